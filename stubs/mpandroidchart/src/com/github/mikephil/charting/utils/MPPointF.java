/*
 * Stand-in for MPAndroidChart: a point on the chart.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    /**
     * The library pools its points; here they are ordinary objects, so nothing needs returning.
     */
    public static void recycleInstance(MPPointF instance) {
    }
}

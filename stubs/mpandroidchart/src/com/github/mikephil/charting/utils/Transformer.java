/*
 * Stand-in for MPAndroidChart: turns values into pixels of the content area, for the visible
 * x range.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xRange = 1;
    private float yMax = 1;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void prepare(float xMin, float xRange, float yMax) {
        this.xMin = xMin;
        this.xRange = xRange <= 0 ? 1 : xRange;
        this.yMax = yMax <= 0 ? 1 : yMax;
    }

    public float xToPixel(float x) {
        RectF content = viewPortHandler.getContentRect();
        return content.left + (x - xMin) / xRange * content.width();
    }

    public float yToPixel(float y) {
        RectF content = viewPortHandler.getContentRect();
        // Values are measured from 0 here, whereas the library offsets them by the chart's y
        // minimum.
        return content.bottom - y / yMax * content.height();
    }

    public float pixelToX(float pixel) {
        RectF content = viewPortHandler.getContentRect();
        return xMin + (pixel - content.left) / content.width() * xRange;
    }
}

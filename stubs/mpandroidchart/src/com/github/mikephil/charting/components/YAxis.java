/*
 * Stand-in for MPAndroidChart: a vertical axis, on the left or the right.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }
}

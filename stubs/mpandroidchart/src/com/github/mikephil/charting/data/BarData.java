/*
 * Stand-in for MPAndroidChart: all bars of a chart, grouped in data sets.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

    private final List<BarDataSet> dataSets;
    private boolean drawValues = true;
    private float barWidth = 0.85f;
    private float xMin;
    private float xMax;
    private float yMax;

    public BarData(List<BarDataSet> dataSets) {
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public BarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    /**
     * Recomputes the extent of the values after they changed.
     */
    public void notifyDataChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        // Starting at 0 keeps yMax at 0 or above, whereas the library reports the true largest
        // value, even when every value is negative.
        yMax = 0;
        for (BarDataSet set : dataSets) {
            for (BarEntry entry : set.getValues()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        // The library leaves an empty range at its start extremes instead of 0.
        if (xMin > xMax) {
            xMin = 0;
            xMax = 0;
        }
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMax() {
        return yMax;
    }

    /**
     * The bar at the x position, from the first data set that has one.
     */
    public BarEntry getEntryForX(float x, int[] dataSetIndex) {
        for (int i = 0; i < dataSets.size(); i++) {
            for (BarEntry entry : dataSets.get(i).getValues()) {
                if (Math.round(entry.getX()) == Math.round(x)) {
                    dataSetIndex[0] = i;
                    return entry;
                }
            }
        }
        return null;
    }
}

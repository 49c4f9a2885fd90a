/*
 * Stand-in for MPAndroidChart (no registry here serves it): a bar chart with the members this
 * app calls. It draws the bars of its data, a window of them at a time, labels them with the
 * x-axis renderer, scrolls sideways on a drag and highlights the bar the user taps.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    private BarData data;
    private MarkerView marker;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private boolean drawValueAboveBar = true;
    private float extraBottomOffset;
    private float extraTopOffset;
    private float visibleXRange = Float.MAX_VALUE;
    private float lowestVisibleX;
    private float phaseY = 1f;
    private float downX;
    private float downLowestX;
    private boolean dragged;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setTextSize(22f);
        valuePaint.setColor(Color.DKGRAY);
    }

    public void setDrawBarShadow(boolean enabled) {
        // Bars are drawn without a shadow.
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public void setPinchZoom(boolean enabled) {
        // The chart scrolls but never zooms.
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        // The chart scrolls but never zooms.
    }

    public void setDrawGridBackground(boolean enabled) {
        // No grid background is drawn.
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset * getResources().getDisplayMetrics().density;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset * getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setData(BarData data) {
        this.data = data;
        highlight = null;
        lowestVisibleX = data != null ? data.getXMin() - 0.5f : 0;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /**
     * The axis argument is ignored and one transformer serves both axes, whereas MPAndroidChart
     * keeps a separate transformer for each axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return transformer;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /**
     * Scrolls so that the given x position is the first one shown.
     */
    public void moveViewToX(float x) {
        if (data == null) {
            return;
        }
        float max = data.getXMax() + 0.5f - visibleRange();
        lowestVisibleX = Math.max(data.getXMin() - 0.5f, Math.min(x - 0.5f, Math.max(max, data.getXMin() - 0.5f)));
        invalidate();
    }

    /**
     * Highlights the bar at x of the data set, or clears the highlight when there is none.
     */
    public void highlightValue(float x, int dataSetIndex) {
        // Unlike MPAndroidChart, where this overload also notifies the value-selected listener,
        // the stub only sets the highlight, so the listener hears only of taps handled in
        // onTouchEvent.
        highlight = findEntry(x) != null ? new Highlight(Math.round(x), dataSetIndex) : null;
        invalidate();
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public void getBarBounds(BarEntry entry, RectF outputRect) {
        prepareTransformer();
        float half = (data != null ? data.getBarWidth() : 0.85f) / 2f;
        outputRect.set(transformer.xToPixel(entry.getX() - half), transformer.yToPixel(entry.getY()),
                transformer.xToPixel(entry.getX() + half), transformer.yToPixel(0));
    }

    public MPPointF getPosition(Entry entry, YAxis.AxisDependency axis) {
        prepareTransformer();
        return MPPointF.getInstance(transformer.xToPixel(entry.getX()), transformer.yToPixel(entry.getY()));
    }

    private float visibleRange() {
        if (data == null) {
            return 1;
        }
        return Math.min(visibleXRange, data.getXMax() - data.getXMin() + 1);
    }

    private BarEntry findEntry(float x) {
        return data != null ? data.getEntryForX(x, new int[1]) : null;
    }

    private void prepareTransformer() {
        float labelSpace = valuePaint.getTextSize() * 3;
        viewPortHandler.setContentRect(getPaddingLeft(), getPaddingTop() + extraTopOffset + valuePaint.getTextSize(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - extraBottomOffset - labelSpace + valuePaint.getTextSize());
        float minY = Float.isNaN(axisLeft.getAxisMinimum()) ? 0 : axisLeft.getAxisMinimum();
        transformer.prepare(lowestVisibleX, visibleRange(), (data != null ? data.getYMax() : 1) - minY);
    }

    /**
     * Only bars, their values, the x-axis labels and the marker are drawn; the legend,
     * description, y axes and grid lines that MPAndroidChart draws when enabled never appear here,
     * whatever their settings.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        prepareTransformer();
        RectF content = viewPortHandler.getContentRect();
        int saveId = canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        RectF bar = new RectF();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (BarEntry entry : set.getValues()) {
                getBarBounds(entry, bar);
                bar.top = bar.bottom - (bar.bottom - bar.top) * phaseY;
                boolean highlighted = highlight != null && Math.round(entry.getX()) == Math.round(highlight.getX());
                barPaint.setColor(highlighted ? darker(set.getColor()) : set.getColor());
                canvas.drawRect(bar, barPaint);
                if (data.isDrawValuesEnabled()) {
                    String text = String.valueOf((int) entry.getY());
                    float y = drawValueAboveBar ? bar.top - 4 : bar.top + valuePaint.getTextSize();
                    canvas.drawText(text, bar.centerX() - valuePaint.measureText(text) / 2, y, valuePaint);
                }
            }
        }
        xAxisRenderer.renderAxisLabels(canvas, lowestVisibleX, lowestVisibleX + visibleRange());
        canvas.restoreToCount(saveId);
        if (marker != null && highlight != null) {
            BarEntry entry = findEntry(highlight.getX());
            if (entry != null) {
                marker.refreshContent(entry, highlight);
                MPPointF position = getPosition(entry, YAxis.AxisDependency.LEFT);
                marker.draw(canvas, position.x, position.y);
            }
        }
    }

    /**
     * A highlighted bar is drawn in its own color with each channel cut to three quarters, e.g.
     * red 200 becomes 150; MPAndroidChart instead paints the data set's highlight color over the
     * bar at partial alpha.
     */
    private static int darker(int color) {
        return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        prepareTransformer();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downLowestX = lowestVisibleX;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = (downX - event.getX()) / viewPortHandler.getContentRect().width() * visibleRange();
                if (Math.abs(event.getX() - downX) > 10) {
                    dragged = true;
                    moveViewToX(downLowestX + dx + 0.5f);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                    float x = transformer.pixelToX(event.getX());
                    int[] dataSetIndex = new int[1];
                    BarEntry entry = data.getEntryForX(x, dataSetIndex);
                    if (entry != null) {
                        highlightValue(entry.getX(), dataSetIndex[0]);
                        if (listener != null) {
                            listener.onValueSelected(entry, highlight);
                        }
                    } else {
                        highlight = null;
                        invalidate();
                        if (listener != null) {
                            listener.onNothingSelected();
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

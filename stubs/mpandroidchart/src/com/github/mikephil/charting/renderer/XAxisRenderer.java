/*
 * Stand-in for MPAndroidChart: draws the labels of the x axis under the bars.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextSize(24f);
        mAxisLabelPaint.setColor(0xFF424242);
    }

    /**
     * Draws the label of every whole x position between from and to.
     */
    public void renderAxisLabels(Canvas canvas, float from, float to) {
        if (!mXAxis.isEnabled() || mXAxis.getValueFormatter() == null) {
            return;
        }
        // Labels always go below the content here, whatever the axis position, whereas the library
        // draws them above for TOP.
        float y = mViewPortHandler.getContentRect().bottom + 4;
        MPPointF anchor = MPPointF.getInstance(0.5f, 0f);
        for (int x = (int) Math.ceil(from); x <= to; x++) {
            drawLabel(canvas, mXAxis.getValueFormatter().getFormattedValue(x), mTrans.xToPixel(x), y, anchor, 0f);
        }
    }

    public void drawLabel(Canvas canvas, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(canvas, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}

/*
 * Stand-in for MPAndroidChart: drawing helpers.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {

    private Utils() {
    }

    /**
     * Draws an x-axis label; the anchor tells which part of the text sits at (x, y): 0.5 centres
     * it, 0 puts its top or left there.
     */
    public static void drawXAxisValue(Canvas canvas, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        float width = paint.measureText(text);
        float height = paint.getTextSize();
        int saveId = canvas.save();
        canvas.rotate(angleDegrees, x, y);
        canvas.drawText(text, x - width * anchor.x, y + height * (1 - anchor.y), paint);
        canvas.restoreToCount(saveId);
    }
}

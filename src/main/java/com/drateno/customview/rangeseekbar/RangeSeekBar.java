/*
 * Keeps the selected minimum and maximum as doubles inside fixed bounds, and maps between values
 * and x positions with toX and toValue. A touch-down picks the nearer thumb. Each down and move
 * then sets that thumb to the snapped, clamped touch value, never past the other thumb, and
 * notifies the listener. Getters turn the doubles back into Integer when the given minimum was an
 * Integer, and into Double otherwise.
 */
package com.drateno.customview.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.res2.ColorResources;

/**
 * A bar with two thumbs that choose a range between a minimum and a maximum. Values move in
 * multiples of the snap size; ticks are drawn at every step.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Told while the user drags a thumb.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        /**
         * Values arrive already converted by toNumber. This is called on touch-down as well as on
         * every move, even when nothing changed.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Kept only so that toNumber can test its runtime type.
     */
    private final T absoluteMin;
    private final double min;
    private final double max;
    /**
     * Rounds touched values. Zero or less turns snapping off.
     */
    private final double snap;
    /**
     * Spaces the ticks only. Zero or less draws no ticks.
     */
    private final double step;
    private double selectedMin;
    private double selectedMax;
    /**
     * Set on touch-down, and may be re-decided on a move while both thumbs coincide.
     */
    private boolean draggingMin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, so density 2 gives 24 px and a height of 72 px. The track is inset by this
     * at each end.
     */
    private final float thumbRadius;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T min, T max, T snap, T step, Context context) {
        super(context);
        this.absoluteMin = min;
        this.min = min.doubleValue();
        this.max = max.doubleValue();
        this.snap = snap.doubleValue();
        this.step = step.doubleValue();
        this.selectedMin = this.min;
        this.selectedMax = this.max;
        thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (thumbRadius * 3));
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setSelectedMinValue(T value) {
        // Clamped into [min, selectedMax] without snapping or a listener call. With min 0 and
        // selectedMax 50, a value of 70 gives 50.
        selectedMin = Math.max(min, Math.min(value.doubleValue(), selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = Math.min(max, Math.max(value.doubleValue(), selectedMin));
        invalidate();
    }

    public T getSelectedMinValue() {
        return toNumber(selectedMin);
    }

    public T getSelectedMaxValue() {
        return toNumber(selectedMax);
    }

    @SuppressWarnings("unchecked")
    private T toNumber(double value) {
        if (absoluteMin instanceof Integer) {
            // Rounds half up, so 2.5 gives 3.
            return (T) Integer.valueOf((int) Math.round(value));
        }
        return (T) Double.valueOf(value);
    }

    private float toX(double value) {
        double span = max - min;
        float width = getWidth() - 2 * thumbRadius;
        // Width 300, radius 24, bounds 0 to 100: the usable width is 252, so the value 50 maps to
        // 24 + 126 = 150. A zero span puts every value at the left inset.
        return (float) (thumbRadius + (span == 0 ? 0 : (value - min) / span * width));
    }

    private double toValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        double value = min + (width <= 0 ? 0 : (x - thumbRadius) / width * (max - min));
        if (snap > 0) {
            // Snaps relative to min. With min 0 and snap 5, a raw 12.4 gives round(2.48) = 2,
            // which is 10. The clamp afterwards keeps touches beyond the insets within the bounds.
            value = min + Math.round((value - min) / snap) * snap;
        }
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores its spec and is always three thumb radii.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (thumbRadius * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(ContextCompat.getColor(getContext(), ColorResources.grey));
        paint.setStrokeWidth(thumbRadius / 3);
        canvas.drawLine(toX(min), y, toX(max), y, paint);
        if (step > 0) {
            // One tick at min, then one per step up to max, reaching half a radius above and below
            // the track.
            for (double tick = min; tick <= max; tick += step) {
                canvas.drawLine(toX(tick), y - thumbRadius / 2, toX(tick), y + thumbRadius / 2, paint);
            }
        }
        paint.setColor(ContextCompat.getColor(getContext(), ColorResources.colorPrimary));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        paint.setColor(ContextCompat.getColor(getContext(), ColorResources.colorAccent));
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the min thumb. With thumbs at 20 and 60, a touch at 40 moves the min
                // thumb.
                draggingMin = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax);
                // Stops a scrolling parent from taking the drag. This is undone on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb moves to the touch at once
            case MotionEvent.ACTION_MOVE:
                // When both thumbs are at 30, dragging to 40 picks the max thumb and dragging to
                // 20 picks the min thumb.
                if (selectedMin == selectedMax && value != selectedMin) {
                    draggingMin = value < selectedMin;
                }
                if (draggingMin) {
                    selectedMin = Math.min(value, selectedMax);
                } else {
                    selectedMax = Math.max(value, selectedMin);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

/*
 * Draws the track, fill and thumb from min, max and value, and maps touches to values with the
 * inverse of the thumbX geometry, so the thumb lands under the finger. The dragging flag links the
 * two paths: touch handling sets and clears it, and setValue checks it.
 */
package com.jaltanex.angela.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Horizontal seek bar: a track filled up to the value and a round thumb. Dragging moves the
 * value; the listener hears the value once, when the finger lifts, so the player seeks once per
 * drag. setValue from code does not call the listener.
 */
public class Slider extends CustomView {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * min and max start at 0, so until setMax gives a range above min, touches are ignored and the
     * thumb sits at the left end.
     */
    public int min;
    public int max;
    public int value;
    public OnValueChangedListener onValueChangedListener;
    // While a finger is down, playback progress does not move the thumb.
    public boolean dragging;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Room for the thumb when the layout wraps an empty slider.
        setMinimumHeight(Math.round(24 * getResources().getDisplayMetrics().density));
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        fillPaint.setColor(Color.WHITE);
    }

    public void setMin(int min) {
        this.min = min;
        moveTo(value);
    }

    public void setMax(int max) {
        this.max = max;
        moveTo(value);
    }

    public void setValue(int value) {
        if (!dragging) {
            moveTo(value);
        }
    }

    public void moveTo(int value) {
        // Clamping means touches beyond either end of the track give min or max.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public float thumbRadius() {
        // A quarter of the height, so the thumb's diameter is half the view's height.
        return getHeight() / 4f;
    }

    public float thumbX() {
        float radius = thumbRadius();
        float ratio = max > min ? (float) (value - min) / (max - min) : 0;
        // Example: height 40 and width 210 give radius 10; with min 0, max 100 and value 50 the
        // ratio is 0.5, so x = 10 + 0.5 * 190 = 105.
        return radius + ratio * (getWidth() - 2 * radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = thumbRadius();
        float centerY = getHeight() / 2f;
        // Track half-thickness is a quarter of the thumb radius, but at least 1px.
        float half = Math.max(1f, radius / 4f);
        canvas.drawRect(radius, centerY - half, getWidth() - radius, centerY + half, trackPaint);
        canvas.drawRect(radius, centerY - half, thumbX(), centerY + half, fillPaint);
        canvas.drawCircle(thumbX(), centerY, radius, fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || max <= min) {
            return false;
        }
        float radius = thumbRadius();
        // With the sizes above, a touch at x 105 gives ratio 0.5 and value 50; the 1f floor avoids
        // dividing by zero when the view is no wider than the thumb.
        float ratio = (event.getX() - radius) / Math.max(1f, getWidth() - 2 * radius);
        moveTo(min + Math.round(ratio * (max - min)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Keeps scrolling parents from intercepting the rest of the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(value);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            // Cancel and any other action end the drag without notifying the listener.
            default:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }
}

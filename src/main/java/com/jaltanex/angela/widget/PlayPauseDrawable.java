/*
 * Draws a two-path icon driven by a progress value from 0 to 1: at 0 the paths are two upright
 * bars, at 1 they meet as one triangle, and a rotation turns the result. onBoundsChange must run
 * before draw, since it sets the sizes that draw reads. Animators reach the progress through the
 * PROGRESS property and its static helpers. The paused flag picks the rotation range in draw and
 * the direction of createToggleAnimator.
 */
package com.jaltanex.angela.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

/**
 * Drawable that morphs between the play and pause shapes as its progress
 * goes from 0 to 1.
 */
public class PlayPauseDrawable extends Drawable {

    // Lets animators drive the progress value
    public static final Property<PlayPauseDrawable, Float> PROGRESS = new Property<PlayPauseDrawable, Float>(Float.class, "progress") {
        @Override
        public Float get(PlayPauseDrawable drawable) {
            return readProgress(drawable);
        }
        @Override
        public void set(PlayPauseDrawable drawable, Float value) {
            applyProgress(drawable, value);
        }
    };
    public final Path leftPath = new Path();
    public final Path rightPath = new Path();
    public final Paint paint = new Paint();
    public final RectF bounds = new RectF();

    /**
     * Flipped by the toggle animator's end listener, so consecutive toggles alternate direction.
     */
    public boolean paused;

    /**
     * Set in onBoundsChange; they stay zero until bounds are set, and draw then produces empty
     * paths.
     */
    public float barHeight;
    public float margin;
    public float startOffset;


    /**
     * Expected in 0..1; nothing clamps it, and values outside that range extrapolate the shapes.
     */
    public float progress;
    public float boundsWidth;
    public float boundsHeight;

    public PlayPauseDrawable(Context context) {
        context.getResources();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    /**
     * Reads the progress field.
     *
     * @param state the state to retrieve the field from
     * @return the value of the field
     */
    public static float readProgress(PlayPauseDrawable state) {
        return state.getProgress();
    }


    public static boolean isPaused(PlayPauseDrawable drawable) {
        return drawable.paused;
    }

    @Override
    public void draw(Canvas canvas) {
        leftPath.rewind();
        rightPath.rewind();

        // With 100x100 bounds (margin 10, barHeight 30), progress 0 gives bars spanning x 0–10 and
        // 20–30, each 30 high. Progress 1 gives half-triangles from 0 to 15 and from 15 to 30,
        // meeting at an apex at x 15.
        float leftBarSlantX = lerp(startOffset, 0, progress);
        float leftBarTopX = lerp(margin, barHeight / 2f, progress);
        float leftBarSlantY = lerp(0, leftBarTopX, progress);
        float rightBarRightX = leftBarTopX * 2 + leftBarSlantX;
        float rightBarLeftX = leftBarSlantX + leftBarTopX;
        float rightBarSlantX = lerp(rightBarRightX, rightBarLeftX, progress);

        // Y grows downward, so both shapes are built upward from the baseline 0 to -barHeight.
        leftPath.moveTo(0, 0);
        leftPath.lineTo(leftBarSlantY, -barHeight);
        leftPath.lineTo(leftBarTopX, -barHeight);
        leftPath.lineTo(leftBarTopX, 0);
        leftPath.close();

        rightPath.moveTo(rightBarLeftX, 0);
        rightPath.lineTo(rightBarLeftX, -barHeight);
        rightPath.lineTo(rightBarSlantX, -barHeight);
        rightPath.lineTo(rightBarRightX, 0);
        rightPath.close();

        canvas.save();

        // Move when the bars transform so that they stay centered
        float offsetX = lerp(0, barHeight / 8f, progress);
        canvas.translate(offsetX, 0);

        // Not paused, the rotation goes from 0 to 90 as progress rises; paused, it goes from 180
        // down to 90 as progress falls. Progress 1 lands at 90 degrees in both cases, turning the
        // triangle's apex to the right.
        float rotationProgress = paused ? 1 - progress : progress;
        float startRotation = paused ? 90 : 0;
        float rotation = lerp(startRotation, 90 + startRotation, rotationProgress);
        canvas.rotate(rotation, boundsWidth / 2, boundsHeight / 2);

        // Centers the shape on the bounds: for 100x100, rightBarRightX is 30, so this translates
        // by (35, 65) and the 30x30 shape spans 35–65 on both axes.
        canvas.translate(boundsWidth / 2 - rightBarRightX / 2, boundsHeight / 2 + barHeight / 2);
        canvas.drawPath(leftPath, paint);
        canvas.drawPath(rightPath, paint);

        canvas.restore();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        final float boundsWidth = this.boundsWidth = this.bounds.width();
        final float boundsHeight = this.boundsHeight = this.bounds.height();
        // The margin serves as both bar width and gap, and equals startOffset, so at progress 0
        // the bars are one margin wide with one margin between them.
        margin = boundsWidth / 10f;
        barHeight = boundsHeight * 0.3f;

        final float PauseBarWidth = margin;

        startOffset = PauseBarWidth;
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    public static float lerp(float a, float b, float t) {
        // Linear interpolation, e.g. lerp(10, 15, 0.5) = 12.5; a t outside 0..1 extrapolates.
        return a + t * (b - a);
    }

    /**
     * Updates the progress field.
     *
     * @param state the state to update
     * @param value the new field value
     */
    public static void applyProgress(PlayPauseDrawable state, float value) {
        state.setProgress(value);
    }

    /**
     * Returns the value it stored; the toggle animator's end listener uses it to flip the flag.
     */
    public static boolean applyPaused(PlayPauseDrawable state, boolean value) {
        state.paused = value;
        return value;
    }

    public final float getProgress() {
        return progress;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public Animator createToggleAnimator() {
        // Runs from 1 to 0 when paused, otherwise from 0 to 1, so the caller must set paused
        // first.
        Animator animator = ObjectAnimator.ofFloat(this,
                PROGRESS, paused ? 1f : 0f, paused ? 0f : 1f
        );
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Flipping the flag at the end leaves the picture unchanged: at progress 1 both
                // flags give 90 degrees, and at progress 0 the bars drawn at 0 and 180 degrees
                // coincide. The flipped flag makes the next toggle run back.
                applyPaused(PlayPauseDrawable.this, !isPaused(PlayPauseDrawable.this));
            }
        });
        return animator;
    }

    /**
     * Sets the progress field.
     *
     * @param progress the new value of the progress field
     */
    public final void setProgress(float progress) {
        this.progress = progress;
        // Asks the callback, the hosting view, to redraw; this is what repaints each animation
        // frame.
        invalidateSelf();
    }

}

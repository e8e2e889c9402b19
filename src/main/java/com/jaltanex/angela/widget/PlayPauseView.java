/*
 * A circular image view that paints a filled circle in the current color and draws a
 * PlayPauseDrawable sized to the view on top of it. animateToPause and animateToPlay each cancel
 * any running set, set the paused flag on the view and on the drawable, then run a 200 ms
 * decelerating set that tweens the circle color and the drawable's progress together. From
 * Lollipop on, the view is clipped to an oval outline.
 */
package com.jaltanex.angela.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;

import com.jaltanex.angela.R;

public class PlayPauseView extends AppCompatImageView {
    /**
     * Lets ObjectAnimator drive currentColor through readColor and applyColor; setColor
     * invalidates on every frame.
     */
    public static final Property<PlayPauseView, Integer> COLOR = new Property<PlayPauseView, Integer>(
            Integer.class, "color"
    ) {
        @Override
        public Integer get(PlayPauseView view) {
            return readColor(view);
        }
        @Override
        public void set(PlayPauseView view, Integer value) {
            applyColor(view, value);
        }
    };
    public final Paint paint = new Paint();
    public final PlayPauseDrawable drawable;
    public final int playColor;
    public final int pauseColor;
    public int viewWidth;
    public int viewHeight;
    /**
     * True by default; the show_circle attribute can override it in the constructor.
     */
    public boolean showCircle = true;
    public int currentColor;
    public boolean paused;
    /**
     * Kept so that a new toggle can cancel the one still running.
     */
    public AnimatorSet animatorSet;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes sure onDraw runs, since the circle and the icon are both painted there.
        setWillNotDraw(false);

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, outValue, true);

        currentColor = Color.parseColor("#ffffff");

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        drawable = new PlayPauseDrawable(context);
        // The callback lets the drawable's invalidateSelf redraw this view; verifyDrawable below
        // accepts it.
        drawable.setCallback(this);

        // Both colors are the same white, so the color tween ends on white whatever setColor left
        // there.
        playColor = Color.parseColor("#ffffff");
        pauseColor = Color.parseColor("#ffffff");

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PlayPause);
        showCircle = arr.getBoolean(R.styleable.PlayPause_show_circle, showCircle);
        // Returns the TypedArray to the pool, so it must come after the attribute is read.
        arr.recycle();
    }

    /**
     * Reads the color field.
     *
     * @param view the view to retrieve the field from
     * @return the value of the field
     */
    public static int readColor(PlayPauseView view) {
        return view.getColor();
    }

    public void animateToPause() {
        if(animatorSet != null){
            // Cancelling ends the old drawable animator, whose end listener flips the drawable's
            // paused flag; setPaused below then overrides that flip.
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // Given only an end value, ObjectAnimator takes the start color from COLOR.get, which is
        // currentColor.
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this, COLOR, pauseColor);
        paused = true;
        // ArgbEvaluator blends each color channel separately, where plain int interpolation would
        // blend the packed value.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        // Must come before createToggleAnimator, which reads this flag and so animates progress
        // from 1 to 0 here.
        drawable.setPaused(paused);
        Animator pausedAnimator = drawable.createToggleAnimator();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // Duration and interpolator set on the set apply to both child animators.
        animatorSet.setDuration(200);
        animatorSet.playTogether(colorAnimator, pausedAnimator);
        animatorSet.start();
    }

    public final int getColor() {
        return currentColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(currentColor);
        // Uses the smaller side, e.g. 120x80 gives radius 40 centered at (60, 40).
        final float circleRadius = Math.min(viewWidth, viewHeight) / 2f;
        if (showCircle) canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, circleRadius, paint);

        // Drawn after the circle so the icon sits on top, within the bounds given in
        // onSizeChanged.
        drawable.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Until the first size change the drawable has empty bounds and draws nothing.
        drawable.setBounds(0, 0, w, h);

        viewWidth = w;
        viewHeight = h;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // The oval matches the drawn circle; with setClipToOutline, everything drawn,
                    // the icon included, is clipped to it.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            setClipToOutline(true);
        }
    }

    /**
     * Updates the color field.
     *
     * @param view the view to update
     * @param value the new field value
     */
    public static void applyColor(PlayPauseView view, int value) {
        view.setColor(value);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    public final void setColor(int color) {
        currentColor = color;
        invalidate();
    }

    public void animateToPlay() {
        if(animatorSet != null){
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // Mirrors animateToPause with playColor and paused false, so the drawable's progress runs
        // from 0 to 1.
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this, COLOR, playColor);
        paused = false;
        colorAnimator.setEvaluator(new ArgbEvaluator());
        drawable.setPaused(paused);
        Animator pausedAnimator = drawable.createToggleAnimator();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(colorAnimator, pausedAnimator);
        animatorSet.start();
    }
}

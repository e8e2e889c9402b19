/*
 * Adds a hidden heart image to the frame and hands every touch to a GestureDetector. The
 * detector's listener animates the heart on a double tap and passes taps on to the optional
 * OnTapListener.
 */
package com.razrcorp.customui.doubletaplike;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltanex.angela.R;

/**
 * Frame over a post's picture: a double tap pops a heart over it and reports onDoubleTap, a single
 * tap (once no second tap followed) reports onTap.
 */
public class DoubleTapLikeView extends FrameLayout {

    public interface OnTapListener {
        void onDoubleTap(View view);

        void onTap();
    }

    public OnTapListener onTapListener;
    public final ImageView heart;
    public final GestureDetector gestureDetector;

    public DoubleTapLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        heart = new ImageView(context);
        heart.setImageResource(R.drawable.ic_like_feed);
        heart.setAlpha(0f);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // ACTION_DOWN must be claimed because onTouchEvent returns the detector's result.
                // A false answer to the down event would stop the frame receiving the rest of the
                // gesture, and no tap would be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTapListener != null) {
                    onTapListener.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                showHeart();
                if (onTapListener != null) {
                    onTapListener.onDoubleTap(DoubleTapLikeView.this);
                }
                return true;
            }
        });
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout come after the heart: keep the heart on top.
        heart.bringToFront();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void showHeart() {
        AnimatorSet pop = new AnimatorSet();
        // The four values of each property are spaced evenly along the animation's progress. In
        // the first third the heart fades in and swells from 0.5 to 1.2, in the second it stays
        // opaque and settles to 1, and in the last it fades out.
        pop.playTogether(ObjectAnimator.ofFloat(heart, "alpha", 0f, 1f, 1f, 0f),
                ObjectAnimator.ofFloat(heart, "scaleX", 0.5f, 1.2f, 1f, 1f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.5f, 1.2f, 1f, 1f));
        pop.setDuration(800);
        pop.start();
    }
}

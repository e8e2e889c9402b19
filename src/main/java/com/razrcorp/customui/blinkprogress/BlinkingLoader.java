/*
 * Builds a row of gray round dots in the constructor and gives each dot an alpha animator that
 * fades it from full to 0.2 opacity and back without end. The animators are kept in blinks, so
 * attaching starts them all and detaching cancels them. Staggered start delays make the fade
 * travel from dot to dot.
 */
package com.razrcorp.customui.blinkprogress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Three dots that blink one after another while the view is attached, as a "sending" indicator.
 */
public class BlinkingLoader extends LinearLayout {

    public static final int DOTS = 3;
    public static final long BLINK_MS = 600;

    public final List<ObjectAnimator> blinks = new ArrayList<>();

    public BlinkingLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Six density-independent pixels as whole pixels: at density 2 each dot is 12 px square,
        // with 6 px of margin on each side.
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DOTS; i++) {
            View dot = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.GRAY);
            dot.setBackground(circle);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);

            ObjectAnimator blink = ObjectAnimator.ofFloat(dot, "alpha", 1f, 0.2f);
            blink.setDuration(BLINK_MS);
            // Delay i * 600 / 3 starts dot 0 at 0 ms, dot 1 at 200 ms and dot 2 at 400 ms.
            blink.setStartDelay(i * BLINK_MS / DOTS);
            blink.setRepeatCount(ValueAnimator.INFINITE);
            blink.setRepeatMode(ValueAnimator.REVERSE);
            blinks.add(blink);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ObjectAnimator blink : blinks) {
            blink.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        for (ObjectAnimator blink : blinks) {
            blink.cancel();
        }
        super.onDetachedFromWindow();
    }
}

/*
 * A RelativeLayout whose background switches between a settable enabled color and a fixed light
 * gray as it is enabled or disabled. It also keeps invalidating itself while a view animation
 * runs.
 */
package com.jaltanex.angela.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

    public final int disabledColor;

    public CustomView(Context context, AttributeSet attrs){
        super(context, attrs);
        disabledColor = Color.parseColor("#E2E2E2");
    }

    /**
     * Zero, which is transparent, until assigned; setEnabled(true) paints whatever value it holds
     * at that moment.
     */
    public int enabledColor;

    public boolean highlighted = false;

    public boolean animating = false;

    @Override public void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
    }

    @Override public void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    // Keep redrawing while an animation is running
    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // invalidate() here schedules another draw on every frame; onAnimationEnd clears the flag,
        // and that ends the loop.
        if (animating) {
            invalidate();
        }
    }

    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if(enabled){
            setBackgroundColor(enabledColor);
        } else {
            setBackgroundColor(disabledColor);
        }

        invalidate();
    }

}

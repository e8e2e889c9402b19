/*
 * A plain view that draws a white bar from the left edge, with a width that follows a percentage
 * set by the caller.
 */
package com.jaltanex.angela.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineProgress extends View {

    public Paint paint = new Paint();
    /**
     * Pixel width of the white bar; only setLineProgress recomputes it, and a resize does not.
     */
    public int progressWidth;

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, progressWidth, getHeight(), paint);

    }

    // value is a percentage of the view's width
    public void setLineProgress(int value) {
        // Multiplies before dividing in integer math: 40 on a 250 px view gives 100 px. It uses
        // the width at call time, so before layout it gives 0.
        progressWidth = value * getWidth() / 100;
        invalidate();
    }
}

/*
 * Clips the image to a centred circle through the view outline, then draws a stroke ring over it
 * in onDraw.
 */
package com.razrcorp.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * ImageView cropped to the largest circle that fits, with a thin ring whose colour is set by
 * setBorderColor (transparent until then).
 */
public class CircleImageView extends AppCompatImageView {

    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        // One dp in pixels.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.TRANSPARENT);
        // The outline clips the picture to the circle, anti-aliased.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Example: a 100 x 60 view gives size 60, left 20 and top 0, an oval filling the
                // centred 60px square.
                int size = Math.min(view.getWidth(), view.getHeight());
                int left = (view.getWidth() - size) / 2;
                int top = (view.getHeight() - size) / 2;
                outline.setOval(left, top, left + size, top + size);
            }
        });
        setClipToOutline(true);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the circle, so the radius gives up half a stroke width: 100px
        // wide at density 2 gives radius 49, and the ring covers 48 to 50, inside the clip.
        float radius = (Math.min(getWidth(), getHeight()) - borderPaint.getStrokeWidth()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
    }
}

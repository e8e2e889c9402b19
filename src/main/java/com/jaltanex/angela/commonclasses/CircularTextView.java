/*
 * Draws a TextView on top of a filled circle with an outline ring. The colors and the ring width
 * come from the setters, which should be called before the view draws. Until then the fields are
 * 0, which gives transparent circles and no ring.
 */
package com.jaltanex.angela.commonclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CircularTextView extends AppCompatTextView {

    //Stroke width in pixels
    public float strokeWidth;
    //Stroke color
    public int strokeColor;
    //Solid fill color
    public int solidColor;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint circlePaint = new Paint();
        circlePaint.setColor(solidColor);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The larger side sets the circle size; for example, a 120x80 view gives diameter 120 and
        // radius 60, and the view is then resized to 120x120.
        int circleDiameter = Math.max(getHeight(), getWidth());
        int circleRadius = circleDiameter / 2;

        //To maintain ratio as circle
        setHeight(circleDiameter);
        setWidth(circleDiameter);

        canvas.drawCircle(circleRadius, circleRadius, circleRadius, strokePaint);
        // The fill is smaller by strokeWidth, so only an outer ring of strokeColor shows around
        // it.
        canvas.drawCircle(circleRadius, circleRadius, circleRadius - strokeWidth, circlePaint);

        super.draw(canvas);

    }

    //Setter methods for initializing variable
    public void setStrokeWidth(int dp) {
        // Converts dp to pixels by screen density; for example, 2 dp at density 3.0 gives 6 px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = dp * scale;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = Color.parseColor(strokeColor);
    }

    public void setSolidColor(String solidColor) {
        this.solidColor = Color.parseColor(solidColor);
    }
}

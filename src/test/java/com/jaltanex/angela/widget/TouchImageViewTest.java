package com.jaltanex.angela.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.razrcorp.customui.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The zoom of the preview image: double tap zooms in, a second double tap fits it again, and a
 * pinch stops at the largest and smallest zoom.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    public TouchImageView view;
    public long time;

    @Before
    public void setUp() {
        view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 400, 400);
        // 200 px square in a 400 px view: fitted at scale 2.
        view.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        time = SystemClock.uptimeMillis();
    }

    public float scale() {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X] / 2f;
    }

    public void touch(int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        time += 60;
    }

    public void doubleTap() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
    }

    public void pinch(float fromSpan, float toSpan) {
        long down = time;
        view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_DOWN, 1, fromSpan));
        view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fromSpan));
        for (int step = 1; step <= 10; step++) {
            view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 2, fromSpan + (toSpan - fromSpan) * step / 10));
        }
        view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, toSpan));
        view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_UP, 1, toSpan));
    }

    // Fingers on a horizontal line through the centre, span apart.
    public MotionEvent twoFingers(long down, int action, int count, float span) {
        time += 20;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200 + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void doubleTapZoomsInThenFitsAgain() {
        assertEquals(1f, scale(), 0.01f);
        doubleTap();
        assertEquals(TouchImageView.DOUBLE_TAP_ZOOM, scale(), 0.01f);
        time += 500;
        doubleTap();
        assertEquals(1f, scale(), 0.01f);
    }

    @Test
    public void pinchStopsAtTheZoomBounds() {
        pinch(200, 4000);
        assertEquals(TouchImageView.MAX_ZOOM, scale(), 0.01f);
        time += 500;
        pinch(4000, 200);
        assertEquals(TouchImageView.MIN_ZOOM, scale(), 0.01f);
    }
}

package com.razrcorp.customui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that shows its image fitted and centred, zooms by pinching (between MIN_ZOOM and
 * MAX_ZOOM of the fitted size) and by double tap (to DOUBLE_TAP_ZOOM, or back to fitted when
 * already zoomed), and pans a zoomed image without letting its edges leave the view. A single tap
 * is a click. While the image can still pan sideways it keeps a pager from taking the swipe.
 */
public class TouchImageView extends AppCompatImageView {

    public static final float MIN_ZOOM = 1f;
    public static final float MAX_ZOOM = 4f;
    public static final float DOUBLE_TAP_ZOOM = 2.5f;

    public final Matrix matrix = new Matrix();
    public float zoom = MIN_ZOOM;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX lets setImageMatrix decide where the image is drawn and how large.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once no second tap follows, so a double tap never clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fitted goes straight back to fitted.
                if (zoom > MIN_ZOOM) {
                    fitImage();
                } else {
                    // zoom is 1 here, so the factor is 2.5, centred on the tap.
                    zoomBy(DOUBLE_TAP_ZOOM / zoom, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom <= MIN_ZOOM) {
                    // At fitted size the image cannot pan, so the drag is left alone.
                    return false;
                }
                // The distance is the previous position minus the current one, so negating it
                // moves the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The gesture detector sits out a pinch, so scaling does not also pan or tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so this view keeps getting the gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts fitted and unzoomed.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image and drops any zoom.
        fitImage();
    }

    /**
     * Scales the image to fit inside the view, centred, and resets the zoom.
     */
    public void fitImage() {
        Drawable drawable = getDrawable();
        // The super constructor may set a drawable before this class's fields exist.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: view 1080 x 1920, image 2000 x 1000: scale 0.54 gives 1080 x 540, moved down by
        // 690.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        zoom = MIN_ZOOM;
        setImageMatrix(matrix);
    }

    /**
     * Zooms by factor around the focus point, kept within MIN_ZOOM..MAX_ZOOM.
     */
    public void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        // The factor actually applied after clamping: zoom 3.5 with factor 1.5 gives target 4 and
        // applied about 1.14, so zoom and matrix stay in step.
        float applied = target / zoom;
        zoom = target;
        matrix.postScale(applied, applied, focusX, focusY);
        // Scaling around the focus can open a gap at an edge; this closes it.
        keepInBounds();
        setImageMatrix(matrix);
    }

    public RectF imageRect() {
        Drawable drawable = getDrawable();
        // Expects a drawable.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * An image smaller than the view is centred on that axis; a larger one may not show a gap at
     * either edge.
     */
    public void keepInBounds() {
        RectF rect = imageRect();
        matrix.postTranslate(correction(rect.left, rect.right, getWidth()),
                correction(rect.top, rect.bottom, getHeight()));
    }

    public static float correction(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            // Example: an image 400 px wide starting at 100 in a 1000 px view moves by 200, to
            // 300..700.
            return (viewSize - (end - start)) / 2f - start;
        }
        if (start > 0) {
            // Gap at the start: slide the image back to 0.
            return -start;
        }
        if (end < viewSize) {
            // Gap at the end: slide the image so its end meets the view's edge.
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (zoom <= MIN_ZOOM || getDrawable() == null) {
            return false;
        }
        RectF rect = imageRect();
        // A negative direction asks about panning towards the image's left side. The 1 px slack
        // ignores float rounding, so an image flush with an edge lets a pager take the swipe.
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }
}

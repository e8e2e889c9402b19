/*
 * Puts the caller's view and a hidden trash icon into two overlay windows and drives both from one
 * touch listener that keeps its own drag state, so addViewToWindow must come before any drag and
 * removeAllViewToWindow undoes it.
 */
package jp.co.recruit_lifestyle.android.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Stand-in for recruit-lifestyle's FloatingView library (not served): adds a view to the window
 * over other apps and lets it be dragged. While it is dragged a trash icon shows at the bottom of
 * the screen; dropping the view on it removes the view and tells the listener it has finished. A
 * touch that does not move is a click on the view.
 */
public class FloatingViewManager {

    public static final int DISPLAY_MODE_SHOW_ALWAYS = 1;
    public static final int DISPLAY_MODE_HIDE_ALWAYS = 2;

    /** Where the floating view starts. */
    public static class Options {
        /** Margin in pixels kept between the view and the screen's left edge. */
        public int overMargin;
        /** Top of the view in pixels. */
        public int floatingViewY;
    }

    private final Context context;
    private final FloatingViewListener listener;
    private final WindowManager windowManager;
    private int fixedTrashIcon;
    private int actionTrashIcon;
    private int displayMode = DISPLAY_MODE_SHOW_ALWAYS;
    private View floatingView;
    private ImageView trashView;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setFixedTrashIconImage(int resId) {
        fixedTrashIcon = resId;
    }

    public void setActionTrashIconImage(int resId) {
        actionTrashIcon = resId;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (floatingView != null) {
            floatingView.setVisibility(displayMode == DISPLAY_MODE_HIDE_ALWAYS ? View.GONE : View.VISIBLE);
        }
    }

    public void addViewToWindow(View view, Options options) {
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        trashView = new ImageView(context);
        trashView.setImageResource(fixedTrashIcon);
        trashView.setVisibility(View.GONE);
        WindowManager.LayoutParams trashParams = overlayParams();
        trashParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        trashParams.y = options.overMargin;
        windowManager.addView(trashView, trashParams);

        floatingView = view;
        final WindowManager.LayoutParams params = overlayParams();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = options.overMargin;
        params.y = options.floatingViewY;
        floatingView.setVisibility(displayMode == DISPLAY_MODE_HIDE_ALWAYS ? View.GONE : View.VISIBLE);
        windowManager.addView(floatingView, params);

        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            int startX, startY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (!moved && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < touchSlop) {
                            return true;
                        }
                        moved = true;
                        params.x = startX + (int) (event.getRawX() - downX);
                        params.y = startY + (int) (event.getRawY() - downY);
                        windowManager.updateViewLayout(floatingView, params);
                        trashView.setVisibility(View.VISIBLE);
                        trashView.setImageResource(overTrash(event, metrics) ? actionTrashIcon : fixedTrashIcon);
                        return true;
                    // On release the view stays where it was dropped in this stub, unlike the
                    // library, which by default moves it to the nearest side edge of the screen.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        boolean finishing = moved && overTrash(event, metrics);
                        trashView.setVisibility(View.GONE);
                        listener.onTouchFinished(finishing, params.x, params.y);
                        if (finishing) {
                            removeAllViewToWindow();
                            listener.onFinishFloatingView();
                        } else if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                            v.performClick();
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /** Removes the floating view and the trash icon from the window. */
    public void removeAllViewToWindow() {
        if (floatingView != null) {
            windowManager.removeViewImmediate(floatingView);
            floatingView = null;
        }
        if (trashView != null) {
            windowManager.removeViewImmediate(trashView);
            trashView = null;
        }
    }

    /** The trash area: the bottom fifth of the screen, in its middle third. */
    private static boolean overTrash(MotionEvent event, DisplayMetrics metrics) {
        // Example: on a 1080 by 1920 screen the area spans x 360 to 720 and y 1536 to 1920, and
        // Rect.contains leaves out its right and bottom edges.
        Rect trash = new Rect(metrics.widthPixels / 3, metrics.heightPixels * 4 / 5,
                metrics.widthPixels * 2 / 3, metrics.heightPixels);
        return trash.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private static WindowManager.LayoutParams overlayParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
    }
}

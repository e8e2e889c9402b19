package jp.co.recruit_lifestyle.android.floatingview;

/**
 * Stand-in for recruit-lifestyle's FloatingView library (not served): what the floating view
 * tells its owner.
 */
public interface FloatingViewListener {

    /** The floating view was dropped on the trash and removed from the window. */
    void onFinishFloatingView();

    /** A touch on the floating view ended at x, y; isFinishing when it ended over the trash. */
    void onTouchFinished(boolean isFinishing, int x, int y);
}

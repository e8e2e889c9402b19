package com.jaltanex.angela.widget;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.razrcorp.customui.doubletaplike.DoubleTapLikeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A double tap on a post likes it (onDoubleTap) without also opening it (onTap); a lone tap opens
 * it once the double-tap wait is over.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleTapLikeViewTest {

    public final List<String> heard = new ArrayList<>();
    public long time = SystemClock.uptimeMillis();

    public DoubleTapLikeView likeView() {
        DoubleTapLikeView view = new DoubleTapLikeView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 300, 300);
        view.setOnTapListener(new DoubleTapLikeView.OnTapListener() {
            @Override
            public void onDoubleTap(View view) {
                heard.add("double");
            }

            @Override
            public void onTap() {
                heard.add("tap");
            }
        });
        return view;
    }

    public void tap(DoubleTapLikeView view) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150, 150, 0));
        time += 50;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 150, 150, 0));
        time += 100;
    }

    @Test
    public void doubleTapLikesWithoutOpening() {
        DoubleTapLikeView view = likeView();
        tap(view);
        tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[double]", heard.toString());

        heard.clear();
        time = SystemClock.uptimeMillis();
        tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[tap]", heard.toString());
    }
}

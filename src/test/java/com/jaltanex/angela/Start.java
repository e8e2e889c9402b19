package com.jaltanex.angela;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jaltanex.angela.activity.GoLivePubNub;
import com.jaltanex.angela.server.PubNubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric against the stand-ins of its server and of
 * PubNub, from the manifest's launcher activity, through the splash delay and each activity it
 * starts, and prints the screen it reaches. Arguments: --leave-guide swipes the guide to its last
 * page, taps the skip text there and starts the app again; --maintenance=MESSAGE has the remote
 * config report the server under maintenance.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // JUnitCore passes no arguments to a test, so they travel in a system property that the
        // test reads back.
        System.setProperty("start.args", String.join(" ", args));
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String args = System.getProperty("start.args", "");
        TestApp.server();
        TestApp.device();
        GoLivePubNub.pubNubOrigin = PubNubServer.start().origin();
        if (args.contains("--maintenance=")) {
            // Marked left first so the run does not stop on the guide.
            TestApp.leaveGuide();
            FirebaseRemoteConfig.setFetchedValue("isServerUnderMaintenance", "true");
            // 14 is the length of "--maintenance=": the message is everything after it to the end,
            // spaces and any later arguments included.
            FirebaseRemoteConfig.setFetchedValue("serverMessage", args.substring(args.indexOf("--maintenance=") + 14));
        }
        // --link=URL: a fan who has left the guide opens a shared link.
        Uri link = null;
        if (args.contains("--link=")) {
            TestApp.leaveGuide();
            // Takes the run of non-space characters after the last --link=, because the leading .*
            // is greedy.
            link = Uri.parse(args.replaceAll(".*--link=(\\S+).*", "$1"));
        }
        Activity screen = launch(link);
        print(screen);
        if (args.contains("--leave-guide")) {
            leaveGuide(screen);
            System.out.println("-- swiped the guide to its last page and tapped its skip text --");
            print(follow(screen));
            System.out.println("-- started again --");
            print(launch());
        }
    }

    /**
     * Swipes the guide's pager page by page to its last page, as a finger does, and taps the skip
     * text that shows on that page.
     */
    public static void leaveGuide(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.guidePager);
        // Each pass must turn exactly one page; a swipe that turns none fails the run instead of
        // looping.
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            int page = pager.getCurrentItem();
            int width = pager.getWidth();
            int y = pager.getHeight() / 2;
            long start = SystemClock.uptimeMillis();
            // A drag from 90% of the width leftwards in ten 10 ms steps of 7%, reaching 20% at 100
            // ms, then up at 110 ms: 70% of the width in a quick swipe.
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
            for (int step = 1; step <= 10; step++) {
                pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE,
                        width * (0.9f - 0.07f * step), y, 0));
            }
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, width * 0.2f, y, 0));
            // The pager settles on its page in the frames drawn while it scrolls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View screen = guide.getWindow().getDecorView();
            // The decor view is drawn once into a throwaway bitmap to give the pager that frame.
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            if (pager.getCurrentItem() != page + 1) {
                throw new AssertionError("the swipe did not turn the guide's page");
            }
        }
        // The pager keeps neighbouring pages as children too; the one shown is the child whose
        // left edge matches the scroll position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                View skip = page.findViewById(R.id.tvSkipGuideScreen);
                if (skip.getVisibility() != View.VISIBLE) {
                    throw new AssertionError("the skip text does not show on the guide's last page");
                }
                skip.performClick();
                return;
            }
        }
        throw new AssertionError("no guide page on screen");
    }

    /** Starts the launcher activity and lets the splash delay pass. */
    public static Activity launch() throws Exception {
        return launch(null);
    }

    /** The same, from a link (when not null): the launcher activity is started to view it. */
    public static Activity launch(Uri link) throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (link != null) {
            launcher.setAction(Intent.ACTION_VIEW).setData(link);
        }
        Activity splash = open(launcher);
        // Three seconds of looper time must cover the splash delay; if the splash waits longer,
        // nothing has been started yet and the splash itself is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return follow(splash);
    }

    /** Opens each activity that the current one (or the application) starts, and returns the last. */
    public static Activity follow(Activity activity) throws Exception {
        while (true) {
            settle();
            // Starts made from the application context are recorded on the application, not on the
            // activity.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // An intent without a component has no class to build, so the walk ends on the current
            // activity.
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            activity = open(next);
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // A component that is not an Activity fails here with ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets answers from the server reach the main looper. */
    private static void settle() throws InterruptedException {
        // About one second of real time, so background threads can post their answers between
        // idles.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    public static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.findViewById(android.R.id.content), "  ");
        // Posted work runs first so that a dialog it shows is found too; only the latest dialog,
        // and only while showing, is printed.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are left out together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignore) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

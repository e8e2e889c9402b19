/*
 * Follows a content notification from the moment it is received to the preview it opens. The
 * receiver posts the notification, and the test opens the splash activity that the notification's
 * tap would start. It then lets the splash finish and follows it to the next screen, where the
 * preview dialog for the same content appears. TestApp.reset runs before the test so the test
 * starts from the same state every time.
 */
package com.jaltanex.angela.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jaltanex.angela.Start;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.services.NotificationReceiver;
import com.jaltanex.angela.utils.NotificationPreviewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationPreviewTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void aNotifiedContentOpensItsPreview() throws Exception {
        TestApp.leaveGuide();
        Application app = RuntimeEnvironment.getApplication();
        // Calls onReceive directly instead of sending a broadcast. The content_id given here is
        // the id the preview dialog must show at the end.
        new NotificationReceiver().onReceive(app, new Intent().putExtra("content_id", "c101"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification back by id 3, so this lookup finds it only if the receiver posts
        // under that id.
        Notification posted = shadowOf(manager).getNotification(3);
        // getSavedIntent unwraps the PendingIntent, so the test can build the exact activity that
        // a tap would launch.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, opened).setup().get();
        // Moves the main looper's clock three seconds ahead, so work the splash has posted within
        // that time runs before Start.follow looks for the next started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Start.follow(splash);
        // The dialog shows up asynchronously, so the test polls for it instead of checking once.
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof NotificationPreviewDialog);
        assertEquals("c101", ((NotificationPreviewDialog) ShadowDialog.getLatestDialog()).contentData._id);
    }
}

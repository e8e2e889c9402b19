/*
 * Runs the app from a cold start with Start.launch and checks which screen it lands on. The cases
 * are a first install, a later start after the user guide, a shared post link and server
 * maintenance. Maintenance is driven through FirebaseRemoteConfig's fetched values. The @After
 * method clears those values, fetches and activates them again, so later tests see no maintenance
 * flag.
 */
package com.jaltanex.angela.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jaltanex.angela.R;
import com.jaltanex.angela.RazrApplication;
import com.jaltanex.angela.Start;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.utils.NotificationPreviewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        // Passing null clears both keys. Fetching with a zero cache age and then activating puts
        // the cleared values into effect, not just the stored ones.
        FirebaseRemoteConfig.setFetchedValue("isServerUnderMaintenance", null);
        FirebaseRemoteConfig.setFetchedValue("serverMessage", null);
        RazrApplication.remoteConfig.fetch(0);
        RazrApplication.remoteConfig.activateFetched();
    }

    @Test
    public void aFreshInstallOpensTheUserGuide() throws Exception {
        // After reset the guide has not been left, so the first launch lands on it.
        assertTrue(Start.launch() instanceof AppUserGuideActivity);
    }

    @Test
    public void leavingTheGuideOpensHomeAndTheNextStartGoesStraightHome() throws Exception {
        Activity guide = Start.launch();
        // Leaving the guide is remembered: the screen after it is home, and a new launch goes
        // straight home.
        Start.leaveGuide(guide);
        assertTrue(Start.follow(guide) instanceof HomeScreen);
        assertTrue(Start.launch() instanceof HomeScreen);
    }

    @Test
    public void aSharedPostsLinkStartsTheAppOnThatPost() throws Exception {
        TestApp.leaveGuide();
        HomeScreen home = HomeScreenTest.openHome();
        RecyclerView feed = HomeScreenTest.list(HomeScreenTest.showTab(home, 2));
        // Taps the share button of the first post in tab 2's feed. The share intent starts
        // asynchronously, so the next line waits for it.
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_share).performClick();
        TestApp.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // The shared text is a link. Launching the app with it as the data is what opens the
        // preview of post c301.
        Start.launch(Uri.parse(share.getStringExtra(Intent.EXTRA_TEXT)));
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof NotificationPreviewDialog);
        assertEquals("c301", ((NotificationPreviewDialog) ShadowDialog.getLatestDialog()).contentData._id);
    }

    @Test
    public void underMaintenanceTheSplashStaysAndShowsTheServerMessage() throws Exception {
        TestApp.leaveGuide();
        // Set before launch, so the splash reads the maintenance flag and the message when it
        // starts.
        FirebaseRemoteConfig.setFetchedValue("isServerUnderMaintenance", true);
        FirebaseRemoteConfig.setFetchedValue("serverMessage", "Back soon");
        Activity screen = Start.launch();
        assertTrue(screen instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Back soon", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
    }
}

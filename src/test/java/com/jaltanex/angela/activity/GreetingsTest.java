/*
 * Drives the greeting screens under Robolectric against the server reached through PostApiClient
 * and TestApp. The first test follows home's greetings entry to the record screen, checks its
 * countdown, greeting list and ask videos, then starts ExoplayerView from a tapped ask video. The
 * second fills the request form and checks two outcomes: a missing description is refused with no
 * coins spent, and a complete request lowers the server's coin count and opens the history. The
 * third reads one history row and plays its video from the details screen.
 */
package com.jaltanex.angela.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The greeting screens against the server stand-in: the offer with its countdown and the ask
 * videos, a greeting request paid with coins, and the history with one greeting's video.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingsTest {

    @Before
    public void setUp() {
        // Runs before each test because the tests change the coin balance and the logged-in user,
        // which later asserts read.
        TestApp.reset();
    }

    /**
     * Reads the balance from the server with the session's auth token, so the asserts check what
     * the server holds rather than what a screen shows. Coins are parsed as a long, so a
     * non-numeric value fails the test with NumberFormatException.
     */
    private static long serverCoins() throws IOException {
        return Long.parseLong(PostApiClient.getApi().getCoinsXp(SingletonUserInfo.getInstance().getAuthToken(), "1.0.3")
                .execute().body().data.coins);
    }

    @Test
    public void fromHomeTheGreetingScreenCountsDownAndListsTheAskVideos() {
        HomeScreen home = HomeScreenTest.openHome();
        home.findViewById(R.id.tv_nav_greetings).performClick();
        // The click only records the intent. Robolectric does not launch started activities, so
        // the test builds the target itself from that intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RecordGreetingActivity.class.getName(), next.getComponent().getClassName());

        RecordGreetingActivity greeting = Robolectric.buildActivity(RecordGreetingActivity.class, next).setup().get();
        // Moves the main looper's clock forward two seconds so the countdown ticks and writes its
        // text. The assert then checks only the hours and minutes, leaving the seconds unchecked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(greeting.greetingTimerView.getText().toString().startsWith("Ends in 05:33:"));
        assertEquals(10, greeting.greetingVideosList.getAdapter().getItemCount());
        // The greeting list is checked at once, but the ask videos are awaited because they fill
        // in after setup returns.
        TestApp.await(() -> greeting.askVideosAdapter.getItemCount() == 2);
        assertEquals("c601", greeting.askVideosAdapter.getContent(0)._id);

        // A tapped ask video plays in the video player.
        greeting.onItemClick2(0, 0, greeting.askVideosAdapter.getContent(0));
        // onItemClick2 is called directly with the first ask video, and the started intent must
        // target the player.
        Intent played = shadowOf(greeting).getNextStartedActivity();
        assertEquals(ExoplayerView.class.getName(), played.getComponent().getClassName());
        // The player gets the video's address in the VIDEO_URL extra. It must equal what
        // VideoPlayersTest.media gives for the same file name.
        assertEquals(VideoPlayersTest.media("c601.mp4"), played.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void aFilledRequestSpendsTheGreetingsCoinsAndAnEmptyFieldIsRefused() throws IOException {
        // Logs in through the real form so the request and serverCoins both use the fan's session
        // token.
        LoginActivityNewTest.logInAsFan();
        RequestGreetingActivity request = Robolectric.buildActivity(RequestGreetingActivity.class).setup().get();
        ((EditText) request.findViewById(R.id.etName)).setText("Maya");
        ((EditText) request.findViewById(R.id.etEmail)).setText("fan@example.com");
        ((EditText) request.findViewById(R.id.etDate)).setText("5-3-2030");
        ((Spinner) request.findViewById(R.id.spinnerReason)).setSelection(1);

        // Every field but the description is filled, so the pay button must stop at that field's
        // toast.
        request.findViewById(R.id.btnPay).performClick();
        assertEquals("description field must not be empty!", ShadowToast.getTextOfLatestToast());
        // Idling runs any work the click posted. The null next activity and the unchanged 500
        // coins then show that nothing was sent or spent.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(request).getNextStartedActivity());
        assertEquals(500, serverCoins());

        ((EditText) request.findViewById(R.id.etRequest)).setText("Wish Maya a happy birthday");
        request.findViewById(R.id.btnPay).performClick();
        // Waits on isFinishing because the screen closes only after the request is accepted. By
        // then the server's coins have gone from 500 to 400, so the greeting cost 100.
        TestApp.await(request::isFinishing);
        assertEquals(400, serverCoins());
        assertEquals("Your greeting request has been sent", ShadowToast.getTextOfLatestToast());
        // After success the request screen hands over to the greeting history.
        assertEquals(GreetingHistoryActivity.class.getName(), shadowOf(request).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHistoryListsTheGreetingsAndTheDetailsPlayTheGreetingsVideo() {
        LoginActivityNewTest.logInAsFan();
        GreetingHistoryActivity history = Robolectric.buildActivity(GreetingHistoryActivity.class).setup().get();
        // The history fills after setup, so the test waits for its single row before reading it.
        TestApp.await(() -> history.rcvList.getAdapter().getItemCount() == 1);
        TextView detail = VideoPlayersTest.row(history.rcvList, 0).findViewById(R.id.txtDetail);
        assertEquals("Birthday greeting for Test", detail.getText().toString());

        VideoPlayersTest.row(history.rcvList, 0).findViewById(R.id.card_view).performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        GreetingHistoryDetailsActivity details = Robolectric.buildActivity(GreetingHistoryDetailsActivity.class, opened).setup().get();
        details.findViewById(R.id.frame_video).performClick();
        // The details screen starts the player through the application context, so the intent is
        // read from the application's shadow rather than the activity's.
        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExoplayerView.class.getName(), played.getComponent().getClassName());
        assertEquals(VideoPlayersTest.media("gr0.mp4"), played.getStringExtra("VIDEO_URL"));
        // Building the player with that intent checks that it starts with the received URL without
        // throwing.
        Robolectric.buildActivity(ExoplayerView.class, played).setup();
    }
}

/*
 * Tests GoLivePubNub built through an ActivityController, with a local PubNubServer started once
 * for the class. setUp resets app state and that server, then points the screen's origin and
 * ApiClient.streamUrl at local sources, so messages and coins do not carry over between tests.
 * Checks wait with TestApp.await, which idles the main looper for up to ten seconds.
 */
package com.jaltanex.angela.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltanex.angela.R;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.server.PubNubServer;
import com.jaltanex.angela.services.ChatHeadService;
import com.jaltanex.angela.utils.Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live screen against the PubNub and server stand-ins: the stream it prepares, the comments
 * the channel holds, comments, stickers and gifts sent, and the chat head that leads back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLivePubNubTest {

    private static PubNubServer pubNub;
    /**
     * Initialised when JUnit creates the instance for a test, before setUp replaces
     * ApiClient.streamUrl, so it holds the value that tearDown restores.
     */
    private final String streamUrl = ApiClient.streamUrl;
    private ActivityController<GoLivePubNub> controller;

    @BeforeClass
    public static void startPubNub() {
        pubNub = PubNubServer.start();
    }

    @AfterClass
    public static void stopPubNub() {
        pubNub.shutdown();
    }

    @Before
    public void setUp() {
        // TestApp.reset comes first because it drops the user singleton, and the first test reads
        // the comment channel name from a fresh one.
        TestApp.reset();
        pubNub.reset();
        GoLivePubNub.pubNubOrigin = pubNub.origin();
        ApiClient.streamUrl = VideoPlayersTest.media("live/playlist.m3u8");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the activity that open set up through pause, stop and destroy, so no screen
            // stays alive into the next test.
            controller.pause().stop().destroy();
        }
        ApiClient.streamUrl = streamUrl;
    }

    private GoLivePubNub open(Intent intent) {
        // setup() runs create, start and resume and makes the activity visible.
        controller = Robolectric.buildActivity(GoLivePubNub.class, intent).setup();
        return controller.get();
    }

    private static JsonObject comment(String name, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("userName", name);
        message.addProperty("userComment", text);
        message.addProperty("userProfilePic", "");
        message.addProperty("userUid", "uid_other");
        return message;
    }

    private static String lastComment(GoLivePubNub live) {
        // Row index count - 1 is the newest comment: with one comment it is row 0.
        View row = VideoPlayersTest.row(live.commentList, live.commentAdapter.getItemCount() - 1);
        return ((TextView) row.findViewById(R.id.tv_live_user_comment)).getText().toString();
    }

    private static long serverCoins() throws IOException {
        // Coins come back as text and are parsed here. This reads the server's count for the auth
        // token, not what the screen shows.
        return Long.parseLong(PostApiClient.getApi().getCoinsXp(SingletonUserInfo.getInstance().getAuthToken(), "1.0.3")
                .execute().body().data.coins);
    }

    /** The grid of the first page of a gift or sticker pager, once the pager has made it. */
    private static GridView firstGrid(GoLivePubNub live, ViewPager pager) {
        HomeScreenTest.layout(live.getWindow().getDecorView());
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // Sticker pages are read through the same gv_gift_grid id, so the pages of both pagers
        // share it.
        return (GridView) page.getView().findViewById(R.id.gv_gift_grid);
    }

    /** Picks the gift at this position of the first gift page and sends it. */
    private static void sendGift(GoLivePubNub live, int position) {
        firstGrid(live, live.giftPager).performItemClick(null, position, position);
        live.findViewById(R.id.tv_send_gift).performClick();
    }

    private static List<View> windowViews(Context context) {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void fromHomeTheLiveScreenPreparesTheStreamAndListsTheChannelsComments() {
        // Published before the screen exists, so this comment can reach the list only from what
        // the channel already holds.
        pubNub.publish(SingletonUserInfo.getInstance().getCommentChannelName(), comment("Riya Sen", "Hello from Pune"), "uid_other");
        HomeScreen home = HomeScreenTest.openHome();
        home.findViewById(R.id.tv_nav_live).performClick();
        // The click only records the started intent; the test builds the activity from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GoLivePubNub.class.getName(), next.getComponent().getClassName());

        GoLivePubNub live = open(next);
        assertEquals(Uri.parse(ApiClient.streamUrl), live.player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(live.player.getPlayWhenReady());
        TestApp.await(() -> live.commentAdapter.getItemCount() == 1);
        assertEquals("Hello from Pune", lastComment(live));

        // A comment another viewer sends now reaches the list through the subscription.
        TestApp.await(() -> pubNub.isListenedTo(live.commentChannel));
        pubNub.publish(live.commentChannel, comment("Arjun Mehta", "Wave!"), "uid_other");
        TestApp.await(() -> live.commentAdapter.getItemCount() == 2);
        assertEquals("Wave!", lastComment(live));
    }

    @Test
    public void aLoggedInFansHomeKeepsTheServersChannelsForTheLiveScreen() {
        TestApp.logInAsFan();
        HomeScreen home = HomeScreenTest.openHome();
        // The home screen stores the channel names the server sends for the logged-in fan, so the
        // live screen is opened only after they arrive.
        TestApp.await(() -> "art1.c.0".equals(SingletonUserInfo.getInstance().getCommentChannelName()));
        home.findViewById(R.id.tv_nav_live).performClick();
        GoLivePubNub live = open(shadowOf(home).getNextStartedActivity());
        assertEquals("art1.c.0", live.commentChannel);
        assertEquals("art1.g.0", live.giftChannel);
    }

    @Test
    public void aCommentAndAStickerSentShowInTheList() {
        LoginActivityNewTest.logInAsFan();
        GoLivePubNub live = open(new Intent());
        ((EditText) live.findViewById(R.id.et_live_comment)).setText("Love this song");
        live.findViewById(R.id.iv_send_comment).performClick();
        TestApp.await(() -> live.commentAdapter.getItemCount() == 1);
        assertEquals("Love this song", lastComment(live));

        // The first sticker asks to buy the pack; once paid it goes out as a comment.
        live.findViewById(R.id.iv_sticker).performClick();
        TestApp.await(() -> live.stickerPager.getAdapter() != null);
        firstGrid(live, live.stickerPager).performItemClick(null, 0, 0);
        // Lifts the click guard in Utils so the dialog click straight after the grid click is not
        // dropped.
        Utils.lastClickTime = 0;
        // The latest dialog is the prompt to buy the sticker pack, and btn_ok pays for it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestApp.await(() -> live.commentAdapter.getItemCount() == 2);
        assertEquals("Wink", lastComment(live));
        assertTrue(Utils.hasStickersPurchased());
    }

    @Test
    public void aGiftSpendsItsCoinsAndIsRefusedWithoutEnough() throws IOException {
        LoginActivityNewTest.logInAsFan();
        GoLivePubNub live = open(new Intent());
        live.findViewById(R.id.iv_gift).performClick();
        // Both must hold before sending: the grid needs the pager's adapter, and the feed shows a
        // gift only once it is heard on the gift channel.
        TestApp.await(() -> live.giftPager.getAdapter() != null && pubNub.isListenedTo(live.giftChannel));

        // A rose costs 5 of the 500 coins; everyone watching sees it in the gift feed.
        sendGift(live, 0);
        TestApp.await(() -> live.giftFeedAdapter.getItemCount() == 1);
        assertEquals(495, serverCoins());
        // The regex drops whatever follows the last tilde, so "a~b~c" becomes "a~b~" and only the
        // first two fields are compared.
        assertEquals("Sent a Rose~Test Fan~", live.giftFeedAdapter.messages.get(0).getMessage().replaceAll("~[^~]*$", "~"));

        // Four crowns (100 each) leave 95 coins: a fifth is refused and takes nothing.
        for (int i = 1; i <= 5; i++) {
            live.findViewById(R.id.iv_gift).performClick();
            sendGift(live, 2);
            // Rounds 1 to 4 each add a crown, so the feed then holds i + 1 entries (the rose plus
            // i crowns). sent copies i because the lambda needs an effectively final value. Round
            // 5 is not awaited: 495 - 4 * 100 = 95 is below a crown's price.
            if (i < 5) {
                int sent = i + 1;
                TestApp.await(() -> live.giftFeedAdapter.getItemCount() == sent);
            }
        }
        // The refusal shows only as a toast, so the test waits for its text.
        TestApp.await(() -> "You do not have enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(95, serverCoins());
    }

    @Test
    public void leavingTheLiveScreenPutsUpTheChatHeadWhichLeadsBackAndEndsOnTheTrash() {
        ShadowSettings.setCanDrawOverlays(true);
        GoLivePubNub live = open(new Intent());
        // Sends the user-leaving callback, as pressing home does, which is what starts the service
        // here.
        controller.userLeaving();
        Intent started = shadowOf(live).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), started.getComponent().getClassName());

        // Runs create, then onStartCommand with flags 0 and start id 1, which puts up the head.
        ServiceController<ChatHeadService> head = Robolectric.buildService(ChatHeadService.class, started).create().startCommand(0, 1);
        List<View> views = windowViews(head.get());
        View icon = views.get(views.size() - 1);
        icon.performClick();
        Intent back = shadowOf(head.get()).getNextStartedActivity();
        assertEquals(GoLivePubNub.class.getName(), back.getComponent().getClassName());

        // Dragged onto the trash at the bottom of the screen, the head goes and the service ends.
        DisplayMetrics screen = head.get().getResources().getDisplayMetrics();
        long now = SystemClock.uptimeMillis();
        // Down at (10, 10), moved to the bottom centre 5 px above the edge and lifted there: a
        // drag of the icon onto the trash.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, screen.widthPixels / 2f, screen.heightPixels - 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, screen.widthPixels / 2f, screen.heightPixels - 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(head.get()).isStoppedBySelf());
        assertFalse(windowViews(head.get()).contains(icon));
    }
}

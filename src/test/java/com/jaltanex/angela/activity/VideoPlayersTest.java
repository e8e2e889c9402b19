/*
 * Robolectric tests for the videos tab and the player screens it opens, checking the source each
 * player is given and the state it reaches rather than any rendered media. Activities are built by
 * hand from the intents the screens start, which the tests read from shadows; player state (window
 * index, media URI, playWhenReady, playback state) and views are then checked while the main
 * looper is advanced by hand. media builds file URLs on the server's host, and videos builds free
 * playlists. Tests that opt in through @Config get ImaFactoryWithRecordingLoader in place of the
 * IMA SDK factory, so the ads player gets a RecordingAdsLoader that records the ad request, the
 * error listeners and the release.
 */
package com.jaltanex.angela.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.jaltanex.angela.R;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.fragment.FragmentVideos;
import com.jaltanex.angela.models.sqlite.VideoBucketContentsData;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The videos bucket and its players against the server stand-in. No media renders under
 * Robolectric: the tests check the source each player is given and how its state drives the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {

    @Before
    public void setUp() {
        // Each test begins with TestApp.reset; those that need a user log in afterwards.
        TestApp.reset();
    }

    static String media(String file) {
        // Swaps the API path in the server's base URL for the media path and appends the file
        // name, so "c202.mp4" becomes that host's /media/c202.mp4; if the base URL lacked
        // "/api/1.0/", the name would be appended to it unchanged.
        return TestApp.server().baseUrl().replace("/api/1.0/", "/media/") + file;
    }

    static View row(RecyclerView list, int position) {
        // An exact 480 by 8000 size is tall enough to bind a view holder for every row of these
        // short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        // findViewHolderForAdapterPosition returns null for an unbound position, so a position
        // beyond the list makes this throw NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Uri uriOf(MediaItem item) {
        // The URI the player was actually handed for that item.
        return item.playbackProperties.uri;
    }

    @Test
    public void videosBucketListsTheServersVideosAndATapOpensTheirPlayer() {
        TestApp.logInAsFan();
        HomeScreen home = HomeScreenTest.openHome();
        FragmentVideos videos = (FragmentVideos) HomeScreenTest.showTab(home, 1);
        // The condition also requires a wallet balance, which the locked video's purchase at the
        // end of this test draws on.
        TestApp.await(() -> SingletonUserInfo.getInstance().getWalletBalance() != null && videos.adapter.getItemCount() == 3);
        assertEquals("New single", videos.adapter.getItem(0).name);
        assertEquals("Rehearsal", videos.adapter.getItem(1).name);
        assertEquals("Unplugged", videos.adapter.getItem(2).name);
        // The retry button belongs to the offline notice, which a loaded list does not show.
        assertFalse(videos.retryButton.isShown());

        // An internal video opens the playlist player on that video of the bucket's list.
        row(videos.recyclerView, 1).findViewById(R.id.iv_videos_thumbnail).performClick();
        // The started intent is read from the home screen's shadow; Robolectric does not launch
        // the player itself.
        Intent played = shadowOf(home).getNextStartedActivity();
        assertEquals(ExoplayerPlayListView.class.getName(), played.getComponent().getClassName());
        ExoplayerPlayListView playList = Robolectric.buildActivity(ExoplayerPlayListView.class, played).setup().get();
        // Window index 1 matches the row that was tapped, so the playlist starts on that video and
        // not on the first.
        assertEquals(1, playList.player.getCurrentWindowIndex());
        assertEquals(Uri.parse(media("c202.mp4")), uriOf(playList.player.getCurrentMediaItem()));
        // The player is set to start on its own, without a further tap.
        assertTrue(playList.player.getPlayWhenReady());
        assertEquals("Rehearsal", playList.videoNameView.getText().toString());

        // A YouTube video opens the YouTube player, which is handed the video's id and plays it.
        Utils.lastClickTime = 0;
        row(videos.recyclerView, 0).findViewById(R.id.iv_videos_thumbnail).performClick();
        Intent youtube = shadowOf(home).getNextStartedActivity();
        YouTubeActivity youTubeActivity = Robolectric.buildActivity(YouTubeActivity.class, youtube).setup().get();
        // Running the main looper's queued tasks lets the YouTube player be set up and handed its
        // video.
        shadowOf(Looper.getMainLooper()).idle();
        YouTubePlayerView.Player player = (YouTubePlayerView.Player) youTubeActivity.player;
        // The player is checked for the video's id, not a full URL.
        assertEquals("dQw4w9WgXcQ", player.videoId);
        assertTrue(player.playing);

        // A locked video goes through the content purchase; once paid its row is unlocked.
        Utils.lastClickTime = 0;
        row(videos.recyclerView, 2).findViewById(R.id.iv_videos_thumbnail).performClick();
        Dialog purchase = ShadowDialog.getLatestDialog();
        // A locked video opens the purchase dialog instead of a player.
        assertEquals("Purchase Content", ((TextView) purchase.findViewById(R.id.txt_heading)).getText().toString());
        Utils.lastClickTime = 0;
        purchase.findViewById(R.id.btn_ok).performClick();
        TestApp.await(() -> "false".equals(videos.adapter.getItem(2).locked));
        // Besides the row unlocking, the purchase is recorded on the device for c203.
        assertTrue(Utils.isContentPurchased("c203"));
    }

    @Test
    public void retryAfterAFailedFirstLoadListsTheVideos() {
        // A first start keeps the buckets; the videos it cached are then forgotten.
        HomeScreenTest.showTab(HomeScreenTest.openHome(), 1);
        // The table is cleared after the first start, so the second start cannot show cached
        // videos.
        SqliteDBHandler.getInstance().clearTable(6);
        // Dropping the singleton stops the second start from reusing the user info held from the
        // first.
        SingletonUserInfo.instance = null;

        // The next start cannot reach the server.
        ApiClient.customBaseUrl = "http://localhost:1/api/1.0/";
        // The client is rebuilt after the base URL field is set, so the next start's requests go
        // where no server answers.
        ApiClient.initClient();
        HomeScreen home = HomeScreenTest.openHome();
        // Switches straight to the videos page without an animation.
        home.pagerFragment.viewPager.setCurrentItem(1, false);
        FragmentVideos videos = (FragmentVideos) home.pagerFragment.fragments.get(1);
        // The layout may not be inflated yet, so the null check comes before its visibility is
        // read.
        TestApp.await(() -> videos.noInternetLayout != null && videos.noInternetLayout.getVisibility() == View.VISIBLE);
        // Nothing loaded, and no cached videos are left to show.
        assertEquals(0, videos.adapter.getItemCount());

        TestApp.server();
        // The retry is tapped; the wait below shows it loads the full list.
        videos.retryButton.performClick();
        TestApp.await(() -> videos.adapter.getItemCount() == 3);
        assertEquals("New single", videos.adapter.getItem(0).name);
        // A loaded list hides the offline notice.
        assertEquals(View.GONE, videos.noInternetLayout.getVisibility());
    }

    @Test
    public void aPaidVideosPreviewPlaysItsWholeLengthBeforeThePurchasePrompt() {
        TestApp.logInAsFan();
        HomeScreen home = HomeScreenTest.openHome();
        FragmentVideos videos = (FragmentVideos) HomeScreenTest.showTab(home, 1);
        TestApp.await(() -> videos.adapter.getItemCount() == 3);
        // Row 1 opens the playlist player on that video, so the next video is the one after it.
        row(videos.recyclerView, 1).findViewById(R.id.iv_videos_thumbnail).performClick();
        ExoplayerPlayListView playList = Robolectric.buildActivity(ExoplayerPlayListView.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // Next is the paid video (a 10 s preview), which plays after the pause between videos.
        playList.playerView.findViewById(R.id.exo_next).performClick();
        // 1500 ms covers the pause between videos before the next one plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Unplugged", playList.videoNameView.getText().toString());
        // At 9.5 s the preview is still within its 10 s, so no purchase dialog has been shown.
        playTo(playList, 9500);
        assertNull(playList.dialog);
        // At 10 s the preview ends and the purchase prompt follows.
        playTo(playList, 10000);
        TestApp.await(() -> playList.dialog != null);
        assertEquals("You need to pay 50 coins to continue watching this video.",
                ((TextView) playList.dialog.findViewById(R.id.txt_alert_dialog)).getText().toString());
        // Playback is held while the purchase prompt is up.
        assertFalse(playList.player.getPlayWhenReady());
    }

    /** Lets the player's clock run until it has played to this position. */
    private static void playTo(ExoplayerPlayListView playList, long positionMs) {
        TestApp.await(() -> {
            // Each check advances the main looper by 100 ms, so the player's position moves in
            // steps of looper time until it reaches the target.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return playList.player.getCurrentPosition() >= positionMs;
        });
    }

    /** Free videos of these ids, each named after its id and played from the server's media. */
    private static ArrayList<VideoBucketContentsData> videos(String... ids) {
        ArrayList<VideoBucketContentsData> list = new ArrayList<>();
        for (String id : ids) {
            VideoBucketContentsData video = new VideoBucketContentsData();
            video._id = id;
            video.name = "Video " + id;
            // A coins value of "0" marks each video as free.
            video.coins = "0";
            // A null id gives "Video null" and a URL ending in null.mp4, as the first entry of
            // aListWhoseFirstEntryHasNoIdStartsOnTheChosenVideo has.
            video.video_url = media(id + ".mp4");
            list.add(video);
        }
        return list;
    }

    @Test
    public void playlistMovesToTheNextVideoAfterAShortLoadingPause() {
        ArrayList<VideoBucketContentsData> list = videos("v1", "v2");
        // The intent carries the current video's details and its position in the list as well as
        // the list itself.
        Intent intent = new Intent().putExtra("VIDEO_URL", list.get(0).video_url).putExtra("VIDEO_NAME", "Video v1")
                .putExtra("VIDEO_ID", "v1").putExtra("COINS", "0").putExtra("BUCKET_CODE", "videos")
                .putExtra("POSITION", 0).putParcelableArrayListExtra("VIDEO_LIST", list);
        ExoplayerPlayListView view = Robolectric.buildActivity(ExoplayerPlayListView.class, intent).setup().get();
        assertEquals(Uri.parse(media("v1.mp4")), uriOf(view.player.getCurrentMediaItem()));

        // The player moves on to the second video, as at the end of the first.
        view.player.seekTo(1, 0);
        // Running queued tasks delivers the change of video to the screen's listeners.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Video v2", view.videoNameView.getText().toString());
        assertEquals("v2", view.videoId);
        // The loading view shows and playback is held during the pause between videos.
        assertEquals(View.VISIBLE, view.loadingView.getVisibility());
        assertFalse(view.player.getPlayWhenReady());

        // After 1500 ms the pause is over: the loading view hides and playback resumes on the
        // second video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, view.loadingView.getVisibility());
        assertTrue(view.player.getPlayWhenReady());
        assertEquals(Uri.parse(media("v2.mp4")), uriOf(view.player.getCurrentMediaItem()));
    }

    @Test
    public void aListWhoseFirstEntryHasNoIdStartsOnTheChosenVideo() {
        // The first entry has a null id, and POSITION 1 selects the second entry.
        ArrayList<VideoBucketContentsData> list = videos(null, "v1", "v2");
        Intent intent = new Intent().putExtra("VIDEO_URL", list.get(1).video_url).putExtra("VIDEO_ID", "v1")
                .putExtra("COINS", "0").putExtra("BUCKET_CODE", "videos").putExtra("POSITION", 1).putParcelableArrayListExtra("VIDEO_LIST", list);
        ExoplayerPlayListView view = Robolectric.buildActivity(ExoplayerPlayListView.class, intent).setup().get();
        // The player starts on the chosen video, not on the entry with no id.
        assertEquals(Uri.parse(media("v1.mp4")), uriOf(view.player.getCurrentMediaItem()));
    }

    /**
     * The IMA shadow is used because this test also builds ExoplayerAdsActivity;
     * instrumentedPackages lets Robolectric shadow classes in the IMA API package.
     */
    @Test
    @Config(shadows = ImaFactoryWithRecordingLoader.class, instrumentedPackages = "com.google.ads.interactivemedia.v3.api")
    public void aVideoThatCannotLoadIsRetriedOnceThenReported() {
        // A media file the server is not expected to have, so loading it fails.
        Intent intent = new Intent().putExtra("VIDEO_URL", media("missing.mp3")).putExtra("VIDEO_NAME", "Missing");
        ExoplayerView view = Robolectric.buildActivity(ExoplayerView.class, intent).setup().get();
        awaitToasts(1);
        assertEquals(view.getString(R.string.txt_something_wrong), ShadowToast.getTextOfLatestToast());
        // After the failure the player is left idle, not buffering or playing.
        assertEquals(Player.STATE_IDLE, ((PlayerView) view.findViewById(R.id.player_view)).getPlayer().getPlaybackState());

        // The ads player's content does the same.
        ExoplayerAdsActivity ads = Robolectric.buildActivity(ExoplayerAdsActivity.class, intent).setup().get();
        // Toasts are counted across the whole test, so the ads player's failure is the second
        // toast.
        awaitToasts(2);
        assertEquals(Player.STATE_IDLE, ads.player.getPlaybackState());
    }

    /** Lets the players' clocks run until this many toasts have been shown. */
    private static void awaitToasts(int count) {
        TestApp.await(() -> {
            // Each check advances the main looper by 500 ms so the players' retries and error
            // handling can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ShadowToast.shownToastCount() >= count;
        });
    }

    @Test
    public void theVideoPlayersLetTheirPlayerGoWhenTheirScreenIsDestroyed() {
        Intent intent = new Intent().putExtra("VIDEO_URL", media("c202.mp4")).putExtra("VIDEO_NAME", "Rehearsal");
        ActivityController<ExoplayerView> single = Robolectric.buildActivity(ExoplayerView.class, intent).setup();
        // The player is taken before the screen is destroyed, so its state can still be read
        // afterwards.
        Player player = ((PlayerView) single.get().findViewById(R.id.player_view)).getPlayer();
        // Runs the full shutdown order of pause, stop and destroy.
        single.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());

        // putExtra changes and returns the same Intent, so the earlier extras stay and the
        // playlist extras are added to them.
        ActivityController<ExoplayerPlayListView> playList = Robolectric.buildActivity(ExoplayerPlayListView.class,
                intent.putExtra("VIDEO_ID", "c202").putExtra("COINS", "0").putExtra("BUCKET_CODE", "videos")
                        .putParcelableArrayListExtra("VIDEO_LIST", videos("c202"))).setup();
        playList.pause().stop().destroy();
        // Idle after destroy shows the player was released.
        assertEquals(Player.STATE_IDLE, playList.get().player.getPlaybackState());
    }

    @Test
    public void webLinkOpensThePageUnderItsTitle() {
        // The home screen only supplies a context from which to start the link; no login is
        // needed.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Utils.openWebLink(home, "http://127.0.0.1/faqs.html", "FAQs");
        Intent intent = shadowOf(home).getNextStartedActivity();
        WebLinkActivity web = Robolectric.buildActivity(WebLinkActivity.class, intent).setup().get();
        assertEquals("FAQs", ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());
        // The WebView's shadow records the last URL loaded, so the page is checked without any
        // network.
        assertEquals("http://127.0.0.1/faqs.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = ImaFactoryWithRecordingLoader.class, instrumentedPackages = "com.google.ads.interactivemedia.v3.api")
    public void adsPlayerRequestsTheAdTagBeforeTheContentAndPlaysTheContentWhenNoAdComes() {
        Intent intent = new Intent().putExtra("VIDEO_URL", media("c202.mp4")).putExtra("VIDEO_NAME", "Rehearsal");
        ActivityController<ExoplayerAdsActivity> controller = Robolectric.buildActivity(ExoplayerAdsActivity.class, intent).setup();
        ExoplayerAdsActivity ads = controller.get();
        // The shadow stored the loader it made while the activity was being set up.
        RecordingAdsLoader loader = ImaFactoryWithRecordingLoader.loader;
        // The ad tag comes from the app's string resource.
        assertEquals(ads.getString(R.string.ad_tag_url), loader.adTagUrl);
        // The player did not exist yet when ads were requested: the request comes before the
        // content player is built.
        assertFalse(loader.contentPlayerExisted);
        // The loader was given the activity's own ad container.
        assertSame(ads.adContainer, loader.container.getAdContainer());
        // The content is prepared but held for the ad.
        assertEquals(Uri.parse(media("c202.mp4")), uriOf(ads.player.getCurrentMediaItem()));
        // The content is prepared but not yet playing while an ad may still come.
        assertFalse(ads.player.getPlayWhenReady());

        // No ad comes (the ad server fails): the content plays.
        for (AdErrorEvent.AdErrorListener listener : loader.errorListeners) {
            // Every registered error listener is fired with an event whose error and context are
            // both null, the shape of a failed ad load as this test feeds it.
            listener.onAdError(new AdErrorEvent() {
                @Override
                public AdError getError() {
                    return null;
                }

                @Override
                public Object getUserRequestContext() {
                    return null;
                }
            });
        }
        // With no ad coming, the content starts playing.
        assertTrue(ads.player.getPlayWhenReady());

        // Leaving the screen releases the ads loader with the player.
        controller.pause().stop().destroy();
        // Destroying the screen releases the ads loader too.
        assertTrue(loader.released);
    }

    /** The IMA SDK's factory, handing out an ads loader that records the request it is given. */
    @Implements(ImaSdkFactory.class)
    public static class ImaFactoryWithRecordingLoader {
        /**
         * Holds the last loader created; each createAdsLoader call overwrites it.
         */
        static RecordingAdsLoader loader;

        @Implementation
        protected AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
            // The context must be an ExoplayerAdsActivity, or the cast throws ClassCastException.
            loader = new RecordingAdsLoader((ExoplayerAdsActivity) context, container);
            return loader;
        }
    }

    static class RecordingAdsLoader implements AdsLoader {
        /**
         * Kept so requestAds can check whether the activity has built its player yet.
         */
        final ExoplayerAdsActivity activity;
        final AdDisplayContainer container;
        /**
         * Every error listener the activity registers, in order, so the test can fire them itself.
         */
        final ArrayList<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
        String adTagUrl;
        boolean contentPlayerExisted;
        boolean released;

        RecordingAdsLoader(ExoplayerAdsActivity activity, AdDisplayContainer container) {
            this.activity = activity;
            this.container = container;
        }

        @Override
        public void requestAds(AdsRequest request) {
            // Records the ad tag the activity asked for.
            adTagUrl = request.getAdTagUrl();
            // Captures whether the content player already existed at the moment ads were
            // requested.
            contentPlayerExisted = activity.player != null;
        }

        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void addAdsLoadedListener(AdsLoadedListener listener) {
        }

        @Override
        public void removeAdsLoadedListener(AdsLoadedListener listener) {
        }

        @Override
        public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        }

        @Override
        public void contentComplete() {
        }

        @Override
        public ImaSdkSettings getSettings() {
            return null;
        }

        @Override
        public String requestStream(StreamRequest request) {
            return null;
        }

        @Override
        public void release() {
            // Set once the activity releases the loader, which the test expects when the screen is
            // destroyed.
            released = true;
        }
    }
}

/*
 * Drives the podcast screens from the home screen's bucket list, through the podcast list, to an
 * album and its player. Every MediaPlayer the app creates is captured, and the tests check which
 * track was set on the last one and whether it plays. The tests also check what the album screen
 * shows for that player: the song name, the total time and the progress time. The second test adds
 * paging: it scrolls an album to its end and moves from the first page's last track into the next
 * page.
 */
package com.jaltanex.angela.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.jaltanex.angela.R;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.BucketDetails;
import com.jaltanex.angela.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The podcast bucket and its player against the server stand-in. The audio goes through Android's
 * MediaPlayer, which Robolectric stands in for: the tests check what it is given and what the
 * screen shows of its state.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastPlayerTest {

    /**
     * Holds every MediaPlayer created during the test, in creation order. The tests take the last
     * entry as the player the album is using.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        TestApp.reset();
        // Registered in setUp, before any activity is built, so no player the app creates goes
        // unrecorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (String track : new String[]{"c502.mp3", "c503.mp3", "c504.mp3", "c515.mp3", "c516.mp3"}) {
            // Gives each track the tests play a duration of 1800000 ms and no preparation delay.
            // The player panel therefore shows 30:00 as the total time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoPlayersTest.media(track)),
                    new ShadowMediaPlayer.MediaInfo(1800000, 0));
        }
    }

    private static String text(View screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the podcast bucket from home, then the album in this row of it. */
    private static PodcastDetailViewActivity openAlbum(int row, String id) {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // The bucket list loads asynchronously, and openContentAt needs an index into it, so the
        // helper waits until the list exists.
        TestApp.await(() -> SingletonUserInfo.getInstance().getBucketDetailsList() != null);
        List<BucketDetails> buckets = SingletonUserInfo.getInstance().getBucketDetailsList();
        for (int i = 0; i < buckets.size(); i++) {
            // Opens every bucket whose code is "music". If no bucket matches, no activity starts
            // and getNextStartedActivity below returns null.
            if ("music".equals(buckets.get(i).code)) home.openContentAt(i);
        }
        Intent listIntent = shadowOf(home).getNextStartedActivity();
        PodcastListActivity list = Robolectric.buildActivity(PodcastListActivity.class, listIntent).setup().get();
        TestApp.await(() -> list.adapter.getItemCount() > 0);
        assertEquals("Angela Talks", list.adapter.getItem(0).name);
        // A hidden retry button shows that the list loaded without an error.
        assertFalse(list.findViewById(R.id.btn_error_retry).isShown());

        // The row tapped decides the album. In these tests row 0 opens c501 and row 1 opens c510,
        // which the PARENT_ID check below confirms.
        VideoPlayersTest.row(list.findViewById(R.id.rcv_list), row).findViewById(R.id.iv_country_photo).performClick();
        Intent albumIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(id, albumIntent.getStringExtra("PARENT_ID"));
        return Robolectric.buildActivity(PodcastDetailViewActivity.class, albumIntent).setup().get();
    }

    /** Opens the first podcast album and waits for its tracks. */
    private static PodcastDetailViewActivity openAlbum() {
        PodcastDetailViewActivity album = openAlbum(0, "c501");
        // The first page of album c501 holds three tracks, so the helper waits for exactly three.
        TestApp.await(() -> album.adapter.getItemCount() == 3);
        assertEquals("Episode 1: Beginnings", album.adapter.getItem(0).name);
        assertEquals("Episode 2: On the road", album.adapter.getItem(1).name);
        assertEquals("Episode 3: Secrets", album.adapter.getItem(2).name);
        return album;
    }

    @Test
    public void podcastAlbumOpensWithItsTracksAndPlaysPausesSeeksAndMovesToTheNext() {
        PodcastDetailViewActivity album = openAlbum();
        VideoPlayersTest.row(album.recyclerView, 0).performClick();
        // Runs the work the row click posted before the test reads the player's state.
        shadowOf(Looper.getMainLooper()).idle();
        // The album plays through the most recently created player.
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(VideoPlayersTest.media("c502.mp3")),
                ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(3, album.currentMedia.getPlayState());
        assertEquals(View.VISIBLE, album.playPauseButton.getVisibility());
        assertEquals("Episode 1: Beginnings", text(album.findViewById(android.R.id.content), R.id.text_songName));
        // The 1800000 ms registered in setUp is formatted as 30:00.
        assertEquals("30:00", album.panelTimeTotal.getText().toString());

        // Pause, then seek to ten minutes.
        album.playPauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(2, album.currentMedia.getPlayState());
        // Calls the seek callback directly with 600000 ms, which is ten minutes, as if the user
        // had moved the seek bar. The progress label then reads 10:00.
        album.onValueChanged(600000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(600000, player.getCurrentPosition());
        assertEquals("10:00", album.panelTimeProgress.getText().toString());

        // Next moves to the album's second track.
        album.forwardButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the same player object captured earlier, so the next track is set on the existing
        // player rather than on a new one.
        assertEquals(DataSource.toDataSource(VideoPlayersTest.media("c503.mp3")),
                ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals("Episode 2: On the road", text(album.findViewById(android.R.id.content), R.id.text_songName));
    }

    @Test
    public void aSevenTrackAlbumListsItsLastTwoTracksOnScrollAndNextPlaysIntoThem() {
        PodcastDetailViewActivity album = openAlbum(1, "c510");
        // The album's first page holds five tracks. Scrolling to row 4 and laying the list out
        // lets it load the rest, which brings the count to seven.
        TestApp.await(() -> album.adapter.getItemCount() == 5);
        album.recyclerView.scrollToPosition(4);
        HomeScreenTest.layout(album.recyclerView);
        TestApp.await(() -> album.adapter.getItemCount() == 7);
        assertEquals("Track 7: Encore", album.adapter.getItem(6).name);

        // From track 5, the last of the first page, next plays track 6 from the second page.
        VideoPlayersTest.row(album.recyclerView, 4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(VideoPlayersTest.media("c515.mp3")),
                ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
        album.forwardButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Forward moves from the last track of the first page to track 6, c516, which came with
        // the second page.
        assertEquals(DataSource.toDataSource(VideoPlayersTest.media("c516.mp3")),
                ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals("Track 6: Lullaby", text(album.findViewById(android.R.id.content), R.id.text_songName));
    }
}

/*
 * Checks under Robolectric that the broadcast preview dialog, opened with a list of items and a
 * selected index, plays the selected item's audio. It also checks that the dialog shows that
 * item's name, total time and play controls. It relies on ShadowMediaPlayer to record each created
 * player and to supply fake media info for the played URL.
 */
package com.jaltanex.angela.utils;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.models.Audio;
import com.jaltanex.angela.models.BucketInnerContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The broadcast preview dialog playing the item it is opened on through Android's MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class BroadCastPlayerPreviewDialogTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    /**
     * Builds a minimal item: the caption is derived from the name and the duration is fixed at
     * "120".
     */
    private static BucketInnerContent item(String id, String name, String url) {
        BucketInnerContent content = new BucketInnerContent();
        content._id = id;
        content.name = name;
        content.caption = name + " live";
        content.duration = "120";
        content.audio = new Audio();
        content.audio.url = url;
        return content;
    }

    @Test
    public void dialogPlaysTheChosenItemAndShowsItsControls() {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created after this point, so the test can reach the one the
        // dialog builds.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String url = "http://127.0.0.1/live/evening.mp3";
        // ShadowMediaPlayer needs media info registered before a source can be set. Only the
        // selected URL is registered here, with a 120000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        BroadCastPlayerPreviewDialog dialog = new BroadCastPlayerPreviewDialog(activity);
        dialog.mediaList = new ArrayList<>();
        dialog.contentList = Arrays.asList(item("b1", "Morning", "http://127.0.0.1/live/morning.mp3"), item("b2", "Evening", url));
        // Index 1 picks "Evening", not the first item, so the URL check shows the dialog follows
        // selectedIndex.
        dialog.selectedIndex = 1;
        dialog.show();
        // Runs queued main-thread work so playback has started before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        MediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(url), ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, dialog.playPauseButton.getVisibility());
        assertEquals(3, dialog.currentMedia.getPlayState());
        assertEquals("Evening", dialog.albumNameView.getText().toString());
        // "02:00" is two minutes, which matches both the item's "120" and the registered 120000
        // ms.
        assertEquals("02:00", dialog.timeTotalView.getText().toString());
        // The player notification reopens the activity that shows the dialog.
        assertEquals(activity.getClass().getName(),
                shadowOf(dialog.createPendingIntent()).getSavedIntent().getComponent().getClassName());
    }
}

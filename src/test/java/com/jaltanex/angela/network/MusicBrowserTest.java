/*
 * Checks that MusicBrowser.MusicLoaderTask reads the bundled track list through the Context it is
 * given and reports back through one of its two listener callbacks. Each test builds a task in
 * load, sets its context and listener fields, then executes it. It then polls with TestApp.await
 * until the listener has stored a list or set the failure flag, and the assertions read those two
 * fields afterwards.
 */
package com.jaltanex.angela.network;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.jaltanex.angela.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import dm.audiostreamer.MediaMetaData;

import static org.junit.Assert.assertEquals;

/** The bundled track list (assets/music.json) loaded off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class MusicBrowserTest {

    /**
     * Set only by onMusicLoaded and null until then, which the await condition and the failure
     * test both rely on.
     */
    private List<MediaMetaData> loaded;
    private boolean failed;

    private final MusicLoaderListener listener = new MusicLoaderListener() {
        @Override
        public void onMusicLoaded(List<MediaMetaData> audioList) {
            loaded = audioList;
        }

        @Override
        public void onMusicLoadFailed() {
            failed = true;
        }
    };

    /**
     * A fresh task is made per call, and its fields are assigned before execute so they are in
     * place when the task runs.
     */
    private void load(Context context) {
        MusicBrowser.MusicLoaderTask loader = new MusicBrowser.MusicLoaderTask();
        loader.context = context;
        loader.listener = listener;
        loader.execute();
    }

    @Test
    public void bundledListLoadsItsTracks() {
        load(RuntimeEnvironment.getApplication());
        // Waiting on either outcome keeps the wait from blocking when loading fails; a failure
        // here would surface as a NullPointerException at loaded.size().
        TestApp.await(() -> loaded != null || failed);
        assertEquals(2, loaded.size());
        assertEquals("Track 1", loaded.get(0).getMediaTitle());
        assertEquals("http://127.0.0.1/music/track1.mp3", loaded.get(0).getMediaUrl());
        assertEquals("180", loaded.get(0).getMediaDuration());
    }

    @Test
    public void aMissingListReportsFailure() {
        // Assets without music.json, as in a build that ships none.
        Context noMusic = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                // The system Resources' AssetManager holds framework assets, not the app's, so
                // music.json cannot be opened through this context.
                return Resources.getSystem().getAssets();
            }
        };
        load(noMusic);
        TestApp.await(() -> loaded != null || failed);
        assertEquals(null, loaded);
        assertEquals(true, failed);
    }
}

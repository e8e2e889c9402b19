package com.jaltanex.angela.activity;

import android.view.View;

/**
 * Hides the loading view and resumes playback after moving to the next video.
 */
public class ExoplayerPlayListView$4$1 implements Runnable {
    public final ExoplayerPlayListView$4 listener;

    public ExoplayerPlayListView$4$1(final ExoplayerPlayListView$4 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // This runs 1500 ms after the track change, undoing the loading view that the listener
        // showed when it moved to the next video.
        ExoplayerPlayListView.getLoadingView(listener.playListView).setVisibility(View.GONE);
        ExoplayerPlayListView.getPlayer(listener.playListView).setPlayWhenReady(true);
    }
}

package com.jaltanex.angela.network;

import android.content.Context;
import android.os.AsyncTask;

import dm.audiostreamer.MediaMetaData;

import java.util.List;

/**
 * Loads the track list off the main thread and reports the result to the listener on the main
 * thread.
 */
public final class MusicBrowser$1 extends AsyncTask<Void, Void, Void> {
  public List<MediaMetaData> tracks;
  public Context context;
  public MusicLoaderListener listener;

  @Override
  public Void doInBackground(Void... p1) {
    // A null JSON string from readMusicJson reaches the parser, which returns an empty list in
    // that case.
    this.tracks = MusicBrowser.parseMusicList(MusicBrowser.readMusicJson(this.context), "music");
    return null;
  }

  @Override
  public void onPostExecute(Void p1) {
    super.onPostExecute(p1);
    // An empty list counts as failure; with no listener set, the result is dropped.
    if (this.listener == null || this.tracks == null || this.tracks.size() < 1) {
      if (this.listener != null) {
        this.listener.onMusicLoadFailed();
      }
    } else {
      this.listener.onMusicLoaded(this.tracks);
    }
  }
}

/*
 * Loads a track catalogue from the bundled asset music.json and turns it into MediaMetaData items
 * for the audio streamer. readMusicJson returns the raw text, parseMusicList picks the array under
 * a given key and maps each object's fields, and MusicLoaderTask chains the two off the main
 * thread before reporting to a MusicLoaderListener. A failed read or parse does not throw out of
 * these methods. It ends as a null string or an empty list, which the task reports as a failure.
 */
package com.jaltanex.angela.network;

import android.os.AsyncTask;
import android.content.Context;
import android.os.Build;

import com.google.gson.JsonSyntaxException;

import dm.audiostreamer.MediaMetaData;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicBrowser {

    public static String readMusicJson(Context context) {
        InputStream is;
        int size;
        byte[] buffer;
        try {
            is = context.getAssets().open("music.json");
            size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        // On API levels below 19 this returns null even when the read succeeded, because the UTF-8
        // decode only runs behind the KITKAT check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new String(buffer, StandardCharsets.UTF_8);
        }
        return null;
    }

    public static List<MediaMetaData> parseMusicList(String json, String objKey) {

        List<MediaMetaData> audioList = new ArrayList<>();

        try {
            // Null json (read as the text "null"), broken json or a missing objKey array throws
            // JSONException, which leaves the list empty.
            JSONArray jsonArray = new JSONObject(String.valueOf(json)).getJSONArray(objKey);
            for (int i = 0; i < jsonArray.length(); i++) {
                MediaMetaData audioItem = new MediaMetaData();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                audioItem.setMediaId(jsonObject.optString("id"));
                // optString gives "" for a missing key, so an entry without site keeps only its
                // source as the URL; for example, site "a/" and source "b.mp3" give "a/b.mp3".
                audioItem.setMediaUrl(jsonObject.optString("site")+jsonObject.optString("source"));
                audioItem.setMediaTitle(jsonObject.optString("title"));
                audioItem.setMediaArtist(jsonObject.optString("artist"));
                audioItem.setMediaAlbum(jsonObject.optString("album"));
                audioItem.setMediaComposer(jsonObject.optString(""));
                audioItem.setMediaDuration(jsonObject.optString("duration"));
                audioItem.setMediaArt(jsonObject.optString("site")+jsonObject.optString("image"));
                audioList.add(audioItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return audioList;
    }

    public static final class MusicLoaderTask extends AsyncTask<Void, Void, Void> {
      public List<MediaMetaData> tracks;
      public Context context;
      public MusicLoaderListener listener;

      @Override
      public Void doInBackground(Void... params) {
        // Runs on a background thread; context must be set before execute(), and the track array
        // is read from the key "music".
        this.tracks = MusicBrowser.parseMusicList(MusicBrowser.readMusicJson(this.context), "music");
        return null;
      }

      @Override
      public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread; a null or empty list counts as a failure, and with no listener
        // set the result is dropped.
        if (this.listener == null || this.tracks == null || this.tracks.size() < 1) {
          if (this.listener != null) {
            this.listener.onMusicLoadFailed();
          }
        } else {
          this.listener.onMusicLoaded(this.tracks);
        }
      }
    }
}

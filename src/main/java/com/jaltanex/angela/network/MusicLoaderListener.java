/*
 * Callbacks for the parsed track list or for a failed load.
 */
package com.jaltanex.angela.network;

import dm.audiostreamer.MediaMetaData;

import java.util.List;

public interface MusicLoaderListener {
    void onMusicLoaded(List<MediaMetaData> audioList);

    void onMusicLoadFailed();
}

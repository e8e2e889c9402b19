package dm.audiostreamer;

/**
 * Stand-in for DMAudioStreamer's CurrentSessionCallback (library not served): what the streaming
 * manager reports to the screen that subscribed to it.
 */
public interface CurrentSessionCallback {

    /** Playback state, as the PlaybackStateCompat STATE_ constants. */
    void updatePlaybackState(int state);

    /** The track ended with no next track to move to. */
    void playSongComplete();

    /** Current position of the playing track, in milliseconds. */
    void currentSeekBarPosition(int progress);

    void playCurrent(int index, MediaMetaData currentAudio);

    void playNext(int index, MediaMetaData currentAudio);

    void playPrevious(int index, MediaMetaData currentAudio);
}

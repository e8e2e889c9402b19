package dm.audiostreamer;

import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DMAudioStreamer's AudioStreamingManager (library not served): a small player over
 * android.media.MediaPlayer. It keeps the play list, plays a track from its URL, pauses and
 * resumes, seeks, moves to the next or previous track and reports the playback state (as the
 * PlaybackStateCompat STATE_ constants) and the position to the subscribed CurrentSessionCallback.
 * It shows no media notification, so the notification settings are taken and not used.
 */
public class AudioStreamingManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    private static final int PROGRESS_INTERVAL_MS = 1000;

    private static AudioStreamingManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaMetaData> mediaList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private MediaMetaData currentAudio;
    private int index = -1;
    private boolean playMultiple;
    private CurrentSessionCallback callback;

    /** The last state reported to the callback. */
    public int lastPlaybackState = PlaybackStateCompat.STATE_NONE;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (callback != null) {
                    callback.currentSeekBarPosition(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private AudioStreamingManager(Context context) {
        this.context = context;
    }

    /** One manager per application, so playback goes on when a screen is opened again. */
    public static synchronized AudioStreamingManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AudioStreamingManager(appContext);
        }
        return instance;
    }

    /** With true, the next track of the list starts when one ends. */
    public void setPlayMultiple(boolean playMultiple) {
        this.playMultiple = playMultiple;
    }

    public void setMediaList(List<MediaMetaData> list) {
        mediaList.clear();
        if (list != null) {
            mediaList.addAll(list);
        }
        index = indexOf(currentAudio);
    }

    /**
     * This stub ignores the setting; the library shows a media notification with player controls
     * when it is true.
     */
    public void setShowPlayerNotification(boolean showPlayerNotification) {
    }

    public void setPendingIntentAct(PendingIntent pendingIntent) {
    }

    public void subscribesCallBack(CurrentSessionCallback callback) {
        this.callback = callback;
    }

    public void unSubscribeCallBack() {
        this.callback = null;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public MediaMetaData getCurrentAudio() {
        return currentAudio;
    }

    /**
     * Plays the given track. The track already loaded is resumed where it was paused (or paused,
     * if it is playing); any other track is loaded from its URL and starts once prepared.
     */
    public void onPlay(MediaMetaData media) {
        if (media == null) {
            return;
        }
        if (currentAudio != null && mediaPlayer != null && sameTrack(currentAudio, media)) {
            currentAudio = media;
            index = indexOf(media);
            if (isPlaying()) {
                onPause();
            } else if (prepared) {
                mediaPlayer.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
                scheduleSeekBarUpdate();
            }
            return;
        }
        currentAudio = media;
        index = indexOf(media);
        load(media);
        if (callback != null) {
            callback.playCurrent(index, media);
        }
    }

    public void onPause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdate);
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    public void onSkipToNext() {
        int next = index + 1;
        if (next >= 0 && next < mediaList.size()) {
            MediaMetaData media = mediaList.get(next);
            onPlay(media);
            if (callback != null) {
                callback.playNext(next, media);
            }
        }
    }

    public void onSkipToPrevious() {
        int previous = index - 1;
        if (previous >= 0 && previous < mediaList.size()) {
            MediaMetaData media = mediaList.get(previous);
            onPlay(media);
            if (callback != null) {
                callback.playPrevious(previous, media);
            }
        }
    }

    /** Moves the loaded track to the given position in milliseconds. */
    public void onSeekTo(long position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    /** Reports the position now and then every second while the track plays. */
    public void scheduleSeekBarUpdate() {
        handler.removeCallbacks(progressUpdate);
        if (mediaPlayer != null && prepared && callback != null) {
            callback.currentSeekBarPosition(mediaPlayer.getCurrentPosition());
        }
        handler.postDelayed(progressUpdate, PROGRESS_INTERVAL_MS);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        player.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
        scheduleSeekBarUpdate();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        handler.removeCallbacks(progressUpdate);
        setState(PlaybackStateCompat.STATE_STOPPED);
        if (playMultiple && index + 1 < mediaList.size()) {
            onSkipToNext();
        } else if (callback != null) {
            callback.playSongComplete();
        }
    }

    /** Reports where a seek landed, also while paused. */
    @Override
    public void onSeekComplete(MediaPlayer player) {
        if (callback != null) {
            callback.currentSeekBarPosition(player.getCurrentPosition());
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        handler.removeCallbacks(progressUpdate);
        prepared = false;
        setState(PlaybackStateCompat.STATE_STOPPED);
        return true;
    }

    private void load(MediaMetaData media) {
        handler.removeCallbacks(progressUpdate);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        } else {
            mediaPlayer.reset();
        }
        prepared = false;
        try {
            mediaPlayer.setDataSource(media.getMediaUrl());
            mediaPlayer.prepareAsync();
            setState(PlaybackStateCompat.STATE_BUFFERING);
        } catch (Exception e) {
            Logger.d("AudioStreamingManager", "Cannot play " + media.getMediaUrl() + ": " + e);
            setState(PlaybackStateCompat.STATE_STOPPED);
        }
    }

    private void setState(int state) {
        lastPlaybackState = state;
        if (callback != null) {
            callback.updatePlaybackState(state);
        }
    }

    private int indexOf(MediaMetaData media) {
        if (media == null) {
            return -1;
        }
        int position = mediaList.indexOf(media);
        for (int x = 0; position == -1 && x < mediaList.size(); x++) {
            if (sameTrack(mediaList.get(x), media)) {
                position = x;
            }
        }
        return position;
    }

    private static boolean sameTrack(MediaMetaData one, MediaMetaData other) {
        return one == other || (one.getMediaId() != null && one.getMediaId().equals(other.getMediaId()));
    }
}

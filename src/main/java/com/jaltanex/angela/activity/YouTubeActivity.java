/*
 * Plays the video named by the "embed" intent extra in a full-screen YouTube player and sends
 * analytics events about how far into it the user got. onCreate reads the extras and starts player
 * initialization, and on success the player is stored, cued and given two listeners. The state
 * listener starts playback once the video loads, while the playback listener reports the position
 * as a percentage of the duration on play, pause and seek. It also starts or stops a 100 ms
 * repeating runnable on the shared handler, which onPause and onDestroy follow up by reporting the
 * watched percentage and removing pending posts.
 */
package com.jaltanex.angela.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.Utils;
import com.facebook.CallbackManager;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Full-screen YouTube player that reports playback progress.
 */
public class YouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Static, so one callback manager is shared by every instance of this activity;
     * onActivityResult hands each result to it.
     */
    public static CallbackManager callbackManager;
    public String screenName = "YouTube Video Screen";
    /**
     * Stays "NA" unless a non-empty VIDEO_NAME or VIDEO_ID extra is supplied; it labels every
     * analytics event sent here.
     */
    public String videoName = "NA";
    public Context context;
    /**
     * Passed to cueVideo as the video to load; null when the "embed" extra is absent.
     */
    public String embedUrl;
    public Intent intent;
    public YouTubePlayer player;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the superclass has seen the result, so both get the same request and result
        // codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called when the activity is starting.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the requested content view to fullscreen. Means no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Pan mode shifts the window for the soft keyboard instead of resizing the full-screen
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Layout containing the YouTubePlayerView
        setContentView(R.layout.activity_youtube_player);
        context = this;
        // The field at its declaration is null, so it must be assigned here, before any playback
        // callback posts or removes the runnable.
        handler = new Handler();
        intent = getIntent();
        if (getIntent() != null) {
            embedUrl = intent.getStringExtra("embed");
            // VIDEO_NAME wins over VIDEO_ID; for example VIDEO_NAME "" and VIDEO_ID "abc" give
            // videoName "abc".
            if (getIntent().getStringExtra("VIDEO_NAME") != null && getIntent().getStringExtra("VIDEO_NAME").length() > 0) {
                videoName = getIntent().getStringExtra("VIDEO_NAME");
            } else if (getIntent().getStringExtra("VIDEO_ID") != null && getIntent().getStringExtra("VIDEO_ID").length() > 0) {
                videoName = getIntent().getStringExtra("VIDEO_ID");
            }
        }

        // Get the youtube player view
        final YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);

        // Initialize with the API key
        youTubePlayerView.initialize(Appconstants.googleApiKey, this);
    }

    @Override
    public void onInitializationFailure(final YouTubePlayer.Provider arg0, final YouTubeInitializationResult arg1) {
        // Shows a toast and sends an analytics event labelled with videoName; no player is kept,
        // so the null checks in the listeners and onPause still apply.
        Toast.makeText(this, "Failed to initialize.", Toast.LENGTH_LONG).show();
        Utils.sendAnalyticsEvent(screenName,"Video : "+videoName, "Failed to initialize");
    }

    @Override
    public void onInitializationSuccess(final YouTubePlayer.Provider provider, final YouTubePlayer player, final boolean wasRestored) {
        // Do any work here to cue video, play video, etc.
        if (player == null) return;
        this.player = player;
        // When the player was restored it already holds its video, so cueing is done only for a
        // fresh player.
        if (!wasRestored) {
            // cueVideo loads without playing; playback begins in onLoaded below.
            player.cueVideo(embedUrl);
        }
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        // Add listeners to YouTubePlayer instance
        player.setPlayerStateChangeListener(playerStateListener);
        player.setPlaybackEventListener(playbackEventListener);
    }

    public YouTubePlayer.PlayerStateChangeListener playerStateListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onError(final YouTubePlayer.ErrorReason arg0) {
        }

        // Uses the player field set in onInitializationSuccess, since these listeners are only
        // registered there.
        @Override
        public void onLoaded(final String arg0) {

            // Called when the video is loaded
            // We call play() when the video is loaded.
            player.play();
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onVideoStarted() {

        }
    };
    public Handler handler = null;
    /**
     * Re-posts itself every 100 ms until removeCallbacks is called on the same handler.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 100);
        }
    };
    public YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onBuffering(final boolean isBuffering) {

        }

        @Override
        public void onPaused() {
            if (player != null) {
                // A position of zero skips reporting, so a start from the very beginning sends no
                // percentage.
                if (player.getCurrentTimeMillis() != 0) {
                    // Percent is position × 100 / duration in long arithmetic, truncated; for
                    // example 45,000 ms of 180,000 ms gives 4,500,000 / 180,000 = 25%.
                    MoEngageUtil.trackUiClick("Video paused at " + (player.getCurrentTimeMillis() * 100L / player.getDurationMillis()) + "%");
                    Utils.sendAnalyticsEvent(screenName,"Video : "+videoName, "Paused at : " + (player.getCurrentTimeMillis() * 100L / player.getDurationMillis()) + "%");
                }
            }
            // Ends the 100 ms repeat started in onPlaying or onSeekTo.
            handler.removeCallbacks(progressRunnable);
        }

        @Override
        public void onPlaying() {
            //  Called when playback starts, either due to user action or call to play().
            if (player != null) {
                if (player.getCurrentTimeMillis() != 0) {
                    MoEngageUtil.trackUiClick("Video playing from " + (player.getCurrentTimeMillis() * 100L / player.getDurationMillis()) + "%");
                    Utils.sendAnalyticsEvent(screenName,"Video : "+videoName, "Played at : " + (player.getCurrentTimeMillis() * 100L / player.getDurationMillis()) + "%");
                }
            }
            // Starts the 100 ms repeat; onPaused or onStopped removes it.
            handler.postDelayed(progressRunnable, 100);

        }

        @Override
        public void onSeekTo(final int i) {
            if (player != null) {
                // Reads the position after the seek, so the reported percent is where playback
                // landed.
                if (player.getCurrentTimeMillis() != 0) {
                    MoEngageUtil.trackUiClick("Video seeked at " + (player.getCurrentTimeMillis() * 100L / player.getDurationMillis()) + "%");
                    Utils.sendAnalyticsEvent(screenName,"Video : "+videoName, "Seeked at : " + (player.getCurrentTimeMillis() * 100L / player.getDurationMillis()) + "%");
                }
            }
            handler.postDelayed(progressRunnable, 100);
        }

        @Override
        public void onStopped() {
            handler.removeCallbacks(progressRunnable);
        }
    };

    @Override
    public void onPause() {
        // Any exception from querying the player is printed and swallowed so super.onPause is
        // still reached.
        try {
            if (player != null) {
                if (player.getCurrentTimeMillis() != 0) {
                    MoEngageUtil.trackUiClick((player.getCurrentTimeMillis() * 100L / player.getDurationMillis()) + "% Video Watched URL: " + embedUrl);
                    // The same percentage formula as the playback listener, sent as the share
                    // watched when the activity leaves the foreground.
                    Utils.sendAnalyticsEvent(screenName,"Video : "+videoName, "Watched : " + (player.getCurrentTimeMillis() * 100L / player.getDurationMillis()) + "%");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.trackScreenView(screenName);
        // Sent on every resume, including returns from the background, not only on the first
        // start.
        Utils.sendAnalyticsEvent(screenName,"Video : "+videoName, "Played");
    }

    @Override
    protected void onDestroy() {
        // Removes pending posts so the runnable stops repeating once the activity is gone.
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        super.onDestroy();
    }
}

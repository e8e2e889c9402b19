/*
 * Shows a full-screen player dialog that streams a list of content items through the shared
 * AudioStreamingManager and mirrors its playback on the dialog's controls. onCreate copies each
 * entry of contentList into a MediaMetaData in mediaList, picks the entry at selectedIndex,
 * configures the manager, starts that entry and fills in its title, art and time labels. Once
 * onStart subscribes the dialog, the manager drives the UI through the CurrentSessionCallback
 * methods: item changes go to loadMedia, position updates go to the slider and the progress label,
 * and state codes switch between the play/pause button and the loader. User clicks and slider
 * moves go back to the manager, and currentMedia is shared state rewritten by loadMedia,
 * syncPlaybackState and updateProgress.
 */
package com.jaltanex.angela.utils;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.WaveHelper;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.widget.PlayPauseView;
import com.jaltanex.angela.widget.Slider;
import com.gelitenight.waveview.library.WaveView;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.CurrentSessionCallback;
import dm.audiostreamer.Logger;
import dm.audiostreamer.MediaMetaData;

import java.util.List;

public class BroadCastPlayerPreviewDialog extends Dialog implements
        CurrentSessionCallback, View.OnClickListener, Slider.OnValueChangedListener {


    /**
     * Used for resources, for getting the manager instance and as the target class of the
     * notification intent.
     */
    public Context context;
    public AudioStreamingManager audioManager;
    /**
     * Must be a non-null, mutable list: onCreate appends one entry per content item and hands the
     * same list to the manager.
     */
    public List<MediaMetaData> mediaList;


    public ImageView backButton;

    public List<BucketInnerContent> contentList;
    public String authToken;
    public PlayPauseView playPauseButton;
    /**
     * Passed to setBorder in initViews; it is replaced there with a translucent white before the
     * second setBorder call.
     */
    public int waveColor;

    public ImageView backwardButton;
    public ImageView forwardButton;
    public ProgressBar albumLoader;
    public ProgressBar playPauseLoader;
    public Slider progressSlider;
    public TextView songNameView;
    public TextView albumNameView;
    public TextView timeProgressView;
    public TextView timeTotalView;
    public ImageView albumArt;
    public WaveHelper waveHelper;

    /**
     * Read by initViews for the wave border and not assigned within this class, so it is 0 unless
     * a caller sets it.
     */
    public int waveStartColor;

    public MediaMetaData selectedMedia;
    /**
     * The item the UI currently shows. loadMedia sets it, while syncPlaybackState and
     * updateProgress overwrite it with the manager's current audio. The play button does nothing
     * while it is null.
     */
    public MediaMetaData currentMedia;
    public MediaMetaData tempMedia;
    /**
     * Index into mediaList after the content items are appended; an index at or beyond the list
     * size makes mediaList.get throw IndexOutOfBoundsException.
     */
    public int selectedIndex;


    /**
     * mediaList, contentList and selectedIndex must be set before the dialog is shown.
     */
    protected BroadCastPlayerPreviewDialog(Context context) {
        super(context);
        // Only keeps the context; no views exist until onCreate calls setContentView and
        // initViews.
        this.context = context;

    }

    /**
     * Must run after setContentView, because every findViewById here looks in the inflated
     * broadcast_channel layout; onCreate keeps that order.
     */
    public final void initViews() {

        playPauseButton = (PlayPauseView) findViewById(R.id.btn_play);

        backButton = (ImageView) findViewById(R.id.iv_back_album);

        albumArt = (ImageView) findViewById(R.id.image_songAlbumArt);
        progressSlider = (Slider) findViewById(R.id.audio_progress_control);
        timeProgressView = (TextView) findViewById(R.id.slidepanel_time_progress);
        timeTotalView = (TextView) findViewById(R.id.slidepanel_time_total);
        songNameView = (TextView) findViewById(R.id.text_songName);
        albumNameView = (TextView) findViewById(R.id.text_songAlb);
        backwardButton = (ImageView) findViewById(R.id.btn_backward);
        forwardButton = (ImageView) findViewById(R.id.btn_forward);
        albumLoader = (ProgressBar) findViewById(R.id.pgCenterCircle);
        playPauseLoader = (ProgressBar) findViewById(R.id.pgPlayPause);


        playPauseButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);

        backButton.setOnClickListener(this);


        WaveView waveView = (WaveView) findViewById(R.id.wave);
        waveView.setBorder(waveStartColor, waveColor);
        waveHelper = new WaveHelper(waveView);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setWaveColor(context.getResources().getColor(R.color.colorPrimaryDark), context.getResources().getColor(R.color.colorPrimaryDark));
        // The first setBorder call used whatever waveColor held before this point; here it becomes
        // a white with 0x44 alpha, and the border is applied again.
        waveColor = Color.parseColor("#44FFFFFF");
        waveView.setBorder(waveStartColor, waveColor);
        // The wave animates from the start; togglePlayback stops and restarts it together with
        // playback.
        waveHelper.start();

        // swallow clicks on the loader
        playPauseLoader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The play button stays hidden until updatePlaybackState receives a code that makes it
        // visible again.
        playPauseButton.setVisibility(View.GONE);


        // With a maximum of 0 the slider has no range until loadMedia sets it from the item's
        // duration.
        progressSlider.setMax(0);
        progressSlider.setOnValueChangedListener(this);

    }


    @Override
    public void onValueChanged(int timeMillis) {
        // The slider value is in milliseconds, because loadMedia sets its maximum to the duration
        // times 1000, so it goes to onSeekTo unchanged. scheduleSeekBarUpdate then asks the
        // manager for position updates again.
        audioManager.onSeekTo(timeMillis);
        audioManager.scheduleSeekBarUpdate();
    }

    public final void updateTotalTime() {
        try {
            // The duration string holds whole seconds, which formatElapsedTime turns into text;
            // for example "185" becomes "03:05". A non-numeric duration is caught and leaves the
            // previous total on screen.
            String totalTime = DateUtils.formatElapsedTime(Long.parseLong(currentMedia.getMediaDuration()));
            timeTotalView.setText(totalTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playSongComplete() {
        // When an item completes, both time labels and the slider go back to zero.
        timeTotalView.setText("00.00");
        timeProgressView.setText("00.00");
        progressSlider.setValue(0);
    }


    @Override
    public void onClick(View v) {
        // Skipping is left to the manager, which reports the new item through playNext or
        // playPrevious. Play only toggles once a current item is known, and the back arrow closes
        // the dialog.
        switch (v.getId()) {
            case R.id.btn_backward:
                audioManager.onSkipToPrevious();
                break;

            case R.id.btn_forward:
                audioManager.onSkipToNext();
                break;

            case R.id.btn_play:
                if (currentMedia != null) {
                    togglePlayback(v);
                }
                break;

            case R.id.iv_back_album:
                dismiss();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.broadcast_channel);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();
        // Falls back to an empty string when no token is stored.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");

        // A placeholder that is replaced by the entry at selectedIndex after the loop.
        selectedMedia = new MediaMetaData();
        // Each content item becomes a new entry. caption fills both caption and artist, and name
        // fills both name and title. audio supplies the cover art and the stream URL, so each
        // item's audio must be non-null.
        if (contentList.size() > 0) {
            for (int i = 0; i < contentList.size(); i++) {
                tempMedia = new MediaMetaData();
                tempMedia.mediaId = contentList.get(i)._id;
                tempMedia.name = contentList.get(i).name;
                tempMedia.caption = contentList.get(i).caption;
                tempMedia.mediaDuration = contentList.get(i).duration;
                tempMedia.mediaArtist = contentList.get(i).caption;
                tempMedia.mediaTitle = contentList.get(i).name;
                tempMedia.mediaArt = contentList.get(i).audio.cover;
                tempMedia.mediaUrl = contentList.get(i).audio.url;
                tempMedia.locked = contentList.get(i).locked;
                mediaList.add(tempMedia);
            }
        }
        selectedMedia = mediaList.get(selectedIndex);

        // The order matters: playMedia does nothing while audioManager is null, and
        // syncPlaybackState then reads what the manager reports as playing.
        initAudioManager();
        playMedia(selectedMedia);
        syncPlaybackState();


        // The skip buttons show only when there is more than one entry to move between.
        if (mediaList.size() > 1) {
            backwardButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
        } else {
            backwardButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
        }
    }

    /**
     * v must be a PlayPauseView, which the cast requires; only btn_play calls this. Pausing stops
     * the wave and resuming plays currentMedia again. The button is animated at once, and
     * updatePlaybackState animates it again when the manager reports the new state.
     */
    public final void togglePlayback(View v) {
        if (audioManager.isPlaying()) {
            audioManager.onPause();
            ((PlayPauseView) v).animateToPlay();
            waveHelper.stop();



        } else {
            audioManager.onPlay(currentMedia);
            ((PlayPauseView) v).animateToPause();
            waveHelper.start();



        }

    }

    public final void playMedia(MediaMetaData media) {

        // Guards against a call before initAudioManager; in that case nothing is played or shown.
        if (null != audioManager) {
            audioManager.onPlay(media);
            loadMedia(media);
        }

    }

    public final void syncPlaybackState() {
        // Acts only while the manager reports playing. It then adopts the manager's current audio,
        // copies the manager's last playback state onto it and rebinds the UI to it.
        if (audioManager.isPlaying()) {
            currentMedia = audioManager.getCurrentAudio();
            if (currentMedia != null) {
                currentMedia.setPlayState(audioManager.lastPlaybackState);
                loadMedia(currentMedia);

            }
        }
    }


    public final void loadMedia(MediaMetaData media) {
        // Set before updateProgress, although updateProgress replaces it with the manager's
        // current audio.
        this.currentMedia = media;
        progressSlider.setValue(0);
        progressSlider.setMin(0);
        // Converts the duration in seconds to the slider's milliseconds; "185" gives a maximum of
        // 185000. Unlike updateTotalTime, a non-numeric duration makes Integer.valueOf throw
        // NumberFormatException here with nothing to catch it.
        progressSlider.setMax(Integer.valueOf(media.getMediaDuration()) * 1000);
        updateProgress(0);
        updateTotalTime();

        bindMediaInfo(media);

    }

    public final void initAudioManager() {
        // Gets the manager's shared instance and gives it the whole mediaList, turns on its player
        // notification and passes the intent from createPendingIntent.
        audioManager = AudioStreamingManager.getInstance(context);
        audioManager.setPlayMultiple(true);
        audioManager.setMediaList(mediaList);
        audioManager.setShowPlayerNotification(true);
        audioManager.setPendingIntentAct(createPendingIntent());

    }


    // register this dialog as the session callback so the UI follows playback
    @Override
    public void onStart() {
        super.onStart();
        try {
            // Subscribes only when the manager exists; it is set in onCreate, which runs before
            // onStart. Any exception is printed and ignored.
            if (audioManager != null) {
                audioManager.subscribesCallBack(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();


    }


    @Override
    public void playPrevious(int newSongId, MediaMetaData media) {
        // The manager moved to another item; loadMedia rebinds the slider, labels and art to it.
        loadMedia(media);
    }

    // update the play/pause controls and the current item's state for the new playback state
    @Override
    public void updatePlaybackState(int playbackStateCode) {
        Logger.d("updatePlaybackState: ", "" + playbackStateCode);
        // Codes 3 and 2 show the button in its pause and play forms and store that same code on
        // the item. Code 6 swaps the button for the loader and stores 0. Code 1 shows the play
        // form, resets the slider and stores 0. Code 0 only stores 0, and any other code changes
        // nothing.
        switch (playbackStateCode) {

            case 3:
                playPauseLoader.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.animateToPause();
                if (currentMedia != null) {
                    currentMedia.setPlayState(3);
                }
                break;
            case 6:
                playPauseLoader.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.GONE);
                if (currentMedia != null) {
                    currentMedia.setPlayState(0);
                }

                break;
            case 2:
                playPauseLoader.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.animateToPlay();
                if (currentMedia != null) {
                    currentMedia.setPlayState(2);
                }
                break;
            case 1:
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.animateToPlay();
                playPauseLoader.setVisibility(View.INVISIBLE);
                progressSlider.setValue(0);
                if (currentMedia != null) {
                    currentMedia.setPlayState(0);
                }
                break;
            case 0:
                if (currentMedia != null) {
                    currentMedia.setPlayState(0);
                }
                break;
        }
    }

    @Override
    public void playCurrent(int readyToPlayMediaId, MediaMetaData media) {
        loadMedia(media);
    }

    @Override
    public void playNext(int newSongId, MediaMetaData media) {
        loadMedia(media);
    }

    @Override
    public void currentSeekBarPosition(int progress) {
        // progress is in milliseconds, the same unit as the slider range.
        progressSlider.setValue(progress);
        updateProgress(progress);
    }

    public final void updateProgress(int progress) {
        try {
            // "00.00" stays as the text when there is no current audio, or when progress equals
            // the parsed duration value.
            String progressText = "00.00";
            currentMedia = audioManager.getCurrentAudio();
            if (currentMedia != null) {
                if (progress != Long.parseLong(currentMedia.getMediaDuration())) {
                    // Integer division truncates to whole seconds; 65000 ms shows as "01:05".
                    progressText = DateUtils.formatElapsedTime(progress / 1000);
                    long songTotalDuration = Long.parseLong(currentMedia.getMediaDuration());
                    long progressPercentage = songTotalDuration == 0 ? 0 : (progress / 1000) * (100) / songTotalDuration;
                }

            }
            timeProgressView.setText(progressText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public final void bindMediaInfo(MediaMetaData media) {
        // caption goes to the song-name view and name goes to the album view.
        songNameView.setText(media.caption);
        albumNameView.setText(media.name);

        // Loads mediaArt into albumArt and passes albumLoader along as the progress indicator.
        ImageUtils.loadImageWithProgress(albumArt, media.mediaArt, albumLoader);


    }


    // Intent that reopens the activity showing this dialog
    public final PendingIntent createPendingIntent() {
        // The intent targets the class of context, so when context is an Activity it reopens that
        // Activity.
        Intent intent = new Intent(context, context.getClass());
        // The action includes the current time, so each call gets a distinct PendingIntent; intent
        // matching compares actions, and an existing one is not reused.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // NEW_TASK allows a start from outside an Activity, such as from the notification, and
        // SINGLE_TOP reuses the Activity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}

package com.jaltanex.angela.activity;

import static com.jaltanex.angela.activity.ExoplayerPlayListView.*;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.models.sqlite.VideoBucketContentsData;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Player event listener of the video playlist screen.
 */
public class ExoplayerPlayListView$4 implements Player.EventListener {
    public final ExoplayerPlayListView playListView;

    public ExoplayerPlayListView$4(final ExoplayerPlayListView playListView) {
        this.playListView = playListView;

    }

    @Override
    public void onTimelineChanged(final Timeline timeline, @Nullable final Object manifest, final int reason) {
        Log.v(getTag(playListView), "Listener-onTimelineChanged...");
    }

    @Override
    public void onLoadingChanged(final boolean isLoading) {
        Log.v(getTag(playListView), "Listener-onLoadingChanged...isLoading:" + isLoading);

    }

    @Override
    public void onPositionDiscontinuity(final int reason) {
        // The current index is read before any fields are updated, so it can be compared against
        // the previously recorded index.
        Log.v(getTag(playListView), "Listener-onPositionDiscontinuity...");
        int newIndex = getPlayer(playListView).getCurrentWindowIndex();
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            // A seek within the same video logs the new position as a truncated percent, e.g.
            // 45000 of 90000 ms gives 50. Seeks to position 0 are not logged.
            if (newIndex == getCurrentIndex(playListView)) {
                final int completedState = (int) ((getPlayer(playListView).getCurrentPosition() /
                        (float) getPlayer(playListView).getDuration()) * 100);
                if (getPlayer(playListView).getCurrentPosition() > 0) {
                    final String log = getScreenName(playListView) + ", Video ID : "
                            + getVideoId(playListView) + ", Seek to : "
                            + completedState + "%";
                    MoEngageUtil.trackUiClick(log);
                    Log.d(getTag(playListView), log);
                }
            } else {
                // This runs before the fields below are refreshed, so videoId and coins still hold
                // the previous item's values. coins must parse as a long.
                MoEngageUtil.trackVideoViewed(getVideoId(playListView), Long.parseLong(getCoins(playListView)), getBucketCode(playListView));
                Log.d(getTag(playListView), getScreenName(playListView) + " Video viewed : " + getVideoId(playListView));
            }
        }
        // Name, id and coins are refreshed for the now current playlist entry after each
        // discontinuity.
        if (getPlayList(playListView) != null && getPlayList(playListView).size() > 0) {
            setVideoName(playListView, getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()).name);
            setVideoId(playListView, getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex())._id);
            setCoins(playListView, getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()).coins);
            ViewUtils.setTextOrGone(getVideoNameView(playListView), getVideoName(playListView));
        }
        // currentIndex only changes here, so the seek branch above compares against the last item
        // that was shown.
        if (newIndex != getCurrentIndex(playListView)) {
            setCurrentIndex(playListView, newIndex);
            if (!getAutoPlaySwitch(playListView).isChecked()) {
                getPlayer(playListView).setPlayWhenReady(false);
            } else {
                final long currentDuration = getPlayer(playListView).getCurrentPosition();
                final long totalDuration = getPlayer(playListView).getDuration();
                final String log = getScreenName(playListView) + ", Video watching : " + getVideoId(playListView);
                MoEngageUtil.trackUiClick(log);
                Log.d(getTag(playListView), log);
                getPlayer(playListView).setPlayWhenReady(false);
                getLoadingView(playListView).setVisibility(View.VISIBLE);
                // With autoplay on, playback holds for 1500 ms behind the loading view before the
                // runnable resumes it.
                new Handler().postDelayed(new ExoplayerPlayListView$4$1(this), 1500);
            }
        }

        Log.v(getTag(playListView), "Index : " + newIndex);

    }

    @Override
    public void onTracksChanged(final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {
        Log.v(getTag(playListView), "Listener-onTracksChanged...");
        // A paid, unpurchased item whose partial_play_duration is exactly 0 asks for purchase at
        // once. partial_play_duration must be non-null here, and coins must parse as an int. Every
        // other case schedules the partial play check instead.
        if (getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()).coins != null && Integer.parseInt(getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()).coins) > 0
                && !Utils.isContentPurchased(getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex())._id)
                && getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()).partial_play_duration.length() > 0 && Long.parseLong(getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()).partial_play_duration) == 0) {
            requestPurchase(playListView);
        } else {
            schedulePartialPlayCheck();
        }
    }

    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
        Log.v(getTag(playListView), "Listener-onPlayerStateChanged..." + playbackState);
        if (playWhenReady) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    getProgressBar(playListView).setVisibility(View.VISIBLE);
                    break;
                case Player.STATE_ENDED:
                    getProgressBar(playListView).setVisibility(View.GONE);
                    break;
                case Player.STATE_READY:
                    getProgressBar(playListView).setVisibility(View.GONE);
                    // This runs on every READY state while playing, so one check can be scheduled
                    // several times for the same item.
                    schedulePartialPlayCheck();
                    break;
                default:
                    break;
            }
        } else {
            getProgressBar(playListView).setVisibility(View.GONE);
        }

    }

    @Override
    public void onRepeatModeChanged(final int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(final boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(final ExoPlaybackException error) {
        Log.v(getTag(playListView), "Listener-onPlayerError...");
        getPlayer(playListView).stop();
        getPlayer(playListView).setPlayWhenReady(true);


    }

    @Override
    public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {
        Log.v(getTag(playListView), "Listener-onPlaybackParametersChanged...");
    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Confirm purchase.
     */
    public final void confirmPurchase() {
        getPlayer(playListView).setPlayWhenReady(false);
        final BucketContentsData data = new BucketContentsData();
        data._id = getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex())._id;
        data.coins = getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()).coins;
        if (getDialog(playListView) != null && getDialog(playListView).isShowing()) {
            getDialog(playListView).dismiss();
        }
        setDialog(playListView, Utils.showPurchaseVideoDialog(getActivityContext(playListView), data, playListView));

    }

    /**
     * Checks if is paid.
     *
     * @param video the video
     * @return true, if is paid
     */
    public final boolean isPaid(final VideoBucketContentsData video) {
        // A null or non-numeric coins value counts as free rather than failing.
        boolean isPaid = false;
        try {
            if (video.coins != null && Long.parseLong(video.coins) > 0) {
                isPaid = true;
            }
        } catch (Exception ignored) {

        }
        return isPaid;
    }

    /**
     * Schedule partial play check.
     */
    public final void schedulePartialPlayCheck() {

        final PlayerMessage.Target target = (messageType, payload) -> {
            // The condition is re-evaluated at delivery time, so a purchase made since scheduling
            // suppresses the prompt. A partial duration of 0 or less never prompts from here.
            if (!Utils.isContentPurchased(getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex())._id) && isPaid(getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()))
                    && getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()).partial_play_duration != null
                    && getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()).partial_play_duration.length() > 0
                    && Long.parseLong(getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()).partial_play_duration) > 0) {
                confirmPurchase();
            }
        };
        final long trialDuration = getPlayer(playListView).getDuration() / 5;
        Log.d(getTag(playListView), "trialDuration -> " + trialDuration);
        // deliver the target once playback reaches the partial play position
        try {
            // A null or non-numeric partial_play_duration throws. The exception is caught, so no
            // check is scheduled for that item. The value is used as a position in milliseconds.
            final long partialPlayDuration = Long.parseLong(getPlayList(playListView).get(getPlayer(playListView).getCurrentWindowIndex()).partial_play_duration);
            getPlayer(playListView).createMessage(target)
                    .setHandler(getHandler(playListView))
                    .setPosition(partialPlayDuration)
                    .setDeleteAfterDelivery(false)
                    .send();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

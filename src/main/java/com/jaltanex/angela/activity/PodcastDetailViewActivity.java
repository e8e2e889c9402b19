/*
 * Shows one podcast album: a header row built from the launch extras, a paged list of episodes
 * fetched from the contents API, and a sliding-up player panel driven by the shared
 * AudioStreamingManager. onCreate binds the views and reads the extras, onResume attaches
 * listeners and reloads the first page, and later pages arrive through the scroll listener or the
 * adapter's retry callback. Each loaded page is mapped to MediaMetaData, and playable items go
 * both into the adapter and into the playlist list that createPlayer hands to the manager.
 * Playback events come back through the CurrentSessionCallback methods while subscribed between
 * onStart and onStop, and they update currentMedia, the panel labels, the slider and the adapter
 * row.
 */
package com.jaltanex.angela.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.PodcastDetailViewAdapter;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.WaveHelper;
import com.jaltanex.angela.interfaces.ContentPurchaseResponse;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.models.MenuBucket;
import com.jaltanex.angela.models.Notification;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.slidinguppanel.SlidingUpPanelLayout;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.PaginationScrollListener;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.jaltanex.angela.widget.LineProgress;
import com.jaltanex.angela.widget.PlayPauseView;
import com.jaltanex.angela.widget.Slider;
import com.gelitenight.waveview.library.WaveView;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.CurrentSessionCallback;
import dm.audiostreamer.Logger;
import dm.audiostreamer.MediaMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own purchase-result, pagination, session-callback, click and slider
 * listener, so all of those callbacks are methods below that read and write the same fields.
 */
public class PodcastDetailViewActivity extends RazrActivity implements PaginationAdapterCallback, ContentPurchaseResponse, CurrentSessionCallback, View.OnClickListener, Slider.OnValueChangedListener {

    public Context context;
    public ProgressBar playPauseProgress, progressBar;
    public TextView songNameText;

    public TextView albumNameText;

    public TextView panelTimeProgress;

    public TextView panelTimeTotal;

    public TextView bottomSongNameText;

    public TextView bottomAlbumText;

    public TextView panelTimeProgressBottom;

    public TextView panelTimeTotalBottom;

    public ImageView albumArt;

    public ImageView bottomAlbumArt;
    public ImageView backwardButton, forwardButton;
    public Slider seekSlider;
    public LinearLayout timerLayout;

    public PlayPauseView playPauseButton;
    public PlayPauseView playPauseMainButton;
    public LineProgress lineProgress;

    public SlidingUpPanelLayout slidingLayout;
    public RelativeLayout dragViewBelow;
    public RelativeLayout slideBottomView;

    /**
     * Set by createPlayer from getInstance; onClick, togglePlayPause and onValueChanged call it
     * without a null check, so they depend on bindViews having already run createPlayer.
     */
    public AudioStreamingManager streamingManager;

    /**
     * The item last shown in the panel: applyMedia sets it, updateProgress and syncCurrentTrack
     * replace it with the manager's current audio, and both play/pause buttons do nothing while it
     * is null.
     */
    public MediaMetaData currentMedia;

    public String authToken;

    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsingToolbar;

    public TextView albumTitleText, captionText, dateText, albumCountText;
    public ImageView albumCover;

    public RecyclerView recyclerView;
    public PodcastDetailViewAdapter adapter;
    public Call<MenuBucket> call;

    public LinearLayoutManager layoutManager;
    public final String TAG = "PodcastDetailViewActivity";

    /**
     * Raw list from the latest page response; null until the first successful load, and each page
     * replaces it rather than appending to it.
     */
    public ArrayList<BucketInnerContent> contents = null;
    public boolean hasStartedLoad = false;

    /**
     * Holds the keys bucket_id and parent_id, refilled by setBucketParams and read by both page
     * requests.
     */
    public HashMap<String, String> bucketParams = new HashMap<String, String>();

    public final int initialPage = 1;
    /**
     * Set by loadMoreItems before a next-page request and cleared by any response or error in
     * fetchNextPage, and by the offline branch of loadMore.
     */
    public boolean isLoading = false;
    /**
     * Set once a response reaches its last_page or a later page comes back empty; the reload
     * branch of fetchFirstPage and the offline branch of loadMore clear it.
     */
    public boolean isEndReached = false;
    public int totalPages = 5;
    /**
     * Starts at initialPage and rises by one per scroll-triggered load; fetchFirstPage resets it,
     * while the offline branch of loadMore and the error branch of fetchNextPage step it back by
     * one.
     */
    public int currentPage = initialPage;

    /**
     * The activity itself, handed to the purchase dialog so that onPurchaseResult later receives
     * the outcome together with the clicked position.
     */
    public ContentPurchaseResponse listener = this;
    /**
     * Kept in step by the panel slide listener; onBackPressed and the back-arrow click collapse
     * the panel instead of leaving while it is true.
     */
    public boolean isPanelExpanded = false;

    /**
     * Passed to the manager by createPlayer; in the page loads here only items with an audio URL
     * are added, fetchFirstPage clears it on a reload and fetchNextPage appends to it.
     */
    public List<MediaMetaData> playlist = new ArrayList<>();
    /**
     * Started in bindViews, then stopped and restarted by togglePlayPause as playback is paused
     * and resumed.
     */
    public WaveHelper waveHelper;

    /**
     * Replaced in bindViews by the ALBUM_NAME extra or, without it, by the parent id.
     */
    public String albumName = "No ALbum Name";
    public String captionAlbum = "";
    public String titleAlbum = "";

    public String dateAlbum = "";
    public String coverAlbum = "";
    /**
     * Parsed as an integer in bindViews to pick "Track" or "Tracks" for the caption.
     */
    public String countAlbum = "0";

    public String sourceId, contentId = "", bucketId, bucketCode, parentId;

    public String heading = "";

    /**
     * Evaluated when the instance is built, so it embeds the default albumName; bindViews rebuilds
     * it only for a non-empty name, and it labels the screen view and every analytics event sent
     * here.
     */
    public String screenTitle = "Podcast Album Screen : " + albumName;
    public String pageTitle = "";

    /**
     * Passed with waveAmplitude to waveView.setBorder in bindViews.
     */
    public int titleColor = Color.parseColor("#44FFFFFF");
    public int waveAmplitude = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature is requested before setContentView, which Android requires for
        // window features; the fullscreen flags apply to this screen only.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_music);
        // Used by the API callbacks for toasts and by createPlayer and buildPendingIntent.
        context = this;

        // Read again in onResume, so a token stored while another screen was in front is picked up
        // on return.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        // bindViews reads the launch extras, builds the adapter and may start fetchSingleContent,
        // so it has to run after setContentView has inflated the layout.
        bindViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        // Runs after bindViews has created the adapter, layout manager and sliding layout that the
        // listeners are attached to.
        attachListeners();
        // Page one is requested on every resume; fetchFirstPage then replaces rows already shown
        // instead of appending to them.
        startInitialLoad();

        Utils.trackScreenView(screenTitle);

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // bindViews has already run createPlayer, so the manager is normally set;
            // updatePlaybackState and the other session callbacks reach this activity only while
            // this subscription lasts.
            if (streamingManager != null)
                streamingManager.subscribesCallBack(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unsubscribing stops callbacks that would touch views while the activity is not visible;
        // playback itself is not stopped here.
        if (streamingManager != null)
            streamingManager.unSubscribeCallBack();
    }

    @SuppressLint("ResourceAsColor")
    public final void bindViews() {
        timerLayout = (LinearLayout) findViewById(R.id.ll_timer);
        albumTitleText = (TextView) findViewById(R.id.tv_album_title);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        dragViewBelow = findViewById(R.id.dragViewBelow);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);
        albumCountText = (TextView) findViewById(R.id.tv_album_count);
        albumCover = (ImageView) findViewById(R.id.iv_album_cover);
        captionText = (TextView) findViewById(R.id.tv_caption);
        dateText = (TextView) findViewById(R.id.tv_date);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

        // Play button
        playPauseProgress = findViewById(R.id.pgPlayPause);
        playPauseButton = (PlayPauseView) findViewById(R.id.btn_play);
        playPauseMainButton = findViewById(R.id.btn_play_main);

        albumArt = (ImageView) findViewById(R.id.image_songAlbumArt);
        bottomAlbumArt = (ImageView) findViewById(R.id.img_bottom_albArt);
        // Skip backward button
        backwardButton = findViewById(R.id.btn_backward);
        // Skip forward button
        forwardButton = findViewById(R.id.btn_forward);

        // Seek view
        seekSlider = findViewById(R.id.audio_progress_control);

        lineProgress = findViewById(R.id.lineProgress);

        panelTimeProgress = findViewById(R.id.slidepanel_time_progress);
        panelTimeTotal = findViewById(R.id.slidepanel_time_total);

        panelTimeProgressBottom = findViewById(R.id.slidepanel_time_progress_bottom);
        panelTimeTotalBottom = findViewById(R.id.slidepanel_time_total_bottom);

        songNameText = (TextView) findViewById(R.id.text_songName);
        albumNameText = (TextView) findViewById(R.id.text_songAlb);
        bottomSongNameText = (TextView) findViewById(R.id.txt_bottom_SongName);
        bottomAlbumText = (TextView) findViewById(R.id.txt_bottom_SongAlb);

        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slideBottomView = (RelativeLayout) findViewById(R.id.slideBottomView);
        // The mini bar is shown and the full panel body hidden until an item click or
        // syncCurrentTrack makes dragViewBelow visible.
        slideBottomView.setVisibility(View.VISIBLE);
        dragViewBelow.setVisibility(View.GONE);

        if (getIntent() != null) {
            // Each missing id extra is stored as "" rather than null, which keeps the albumName
            // fallback below non-null.
            setBucketParams(getIntent().getStringExtra("BUCKET_ID") != null ? getIntent().getStringExtra("BUCKET_ID") : "", getIntent().getStringExtra("PARENT_ID") != null ? getIntent().getStringExtra("PARENT_ID") : "", getIntent().getStringExtra("BUCKET_CODE") != null ? getIntent().getStringExtra("BUCKET_CODE") : "");
            // With no ALBUM_NAME and no PARENT_ID, albumName becomes "" and the length check below
            // keeps the default screenTitle "Podcast Album Screen : No ALbum Name".
            albumName = getIntent().getStringExtra("ALBUM_NAME") != null ? getIntent().getStringExtra("ALBUM_NAME") : bucketParams.get("parent_id");
            captionAlbum = getIntent().getStringExtra("CAPTION_ALBUM");
            titleAlbum = getIntent().getStringExtra("TITLE_ALBUM");
            dateAlbum = getIntent().getStringExtra("DATE_ALBUM");
            coverAlbum = getIntent().getStringExtra("COVER_ALBUM");
            countAlbum = getIntent().getStringExtra("COUNT_ALBUM");
            contentId = getIntent().getStringExtra("content_id");
            heading = getIntent().getStringExtra("HEADING");
            // With bucketCode "music" and albumName "Talks" the title becomes "Podcast Album
            // Screen : music : Talks".
            if (albumName.length() > 0)
                screenTitle = "Podcast Album Screen : " + bucketCode + " : " + albumName;
        } else {
            Utils.showAlertDialog(context, getString(R.string.str_oops), getString(R.string.str_something_went_wrong_coin_purchase), true);

        }
        // The player is created while playlist is still empty, so the manager exists before
        // onStart subscribes; each page load calls createPlayer again with the filled list.
        createPlayer();
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.black));
        collapsingToolbar.setStatusBarScrimColor(getResources().getColor(R.color.black));

        // The toolbar becomes the action bar, and its up arrow is handled by onSupportNavigateUp.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        albumTitleText.setText(heading);
        /* Setup recycler view */
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter starts with a single map of album fields; episode rows arrive later through
        // addAll and are kept in step with playback through updateItem.
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("TITLE_ALBUM", titleAlbum);
        item.put("CAPTION_ALBUM", captionAlbum);
        item.put("DATE_ALBUM", dateAlbum);
        item.put("COVER_ALBUM", coverAlbum);
        item.put("COUNT_ALBUM", countAlbum);
        item.put("BUCKET_ID", bucketId);
        item.put("BUCKET_CODE", bucketCode);
        item.put("PARENT_ID", parentId);
        data.add(item);
        adapter = new PodcastDetailViewAdapter(this, context, data);
        recyclerView.setAdapter(adapter);
        // All five views route to onClick, which switches on the view id.
        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        playPauseMainButton.setOnClickListener(this);
        slideBottomView.setOnClickListener(this);
        // The wave animation starts at once and keeps running until togglePlayPause pauses
        // playback.
        WaveView waveView = (WaveView) findViewById(R.id.wave);
        waveView.setBorder(this.waveAmplitude, this.titleColor);
        this.waveHelper = new WaveHelper(waveView);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);

        waveView.setWaveColor(getResources().getColor(R.color.black), getResources().getColor(R.color.black));
        this.titleColor = Color.parseColor("#44FFFFFF");
        waveView.setBorder(this.waveAmplitude, this.titleColor);
        this.waveHelper.start();
        tintWhite(backwardButton);
        tintWhite(forwardButton);

        // The slider stays at a maximum of 0 until applyMedia sets it from a track duration.
        seekSlider.setMax(0);
        seekSlider.setOnValueChangedListener(this);
        // The spinner is made visible only in the buffering case of updatePlaybackState; giving it
        // a listener makes it consume taps instead of letting them reach the views beneath it.
        playPauseProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows clicks while buffering
            }
        });

        // A count of "12" gives "caption | 12 Tracks", while "1" or "0" gives "caption | 1 Track"
        // or "caption | 0 Track".
        if (Integer.parseInt(countAlbum) > 1)
            ViewUtils.setTextOrGone(captionText, captionAlbum + " | " + countAlbum + " Tracks");
        else ViewUtils.setTextOrGone(captionText, captionAlbum + " | " + countAlbum + " Track");

        // Null extras are shown as "", and an empty cover path is still passed to the loader so
        // its fallback image appears.
        collapsingToolbar.setTitle((titleAlbum == null ? "" : titleAlbum));
        ViewUtils.setTextOrGone(dateText, (dateAlbum == null ? "" : dateAlbum));
        ImageUtils.loadImageWithFallback(albumCover, coverAlbum == null ? "" : coverAlbum);
        // contentId is non-null only when the intent carried content_id, in which case that single
        // item is fetched and played directly, outside the paged playlist.
        if (contentId != null) {
            fetchSingleContent(contentId);
        }
    }

    /**
     * Clearing first leaves only these two ids in the map; the same values are mirrored into
     * fields used by the adapter data and by buildPendingIntent.
     */
    public final void setBucketParams(String bucketId, String parentId, String bucketCode) {

        bucketParams.clear();
        bucketParams.put("bucket_id", bucketId);
        bucketParams.put("parent_id", parentId);
        this.bucketCode = bucketCode;
        this.parentId = parentId;
        this.bucketId = bucketId;
    }

    /**
     * Offline nothing is fetched and no retry is scheduled here; the next onResume tries again.
     */
    public final void startInitialLoad() {
        if (Utils.isNetworkAvailable(context)) {
            fetchFirstPage();
            hasStartedLoad = true;
        }
    }

    /**
     * Called from the scroll listener and from retryPageLoad; retryPageLoad reaches it without
     * advancing currentPage, so it re-requests whatever page currentPage holds.
     */
    public final void loadMore() {
        if (Utils.isNetworkAvailable(context)) {
            fetchNextPage();
        } else {
            // Without a network both flags are cleared so a later scroll can trigger another
            // attempt, and currentPage is moved back from the value advanced by loadMoreItems.
            isLoading = false;
            isEndReached = false;
            currentPage -= 1;
        }
    }

    public final void attachListeners() {
        // loadMoreItems marks a load in progress and advances currentPage before loadMore requests
        // it, so after page 1 the next request is for page 2.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return isEndReached;
            }

            @Override
            public boolean isLastPage() {
                return isLoading;
            }

            @Override
            public void loadMoreItems() {
                isLoading = true;
                currentPage += 1;

                loadMore();
            }
        });
        // An offset of 0 means collapsed and shows the mini bar; an offset outside 0 to 1
        // exclusive, such as 1, marks the panel expanded and hides the bar; offsets in between
        // change nothing.
        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                if (slideOffset == 0) {
                    isPanelExpanded = false;
                    slideBottomView.setVisibility(View.VISIBLE);
                } else if (slideOffset > 0 && slideOffset < 1) {
                } else {
                    isPanelExpanded = true;
                    slideBottomView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }

            @Override
            public void onPanelCollapsed(View panel) {
                isPanelExpanded = false;
            }

            @Override
            public void onPanelExpanded(View panel) {
                isPanelExpanded = true;
            }
        });
        // Only a locked value of exactly "true" opens the purchase dialog with the row position;
        // any other value, including the "false" set during mapping, reveals the panel body and
        // plays the item at once.
        adapter.setListItemListener(new PodcastDetailViewAdapter.ListItemListener() {
            @Override
            public void onItemClick(MediaMetaData metaData, int position) {

                if (metaData.locked != null && metaData.locked.equals("true")) {
                    Utils.showPurchaseMediaDialog(context, metaData, position, listener);
                } else {
                    dragViewBelow.setVisibility(View.VISIBLE);
                    playMedia(metaData);
                }

            }
        });
    }

    /**
     * Resets paging to page one, shows the progress bar and requests the first page; a non-empty
     * result replaces any rows, playlist items and end flag left from an earlier load.
     */
    public final void fetchFirstPage() {

        currentPage = initialPage;
        progressBar.setVisibility(View.VISIBLE);
        // Arguments after the platform are bucket id, parent id, page number and page size, in the
        // same order as in fetchNextPage.
        call = ApiClient.getApi().getContentsList("YOUR_APP_ID", "android",
                bucketParams.get("bucket_id"), bucketParams.get("parent_id"),
                currentPage, totalPages, "1.0.3");
        call.enqueue(new RestCallBack<MenuBucket>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                if (response.body() != null) {
                    // Runs for any non-null body before the status code is checked, so a non-200
                    // response also clears those static values.
                    resetAppConstants();
                    if (response.body().status_code == 200) {
                        progressBar.setVisibility(View.GONE);
                        if (response.body().data.list != null) {

                            if (response.body().data.list.size() > 0) {

                                // On a reload from a later onResume the adapter already has rows,
                                // so the old contents, rows and playlist are dropped and the end
                                // flag reset before the new page is mapped.
                                if (adapter.getItemCount() > 0) {
                                    contents.clear();
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    isEndReached = false;
                                    playlist.clear();
                                }

                                contents = response.body().data.list;
                                // totalPages is the page size sent on each call; the server's
                                // last_page tells when paging ends.
                                int lastPageNumber = response.body().data.paginate_data.last_page;
                                // Each item's name also becomes the media title and its caption
                                // the media artist, while parentId is fixed at "1" for every item.
                                for (int i = 0; i < contents.size(); i++) {

                                    MediaMetaData mediaItem = new MediaMetaData();
                                    mediaItem.sourceId = sourceId;
                                    mediaItem.mediaId = contents.get(i)._id;
                                    mediaItem.parentId = "1";
                                    mediaItem.artistId = contents.get(i).artist_id;
                                    mediaItem.bucketId = contents.get(i).bucket_id;
                                    mediaItem.type = contents.get(i).type;
                                    mediaItem.level = contents.get(i).level;
                                    mediaItem.name = contents.get(i).name;
                                    mediaItem.caption = contents.get(i).caption;
                                    mediaItem.mediaDuration = contents.get(i).duration;
                                    mediaItem.mediaArtist = contents.get(i).caption;
                                    mediaItem.mediaTitle = contents.get(i).name;
                                    mediaItem.comments = contents.get(i).stats.comments;
                                    mediaItem.likes = contents.get(i).stats.likes;
                                    mediaItem.dateDiffForHuman = contents.get(i).date_diff_for_human;
                                    if (contents.get(i).audio != null && contents.get(i).audio.cover != null)
                                        mediaItem.mediaArt = contents.get(i).audio.cover;
                                    if (contents.get(i).audio != null && contents.get(i).audio.url != null)
                                        mediaItem.mediaUrl = contents.get(i).audio.url;
                                    // Missing or empty coins become "0" and a missing locked flag
                                    // becomes "false", so locked is never null for listed items; the
                                    // item click handler treats only "true" as locked.
                                    if (contents.get(i).coins == null || contents.get(i).coins.isEmpty())
                                        mediaItem.coins = "0";
                                    else mediaItem.coins = contents.get(i).coins;
                                    if (contents.get(i).locked == null || contents.get(i).locked.isEmpty())
                                        mediaItem.locked = "false";
                                    else mediaItem.locked = contents.get(i).locked;
                                    // Items without an audio URL are mapped but dropped: a page of
                                    // 5 items where 2 lack a URL yields 3 playlist entries, 3 new
                                    // rows and visible skip buttons.
                                    if (contents.get(i).audio != null && contents.get(i).audio.url != null)
                                        playlist.add(mediaItem);

                                }
                                if (playlist.size() > 0) {
                                    adapter.addAll(playlist);
                                    // createPlayer re-sends the filled playlist and rebuilds the
                                    // notification intent, and syncCurrentTrack restores the panel
                                    // if a track is already playing.
                                    createPlayer();
                                    syncCurrentTrack();
                                }

                                if (playlist.size() > 1) {
                                    backwardButton.setVisibility(View.VISIBLE);
                                    forwardButton.setVisibility(View.VISIBLE);
                                } else {
                                    backwardButton.setVisibility(View.GONE);
                                    forwardButton.setVisibility(View.GONE);
                                }

                                // With last_page 1 paging ends after this response; with last_page
                                // 3 it stays open and the scroll listener can request page 2.
                                if (currentPage >= lastPageNumber) {
                                    isEndReached = true;
                                }
                                Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + lastPageNumber);

                            } else {
                                // An empty list leaves existing rows, playlist and end flag as
                                // they were and only shows a toast.
                                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }

                        // The event is sent for every 200 response, including one whose list is
                        // null.
                        Utils.sendAnalyticsEvent(screenTitle, "API Pagination Number " + currentPage, "Success");
                    } else {
                        // A non-200 status only hides the progress bar, with no message shown.
                        progressBar.setVisibility(View.GONE);

                    }

                } else {
                    progressBar.setVisibility(View.GONE);

                }

            }

            @Override
            public void onError(final int code, String message) {
                // Neither rows nor paging fields change on failure, and currentPage stays at 1.
                Utils.sendAnalyticsEvent(screenTitle, "API Pagination Number " + currentPage, message);
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Sets the user, payment, referral, device-token and city statics in Appconstants to "" and
     * the device model and OS version to "NA"; fetchFirstPage and fetchSingleContent call it for
     * any non-null response body.
     */
    public void resetAppConstants() {
        Appconstants.userMobile = "";
        Appconstants.userEmail = "";
        Appconstants.userProfileImage = "";
        Appconstants.paymentOrderId = "";
        Appconstants.paymentTxnId = "";
        Appconstants.referralCode = "";
        Appconstants.deviceToken = "";
        Appconstants.paymentStatus = "";
        Appconstants.selectedCity = "";
        Appconstants.deviceModel = "NA";
        Appconstants.deviceOsVersion = "NA";
    }

    /**
     * Requests currentPage as already advanced by the scroll listener and appends the mapped items
     * to the adapter and the playlist rather than replacing them.
     */
    public final void fetchNextPage() {
        call = ApiClient.getApi().getContentsList("YOUR_APP_ID", "android",
                bucketParams.get("bucket_id"), bucketParams.get("parent_id"),
                currentPage, totalPages, "1.0.3");
        call.enqueue(new RestCallBack<MenuBucket>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                // Cleared before any other check, so every response, including a non-200 or empty
                // one, ends the in-progress state.
                isLoading = false;
                if (response.body() != null) {

                    if (response.body().status_code == 200) {

                        if (response.body().data.list != null && response.body().data.list.size() > 0) {

                            contents = response.body().data.list;

                            List<MediaMetaData> mediaItemsList = new ArrayList<>();
                            for (int i = 0; i < contents.size(); i++) {

                                MediaMetaData mediaItem = new MediaMetaData();
                                mediaItem.sourceId = sourceId;
                                mediaItem.mediaId = contents.get(i)._id;
                                mediaItem.parentId = "1";
                                mediaItem.artistId = contents.get(i).artist_id;
                                mediaItem.bucketId = contents.get(i).bucket_id;
                                mediaItem.type = contents.get(i).type;
                                mediaItem.level = contents.get(i).level;
                                mediaItem.name = contents.get(i).name;
                                mediaItem.caption = contents.get(i).caption;
                                mediaItem.mediaDuration = contents.get(i).duration;
                                mediaItem.mediaArtist = contents.get(i).caption;
                                mediaItem.mediaTitle = contents.get(i).name;
                                mediaItem.comments = contents.get(i).stats.comments;
                                mediaItem.likes = contents.get(i).stats.likes;
                                mediaItem.dateDiffForHuman = contents.get(i).date_diff_for_human;
                                if (contents.get(i).audio != null && contents.get(i).audio.cover != null)
                                    mediaItem.mediaArt = contents.get(i).audio.cover;
                                if (contents.get(i).audio != null && contents.get(i).audio.url != null)
                                    mediaItem.mediaUrl = contents.get(i).audio.url;
                                if (contents.get(i).coins == null || contents.get(i).coins.isEmpty())
                                    mediaItem.coins = "0";
                                else mediaItem.coins = contents.get(i).coins;
                                if (contents.get(i).locked == null || contents.get(i).locked.isEmpty())
                                    mediaItem.locked = "false";
                                else mediaItem.locked = contents.get(i).locked;
                                if (contents.get(i).audio != null && contents.get(i).audio.url != null)
                                    mediaItemsList.add(mediaItem);
                            }
                            // The adapter and the playlist receive the same items in the same
                            // order, and createPlayer passes the grown playlist to the manager
                            // again.
                            if (mediaItemsList.size() > 0) {
                                adapter.addAll(mediaItemsList);
                                playlist.addAll(mediaItemsList);
                                createPlayer();
                                syncCurrentTrack();
                            }

                            // Visibility here follows the count of this page alone, not the total
                            // size of the playlist.
                            if (mediaItemsList.size() > 1) {
                                backwardButton.setVisibility(View.VISIBLE);
                                forwardButton.setVisibility(View.VISIBLE);
                            } else {
                                backwardButton.setVisibility(View.GONE);
                                forwardButton.setVisibility(View.GONE);
                            }
                            // Only an exact match with last_page ends paging here, whereas
                            // fetchFirstPage uses >=. An empty page also ends paging, as the else
                            // branch shows.
                            if (currentPage == response.body().data.paginate_data.last_page) {
                                isEndReached = true;
                            }
                            Utils.sendAnalyticsEvent(screenTitle, "API Pagination Number " + currentPage, "Success");
                            Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);
                        } else {

                            // An empty or null list ends paging, so the scroll listener stops
                            // requesting further pages.
                            isEndReached = true;
                        }

                    } else {
                        // currentPage keeps its advanced value here, unlike onError, so the next
                        // scroll requests the page after it.
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(final int code, String message) {

                isLoading = false;
                Utils.sendAnalyticsEvent(screenTitle, "API Pagination Number " + currentPage, message);
                // Stepping back means the next loadMoreItems advances to the same page again: a
                // failed page 3 leaves currentPage at 2 and the next scroll asks for page 3.
                currentPage -= 1;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads one content item by id and plays it straight away; the item gets no coins or locked
     * value, so the purchase check of the item click is not applied, and it is not added to
     * playlist.
     */
    public final void fetchSingleContent(String content_id) {
        ApiClient.getApi().getContentDetail(content_id, "YOUR_APP_ID", "android", "1.0.3").enqueue(new RestCallBack<Notification>() {
            @Override
            public void onSuccess(Response<Notification> response) {
                if (response.body() != null) {

                    resetAppConstants();
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {

                            MediaMetaData mediaItem = new MediaMetaData();
                            mediaItem.sourceId = sourceId;
                            mediaItem.mediaId = response.body().data.content._id;
                            mediaItem.name = response.body().data.content.name;
                            mediaItem.caption = response.body().data.content.caption;
                            mediaItem.mediaArtist = response.body().data.content.caption;
                            mediaItem.mediaTitle = response.body().data.content.name;
                            // audio may be missing from the response, so cover and url are read
                            // only when it is present.
                            if (response.body().data.content.audio != null) {
                                mediaItem.mediaArt = response.body().data.content.audio.cover;
                                mediaItem.mediaUrl = response.body().data.content.audio.url;
                            }
                            playMedia(mediaItem);
                            // Skip buttons are hidden for the single item; a later page load sets
                            // them again from its own count.
                            backwardButton.setVisibility(View.GONE);
                            forwardButton.setVisibility(View.GONE);

                        }
                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

            }

        });
    }

    /**
     * Called from bindViews and after each page load; every call re-applies the same settings to
     * the shared manager, hands over the current playlist and replaces the notification intent.
     */
    public final void createPlayer() {
        streamingManager = AudioStreamingManager.getInstance(context);

        streamingManager.setPlayMultiple(true);

        // playlist is the list shared with fetchFirstPage; pages loaded by fetchNextPage are
        // appended to it as well as to the adapter.
        streamingManager.setMediaList(playlist);

        streamingManager.setShowPlayerNotification(true);

        // The intent is built from the album fields as they are at this call, so calling again
        // after the extras are read keeps it current.
        streamingManager.setPendingIntentAct(buildPendingIntent(playlist));

    }

    /**
     * Nothing happens when the manager is null; otherwise playback starts and applyMedia updates
     * the panel at once instead of waiting for a callback.
     */
    public final void playMedia(MediaMetaData mediaItem) {

        if (streamingManager != null) {

            streamingManager.onPlay(mediaItem);

            applyMedia(mediaItem);
        }
    }

    /**
     * Resets the slider, sizes it from the duration and refreshes the labels and song info; a null
     * duration hides the timer and skips the label refresh.
     */
    public final void applyMedia(MediaMetaData media) {

        currentMedia = media;

        seekSlider.setValue(0);

        seekSlider.setMin(0);

        if (media.getMediaDuration() != null) {

            try {
                // The slider works in milliseconds to match the positions from currentSeekBarPosition, so a 300
                // second track gives a maximum of 300000. A non-numeric duration hides the timer
                // instead of crashing.
                seekSlider.setMax(Integer.valueOf(media.getMediaDuration()) * 1000);

                timerLayout.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
                timerLayout.setVisibility(View.INVISIBLE);
            }

            // updateProgress replaces currentMedia with the manager's current audio, so
            // updateDuration after it formats the duration of that item rather than the one passed
            // in.
            updateProgress(0);

            updateDuration();

        } else {
            timerLayout.setVisibility(View.INVISIBLE);
        }

        updateSongInfo(media);

    }

    /**
     * The adapter's matching row is refreshed so it reflects the item's play state.
     */
    public final void addToAdapter(MediaMetaData mediaMetaData) {

        adapter.updateItem(mediaMetaData);

    }

    // Tints the button white
    public final void tintWhite(ImageView button) {
        // A failure such as a null button is printed and ignored, so binding continues.
        try
        {
            button.setColorFilter(Color.WHITE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only the tapped PlayPauseView animates here; the other button changes when
     * updatePlaybackState reports the new state.
     */
    public final void togglePlayPause(View view) {
        // isPlaying() reports whether playback is active; pausing stops the wave animation and resuming
        // restarts it with currentMedia.
        if (streamingManager.isPlaying()) {
            streamingManager.onPause();
            ((PlayPauseView) view).animateToPlay();
            waveHelper.stop();
        } else {
            streamingManager.onPlay(currentMedia);
            ((PlayPauseView) view).animateToPause();
            waveHelper.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_backward:
                // Skipping is left to the manager; no local field changes in these two cases.
                streamingManager.onSkipToPrevious();
                break;
            case R.id.btn_forward:
                streamingManager.onSkipToNext();
                break;
            case R.id.btn_play:
                if (currentMedia != null) {
                    togglePlayPause(view);
                }
                break;
            case R.id.btn_play_main:
                if (currentMedia != null) {
                    togglePlayPause(view);
                }
                break;
            case R.id.iv_back_arrow:
                // Mirrors onBackPressed: an expanded panel is collapsed first and the screen stays
                // open.
                if (isPanelExpanded) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    break;
                }
                super.onBackPressed();
                finish();
                break;
            case R.id.slideBottomView:
                // The panel expands only once updateSongInfo has filled the bottom song label;
                // otherwise it is switched off with setEnabled(false) and a later tap with a song
                // present enables it again.
                if (bottomSongNameText.getText().toString().length() > 0) {
                    slidingLayout.setEnabled(true);
                    slidingLayout.setClickable(true);
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    break;
                }
                Toast.makeText(context, "Please Select Song First", Toast.LENGTH_SHORT).show();
                slidingLayout.setEnabled(false);
                slidingLayout.setClickable(false);
                break;
            default:
                break;
        }
    }

    /**
     * Formats the duration in seconds, so "300" is shown as "05:00" on both labels; a non-numeric
     * duration is caught and the labels keep their text.
     */
    public final void updateDuration() {
        try {

            String panel_time_total = DateUtils.formatElapsedTime(Long.parseLong(currentMedia.getMediaDuration()));
            panelTimeTotalBottom.setText(panel_time_total);
            panelTimeTotal.setText(panel_time_total);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the position in milliseconds and refreshes both progress labels and the line progress
     * bar.
     */
    public final void updateProgress(int newProgress) {
        try {

            // These defaults remain when newProgress equals the duration number, so the labels
            // show "00.00" and the bar 0 in that case.
            String panel_time_progress = "00.00";
            int progress = 0;
            // Re-reading the manager's current audio keeps currentMedia on the track the manager
            // is actually playing.
            currentMedia = streamingManager.getCurrentAudio();
            // With no current item or no duration, none of the labels or the bar are touched.
            if (currentMedia != null && currentMedia.getMediaDuration() != null) {
                if (currentMedia != null && newProgress != Long.parseLong(currentMedia.getMediaDuration())) {

                    // newProgress is in milliseconds while the duration is in seconds, so 95500 becomes 95
                    // and is formatted as "01:35".
                    panel_time_progress = DateUtils.formatElapsedTime(newProgress / 1000);
                    Long panel_time_total = Long.parseLong(currentMedia.getMediaDuration());
                    // Integer division runs left to right, so seconds are truncated before
                    // scaling: 95500 ms of a 300 s track gives 95 * 100 / 300 = 31 percent.
                    // Progress stays in whole percent, and a zero duration leaves it at 0.
                    if (panel_time_total > 0)
                        progress = (int) (newProgress / 1000 * 100 / panel_time_total);
                }
                panelTimeProgressBottom.setText(panel_time_progress);
                panelTimeProgress.setText(panel_time_progress);
                lineProgress.setLineProgress(progress);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts while the manager is playing, so a track already playing when a page loads gets
     * its panel, play state and adapter row restored.
     */
    public final void syncCurrentTrack() {
        if (streamingManager.isPlaying()) {

            dragViewBelow.setVisibility(View.VISIBLE);

            currentMedia = streamingManager.getCurrentAudio();

            if (currentMedia != null) {

                // The manager's last playback state is copied into the current item before the view and
                // adapter are updated.
                currentMedia.setPlayState(streamingManager.lastPlaybackState);

                applyMedia(currentMedia);

                addToAdapter(currentMedia);
            }

        }
    }

    /**
     * The media artist, which mapping fills from the caption, goes into both the album label and
     * the bottom song label, and the title into the two song-name labels.
     */
    public final void updateSongInfo(final MediaMetaData mediaItem) {
        playPauseMainButton.setVisibility(View.VISIBLE);

        ViewUtils.setTextOrGone(albumNameText, (mediaItem.getMediaArtist() != null) ? mediaItem.getMediaArtist() : "");

        ViewUtils.setTextOrGone(bottomSongNameText, (mediaItem.getMediaArtist() != null) ? mediaItem.getMediaArtist() : "");
        // post queues the text change on the view's message queue, so it is applied after the
        // current UI work finishes.
        bottomAlbumText.post(new Runnable() {
            @Override
            public void run() {
                bottomAlbumText.setText((mediaItem.getMediaTitle() != null) ? mediaItem.getMediaTitle() : "");
            }
        });
        songNameText.post(new Runnable() {
            @Override
            public void run() {
                songNameText.setText((mediaItem.getMediaTitle() != null) ? mediaItem.getMediaTitle() : "");
            }
        });
        // A null art path becomes "", so the loader always receives a non-null string.
        ImageUtils.loadAlbumArt(bottomAlbumArt, (mediaItem.getMediaArt() != null) ? ((mediaItem.getMediaArt() != null) ? mediaItem.getMediaArt() : "") : "");
        ImageUtils.loadAlbumArt(albumArt, (mediaItem.getMediaArt() != null) ? ((mediaItem.getMediaArt() != null) ? mediaItem.getMediaArt() : "") : "");
    }

    // Intent that reopens this album screen
    public final PendingIntent buildPendingIntent(List<MediaMetaData> mediaList) {
        Intent intent = new Intent(context, PodcastDetailViewActivity.class);
        intent.putExtra("TITLE_ALBUM", titleAlbum);
        intent.putExtra("CAPTION_ALBUM", captionAlbum);
        intent.putExtra("DATE_ALBUM", dateAlbum);
        intent.putExtra("COVER_ALBUM", coverAlbum);
        intent.putExtra("COUNT_ALBUM", countAlbum);
        intent.putExtra("BUCKET_ID", bucketId);
        intent.putExtra("BUCKET_CODE", bucketCode);
        intent.putExtra("PARENT_ID", parentId);
        // A distinct action makes each intent differ under Intent.filterEquals, so with request
        // code 0 each call yields its own PendingIntent, while FLAG_UPDATE_CURRENT refreshes
        // extras if one still matches.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onValueChanged(int value) {

        streamingManager.onSeekTo(value);

        streamingManager.scheduleSeekBarUpdate();
    }

    @Override
    public void updatePlaybackState(int playerState) {
        Logger.d("updatePlaybackState: ", "" + playerState);

        switch (playerState) {

            case PlaybackStateCompat.STATE_NONE: {
                if (currentMedia != null) {
                    currentMedia.setPlayState(0);
                    addToAdapter(currentMedia);
                }
                break;
            }

            case PlaybackStateCompat.STATE_STOPPED: {
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.animateToPlay();
                playPauseMainButton.animateToPlay();
                if (currentMedia != null) {
                    currentMedia.setPlayState(0);

                    addToAdapter(currentMedia);
                }
                break;
            }

            case PlaybackStateCompat.STATE_PAUSED: {
                playPauseProgress.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.animateToPlay();
                playPauseMainButton.animateToPlay();
                if (currentMedia != null) {
                    currentMedia.setPlayState(2);

                    addToAdapter(currentMedia);
                }
                break;

            }

            case PlaybackStateCompat.STATE_PLAYING: {
                playPauseProgress.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);

                playPauseButton.animateToPause();
                playPauseMainButton.animateToPause();

                if (currentMedia != null) {
                    currentMedia.setPlayState(3);

                    addToAdapter(currentMedia);
                }

                break;
            }

            case PlaybackStateCompat.STATE_BUFFERING: {

                // While buffering the spinner replaces the small play button; the paused and
                // playing cases hide the spinner and show the button again.
                playPauseProgress.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.GONE);

                if (currentMedia != null) {
                    currentMedia.setPlayState(0);

                    addToAdapter(currentMedia);
                }

                break;
            }

            default:
                break;

        }

    }

    @Override
    public void currentSeekBarPosition(int newProgress) {
        seekSlider.setValue(newProgress);
        updateProgress(newProgress);
    }

    @Override
    public void playCurrent(int state, MediaMetaData metaData) {
        applyMedia(metaData);
        addToAdapter(metaData);

    }

    @Override
    public void playNext(int position, MediaMetaData metaData) {
        applyMedia(metaData);
    }

    @Override
    public void playPrevious(int duration, MediaMetaData metaData) {
        applyMedia(metaData);
    }

    @Override
    public void retryPageLoad() {

        loadMore();

    }

    @Override
    public void playSongComplete() {

        panelTimeTotalBottom.setText("00.00");
        panelTimeTotal.setText("00.00");
        panelTimeProgressBottom.setText("00.00");
        panelTimeProgress.setText("00.00");
        lineProgress.setLineProgress(0);
        seekSlider.setValue(0);

    }

    @Override
    public void onBackPressed() {
        if (isPanelExpanded) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            finish();
            super.onBackPressed();
        }

    }

    @Override
    public void onPurchaseResult(boolean success, int position) {

        if (success) {

            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();

        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }

}

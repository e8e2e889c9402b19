/*
 * Shows the contents of one bucket as a two-column grid, loaded page by page from the REST API,
 * stored in the SQLite cache, and read back from that cache when the network is down. onCreate
 * reads the bucket extras, and initViews then starts loadData, which calls fetchFirstPage.
 * Scrolling calls loadMoreItems, which posts loadMoreTask; that task runs fetchPage and then
 * fetchNextPage, and each response is appended to the adapter. The callbacks share currentPage,
 * loading, lastPage and bucketContents, so any change to one fetch path has to keep those fields
 * consistent with the others. Item clicks open a purchase dialog, a detail screen, a preview or
 * playback. onPurchaseResult unlocks the bought item. When Appconstants.deviceModel holds a
 * content id rather than "NA", that content is also fetched and shown in a preview dialog.
 */
package com.jaltanex.angela.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.PodcastAdapter;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.ContentPurchaseResponse;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.models.MenuBucket;
import com.jaltanex.angela.models.Notification;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.NotificationPreviewDialog;
import com.jaltanex.angela.utils.PaginationGridScrollListener;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.razrcorp.customui.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * The activity implements three interfaces: it is the adapter's pagination callback
 * (retryPageLoad), the item-click receiver (onItemClick2) and the purchase-result receiver
 * (onPurchaseResult).
 */
public class PodcastListActivity extends RazrActivity implements PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse {
    private final String TAG = "PodcastListActivity";

    /**
     * Holds this activity. It is set at the start of onCreate, before any view setup or request
     * reads it.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Only fetchFirstPage fills this field. fetchNextPage builds a local list with the same name,
     * so later pages never reach it.
     */
    private List<BucketContentsData> albumContents = null;
    public PodcastAdapter adapter;
    private LinearLayout noInternetLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private Button retryButton;
    private boolean apiRequested = false;
    ImageView backArrow;
    TextView titleText;


    private GridLayoutManager layoutManager;
    private HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Paging state: currentPage starts at 1. The scroll listener and retryPageLoad advance it,
     * fetchFirstPage resets it, and the offline branch of fetchPage moves it back one.
     */
    private final int firstPage = 1;
    /**
     * Set when a next-page load begins. It is cleared in fetchNextPage's onSuccess or in
     * fetchPage's offline branch, but not in onError.
     */
    private boolean loading = false;
    /**
     * Set when the server reports the final page or returns an empty list. A refresh over existing
     * items and the offline branch of fetchPage clear it again.
     */
    private boolean lastPage = false;
    /**
     * Sent to the API as the number of items per page, so each request asks for 5 items.
     */
    private int pageSize = 5;
    private int currentPage = firstPage;

    /**
     * The handler is bound to the main looper, so loadMoreTask and the adapter updates it starts
     * run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            fetchPage();
        }
    };

    /**
     * Serves as the analytics screen label and is also handed to adapter.setSearchQuery when
     * cached rows are shown offline.
     */
    private String screenName = "Podcast Albums Screen";
    /**
     * Both fields are overwritten on every click with the list and position the adapter passes in.
     */
    private List<BucketContentsData> currentItems;
    private int selectedPosition;
    /**
     * Inside anonymous callbacks "this" means the callback object, so this field carries the
     * activity's own ContentPurchaseResponse into fetchNotification's response handler.
     */
    private ContentPurchaseResponse purchaseCallback = this;
    /**
     * bucketId is the id sent with every request. bucketType is written as code on each item and
     * is the key for reading and deleting cached rows.
     */
    private String bucketId, bucketType;
    private String albumName;
    /**
     * Stays null until a first page arrives; initViews checks for null to decide whether a fresh
     * load is needed.
     */
    private ArrayList<BucketInnerContent> bucketContents = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = PodcastListActivity.this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.album_musiclist_recycleview);
        // If an extra is absent, its field stays null and is used as it is: in requests, in cache
        // lookups and as the title.
        if (getIntent() != null) {
            bucketId = getIntent().getStringExtra("BUCKET_ID");
            bucketType = getIntent().getStringExtra("BUCKET_TYPE");
            albumName = getIntent().getStringExtra("Album_Name");
        }
        // initViews must run after the extras are read, because it sets the title from albumName
        // and may start loading with bucketId and bucketType.
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes to the foreground, so returning to the screen reports
        // another screen view.
        Utils.trackScreenView(screenName);
    }

    /**
     * Requests currentPage with pageSize items, maps each entry to a BucketContentsData, appends
     * the results to the adapter and inserts them into the cache. Unlike the first page, it
     * deletes nothing from the cache beforehand.
     */
    private void fetchNextPage() {
        String token = "YOUR_ARTIST_ID";
        String platform = "android";
        int page_number = currentPage;
        int items_per_page = pageSize;
        String api_version = "1.0.3";
        ApiClient.getApi().getBucketContents(token, platform, bucketId, page_number, items_per_page, api_version).enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                // The placeholder row is removed and loading is cleared before the body is
                // checked, so both happen for any successful HTTP response, including a null body
                // or a non-200 status.
                adapter.removePlaceholder();
                loading = false;
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        // A missing or empty list takes the else branch below and ends paging by
                        // setting lastPage.
                        if (response.body().data.list != null && response.body().data.list.size() > 0) {
                            bucketContents = response.body().data.list;
                            // This local list shadows the albumContents field, so it holds only
                            // the page just received.
                            List<BucketContentsData> albumContents = new ArrayList<>();
                            for (int i = 0; i < bucketContents.size(); i++) {
                                BucketContentsData bucketContentsData = new BucketContentsData();
                                // code comes from this screen's bucketType rather than the
                                // response, so getBucketContents(bucketType) can later find these
                                // cached rows.
                                bucketContentsData.code = bucketType;
                                bucketContentsData._id = bucketContents.get(i)._id;
                                bucketContentsData.artist_id = bucketContents.get(i).artist_id;
                                bucketContentsData.bucket_id = bucketContents.get(i).bucket_id;
                                bucketContentsData.type = bucketContents.get(i).type;
                                // Every item mapped here gets the same parent_id, "1".
                                bucketContentsData.parent_id = "1";
                                bucketContentsData.level = bucketContents.get(i).level;
                                bucketContentsData.name = bucketContents.get(i).name;
                                bucketContentsData.caption = bucketContents.get(i).caption;
                                bucketContentsData.ordering = bucketContents.get(i).ordering;
                                bucketContentsData.status = bucketContents.get(i).status;
                                bucketContentsData.source = bucketContents.get(i).source;
                                bucketContentsData.created_at = bucketContents.get(i).created_at;
                                bucketContentsData.updated_at = bucketContents.get(i).updated_at;
                                bucketContentsData.date_diff_for_human = bucketContents.get(i).date_diff_for_human;
                                bucketContentsData.is_album = bucketContents.get(i).is_album;
                                bucketContentsData.coins = bucketContents.get(i).coins;
                                bucketContentsData.commercial_type = bucketContents.get(i).commercial_type;
                                bucketContentsData.locked = bucketContents.get(i).locked;
                                // stats may be null; the child count is read only when it is present.
                                if (bucketContents.get(i).stats != null) {
                                    bucketContentsData.count = String.valueOf(bucketContents.get(i).stats.childrens);
                                }
                                // photo_cover is set here first and then replaced by the audio
                                // cover below when that exists. For example, an item with both a
                                // photo cover and an audio cover keeps the audio one.
                                if (bucketContents.get(i).photo != null && bucketContents.get(i).photo.cover != null) {
                                    bucketContentsData.photo_cover = bucketContents.get(i).photo.cover;
                                }
                                // All four video fields are copied whenever a video object exists,
                                // even if some of them are null.
                                if (bucketContents.get(i).video != null) {
                                    bucketContentsData.video_cover = bucketContents.get(i).video.cover;
                                    bucketContentsData.player_type = bucketContents.get(i).video.player_type;
                                    bucketContentsData.video_url = bucketContents.get(i).video.url;
                                    bucketContentsData.embed_code = bucketContents.get(i).video.embed_code;
                                }
                                if (bucketContents.get(i).audio != null && bucketContents.get(i).audio.cover != null) {
                                    bucketContentsData.photo_cover = bucketContents.get(i).audio.cover;
                                }
                                // The like and comment counts are turned into strings by
                                // concatenation, and only when stats is present; otherwise they
                                // stay unset.
                                if (bucketContents.get(i).stats != null) {
                                    bucketContentsData.like_count = "" + bucketContents.get(i).stats.likes;
                                    bucketContentsData.comment_count = "" + bucketContents.get(i).stats.comments;
                                }
                                albumContents.add(bucketContentsData);
                                // Each row is inserted as soon as it is mapped, and rows from
                                // later pages are added next to the first page's rows under the
                                // same bucketType.
                                SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_BUCKET_CONTENTS, bucketContentsData);
                            }
                            if (albumContents.size() > 0) {
                                adapter.addItems(albumContents);
                            }
                            // Paging stops once the page just loaded equals last_page; otherwise
                            // a placeholder row is added so the next scroll can trigger another
                            // load. Example: with last_page 3, pages 1 and 2 add a placeholder
                            // and page 3 sets lastPage.
                            if (currentPage != response.body().data.paginate_data.last_page)
                                adapter.addPlaceholder();
                            else lastPage = true;
                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                            // The log labels the value as total pages, but the value logged is
                            // paginate_data.total, not last_page.
                            Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);
                        } else {
                            lastPage = true;
                        }
                    }
                } else {
                    // A null body only shows a toast. The placeholder and loading were already
                    // reset above, and lastPage is left as it was.
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int responseCode, String message) {
                // On failure the placeholder and loading are left untouched, and
                // adapter.setShowPaid gets false, the same value fetchPage passes when offline.
                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                adapter.setShowPaid(false);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads from page 1: it shows the spinner and refresh indicator, then on success replaces
     * both the adapter contents and this bucket's cached rows with the fresh page.
     */
    private void fetchFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(true);
        currentPage = firstPage;
        String token = "YOUR_ARTIST_ID";
        String platform = "android";
        int page_number = currentPage;
        int items_per_page = pageSize;
        String api_version = "1.0.3";
        ApiClient.getApi().getBucketContents(token, platform, bucketId, page_number, items_per_page, api_version).enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        // The error layout and progress bar are hidden only when the status is
                        // 200; other statuses show the error layout at the else below.
                        noInternetLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        if (response.body().data.list != null) {
                            if (response.body().data.list.size() > 0) {
                                swipeRefresh.setRefreshing(false);
                                // When the adapter already holds rows, whether from a refresh or
                                // from cached data, they are cleared first so the new page is not
                                // added after old rows, and lastPage is reset so paging can
                                // resume.
                                if (adapter.getItemCount() > 0) {
                                    // Items may come from the local cache, with no list loaded yet
                                    if (bucketContents != null) {
                                        bucketContents.clear();
                                    }
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    lastPage = false;
                                }
                                bucketContents = response.body().data.list;
                                // This bucket's cached rows are deleted before the loop inserts
                                // again, so after a refresh the cache holds this first page plus
                                // any pages loaded afterwards.
                                SqliteDBHandler.getInstance().deleteBucketContents(bucketType);
                                // The field is replaced here, and initViews can add it back to the
                                // adapter.
                                albumContents = new ArrayList<>();
                                // The mapping matches fetchNextPage's field for field, so a change
                                // to one copy should be made in the other.
                                for (int i = 0; i < bucketContents.size(); i++) {
                                    BucketContentsData bucketContentsData = new BucketContentsData();
                                    bucketContentsData.code = bucketType;
                                    bucketContentsData._id = bucketContents.get(i)._id;
                                    bucketContentsData.parent_id = "1";
                                    bucketContentsData.artist_id = bucketContents.get(i).artist_id;
                                    bucketContentsData.bucket_id = bucketContents.get(i).bucket_id;
                                    bucketContentsData.type = bucketContents.get(i).type;
                                    bucketContentsData.level = bucketContents.get(i).level;
                                    bucketContentsData.name = bucketContents.get(i).name;
                                    bucketContentsData.caption = bucketContents.get(i).caption;
                                    bucketContentsData.ordering = bucketContents.get(i).ordering;
                                    bucketContentsData.status = bucketContents.get(i).status;
                                    bucketContentsData.source = bucketContents.get(i).source;
                                    bucketContentsData.created_at = bucketContents.get(i).created_at;
                                    bucketContentsData.updated_at = bucketContents.get(i).updated_at;
                                    bucketContentsData.date_diff_for_human = bucketContents.get(i).date_diff_for_human;
                                    bucketContentsData.is_album = bucketContents.get(i).is_album;
                                    bucketContentsData.coins = bucketContents.get(i).coins;
                                    bucketContentsData.commercial_type = bucketContents.get(i).commercial_type;
                                    bucketContentsData.locked = bucketContents.get(i).locked;
                                    if (bucketContents.get(i).stats != null) {
                                        bucketContentsData.count = String.valueOf(bucketContents.get(i).stats.childrens);
                                    }
                                    if (bucketContents.get(i).photo != null && bucketContents.get(i).photo.cover != null) {
                                        bucketContentsData.photo_cover = bucketContents.get(i).photo.cover;
                                    }
                                    if (bucketContents.get(i).video != null) {
                                        bucketContentsData.video_cover = bucketContents.get(i).video.cover;
                                        bucketContentsData.player_type = bucketContents.get(i).video.player_type;
                                        bucketContentsData.video_url = bucketContents.get(i).video.url;
                                        bucketContentsData.embed_code = bucketContents.get(i).video.embed_code;
                                    }
                                    if (bucketContents.get(i).audio != null && bucketContents.get(i).audio.cover != null) {
                                        bucketContentsData.photo_cover = bucketContents.get(i).audio.cover;
                                    }
                                    if (bucketContents.get(i).stats != null) {
                                        bucketContentsData.like_count = "" + bucketContents.get(i).stats.likes;
                                        bucketContentsData.comment_count = "" + bucketContents.get(i).stats.comments;
                                    }
                                    albumContents.add(bucketContentsData);
                                    // Every mapped item is written to table 5 of the local store.
                                    // getRecords(5) and getBucketContents(bucketType) read from there
                                    // when the network is down.
                                    SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_BUCKET_CONTENTS, bucketContentsData);
                                }
                                if (albumContents.size() > 0) {
                                    adapter.addItems(albumContents);
                                }
                                // currentPage has just been reset to 1 and pageSize is 5, so the
                                // test holds and a placeholder row is added after the first page.
                                if (currentPage <= pageSize)
                                    adapter.addPlaceholder();
                                else lastPage = true;
                                // The value logged as the page total here is pageSize.
                                Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + pageSize);
                                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                            } else {
                                // An empty first page shows only a toast and adds nothing to the
                                // adapter.
                                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null body stops the refresh indicator and shows the error layout together
                    // with a generic message.
                    swipeRefresh.setRefreshing(false);
                    noInternetLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int responseCode, String message) {
                // On a failed first load it falls back to the cache. It first checks that the
                // table has any rows, then that rows exist for this bucketType, and only then
                // appends them.
                swipeRefresh.setRefreshing(false);
                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS) != null && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS).size() > 0) {
                    if (SqliteDBHandler.getInstance().getBucketContents(bucketType).size() > 0) {
                        // The cached rows are appended without clearing the adapter first.
                        adapter.addItems(SqliteDBHandler.getInstance().getBucketContents(bucketType));
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //Set all views.
    private void initViews() {
        // Looks up the views, sets up a two-column vertical grid and its adapter, attaches
        // listeners, then picks the starting data source from the network state and
        // Appconstants.deviceModel.
        titleText = (TextView) findViewById(R.id.txt_albName);
        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.orange_color));
        retryButton = (Button) findViewById(R.id.btn_error_retry);
        progressBar = (ProgressBar) findViewById(R.id.errorProgressBar);
        noInternetLayout = (LinearLayout) findViewById(R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The spacing decoration is built with 2, the same span count passed to the
        // GridLayoutManager below.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 1, false));
        layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The activity itself is passed in, so the adapter's callbacks reach onItemClick2 and
        // retryPageLoad.
        adapter = new PodcastAdapter(context, this);
        recyclerView.setAdapter(adapter);

        // Listeners are bound after the adapter and layoutManager exist, because the scroll
        // listener is built with layoutManager.
        bindListeners();
        titleText.setText(albumName);
        // When deviceModel equals "NA", the list is loaded normally. Any other value is treated as
        // a content id to preview once the list has started loading.
        if (Appconstants.deviceModel == "NA" && Appconstants.deviceModel.equalsIgnoreCase("NA")) {
            // When offline, rows for this bucketType come from the cache, and the error layout
            // shows if there are none.
            if (!Utils.isNetworkAvailable(context)) {
                if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS) != null && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS).size() > 0) {
                    if (SqliteDBHandler.getInstance().getBucketContents(bucketType).size() > 0) {
                        adapter.addItems(SqliteDBHandler.getInstance().getBucketContents(bucketType));
                        adapter.setSearchQuery(screenName);
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // On a new activity bucketContents is null, so loadData runs. Otherwise
                // albumContents is added again with a placeholder, following the same rule as the
                // first page.
                if (bucketContents == null) loadData();
                else {
                    if (albumContents != null) {
                        adapter.addItems(albumContents);
                        if (currentPage <= pageSize)
                            adapter.addPlaceholder();
                        lastPage = false;
                    }
                }
            }
        } else {
            loadData();
            if (Utils.isNetworkAvailable(context)) {
                // The content id is fetched and then reset to "NA", so the preview is not
                // requested again. When offline the value is kept.
                fetchNotification(Appconstants.deviceModel);
                Appconstants.deviceModel = "NA";
            }
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    //Get the Full List
    private void loadData() {
        // With a network, fetchFirstPage runs and apiRequested is set. Without one, cached rows
        // for bucketType are appended, or the error layout shows when none exist.
        if (Utils.isNetworkAvailable(context)) {
            requestParams.clear();
            requestParams.put("bucket_id", bucketId);
            fetchFirstPage();
            apiRequested = true;
        } else {
            swipeRefresh.setRefreshing(false);
            // The table-wide row check comes before the per-bucket lookup, so getBucketContents
            // runs only when the table has some rows.
            if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS) != null && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS).size() > 0) {
                if (SqliteDBHandler.getInstance().getBucketContents(bucketType).size() > 0) {
                    adapter.addItems(SqliteDBHandler.getInstance().getBucketContents(bucketType));
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        }

    }


    //Get next page response
    private void fetchPage() {
        // Starts the next-page request when online, passing true to adapter.setShowPaid and hiding
        // the error layout first. The network check is made again here because the task runs 100
        // ms after the scroll.
        if (Utils.isNetworkAvailable(context)) {
            adapter.setShowPaid(true);
            noInternetLayout.setVisibility(View.GONE);
            requestParams.clear();
            requestParams.put("bucket_id", bucketId);
            fetchNextPage();
        } else {
            // When offline, a next-page request does nothing except reset the flags, so a later
            // scroll can try again. The page number advanced by the scroll listener is taken back.
            adapter.setShowPaid(false);
            currentPage -= 1;
            loading = false;
            lastPage = false;
        }
    }

    //Set listeners
    private void bindListeners() {
        // Pull-to-refresh reloads from page 1 only when online. Offline, it just stops the
        // indicator without touching the shown rows.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(context)) {
                    loadData();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry calls loadData without a network check, so offline it falls through to the
                // cache or the error layout.
                loadData();
            }
        });

        // The listener works through layoutManager and calls loadMoreItems using the two flag
        // overrides below.
        recyclerView.addOnScrollListener(new PaginationGridScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return lastPage;
            }

            @Override
            public boolean isLastPage() {
                return loading;
            }

            @Override
            public void loadMoreItems() {
                // Marks a load as running, advances the page and posts the fetch 100 ms later on
                // the main thread. For example, after page 1, a scroll to the end makes
                // currentPage 2 and then calls fetchPage.
                loading = true;
                currentPage += 1;
                handler.postDelayed(loadMoreTask, 100);
            }

        });
    }

    @Override
    public void retryPageLoad() {
        // After a failed request loading is still set and currentPage holds the failed page;
        // offline the page was taken back, so it is advanced again as a scroll would.
        if (!loading) {
            loading = true;
            currentPage += 1;
        }
        // If still offline, fetchPage moves currentPage back again, so repeated retries without a
        // network leave the page number unchanged.
        fetchPage();
}

    /**
     * Fetches one content item by id, converts it with Utils.toBucketContentsData using bucketType
     * and parent "1", and shows it in a NotificationPreviewDialog. Each level of missing data ends
     * with a toast, using the server message where a body exists.
     */
    public void fetchNotification(String contentID) {
        String token = "YOUR_ARTIST_ID";
        String API_VERSION = "1.0.3";
        String platform = "android";
        ApiClient.getApi().getContentDetail(contentID, token, platform, API_VERSION).enqueue(new RestCallBack<Notification>() {
            @Override
            public void onSuccess(Response<Notification> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.content != null) {
                                BucketContentsData c = Utils.toBucketContentsData(null, bucketType, "1", response.body().data.content);
                                // The dialog gets purchaseCallback, so a purchase made from the
                                // preview is reported to onPurchaseResult.
                                new NotificationPreviewDialog(context, c, purchaseCallback).show();
                            } else
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int responseCode, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick2(int clickItemView, int position, Object items) {
        this.selectedPosition = position;
        // items has to be a list of BucketContentsData; any other element type throws
        // ClassCastException when the next line reads it.
        this.currentItems = (List<BucketContentsData>) items;
        BucketContentsData contentsData = currentItems.get(position);
        switch (clickItemView) {
            case 0:
                if (!Utils.isDoubleClick()) {
                    if (contentsData.locked != null && contentsData.locked.equalsIgnoreCase("true")) {
                        Utils.showPurchaseBucketContentDialog(context, contentsData, position,this);
                    } else {
                        // Albums open the detail screen with this bucket's id and the album's _id
                        // as PARENT_ID. Other items open a preview instead.
                        if (contentsData.is_album != null && contentsData.is_album.equalsIgnoreCase("true")) {
                            Intent intentG = new Intent(context, PodcastDetailViewActivity.class);
                            intentG.putExtra("TITLE_ALBUM", contentsData.name);
                            intentG.putExtra("CAPTION_ALBUM", contentsData.caption);
                            intentG.putExtra("DATE_ALBUM", contentsData.date_diff_for_human);
                            intentG.putExtra("COVER_ALBUM", contentsData.photo_cover);
                            intentG.putExtra("BUCKET_ID", bucketId);
                            intentG.putExtra("BUCKET_CODE", contentsData.code);
                            intentG.putExtra("PARENT_ID", contentsData._id);
                            intentG.putExtra("COUNT_ALBUM", contentsData.count);
                            intentG.putExtra("HEADING", albumName);
                            // NEW_TASK and SINGLE_TOP are added to the intent.
                            intentG.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intentG);
                        } else {
                            Utils.showContentPreview(context, contentsData);
                            // The analytics label uses the item name, or the _id when the name is
                            // null or empty.
                            if (contentsData.name != null && contentsData.name.length() > 0) {
                                Utils.sendAnalyticsEvent(screenName, "View Photo : " + contentsData.name, "Viewed");
                            } else {
                                Utils.sendAnalyticsEvent(screenName, "View Photo : " + contentsData._id, "Viewed");
                            }
                        }
                    }
                }
                break;

            case 1:
                // A null locked value counts as unlocked, so the content plays directly.
                if (contentsData.locked != null) {
                    if (contentsData.locked.equals("true")) {
                        Utils.showPurchaseBucketContentDialog(context, contentsData, position,this);
                    }else{
                        Utils.playContent(context,contentsData);
                    }
                }else{
                    Utils.playContent(context,contentsData);
                }
            break;
        }
    }

    @Override
    public void onPurchaseResult(boolean isSuccess, int position) {
        if (isSuccess) {
            // A successful purchase marks the adapter's item at position as unlocked and refreshes
            // the whole list, so the next click opens the content. A failed purchase changes
            // nothing.
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }
}

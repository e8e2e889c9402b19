/*
 * Lists the video contents of one bucket in a paged RecyclerView and caches each loaded page in
 * SQLite, falling back to that cache when the first request fails. onCreateView reads the bucket
 * id and type from the arguments and builds the views once. initViews sets up the adapter and
 * listeners and, while pageNumber is 1, fetches the first page. Later pages come through loadPage
 * from the scroll listener or a retry, and the loading, reachedLastPage and pageNumber fields are
 * shared between those callers and the request callbacks. A tap opens a purchase dialog, an album
 * screen, a login prompt or the player, and a successful purchase unlocks the item in place.
 */
package com.jaltanex.angela.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.AlbumActivity;
import com.jaltanex.angela.adapter.VideosAdapter;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.ContentPurchaseResponse;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.BucketDetails;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.models.MenuBucket;
import com.jaltanex.angela.models.Notification;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.models.sqlite.VideoBucketContentsData;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.NotificationPreviewDialog;
import com.jaltanex.angela.utils.PaginationScrollListener;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class FragmentVideos  extends Fragment implements PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse {
    public final String tag = "FragmentVideos";

    /**
     * Both values are read from the fragment arguments in onCreateView. bucketId selects the
     * server list, and bucketType goes to the adapter, the screen name and any album or player
     * that gets opened.
     */
    public String bucketId;
    public String bucketType;

    public Context context;
    public VideosAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar progressBar;
    public LinearLayout noInternetLayout;
    public Button retryButton;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public View rootView;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * True while a page request is in flight, so the scroll listener does not start another. It is
     * cleared by loadPage's success callback or its offline branch, and by a refresh that finds
     * items already shown.
     */
    public boolean loading = false;
    /**
     * Set once a page at or past the server's last_page arrives, which stops the scroll listener
     * from asking for more. It is reset by a refresh over an existing list or by an offline
     * loadPage.
     */
    public boolean reachedLastPage = false;
    /**
     * Overwritten with the server's last_page when the first page loads.
     */
    public int lastPageNumber = 5;
    /**
     * Number of items requested per page, sent with every getBucketContents call.
     */
    public int pageSize = 5;
    /**
     * A 1-based page index that every request sends. A value of 1 when the views are built
     * triggers the first load.
     */
    public int pageNumber = 1;

    /**
     * Rebuilt from bucketType in onCreateView and used for screen tracking, analytics events and
     * the adapter.
     */
    public String screenName = "Home Videos Screen";

    /**
     * The same object as this fragment. It is handed to the notification preview dialog so a
     * purchase made there reaches onPurchaseResult.
     */
    public ContentPurchaseResponse purchaseListener = this;
    public List<VideoBucketContentsData> contents = null;

    public FragmentVideos() {

    }


    //region Lifecycle method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured once here and used by every later view setup, toast, network check and request
        // callback.
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        bucketId = getArguments().getString("BUCKET_ID");
        // The arguments must be set, as createFragment does; the keys read here match the ones it
        // writes.
        bucketType = getArguments().getString("BUCKET_TYPE");

        // For example, bucket type "Videos" gives "Home Videos Screen".
        screenName = "Home "+ bucketType +" Screen";

        // The view tree is inflated once per instance and kept in rootView. Later calls return the
        // same tree, adapter and loaded pages instead of reloading them.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.layout_recycleview_video, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Screen tracking fires only while isVisible() reports true at the time of the call.
        if(isVisible()) {
            Utils.trackScreenView(screenName);
        }
    }
    //endregion

    //region Override method
    @Override
    public void retryPageLoad() {
        // A failed request keeps loading set and pageNumber on that page; offline the scroll did
        // not advance it, so the retry moves on to the next page.
        if (!loading && Utils.isNetworkAvailable(context))
            pageNumber++;
        loading = true;
        loadPage();
    }

    @Override
    public void onItemClick2(int position, int innerPosition, Object lstSearch) {
        ArrayList<VideoBucketContentsData> list = (ArrayList<VideoBucketContentsData>)lstSearch;
        // A tap that Utils reports as a double click is ignored entirely.
        if (!Utils.isDoubleClick()) {

            if(Utils.isNetworkAvailable(context)) {
                // A locked item that has a non-empty partial play duration always goes to the
                // purchase dialog, which gets only its id and coin price.
                if(list.get(innerPosition).locked!=null && list.get(innerPosition).locked.equals("true") && list.get(innerPosition).partial_play_duration!=null && list.get(innerPosition).partial_play_duration.length() > 0) {

                    BucketContentsData bucketContentsData = new BucketContentsData();
                    bucketContentsData._id = list.get(innerPosition)._id;
                    bucketContentsData.coins = list.get(innerPosition).coins;

                    Utils.showPurchaseBucketContentDialog(context, bucketContentsData, innerPosition, this);

                } else if (SingletonUserInfo.getInstance().getWalletBalance() != null && Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) >= Long.parseLong(list.get(innerPosition).coins)) {

                    // This branch is reached when the item is not a locked preview and the wallet
                    // balance is at least the item's coins. For example, balance "50" against
                    // coins "20" opens or plays the item, while coins "80" falls to the purchase
                    // dialog below. Both strings must be numeric or parseLong throws.
                    BucketContentsData bucketContentsData = new BucketContentsData();
                    bucketContentsData._id = list.get(innerPosition)._id;
                    bucketContentsData.code = bucketType;
                    bucketContentsData.video_url = list.get(innerPosition).video_url;
                    bucketContentsData.video_cover = list.get(innerPosition).video_cover;
                    bucketContentsData.embed_code = list.get(innerPosition).embed_code;
                    bucketContentsData.player_type = list.get(innerPosition).player_type;
                    // The title is a non-empty name if there is one, otherwise a non-empty
                    // caption, otherwise an empty string.
                    bucketContentsData.name = (list.get(innerPosition).name != null && list.get(innerPosition).name.length() > 0) ?
                            list.get(innerPosition).name : (list.get(innerPosition).caption != null && list.get(innerPosition).caption.length() > 0) ?
                            list.get(innerPosition).caption : "";
                    bucketContentsData.coins = list.get(innerPosition).coins;

                    // Album items open AlbumActivity, which receives the title, bucket id, bucket
                    // code and this item's id as its parent.
                    if(list.get(innerPosition).is_album!=null && list.get(innerPosition).is_album.equalsIgnoreCase("true")) {
                        Intent intent = new Intent(context, AlbumActivity.class);
                        intent.putExtra("TITLE_ALBUM", bucketContentsData.name);
                        intent.putExtra("BUCKET_ID", bucketId);
                        intent.putExtra("BUCKET_CODE", bucketType);
                        intent.putExtra("PARENT_ID", bucketContentsData._id);

                        startActivity(intent);
                    } else {
                        // Items costing more than 0 coins need stored user data, so a user without
                        // it gets the login dialog; free items play without it.
                        if(Integer.parseInt(bucketContentsData.coins) > 0 && !SingletonUserInfo.getInstance().hasUserData()) {
                            Utils.showLoginDialog(context);
                        } else {
                            // The whole list is passed along with the index of the tapped item.
                            Utils.playVideoPlaylist(context, bucketContentsData, list, innerPosition);
                        }
                    }
                } else {

                    // Reached when the wallet balance is null or below the item's coins, so the
                    // user is offered a purchase instead.
                    BucketContentsData bucketContentsData = new BucketContentsData();
                    bucketContentsData._id = list.get(innerPosition)._id;
                    bucketContentsData.coins = list.get(innerPosition).coins;

                    Utils.showPurchaseBucketContentDialog(context, bucketContentsData, innerPosition, this);
                }
            } else {
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPurchaseResult(boolean isPurchaseSuccess, int position) {
        // A failed purchase changes nothing. A success marks the adapter item at that position as
        // unlocked and redraws, so the next tap on it skips the locked-preview branch.
        if (isPurchaseSuccess) {
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }
    //endregion

    public Fragment createFragment(BucketDetails bucket)
    {
        // A new instance is returned rather than configuring this one. The bundle keys here must
        // match those read in onCreateView.
        Fragment fragment = new FragmentVideos();
        Bundle data = new Bundle();
        data.putString("BUCKET_ID", bucket._id);
        data.putString("BUCKET_TYPE", bucket.code);
        fragment.setArguments(data);

        return fragment;
    }

    //region Initialization
    public final void initViews(View view)
    {
        shimmerLayout = view.findViewById(R.id.shimmer_view_container);
        retryButton = view.findViewById(R.id.btn_error_retry);
        progressBar = view.findViewById(R.id.errorProgressBar);
        noInternetLayout =  view.findViewById(R.id.layoutNoInternet);
        // The error layout starts hidden and is shown only by a failed or non-200 response.
        noInternetLayout.setVisibility(View.GONE);
        swipeRefreshLayout =  view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_yellow));
        recyclerView =  view.findViewById(R.id.rcv_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter outlives view rebuilds of this instance and is created only the first time.
        if(adapter==null)
            adapter = new VideosAdapter(this, context, this, bucketType);
        recyclerView.setAdapter(adapter);

        setupListeners();
        // Only a list still on page 1 shows the shimmer placeholder and starts the first request.
        if(pageNumber == 1) {
            shimmerLayout.setAutoStart(true);
            shimmerLayout.startShimmerAnimation();
            shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_180);
            shimmerLayout.setTilt(180.0f);
            shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
            loadFirstPage();
        }

        // Show the content of a pending notification, if any
        if (Appconstants.deviceModel != "NA" || !Appconstants.deviceModel.equalsIgnoreCase("NA"))
        {
            if (Utils.isNetworkAvailable(context))
            {
                // The pending message id is read from Appconstants.deviceModel. It is reset to
                // "NA" right after the request is queued, so it is fetched only once. While
                // offline it is left as it is, so a later view build can try again.
                String msgid = Appconstants.deviceModel;
                showNotification(msgid);
                Appconstants.deviceModel = "NA";
            }
        }
    }

    public final void setupListeners() {
        // Pull to refresh restarts from page 1. Offline, it only stops the spinner and keeps the
        // current list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(Utils.isNetworkAvailable(context))
                {
                    pageNumber = 1;
                    loadFirstPage();
                }
                else
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the current pageNumber again without changing it or the loading flag.
                loadPage();
            }
        });
        // These callbacks read and write the same loading, reachedLastPage and pageNumber fields
        // that the request callbacks update.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return reachedLastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void loadMoreItems()
            {
                // The flag is set before the request so that further scroll events do not stack
                // more requests on top of it.
                loading = true;
                if (Utils.isNetworkAvailable(context))
                    pageNumber++;
                loadPage();
            }
        });
    }

    //endregion

    //region Server query method
    public final void loadFirstPage() {
        // Fetches pageNumber, which is 1 when called from initViews or a refresh, and replaces
        // both the shown list and the cache with the result.
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        ApiClient.getApi().getBucketContents("YOUR_APP_ID", "android", bucketId, pageNumber, pageSize, "1.0.3").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null && response.body().status_code == 200) {

                    noInternetLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    // The server's last_page is kept here and is also compared with pageNumber
                    // below to decide whether more pages exist.
                    lastPageNumber = response.body().data.paginate_data.last_page;

                    ArrayList<BucketInnerContent> lstVideos = response.body().data.list;
                    // An empty first page shows a toast and leaves any list already shown
                    // untouched.
                    if(lstVideos.size() > 0) {
                        //Clears the existing data
                        if(adapter.getItemCount() > 0) {
                            // A refresh over an existing list clears it and resets both flags, so
                            // paging can start again from page 1.
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            reachedLastPage = false;
                            loading = false;
                        }

                        //Add to adapter and cache
                        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_VIDEO_CONTENTS);
                        // The cache table is emptied just above, so after a refresh it holds only
                        // this page plus any later pages that loadPage appends.
                        for (BucketInnerContent innerContent: lstVideos) {
                            VideoBucketContentsData videoBucketContentsData = Utils.toVideoBucketContentsData(innerContent);
                            adapter.addItem(videoBucketContentsData);
                            SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_VIDEO_CONTENTS, videoBucketContentsData);
                        }
                        // The check that follows decides paging. With last_page 3, page 1 adds a
                        // loading row for more; with last_page 1 the list is marked complete.
                        adapter.setScreenName(screenName);

                        //If page number is less than last page number then enable load more
                        //else disabled load more
                        if(pageNumber < response.body().data.paginate_data.last_page)
                            adapter.addLoadingItem();
                        else
                            reachedLastPage = true;

                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number "+pageNumber, "Success");
                    } else {
                        Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number "+pageNumber, "No Data Found");
                    }
                } else {
                    // An empty body or a status other than 200 shows the error layout even when
                    // the network is up.
                    noInternetLayout.setVisibility(View.VISIBLE);
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number "+pageNumber, "Error : Null or not 200");
                }
            }

            @Override
            public void onError(int cCode, String errorMsg) {
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // On a failed request, rows cached by earlier loads replace the list, so the last
                // known content stays visible. The error layout and message appear only when the
                // cache is empty.
                if(SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_VIDEO_CONTENTS)!=null && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_VIDEO_CONTENTS).size() > 0) {
                    adapter.clear();
                    adapter.addItems(SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_VIDEO_CONTENTS));
                    adapter.setScreenName(screenName);
                } else {
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    noInternetLayout.setVisibility(View.VISIBLE);
                }

                Utils.sendAnalyticsEvent(screenName, "API Pagination Number "+pageNumber, errorMsg);
            }
        });
    }

    /**
     * Appends the page at pageNumber to both the list and the cache. The scroll listener and
     * retryPageLoad move pageNumber before calling this, while the retry button keeps it.
     */
    public final void loadPage() {
        if(Utils.isNetworkAvailable(context)) {
            adapter.setShowLoading(true);
            noInternetLayout.setVisibility(View.GONE);
            ApiClient.getApi().getBucketContents("YOUR_APP_ID", "android", bucketId, pageNumber, pageSize, "1.0.3").enqueue(new RestCallBack<MenuBucket>() {
                @Override
                public void onSuccess(Response<MenuBucket> response) {
                    // The trailing loading row is removed before new items are appended, and it is
                    // added back below only if more pages remain.
                    adapter.removeLoadingItem();
                    loading = false;
                    if (response.body() != null && response.body().status_code == 200) {
                        if (response.body().data.list.size() > 0) {
                            for (BucketInnerContent innerContent : response.body().data.list) {
                                VideoBucketContentsData bucketContentsData = Utils.toVideoBucketContentsData(innerContent);
                                adapter.addItem(bucketContentsData);
                                SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_VIDEO_CONTENTS, bucketContentsData);
                            }

                            adapter.setScreenName(screenName);
                            // For example, pageNumber 2 with last_page 2 sets reachedLastPage and
                            // ends further scroll loads, while last_page 4 adds the loading row
                            // back.
                            if (pageNumber < response.body().data.paginate_data.last_page)
                                adapter.addLoadingItem();
                            else
                                reachedLastPage = true;

                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + pageNumber, "Success");
                        } else {
                            Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + pageNumber, "No Data Found");
                        }
                    } else
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + pageNumber, "Error : Null or not 200");
                }

                @Override
                public void onError(int cCode, String errorMsg) {
                    // Only the loading row is hidden here; pageNumber and both flags keep their
                    // values.
                    adapter.setShowLoading(false);
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number "+pageNumber, errorMsg);
                }
            });
        } else {
            // Offline, the loading and end flags are cleared so scrolling can try again; the
            // scroll listener advances pageNumber only when online.
            adapter.setShowLoading(false);
            loading = false;
            reachedLastPage = false;
        }
    }
    //endregion

    public final void showNotification(final String mMsgId) {
        ApiClient.getApi().getContentDetail(mMsgId, "YOUR_APP_ID", "android", "1.0.3").enqueue(new RestCallBack<Notification>() {
            @Override
            public void onSuccess(Response<Notification> response) {
                if (response.body() != null) {
                    // Any non-null body clears both pending notification markers, whatever its
                    // status. A null body or a transport error leaves them as they are.
                    Appconstants.deviceToken = "";
                    Appconstants.deviceModel = "NA";
                    if(response.body().status_code ==200) {
                        if (response.body().data != null) {
                            if(response.body().data.content!=null) {
                                // Only a 200 status with both data and content present opens the
                                // dialog; every other outcome shows the server's message as a
                                // toast.
                                new NotificationPreviewDialog(context, Utils.toBucketContentsData(null, bucketType, "1", response.body().data.content), purchaseListener).show();
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int cCode, String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

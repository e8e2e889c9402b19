/*
 * Shows one bucket's contents as a paged vertical list: bindViews wires the views and listeners
 * and, while still on page one, calls refreshPage. refreshPage either fetches page one from the
 * API or falls back to rows cached in SQLite. Scrolling raises CURRENT_PAGE, sets isLoading and
 * posts loadContent, which calls loadNextPage to append the next page. The scroll listener and the
 * network callbacks share CURRENT_PAGE, isLoading and isLastPage. Taps on items come back through
 * onItemClick2 and lead to a preview, playback, an album screen, a download or a purchase dialog,
 * whose result arrives in onPurchaseResult.
 */
package com.jaltanex.angela.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.AlbumActivity;
import com.jaltanex.angela.adapter.ShutterUpAdapter;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.ContentPurchaseResponse;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.BucketDetails;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.models.MenuBucket;
import com.jaltanex.angela.models.Notification;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.NotificationPreviewDialog;
import com.jaltanex.angela.utils.PaginationScrollListener;
import com.jaltanex.angela.utils.RunTimePermission;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Response;

/**
 * Acts as its own pagination callback, item-click listener and purchase listener, so the adapter
 * and the dialogs call back into this instance.
 */
public class FragmentShutterUp extends Fragment implements PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse {

    /**
     * TOTAL_PAGES is only written, from each first-page response; paging decisions compare
     * CURRENT_PAGE with last_page directly. CURRENT_PAGE counts from 1. It is advanced before each
     * next-page request and rolled back when that request fails or the device is offline.
     */
    public int TOTAL_PAGES = 5, CURRENT_PAGE = 1;
    public View rootView;
    public final String TAG = "FragmentShutterUp";
    public SwipeRefreshLayout swipeRefreshLayout;
    public ShimmerFrameLayout shimmerLayout;
    public LinearLayout noInternetLayout;
    public Button retryButton;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public ShutterUpAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * isLoading keeps the scroll listener from starting another page while one is pending, and
     * isLastPage stops it once the server's last page is in. isLastPage is cleared when page one
     * replaces existing items, and loadContent's offline path clears both.
     */
    public boolean isLoading = false;
    public boolean isLastPage = false;

    /**
     * Read from the fragment arguments in onCreateView. bucketId selects what the API returns, and
     * bucketType keys the cached rows and the screen name.
     */
    public String bucketId, bucketType;

    /**
     * Set from getActivity() in onCreate and used for toasts, network checks, dialogs and the
     * adapter.
     */
    public Context activityContext;
    public int PAGE_SIZE = 5;

    /**
     * Main-looper handler; loadMoreItems posts loadNextRunnable on it with a 100 ms delay instead
     * of calling loadContent inside the scroll callback.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable loadNextRunnable = new Runnable() {
        @Override
        public void run() {
            loadContent();
        }
    };

    /**
     * Rebuilt in onCreateView from bucketType, e.g. "abc" gives "Home abc Screen". It names the
     * screen for analytics and is passed to the adapter.
     */
    public String screenName = "Home   Screen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here, as createFragment arranges, or this line throws
        // NullPointerException.
        bucketId = getArguments().getString("BUCKET_ID");
        bucketType = getArguments().getString("BUCKET_TYPE");
        screenName = "Home "+bucketType+" Screen";
        // The inflated view is kept for later onCreateView calls, so returning to this fragment
        // reuses the same list and adapter without binding or loading again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_recycleview_two, container, false);
            bindViews(rootView);
        }

        return rootView;
    }

    /**
     * Fetches page one and, when it is non-empty, replaces both the shown items and this bucket's
     * cached rows. The progress bar and the refresh spinner are shown while the request runs.
     */
    public final void loadFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);

        // Resets paging, so a refresh started deep in the list restarts from the top.
        CURRENT_PAGE = 1;
        ApiClient.getApi()
                .getBucketContents(
                        "YOUR_APP_ID",
                        "android",
                        bucketId,
                        CURRENT_PAGE,
                        PAGE_SIZE,
                        "1.0.3")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onSuccess(Response<MenuBucket> response) {

                        // The placeholder shimmer is stopped for any response that reaches
                        // onSuccess, even one whose status_code is an error.
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);


                        if (response.body() != null) {
                            if (response.body().status_code == HttpURLConnection.HTTP_OK) {
                                noInternetLayout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                TOTAL_PAGES = response.body().data.paginate_data.last_page;

                                if (response.body().data.list != null) {
                                    if (response.body().data.list.size() > 0){

                                        swipeRefreshLayout.setRefreshing(false);

                                        // Older pages are dropped before page one is added again.
                                        // isLastPage is reset because more pages may follow once
                                        // more.
                                        if (adapter.getItemCount() > 0) {
                                            adapter.clear();
                                            adapter.notifyDataSetChanged();
                                            isLastPage = false;
                                        }

                                        // Cached rows for this bucketType are deleted only after a
                                        // non-empty page one arrives, so an empty or failed
                                        // response leaves the cache as it was.
                                        SqliteDBHandler.getInstance().deleteBucketContents(bucketType);

                                        for (BucketInnerContent bucketInnerContent : response.body().data.list) {
                                            adapter.addItem(Utils.toBucketContentsData(activityContext, bucketType, "1", bucketInnerContent));
                                        }

                                        if (adapter.getItemCount() > 0){
                                            adapter.setScreenName(screenName);
                                        }
                                        // With last_page 3, page one gets a load-more row. With
                                        // last_page 1, the list is marked finished and no further
                                        // page is requested.
                                        if (CURRENT_PAGE < response.body().data.paginate_data.last_page) {
                                            adapter.addLoadMore();
                                        } else {
                                            isLastPage = true;
                                        }
                                        Log.v(TAG, " CurrentPage: " + CURRENT_PAGE + " TOTAL_PAGES : " + PAGE_SIZE);
                                    } else {
                                        // An empty page one keeps whatever items were already
                                        // shown.
                                        Toast.makeText(activityContext, "No data found", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(activityContext, activityContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-200 status_code shows the error layout but keeps the
                                // current items.
                                noInternetLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            noInternetLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(activityContext, activityContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(int code, String message) {
                        shimmerLayout.stopShimmerAnimation();
                        shimmerLayout.setVisibility(View.GONE);

                        swipeRefreshLayout.setRefreshing(false);

                        if (!loadFromCache()) {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Used for the first load and by the swipe and retry listeners. Online it reloads page one;
     * offline it shows cached rows, or the error layout when there are none.
     */
    public final void refreshPage() {
        if(Utils.isNetworkAvailable(activityContext)){
            loadFirstPage();
        }else{
            swipeRefreshLayout.setRefreshing(false);
            if(!loadFromCache()){
                noInternetLayout.setVisibility(View.VISIBLE);
            }
            shimmerLayout.stopShimmerAnimation();
            shimmerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void retryPageLoad() {
        isLoading = true;
        CURRENT_PAGE++;
        loadContent();
    }

    /**
     * Called from the delayed runnable and from the adapter's retry. Offline it hides the
     * load-more row and clears both flags so the next scroll can try again; CURRENT_PAGE, which
     * was already incremented, is rolled back.
     */
    public final void loadContent(){
        if(Utils.isNetworkAvailable(activityContext)){
            adapter.setShowLoadMore(true);
            noInternetLayout.setVisibility(View.GONE);
            loadNextPage();
        }else{
            adapter.setShowLoadMore(false);
            isLoading = false;
            isLastPage = false;
            CURRENT_PAGE--;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Must run after bindViews has set the views and layoutManager, since every listener here uses
     * them.
     */
    public final void setUpListener() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe made while offline only stops the spinner. It never falls back to the
                // cache the way the retry button does through refreshPage.
                if (Utils.isNetworkAvailable(activityContext)) {
                    refreshPage();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
            }
        });

        // The listener reads the fragment's two flags through these overrides, and loadMoreItems
        // is where a next-page request starts.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public void loadMoreItems() {
                isLoading = true;
                // The page number is advanced before the request is made, and isLoading blocks
                // further triggers until one of loadNextPage's callbacks clears it.
                CURRENT_PAGE++;
                handler.postDelayed(loadNextRunnable, 100);
            }
        });
    }

    /**
     * Builds a new instance whose BUCKET_ID and BUCKET_TYPE arguments are the bucket's _id and
     * code, which onCreateView reads. It uses no state of the instance it is called on.
     */
    public Fragment createFragment(BucketDetails bucketDetail) {
        Fragment fragment = new FragmentShutterUp();
        Bundle bundle = new Bundle();
        bundle.putString("BUCKET_ID", bucketDetail._id);
        bundle.putString("BUCKET_TYPE", bucketDetail.code);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Appends the page held in CURRENT_PAGE. Unlike loadFirstPage, it does not write to the cache.
     */
    public final void loadNextPage() {
        ApiClient.getApi()
                .getBucketContents(
                        "YOUR_APP_ID",
                        "android",
                        bucketId,
                        CURRENT_PAGE,
                        PAGE_SIZE,
                        "1.0.3")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onSuccess(Response<MenuBucket> response) {

                        // The load-more row is removed and isLoading cleared before the body is
                        // checked. This happens for every response that reaches onSuccess,
                        // including error statuses and empty pages.
                        adapter.removeLoadMoreItem();
                        isLoading = false;

                        if (response.body() != null) {
                            if (response.body().status_code == HttpURLConnection.HTTP_OK) {
                                // A missing or empty list appends nothing and adds no load-more
                                // row, and isLastPage keeps its value.
                                if (response.body().data.list != null && response.body().data.list.size() > 0) {

                                    for (BucketInnerContent bucketInnerContent : response.body().data.list) {
                                        adapter.addItem(Utils.toBucketContentsData(activityContext, bucketType, "1", bucketInnerContent));
                                    }

                                    if (adapter.getItemCount() > 0){
                                        adapter.setScreenName(screenName);
                                    }

                                    // Ends paging once the page number reaches last_page.
                                    if (CURRENT_PAGE < response.body().data.paginate_data.last_page) {
                                        adapter.addLoadMore();
                                    } else {
                                        isLastPage = true;
                                    }

                                }

                            } else {
                                // A non-200 status_code shows the server's message and keeps the
                                // advanced CURRENT_PAGE.
                                Toast.makeText(activityContext, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activityContext, activityContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // isLoading is cleared and the page number rolled back, so a later scroll
                        // or retry asks for the same page again.
                        isLoading = false;
                        CURRENT_PAGE--;
                        adapter.setShowLoadMore(false);
                        Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // Shows the cached contents of this bucket; returns whether anything was shown.
    public final boolean loadFromCache(){
        // Reads the cache only when getRecords(5) has entries; each getBucketContents call
        // queries again.
        if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS) != null && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS).size() > 0){
            if(SqliteDBHandler.getInstance().getBucketContents(bucketType).size() > 0){
                // Cached rows replace whatever the adapter holds. No load-more row is added, and
                // CURRENT_PAGE and both flags keep their values.
                adapter.clear();
                adapter.addItems(SqliteDBHandler.getInstance().getBucketContents(bucketType));
                adapter.setScreenName(screenName);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Called from onCreateView only when the root view is first inflated. It finds the views,
     * creates the adapter if there is none and attaches the listeners. While on page one, it also
     * starts the shimmer and the first load.
     */
    public final void bindViews(View view) {

        shimmerLayout = view.findViewById(R.id.shimmer_view_container);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_yellow));
        retryButton = view.findViewById(R.id.btn_error_retry);
        progressBar = view.findViewById(R.id.errorProgressBar);

        noInternetLayout = view.findViewById(R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.rcv_list);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // An existing adapter is reused, so its items survive a rebind.
        if (adapter == null) {
            adapter = new ShutterUpAdapter(this, activityContext, this);
        }
        recyclerView.setAdapter(adapter);

        setUpListener();

        // CURRENT_PAGE rises above 1 only after scrolling, so the shimmer and the first load start
        // only while paging is still at page one.
        if(CURRENT_PAGE == 1) {
            shimmerLayout.setAutoStart(true);
            shimmerLayout.startShimmerAnimation();
            shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_180);
            shimmerLayout.setTilt(180f);
            shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);

            refreshPage();
        }

        // Appconstants.deviceModel is passed to fetchNotification as a content id. It is reset to
        // "NA" once the request is started, and again when a response body arrives.
        String result = Appconstants.deviceModel;
        if((result!="NA" || !result.equalsIgnoreCase("NA")) && Utils.isNetworkAvailable(activityContext)){
            fetchNotification(Appconstants.deviceModel);
            Appconstants.deviceModel = "NA";
        }

    }
    /**
     * Holds this fragment as the purchase listener for the notification dialog, because inside the
     * anonymous callback "this" refers to the callback object.
     */
    public ContentPurchaseResponse purchaseCallback = this;

    /**
     * Fetches one content item by id. When the response carries content, it is shown in a
     * NotificationPreviewDialog that reports back to purchaseCallback; every other outcome ends in
     * a toast.
     */
    public final void fetchNotification(String notificationId) {
        ApiClient.getApi()
                .getContentDetail(
                        notificationId,
                        "YOUR_APP_ID",
                        "android",
                        "1.0.3")
                .enqueue(new RestCallBack<Notification>() {
                    @Override
                    public void onSuccess(Response<Notification> response) {
                        if (response.body() != null) {
                            // Both shared Appconstants values are cleared for any non-null body,
                            // whatever its status_code.
                            Appconstants.deviceToken = "";
                            Appconstants.deviceModel = "NA";
                            if (response.body().status_code == HttpURLConnection.HTTP_OK) {
                                if (response.body().data != null) {
                                    if (response.body().data.content != null) {
                                     // Unlike the list loads, this call passes a null context to
                                     // toBucketContentsData.
                                     new NotificationPreviewDialog(activityContext, Utils.toBucketContentsData(null,bucketType,"1",response.body().data.content),purchaseCallback).show();
                                    } else {
                                        Toast.makeText(activityContext, response.body().message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(activityContext, response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activityContext, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activityContext, activityContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisible()) {
            Utils.trackScreenView(screenName);
        }
    }

    @Override
    public void onItemClick2(int viewType, int position, Object object) {

        List<BucketContentsData> bucketContentsData = (List<BucketContentsData>) object;
        BucketContentsData selectedData = bucketContentsData.get(position);

        switch (viewType) {
            case 0:
                // Only viewType 0 goes through Utils.isDoubleClick, so a repeated tap is ignored
                // here but not for play or save.
                if (!Utils.isDoubleClick() ) {
                    if(selectedData.locked!=null && selectedData.locked.equalsIgnoreCase("true")){
                        Utils.showPurchaseBucketContentDialog(activityContext,selectedData,position,this);
                    } else {

                        // An album opens AlbumActivity with this fragment's bucketId and the
                        // item's name, code, _id and coins. Any other item shows a preview and
                        // sends an analytics event labelled with its name, or with its _id when
                        // the name is empty.
                        if (selectedData.is_album != null && selectedData.is_album.equalsIgnoreCase("true")) {

                            Intent intent = new Intent(activityContext, AlbumActivity.class);
                            intent.putExtra("TITLE_ALBUM",selectedData.name);
                            intent.putExtra("BUCKET_ID", bucketId);
                            intent.putExtra("BUCKET_CODE", selectedData.code);
                            intent.putExtra("PARENT_ID", selectedData._id);
                            intent.putExtra("COINS", selectedData.coins);
                            startActivity(intent);

                        } else {

                            Utils.showContentPreview(activityContext, selectedData);

                            if (selectedData.name != null && selectedData.name.length() > 0 ){
                                Utils.sendAnalyticsEvent(screenName, "View Photo : " + selectedData.name, "Viewed");
                            } else {
                                Utils.sendAnalyticsEvent(screenName, "View Photo : " + selectedData._id, "Viewed");
                            }
                        }

                    }


                }
                break;
            case 1:
                if(selectedData.locked!=null && selectedData.locked.equals("true")){
                    Utils.showPurchaseBucketContentDialog(activityContext,selectedData,position,this);
                } else {
                    Utils.playContent(activityContext,selectedData);
                }

                break;

            case 2:

                // Saving needs a stored auth_token, otherwise the login dialog is shown. The empty
                // default makes a missing key count as logged out.
                String accessToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");

                if (accessToken.length() > 0 ) {
                    // When requestStoragePermissions returns false, this tap does nothing more.
                    if (RunTimePermission.requestStoragePermissions(getActivity())) {
                        if(selectedData != null && selectedData.photo_cover != null && selectedData.photo_cover.length() > 0 ){
                            if(selectedData.locked!=null && selectedData.locked.equals("true")){
                                Utils.showPurchaseBucketContentDialog(activityContext,selectedData,position,this);

                            }else{
                                Toast.makeText(activityContext, "Saving...", Toast.LENGTH_SHORT).show();
                                Utils.saveImageToGallery(getActivity(),selectedData.photo_cover);
                            }

                        } else {
                            Toast.makeText(activityContext, activityContext.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Utils.showLoginDialog(activityContext);
                }

                break;
        }

    }

    @Override
    public void onPurchaseResult(boolean result, int position) {
        if(result){
            BucketContentsData bucketContentsData = adapter.getItem(position);
            bucketContentsData.locked ="false";
            adapter.notifyDataSetChanged();

        }
    }
}

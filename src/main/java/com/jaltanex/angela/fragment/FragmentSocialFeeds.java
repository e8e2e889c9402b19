/*
 * Shows one content bucket as a paged, pull-to-refresh feed, with a local SQLite cache to fall
 * back on. The bucket id and type come from the fragment arguments. On the first bind,
 * reloadFirstPage requests page 1. On success it replaces the adapter's items and the cached rows
 * for this type; when offline or on error it shows the cached rows. Scrolling near the end raises
 * isLoading and pageNumber, then posts loadNextPageTask so that fetchPage appends the next page.
 * Both paths share pageNumber, isLoading and isLastPageReached with the scroll listener. Purchase
 * results from the notification preview dialog come back through onPurchaseResult and unlock the
 * matching item.
 */
package com.jaltanex.angela.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.SocialFeedsBucketAdapter;
import com.jaltanex.angela.commonclasses.Appconstants;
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
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Fragment that acts as the adapter's pagination callback, so retryPageLoad is reached from the
 * adapter, and as the purchase callback handed to the preview dialog.
 */
public class FragmentSocialFeeds extends Fragment implements PaginationAdapterCallback, ContentPurchaseResponse {
    private final String tag = "FragmentMyLife";

    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SocialFeedsBucketAdapter bucketAdapter;
    private Handler handler;
    private LinearLayoutManager layoutManager;

    /**
     * True from the moment the scroll listener asks for more items until that page's request
     * succeeds. It stays true after a failed request so that retryPageLoad fetches the same page
     * again.
     */
    private boolean isLoading;
    /**
     * Set once the server reports that the current page is its last page, which stops the scroll
     * listener from asking for more pages.
     */
    private boolean isLastPageReached;

    /**
     * Number of items requested per call. Page N covers items (N-1)*5+1 to N*5, so page 3 holds
     * items 11 to 15.
     */
    private int pageSize;
    /**
     * Number of the page most recently requested. It is compared against the server's last_page to
     * decide whether a loading footer is added.
     */
    private int pageNumber;

    private String bucketId;
    private String bucketType;

    private ProgressBar errorProgressBar;
    private Button retryButton;
    private LinearLayout noInternetLayout;
    private LinearLayout blinkLayout;

    private Animation blinkAnimation;
    private ShimmerFrameLayout shimmerView;

    private Context activity;
    /**
     * Placeholder only; onCreateView rebuilds it from the bucket type before any analytics call
     * uses it.
     */
    private String screenName = "Home Social Screen";

    private ArrayList<BucketInnerContent> contents = null;
    private List<BucketContentsData> cachedContents = null;
    /**
     * Passed to NotificationPreviewDialog so that its purchase outcome arrives at onPurchaseResult
     * on this fragment.
     */
    private ContentPurchaseResponse callback = this;


    public FragmentSocialFeeds() {
        this.isLoading = false;
        this.isLastPageReached = false;
        pageSize = 5;
        pageNumber = 1;
        // Bound to the main looper, so the delayed page task runs on the UI thread, where the
        // views and the adapter are touched.
        handler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a Context for later network checks, toasts and the cache conversion; it is read
        // inside callbacks that can run after the view is gone.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Precondition: the fragment must be built with arguments holding BUCKET_ID and
        // BUCKET_TYPE, as createBucketFragment does; otherwise getArguments() is null here.
        bucketId = getArguments().getString("BUCKET_ID");
        bucketType = getArguments().getString("BUCKET_TYPE");

        // For example, a bucket type of "Photos" gives "Home Photos Screen", the label used for
        // screen tracking and every analytics event.
        screenName = "Home " + bucketType + " Screen";

        //Inflating the layout only once and reusing it afterwards
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_recycleview_newsfeed, container, false);
            // Runs once per fragment instance because rootView is cached, so listeners and the
            // first-page request are not repeated when the view is reattached.
            bindViews(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is true only while the fragment is added and shown, so a hint that arrives
        // before the view exists records no screen view.
        if (isVisible()) {
            Utils.trackScreenView(screenName);
        }
    }

    //Binding All Views with Layout By this function
    private void bindViews(View rootView) {
        shimmerView = rootView.findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_yellow));
        retryButton = rootView.findViewById(R.id.btn_error_retry);
        errorProgressBar = rootView.findViewById(R.id.errorProgressBar);
        noInternetLayout = rootView.findViewById(R.id.layoutNoInternet);
        blinkLayout = rootView.findViewById(R.id.linear_blink);
        noInternetLayout.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.rcv_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // The adapter outlives view rebinding, so items already loaded are kept.
        if (bucketAdapter == null) {
            bucketAdapter = new SocialFeedsBucketAdapter(FragmentSocialFeeds.this, activity, bucketId);
        }
        blinkAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.blink);
        recyclerView.setAdapter(bucketAdapter);


        setupListeners();

        // A fresh instance starts at page 1, so the blink placeholder animates until
        // reloadFirstPage's response clears it.
        if (pageNumber == 1) {
            blinkLayout.startAnimation(blinkAnimation);
            reloadFirstPage();
        }
        // A pending notification tag other than "NA" opens its preview once. It is set back to
        // "NA" after the request is sent, so later binds skip it. When offline the tag is left in
        // place for a later bind.
        if(Appconstants.deviceModel != "NA" || !Appconstants.deviceModel.equalsIgnoreCase("NA")) {
            if (Utils.isNetworkAvailable(activity)) {
                showNotificationPreview(Appconstants.deviceModel);
                Appconstants.deviceModel = "NA";
            }
        }
    }

    //Setting the Listeners
    private void setupListeners() {

        //adding refresh listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only with a network connection; otherwise the spinner is
                // stopped at once, leaving the list as it is.
                if (Utils.isNetworkAvailable(getHostActivity())) {
                    refreshFeeds();
                } else {
                    getSwipeRefreshLayout().setRefreshing(false);
                }
            }
        });

        //retry listener
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike pull-to-refresh, this does not check the network first; reloadFirstPage
                // falls back to the cache when offline.
                refreshFeeds();
            }
        });

        //Adding the Scroll Listener to Bucket RecycleViews
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPageReached();
            }

            @Override
            public boolean isLoading() {
                return FragmentSocialFeeds.this.isLoading();
            }

            @Override
            public void loadMoreItems() {
                // The flag is raised before the task is posted, so that scroll events arriving in
                // the 100 ms gap see a load in progress and do not bump pageNumber twice.
                isLoading = true;
                pageNumber += 1;
                getHandler().postDelayed(getLoadNextPageTask(), 100);
            }

        });
    }

    /*Runnable posted by the handler to fetch the next page of data from the server*/
    private Runnable loadNextPageTask = new Runnable() {
        @Override
        public void run() {
            fetchPage();
        }
    };

    /*Fetches the next page of the paginated API and appends it to the adapter*/
    private void fetchPage() {
        noInternetLayout.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable(getHostActivity())) {
            // Shows the adapter's loading state while the request is in flight; onError turns it
            // off again but leaves isLoading set.
            bucketAdapter.setLoading(true);
            ApiClient.getApi().getBucketContents("YOUR_APP_ID", "android", bucketId, pageNumber, pageSize, "1.0.3").enqueue(new RestCallBack<MenuBucket>() {
                @Override
                public void onSuccess(Response<MenuBucket> response) {
                    // The footer is removed before new items are appended, then added back below
                    // them only if more pages remain.
                    bucketAdapter.removeLoadingFooter();
                    isLoading = false;
                    if (response.body() != null) {
                        if (response.body().status_code == 200) {
                            if (response.body().data.list != null) {
                                if (response.body().data.list.size() > 0) {
                                    List<BucketContentsData> pageContents = new ArrayList<>();
                                    for (BucketInnerContent bucketContent : response.body().data.list) {
                                        // Each server item is converted to the same
                                        // BucketContentsData form the cache uses, so the adapter
                                        // handles fresh and cached rows alike.
                                        pageContents.add(Utils.toBucketContentsData(getHostActivity(), getBucketType(), "1", bucketContent));
                                    }
                                    if (pageContents.size() > 0) {
                                        bucketAdapter.addItems(pageContents);
                                        bucketAdapter.setFeedTag(getScreenName());
                                    }
                                    // For example, with last_page 4, page 2 gets a new loading
                                    // footer while page 4 marks the last page and ends paging.
                                    if (getPageNumber() < response.body().data.paginate_data.last_page) {
                                        bucketAdapter.addLoadingItem();
                                    } else {
                                        setLastPageReached(true);
                                    }
                                    Utils.sendAnalyticsEvent(getScreenName(), "API Pagination Number " + getPageNumber(), "Success");
                                    return;
                                } else {
                                    // An empty or missing list ends this request without marking
                                    // the last page, so a later scroll can ask for the following
                                    // page.
                                    Utils.sendAnalyticsEvent(getScreenName(), "API Pagination Number " + getPageNumber(), "No Data Found");
                                    return;
                                }
                            } else {
                                Utils.sendAnalyticsEvent(getScreenName(), "API Pagination Number " + getPageNumber(), "No Data Found");
                                return;
                            }
                        } else {
                            // A null body or a status other than 200 shows the same alert and
                            // analytics text, without the server's own message.
                            Utils.showAlertDialog(getHostActivity(), FragmentSocialFeeds.this.getString(R.string.str_info), "Error : Null or not 200", true);
                            Utils.sendAnalyticsEvent(getScreenName(), "API Pagination Number " + getPageNumber(), "Error : Null or not 200");
                            return;
                        }
                    } else {
                        Utils.showAlertDialog(getHostActivity(), FragmentSocialFeeds.this.getString(R.string.str_info), "Error : Null or not 200", true);
                        Utils.sendAnalyticsEvent(getScreenName(), "API Pagination Number " + getPageNumber(), "Error : Null or not 200");
                        return;
                    }
                }

                @Override
                public void onError(int statusCode, String errorMessage) {
                    // isLoading is left true here, so the scroll listener stays blocked until
                    // retryPageLoad asks for this same page again.
                    bucketAdapter.setLoading(false);
                    Utils.sendAnalyticsEvent(getScreenName(), "API Pagination Number " + getPageNumber(), errorMessage);
                    Toast.makeText(getHostActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // Offline path: both flags are reset so that a later scroll can try again, and pageNumber
        // is stepped back once so that the next scroll asks for the same page again.
        bucketAdapter.setLoading(false);
        if (isLoading) {
            pageNumber -= 1;
        }
        isLoading = false;
        isLastPageReached = false;
        Toast.makeText(activity, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void retryPageLoad() {
        // After a failed request isLoading is still set and pageNumber holds that page; offline
        // the page was stepped back, so it is advanced again as a scroll would.
        if (!isLoading) {
            isLoading = true;
            pageNumber += 1;
        }
        fetchPage();
    }


    /**
     * Reloads the first page. On success the cached contents of this bucket type are cleared before the new data is added;
     * when offline or on error the cached contents are shown instead.
     */
    private void reloadFirstPage() {
        // The spinner is shown in both branches and cleared in every outcome below, including the
        // offline path.
        swipeRefreshLayout.setRefreshing(true);
        if (Utils.isNetworkAvailable(activity)) {
            errorProgressBar.setVisibility(View.VISIBLE);
            // A reload always restarts at page 1 and drops any pending-load flag, so scrolling can
            // page again once the new first page arrives.
            pageNumber = 1;
            isLoading = false;
            ApiClient.getApi().getBucketContents("YOUR_APP_ID", "android", bucketId, pageNumber, pageSize, "1.0.3").enqueue(new RestCallBack<MenuBucket>() {
                @Override
                public void onSuccess(Response<MenuBucket> response) {
                    getBlinkLayout().clearAnimation();
                    getShimmerView().setVisibility(View.GONE);
                    getSwipeRefreshLayout().setRefreshing(false);
                    // A null response, a null body or a status other than 200 all lead to the same
                    // error display below.
                    if (response != null && response.body() != null && response.body().status_code == 200) {
                        getNoInternetLayout().setVisibility(View.GONE);
                        getErrorProgressBar().setVisibility(View.GONE);
                        if (response.body().data.list != null && response.body().data.list.size() > 0) {
                            // Old items are cleared only when some exist, and isLastPageReached is
                            // reset then, since the new data starts paging over from page 1.
                            if (getBucketAdapter().getItemCount() > 0) {
                                getBucketAdapter().clear();
                                getBucketAdapter().notifyDataSetChanged();
                                setLastPageReached(false);
                            }
                            // The cached rows for this bucket type are deleted only after a
                            // non-empty first page has arrived, so an empty reply keeps the old
                            // cache.
                            SqliteDBHandler.getInstance().deleteBucketContents(getBucketType());
                            List<BucketContentsData> pageContents = new ArrayList<>();
                            for (BucketInnerContent bucketContent : response.body().data.list) {
                                pageContents.add(Utils.toBucketContentsData(getHostActivity(), getBucketType(), "1", bucketContent));
                            }
                            if (pageContents.size() > 0) {
                                getBucketAdapter().addItems(pageContents);
                                getBucketAdapter().setFeedTag(getScreenName());
                            }
                            if (getPageNumber() < response.body().data.paginate_data.last_page) {
                                getBucketAdapter().addLoadingItem();
                            } else {
                                setLastPageReached(true);
                            }
                            Utils.sendAnalyticsEvent(getScreenName(), "API Pagination Number " + getPageNumber(), "Success");
                            return;
                        }
                        // A 200 reply with an empty list reuses the no-internet layout as the
                        // empty state.
                        getNoInternetLayout().setVisibility(View.VISIBLE);
                        Utils.sendAnalyticsEvent(getScreenName(), "API Pagination Number " + getPageNumber(), "No data found");
                        return;
                    }
                    getNoInternetLayout().setVisibility(View.VISIBLE);
                    // Shows the server's message when a body exists, and fixed text when the
                    // response or its body is null.
                    Toast.makeText(getHostActivity(), (response != null && response.body() != null) ? response.body().message : "Error : Null or not 200", Toast.LENGTH_SHORT).show();
                    Utils.sendAnalyticsEvent(getScreenName(), "API Pagination Number " + getPageNumber(), "Error : Null or not 200");
                }

                @Override
                public void onError(int statusCode, String errorMessage) {
                    getBlinkLayout().clearAnimation();
                    getShimmerView().setVisibility(View.GONE);
                    getSwipeRefreshLayout().setRefreshing(false);
                    // The cache is used only if the table lookup returns records and at least one
                    // row exists for this bucket type; otherwise the no-internet layout and the
                    // error message are shown.
                    if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS) == null || SqliteDBHandler.getInstance().getBucketContents(getBucketType()).size() <= 0) {
                        getNoInternetLayout().setVisibility(View.VISIBLE);
                        Toast.makeText(getHostActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        // Cached rows replace whatever the adapter held, and no loading footer is
                        // added, so no pages are fetched from them.
                        getBucketAdapter().clear();
                        getBucketAdapter().addItems(SqliteDBHandler.getInstance().getBucketContents(getBucketType()));
                        getBucketAdapter().setFeedTag(getScreenName());
                    }
                    Utils.sendAnalyticsEvent(getScreenName(), "API Pagination Number " + getPageNumber(), errorMessage);
                }
            });
            return;
        }
        // Offline path: the same cache check as in onError decides between the empty-state layout
        // and the cached rows. No toast is shown here.
        blinkLayout.clearAnimation();
        shimmerView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS) == null || SqliteDBHandler.getInstance().getBucketContents(bucketType).size() <= 0) {
            noInternetLayout.setVisibility(View.VISIBLE);
            return;
        }
        bucketAdapter.clear();
        bucketAdapter.addItems(SqliteDBHandler.getInstance().getBucketContents(bucketType));
        bucketAdapter.setFeedTag(screenName);
    }

    /**
     * This Method Creates new Bucket Fragment, sets the bucket id and type as its arguments and returns it
     */
    public Fragment createBucketFragment(BucketDetails bucketDetails) {
        // Builds a separate new instance; the current fragment's state is not copied, only the
        // bucket's id and code as arguments.
        Fragment bucketFragment = new FragmentSocialFeeds();
        Bundle arguments = new Bundle();
        arguments.putString("BUCKET_ID", bucketDetails._id);
        arguments.putString("BUCKET_TYPE", bucketDetails.code);
        bucketFragment.setArguments(arguments);
        return bucketFragment;
    }

    /**
     * Fetches the content of the given notification and shows it in a preview dialog
     */
    private void showNotificationPreview(String notificationTag) {

        ApiClient.getApi().getContentDetail(notificationTag, "YOUR_APP_ID", "android", "1.0.3").enqueue(new RestCallBack<Notification>() {
            @Override
            public void onSuccess(Response<Notification> notificationResponse) {
                if (notificationResponse.body() != null) {
                    if (notificationResponse.body().status_code == 200) {
                        if (notificationResponse.body().data != null) {
                            if (notificationResponse.body().data.content != null) {
                                // The notification's content is converted the same way as feed
                                // items, but with a null context, and shown in a dialog that
                                // reports purchases to this fragment.
                                new NotificationPreviewDialog(getHostActivity(), Utils.toBucketContentsData(null, getBucketType(), "1", notificationResponse.body().data.content), getCallback()).show();
                            } else {
                                Toast.makeText(getHostActivity(), notificationResponse.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getHostActivity(), notificationResponse.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getHostActivity(), notificationResponse.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getHostActivity(), "Error : Null or not 200", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int i, String s) {
                Toast.makeText(getHostActivity(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isLoading() {
        return isLoading;
    }

    private boolean isLastPageReached() {
        return isLastPageReached;
    }

    private void setLastPageReached(boolean lastPageReached) {
        isLastPageReached = lastPageReached;
    }

    private int getPageNumber() {
        return pageNumber;
    }

    private Handler getHandler() {
        return handler;
    }

    private String getScreenName() {
        return screenName;
    }

    private Context getHostActivity() {
        return activity;
    }

    private String getBucketType() {
        return bucketType;
    }

    private Runnable getLoadNextPageTask() {
        return loadNextPageTask;
    }

    private LinearLayout getNoInternetLayout() {
        return noInternetLayout;
    }

    private LinearLayout getBlinkLayout() {
        return blinkLayout;
    }

    private ProgressBar getErrorProgressBar() {
        return errorProgressBar;
    }

    private ShimmerFrameLayout getShimmerView() {
        return shimmerView;
    }

    private SocialFeedsBucketAdapter getBucketAdapter() {
        return bucketAdapter;
    }

    private ContentPurchaseResponse getCallback() {
        return callback;
    }

    private SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    private void refreshFeeds() {
        reloadFirstPage();
    }

    @Override
    public void onPurchaseResult(boolean isSuccess, int position) {
        if (isSuccess) {
            // The position is the one the dialog reported; a successful purchase marks that item
            // unlocked and redraws the whole list.
            bucketAdapter.getItem(position).locked = "false";
            bucketAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows one content bucket as a two-column grid that pages through a REST endpoint, and falls back
 * to rows cached in SQLite when the network is missing or the first request fails. The bucket id
 * and type arrive as fragment arguments, onCreateView inflates and binds the view once, and
 * bindViews wires the listeners and starts the first load. fetchFirstPage resets paging and
 * replaces the adapter contents, while the scroll listener advances currentPage and, through a
 * posted runnable, reaches loadContent and then loadNextPage to append. The loading and
 * lastPageReached flags and the currentPage counter are shared between the scroll listener and the
 * request callbacks, and a trailing placeholder item marks that another page can follow. Taps lead
 * to a purchase dialog, an album screen, a full-screen preview or playback, and a successful
 * purchase unlocks the item in place.
 */
package com.jaltanex.angela.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.jaltanex.angela.activity.PreviewActivity;
import com.jaltanex.angela.adapter.ShowsAdapter;
import com.jaltanex.angela.commonclasses.Appconstants;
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
import com.jaltanex.angela.utils.PaginationGridScrollListener;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.razrcorp.customui.GridSpacingItemDecoration;

import xyz.klinker.android.drag_dismiss.DragDismissIntentBuilder;

import java.util.List;

import retrofit2.Response;

public class FragmentShows extends Fragment implements PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse
{
    public final String TAG = FragmentShows.class.getSimpleName();
    /**
     * screenName is built in onCreateView from bucketType and serves both as the analytics screen
     * name and as the adapter filter. bucketId is sent with every page request and passed on to
     * AlbumActivity.
     */
    public String screenName, bucketType, bucketId;
    public View rootView;
    public Context context;

    public RecyclerView contentList;
    public GridLayoutManager layoutManager;
    public ShowsAdapter showsAdapter;

    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout noInternetLayout;
    public ShimmerFrameLayout shimmerView;
    public Button retryButton;

    /**
     * loading stays true from the moment the scroll listener asks for a page until loadNextPage's
     * success callback, and while it is true no further page is requested. lastPageReached stops
     * paging once the final page has arrived.
     */
    public boolean loading = false;
    public boolean lastPageReached = false;
    /**
     * Overwritten with paginate_data.last_page on every successful first-page response.
     */
    public int lastPage= 5;
    public int pageSize = 5;
    /**
     * 1-based number of the page most recently requested. It is stepped back by one when a
     * next-page request cannot go out or fails, so that a retry asks for the same page.
     */
    public int currentPage = 1;

    /**
     * Bound to the main looper, so the posted runnable runs on the UI thread, where the adapter
     * and the views may be touched.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by loadMoreItems with a 100 ms delay, so the next page is requested outside the
     * scroll callback itself.
     */
    public Runnable loadMoreRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            loadContent();
        }
    };

    /**
     * Handed to NotificationPreviewDialog, so a purchase made from a notification preview also
     * reports back to onPurchaseResult.
     */
    public ContentPurchaseResponse purchaseCallback = this;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The activity is captured once at creation, and every toast, network check, adapter and
        // intent in this class uses it.
        context = getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The arguments must carry the keys that createFragment sets. If the fragment is built
        // without arguments, getArguments() returns null and this line fails.
        bucketId = getArguments().getString("BUCKET_ID");
        bucketType = getArguments().getString("BUCKET_TYPE");
        // For a BUCKET_TYPE of "X", screenName becomes "Home X Screen".
        screenName = "Home " + bucketType + " Screen";

        // rootView is kept across view recreation, so inflating, binding and the first load happen
        // once per fragment instance. Later calls return the same view with its items intact.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.common_recycleview_two, container, false);
            bindViews(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        // The screen view is reported only when isVisible() is true at the time of the call; the
        // passed flag is not consulted.
        if (isVisible())
        {
            Utils.trackScreenView(screenName);
        }
    }

    /**
     * Order matters here. setListeners needs contentList and layoutManager in place, and the first
     * load needs the adapter already attached, because its callbacks write straight into
     * showsAdapter.
     */
    public final void bindViews(View _view)
    {
        shimmerView = _view.findViewById(R.id.shimmer_view_container);
        // The shimmer container is hidden here, and nothing in this class shows it again.
        shimmerView.setVisibility(View.GONE);

        swipeRefreshLayout = _view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_yellow));

        retryButton = _view.findViewById(R.id.btn_error_retry);
        progressBar = _view.findViewById(R.id.errorProgressBar);
        noInternetLayout = _view.findViewById(R.id.layoutNoInternet);
        // The offline layout stays hidden until a load fails with nothing cached, or until the
        // server answers with an error.
        noInternetLayout.setVisibility(View.GONE);

        contentList = _view.findViewById(R.id.rcv_list);
        contentList.setHasFixedSize(true);
        contentList.setNestedScrollingEnabled(false);
        // The decoration spaces a two-column grid, which matches the span count of 2 given to the
        // GridLayoutManager below.
        contentList.addItemDecoration(new GridSpacingItemDecoration(
                2, 1, false));
        layoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        contentList.setLayoutManager(layoutManager);

        // An existing adapter is reused, so the items it already holds survive re-binding.
        if (showsAdapter == null)
        {
            showsAdapter = new ShowsAdapter(context, this);
        }

        contentList.setAdapter(showsAdapter);

        setListeners();

        // currentPage starts at 1, so the first bind always triggers the initial load.
        if (currentPage == 1)
        {
            reloadOrShowOffline();
        }

        // A pending notification id is shown once and then reset to "NA"
        if (Appconstants.deviceModel != "NA" || !Appconstants.deviceModel.equalsIgnoreCase("NA"))
        {
            // The pending id is consumed only when the network is up. Offline, it stays set and
            // can still be shown on a later bind.
            if (Utils.isNetworkAvailable(context))
            {
                loadNotification(Appconstants.deviceModel);
                Appconstants.deviceModel = "NA";
            }
        }
    }

    public final void setListeners()
    {
        // Pull-to-refresh only stops the spinner when offline and leaves the current items on
        // screen. Online, it restarts from page 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (Utils.isNetworkAvailable(context))
                {
                    reloadOrShowOffline();
                }
                else
                {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Retry takes the same path as the first load, so when offline with a cache, the cached
        // rows are shown again.
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                reloadOrShowOffline();
            }
        });

        // The listener checks isLastPage() and isLoading() before calling loadMoreItems(), so both
        // flags must be kept current by the request callbacks.
        contentList.addOnScrollListener(new PaginationGridScrollListener(layoutManager)
        {
            @Override
            public boolean isLastPage()
            {
                return lastPageReached;
            }

            @Override
            public boolean isLoading()
            {
                return loading;
            }

            @Override
            public void loadMoreItems()
            {
                // The flag and the page number advance before the request is even posted, so
                // repeated scroll events do not ask for the same page twice. For example, page 1
                // moves to 2 here and later requests land on 3, 4 and so on.
                loading = true;
                currentPage += 1;

                handler.postDelayed(loadMoreRunnable, 100);
            }
        });
    }

    /**
     * Online, this fetches page 1. Offline, it stops the spinner and shows the cached rows for
     * this bucket type, revealing the offline layout only when there are none.
     */
    public final void reloadOrShowOffline()
    {
        if (Utils.isNetworkAvailable(context))
        {
            fetchFirstPage();
        }
        else
        {
            swipeRefreshLayout.setRefreshing(false);
            if (!loadCachedContent())
            {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void fetchFirstPage()
    {
        // Progress and the refresh spinner are switched on here, so the retry-button and
        // first-bind paths also give feedback, not just pull-to-refresh.
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        // Resetting to 1 makes a refresh restart pagination. If the user had scrolled to page 3,
        // the request now asks for page 1.
        currentPage = 1;

        ApiClient.getApi().getBucketContents(
                "YOUR_API_KEY",
                "android",
                bucketId,
                currentPage,
                pageSize,
                "1.0.3")
                .enqueue(new RestCallBack<MenuBucket>()
                {
                    @Override
                    public void onSuccess(Response<MenuBucket> response)
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        if (response.body() != null)
                        {
                            if (response.body().status_code == 200)
                            {
                                noInternetLayout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                                lastPage = response.body().data.paginate_data.last_page;
                                if (response.body().data.list != null)
                                {
                                    if (response.body().data.list.size() > 0)
                                    {
                                        // When old items are present, they are cleared and both
                                        // flags are reset. A refresh then replaces the earlier
                                        // pages instead of appending to them, and scrolling can
                                        // fetch page 2 again.
                                        if (showsAdapter.getItemCount() > 0)
                                        {
                                           showsAdapter.clear();
                                           showsAdapter.notifyDataSetChanged();
                                           lastPageReached = false;
                                           loading = false;
                                        }

                                        // Cached rows for this bucket type are deleted once a
                                        // non-empty first page has arrived; an empty or failed
                                        // response leaves them in place.
                                        SqliteDBHandler.getInstance().deleteBucketContents(bucketType);
                                        for (BucketInnerContent item : response.body().data.list)
                                        {
                                            // Each item is converted with this bucket type and the
                                            // "1" argument before it is appended to the adapter.
                                            BucketContentsData data = Utils.toBucketContentsData(context, bucketType,
                                                    "1", item);
                                            showsAdapter.addItem(data);
                                        }

                                        if (showsAdapter.getItemCount() > 0)
                                        {
                                            showsAdapter.setFilter(screenName);
                                        }
                                        // For example, with last_page 3, page 1 is below it, so a
                                        // placeholder signals more to come. With last_page 1,
                                        // lastPageReached becomes true and no placeholder is
                                        // added.
                                        if (currentPage < response.body().data.paginate_data.last_page)
                                        {
                                            showsAdapter.addPlaceholder();
                                        }
                                        else
                                        {
                                            lastPageReached = true;
                                        }

                                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " +
                                                        currentPage,
                                                "Success" );
                                    }
                                    else
                                    {
                                        // An empty list leaves the adapter as it was and only
                                        // shows a generic toast.
                                        Toast.makeText(context, context.getString(R.string.str_something_wrong),
                                                Toast.LENGTH_SHORT).show();

                                        Utils.sendAnalyticsEvent(screenName,
                                                "API Pagination Number " + currentPage,
                                                "No data found" );
                                    }
                                }
                                else
                                {
                                    Toast.makeText(context, context.getString(R.string.str_something_wrong),
                                            Toast.LENGTH_SHORT).show();

                                    Utils.sendAnalyticsEvent(screenName,
                                            "API Pagination Number " + currentPage,
                                            "No data found" );
                                }
                            }
                            else
                            {
                                // A non-200 status shows the offline layout and the server's
                                // message, even though the request itself went through.
                                noInternetLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();

                                Utils.sendAnalyticsEvent(screenName,
                                        "API Pagination Number " + currentPage,
                                        "Error : Null or not 200");
                            }
                        }
                        else
                        {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(context, context.getString(R.string.str_something_wrong),
                                    Toast.LENGTH_SHORT).show();

                            Utils.sendAnalyticsEvent(screenName,
                                    "API Pagination Number " + currentPage,
                                    "Error : Null or not 200");
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg)
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        // A failed first request falls back to the cache. The error toast and
                        // offline layout appear only when nothing is cached, while analytics
                        // records the error in both cases.
                        if (!loadCachedContent())
                        {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        Utils.sendAnalyticsEvent(screenName,
                                "API Pagination Number " + currentPage,
                                errorMsg);
                    }
                });
    }

    /**
     * Reached from loadMoreRunnable and from retryPageLoad. Offline, it undoes the increment made
     * by the caller (for example, page 2 back to 1) and clears both flags, so the next scroll
     * tries the same page again.
     */
    public final void loadContent()
    {
        if (Utils.isNetworkAvailable(context))
        {
            showsAdapter.setEnabled(true);
            noInternetLayout.setVisibility(View.GONE);
            loadNextPage();
        }
        else
        {
            showsAdapter.setEnabled(false);
            currentPage -= 1;
            loading = false;
            lastPageReached = false;
        }
    }

    public final void loadNextPage()
    {
        ApiClient.getApi().getBucketContents(
                "YOUR_API_KEY",
                "android",
                bucketId,
                currentPage,
                pageSize,
                "1.0.3")
                .enqueue(new RestCallBack<MenuBucket>()
                {
                    @Override
                    public void onSuccess(Response<MenuBucket> response)
                    {
                        // The placeholder is removed and loading is cleared before the body is
                        // checked. In the error branches no new placeholder is added, so the list
                        // ends without a trailing item.
                        showsAdapter.removePlaceholder();
                        loading = false;
                        if (response.body() != null)
                        {
                            if (response.body().status_code == 200)
                            {
                                if (response.body().data.list != null)
                                {
                                    if (response.body().data.list.size() > 0)
                                    {
                                        // New items are appended after the existing ones, and
                                        // nothing is cleared. The cache is not touched on this
                                        // path.
                                        for (BucketInnerContent item : response.body().data.list)
                                        {
                                            BucketContentsData data = Utils.toBucketContentsData(context, bucketType,
                                                    "1", item);
                                            showsAdapter.addItem(data);
                                        }

                                        if (showsAdapter.getItemCount() > 0)
                                        {
                                            showsAdapter.setFilter(screenName);
                                        }
                                        // A placeholder is added again unless this page is the
                                        // last_page. Once they match, lastPageReached stops
                                        // further loads.
                                        if (currentPage != response.body().data.paginate_data.last_page)
                                        {
                                            showsAdapter.addPlaceholder();
                                        }
                                        else
                                        {
                                            lastPageReached = true;
                                        }

                                        Utils.sendAnalyticsEvent(screenName,
                                                "API Pagination Number " + currentPage,
                                                "Success" );
                                    }
                                    else
                                    {
                                        Utils.sendAnalyticsEvent(screenName,
                                                "API Pagination Number " + currentPage,
                                                "No data found" );
                                    }
                                }
                                else
                                {
                                    Utils.sendAnalyticsEvent(screenName,
                                            "API Pagination Number " + currentPage,
                                            "No data found" );
                                }
                            }
                            else
                            {
                                Toast.makeText(context, "Error : Null or not 200", Toast.LENGTH_SHORT).show();
                                Utils.sendAnalyticsEvent(screenName,
                                        "API Pagination Number " + currentPage,
                                        "Error : Null or not 200" );
                            }
                        }
                        else
                        {
                            Toast.makeText(context, "Error : Null or not 200", Toast.LENGTH_SHORT).show();
                            Utils.sendAnalyticsEvent(screenName,
                                    "API Pagination Number " + currentPage,
                                    "Error : Null or not 200" );
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg)
                    {
                        // Disabling the adapter and stepping the page back pair with
                        // retryPageLoad's increment. If page 3 fails, currentPage becomes 2, and a
                        // retry requests 3 again.
                        showsAdapter.setEnabled(false);
                        currentPage -= 1;
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();

                        Utils.sendAnalyticsEvent(screenName,
                                "API Pagination Number " + currentPage,
                                errorMsg);
                    }
                });
    }

    /**
     * Returns true only when the contents table holds any rows and there are rows for this bucket
     * type. In that case the adapter's items are replaced by the cached ones; otherwise the
     * adapter is left untouched.
     */
    public final boolean loadCachedContent()
    {
        boolean isSuccess = false;

        if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS)!= null
                && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS).size() > 0)
        {
            if (SqliteDBHandler.getInstance().getBucketContents(bucketType).size() > 0)
            {
                isSuccess = true;
                showsAdapter.clear();
                showsAdapter.addItems(SqliteDBHandler.getInstance().getBucketContents(bucketType));
                showsAdapter.setFilter(screenName);
            }
        }

        return isSuccess;
    }

    @Override
    public void retryPageLoad()
    {
        // Called back from the adapter. The increment undoes the decrement made on failure, and
        // going through loadContent applies the network check again.
        currentPage += 1;
        loadContent();
    }

    /**
     * An instance method that builds a separate, new fragment. The keys written here must match
     * the ones onCreateView reads.
     */
    public Fragment createFragment(BucketDetails _details)
    {
        Fragment fragment = new FragmentShows();
        Bundle mBundle = new Bundle();
        mBundle.putString("BUCKET_ID", _details._id);
        mBundle.putString("BUCKET_TYPE", _details.code);
        fragment.setArguments(mBundle);
        return fragment;
    }

    /**
     * Fetches a single content item by id. On success it converts the item and shows it in a
     * NotificationPreviewDialog wired to purchaseCallback; any other outcome only shows a toast
     * with the server message or a generic error.
     */
    public final void loadNotification(String id)
    {
        ApiClient.getApi().getContentDetail(
                id,
                "YOUR_API_KEY",
                "android",
                "1.0.3")
                .enqueue(new RestCallBack<Notification>()
                {
                    @Override
                    public void onSuccess(Response<Notification> response)
                    {
                        if (response.body() != null)
                        {
                            if (response.body().status_code == 200)
                            {
                                if (response.body().data != null)
                                {
                                    if (response.body().data.content != null)
                                    {
                                        // This conversion passes null as the context, unlike the
                                        // conversions of list items.
                                        BucketContentsData _data = Utils.toBucketContentsData(null,
                                                bucketType, "1",
                                                response.body().data.content);

                                        NotificationPreviewDialog dialog = new
                                                NotificationPreviewDialog(context, _data, purchaseCallback);
                                        dialog.show();
                                    }
                                    else
                                    {
                                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                {
                                    Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg)
                    {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onItemClick2(int actionID, int _position, Object objects)
    {
        // objects is expected to be the adapter's List<BucketContentsData>, and _position indexes
        // into it. Any actionID other than 0 or 1 does nothing.
        final BucketContentsData data = ((List<BucketContentsData>) objects).get(_position);
        switch (actionID)
        {
            case 0:
                // Action 0 is ignored when Utils.isDoubleClick() reports a rapid repeat tap.
                if (!Utils.isDoubleClick())
                {
                    // For action 0, locked is compared ignoring case, so "TRUE" also opens the
                    // purchase dialog.
                    if (data.locked != null && data.locked.equalsIgnoreCase("true"))
                    {
                        Utils.showPurchaseBucketContentDialog(context, data, _position, this);
                    }
                    else
                    {
                        if (data.is_album != null && data.is_album.equalsIgnoreCase("true"))
                        {
                            // AlbumActivity receives the item's name as the title, this fragment's
                            // bucket id, the item's code, the item's _id as the parent id, and its
                            // coins.
                            Intent intent = new Intent(context, AlbumActivity.class);
                            intent.putExtra("TITLE_ALBUM", data.name);
                            intent.putExtra("BUCKET_ID", bucketId);
                            intent.putExtra("BUCKET_CODE", data.code);
                            intent.putExtra("PARENT_ID", data._id);
                            intent.putExtra("COINS", data.coins);
                            startActivity(intent);
                        }
                        else
                        {
                            // A photo opens full screen in PreviewActivity, closed by dragging it away.
                            startActivity(new DragDismissIntentBuilder(context)
                                    .setTheme(DragDismissIntentBuilder.Theme.BLACK)
                                    .setShowToolbar(false)
                                    .build(new Intent(context, PreviewActivity.class).putExtra("DATA", data)));
                            // The analytics label uses the item name, and falls back to _id when
                            // the name is null or empty.
                            if (data.name != null && data.name.length() > 0)
                            {
                                Utils.sendAnalyticsEvent(screenName, "View Photo : " + data.name, "Viewed");
                            }
                            else
                            {
                                Utils.sendAnalyticsEvent(screenName, "View Photo : " + data._id, "Viewed");
                            }
                        }
                    }
                }
                break;

            case 1:
                // For action 1, only the exact string "true" opens the purchase dialog. A null or
                // any other value plays the content directly.
                if (data.locked != null)
                {
                    if (data.locked.equals("true"))
                    {
                        Utils.showPurchaseBucketContentDialog(context, data, _position, this);
                    }
                    else
                    {
                        Utils.playContent(context, data);
                    }
                }
                else
                {
                    Utils.playContent(context, data);
                }
                break;
        }
    }

    @Override
    public void onPurchaseResult(boolean isSucess, int _position)
    {
        if (isSucess)
        {
            // _position is the index passed to the purchase dialog from onItemClick2. On success
            // the item is marked unlocked and the grid is redrawn; a failed purchase leaves it
            // locked.
            showsAdapter.getItem(_position).locked = "false";
            showsAdapter.notifyDataSetChanged();
        }
    }
}

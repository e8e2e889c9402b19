/*
 * Shows the signed-in user's reward history as a paged list loaded from the remote API, keeps the
 * loaded rows in a SQLite table, and shows those cached rows when the device is offline or the
 * first request fails. onCreateView reads the auth token and builds the views, and only after that
 * does onActivityCreated attach the pull-to-refresh and scroll listeners. The first page loads
 * when the fragment becomes visible to the user, or when the list is pulled. fetchFirstPage resets
 * to page 1 and replaces both the list and the cache. Each scroll near the end raises currentPage
 * and, after a 100 ms delay, fetchPage appends that page to both. The fields currentPage, loading,
 * isLastPage and dataLoaded are shared by the listeners and the network callbacks, all of which
 * run on the main thread.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.PurchaseHistoryRewardAdapterCopy;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.PurchaseRewardHistory;
import com.jaltanex.angela.models.PurchaseRewardHistoryItem;
import com.jaltanex.angela.models.sqlite.RewardHistoryData;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.PaginationScrollListener;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;

import java.util.ArrayList;

import retrofit2.Response;

public class FragmentRewardsCopy extends Fragment implements ClickItemPosition, PaginationAdapterCallback {

    private TextView tvEmpty;
    private LinearLayout layoutNoInternet;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private PurchaseHistoryRewardAdapterCopy adapter;
    private View rootView;

    /**
     * Page numbers start at 1, and fetchFirstPage always resets currentPage to this value.
     */
    public final int firstPage = 1;
    /**
     * isLastPage and loading are handed to the scroll listener through its isLastPage() and
     * isLoading() overrides.
     */
    boolean isLastPage = false;
    boolean loading = false;
    /**
     * Sent with every request as the number of items per page, and also compared against
     * currentPage in fetchFirstPage.
     */
    int pageSize = 5;
    int currentPage = firstPage;
    /**
     * Becomes true on any onSuccess of the first-page request, even one with a non-200 status, and
     * false on its onError. setUserVisibleHint starts a fetch only while this is false.
     */
    boolean dataLoaded;
    private ArrayList<PurchaseRewardHistoryItem> rewardItems;
    private ArrayList<RewardHistoryData> historyData;
    private Context context;
    private String tag = "FragPurchaseHistory";
    private String authToken = "";
    /**
     * The handler is bound to the main looper, so the delayed loadNextPage and the adapter changes
     * it makes run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };
    private String screenName = "History Reward Screen";


    /**
     * This runs after onCreateView, so initViews has already created swipeRefresh and recyclerView
     * when the listeners are attached to them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rewards, container, false);

        // The activity saved here is used later by the toasts, the network checks and the layout
        // manager.
        context = getActivity();

        // The token is read once each time the view is created, and it is an empty string when the
        // key is not stored.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");

        initViews(rootView);
        return rootView;
    }

    /**
     * isVisible() is false until the view is attached, so a hint that arrives before onCreateView
     * does nothing. Once the fragment is visible, the screen view is tracked on every hint,
     * whether it is true or false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisible()) {
            Utils.trackScreenView(screenName);

            if (isVisibleToUser && !dataLoaded) {
                refreshHistory();
            }
        }
    }

    /**
     * With a network but an empty token, nothing happens at all: no request is sent and no spinner
     * is shown.
     */
    private void refreshHistory() {
        if (Utils.isNetworkAvailable(getActivity())) {
            if (authToken.length() > 0) {
                // The spinner is turned on before the request starts, and both callbacks of
                // fetchFirstPage turn it off.
                swipeRefresh.setRefreshing(true);
                fetchFirstPage();
            }
        } else {
            swipeRefresh.setRefreshing(false);
            // Offline: fall back to the cached reward history
            if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_REWARD_HISTORY) != null && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_REWARD_HISTORY).size() > 0) {
                // Cached rows are added only when the adapter holds none.
                if (adapter.getItemCount() == 0) {
                    adapter.addItems(SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_REWARD_HISTORY));
                }
            } else {
                // The no-internet layout appears only when there is no network and the cache is
                // empty as well.
                layoutNoInternet.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Runs either from loadMoreRunnable 100 ms after a scroll, or directly from retryPageLoad. In
     * both cases currentPage has already been set to the page to request.
     */
    private void loadNextPage() {
        if (Utils.isNetworkAvailable(context)) {
            adapter.setShowProgress(true);
            fetchPage();
        } else {
            adapter.setShowProgress(false);
            // While offline the page is not requested, so the page number advanced in
            // loadMoreItems is taken back. Clearing both flags lets the scroll listener ask for the
            // same page again.
            currentPage -= 1;
            isLastPage = false;
            loading = false;
        }
    }


    private void setupListeners() {

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network, a pull only stops the spinner; unlike refreshHistory, it does
                // not load cached rows here.
                if (Utils.isNetworkAvailable(getActivity())) {
                    fetchFirstPage();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void loadMoreItems() {
                // loading is set before the delayed post so the scroll listener does not fire
                // loadMoreItems again during the 100 ms delay. The success callback of fetchPage,
                // the offline branch of loadNextPage and a refresh that replaces shown rows clear it.
                loading = true;
                // For example, once page 1 is shown, scrolling near the end sets currentPage to 2
                // before that page is requested.
                currentPage += 1;
                handler.postDelayed(loadMoreRunnable, 100);
            }
        });
    }

    @Override
    public void onItemClick2(int position, int position2, Object obj) {
        // Item clicks are not handled on this screen
    }

    /**
     * Example: the request for page 3 fails, leaving loading true and currentPage at 3, so page 3
     * is requested again. If page 3 was skipped offline instead, currentPage was taken back to 2,
     * so it is raised to 3 here.
     */
    @Override
    public void retryPageLoad() {
        // After a failed request loading is still set and currentPage holds the failed page;
        // otherwise (offline) the page was taken back, so it is advanced as a scroll would.
        if (!loading) {
            loading = true;
            currentPage += 1;
        }
        loadNextPage();
    }

    private void fetchFirstPage() {
        // The page is reset before the request is sent, so the callbacks' analytics and footer
        // check use 1.
        currentPage = firstPage;

        PostApiClient.getApi().getRewardHistory(authToken, currentPage, pageSize, "1.0.3").enqueue(new RestCallBack<PurchaseRewardHistory>() {

            @Override
            public void onSuccess(Response<PurchaseRewardHistory> response) {
                dataLoaded = true;
                swipeRefresh.setRefreshing(false);
                if (null != response.body()) {
                    if (response.body().status_code == 200) {
                        if (null != response.body().data) {
                            if (response.body().data.list.size() > 0) {
                                layoutNoInternet.setVisibility(View.GONE);

                                // During a pull-to-refresh the rows already shown are removed
                                // first, so the new first page replaces them instead of repeating
                                // them. loading and isLastPage are also reset so that paging can
                                // start again from page 2.
                                if (adapter.getItemCount() > 0) {
                                    if (rewardItems != null) {
                                        rewardItems.clear();
                                    }
                                    loading = false;
                                    adapter.clearItems();
                                    adapter.notifyDataSetChanged();
                                    isLastPage = false;
                                }

                                rewardItems = response.body().data.list;

                                // The cache table is cleared only when a non-empty first page has
                                // arrived. An empty or failed response therefore keeps the old
                                // cache for offline use, and fetchPage appends later pages without
                                // clearing.
                                SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_REWARD_HISTORY);

                                historyData = new ArrayList<>();

                                for (PurchaseRewardHistoryItem item : rewardItems) {
                                    RewardHistoryData data = new RewardHistoryData();

                                    data.updated_at = item.updated_at;
                                    // coins is stored as text, made by concatenating it with an
                                    // empty string.
                                    data.coins = "" + item.coins;
                                    data.reward_title = item.reward_title;
                                    data._id = item._id;
                                    // When the artist or its cover is null, the matching cache
                                    // fields are left unset.
                                    if (item.artist != null) {
                                        data.artist_first_name = item.artist.first_name;
                                        data.artist_last_name = item.artist.last_name;
                                        if (item.artist.cover != null) {
                                            data.artist_photo = item.artist.cover.thumb;
                                        }
                                    }

                                    historyData.add(data);

                                    SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_REWARD_HISTORY, data);
                                }

                                if (historyData.size() > 0) {
                                    adapter.addItems(historyData);
                                }

                                // Here currentPage is always 1 and pageSize is 5, so 1 <= 5 holds,
                                // the loading footer is added, and isLastPage is not changed.
                                if (currentPage <= pageSize) {
                                    adapter.addLoadingFooter();
                                } else {
                                    isLastPage = true;
                                }

                                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");

                            } else {
                                // For an empty first page, the empty text is shown, no footer is
                                // added and the cache is left as it was.
                                tvEmpty.setVisibility(View.VISIBLE);

                                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                            }
                        } else {
                            // A 200 status with no data object shows both the empty text and the
                            // no-internet layout, and the server's message is shown as a toast.
                            tvEmpty.setVisibility(View.VISIBLE);
                            layoutNoInternet.setVisibility(View.VISIBLE);

                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();

                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                        }
                    } else {
                        layoutNoInternet.setVisibility(View.VISIBLE);

                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    }
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    layoutNoInternet.setVisibility(View.VISIBLE);

                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Clearing dataLoaded means the next time the fragment becomes visible to the
                // user, setUserVisibleHint tries the first page again.
                dataLoaded = false;
                swipeRefresh.setRefreshing(false);

                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, errorMessage);

                // The same cache fallback as the offline branch of refreshHistory: cached rows are
                // shown only when the list is empty.
                if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_REWARD_HISTORY) != null && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_REWARD_HISTORY).size() > 0) {

                    if (adapter.getItemCount() == 0) {
                        adapter.addItems(SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_REWARD_HISTORY));
                    }
                } else {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Requests currentPage as it was already raised by loadMoreItems or retryPageLoad. Unlike
     * fetchFirstPage, it never clears the list or the cache.
     */
    private void fetchPage() {

        PostApiClient.getApi().getRewardHistory(authToken, currentPage, pageSize, "1.0.3").enqueue(new RestCallBack<PurchaseRewardHistory>() {
            @Override
            public void onSuccess(Response<PurchaseRewardHistory> response) {
                // onError leaves loading true, so after a failed page the scroll listener stops
                // asking for more until retryPageLoad or a refresh.
                loading = false;
                // The footer is removed before new rows are appended, so they follow the last real
                // row. It is added back below if more pages remain.
                adapter.removeLoadingFooter();
                swipeRefresh.setRefreshing(false);
                if (null != response.body()) {
                    if (response.body().status_code == 200) {
                        // A missing data object is handled like an empty page.
                        if (null != response.body().data && response.body().data.list.size() > 0) {
                            rewardItems = response.body().data.list;

                            historyData = new ArrayList<>();

                            for (PurchaseRewardHistoryItem item : rewardItems) {
                                RewardHistoryData data = new RewardHistoryData();

                                data.updated_at = item.updated_at;
                                data.coins = "" + item.coins;
                                data.reward_title = item.reward_title;
                                data._id = item._id;
                                if (item.artist != null) {
                                    data.artist_first_name = item.artist.first_name;
                                    data.artist_last_name = item.artist.last_name;
                                    if (item.artist.cover != null) {
                                        data.artist_photo = item.artist.cover.thumb;
                                    }
                                }

                                historyData.add(data);

                                // Each page is appended to the cache, which then holds every page
                                // loaded since the last non-empty first-page response.
                                SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_REWARD_HISTORY, data);
                            }

                            if (historyData.size() > 0) {
                                adapter.addItems(historyData);
                            }

                            // Paging stops only when currentPage equals paginate_data.total
                            // exactly, so total is treated as the number of the last page. A page
                            // past total never matches, and only an empty list sets isLastPage.
                            if (currentPage != response.body().data.paginate_data.total) adapter.addLoadingFooter();
                            else isLastPage = true;


                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");

                        } else {
                            isLastPage = true;

                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                        }
                    } else {
                        // For a non-200 status, loading is already cleared and the footer already
                        // removed, while isLastPage stays as it was, so the listener can still ask
                        // for the next page number.
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    }
                } else {
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // currentPage keeps the failed page number, and retryPageLoad requests that same
                // page again.
                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, errorMessage);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                adapter.setShowProgress(false);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * This must run before setupListeners and before any fetch, because both use the views, the
     * layout manager and the adapter assigned here. The empty and no-internet views start hidden
     * so that only a response or the offline check shows them.
     */
    public void initViews(View view) {
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty_history);
        tvEmpty.setVisibility(View.GONE);

        layoutNoInternet = (LinearLayout) view.findViewById(R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);

        // This vertical manager is also passed to the PaginationScrollListener in setupListeners.
        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rvRewards);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PurchaseHistoryRewardAdapterCopy(this, context, this);
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_history);
        // The spinner color comes from the orange color resource.
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.orange_color));
    }
}

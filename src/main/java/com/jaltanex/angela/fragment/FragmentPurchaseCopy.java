/*
 * Shows the user's coin-package purchases as a list that loads more rows on scroll, fetched page
 * by page from a REST API and mirrored into a local SQLite table. The table is read instead when
 * the device is offline or the first-page request fails. onCreateView reads the auth token and
 * builds the views, then onActivityCreated wires swipe-to-refresh and scroll paging and starts
 * loadHistory. Refresh goes loadHistory to fetchFirstPage, which restarts at page 1. Scrolling
 * goes loadMoreItems, then loadMoreRunnable, loadNextPage and fetchNextPage. All of these share
 * currentPage, isLoading and isLastPage, and callbacks update them on the main thread.
 */
package com.jaltanex.angela.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.jaltanex.angela.activity.TransactionDetailsActivity;
import com.jaltanex.angela.adapter.PurchaseHistoryCoinAdapterCopy;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.coinpackages.Coins;
import com.jaltanex.angela.models.coinpackages.CoinsPackItem;
import com.jaltanex.angela.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.PaginationScrollListener;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Implements ClickItemPosition so onItemClick2 can open one transaction, and
 * PaginationAdapterCallback so retryPageLoad can re-request a page that failed.
 */
public class FragmentPurchaseCopy extends Fragment implements ClickItemPosition, PaginationAdapterCallback {
    public final String tag = "FragPurchaseHistory";
    public RecyclerView recyclerView;
    public PurchaseHistoryCoinAdapterCopy adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView emptyHistoryText;
    public LinearLayout noInternetLayout;
    public LinearLayoutManager layoutManager;
    public Context context;
    /**
     * Stays empty when no "auth_token" preference exists; loadHistory then makes no request and
     * only stops the spinner.
     */
    public String authToken = "";
    /**
     * Holds only the most recent page returned by the server; each successful fetch replaces it.
     */
    public ArrayList<CoinsPackItem> coinsPackItems;
    public ArrayList<CoinPkgPurchaseHistoryData> purchaseHistoryData;
    public final int firstPage = 1;
    /**
     * Paging flags shared by the scroll listener, loadNextPage, retryPageLoad and both fetch
     * callbacks.
     */
    public boolean isLoading = false, isLastPage = false;
    /**
     * pageSize is sent as the item count per request; currentPage is 1-based and is the page
     * number sent to the API.
     */
    public int pageSize = 5, currentPage = 1;

    /**
     * Bound to the main looper, so the delayed loadMoreRunnable runs on the UI thread and can
     * touch the adapter.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    // analytics
    public String screenName = "History Purchase Screen";

    public FragmentPurchaseCopy() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        context = getActivity();
        // The token is read before initViews so it is ready when onActivityCreated calls
        // loadHistory.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views that initListeners and loadHistory use already
        // exist.
        initListeners();
        loadHistory();
    }

    public final void initViews(final View view) {
        emptyHistoryText = (TextView) view.findViewById(R.id.tv_empty_history);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);
        // Both placeholders start hidden; only the load and fetch paths make them visible.
        emptyHistoryText.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.rvPurchaseCoins);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_history);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_color));
        // The same manager is later given to PaginationScrollListener, which reads scroll
        // positions from it.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PurchaseHistoryCoinAdapterCopy(this, context, this);
        recyclerView.setAdapter(adapter);
        // The spinner starts on at once; every path through loadHistory and both fetchFirstPage
        // callbacks turns it off again.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

//        API Analytics
        if (this.isVisible()) {
            Utils.trackScreenView(screenName);
        }

    }


    @Override
    public void onItemClick2(int selectedPosition, int value, Object dataMessage) {
        // A null dataMessage reaches the toast below; a non-null object of another type would
        // throw ClassCastException at this cast.
        CoinPkgPurchaseHistoryData pkgPurchaseHistoryData = (CoinPkgPurchaseHistoryData) dataMessage;
        if (pkgPurchaseHistoryData != null) {
            // Sends the whole row as the "ITEM_OBJ" extra, which putExtra accepts only for a
            // Serializable or Parcelable type.
            startActivity(new Intent(context, TransactionDetailsActivity.class).putExtra("ITEM_OBJ", pkgPurchaseHistoryData));
        } else {
            Toast.makeText(context, "Couldn't open the details. Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    public final void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing while offline just stops the spinner and leaves the rows already
                // shown.
                if (Utils.isNetworkAvailable(getActivity())) {
                    loadHistory();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Pagination
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return isLastPage;
            }

            @Override
            public boolean isLastPage() {
                return isLoading;
            }

            @Override
            public void loadMoreItems() {

                // The flag is set and the page counter raised before the 100 ms delayed post. Each
                // fetchNextPage success clears the flag; its error path clears it too.
                isLoading = true;
                // Raised before the post so loadNextPage asks for the following page; loadNextPage
                // (offline) and fetchNextPage (error) lower it again.
                currentPage++;
                handler.postDelayed(loadMoreRunnable, 100);
            }
        });
    }

    /**
     * A single shared instance, so every delayed post runs the same loadNextPage call.
     */
    public Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };

    public final void loadHistory() {

        if (Utils.isNetworkAvailable(getActivity())) {

            noInternetLayout.setVisibility(View.GONE);

            // Without a token no request is sent.
            if (authToken.length() > 0) {
                fetchFirstPage();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // Offline with a non-empty cache, rows are added only if the adapter count differs
            // from the cached count. With 5 shown and 10 cached, all 10 cached rows go to addAll;
            // with 10 and 10 nothing is added.
            if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY) != null && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY).size() > 0) {
                if (adapter.getItemCount() != SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY).size()) {
                    adapter.addAll(SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY));
                }
            } else {
                // No network and no cached rows: show the no-internet layout and a toast.
                noInternetLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Please check your Internet connection", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * When offline, the paging flags are reset so a later scroll can try again; currentPage is
     * rolled back.
     */
    public final void loadNextPage() {

        if (Utils.isNetworkAvailable(context)) {
            // The adapter's progress row is switched on before the request; fetchNextPage's error
            // path switches it off.
            adapter.setShowProgress(true);
            fetchNextPage();
        } else {
            adapter.setShowProgress(false);
            isLoading = false;
            isLastPage = false;
            // Pairs with the increment in loadMoreItems or retryPageLoad, so the next attempt asks
            // for the same page.
            currentPage--;
        }
    }

    public final void fetchFirstPage() {

        // Refresh always restarts at page 1, whatever page scrolling had reached.
        currentPage = 1;

        // Sends token, page, page size and a fixed version string. RestCallBack delivers either
        // onSuccess with the raw response or onError with a code and message.
        PostApiClient.getApi().getPurchases(authToken, currentPage, pageSize, "1.0.3").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onSuccess(Response<Coins> response) {
                // The spinner is stopped first, so it is off in every success outcome below.
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            // Expects data.list to be non-null whenever data is present.
                            if (response.body().data.list.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                // clear the adapter list
                                if (adapter.getItemCount() > 0) {
                                    if (coinsPackItems != null) {
                                        coinsPackItems.clear();
                                    }
                                    adapter.removeAll();

                                    adapter.notifyDataSetChanged();
                                    isLastPage = false;
                                }

                                coinsPackItems = response.body().data.list;

                                // delete old data from the local database
                                SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY);

                                // save the data in the local database
                                purchaseHistoryData = new ArrayList<>();
                                // Each server item becomes one cache row. Numeric-style fields are
                                // turned into strings by concatenating with "", so a value of 5 is
                                // stored as "5".
                                for (CoinsPackItem coinsPackItem : coinsPackItems) {
                                    CoinPkgPurchaseHistoryData data = new CoinPkgPurchaseHistoryData();
                                    data._id = coinsPackItem._id;
                                    data.name = coinsPackItem.name;
                                    data.updated_at = coinsPackItem.updated_at;
                                    data.transaction_price = coinsPackItem.transaction_price + "";
                                    data.package_coins = coinsPackItem.package_coins + "";
                                    data.order_status = coinsPackItem.order_status;
                                    data.xp = coinsPackItem.xp + "";
                                    data.vendor = coinsPackItem.vendor;
                                    data.vendor_order_id = coinsPackItem.vendor_order_id;
                                    data.currency_code = coinsPackItem.currency_code;

                                    data.previous_wallet_balance = coinsPackItem.coins_before_purchase;
                                    data.current_wallet_balance = coinsPackItem.coins_after_purchase;
                                    // Artist name and cover thumb are copied only when present;
                                    // missing parts leave the row's own defaults.
                                    if (coinsPackItem.artist != null) {
                                        if (coinsPackItem.artist.first_name != null) {
                                            data.artist_first_name = coinsPackItem.artist.first_name;
                                        }
                                        if (coinsPackItem.artist.last_name != null) {
                                            data.artist_last_name = coinsPackItem.artist.last_name;
                                        }
                                        if (coinsPackItem.artist.cover != null) {
                                            if (coinsPackItem.artist.cover.thumb != null) {
                                                data.artist_photo = coinsPackItem.artist.cover.thumb;
                                            }
                                        }
                                    }
                                    purchaseHistoryData.add(data);
                                    // Rows are inserted one at a time as each item is converted.
                                    SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY, data);
                                }

                                if (purchaseHistoryData.size() > 0) {
                                    adapter.addAll(purchaseHistoryData);
                                }

                                // currentPage is 1 here after the reset and pageSize is 5; 1 <= 5
                                // holds, so the loading footer is added.
                                if (currentPage <= pageSize) {
                                    adapter.addLoadingFooter();
                                } else {
                                    isLastPage = true;
                                }

                                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");

                            } else {
                                // An empty first page shows the empty-history text and leaves
                                // existing adapter rows and the cache as they were.
                                emptyHistoryText.setVisibility(View.VISIBLE);

                                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                            }
                        } else {
                            // A 200 response with no data object shows the no-internet layout plus
                            // the server's message.
                            noInternetLayout.setVisibility(View.VISIBLE);

                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");

                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-200 status shows the no-internet layout without a toast.
                        noInternetLayout.setVisibility(View.VISIBLE);

                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    }
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);

                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");

                    // no body here, so show the HTTP status message
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int iErrorCode, String sErrorMessage) {
                swipeRefreshLayout.setRefreshing(false);

                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, sErrorMessage);

                // On failure, cached rows are shown under the same count rule as offline; with no
                // cache, the no-internet layout is shown.
                if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY) != null && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY).size() > 0) {
                    if (adapter.getItemCount() != SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY).size()) {
                        adapter.addAll(SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY));
                    }
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void fetchNextPage() {
        PostApiClient.getApi().getPurchases(authToken, currentPage, pageSize, "1.0.3").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onSuccess(Response<Coins> response) {
                // The footer from the previous page is removed first; it is added back below only
                // if more pages remain.
                adapter.removeLoadingFooter();

                swipeRefreshLayout.setRefreshing(false);
                // Cleared on every success outcome, including a null body and a non-200 status.
                isLoading = false;
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        // A missing data object is treated like an empty page.
                        if (response.body().data != null && response.body().data.list.size() > 0) {
                            coinsPackItems = response.body().data.list;

                            // save the data in the local database
                            purchaseHistoryData = new ArrayList<>();
                            // Same conversion as the first page, but the table is not cleared, so
                            // it builds up every page loaded so far.
                            for (CoinsPackItem coinsPackItem : coinsPackItems) {
                                CoinPkgPurchaseHistoryData data = new CoinPkgPurchaseHistoryData();
                                data._id = coinsPackItem._id;
                                data.name = coinsPackItem.name;
                                data.updated_at = coinsPackItem.updated_at;
                                data.transaction_price = coinsPackItem.transaction_price + "";
                                data.package_coins = coinsPackItem.package_coins + "";
                                data.order_status = coinsPackItem.order_status;
                                data.xp = coinsPackItem.xp + "";
                                data.vendor = coinsPackItem.vendor;
                                data.vendor_order_id = coinsPackItem.vendor_order_id;
                                data.currency_code = coinsPackItem.currency_code;

                                data.previous_wallet_balance = coinsPackItem.coins_before_purchase;
                                data.current_wallet_balance = coinsPackItem.coins_after_purchase;
                                if (coinsPackItem.artist != null) {
                                    if (coinsPackItem.artist.first_name != null) {
                                        data.artist_first_name = coinsPackItem.artist.first_name;
                                    }
                                    if (coinsPackItem.artist.last_name != null) {
                                        data.artist_last_name = coinsPackItem.artist.last_name;
                                    }
                                    if (coinsPackItem.artist.cover != null) {
                                        if (coinsPackItem.artist.cover.thumb != null) {
                                            data.artist_photo = coinsPackItem.artist.cover.thumb;
                                        }
                                    }
                                }
                                purchaseHistoryData.add(data);
                                SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY, data);
                            }

                            if (purchaseHistoryData.size() > 0) {
                                adapter.addAll(purchaseHistoryData);
                            }

                            // Compares the page just loaded with paginate_data.total. If total is
                            // 4, page 3 adds the footer back and page 4 sets isLastPage.
                            if (currentPage != response.body().data.paginate_data.total) {
                                adapter.addLoadingFooter();
                            } else {
                                isLastPage = true;
                            }

                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");

                        } else {
                            // An empty or missing page ends paging.
                            isLastPage = true;
                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                        }
                    } else {
                        // A non-200 status leaves isLastPage unchanged and adds no footer back.
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    }
                } else {
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");

                    // no body here, so show the HTTP status message
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int iErrorCode, String sErrorMessage) {
                // The error path clears isLoading and rolls back the page counter.
                isLoading = false;
                currentPage--;
                // Hides the adapter's progress row that loadNextPage switched on.
                adapter.setShowProgress(false);
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, sErrorMessage, Toast.LENGTH_SHORT).show();

                // currentPage has already been lowered, so the event logs the page before the
                // failed one.
                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, sErrorMessage);
            }
        });
    }

    @Override
    public void retryPageLoad() {
        // Mirrors loadMoreItems without the 100 ms delay. The increment restores the page number
        // that the error path lowered, so the same page is requested again.
        isLoading = true;
        currentPage++;
        loadNextPage();
    }

}

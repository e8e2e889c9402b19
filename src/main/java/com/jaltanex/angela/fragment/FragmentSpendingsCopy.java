/*
 * Shows the user's paged spending history in a pull-to-refresh list, with a local SQLite table
 * used for offline display. onCreateView builds the views and onActivityCreated then wires their
 * listeners, so both must run before any load touches the adapter or the swipe view. A first-page
 * load starts when the page becomes visible or on pull-to-refresh. When page 1 has rows, it
 * replaces both the list and the cached table with them; scrolling then fetches later pages
 * through a delayed main-thread runnable, appending and caching each one. isLoading, isLastPage
 * and currentPage form the shared paging state: the scroll listener reads it, and both API
 * callbacks and the offline paths change it. When there is no network, or the first-page call
 * fails, cached rows are shown instead.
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
import com.jaltanex.angela.adapter.PurchaseHistoryContentAdapterCopy;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.PurchaseContentHistory;
import com.jaltanex.angela.models.PurchaseContentHistoryItem;
import com.jaltanex.angela.models.sqlite.ContentPurchaseHistoryData;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.PaginationScrollListener;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;

import java.util.ArrayList;

/**
 * In initView this fragment is passed to the adapter twice, which is how the adapter can reach
 * onItemClick2 for row taps and retryPageLoad for footer retries.
 */
public class FragmentSpendingsCopy extends Fragment implements ClickItemPosition, PaginationAdapterCallback {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    private TextView emptyHistoryText;
    /**
     * Used as the tracked screen name and as the first argument of every analytics event sent from
     * this fragment.
     */
    private String screenName = "History Spending Screen";
    // internet check
    private LinearLayout noInternetLayout;
    private PurchaseHistoryContentAdapterCopy adapter;

    /**
     * Set true when a first-page reply reaches onSuccess and false when that call errors.
     * setUserVisibleHint only loads while it is false, so showing the page again does not refetch.
     */
    private boolean dataLoaded = false;

    /**
     * Holds the raw items of the most recent reply only; each reply replaces it rather than
     * appending to it.
     */
    private ArrayList<PurchaseContentHistoryItem> purchaseItems = new ArrayList<>();
    /**
     * Converted rows of the most recent page, rebuilt for every reply before they are handed to
     * the adapter.
     */
    private ArrayList<ContentPurchaseHistoryData> historyData;

    /**
     * Page number the first-page load resets currentPage to, so a refresh after scrolling restarts
     * paging from here.
     */
    private final int startPage = 1;
    /**
     * True from the moment a scroll asks for more until the next-page call succeeds; the scroll
     * listener reads it so requests do not overlap.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Sent as the page size of every request, and also compared with currentPage after the first
     * page arrives.
     */
    private int pageSize = 5;
    /**
     * Page of the latest request. loadMoreItems advances it before a fetch, and it is stepped back
     * when that fetch cannot be made or gets a bad reply.
     */
    private int currentPage = 1;
    private final String logTag = "FragmentPurchaseContentHistory";
    /**
     * Read from preferences in onCreateView; while it is empty, reloadAllArtistListData makes no
     * request.
     */
    private String authToken = "";

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentSpendingsCopy() {
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views this uses are assigned by initView during onCreateView, which runs before
        // onActivityCreated, so they are already set here.
        setClickListenerEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spendings, container, false);
        // Stored before initView, which needs it to build the layout manager and the adapter.
        context = getActivity();
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view is attached, so calls that arrive before then do
        // nothing. While visible, the screen view is tracked on every call, even one with
        // isVisibleToUser false; a load starts only when the page is becoming visible and nothing
        // has loaded yet.
        if (isVisible()) {
            Utils.trackScreenView(screenName);
            if (isVisibleToUser && !dataLoaded) {
                reloadAllArtistListData();
            }
        }
    }

    private void setClickListenerEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, a pull only stops the spinner and leaves the list as it is, unlike
                // the cache fallback inside reloadAllArtistListData.
                if (Utils.isNetworkAvailable(getActivity())) {
                    reloadAllArtistListData();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The listener uses layoutManager to detect the end of the list, and calls loadMoreItems
        // only while isLastPage and isLoading are both false.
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
                // isLoading is set at once so that more scroll events cannot start a second load
                // during the 100 ms delay. The page is advanced here, before the fetch, and the
                // failure paths step it back.
                isLoading = true;
                currentPage += 1;
                // handler and loadMoreRunnable are fields set when the fragment is built, so they
                // exist by the time the listener runs.
                handler.postDelayed(loadMoreRunnable, 100);
            }
        });

    }

    private void reloadAllArtistListData() {
        // With network and a token, the spinner starts and page 1 is requested. With network but
        // no token, the spinner just stops. Without network, cached rows are shown.
        if (Utils.isNetworkAvailable(getActivity())) {
            if (authToken.length() > 0) {
                swipeRefreshLayout.setRefreshing(true);
                initiateGetContentPurchaseApi();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // offline: fall back to the cached history
            if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY) != null
                    && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY).size() > 0) {
                // Cached rows replace the adapter's contents only when the count differs from what
                // the adapter holds. This keeps repeated offline reloads from adding the same rows
                // again when the counts already match.
                if (adapter.getItemCount() != SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY).size()) {
                    adapter.removeAll();
                    adapter.addAll(SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY));
                }
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initiateGetContentPurchaseApi() {
        // Every refresh asks for startPage with pageSize items, whatever pages were loaded by
        // scrolling before.
        currentPage = startPage;
        PostApiClient.getApi().getSpendingHistory(authToken, currentPage, pageSize, "1.0.3").enqueue(new RestCallBack<PurchaseContentHistory>() {
            @Override
            public void onSuccess(retrofit2.Response<PurchaseContentHistory> response) {
                // Set on every reply that reaches onSuccess, including non-200 and empty bodies;
                // only onError clears it, so only a failed call is retried on the next visibility
                // change.
                dataLoaded = true;
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.list.size() > 0) {
                                noInternetLayout.setVisibility(View.GONE);
                                // Old rows are removed and both paging flags are reset so paging
                                // can start over after a refresh. When the adapter is already
                                // empty, the flags keep the values they had.
                                if (adapter.getItemCount() > 0) {
                                    purchaseItems.clear();
                                    adapter.removeAll();
                                    adapter.notifyDataSetChanged();
                                    isLastPage = false;
                                    isLoading = false;
                                }

                                purchaseItems = response.body().data.list;
                                // The table is cleared only here, before page 1 is inserted. Pages
                                // loaded later by scrolling are added without clearing, so the
                                // cache holds page 1 plus any pages scrolled to since.
                                SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY);
                                historyData = new ArrayList<>();
                                // Each API item becomes one cache row. txn_timestamp copies
                                // updated_at, and is_album starts as "false" and is overwritten
                                // only for content items.
                                for (PurchaseContentHistoryItem item : purchaseItems) {
                                    ContentPurchaseHistoryData contentHistory = new ContentPurchaseHistoryData();
                                    contentHistory.coins_before_purchase = item.coins_before_purchase;
                                    contentHistory.coins_after_purchase = item.coins_after_purchase;
                                    contentHistory.updated_at = item.updated_at;
                                    contentHistory.coins = item.coins;
                                    contentHistory._id = item._id;
                                    contentHistory.txn_timestamp = item.updated_at;
                                    contentHistory.is_album = "false";

                                    if (item.artist != null) {
                                        contentHistory.artist_first_name = item.artist.first_name;
                                        contentHistory.artist_last_name = item.artist.last_name;
                                    }
                                    //stickers in entity
                                    if (item.content != null) {
                                        // The branches are tried in a fixed order: content, then
                                        // gift, then a sticker entity. An item that matches none
                                        // keeps a null type and only the common fields.
                                        contentHistory.name = item.content.slug;
                                        contentHistory.type = item.content.type;
                                        contentHistory.is_album = item.content.is_album;
                                        if (item.content.photo != null) {
                                            if (item.content.photo.cover != null) {
                                                contentHistory.photo_cover = item.content.photo.cover;
                                            }
                                        }

                                        // Audio is checked after photo, so when both covers exist
                                        // the audio cover is the one left in photo_cover.
                                        if (item.content.audio != null) {
                                            if (item.content.audio.cover != null) {
                                                contentHistory.photo_cover = item.content.audio.cover;
                                            }
                                        }

                                        // A video's cover goes to the separate video_cover field,
                                        // so a video item can carry both a photo_cover and a
                                        // video_cover.
                                        if (item.content.video != null) {
                                            if (item.content.video.cover != null) {
                                                contentHistory.video_cover = item.content.video.cover;
                                            }

                                            if (item.content.video.embed_code != null) {
                                                contentHistory.embed_code = item.content.video.embed_code;
                                            }
                                            if (item.content.video.player_type != null) {
                                                contentHistory.player_type = item.content.video.player_type;
                                            }
                                            if (item.content.video.url != null) {
                                                contentHistory.video_url = item.content.video.url;
                                            }
                                        }

                                    } else if (item.gift != null) {
                                        contentHistory.type = "Gift";
                                        if (item.gift.photo != null) {
                                            if (item.gift.photo.thumb != null) {
                                                contentHistory.photo_cover = item.gift.photo.thumb;
                                            }
                                        }
                                    } else if (item.entity.contains("sticker")) {
                                        contentHistory.type = "stickers";
                                        if (item.artist != null) {
                                            if (item.artist.cover != null) {
                                                contentHistory.photo_cover = item.artist.cover.thumb;
                                            }
                                        }
                                    }

                                    // Each row is added to the list for the adapter and also
                                    // inserted into the cache one at a time.
                                    historyData.add(contentHistory);
                                    SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY, contentHistory);
                                }
                                if (historyData.size() > 0) {
                                    adapter.addAll(historyData);
                                }

                                // Here currentPage is always startPage (1) and pageSize is 5, so 1
                                // <= 5 holds. A loading footer is therefore always added after
                                // page 1, and this branch never sets isLastPage.
                                if (currentPage <= pageSize) {
                                    adapter.addLoadingFooter();
                                } else {
                                    isLastPage = true;
                                }
                                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                            } else {
                                // An empty first page shows the empty-history text; rows already
                                // in the adapter are left in place in this case.
                                emptyHistoryText.setVisibility(View.VISIBLE);
                                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                            }
                        } else {
                            // A 200 status without data shows the no-internet layout along with
                            // the server's message.
                            noInternetLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                        }
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    }
                } else {
                    // A reply without a body shows the HTTP status message from the response.
                    noInternetLayout.setVisibility(View.VISIBLE);
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String message) {
                // Clearing it lets the next visibility change try the first page again. The list
                // then falls back to the cache, just as the offline path does.
                dataLoaded = false;
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY) != null
                        && SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY).size() > 0) {
                    if (adapter.getItemCount() != SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY).size()) {
                        adapter.removeAll();
                        adapter.addAll(SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY));
                    }
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void initView(View view) {
        emptyHistoryText = view.findViewById(R.id.tv_empty_history);
        // Both placeholder views start hidden; only load results make them visible.
        emptyHistoryText.setVisibility(View.GONE);
        noInternetLayout = view.findViewById(R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvPurchaseContents);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PurchaseHistoryContentAdapterCopy(this, context, this);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = view.findViewById(R.id.swipe_history);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_color));
    }

    /**
     * Bound to the main looper, so the posted load and the adapter changes it makes run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single instance is reused for every scroll-triggered load. retryPageLoad calls
     * loadMoreArtistListData directly instead of posting it.
     */
    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadMoreArtistListData();
        }
    };

    /**
     * Offline, the footer is switched out of its loading state and both flags are reset so a later
     * scroll can try again. currentPage is stepped back, so that next try asks for the same page
     * again.
     */
    private void loadMoreArtistListData() {
        if (Utils.isNetworkAvailable(context)) {
            // The footer is put into its loading state before the request is sent.
            adapter.setShowProgress(true);
            initiateAPI();
        } else {
            adapter.setShowProgress(false);
            currentPage -= 1;
            isLastPage = false;
            isLoading = false;
        }
    }

    /**
     * Retry reuses the current page number while a load is still pending, since loadMoreItems
     * already increased it; otherwise it moves to the next page as a scroll would.
     */
    @Override
    public void retryPageLoad() {
        // Example: a scroll raises currentPage from 2 to 3 and the request errors, so isLoading
        // stays true and retry asks for 3 again. If the attempt was instead made offline, the page
        // went back to 2 and isLoading was cleared, so retry moves it to 3 itself.
        if (!isLoading) {
            isLoading = true;
            currentPage += 1;
        }
        loadMoreArtistListData();
    }

    @Override
    public void onItemClick2(int type, int pos, Object o) {
        // A content item of type photo opens a preview of its photo cover, and any other non-null
        // type goes to the video player. A content item whose type is null does nothing.
        PurchaseContentHistoryItem data = (PurchaseContentHistoryItem) o;
        if (data.content != null) {
            if (data.content.type != null) {
                if (data.content.type.equals("photo")) {
                    // content.photo is read without a check, so photo-type items must carry a
                    // photo object.
                    String selectedPhotoUrl = data.content.photo.cover;
                    Utils.showHistoryPreview(getActivity(), selectedPhotoUrl, data);
                } else {
                    Utils.playVideo(getActivity(), data.content);
                }
            }
        } else if (data.gift != null) {
            if (data.gift.photo != null) {
                String selectedPhotoUrl = data.gift.photo.thumb;
            }
        }

    }

    private void initiateAPI() {
        // Requests currentPage as already advanced by loadMoreItems or retryPageLoad, with the
        // same page size as the first load.
        PostApiClient.getApi().getSpendingHistory(authToken, currentPage, pageSize, "1.0.3").enqueue(new RestCallBack<PurchaseContentHistory>() {
            @Override
            public void onSuccess(retrofit2.Response<PurchaseContentHistory> response) {
                // isLoading is cleared and the footer removed before the body is checked, so both
                // happen on every reply, including error bodies.
                isLoading = false;
                adapter.removeLoadingFooter();
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        // A 200 response without data is treated like an empty page.
                        if (response.body().data != null && response.body().data.list.size() > 0) {
                            // These rows are appended to the adapter, and their cache rows are
                            // inserted without clearing the table, which extends the offline copy
                            // page by page.
                            purchaseItems = response.body().data.list;
                            historyData = new ArrayList<>();
                            for (PurchaseContentHistoryItem item : purchaseItems) {
                                ContentPurchaseHistoryData contentHistory = new ContentPurchaseHistoryData();
                                contentHistory.coins_before_purchase = item.coins_before_purchase;
                                contentHistory.coins_after_purchase = item.coins_after_purchase;
                                contentHistory.updated_at = item.updated_at;
                                contentHistory.coins = item.coins;
                                contentHistory._id = item._id;
                                contentHistory.txn_timestamp = item.updated_at;
                                contentHistory.is_album = "false";

                                if (item.artist != null) {
                                    contentHistory.artist_first_name = item.artist.first_name;
                                    contentHistory.artist_last_name = item.artist.last_name;
                                }
                                //stickers in entity
                                if (item.content != null) {
                                    contentHistory.name = item.content.slug;
                                    contentHistory.type = item.content.type;
                                    contentHistory.is_album = item.content.is_album;
                                    if (item.content.photo != null) {
                                        if (item.content.photo.cover != null) {
                                            contentHistory.photo_cover = item.content.photo.cover;
                                        }
                                    }

                                    if (item.content.audio != null) {
                                        if (item.content.audio.cover != null) {
                                            contentHistory.photo_cover = item.content.audio.cover;
                                        }
                                    }

                                    if (item.content.video != null) {
                                        if (item.content.video.cover != null) {
                                            contentHistory.video_cover = item.content.video.cover;
                                        }

                                        if (item.content.video.embed_code != null) {
                                            contentHistory.embed_code = item.content.video.embed_code;
                                        }
                                        if (item.content.video.player_type != null) {
                                            contentHistory.player_type = item.content.video.player_type;
                                        }
                                        if (item.content.video.url != null) {
                                            contentHistory.video_url = item.content.video.url;
                                        }
                                    }

                                } else if (item.gift != null) {
                                    contentHistory.type = "Gift";
                                    if (item.gift.photo != null) {
                                        if (item.gift.photo.thumb != null) {
                                            contentHistory.photo_cover = item.gift.photo.thumb;
                                        }
                                    }
                                } else if (item.entity.contains("sticker")) {
                                    contentHistory.type = "stickers";
                                    if (item.artist != null) {
                                        if (item.artist.cover != null) {
                                            contentHistory.photo_cover = item.artist.cover.thumb;
                                        }
                                    }
                                }
                                historyData.add(contentHistory);
                                SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY, contentHistory);
                            }

                            if (historyData.size() > 0) {
                                adapter.addAll(historyData);
                            }

                            // The last page is reached once currentPage equals
                            // paginate_data.total. Example: with a total of 4, page 3 adds the
                            // footer again, while page 4 sets isLastPage and adds no footer.
                            if (currentPage != response.body().data.paginate_data.total) {
                                adapter.addLoadingFooter();
                            } else {
                                isLastPage = true;
                            }
                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                        } else {
                            // An empty page, or a 200 reply without data, ends paging for good
                            // until a refresh resets the flags.
                            isLastPage = true;
                            Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                        }
                    } else {
                        // On a non-200 reply isLastPage stays false and the page is stepped back,
                        // so a later scroll asks for the same page again.
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                        currentPage -= 1;
                    }
                } else {
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    // Same step-back as for a non-200 status; the HTTP status message is also
                    // shown.
                    currentPage -= 1;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(int code, String message) {
                // isLoading is not reset on error, so the scroll listener will not load more until
                // a retry succeeds. adapter.setShowProgress(false) turns the footer into the row that
                // offers retryPageLoad.
                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                adapter.setShowProgress(false);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                // Also stops any refresh spinner that is still running, since a scroll load can
                // overlap a pull-to-refresh.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}

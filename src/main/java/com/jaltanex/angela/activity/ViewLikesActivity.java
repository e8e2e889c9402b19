/*
 * Pages through the likes of the content whose id comes in the "_id" extra, PAGE_SIZE per request,
 * from loadLikes in onCreate and from a scroll listener that reads isLoading and isLastPage. While
 * a later page loads the adapter carries a loading row at its end; when that page fails, isLoading
 * stays set and retryPageLoad resets the row and loads the same page again. emptyText is shown
 * whenever an answer leaves the adapter without rows.
 */
package com.jaltanex.angela.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.LikesViewAdapter;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.GetLikes;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.PaginationScrollListener;
import com.jaltanex.angela.utils.Utils;

import retrofit2.Response;

/**
 * Who liked one content (the "_id" extra), page by page.
 */
public class ViewLikesActivity extends RazrActivity implements PaginationAdapterCallback {

    /**
     * Twenty likes per request; where paging ends is decided by last_page in the answer.
     */
    public static final int PAGE_SIZE = 20;
    public String contentId;
    public RecyclerView likesList;
    public LinearLayoutManager layoutManager;
    public LikesViewAdapter adapter;
    public TextView emptyText;
    public int currentPage = 1;
    public boolean isLoading = false, isLastPage = false;
    public String screenName = "View Likes Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_likes);
        Utils.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar), true, getString(R.string.str_likes));

        contentId = getIntent().getStringExtra("_id");
        emptyText = findViewById(R.id.tv_no_likes);
        likesList = findViewById(R.id.rcv_likes);
        layoutManager = new LinearLayoutManager(this);
        likesList.setLayoutManager(layoutManager);
        adapter = new LikesViewAdapter(this, this);
        likesList.setAdapter(adapter);
        likesList.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public void loadMoreItems() {
                // The page is raised before loading and never lowered on failure, so a retry asks
                // for the same failed page.
                currentPage++;
                loadLikes();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        loadLikes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.trackScreenView(screenName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the page held in currentPage; a loading row stands at the end while it runs.
     */
    public final void loadLikes() {
        isLoading = true;
        // The first page, with an empty adapter, gets no loading row; later pages show one at the
        // end of the list.
        if (adapter.getItemCount() > 0) {
            adapter.addLoadingItem();
        }
        ApiClient.getApi().getContentLikes("YOUR_ARTIST_ID", "android", contentId, currentPage, PAGE_SIZE, "1.0.3")
                .enqueue(new RestCallBack<GetLikes>() {
                    @Override
                    public void onSuccess(Response<GetLikes> response) {
                        isLoading = false;
                        // The loading row is taken off before the page is appended, so the new
                        // likes follow the last real row.
                        if (adapter.loadingMore) {
                            adapter.removeLoadingItem();
                        }
                        if (response.body() != null && response.body().status_code == 200 && response.body().data != null) {
                            if (response.body().data.list != null) {
                                adapter.addLikes(response.body().data.list);
                            }
                            // Paging ends when paginate_data is missing or currentPage reaches
                            // last_page, e.g. page 2 of last_page 2.
                            isLastPage = response.body().data.paginate_data == null
                                    || currentPage >= response.body().data.paginate_data.last_page;
                        } else {
                            isLastPage = true;
                        }
                        // Shown when the adapter is still empty after an answer, such as an empty
                        // first page; hidden once any row exists.
                        emptyText.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (adapter.loadingMore) {
                            // The loading row turns into the retry row, and scrolling waits for
                            // it, so the failed page is not skipped.
                            adapter.setHasMore(false);
                        } else {
                            // With no loading row there is no retry row to wait on, so isLoading
                            // is cleared and a later request is not blocked.
                            isLoading = false;
                        }
                        Toast.makeText(ViewLikesActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void retryPageLoad() {
        // The retry row is removed and setHasMore(true) is set again before loadLikes appends a
        // fresh loading row for the same page.
        if (adapter.loadingMore) {
            adapter.removeLoadingItem();
            adapter.setHasMore(true);
        }
        loadLikes();
    }
}

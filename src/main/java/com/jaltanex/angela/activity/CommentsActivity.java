/*
 * Shows and adds comments for one content item. loadComments fetches page currentPage and appends
 * it. The scroll listener asks for the next page by raising currentPage, gated by isLoading and
 * isLastPage, which the request callbacks keep current. postComment checks the text, the login and
 * the network before the request. On success it builds the list entry locally from the typed text
 * and the stored user data and puts it at the top. Emoji taps only add to the input, and sending
 * takes a separate tap.
 */
package com.jaltanex.angela.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.EmojiChatAdapter;
import com.jaltanex.angela.adapter.FragmentChatAdapter;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.Comment;
import com.jaltanex.angela.models.CommentList;
import com.jaltanex.angela.models.UserData;
import com.jaltanex.angela.models.sqlite.CommentsListInfo;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.PaginationScrollListener;
import com.jaltanex.angela.utils.Utils;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Comments of one content (CONTENT_ID, BUCKET_ID extras): lists them page by page
 * and posts a new one, which shows first in the list.
 */
public class CommentsActivity extends RazrActivity implements PaginationAdapterCallback, ClickItemPosition, View.OnClickListener {

    /**
     * The number of comments asked for in each page request.
     */
    public static final int PAGE_SIZE = 10;
    public String contentId, bucketId;
    public RecyclerView commentsList, emojiList;
    public LinearLayoutManager layoutManager;
    public FragmentChatAdapter adapter;
    public EditText commentInput;
    public ProgressBar progressBar;
    public TextView emptyText;
    /**
     * Counts from 1. loadMoreItems raises it before loadComments, and a failed request lowers it
     * back.
     */
    public int currentPage = 1;
    /**
     * The scroll listener reads these through its overrides. isLoading is true while a request is
     * out, and isLastPage becomes true once the server reports that no pages remain.
     */
    public boolean isLoading = false, isLastPage = false;
    public String screenName = "Comments Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        Utils.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar), true, getString(R.string.str_comments));

        contentId = getIntent().getStringExtra("CONTENT_ID");
        bucketId = getIntent().getStringExtra("BUCKET_ID");

        progressBar = findViewById(R.id.pb_comments);
        emptyText = findViewById(R.id.tv_no_comments);
        commentInput = findViewById(R.id.et_comment);
        findViewById(R.id.iv_send_comment).setOnClickListener(this);

        commentsList = findViewById(R.id.rcv_comments);
        layoutManager = new LinearLayoutManager(this);
        commentsList.setLayoutManager(layoutManager);
        adapter = new FragmentChatAdapter(this, contentId);
        commentsList.setAdapter(adapter);
        // loadMoreItems is the only code that raises currentPage.
        commentsList.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public void loadMoreItems() {
                currentPage++;
                loadComments();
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

        emojiList = findViewById(R.id.rcv_emoji);
        emojiList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A horizontal emoji row; this activity is its click handler, so taps land in
        // onItemClick2.
        emojiList.setAdapter(new EmojiChatAdapter(this, Appconstants.emojiCodePoints, this));

        loadComments();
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
     * Loads the page held in currentPage and appends it.
     */
    public final void loadComments() {
        // Set before the request goes out, and the listener's isLoading override reports it until
        // the callback clears it.
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getApi().getComments("YOUR_ARTIST_ID", "android", contentId, currentPage, PAGE_SIZE, "1.0.3")
                .enqueue(new RestCallBack<Comment>() {
                    @Override
                    public void onSuccess(Response<Comment> response) {
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);
                        if (response.body() != null && response.body().status_code == 200 && response.body().data != null) {
                            if (response.body().data.list != null) {
                                // Each comment is converted and appended in the order the server
                                // sent it.
                                for (CommentList comment : response.body().data.list) {
                                    adapter.addComment(toListInfo(comment));
                                }
                            }
                            // Example: with last_page 3, loading page 3 sets this to true and
                            // loading page 2 leaves it false. Missing paging data is read as the
                            // last page.
                            isLastPage = response.body().data.paginate_data == null
                                    || currentPage >= response.body().data.paginate_data.last_page;
                        } else {
                            // A non-200 answer or missing data also ends paging.
                            isLastPage = true;
                        }
                        // Checked after every successful response, so the empty note also appears
                        // when page 1 returns nothing.
                        emptyText.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(int code, String message) {
                        isLoading = false;
                        // The failed page is asked for again by the next scroll.
                        if (currentPage > 1) currentPage--;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(CommentsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Flattens a server comment into the list row type. The user fields stay unset when user is
     * null. replies is set only when the count is all digits: "12" gives 12, while null or "1k"
     * leave the default.
     */
    public static CommentsListInfo toListInfo(CommentList comment) {
        CommentsListInfo info = new CommentsListInfo();
        info._id = comment._id;
        info.comment = comment.comment;
        info.type = comment.type;
        info.commented_by = comment.commented_by;
        info.date_diff_for_human = comment.date_diff_for_human;
        if (comment.user != null) {
            info.first_name = comment.user.first_name;
            info.last_name = comment.user.last_name;
            info.picture = comment.user.picture;
        }
        if (comment.stats != null && comment.stats.replies != null && comment.stats.replies.matches("\\d+")) {
            info.replies = Integer.parseInt(comment.stats.replies);
        }
        return info;
    }

    /**
     * Posts the typed comment; an empty one is refused before any request.
     */
    public final void postComment(final String text, final String type) {
        // Whitespace-only text counts as empty. The checks run in the order empty text, login,
        // network, and each one stops with its own message.
        if (text.trim().length() == 0) {
            Toast.makeText(this, getString(R.string.msg_empty_comment), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SingletonUserInfo.getInstance().hasUserData()) {
            Utils.showLoginDialog(this);
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("content_id", contentId);
        // A missing bucket id is sent as an empty string rather than left out.
        params.put("bucket_id", bucketId != null ? bucketId : "");
        // The trimmed text is what gets posted and also what the local row shows.
        params.put("comment", text.trim());
        params.put("type", type);
        PostApiClient.getApi().saveComment(SingletonUserInfo.getInstance().getAuthToken(), params, "1.0.3")
                .enqueue(new RestCallBack<Comment>() {
                    @Override
                    public void onSuccess(Response<Comment> response) {
                        if (response.body() != null && response.body().status_code == 200) {
                            // Cleared only on success, so a failed post keeps the typed text.
                            commentInput.setText("");
                            UserData user = SingletonUserInfo.getInstance().getUserData();
                            CommentsListInfo info = new CommentsListInfo();
                            // The server's id of the comment gives it its Reply link.
                            info._id = response.body().data != null && response.body().data.comment != null ? response.body().data.comment._id : null;
                            info.comment = text.trim();
                            info.type = type;
                            // The rest of the row is built locally from the stored user rather
                            // than read back from the server. It uses "customer" as the author
                            // kind and a fixed relative time.
                            info.commented_by = "customer";
                            info.first_name = user != null ? user.first_name : null;
                            info.last_name = user != null ? user.last_name : null;
                            info.picture = user != null ? user.picture : null;
                            info.date_diff_for_human = "1 second ago";
                            // New comments go to the top, and the list jumps there so the user
                            // sees the new one.
                            adapter.prependComment(info);
                            commentsList.scrollToPosition(0);
                            emptyText.setVisibility(View.GONE);
                            Utils.sendAnalyticsEvent(screenName, "Comment : " + contentId, "Success");
                        } else {
                            Toast.makeText(CommentsActivity.this, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        Toast.makeText(CommentsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the send icon posts, and a tap that Utils.isDoubleClick reports as a repeat is
        // skipped. Emoji and text both go out as type "text".
        if (v.getId() == R.id.iv_send_comment && !Utils.isDoubleClick()) {
            postComment(commentInput.getText().toString(), "text");
        }
    }

    /**
     * Asks for the current page again without moving currentPage.
     */
    @Override
    public void retryPageLoad() {
        loadComments();
    }

    /**
     * An emoji tap adds it to the comment being typed.
     */
    @Override
    public void onItemClick2(int section, int position, Object item) {
        // The cast relies on the emoji adapter passing each item as a String. Appending keeps the
        // text already typed.
        commentInput.append((String) item);
    }
}

/*
 * Loads the replies of one comment PAGE_SIZE at a time, page 1 from onCreate and each later page
 * from a PaginationScrollListener that reads isLoading and isLastPage from this activity.
 * loadReplies is the only request path for pages: it sets isLoading, and its callback clears it,
 * appends the page to the adapter and sets isLastPage from the server's last_page. Sending goes
 * from onClick to postReply and then to the reply API; a reply accepted by the server is appended
 * to the adapter locally, without reloading any page.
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
import com.jaltanex.angela.adapter.ReplyCommentsAdapter;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.Comment;
import com.jaltanex.angela.models.CommentList;
import com.jaltanex.angela.models.ResponseBean;
import com.jaltanex.angela.models.sqlite.CommentsListInfo;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.PaginationScrollListener;
import com.jaltanex.angela.utils.Utils;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Replies of one comment (the CHAT_OBJECT extra): the comment on top, its replies page by page
 * below, and a box to post a reply, which is added at the end of the list.
 */
public class ReplyCommentsActivity extends RazrActivity implements PaginationAdapterCallback, View.OnClickListener {

    /**
     * Page size sent with each request; where paging stops is decided by last_page in the answer,
     * not by how many items come back.
     */
    public static final int PAGE_SIZE = 10;
    public CommentsListInfo parentComment;
    public RecyclerView repliesList;
    public LinearLayoutManager layoutManager;
    public ReplyCommentsAdapter adapter;
    public EditText replyInput;
    public ProgressBar progressBar;
    /**
     * 1-based number of the page last asked for; the scroll listener raises it before each
     * loadReplies call and a failed request lowers it again.
     */
    public int currentPage = 1;
    /**
     * Handed to the scroll listener through its isLoading() and isLastPage() overrides below.
     */
    public boolean isLoading = false, isLastPage = false;
    public String screenName = "Reply Comments Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_comments);
        Utils.setupToolbar(this, (Toolbar) findViewById(R.id.toolbar), true, getString(R.string.str_replies));

        parentComment = getIntent().getParcelableExtra("CHAT_OBJECT");
        // Without the parent there is no id to page or reply to, so the screen closes before any
        // view or request is set up.
        if (parentComment == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_parent_name)).setText(parentComment.first_name != null ? parentComment.first_name : "Anonymous");
        ((TextView) findViewById(R.id.tv_parent_comment)).setText(parentComment.comment != null ? parentComment.comment : "");

        progressBar = findViewById(R.id.pb_replies);
        replyInput = findViewById(R.id.et_reply);
        findViewById(R.id.iv_send_reply).setOnClickListener(this);

        repliesList = findViewById(R.id.rcv_replies);
        layoutManager = new LinearLayoutManager(this);
        repliesList.setLayoutManager(layoutManager);
        adapter = new ReplyCommentsAdapter(this);
        repliesList.setAdapter(adapter);
        repliesList.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public void loadMoreItems() {
                // The page number is raised before the request, so loadReplies asks for the page
                // after the one last loaded.
                currentPage++;
                loadReplies();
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

        loadReplies();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so coming back to this screen counts as a new view.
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

    public final void loadReplies() {
        // Set before the request so scrolling while it runs does not start a second request for
        // the same page.
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getApi().getCommentReplies("YOUR_ARTIST_ID", "android", parentComment._id, currentPage, PAGE_SIZE, "1.0.3")
                .enqueue(new RestCallBack<Comment>() {
                    @Override
                    public void onSuccess(Response<Comment> response) {
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);
                        // An answer that is not 200 or has no data sets isLastPage to true, so
                        // scrolling stops asking for more.
                        if (response.body() != null && response.body().status_code == 200 && response.body().data != null) {
                            if (response.body().data.list != null) {
                                adapter.addComments(response.body().data.list);
                            }
                            // Missing paginate_data also ends paging; otherwise it ends once
                            // currentPage reaches last_page, e.g. page 3 of last_page 3 gives true
                            // and page 2 of 3 gives false.
                            isLastPage = response.body().data.paginate_data == null
                                    || currentPage >= response.body().data.paginate_data.last_page;
                        } else {
                            isLastPage = true;
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        isLoading = false;
                        // The failed page is asked for again by the next scroll.
                        if (currentPage > 1) currentPage--;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ReplyCommentsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts the typed reply; an empty one is refused before any request.
     */
    public final void postReply(final String text) {
        // Whitespace-only text counts as empty; the trimmed text is what gets sent and shown.
        if (text.trim().length() == 0) {
            Toast.makeText(this, getString(R.string.msg_empty_comment), Toast.LENGTH_SHORT).show();
            return;
        }
        // Checks run in this order: empty text, signed-in user, network; the first that fails
        // shows its message and nothing is sent.
        if (!SingletonUserInfo.getInstance().hasUserData()) {
            Utils.showLoginDialog(this);
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The reply is tied to the parent through its _id, the same id used to page the replies.
        params.put("comment_id", parentComment._id);
        params.put("comment", text.trim());
        params.put("type", "text");
        PostApiClient.getApi().replyToComment(SingletonUserInfo.getInstance().getAuthToken(), params, "1.0.3")
                .enqueue(new RestCallBack<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        if (response.body() != null && response.body().status_code == 200) {
                            // The box is cleared only on a 200 answer, so after a failed send the
                            // typed text stays for another try.
                            replyInput.setText("");
                            // A reply with no user is drawn by the adapter as the signed-in
                            // user's, posted "1 second ago".
                            CommentList reply = new CommentList();
                            reply.comment = text.trim();
                            reply.type = "text";
                            adapter.addComment(reply);
                            // Scrolls to the reply just added: with 10 items before, the count
                            // becomes 11 and position 10 is shown.
                            repliesList.scrollToPosition(adapter.getItemCount() - 1);
                        } else {
                            Toast.makeText(ReplyCommentsActivity.this, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        Toast.makeText(ReplyCommentsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // A tap sends nothing when Utils.isDoubleClick() returns true.
        if (v.getId() == R.id.iv_send_reply && !Utils.isDoubleClick()) {
            postReply(replyInput.getText().toString());
        }
    }

    @Override
    public void retryPageLoad() {
        loadReplies();
    }
}

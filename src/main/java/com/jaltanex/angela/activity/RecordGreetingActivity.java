/*
 * Runs a countdown shown in two timer views, links to the waitlist request, history and web terms
 * pages, and shows two video lists. initViews wires everything, then takes the ask bucket's ID
 * from the bucket list in SingletonUserInfo and loads its first page. The scroll listener,
 * retryPageLoad and fetchAskVideos share pageNumber and the adapter's isLoading, isLastPage and
 * showLoadMoreProgress flags, so further pages load one request at a time. Tapping an ask video
 * plays it or opens the purchase dialog, and a successful purchase redraws that row.
 */
package com.jaltanex.angela.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.AskVideosAdapter;
import com.jaltanex.angela.adapter.VideoGreetingsAdapter;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.ContentPurchaseResponse;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.BucketDetails;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.models.MenuBucket;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Greeting screen showing a countdown, with links to the waitlist request and history screens,
 * the greeting videos and, page by page, the videos of the "ask" bucket.
 */
public class RecordGreetingActivity extends RazrActivity implements View.OnClickListener,
        PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse {

    public final String TAG = "RecordGreetingActivity";
    public Context context;
    public Button waitlistButton, recordButton;
    public LinearLayout closeLayout;
    public TextView greetingTimerView, waitlistTimerView, coinsPaymentView, celebTermsView, refundPolicyView;
    public ImageView historyButton;
    public RecyclerView greetingVideosList, askVideosList;
    public AskVideosAdapter askVideosAdapter;
    /**
     * Null until initViews finds the ask bucket; while it is null, initViews sends no request.
     */
    public String askBucketId;
    /**
     * 1-based number of the next page to request. It advances only after a response with a list,
     * so after a failure retryPageLoad asks for the same page again.
     */
    public int pageNumber = 1;
    public final int pageSize = 10;
    private CountDownTimer countdownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_greeting_screen);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the onTick calls that write into this activity's timer views.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    public final void initViews(){
        waitlistButton = (Button) findViewById(R.id.btn_waitlist);
        recordButton = (Button) findViewById(R.id.btn_record_greeting);
        closeLayout = (LinearLayout) findViewById(R.id.imgDialogClose);
        greetingTimerView = (TextView) findViewById(R.id.tvTimerGreeting);
        waitlistTimerView = (TextView) findViewById(R.id.tvTimerWaitlist);
        historyButton = (ImageView) findViewById(R.id.iv_history);
        coinsPaymentView = (TextView) findViewById(R.id.tvCoins_payment);
        celebTermsView = (TextView) findViewById(R.id.tv_celeb_terms);
        refundPolicyView = (TextView) findViewById(R.id.tvRefundPolicy);

        // 20,000,000 ms is 5 h 33 min 20 s, so the display starts just under 05:33:20 and counts
        // down once a second.
        startCountdown(20000000);
        closeLayout.setOnClickListener(this);
        waitlistButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        coinsPaymentView.setOnClickListener(this);
        celebTermsView.setOnClickListener(this);
        refundPolicyView.setOnClickListener(this);

        greetingVideosList = (RecyclerView) findViewById(R.id.rcv_greeting_videos);
        greetingVideosList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The greeting list gets an adapter built with no data from this activity.
        greetingVideosList.setAdapter(new VideoGreetingsAdapter());

        askVideosList = (RecyclerView) findViewById(R.id.rcv_ask_videos);
        askVideosList.setLayoutManager(new LinearLayoutManager(context));
        askVideosAdapter = new AskVideosAdapter(this, context, this);
        askVideosAdapter.bucketCode = "ask";
        askVideosList.setAdapter(askVideosAdapter);
        askVideosList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for once the list is scrolled to its end.
                if (!askVideosAdapter.isLoading && !askVideosAdapter.isLastPage && !recyclerView.canScrollVertically(1)) {
                    fetchAskVideos();
                }
            }
        });
        ArrayList<BucketDetails> buckets = SingletonUserInfo.getInstance().getBucketDetailsList();
        // A null bucket list ends the loop at once; if several buckets have code "ask", the last
        // one's ID is kept.
        for (int i = 0; buckets != null && i < buckets.size(); i++) {
            if ("ask".equals(buckets.get(i).code)) {
                askBucketId = buckets.get(i)._id;
            }
        }
        if (askBucketId != null) {
            fetchAskVideos();
        }
    }

    /**
     * Loads the next page of the "ask" bucket. While more pages remain, an entry without _id
     * stays last as the adapter's load-more footer.
     */
    public final void fetchAskVideos() {
        // Raised before the request so the scroll listener sends no second request for the same
        // page while this one is pending.
        askVideosAdapter.isLoading = true;
        ApiClient.getApi().getBucketContents("YOUR_ARTIST_ID", "android", askBucketId, pageNumber, pageSize, "1.0.3")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onSuccess(Response<MenuBucket> response) {
                        askVideosAdapter.isLoading = false;
                        // The footer added after the previous page is dropped first so new items
                        // go before it. Worked example with last_page 3: page 1 brings 10 items,
                        // isLastPage is false, pageNumber becomes 2 and a footer makes 11 rows.
                        // Page 3 sets isLastPage true because 3 >= 3, and no footer is added.
                        int last = askVideosAdapter.getItemCount() - 1;
                        if (last >= 0 && askVideosAdapter.getContent(last)._id == null) {
                            askVideosAdapter.removeContent(askVideosAdapter.getContent(last));
                        }
                        // A body without a list only clears isLoading and drops the footer;
                        // pageNumber and isLastPage stay as they were.
                        if (response.body() != null && response.body().data != null && response.body().data.list != null) {
                            askVideosAdapter.addAllContents(response.body().data.list);
                            // Missing paginate_data counts as the last page, so no footer is added
                            // and scrolling asks for nothing more.
                            askVideosAdapter.isLastPage = response.body().data.paginate_data == null
                                    || pageNumber >= response.body().data.paginate_data.last_page;
                            pageNumber++;
                            if (!askVideosAdapter.isLastPage) {
                                askVideosAdapter.addContent(new BucketInnerContent());
                            }
                        }
                    }

                    @Override
                    public void onError(int status_code, String message) {
                        askVideosAdapter.isLoading = false;
                        // The footer turns into the retry layout.
                        askVideosAdapter.showLoadMoreProgress = false;
                        // Only the last row is redrawn, which is where the footer sits.
                        askVideosAdapter.notifyItemChanged(askVideosAdapter.getItemCount() - 1);
                    }
                });
    }

    @Override
    public void retryPageLoad() {
        // The footer goes back to its progress look, and the same pageNumber is requested again
        // because onError did not advance it.
        askVideosAdapter.showLoadMoreProgress = true;
        askVideosAdapter.notifyItemChanged(askVideosAdapter.getItemCount() - 1);
        fetchAskVideos();
    }

    /** A tapped ask video plays, or, while it is locked, offers to buy it. */
    @Override
    public void onItemClick2(int mPosition, int fPosition, Object object) {
        // Objects that are not BucketInnerContent, and taps for which Utils.isDoubleClick returns
        // true, are ignored.
        if (object instanceof BucketInnerContent && !Utils.isDoubleClick()) {
            BucketInnerContent content = (BucketInnerContent) object;
            // locked is a string, and only exactly "true" counts as locked, so null or "TRUE"
            // plays the video. fPosition goes to the dialog together with this activity as the
            // ContentPurchaseResponse.
            if ("true".equals(content.locked)) {
                Utils.showPurchaseContentDialog(context, content, fPosition, this);
            } else {
                Utils.playVideo(context, content);
            }
        }
    }

    @Override
    public void onPurchaseResult(boolean isSuccess, int position) {
        // A failed purchase leaves the row as it is; a success redraws the row at the given
        // position.
        if (isSuccess) {
            askVideosAdapter.notifyItemChanged(position);
        }
    }

    public final void startCountdown(int finalTime){
        // The timer is cancelled when the activity is destroyed.
        countdownTimer = new CountDownTimer(finalTime, 1000) {
            public void onTick(long millisUntilFinished) {
                // Worked example: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3,725 - 3,720
                // = 5 seconds, shown as "01:02:05". Hours are not wrapped, so 100 hours or more
                // print three digits.
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                greetingTimerView.setText("Ends in " + hms);
                waitlistTimerView.setText("Ends in " + hms);
            }

            public void onFinish() {
                greetingTimerView.setText("TIME'S UP!!");
                waitlistTimerView.setText("TIME'S UP!!");
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgDialogClose:
                // Close pops a fragment if one is on the back stack, otherwise it finishes with
                // RazrActivity's back slide.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0){
                    getSupportFragmentManager().popBackStack();
                }else{
                    this.finish();
                }
                break;
            case R.id.btn_waitlist:
                // The record and coins views are registered but have no case, so tapping them does
                // nothing.
                startActivity(new Intent(context, RequestGreetingActivity.class));
                break;
            case R.id.tv_celeb_terms:
                // The URL comes from resources, and the view's own text is passed along with it.
                Utils.openWebLink(context, getString(R.string.url_greeting_terms), celebTermsView.getText().toString());
                break;
            case R.id.tvRefundPolicy:
                Utils.openWebLink(context, getString(R.string.url_greeting_refund), refundPolicyView.getText().toString());
                break;
            case R.id.iv_history:
                startActivity(new Intent(context, GreetingHistoryActivity.class));
                break;
        }
    }
}

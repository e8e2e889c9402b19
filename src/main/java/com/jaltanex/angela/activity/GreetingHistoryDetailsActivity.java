package com.jaltanex.angela.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.RazrApplication;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.Utils;

/**
 * Details screen for the greeting in the "GREETING" extra. Tapping the video frame opens its video
 * in ExoplayerView, and the image button toggles the report message.
 */
public class GreetingHistoryDetailsActivity extends RazrActivity implements View.OnClickListener {

    LinearLayout header;
    LinearLayout imgDialogClose;
    ImageView imgRequest;
    ImageView imgBack;
    TextView tvTicketId;
    TextView tvReportMessage;
    FrameLayout frameVideo;
    ImageView ivVideosThumbnail;
    ImageView imgPlay;
    TextView tvTimer;
    ImageView imgShare;
    ImageView imgDownload;
    TextView tvDetail;
    private BucketInnerContent greeting;
    private Context context;
    private final String TAG = GreetingHistoryDetailsActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        greeting = getIntent().getParcelableExtra("GREETING");
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_greeting_history_details);
        initViews();
    }

    private void initViews() {
        header = findViewById(R.id.header);
        imgDialogClose = findViewById(R.id.imgDialogClose);
        imgRequest = findViewById(R.id.imgRequest);
        imgBack = findViewById(R.id.imgBack);
        tvTicketId = findViewById(R.id.tvTicketId);
        tvReportMessage = findViewById(R.id.tvReportMessage);
        frameVideo = findViewById(R.id.frame_video);
        ivVideosThumbnail = findViewById(R.id.iv_videos_thumbnail);
        imgPlay = findViewById(R.id.imgPlay);
        tvTimer = findViewById(R.id.tvTimer);
        imgShare = findViewById(R.id.imgShare);
        imgDownload = findViewById(R.id.imgDownload);
        tvDetail = findViewById(R.id.tvDetail);
        if (greeting != null) {
            tvTicketId.setText(greeting._id);
            tvDetail.setText(greeting.name);
            if (greeting.video != null && greeting.video.cover != null) {
                ImageUtils.loadImage(ivVideosThumbnail, greeting.video.cover);
            }
        }


        frameVideo.setOnClickListener(this);
        imgDialogClose.setOnClickListener(this);
        imgRequest.setOnClickListener(this);
        tvReportMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_video:
                try {
                    // The intent is started from the application context, so
                    // FLAG_ACTIVITY_NEW_TASK is required. Without it, the start throws.
                    Intent intent = new Intent(RazrApplication.getAppContext(), ExoplayerView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // ExoplayerView never reads this extra.
                    intent.putExtra("isStrechedModeOn", true);
                    // A greeting not yet recorded has no video: the dereference throws and the
                    // catch below tells so.
                    intent.putExtra("VIDEO_URL", greeting.video.url);
                    intent.putExtra("COVER_IMG", greeting.video.cover);
                    intent.putExtra("VIDEO_NAME", greeting.name);
                    RazrApplication.getAppContext().startActivity(intent);
                } catch (Throwable e) {
                    Toast.makeText(RazrApplication.getAppContext(), "Something is not right", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgDialogClose:
                // Pops a fragment if one is on the back stack. Otherwise the activity closes.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
            case R.id.tvReportMessage:
                startActivity(HelpSupportActivity.createIntent());
                break;
            case R.id.imgRequest:
                // Each tap toggles the report message. It can only be tapped to reach help and
                // support while it is visible.
                if (tvReportMessage.getVisibility() == View.VISIBLE) {
                    tvReportMessage.setVisibility(View.GONE);
                } else {
                    tvReportMessage.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

}

/*
 * Shows one content item from a notification as a full-screen dialog. The constructor stores the
 * item and a purchase listener, and onCreate inflates the layout and calls initViews, which finds
 * the views, wires them to onClick and then runs bindData. bindData picks the preview from content
 * type and price, choosing a locked, unlocked, free photo or free video path; the paid paths also
 * write the locked flag onto the item. Taps route through onClick to playback, comments, likes or
 * the purchase dialog. A successful purchase comes back through onPurchaseResult and is passed on
 * to the caller's listener.
 */
package com.jaltanex.angela.utils;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.CommentsActivity;
import com.jaltanex.angela.activity.ExoplayerView;
import com.jaltanex.angela.activity.YouTubeActivity;
import com.jaltanex.angela.commonclasses.ReadMoreOption;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ContentPurchaseResponse;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.razrcorp.customui.TouchImageView;

public class NotificationPreviewDialog extends Dialog implements View.OnClickListener, ContentPurchaseResponse {

    /**
     * The caller's object itself, not a copy, so the locked value written by the show methods is
     * visible to the caller.
     */
    public BucketContentsData contentData;
    public TextView detailsView;
    public TouchImageView previewImage;
    public TextView likeCountView;
    public TextView commentCountView;
    public ImageView playVideoIcon;
    public ImageView albumIcon;
    public TextView durationView;
    public Context context;
    public ReadMoreOption readMoreOption;
    public RelativeLayout paidLockLayout;
    public ProgressBar progressBar;
    public TextView contentCostText;
    public LinearLayout contentCostLayout;
    public TextView unlockButton;
    public ImageView lockIcon;
    /**
     * Told about a purchase only when onPurchaseResult reports success.
     */
    public ContentPurchaseResponse purchaseResponse;
    /**
     * Analytics screen name; the constructor appends the content id, so _id 42 gives "Notification
     * View Screen : 42", and like events use the same label.
     */
    public String screenName = "Notification View Screen";

    public NotificationPreviewDialog(@NonNull Context context, BucketContentsData contentData, ContentPurchaseResponse purchaseResponse) {
        super(context);
        this.context = context;
        this.contentData = contentData;
        this.purchaseResponse = purchaseResponse;
        // contentData must not be null here because its _id is read.
        screenName = screenName + " : " + contentData._id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; Utils.setStatusBarColor2 colours the status bar of the host
        // activity, so context must be an Activity.
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.dialog_preview_notification);
        // A transparent window background plus MATCH_PARENT size make the dialog cover the screen,
        // with only the layout's own backgrounds visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // Must follow setContentView, since initViews finds its views in the inflated layout.
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Tracked on every show, not once per creation.
        Utils.trackScreenView(screenName);
    }

    public final void initViews() {
        // Built before bindData, which uses it to attach the read-more link to the details text.
        readMoreOption = new ReadMoreOption.Builder(context).build();
        previewImage = findViewById(R.id.iv_preview);
        likeCountView = findViewById(R.id.tvLikeCount);
        commentCountView = findViewById(R.id.tvCommentCount);
        playVideoIcon = findViewById(R.id.ivPlayVideo);
        albumIcon = findViewById(R.id.iv_album_icon);
        detailsView = findViewById(R.id.tv_details_preview);
        progressBar = findViewById(R.id.pb_preview);
        paidLockLayout = findViewById(R.id.relative_paid_lock);
        contentCostLayout = findViewById(R.id.linear_content_cost);
        contentCostText = findViewById(R.id.tv_content_cost);
        unlockButton = findViewById(R.id.tv_unlock_btn);
        lockIcon = findViewById(R.id.iv_lock);
        durationView = findViewById(R.id.tv_duration);
        // Listeners are attached before bindData so the views respond whatever branch bindData
        // takes; both rely on the fields assigned above.
        setClickListeners();
        bindData();
    }

    public final void bindData() {
        if (contentData != null) {
            ViewUtils.setTextOrGone(detailsView, contentData.name == null ? "" : contentData.name);

            // With a null name the details text is set to the empty string and gets no read-more
            // link.
            if (contentData.name != null) {
                readMoreOption.addReadMoreLink(detailsView, contentData.name);
            }
            // A null type skips the switch and leaves both icons and the preview as the layout
            // defines them; any type other than photo or video hides both icons and loads no
            // preview.
            if (contentData.type != null) {
                switch (contentData.type) {
                    case "photo":
                        playVideoIcon.setVisibility(View.GONE);
                        // A photo without the is_album field is treated as not an album.
                        if ("true".equalsIgnoreCase(contentData.is_album))
                            albumIcon.setVisibility(View.VISIBLE);
                        else
                            albumIcon.setVisibility(View.GONE);
                        // Without a cover, a photo gets no preview image and no lock overlay.
                        if (contentData.photo_cover != null)
                            handlePhotoCover();
                        break;
                    case "video":
                        playVideoIcon.setVisibility(View.VISIBLE);
                        albumIcon.setVisibility(View.GONE);
                        handleVideo();
                        break;
                    default:
                        albumIcon.setVisibility(View.GONE);
                        playVideoIcon.setVisibility(View.GONE);
                        break;
                }
            }

            // If the liked lookup throws, the stack trace is printed and the icon keeps its layout
            // default.
            try {
                if (Utils.isContentLiked(contentData._id)) {
                    likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed, 0, 0, 0);
                } else {
                    likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_white_empty_likes, 0, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // As in likeContent, only digit-only counts are parsed; any other count, for example
            // "1.2k", leaves the layout's default text in place.
            if (contentData.like_count != null && contentData.like_count.matches("\\d+")) {
                ViewUtils.setTextOrGone(likeCountView, "" + Utils.formatCount(Long.parseLong(String.valueOf(contentData.like_count))));
            }
            if (contentData.comment_count != null && contentData.comment_count.matches("\\d+")) {
                ViewUtils.setTextOrGone(commentCountView, "" + Utils.formatCount(Long.parseLong(String.valueOf(contentData.comment_count))));
            }
            // Only a value equal to "false", ignoring case, hides the count; INVISIBLE keeps its
            // space in the layout. Null, empty or any other value shows it.
            if (contentData.is_commentbox_enable != null && contentData.is_commentbox_enable.length() > 0 && contentData.is_commentbox_enable.equalsIgnoreCase("false")) {
                commentCountView.setVisibility(View.INVISIBLE);
            } else {
                commentCountView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Paid video that is not purchased: marks the item locked, loads the locked cover from
     * player_type, video_cover and embed_code (nulls passed as ""), and shows the overlay with the
     * price; coins "50" gives "Unlock premium content for 50 coins."
     */
    public final void showLockedVideo() {
        contentData.locked = "true";
        ImageUtils.loadLockedVideoCover(previewImage, contentData.player_type, contentData.video_cover == null ? "" : contentData.video_cover,
                contentData.embed_code == null ? "" : contentData.embed_code);
        paidLockLayout.setVisibility(View.VISIBLE);
        contentCostText.setText("Unlock premium content for " + contentData.coins + " coins.");
    }

    /**
     * Photo counterpart of showLockedVideo; the image comes from Utils.getThumbnailOrCover, and
     * the progress bar is handed to the loader.
     */
    public final void showLockedPhoto() {
        paidLockLayout.setVisibility(View.VISIBLE);
        contentCostText.setText("Unlock premium content for " + contentData.coins + " coins.");
        contentData.locked = "true";
        ImageUtils.loadLockedImage(previewImage, Utils.getThumbnailOrCover(contentData), progressBar);
    }

    /**
     * Purchased video: clears the lock flag and the overlay and loads the normal cover from the
     * same three fields.
     */
    public final void showUnlockedVideo() {
        contentData.locked = "false";
        ImageUtils.loadVideoCover(previewImage, contentData.player_type, contentData.video_cover == null ? "" : contentData.video_cover,
                contentData.embed_code == null ? "" : contentData.embed_code);
        paidLockLayout.setVisibility(View.GONE);
    }

    public final void showUnlockedPhoto() {
        paidLockLayout.setVisibility(View.GONE);
        contentData.locked = "false";
        ImageUtils.loadImage(previewImage, Utils.getThumbnailOrCover(contentData), progressBar);
    }

    /**
     * The dialog itself listens to all five views, and onClick tells them apart by id, so a view
     * added here also needs a case there.
     */
    public final void setClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        playVideoIcon.setOnClickListener(this);
        paidLockLayout.setOnClickListener(this);

    }

    /**
     * Coins above zero means paid, and Utils.isContentPurchased then chooses the unlocked or
     * locked photo. Null, zero or negative coins shows the free preview; coins "0" goes to
     * showImagePreview.
     */
    public final void handlePhotoCover() {
        if (contentData.coins != null && Integer.parseInt(contentData.coins) > 0) {
            if (Utils.isContentPurchased(contentData._id)) {
                showUnlockedPhoto();
            } else {
                showLockedPhoto();
            }
        } else {
            showImagePreview();
        }
    }

    public final void handleVideo() {
        // A non-empty duration is shown. When it is null or empty, the view is hidden only if a
        // caption exists; otherwise it keeps the visibility the layout gave it.
        if (contentData.duration != null && contentData.duration.length() > 0) {
            durationView.setVisibility(View.VISIBLE);
            ViewUtils.setTextOrGone(durationView, contentData.duration);
        } else {
            if (contentData.caption != null && contentData.caption.length() > 0) {
                durationView.setVisibility(View.GONE);
            }
        }
        // Same price rule as handlePhotoCover, ending in the unlocked, locked or free video cover.
        if (contentData.coins != null && Integer.parseInt(contentData.coins) > 0) {
            if (Utils.isContentPurchased(contentData._id)) {
                showUnlockedVideo();
            } else {
                showLockedVideo();
            }
        } else {
            showFreeVideoCover();
        }
    }

    /**
     * Free photo: hides the overlay and leaves the locked flag untouched.
     */
    public final void showImagePreview() {
        paidLockLayout.setVisibility(View.GONE);
        ImageUtils.loadImage(previewImage, Utils.getThumbnailOrCover(contentData), progressBar);
    }

    /**
     * Free video: hides the price text as well as the overlay.
     */
    public final void showFreeVideoCover() {
        ImageUtils.loadVideoCover(previewImage, contentData.player_type, contentData.video_cover == null ? "" : contentData.video_cover,
                contentData.embed_code == null ? "" : contentData.embed_code);
        paidLockLayout.setVisibility(View.GONE);
        contentCostText.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.tvCommentCount:
                openComments();
                break;
            case R.id.tvLikeCount:
                likeContent();
                break;
            case R.id.relative_paid_lock:
                // Opens the purchase dialog with this dialog as listener and 0 as the from value;
                // the result returns through onPurchaseResult.
                Utils.showPurchaseBucketContentDialog(context, contentData, 0, this);
                break;
            case R.id.ivPlayVideo:
                playVideo();
                break;
        }
    }

    public final void playVideo() {
        // Both video_url and player_type must be set, even for youtube, which plays from
        // embed_code. A player type other than youtube or internal does nothing.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        if (contentData.video_url != null && contentData.player_type != null)
            switch (contentData.player_type) {
                case "youtube":
                    if (contentData.embed_code != null) {
                        Intent intent = new Intent(context, YouTubeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("video_url", contentData.embed_code);
                        intent.putExtra("embed", contentData.embed_code);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "internal":
                    if (contentData.video_url != null) {
                        Intent intent = new Intent(context, ExoplayerView.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("VIDEO_URL", contentData.video_url);
                        intent.putExtra("COVER_IMG", contentData.video_cover == null ? "" : contentData.video_cover);
                        intent.putExtra("VIDEO_NAME", contentData.name == null ? "" : contentData.name);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
    }

    /**
     * When online and past the Utils.isDoubleClick check, a logged-out user gets the login dialog.
     * A logged-in user gets an optimistic update: count, filled icon and local liked record all
     * change before the server call, and only a successful call sends the Success event.
     */
    public final void likeContent() {
        if (Utils.isNetworkAvailable(context)) {
            if (!Utils.isDoubleClick()) {
                if (!SingletonUserInfo.getInstance().hasUserData()) {
                    Utils.sendAnalyticsEvent(screenName, "Like : " + contentData._id, "Not Logged In");
                    Utils.showLoginDialog(context);
                } else {
                    // A null or non-digit count starts from 0, so the view shows "1"; a count of
                    // "41" becomes 42 and goes through Utils.formatCount.
                    Long likes = 0L;
                    if ((contentData.like_count != null && contentData.like_count.matches("\\d+"))) {
                        likes = Long.parseLong(contentData.like_count);
                    }
                    likes = likes + 1L;
                    String like = likes > 1 ? "" + Utils.formatCount(likes) : "1";
                    likeCountView.setText(like);
                    likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed, 0, 0, 0);
                    Utils.addLikedContent(contentData._id);
                    Utils.likeContentWithCallback(contentData._id, screenName, true, new Utils.Callback() {
                        @Override
                        public void onSuccess() {
                            Utils.sendAnalyticsEvent(screenName, "Like : " + contentData._id, "Success");
                        }
                    });
                }
            }
        } else {
            // When offline, the analytics label uses the item name and falls back to _id; no like
            // is recorded.
            if (contentData.name != null && contentData.name.length() > 0) {
                Utils.sendAnalyticsEvent(screenName, "Like : " + contentData.name, "No Internet");
            } else {
                Utils.sendAnalyticsEvent(screenName, "Like : " + contentData._id, "No Internet");
            }
            Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens comments with the item's _id, code and bucket_id as extras. A double tap or being
     * offline stops it, and any exception is printed rather than thrown.
     */
    public final void openComments() {
        try {
            if (!Utils.isDoubleClick()) {
                if (Utils.isNetworkAvailable(context)) {
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", contentData._id)
                            .putExtra("BUCKET_CODE", contentData.code)
                            .putExtra("BUCKET_ID", contentData.bucket_id));
                } else {
                    Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseResult(boolean isDownloadAllowed, int from) {
        // A false result does nothing: the overlay stays and the caller is not told. On success
        // the preview reloads from photo_cover, the overlay is hidden and the same from value is
        // passed on.
        if (isDownloadAllowed) {
            ImageUtils.loadImage(previewImage, contentData.photo_cover, progressBar);
            paidLockLayout.setVisibility(View.GONE);
            purchaseResponse.onPurchaseResult(true, from);
        }
    }
}

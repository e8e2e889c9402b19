/*
 * Shows one content item full-screen in a drag-to-dismiss screen, built from the
 * BucketContentsData parcel passed under the "DATA" extra. onCreateContent inflates the layout,
 * loads the cover image and the read-more description, and handles the like and comment counts for
 * items whose source names neither twitter nor instagram. For those items it fills the counts,
 * marks the like icon from the locally stored liked IDs and makes this activity the click
 * listener. onClick then serves those views: a like updates the view at once, records the ID
 * locally and sends it to the server. The comment count opens CommentsActivity, and the option
 * view offers a download of the cover image.
 */
package com.jaltanex.angela.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.commonclasses.ReadMoreOption;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.models.sqlite.Likes;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.razrcorp.customui.TouchImageView;

import java.util.List;

import xyz.klinker.android.drag_dismiss.activity.DragDismissActivity;

public class PreviewActivity extends DragDismissActivity implements View.OnClickListener {

    public View rootView;
    public Context context;
    public TouchImageView previewImage;
    public TextView detailsView, likeCountView,commentCountView, optionView;
    /**
     * Parsed from the "DATA" extra; it stays null when the extra is missing, and then only the
     * back icon reacts to taps.
     */
    public BucketContentsData bucketContents;

    /**
     * DragDismissActivity calls this to build its content and places the returned view in its own
     * container, which is why inflate is called with attachToRoot false.
     */
    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_preview, container, false);
        context = this;
        rootView.findViewById(R.id.linear_like_comment).setVisibility(View.GONE);
        // Built with default options; addReadMoreLink below attaches the description text to
        // detailsView.
        ReadMoreOption readMoreOption = new ReadMoreOption.Builder(context)
                .build();

        previewImage = rootView.findViewById(R.id.iv_preview);
        likeCountView = rootView.findViewById(R.id.tvLikeCount);
        commentCountView = rootView.findViewById(R.id.tvCommentCount);
        detailsView = rootView.findViewById(R.id.tv_details_preview);
        optionView = rootView.findViewById(R.id.tv_option);
        rootView.findViewById(R.id.linear_like_comment).setVisibility(View.VISIBLE);

        bucketContents = getIntent().getParcelableExtra("DATA");
        if (bucketContents != null){
            String screen_name="Home "+bucketContents.code+ " Screen";
            // A null name becomes the empty string, so the read-more link never receives null.
            String description = bucketContents.name == null ? "" : bucketContents.name;
            readMoreOption.addReadMoreLink(detailsView, description);
            // With no cover an empty link is passed, so the loader always gets a non-null string
            // along with the pb_preview progress bar.
            String link = bucketContents.photo_cover != null && bucketContents.photo_cover.length() > 0 ? bucketContents.photo_cover : "";
            ImageUtils.loadImageWithProgress(previewImage,link, (ProgressBar) rootView.findViewById(R.id.pb_preview));
            // Items whose source contains "twitter" or "instagram" get no like/comment row and no
            // click listeners, so they can't be liked, commented on or downloaded from this
            // screen.
            if (bucketContents.source.contains("twitter") || bucketContents.source.contains("instagram")){
                rootView.findViewById(R.id.linear_like_comment).setVisibility(View.GONE);
            }else{
                rootView.findViewById(R.id.linear_like_comment).setVisibility(View.VISIBLE);
                // Only digit-only counts are parsed; any other count leaves the view as it is.
                if (bucketContents.like_count != null && bucketContents.like_count.matches("\\d+")){
                    ViewUtils.setTextOrGone(likeCountView, "" + Utils.formatCount(Long.parseLong(String.valueOf(bucketContents.like_count))));
                }
                if (bucketContents.comment_count != null && bucketContents.comment_count.matches("\\d+")){
                    ViewUtils.setTextOrGone(commentCountView, "" + Utils.formatCount(Long.parseLong(String.valueOf(bucketContents.comment_count))));
                }
                // The comment count is hidden only when is_commentbox_enable equals "false" in any
                // letter case; null, empty or any other value shows it.
                if (bucketContents.is_commentbox_enable != null && bucketContents.is_commentbox_enable.length() > 0
                        && bucketContents.is_commentbox_enable.equalsIgnoreCase("false")){
                    commentCountView.setVisibility(View.GONE);
                }else{
                    commentCountView.setVisibility(View.VISIBLE);
                }

                try{
                    // Only the first Likes record is read, and its like_content_ids string is
                    // searched for this item's _id by substring. Any exception in this block,
                    // including a like_count that can't be parsed, is printed and skipped, leaving
                    // the views as set so far.
                    List<Likes> likeList = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_LIKES);
                    if(likeList.size() > 0){
                        String likedPhotos = likeList.get(0).getLike_content_ids();
                        if(likedPhotos != null && likedPhotos.length() > 0){
                            if(likedPhotos.contains(bucketContents._id)){
                                likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed, 0, 0, 0);
                                // A liked item shows the parcel's count plus one: like_count "41"
                                // gives formatCount(42). With no Likes record, or an empty ID
                                // string, the drawable from the layout stays.
                                Long likeCount = Long.parseLong(String.valueOf(bucketContents.like_count)) + 1;
                                ViewUtils.setTextOrGone(likeCountView, "" + Utils.formatCount(likeCount));
                            }else{
                                likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unlike_feed, 0, 0, 0);
                            }
                        }
                    }
                }catch(Exception ex){ex.printStackTrace();}

                // These listeners are set only when bucketContents is non-null, so onClick never
                // runs with it null.
                commentCountView.setOnClickListener(this);
                optionView.setOnClickListener(this);
                likeCountView.setOnClickListener(this);
            }
        }

        // On Backpress close the activity
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the screen the same way as the system back.
                onBackPressed();
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tvLikeCount:
                // The like needs a network connection; without one only a toast appears. A
                // logged-out user gets an analytics event and the login dialog, and nothing is
                // counted.
                if(Utils.isNetworkAvailable(context)){
                    if(!Utils.isDoubleClick()){
                        if(!SingletonUserInfo.getInstance().hasUserData()){
                            Utils.sendAnalyticsEvent("Image Preview Screen", "Like : " + bucketContents._id, "Not Logged In");
                            Utils.showLoginDialog(context);
                        }else{
                            // Worked count: like_count "9" becomes 10 and shows formatCount(10)
                            // plus a space. A null or non-digit count becomes 0, then 1, and takes
                            // the else branch to show "1 ". The count here is never below 1.
                            Long count = bucketContents.like_count != null && bucketContents.like_count.matches("\\d+") ? Long.parseLong(bucketContents.like_count) : 0;
                            count = count + 1;
                            String likeCounts = "";
                            if(count > 1){
                                likeCounts = Utils.formatCount(count) + " ";
                            }else{
                                likeCounts = "1 ";
                            }
                            // The view changes before the server answers; the callback below only
                            // sends the success analytics event.
                            likeCountView.setText(likeCounts);
                            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed, 0, 0, 0);
                            // The ID is recorded through Utils.addLikedContent before the server
                            // request is queued.
                            Utils.addLikedContent(bucketContents._id);
                            Utils.likeContentWithCallback(bucketContents._id, "Image Preview Screen", true, new Utils.Callback() {
                                @Override
                                public void onSuccess(){
                                    Utils.sendAnalyticsEvent("Image Preview Screen", "Like : " + bucketContents._id, "Success");
                                }
                            });
                        }
                    }
                }else{
                    Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tvCommentCount:
                try {
                    // Here the double-click check comes before the network check, the reverse of
                    // the like case. The three extras identify the content and its bucket for
                    // CommentsActivity.
                    if(!Utils.isDoubleClick()) {
                        if(Utils.isNetworkAvailable(context)){
                            context.startActivity(new Intent(context, CommentsActivity.class)
                                    .putExtra("CONTENT_ID", bucketContents._id)
                                    .putExtra("BUCKET_CODE", bucketContents.code)
                                    .putExtra("BUCKET_ID", bucketContents.bucket_id));
                        }else{
                            Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
                break;
            case R.id.tv_option:
                // The popup is anchored to optionView and built from R.menu.options_download. Only
                // the menu_download item acts, passing the cover link to Utils.saveImageToGallery.
                // Returning false reports the click as not consumed.
                PopupMenu popup = new PopupMenu(context, optionView);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.options_download);
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getItemId() == R.id.menu_download){
                            Utils.saveImageToGallery(context, bucketContents.photo_cover);
                        }
                        return false;
                    }
                });

                popup.show(); //showing popup menu
                break;
        }
    }
}

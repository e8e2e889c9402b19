/*
 * Builds swipeable pages for a list of bucket contents, each showing a photo or a video thumbnail
 * in free, purchased or locked form. instantiateItem inflates a page, stores its views in the
 * adapter's fields and calls bindPhoto or bindContent by type. Those pick a show method from the
 * coins value and Utils.isContentPurchased, and all but the free-video one write "true" or "false"
 * into the item's locked field. Click listeners bound afterwards read that field to show the
 * purchase dialog or start a player. Because the bind and show methods act on the shared view
 * fields, they affect whichever page was inflated most recently.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.ExoplayerView;
import com.jaltanex.angela.activity.YouTubeActivity;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.ContentPurchaseResponse;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.razrcorp.customui.TouchImageView;

import java.util.ArrayList;

public class FragmentSwipeAdapterCopy extends PagerAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * These view fields point at the page most recently built by instantiateItem and are
     * overwritten for every new page.
     */
    public ImageView playButton;
    public ProgressBar progressBar;
    public TouchImageView swipeImage;
    public RelativeLayout lockLayout;
    public TextView costText;
    public TextView durationText;
    public ArrayList<BucketContentsData> contents = new ArrayList<>();
    public ClickItemPosition clickListener;
    public DisplayImageOptions displayOptions;

    /**
     * contentsData must be non-null, since addContents iterates it; each accepted item also
     * triggers notifyDataSetChanged.
     */
    public FragmentSwipeAdapterCopy(Context context, ArrayList<BucketContentsData> contentsData, ClickItemPosition listener) {
        this.context = context;
        addContents(contentsData);
        clickListener = listener;
        inflater = LayoutInflater.from(context);
        initDisplayOptions();
    }


    @Override
    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own inflated root view, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View viewItem = inflater.inflate(R.layout.row_swipe_image, container, false);
        swipeImage = (TouchImageView) viewItem.findViewById(R.id.iv_swipe);
        progressBar = (ProgressBar) viewItem.findViewById(R.id.main_progress);
        playButton = (ImageView) viewItem.findViewById(R.id.ivPlayVideo);
        lockLayout = (RelativeLayout) viewItem.findViewById(R.id.relative_paid_lock);
        costText = (TextView) viewItem.findViewById(R.id.tv_content_cost);
        durationText = (TextView) viewItem.findViewById(R.id.tv_duration);

        // A tap on the lock overlay is reported to the listener with 0 as the first argument, then
        // the page position and the whole list.
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onItemClick2(0, position, contents);
                }
            }
        });

        if (contents == null){
            swipeImage.setImageResource(R.drawable.gallery_icon);

        }else if (contents.get(position).type != null) {
            // "photo" hides the play button and binds the image; "video" shows it, binds the
            // thumbnail and hides the progress bar; any other type only hides the progress bar,
            // and a null type skips all of these.
            switch (contents.get(position).type) {
                case "photo":
                    playButton.setVisibility(View.GONE);

                    bindPhoto(contents.get(position));

                    break;

                case "video":
                    playButton.setVisibility(View.VISIBLE);

                    bindContent(contents.get(position));

                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
        // The page is inserted at index 0 of the container, and the same view is returned as its
        // key object.
        container.addView(viewItem, 0);
        // Runs last so the listeners pick up this page's views from the fields filled just above.
        bindClickListeners(position);
        return viewItem;
    }

    public final void bindClickListeners(final int position) {
        // A local copy keeps the image tap tied to this page's play button after the field moves
        // on to a later page.
        final ImageView pagePlayButton = playButton;
        swipeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image of a video page forwards to the play button, so both paths go
                // through the same lock check.
                if (contents.get(position).type != null) {
                    if (contents.get(position).type.equals("video")) {
                        pagePlayButton.callOnClick();
                    }
                }
            }
        });


        //set onClicks
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "true" shows the purchase dialog; null or any other value
                // opens the player. The listener is cast to ContentPurchaseResponse, so it must
                // implement that interface or the cast throws.
                if (contents.get(position).locked != null) {
                    //Check if its locked
                    if (contents.get(position).locked.equals("true")) {
                        Utils.showPurchaseBucketContentDialog(context, contents.get(position), position, (ContentPurchaseResponse) clickListener);
                    } else {
                        openPlayer(position);
                    }
                } else {
                    openPlayer(position);
                }
            }
        });

    }

    public final void bindContent(BucketContentsData data) {
        // A non-empty duration is shown; when the duration is empty but a caption exists the text
        // is hidden, and when both are empty its visibility is left as it was.
        if (data.duration != null && data.duration.length() > 0) {
            durationText.setVisibility(View.VISIBLE);
            ViewUtils.setTextOrGone(durationText, data.duration);
        } else if (data.caption != null && data.caption.length() > 0) {
            durationText.setVisibility(View.GONE);
        }

        // The coins string is parsed as an int. "25" marks paid content, which is then checked
        // against purchases by _id, while null or "0" counts as free; a non-numeric value makes
        // parseInt throw NumberFormatException.
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            //This item is a paid content
            if (Utils.isContentPurchased(data._id)) {
                showUnlockedVideo(data);
            } else {
                showLockedVideo(data);
            }
        } else {
            showFreeVideo(data);
        }
    }

    public final void bindPhoto(BucketContentsData data) {

        // Same paid-or-free rule as bindContent, applied to photos.
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {

            //This item is a paid content
            if (Utils.isContentPurchased(data._id)) {

                showUnlockedPhoto(data);

            } else {

                showPaidLocked(data);

            }

        } else {

            showFreePhoto(data);

        }
    }

    /**
     * Free and purchased photos look the same: both hide the overlay and mark the item unlocked.
     */
    public final void showFreePhoto(BucketContentsData data) {
        lockLayout.setVisibility(View.GONE);
        data.locked = "false";
        ImageUtils.loadImageWithProgress(swipeImage, Utils.getThumbnailOrCover(data), progressBar);
    }

    public final void showUnlockedPhoto(BucketContentsData data) {
        lockLayout.setVisibility(View.GONE);
        data.locked = "false";
        ImageUtils.loadImageWithProgress(swipeImage, Utils.getThumbnailOrCover(data), progressBar);
    }

    public final void showPaidLocked(BucketContentsData data) {
        lockLayout.setVisibility(View.VISIBLE);
        // With coins "25" this reads "Unlock premium content for 25 coins."; the image is then
        // loaded blurred and the item is marked locked.
        costText.setText("Unlock premium content for " + data.coins + " coins.");
        data.locked = "true";
        ImageUtils.loadBlurredImageWithProgress(swipeImage, Utils.getThumbnailOrCover(data), progressBar);
    }

    public final void showFreeVideo(BucketContentsData data) {
        // Missing fields fall back to the "internal" player type and to empty cover and embed
        // strings. This method hides the cost text and leaves the locked field unchanged.
        ImageUtils.loadYoutubeThumbnail(swipeImage,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "");

        lockLayout.setVisibility(View.GONE);
        costText.setVisibility(View.GONE);
    }

    public final void showUnlockedVideo(BucketContentsData data) {
        data.locked = "false";
        ImageUtils.loadYoutubeThumbnail(swipeImage,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "");
        lockLayout.setVisibility(View.GONE);
    }

    public final void showLockedVideo(BucketContentsData data) {
        data.locked = "true";
        // Same thumbnail defaults as the free case, but blurred, with the overlay and the cost
        // text shown.
        ImageUtils.loadBlurredYoutubeThumbnail(swipeImage,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : ""
        );
        lockLayout.setVisibility(View.VISIBLE);

        costText.setText("Unlock premium content for " + data.coins + " coins.");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of row_swipe_image to be a RelativeLayout, or it throws
        // ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    public BucketContentsData getContent(int currentIndex) {
        // There is no bounds check, so an index outside the list throws IndexOutOfBoundsException.
        return contents.get(currentIndex);
    }

    public void addContents(ArrayList<BucketContentsData> contentsData) {
        for (BucketContentsData bucketContentsData : contentsData) {
            addContent(bucketContentsData);
        }
    }

    public void addContent(BucketContentsData data) {
        if (data != null && data._id != null) {
            contents.add(data);
            notifyDataSetChanged();
        }
    }

    public final void openPlayer(final int position) {

        // "youtube" starts YouTubeActivity with the embed code, and "internal" starts
        // ExoplayerView with the URL plus a cover and name that default to empty strings. A
        // missing embed code or URL shows a toast instead, and a null or other player type does
        // nothing.
        if (contents.get(position).player_type != null) {
            switch (contents.get(position).player_type) {
                case "youtube":
                    if (contents.get(position).embed_code != null) {
                        Intent youtubeIntent = new Intent(context, YouTubeActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is
                        // not an Activity.
                        youtubeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        youtubeIntent.putExtra("embed", contents.get(position).embed_code);
                        context.startActivity(youtubeIntent);
                    } else {
                        Toast.makeText(context, "Currently video this is not available.", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case "internal":
                    if (contents.get(position).video_url != null) {
                        Intent videoIntent = new Intent(context, ExoplayerView.class);
                        videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        videoIntent.putExtra("VIDEO_URL", contents.get(position).video_url);
                        videoIntent.putExtra("COVER_IMG", contents.get(position).video_cover != null ? contents.get(position).video_cover : "");
                        videoIntent.putExtra("VIDEO_NAME", contents.get(position).name != null ? contents.get(position).name : "");
                        context.startActivity(videoIntent);
                    } else {
                        Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    public final void initDisplayOptions() {

        // Caches in memory and on disk, decodes to RGB_565, honours EXIF orientation and fades
        // images in over 1000 ms.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(1000))
                .cacheOnDisk(true).considerExifParams(true).build();
    }


    @Override
    public Parcelable saveState() {
        // Returning null here and doing nothing in restoreState means no pager state survives a
        // save and restore.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}

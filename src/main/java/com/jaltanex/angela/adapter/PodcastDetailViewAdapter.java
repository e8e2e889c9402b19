/*
 * Binds a paged list of audio episodes to RecyclerView rows. Each row shows title, caption, age,
 * thumbnail, play-state icon, lock badge, and like and comment counts. Callers fill the list with
 * add and addAll, replace one entry by id with updateItem, and empty it one item at a time with
 * clear. onBindViewHolder passes each entry that has a mediaId to bindItem, which fills the row
 * and then calls setItemClickListeners. An entry with a null mediaId becomes a footer showing
 * either a spinner or, when showLoadMore is false, a retry view that asks the pagination callback
 * to reload.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.CommentsActivity;
import com.jaltanex.angela.activity.ViewLikesActivity;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.razrcorp.customui.MontSerratTextView;

import dm.audiostreamer.MediaMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PodcastDetailViewAdapter extends RecyclerView.Adapter<PodcastDetailViewAdapter.ViewHolder> {

    public Context context;
    /**
     * Backing list for every row. It starts empty in the constructor and may hold an entry with a
     * null mediaId that is drawn as the load-more footer.
     */
    public List<MediaMetaData> mediaItems;
    public ListItemListener listener;
    /**
     * clear resets loading to false.
     */
    public boolean loading = false, refreshing = false;
    /**
     * Chooses what a footer row shows: true gives the spinner, false gives the retry view with its
     * click handler.
     */
    public boolean showLoadMore = true;
    /**
     * Built once in the constructor and applied to the play-state drawables: white for the
     * animated equalizer and the play icon, grey for the still equalizer.
     */
    public ColorStateList whiteTint, greyTint;
    public PaginationAdapterCallback paginationCallback;
    /**
     * Album metadata maps. The share handler reads only the first map, so a non-null list needs at
     * least one entry before share is tapped.
     */
    public ArrayList<HashMap<String, String>> albumDetails;
    /**
     * Label passed to analytics events and to the like request. It stays empty until a caller
     * assigns it.
     */
    public String screenName = "";

    public PodcastDetailViewAdapter(PaginationAdapterCallback callback, Context ctx, ArrayList<HashMap<String, String>> albumDetails) {
        this.paginationCallback = callback;
        this.mediaItems = new ArrayList<>();
        this.context = ctx;
        this.albumDetails = albumDetails;
        // Stable ids are on, and getItemId returns the position, so an id belongs to a slot rather
        // than to an item.
        setHasStableIds(true);
        // Writes a static field on Appconstants, so building an adapter also changes preferences
        // state seen outside it.
        Appconstants.sharedPreferences = ctx.getSharedPreferences("MyPrefs", 0);

        // The colours are read once here, so every bind reuses the same two tint lists.
        whiteTint = ColorStateList.valueOf(ctx.getResources().getColor(R.color.white));
        greyTint = ColorStateList.valueOf(ctx.getResources().getColor(R.color.md_blue_grey_500));
    }

    /**
     * Static accessors that the anonymous listener classes below use to reach adapter state.
     */
    public static List<MediaMetaData> getItems(PodcastDetailViewAdapter adapter) {
        return adapter.mediaItems;
    }

    public static Context getContext(PodcastDetailViewAdapter adapter) {
        return adapter.context;
    }

    public static PaginationAdapterCallback getPaginationCallback(PodcastDetailViewAdapter adapter) {
        return adapter.paginationCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Content rows and the footer inflate the same layout, so one holder type serves both.
        // Binding only changes which parts are visible.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.music_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry leaves the recycled row as it was, since neither branch below runs for it.
        MediaMetaData mediaItem = mediaItems.get(position);

        // An item whose mediaId is null acts as the pagination footer. Only items with a non-null
        // mediaId get the row content, and the spinner and retry views are hidden on them.
        if (mediaItem != null) {
            if (mediaItem.mediaId != null) {
                ViewHolder.getLoadMoreProgress(holder).setVisibility(View.GONE);
                ViewHolder.getLoadMoreError(holder).setVisibility(View.GONE);

                bindItem(holder, position, mediaItem);
            }

            // Loading Footer

            else {
                if (showLoadMore) {
                    ViewHolder.getLoadMoreProgress(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getLoadMoreError(holder).setVisibility(View.GONE);
                } else {
                    ViewHolder.getLoadMoreProgress(holder).setVisibility(View.GONE);
                    ViewHolder.getLoadMoreError(holder).setVisibility(View.VISIBLE);
                    // The listener is set again each time a footer is bound. Retry goes to the
                    // callback given to the constructor.
                    ViewHolder.getLoadMoreError(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getPaginationCallback(PodcastDetailViewAdapter.this).retryPageLoad();
                        }
                    });
                }
            }

        }
    }

    /**
     * First looks the item up with indexOf. If that fails, it takes the first row whose mediaId
     * matches item.mediaId ignoring case, so a fresh copy of an item can replace the stored one. If
     * nothing matches, the list is unchanged. A full refresh is still requested, even for null input
     * or no match.
     */
    public void updateItem(MediaMetaData item) {
        if (mediaItems != null && item != null) {
            int index = mediaItems.indexOf(item);
            if (index == -1) {
                for (int x = 0; x < mediaItems.size(); x++) {
                    // Stored rows that are null, or have a null mediaId, such as the footer, are
                    // skipped.
                    if (mediaItems.get(x) != null && mediaItems.get(x).mediaId != null
                            && mediaItems.get(x).mediaId.equalsIgnoreCase(item.mediaId)) {
                        index = x;
                        break;
                    }
                }
            }
            if (index >= 0 && index < mediaItems.size()) {
                mediaItems.set(index, item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to item. When item is absent, nothing is removed and no
     * notification is sent.
     */
    public void removeItem(MediaMetaData item) {
        int position = mediaItems.indexOf(item);
        if (position > -1) {
            mediaItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Appends the item and notifies only the new last slot. For example, a list of 3 items
     * notifies index 3.
     */
    public void add(MediaMetaData item) {
        mediaItems.add(item);
        notifyItemInserted(mediaItems.size() - 1);
    }

    /**
     * mcList must not be null. Each item gets its own insert notification through add, not one
     * range notification.
     */
    public void addAll(List<MediaMetaData> mcList) {
        for (MediaMetaData item : mcList) {
            add(item);
        }
    }

    /**
     * Each pass takes the item at index 0, which indexOf finds at 0, so the list shrinks by one
     * per pass until getItemCount returns 0.
     */
    public void clear() {
        loading = false;
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public MediaMetaData getItem(int pos) {
        return mediaItems.get(pos);
    }


    public void setListItemListener(ListItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty, though the constructor always sets one.
        return mediaItems == null ? 0 : mediaItems.size();
    }

    @Override
    public long getItemId(int position) {
        // With stable ids on, an item moved to another slot gets a new id, because the id is the
        // slot number.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is pooled and reused only for the same
        // position.
        return position;
    }

    /**
     * Holds one row's views, looked up once per inflation. The static getters give the adapter's
     * listener classes access to them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, playState, likeIcon, commentIcon, shareIcon, unlockedIcon;
        public MontSerratTextView likeCount, commentCount;
        public LinearLayout likeLayout, commentLayout, shareLayout, loadMoreError;
        public TextView videoName, caption, dateTime;
        public ProgressBar mainProgress, loadMoreProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_videos_thumbnail);
            playState = itemView.findViewById(R.id.img_playState);
            videoName = itemView.findViewById(R.id.tv_videoName);
            caption = itemView.findViewById(R.id.tv_videoCaption);
            dateTime = itemView.findViewById(R.id.tvDateTime);
            likeLayout = itemView.findViewById(R.id.linear_like_video);
            likeIcon = itemView.findViewById(R.id.iv_like);
            likeCount = itemView.findViewById(R.id.tv_like_count);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            commentIcon = itemView.findViewById(R.id.iv_comment);
            commentCount = itemView.findViewById(R.id.tv_comment_count);
            shareLayout = itemView.findViewById(R.id.linear_share_video);
            shareIcon = itemView.findViewById(R.id.iv_share);
            mainProgress = itemView.findViewById(R.id.main_progress);
            loadMoreProgress = itemView.findViewById(R.id.loadmore_progress);
            loadMoreError = itemView.findViewById(R.id.loadmore_errorlayout);
            // The retry view starts hidden. onBindViewHolder later decides whether a footer shows
            // it.
            loadMoreError.setVisibility(View.GONE);
            unlockedIcon = itemView.findViewById(R.id.iv_unlocked);
        }

        public static ProgressBar getLoadMoreProgress(ViewHolder holder) {
            return holder.loadMoreProgress;
        }

        public static LinearLayout getLoadMoreError(ViewHolder holder) {
            return holder.loadMoreError;
        }

        public static MontSerratTextView getCommentCount(ViewHolder holder) {
            return holder.commentCount;
        }

        public static MontSerratTextView getLikeCount(ViewHolder holder) {
            return holder.likeCount;
        }

        public static ImageView getLikeIcon(ViewHolder holder) {
            return holder.likeIcon;
        }

        public static LinearLayout getLikeLayout(ViewHolder holder) {
            return holder.likeLayout;
        }

        public static LinearLayout getCommentLayout(ViewHolder holder) {
            return holder.commentLayout;
        }

        public static ImageView getShareIcon(ViewHolder holder) {
            return holder.shareIcon;
        }

        public static TextView getVideoName(ViewHolder holder) {
            return holder.videoName;
        }

        public static TextView getCaption(ViewHolder holder) {
            return holder.caption;
        }

        public static TextView getDateTime(ViewHolder holder) {
            return holder.dateTime;
        }

        public static ImageView getThumbnail(ViewHolder holder) {
            return holder.thumbnail;
        }

        public static ProgressBar getMainProgress(ViewHolder holder) {
            return holder.mainProgress;
        }

        public static ImageView getPlayState(ViewHolder holder) {
            return holder.playState;
        }

        public static ImageView getUnlockedIcon(ViewHolder holder) {
            return holder.unlockedIcon;
        }
    }

    /**
     * Attaches all handlers for one row. Most handlers read the item through the position captured
     * here, which bindItem passes as holder.getAdapterPosition(). The comment handler instead asks
     * the holder for its position at click time.
     */
    public final void setItemClickListeners(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps go to the listener set by setListItemListener and are dropped when none
                // is set.
                if (listener != null) {
                    listener.onItemClick(getItem(position), position);
                }
            }
        });


        ViewHolder.getLikeLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: network, then double tap, then login. A logged-out tap
                // logs a "Not Logged In" analytics event and shows the login dialog instead of
                // liking.
                if (Utils.isNetworkAvailable(getContext(PodcastDetailViewAdapter.this))) {
                    if (!Utils.isDoubleClick()) {
                        if (!SingletonUserInfo.getInstance().hasUserData()) {
                            Utils.sendAnalyticsEvent(screenName, "Like : " + getItem(position).mediaId, "Not Logged In");
                            Utils.showLoginDialog(getContext(PodcastDetailViewAdapter.this));
                        } else {
                            // A tap on content already recorded as liked changes nothing, so this
                            // path raises the shown count for an item at most once.
                            if (!Utils.isContentLiked(getItem(position).mediaId)) {
                                // The count and icon are updated on screen, and the content is
                                // recorded as liked, before postLike is sent. The success callback
                                // only logs analytics, so the displayed count stays raised
                                // whatever the request outcome. For example, likes of 0 shows "1
                                // Like", and likes of 4 shows formatCount(5).
                                Long likeCount = 0l;
                                // Parsing likes is not guarded here, unlike the counts in bindItem. A
                                // non-numeric likes throws inside the click handler.
                                likeCount = Long.parseLong(String.valueOf(getItem(position).likes));
                                likeCount = likeCount + 1;
                                String countText = "";
                                if (likeCount > 1) {
                                    countText = countText + Utils.formatCount(likeCount);
                                } else {
                                    countText = "1 Like";
                                }
                                ViewHolder.getLikeCount(holder).setText(countText);
                                ViewHolder.getLikeIcon(holder).setImageResource(R.drawable.ic_like_feed);
                                Utils.addLikedContent(getItem(position).mediaId);
                                // The request is sent with true and screenName. Only the success
                                // path is handled, and it only logs an analytics event.
                                Utils.likeContentWithCallback(getItem(position).mediaId, screenName, true, new Utils.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Utils.sendAnalyticsEvent(screenName, "Like : " + getItem(position).mediaId, "Success");
                                    }
                                });
                            }
                        }
                    }
                } else {
                    Toast.makeText(getContext(PodcastDetailViewAdapter.this), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ViewHolder.getCommentLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the like handler, this one runs the double-tap check before the network
                // check.
                if (!Utils.isDoubleClick()) {
                    // The item is read through getAdapterPosition at click time, not through the
                    // position captured at bind.
                    if (Utils.isNetworkAvailable(getContext(PodcastDetailViewAdapter.this))) {
                        // CONTENT_ID and BUCKET_ID are both filled from the item's mediaId.
                        // BUCKET_CODE comes from sourceId.
                        getContext(PodcastDetailViewAdapter.this).startActivity(new Intent(getContext(PodcastDetailViewAdapter.this), CommentsActivity.class)
                                .putExtra("CONTENT_ID", getItems(PodcastDetailViewAdapter.this).get(holder.getAdapterPosition()).mediaId)
                                .putExtra("BUCKET_CODE", getItems(PodcastDetailViewAdapter.this).get(holder.getAdapterPosition()).sourceId)
                                .putExtra("BUCKET_ID", getItems(PodcastDetailViewAdapter.this).get(holder.getAdapterPosition()).mediaId)
                        );
                    } else {
                        Toast.makeText(getContext(PodcastDetailViewAdapter.this), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ViewHolder.getShareIcon(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    // Sharing does nothing when albumDetails is null. Otherwise the album fields
                    // come from the first map, and only the episode id comes from this row.
                    if (albumDetails != null) {
                        String captionPodcastAlbum = albumDetails.get(0).get("CAPTION_ALBUM");
                        String titlePodcastAlbum = albumDetails.get(0).get("TITLE_ALBUM");
                        String datePodcastAlbum = albumDetails.get(0).get("DATE_ALBUM");
                        String coverPodcastAlbum = albumDetails.get(0).get("COVER_ALBUM");
                        String countPodcastAlbum = albumDetails.get(0).get("COUNT_ALBUM");
                        String bucketCodePodcastAlbum = albumDetails.get(0).get("BUCKET_CODE");
                        String parentIdPodcastAlbum = albumDetails.get(0).get("PARENT_ID");
                        String albumId = albumDetails.get(0).get("BUCKET_ID");
                        String episodeId = getItem(position).mediaId;
                        Utils.shareAlbumLink(getContext(PodcastDetailViewAdapter.this), captionPodcastAlbum, titlePodcastAlbum, datePodcastAlbum, coverPodcastAlbum, countPodcastAlbum, bucketCodePodcastAlbum, parentIdPodcastAlbum, albumId, episodeId);
                    }
                }
            }
        });

        ViewHolder.getLikeCount(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the likes list for this row's mediaId, starting from the adapter's context.
                Intent like = new Intent(getContext(PodcastDetailViewAdapter.this), ViewLikesActivity.class);
                like.putExtra("_id", getItem(position).mediaId);
                like.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                like.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext(PodcastDetailViewAdapter.this).startActivity(like);
            }
        });

    }

    /**
     * Fills one content row. Null text fields are replaced with empty strings before they reach
     * setTextOrGone and the image loader.
     */
    public final void bindItem(ViewHolder holder, int position, MediaMetaData item) {
        ViewUtils.setTextOrGone(ViewHolder.getVideoName(holder), item.name != null ? item.name : "");
        ViewUtils.setTextOrGone(ViewHolder.getCaption(holder), item.caption != null ? item.caption : "");
        ViewUtils.setTextOrGone(ViewHolder.getDateTime(holder), item.dateDiffForHuman != null ? item.dateDiffForHuman : "");
        // The main progress bar is handed to the thumbnail loader. getPlayStateDrawable on the
        // next line also sets that bar's visibility according to the play state.
        ImageUtils.loadImageWithProgress(ViewHolder.getThumbnail(holder), item.mediaArt != null ? item.mediaArt : "", ViewHolder.getMainProgress(holder));
        // The play state comes from the item itself, so a row shows a playing or paused icon only
        // when the stored item carries that state.
        ViewHolder.getPlayState(holder).setImageDrawable(getPlayStateDrawable(context, item.getPlayState(), holder));

        // A positive coins marks the content as gated. The lock icon is shown, and locked is set to
        // "true" only while the content is not purchased. Any other coins hides the icon and sets
        // locked to "false". A non-numeric coins throws here, since this parse is outside the try
        // below.
        if (item.coins != null && Integer.parseInt(item.coins) > 0) {
            if (Utils.isContentPurchased(item.mediaId)) {
                ViewHolder.getUnlockedIcon(holder).setVisibility(View.VISIBLE);
                ImageUtils.loadResourceImage(ViewHolder.getUnlockedIcon(holder), R.drawable.ic_unlock_white);
                // locked is written onto the item object itself, so the entry in the list keeps
                // this value after binding.
                item.locked = "false";
            } else {
                ViewHolder.getUnlockedIcon(holder).setVisibility(View.VISIBLE);
                ImageUtils.loadResourceImage(ViewHolder.getUnlockedIcon(holder), R.drawable.contentlock);
                item.locked = "true";
            }
        } else {
            ViewHolder.getUnlockedIcon(holder).setVisibility(View.GONE);
            item.locked = "false";
        }

        // Both counts share one try. If comments fails to parse, the likes text is not set either
        // and keeps what the row last showed. For example, comments "12" and likes "3" pass
        // formatCount(12) and formatCount(3).
        try {
            ViewUtils.setTextOrGone(ViewHolder.getCommentCount(holder), "" + Utils.formatCount(Long.parseLong(String.valueOf(item.comments))));
            ViewUtils.setTextOrGone(ViewHolder.getLikeCount(holder), "" + Utils.formatCount(Long.parseLong(String.valueOf(item.likes))));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The icon comes from the locally recorded liked set, not from the item's likes field.
        if (Utils.isContentLiked(item.mediaId)) {
            ViewHolder.getLikeIcon(holder).setImageResource(R.drawable.ic_like_feed);
        } else {
            ViewHolder.getLikeIcon(holder).setImageResource(R.drawable.ic_unlike_feed);
        }

        // Listeners are set again on every bind, replacing those left from the holder's previous
        // item.
        setItemClickListeners(holder, holder.getAdapterPosition());
    }

    /**
     * Receives row taps with the item and the position captured when the row was bound.
     */
    public interface ListItemListener {
        void onItemClick(MediaMetaData item, int position);
    }

    /**
     * Besides returning the icon, each case sets the main progress bar's visibility, so the bar
     * shows only for states other than 3, 2 and 0.
     */
    public final Drawable getPlayStateDrawable(Context context, int state, ViewHolder holder) {
        switch (state) {
            case 3: {
                // animated equalizer in white
                ViewHolder.getMainProgress(holder).setVisibility(View.GONE);
                // The cast requires R.drawable.equalizer to be an animation drawable. start()
                // begins the frames before the drawable reaches the ImageView.
                AnimationDrawable animation =
                        (AnimationDrawable) ContextCompat
                                .getDrawable(context, R.drawable.equalizer);
                DrawableCompat.setTintList(animation, whiteTint);
                animation.start();
                return animation;
            }
            // State 2 uses the same equalizer drawable as state 3 but never starts it, so it shows
            // a still frame.
            case 2: {
                // still equalizer in grey
                ViewHolder.getMainProgress(holder).setVisibility(View.GONE);
                Drawable drawable =
                        ContextCompat
                                .getDrawable(context, R.drawable.equalizer);
                DrawableCompat.setTintList(drawable, greyTint);
                return drawable;
            }
            // State 0 and the default case return the same white play icon and differ only in
            // whether the progress bar is shown.
            case 0: {
                ViewHolder.getMainProgress(holder).setVisibility(View.GONE);
                Drawable drawable =
                        ContextCompat
                                .getDrawable(context, R.drawable.exo_controls_play);
                DrawableCompat.setTintList(drawable, whiteTint);
                return drawable;
            }
            default: {
                // any other state shows the progress bar over the play icon
                ViewHolder.getMainProgress(holder).setVisibility(View.VISIBLE);
                Drawable drawable =
                        ContextCompat
                                .getDrawable(context, R.drawable.exo_controls_play);
                DrawableCompat.setTintList(drawable, whiteTint);
                return drawable;
            }
        }
    }

}

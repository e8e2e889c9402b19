/*
 * Shows a paged list of video items as cards in a RecyclerView, where any item whose _id is null
 * acts as the load-more row at the bottom and shows either a spinner or a tap-to-retry layout. For
 * a real item, onBindViewHolder calls bindContent to fill the title, thumbnail, lock state, stats,
 * date and like icon, reading purchases and likes from local SQLite tables, and then
 * bindClickListeners wires the play, like, comment and share taps. Callers grow and shrink the
 * list with addContent, addAllContents, removeContent and clear, each of which sends the matching
 * item notifications. The public flags isLoading, isLastPage and showLoadMoreProgress are shared
 * with the code that drives paging, and showLoadMoreProgress decides what the placeholder row
 * shows.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.CommentsActivity;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.models.sqlite.Likes;
import com.jaltanex.angela.models.sqlite.Purchases;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AskVideosAdapter extends RecyclerView.Adapter<AskVideosAdapter.ViewHolder> {

    public PaginationAdapterCallback callback;
    public Context context;
    /**
     * Starts as an empty list in the constructor; every add and remove goes through the methods
     * below so the RecyclerView is told about each change.
     */
    public ArrayList<BucketInnerContent> contents;
    /**
     * Not set in this class; it is passed to CommentsActivity as BUCKET_CODE and to the share
     * link, where null is replaced by an empty string.
     */
    public String bucketCode;
    /**
     * Gets onItemClick2 with a first argument of 0, the bound position and the item when the play
     * area or the thumbnail is tapped.
     */
    public ClickItemPosition clickListener;


    public AskVideosAdapter(PaginationAdapterCallback callback, Context context, ClickItemPosition clickListener) {
        this.context = context;
        contents = new ArrayList<>();
        this.callback = callback;
        this.clickListener = clickListener;
        // Stable ids are backed by getItemId, which returns the position, so an id belongs to a
        // slot and not to a particular item.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public long getItemId(int position) {
        // Removing an earlier item shifts every later item down, so each of them then reports a
        // different id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so a holder is only
        // reused for the same position it was created for.
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frag_video_two, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A null entry skips every visibility change and leaves the holder as it was last set.
        final BucketInnerContent content = contents.get(position);
        if (content != null) {
            // A non-null _id marks a real video; a null _id marks the load-more placeholder row.
            if (content._id != null) {
                holder.loadMoreProgress.setVisibility(View.GONE);
                holder.loadMoreErrorLayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.VISIBLE);
                // bind data
                bindContent(holder, position, content);
            } else {
                // While showLoadMoreProgress is true the placeholder shows only the spinner; when
                // it is false it shows the error layout instead.
                if (showLoadMoreProgress) {
                    holder.loadMoreProgress.setVisibility(View.VISIBLE);
                    holder.loadMoreErrorLayout.setVisibility(View.GONE);
                    holder.cardView.setVisibility(View.GONE);
                } else {
                    holder.loadMoreProgress.setVisibility(View.GONE);
                    holder.loadMoreErrorLayout.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.GONE);
                    holder.loadMoreErrorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the error layout asks the callback to fetch the failed page
                            // again.
                            callback.retryPageLoad();
                        }
                    });
                }
            }
        }

        // Runs for real rows and placeholder rows alike, after the visibility has been chosen.
        bindClickListeners(holder, content, position);

    }


    /**
     * Chooses the thumbnail and lock state from the purchase record and the item's
     * commercial_type, then fills stats, date and like icon. When content.video is null,
     * thumbnail, lock and cost views are left untouched.
     */
    public final void bindContent(final ViewHolder holder, final int itemPosition, BucketInnerContent content) {
        //Content Title

        ViewUtils.setTextOrGone(holder.videoName, content.name != null ? content.name.toUpperCase(Locale.ENGLISH) : "");

        //Content Thumbnail
        if (!TextUtils.isEmpty(content.type) || content.type != "null" || content.type != null) {
            if (content.video != null) {
                // Only the first row of the purchases table is read; its purchase_content_ids
                // string holds the ids of bought content.
                List<Purchases> purchasesList = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_PURCHASES);
                if (purchasesList.size() > 0) {
                    Purchases purchases = purchasesList.get(0);
                    String purchase_content_ids = purchases.getPurchase_content_ids();
                    if (purchase_content_ids != null && purchase_content_ids.length() > 0) {
                        // The check is a substring search of the whole id string; a hit shows the
                        // plain thumbnail and hides the lock, whatever the commercial type.
                        if (purchase_content_ids.contains(content._id)) {
                            ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                    content.video.cover == null ? "" : content.video.cover,
                                    content.video.embed_code == null ? "" : content.video.embed_code,
                                    holder.mainProgress);
                            holder.paidLock.setVisibility(View.GONE);
                            // The lock state is written back onto the list item as the string
                            // "false", at the holder's current adapter position.
                            contents.get(holder.getAdapterPosition()).locked = "false";
                        } else {
                            if (content.commercial_type != null) {
                                // free and any other value show the plain thumbnail without a
                                // lock; only paid can show the locked thumbnail.
                                switch (content.commercial_type) {
                                    case "free":
                                        ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                                content.video.cover == null ? "" : content.video.cover,
                                                content.video.embed_code == null ? "" : content.video.embed_code,
                                                holder.mainProgress);
                                        holder.paidLock.setVisibility(View.GONE);
                                        break;
                                    case "paid": {
                                        // A paid item is locked only when coins parses to a number
                                        // above zero. Example: coins "50" gives the locked
                                        // thumbnail, the lock overlay and the text "Unlock premium
                                        // content for 50 coins."; coins "0" shows the plain
                                        // thumbnail and hides the cost text.
                                        if (content.coins != null && Integer.parseInt(content.coins) > 0) {
                                            ImageUtils.loadLockedThumbnail(holder.thumbnail, content.video.player_type,
                                                    content.video.cover == null ? "" : content.video.cover,
                                                    content.video.embed_code == null ? "" : content.video.embed_code,
                                                    holder.mainProgress);
                                            holder.paidLock.setVisibility(View.VISIBLE);
                                            holder.contentCost.setText("Unlock premium content for " + content.coins + " coins.");
                                            // Marks the item locked as the string "true" on the
                                            // list item.
                                            contents.get(holder.getAdapterPosition()).locked = "true";
                                        } else {
                                            ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                                    content.video.cover == null ? "" : content.video.cover,
                                                    content.video.embed_code == null ? "" : content.video.embed_code,
                                                    holder.mainProgress);
                                            holder.paidLock.setVisibility(View.GONE);
                                            holder.contentCost.setVisibility(View.GONE);
                                        }
                                        break;
                                    }
                                    default:
                                        ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                                content.video.cover == null ? "" : content.video.cover,
                                                content.video.embed_code == null ? "" : content.video.embed_code,
                                                holder.mainProgress);
                                        holder.paidLock.setVisibility(View.GONE);
                                        break;
                                }
                            } else {
                                ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                        content.video.cover == null ? "" : content.video.cover,
                                        content.video.embed_code == null ? "" : content.video.embed_code,
                                        holder.mainProgress);
                                holder.paidLock.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A purchases row whose id string is null or empty is treated the same way
                        // as having no purchases at all.
                        if (content.commercial_type != null) {
                            switch (content.commercial_type) {
                                case "free":
                                    ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                            content.video.cover == null ? "" : content.video.cover,
                                            content.video.embed_code == null ? "" : content.video.embed_code,
                                            holder.mainProgress);
                                    holder.paidLock.setVisibility(View.GONE);
                                    break;
                                case "paid": {
                                    if (content.coins != null && Integer.parseInt(content.coins) > 0) {
                                        ImageUtils.loadLockedThumbnail(holder.thumbnail, content.video.player_type,
                                                content.video.cover == null ? "" : content.video.cover,
                                                content.video.embed_code == null ? "" : content.video.embed_code,
                                                holder.mainProgress);
                                        holder.paidLock.setVisibility(View.VISIBLE);
                                        holder.contentCost.setText("Unlock premium content for " + content.coins + " coins.");
                                        contents.get(holder.getAdapterPosition()).locked = "true";
                                    } else {
                                        ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                                content.video.cover == null ? "" : content.video.cover,
                                                content.video.embed_code == null ? "" : content.video.embed_code,
                                                holder.mainProgress);
                                        holder.paidLock.setVisibility(View.GONE);
                                        holder.contentCost.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                default:
                                    ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                            content.video.cover == null ? "" : content.video.cover,
                                            content.video.embed_code == null ? "" : content.video.embed_code,
                                            holder.mainProgress);
                                    holder.paidLock.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                    content.video.cover == null ? "" : content.video.cover,
                                    content.video.embed_code == null ? "" : content.video.embed_code,
                                    holder.mainProgress);
                            holder.paidLock.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With no purchases row, the same free, paid and default rules decide the
                    // lock.
                    if (content.commercial_type != null) {
                        switch (content.commercial_type) {
                            case "free":
                                ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                        content.video.cover == null ? "" : content.video.cover,
                                        content.video.embed_code == null ? "" : content.video.embed_code,
                                        holder.mainProgress);
                                holder.paidLock.setVisibility(View.GONE);
                                break;
                            case "paid": {
                                if (content.coins != null && Integer.parseInt(content.coins) > 0) {
                                    ImageUtils.loadLockedThumbnail(holder.thumbnail, content.video.player_type,
                                            content.video.cover == null ? "" : content.video.cover,
                                            content.video.embed_code == null ? "" : content.video.embed_code,
                                            holder.mainProgress);
                                    holder.paidLock.setVisibility(View.VISIBLE);
                                    holder.contentCost.setText("Unlock premium content for " + content.coins + " coins.");
                                    contents.get(holder.getAdapterPosition()).locked = "true";
                                } else {
                                    ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                            content.video.cover == null ? "" : content.video.cover,
                                            content.video.embed_code == null ? "" : content.video.embed_code,
                                            holder.mainProgress);
                                    holder.paidLock.setVisibility(View.GONE);
                                    holder.contentCost.setVisibility(View.GONE);
                                }
                                break;
                            }
                            default:
                                ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                        content.video.cover == null ? "" : content.video.cover,
                                        content.video.embed_code == null ? "" : content.video.embed_code,
                                        holder.mainProgress);
                                holder.paidLock.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        ImageUtils.loadThumbnail(holder.thumbnail, content.video.player_type,
                                content.video.cover == null ? "" : content.video.cover,
                                content.video.embed_code == null ? "" : content.video.embed_code,
                                holder.mainProgress);
                        holder.paidLock.setVisibility(View.GONE);
                    }
                }
            }
        }

        //Bind Stats
        try {
            // Both counts are turned into text and parsed as long before formatting; any parse
            // failure is caught and printed, and both text views keep whatever they showed before.
            if (content.stats != null) {
                ViewUtils.setTextOrGone(holder.commentCount, "" + Utils.formatCount(Long.parseLong(String.valueOf(content.stats.comments))));
                ViewUtils.setTextOrGone(holder.likeCount, "" + Utils.formatCount(Long.parseLong(String.valueOf(content.stats.likes))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Stats End

        //Date Time

        ViewUtils.setTextOrGone(holder.dateTime, content.date_diff_for_human  == null ? "" :content.date_diff_for_human);

        //Date Time End

        //Bind Likes Logic

        List<Likes> likesList = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_LIKES);
        // Only the first row of the likes table is read; the icon is filled when its id string
        // contains this item's _id.
        if (likesList.size() > 0) {
            Likes likes = likesList.get(0);
            String like_content_ids = likes.getLike_content_ids();
            // If that row exists but its id string is null or empty, the icon is not set here and
            // keeps its default or its previous image.
            if (like_content_ids != null) {
                if (like_content_ids.length() > 0) {
                    if (like_content_ids.contains(content._id)) {
                        holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                    } else {
                        holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
                    }
                }
            }
        } else {
            // With no likes row at all, every item shows the unliked icon.
            holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
        }

        //    Bind Like Logic End

    }

    /**
     * Attaches the tap handlers for one row. The like handler reads the list at the position
     * captured at bind time, while the comment handler reads it at the holder's adapter position
     * at tap time.
     */
    public final void bindClickListeners(final ViewHolder holder, final BucketInnerContent content, final int position) {

        // The play area and the thumbnail send the same event to clickListener.
        holder.playVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick2(0, position, content);
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick2(0, position, content);
            }
        });

        //Like Click Listener
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first; without a connection only a toast is shown and
                // nothing else runs.
                if (Utils.isNetworkAvailable(context)) {
                // Repeated quick taps are dropped by Utils.isDoubleClick before any work is done.
                if (!Utils.isDoubleClick()) {
                    // Only a signed-in user can like; otherwise an analytics event is sent and the
                    // login dialog opens.
                    if (SingletonUserInfo.getInstance().hasUserData()) {
                        Long likeCount = 0L;

                        // The label is built from the item's stored likes value and is not
                        // incremented here.
                        Long newLikeCount = Long.parseLong(String.valueOf(contents.get(position).stats.likes));
                        // Values above 1 are formatted and get "Likes", so 25 gives the formatted
                        // count plus " Likes"; any value of 1 or less shows "1 Like".
                        String newCount = newLikeCount > 1 ? Utils.formatCount(newLikeCount) + " Likes" : "1 Like";
                        holder.likeCount.setText(newCount);

                        // The icon switches to liked at once, before the server call returns.
                        holder.likeIcon.setImageResource(R.drawable.ic_like_feed);

                        // The id is recorded locally first, then sent to the server with the
                        // screen name and true.
                        Utils.addLikedContent(contents.get(position)._id);
                        Utils.likeContentWithCallback(contents.get(position)._id, "Ask Celeb Screen", true, new Utils.Callback() {
                            @Override
                            public void onSuccess() {
                                // The success analytics event fires only from the server callback;
                                // no failure handler is passed here.
                                Utils.sendAnalyticsEvent("Ask Celeb Screen", "Like : " + contents.get(position)._id, "Success");
                            }
                        });
                    } else {
                        Utils.sendAnalyticsEvent("ask", "Like : " + contents.get(position)._id, "Not Logged In");
                        Utils.showLoginDialog(context);
                    }

                }
                }else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the count runs the like icon's handler, so the same network, double-tap
                // and login checks apply.
                holder.likeIcon.callOnClick();
            }
        });

        //Like Click Listener End
        final BucketInnerContent currentContent = contents.get(holder.getAdapterPosition());
        // The content id and bucket id are read from the list at the adapter position when tapped,
        // not at bind time.
        holder.commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (Utils.isNetworkAvailable(context)) {
                context.startActivity(new Intent(context, CommentsActivity.class)
                        .putExtra("CONTENT_ID", contents.get(holder.getAdapterPosition())._id)
                        .putExtra("BUCKET_CODE", bucketCode)
                        .putExtra("BUCKET_ID", contents.get(holder.getAdapterPosition()).bucket_id));
            }else {
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Share uses the item captured at bind time, and does nothing for items without a video.
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (currentContent.video != null)
                        Utils.shareDynamicLink(context, bucketCode != null ? bucketCode : "", currentContent._id != null ? currentContent._id : "");
                }
            }
        });
    }

    /**
     * Resets isLoading and then empties the list one item at a time, so each removal sends its own
     * notification.
     */
    public void clear() {
        isLoading = false;
        // removeContent finds the item by indexOf, which returns 0 for the head item, so the loop
        // always removes the first row until none remain.
        while (getItemCount() > 0) {
            removeContent(getContent(0));
        }
    }

    /**
     * Reset to false by clear.
     */
    public boolean isLoading = false;
    public boolean isLastPage = false;
    /**
     * Read by onBindViewHolder to pick the spinner or the retry layout for a row with a null _id.
     */
    public boolean showLoadMoreProgress = true;



    public BucketInnerContent getContent(int position) {
        return contents.get(position);
    }

    /**
     * The new item goes to the end, so the inserted position is the old size; a list of 3 reports
     * position 3.
     */
    public void addContent(BucketInnerContent content) {
        contents.add(content);
        notifyItemInserted(contents.size() - 1);
    }

    /**
     * An item not in the list, where indexOf gives -1, is ignored and nothing is notified.
     */
    public void removeContent(BucketInnerContent content) {
        int position = contents.indexOf(content);
        if (position > -1) {
            contents.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Adds items in the order given, each with its own single-item insert notification.
     */
    public void addAllContents(ArrayList<BucketInnerContent> bucketInnerContentsList) {
        for (BucketInnerContent content : bucketInnerContentsList) {
            addContent(content);
        }
    }

    /**
     * Holds every view of one card; the constructor sets the default state that a binding may
     * later change.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ProgressBar loadMoreProgress;
        public LinearLayout loadMoreErrorLayout;
        public ImageView thumbnail, likeIcon, commentIcon, shareIcon, bookmarkIcon;
        public ProgressBar mainProgress;
        public TextView videoName, likeCount, commentCount, dateTime;
        public LinearLayout playVideoLayout;
        public RelativeLayout paidLock;

        public TextView contentCost;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            loadMoreProgress = itemView.findViewById(R.id.loadmore_progress);
            // Card and error layout start hidden, so a new holder shows only what onBindViewHolder
            // later turns on.
            cardView.setVisibility(View.GONE);
            loadMoreErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout);
            loadMoreErrorLayout.setVisibility(View.GONE);
            playVideoLayout = itemView.findViewById(R.id.ll_play_video);
            thumbnail = itemView.findViewById(R.id.iv_videos_thumbnail);
            dateTime = itemView.findViewById(R.id.tvDateTime);
            videoName = itemView.findViewById(R.id.tv_videoName);
            commentCount = itemView.findViewById(R.id.tv_comment_count);
            likeCount = itemView.findViewById(R.id.tv_like_count);
            bookmarkIcon = itemView.findViewById(R.id.iv_bookmark);
            // The bookmark icon is hidden here and never shown by this adapter.
            bookmarkIcon.setVisibility(View.GONE);
            likeIcon = itemView.findViewById(R.id.iv_like);
            // Starts as unliked, which stays in place when bindContent does not set the icon.
            likeIcon.setImageResource(R.drawable.ic_unlike_feed);
            commentIcon = itemView.findViewById(R.id.iv_comment);
            shareIcon = itemView.findViewById(R.id.iv_share);
            mainProgress = itemView.findViewById(R.id.main_progress);
            paidLock = itemView.findViewById(R.id.relative_paid_lock);
            contentCost = itemView.findViewById(R.id.tv_content_cost);

        }
    }
}

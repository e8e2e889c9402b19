/*
 * Feeds a RecyclerView of video entries, where each row is either a content card or, for an entry
 * whose _id is null, a footer that shows a progress spinner or a tap-to-retry error. Paging code
 * appends entries through addItem or addItems and brackets each page load with addLoadingItem and
 * removeLoadingItem, while setShowLoading switches the footer between spinner and retry and
 * rebinds every row. onBindViewHolder sends real entries to bindContent, which fills the text,
 * picks a locked, unlocked or free look through bindLockState, and installs click handlers that
 * open likes, comments or web pages, record likes and report analytics. The items list is shared
 * by binding, the click handlers and the paging methods, and bindLocked and bindUnlocked write
 * each entry's locked field back into that list.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.jaltanex.angela.activity.ViewLikesActivity;
import com.jaltanex.angela.activity.WebLinkActivity;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.sqlite.VideoBucketContentsData;
import com.jaltanex.angela.utils.FirebaseAnalyticsUtil;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.Utils;
import com.razrcorp.customui.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    /**
     * Set to true by addLoadingItem and back to false by clear.
     */
    public boolean loading = false;
    public boolean hasMore = false;
    /**
     * Chooses how a placeholder row (null _id) is drawn: true shows the spinner, false shows the
     * retry error. It is changed through setShowLoading so that every row is rebound.
     */
    public boolean showLoading = true;

    /**
     * Shared by the binding code, every click handler and the paging methods; all of them index
     * into it by adapter position.
     */
    public ArrayList<VideoBucketContentsData> items;
    public Context context;
    public PaginationAdapterCallback callback;
    public ClickItemPosition clickListener;
    /**
     * Passed unchanged into the like and share tracking calls and into the extras for
     * CommentsActivity.
     */
    public final String bucketCode;
    /**
     * Label for every analytics event sent from this adapter. Handlers read it when tapped, not
     * when bound, so setScreenName also affects rows that are already on screen.
     */
    public String screenName = "Home Videos Screen";


    public VideosAdapter(PaginationAdapterCallback callback, Context context, ClickItemPosition clickListener, String bucketCode) {
        this.context = context;
        this.bucketCode = bucketCode;
        items = new ArrayList<>();
        this.callback = callback;
        this.clickListener = clickListener;
        // Together with getItemId returning the position, this makes each row's stable id equal to
        // its index. After a removal, the ids of the later rows shift along with them.
        setHasStableIds(true);
    }

    /**
     * Each position is its own view type. RecyclerView pools recycled holders by type, so a holder
     * is only handed back to the position it was created for, and onCreateViewHolder ignores the
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A null entry is skipped entirely, so the holder keeps whatever visibility it already
        // had.
        VideoBucketContentsData item = items.get(position);

        if (item != null) {
            // A non-null _id marks real content. Entries without one, such as the one from
            // addLoadingItem, are drawn as the paging footer.
            if (item._id != null) {
                holder.getLoadMoreProgress().setVisibility(View.GONE);
                holder.getErrorLayout().setVisibility(View.GONE);
                holder.getCardView().setVisibility(View.VISIBLE);
                bindContent(holder, position, item);
            } else {
                if (showLoading) {
                    holder.getLoadMoreProgress().setVisibility(View.VISIBLE);
                    holder.getErrorLayout().setVisibility(View.GONE);
                    holder.getCardView().setVisibility(View.GONE);
                } else {
                    holder.getLoadMoreProgress().setVisibility(View.GONE);
                    holder.getErrorLayout().setVisibility(View.VISIBLE);
                    holder.getCardView().setVisibility(View.GONE);
                    // The retry listener is set only in the error state. Tapping asks the callback
                    // to load the failed page again.
                    holder.getErrorLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.retryPageLoad();
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills a card in a fixed order: title, duration, lock state, counts, comment box, date, web
     * label, like state, album badge, and finally the click handlers. The like block runs after
     * the counts because, for a locally liked entry, it overwrites the like count text.
     */
    public final void bindContent(final ViewHolder holder, final int position, final VideoBucketContentsData data) {
        holder.getLoadMoreProgress().setVisibility(View.GONE);
        holder.getCardView().setVisibility(View.VISIBLE);

        // The name is used first and the caption second. If both are null or empty, the title text
        // is not touched and keeps whatever this holder showed before.
        if (data.name != null && data.name.length() > 0) {
            com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.getVideoName(), data.name != null ? data.name : "");
        } else if (data.caption != null && data.caption.length() > 0) {
            com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.getVideoName(), data.caption != null ? data.caption : "");
        }

        // Duration is shown when present and hidden only when a caption exists. With neither, its
        // visibility stays as it was before.
        if (data.duration != null && data.duration.length() > 0) {
            holder.getDuration().setVisibility(View.VISIBLE);
            com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.getDuration(), data.duration);
        } else if (data.caption != null && data.caption.length() > 0) {
            holder.getDuration().setVisibility(View.GONE);
        }

        // Runs before the counts and the listeners, so the thumbnail and lock overlay are set even
        // if the count parsing below fails.
        bindLockState(data, holder);


        // String.valueOf turns a null count into "null", which makes parseLong throw. The catch
        // then skips the rest of the block, so a bad comment_count also leaves the like count
        // unset. For example, comment_count "1500" becomes formatCount(1500) followed by "
        // comments".
        try {
            com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.getCommentCount(), Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " comments");
            com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.getLikeCount(), Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The comment controls are hidden only for a literal "false", in any letter case; null or
        // empty keeps them visible. INVISIBLE keeps their space in the layout, so the row does not
        // shift.
        if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0 && data.is_commentbox_enable.equalsIgnoreCase("false")) {
            holder.getCommentCount().setVisibility(View.INVISIBLE);
            holder.getCommentLayout().setVisibility(View.INVISIBLE);
        } else {
            holder.getCommentCount().setVisibility(View.VISIBLE);
            holder.getCommentLayout().setVisibility(View.VISIBLE);
        }

        com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.getDateTime(), data.date_diff_for_human != null ? data.date_diff_for_human : "");
        // The web link is shown only when a label exists. Its tap handler checks web_url
        // separately, which is why a visible label can still lead to the error toast.
        if (data.web_label != null && data.web_label.length() > 0) {
            holder.getWebLink().setVisibility(View.VISIBLE);
            holder.getWebLink().setText(data.web_label);
        } else {
            holder.getWebLink().setVisibility(View.GONE);
        }

        // If the item is recorded as liked locally, the server count is shown plus one. For
        // example, a like_count of "41" displays as formatCount(42). A like_count that is not
        // all digits counts as 0 here, as in the like handler.
        if (Utils.isContentLiked(data._id)) {
            holder.getLikeIcon().setImageResource(R.drawable.ic_like_feed);
            long increment = data.like_count != null && data.like_count.matches("\\d+") ? Long.parseLong(data.like_count) : 0;
            com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.getLikeCount(), "" + Utils.formatCount(increment + 1));
        } else {
            holder.getLikeIcon().setImageResource(R.drawable.ic_unlike_feed);
        }

        // The album icon and count appear only when is_album equals "true", ignoring case. The
        // count text is set from childrenCount either way.
        holder.getAlbumIcon().setVisibility(data.is_album != null && data.is_album.length() > 0 && data.is_album.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        holder.getAlbumCount().setVisibility(data.is_album != null && data.is_album.length() > 0 && data.is_album.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.getAlbumCount(), data.childrenCount + "");

        // Listeners are replaced on every bind, so each one captures this bind's data and
        // position.
        setClickListeners(holder, data, position);
    }

    /**
     * Handlers capture the data and position from bind time. The like, thumbnail and web link
     * handlers index items with that captured position, while the comment and share handlers use
     * getAdapterPosition at tap time. After an insert or removal shifts the list, these two
     * lookups can reach different entries.
     */
    public final void setClickListeners(final ViewHolder holder, final VideoBucketContentsData data, final int position) {

        // Opens the likes screen for this entry's _id.
        holder.getLikeCount().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewLikesActivity.class);
                intent.putExtra("_id", data._id);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.getThumbnail().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the bind-time position and the whole shared list to clickListener, rather
                // than the single entry.
                clickListener.onItemClick2(0, position, items);
            }
        });

        // Checks are made in this order: network, then the double-tap guard, then login, then
        // whether the entry is already liked locally. Tapping an entry that is already liked does
        // nothing.
        holder.getLikeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {
                        if (!SingletonUserInfo.getInstance().hasUserData()) {
                            // data.coins is parsed as a long here; a null or non-numeric value
                            // throws before the login dialog appears.
                            MoEngageUtil.trackLike(data._id, bucketCode, Long.parseLong(data.coins), "Failed", "Not Logged In");
                            // The event label reads the entry at the captured position, not the
                            // captured data.
                            Utils.sendAnalyticsEvent(screenName, "Like : " + items.get(position)._id, "Not Logged In");
                            Utils.showLoginDialog(context);
                        } else {
                            if (!Utils.isContentLiked(items.get(position)._id)) {
                                // content not liked yet: show the like and send it
                                Long currentLikeCount = 0l;
                                // Only an all-digit like_count is parsed. For example, "41"
                                // becomes 42 and is shown through formatCount(42), while null or
                                // "4.1k" becomes 0, then 1, and takes the "1 Like" branch below.
                                currentLikeCount = items.get(position).like_count != null && items.get(position).like_count.matches("\\d+") ? Long.parseLong(items.get(position).like_count) : 0;
                                ++currentLikeCount;

                                String strLikeFinal;
                                // After the increment the count is at least 1, so the else branch
                                // covers exactly a new count of 1.
                                if (currentLikeCount > 1) {
                                    strLikeFinal = "" + Utils.formatCount(currentLikeCount);
                                } else {
                                    strLikeFinal = "1 Like";
                                }

                                // The count and icon change before likeContentWithCallback is
                                // sent. The callback's onSuccess only logs the analytics event.
                                holder.getLikeCount().setText(strLikeFinal);
                                holder.getLikeIcon().setImageResource(R.drawable.ic_like_feed);

                                // Unlike the two failure paths, here a null coins value is tracked
                                // as 0.
                                MoEngageUtil.trackLike(data._id, bucketCode, data.coins != null ? Long.parseLong(data.coins) : 0L, "Success", "");
                                // Recording the like locally makes the next bind draw the liked
                                // icon and the count plus one.
                                Utils.addLikedContent(items.get(position)._id);
                                ImageUtils.startPulseAnimation(holder.getLikeIcon());

                                Utils.likeContentWithCallback(items.get(position)._id, screenName, true, new Utils.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Utils.sendAnalyticsEvent(screenName, "Like : " + data._id, "Success");
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // Parses coins with no null check, as the not-logged-in path does.
                    MoEngageUtil.trackLike(data._id, bucketCode, Long.parseLong(data.coins), "Failed", "No Internet");
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Like : " + data.name, "No Internet");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Like : " + data._id, "No Internet");
                    }
                }

            }
        });

        // Opens comments with the content id, bucket code and bucket id. The entry is looked up by
        // the holder's adapter position at tap time.
        holder.getCommentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                    ImageUtils.startPulseAnimation(holder.getCommentIcon());
                    context.startActivity(
                            new Intent(context, CommentsActivity.class)
                                    .putExtra("CONTENT_ID", items.get(holder.getAdapterPosition())._id)
                                    .putExtra("BUCKET_CODE", bucketCode)
                                    .putExtra("BUCKET_ID", items.get(holder.getAdapterPosition()).bucket_id));
                }
            }
        });
        // Same navigation and event as the comment layout, without the pulse animation on the
        // icon.
        holder.getCommentCount().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {


                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }

                    context.startActivity(
                            new Intent(context, CommentsActivity.class)
                                    .putExtra("CONTENT_ID", items.get(holder.getAdapterPosition())._id)
                                    .putExtra("BUCKET_CODE", bucketCode)
                                    .putExtra("BUCKET_ID", items.get(holder.getAdapterPosition()).bucket_id));

                }
            }
        });

        // The share link is built only when video_cover is non-null, but the tracking and logging
        // calls after it run either way.
        holder.getShareLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Share : " + data.name, "Shared");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Share : " + data._id, "Shared");
                    }
                    ImageUtils.startPulseAnimation(holder.getShareIcon());
                    if (items.get(holder.getAdapterPosition()).video_cover != null) {
                        Utils.shareDynamicLink(context, "videos", data._id != null ? data._id : "");
                    }
                    MoEngageUtil.trackShare(data._id, bucketCode, Long.parseLong(data.coins));
                    FirebaseAnalyticsUtil.logShare(data._id, bucketCode);
                }
            }
        });

        holder.getWebLink().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the web page when the entry at the captured position has a non-empty
                // web_url; otherwise it shows the generic error toast.
                if (items != null && items.get(position).web_url != null && items.get(position).web_url.length() > 0) {
                    Intent intent = new Intent(context, WebLinkActivity.class);
                    intent.putExtra("webURL", items.get(position).web_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Content is free when coins is null or parses to zero or less. For example, coins "50" with a
     * purchase on record gives the unlocked look, and without one gives the locked look. A
     * non-integer coins value makes Integer.parseInt throw during the bind.
     */
    public final void bindLockState(VideoBucketContentsData data, final ViewHolder holder) {
        // paid content is shown unlocked or locked; content without coins is free
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchased(data._id)) {
                bindUnlocked(data, holder);
            } else {
                bindLocked(data, holder);
            }
        } else {
            bindFreeState(data, holder);
        }
    }

    /**
     * Besides the views, this marks the entry at the holder's adapter position as locked "true" in
     * the shared list.
     */
    public final void bindLocked(VideoBucketContentsData data, ViewHolder holder) {
        holder.getUnlockedLayout().setVisibility(View.INVISIBLE);
        items.get(holder.getAdapterPosition()).locked = "true";

        // A preview counts only when partial_play_duration is a whole number above zero. For
        // example, "30" shows the sharp thumbnail and the premium button, while "0", "30.0" or an
        // empty value shows the blurred thumbnail and the cost message.
        if (data.partial_play_duration != null && data.partial_play_duration.length() > 0 && !data.partial_play_duration.contains(".")) {
            if (Long.parseLong(data.partial_play_duration) > 0) {
                holder.getPaidLockLayout().setVisibility(View.GONE);
                holder.getPremiumButton().setVisibility(View.VISIBLE);

                ImageUtils.loadYoutubeThumbnailWithProgress(
                        holder.getThumbnail(),
                        data.player_type != null ? data.player_type : "internal",
                        data.video_cover != null ? data.video_cover : "",
                        data.embed_code != null ? data.embed_code : "",
                        holder.getMainProgress());
            } else {
                holder.getPaidLockLayout().setVisibility(View.VISIBLE);
                holder.getPremiumButton().setVisibility(View.GONE);

                // For example, coins "50" gives "Unlock premium content for 50 coins."
                holder.getContentCost().setText("Unlock premium content for " + data.coins + " coins.");
                ImageUtils.loadBlurredYoutubeThumbnailWithProgress(
                        holder.getThumbnail(),
                        data.player_type != null ? data.player_type : "internal",
                        data.video_cover != null ? data.video_cover : "",
                        data.embed_code != null ? data.embed_code : "",
                        holder.getMainProgress());

            }
        } else {
            holder.getPaidLockLayout().setVisibility(View.VISIBLE);
            holder.getPremiumButton().setVisibility(View.GONE);

            holder.getContentCost().setText("Unlock premium content for " + data.coins + " coins.");
            ImageUtils.loadBlurredYoutubeThumbnailWithProgress(
                    holder.getThumbnail(),
                    data.player_type != null ? data.player_type : "internal",
                    data.video_cover != null ? data.video_cover : "",
                    data.embed_code != null ? data.embed_code : "",
                    holder.getMainProgress());
        }
    }

    /**
     * Free content hides the unlocked badge and the premium button and loads a sharp thumbnail. It
     * writes nothing to the entry's locked field.
     */
    public final void bindFreeState(VideoBucketContentsData data, ViewHolder holder) {
        holder.getUnlockedLayout().setVisibility(View.INVISIBLE);

        ImageUtils.loadYoutubeThumbnailWithProgress(
                holder.getThumbnail(),
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "",
                holder.getMainProgress());

        holder.getPremiumButton().setVisibility(View.GONE);
    }

    /**
     * Marks the entry locked "false", shows the unlocked badge over a sharp thumbnail, and hides
     * the paid lock overlay.
     */
    public final void bindUnlocked(VideoBucketContentsData data, ViewHolder holder) {
        holder.getUnlockedLayout().setVisibility(View.VISIBLE);
        items.get(holder.getAdapterPosition()).locked = "false";

        ImageUtils.loadYoutubeThumbnailWithProgress(
                holder.getThumbnail(),
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : "",
                holder.getMainProgress());

        holder.getPaidLockLayout().setVisibility(View.GONE);
        // Uses the same whole-number-above-zero rule as bindLocked to decide whether the premium
        // button is shown.
        if (data.partial_play_duration != null && data.partial_play_duration.length() > 0 && !data.partial_play_duration.contains(".")) {
            if (Long.parseLong(data.partial_play_duration) > 0) {
                holder.getPremiumButton().setVisibility(View.VISIBLE);
            } else {
                holder.getPremiumButton().setVisibility(View.GONE);
            }
        } else {
            holder.getPremiumButton().setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Every view type inflates the same layout; the types only keep holders tied to their
        // positions.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_view_new, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Removes an item from the list.
     *
     * @param data item to remove
     */
    public void removeItem(VideoBucketContentsData data) {
        // indexOf matches by equals and removes only the first match. An entry that is not found
        // is ignored.
        int position = items.indexOf(data);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Entries are removed one at a time from the front, so n entries fire n notifyItemRemoved(0)
     * calls instead of one change for the whole list.
     */
    public void clear() {
        loading = false;
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        // Rebinds every row so that the footer row switches between spinner and retry at once.
        notifyDataSetChanged();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Appends an item to the list.
     *
     * @param data item
     */
    public void addItem(VideoBucketContentsData data) {
        items.add(data);
        // Notifies only the inserted index, at the end of the list.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Each entry is added and notified one at a time, so a page of n entries fires n insert
     * notifications.
     */
    public void addItems(List<VideoBucketContentsData> data) {
        for (VideoBucketContentsData result : data) {
            addItem(result);
        }
    }

    /**
     * Looks up every child view once, when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView likeIcon;
        public ImageView commentIcon;
        public ImageView shareIcon;
        public TextView webLink;
        public TextView commentCount;
        public TextView videoName;
        public TextView likeCount;
        public TextView dateTime;
        public ProgressBar loadMoreProgress;
        public ImageView albumIcon;
        public TextView albumCount;

        public LinearLayout errorLayout;

        public LinearLayout cardView;
        public LinearLayout likeLayout;
        public LinearLayout commentLayout;
        public LinearLayout shareLayout;

        public ImageView unlockedIcon;
        public ImageView playIcon;

        public SquareRelativeLayout unlockedLayout;

        public TextView duration;

        public ProgressBar mainProgress;

        public RelativeLayout paidLockLayout;

        public TextView premiumButton;

        public TextView contentCost;

        public ViewHolder(View view) {
            super(view);
            unlockedIcon = view.findViewById(R.id.iv_unlocked);
            albumIcon = view.findViewById(R.id.iv_is_album);
            playIcon = view.findViewById(R.id.ivPlayVideo);
            unlockedLayout = view.findViewById(R.id.relative_unlocked);
            albumCount = view.findViewById(R.id.tv_album_count);
            cardView = view.findViewById(R.id.card_view);
            loadMoreProgress = view.findViewById(R.id.loadmore_progress);
            // A new row starts with the card and error hidden until onBindViewHolder picks its
            // state.
            cardView.setVisibility(View.GONE);
            errorLayout = view.findViewById(R.id.loadmore_errorlayout);
            errorLayout.setVisibility(View.GONE);
            likeLayout = view.findViewById(R.id.linear_like_video);
            commentLayout = view.findViewById(R.id.ll_comment);
            shareLayout = view.findViewById(R.id.linear_share_video);
            thumbnail = view.findViewById(R.id.iv_videos_thumbnail);
            dateTime = view.findViewById(R.id.tvDateTime);
            videoName = view.findViewById(R.id.tv_videoName);
            commentCount = view.findViewById(R.id.tv_comment_count);
            webLink = view.findViewById(R.id.tv_web_link);
            likeCount = view.findViewById(R.id.tv_like_count);
            likeIcon = view.findViewById(R.id.iv_like);
            // Every new row starts with the unliked icon; bindContent replaces it only when the
            // entry is liked locally.
            likeIcon.setImageResource(R.drawable.ic_unlike_feed);
            commentIcon = view.findViewById(R.id.iv_comment);
            shareIcon = view.findViewById(R.id.iv_share);
            mainProgress = view.findViewById(R.id.main_progress);
            duration = view.findViewById(R.id.tv_duration);
            paidLockLayout = view.findViewById(R.id.relative_paid_lock);
            premiumButton = view.findViewById(R.id.tv_premium_button);
            contentCost = view.findViewById(R.id.tv_content_cost);
        }

        public SquareRelativeLayout getUnlockedLayout() {
            return unlockedLayout;
        }


        public TextView getDateTime() {
            return dateTime;
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }

        public ProgressBar getLoadMoreProgress() {
            return loadMoreProgress;
        }

        public TextView getWebLink() {
            return webLink;
        }

        public TextView getVideoName() {
            return videoName;
        }

        public TextView getCommentCount() {
            return commentCount;
        }

        public ImageView getLikeIcon() {
            return likeIcon;
        }

        public ImageView getCommentIcon() {
            return commentIcon;
        }

        public ImageView getShareIcon() {
            return shareIcon;
        }

        public TextView getLikeCount() {
            return likeCount;
        }

        public LinearLayout getErrorLayout() {
            return errorLayout;
        }

        public LinearLayout getCommentLayout() {
            return commentLayout;
        }

        public LinearLayout getLikeLayout() {
            return likeLayout;
        }

        public LinearLayout getShareLayout() {
            return shareLayout;
        }

        public LinearLayout getCardView() {
            return cardView;
        }

        public ImageView getAlbumIcon() {
            return albumIcon;
        }

        public TextView getAlbumCount() {
            return albumCount;
        }

        public TextView getDuration() {
            return duration;
        }

        public ProgressBar getMainProgress() {
            return mainProgress;
        }

        public RelativeLayout getPaidLockLayout() {
            return paidLockLayout;
        }

        public TextView getPremiumButton() {
            return premiumButton;
        }

        public TextView getContentCost() {
            return contentCost;
        }
    }

    public VideoBucketContentsData getItem(int position) {
        return items.get(position);
    }

    /**
     * Appends a new, empty entry at the end of the list. onBindViewHolder draws it as a spinner or
     * a retry row, depending on showLoading.
     */
    public void addLoadingItem() {
        loading = true;
        addItem(new VideoBucketContentsData());
    }


    public void removeLoadingItem() {

        // This assumes the placeholder is last; an empty list has none. If the last item is real
        // content, nothing is removed. The loading flag is not reset here.
        int position = items.size() - 1;
        // An empty list gives position -1, which is mapped to null so that nothing is removed.
        VideoBucketContentsData item = position < 0 ? null : getItem(position);
        if (item != null) {
            // Only an entry with a null _id, the kind addLoadingItem appends, is taken out.
            if (item._id == null) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        }
    }
}

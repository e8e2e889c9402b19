/*
 * Feeds a RecyclerView with the posts of one bucket: social posts from facebook, twitter,
 * instagram or custom sources, polls, and a trailing placeholder row shown while the next page
 * loads. Callers append pages with addItems or addItem, add a placeholder with addLoadingItem,
 * switch it between spinner and retry with setLoading, and drop it with removeLoadingFooter once a
 * page arrives. getItemViewType returns POLL only for items whose type is "poll", and the
 * placeholder uses the frag_mylife layout. Posts bind through bindContentItem, bindFeedDetails,
 * one source binder, then bindLikeState and bindFeedActions, which hand likes, comments, shares,
 * links and playback to Utils, analytics helpers and other activities. Polls bind through
 * bindPollItem and bindPollDetails.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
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
import com.jaltanex.angela.activity.ExoplayerView;
import com.jaltanex.angela.activity.ViewLikesActivity;
import com.jaltanex.angela.activity.YouTubeActivity;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.ReadMoreOption;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.PurchaseContentHistoryItem;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.utils.FirebaseAnalyticsUtil;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.TextViewUtils;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SocialFeedsBucketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder. The two places must agree, because onBindViewHolder casts the holder
     * according to this code.
     */
    private static final int ITEM = 0;
    private static final int POLL = 1;

    /**
     * Used to start activities, show toasts and resolve colors and strings, and kept for as long
     * as the adapter lives.
     */
    public Context context;

    /**
     * Read once in the constructor from the "auth_token" preference, and an empty string when that
     * key is absent.
     */
    public String authToken;
    /**
     * Backing list for every row, page items and the placeholder alike. The notify calls use
     * indexes into this list, so change it only through the helper methods below, which send the
     * matching notification.
     */
    public List<BucketContentsData> items;
    /**
     * One ReadMoreOption shared by all rows. Each source binder hands it the description text
     * right after setting that text on the row.
     */
    public ReadMoreOption readMoreOption;

    /**
     * Scratch field rewritten by a source binder each time it splits a link out of a description.
     * Each bind assigns a new SpannableString here before giving it to that row's link view.
     */
    public SpannableString linkText;

    /**
     * Decides how a placeholder row looks: true shows the spinner and false shows the retry
     * layout. It starts true, so a freshly added placeholder spins.
     */
    public boolean loading = true;
    /**
     * Its retryPageLoad is called when the user taps a placeholder's retry layout.
     */
    public PaginationAdapterCallback callback;

    /**
     * Label used as the first argument of every analytics event and of likeContentWithCallback. It
     * stays null until setFeedTag is called.
     */
    public String feedTag;
    /**
     * Sent as the BUCKET_ID extra whenever a row opens CommentsActivity.
     */
    public String bucketId;

    public SocialFeedsBucketAdapter(PaginationAdapterCallback callback, Context context, String bucketId) {
        this.context = context;
        items = new ArrayList<>();
        this.callback = callback;
        this.bucketId = bucketId;
        // A missing token gives an empty string, never null.
        this.authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        // Overwrites the static sharedPreferences and editor on Appconstants, so building this
        // adapter changes that shared global state for any other code that reads it.
        Appconstants.sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Appconstants.preferencesEditor = Appconstants.sharedPreferences.edit();
        // Built with default options from this adapter's context.
        readMoreOption = new ReadMoreOption.Builder(context).build();
        // Stable ids are enabled, and getItemId returns the position itself as the id.
        setHasStableIds(true);
    }

    /**
     * Holds the views of frag_mylife, used for social posts and for placeholder rows.
     * bindContentItem sets the card, spinner and error layout for each of the row's three states,
     * so the visibilities set here matter only before the first bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ProgressBar loadMoreProgress;
        public LinearLayout loadMoreErrorLayout;
        public ProgressBar feedProgress;
        public RelativeLayout myLifeLayout;
        public ImageView logoImage;
        public CircleImageView userImage;
        public TextView nameText;
        public TextView dateText;
        public TextView contentText;
        public TextView shareText;
        public TextView commentText;
        public TextView httpLinkText;
        public TextView likesCountText;
        public TextView webLinkText;
        public ImageView feedImage;
        public ImageView playVideoIcon;
        public ImageView likeIcon;
        public TextView likeCountText;
        public ImageView commentIcon;
        public LinearLayout commentLayout;
        public TextView commentCountText;
        public ImageView shareIcon;
        public LinearLayout shareLayout;
        public ImageView redLikeIcon;
        public ImageView thumbsUpIcon;
        public LinearLayout likeLayout;
        public RelativeLayout videoLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view);

            loadMoreProgress = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            // Hidden until bindContentItem finds an item with an _id.
            cardView.setVisibility(View.GONE);

            loadMoreErrorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            loadMoreErrorLayout.setVisibility(View.GONE);

            feedProgress = (ProgressBar) itemView.findViewById(R.id.feed_progress);
            myLifeLayout = (RelativeLayout) itemView.findViewById(R.id.ll_mylife);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video);
            logoImage = (ImageView) itemView.findViewById(R.id.iv_logo);
            userImage = (CircleImageView) itemView.findViewById(R.id.imgUser);
            feedImage = (ImageView) itemView.findViewById(R.id.iv_feedsimage);
            playVideoIcon = (ImageView) itemView.findViewById(R.id.iv_play_video);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            shareText = (TextView) itemView.findViewById(R.id.tv_share);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            httpLinkText = (TextView) itemView.findViewById(R.id.tvHttpLink);
            likesCountText = (TextView) itemView.findViewById(R.id.tvLikesCount);
            // Shown only when a source binder splits a link out of the description.
            httpLinkText.setVisibility(View.GONE);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_like_count);
            commentIcon = (ImageView) itemView.findViewById(R.id.iv_comment);
            commentCountText = (TextView) itemView.findViewById(R.id.tv_comment_count);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            shareIcon = (ImageView) itemView.findViewById(R.id.iv_share);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
            redLikeIcon = (ImageView) itemView.findViewById(R.id.iv_red_like);
            thumbsUpIcon = (ImageView) itemView.findViewById(R.id.iv_thumbs_up);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_like);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.ll_share);
            webLinkText = (TextView) itemView.findViewById(R.id.tv_web_link);
        }
    }

    /**
     * Holds the views of layout_item_poll. Its load-more spinner and error layout use the same ids
     * as frag_mylife, so bindPollItem can mirror the placeholder states of bindContentItem.
     */
    class PollViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView profileImage;
        public ImageView pollImage;
        public TextView titleText;
        public TextView timelineText;
        public TextView bodyText;
        public TextView pollWebLinkText;
        public RecyclerView optionList;
        public LinearLayout likesCountLayout;
        public TextView pollLikesCountText;
        public LinearLayout commentsCountLayout;
        public TextView pollCommentCountText;
        public View dividerView;
        public LinearLayout likesActionLayout;
        public ImageView likesActionIcon;
        public TextView likesActionText;
        public LinearLayout commentActionLayout;
        public ImageView commentActionIcon;
        public TextView commentActionText;
        public LinearLayout shareActionLayout;
        public ImageView shareActionIcon;
        public TextView shareActionText;

        public LinearLayout pollLayout;
        public ProgressBar pollLoadMoreProgress;
        public LinearLayout pollLoadMoreErrorLayout;

        public PollViewHolder(View itemView) {
            super(itemView);
            profileImage = (CircleImageView) itemView.findViewById(R.id.iv_poll_profile_pic);
            pollImage = (ImageView) itemView.findViewById(R.id.iv_poll_image);
            titleText = (TextView) itemView.findViewById(R.id.tv_poll_title);
            timelineText = (TextView) itemView.findViewById(R.id.tv_poll_timeline);
            bodyText = (TextView) itemView.findViewById(R.id.tv_poll_body);
            pollWebLinkText = (TextView) itemView.findViewById(R.id.tv_web_link_poll);
            optionList = (RecyclerView) itemView.findViewById(R.id.rcv_poll_option_list);
            likesCountLayout = (LinearLayout) itemView.findViewById(R.id.linear_likes_count);
            pollLikesCountText = (TextView) itemView.findViewById(R.id.tv_likes_count_post);
            commentsCountLayout = (LinearLayout) itemView.findViewById(R.id.linear_comments_count);
            pollCommentCountText = (TextView) itemView.findViewById(R.id.tv_comment_count_post);
            dividerView = (View) itemView.findViewById(R.id.view_div);
            likesActionLayout = (LinearLayout) itemView.findViewById(R.id.linear_likes_action);
            likesActionIcon = (ImageView) itemView.findViewById(R.id.iv_likes_action);
            likesActionText = (TextView) itemView.findViewById(R.id.tv_likes_action);
            commentActionLayout = (LinearLayout) itemView.findViewById(R.id.linear_comment_action);
            commentActionIcon = (ImageView) itemView.findViewById(R.id.iv_comment_action);
            commentActionText = (TextView) itemView.findViewById(R.id.tv_comment_action);
            shareActionLayout = (LinearLayout) itemView.findViewById(R.id.linear_share_action);
            shareActionIcon = (ImageView) itemView.findViewById(R.id.iv_share_action);
            shareActionText = (TextView) itemView.findViewById(R.id.tv_share_action);
            pollLoadMoreErrorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            pollLoadMoreErrorLayout.setVisibility(View.GONE);
            pollLayout = (LinearLayout) itemView.findViewById(R.id.linear_poll);
            // Kept hidden until bindPollItem finds an item with an _id.
            pollLayout.setVisibility(View.GONE);
            pollLoadMoreProgress = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
        }
    }

    /**
     * Rebinds every row, not just the placeholder, so the footer can switch between spinner and
     * retry layout. This is meaningful only while a placeholder added by addLoadingItem is in the
     * list.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    /**
     * Set this before rows are bound, otherwise analytics labels and like requests carry a null
     * tag.
     */
    public void setFeedTag(String tag) {
        this.feedTag = tag;
    }

    /*
    Helpers
    _________________________________________________________________________________________________
     */

    public void addItems(List<BucketContentsData> datas) {
        // Adds the elements one at a time, so the view gets one notifyItemInserted per element
        // instead of one range notification. An empty list changes nothing.
        for (BucketContentsData data : datas) {
            addItem(data);
        }
    }

    public void addItem(BucketContentsData data) {
        // Appends at the end only. Notifying size minus one after the add marks the new last row:
        // with 5 items already present, the new row is index 5.
        items.add(data);
        notifyItemInserted(items.size() - 1);
    }

    public BucketContentsData getItem(int position) {
        // Throws IndexOutOfBoundsException for any position outside zero to size minus one.
        return items.get(position);
    }

    public void removeItem(BucketContentsData data) {
        // indexOf relies on BucketContentsData equality and finds only the first match. A value
        // not in the list is ignored without any notification.
        int position = items.indexOf(data);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes rows from the front one at a time, each with its own notifyItemRemoved, until
        // getItemCount reaches zero.
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public void addLoadingItem() {
        // The placeholder is a blank BucketContentsData. Its null _id is what bindContentItem and
        // removeLoadingFooter test for, and its null type makes getItemViewType return ITEM.
        addItem(new BucketContentsData());
    }

    public void removeLoadingFooter() {
        // Looks only at the last row and removes it only if its _id is null, so a real item at the
        // end is left in place.
        int position = items.size() - 1;
        BucketContentsData data = getItem(position);

        if (data != null && data._id == null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /*
    General Methods
    _________________________________________________________________________________________________
     */

    @Override
    public long getItemId(int position) {
        // The id is the row's current index, so an item's id changes when rows before it are
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, although the constructor always creates one.
        return items == null ? 0 : items.size();
    }

    /**
     * Only a non-null item whose type equals "poll" exactly gets POLL. Null entries, placeholders
     * and every other type value map to ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null && items.get(position).type != null && items.get(position).type.equals("poll") ? POLL : ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because onCreateViewHolder builds a PollViewHolder for POLL and a
        // ViewHolder otherwise, using the same getItemViewType codes.
        if (items != null) {
            BucketContentsData data = items.get(position);
            int viewType = getItemViewType(position);
            if (viewType != POLL) {
                bindContentItem((ViewHolder) holder, data);
            } else {
                bindPollItem((PollViewHolder) holder, data);
            }
        }
    }

    /**
     * Inflates frag_mylife for ITEM and layout_item_poll for POLL. attachToRoot is false because
     * RecyclerView attaches the item view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType != POLL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_mylife, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_poll, parent, false);
            viewHolder = new PollViewHolder(view);
        }
        return viewHolder;
    }

    /*
    View binding
    _________________________________________________________________________________________________
     */

    public final void bindContentItem(ViewHolder holder, BucketContentsData data) {
        // Three states. An item with an _id shows the card and binds it. A placeholder, which has
        // a null _id, shows the spinner while loading is true, or the retry layout once
        // setLoading(false) has been called.
        if (data._id != null) {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreErrorLayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            bindFeedDetails(holder, data);
        } else if (loading) {
            holder.loadMoreProgress.setVisibility(View.VISIBLE);
            holder.loadMoreErrorLayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.GONE);
        } else {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreErrorLayout.setVisibility(View.VISIBLE);
            holder.cardView.setVisibility(View.GONE);
            // The retry listener is attached only in this state. retryPageLoad tells the caller to
            // fetch the failed page again.
            holder.loadMoreErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.retryPageLoad();
                }
            });
        }
    }

    public final void bindPollItem(PollViewHolder holder, BucketContentsData data) {

        // Same three states as bindContentItem. A placeholder from addLoadingItem has a null type
        // and never reaches this method, so the placeholder branches here apply only to a poll
        // item that has no _id.
        if (data._id != null) {
            holder.pollLoadMoreProgress.setVisibility(View.GONE);
            holder.pollLoadMoreErrorLayout.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.VISIBLE);
            bindPollDetails(holder, data);
        } else if (loading) {
            holder.pollLoadMoreProgress.setVisibility(View.VISIBLE);
            holder.pollLoadMoreErrorLayout.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.GONE);
        } else {
            holder.pollLoadMoreProgress.setVisibility(View.GONE);
            holder.pollLoadMoreErrorLayout.setVisibility(View.VISIBLE);
            holder.pollLayout.setVisibility(View.GONE);
            holder.pollLoadMoreErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.retryPageLoad();
                }
            });
        }
    }

    public final void bindFeedDetails(ViewHolder holder, BucketContentsData data) {
        // A null source leaves the card visible but unbound, so a recycled row keeps what an
        // earlier item put in it. The source checks below are separate ifs, not else-ifs: a source
        // string containing more than one name runs each matching binder in turn, and the last
        // one's settings stand.
        if (data.source != null) {

            // Switch for fb data
            if (data.source.contains("facebook")) {
                bindFacebookFeed(holder, data);
            }

            // Switch for twitter data
            if (data.source.contains("twitter")) {
                bindTwitterFeed(holder, data);
            }

            // Switch for instagram data
            if (data.source.contains("instagram")) {
                bindInstagramFeed(holder, data);
            }

            if (data.source.contains("custom")) {
                bindCustomFeed(holder, data);
            }

            // The web label shows for every source when it is non-empty. Tapping it opens web_url
            // through the listener set in bindFeedActions.
            if (data.web_label != null && data.web_label.length() > 0) {
                holder.webLinkText.setVisibility(View.VISIBLE);
                holder.webLinkText.setText(data.web_label);
            } else {
                holder.webLinkText.setVisibility(View.GONE);
            }

            // Runs after the source binder, so for non-twitter sources the like text set here
            // replaces the count the binder just wrote.
            bindLikeState(holder, data);

            // Listeners are set last and on every bind, replacing those left from the row's
            // previous item. The likesCountText listener set there also replaces the one
            // bindLikeState attaches only for positive counts.
            bindFeedActions(holder, data);
        }
    }

    public final void bindLikeState(ViewHolder holder, BucketContentsData data) {
        // Twitter rows are skipped entirely, and bindTwitterFeed hides their like layout.
        if (!data.source.contains("twitter")) {
            // Created on each bind, but attached only when this item is not yet liked locally.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performLike(holder, data);
                }
            };

            Long likeCount = 0L;

            // A missing or non-digit like_count counts as zero. Matching \d+ first keeps signs and
            // spaces away from parseLong.
            if (data.like_count != null && data.like_count.matches("\\d+")) {
                likeCount = Long.parseLong(data.like_count);
            }

            // An item liked locally shows the stored count plus one and loses its tap listener, so
            // tapping again does nothing. For example, like_count "41" becomes 42 and the text
            // Utils.formatCount(42) + " Likes".
            if (Utils.isContentLiked(data._id)) {
                likeCount++;
                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                holder.likeLayout.setOnClickListener(null);
            } else {
                holder.likeLayout.setOnClickListener(onClickListener);
                holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
            }

            // Starts as "1 Like" and switches to the formatted plural only when the count is above
            // one.
            String likes = "1 Like";
            if (likeCount > 1) {
                likes = Utils.formatCount(likeCount) + " Likes";
            }

            // Attached only for a positive count. bindFeedActions later sets a listener on the
            // same view for every count.
            if (likeCount > 0L) {
                holder.likesCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, ViewLikesActivity.class)
                                .putExtra("_id", data._id).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
            }

            holder.likesCountText.setText(likes);
        }
    }

    public final void performLike(final ViewHolder holder, final BucketContentsData data) {
        // isDoubleClick filters rapid repeated taps, and a filtered tap does nothing.
        if (!Utils.isDoubleClick()) {
            // Signed-out users get a failed-like event, an analytics event and the login dialog.
            // The like count and icon are left unchanged.
            if (!SingletonUserInfo.getInstance().hasUserData()) {
                // Long.parseLong throws NumberFormatException if coins is null or not numeric. The
                // same parse appears in the other trackLike and trackShare calls in this class;
                // only those of a signed-in user's like catch it.
                MoEngageUtil.trackLike(data._id, data.code, Long.parseLong(data.coins), "Failed", "Not Logged In");
                Utils.sendAnalyticsEvent(feedTag, "Like : " + data._id, "Not Logged In");
                Utils.showLoginDialog(context);
            } else if (!Utils.isContentLiked(data._id)) {
                Long likeCount = 0L;
                if (data.like_count != null && data.like_count.matches("\\d+")) {
                    likeCount = Long.parseLong(data.like_count);
                }

                // Adds this user's like to the displayed count. A stored "9" shows
                // Utils.formatCount(10) + " Likes", and a missing count shows "1 Like".
                likeCount += 1L;

                String likes;
                if (likeCount > 1) {
                    likes = Utils.formatCount(likeCount) + " Likes";
                } else {
                    likes = "1 Like";
                }

                holder.likesCountText.setText(likes);

                // The icon and text change before any request is sent, and addLikedContent records
                // the like locally before likeContentWithCallback runs. A later rebind therefore
                // shows the item as liked, whatever the request returns. The callback shown here
                // only sends the success analytics event.
                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);

                try {
                    MoEngageUtil.trackLike(data._id, data.code, Long.parseLong(data.coins), "Success", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utils.addLikedContent(data._id);

                Utils.likeContentWithCallback(data._id, feedTag, true, new Utils.Callback() {
                    @Override
                    public void onSuccess() {
                        Utils.sendAnalyticsEvent(feedTag, "Like : " + data._id, "Success");
                    }
                });
            }
        }
    }

    public void bindFeedActions(final ViewHolder holder, final BucketContentsData data) {

        // An empty or missing web_url shows the generic error toast and opens nothing.
        holder.webLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.web_url != null && data.web_url.length() > 0) {
                    Utils.openWebLink(context, data.web_url, "");
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.likesCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ViewLikesActivity.class)
                        .putExtra("_id", data._id).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        // Opens the item's web_url, not the link text split out of the description.
        holder.httpLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openWebLink(context, data.web_url, "");
            }
        });
        // The post name labels the analytics event when present, and the _id otherwise.
        // CommentsActivity gets the content id, bucket code and this adapter's bucketId.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(feedTag, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(feedTag, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", bucketId));
                    ImageUtils.startPulseAnimation(holder.commentIcon);
                }
            }
        });
        // Same handler as the comment layout, so tapping the count behaves exactly like tapping
        // the comment button.
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(feedTag, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(feedTag, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", bucketId));
                    ImageUtils.startPulseAnimation(holder.commentIcon);
                }
            }
        });
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(feedTag, "Share : " + data.name, "Shared");
                    } else {
                        Utils.sendAnalyticsEvent(feedTag, "Share : " + data._id, "Shared");
                    }
                    try {
                        // Only photo and video types build a dynamic link. Any other non-null type
                        // still records the share events without sharing anything. A null type
                        // does neither.
                        if (data.type != null) {
                            switch (data.type) {
                                case "photo":
                                    Utils.shareDynamicLink(context, data.code != null ? data.code : "", data._id != null ? data._id : "");
                                    break;
                                case "video":
                                    Utils.shareDynamicLink(context, data.code != null ? data.code : "", data._id != null ? data._id : "");
                                    break;
                            }
                            // Both events sit in the same try as the parse of coins. A non-numeric
                            // coins value therefore skips trackShare and logShare alike and only
                            // prints the stack trace.
                            MoEngageUtil.trackShare(data._id, data.code, Long.parseLong(data.coins));
                            FirebaseAnalyticsUtil.logShare(data._id, data.code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageUtils.startPulseAnimation(holder.shareIcon);
                }
            }
        });
        holder.playVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, a toast shows and no player opens. Online, a null or empty player_type
                // does nothing at all, with no toast.
                if (Utils.isNetworkAvailable(context)) {
                    if (data.player_type != null && data.player_type.length() > 0) {
                        switch (data.player_type) {
                            case "youtube":
                                // A null or empty embed_code falls through to the facebook_id
                                // branch.
                                if (data.embed_code != null && !data.embed_code.isEmpty()) {
                                    Intent youTubeIntent = new Intent(context, YouTubeActivity.class);
                                    youTubeIntent.putExtra("embed", data.embed_code);
                                    context.startActivity(youTubeIntent);
                                } else if (data.facebook_id != null && data.facebook_id.length() > 0) {
                                    Utils.openWebLink(context, "https://www.facebook.com/" + data.facebook_id, "");
                                } else {
                                    Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            // Internal videos play video_url in ExoplayerView, with video_cover
                            // and name as extras. A missing URL shows the error toast.
                            case "internal":
                                Intent playerIntent = new Intent(context, ExoplayerView.class);
                                if (data.video_url != null && data.video_url.length() > 0) {
                                    playerIntent.putExtra("VIDEO_URL", data.video_url);
                                    playerIntent.putExtra("COVER_IMG", data.video_cover);
                                    playerIntent.putExtra("VIDEO_NAME", data.name);
                                    context.startActivity(playerIntent);
                                } else {
                                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            // Any other player_type value shows the generic error toast.
                            default:
                                Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.feedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(feedTag, "View Photo : " + data.name, "Viewed");
                    } else {
                        Utils.sendAnalyticsEvent(feedTag, "View Photo : " + data._id, "Viewed");
                    }
                    // Tapping the image of a video acts as a tap on the play icon, so the network
                    // and player_type checks of that handler apply. Any other type goes to a
                    // preview chosen by source.
                    if (data.type != null && data.type.equals("video")) {
                        holder.playVideoIcon.callOnClick();
                    } else if (data.source.contains("facebook") || data.source.contains("custom") || data.source.contains("instagram"))
                        Utils.showContentPreview(context, data);
                    else {
                        // The remaining sources, twitter among them, open the history preview with
                        // photo_cover, or an empty string when it is absent, and a null history
                        // item. The source is non-null here because bindFeedDetails binds only
                        // items that have one.
                        Utils.showHistoryPreview(SocialFeedsBucketAdapter.this.context, data.photo_cover == null ? "" : data.photo_cover, (PurchaseContentHistoryItem) null);
                    }
                }
            }
        });
    }

    /**
     * Binds a custom post: fallback avatar, cover image by type, date, description with an
     * optional split-out link, comment and like counts, and the custom logo.
     */
    public void bindCustomFeed(ViewHolder holder, BucketContentsData data) {
        holder.userImage.setImageResource(R.mipmap.ic_launcher_round);

        // Photos need photo_cover, and videos need video_cover and also show the play icon. A
        // missing cover, an unknown type or no type hides the image, the play icon and the feed
        // progress bar.
        if (data.type != null && data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    holder.playVideoIcon.setVisibility(View.GONE);
                    if (data.photo_cover != null && data.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithFallback(holder.feedImage, data.photo_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null && data.video_cover.length() > 0) {
                        holder.playVideoIcon.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithFallback(holder.feedImage, data.video_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playVideoIcon.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    holder.playVideoIcon.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.playVideoIcon.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        // Date
        TextViewUtils.setText(holder.dateText, data.date_diff_for_human);

        // Setting up desc
        if (data.name != null) {
            if (data.name.contains("http")) {
                holder.httpLinkText.setVisibility(View.VISIBLE);
                String[] hrefLinks = data.name.split("http");
                // With fewer than two pieces the whole name is shown as plain text. For example,
                // "Read more at http" splits into just "Read more at ", because split drops
                // trailing empty strings.
                if (hrefLinks.length > 1) {
                    TextViewUtils.setText(holder.contentText, hrefLinks[0]);
                    readMoreOption.addReadMoreLink(holder.contentText, hrefLinks[0]);
                    linkText = new SpannableString("http" + hrefLinks[1]);
                    // These spans only color and underline the text and add no URLSpan. A tap is
                    // therefore handled by the listener from bindFeedActions, which opens web_url.
                    linkText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
                    holder.httpLinkText.setText(linkText);
                    holder.httpLinkText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLinkText.setHighlightColor(Color.TRANSPARENT);
                    holder.httpLinkText.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    holder.httpLinkText.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.contentText, String.valueOf(data.name));
                    readMoreOption.addReadMoreLink(holder.contentText, data.name);
                }
            } else {
                holder.httpLinkText.setVisibility(View.GONE);
                TextViewUtils.setText(holder.contentText, String.valueOf(data.name));
                readMoreOption.addReadMoreLink(holder.contentText, data.name);
            }
        } else TextViewUtils.setText(holder.contentText, "");

        // Made visible on each bind, because ViewUtils.setTextOrGone below, or on an earlier row,
        // may hide them.
        holder.likesCountText.setVisibility(View.VISIBLE);
        holder.commentCountText.setVisibility(View.VISIBLE);

        // Both counts share one try. A non-numeric comment_count throws before the like count is
        // set, and both views keep the text from their last bind. Zero and one take the singular:
        // "1" gives formatCount(1) + " Comment", and "12" gives formatCount(12) + " Comments".
        try {
            if (data.comment_count != null) {
                if (Integer.parseInt(data.comment_count) != 0 && Integer.parseInt(data.comment_count) != 1)
                    ViewUtils.setTextOrGone(holder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " Comments");
                else
                    ViewUtils.setTextOrGone(holder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " Comment");
            }
            if (data.like_count != null) {
                if (Integer.parseInt(data.like_count) != 0 && Integer.parseInt(data.like_count) != 1)
                    ViewUtils.setTextOrGone(holder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " Likes");
                else
                    ViewUtils.setTextOrGone(holder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " Like");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.likeLayout.setVisibility(View.VISIBLE);
        holder.logoImage.setImageResource(R.drawable.custom_logo);

        // The content color is set twice from the same resource, first through ContextCompat and
        // then through Resources.
        holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        holder.dateText.setTextColor(holder.dateText.getResources().getColor(R.color.grey_color));
        holder.contentText.setTextColor(holder.contentText.getResources().getColor(R.color.text_color));
    }

    /**
     * Same steps as bindCustomFeed. It differs in the facebook logo, in showing the comment
     * layout, and in not forcing the count views visible first.
     */
    public void bindFacebookFeed(ViewHolder holder, BucketContentsData data) {

        holder.userImage.setImageResource(R.mipmap.ic_launcher_round);

        if (data.type != null && data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    holder.playVideoIcon.setVisibility(View.GONE);
                    if (data.photo_cover != null && data.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithFallback(holder.feedImage, data.photo_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null && data.video_cover.length() > 0) {
                        holder.playVideoIcon.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithFallback(holder.feedImage, data.video_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playVideoIcon.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    holder.playVideoIcon.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.playVideoIcon.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        // Date
        TextViewUtils.setText(holder.dateText, data.date_diff_for_human);

        // Setting up desc
        if (data.name != null) {
            if (data.name.contains("http")) {
                holder.httpLinkText.setVisibility(View.VISIBLE);
                String[] hrefLinks = data.name.split("http");
                if (hrefLinks.length > 1) {
                    TextViewUtils.setText(holder.contentText, hrefLinks[0]);
                    readMoreOption.addReadMoreLink(holder.contentText, hrefLinks[0]);
                    linkText = new SpannableString("http" + hrefLinks[1]);
                    linkText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
                    holder.httpLinkText.setText(linkText);
                    holder.httpLinkText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLinkText.setHighlightColor(Color.TRANSPARENT);
                    holder.httpLinkText.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    holder.httpLinkText.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.contentText, String.valueOf(data.name));
                    readMoreOption.addReadMoreLink(holder.contentText, data.name);
                }
            } else {
                holder.httpLinkText.setVisibility(View.GONE);
                TextViewUtils.setText(holder.contentText, String.valueOf(data.name));
                readMoreOption.addReadMoreLink(holder.contentText, data.name);
            }
        } else TextViewUtils.setText(holder.contentText, "");

        try {
            if (data.comment_count != null) {
                if (Integer.parseInt(data.comment_count) != 0 && Integer.parseInt(data.comment_count) != 1)
                    ViewUtils.setTextOrGone(holder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " Comments");
                else
                    ViewUtils.setTextOrGone(holder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " Comment");
            }
            if (data.like_count != null) {
                if (Integer.parseInt(data.like_count) != 0 && Integer.parseInt(data.like_count) != 1)
                    ViewUtils.setTextOrGone(holder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " Likes");
                else
                    ViewUtils.setTextOrGone(holder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " Like");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The source logo in the row's header.
        holder.logoImage.setImageResource(R.drawable.facebook_logo);

        holder.likeLayout.setVisibility(View.VISIBLE);
        // Restores the comment layout on recycled rows.
        holder.commentLayout.setVisibility(View.VISIBLE);
        holder.dateText.setTextColor(holder.dateText.getResources().getColor(R.color.grey_color));
        holder.contentText.setTextColor(holder.contentText.getResources().getColor(R.color.text_color));
    }

    /**
     * Same steps again, but it hides the link view up front, colors link text white, and tints the
     * comment and share icons.
     */
    public void bindInstagramFeed(ViewHolder holder, BucketContentsData data) {

        holder.httpLinkText.setVisibility(View.GONE);
        holder.userImage.setImageResource(R.mipmap.ic_launcher_round);
        if (data.type != null && data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    holder.playVideoIcon.setVisibility(View.GONE);
                    if (data.photo_cover != null && data.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithFallback(holder.feedImage, data.photo_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null && data.video_cover.length() > 0) {
                        holder.playVideoIcon.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithFallback(holder.feedImage, data.video_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playVideoIcon.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    holder.playVideoIcon.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.playVideoIcon.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        // Date
        TextViewUtils.setText(holder.dateText, data.date_diff_for_human);

        // Setting up desc
        if (data.name != null) {
            if (data.name.contains("http")) {
                holder.httpLinkText.setVisibility(View.VISIBLE);
                String[] hrefLinks = data.name.split("http");
                if (hrefLinks.length > 1) {
                    TextViewUtils.setText(holder.contentText, hrefLinks[0]);
                    readMoreOption.addReadMoreLink(holder.contentText, hrefLinks[0]);
                    linkText = new SpannableString("http" + hrefLinks[1]);
                    linkText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
                    holder.httpLinkText.setText(linkText);
                    holder.httpLinkText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLinkText.setHighlightColor(Color.TRANSPARENT);
                    holder.httpLinkText.setLinkTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.httpLinkText.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.contentText, String.valueOf(data.name));
                    readMoreOption.addReadMoreLink(holder.contentText, data.name);
                }
            } else {
                holder.httpLinkText.setVisibility(View.GONE);
                TextViewUtils.setText(holder.contentText, String.valueOf(data.name));
                readMoreOption.addReadMoreLink(holder.contentText, data.name);
            }
        } else TextViewUtils.setText(holder.contentText, "");

        try {
            if (data.comment_count != null) {
                if (Integer.parseInt(data.comment_count) != 0 && Integer.parseInt(data.comment_count) != 1)
                    ViewUtils.setTextOrGone(holder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " Comments");
                else
                    ViewUtils.setTextOrGone(holder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " Comment");
            }
            if (data.like_count != null) {
                if (Integer.parseInt(data.like_count) != 0 && Integer.parseInt(data.like_count) != 1)
                    ViewUtils.setTextOrGone(holder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " Likes");
                else
                    ViewUtils.setTextOrGone(holder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " Like");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.likeLayout.setVisibility(View.VISIBLE);
        holder.logoImage.setImageResource(R.drawable.iv_instagram);
        holder.dateText.setTextColor(holder.dateText.getResources().getColor(R.color.grey_color));
        holder.contentText.setTextColor(holder.contentText.getResources().getColor(R.color.text_color));

        // bindLikeState runs after this binder for instagram rows and replaces like_icon with the
        // liked or unliked drawable.
        holder.likeIcon.setImageResource(R.drawable.like_icon);
        holder.commentIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_color));
        holder.shareIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_color));
    }

    /**
     * Same layout steps with the twitter logo. It hides the like layout, and bindLikeState skips
     * twitter rows, so a like cannot be made from a twitter row.
     */
    public void bindTwitterFeed(ViewHolder holder, BucketContentsData data) {

        holder.userImage.setImageResource(R.mipmap.ic_launcher_round);

        if (data.type != null && data.type.length() > 0) {
            switch (data.type) {
                case "photo":
                    holder.playVideoIcon.setVisibility(View.GONE);
                    if (data.photo_cover != null && data.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithFallback(holder.feedImage, data.photo_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (data.video_cover != null && data.video_cover.length() > 0) {
                        holder.playVideoIcon.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithFallback(holder.feedImage, data.video_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playVideoIcon.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    holder.playVideoIcon.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.playVideoIcon.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        // Date
        TextViewUtils.setText(holder.dateText, data.date_diff_for_human);

        // Setting up desc
        if (data.name != null) {
            if (data.name.contains("http")) {
                holder.httpLinkText.setVisibility(View.VISIBLE);
                String[] hrefLinks = data.name.split("http");
                if (hrefLinks.length > 1) {
                    TextViewUtils.setText(holder.contentText, hrefLinks[0]);
                    readMoreOption.addReadMoreLink(holder.contentText, hrefLinks[0]);
                    linkText = new SpannableString("http" + hrefLinks[1]);
                    linkText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
                    holder.httpLinkText.setText(linkText);
                    holder.httpLinkText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLinkText.setHighlightColor(Color.TRANSPARENT);
                    holder.httpLinkText.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    holder.httpLinkText.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.contentText, String.valueOf(data.name));
                    readMoreOption.addReadMoreLink(holder.contentText, data.name);
                }
            } else {
                holder.httpLinkText.setVisibility(View.GONE);
                TextViewUtils.setText(holder.contentText, String.valueOf(data.name));
                readMoreOption.addReadMoreLink(holder.contentText, data.name);
            }
        } else TextViewUtils.setText(holder.contentText, "");

        try {
            if (data.comment_count != null) {
                if (Integer.parseInt(data.comment_count) != 0 && Integer.parseInt(data.comment_count) != 1)
                    ViewUtils.setTextOrGone(holder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " Comments");
                else
                    ViewUtils.setTextOrGone(holder.commentCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.comment_count))) + " Comment");
            }
            if (data.like_count != null) {
                if (Integer.parseInt(data.like_count) != 0 && Integer.parseInt(data.like_count) != 1)
                    ViewUtils.setTextOrGone(holder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " Likes");
                else
                    ViewUtils.setTextOrGone(holder.likesCountText, Utils.formatCount(Long.parseLong(String.valueOf(data.like_count))) + " Like");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.logoImage.setImageResource(R.drawable.twitter);
        holder.dateText.setTextColor(holder.dateText.getResources().getColor(R.color.grey_color));
        holder.contentText.setTextColor(holder.contentText.getResources().getColor(R.color.text_color));


        holder.likeIcon.setImageResource(R.drawable.like_icon);

        // Hiding the like layout here also keeps a recycled non-twitter row's like button from
        // showing.
        holder.likeLayout.setVisibility(View.GONE);
    }

    public final void bindPollDetails(PollViewHolder holder, BucketContentsData data) {
        // Uses the image Utils.getThumbnailOrCover picks for this item.
        ImageUtils.loadImageWithFallback(holder.pollImage, Utils.getThumbnailOrCover(data));

        // Timeline
        String timeline = data.date_diff_for_human;

        // A null date leaves the text from the row's previous bind.
        if (timeline != null)
            holder.timelineText.setText(timeline);

        // Post body
        if (data.name != null && !data.name.equals("null") && data.name.length() > 0) {
            // The body is set only when name is present, non-empty and not the string "null";
            // otherwise the previous text stays. Its color depends on whether the poll image is
            // visible at this point: white when it is, colorPrimaryDark otherwise.
            if (holder.pollImage.getVisibility() == View.VISIBLE) {
                holder.bodyText.setTextColor(context.getResources().getColor(R.color.white));
            } else
                holder.bodyText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.bodyText.setText(data.name);
        }


        if (data.web_label != null && data.web_label.length() > 0) {
            holder.pollWebLinkText.setVisibility(View.VISIBLE);
            holder.pollWebLinkText.setText(data.web_label);
        } else {
            holder.pollWebLinkText.setVisibility(View.GONE);
        }
        // Post Likes
        if (data.like_count != null && data.like_count.matches("\\d+")) {
            // Liked posts show the stored count plus one: a liked "4" gives formatCount(5) + "
            // Likes", and an unliked "0" gives formatCount(0) + " Like". A missing or non-digit
            // count shows "0 Like" and leaves the action icon as it was.
            String likes;
            if (Utils.isContentLiked(data._id)) {
                holder.likesActionIcon.setImageResource(R.drawable.ic_like_feed);
                Long currentLikes = Long.parseLong(data.like_count) + 1;
                likes = currentLikes > 1 ? Utils.formatCount(currentLikes) + " Likes" : Utils.formatCount(currentLikes) + " Like";
            } else {
                Long currentLikes = Long.parseLong(data.like_count);
                likes = currentLikes > 1 ? Utils.formatCount(currentLikes) + " Likes" : Utils.formatCount(currentLikes) + " Like";
                holder.likesActionIcon.setImageResource(R.drawable.ic_unlike_feed);
            }
            holder.pollLikesCountText.setText(likes);
        } else {
            holder.pollLikesCountText.setText("0 Like");
        }

        // Post Comments
        if (data.comment_count != null && data.comment_count.matches("\\d+")) {
            // Only a digit-only comment_count updates the text, and anything else leaves the
            // previous row's value. Zero and one take the singular, so "1" gives formatCount(1) +
            // " Comment".
            Long commentCount = Long.parseLong(data.comment_count);
            String count = commentCount > 1 ? Utils.formatCount(commentCount) + " Comments" : Utils.formatCount(commentCount) + " Comment";
            holder.pollCommentCountText.setText(count);
        }

        // A new layout manager and options adapter are built on every bind, with options read from
        // SQLite by the poll's _id. Nested scrolling is off so the inner list moves with the outer
        // feed.
        LinearLayoutManager linearLayoutManagerCategory = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        holder.optionList.setLayoutManager(linearLayoutManagerCategory);
        holder.optionList.setNestedScrollingEnabled(false);
        holder.optionList.setHasFixedSize(true);
        PollOptionListAdapter optionListAdapter = new PollOptionListAdapter(context, SqliteDBHandler.getInstance().getPollOptions(data._id));
        // Expiry state, the expired_at text and total votes go to the options adapter before it is
        // attached.
        optionListAdapter.setPollEnded(data.is_expired);
        optionListAdapter.setRemainingText(data.expired_at);
        optionListAdapter.setTotalVotes(data.total_votes);
        holder.optionList.setAdapter(optionListAdapter);

        // One second after binding, the options adapter built in this bind redraws its rows. If
        // the row is rebound within that second, the runnable still refers to the earlier adapter.
        holder.optionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                optionListAdapter.notifyDataSetChanged();
            }
        }, 1000);

        holder.likesActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network is unavailable the tap does nothing.
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {
                        // Signed-out users get the analytics event and the login dialog before the
                        // failed-like event is tracked.
                        if (!SingletonUserInfo.getInstance().hasUserData()) {
                            Utils.sendAnalyticsEvent(feedTag, "Like : " + data._id, "Not Logged In");
                            Utils.showLoginDialog(context);
                            MoEngageUtil.trackLike(data._id, data.code, Long.parseLong(data.coins), "Failed", "Not Logged In");
                        } else if (!Utils.isContentLiked(data._id)) {
                            Long likeCount = 0L;

                            if (data.like_count != null && data.like_count.matches("\\d+")) {
                                likeCount = Long.parseLong(data.like_count);
                            }

                            // The stored count is shown without adding one. notifyDataSetChanged
                            // then asks for a rebind, and since addLikedContent runs before that
                            // layout pass, bindPollDetails redraws the row as liked with the count
                            // plus one.
                            String likes = "1 Like";
                            if (likeCount > 1) {
                                likes = Utils.formatCount(likeCount) + " Likes";
                            }

                            holder.pollLikesCountText.setText(likes);

                            holder.likesActionIcon.setImageResource(R.drawable.ic_like_feed);

                            SocialFeedsBucketAdapter.this.notifyDataSetChanged();

                            try {
                                MoEngageUtil.trackLike(data._id, data.code, Long.parseLong(data.coins), "Success", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Utils.addLikedContent(data._id);

                            Utils.likeContentWithCallback(data._id, feedTag, true, new Utils.Callback() {
                                @Override
                                public void onSuccess() {
                                    Utils.sendAnalyticsEvent(feedTag, "Like : " + data._id, "Success");
                                }
                            });
                        }
                    } else
                        MoEngageUtil.trackLike(data._id, data.code, Long.parseLong(data.coins), "Failed", "No Internet");
                }
            }
        });
        // Same comment flow as the feed rows, pulsing the poll's comment action icon.
        holder.commentActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(feedTag, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(feedTag, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", bucketId));
                    ImageUtils.startPulseAnimation(holder.commentActionIcon);
                }
            }
        });
        // Polls always share through shareDynamicLink, whatever their type, and record no MoEngage
        // or Firebase share event here.
        holder.shareActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(feedTag, "Share : " + data.name, "Shared");
                    } else {
                        Utils.sendAnalyticsEvent(feedTag, "Share : " + data._id, "Shared");
                    }
                    try {
                        Utils.shareDynamicLink(context, data.code != null ? data.code : "", data._id != null ? data._id : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageUtils.startPulseAnimation(holder.shareActionIcon);
                }
            }
        });
        // Always opens the content preview; polls have no video branch.
        holder.pollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(feedTag, "View Photo : " + data.name, "Viewed");
                    } else {
                        Utils.sendAnalyticsEvent(feedTag, "View Photo : " + data._id, "Viewed");
                    }
                    Utils.showContentPreview(context, data);
                }
            }
        });
        // An empty or missing web_url shows the generic error toast.
        holder.pollWebLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.web_url != null && data.web_url.length() > 0) {
                    Utils.openWebLink(context, data.web_url, "");
                } else
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the likes list for any count, including zero.
        holder.likesCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ViewLikesActivity.class)
                        .putExtra("_id", data._id).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}

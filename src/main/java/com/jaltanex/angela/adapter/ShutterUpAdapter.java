/*
 * Feeds a RecyclerView with photo and video cards from a list of bucket contents, plus a
 * placeholder row for pagination. onBindViewHolder sends each entry with an _id to bindItem, which
 * chooses the photo or video path and a locked, unlocked or free look from the coin price and
 * purchase state. bindItem then fills the caption, link, album, comment and like text and attaches
 * listeners through bindClickListeners. An entry whose _id is null is drawn as the pagination row,
 * showing either a spinner or a tap-to-retry layout depending on showLoadMore. Paging callers
 * append pages with addItems, add the placeholder with addLoadMore and take it away with
 * removeLoadMoreItem. Likes are shown on the card and stored locally through Utils before the
 * network request completes.
 */
package com.jaltanex.angela.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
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
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.utils.FirebaseAnalyticsUtil;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.jaltanex.angela.commonclasses.ReadMoreOption;
import com.razrcorp.customui.SquareRelativeLayout;
import com.razrcorp.customui.doubletaplike.DoubleTapLikeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paginated feed adapter for the bucket contents (photos and videos)
 */
public class ShutterUpAdapter extends RecyclerView.Adapter<ShutterUpAdapter.ViewHolder> {
    /**
     * Built once in the constructor and reused for every card whose text comes from the caption
     * field, adding a read-more link to that TextView.
     */
    public ReadMoreOption readMoreOption;
    public Context context;
    /**
     * Backing list for every row. The click listeners, the lock helpers and the item click
     * callback all read it, and the lock helpers also write to it. An entry with a null _id is
     * treated as the pagination row, not as content.
     */
    public List<BucketContentsData> contents;
    /**
     * Controls what the null-_id row shows: true gives the load-more spinner, false gives the
     * error layout whose tap calls paginationCallback.retryPageLoad.
     */
    public boolean showLoadMore = true;
    /**
     * Label passed as the screen argument of each Utils.sendAnalyticsEvent call and to
     * likeContentWithCallback. It stays empty until setScreenName is called.
     */
    public String screenName = "";
    /**
     * Receives onItemClick2 with 0 for a photo or 1 for a video, the holder's current adapter
     * position and the whole contents list.
     */
    public ClickItemPosition itemClickListener;
    public PaginationAdapterCallback paginationCallback;

    public ShutterUpAdapter(PaginationAdapterCallback paginationCallback, Context context, ClickItemPosition listener) {
        this.paginationCallback = paginationCallback;
        this.contents = new ArrayList<>();
        this.context = context;
        this.itemClickListener = listener;
        // RecyclerView refuses setHasStableIds once the adapter has registered observers, so the
        // call has to happen here, before the adapter is attached to a list.
        setHasStableIds(true);
        // This assigns a static field, so each new adapter replaces the preferences object seen by
        // any other code that reads Appconstants.sharedPreferences.
        Appconstants.sharedPreferences = context.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        readMoreOption = new ReadMoreOption.Builder(context)
                .build();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cards and the pagination row share one layout. onBindViewHolder decides which part is
        // visible by toggling the card, the spinner and the error layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_details_two, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is given its own view type, so RecyclerView's pool reuses a holder only
        // for the position it was created for. For example, 20 rows means 20 view types.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // With stable ids switched on, the id of a row is its position, not anything stored in the
        // item. Items that shift position therefore take a new id.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BucketContentsData item = contents.get(position);
        // A null entry is skipped completely, so the holder keeps its previous look. For a fresh
        // holder that look is the card and error layout the constructor hid.
        if (item != null) {
            if (item._id != null) {
                holder.getLoadMoreProgress().setVisibility(View.GONE);
                holder.getLoadMoreErrorLayout().setVisibility(View.GONE);
                holder.getCardView().setVisibility(View.VISIBLE);
                bindItem(holder, position, item);
            } else {
                // This branch is the pagination row: the card is hidden and the spinner or the
                // retry layout takes its place.
                if (showLoadMore) {
                    holder.getLoadMoreProgress().setVisibility(View.VISIBLE);
                    holder.getLoadMoreErrorLayout().setVisibility(View.GONE);
                    holder.getCardView().setVisibility(View.GONE);
                } else {
                    holder.getLoadMoreProgress().setVisibility(View.GONE);
                    holder.getLoadMoreErrorLayout().setVisibility(View.VISIBLE);
                    holder.getCardView().setVisibility(View.GONE);
                    // The retry listener is attached again each time the row binds in the error
                    // state. A tap asks the pagination callback to load the failed page again.
                    holder.getLoadMoreErrorLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            paginationCallback.retryPageLoad();
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView sees zero rows instead of throwing.
        return contents == null ? 0 : contents.size();
    }

    /**
     * This method do the UI click operation on the item of RecyclerView
     *
     * @param holder
     * @param position
     */
    public final void bindClickListeners(final ViewHolder holder, final int position) {
        // Opens the likes list for the item at the position captured when the card was bound.
        // setFlags replaces the whole flag set, so the intent starts with FLAG_ACTIVITY_NEW_TASK,
        // which lets a non-Activity context launch it.
        holder.getTotalLikesText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewLikesActivity.class);
                intent.putExtra("_id", contents.get(position)._id);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


        holder.getWebLinkText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns -1 while the holder is detached or being removed, so
                // such clicks are ignored. An item with a missing or empty web_url shows a generic
                // error toast instead of opening the page.
                if (holder.getAdapterPosition() > -1) {
                    if (contents != null && contents.get(position).web_url != null && contents.get(position).web_url.length() > 0) {
                        Intent intent = new Intent(context, WebLinkActivity.class);
                        intent.putExtra("webURL", contents.get(position).web_url);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The click handlers below read this item captured at bind time, while the likes text and
        // web link handlers read contents by the captured position, so those can point at a
        // different item after the list shifts.
        final BucketContentsData data = contents.get(holder.getAdapterPosition());

        // A tap on the image sends 0 for a photo or 1 for a video, using the position read at tap
        // time. A null type or any other type does nothing.
        holder.getPhotoImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() > -1) {
                    if (data.type != null) {
                        switch (data.type) {
                            case "photo":
                                itemClickListener.onItemClick2(0, holder.getAdapterPosition(), contents);
                                break;
                            case "video":
                                itemClickListener.onItemClick2(1, holder.getAdapterPosition(), contents);
                                break;
                        }
                    }
                }
            }
        });

        // A tap on the lock overlay goes to the same callback as a tap on the image. The receiver
        // gets the list, whose locked flags the lock helpers have set, and decides what to do.
        holder.getPaidLockLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() > -1) {
                    if (data.type != null) {
                        switch (data.type) {
                            case "photo":
                                itemClickListener.onItemClick2(0, holder.getAdapterPosition(), contents);
                                break;

                            case "video":
                                itemClickListener.onItemClick2(1, holder.getAdapterPosition(), contents);
                                break;
                        }
                    }
                }
            }
        });

        // like icon to like content
        holder.getLikeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read again at tap time because the position captured at bind
                // time can be stale. A value below 0 means the holder is no longer attached.
                final int position = holder.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // Checks run in a fixed order: network, then the double-click guard, then login,
                // then whether the item is already liked. Only a logged-in user online, on a first
                // tap of an unliked item, changes the card.
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {
                        if (!SingletonUserInfo.getInstance().hasUserData()) {
                            MoEngageUtil.trackLike(data._id, data.code, Long.parseLong(data.coins), "Failed", "Not Logged In");
                            Utils.sendAnalyticsEvent(screenName, "Like : " + contents.get(position)._id, "Not Logged In");
                            Utils.showLoginDialog(context);
                        } else {
                            // An item that is already in the local liked set is left as it is, so
                            // repeated taps or double taps never raise the count a second time.
                            if (!Utils.isContentLiked(contents.get(position)._id)) {

                                // like_count is used only if it is all digits; a null, empty or
                                // non-numeric value counts as 0. For example, "41" becomes 42,
                                // while null becomes 1.
                                Long currentCount = 0L;
                                if (contents.get(position).like_count != null && contents.get(position).like_count.matches("\\d+")) {
                                    currentCount = Long.parseLong(contents.get(position).like_count);
                                }
                                currentCount = currentCount + 1;
                                String currentLikeString;
                                // Any count above 1 uses the plural form, for example
                                // formatCount(42) followed by " Likes". A count of exactly 1 is
                                // always written "1 Like".
                                if (currentCount > 1) {
                                    currentLikeString = Utils.formatCount(currentCount) + " Likes";
                                } else {
                                    currentLikeString = "1 Like";
                                }
                                holder.getTotalLikesText().setText(currentLikeString);

                                holder.getLikeIcon().setImageResource(R.drawable.ic_like_feed);
                                MoEngageUtil.trackLike(data._id, data.code, data.coins != null ? Long.parseLong(data.coins) : 0L, "Success", "");
                                // Storing the id in the local liked set is what bindItem checks
                                // with isContentLiked. This keeps the card liked when it is bound
                                // again, even before the server replies.
                                Utils.addLikedContent(contents.get(position)._id);
                                ImageUtils.startPulseAnimation(holder.getLikeIcon());

                                // The card has already been updated above. The success callback
                                // only sends the analytics event and changes nothing on screen.
                                Utils.likeContentWithCallback(contents.get(position)._id, screenName, true, new Utils.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Utils.sendAnalyticsEvent(screenName, "Like : " + data._id, "Success");
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // When offline, the like is tracked as failed with reason "No Internet" and a
                    // toast is shown. Nothing on the card changes.
                    MoEngageUtil.trackLike(data._id, data.code, Long.parseLong(data.coins), "Failed", "No Internet");
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // comment icon to redirect to comment screen
        holder.getCommentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The double-click guard stops one quick double tap from opening the comment
                // screen twice.
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                    ImageUtils.startPulseAnimation(holder.getCommentIcon());
                    // CommentsActivity receives the content id, bucket code and bucket id of the
                    // item captured at bind time.
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", data.bucket_id));
                }
            }
        });


        // share icon to share content
        holder.getShareLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Share : " + data.name, "Shared");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Share : " + data._id, "Shared");
                    }
                    // Any Exception thrown in this block is printed and dropped, whether it comes
                    // from the share call or from parsing coins. The tap therefore ends quietly
                    // instead of reaching the caller.
                    try {
                        ImageUtils.startPulseAnimation(holder.getShareIcon());
                        if (data.type != null) {
                            // Photos and videos make the same share call, with a null code or id
                            // replaced by an empty string. Other types skip the share but still
                            // reach the tracking calls below.
                            switch (data.type) {
                                case "photo":
                                    Utils.shareDynamicLink(context, data.code != null ? data.code : "",
                                            data._id != null ? data._id : "");
                                    break;
                                case "video":
                                    Utils.shareDynamicLink(context, data.code != null ? data.code : "",
                                            data._id != null ? data._id : "");
                                    break;
                            }
                        }
                        // Tracking runs after the share call and only if nothing above threw. A
                        // coins value that fails to parse skips both tracking calls.
                        MoEngageUtil.trackShare(data._id, data.code, Long.parseLong(data.coins));
                        FirebaseAnalyticsUtil.logShare(data._id, data.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        holder.getDoubleTapLikeView().setOnTapListener(new DoubleTapLikeView.OnTapListener() {
            @Override
            public void onDoubleTap(View view) {
                // A double tap replays the like button's click, so it passes through the same
                // network, login and already-liked checks as a normal tap.
                holder.getLikeLayout().performClick();
            }

            @Override
            public void onTap() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.getAdapterPosition() > -1) {
                            if (data.type != null) {
                                switch (data.type) {
                                    case "photo":
                                        itemClickListener.onItemClick2(0, holder.getAdapterPosition(), contents);
                                        break;

                                    case "video":
                                        // Unlike a tap on the image, a single tap on a video opens
                                        // it only when video_url is set. A video without it shows
                                        // the generic error toast.
                                        if (data.video_url != null) {
                                            itemClickListener.onItemClick2(1, holder.getAdapterPosition(), contents);
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                            }
                        }
                    }
                });

            }
        });

        // Tapping the comment count opens the same comment screen as the comment button, without
        // the pulse animation.
        holder.getCommentCountText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendAnalyticsEvent(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", data.bucket_id));
                }
            }
        });

    }

    /**
     * This method do the work of the UI show and hide mainly with action on the particular items
     *
     * @param holder
     * @param position
     * @param data
     */
    public final void bindItem(final ViewHolder holder, int position, BucketContentsData data) {
        try {
            // A null type skips the switch completely, so the type icons and image keep whatever
            // the holder last showed.
            if (data.type != null) {
                switch (data.type) {
                    case "photo":
                        holder.getPlayVideoIcon().setVisibility(View.GONE);
                        bindPaidPhoto(data, holder);
                        break;

                    case "video":
                        holder.getDownloadIcon().setVisibility(View.GONE);
                        holder.getPlayVideoIcon().setVisibility(View.VISIBLE);
                        bindVideoState(data, holder);
                        break;

                    // Types other than photo and video load no image and hide the download, play,
                    // progress and album views.
                    default:
                        holder.getDownloadIcon().setVisibility(View.GONE);
                        holder.getPlayVideoIcon().setVisibility(View.GONE);
                        holder.getMainProgress().setVisibility(View.GONE);
                        holder.getAlbumIcon().setVisibility(View.GONE);
                }
            }

            // A non-empty name is shown in preference to the caption. Only text taken from caption
            // gets the read-more link.
            if (data.name != null && data.name.length() > 0) {
                holder.getCaptionText().setVisibility(View.VISIBLE);
                ViewUtils.setTextOrGone(holder.getCaptionText(), data.name);
            } else if (data.caption != null && data.caption.length() > 0) {
                holder.getCaptionText().setVisibility(View.VISIBLE);
                ViewUtils.setTextOrGone(holder.getCaptionText(), data.caption);
                readMoreOption.addReadMoreLink(holder.getCaptionText(), data.caption);
            } else {
                holder.getCaptionText().setVisibility(View.GONE);
            }

            if (data.web_label != null && data.web_label.length() > 0) {
                holder.getWebLinkText().setVisibility(View.VISIBLE);
                holder.getWebLinkText().setText(data.web_label);
            } else {
                holder.getWebLinkText().setVisibility(View.GONE);
            }

            // A photo without the is_album field is treated as not an album.
            if ("true".equalsIgnoreCase(data.is_album)) {
                holder.getAlbumIcon().setVisibility(View.VISIBLE);
                holder.getAlbumCountText().setVisibility(View.VISIBLE);
            } else {
                holder.getAlbumIcon().setVisibility(View.GONE);
                holder.getAlbumCountText().setVisibility(View.GONE);
            }

            // The album count text is filled even when the previous block hid it. A null count
            // clears it so an earlier value does not remain.
            if (data.count != null) {
                holder.getAlbumCountText().setText(data.count);
            } else {
                holder.getAlbumCountText().setText("");
            }
        } catch (Exception e) {
            // Any Exception in the block above, such as a coins value that fails to parse in the
            // lock helpers, ends up here. The image then shows the launcher icon.
            e.printStackTrace();
            holder.getPhotoImage().setImageResource(R.mipmap.ic_launcher);
        }
        // A null date_diff_for_human is passed as an empty string to ViewUtils.setTextOrGone.
        ViewUtils.setTextOrGone(holder.getDateTimeText(), (data.date_diff_for_human != null) ? data.date_diff_for_human : "");

        // Only the value "false", in any case, hides the comment views. INVISIBLE keeps their
        // space in the row so the like and share controls do not move.
        if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0 && data.is_commentbox_enable.equalsIgnoreCase("false")) {
            holder.getCommentCountText().setVisibility(View.INVISIBLE);
            holder.getCommentLayout().setVisibility(View.INVISIBLE);
        } else {
            holder.getCommentCountText().setVisibility(View.VISIBLE);
            holder.getCommentLayout().setVisibility(View.VISIBLE);
            // Counts of 0 and 1 both take the singular word, so "0" shows formatCount(0) followed
            // by " Comment" and "5" shows formatCount(5) followed by " Comments".
            if (Integer.parseInt(data.comment_count) == 0 || Integer.parseInt(data.comment_count) == 1) {
                ViewUtils.setTextOrGone(holder.getCommentCountText(), Utils.formatCount(Long.parseLong(data.comment_count)) + " Comment");
            } else {
                ViewUtils.setTextOrGone(holder.getCommentCountText(), Utils.formatCount(Long.parseLong(data.comment_count)) + " Comments");
            }
        }

        // The like text follows the same rule as comments: 0 and 1 take " Like", anything larger
        // takes " Likes". The block below may replace it.
        if (Integer.parseInt(data.like_count) == 0 || Integer.parseInt(data.like_count) == 1) {
            ViewUtils.setTextOrGone(holder.getTotalLikesText(), Utils.formatCount(Long.parseLong(data.like_count)) + " Like");
        } else {
            ViewUtils.setTextOrGone(holder.getTotalLikesText(), Utils.formatCount(Long.parseLong(data.like_count)) + " Likes");
        }

        // For an item in the local liked set, one is added to like_count before display. For
        // example, "0" shows formatCount(1) with " Like" and "5" shows formatCount(6) with "
        // Likes".
        if (Utils.isContentLiked(data._id)) {
            holder.getLikeIcon().setImageResource(R.drawable.ic_like_feed);
            long likedCount = Long.parseLong(data.like_count);
            if (likedCount == 0) {
                ViewUtils.setTextOrGone(holder.getTotalLikesText(), Utils.formatCount(likedCount + 1) + " Like");
            } else {
                ViewUtils.setTextOrGone(holder.getTotalLikesText(), Utils.formatCount(likedCount + 1) + " Likes");
            }
        } else {
            holder.getLikeIcon().setImageResource(R.drawable.ic_unlike_feed);
        }
        // Listeners receive the holder's adapter position rather than the position parameter. They
        // are attached after the views are filled, on every bind.
        bindClickListeners(holder, holder.getAdapterPosition());
    }

    /**
     * This method binds a photo according to its coin price and purchase state
     *
     * @param data
     * @param holder
     */
    public final void bindPaidPhoto(BucketContentsData data, ViewHolder holder) {
        // A price above 0 makes the photo paid, and the purchase state then chooses locked or
        // unlocked. A null or "0" price is free. A non-numeric price throws, which bindItem's
        // catch handles.
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchased(data._id)) {
                showUnlockedContent(data, holder);
            } else {
                showLockedContent(data, holder);
            }
        } else {
            bindNoCoinContent(data, holder);
        }
    }

    /**
     * This method binds a video: its duration and the cover according to its coin price and purchase state
     *
     * @param data
     * @param holder
     */
    public final void bindVideoState(BucketContentsData data, ViewHolder holder) {
        // When there is no duration but there is a caption, the duration view is hidden. With
        // neither one, the view keeps whatever visibility it had.
        if (data.duration != null && data.duration.length() > 0) {
            holder.getDurationText().setVisibility(View.VISIBLE);
            ViewUtils.setTextOrGone(holder.getDurationText(), data.duration);
        } else if (data.caption != null && data.caption.length() > 0) {
            holder.getDurationText().setVisibility(View.GONE);
        }

        // Paid videos follow the same price and purchase test as photos. Free videos go to
        // bindFreePhoto, which loads the video thumbnail.
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchased(data._id)) {
                showUnlockedVideoCover(data, holder);
            } else {
                showLockedVideoCover(data, holder);
            }
        } else {
            bindFreePhoto(data, holder);
        }
    }

    /**
     * This method shows the cover of a free video without the lock views
     *
     * @param data
     * @param holder
     */
    public final void bindFreePhoto(BucketContentsData data, ViewHolder holder) {
        // A null player_type falls back to "internal", and a null cover or embed code becomes an
        // empty string, before the thumbnail loader is called.
        holder.getUnlockedLayout().setVisibility(View.INVISIBLE);
        ImageUtils.loadYoutubeThumbnail(holder.getPhotoImage(), (data.player_type == null) ? "internal" : data.player_type, (data.video_cover == null) ? "" : data.video_cover, (data.embed_code == null) ? "" : data.embed_code);
        holder.getPaidLockLayout().setVisibility(View.GONE);
        holder.getContentCostText().setVisibility(View.GONE);
    }

    /**
     * This method shows a photo that costs no coins
     *
     * @param data
     * @param holder
     */
    public final void bindNoCoinContent(BucketContentsData data, ViewHolder holder) {
        // Unlike bindFreePhoto, this leaves contentCostText untouched, and it loads the photo
        // through Utils.getThumbnailOrCover with the main progress bar.
        holder.getUnlockedLayout().setVisibility(View.INVISIBLE);
        holder.getPaidLockLayout().setVisibility(View.GONE);
        ImageUtils.loadImageWithProgress(holder.getPhotoImage(), Utils.getThumbnailOrCover(data), holder.getMainProgress());
    }

    /**
     * This method handle the UI changes according to the paid contents
     *
     * @param data
     * @param holder
     */
    public final void showLockedContent(BucketContentsData data, ViewHolder holder) {
        holder.getUnlockedLayout().setVisibility(View.INVISIBLE);
        holder.getPaidLockLayout().setVisibility(View.VISIBLE);
        holder.getContentCostText().setText("Unlock premium content for " + data.coins + " coins.");
        // The locked flag is written as a string to the list entry at the holder's adapter
        // position. This is the same list that onItemClick2 receives.
        contents.get(holder.getAdapterPosition()).locked = "true";
        ImageUtils.loadBlurredImageWithProgress(holder.getPhotoImage(), Utils.getThumbnailOrCover(data), holder.getMainProgress());
    }

    /**
     * This method handle the UI changes according to the locked video
     *
     * @param data
     * @param holder
     */
    public final void showLockedVideoCover(BucketContentsData data, ViewHolder holder) {
        holder.getUnlockedLayout().setVisibility(View.INVISIBLE);
        contents.get(holder.getAdapterPosition()).locked = "true";
        // Locked videos get a blurred thumbnail and the same lock overlay and price text as locked
        // photos.
        ImageUtils.loadBlurredYoutubeThumbnail(holder.getPhotoImage(), (data.player_type == null) ? "internal" : data.player_type, (data.video_cover == null) ? "" : data.video_cover, (data.embed_code == null) ? "" : data.embed_code);
        holder.getPaidLockLayout().setVisibility(View.VISIBLE);
        holder.getContentCostText().setText("Unlock premium content for " + data.coins + " coins.");
    }

    public final void showUnlockedContent(BucketContentsData data, ViewHolder holder) {
        holder.getPaidLockLayout().setVisibility(View.GONE);
        holder.getUnlockedLayout().setVisibility(View.VISIBLE);
        // Clearing the locked flag to "false" undoes any earlier locked state for this entry once
        // it has been purchased.
        contents.get(holder.getAdapterPosition()).locked = "false";
        ImageUtils.loadImageWithProgress(holder.getPhotoImage(), Utils.getThumbnailOrCover(data), holder.getMainProgress());
    }

    public final void showUnlockedVideoCover(BucketContentsData data, ViewHolder holder) {
        holder.getUnlockedLayout().setVisibility(View.VISIBLE);
        contents.get(holder.getAdapterPosition()).locked = "false";
        ImageUtils.loadYoutubeThumbnail(holder.getPhotoImage(), (data.player_type == null) ? "internal" : data.player_type, (data.video_cover == null) ? "" : data.video_cover, (data.embed_code == null) ? "" : data.embed_code);
        holder.getPaidLockLayout().setVisibility(View.GONE);
    }

    public void removeLoadMoreItem() {
        // Only the last entry is checked, and it is removed only when its _id is null. A real item
        // in last place stays.
        int position = contents.size() - 1;
        BucketContentsData item = getItem(position);
        if (item != null && item._id == null) {
            contents.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeItem(BucketContentsData item) {
        // indexOf finds the first entry equal to the given item. If nothing matches, the list and
        // RecyclerView are left unchanged.
        int position = contents.indexOf(item);
        if (position > -1) {
            contents.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Items are removed one at a time from the front, with one notifyItemRemoved per item,
        // until getItemCount reaches zero.
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public void setShowLoadMore(boolean showLoadMore) {
        // A full refresh makes the pagination row bind again, switching between the spinner and
        // the retry layout.
        this.showLoadMore = showLoadMore;
        notifyDataSetChanged();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * This class defined the views which are present in the recyclerView
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTimeText, likeCountText, totalLikesText, albumCountText, commentCountText, captionText, webLinkText;
        public ImageView photoImage, likeIcon, albumIcon, playVideoIcon, downloadIcon, unlockedIcon, commentIcon, shareIcon;
        public LinearLayout likeLayout, commentLayout, shareLayout, loadMoreErrorLayout;
        public RelativeLayout paidLockLayout;
        public TextView contentCostText;
        public ProgressBar mainProgress, loadMoreProgress;
        public SquareRelativeLayout unlockedLayout;
        public DoubleTapLikeView doubleTapLikeView;
        public TextView durationText;
        public CardView cardView;


        /**
         * Looks up every view once. The card and error layout start hidden until onBindViewHolder
         * decides which part of the row to show.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            unlockedIcon = itemView.findViewById(R.id.iv_unlocked);
            unlockedLayout = itemView.findViewById(R.id.relative_unlocked);
            cardView = itemView.findViewById(R.id.card_view);
            loadMoreProgress = itemView.findViewById(R.id.loadmore_progress);
            // The card stays hidden until a bind with a real _id makes it visible. Otherwise a
            // spinner row would briefly show an empty card.
            cardView.setVisibility(View.GONE);
            loadMoreErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout);
            loadMoreErrorLayout.setVisibility(View.GONE);
            durationText = itemView.findViewById(R.id.tv_duration);
            doubleTapLikeView = itemView.findViewById(R.id.layout_double_tap_like);

            commentLayout = itemView.findViewById(R.id.ll_comment);
            likeLayout = itemView.findViewById(R.id.linear_like_inner);
            likeIcon = itemView.findViewById(R.id.iv_like);
            albumIcon = itemView.findViewById(R.id.iv_is_album);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            commentIcon = itemView.findViewById(R.id.iv_comment);
            shareLayout = itemView.findViewById(R.id.ll_share);
            shareIcon = itemView.findViewById(R.id.iv_share);
            captionText = itemView.findViewById(R.id.tv_caption);
            webLinkText = itemView.findViewById(R.id.tv_web_link);
            dateTimeText = itemView.findViewById(R.id.tvDateTime);
            likeCountText = itemView.findViewById(R.id.tvLikeCount);
            totalLikesText = itemView.findViewById(R.id.tv_total_likes);
            albumCountText = itemView.findViewById(R.id.tv_album_count);
            commentCountText = itemView.findViewById(R.id.tv_comment_count);
            photoImage = itemView.findViewById(R.id.iv_country_photo);
            mainProgress = itemView.findViewById(R.id.main_progress);
            playVideoIcon = itemView.findViewById(R.id.ivPlayVideo);


            paidLockLayout = itemView.findViewById(R.id.relative_paid_lock);
            contentCostText = itemView.findViewById(R.id.tv_content_cost);
        }

        public TextView getTotalLikesText() {
            return totalLikesText;
        }

        public LinearLayout getLikeLayout() {
            return likeLayout;
        }

        public LinearLayout getCommentLayout() {
            return commentLayout;
        }

        public LinearLayout getShareLayout() {
            return shareLayout;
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


        public TextView getDateTimeText() {
            return dateTimeText;
        }

        public ImageView getDownloadIcon() {
            return downloadIcon;
        }

        public TextView getDurationText() {
            return durationText;
        }

        public TextView getCaptionText() {
            return captionText;
        }

        public TextView getWebLinkText() {
            return webLinkText;
        }

        public TextView getAlbumCountText() {
            return albumCountText;
        }

        public TextView getCommentCountText() {
            return commentCountText;
        }


        public ImageView getPhotoImage() {
            return photoImage;
        }

        public ImageView getAlbumIcon() {
            return albumIcon;
        }

        public ImageView getPlayVideoIcon() {
            return playVideoIcon;
        }

        public ProgressBar getMainProgress() {
            return mainProgress;
        }

        public ProgressBar getLoadMoreProgress() {
            return loadMoreProgress;
        }

        public LinearLayout getLoadMoreErrorLayout() {
            return loadMoreErrorLayout;
        }

        public RelativeLayout getPaidLockLayout() {
            return paidLockLayout;
        }

        public TextView getContentCostText() {
            return contentCostText;
        }

        public SquareRelativeLayout getUnlockedLayout() {
            return unlockedLayout;
        }

        public DoubleTapLikeView getDoubleTapLikeView() {
            return doubleTapLikeView;
        }

        public CardView getCardView() {
            return cardView;
        }
    }


    /**
     * This method used for setting the new Item in List
     *
     * @param item
     */
    public void addItem(BucketContentsData item) {
        // The item is appended and the new last index is reported, so RecyclerView animates just
        // that one row.
        contents.add(item);
        notifyItemInserted(contents.size() - 1);
    }

    /**
     * This method used for adding all items in list
     *
     * @param items
     */
    public void addItems(List<BucketContentsData> items) {
        // Each item is inserted and reported on its own, so a page of 20 items sends 20
        // notifyItemInserted calls.
        for (BucketContentsData item : items) {
            addItem(item);
        }
    }

    public BucketContentsData getItem(int position) {
        return contents.get(position);
    }

    /**
     * This method is for showing the loadMore progressbar at end of the list
     */
    public void addLoadMore() {
        // Appends an empty entry that acts as the pagination row. onBindViewHolder and
        // removeLoadMoreItem recognise that row by its null _id.
        addItem(new BucketContentsData());
    }


}

/*
 * Shows a paged list of content purchases in a RecyclerView, with one blank trailing item serving
 * as a loading footer. onBindViewHolder treats a row with a null _id as the footer and draws it as
 * a spinner or a retry layout, depending on showProgress. Every other row goes to bindItem, which
 * fills the transaction id, date, coins and artist line, and picks a title and thumbnail from the
 * item's type. bindItem also makes a row tap open or close a details area, which showDetails fills
 * with a view built by DynamicViews. The list, flags and callbacks are public fields that the add
 * and remove methods keep in step with adapter notifications.
 */
package com.jaltanex.angela.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.sqlite.ContentPurchaseHistoryData;
import com.jaltanex.angela.utils.DynamicViews;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryContentAdapterCopy extends RecyclerView.Adapter<PurchaseHistoryContentAdapterCopy.ViewHolder> {

    public ArrayList<ContentPurchaseHistoryData> items;
    public Context context;

    /**
     * True from addLoadingFooter until removeLoadingFooter or removeAll; nothing in this adapter
     * reads it.
     */
    public boolean isLoadingMore = false;
    public boolean isEnabled = false;

    /**
     * True draws the footer as a spinner, false as the retry layout; change it through
     * setShowProgress so the rows are rebound.
     */
    public boolean showProgress = true;
    public PaginationAdapterCallback paginationCallback;
    public ClickItemPosition clickListener;

    public PurchaseHistoryContentAdapterCopy(PaginationAdapterCallback paginationCallback, Context context, ClickItemPosition clickListener) {
        this.paginationCallback = paginationCallback;
        this.context = context;
        this.items = new ArrayList<>();
        this.clickListener = clickListener;
        // Stable ids are on, and getItemId returns the position as the id.
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer and purchase rows share this layout; binding toggles which parts show.
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content, parent, false);

        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(final PurchaseHistoryContentAdapterCopy.ViewHolder holder, int position) {
        // Only a null _id marks the footer here, so an item with an empty _id is still bound as a
        // purchase. A null list entry is skipped.
        ContentPurchaseHistoryData currentItem = items.get(position);
        if (currentItem != null) {
            if (currentItem._id != null) { // Normal item view
                ViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                ViewHolder.getErrorLayout(holder).setVisibility(View.GONE);
                ViewHolder.getParentLayout(holder).setVisibility(View.VISIBLE);
                bindItem(holder, position, currentItem);
            } else {
                /** Footer item view **/
                if (showProgress) {
                    ViewHolder.getProgressBar(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getErrorLayout(holder).setVisibility(View.GONE);
                    ViewHolder.getParentLayout(holder).setVisibility(View.GONE);
                } else {
                    ViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                    ViewHolder.getErrorLayout(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getParentLayout(holder).setVisibility(View.GONE);
                    // The retry listener is set again on each bind in this state and only asks the
                    // callback to reload.
                    ViewHolder.getErrorLayout(holder).setOnClickListener(new View.OnClickListener() {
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
    public long getItemId(int position) {
        // The id is the position, so ids shift when earlier rows are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only at its own position.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeItem(ContentPurchaseHistoryData item) {
        // indexOf matches with equals and only the first match is removed; an absent item changes
        // nothing.
        int position = items.indexOf(item);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes the last item whatever it is, so the footer must still be last. On an empty list,
     * getItem(-1) throws an IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingMore = false;
        int lastPosition = items.size() - 1;
        ContentPurchaseHistoryData item = getItem(lastPosition);

        if (item != null) {
            items.remove(lastPosition);
            notifyItemRemoved(lastPosition);
        }
    }

    /**
     * Clears from the front, sending one notifyItemRemoved(0) per row.
     */
    public void removeAll() {
        isLoadingMore = false;
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public final void bindItem(final ViewHolder holder, int position, final ContentPurchaseHistoryData item) {
        // An id "abc" shows as "Txn ID: abc", and a null id shows as "Txn ID: NA".
        String transID = item._id != null ? "Txn ID: " + item._id : "Txn ID: NA";
        ViewHolder.getTransIdView(holder).setText(transID);

        String dateTimeStr = item.updated_at != null ? item.updated_at : "";
        ViewHolder.getDateView(holder).setText(dateTimeStr);

        ViewHolder.getAmountView(holder).setText(" " + item.coins != null ? item.coins : "");

        // Names "X" and "Y" give "on The X Y App".
        ViewHolder.getCelebNameView(holder).setText("on The " + item.artist_first_name + " " + item.artist_last_name + " App");

        // The play button is hidden on every bind, and only the video branch below turns it back
        // on.
        ViewHolder.getPlayButton(holder).setVisibility(View.GONE);
        ImageUtils.loadImage(ViewHolder.getThumbView(holder), null);
        // The details area closes only when the holder shows another item, so a rebind of the
        // same row keeps it open.
        if (ViewHolder.getDetailsLayout(holder).getTag() != item) {
            ViewHolder.getDetailsLayout(holder).setTag(item);
            ViewHolder.getDetailsLayout(holder).setVisibility(View.GONE);
        }

        // With a null type, the title, thumbnail load and caption are all left untouched.
        if (item.type != null) {
            // The play button is made visible only for video rows with a cover. Thumbnails load
            // only when a cover is present.
            if (item.type.contains("video")) {
                if (item.video_cover != null && item.video_cover != null && item.video_cover.length() > 0) {
                    ImageUtils.loadYoutubeThumbnail(ViewHolder.getThumbView(holder), item.player_type, item.video_cover, item.embed_code);
                    ViewHolder.getPlayButton(holder).setVisibility(View.VISIBLE);
                }
                ViewHolder.getTitleView(holder).setText("Video Purchased");
            } else {
                // Non-video rows load photo_cover when it is non-null. The title follows the first
                // match among Gift, audio and sticker, with Photo as the fallback. These are
                // case-sensitive substring checks, so "audio_track" counts as audio but "Audio"
                // does not.
                if (item.photo_cover != null)
                    ImageUtils.loadImageWithFallback(ViewHolder.getThumbView(holder), item.photo_cover);
                if (item.type.contains("Gift")) {
                    ViewHolder.getTitleView(holder).setText("Gift Purchased");
                } else if (item.type.contains("audio")) {
                    ViewHolder.getTitleView(holder).setText("Audio Purchased");
                } else if (item.type.contains("sticker")) {
                    ViewHolder.getTitleView(holder).setText("Stickers Purchased");
                } else {
                    ViewHolder.getTitleView(holder).setText("Photo Purchased");
                }
            }

            // This check runs after the type checks and overrides any title they set, video titles
            // included.
            if (item.is_album != null && item.is_album.contains("true")) {
                ViewHolder.getTitleView(holder).setText("Album Purchased");
            }

            // A non-empty name is wrapped in parentheses, so "Tour" becomes "(Tour)"; a null or
            // empty name passes an empty string.
            ViewUtils.setTextOrGone(ViewHolder.getCaptionView(holder), item.name != null && item.name.length() > 0 ? "(" + item.name + ")" : "");
        }

        // A tap toggles the details only when both coins_before_purchase and coins_after_purchase
        // are non-null; otherwise it does nothing. Each opening rebuilds the contents through
        // showDetails, while closing only hides them.
        ViewHolder.getParentLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.coins_before_purchase != null && item.coins_after_purchase != null) {
                    if (ViewHolder.getDetailsLayout(holder).getVisibility() == View.GONE) {
                        ViewHolder.getDetailsLayout(holder).setVisibility(View.VISIBLE);
                        showDetails(item, ViewHolder.getDetailsLayout(holder));
                    } else {
                        ViewHolder.getDetailsLayout(holder).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void showDetails(ContentPurchaseHistoryData item, LinearLayout linearLayout) {
        // Old children are cleared first so that repeated openings do not stack copies; afterwards
        // the layout holds exactly the one view built from the item.
        DynamicViews dynamicViews = new DynamicViews(context);
        if (linearLayout.getChildCount() > 0)
            linearLayout.removeAllViews();
        linearLayout.addView(dynamicViews.createPurchaseHistoryView(item));
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        // notifyDataSetChanged rebinds every row so that the footer picks up the new state.
        notifyDataSetChanged();
    }

    public void addItem(ContentPurchaseHistoryData item) {
        items.add(item);
        // The item is appended and its index, equal to the old size, is announced.
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<ContentPurchaseHistoryData> items) {
        // The parameter hides the items field; each element gets its own insert notice.
        for (ContentPurchaseHistoryData item : items) {
            addItem(item);
        }
    }

    public ContentPurchaseHistoryData getItem(int position) {
        return items.get(position);
    }

    public void addLoadingFooter() {
        isLoadingMore = true;
        // The blank item is drawn as the footer as long as its _id is null.
        addItem(new ContentPurchaseHistoryData());
    }

    /**
     * Holds the views of one row; its static getters only return these fields.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView transIdView;
        public TextView dateView;
        public TextView titleView;
        public TextView captionView;
        public TextView amountView;
        public TextView celebNameView;
        public ImageView thumbView;
        public ImageView playButton;
        public LinearLayout parentLayout;
        public LinearLayout detailsLayout;

        public LinearLayout errorLayout;
        public ProgressBar progressBar;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ViewHolder(View view) {
            super(view);

            parentLayout = view.findViewById(R.id.linear_item_parent_content);
            // The parent, error, details and play button views start hidden, and each bind sets
            // what shows.
            parentLayout.setVisibility(View.GONE);

            progressBar = view.findViewById(R.id.loadmore_progress);
            errorLayout = view.findViewById(R.id.loadmore_errorlayout);
            errorLayout.setVisibility(View.GONE);

            detailsLayout = view.findViewById(R.id.ll_details);
            detailsLayout.setVisibility(View.GONE);

            titleView = view.findViewById(R.id.tv_content_title);
            amountView = view.findViewById(R.id.tv_amount);
            dateView = view.findViewById(R.id.tv_date);
            transIdView = view.findViewById(R.id.tv_trans_id);
            celebNameView = view.findViewById(R.id.tv_celeb_name);
            captionView = view.findViewById(R.id.tv_content_caption);
            thumbView = view.findViewById(R.id.iv_content_thumb);
            playButton = view.findViewById(R.id.iv_play_btn);
            playButton.setVisibility(View.GONE);
        }

        public static TextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getCaptionView(ViewHolder holder) {
            return holder.captionView;
        }

        public static LinearLayout getDetailsLayout(ViewHolder holder) {
            return holder.detailsLayout;
        }

        public static LinearLayout getParentLayout(ViewHolder holder) {
            return holder.parentLayout;
        }

        public static TextView getTransIdView(ViewHolder holder) {
            return holder.transIdView;
        }

        public static TextView getDateView(ViewHolder holder) {
            return holder.dateView;
        }

        public static TextView getAmountView(ViewHolder holder) {
            return holder.amountView;
        }

        public static TextView getCelebNameView(ViewHolder holder) {
            return holder.celebNameView;
        }

        public static ImageView getThumbView(ViewHolder holder) {
            return holder.thumbView;
        }

        public static ImageView getPlayButton(ViewHolder holder) {
            return holder.playButton;
        }

        public static ProgressBar getProgressBar(ViewHolder holder) {
            return holder.progressBar;
        }

        public static LinearLayout getErrorLayout(ViewHolder holder) {
            return holder.errorLayout;
        }
    }
}

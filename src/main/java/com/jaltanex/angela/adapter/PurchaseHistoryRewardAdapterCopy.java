/*
 * Shows a paged list of reward-history records in a RecyclerView and adds a footer row that drives
 * pagination. The items list holds the records in display order. Any record whose _id is null is
 * drawn as a placeholder instead of a reward row. The placeholder shows a spinner while
 * showProgress is true. Otherwise it shows an error layout, and tapping that layout asks the
 * pagination callback to retry. addLoadingFooter and removeLoadingFooter append and drop that
 * trailing blank record. setShowProgress rebinds every row so an existing placeholder switches
 * between the spinner and the error state.
 */
package com.jaltanex.angela.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.jaltanex.angela.models.sqlite.RewardHistoryData;
import com.jaltanex.angela.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryRewardAdapterCopy extends RecyclerView.Adapter<PurchaseHistoryRewardAdapterCopy.ViewHolder> {

    /**
     * The backing list in display order, possibly ending with the blank record appended by
     * addLoadingFooter; every mutation below is paired with an item-level notification.
     */
    public ArrayList<RewardHistoryData> items;
    public Context context;
    public ClickItemPosition itemClickCallback;
    public PaginationAdapterCallback callback;
    /**
     * Set to true by addLoadingFooter and back to false by removeLoadingFooter and clearItems.
     */
    public boolean loadingMore = false;
    public boolean errorEnabled = false;
    /**
     * Chooses how a placeholder row looks: true shows the spinner, false shows the error layout
     * with retry.
     */
    public boolean showProgress = true;

    public PurchaseHistoryRewardAdapterCopy(PaginationAdapterCallback paginationAdapterCallback, Context context, ClickItemPosition callback) {
        this.callback = paginationAdapterCallback;
        this.context = context;
        this.items = new ArrayList<>();
        this.itemClickCallback = callback;
        // Stable ids let RecyclerView match holders to rows across changes; the ids come from
        // getItemId, which returns the position.
        setHasStableIds(true);
    }

    /**
     * The notified index is the new last slot, e.g. a list of 3 notifies insertion at 3.
     */
    public void addItem(@NonNull RewardHistoryData item) {
        this.items.add(item);
        notifyItemInserted(this.items.size() - 1);
    }

    /**
     * Each element goes through addItem, so a batch of n produces n single insert notifications in
     * list order.
     */
    public void addItems(@NonNull List<RewardHistoryData> arrayList) {
        for (RewardHistoryData item : arrayList) {
            addItem(item);
        }
    }

    /**
     * indexOf finds the first element equal to the argument, so only one duplicate is removed per
     * call; an absent item gives -1 and nothing changes.
     */
    public void removeItem(@Nullable RewardHistoryData item) {
        int i = -1;
        int indexOf = this.items.indexOf(item);
        if (indexOf > i) {
            this.items.remove(indexOf);
            notifyItemRemoved(indexOf);
        }
    }

    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_reward_history, viewGroup, false));
    }

    /**
     * A null entry leaves the holder exactly as its last bind left it; a non-null _id selects the
     * reward row, otherwise the placeholder branch.
     */
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        RewardHistoryData data = this.items.get(i);
        if (data != null) {
            if (data._id != null) {
                viewHolder.getLoadMoreProgress(viewHolder).setVisibility(View.GONE);
                viewHolder.getErrorLayout(viewHolder).setVisibility(View.GONE);
                viewHolder.getItemParent(viewHolder).setVisibility(View.VISIBLE);
                // A null date becomes an empty string so a recycled holder does not keep an
                // earlier row's date.
                viewHolder.getDateText(viewHolder).setText(data.updated_at == null ? "" : data.updated_at);

                // Wording depends on how the coins were earned
                String rewardAction = "on";
                // Only "ads" and "install" change the phrase; any other title, or null, keeps
                // "on".
                if (data.reward_title != null) {
                    switch (data.reward_title) {
                        case "ads":
                            rewardAction = "for watching ads on";
                            break;
                        case "install":
                            rewardAction = "for installing";
                            break;
                        default:
                            break;
                    }
                }

                // With no photo the icon is not touched and may still show an image from an
                // earlier bind.
                if(data.artist_photo != null){
                    if (data.artist_photo != null)
                        ImageUtils.loadImage(viewHolder.getRewardIcon(viewHolder), data.artist_photo);
                }

                // Html.fromHtml applies the font colours; e.g. 5 coins for "install" with names A
                // and B renders "Rewarded 5 coins  for installing The A B App.", and both names
                // must be non-null or the generic "The App" wording is used.
                if(data.artist_first_name != null && data.artist_last_name != null){
                    viewHolder.getDescriptionText(viewHolder).setText(Html.fromHtml("Rewarded " +
                            "<font color=#FBC000>"+data.coins+" coins</font> " +
                            " " + rewardAction +
                            " <font color=#0C8236>The " +data.artist_first_name+ " " + data.artist_last_name +
                            " App</font>."));
                } else {
                    viewHolder.getDescriptionText(viewHolder).setText(Html.fromHtml("Rewarded " +
                            "<font color=#FBC000>"+data.coins+" coins</font> " +
                            " " + rewardAction +
                            " <font color=#0C8236>The App</font>."));
                }


                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });



            } else if (this.showProgress) {
                // Loading state: only the spinner is visible.
                viewHolder.getLoadMoreProgress(viewHolder).setVisibility(View.VISIBLE);
                viewHolder.getErrorLayout(viewHolder).setVisibility(View.GONE);
                viewHolder.getItemParent(viewHolder).setVisibility(View.GONE);
            } else {
                viewHolder.getLoadMoreProgress(viewHolder).setVisibility(View.GONE);
                viewHolder.getErrorLayout(viewHolder).setVisibility(View.VISIBLE);
                viewHolder.getItemParent(viewHolder).setVisibility(View.GONE);
                // Error state: the listener is attached on each bind of this row and calls
                // retryPageLoad on the pagination callback.
                viewHolder.getErrorLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        PurchaseHistoryRewardAdapterCopy.this.callback.retryPageLoad();
                    }
                });
            }
        }
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The id is the position itself, so it identifies a slot rather than a particular record.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Each position is its own view type, so RecyclerView's pool only reuses a holder for the same
     * position and onCreateViewHolder runs for each new position.
     */
    public int getItemViewType(int i) {
        return i;
    }

    public void addLoadingFooter() {
        this.loadingMore = true;
        addItem(new RewardHistoryData());
    }

    /**
     * Drops the last element when it is non-null, without checking that it is a placeholder; the
     * list must be non-empty, as getItem(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        this.loadingMore = false;
        int size = this.items.size() - 1;
        if (getItem(size) != null) {
            this.items.remove(size);
            notifyItemRemoved(size);
        }
    }

    /**
     * Removes from the front one element at a time, each with its own removal notification, until
     * the list is empty.
     */
    public void clearItems() {
        this.loadingMore = false;
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public RewardHistoryData getItem(int i) {
        return this.items.get(i);
    }

    public void setShowProgress(boolean z) {
        this.showProgress = z;
        // A full rebind is needed so an already-visible placeholder picks up the new state.
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once; each getter returns the field of the holder passed in, which
     * onBindViewHolder always passes as the holder itself.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public ImageView rewardIcon;
        public TextView descriptionText;
        public LinearLayout errorLayout;
        public LinearLayout itemParent;
        public ProgressBar loadMoreProgress;

        public ProgressBar getLoadMoreProgress(ViewHolder viewHolder) {
            return viewHolder.loadMoreProgress;
        }

        public LinearLayout getErrorLayout(ViewHolder viewHolder) {
            return viewHolder.errorLayout;
        }

        public LinearLayout getItemParent(ViewHolder viewHolder) {
            return viewHolder.itemParent;
        }

        public TextView getDateText(ViewHolder viewHolder) {
            return viewHolder.dateText;
        }

        public ImageView getRewardIcon(ViewHolder viewHolder) {
            return viewHolder.rewardIcon;
        }

        public TextView getDescriptionText(ViewHolder viewHolder) {
            return viewHolder.descriptionText;
        }

        @TargetApi(21)
        public ViewHolder(@NonNull View view) {
            super(view);
            this.itemParent = (LinearLayout) view.findViewById(R.id.linear_item_parent_reward);
            // A fresh row starts with the reward body and the error layout hidden, so only the
            // progress bar keeps its layout-defined visibility until bound.
            this.itemParent.setVisibility(View.GONE);
            this.loadMoreProgress = (ProgressBar) view.findViewById(R.id.loadmore_progress);
            this.errorLayout = (LinearLayout) view.findViewById(R.id.loadmore_errorlayout);
            this.errorLayout.setVisibility(View.GONE);
            this.dateText = (TextView) view.findViewById(R.id.tv_reward_date);
            this.rewardIcon = (ImageView) view.findViewById(R.id.ivReward);
            this.descriptionText = (TextView) view.findViewById(R.id.tv_reward_description);
        }
    }
}

/*
 * Shows a paged list of coin package purchases in a RecyclerView, with one blank trailing item
 * acting as a loading footer. Callers append pages through addAll and bracket each load with
 * addLoadingFooter and removeLoadingFooter. setShowProgress(false) turns the footer into a retry
 * area whose tap calls retryPageLoad on the pagination callback. onBindViewHolder tells a footer
 * from a purchase by its _id and hands real rows to bindItem, which fills the texts, styles the
 * status and wires the report menu and the row tap. The list and flags are public, so changes
 * should go through the add and remove methods to keep notifications in step.
 */
package com.jaltanex.angela.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.HelpSupportActivity;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jaltanex.angela.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PurchaseHistoryCoinAdapterCopy extends RecyclerView.Adapter<PurchaseHistoryCoinAdapterCopy.ViewHolder> {

    public ArrayList<CoinPkgPurchaseHistoryData> items;
    public Context context;
    /**
     * Holds whichever item onBindViewHolder bound last; every bind overwrites it, so it does not
     * belong to any one row.
     */
    public CoinPkgPurchaseHistoryData currentItem;

    /**
     * True from addLoadingFooter until removeLoadingFooter or removeAll; this adapter sets it but
     * never reads it.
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

    public PurchaseHistoryCoinAdapterCopy(PaginationAdapterCallback paginationCallback, Context context, ClickItemPosition clickListener) {
        this.paginationCallback = paginationCallback;
        this.context = context;
        this.items = new ArrayList<>();
        this.clickListener = clickListener;
        // Stable ids are on, and getItemId supplies the position as the id.
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row, the footer included, uses this one layout; onBindViewHolder decides which
        // parts of it show.
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history, parent, false);

        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(final PurchaseHistoryCoinAdapterCopy.ViewHolder holder, int position) {
        // A row counts as a purchase only when its _id is non-null and non-empty; anything else,
        // such as the blank item from addLoadingFooter, is drawn as the footer. A null list entry
        // is skipped with no visibility change.
        currentItem = items.get(position);
        if (currentItem != null) {
            if (currentItem._id != null && currentItem._id.length() > 0) { // Normal item view
                ViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                ViewHolder.getErrorLayout(holder).setVisibility(View.GONE);
                ViewHolder.getCardView(holder).setVisibility(View.VISIBLE);
                bindItem(holder, position, currentItem);
            } else {
                /** Footer item view **/
                if (showProgress) {
                    ViewHolder.getProgressBar(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getErrorLayout(holder).setVisibility(View.GONE);
                    ViewHolder.getCardView(holder).setVisibility(View.GONE);
                } else {
                    ViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                    ViewHolder.getErrorLayout(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getCardView(holder).setVisibility(View.GONE);
                    // The retry listener is set again on each bind in this state; a tap only asks
                    // the callback to reload, and the footer stays until the caller removes it or
                    // turns showProgress back on.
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
        // The id is the position itself, so an item's id shifts when rows before it are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only at the position
        // it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeItem(CoinPkgPurchaseHistoryData item) {
        // indexOf matches with equals and only the first match is removed; an item not in the list
        // leaves everything unchanged.
        int position = items.indexOf(item);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes the last item whatever it is, so call it only while the footer from addLoadingFooter
     * is still last. On an empty list, getItem(-1) throws an IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingMore = false;
        int lastPosition = items.size() - 1;
        CoinPkgPurchaseHistoryData item = getItem(lastPosition);

        if (item != null) {
            items.remove(lastPosition);
            notifyItemRemoved(lastPosition);
        }
    }

    /**
     * Clears from the front, one removal notice per row; with three items this makes three
     * notifyItemRemoved(0) calls.
     */
    public void removeAll() {
        isLoadingMore = false;
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public final void bindItem(final ViewHolder holder, int position, final CoinPkgPurchaseHistoryData item) {
        String dateTimeStr = item.updated_at != null ? item.updated_at : "";
        ViewUtils.setTextOrGone(ViewHolder.getDateTime(holder), dateTimeStr);

        // Price and currency code are joined by a space, so price 250 with code "INR" gives "250
        // INR"; a null code leaves just "250".
        String amountStr = String.valueOf(item.transaction_price) != null ?
                (String.valueOf(item.transaction_price).concat(item.currency_code != null ? " " + item.currency_code : "")) :
                "NA";
        ViewUtils.setTextOrGone(ViewHolder.getAmount(holder), amountStr);

        // The newline puts "Order No" on its own line above the id.
        String orderNoStr = item._id != null ? "Order No\n" + item._id : "NA";
        ViewUtils.setTextOrGone(ViewHolder.getOrderNo(holder), orderNoStr);

        String coinValueStr = item.package_coins + "" != null ? item.package_coins + "" : "NA";
        ViewUtils.setTextOrGone(ViewHolder.getCoinValue(holder), coinValueStr);

        // The artist line is set only when both names are non-null; otherwise the view keeps its
        // earlier text. Names "X" and "Y" give "The X Y App."
        if (item.artist_first_name != null && item.artist_last_name != null) {
            String coinValue = "The " + item.artist_first_name + " " + item.artist_last_name + " App.";
            ViewUtils.setTextOrGone(ViewHolder.getArtistText(holder), coinValue);
        }

        // Known statuses are upper-cased with Locale.ENGLISH, so the text does not change with the
        // device locale. Each gets its own border: golden for pending, green for successful, red
        // for failed. Pending and failed rows show the menu; successful rows hide it. Any other
        // status shows "NA", and a null status skips this block.
        if (item.order_status != null) {
            switch (item.order_status) {
                case "pending":
                    String statusTextPending = item.order_status != null ? (item.order_status.toUpperCase(Locale.ENGLISH)) : "NA";
                    ViewUtils.setTextOrGone(ViewHolder.getStatusText(holder), statusTextPending);
                    ViewHolder.getStatusText(holder).setBackgroundResource(R.drawable.golden_border);
                    ViewHolder.getMenu(holder).setVisibility(View.VISIBLE);
                    break;
                case "successful":
                    String statusTextSuccess = item.order_status != null ? (item.order_status.toUpperCase(Locale.ENGLISH)) : "NA";
                    ViewUtils.setTextOrGone(ViewHolder.getStatusText(holder), statusTextSuccess);
                    ViewHolder.getStatusText(holder).setBackgroundResource(R.drawable.green_border);
                    ViewHolder.getMenu(holder).setVisibility(View.GONE);
                    break;
                case "failed":
                    String statusTextFailure = item.order_status != null ? (item.order_status.toUpperCase(Locale.ENGLISH)) : "NA";
                    ViewUtils.setTextOrGone(ViewHolder.getStatusText(holder), statusTextFailure);
                    ViewHolder.getStatusText(holder).setBackgroundResource(R.drawable.red_border);
                    ViewHolder.getMenu(holder).setVisibility(View.VISIBLE);
                    break;
                default:
                    ViewUtils.setTextOrGone(ViewHolder.getStatusText(holder), "NA");
            }
        }

        // Each tap builds a fresh popup anchored on the menu view.
        ViewHolder.getMenu(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, ViewHolder.getMenu(holder));
                popup.inflate(R.menu.options_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        if (id == R.id.menu_report) {
                            // The report entry opens the help screen with the order id as a string
                            // extra under "ORDER_ID".
                            context.startActivity(new Intent(context, HelpSupportActivity.class).putExtra("ORDER_ID", item._id + ""));
                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });

                popup.show();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens. If the holder has lost its position,
                // getAdapterPosition gives -1 and the tap is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The listener gets the item found at the current position, not the item captured
                // when the row was bound.
                clickListener.onItemClick2(3, adapterPosition, items.get(adapterPosition));
            }
        });
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        // notifyDataSetChanged rebinds every row, the footer included, so the new showProgress
        // value takes effect.
        notifyDataSetChanged();
    }

    public void addItem(CoinPkgPurchaseHistoryData item) {
        items.add(item);
        // The item is appended and its index, equal to the old size, is announced.
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<CoinPkgPurchaseHistoryData> items) {
        // The parameter hides the items field; each element is added and announced on its own, so
        // a page of 20 yields 20 insert notices.
        for (CoinPkgPurchaseHistoryData item : items) {
            addItem(item);
        }
    }

    public CoinPkgPurchaseHistoryData getItem(int position) {
        return items.get(position);
    }

    public void addLoadingFooter() {
        isLoadingMore = true;
        // The blank item is appended like any other and is drawn as the footer because of its _id.
        addItem(new CoinPkgPurchaseHistoryData());
    }

    /**
     * Holds the views of one row; its static getters only return these fields.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView dateTime;
        public TextView amount;
        public TextView orderNo;
        public TextView artistText;
        public TextView statusText;
        public TextView menu;
        public TextView coinValue;
        public RelativeLayout topLayout;

        public LinearLayout errorLayout;
        public ProgressBar progressBar;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.card_view);
            // The card and the error layout start hidden; onBindViewHolder sets card, error layout
            // and progress bar visibility on each bind.
            cardView.setVisibility(View.GONE);

            progressBar = (ProgressBar) view.findViewById(R.id.loadmore_progress);
            errorLayout = (LinearLayout) view.findViewById(R.id.loadmore_errorlayout);
            errorLayout.setVisibility(View.GONE);

            dateTime = view.findViewById(R.id.tvTxnHistDateTime);
            amount = view.findViewById(R.id.tvTxnHistAmount);
            orderNo = view.findViewById(R.id.tvTxnHistOrderNo);
            artistText = view.findViewById(R.id.tvAppArtist);
            statusText = view.findViewById(R.id.tvTxnHistStatus);
            menu = view.findViewById(R.id.tv_menu);
            coinValue = view.findViewById(R.id.tvCoinValue);
            topLayout = view.findViewById(R.id.topRelativeLayout);
        }

        public static TextView getDateTime(ViewHolder holder) {
            return holder.dateTime;
        }

        public static TextView getAmount(ViewHolder holder) {
            return holder.amount;
        }

        public static TextView getOrderNo(ViewHolder holder) {
            return holder.orderNo;
        }

        public static TextView getCoinValue(ViewHolder holder) {
            return holder.coinValue;
        }

        public static TextView getArtistText(ViewHolder holder) {
            return holder.artistText;
        }

        public static TextView getStatusText(ViewHolder holder) {
            return holder.statusText;
        }

        public static TextView getMenu(ViewHolder holder) {
            return holder.menu;
        }

        public static CardView getCardView(ViewHolder holder) {
            return holder.cardView;
        }

        public static ProgressBar getProgressBar(ViewHolder holder) {
            return holder.progressBar;
        }

        public static LinearLayout getErrorLayout(ViewHolder holder) {
            return holder.errorLayout;
        }
    }
}

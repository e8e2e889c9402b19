/*
 * Shows a paged ledger history in a RecyclerView, picking one of three row layouts from each
 * entry's entity type: content purchases (covering contents, gifts and stickers), package orders,
 * and rewards. Entries with a null or empty id are placeholder rows, added by addLoadingFooter at
 * the list end. Depending on showProgress, they draw either a spinner or a retry error whose tap
 * calls paginationCallback.retryPageLoad(). Callers grow the list with addItems, call
 * addLoadingFooter while a page loads and removeLoadingFooter once it arrives. A failed load is
 * shown by calling setShowProgress(false) so placeholders rebind as errors.
 */
package com.jaltanex.angela.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.HelpSupportActivity;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.sqlite.LedgerInnerObjectData;
import com.jaltanex.angela.utils.DynamicViews;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LedgerHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType. ITEM_NULL covers null entries, null or empty
     * entity types and any unlisted type string. onCreateViewHolder builds the package layout for
     * it, and onBindViewHolder has no case for it.
     */
    private static final int ITEM_NULL = 0,ITEM_PHOTO = 1, ITEM_PACKAGES = 2, ITEM_GIFTS = 3, ITEM_STICKERS = 4, ITEM_REWARDS = 5;

    /**
     * Backing list for every row, placeholders included. Ids come from list positions, so any
     * insert or removal shifts the id of every later row.
     */
    public ArrayList<LedgerInnerObjectData> items;
    public Context context;
    public ClickItemPosition clickListener;

    /**
     * Set to true by addLoadingFooter and back to false by removeLoadingFooter and clearItems;
     * nothing in this class reads it.
     */
    public boolean loadingMore = false;
    public PaginationAdapterCallback paginationCallback;
    /**
     * showProgress decides what a placeholder row (empty id) shows: the spinner when true, or the
     * tappable retry error when false.
     */
    public boolean errorShown = false, showProgress = true;


    public LedgerHistoryAdapter(PaginationAdapterCallback paginationCallback, Context context,
                                ClickItemPosition clickListener) {
        this.paginationCallback = paginationCallback;
        this.context = context;
        items = new ArrayList<>();
        this.clickListener = clickListener;
        // Stable ids are paired with getItemId returning the position, so an id names a slot in
        // the list rather than a particular ledger entry.
        setHasStableIds(true);
    }


    @Override
    public int getItemViewType(int position) {
        // Each check runs only if the one before it passed, so a null entry never has
        // getEntity_type() called on it. Null, null type and empty type all map to ITEM_NULL.
        if (items.get(position) == null || items.get(position).getEntity_type() == null ||
                items.get(position).getEntity_type().length() <= 0)
            return ITEM_NULL;

        // The match is exact and case-sensitive. For example, "Gifts" or "gift" fall through to
        // ITEM_NULL, not ITEM_GIFTS.
        switch (items.get(position).getEntity_type()){
            case "contents":
                return ITEM_PHOTO;
            case "packages":
                return ITEM_PACKAGES;
            case "gifts" :
                return ITEM_GIFTS;
            case "stickers" :
                return ITEM_STICKERS;
            case "rewards":
                return ITEM_REWARDS;
        }

        return ITEM_NULL;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against binding while the list is empty. Otherwise items.get(position) below
        // would throw.
        if (items == null || items.size() <= 0)
            return;

        final LedgerInnerObjectData item = items.get(position);
        // Photo, gift and sticker rows share PurchaseContentsViewHolder and bindPurchaseState.
        // Each cast matches the holder that onCreateViewHolder built for the same view type.
        // ITEM_NULL rows reach no case, so their holder keeps its constructor state.
        switch (getItemViewType(position)) {
            case ITEM_PACKAGES:
                PackagesViewHolder packagesViewHolder = (PackagesViewHolder) holder;
                bindPackagesState(packagesViewHolder, item);
                break;
            case ITEM_PHOTO:
                PurchaseContentsViewHolder purchaseContentsViewHolder1 = (PurchaseContentsViewHolder) holder;
                bindPurchaseState(purchaseContentsViewHolder1, item);
                break;
            case ITEM_GIFTS:
                PurchaseContentsViewHolder purchaseContentsViewHolder3 = (PurchaseContentsViewHolder) holder;
                bindPurchaseState(purchaseContentsViewHolder3, item);
                break;
            case ITEM_STICKERS:
                PurchaseContentsViewHolder purchaseContentsViewHolder4 = (PurchaseContentsViewHolder) holder;
                bindPurchaseState(purchaseContentsViewHolder4, item);
                break;
            case ITEM_REWARDS:
                RewardViewHolder rewardViewHolder = (RewardViewHolder) holder;
                bindRewardViewHolder(rewardViewHolder, item);
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Contents, gifts and stickers inflate the same content layout. Packages and the default
        // case share the package layout, and rewards get their own.
        RecyclerView.ViewHolder viewHolder = null;
        View v1;
        switch (viewType) {
            case ITEM_PACKAGES:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_new, parent, false);
                viewHolder = new PackagesViewHolder(v1);
                break;
            case ITEM_PHOTO:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content_new, parent, false);
                viewHolder = new PurchaseContentsViewHolder(v1);
                break;
            case ITEM_GIFTS:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content_new, parent, false);
                viewHolder = new PurchaseContentsViewHolder(v1);
                break;
            case ITEM_STICKERS:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_content_new, parent, false);
                viewHolder = new PurchaseContentsViewHolder(v1);
                break;
            case ITEM_REWARDS:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_reward_history, parent, false);
                viewHolder = new RewardViewHolder(v1);
                break;

            // Reached by ITEM_NULL. This returns a real package holder, so the @NonNull contract
            // holds even for untyped entries.
            default:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_purchase_history_new, parent, false);
                viewHolder = new PackagesViewHolder(v1);
                break;
        }
        return viewHolder;

    }

    /**
     * Expects the footer to be the last entry. On an empty list, position is -1 and getItem throws
     * IndexOutOfBoundsException. The footer is only removed when that last entry is non-null; the
     * flag is cleared either way.
     */
    public void removeLoadingFooter() {
        loadingMore = false;

        int position = items.size() - 1;
        LedgerInnerObjectData result = getItem(position);

        if (result != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Three states are keyed on the id. A real entry shows its content and hides the spinner and
     * error. A placeholder with showProgress true shows only the spinner. A placeholder with
     * showProgress false shows only the retry error. Every branch sets all three views, so a
     * recycled holder never keeps a stale state.
     */
    public final void bindPurchaseState(PurchaseContentsViewHolder purchaseContentsViewHolder,
                         LedgerInnerObjectData currentData) {

        if (currentData.get_id() != null && currentData.get_id().length() > 0) {
            purchaseContentsViewHolder.getLoadMoreProgress().setVisibility(View.GONE);
            purchaseContentsViewHolder.getLoadMoreError().setVisibility(View.GONE);

            purchaseContentsViewHolder.getItemParent().setVisibility(View.VISIBLE);
            bindPurchaseContents(purchaseContentsViewHolder, currentData);

        } else if (showProgress) {
            purchaseContentsViewHolder.getLoadMoreProgress().setVisibility(View.VISIBLE);
            purchaseContentsViewHolder.getLoadMoreError().setVisibility(View.GONE);

            purchaseContentsViewHolder.getItemParent().setVisibility(View.GONE);

        } else {
            purchaseContentsViewHolder.getLoadMoreProgress().setVisibility(View.GONE);
            purchaseContentsViewHolder.getLoadMoreError().setVisibility(View.VISIBLE);

            purchaseContentsViewHolder.getItemParent().setVisibility(View.GONE);

            // The listener is attached only in the error state. The view stays hidden in the other
            // states, so the leftover listener is never reachable there.
            purchaseContentsViewHolder.getLoadMoreError().setOnClickListener(view ->
                    paginationCallback.retryPageLoad());
        }

    }

    /**
     * Uses the same three-state rule as bindPurchaseState, but for reward rows. Real entries
     * continue into bindRewardText.
     */
    public final void bindRewardViewHolder(RewardViewHolder rewardViewHolder, LedgerInnerObjectData currentData) {

        if (currentData.get_id() != null && currentData.get_id().length() > 0) {
            rewardViewHolder.getLoadMoreProgress().setVisibility(View.GONE);
            rewardViewHolder.getLoadMoreError().setVisibility(View.GONE);

            rewardViewHolder.getItemParent().setVisibility(View.VISIBLE);
            bindRewardText(rewardViewHolder, currentData);

        } else if (showProgress) {
            rewardViewHolder.getLoadMoreProgress().setVisibility(View.VISIBLE);
            rewardViewHolder.getLoadMoreError().setVisibility(View.GONE);

            rewardViewHolder.getItemParent().setVisibility(View.GONE);

        } else {
            rewardViewHolder.getLoadMoreProgress().setVisibility(View.GONE);
            rewardViewHolder.getLoadMoreError().setVisibility(View.VISIBLE);

            rewardViewHolder.getItemParent().setVisibility(View.GONE);

            rewardViewHolder.getLoadMoreError().setOnClickListener(view ->
                    paginationCallback.retryPageLoad());
        }

    }



    /**
     * Builds an HTML description. The coin count is wrapped in a yellow span and the word App in a
     * green span. For example, 50 coins with meta name "Daily Login" render as "Rewarded 50 coins
     * for Daily Login  App." If the meta type is null or the name is empty, the text keeps only
     * "for ".
     */
    public final void bindRewardText(RewardViewHolder rewardViewHolder, LedgerInnerObjectData currentData){
        rewardViewHolder.getDateView().setText((currentData.getCreated_at() != null) ? currentData.getCreated_at() : "");

        String received = "for ";

        // The name is appended only when the meta type is non-null too, even though only the name
        // itself is used.
        if (currentData.getMeta_info_type() != null && currentData.getMeta_info_name() != null &&
                currentData.getMeta_info_name().length() > 0){
            received += currentData.getMeta_info_name();
        }

        rewardViewHolder.getDescriptionView().setText(Html.fromHtml("Rewarded "
                + "<font color=#FBC000>" + currentData.getCoins() + " coins</font>  "
                + received + " <font color=#0C8236> App</font>."));

        rewardViewHolder.itemView.setOnClickListener(v -> {

        });

    }





    /**
     * Fills a content, gift or sticker row. The transaction id, date, coin amount, artist line,
     * thumbnail, title, caption and closing balance all come from the same LedgerInnerObjectData.
     */
    public final void bindPurchaseContents(PurchaseContentsViewHolder purchaseContentsViewHolder,
                              LedgerInnerObjectData currentData){

        // A null id shows "Txn ID: NA". This method is only reached after bindPurchaseState has
        // checked for a non-empty id, though.
        purchaseContentsViewHolder.getTransId().setText((currentData.get_id() != null) ?
                "Txn ID: " + currentData.get_id() : "Txn ID: NA");
        purchaseContentsViewHolder.getDate().setText((currentData.getCreated_at() != null) ?
                currentData.getCreated_at() : "");

        // The leading space separates the number from whatever sits before it in the layout.
        purchaseContentsViewHolder.getAmount().setText(" " + currentData.getCoins());
        purchaseContentsViewHolder.getCelebName().setText("on The " +
                currentData.getArtist_info_first_name() + " " +
                currentData.getArtist_info_last_name() + " App");


        // An empty string is passed to ImageUtils.loadImageWithFallback when no thumbnail URL
        // exists; it is never null.
        String thumbUrl = "";
        if (currentData.getMeta_info_thumb() != null && currentData.getMeta_info_thumb().length() > 0)
            thumbUrl = currentData.getMeta_info_thumb();





        // The title is set here only for a non-empty description. For the five meta types handled
        // in the switch further down, the title is set again from the raw description, which may
        // be null or empty.
        if (currentData.getMeta_info_type() != null) {
            if (currentData.getMeta_info_description() != null &&
                    currentData.getMeta_info_description().length() > 0)
                purchaseContentsViewHolder.getTitle().setText("" +
                        currentData.getMeta_info_description());
            ImageUtils.loadImageWithFallback(purchaseContentsViewHolder.getThumb(),
                    thumbUrl);

            // The caption prefers the meta name over the meta caption, wrapped in parentheses. For
            // example, name "Beach" gives "(Beach)". An empty string is passed when neither is
            // present.
            ViewUtils.setTextOrGone(purchaseContentsViewHolder.getCaption(),
                    (currentData.getMeta_info_name() != null &&
                            currentData.getMeta_info_name().length() > 0) ?
                            "(" + currentData.getMeta_info_name() + ")" :
                            (currentData.getMeta_info_caption() != null &&
                                    currentData.getMeta_info_caption().length() > 0) ?
                                    "(" + currentData.getMeta_info_caption() + ")" : "");
        }




        // Shown only when coins-after-transaction exists; otherwise the view is hidden, so a
        // recycled row never shows an older balance.
        if (currentData.getCoins_after_txn() != null) {
            ViewUtils.setTextOrGone(purchaseContentsViewHolder.getClosingBalance(),
                    "Closing Balance: " + currentData.getCoins_after_txn());
        } else
            purchaseContentsViewHolder.getClosingBalance().setVisibility(View.GONE);





        // Only "video" makes the play button visible; the other four types set it to INVISIBLE.
        // Any other type leaves the play button and title as the recycled holder had them.
        if (currentData.getMeta_info_type() != null) {
            switch (currentData.getMeta_info_type()) {
                case "photo":
                    ImageUtils.loadImageWithFallback(purchaseContentsViewHolder.getThumb(),
                            thumbUrl);
                    purchaseContentsViewHolder.getPlayButton().setVisibility(View.INVISIBLE);
                    purchaseContentsViewHolder.getTitle().setText(currentData.getMeta_info_description());
                    break;
                case "video":
                    ImageUtils.loadImageWithFallback(purchaseContentsViewHolder.getThumb(),
                            thumbUrl);
                    purchaseContentsViewHolder.getPlayButton().setVisibility(View.VISIBLE);
                    purchaseContentsViewHolder.getTitle().setText(currentData.getMeta_info_description());
                    break;
                case "audio":
                    ImageUtils.loadImageWithFallback(purchaseContentsViewHolder.getThumb(),
                            thumbUrl);
                    purchaseContentsViewHolder.getPlayButton().setVisibility(View.INVISIBLE);
                    purchaseContentsViewHolder.getTitle().setText(currentData.getMeta_info_description());
                    break;
                case "gift":
                    ImageUtils.loadImageWithFallback(purchaseContentsViewHolder.getThumb(),
                            thumbUrl);
                    purchaseContentsViewHolder.getPlayButton().setVisibility(View.INVISIBLE);
                    purchaseContentsViewHolder.getTitle().setText(currentData.getMeta_info_description());
                    break;
                case "stickers":
                    ImageUtils.loadImageWithFallback(purchaseContentsViewHolder.getThumb(),
                            thumbUrl);
                    purchaseContentsViewHolder.getPlayButton().setVisibility(View.INVISIBLE);
                    purchaseContentsViewHolder.getTitle().setText(currentData.getMeta_info_description());
                    break;
            }
        }

        // Tapping a row toggles its transaction details
        purchaseContentsViewHolder.getItemParent().setOnClickListener(view -> {
            // Expanding needs both the before and after balances; without them, taps do nothing.
            // Each expansion rebuilds the details via showDetails, so the panel reflects the entry
            // bound at that moment. Collapsing just hides it.
            if (currentData.getCoins_before_txn() != null &&
                    currentData.getCoins_after_txn() != null) {
                if (purchaseContentsViewHolder.getDetails().getVisibility() == View.GONE){
                    purchaseContentsViewHolder.getDetails().setVisibility(View.VISIBLE);
                    showDetails(currentData, purchaseContentsViewHolder.getDetails());
                }
                else purchaseContentsViewHolder.getDetails().setVisibility(View.GONE);
            }
        });

    }



    /**
     * Uses the same three-state rule as bindPurchaseState, but it toggles the package CardView
     * instead of an item parent.
     */
    public final void bindPackagesState(PackagesViewHolder packagesViewHolder,
                           LedgerInnerObjectData currentData) {

        if (currentData.get_id() != null && currentData.get_id().length() > 0) {
            packagesViewHolder.getLoadMoreProgress().setVisibility(View.GONE);
            packagesViewHolder.getLoadMoreError().setVisibility(View.GONE);

            packagesViewHolder.getCardView().setVisibility(View.VISIBLE);
            bindPackagesContents(packagesViewHolder, currentData);

        } else if (showProgress) {
            packagesViewHolder.getLoadMoreProgress().setVisibility(View.VISIBLE);
            packagesViewHolder.getLoadMoreError().setVisibility(View.GONE);

            packagesViewHolder.getCardView().setVisibility(View.GONE);

        } else {
            packagesViewHolder.getLoadMoreProgress().setVisibility(View.GONE);
            packagesViewHolder.getLoadMoreError().setVisibility(View.VISIBLE);

            packagesViewHolder.getCardView().setVisibility(View.GONE);

            packagesViewHolder.getLoadMoreError().setOnClickListener(view ->
                    paginationCallback.retryPageLoad());
        }

    }


    /**
     * Fills a package order row: date, price with currency, order number, coin count, artist line
     * and a colored status badge. It also wires the overflow menu and the row tap.
     */
    public final void bindPackagesContents(PackagesViewHolder packagesViewHolder,
                              LedgerInnerObjectData currentData) {

        ViewUtils.setTextOrGone(packagesViewHolder.getDate(), (currentData.getCreated_at() != null) ?
                currentData.getCreated_at() : "");

        // The price is shown only when both the meta type and the price are present. A non-empty
        // currency code is appended after a space, so price 199 with code "INR" gives "199 INR".
        // Without them the text is "NA".
        if (currentData.getMeta_info_type() != null &&
                currentData.getMeta_info_transaction_price() != null) {
            ViewUtils.setTextOrGone(packagesViewHolder.getAmount(),
                    (String.valueOf(currentData.getMeta_info_transaction_price()) != null) ?
                            String.valueOf(currentData.getMeta_info_transaction_price())
                                    + ((currentData.getMeta_info_type() != null &&
                                    currentData.getMeta_info_currency_code() != null &&
                                    currentData.getMeta_info_currency_code().length() > 0) ?
                                    " " + currentData.getMeta_info_currency_code() : "") :
                            " NA");
        } else
            ViewUtils.setTextOrGone(packagesViewHolder.getAmount(), "NA");

        // The newline puts "Order No" on its own line above the id.
        ViewUtils.setTextOrGone(packagesViewHolder.getOrderNo(), (currentData.get_id() != null) ?
                "Order No\n" + currentData.get_id() : "NA");

        ViewUtils.setTextOrGone(packagesViewHolder.getCoinValue(),
                ("" + currentData.getCoins() != null) ? "" + currentData.getCoins() : "NA");

        // The artist line is written only when both names are non-null. Otherwise the view keeps
        // whatever a recycled holder last showed.
        if (currentData.getArtist_info_first_name() != null && currentData.getArtist_info_last_name() != null)
            ViewUtils.setTextOrGone(packagesViewHolder.getArtist(),
                    "The " + currentData.getArtist_info_first_name() + " " +
                            currentData.getArtist_info_last_name() + " App.");

        // The status badge applies only to "packages" entries that have a status. The status is
        // uppercased with Locale.ENGLISH so the text does not change with device locale. Success
        // gets a green border and hides the menu. Failed (red) and pending (golden) show the menu
        // so the order can be reported. Any other status shows "NA" and leaves menu visibility
        // unchanged.
        if (currentData.getEntity_type() != null &&
                currentData.getEntity_type().equals("packages") && currentData.getStatus() != null) {
                switch (currentData.getStatus()) {
                    case "success":
                        ViewUtils.setTextOrGone(packagesViewHolder.getStatus(),
                                (currentData.getStatus() != null) ? currentData.getStatus().
                                        toUpperCase(Locale.ENGLISH) : "NA");
                        packagesViewHolder.getStatus().setBackgroundResource(R.drawable.green_border);
                        packagesViewHolder.getMenu().setVisibility(View.GONE);
                        break;
                    case "failed":
                        ViewUtils.setTextOrGone(packagesViewHolder.getStatus(),
                                (currentData.getStatus() != null) ? currentData.getStatus().
                                        toUpperCase(Locale.ENGLISH) : "NA");
                        packagesViewHolder.getStatus().setBackgroundResource(R.drawable.red_border);
                        packagesViewHolder.getMenu().setVisibility(View.VISIBLE);
                        break;
                    case "pending":
                        ViewUtils.setTextOrGone(packagesViewHolder.getStatus(),
                                (currentData.getStatus() != null) ? currentData.getStatus().
                                        toUpperCase(Locale.ENGLISH) : "NA");
                        packagesViewHolder.getStatus().setBackgroundResource(R.drawable.golden_border);
                        packagesViewHolder.getMenu().setVisibility(View.VISIBLE);
                        break;
                    default:
                        ViewUtils.setTextOrGone(packagesViewHolder.getStatus(), "NA");
                        break;
                }
        } else {
            packagesViewHolder.getStatus().setVisibility(View.GONE);
            packagesViewHolder.getMenu().setVisibility(View.GONE);
        }

        // Builds a new PopupMenu on each tap. Choosing the report item opens HelpSupportActivity
        // with the order id under "ORDER_ID". Returning false signals that the click was not
        // consumed.
        packagesViewHolder.getMenu().setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(context, packagesViewHolder.getMenu());
            popup.inflate(R.menu.options_menu);
            popup.setOnMenuItemClickListener(item -> {

                if (item.getItemId() == R.id.menu_report) {
                    context.startActivity(new Intent(context, HelpSupportActivity.class).putExtra("ORDER_ID",
                            "" + currentData.get_id()));
                }
                return false;
            });
            popup.show();
        });

        // Passes 0 as the first argument, along with the holder's current adapter position and the
        // item at that position. The position is read at tap time, so it follows rows that have
        // shifted since binding.
        packagesViewHolder.itemView.setOnClickListener(view -> clickListener.onItemClick2(0,
                packagesViewHolder.getAdapterPosition(),
                items.get(packagesViewHolder.getAdapterPosition())));

    }


    /**
     * Clears any earlier details before adding the single view built by DynamicViews, so repeated
     * expansions never stack copies.
     */
    public void showDetails(LedgerInnerObjectData currentData, LinearLayout detailsLinear){
        DynamicViews dynamicViews = new DynamicViews(context);

        if (detailsLinear.getChildCount() > 0)
            detailsLinear.removeAllViews();

        detailsLinear.addView(dynamicViews.createLedgerView(currentData));
    }



    /**
     * Rebinds every row, because placeholder rows must switch between spinner and retry error.
     * notifyDataSetChanged is used since the flag affects any position holding a placeholder.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and notifies only that one inserted position.
     */
    public void addItem(LedgerInnerObjectData data) {
        items.add(data);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Inserts one at a time, so each record triggers its own insertion notification.
     */
    public void addItems(List<LedgerInnerObjectData> results) {
        for (LedgerInnerObjectData singleRecord : results) {
            addItem(singleRecord);
        }
    }

    public LedgerInnerObjectData getItem(int position) {
        return items.get(position);
    }

    /**
     * The new LedgerInnerObjectData is treated as a placeholder only while its id stays null or
     * empty. removeLoadingFooter later drops the last entry, so the footer must remain last.
     */
    public void addLoadingFooter() {
        loadingMore = true;
        addItem(new LedgerInnerObjectData());
    }

    /**
     * indexOf matches by equals and removes only the first match. An entry not in the list is
     * ignored without any notification.
     */
    public void removeItem(LedgerInnerObjectData data) {
        int position = items.indexOf(data);

        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes from the front one entry at a time, each with its own removal notification, until
     * the list is empty.
     */
    public void clearItems() {
        loadingMore = false;
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }




    /**
     * Holder shared by content, gift and sticker rows. The constructor hides the item parent, the
     * retry error and the details panel, so bindPurchaseState decides what becomes visible.
     */
    class PurchaseContentsViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, amountView, dateView, transIdView,
                celebNameView, captionView, closingBalanceView;
        public ImageView thumbImage, playButton;
        public ProgressBar loadMoreProgress;
        public LinearLayout itemParent, loadMoreError, detailsLayout;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public PurchaseContentsViewHolder(View itemView) {
            super(itemView);

            itemParent = (LinearLayout) itemView.findViewById(R.id.linear_item_parent_content);
            itemParent.setVisibility(View.GONE);
            loadMoreProgress = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            loadMoreError = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            loadMoreError.setVisibility(View.GONE);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.ll_details);
            detailsLayout.setVisibility(View.GONE);
            titleView = (TextView) itemView.findViewById(R.id.tv_content_title);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            transIdView = (TextView) itemView.findViewById(R.id.tv_trans_id);
            celebNameView = (TextView) itemView.findViewById(R.id.tv_celeb_name);
            captionView = (TextView) itemView.findViewById(R.id.tv_content_caption);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_content_thumb);
            playButton = (ImageView) itemView.findViewById(R.id.iv_play_btn);
            closingBalanceView = (TextView) itemView.findViewById(R.id.tv_closing_balance);

        }

        public LinearLayout getItemParent() {
            return itemParent;
        }

        public TextView getTransId() {
            return transIdView;
        }

        public TextView getDate() {
            return dateView;
        }

        public TextView getAmount() {
            return amountView;
        }

        public TextView getCelebName() {
            return celebNameView;
        }

        public TextView getTitle() {
            return titleView;
        }

        public ImageView getThumb() {
            return thumbImage;
        }

        public TextView getCaption() {
            return captionView;
        }

        public TextView getClosingBalance() {
            return closingBalanceView;
        }

        public ImageView getPlayButton() {
            return playButton;
        }

        public LinearLayout getDetails() {
            return detailsLayout;
        }

        public ProgressBar getLoadMoreProgress() {
            return loadMoreProgress;
        }

        public LinearLayout getLoadMoreError() {
            return loadMoreError;
        }
    }

    /**
     * Holder for package rows, and also for untyped rows via the default case. The card and the
     * retry error start hidden.
     */
    class PackagesViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar loadMoreProgress;
        public TextView dateView, amountView, coinValueView, orderNoView, artistView, statusView, menuView;
        public LinearLayout loadMoreError;
        public CardView cardView;
        public RelativeLayout topLayout;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public PackagesViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            cardView.setVisibility(View.GONE);
            loadMoreProgress = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            loadMoreError = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            loadMoreError.setVisibility(View.GONE);
            dateView = (TextView) itemView.findViewById(R.id.tvTxnHistDateTime);
            amountView = (TextView) itemView.findViewById(R.id.tvTxnHistAmount);
            orderNoView = (TextView) itemView.findViewById(R.id.tvTxnHistOrderNo);
            artistView = (TextView) itemView.findViewById(R.id.tvAppArtist);
            statusView = (TextView) itemView.findViewById(R.id.tvTxnHistStatus);
            menuView = (TextView) itemView.findViewById(R.id.tv_menu);
            coinValueView = (TextView) itemView.findViewById(R.id.tvCoinValue);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.topRelativeLayout);
        }

        public TextView getDate() {
            return dateView;
        }

        public TextView getAmount() {
            return amountView;
        }

        public TextView getOrderNo() {
            return orderNoView;
        }

        public TextView getCoinValue() { return coinValueView; }

        public TextView getArtist() {
            return artistView;
        }

        public TextView getStatus() {
            return statusView;
        }

        public TextView getMenu() {
            return menuView;
        }

        public ProgressBar getLoadMoreProgress() {
            return loadMoreProgress;
        }

        public LinearLayout getLoadMoreError() {
            return loadMoreError;
        }

        public CardView getCardView() {
            return cardView;
        }
    }

    /**
     * Holder for reward rows. The item parent and the retry error start hidden until
     * bindRewardViewHolder picks a state.
     */
    class RewardViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView, descriptionView;
        public ImageView rewardImage;
        public ProgressBar loadMoreProgress;
        public LinearLayout itemParent, loadMoreError;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public RewardViewHolder(View itemView) {
            super(itemView);
            itemParent = (LinearLayout) itemView.findViewById(R.id.linear_item_parent_reward);
            itemParent.setVisibility(View.GONE);
            loadMoreProgress = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            loadMoreError = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            loadMoreError.setVisibility(View.GONE);
            dateView = (TextView) itemView.findViewById(R.id.tv_reward_date);
            rewardImage = (ImageView) itemView.findViewById(R.id.ivReward);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_reward_description);
        }

        public LinearLayout getItemParent() {
            return itemParent;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public ProgressBar getLoadMoreProgress() {
            return loadMoreProgress;
        }

        public LinearLayout getLoadMoreError() {
            return loadMoreError;
        }
    }

}

/*
 * Shows coin packages as rows with a coin count and a price. A tap on either the price or the row
 * is reported through onItemClick2 with 0, the current adapter position and the whole list. The
 * packages list and the listener must be non-null, since getItemCount and the click handlers use
 * them without checks.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.models.sqlite.InAppPackages;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;

import java.util.List;

public class InAppPackagesAdapter extends RecyclerView.Adapter<InAppPackagesAdapter.ViewHolder>{

    public Context context;
    public List<InAppPackages> packages;
    public ClickItemPosition clickListener;

    public InAppPackagesAdapter(Context context, List<InAppPackages> packages, ClickItemPosition listener) {
        this.context = context;
        this.packages = packages;
        clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_purchase_coins_items, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InAppPackages pack = packages.get(position);
        // A null entry leaves the row's texts unset but still gets click listeners.
        if (pack != null) {
            // The coin count becomes text by concatenation, so 500 turns into "500", and a missing
            // price becomes an empty string.
            ViewUtils.setTextOrGone(holder.coinCountText, pack.coins + "" != null ? pack.coins + "" : "");
            ViewUtils.setTextOrGone(holder.buyText, pack.price != null ? pack.price : "");
        }

        // Listeners are set again on every bind and read the position only when tapped, so they
        // stay correct after items move.
        bindClickListeners(holder);
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @Override
    public long getItemId(int position) {
        // Id and view type both equal the position, so a holder is only reused for the position it
        // was made for.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public final void bindClickListeners(final ViewHolder holder) {

        holder.buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition() returns -1 while the holder is being removed or before
                // layout catches up, and Utils.isDoubleClick filters a quick repeat; either case
                // ignores the tap.
                if (holder.getAdapterPosition() > -1 && !Utils.isDoubleClick()) {
                    clickListener.onItemClick2(0, holder.getAdapterPosition(), packages);
                }
            }
        });


        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() > -1 && !Utils.isDoubleClick()) {
                    clickListener.onItemClick2(0, holder.getAdapterPosition(), packages);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView coinIcon;
        public TextView coinCountText;
        public TextView buyText;
        public LinearLayout rowLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            coinIcon = (ImageView) itemView.findViewById(R.id.ivCoin);
            coinCountText = (TextView) itemView.findViewById(R.id.tvCoinCount);
            buyText = (TextView) itemView.findViewById(R.id.tvBuyCoins);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.rowLinearLayout);
        }
    }
}

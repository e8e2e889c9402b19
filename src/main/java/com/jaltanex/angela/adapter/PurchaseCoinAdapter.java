/*
 * Lists in-app coin products, each row showing a coin count and a price label. A tap on either the
 * price label or the whole row reports action 0, the holder's current position and the full
 * product list to the ClickItemPosition listener. getItemViewType returns the position, so each
 * row has its own view type and holders are reused only at the same position.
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
import com.jaltanex.angela.models.coinpackages.InAppProductItem;
import com.jaltanex.angela.utils.ViewUtils;

import java.util.ArrayList;

public class PurchaseCoinAdapter extends RecyclerView.Adapter<PurchaseCoinAdapter.ViewHolder> {

    private Context context;
    private ArrayList<InAppProductItem> products;
    private ClickItemPosition clickListener;

    public PurchaseCoinAdapter(Context context,
                               ArrayList<InAppProductItem> products,
                               ClickItemPosition listener) {
        this.context = context;
        this.products = products;
        this.clickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView coinIcon;
        TextView coinCountText, buyButton;
        LinearLayout rowLayout;

        ViewHolder(View itemView) {
            super(itemView);

            //get resources
            coinIcon = (ImageView) itemView.findViewById(R.id.ivCoin);
            coinCountText = (TextView) itemView.findViewById(R.id.tvCoinCount);
            buyButton = (TextView) itemView.findViewById(R.id.tvBuyCoins);
            rowLayout = itemView.findViewById(R.id.rowLinearLayout);
        }
    }


    @Override
    public int getItemCount() {
        // The product list must not be null; there is no guard here.
        return products.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        InAppProductItem coinItem = products.get(position);

        // A null product leaves the holder's text as it was, but click listeners are still
        // attached.
        if(coinItem != null){

            // set coin count
            ViewUtils.setTextOrGone(holder.coinCountText,
                    ""+coinItem.coins!=null?""+coinItem.coins:"");

            // set coin price
            ViewUtils.setTextOrGone(holder.buyButton, coinItem.price==null?"":coinItem.price);
        }

        // Listeners are attached again on every bind and read the position at click time, so they
        // stay correct after items move.
        bindClickListeners(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_purchase_coins_items, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    private void bindClickListeners(final ViewHolder holder){

        // buy button
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getAdapterPosition returns -1 when the holder has no current position, for
                // example after removal, and such taps are ignored.
                if(holder.getAdapterPosition() > -1){
                    clickListener.onItemClick2(0,
                            holder.getAdapterPosition(),
                            products);
                }
            }
        });

        // The whole row reports the same event as the price label.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(holder.getAdapterPosition() > -1){
                    clickListener.onItemClick2(0,
                            holder.getAdapterPosition(),
                            products);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids follow position rather than product.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}

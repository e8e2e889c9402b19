/*
 * Fills a grid of menu buckets, each shown as an icon tile with an optional upper-case name, and
 * reports taps through ClickItemPosition. No constructor is declared, so context, buckets and
 * clickListener must be assigned before the adapter is attached; otherwise binding fails on null.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.models.BucketDetails;

import java.util.ArrayList;
import java.util.Locale;

public class MenuGridAdapter extends RecyclerView.Adapter<MenuGridAdapter.ViewHolder> {

    public Context context;
    public ArrayList<BucketDetails> buckets;
    public ClickItemPosition clickListener;

    @Override
    public MenuGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_menu_grid_item, null);

        return new ViewHolder(itemView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView menuName;
        public ImageView menuIcon;

        public ViewHolder(View view) {
            super(view);
            menuName = (TextView) itemView.findViewById(R.id.tv_menu_name);
            menuIcon = (ImageView) itemView.findViewById(R.id.iv_menu);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // Every tile's icon gets the app bar colour as its background, whatever the bucket's
        // status.
        holder.menuIcon.setBackgroundColor(context.getResources().getColor(R.color.app_bar));
        // The name is shown for active buckets other than "ask" and "favourite", which hide it.
        // Inactive buckets show no name text.
        if (buckets.get(position).status.equalsIgnoreCase("active")) {
            if (buckets.get(position).code.equals("ask") || buckets.get(position).code.equals("favourite")) {
                holder.menuName.setVisibility(View.GONE);
            } else {
                // Locale.ENGLISH keeps the upper-casing the same whatever the device locale.
                String menuName = buckets.get(position).name.toUpperCase(Locale.ENGLISH);
                holder.menuName.setText(menuName);
                holder.menuName.setVisibility(View.VISIBLE);
            }
        } else {
            holder.menuName.setText("");
        }

        holder.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 where NavigationMenuAdapter passes 0. The index is the holder's current
                // position, while the bucket is the one captured when this row was bound.
                clickListener.onItemClick2(1, holder.getAdapterPosition(), buckets.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }
}

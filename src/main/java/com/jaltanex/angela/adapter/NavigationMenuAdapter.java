/*
 * Lists menu buckets for the navigation drawer as upper-case names, hides the "ask" bucket, marks
 * the "music" bucket with a new-feature badge and reports taps through ClickItemPosition. The
 * constructor edits the given list in place and keeps that same list object, so the caller sees
 * the removal too. Binding reads the bucket's name and code for each position.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.models.BucketDetails;

import java.util.ArrayList;
import java.util.Locale;

public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.ViewHolder> {

    public int selectedPosition = -1;
    public Context context;
    public ArrayList<BucketDetails> buckets;
    public ClickItemPosition clickListener;

    public NavigationMenuAdapter(Context context, ArrayList<BucketDetails> buckets, ClickItemPosition clickListener) {
        // The "ask" bucket is not shown in the navigation menu
        if (buckets != null && buckets.size() > 0) {
            for (int i = 0; i < buckets.size(); i++) {
                if (buckets.get(i).code.equals("ask")) {
                    buckets.remove(i);
                    break;
                }
            }
        }

        this.context = context;
        this.buckets = buckets;
        this.clickListener = clickListener;
    }

    @Override
    public NavigationMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nav_menu_drawer, parent, false);

        return new ViewHolder(itemView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView menuName;
        public TextView newFeatureBadge;

        public ViewHolder(View view) {
            super(view);
            menuName = (TextView) view.findViewById(R.id.tv_menu_name);
            newFeatureBadge = (TextView) view.findViewById(R.id.tv_new_feature);
        }

        public static TextView getMenuName(ViewHolder holder) {
            return holder.menuName;
        }

        public static TextView getNewFeatureBadge(ViewHolder holder) {
            return holder.newFeatureBadge;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String menuName = buckets.get(position).name;

        // Locale.ENGLISH keeps the upper-casing the same whatever the device locale.
        ViewHolder.getMenuName(holder).setText(menuName.toUpperCase(Locale.ENGLISH));
        // Both branches set the visibility because holders are recycled, and a row that once
        // showed the badge would otherwise keep it.
        if (buckets.get(position).code != null && buckets.get(position).code.equals("music")) {
            ViewHolder.getNewFeatureBadge(holder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getNewFeatureBadge(holder).setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 0 where MenuGridAdapter passes 1. The index comes from the holder's
                // current position, while the bucket is the one captured at bind time.
                clickListener.onItemClick2(0, holder.getAdapterPosition(), buckets.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }
}

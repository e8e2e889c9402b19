/*
 * Grid adapter that shows one gift cell per GridItemsCopy, each of which wraps a gift item and an
 * id. getCount, getItem and getItemId guard against a null array and out-of-range positions,
 * returning 0 rows, null and 0 respectively. getView inflates a cell once and caches its views in
 * a tagged ViewHolder. It then draws the thumbnail and the coin cost, and adds a border when the
 * cell's gift is the same object as GoLivePubNub.selectedGift.
 */
package com.jaltanex.angela.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.GoLivePubNub;
import com.jaltanex.angela.models.GridItemsCopy;
import com.jaltanex.angela.models.sqlite.GoLiveGiftsItem;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.ViewUtils;

/**
 * Gift Adapter class
 */

public class FragmentGiftGridAdapterTwo extends BaseAdapter {

    public GridItemsCopy[] items;
    public LayoutInflater inflater;
    public Context context;

    public FragmentGiftGridAdapterTwo(Context context, GridItemsCopy[] items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public GoLiveGiftsItem getItem(int position) {
        // For example, with three items, position 3 or -1 gives null instead of throwing.
        return items != null && position >= 0 && position < getCount() ? items[position].item : null;
    }

    @Override
    public long getItemId(int position) {
        return items != null && position >= 0 && position < getCount() ? items[position].id : 0;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled convertView already carries its ViewHolder in its tag, so findViewById runs
        // only for newly inflated cells.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_gift, parent, false);
            holder = new ViewHolder();
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.item_grid_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_grid_title);
            holder.costView = (TextView) convertView.findViewById(R.id.item_grid_cost);
            holder.outlineLayout = convertView.findViewById(R.id.linear_outline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (items[position].item.thumb != null) {
            ImageUtils.loadImageWithFallback(holder.thumbnailView, items[position].item.thumb != null ? items[position].item.thumb : "");
        }

        ViewUtils.setTextOrGone(holder.costView, "" + items[position].item.coins != null ? "" + items[position].item.coins : "");


        // The gift is compared by reference, not by equals, so only the exact selected object gets
        // the outline.
        if (items[position].item == GoLivePubNub.selectedGift)
        {
            // Context.getDrawable exists only from API 21, which the TargetApi annotation on
            // getView declares.
            holder.outlineLayout.setBackground(context.getDrawable(R.drawable.grid_border));
        }
        else
        {
            // The background must be cleared because a recycled cell may still carry the border
            // from a previously selected gift.
            holder.outlineLayout.setBackground(null);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public class ViewHolder {
        public LinearLayout outlineLayout;
        public ImageView thumbnailView;
        public TextView titleView;
        public TextView costView;
    }
}

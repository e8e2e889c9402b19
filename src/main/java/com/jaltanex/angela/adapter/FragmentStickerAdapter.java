/*
 * Supplies sticker tiles to an AdapterView from an array of GridItemsCopy wrappers. The count,
 * item and id lookups tolerate a null array or an out-of-range position, while getView inflates or
 * reuses a tile and loads the wrapped item's thumb URL into it with Glide. A ViewHolder kept in
 * each view's tag carries the image view from one reuse to the next.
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

import com.jaltanex.angela.R;
import com.jaltanex.angela.models.GridItemsCopy;
import com.jaltanex.angela.models.sqlite.GoLiveGiftsItem;
import com.bumptech.glide.Glide;

public class FragmentStickerAdapter extends BaseAdapter {
    public GridItemsCopy[] items;
    public LayoutInflater inflater;
    public Context context;


    public FragmentStickerAdapter(Context context, GridItemsCopy[] items) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public GoLiveGiftsItem getItem(int position) {
        // Returns the wrapped GoLiveGiftsItem rather than the wrapper, and null for a null array
        // or a position such as -1 or getCount().
        return items != null && position >= 0 && position < getCount() ? items[position].item : null;
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the wrapper's id field, with 0 for the same null or out-of-range
        // cases.
        return items != null && i >= 0 && i < getCount() ? items[i].id : 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final ViewHolder holder;

        // A fresh view is inflated only when there is nothing to reuse, and its holder goes into
        // the tag so later reuses skip findViewById.
        if (view == null) {

            view = inflater.inflate(R.layout.item_sticker, parent, false);

            holder = new ViewHolder();
            holder.stickerImage = view.findViewById(R.id.iv_sticker);
            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }

        if (items[position].item.thumb != null) {
            String url = "";
            if (items[position].item.thumb != null) {
                url = items[position].item.thumb != null ? items[position].item.thumb : "";
            }

            Glide.with(context).load(url).into(holder.stickerImage);
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView stickerImage;
    }

}

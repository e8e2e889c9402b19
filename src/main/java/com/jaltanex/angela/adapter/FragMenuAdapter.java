/*
 * Shows one row per bucket in a RecyclerView, hides or sizes each row's title by the bucket's
 * status and code, and reports taps through the ClickItemPosition callback. The constructor stores
 * the list and callback, turns on stable ids and builds the image display options. After that,
 * RecyclerView drives getItemCount, onCreateViewHolder and onBindViewHolder. Item ids and view
 * types both equal the position, so each row has its own view type and a holder is only rebound at
 * the position it was created for. The bucket list is held by reference, so outside changes to it
 * need a notify call.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.HomeScreen;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.models.BucketDetails;
import com.jaltanex.angela.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Locale;

public class FragMenuAdapter extends RecyclerView.Adapter<FragMenuAdapter.ViewHolder> {

    public DisplayImageOptions displayOptions;
    public Context context;
    public ClickItemPosition clickListener;
    public ArrayList<Integer> menuIds;
    public ArrayList<BucketDetails> buckets;

    /**
     * Menu adapter constructor
     *
     * @param context Context
     * @param buckets bucket list
     * @param menuIds menu array reference
     */
    public FragMenuAdapter(Context context, ArrayList<BucketDetails> buckets, ArrayList<Integer> menuIds, ClickItemPosition onItemSelectedListener) {
        this.context = context;
        this.buckets = buckets;
        this.menuIds = menuIds;
        this.clickListener = onItemSelectedListener;
        // The stable ids are the positions returned by getItemId, not a value taken from the
        // bucket.
        setHasStableIds(true);
        initDisplayOptions();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row a distinct view type, so RecyclerView creates a
        // fresh holder per position instead of reusing one across positions; onCreateViewHolder
        // ignores the type.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    /**
     * Builds the display options used by ImageLoader
     */
    public final void initDisplayOptions() {
        // Caches images in memory and on disk, decodes them as RGB_565 (two bytes per pixel
        // instead of four), fades them in over 100 ms and honours EXIF orientation.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // inflate the layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frag_home_view_two, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BucketDetails created = buckets.get(position);

        // Inactive buckets (status compared case-insensitively) leave the name and divider as
        // inflated.
        if (buckets.get(position).status.equalsIgnoreCase("active")) {
            if (buckets.get(position).code.equals("ask") || buckets.get(position).code.equals("top-fans") || buckets.get(position).code.equals("music") || buckets.get(position).code.equals("favourite")) {
                holder.getNameView().setVisibility(View.GONE);
                holder.getDividerLine().setVisibility(View.GONE);

            } else {
                String bucketName = buckets.get(position).name;
                // Locale.ENGLISH keeps upper-casing independent of the device locale, such as the
                // Turkish dotted and dotless i mapping.
                holder.getNameView().setText(bucketName.toUpperCase(Locale.ENGLISH));
                holder.getDividerLine().setVisibility(View.GONE);
                // A quarter of the screen height left after subtracting 56 dp: if screenHeight is
                // 1920 and Utils.dpToPx(56, context) returns 168, the minimum height is (1920 -
                // 168) / 4 = 438.
                holder.getNameView().setMinimumHeight((int) ((HomeScreen.screenHeight - Utils.dpToPx(56, context)) / 4.0F));
            }
        }

        holder.getContainerLayout().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes 0, the holder's current adapter position and the bucket at the position
                // captured at bind time.
                clickListener.onItemClick2(0, holder.getAdapterPosition(), buckets.get(position));
            }
        });
    }

    /**
     * Inner class to init view elements
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout containerLayout;
        public View dividerLine;

        public ViewHolder(View itemView) {

            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_menuName);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            dividerLine = (View) itemView.findViewById(R.id.view_div_line);
        }

        public TextView getNameView() {
            return nameView;
        }

        public View getDividerLine() {
            return dividerLine;
        }


        public LinearLayout getContainerLayout() {
            return containerLayout;
        }


    }


}

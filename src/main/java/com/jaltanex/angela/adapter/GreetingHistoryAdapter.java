/*
 * Fills each history row from the purchase item's content. Its name goes to the detail text and
 * the cover of its video, if there is one, to the thumbnail. A card tap starts
 * GreetingHistoryDetailsActivity with that content as the "GREETING" extra. View type and item id
 * both equal the position.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.GreetingHistoryDetailsActivity;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.models.PurchaseContentHistoryItem;
import com.jaltanex.angela.utils.ImageUtils;

import java.util.ArrayList;

/**
 * List of greeting history rows; each row opens the details screen of its greeting.
 */
public class GreetingHistoryAdapter extends RecyclerView.Adapter<GreetingHistoryAdapter.ViewHolder> {


    public Context context;
    /**
     * May be null, in which case the list shows no rows.
     */
    public ArrayList<PurchaseContentHistoryItem> items;

    public GreetingHistoryAdapter(Context context, ArrayList<PurchaseContentHistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_frag_greeting_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A greeting not yet recorded has no video, so it shows no play icon or thumbnail.
        final BucketInnerContent greeting = items.get(position).content;
        holder.detailText.setText(greeting.name);
        holder.playIcon.setVisibility(greeting.video != null ? View.VISIBLE : View.GONE);
        // The thumbnail is loaded only when the video has a cover; otherwise the image view is
        // left as it is.
        if (greeting.video != null && greeting.video.cover != null) {
            ImageUtils.loadImage(holder.thumbnail, greeting.video.cover);
        }
        // The listener captures this row's greeting object, so a tap opens the content that was
        // bound, whatever the row's position at tap time.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires BucketInnerContent to be Parcelable; otherwise a tap throws
                // ClassCastException.
                context.startActivity(new Intent(context, GreetingHistoryDetailsActivity.class).putExtra("GREETING", (Parcelable) greeting));
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // RecyclerView only reuses holders of the same view type, so giving each position its own
        // type means a holder is only ever reused for the position it was created for.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout videoFrame;
        public ImageView thumbnail,playIcon,completeIcon,downloadIcon;
        public TextView detailText,progressText;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);
            videoFrame =  view.findViewById(R.id.frame_video);
            thumbnail =  view.findViewById(R.id.iv_videos_thumbnail);
            playIcon =  view.findViewById(R.id.imgPlay);
            detailText =  view.findViewById(R.id.txtDetail);
            progressText =  view.findViewById(R.id.txtProgress);
            completeIcon =  view.findViewById(R.id.imgComplete);
            downloadIcon =  view.findViewById(R.id.imgDownload);
            cardView =  view.findViewById(R.id.card_view);

        }
    }
}

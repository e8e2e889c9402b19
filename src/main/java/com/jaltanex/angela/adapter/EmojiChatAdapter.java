package com.jaltanex.angela.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.utils.Utils;

import java.util.ArrayList;

/**
 * Emoji chat adapter to load the emoji as chat
 */

public class EmojiChatAdapter extends RecyclerView.Adapter<EmojiChatAdapter.ViewHolder> {

    public Context context;
    public ArrayList<String> items = new ArrayList<>();
    /**
     * The Paint is built with default settings, so measureText widths use its default text size,
     * not the size of the row's TextView.
     */
    public Paint paint = new Paint();//Use it to measure the width of text

    public ClickItemPosition clickListener;

    /**
     * Constructor to set the emoji array, context and click listener
     *
     * @param context    Context
     * @param array      emoji array
     * @param onItemSelectedListener ClickItemPosition interface
     */
    public EmojiChatAdapter(Context context, int[] array, ClickItemPosition onItemSelectedListener)
    {
        this.context = context;
        this.clickListener = onItemSelectedListener;
        // "Hello" is always the first item, ahead of every emoji, so emoji positions start at 1.
        this.items.add("Hello");

        for (int i = 0; i < array.length; i++)
        {
            // An emoji is added only when isTooLong returns true, so code points measuring 7 or
            // less are dropped from the list.
            if (isTooLong(Utils.codePointToString(array[i])))
            {
                items.add(Utils.codePointToString(array[i]));
            }
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        // inflate the layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_emoji_comment, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position)
    {
        // set value and click event for view elements
        holder.commentText.setText(items.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The position captured at bind time is passed on; it stays right because items
                // never change after construction.
                clickListener.onItemClick2(0, position, items.get(position));
            }
        });
    }


    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Method to check the width of emoji to display
     *
     * @param id emoji text
     */
    public final boolean isTooLong(String id) {
        // Returns true when the measured width is more than 7.0; a string measuring exactly 7.0
        // counts as not too long.
        final float textSize = paint.measureText(id);
        return textSize > 7.0F;
    }


    /**
     * Inner class to init view elements
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView commentText;

        public ViewHolder(View itemView) {

            super(itemView);

            commentText = itemView.findViewById(R.id.tv_instant_comment);
        }
    }
}

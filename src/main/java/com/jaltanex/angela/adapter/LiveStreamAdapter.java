/*
 * Shows live-stream chat messages as rows of user name, comment and picture, the picture loaded
 * with Picasso. Each message is one string holding a comment, a user name and an optional avatar
 * URL, separated by "~". The messages list is read directly during binding and counting, so it
 * must be assigned before the RecyclerView asks for items.
 */
package com.jaltanex.angela.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.models.Message;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LiveStreamAdapter extends RecyclerView.Adapter<LiveStreamAdapter.ViewHolder> {

    public List<Message> messages;


    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public TextView comment;
        public ImageView userImage;
        public RelativeLayout messageLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.txtUserName);
            comment = (TextView) itemView.findViewById(R.id.txtComment);
            userImage = (ImageView) itemView.findViewById(R.id.imgUser);
            messageLayout = (RelativeLayout) itemView.findViewById(R.id.ll_layout);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_stream_info, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LiveStreamAdapter.ViewHolder holder, int position) {
        // An empty message hides its whole row.
        if (messages.get(position).getMessage().equals("")) {
            holder.messageLayout.setVisibility(View.GONE);
        } else {
            try {
                String message = messages.get(position).getMessage();
                if (message.contains("~")) {
                    // The parts are the comment, the name, then an optional image URL; "Nice~Sam"
                    // shows comment "Nice" and name "Sam" with the default picture. "Nice~" splits
                    // into one part, so parts[1] throws and the catch leaves the row's visibility
                    // unchanged.
                    String[] parts = message.split("~");
                    String part1 = parts[0]; // comment
                    String part2 = parts[1]; // user name

                    holder.userName.setText(part2);
                    holder.comment.setText(part1);

                    if (parts.length > 2) {
                        String userImageUrl = parts[2]; //profile icon
                        // The image is scaled down, never up, to fit inside 1280x960 while keeping
                        // its aspect ratio, with a transparent placeholder while it loads.
                        Picasso.with(holder.userImage.getContext())
                                .load(userImageUrl)
                                .placeholder(android.R.color.transparent)
                                .resize(1280, 960)
                                .onlyScaleDown()
                                .centerInside()
                                .into(holder.userImage);
                    } else {
                        Picasso.with(holder.userImage.getContext())
                                .load(R.drawable.user_profile)
                                .placeholder(android.R.color.transparent)
                                .resize(1280, 960)
                                .onlyScaleDown()
                                .centerInside()
                                .into(holder.userImage);
                    }
                }
                // Reached by any non-empty message that parses, including one without "~", which
                // sets no text at all.
                holder.messageLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

}

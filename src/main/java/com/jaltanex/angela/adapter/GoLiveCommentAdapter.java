/*
 * Renders live-stream comment strings in a RecyclerView by parsing each raw string into a name, a
 * comment and, for "~"-separated entries, a profile picture. Strings without ':' are shown as
 * short notices, strings with '~' as rich comments, and other colon strings as plain
 * "name:comment" messages. The currentName field carries the last computed name from one bind to
 * the next.
 */
package com.jaltanex.angela.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.utils.ImageUtils;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;

public class GoLiveCommentAdapter extends RecyclerView.Adapter<GoLiveCommentAdapter.ChatViewHolder> {

    /**
     * Must be assigned before the list is shown, since getItemCount reads its size without a null
     * check.
     */
    public ArrayList<String> messages;

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_comment_recycle_list, parent, false);

        return new ChatViewHolder(view);
    }

    public String currentName="";
    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        // "~"-separated messages carry the comment after ':' in the first part,
        // the user name in the third and an optional profile picture in the fourth

        if (!messages.get(position).contains(":")) {
            // For strings without ':' both texts are cleared first. "anna_joined" then shows the
            // name "anna", "hi~x" shows the comment "hi", and anything else is shown whole as the
            // comment.
            holder.nameText.setText("");
            holder.commentText.setText("");
            if (messages.get(position).contains("_")) {
                holder.nameText.setText(messages.get(position).split("_")[0]);
            } else if (messages.get(position).contains("~")) {
                holder.commentText.setText(messages.get(position).split("~")[0]);
            }
            else {
                holder.commentText.setText(messages.get(position));
            }
        } else {
            String[] parts = messages.get(position).split("~");

            if (messages.get(position).contains("~")) {
                // This needs at least three parts, and with exactly three the picture is left
                // untouched. For "u:hello~a~bob~" the split drops the trailing empty piece, giving
                // three parts, the name "bob" and the comment "hello".
                holder.nameText.setText(parts[2]);
                if (parts.length > 3) {
                    if (parts[3].length() > 0) {
                        ImageUtils.loadImageWithCallback(holder.profileImage,
                                parts[3], R.drawable.user_profile, null);
                    } else {
                        ImageUtils.loadResourceImage(holder.profileImage, R.drawable.user);
                    }
                }
                // Only the text between the first and second ':' of the first part is used, so
                // "u:hi:there" yields "hi".
                holder.commentText.setText(parts[0].split(":")[1]);
            } else {
                //normal message
                String[] msgParts = messages.get(position).split(":");
                // For "john_12:hey" the name part is cut at '_' to "john" and capitalised to
                // "John", and the comment is "hey"; text after a second ':' is dropped.
                if (msgParts.length > 1) {
                    if (msgParts[0].contains("_")) {
                        msgParts[0] = msgParts[0].split("_")[0];
                        currentName=msgParts[0];
                    }
                    // An empty name part, as in ":hey", clears currentName instead of capitalising
                    // it.
                    if (msgParts[0].isEmpty()) {
                        currentName = "";
                    } else if (currentName.length()>0){

                        currentName=msgParts[0].substring(0, 1).toUpperCase() + msgParts[0].substring(1);

                    }else {

                        currentName=msgParts[0].substring(0, 1).toUpperCase() + msgParts[0].substring(1);
                    }
                    holder.nameText.setText(currentName);
                    holder.commentText.setText(msgParts[1]);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView profileImage;
        public TextView nameText;
        public TextView commentText;

        public ChatViewHolder(View itemView) {
            super(itemView);
            profileImage = (CircleImageView) itemView.findViewById(R.id.iv_live_user_profile_pic);
            // A new holder starts with a transparent picture and empty texts.
            profileImage.setImageResource(android.R.color.transparent);
            nameText = (TextView) itemView.findViewById(R.id.tv_live_user_name);
            commentText = (TextView) itemView.findViewById(R.id.tv_live_user_comment);
            commentText.setText("");
            nameText.setText("");
        }
    }
}

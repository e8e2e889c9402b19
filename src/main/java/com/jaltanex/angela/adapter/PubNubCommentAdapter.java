/*
 * Holds live comments as string maps under fixed keys and shows each as a row with a name, comment
 * text and profile picture. Maps come in through addMessage directly, or through addHistoryItem,
 * which parses a PubNub history entry as JSON and drops entries whose uid matches this device. A
 * row whose name or comment is missing or empty stays in the list but is hidden.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.Utils;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PubNubCommentAdapter extends RecyclerView.Adapter<PubNubCommentAdapter.ChatViewHolder> {

    private final String userNameKey = "userName";
    private final String userCommentKey = "userComment";
    private final String profilePicKey = "userProfilePic";
    private final String userUidKey = "userUid";
    private final String timeStampKey = "userTimeStamp";

    /**
     * Matched against the "userUid" field of history entries so this device's own comments are
     * skipped.
     */
    private final String localUid = "uid_" + Utils.getAndroidId();

    private Context context;
    private List<Map<String,String>> messages = new ArrayList<>();

    /**
     * Only stored and returned by the accessors below for callers to keep.
     */
    private Long timestamp = Long.valueOf(0);

    public PubNubCommentAdapter(Context context){

        this.context = context;
    }

    @Override
    public PubNubCommentAdapter.ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_comment_recycle_list, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {

        Map<String, String> messageItem = messages.get(position);

        // extra condition for accidental null comment effort
        if(messageItem.get(userNameKey) != null && messageItem.get(userCommentKey) != null
                && messageItem.get(userNameKey).length() > 0 && messageItem.get(userCommentKey).length() > 0){
            holder.itemView.setVisibility(View.VISIBLE);
            holder.userName.setText(messageItem.get(userNameKey));
            holder.userComment.setText(messageItem.get(userCommentKey));
            ImageUtils.loadImage(holder.profilePic,messageItem.get(profilePicKey),R.drawable.user_profile,null);
        }else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder{

        CircleImageView profilePic;
        TextView userName,userComment;

        ChatViewHolder(View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.tv_live_user_name);
            userComment = itemView.findViewById(R.id.tv_live_user_comment);
            profilePic = itemView.findViewById(R.id.iv_live_user_profile_pic);

            // Text is cleared once here; onBindViewHolder sets it again only for rows it shows.
            userName.setText("");
            userComment.setText("");
        }
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void addMessage(Map<String, String> msg){
        // Messages are always appended, and the insertion at the new last index is announced only
        // once the list holds more than one message.
        messages.add(msg);
        if(messages.size() > 1){
            try{
                notifyItemInserted(messages.size()-1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void addHistoryItem(PNHistoryItemResult historyItem){

        try {
            // The entry is turned into text and parsed; a malformed entry throws JSONException and
            // is skipped after the stack trace is printed.
            JSONObject data = new JSONObject(historyItem.getEntry().toString());
            // check if messages from self or not
            if(data.optString(userUidKey).equals(localUid)){
                // own message, skip
            }else {
                // proceed to add
                Map<String, String> messageItem = new HashMap<>();
                // optString returns an empty string for missing keys, so an entry without a name
                // or comment is added but its row is hidden.
                messageItem.put(userNameKey, data.optString(userNameKey));
                messageItem.put(userUidKey, data.optString(userUidKey));
                messageItem.put(userCommentKey, data.optString(userCommentKey));
                messageItem.put(profilePicKey, data.optString(profilePicKey));
                messageItem.put(timeStampKey, data.optString(timeStampKey));

                addMessage(messageItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

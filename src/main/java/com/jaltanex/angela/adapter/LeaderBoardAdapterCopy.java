/*
 * Adapts a list of top-fan leaderboard entries to a RecyclerView, one inflated row per entry. Each
 * bind shows the entry's first name, picture, rank number and a login-provider icon, and
 * highlights the row whose first name matches the signed-in user's. The rank is computed from the
 * adapter position at bind time, so removing an entry renumbers every row after it.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.sqlite.TopFansLeaderboard;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.ViewUtils;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardAdapterCopy extends RecyclerView.Adapter<LeaderBoardAdapterCopy.ViewHolder> {

    public ArrayList<TopFansLeaderboard> leaderboards;


    public Context context;
    /**
     * Scratch value used only inside one bind: set from the position, printed, then reset to 0.
     */
    public int rank = 0;

    public LeaderBoardAdapterCopy(Context applicationContext, List<TopFansLeaderboard> list) {
        context = applicationContext;
        // The cast keeps the caller's list object itself rather than a copy, and it throws
        // ClassCastException if the list passed in is not an ArrayList.
        leaderboards = (ArrayList<TopFansLeaderboard>) list;
    }

    /**
     * An empty list is left alone, but an out-of-range position still throws from
     * ArrayList.remove. A full refresh rebinds every row so the ranks shift down.
     */
    public void removeItem(int position) {
        if (getItemCount() > 0) {
            leaderboards.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return leaderboards != null && leaderboards.size() > 0 ? leaderboards.size() : 0;
    }

    /**
     * Returns null only for an empty list; any other out-of-range position throws.
     */
    public TopFansLeaderboard getItem(int position) {
        if (getItemCount() > 0) {
            return leaderboards.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_leader_board_items, parent, false);

        return new ViewHolder(itemView);


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TopFansLeaderboard leaderboard = leaderboards.get(position);
        rank = position;
        // Ranks are 1-based: position 0 shows "#1" and position 4 shows "#5".
        rank++;

        if (leaderboard != null) {
            try {
                ViewUtils.setTextOrGone(holder.fanName, leaderboard.first_name != null ? leaderboard.first_name : "");
            } catch (Exception ex) {
                ViewUtils.setTextOrGone(holder.fanName, "");
                ex.printStackTrace();
            }

            // With no picture, any pending load of a recycled row is cancelled and the image is
            // cleared.
            ImageUtils.loadImage(holder.fanImage, leaderboard.picture);

            if (leaderboard.identity != null) {
                // Identity is matched by substring, and the first match wins in the order google,
                // email, facebook.
                if (leaderboard.identity.contains("google")) {
                    holder.loginViaIcon.setImageResource(R.drawable.gplus);
                } else if (leaderboard.identity.contains("email")) {
                    holder.loginViaIcon.setImageResource(R.drawable.email_icon);
                } else if (leaderboard.identity.contains("facebook")) {
                    holder.loginViaIcon.setImageResource(R.drawable.img_fb);
                }
            }


            ViewUtils.setTextOrGone(holder.hashTagId, "#" + rank);
            rank = 0;


            // Highlight the row that belongs to the signed-in user
            try {
                String userName = SingletonUserInfo.getInstance().getUserData().first_name;
                String fanName = leaderboard.first_name;
                // Matching is by first name only, so every entry that shares the user's first name
                // is highlighted.
                if (userName.equals(fanName)) {
                    holder.rowLayout.setBackgroundResource(R.color.top_fan_leader_board);
                } else {
                    holder.rowLayout.setBackgroundResource(R.color.transparent);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row clicks do nothing
                }
            });

        }

    }

    /**
     * Looks up each row's child views once when the row is inflated, so binding can reuse them
     * when the row is recycled.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView hashTagId;
        public TextView fanName, fanLabel;
        public CircleImageView fanImage, loginViaIcon;
        public RelativeLayout rowLayout;
        public ImageView fanIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            hashTagId = (TextView) itemView.findViewById(R.id.tvHashTagId);
            fanName = (TextView) itemView.findViewById(R.id.txtFanName);
            fanLabel = (TextView) itemView.findViewById(R.id.tvFanLabel);
            fanImage = (CircleImageView) itemView.findViewById(R.id.ivFan);
            loginViaIcon = (CircleImageView) itemView.findViewById(R.id.ivLoginVia);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rowLayout);
            fanIcon = (ImageView) itemView.findViewById(R.id.ivFanIcon);
        }
    }
}

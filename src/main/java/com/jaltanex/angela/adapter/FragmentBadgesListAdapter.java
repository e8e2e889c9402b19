/*
 * Adapter that always shows exactly one row, inflated from the static fan badge layout. The
 * constructor only stores the context and user data. The holder looks up the badge text, container
 * and image views once when it is created.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.models.UserData;

public class FragmentBadgesListAdapter extends RecyclerView.Adapter<FragmentBadgesListAdapter.ViewHolder> {


    public Context context;

    public UserData userData;


    public FragmentBadgesListAdapter(Context context,UserData userData) {

        this.context = context;

        this.userData = userData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.static_fan_badge_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }


    @Override
    public int getItemCount() {
        // The count is fixed, so the list has one row whatever userData holds.
        return 1;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView superFanText;

        public LinearLayout superFanLayout;

        public ImageView superFanImage;



        /**
         * @param itemView root view
         *                 find view by id
         */

        public ViewHolder(View itemView) {
            super(itemView);
            // These lookups run once per holder, so later binds need not search the view tree
            // again.
            superFanText = (TextView) itemView.findViewById(R.id.tvSuperFan);

            superFanLayout = (LinearLayout) itemView.findViewById(R.id.superFanLayout);

            superFanImage = (ImageView) itemView.findViewById(R.id.ivSuperFan);

        }
    }

}

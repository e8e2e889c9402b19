/*
 * Shows a poll's options as rows whose percentage bar and text appear once this device has voted
 * or the poll has ended, and records a new vote when a row is tapped. Binding row 0 loads any
 * stored vote from SQLite, and the last row shows the vote total with either "Poll Ended" or the
 * remaining time. A tap changes votedOptionId, totalVotes and animating at once and rebinds every
 * row so the bars animate. It then posts the vote, undoing those changes if the server rejects it.
 * Callers set the total, end state and remaining text through the setters before binding.
 */
package com.jaltanex.angela.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.ResponseBean;
import com.jaltanex.angela.models.sqlite.PollOtionsData;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;

import java.util.List;

import retrofit2.Response;

public class PollOptionListAdapter extends RecyclerView.Adapter<PollOptionListAdapter.ViewHolder>
{
    private Context context;
    private List<PollOtionsData> options;
    private boolean pollEnded = false;
    /**
     * Empty while this device has no known vote; otherwise the id of the chosen option, which
     * switches every row to result mode.
     */
    private String votedOptionId = "";
    /**
     * Total used as the divisor for percentages; it includes this device's vote, which is added on
     * top of the count given to setTotalVotes.
     */
    private long totalVotes = 0;
    private String remainingText = "";
    /**
     * Set by a tap so the next bind animates the bars; cleared when the last row's animation
     * finishes.
     */
    private boolean animating = false;

    public PollOptionListAdapter(Context context, List<PollOtionsData> options) {
        this.context = context;
        this.options = options;
        hasStableIds();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView captionText,percentText,socialStatText;
        ImageView myVoteIcon;
        View percentContainer;

        ViewHolder(View itemView) {
            super(itemView);

            percentContainer = itemView.findViewById(R.id.view_option_percent);
            percentText = (TextView) itemView.findViewById(R.id.tv_option_percent);
            // Percent text, vote icon and social stat start hidden and are shown only by
            // onBindViewHolder.
            percentText.setVisibility(View.GONE);
            captionText = (TextView) itemView.findViewById(R.id.tv_option_caption);
            myVoteIcon = (ImageView) itemView.findViewById(R.id.iv_my_vote);
            myVoteIcon.setVisibility(View.GONE);
            socialStatText = (TextView) itemView.findViewById(R.id.tv_poll_stat_social);
            socialStatText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if(options != null && options.size() > 0){
            return options.size();
        }else {
            return 0;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_option_poll, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // identify voted option
        if(position == 0 && votedOptionId.length() == 0){
            // Only done while no vote is known, so the lookup and the +1 to totalVotes happen
            // once; later binds of row 0 skip it because votedOptionId is no longer empty.
            votedOptionId = SqliteDBHandler.getInstance().getVotedOptionId(options.get(0).getPoll_content_id());
            if(votedOptionId.length() > 0){
                totalVotes += 1;
            }
        }

        // display social stat
        if(position == getItemCount()-1){
            if(pollEnded){
                holder.socialStatText.setVisibility(View.VISIBLE);
                holder.socialStatText.setText(totalVotes+" votes" + " \u2022" + " Poll Ended");
            }else if(remainingText != null && remainingText.length() > 0){
                holder.socialStatText.setVisibility(View.VISIBLE);
                holder.socialStatText.setText(totalVotes+" votes" + " \u2022" + " "+remainingText+" left");
            }else {
                holder.socialStatText.setVisibility(View.GONE);
            }
        }else{
            holder.socialStatText.setVisibility(View.GONE);
        }

        // Identify my vote
        holder.captionText.setText(options.get(position).getLabel());
        // Before any vote on an open poll the bar container takes the full weight of 100 and no
        // percentage is shown.
        if(votedOptionId.length() <= 0 && !pollEnded){
            ((LinearLayout.LayoutParams)holder.percentContainer.getLayoutParams()).weight = 100;
            holder.percentText.setVisibility(View.GONE);
        }else{
            int nTotalVotesCast = 0;
            if(votedOptionId.length() > 0 && votedOptionId.equals(options.get(position).getId())){
                holder.myVoteIcon.setVisibility(View.VISIBLE);
                // The voted option adds one to its stored count, e.g. votes 3 with totalVotes 10
                // gives (3+1)*100/10 = 40%; integer division truncates, so 1 of 3 shows 33%.
                int nVoteCount = (int) ((options.get(position).getVotes() + 1) * 100);
                try {
                    if (totalVotes > 0) {
                        nTotalVotesCast = (int) (nVoteCount / totalVotes);
                    } else {
                        nTotalVotesCast = 0;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    nTotalVotesCast = 1;
                }
            }else {
                // Also hides the icon on recycled holders that showed it for another option.
                holder.myVoteIcon.setVisibility(View.GONE);
                int nVoteCount = (int) (options.get(position).getVotes() * 100);
                try {
                    if (totalVotes > 0) {
                        nTotalVotesCast = (int) (nVoteCount / totalVotes);
                    } else {
                        nTotalVotesCast = 0;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    nTotalVotesCast = 1;
                }
            }
            holder.percentText.setVisibility(View.VISIBLE);
            holder.percentText.setText(nTotalVotesCast+"%");
            if(animating) {
                final float targetPercent = nTotalVotesCast;
                // Weight shrinks from 100 to 100 minus the percent over one second after a 100 ms
                // delay, e.g. 40% ends at weight 60.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat((float) 100, (float) 100 - nTotalVotesCast);
                valueAnimator.setDuration(1000);
                valueAnimator.setStartDelay(100);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ((LinearLayout.LayoutParams) holder.percentContainer.getLayoutParams()).weight = (float) animation.getAnimatedValue();
                        holder.percentContainer.requestLayout();
                        // Only the last row's animator clears the flag, once it reaches its end
                        // value, so every row bound in the same pass still animates.
                        if(getItemCount() == position + 1 && ((float)animation.getAnimatedValue()) == 100 - targetPercent){
                            // reset animation
                            animating = false;
                        }
                    }
                });
                valueAnimator.start();
            }else {
                ((LinearLayout.LayoutParams) holder.percentContainer.getLayoutParams()).weight = 100 - nTotalVotesCast;
                holder.percentContainer.requestLayout();
            }
        }

        bindVoteClick(holder,position);
    }

    private void bindVoteClick(final ViewHolder holder, final int position) {

        // Rows are clickable only while no vote is known and the poll is open; otherwise the
        // listener is cleared so recycled holders stop taking taps.
        if(votedOptionId.length() == 0 && !pollEnded){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!SingletonUserInfo.getInstance().hasUserData()){
                        Utils.showLoginDialog(context);
                    }else {
                        // check vote status
                        if(votedOptionId.length() == 0){
                            // The shown result changes before the server answers; sendVote's error
                            // path undoes these three changes.
                            votedOptionId = options.get(position).getId();

                            // display result
                            totalVotes += 1;
                            // notify ui changes for the animation to happen
                            animating = true;

                            //send to server
                            sendVote(position);
                            // Rebinding all rows picks up the new vote, starts the animations and
                            // removes every click listener.
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }else {
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Sends the vote asynchronously. The vote is stored locally once the server has taken it; when
     * the server does not, the result shown is taken back and the poll can be voted on again.
     */
    private void sendVote(final int position) {

        PostApiClient.getApi().submitPollResult(SingletonUserInfo.getInstance().getAuthToken()
                , options.get(position).getPoll_content_id()
                , options.get(position).getId(),"1.0.3")
                .enqueue(new RestCallBack<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        // Storing the option id lets the row 0 lookup in onBindViewHolder restore
                        // the vote after the adapter is rebuilt.
                        SqliteDBHandler.getInstance().saveVotedOptionId(options.get(position).getId());
                    }

                    @Override
                    public void onError(int code, String message) {
                        votedOptionId = "";
                        totalVotes -= 1;
                        notifyDataSetChanged();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void setPollEnded(boolean pollEnded) {
        this.pollEnded = pollEnded;
    }

    public void setTotalVotes(String totalVotes) {
        // Only a plain digit string above zero replaces the count, so null, empty, "0" or text
        // like "1.2k" leave the previous value; a digit string too long for a long makes
        // Long.parseLong throw.
        if(totalVotes != null && totalVotes.length() > 0 && totalVotes.matches("\\d+") && Long.parseLong(totalVotes) > 0)
        this.totalVotes = Long.parseLong(totalVotes);
    }

    public void setRemainingText(String remainingText) {
        // Null or empty text is ignored, so the last non-empty remaining time stays in use.
        if(remainingText != null && remainingText.length() > 0) {
            this.remainingText = remainingText;
        }
    }
}

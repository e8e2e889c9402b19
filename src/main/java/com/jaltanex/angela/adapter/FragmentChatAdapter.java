/*
 * Keeps an in-memory list of comments and renders each one as a chat row: either a text body with
 * a read-more link or a sticker image loaded by Glide, plus the author's name and avatar or
 * initials, a reply count, a relative date and an artist badge. Rows with a non-empty _id open
 * ReplyCommentsActivity when the reply text or the chat body is tapped, passing the comment as a
 * Parcelable extra. The list starts empty and changes through prependComment, addComment(s),
 * removeComment and clearComments, each of which sends per-item notifications so RecyclerView
 * animates the change. The context passed in must also implement PaginationAdapterCallback.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.ReplyCommentsActivity;
import com.jaltanex.angela.commonclasses.CircularTextView;
import com.jaltanex.angela.commonclasses.ReadMoreOption;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.sqlite.CommentsListInfo;
import com.jaltanex.angela.utils.TextViewUtils;
import com.jaltanex.angela.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.blinkprogress.BlinkingLoader;

import java.util.ArrayList;
import java.util.List;

public class FragmentChatAdapter extends RecyclerView.Adapter<FragmentChatAdapter.ViewHolder> {
    /**
     * Tag for the verbose item-count log in getItemCount.
     */
    public final String logTag = "DataBaseCommentsAdapter";

    public List<CommentsListInfo> comments;
    public Context context;

    /**
     * clearComments resets this flag to false.
     */
    public boolean isLoading = false;
    public boolean isLastPage = false;
    /**
     * Overwritten on every bind with the comment being drawn, so it holds whichever row was bound
     * last, not a selected comment.
     */
    public CommentsListInfo currentComment = null;
    public PaginationAdapterCallback paginationCallback;
    public String chatId;
    /**
     * A single ReadMoreOption is shared by all rows and applied to each text body.
     */
    public ReadMoreOption readMoreOption;


    /**
     * Public constructor
     *
     * @param context Context
     * @param id      chat id
     */
    public FragmentChatAdapter(Context context, String id) {

        this.context = context;

        this.chatId = id;

        this.comments = new ArrayList<>();

        readMoreOption = new ReadMoreOption.Builder(context).build();

        // The cast throws ClassCastException unless the context implements
        // PaginationAdapterCallback.
        this.paginationCallback = (PaginationAdapterCallback) context;
    }

    public void prependComment(CommentsListInfo comment) {
        // Inserting at index 0 shifts each existing comment down one position, and
        // notifyItemInserted(0) tells RecyclerView to shift its rows the same way.
        comments.add(0, comment);

        notifyItemInserted(0);
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not reused across positions; after a
        // prepend, each shifted row gets a new type and is rebuilt.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not comment identities, so they change when comments are prepended or
        // removed.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // inflate the layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_comment_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (comments != null) {
            currentComment = comments.get(holder.getAdapterPosition());

            if (currentComment.comment != null) {
                if(currentComment.type != null)
                {
                    if(currentComment.type.length()>0) {
                        // The type picks the layout: "text" shows the body on a bordered
                        // background, "stickers" uses the comment as the image source for Glide,
                        // and any other non-empty type hides the whole row; an empty type changes
                        // nothing here.
                        switch (currentComment.type) {
                            case "text":
                                holder.getDotLoader().setVisibility(View.GONE);
                                holder.getChatText().setVisibility(View.VISIBLE);
                                holder.getChatImage().setVisibility(View.GONE);
                                holder.getCommentLayout().setBackground(context.getResources().getDrawable(R.drawable.linear_border_comment));
                                TextViewUtils.setText(holder.getChatText(), String.valueOf(currentComment.comment));
                                readMoreOption.addReadMoreLink(holder.getChatText(),currentComment.comment);
                                break;

                            case "stickers":
                                holder.getChatText().setVisibility(View.GONE);
                                holder.getChatImage().setVisibility(View.VISIBLE);
                                holder.getCommentLayout().setBackground(null);
                                // The dot loader stays visible until Glide reports the image
                                // ready; on a load failure nothing here hides it.
                                holder.getDotLoader().setVisibility(View.VISIBLE);

                                Glide.with(context)
                                        .load(currentComment.comment)
                                        .listener(new RequestListener<String, GlideDrawable>() {
                                            @Override
                                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                // Returning false lets Glide carry on with its
                                                // default handling of the failure.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                holder.getDotLoader().setVisibility(View.GONE);
                                                // Returning false lets Glide still set the image
                                                // into the target after the loader is hidden.
                                                return false;
                                            }
                                        })
                                        .into(holder.getChatImage());
                                break;

                            default:
                                holder.itemView.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
                else
                {
                    // Without a type, the comment is shown as text, and visibility and background
                    // stay as they were.
                    TextViewUtils.setText(holder.getChatText(), String.valueOf(currentComment.comment));
                    readMoreOption.addReadMoreLink(holder.getChatText(),currentComment.comment);
                }

            } else {
                // A null comment blanks the text.
                TextViewUtils.setText(holder.getChatText(), "");
            }

            if (currentComment.first_name != null && currentComment.first_name.length() > 0)
                ViewUtils.setTextOrGone(holder.getUserNameText(), currentComment.first_name);
            else
                ViewUtils.setTextOrGone(holder.getUserNameText(), "Anonymous");


            if (currentComment.picture != null && currentComment.picture.length() > 0) {
                holder.getInitialsView().setVisibility(View.GONE);
                holder.getUserImage().setVisibility(View.VISIBLE);
                //Set the image url
                ImageLoader.getInstance().displayImage(currentComment.picture, holder.getUserImage());
            } else {

                holder.getInitialsView().setVisibility(View.VISIBLE);
                holder.getUserImage().setVisibility(View.GONE);
                // The initial is the first character of first_name, or "A" when it is missing,
                // matching the "Anonymous" label above; for example, "Sam" gives "S".
                String name = (currentComment.first_name != null && currentComment.first_name.length() > 0)
                        ? (String) currentComment.first_name.subSequence(0, 1) : "A";
                holder.getInitialsView().setStrokeWidth(1);
                // Stroke and fill use the same colour, so the circle is drawn solid.
                holder.getInitialsView().setStrokeColor("#e30613");
                holder.getInitialsView().setText(name);
                holder.getInitialsView().setSolidColor("#e30613");
            }


            // Label examples: a count of 1 gives "1 Reply", 3 gives "3 Replies", and 0 or any
            // negative count gives plain "Reply".
            if (currentComment.replies > 0) {
                if (currentComment.replies == 1)
                    ViewUtils.setTextOrGone(holder.getMoreCommentsText(), currentComment.replies + " Reply");
                else
                    ViewUtils.setTextOrGone(holder.getMoreCommentsText(), currentComment.replies + " Replies");

            } else {
                ViewUtils.setTextOrGone(holder.getMoreCommentsText(), "Reply");
            }

            ViewUtils.setTextOrGone(holder.getDateTimeText(), currentComment.date_diff_for_human == null ? " " : currentComment.date_diff_for_human);

            // Exceptions here are printed and swallowed, so the rest of the bind still runs.
            try
            {
                if (currentComment.commented_by != null) {

                    // Artist comments replace the first-name label with the full name and show the
                    // verification badge: first "Sam" with last "Lee" gives "Sam Lee", a missing
                    // last name gives "Sam", and a missing first name gives "NA".
                    if (currentComment.commented_by.contains("artist")) {
                        String lastName = (currentComment.last_name != null && currentComment.last_name.length() > 0) ? " " + currentComment.last_name : "";
                        String fullName = (currentComment.first_name != null && currentComment.first_name.length() > 0) ? currentComment.first_name.concat(lastName) : "NA";
                        ViewUtils.setTextOrGone(holder.getUserNameText(), fullName);
                        holder.getArtistVerifyImage().setVisibility(View.VISIBLE);
                    } else {
                        holder.getArtistVerifyImage().setVisibility(View.GONE);
                    }
                } else {
                    holder.getArtistVerifyImage().setVisibility(View.GONE);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }



        }

        // border colour of the user image
        holder.getUserImage().setBorderColor(holder.getUserImage().getResources().getColor(R.color.colorPrimaryDark));

        // Only comments with a non-empty _id get a reply link; the others hide it.
        if (comments.get(position)._id != null && comments.get(position)._id.length() > 0) {
            holder.getMoreCommentsText().setVisibility(View.VISIBLE);

            holder.getMoreCommentsText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment is read at click time by adapter position, and the cast requires
                    // CommentsListInfo to be Parcelable, or the tap throws ClassCastException.
                    context.startActivity(new Intent(context, ReplyCommentsActivity.class).putExtra("CHAT_OBJECT", (Parcelable) comments.get(holder.getAdapterPosition())));
                }
            });

            // Tapping the chat body does exactly what tapping the reply text does.
            holder.getChatHeightLayout().setOnClickListener(v -> holder.getMoreCommentsText().callOnClick());

        } else {
            holder.getMoreCommentsText().setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        Log.v(logTag, "CommentListSize : " + comments.size());
        return comments == null ? 0 : comments.size();
    }

    /**
     * Main list's content ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameText;

        public CircularTextView initialsView;
        public CircleImageView userImage;

        public TextView dateTimeText;
        public TextView moreCommentsText;

        public LinearLayout chatHeightLayout;

        public TextView chatText;

        public TextView replyText;

        public LinearLayout commentLayout;

        public ImageView chatImage,artistVerifyImage;

        public LinearLayout loadMoreErrorLayout;
        public ProgressBar loadMoreProgress;
        public ImageButton loadMoreRetryButton;
        public TextView loadMoreErrorText;

        /**
         * Blinking dot indicator shown while a sticker image loads.
         */
        public BlinkingLoader dotLoader;

        /**
         * @param itemView root view
         *                 find view by id
         */

        public ViewHolder(View itemView) {
            super(itemView);
            moreCommentsText = (TextView) itemView.findViewById(R.id.tvMoreComments);
            dateTimeText = (TextView) itemView.findViewById(R.id.tvDateTime);
            replyText = (TextView) itemView.findViewById(R.id.tvReply);
            chatText = (TextView) itemView.findViewById(R.id.chat_text);
            chatHeightLayout = itemView.findViewById(R.id.ll_chatHeight);
            userNameText = (TextView) itemView.findViewById(R.id.txtUserName);
            userImage = (CircleImageView) itemView.findViewById(R.id.imgUser);
            // included loading and retry layout
            loadMoreErrorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            loadMoreProgress = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            loadMoreRetryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            loadMoreErrorText = (TextView) itemView.findViewById(R.id.loadmore_errortxt);
            chatImage = itemView.findViewById(R.id.iv_chat_image);

            artistVerifyImage = itemView.findViewById(R.id.ivArtistVerifyPost);

            initialsView = itemView.findViewById(R.id.circularTextView);

            commentLayout = itemView.findViewById(R.id.ll_comment);


            dotLoader = itemView.findViewById(R.id.dotLoading);
        }

        public BlinkingLoader getDotLoader() {
            return dotLoader;
        }

        public TextView getChatText() {
            return chatText;
        }

        public LinearLayout getChatHeightLayout() {
            return chatHeightLayout;
        }

        public ImageView getChatImage() {
            return chatImage;
        }

        public LinearLayout getCommentLayout() {
            return commentLayout;
        }

        public TextView getUserNameText() {
            return userNameText;
        }

        public CircularTextView getInitialsView() {
            return initialsView;
        }

        public CircleImageView getUserImage() {
            return userImage;
        }

        public TextView getMoreCommentsText() {
            return moreCommentsText;
        }

        public TextView getDateTimeText() {
            return dateTimeText;
        }

        public ImageView getArtistVerifyImage() {
            return artistVerifyImage;
        }
    }

    public void addComments(List<CommentsListInfo> comments) {
        // Each comment goes through addComment, which gives one insert notification per item
        // instead of a single range notification.
        for (CommentsListInfo comment : comments)
            addComment(comment);
    }

    public void addComment(CommentsListInfo comment) {
        comments.add(comment);
        notifyItemInserted(comments.size() - 1);
    }

    public void removeComment(CommentsListInfo comment) {
        // indexOf matches by equals, so only the first equal comment is removed, and a comment
        // that is not in the list is ignored.
        int position = comments.indexOf(comment);
        if (position > -1) {
            comments.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearComments() {
        isLoading = false;
        // Removes from the head one item at a time, sending a removal notification for each, until
        // the list is empty.
        while (getItemCount() > 0)
            removeComment(getComment(0));
    }

    public CommentsListInfo getComment(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return comments.get(position);
    }
}

/*
 * Shows the replies to a comment, one row each, appended through addComment or addComments. Each
 * bind picks the body by comment type: plain text with a read-more link, or a sticker image loaded
 * with Glide and a blinking loader shown until it is ready. It also fills in the author name,
 * relative time, an avatar or a coloured initial, and an artist badge. A row with no user is drawn
 * with the signed-in user's data from SingletonUserInfo and a fixed "1 second ago". The context
 * passed in must implement PaginationAdapterCallback. The currentComment field is overwritten by
 * every bind.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.jaltanex.angela.commonclasses.CircularTextView;
import com.jaltanex.angela.commonclasses.ReadMoreOption;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.CommentList;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.TextViewUtils;
import com.jaltanex.angela.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.blinkprogress.BlinkingLoader;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentsAdapter extends RecyclerView.Adapter<ReplyCommentsAdapter.ViewHolder> {

    /**
     * Tag for the verbose log written from getItemCount.
     */
    public final String logTag = "ReplyCommentsAdapter";
    public boolean loadingMore = false;
    public boolean hasError = false;
    public List<CommentList> comments;
    public Context context;
    public PaginationAdapterCallback callback;
    public ReadMoreOption readMoreOption;
    /**
     * Holds whichever comment was bound most recently, not a selected one; every onBindViewHolder
     * call replaces it before using it.
     */
    public CommentList currentComment = null;

    public ReplyCommentsAdapter(Context context) {
        this.context = context;
        this.comments = new ArrayList<>();
        // A single ReadMoreOption built from the context is shared by all rows.
        readMoreOption = new ReadMoreOption.Builder(context).build();
        // The cast throws ClassCastException unless the context implements
        // PaginationAdapterCallback.
        callback = (PaginationAdapterCallback) context;
    }

    // Add a list of items
    public void addComments(@NonNull ArrayList<CommentList> comments) {
        // Goes through addComment per element, so a batch of n gives n single insert notifications
        // in list order.
        for (CommentList arr : comments) {
            addComment(arr);
        }
    }

    // Add a single item, and notify
    public void addComment(@NonNull CommentList comment) {
        this.comments.add(comment);
        // After the add, size - 1 is the index of the new comment.
        notifyItemInserted(comments.size() - 1);
    }

    @Override
    public void onBindViewHolder(final ReplyCommentsAdapter.ViewHolder viewHolder, final int position) {


        if (this.comments != null) {
            currentComment = this.comments.get(position);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            // A null comment only blanks the text; the image, loader and background keep what an
            // earlier bind set.
            if (currentComment.comment != null) {
                if (currentComment.type != null) {
                    // An empty type string skips the switch entirely, so the body views keep their
                    // state from the previous bind.
                    if (currentComment.type.length() > 0) {
                        switch (currentComment.type) {
                            // Text comments hide the loader and image, restore the bordered
                            // background, then let ReadMoreOption attach its link to the full
                            // comment text.
                            case "text":
                                viewHolder.getDotLoader(viewHolder).setVisibility(View.GONE);
                                viewHolder.getChatText(viewHolder).setVisibility(View.VISIBLE);
                                viewHolder.getChatImage(viewHolder).setVisibility(View.GONE);
                                viewHolder.getCommentLayout(viewHolder).setBackground(context.getResources().getDrawable(R.drawable.linear_border_comment));
                                TextViewUtils.setText(viewHolder.getChatText(viewHolder), String.valueOf(currentComment.comment));
                                readMoreOption.addReadMoreLink(viewHolder.getChatText(viewHolder), currentComment.comment);
                                break;
                            // For stickers the comment field holds what Glide loads into the image
                            // view; the background is cleared and the blinking loader stays
                            // visible until the resource arrives.
                            case "stickers":
                                viewHolder.getChatText(viewHolder).setVisibility(View.GONE);
                                viewHolder.getChatImage(viewHolder).setVisibility(View.VISIBLE);
                                viewHolder.getCommentLayout(viewHolder).setBackground(null);
                                viewHolder.getDotLoader(viewHolder).setVisibility(View.VISIBLE);

                                Glide.with(context)
                                        .load(currentComment.comment)
                                        .listener(new RequestListener<String, GlideDrawable>() {
                                            @Override
                                            public boolean onException(
                                                    Exception e, String s, Target<GlideDrawable> glideDrawableTarget, boolean isFirstResource) {
                                                // Returning false leaves failure handling to Glide;
                                                // the loader is not hidden on this path.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(
                                                    GlideDrawable glideDrawable, String s, Target<GlideDrawable> glideDrawableTarget, boolean isFromMemoryCache, boolean isFirstResource) {
                                                // The loader is hidden once the image is ready, and
                                                // returning false lets Glide still set the drawable
                                                // on the target.
                                                viewHolder.getDotLoader(viewHolder).setVisibility(View.GONE);
                                                return false;
                                            }
                                        }).into(viewHolder.getChatImage(viewHolder));
                                break;
                            default:
                                // The row is made visible again at the start of each bind, so
                                // a recycled holder hidden here is shown on reuse.
                                viewHolder.itemView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With no type, the comment is shown as text, resetting visibility and
                    // background from an earlier bind.
                    viewHolder.getDotLoader(viewHolder).setVisibility(View.GONE);
                    viewHolder.getChatText(viewHolder).setVisibility(View.VISIBLE);
                    viewHolder.getChatImage(viewHolder).setVisibility(View.GONE);
                    viewHolder.getCommentLayout(viewHolder).setBackground(context.getResources().getDrawable(R.drawable.linear_border_comment));
                    TextViewUtils.setText(viewHolder.getChatText(viewHolder), String.valueOf(currentComment.comment));
                    readMoreOption.addReadMoreLink(viewHolder.getChatText(viewHolder), currentComment.comment);
                }
            } else {
                TextViewUtils.setText(viewHolder.getChatText(viewHolder), "");
            }

            if (currentComment.user != null) {
                // A missing relative time is replaced by a single space.
                ViewUtils.setTextOrGone(viewHolder.getDateTimeText(viewHolder), currentComment.date_diff_for_human != null ? currentComment.date_diff_for_human : " ");
                if (currentComment.user.first_name != null && currentComment.user.first_name.length() > 0) {
                    ViewUtils.setTextOrGone(viewHolder.getUserNameText(viewHolder), currentComment.user.first_name);
                } else {
                    ViewUtils.setTextOrGone(viewHolder.getUserNameText(viewHolder), "Anonymous");
                }

                // A non-empty picture URL shows the loaded avatar and hides the initial; otherwise
                // the initial circle replaces the avatar.
                if (currentComment.user.picture != null && currentComment.user.picture.length() > 0) {
                    viewHolder.getInitialsView(viewHolder).setVisibility(View.GONE);
                    viewHolder.getUserImage(viewHolder).setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(viewHolder.getUserImage(viewHolder), currentComment.user.picture);
                } else {
                    viewHolder.getInitialsView(viewHolder).setVisibility(View.VISIBLE);
                    viewHolder.getUserImage(viewHolder).setVisibility(View.GONE);

                    // Users without a first name are shown as "Anonymous"
                    CharSequence name = currentComment.user.first_name != null && currentComment.user.first_name.length() > 0
                            ? currentComment.user.first_name.subSequence(0, 1) : "A";
                    // The circle shows the first character in red with a matching stroke, e.g.
                    // first name "Maya" gives "M".
                    viewHolder.getInitialsView(viewHolder).setStrokeWidth(1);
                    viewHolder.getInitialsView(viewHolder).setStrokeColor("#e30613");
                    viewHolder.getInitialsView(viewHolder).setText((String) name);
                    viewHolder.getInitialsView(viewHolder).setSolidColor("#e30613");
                }
            } else {
                // With no user on the comment and no signed-in user data, the name, time and
                // avatar views keep the values from the previous bind.
                if (SingletonUserInfo.getInstance().getUserData() != null) {
                    // A signed-in user with no first name is shown as a single space rather than
                    // "Anonymous".
                    ViewUtils.setTextOrGone(viewHolder.getUserNameText(viewHolder), SingletonUserInfo.getInstance().getUserData().first_name != null ? SingletonUserInfo.getInstance().getUserData().first_name : " ");
                    ViewUtils.setTextOrGone(viewHolder.getDateTimeText(viewHolder), "1 second ago");
                    if (SingletonUserInfo.getInstance().getUserData().picture != null && SingletonUserInfo.getInstance().getUserData().picture.length() > 0) {
                        viewHolder.getInitialsView(viewHolder).setVisibility(View.GONE);
                        viewHolder.getUserImage(viewHolder).setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(viewHolder.getUserImage(viewHolder), SingletonUserInfo.getInstance().getUserData().picture);
                    } else {
                        viewHolder.getInitialsView(viewHolder).setVisibility(View.VISIBLE);
                        viewHolder.getUserImage(viewHolder).setVisibility(View.GONE);

                        // As in the branch above, a signed-in user with no first name gets "A".
                        CharSequence name = SingletonUserInfo.getInstance().getUserData().first_name != null && SingletonUserInfo.getInstance().getUserData().first_name.length() > 0
                                ? SingletonUserInfo.getInstance().getUserData().first_name.subSequence(0, 1) : "A";
                        viewHolder.getInitialsView(viewHolder).setStrokeWidth(1);
                        viewHolder.getInitialsView(viewHolder).setStrokeColor("#e30613");
                        viewHolder.getInitialsView(viewHolder).setText((String) name);
                        viewHolder.getInitialsView(viewHolder).setSolidColor("#e30613");
                    }
                }
            }

            // The badge is shown when replied_by contains "artist" anywhere, e.g. "artist_admin"
            // also matches; any exception is printed and the badge keeps its prior visibility.
            try {
                if (currentComment.replied_by != null) {
                    if(currentComment.replied_by.contains("artist")) {
                        viewHolder.getArtistVerifyIcon(viewHolder).setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getArtistVerifyIcon(viewHolder).setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.getArtistVerifyIcon(viewHolder).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Runs on every bind, even when the list is null, setting the avatar border to
        // colorPrimaryDark.
        viewHolder.getUserImage(viewHolder).setBorderColor(viewHolder.getUserImage(viewHolder).getResources().getColor(R.color.colorPrimaryDark));

    } // End onBind

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so a verbose line is logged each time.
        Log.v(logTag, "CommentListSize : " + this.comments.size());

        return comments == null ? 0 : comments.size();
    }

    @NonNull
    @Override
    public ReplyCommentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.row_reply_chat_list_item_two, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Finds each row view once per holder; the getters return the fields of the holder passed in,
     * which onBindViewHolder always passes as the holder itself.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout chatHeightLayout;
        public TextView chatText;
        public ImageView chatImage;
        public TextView dateTimeText;
        public TextView userNameText;

        public CircleImageView userImage;
        public ImageView artistVerifyIcon;

        public LinearLayout errorLayout;
        public ProgressBar loadMoreProgress;
        public ImageButton retryButton;
        public TextView errorText;
        public CircularTextView initialsView;
        public LinearLayout commentLayout;
        public BlinkingLoader dotLoader;

        public ViewHolder(View view) {
            super(view);
            chatText = view.findViewById(R.id.chat_text);
            chatHeightLayout = view.findViewById(R.id.ll_chatHeight);
            userNameText =  view.findViewById(R.id.txtUserName);
            dateTimeText =  view.findViewById(R.id.tvDateTime);
            userImage = view.findViewById(R.id.imgUser);
            errorLayout =  view.findViewById(R.id.loadmore_errorlayout);
            loadMoreProgress = view.findViewById(R.id.loadmore_progress);
            retryButton =  view.findViewById(R.id.loadmore_retry);
            chatImage = view.findViewById(R.id.iv_chat_image);
            errorText =  view.findViewById(R.id.loadmore_errortxt);
            artistVerifyIcon = view.findViewById(R.id.ivArtistVerifyPost);
            initialsView = view.findViewById(R.id.circularTextView);
            commentLayout = view.findViewById(R.id.ll_comment);
            dotLoader = view.findViewById(R.id.dotLoading);
        }

        public BlinkingLoader getDotLoader(ViewHolder viewHolder){
            return viewHolder.dotLoader;
        }
        public TextView getChatText(ViewHolder viewHolder) {
            return viewHolder.chatText;
        }
        public ImageView getChatImage(ViewHolder viewHolder) {
            return viewHolder.chatImage;
        }
        public LinearLayout getCommentLayout(ViewHolder viewHolder){
            return viewHolder.commentLayout;
        }
        public TextView getDateTimeText(ViewHolder viewHolder) {
            return viewHolder.dateTimeText;
        }
        public TextView getUserNameText(ViewHolder viewHolder) {
            return viewHolder.userNameText;
        }
        public CircularTextView getInitialsView(ViewHolder viewHolder) {
            return viewHolder.initialsView;
        }
        public CircleImageView getUserImage(ViewHolder viewHolder) {
            return viewHolder.userImage;
        }
        public ImageView getArtistVerifyIcon(ViewHolder viewHolder) {
            return viewHolder.artistVerifyIcon;
        }
    }
}

/*
 * Backs a paged list of likes in a RecyclerView. Each LikesInfo with a customer becomes a row with
 * a name and a round avatar, and a LikesInfo with no customer becomes a footer showing either a
 * progress bar or a tappable error layout. Callers append the footer with addLoadingItem, then
 * call removeLoadingItem and addLikes when a page arrives; setHasMore switches the footer between
 * progress and error by rebinding everything. Tapping the error layout calls the callback's
 * retryPageLoad. The likes list and the hasMore flag are read during binding, and every mutator
 * keeps the list in step with a matching RecyclerView notification.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.LikesInfo;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LikesViewAdapter extends RecyclerView.Adapter<LikesViewAdapter.ViewHolder> {

    /**
     * Backing list in display order; every add and remove below goes through it and sends the
     * matching notify call so adapter positions stay aligned with the list.
     */
    public List<LikesInfo> likes;
    /**
     * Set true when addLoadingItem appends a footer and false after removeLoadingItem or clear;
     * nothing in this adapter reads it.
     */
    public boolean loadingMore = false;
    /**
     * Read only when binding the footer; change it through setHasMore so the footer gets rebound.
     */
    public boolean hasMore = true;
    public PaginationAdapterCallback callback;
    public Context context;
    public DisplayImageOptions displayOptions;


    public LikesViewAdapter(PaginationAdapterCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        likes = new ArrayList<>();

        // Shared by every avatar load: images are kept in memory and on disk, decoded as RGB_565
        // (2 bytes per pixel instead of 4), faded in over 100 ms and rotated according to their
        // EXIF data.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // Stable ids pair with getItemId below, which uses the position itself as the id.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only hands back a holder that was
        // created for that same position.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_likes_view_items, parent, false);

        return new ViewHolder(itemView);
    }

    public long getItemId(final int position) {
        // The id is the position, so after an insert or a remove the ids stay with the positions
        // rather than following the items.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A row with a customer shows its name and avatar and hides both footer views; a null
        // entry changes no visibility but still gets click listeners.
        final LikesInfo info = likes.get(position);
        if (info != null) {
            if (info.customer != null) {
                ViewHolder.getLoadMoreProgress(holder).setVisibility(View.GONE);
                ViewHolder.getLoadMoreErrorLayout(holder).setVisibility(View.GONE);
                ViewHolder.getRowLayout(holder).setVisibility(View.VISIBLE);

                String fName = info.customer.first_name;
                String lName = info.customer.last_name;


                // A missing or empty first name becomes " Anonymous", and either way the shown
                // text starts with a space; for example, first_name "Ann" is shown as " Ann".
                if (fName != null && fName.length() > 0) {
                    fName = " " + info.customer.first_name;
                } else {
                    fName = " Anonymous";
                }
                if (lName != null && lName.length() > 0) {
                    lName = " " + info.customer.last_name;
                }
                ViewUtils.setTextOrGone(ViewHolder.getUserName(holder), fName);


                // An avatar URL is loaded through ImageLoader with the shared options; without
                // one, the bundled user icon is set instead.
                String picture = info.customer.picture;
                if (picture != null && picture.length() > 0) {
                    ImageLoader.getInstance().displayImage(info.customer.picture, ViewHolder.getUserImage(holder), displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        // The image view is made visible only after a successful load; a failed
                        // load leaves its visibility as it was.
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (ViewHolder.getUserImage(holder) != null) {
                                ViewHolder.getUserImage(holder).setVisibility(View.VISIBLE);
                            }
                        }

                        public void onLoadingStarted(String imageUri, View view) {

                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String s, View view, int i, int i1) {

                        }
                    });
                } else {
                    ImageUtils.loadResourceImage(ViewHolder.getUserImage(holder), R.drawable.ic_user);
                }
            } else {
                // Footer row. While more pages are expected, the footer shows the progress bar.
                // Once hasMore is false, the footer shows the retry error layout.
                if (hasMore) {
                    ViewHolder.getLoadMoreProgress(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getRowLayout(holder).setVisibility(View.GONE);
                    ViewHolder.getLoadMoreErrorLayout(holder).setVisibility(View.GONE);
                } else {
                    ViewHolder.getLoadMoreProgress(holder).setVisibility(View.GONE);
                    ViewHolder.getRowLayout(holder).setVisibility(View.GONE);
                    ViewHolder.getLoadMoreErrorLayout(holder).setVisibility(View.VISIBLE);

                }
            }
        }
        // Listeners are set again on every bind, so a recycled holder does not keep listeners from
        // an earlier bind.
        setClickListeners(holder, holder.getAdapterPosition(), info);
    }

    /**
     * Removes the item at index 0 until the list is empty, with one notifyItemRemoved per item; 3
     * items take 3 passes, and each removal shifts the next item to index 0.
     */
    public void clear() {
        loadingMore = false;
        while (getItemCount() > 0) {
            removeLike(getLike(0));
        }
    }

    public final void setClickListeners(final ViewHolder holder, final int position, final LikesInfo likesInfo) {
        // Only the footer's error layout does work on a tap: it asks the callback to reload the
        // page that failed.
        ViewHolder.getLoadMoreErrorLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.retryPageLoad();
            }
        });

        ViewHolder.getRowLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Holds both the normal row views and the footer views from one layout, and binding toggles
     * which group is visible; the static getters return the fields unchanged.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public CircleImageView userImage;
        public RelativeLayout rowLayout;
        public ProgressBar loadMoreProgress;
        public LinearLayout loadMoreErrorLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.tvUserName);
            userImage = (CircleImageView) itemView.findViewById(R.id.ivUser);

            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rowLayout);
            loadMoreProgress = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            loadMoreErrorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);

            // The error layout starts hidden, so a new holder shows no retry prompt before its
            // first bind.
            loadMoreErrorLayout.setVisibility(View.GONE);
        }

        public static TextView getUserName(ViewHolder holder) {
            return holder.userName;
        }

        public static CircleImageView getUserImage(ViewHolder holder) {
            return holder.userImage;
        }

        public static RelativeLayout getRowLayout(ViewHolder holder) {
            return holder.rowLayout;
        }

        public static ProgressBar getLoadMoreProgress(ViewHolder holder) {
            return holder.loadMoreProgress;
        }

        public static LinearLayout getLoadMoreErrorLayout(ViewHolder holder) {
            return holder.loadMoreErrorLayout;
        }

    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    public void setHasMore(boolean hasMore) {
        // notifyDataSetChanged rebinds every row so that the footer picks up the new value.
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void addLike(LikesInfo like) {
        likes.add(like);
        // The new item is always the last one, at index size - 1.
        notifyItemInserted(likes.size() - 1);
    }

    public void addLikes(List<LikesInfo> items) {
        for (LikesInfo hi : items) {
            // Items are inserted and notified one by one; a page of 20 gives 20 notifyItemInserted
            // calls.
            addLike(hi);
        }
    }

    public void removeLike(LikesInfo like) {
        // indexOf compares with equals and returns the first match; an item that is not in the
        // list is ignored.
        int position = likes.indexOf(like);
        if (position > -1) {
            likes.remove(position);
            notifyItemRemoved(position);
        }
    }

    // An empty item (no customer) is shown as the load-more footer row.
    public void addLoadingItem() {
        loadingMore = true;
        addLike(new LikesInfo());
    }

    public void removeLoadingItem() {
        loadingMore = false;
        // Expects the footer to be last: the last item is removed whatever it holds, as long as it
        // is non-null. On an empty list the position is -1 and getLike throws
        // IndexOutOfBoundsException.
        int position = likes.size() - 1;
        LikesInfo result = getLike(position);
        if (result != null) {
            likes.remove(position);
            notifyItemRemoved(position);
        }
    }

    public LikesInfo getLike(int position) {
        return likes.get(position);
    }

}

package com.jaltanex.angela.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.razrcorp.customui.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PodcastAdapter extends RecyclerView.Adapter<PodcastAdapter.ViewHolder>
{
    public ClickItemPosition clickListener;
    public boolean showPaid;
    public Context context;
    public List<BucketContentsData> items = new ArrayList<>();
    public String searchQuery;


    /**
     * Constructor.
     */
    public PodcastAdapter(Context context, ClickItemPosition clickListener)
    {
        this.context = context;
        this.showPaid = true;
        this.clickListener = clickListener;


        // Stable ids rely on getItemId, which returns the position rather than anything from the
        // item.
        this.setHasStableIds(true);

        // Building the adapter replaces the shared preferences held in Appconstants, so this
        // constructor must run before any code reads them.
        Appconstants.sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }


    @Override
    public long getItemId(int position)
    {
        // The id is the position, so stable ids only hold while rows are appended at the end;
        // removing or inserting earlier rows shifts the ids of every later row.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so holders are never shared across positions; that
        // disables cross-position recycling and is why bindItem can leave views it does not touch
        // for a type in their inflated state.
        return position;
    }


    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(ViewHolder, int)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ViewHolder, int)
     */
    @Override
    public PodcastAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.podcast_list_item, parent, false);
        return new ViewHolder(v);
    }


    /**
     * Gets the number of items in the list
     */
    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        BucketContentsData item = items.get(position);
        // Rows whose item is null or has no _id, such as the placeholder added by addPlaceholder,
        // are left unbound and get no click listener.
        if (item != null && item._id != null)
        {
            bindItem(holder, position, item);
        }
    }


    /**
     * Binds each item depending on its type and data object
     *
     * @param holder ViewHolder which holds the views to be assigned data
     * @param data   Data object representing a single item in the list
     */
    public final void bindItem(ViewHolder holder, int position, final BucketContentsData data)
    {
        try
        {
            if (data.type != null)
            {

                switch (data.type)
                {
                    case "video":
                        bindVideoItem(data, holder);
                        break;
                    case "audio":
                        // Audio and photo share the coin path: a locked or unlocked image
                        // thumbnail rather than a video thumbnail.
                        bindCoinItem(data, holder);
                        break;
                    case "photo":
                        bindCoinItem(data, holder);
                        break;
                    // For an unknown type only the progress bar is hidden; the photo and lock
                    // views keep whatever state they were inflated with.
                    default:
                        holder.progress.setVisibility(View.GONE);
                        break;
                }


            }


            if (data.name != null && data.name.length() > 0)
            {
                holder.countryName.setVisibility(View.VISIBLE);
                com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.countryName, data.name.toUpperCase(Locale.ENGLISH));
            }
            else
            {
                holder.countryName.setVisibility(View.INVISIBLE);
                com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.countryName, "");
            }


            if (data.count != null)
            {
                holder.albumCount.setVisibility(View.VISIBLE);
                // Integer.parseInt throws on a non-numeric count; the catch below then shows the
                // launcher icon, and the name already set on this row stays. For example, "1"
                // gives "1 Track" and "12" gives "12 Tracks".
                if (Integer.parseInt(data.count) > 1)
                {
                    com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.albumCount, data.count + " Tracks");
                }
                else
                {
                    com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.albumCount, data.count + " Track");
                }
            }
            else
            {
                holder.albumCount.setVisibility(View.INVISIBLE);
                com.jaltanex.angela.utils.ViewUtils.setTextOrGone(holder.albumCount, "");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            holder.countryPhoto.setImageResource(R.mipmap.ic_launcher);
        }


        // The listener reads the live adapter position on each click, so the position passed here
        // is not used for lookup.
        setItemClick(holder, holder.getAdapterPosition());
    }


    public final void bindVideoItem(BucketContentsData data, ViewHolder holder)
    {
        if (data.duration != null && data.duration.length() > 0)
        {
            holder.duration.setVisibility(View.VISIBLE);
            ViewUtils.setTextOrGone(holder.duration, data.duration);
        }
        else if (data.caption != null && data.caption.length() > 0)
        {
            holder.duration.setVisibility(View.GONE);
        }


        // Content with a positive coin cost is paid; null, zero or negative coins count as free. A
        // non-numeric value throws and is caught in bindItem.
        if (data.coins != null && Integer.parseInt(data.coins) > 0)
        {
            if (Utils.isContentPurchased(data._id))
                showUnlockedVideo(data, holder);
            else

                showLockedVideo(data, holder);
        }
        else
        {
            showFreeContent(data, holder);
        }
    }


    public final void bindCoinItem(BucketContentsData data, ViewHolder holder)
    {
        if (data.coins != null && Integer.parseInt(data.coins) > 0)
        {
            if (Utils.isContentPurchased(data._id))
                showUnlockedContent(data, holder);
            else

                showLockedContent(data, holder);
        }
        else
        {
            showImageOnly(data, holder);
        }

    }


    public final void showLockedVideo(BucketContentsData data, ViewHolder holder)
    {



        holder.unlockedLayout.setVisibility(View.INVISIBLE);
        // The locked flag is written back onto the list item as the string "true", keyed by the
        // holder's current adapter position rather than by data.
        items.get(holder.getAdapterPosition()).locked = "true";
        ImageUtils.loadBlurredYoutubeThumbnail(holder.countryPhoto, data.player_type, data.video_cover != null ? data.video_cover : "", data.embed_code != null ? data.embed_code : "");

        holder.paidLock.setVisibility(View.VISIBLE);
        // For example, coins "50" reads "Unlock premium content for 50 coins."
        holder.contentCost.setText("Unlock premium content for " + data.coins + " coins.");
    }


    public final void showUnlockedVideo(BucketContentsData data, ViewHolder holder)
    {


        holder.unlockedLayout.setVisibility(View.VISIBLE);
        // Marks the item unlocked as the string "false" so click handlers reading the list see the
        // purchase state.
        items.get(holder.getAdapterPosition()).locked = "false";
        ImageUtils.loadYoutubeThumbnail(holder.countryPhoto, data.player_type, data.video_cover != null ? data.video_cover : "", data.embed_code != null ? data.embed_code : "");

        holder.paidLock.setVisibility(View.GONE);
    }


    public final void showLockedContent(BucketContentsData data, ViewHolder holder)
    {
        holder.unlockedLayout.setVisibility(View.INVISIBLE);
        holder.paidLock.setVisibility(View.VISIBLE);
        holder.contentCost.setText("Unlock premium content for " + data.coins + " coins.");
        items.get(holder.getAdapterPosition()).locked = "true";
        ImageUtils.loadBlurredImageWithProgress(holder.countryPhoto, Utils.getThumbnailOrCover(data), holder.progress);
    }


    public final void showUnlockedContent(BucketContentsData data, ViewHolder holder)
    {
        holder.paidLock.setVisibility(View.GONE);
        holder.unlockedLayout.setVisibility(View.VISIBLE);
        items.get(holder.getAdapterPosition()).locked = "false";
        ImageUtils.loadImageWithProgress(holder.countryPhoto, Utils.getThumbnailOrCover(data), holder.progress);
    }


    public final void showFreeContent(BucketContentsData data, ViewHolder holder)
    {


        holder.unlockedLayout.setVisibility(View.INVISIBLE);
        // Free video shows the normal thumbnail with no lock; the locked flag on the item is not
        // changed here.
        ImageUtils.loadYoutubeThumbnail(holder.countryPhoto, data.player_type, data.video_cover != null ? data.video_cover : "", data.embed_code != null ? data.embed_code : "");

        holder.paidLock.setVisibility(View.GONE);
        holder.contentCost.setVisibility(View.GONE);
    }


    public final void showImageOnly(BucketContentsData data, ViewHolder holder)
    {

        holder.unlockedLayout.setVisibility(View.INVISIBLE);
        holder.paidLock.setVisibility(View.GONE);
        ImageUtils.loadImageWithProgress(holder.countryPhoto, Utils.getThumbnailOrCover(data), holder.progress);
    }


    /**
     * Sets an OnClickListener on the item's photo
     *
     * @param holder ViewHolder which holds the views to which a CLickListener is to be assigned
     * @param mPosition Position of the data object in the ArrayList
     */
    public final void setItemClick(final ViewHolder holder, final int mPosition)
    {
        holder.countryPhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A position of -1 (NO_POSITION) means the holder is being removed or not yet laid
                // out, and the click is ignored. The first argument is 1 for video and 0 for photo
                // or audio; any other type does nothing.
                if (holder.getAdapterPosition() > -1 && items.get(holder.getAdapterPosition()).type != null)
                {
                    switch (items.get(holder.getAdapterPosition()).type)
                    {
                        case "photo":
                            clickListener.onItemClick2(0, holder.getAdapterPosition(), items);
                            break;
                        case "audio":
                            clickListener.onItemClick2(0, holder.getAdapterPosition(), items);
                            break;
                        case "video":
                            clickListener.onItemClick2(1, holder.getAdapterPosition(), items);
                            break;
                    }
                }
            }
        });
    }


    /**
     * Returns the data object corresponding to the chosen position
     *
     * @param position Position of the data object in the ArrayList
     */
    public BucketContentsData getItem(int position)
    {
        return items.get(position);
    }


    public void addItem(final BucketContentsData item)
    {
        items.add(item);
        // Each added item is announced as a single insertion at the end, which keeps the
        // position-based ids valid.
        notifyItemInserted(items.size() - 1);
    }


    public void addItems(final List<BucketContentsData> fullList)
    {
        // Items are inserted one notification at a time rather than as a range.
        for (BucketContentsData item : fullList)
            addItem(item);
    }


    public void addPlaceholder()
    {
        // The placeholder is an empty item with no _id, which onBindViewHolder skips and
        // removePlaceholder recognises.
        addItem(new BucketContentsData());
    }


    public void removePlaceholder()
    {
        // Only the last row is checked, so a placeholder anywhere else stays. On an empty list the
        // index is -1 and getItem throws.
        int position = items.size() - 1;
        BucketContentsData data = getItem(position);

        if (data != null && data._id == null)
        {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }


    public void removeItem(final BucketContentsData item)
    {
        // Finds the first row with the item as matched by indexOf; an item not in the list is
        // ignored.
        int position = items.indexOf(item);
        if (position > -1)
        {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }


    public void clear()
    {
        // Removes rows one by one from the front so each removal is notified individually.
        while (getItemCount() > 0)
        {
            removeItem(getItem(0));
        }
    }


    public void setShowPaid(boolean showPaid)
    {
        this.showPaid = showPaid;
        // Triggers a full rebind, although binding does not read showPaid.
        notifyDataSetChanged();
    }


    public void setSearchQuery(String searchQuery)
    {
        // Stores the query only; no rebind or filtering happens here.
        this.searchQuery = searchQuery;
    }


    class ViewHolder extends RecyclerView.ViewHolder
    {
        // View Objects
        public RelativeLayout mainLayout;
        public ImageView countryPhoto;
        public TextView countryName;
        public TextView duration;
        public TextView contentCost;
        public RelativeLayout paidLock;
        public TextView albumCount;
        public ImageView unlockedIcon;
        public SquareRelativeLayout unlockedLayout;

        public ProgressBar progress;


        /**
         * Constructor which initializes the view objects inside the holder.
         *
         * @param itemView The item view the holder is bound to
         */
        public ViewHolder(View itemView)
        {
            super(itemView);

            unlockedIcon = itemView.findViewById(R.id.iv_unlocked);
            unlockedLayout = itemView.findViewById(R.id.relative_unlocked);
            mainLayout = itemView.findViewById(R.id.rv_main);
            countryName = itemView.findViewById(R.id.tv_country_name);
            countryPhoto = itemView.findViewById(R.id.iv_country_photo);
            progress = itemView.findViewById(R.id.main_progress);
            paidLock = itemView.findViewById(R.id.relative_paid_lock);
            contentCost = itemView.findViewById(R.id.tv_content_cost);
            albumCount = itemView.findViewById(R.id.tv_album_count);
            duration = itemView.findViewById(R.id.tv_duration);

        }
    }
}

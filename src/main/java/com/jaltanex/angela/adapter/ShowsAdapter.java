/*
 * Feeds a RecyclerView with content cards for photo, audio and video items held in one mutable
 * list. onBindViewHolder passes each item that has an _id to bindItem, which picks a binder by
 * type; each binder checks the coin price and Utils.isContentPurchased to choose a locked,
 * unlocked or free layout and thumbnail loader. The locked and unlocked binders write "true" or
 * "false" into the item's locked field, and the click listener passes that same list to
 * ClickItemPosition. addPlaceholder and removePlaceholder append and remove a trailing item with
 * no _id, which is never bound.
 */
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

public class ShowsAdapter extends RecyclerView.Adapter<ShowsAdapter.ViewHolder> {
	
	public Context context;
	public ClickItemPosition clickListener;
	public boolean enabled = true;
	
	/**
	 * Positions in this list match adapter positions, because every insert and removal below
	 * notifies the RecyclerView with the same index.
	 */
	public List<BucketContentsData> items = new ArrayList<>();
	public String filter;
	
	public ShowsAdapter(Context context, ClickItemPosition interfaceListener) {
		
		this.context = context;
		this.clickListener = interfaceListener;
		// The ids are stable only as positions, since getItemId returns the position itself.
		setHasStableIds(true);
		// Each new adapter stores the "MyPrefs" preferences in a static field shared across the
		// app; mode 0 is Context.MODE_PRIVATE.
		Appconstants.sharedPreferences = context.getSharedPreferences("MyPrefs", 0);
		
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shows_card_details, parent, false);
		return new ViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		
		// Throws IndexOutOfBoundsException for a position outside the list; null entries and
		// entries without an _id are left unbound, so the holder keeps whatever it showed before.
		BucketContentsData bucketContentsData = items.get(position);
		
		if (bucketContentsData != null && bucketContentsData._id != null)
			bindItem(holder, position, bucketContentsData);
	}
	
	/**
	 * The position argument is not read; the listener looks up getAdapterPosition() at click time,
	 * so it follows the item after inserts or removals, and a result of -1 (holder being removed)
	 * is ignored.
	 */
	public final void attachClickListener(final ViewHolder holder, final int position) {
		ViewHolder.getPhoto(holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (holder.getAdapterPosition() > -1 && items.get(holder.getAdapterPosition()).type != null)
					switch (items.get(holder.getAdapterPosition()).type) {
						case "audio":
						case "photo":
							// Photo and audio report code 0, video reports 1, and any other type
							// does nothing; the whole list goes along so the listener can read
							// each item's locked flag.
							clickListener.onItemClick2(0, holder.getAdapterPosition(), items);
							break;
						case "video":
							clickListener.onItemClick2(1, holder.getAdapterPosition(), items);
							break;
					}
			}
		});
	}
	
	/**
	 * When neither duration nor caption is set, the duration view keeps its visibility from the
	 * holder's previous item. A non-numeric coins value makes Integer.parseInt throw
	 * NumberFormatException, which bindItem catches.
	 */
	public final void bindVideo(BucketContentsData bucketContentsData, ViewHolder holder) {
		
		if (bucketContentsData.duration != null && bucketContentsData.duration.length() > 0) {
			ViewHolder.getDuration(holder).setVisibility(View.VISIBLE);
			ViewUtils.setTextOrGone(ViewHolder.getDuration(holder), bucketContentsData.duration);
		}
		
		else if (bucketContentsData.caption != null && bucketContentsData.caption.length() > 0)
			ViewHolder.getDuration(holder).setVisibility(View.GONE);
		
		// Video requires coins to view
		if (bucketContentsData.coins != null && Integer.parseInt(bucketContentsData.coins) > 0) {
			if (Utils.isContentPurchased(bucketContentsData._id)){
				// Remove paid lock
				bindUnlockedVideo(bucketContentsData, holder);
			} else {
				// Label as a paid content
				bindLockedVideo(bucketContentsData, holder);
			}
		
		}else{
			// Reached when coins is null or parses to zero or less, e.g. "0".
			bindPlainContent(bucketContentsData, holder);
		}
	}
	
	/**
	 * Null player_type falls back to "internal" and null cover or embed code to an empty string;
	 * the item's locked field is left as it was.
	 */
	public final void bindPlainContent(BucketContentsData bucketContentsData, ViewHolder holder){
		
		ViewHolder.getUnlockedContainer(holder).setVisibility(View.INVISIBLE);
		
		ImageUtils.loadVideoThumbnail(ViewHolder.getPhoto(holder),
				bucketContentsData.player_type == null ? "internal" : bucketContentsData.player_type,
				bucketContentsData.video_cover == null ? "" : bucketContentsData.video_cover,
				bucketContentsData.embed_code == null ? "" : bucketContentsData.embed_code);
		
		ViewHolder.getPaidLockLayout(holder).setVisibility(View.GONE);
		ViewHolder.getCostText(holder).setVisibility(View.GONE);
	}
	
	public final void bindUnlockedVideo(BucketContentsData bucketContentsData, ViewHolder holder){
		
		ViewHolder.getUnlockedContainer(holder).setVisibility(View.VISIBLE);
		// The flag is written through the holder's current adapter position rather than the
		// bucketContentsData argument.
		items.get(holder.getAdapterPosition()).locked = "false";
		
		ImageUtils.loadVideoThumbnail(ViewHolder.getPhoto(holder),
				bucketContentsData.player_type == null ? "internal" : bucketContentsData.player_type,
				bucketContentsData.video_cover == null ? "" : bucketContentsData.video_cover,
				bucketContentsData.embed_code == null ? "" : bucketContentsData.embed_code);
		
		ViewHolder.getPaidLockLayout(holder).setVisibility(View.GONE);
	}
	
	/**
	 * For coins "50" the cost text reads "Unlock premium content for 50 coins."
	 */
	public final void bindLockedVideo(BucketContentsData bucketContentsData, ViewHolder holder){
		
		ViewHolder.getUnlockedContainer(holder).setVisibility(View.INVISIBLE);
		items.get(holder.getAdapterPosition()).locked = "true";
		
		ImageUtils.loadLockedVideoThumbnail(ViewHolder.getPhoto(holder),
				bucketContentsData.player_type == null ? "internal" : bucketContentsData.player_type,
				bucketContentsData.video_cover == null ? "" : bucketContentsData.video_cover,
				bucketContentsData.embed_code == null ? "" : bucketContentsData.embed_code);
		
		ViewHolder.getPaidLockLayout(holder).setVisibility(View.VISIBLE);
		ViewHolder.getCostText(holder).setText("Unlock premium content for " + bucketContentsData.coins + " coins.");
	}
	
	/**
	 * Photo and audio use the same price and purchase test as video, but load
	 * Utils.getThumbnailOrCover through the image loaders and pass the progress bar along.
	 */
	public final void bindPaidContent(BucketContentsData bucketContentsData, ViewHolder holder){
		// Image / Audio requires coins to view
		if (bucketContentsData.coins != null && Integer.parseInt(bucketContentsData.coins) > 0) {
			if (Utils.isContentPurchased(bucketContentsData._id))
				// Remove paid lock
				bindUnlockedContent(bucketContentsData, holder);
			else
				// Label as a paid content
				bindLockedContent(bucketContentsData, holder);
		}else{
			// Just display the content thumbnail
			bindImageOnly(bucketContentsData, holder);
		}
	}
	
	public final void bindUnlockedContent(BucketContentsData bucketContentsData, ViewHolder holder){
		
		ViewHolder.getPaidLockLayout(holder).setVisibility(View.GONE);
		ViewHolder.getUnlockedContainer(holder).setVisibility(View.VISIBLE);
		items.get(holder.getAdapterPosition()).locked = "false";
		
		ImageUtils.loadImage(ViewHolder.getPhoto(holder), Utils.getThumbnailOrCover(bucketContentsData), ViewHolder.getProgress(holder));
	}
	
	public final void bindLockedContent(BucketContentsData bucketContentsData, ViewHolder holder){
		
		ViewHolder.getUnlockedContainer(holder).setVisibility(View.INVISIBLE);
		ViewHolder.getPaidLockLayout(holder).setVisibility(View.VISIBLE);
		ViewHolder.getCostText(holder).setText("Unlock premium content for " + bucketContentsData.coins + " coins.");
		items.get(holder.getAdapterPosition()).locked = "true";
		
		ImageUtils.loadLockedImage(ViewHolder.getPhoto(holder), Utils.getThumbnailOrCover(bucketContentsData), ViewHolder.getProgress(holder));
	}
	
	/**
	 * Free photo or audio: no lock overlay and no locked flag written; the cost text keeps its
	 * previous visibility.
	 */
	public final void bindImageOnly(BucketContentsData bucketContentsData, ViewHolder holder){
		
		ViewHolder.getUnlockedContainer(holder).setVisibility(View.INVISIBLE);
		ViewHolder.getPaidLockLayout(holder).setVisibility(View.GONE);
		ImageUtils.loadImage(ViewHolder.getPhoto(holder), Utils.getThumbnailOrCover(bucketContentsData), ViewHolder.getProgress(holder));
	}
	
	/**
	 * Any exception thrown while binding, such as an unparsable coins value, is printed and the
	 * photo is replaced with the launcher icon. The click listener is attached after the try, so
	 * it is attached even when binding fails.
	 */
	public final void bindItem(final ViewHolder holder, int position, BucketContentsData bucketContentsData) {
		
		try {
			
			if (bucketContentsData.type != null) {
				switch (bucketContentsData.type) {
					case "audio":
					case "photo":
						bindPaidContent(bucketContentsData, holder);
						break;
					case "video":
						bindVideo(bucketContentsData, holder);
						break;
					
					default:
						// The album icon hidden here is shown or hidden again by the is_album
						// check below.
						ViewHolder.getProgress(holder).setVisibility(View.GONE);
						ViewHolder.getAlbumIcon(holder).setVisibility(View.GONE);
				}
			}
			
			// Load contents name below
			
			if (bucketContentsData.name != null && bucketContentsData.name.length() > 0) {
				ViewHolder.getCountryName(holder).setVisibility(View.VISIBLE);
				// Locale.ENGLISH keeps the upper-casing the same whatever the device locale is.
				ViewUtils.setTextOrGone(ViewHolder.getCountryName(holder), bucketContentsData.name.toUpperCase(Locale.ENGLISH));
			}
			else if (bucketContentsData.caption != null && bucketContentsData.caption.length() > 0) {
				ViewHolder.getCountryName(holder).setVisibility(View.VISIBLE);
				ViewUtils.setTextOrGone(ViewHolder.getCountryName(holder), bucketContentsData.caption);
			}
			else
				ViewHolder.getCountryName(holder).setVisibility(View.INVISIBLE);
			
			// Show a small album icon and image count if current content is album
			
			if ("true".equalsIgnoreCase(bucketContentsData.is_album)) {
				// is_album is compared case-insensitively to "true", so null or any other value
				// counts as not an album.
				ViewHolder.getAlbumIcon(holder).setVisibility(View.VISIBLE);
				ViewHolder.getAlbumCount(holder).setVisibility(View.VISIBLE);
			}
			
			else {
				ViewHolder.getAlbumIcon(holder).setVisibility(View.GONE);
				ViewHolder.getAlbumCount(holder).setVisibility(View.GONE);
			}
			
			// The count text is reset even when the count is hidden, so a recycled holder never
			// keeps the previous item's count.
			if (bucketContentsData.count != null){
				ViewHolder.getAlbumCount(holder).setText(bucketContentsData.count);
				
			}else{
				ViewHolder.getAlbumCount(holder).setText("");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			ViewHolder.getPhoto(holder).setImageResource(R.mipmap.ic_launcher);
		}
		
		attachClickListener(holder, holder.getAdapterPosition());
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Every position gets its own view type, so holders are not reused between positions;
	 * onCreateViewHolder ignores the type and inflates the same layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Rebinds every visible row.
		notifyDataSetChanged();
	}
	
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	public void addItem(BucketContentsData data) {
		items.add(data);
		notifyItemInserted(items.size() - 1);
	}
	
	/**
	 * The parameter hides the items field; each element is appended through addItem, so each one
	 * sends its own insert notification.
	 */
	public void addItems(List<BucketContentsData> items) {
		for (BucketContentsData data : items) {
			addItem(data);
		}
	}
	
	public void removePlaceholder() {
		// On an empty list this is -1 and getItem throws IndexOutOfBoundsException; only a last
		// item whose _id is null is removed.
		int position = items.size() - 1;
		BucketContentsData data = getItem(position);
		if (data != null && data._id == null) {
			items.remove(position);
			notifyItemRemoved(position);
		}
	}
	
	public void removeItem(BucketContentsData data) {
		// indexOf uses equals, so only the first matching entry is removed, and an item not in the
		// list changes nothing.
		int position = items.indexOf(data);
		if (position > -1) {
			items.remove(position);
			notifyItemRemoved(position);
		}
	}
	
	public void clear() {
		// Removes from the front one at a time, sending one removal notification per item.
		while (getItemCount() > 0) {
			removeItem(getItem(0));
		}
	}
	
	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
	
	public BucketContentsData getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * Appends a new item that onBindViewHolder skips and removePlaceholder removes when its _id is
	 * null.
	 */
	public void addPlaceholder() {
		BucketContentsData data = new BucketContentsData();
		addItem(data);
	}
	
	/**
	 * Holds the card's views, looked up once by id; the static getters are what the bind methods
	 * use to reach them.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		
		public TextView countryName;
		public TextView albumCount;
		public ImageView photo;
		public ImageView albumIcon;
		public ProgressBar progress;
		public RelativeLayout paidLockLayout;
		public TextView costText;
		public ImageView unlockedIcon;
		public SquareRelativeLayout unlockedContainer;
		public RelativeLayout mainLayout;
		public TextView duration;
		
		public ViewHolder(View v) {
			super(v);
			unlockedIcon = (ImageView) v.findViewById(R.id.iv_unlocked);
			unlockedContainer = (SquareRelativeLayout) v.findViewById(R.id.relative_unlocked);
			mainLayout = (RelativeLayout) v.findViewById(R.id.rv_main);
			countryName = (TextView) v.findViewById(R.id.tv_country_name);
			photo = (ImageView) v.findViewById(R.id.iv_country_photo);
			progress = (ProgressBar) v.findViewById(R.id.main_progress);
			paidLockLayout = (RelativeLayout) v.findViewById(R.id.relative_paid_lock);
			costText = (TextView) v.findViewById(R.id.tv_content_cost);
			albumCount = (TextView) v.findViewById(R.id.tv_album_count);
			albumIcon = (ImageView) v.findViewById(R.id.iv_is_album);
			duration = (TextView) v.findViewById(R.id.tv_duration);
		}
		
		public static TextView getCountryName(ViewHolder v) {
			return v.countryName;
		}
		
		public static TextView getAlbumCount(ViewHolder v) {
			return v.albumCount;
		}
		
		public static ImageView getPhoto(ViewHolder v) {
			return v.photo;
		}
		
		public static ImageView getAlbumIcon(ViewHolder v) {
			return v.albumIcon;
		}
		
		public static ProgressBar getProgress(ViewHolder v) {
			return v.progress;
		}
		
		public static RelativeLayout getPaidLockLayout(ViewHolder v) {
			return v.paidLockLayout;
		}
		
		public static TextView getCostText(ViewHolder v) {
			return v.costText;
		}
		
		public static SquareRelativeLayout getUnlockedContainer(ViewHolder v){
			return v.unlockedContainer;
		}
		
		public static TextView getDuration(ViewHolder viewHolder){
			return viewHolder.duration;
		}
	}
}

/*
 * Shows a leaderboard row for at most ten fans, each with the first word of the fan's first name
 * and an avatar picture. Tapping the avatar opens a preview of that fan through
 * Utils.showFanPreview.
 */
package com.jaltanex.angela.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.models.sqlite.TopFansLeaderboard;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;

import java.util.List;

public class TopFanAdapterCopy extends RecyclerView.Adapter<TopFanAdapterCopy.ViewHolder> {
	
	public int startIndex = 0;
	/**
	 * This cap applies only when the list has more than 10 entries, because getItemCount compares
	 * against a literal 10. For example, with maxItems 5, 8 fans show 8 rows and 12 fans show 5.
	 */
	public int maxItems = 10;
	public Context context;
	public List<TopFansLeaderboard> fans;
	
	public TopFanAdapterCopy(Context context, List<TopFansLeaderboard> topFansLeaderboards) {
		this.context = context;
		this.fans = topFansLeaderboards;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fans, parent, false);
		return new ViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		
		if (fans.size() > 0) {
			
			final TopFansLeaderboard data = fans.get(position);
			if (data != null) {
				if (data.first_name != null) {
					if (data.first_name.contains(" ")) {
						// Limit -1 keeps trailing empty strings; temp[0] is the text before the
						// first space, so "Mary Ann" shows "Mary" and " Ann" gives an empty
						// string.
						String[] temp = data.first_name.split(" ", -1);
						ViewUtils.setTextOrGone(ViewHolder.getLevelText(holder), temp[0]);
					}
					else {
						ViewUtils.setTextOrGone(ViewHolder.getLevelText(holder), data.first_name == null ? " " : data.first_name);
					}
				}
				else {
					// A null first name shows a single space.
					ViewUtils.setTextOrGone(ViewHolder.getLevelText(holder), " ");
				}
				// With no picture the avatar shows the placeholder, not a recycled row's picture.
				ImageUtils.loadUserPicture(ViewHolder.getAvatar(holder), data.picture == null ? "" : data.picture);
				// The lambda captures this row's data, so a recycled holder opens the preview for
				// the fan it currently shows.
				ViewHolder.getAvatar(holder).setOnClickListener(v -> Utils.showFanPreview(context, data));
			}
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}
	
	@Override
	public int getItemCount() {
		if (fans != null) {
			// For 25 fans this returns maxItems (10), so only fans 0 to 9 are bound; lists of 0 to
			// 10 show every entry.
			return fans.size() >= 0 && fans.size() <= 10
				   ? fans.size()
				   : maxItems;
		}
		return 0;
	}
	
	static class ViewHolder extends RecyclerView.ViewHolder {
		
		public TextView levelText;
		public ImageView avatar;
		public ImageView badge;
		
		public ViewHolder(View v) {
			super(v);
			levelText = (TextView) v.findViewById(R.id.tvFanLevel);
			avatar = (ImageView) v.findViewById(R.id.imgUser);
			badge = (ImageView) v.findViewById(R.id.ivFanBadge);
		}
		
		public static TextView getLevelText(ViewHolder v) {
			return v.levelText;
		}
		
		public static ImageView getAvatar(ViewHolder v) {
			return v.avatar;
		}
	}
}

/*
 * Pages through a list of images for a guide screen, inflating a new layout for each page and
 * loading its image with Picasso. Only the last page shows the skip text. Tapping it sets
 * "from_gide" to false, starts HomeScreen, finishes the hosting context (which must be an Activity
 * for the cast), and logs that the tutorial is complete. No pager state is saved or restored.
 */
package com.jaltanex.angela.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.HomeScreen;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.models.ImageInfo;
import com.jaltanex.angela.utils.FirebaseAnalyticsUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SlidingImagePagerAdapter extends PagerAdapter {
	
	public LayoutInflater inflater;
	/**
	 * Both view fields are overwritten by each instantiateItem call, so they point at the most
	 * recently created page.
	 */
	public ImageView imageView;
	public TextView skipGuideText;
	public List<ImageInfo> images;
	public Context context;
	
	public SlidingImagePagerAdapter(Context context, List<ImageInfo> imib) {
		this.context = context;
		this.images = imib;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public int getCount() {
		return images.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		View myImageLayout = inflater.inflate(R.layout.slidingmages_layout, view, false);
		imageView = (ImageView) myImageLayout.findViewById(R.id.image);
		skipGuideText = (TextView) myImageLayout.findViewById(R.id.tvSkipGuideScreen);
		
		// With three images only position 2 shows the skip text; every other page keeps the
		// layout's default visibility.
		if (position == images.size() - 1) {
			skipGuideText.setVisibility(View.VISIBLE);
		}
		
		// onlyScaleDown with centerInside shrinks images larger than 1280x960 to fit inside it,
		// keeping the aspect ratio, and leaves smaller images at their size.
		Picasso.with(imageView.getContext())
				.load(images.get(position).imageId)
				.placeholder(android.R.color.transparent)
				.resize(1280, 960)
				.onlyScaleDown()
				.centerInside()
				.into(imageView);
		
		view.addView(myImageLayout, 0);
		
		// The listener is set on every page's skip text, though only the last page makes it
		// visible.
		skipGuideText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PPSharedPreference.getInstance().getPreferences().edit().putBoolean("from_gide", false).apply();
				
				Intent myIntent = new Intent(context, HomeScreen.class);
				context.startActivity(myIntent);
				((Activity) context).finish();
				
				FirebaseAnalyticsUtil.logTutorialComplete();
			}
		});
		
		return myImageLayout;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own root view, as returned by instantiateItem.
		return view.equals(object);
	}
	
	@Override
	
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	
	@Override
	
	public Parcelable saveState() {
		return null;
	}
}

/*
 * Serves the given list of sticker fragments to a ViewPager in list order through
 * FragmentStatePagerAdapter, which can destroy off-screen fragments and keep only their saved
 * state.
 */
package com.jaltanex.angela.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jaltanex.angela.fragment.FragmentStickers;

import java.util.List;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
	public List<FragmentStickers> fragments;
	
	public StickerPagerAdapter(FragmentManager fm, List<FragmentStickers> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}
	
	@Override
	public int getCount() {
		return this.fragments.size();
	}
}

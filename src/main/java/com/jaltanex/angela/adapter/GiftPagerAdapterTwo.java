/*
 * Hands a caller-owned list of gift grid fragments to a pager: position i returns fragments.get(i)
 * and the page count is the list size, so the list must be non-null.
 */
package com.jaltanex.angela.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jaltanex.angela.fragment.FragmentGridGiftTwo;

import java.util.List;

public class GiftPagerAdapterTwo extends FragmentStatePagerAdapter {
    public List<FragmentGridGiftTwo> fragments;

    public GiftPagerAdapterTwo(FragmentManager fm, List<FragmentGridGiftTwo> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

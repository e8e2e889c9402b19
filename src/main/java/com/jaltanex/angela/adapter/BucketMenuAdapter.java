/*
 * Serves a fixed list of fragments to a view pager by index and swallows NullPointerException
 * thrown while the base class finishes an update.
 */
package com.jaltanex.angela.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BucketMenuAdapter extends FragmentPagerAdapter {

    /**
     * The list is stored as given, so the page count and pages follow later changes to it.
     */
    public ArrayList<Fragment> fragments;

    public BucketMenuAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragmentList) {
        super(fragmentManager);
        this.fragments = fragmentList;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}

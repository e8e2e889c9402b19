/*
 * Shows the purchase, spending and reward history lists as swipeable tabs, and reports each tab
 * that becomes selected to MoEngageUtil. initViews builds the three page fragments once and hands
 * that list to HistoryPagerAdapter through the child fragment manager. It then links the tab strip
 * to the pager, which takes each title from getPageTitle based on the fragment's type.
 */
package com.jaltanex.angela.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltanex.angela.R;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.razrcorp.customui.CustomViewPager;

import java.util.ArrayList;

public class FragmentPurchaseHistoryTwo extends Fragment {

    public Context context;
    public TabLayout tabLayout;

    public CustomViewPager viewPager;
    public HistoryPagerAdapter pagerAdapter;
    /**
     * List order is tab order; index equals pager position.
     */
    public ArrayList<Fragment> fragments;

    public FragmentPurchaseHistoryTwo() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_history_two, container, false);
        context = getActivity();

        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initViews(View view) {

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_history);
        viewPager = (CustomViewPager) view.findViewById(R.id.viewPager_history);

        fragments = new ArrayList<>();
        // Tabs appear as Purchase, Spending, Reward in the order added here.
        fragments.add(new FragmentPurchaseCopy());
        fragments.add(new FragmentSpendingsCopy());
        fragments.add(new FragmentRewardsCopy());

        // The child fragment manager is used because the pages live inside this fragment.
        pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three pages and a limit of 3, every page stays created, so swiping does not rebuild
        // their lists.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Tab labels come from HistoryPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // The first tab is reported once at setup, giving "Wallet_Page_History_Purchase_Tab";
        // later tabs are reported from onPageSelected.
        MoEngageUtil.trackUiClick("Wallet_Page_History_" + pagerAdapter.getPageTitle(0) + "_Tab");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, position 1 reports "Wallet_Page_History_Spending_Tab".
                MoEngageUtil.trackUiClick("Wallet_Page_History_" + pagerAdapter.getPageTitle(position) + "_Tab");

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * An inner class so getPageTitle can read the outer fragment's list.
     */
    public class HistoryPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<Fragment> fragments;

        public HistoryPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the ready-made instances instead of creating new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles come from the outer list, which is the same object passed to the constructor.
            // A fragment of any other type gets "", giving the event "Wallet_Page_History__Tab".
            if (FragmentPurchaseHistoryTwo.this.fragments.get(position) instanceof FragmentPurchaseCopy)
                return "Purchase";
            else if (FragmentPurchaseHistoryTwo.this.fragments.get(position) instanceof FragmentSpendingsCopy)
                return "Spending";
            else if (FragmentPurchaseHistoryTwo.this.fragments.get(position) instanceof FragmentRewardsCopy)
                return "Reward";

            return "";
        }
    }

}

/*
 * Shows the wallet as two tabs over a ViewPager, the coins fragment first and the history fragment
 * second, with the tab strip bound to the pager. Both fragments are created once in onCreate and
 * kept in fragments, which the pager adapter hands back by position.
 */
package com.jaltanex.angela.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.jaltanex.angela.R;
import com.jaltanex.angela.fragment.FragmentDiamonds;
import com.jaltanex.angela.fragment.FragmentPurchaseHistoryTwo;
import com.jaltanex.angela.utils.Utils;

import java.util.ArrayList;

/**
 * The wallet: the coins tab (balance and the way to buy coins) and the history tab (purchases,
 * spendings and rewards).
 */
public class WalletActivity extends RazrActivity {

    public Context context;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * List order is tab order: position 0 is coins and 1 is history; getPageTitle relies on these
     * two positions, so a new fragment needs a matching title there.
     */
    public ArrayList<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_wallet);

        toolbar = findViewById(R.id.toolbar);
        Utils.setupToolbar(context, toolbar, true, getString(R.string.str_wallet));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = findViewById(R.id.tabLayout_wallet);
        viewPager = findViewById(R.id.viewPager_wallet);

        fragments = new ArrayList<>();
        fragments.add(new FragmentDiamonds());
        fragments.add(new FragmentPurchaseHistoryTwo());

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 is titled history.
                return position == 0 ? getString(R.string.str_coins) : getString(R.string.str_history);
            }
        });
        // Called after the adapter is set, so the tabs are built from the adapter's count and
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}

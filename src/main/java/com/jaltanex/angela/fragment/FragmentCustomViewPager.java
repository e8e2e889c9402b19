/*
 * Builds a tabbed pager with one content page per bucket in the user singleton's bucket list, plus
 * a low-balance banner and an optional web-link button. onCreateView binds the views and then
 * calls loadFragments, which rebuilds the page list and hands off to setupViewPager; that attaches
 * the adapter and tabs and then calls checkBalanceAlert, which in turn calls setupWebLink. Buckets
 * with an unlisted code are skipped, so page positions can drift from bucket positions. The
 * pageBuckets list maps each page back to its bucket, and both setupTabIcons and the page-change
 * tracker read it. setRetainInstance keeps this instance, and so its page list, alive when the
 * activity is recreated.
 */
package com.jaltanex.angela.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.RazrApplication;
import com.jaltanex.angela.activity.ActivityPurchaseCoins;
import com.jaltanex.angela.activity.WalletActivity;
import com.jaltanex.angela.activity.WebLinkActivity;
import com.jaltanex.angela.adapter.BucketMenuAdapter;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.test.TestUtil;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.ViewUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentCustomViewPager extends Fragment {

    /**
     * Pages handed to the pager adapter. The list is created once in onCreate and is cleared and
     * refilled by every loadFragments call.
     */
    public ArrayList<Fragment> fragments;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public BucketMenuAdapter pagerAdapter;
    public RelativeLayout balanceAlertLayout;
    public ImageButton closeButton;
    public TextView rechargeText, alertTitleText;
    public ImageView ecommerceImage;
    /**
     * Page selected when the pager is first set up. Only the two-argument constructor sets it;
     * otherwise it stays 0.
     */
    public int initialPage;
    /**
     * Overwritten with the host activity in both onCreate and onCreateView, so it follows the
     * current activity after recreation.
     */
    public Context context;
    /**
     * Maps page position to bucket index and always has the same length as fragments once
     * loadFragments finishes. For buckets [videos, unknown, photos] it holds [0, 2].
     */
    private final ArrayList<Integer> pageBuckets = new ArrayList<>();

    public FragmentCustomViewPager() {
    }

    /**
     * Stores the context and starting page. The framework's no-argument constructor leaves
     * initialPage at 0.
     */
    @SuppressLint("ValidFragment")
    public FragmentCustomViewPager(Context context, int initialPage) {
        this.initialPage = initialPage;
        this.context = context;
    }

    /**
     * Dereferences views that bindViews sets, so it must run after bindViews. Both banner buttons
     * hide the banner. Recharge then opens the wallet screen when the paytm_build resource flag is
     * true and the coin purchase screen otherwise.
     */
    public final void setupListeners() {
        closeButton.setOnClickListener(v -> balanceAlertLayout.setVisibility(View.GONE));

        rechargeText.setOnClickListener(v -> {
            balanceAlertLayout.setVisibility(View.GONE);
            if (context.getResources().getBoolean(R.bool.paytm_build))
                context.startActivity(new Intent(context, WalletActivity.class));
            else
                startActivity(new Intent(context, ActivityPurchaseCoins.class));

        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // With buckets [videos, unknown, photos], selecting page 1 reads pageBuckets[1] = 2,
            // so the photos bucket's name is tracked rather than the skipped bucket's.
            @Override
            public void onPageSelected(int i) {
                // Tracks the bucket recorded for the selected page.
                MoEngageUtil.trackUiClick(SingletonUserInfo.getInstance().getBucketDetailsList().get(pageBuckets.get(i)).name);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    /**
     * Does nothing until the pager exists and has an adapter. The change is posted to the pager's
     * message queue, so it runs on a later UI-thread pass rather than during the caller.
     */
    public void selectPage(int pageIndex) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(pageIndex);
                }
            });
        }
    }


    /**
     * This must run after bindViews and after fragments is filled. Tab icons are chosen through
     * the bucket recorded for each page.
     */
    public final void setupViewPager() {
        // Any exception while setting up the adapter or tabs is printed and swallowed, so the
        // balance check below still runs.
        try {
            pagerAdapter = new BucketMenuAdapter(getChildFragmentManager(), fragments);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            // Set before the tabs are linked, so the tab layout selects this item when it reads
            // the adapter.
            viewPager.setCurrentItem(initialPage);
            // Creates one tab per adapter page, replacing any existing tabs. Custom tab views can
            // only be applied after this call.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons(tabLayout);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int pos = tab.getPosition();
                    View selectedView = tabLayout.getTabAt(pos).getCustomView();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    int pos = tab.getPosition();
                    View unselectedView = tabLayout.getTabAt(pos).getCustomView();
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the pager setup above failed.
        checkBalanceAlert();

    }

    /**
     * Does nothing unless the user has a non-empty auth token. A stored message replaces the
     * banner title. The wallet balance and the stored threshold are compared as longs: balance
     * "40" against threshold "50" shows the banner, while "50" hides it. An empty threshold leaves
     * the banner's visibility unchanged. A non-numeric balance or threshold makes Long.parseLong
     * throw NumberFormatException, which is not caught here.
     */
    public final void checkBalanceAlert() {
        if (SingletonUserInfo.getInstance().getAuthToken().length() > 0) {
            if (RazrApplication.appPreferences.getString("low_balance_alert_msg").length() > 0) {
                ViewUtils
                        .setTextOrGone(alertTitleText, RazrApplication.appPreferences.getString("low_balance_alert_msg"));
            }
            String th = RazrApplication.appPreferences.getString("low_balance_alert_key");
            if (th.length() > 0) {
                if (SingletonUserInfo.getInstance().getWalletBalance() != null &&
                        Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) < Long.parseLong(th)) {
                    balanceAlertLayout.setVisibility(View.VISIBLE);
                } else {
                    balanceAlertLayout.setVisibility(View.GONE);
                }
            }
            setupWebLink();
        }
    }

    /**
     * Acts only when the isWebEnabled preference is true and the image view was bound; otherwise
     * the image's visibility is unchanged. web_url is read again on each click, and an empty value
     * makes the tap do nothing.
     */
    public final void setupWebLink() {
        if (RazrApplication.appPreferences.getBoolean("isWebEnabled")) {
            if (ecommerceImage != null) {
                ecommerceImage.setVisibility(View.VISIBLE);
                ecommerceImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RazrApplication.appPreferences.getString("web_url").length() > 0) {
                            startActivity(new Intent(context, WebLinkActivity.class)
                                    .putExtra("webURL", RazrApplication.appPreferences.getString("web_url"))
                                    .putExtra("webTITLE", RazrApplication.appPreferences.getString("web_label"))
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            );
                        }
                    }
                });
            }
        }

    }

    /**
     * Pages are added to fragments, which survives because of setRetainInstance. Each time the
     * view is recreated, the list is rebuilt. Buckets with an unlisted code get no page.
     */
    public final void loadFragments() {
        // Both lists are cleared together so that pageBuckets stays index-aligned with fragments.
        fragments.clear();
        pageBuckets.clear();
        // A null or empty bucket list leaves no pages and skips setupViewPager, so
        // checkBalanceAlert and setupWebLink are skipped too.
        if (SingletonUserInfo.getInstance().getBucketDetailsList() != null && SingletonUserInfo.getInstance().getBucketDetailsList().size() > 0) {
            for (int i = 0; i <= SingletonUserInfo.getInstance().getBucketDetailsList().size() - 1; i++) {
                JSONObject mainObject = null;
                Gson gson = new Gson();
                // Gson omits null fields by default, so a bucket whose code is null has no "code"
                // key after this round trip and gets no page.
                String serializedObject = gson.toJson(SingletonUserInfo.getInstance().getBucketDetailsList().get(i));

                // A parse failure leaves mainObject null, and that bucket is skipped.
                try {
                    mainObject = new JSONObject(serializedObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // only buckets whose serialized form carries a code get a page
                if (mainObject != null && mainObject.has("code")) {
                    // Codes with no case below add no page. Most listed codes share
                    // FragmentShutterUp and differ only in the bucket passed in.
                    switch (SingletonUserInfo.getInstance().getBucketDetailsList().get(i).code) {
                        case "videos":
                            fragments.add(new FragmentVideos().createFragment(SingletonUserInfo.getInstance().getBucketDetailsList().get(i)));
                            break;
                        case "shutter-up":
                        case "events":
                            fragments.add(new FragmentShutterUp().createFragment(SingletonUserInfo.getInstance().getBucketDetailsList().get(i)));
                            break;
                        case "photos":
                            fragments.add(new FragmentShutterUp().createFragment(SingletonUserInfo.getInstance().getBucketDetailsList().get(i)));
                            break;
                        case "foodgasm":
                            fragments.add(new FragmentShutterUp().createFragment(SingletonUserInfo.getInstance().getBucketDetailsList().get(i)));
                            break;
                        case "social-life":
                            // This bucket type is built with createBucketFragment rather than
                            // createFragment.
                            fragments.add(new FragmentSocialFeeds().createBucketFragment(SingletonUserInfo.getInstance().getBucketDetailsList().get(i)));
                            break;
                        case "shows":
                            fragments.add(new FragmentShows().createFragment(SingletonUserInfo.getInstance().getBucketDetailsList().get(i)));
                            break;
                        case "fitness-studio":
                        case "bodyholic":
                            fragments.add(new FragmentShutterUp().createFragment(SingletonUserInfo.getInstance().getBucketDetailsList().get(i)));
                            break;
                        case "travel":
                            fragments.add(new FragmentShutterUp().createFragment(SingletonUserInfo.getInstance().getBucketDetailsList().get(i)));
                            break;
                        case "behind-the-scenes":
                            fragments.add(new FragmentShutterUp().createFragment(SingletonUserInfo.getInstance().getBucketDetailsList().get(i)));
                            break;
                        case "exclusive":
                            fragments.add(new FragmentShutterUp().createFragment(SingletonUserInfo.getInstance().getBucketDetailsList().get(i)));
                            break;
                    }
                    // The list grows only when the switch added a page, so i is recorded exactly
                    // once for each page.
                    if (fragments.size() > pageBuckets.size()) pageBuckets.add(i);
                }
            }


            setupViewPager();
        }
    }

    /**
     * Needs the fragment attached, because it reads getContext. It inflates the tab layout with no
     * parent, sets the given drawable and tints it white.
     */
    @SuppressLint("ResourceType")
    public final View createTabView(int id) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_custom_tab, null);
        ImageView imageView = v.findViewById(R.id.iv_tab_icon);
        imageView.setImageResource(id);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
        return v;
    }

    /**
     * Runs after setupWithViewPager, so the tab count equals fragments.size(), which equals
     * pageBuckets.size(). That keeps pageBuckets.get(i) in range for every tab.
     */
    public final void setupTabIcons(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View v = null;
            // Looks up the bucket that produced the page at this tab position. An
            // unknown code leaves v null, so that tab gets no custom view.
            switch (SingletonUserInfo.getInstance().getBucketDetailsList().get(pageBuckets.get(i)).code) {
                case "videos":
                    v = createTabView(R.drawable.ic_videos_white);
                    break;
                case "behind-the-scenes":
                    v = createTabView(R.drawable.custom_logo);
                    break;
                case "exclusive":
                    v = createTabView(R.drawable.custom_logo);
                    break;
                case "shutter-up":
                case "foodgasm":
                case "fitness-studio":
                case "bodyholic":
                    v = createTabView(R.drawable.ic_food_white);
                    break;
                case "photos":
                    v = createTabView(R.drawable.ic_photos_white);
                    break;
                case "social-life":
                    v = createTabView(R.drawable.ic_newsfeed_white);
                    break;
                case "shows":
                    v = createTabView(R.drawable.custom_logo);
                    break;
                case "events":
                    v = createTabView(R.drawable.custom_logo);
                    break;
                case "travel":
                    v = createTabView(R.drawable.ic_travel_white);
                    break;
            }

            tabLayout.getTabAt(i).setCustomView(v);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, so onCreate is not repeated and the null
        // check below preserves the existing list.
        setRetainInstance(true);
        context = getActivity();
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
    }

    /**
     * Order matters here. loadFragments reaches setupViewPager and checkBalanceAlert, which use
     * the views that bindViews sets, and setupListeners attaches a listener to the pager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_custom_view_pager, container, false);
        bindViews(rootView);
        loadFragments();
        setupListeners();
        TestUtil.run(() -> {});
        return rootView;

    }

    @Override
    public void onDestroy() {
        // Detaches the adapter so the pager drops its references to the child pages.
        viewPager.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * With a retained instance, each new view hierarchy rebinds these fields so they never point
     * at views from a destroyed layout.
     */
    public final void bindViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.frag_pager);
        balanceAlertLayout = view.findViewById(R.id.layoutBalanceAlert);
        closeButton = view.findViewById(R.id.ibClose);
        rechargeText = view.findViewById(R.id.tvRecharge);
        alertTitleText = view.findViewById(R.id.tvMsgTitle);
        ecommerceImage = view.findViewById(R.id.ivEcommerce);
    }
}

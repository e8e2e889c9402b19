/*
 * Runs HomeScreen under Robolectric with the server reached through TestApp and checks what it
 * builds. It covers four tabs made from the buckets, the bucket menu, and a low-balance banner
 * driven by Remote Config values. It also covers a single set of fragments after recreation,
 * cached buckets when offline, the header's user after log-in and log-out, and recovery from an
 * offline first start by pulling the menu down. The static helpers are used by other tests in this
 * package as well. openHome waits for the pager's tab layout; showTab selects a page, lays it out
 * and waits for its list to fill, relying on layout and findList to reach the rows.
 */
package com.jaltanex.angela.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jaltanex.angela.R;
import com.jaltanex.angela.RazrApplication;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.fragment.FragmentCustomViewPager;
import com.jaltanex.angela.fragment.FragmentMenu;
import com.jaltanex.angela.fragment.FragmentShows;
import com.jaltanex.angela.fragment.FragmentShutterUp;
import com.jaltanex.angela.fragment.FragmentSocialFeeds;
import com.jaltanex.angela.fragment.FragmentVideos;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.widget.progressbar.CustomProgressBar;

import com.jaltanex.angela.models.Login;
import com.jaltanex.angela.retrofit.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen against the server stand-in: a tab per bucket, the bucket menu, the low-balance
 * banner and the cached buckets when offline.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @After
    public void tearDown() {
        // Clears both alert values, then fetches with a zero cache age and activates. This makes
        // the cleared values the active ones, so the banner test's threshold and message do not
        // reach later tests.
        FirebaseRemoteConfig.setFetchedValue("low_balance_alert_key", null);
        FirebaseRemoteConfig.setFetchedValue("low_balance_alert_msg", null);
        RazrApplication.appPreferences.fetch(0);
        RazrApplication.appPreferences.activateFetched();
    }

    /** Measures and lays out a view as a 480x800 screen would, so lists and pagers make their rows. */
    static void layout(View view) {
        // Without a measure and layout pass, RecyclerView and ViewPager attach no rows. EXACTLY
        // fixes the size at 480 by 800 whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // Runs whatever the layout pass posted to the main looper before the caller reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static HomeScreen openHome() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Both must be non-null. The tab layout is reached through pagerFragment, and a null
        // pagerFragment would throw inside the condition instead of letting the wait retry.
        TestApp.await(() -> home.pagerFragment != null && home.pagerFragment.tabLayout != null);
        return home;
    }

    static RecyclerView list(Fragment page) {
        return findList(page.getView());
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null when there is
     * none. A view that is itself a RecyclerView is returned without looking inside it.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows the page of this tab and waits for its list to hold items. */
    static Fragment showTab(HomeScreen home, int tab) {
        // Passing false skips the scroll animation, so the page becomes current at once.
        home.pagerFragment.viewPager.setCurrentItem(tab, false);
        // Lays out the whole window so the pager attaches the selected page's fragment view.
        layout(home.getWindow().getDecorView());
        Fragment page = home.pagerFragment.fragments.get(tab);
        // The page's view, its adapter and its items may each still be missing, so all three are
        // checked. list(page) is searched again on each retry.
        TestApp.await(() -> page.getView() != null && list(page).getAdapter() != null && list(page).getAdapter().getItemCount() > 0);
        // A second layout lets the list make rows for the items that just arrived, so callers can
        // read them.
        layout(page.getView());
        return page;
    }

    @Test
    public void landsWithATabPerBucketEachShowingThatBucketsContents() {
        HomeScreen home = openHome();

        // photos, videos, social-life and shows get tabs; music and top-fans open their own screens.
        assertEquals(4, home.pagerFragment.tabLayout.getTabCount());
        assertTrue(home.pagerFragment.fragments.get(0) instanceof FragmentShutterUp);
        assertTrue(home.pagerFragment.fragments.get(1) instanceof FragmentVideos);
        assertTrue(home.pagerFragment.fragments.get(2) instanceof FragmentSocialFeeds);
        assertTrue(home.pagerFragment.fragments.get(3) instanceof FragmentShows);
        assertTrue(home.pagerFragment.tabLayout.getTabAt(0).getCustomView() != null);

        // Each tab's first item matches its bucket: c101 for photos, c201 for videos and c401 for
        // shows. The social tab only has to show at least five rows.
        assertEquals("c101", ((FragmentShutterUp) showTab(home, 0)).adapter.getItem(0)._id);
        assertEquals("c201", ((FragmentVideos) showTab(home, 1)).adapter.items.get(0)._id);
        assertTrue(list(showTab(home, 2)).getAdapter().getItemCount() >= 5);
        assertEquals("c401", ((FragmentShows) showTab(home, 3)).showsAdapter.getItem(0)._id);
    }

    @Test
    public void menuListsTheBucketsAndATapOpensThatBucket() {
        HomeScreen home = openHome();
        home.findViewById(R.id.iv_home_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.menuFragment.isVisible());
        RecyclerView menu = list(home.menuFragment);
        layout(menu);
        // One menu row per bucket in SingletonUserInfo, whether or not the bucket has a tab.
        assertEquals(SingletonUserInfo.getInstance().getBucketDetailsList().size(), menu.getAdapter().getItemCount());

        // The fourth bucket is the shows bucket: its tab is shown and the menu goes away.
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Menu position 3 selects tab 3, the shows page.
        assertEquals(3, home.pagerFragment.viewPager.getCurrentItem());
        assertTrue(home.menuFragment.isHidden());

        // Top fans has no tab: it opens the leaderboard.
        Utils.lastClickTime = 0;
        // Index 5 is the sixth bucket, top fans, which starts TopFanActivity instead of switching
        // tabs.
        home.openContentAt(5);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TopFanActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void lowBalanceBannerShowsBelowTheThresholdAndHidesAboveIt() {
        // A threshold of 20 against the balance of 5 set below puts the user under it, so the
        // banner should show.
        FirebaseRemoteConfig.setFetchedValue("low_balance_alert_key", "20");
        FirebaseRemoteConfig.setFetchedValue("low_balance_alert_msg", "Running low");
        // Fetching with a zero cache age and activating makes the values just set active before
        // HomeScreen reads them.
        RazrApplication.appPreferences.fetch(0);
        RazrApplication.appPreferences.activateFetched();
        // A kept session whose token the server no longer takes, with 5 coins left.
        PPSharedPreference.getInstance().getPreferences().edit().putString("auth_token", "expired").apply();
        SingletonUserInfo.getInstance().setWalletBalance("5");

        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = controller.get();
        TestApp.await(() -> home.pagerFragment != null && home.pagerFragment.tabLayout != null);
        View banner = home.findViewById(R.id.layoutBalanceAlert);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Running low", ((TextView) home.findViewById(R.id.tvMsgTitle)).getText().toString());
        home.findViewById(R.id.tvRecharge).performClick();
        // The banner's recharge link leads to the coin purchase screen.
        assertEquals(ActivityPurchaseCoins.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // After a real login the server's balance (500) comes back on resume and hides the banner.
        TestApp.logInAsFan();
        // The banner is forced visible again, so if it hides after resume, that can only come from
        // the refreshed balance: 500 is above the threshold of 20.
        banner.setVisibility(View.VISIBLE);
        // Pause then resume replays onResume, where the balance is fetched again.
        controller.pause().resume();
        TestApp.await(() -> banner.getVisibility() == View.GONE);
        assertEquals("500", SingletonUserInfo.getInstance().getWalletBalance());
    }

    @Test
    public void aRecreatedHomeKeepsOneMenuAndOneSetOfTabs() {
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen first = controller.get();
        TestApp.await(() -> first.pagerFragment != null && first.pagerFragment.tabLayout != null);
        assertEquals(4, first.pagerFragment.tabLayout.getTabCount());

        // As after a rotation: the kept fragments come back and none are stacked on top of them.
        HomeScreen home = controller.recreate().get();
        TestApp.await(() -> home.pagerFragment != null && home.pagerFragment.tabLayout != null);
        // Counts fragments by type across the manager. More than one of either type would mean the
        // recreated activity added fragments beside the restored ones.
        int menus = 0;
        int pagers = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            menus += fragment instanceof FragmentMenu ? 1 : 0;
            pagers += fragment instanceof FragmentCustomViewPager ? 1 : 0;
        }
        assertEquals(1, menus);
        assertEquals(1, pagers);
        assertEquals(4, home.pagerFragment.tabLayout.getTabCount());
        // Both the tab count and the pager's page count must be 4, so tabs and pages agree after
        // recreation.
        assertEquals(4, home.pagerFragment.viewPager.getAdapter().getCount());
    }

    @Test
    public void withoutNetworkTheCachedBucketsStillShow() {
        HomeScreen first = openHome();
        showTab(first, 0);
        int buckets = SingletonUserInfo.getInstance().getBucketDetailsList().size();
        first.finish();
        // Finishing the first home and clearing the singleton means the second home cannot reuse
        // buckets held in memory. What it shows must come from its cache.
        SingletonUserInfo.instance = null;

        TestApp.online(false);
        HomeScreen home = openHome();
        assertEquals(4, home.pagerFragment.tabLayout.getTabCount());
        assertEquals(buckets, SingletonUserInfo.getInstance().getBucketDetailsList().size());
        // The empty-state message stays hidden because cached buckets were found.
        assertEquals(View.GONE, home.findViewById(R.id.tv_home_empty).getVisibility());
        // The photos tab shows what it kept of the last visit.
        assertEquals("c101", ((FragmentShutterUp) showTab(home, 0)).adapter.getItem(0)._id);
    }

    @Test
    public void theHeaderShowsWhoIsLoggedInWhenHomeIsShownAgain() {
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = controller.get();
        TextView name = home.findViewById(R.id.tv_user_name);
        // Nobody is logged in yet, so the header shows the login prompt.
        assertEquals(View.VISIBLE, home.loginPromptView.getVisibility());

        // A log-in from the prompt lands a new home over this one; leaving that one shows this again.
        home.loginPromptView.performClick();
        // Pausing and stopping mirrors another activity covering this one, so the restart and
        // resume below run the callbacks a real return would.
        controller.pause().stop();
        LoginActivityNew login = LoginActivityNewTest.openLogin(shadowOf(home).getNextStartedActivity());
        LoginActivityNewTest.logIn(login, "fan@example.com", "secret123");
        // The home the login lands on is finished at once, leaving this first home to be shown
        // again.
        LoginActivityNewTest.landHome(login).finish();
        controller.restart().resume();
        // The same header view now shows the logged-in user's name, set on restart and resume.
        assertEquals("Test Fan", name.getText().toString());
        assertEquals(View.GONE, home.loginPromptView.getVisibility());

        // A log-out from the profile, then back home.
        name.performClick();
        controller.pause().stop();
        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class, shadowOf(home).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.ll_txt_log_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        controller.restart().resume();
        // After log-out, the header falls back to the "User Name" placeholder and the prompt
        // returns.
        assertEquals("User Name", name.getText().toString());
        assertEquals(View.VISIBLE, home.loginPromptView.getVisibility());
    }

    @Test
    public void aFirstStartOfflineEndsTheSpinnerAndTheMenusPullOnceOnlineBuildsTheTabs() {
        TestApp.online(false);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No CustomProgressBar may still be showing: an offline first start must close its
            // spinner.
            assertFalse(dialog instanceof CustomProgressBar && dialog.isShowing());
        }
        // With no buckets to show, the empty-state message is visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_home_empty).getVisibility());

        // Back online, the menu is pulled down to refresh.
        TestApp.online(true);
        home.findViewById(R.id.iv_home_menu).performClick();
        SwipeRefreshLayout menu = (SwipeRefreshLayout) home.menuFragment.getView();
        layout(menu);
        long now = SystemClock.uptimeMillis();
        // Touch down at y 10, move to 200 and then 600, and lift at 600: a 590-pixel drag down
        // from the top. The isRefreshing assert shows it was far enough to trigger a refresh.
        for (int y : new int[]{10, 200, 600}) {
            menu.dispatchTouchEvent(MotionEvent.obtain(now, now, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 240, 600, 0));
        assertTrue(menu.isRefreshing());
        // The spinner calls its listener when its animation ends in a draw, which Robolectric
        // does not make.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(menu, "mListener")).onRefresh();
        TestApp.await(() -> home.pagerFragment != null && home.pagerFragment.tabLayout != null);
        assertEquals(4, home.pagerFragment.tabLayout.getTabCount());
        // The refresh builds the four tabs and hides the empty-state message.
        assertEquals(View.GONE, home.findViewById(R.id.tv_home_empty).getVisibility());
    }
}

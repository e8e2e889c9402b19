/*
 * Runs the home screen. onCreate sets up click handling, adds the hidden menu fragment and calls
 * loadBuckets, and both its offline branch and its API callbacks end in showBuckets, which fills
 * the drawer list, refreshes the menu and adds the pager fragment once. Drawer taps come in
 * through onItemClick2, which finds the item's index in the kept list and passes it to
 * openContentAt; that either starts another activity or selects a pager page counted with hasPage.
 * The public static instance and header views let other code reach whichever home ran onResume
 * last.
 */
package com.jaltanex.angela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.NavigationMenuAdapter;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.fragment.FragmentCustomViewPager;
import com.jaltanex.angela.fragment.FragmentMenu;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.models.BucketDetails;
import com.jaltanex.angela.models.MenuBucket2;
import com.jaltanex.angela.models.UserData;
import com.jaltanex.angela.models.coinpackages.Coins;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.Utils;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Home: the bucket tabs (FragmentCustomViewPager) with the bucket menu (FragmentMenu) shown over
 * them from the toolbar, and a drawer holding the user header and the entries to the other
 * screens. The buckets come from the API and are kept in SingletonUserInfo, so the cached list
 * is shown when the API cannot be reached.
 */
public class HomeScreen extends RazrActivity implements View.OnClickListener, ClickItemPosition {

    /**
     * Static, so they point at the views of whichever home last ran onResume; showUserHeader and
     * fetchCoinsXp write to them.
     */
    public static TextView userNameView, xpCountView;
    public static ImageView userImage;
    public static String fanOfMonthId = "";
    /**
     * Height of the default display in pixels, set in each onCreate.
     */
    public static int screenHeight;
    /**
     * Set in onCreate and onResume; onDestroy clears it only while it still points at that
     * activity.
     */
    public static HomeScreen instance;

    public DrawerLayout drawerLayout;
    public TextView loginPromptView;
    public RecyclerView navigationList;
    public FragmentCustomViewPager pagerFragment;
    public FragmentMenu menuFragment;
    /**
     * Passed to Utils.trackScreenView on every onResume.
     */
    public String screenName = "Home Screen";

    public static HomeScreen getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_home_screen);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        drawerLayout = findViewById(R.id.drawer_layout);
        loginPromptView = findViewById(R.id.tv_login_prompt);
        navigationList = findViewById(R.id.rcv_navigation);
        navigationList.setLayoutManager(new LinearLayoutManager(this));

        // Every id here is routed to onClick, so each must exist in activity_home_screen, or
        // findViewById returns null and setting the listener throws.
        for (int id : new int[]{R.id.iv_home_menu, R.id.iv_home_drawer, R.id.iv_home_wallet, R.id.tv_login_prompt,
                R.id.iv_user_image, R.id.tv_user_name, R.id.tv_nav_profile, R.id.tv_nav_wallet, R.id.tv_nav_top_fans,
                R.id.tv_nav_live, R.id.tv_nav_greetings, R.id.tv_nav_help}) {
            findViewById(id).setOnClickListener(this);
        }

        // Looking the fragments up first lets a recreated activity reuse the ones the
        // FragmentManager restored instead of adding duplicates; the pager is not added here but
        // in showBuckets, once buckets are known.
        menuFragment = (FragmentMenu) getSupportFragmentManager().findFragmentById(R.id.home_menu_container);
        pagerFragment = (FragmentCustomViewPager) getSupportFragmentManager().findFragmentById(R.id.home_container);
        if (menuFragment == null) {
            menuFragment = new FragmentMenu();
            // The menu is added hidden and is then only shown or hidden, never removed, so its
            // view stays alive between toggles.
            getSupportFragmentManager().beginTransaction().add(R.id.home_menu_container, menuFragment).hide(menuFragment).commit();
        }

        // Runs last because showBuckets reads menuFragment, which must be set by now.
        loadBuckets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.trackScreenView(screenName);
        // The header views are static: a home shown again takes them back from a newer home (a
        // log-in lands a new one), then shows who is logged in now.
        instance = this;
        userNameView = findViewById(R.id.tv_user_name);
        userImage = findViewById(R.id.iv_user_image);
        xpCountView = findViewById(R.id.tv_xp_count);
        showUserHeader(SingletonUserInfo.getInstance().hasUserData() ? SingletonUserInfo.getInstance().getUserData() : null);
        // An empty token means nobody is logged in, so the coin and XP call is skipped.
        if (SingletonUserInfo.getInstance().getAuthToken().length() > 0) {
            fetchCoinsXp();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer home may already have taken instance; without this check an older one being
        // destroyed would null it out.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the logged-in user's name, picture and the login prompt's absence; with no user it
     * shows the login prompt instead.
     */
    public void showUserHeader(UserData userData) {
        // Both the argument and the singleton must hold user data, so a UserData passed after the
        // session was cleared still gets the logged-out header.
        if (userData != null && SingletonUserInfo.getInstance().hasUserData()) {
            // Example: first "Ann", last null gives "Ann"; first null, last "Lee" gives " Lee",
            // trimmed to "Lee"; both null gives "", shown as "User Name".
            String name = (userData.first_name != null ? userData.first_name : "")
                    + (userData.last_name != null ? " " + userData.last_name : "");
            userNameView.setText(name.trim().length() > 0 ? name.trim() : "User Name");
            if (userData.picture != null && userData.picture.length() > 0) {
                ImageUtils.loadImage(userImage, userData.picture);
            } else {
                ImageUtils.loadResourceImage(userImage, R.drawable.user);
            }
            loginPromptView.setVisibility(View.GONE);
        } else {
            userNameView.setText("User Name");
            ImageUtils.loadResourceImage(userImage, R.drawable.user);
            // XP is reset only when logged out; for a logged-in user it is set by fetchCoinsXp.
            xpCountView.setText("0");
            loginPromptView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the wallet balance, the live channel names (both kept by Utils.fetchCoins) and the XP
     * of the logged-in user; the balance feeds the low-balance banner of the tabs.
     */
    public final void fetchCoinsXp() {
        Utils.fetchCoins(SingletonUserInfo.getInstance().getAuthToken(), new RestCallBack<Coins>() {
            @Override
            public void onSuccess(Response<Coins> response) {
                // Success is judged by the body's own status_code, not the HTTP code; when xp is
                // null the shown XP is left as it was.
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null) {
                    if (response.body().data.xp != null) {
                        xpCountView.setText(response.body().data.xp);
                    }
                    // The pager is added only after buckets load and its banner view may not exist
                    // yet, so the balance check runs only when both are there.
                    if (pagerFragment != null && pagerFragment.balanceAlertLayout != null) {
                        pagerFragment.checkBalanceAlert();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * Fetches the menu buckets and keeps them; when offline or on failure the cached list is shown.
     */
    public final void loadBuckets() {
        // With no network the request is skipped and whatever list is kept is shown.
        if (!Utils.isNetworkAvailable(this)) {
            showBuckets();
            return;
        }
        ApiClient.getApi().getBuckets("YOUR_ARTIST_ID", "android", "1.0.3").enqueue(new RestCallBack<MenuBucket2>() {
            @Override
            public void onSuccess(Response<MenuBucket2> response) {
                // Only a non-empty list replaces the kept buckets; an empty or failed response
                // leaves the previous list, which showBuckets then draws.
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null
                        && response.body().data.list != null && response.body().data.list.size() > 0) {
                    SingletonUserInfo.getInstance().saveBucketDetails(response.body().data.list);
                }
                showBuckets();
            }

            @Override
            public void onError(int code, String message) {
                showBuckets();
            }
        });
    }

    /**
     * Builds the tabs, the menu and the drawer list from the kept buckets.
     */
    public final void showBuckets() {
        // The callback can arrive after the activity has started finishing, when building views is
        // pointless.
        if (isFinishing()) {
            return;
        }
        ArrayList<BucketDetails> buckets = SingletonUserInfo.getInstance().getBucketDetailsList();
        // With no buckets only the empty text is shown and no pager is added, which is why
        // openContentAt checks pagerFragment for null.
        if (buckets == null || buckets.size() == 0) {
            findViewById(R.id.tv_home_empty).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.tv_home_empty).setVisibility(View.GONE);
        // The drawer adapter drops the "ask" bucket from the list it gets, so it gets a copy.
        navigationList.setAdapter(new NavigationMenuAdapter(this, new ArrayList<>(buckets), this));
        // setupRecyclerView is called only once the menu fragment has a view.
        if (menuFragment.getView() != null) {
            menuFragment.setupRecyclerView();
        }
        // The pager is added only once; later calls just rebuild the drawer and menu.
        // commitAllowingStateLoss lets the add go through even if the callback lands after the
        // state was saved, where commit would throw.
        if (pagerFragment == null) {
            pagerFragment = new FragmentCustomViewPager(this, 0);
            getSupportFragmentManager().beginTransaction().add(R.id.home_container, pagerFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Opens the bucket at this position of the bucket list: a tab bucket shows its page, the
     * others open their own screen.
     */
    public void openContentAt(int position) {
        ArrayList<BucketDetails> buckets = SingletonUserInfo.getInstance().getBucketDetailsList();
        // Out-of-range positions and a missing list are ignored.
        if (buckets == null || position < 0 || position >= buckets.size()) {
            return;
        }
        // Menu and drawer are closed before any navigation, so they are shut on return.
        hideMenu();
        drawerLayout.closeDrawer(GravityCompat.START);
        BucketDetails bucket = buckets.get(position);
        // A null code is mapped to "" because switching on a null String throws; "" matches no
        // case.
        switch (bucket.code != null ? bucket.code : "") {
            case "music":
                startActivity(new Intent(this, PodcastListActivity.class)
                        .putExtra("BUCKET_ID", bucket._id)
                        .putExtra("BUCKET_TYPE", bucket.code)
                        .putExtra("Album_Name", bucket.name));
                return;
            case "top-fans":
                startActivity(new Intent(this, TopFanActivity.class));
                return;
            case "ask":
                startActivity(new Intent(this, RecordGreetingActivity.class));
                return;
            case "live":
                startActivity(new Intent(this, GoLivePubNub.class));
                return;
        }
        // Pages exist only for the buckets FragmentCustomViewPager gives a page, in list order.
        int page = 0;
        for (int i = 0; i < position; i++) {
            if (hasPage(buckets.get(i).code)) {
                page++;
            }
        }
        // A bucket with neither a screen nor a page does nothing beyond closing the menu and
        // drawer.
        if (hasPage(bucket.code) && pagerFragment != null) {
            pagerFragment.selectPage(page);
        }
    }

    /**
     * Returns true for twelve fixed codes and false for null or any other code; openContentAt uses
     * it both to count pages and to decide whether a page is selected.
     */
    public static boolean hasPage(String code) {
        if (code == null) {
            return false;
        }
        switch (code) {
            case "videos":
            case "shutter-up":
            case "events":
            case "photos":
            case "foodgasm":
            case "social-life":
            case "shows":
            case "fitness-studio":
            case "bodyholic":
            case "travel":
            case "behind-the-scenes":
            case "exclusive":
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onItemClick2(int section, int position, Object item) {
        // The drawer list may miss the "ask" bucket, so the bucket is looked up by id.
        ArrayList<BucketDetails> buckets = SingletonUserInfo.getInstance().getBucketDetailsList();
        // Taps that Utils.isDoubleClick flags are dropped; section is not used.
        if (buckets != null && item instanceof BucketDetails && !Utils.isDoubleClick()) {
            for (int i = 0; i < buckets.size(); i++) {
                // The first bucket with a matching non-null _id wins; an item whose id is not in
                // the kept list does nothing.
                if (buckets.get(i)._id != null && buckets.get(i)._id.equals(((BucketDetails) item)._id)) {
                    openContentAt(i);
                    return;
                }
            }
        }
    }

    public final void showMenu() {
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).show(menuFragment).commit();
    }

    public final void hideMenu() {
        // Commits only when the menu is visible, so repeated calls add no transactions.
        if (!menuFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(menuFragment).commit();
        }
    }

    public final void openWallet() {
        // An empty token opens the login dialog; otherwise the build's boolean resource picks
        // which of the two wallet screens starts.
        if (SingletonUserInfo.getInstance().getAuthToken().length() == 0) {
            Utils.showLoginDialog(this);
        } else if (getResources().getBoolean(R.bool.paytm_build)) {
            startActivity(new Intent(this, WalletActivity.class));
        } else {
            startActivity(new Intent(this, ActivityPurchaseCoins.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_menu:
                if (menuFragment.isHidden()) {
                    showMenu();
                } else {
                    hideMenu();
                }
                break;
            case R.id.iv_home_drawer:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.iv_home_wallet:
            case R.id.tv_nav_wallet:
                openWallet();
                break;
            case R.id.tv_login_prompt:
                startActivity(new Intent(this, LoginActivityNew.class));
                break;
            case R.id.iv_user_image:
            case R.id.tv_user_name:
            case R.id.tv_nav_profile:
                if (SingletonUserInfo.getInstance().hasUserData()) {
                    startActivity(new Intent(this, ProfileActivityNew.class));
                } else {
                    Utils.showLoginDialog(this);
                }
                break;
            case R.id.tv_nav_top_fans:
                startActivity(new Intent(this, TopFanActivity.class));
                break;
            case R.id.tv_nav_live:
                startActivity(new Intent(this, GoLivePubNub.class));
                break;
            case R.id.tv_nav_greetings:
                startActivity(new Intent(this, RecordGreetingActivity.class));
                break;
            case R.id.tv_nav_help:
                startActivity(new Intent(this, HelpSupportActivity.class));
                break;
        }
        // Every click except the drawer and menu toggles also closes the drawer, so it is shut
        // when the user comes back.
        if (v.getId() != R.id.iv_home_drawer && v.getId() != R.id.iv_home_menu) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then the menu, and only then asks whether to exit.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!menuFragment.isHidden()) {
            hideMenu();
        } else {
            Utils.showConfirmDialog(this, "Are you sure you want to exit?");
        }
    }

    /**
     * The yes of Utils.showConfirmDialog: leaves the app.
     */
    public void onConfirmDialogAccepted() {
        // Finishes only this activity.
        finish();
    }

    /**
     * Drops the local tables, the kept user and buckets, so the next start reads all from the API.
     */
    public void clearLocalData() {
        // Clears the local tables, the session, the in-memory bucket list and the stored
        // "buckets_list" entry, then shows the logged-out header, since showUserHeader(null)
        // always takes that branch.
        Utils.clearAllLocalData();
        SingletonUserInfo.getInstance().clearSession();
        SingletonUserInfo.getInstance().setBucketDetailsList(null);
        PPSharedPreference.getInstance().getPreferences().edit().remove("buckets_list").apply();
        showUserHeader(null);
    }
}

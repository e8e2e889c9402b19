/*
 * Shows the home menu as a vertical list of buckets cached in SingletonUserInfo, and lets a
 * pull-to-refresh fetch the list again from the API. onCreateView inflates the layout, and
 * initViews builds the list from whatever is already cached. onActivityCreated then wires the
 * refresh gesture to loadMenuIfOnline, which calls fetchMenuData only when a network is available.
 * A successful, non-empty fetch replaces the cached list, rebuilds the adapter through
 * setupRecyclerView and asks the host HomeScreen to showBuckets, so the singleton is the state
 * this screen shares with its host. Item taps come back through onItemClick2 and go on to
 * HomeScreen.openContentAt.
 */
package com.jaltanex.angela.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.HomeScreen;
import com.jaltanex.angela.adapter.FragMenuAdapter;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.models.BucketDetails;
import com.jaltanex.angela.models.MenuBucket2;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.widget.progressbar.CustomProgressBar;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Acts as the adapter's ClickItemPosition callback. The host activity must be a HomeScreen,
 * because both the fetch callback and item taps cast the activity field to it.
 */
public class FragmentMenu extends Fragment implements ClickItemPosition, View.OnClickListener {

    private FragMenuAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<Integer> selectedItems;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context activity;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    private CustomProgressBar progressBar;
    private final String tag = "FragmentMenu";

    private LinearLayoutManager layoutManager;
    /**
     * Name passed to Utils.trackScreenView from onResume and whenever the fragment is shown again.
     */
    private String screenName = "Home Menu Screen";
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        activity = this.getActivity();
        Log.d(tag, "Menu__");
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each pull calls loadMenuIfOnline. The spinner the gesture starts is stopped in every
        // branch below it, whether or not a request is sent.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadMenuIfOnline();
                    }
                }
        );
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts the screen on each resume; onHiddenChanged covers show and hide switches, which
        // do not resume the fragment.
        Utils.trackScreenView(screenName);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onCreateOptionsMenu(Menu menuItem, MenuInflater inflater) {

        // Adds the options_menu entries to the host's options menu; the framework only calls this
        // when setHasOptionsMenu(true) is set for the fragment.
        inflater.inflate(R.menu.options_menu, menuItem);

    }

    @Override
    public void onClick(View view) {
    }

    private void initViews(View view) {
        // Must be built before setupRecyclerView runs at the end of this method, because that
        // method dismisses it.
        progressBar = new CustomProgressBar(activity, "");
        // Stays visible until setupRecyclerView has read the cached list, or a fetch callback
        // dismisses it.
        progressBar.show();
        recyclerView = view.findViewById(R.id.rcv_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView.setHasFixedSize(true);
        // Empty until buckets are cached: a list with no adapter passes no pull on to the refresh.
        recyclerView.setAdapter(new FragMenuAdapter(activity, new ArrayList<BucketDetails>(), selectedItems, this));
        // Shows any buckets already cached in SingletonUserInfo, replacing the empty adapter set
        // just above.
        setupRecyclerView();
        slideDownAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.slide_up);
    }

    private void fetchMenuData() {
        // Enqueues the request asynchronously. The result arrives in one of the RestCallBack
        // methods below, and each path there stops the refresh spinner.
        ApiClient.getApi().getBuckets("YOUR_ARTIST_ID", "android", "1.0.3")
                .enqueue(new RestCallBack<MenuBucket2>() {
                    @Override
                    public void onSuccess(Response<MenuBucket2> response) {
                        // Dismissed before the body is checked, so every response outcome clears
                        // it.
                        progressBar.dismiss();
                        if (response.body() != null) {
                            // A body can still report failure through its own status_code; only
                            // 200 is treated as data.
                            if (response.body().status_code == 200) {
                                if (response.body().data.list.size() > 0) {

                                    // Replaces the shared cache, so both setupRecyclerView below
                                    // and HomeScreen.showBuckets read this new list.
                                    SingletonUserInfo.getInstance().setBucketDetailsList(response.body().data.list);
                                    setupRecyclerView();
                                    swipeRefreshLayout.setRefreshing(false);
                                    // The home builds its tabs from the new list too.
                                    ((HomeScreen) activity).showBuckets();

                                } else {
                                    // An empty list leaves the cached buckets and the current
                                    // adapter as they were.
                                    swipeRefreshLayout.setRefreshing(false);
                                    Toast.makeText(activity, "Data not available", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(activity, activity.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            // No body to read a message from, so use the HTTP status message
                            Utils.showAlertDialog(activity, getString(R.string.str_info), response.message(), true);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // An error keeps the current list and shows the message passed in.
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.dismiss();
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /*Refresh menu when in case of internet available*/
    private void loadMenuIfOnline() {
        if (Utils.isNetworkAvailable(activity)) {
            fetchMenuData();
        } else {
            // The gesture has already started the spinner, so it has to be stopped here when no
            // request is sent.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void setupRecyclerView() {
        // A new LinearLayoutManager is set on every call, both at startup and after each
        // successful fetch.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // Null and empty cached lists both leave the current adapter untouched; the progress bar
        // goes either way.
        if (SingletonUserInfo.getInstance().getBucketDetailsList() != null
                && SingletonUserInfo.getInstance().getBucketDetailsList().size() > 0) {
            // Passes this fragment as the click callback, so taps on the list arrive in
            // onItemClick2.
            adapter = new FragMenuAdapter(activity, SingletonUserInfo.getInstance().getBucketDetailsList(),
                    selectedItems, FragmentMenu.this);
            recyclerView.setAdapter(adapter);
        }
        progressBar.dismiss();
    }

    @Override
    public void onItemClick2(int outerPosition, int innerPosition, Object item) {

        // Only outer position 0 is handled, and any other value is ignored. The item must be a
        // BucketDetails, or the cast throws ClassCastException.
        switch (outerPosition) {
            case 0:
                BucketDetails bucketDetails = (BucketDetails) item;
                // openContentAt runs only when Utils.isDoubleClick returns false, and
                // innerPosition is passed on unchanged.
                if (!Utils.isDoubleClick())
                    ((HomeScreen) activity).openContentAt(innerPosition);
                break;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on both hide and show; isVisible limits tracking to the show case.
        if (this.isVisible()) {
            //On screen view
            Utils.trackScreenView(screenName);
        }
    }
}

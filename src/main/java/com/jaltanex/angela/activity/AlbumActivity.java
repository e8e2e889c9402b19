/*
 * Shows the contents of one album bucket as a paged list loaded from a REST endpoint, and opens a
 * chosen item in a full-screen swipe pager with like, comment, caption and download controls.
 * onCreate reads the bucket ids from the intent into requestParams, binds the views, wires the
 * listeners and then calls loadData. Online, loadData fetches page 1; offline, it shows the
 * contents cached in SQLite. When the list is scrolled, currentPage is advanced and fetchPage
 * appends that page. The loading and lastPage flags are shared between the scroll listener and the
 * request callbacks. List taps arrive in onItemClick2, and a successful purchase unlocks the item
 * and rebinds the pager.
 */
package com.jaltanex.angela.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.FragmentSwipeAdapterCopy;
import com.jaltanex.angela.adapter.ShutterUpAdapter;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ClickItemPosition;
import com.jaltanex.angela.interfaces.ContentPurchaseResponse;
import com.jaltanex.angela.interfaces.PaginationAdapterCallback;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.models.MenuBucket;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.PaginationScrollListener;
import com.jaltanex.angela.utils.RunTimePermission;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.jaltanex.angela.widget.progressbar.CustomProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own callback for pagination retries, list item clicks, purchase results and
 * view clicks, so adapters and dialogs report back to this instance.
 */
public class AlbumActivity extends RazrActivity implements PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse, View.OnClickListener {
    /**
     * The page number the first request always uses; fetchFirstPage resets currentPage to it
     * before each fresh load.
     */
    public final int firstPage = 1;
    public Context context;
    public LinearLayout imageInfoLayout, viewPagerLayout, noInternetLayout;
    public ImageView backIcon, likeIcon, commentIcon;
    public Button retryButton;
    public TextView titleView, likeCountView, commentCountView, captionView, optionsButton;
    /**
     * loading is set by the scroll listener when it asks for more and cleared in fetchPage's
     * success callback. lastPage is set once the server's last page has been added, and cleared
     * again when a new first page replaces the list or when refreshOnline runs offline.
     */
    public boolean loading = false, lastPage = false;
    public CustomProgressBar progressDialog;
    public ProgressBar errorProgressBar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public ShutterUpAdapter shutterAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * pageCount is the page size sent with every request; currentPage is the page the next list
     * request asks for.
     */
    public int pageCount = 15, currentPage = 1;
    public String TAG = "AlbumActivity";
    /**
     * Holds bucket_id and parent_id for the list request. setBucketInfo always puts both keys,
     * even as empty strings, so loadData's non-empty check only skips the fetch when setBucketInfo
     * never ran.
     */
    public HashMap<String, String> requestParams = new HashMap<>();
    public String bucketCode;
    public String parentId;
    public ViewPager viewPager;
    public LinearLayout likeLayout, commentLayout;
    public FragmentSwipeAdapterCopy pagerAdapter;
    /**
     * The latest list request, kept so onBackPressed can cancel it when the screen is left; each
     * fetch overwrites it.
     */
    public Call<MenuBucket> menuCall;
    /**
     * caption keeps the full caption of the current pager item, so the caption view can switch
     * between a 150-character preview and the whole text.
     */
    public String caption = "", authToken = "";
    public String albumName = "No ALbum Name";
    /**
     * Built from the default album name when the object is constructed; onCreate rebuilds it with
     * the bucket code and album name, so later analytics use that richer label.
     */
    public String screenName = "Album Screen : " + albumName;

    /**
     * Online, this shows the adapter's load-more row and requests currentPage through fetchPage.
     * Offline, it hides that row, resets both paging flags and stops the refresh spinner without
     * sending anything.
     */
    public final void refreshOnline() {
        if (Utils.isNetworkAvailable(context)) {
            shutterAdapter.setShowLoadMore(true);
            noInternetLayout.setVisibility(View.GONE);
            fetchPage();
        } else {
            shutterAdapter.setShowLoadMore(false);
            loading = false;
            lastPage = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Must run after findViews, because every view field it touches stays null until findViews has
     * bound it.
     */
    public final void setupListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1 when online. Offline it only stops the
                // spinner and shows a toast; unlike loadData, it does not fall back to the cache.
                if (Utils.isNetworkAvailable(context))
                    loadData();
                else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return lastPage;
            }

            @Override
            public boolean isLastPage() {
                return loading;
            }

            @Override
            public void loadMoreItems() {
                // The page number is advanced before the request, only when online; a failed
                // request does not roll it back.
                loading = true;
                if (Utils.isNetworkAvailable(context))
                    currentPage += 1;
                // Offline, refreshOnline clears the loading flag that was set just above.
                refreshOnline();
            }
        });

        // The same listener instance is also called directly by showAlbumPager, so the overlay is
        // filled in for the item shown first.
        viewPager.setOnPageChangeListener(pageChangeListener);
        retryButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        captionView.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        // The album screen's own back icon shares onClick with imgBack. Both go through
        // onBackPressed, so an open pager is closed before the activity is left.
        findViewById(R.id.iv_back_album).setOnClickListener(this);
    }

    /**
     * Fades the caption and like overlay out together with the back icon. onItemClick2 case 3
     * switches between this and showImageInfo based on the overlay's alpha.
     */
    public final void hideImageInfo() {
        ViewUtils.fadeOut(imageInfoLayout);
        ViewUtils.fadeOut(backIcon);
    }

    public final void showImageInfo() {
        ViewUtils.fadeIn(imageInfoLayout);
        ViewUtils.fadeIn(backIcon);
    }

    /**
     * Binds every view and builds the list adapter. The fetch methods, setupListeners and the
     * pager code all depend on these fields, so this runs first in onCreate, after context is set.
     */
    public final void findViews() {
        titleView = findViewById(R.id.tv_album_title);

        // A title from the intent is shown with a trailing space; a missing title or a missing
        // intent falls back to the generic album string.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("TITLE_ALBUM") != null)
                titleView.setText(getIntent().getStringExtra("TITLE_ALBUM") + " ");
            else
                titleView.setText(R.string.str_album);
        } else
            titleView.setText(R.string.str_album);

        backIcon = findViewById(R.id.imgBack);
        imageInfoLayout = findViewById(R.id.ll_image_info);

        // The progress dialog is created here, but only fetchFirstPage shows it.
        progressDialog = new CustomProgressBar(context, "");
        retryButton = findViewById(R.id.btn_error_retry);
        errorProgressBar = findViewById(R.id.errorProgressBar);
        noInternetLayout = findViewById(R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red_razr_color));
        recyclerView = findViewById(R.id.rcv_list);

        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // so adding page items does not re-measure the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The activity is passed both as the host and as the callback object, which is how the
        // adapter reaches the interfaces this class implements.
        shutterAdapter = new ShutterUpAdapter(AlbumActivity.this, context, this);
        recyclerView.setAdapter(shutterAdapter);

        viewPagerLayout = findViewById(R.id.ll_vp_album);
        likeIcon = findViewById(R.id.iv_like_album);
        commentIcon = findViewById(R.id.iv_comment_album);
        likeLayout = findViewById(R.id.ll_like_album);
        commentLayout = findViewById(R.id.ll_comment_album);
        viewPager = findViewById(R.id.vp_album);
        likeCountView = findViewById(R.id.tvLikeCount);
        commentCountView = findViewById(R.id.tvCommentCount);
        captionView = findViewById(R.id.tvImageCaption);
        optionsButton = findViewById(R.id.tv_option);
    }

    /**
     * Online, this fetches page 1 only when bucket parameters exist. Offline, it stops both
     * progress indicators and shows the cached contents; if the cache has nothing for this bucket,
     * it shows the no-internet layout.
     */
    public final void loadData() {
        if (Utils.isNetworkAvailable(context)) {
            if (requestParams.size() > 0)
                fetchFirstPage();
        } else {
            progressDialog.dismiss();
            swipeRefreshLayout.setRefreshing(false);

            if (!loadFromCache())
                noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the request parameters: the first argument becomes bucket_id and the tab name
     * becomes parent_id. bucketCode and parentId are kept separately, because they key the cache
     * reads and deletes and the item conversion.
     */
    public final void setBucketInfo(String venueUUID, String tabName, String bucketCode) {
        requestParams.clear();
        requestParams.put("bucket_id", venueUUID);
        requestParams.put("parent_id", tabName);

        this.bucketCode = bucketCode;
        this.parentId = tabName;
    }

    /**
     * Opens the full-screen pager at position over the given list. A null or empty list does
     * nothing, so the list stays on screen.
     */
    public final void showAlbumPager(final int position, ArrayList<BucketContentsData> data) {

        if (data != null && data.size() > 0) {
            pagerAdapter = new FragmentSwipeAdapterCopy(context, data, this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position, false);
            viewPagerLayout.setVisibility(View.VISIBLE);

            setFullScreen(true);

            // Calls onPageSelected by hand after the current layout pass, so the like, comment and
            // caption overlay always matches the starting item.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pageChangeListener.onPageSelected(position);
                }
            });
        }
    }

    /**
     * Handles taps on the retry button, both back icons, the like and comment areas, the options
     * menu and the caption. The like, comment and download actions work on the pager's current
     * item and do nothing until a pager adapter exists.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_error_retry:
                loadData();
                break;

            case R.id.imgBack:
            case R.id.iv_back_album:
                onBackPressed();
                break;

            case R.id.ll_like_album:

                if (pagerAdapter != null)
                    likeContent(pagerAdapter.getContent(viewPager.getCurrentItem()));

                break;

            case R.id.ll_comment_album:

                // The double-click guard stops rapid taps from opening the comment screen twice.
                if (!Utils.isDoubleClick()) {

                    try {
                        if (pagerAdapter != null) {

                            BucketContentsData data = pagerAdapter.getContent(viewPager.getCurrentItem());

                            if (Utils.isNetworkAvailable(context)) {

                                // Analytics labels the item by its name when it has one, and by
                                // its id otherwise.
                                if (data.name != null && data.name.length() > 0) {
                                    //For Analytics
                                    Utils.sendAnalyticsEvent(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                                } else {
                                    //For Analytics
                                    Utils.sendAnalyticsEvent(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                                }

                                // CommentsActivity receives the content id, its bucket code and
                                // its bucket id as extras.
                                context.startActivity(new Intent(context, CommentsActivity.class).putExtra("CONTENT_ID", data._id).putExtra("BUCKET_CODE", data.code).putExtra("BUCKET_ID", data.bucket_id));
                            } else
                                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            // The options popup offers a download. Locked items are refused with a toast; for
            // other items the cover photo is passed to playContentOrLogin.
            case R.id.tv_option:

                PopupMenu popup = new PopupMenu(context, optionsButton);
                popup.inflate(R.menu.options_download);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_download) {
                            if (pagerAdapter != null) {
                                BucketContentsData menuItem = pagerAdapter.getContent(viewPager.getCurrentItem());
                                if (menuItem.locked != null && menuItem.locked.equals("true")) {
                                    Toast.makeText(context, "Please unlock the content before download", Toast.LENGTH_SHORT).show();
                                } else {
                                    Utils.playContentOrLogin(context, menuItem.photo_cover);
                                }
                            }
                            // Both branches return false, so the menu click is reported as not
                            // consumed.
                            return false;
                        }
                        return false;
                    }
                });
                popup.show();
                break;

            // A tap switches between the preview, marked by "... more", and the full caption. For
            // example, a 200-character caption first shows 150 characters plus "... more"; one tap
            // shows all 200, and the next cuts it back. A caption of 150 characters or fewer never
            // changes.
            case R.id.tvImageCaption:

                if (captionView.getText().toString().trim().contains("... more")) {
                    captionView.setText(caption);
                } else {
                    if (captionView.getText().toString().trim().length() > 150)
                        captionView.setText(caption.substring(0, Math.min(caption.length(), 150)) + "... more");
                }
                break;

            default:
                break;
        }
    }

    /**
     * The order matters. context must be set before findViews, the views must exist before
     * setupListeners, and the bucket parameters must be stored before loadData; otherwise loadData
     * finds no parameters and fetches nothing.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_album);

        // The token is read once here. onItemClick2 reads the preference again, so it sees a login
        // made after the screen opened.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");

        findViews();

        if (getIntent() != null) {
            String bucketId = getIntent().getStringExtra("BUCKET_ID");
            String bucketCode = getIntent().getStringExtra("BUCKET_CODE");
            String tabName = getIntent().getStringExtra("PARENT_ID");
            String venue_coins = getIntent().getStringExtra("COINS");

            // Missing extras become empty strings, so the request map and the cache keys never
            // hold null.
            setBucketInfo(bucketId == null ? "" : bucketId,
                    tabName == null ? "" : tabName,
                    bucketCode == null ? "" : bucketCode);

            String albumName = getIntent().getStringExtra("ALBUM_NAME");

            // Without an ALBUM_NAME extra, the parent id is used as the album name. For example,
            // PARENT_ID "Tour" with bucket code "B1" gives the screen name "Album Screen : B1 :
            // Tour".
            this.albumName = albumName == null ? requestParams.get("parent_id") : albumName;

            if (this.albumName.length() > 0)
                screenName = "Album Screen : " + this.bucketCode + " : " + this.albumName;

            //For Moengage
            if (venue_coins != null)
                MoEngageUtil.trackAlbumViewed(tabName, Long.parseLong(venue_coins), this.bucketCode, screenName);

        } else {
            // Without an intent only an alert is shown. Listeners are still wired and loadData
            // still runs, but with empty parameters no request is made online.
            Utils.showAlertDialog(context, getString(R.string.str_oops), getString(R.string.str_something_went_wrong_coin_purchase), true);
        }

        setupListeners();

        loadData();
    }

    /**
     * The screen view is tracked on every resume, using whatever screenName holds at that point.
     */
    @Override
    public void onResume() {
        super.onResume();

        //For Analytics
        Utils.trackScreenView(screenName);
    }

    /**
     * Back first closes an open pager and restores the normal window. Only when the pager is
     * hidden does it cancel the pending list request and leave the activity.
     */
    @Override
    public void onBackPressed() {

        if (viewPagerLayout.getVisibility() == View.VISIBLE) {
            setFullScreen(false);
            viewPagerLayout.setVisibility(View.GONE);
        } else {

            if (menuCall != null) {
                menuCall.cancel();
            }

            super.onBackPressed();
        }
    }

    /**
     * Fills in the overlay for the newly selected item. It logs a view event, hides the overlay,
     * sets the like icon and counts, shows or hides the comment controls, and loads the caption
     * preview. Any exception after the analytics call is printed, and the remaining overlay fields
     * keep their old values.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

            //For Analytics
            if (pagerAdapter.getContent(i).name != null && pagerAdapter.getContent(i).name.length() > 0)
                Utils.sendAnalyticsEvent(screenName, "View " + pagerAdapter.getContent(i).type + " : " + pagerAdapter.getContent(i).name, "Viewed");
            else
                Utils.sendAnalyticsEvent(screenName, "View " + pagerAdapter.getContent(i).type + " : " + pagerAdapter.getContent(i)._id, "Viewed");

            // The overlay is faded out on every page change and comes back only through
            // showImageInfo.
            hideImageInfo();

            try {

                // The liked state comes from the local record that likeContent adds to, so a like
                // made in this screen shows when the item is reached again.
                if (Utils.isContentLiked(pagerAdapter.getContent(i)._id))
                    likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_feed));
                else
                    likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_empty_likes));

                // A null count skips the update, so the view keeps whatever it showed for the
                // previous item. A non-numeric count throws inside the try and ends the update
                // there.
                if (pagerAdapter.getContent(i).like_count != null)
                    ViewUtils.setTextOrGone(likeCountView, Utils.formatCount(Long.parseLong(String.valueOf(pagerAdapter.getContent(i).like_count))) + "");

                if (pagerAdapter.getContent(i).comment_count != null)
                    ViewUtils.setTextOrGone(commentCountView, Utils.formatCount(Long.parseLong(String.valueOf(pagerAdapter.getContent(i).comment_count))) + "");

                BucketContentsData data = pagerAdapter.getContent(i);
                // Only an explicit "false", in any case, hides the comment icon and count; null or
                // empty keeps them visible. INVISIBLE keeps their space in the layout.
                if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0 && data.is_commentbox_enable.equalsIgnoreCase("false")) {
                    commentCountView.setVisibility(View.INVISIBLE);
                    commentIcon.setVisibility(View.INVISIBLE);
                } else {
                    commentCountView.setVisibility(View.VISIBLE);
                    commentIcon.setVisibility(View.VISIBLE);
                }

                // A null caption hides the view. Otherwise the full text is stored in caption for
                // the tap toggle, and a caption over 150 characters shows a preview ending in "...
                // more".
                if (pagerAdapter.getContent(i).caption != null) {
                    captionView.setVisibility(View.VISIBLE);
                    caption = pagerAdapter.getContent(i).caption;
                    if (caption.length() > 0) {
                        if (caption.length() > 150)
                            captionView.setText(caption.substring(0, Math.min(caption.length(), 150)) + "... more");
                        else
                            captionView.setText(caption);
                    } else
                        captionView.setText(caption);
                } else {
                    captionView.setVisibility(View.INVISIBLE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Retrying from the list re-requests currentPage without changing it.
     */
    @Override
    public void retryPageLoad() {
        refreshOnline();
    }

    /**
     * position selects the action and type is the item's index into the list passed as object. For
     * example, (2, 4, list) saves the cover image of the fifth item. Where locked equals "true",
     * the purchase dialog opens instead of the action; a null lock flag is treated as unlocked.
     */
    @Override
    public void onItemClick2(int position, int type, Object object) {

        ArrayList<BucketContentsData> data = (ArrayList<BucketContentsData>) object;

        switch (position) {

            // open the item in the album pager
            case 0:

                if (!Utils.isDoubleClick()) {

                    // The bounds and null checks come before the lock flag is read. If any of them
                    // fails, the pager still opens, and showAlbumPager ignores a null or empty
                    // list.
                    if (data != null && data.size() > type && data.get(type) != null && data.get(type).locked != null) {
                        if (data.get(type).locked.equals("true")) {
                            Utils.showPurchaseBucketContentDialog(context, data.get(type), type, this);
                        } else {
                            showAlbumPager(type, data);
                        }
                    } else {
                        showAlbumPager(type, data);
                    }
                }

                break;

            // play the item
            case 1:

                if (data != null && data.size() > type && data.get(type) != null && data.get(type).locked != null) {
                    if (data.get(type).locked.equals("true")) {
                        Utils.showPurchaseBucketContentDialog(context, data.get(type), type, this);
                    } else {
                        Utils.playContent(context, data.get(type));
                    }
                } else {
                    Utils.playContent(context, data.get(type));
                }

                break;

            // save the item's image
            case 2:
                // Saving needs a stored auth token; without one, the login dialog opens instead.
                if (PPSharedPreference.getInstance().getPreferences().getString("auth_token", "").length() > 0) {
                    // When the permission request returns false, nothing else happens in this
                    // branch, and the user has to tap save again.
                    if (RunTimePermission.requestStoragePermissions(AlbumActivity.this)) {
                        // A missing or empty cover URL shows a generic error toast instead of
                        // saving.
                        if (data != null && data.size() > type && data.get(type) != null && data.get(type).photo_cover != null && data.get(type).photo_cover.length() > 0) {
                            if (data.get(type).locked != null && data.get(type).locked.equals("true")) {
                                Utils.showPurchaseBucketContentDialog(context, data.get(type), type, this);
                            } else {
                                Toast.makeText(context, "Saving...", Toast.LENGTH_SHORT).show();
                                Utils.saveImageToGallery(this, data.get(type).photo_cover);
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Utils.showLoginDialog(context);
                }
                break;

            // toggle the image info overlay
            case 3:

                // An alpha of 1 means the overlay is fully shown, and in that case hideImageInfo
                // is called.
                if (imageInfoLayout.getAlpha() == 1) {
                    hideImageInfo();
                } else {
                    showImageInfo();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Updates the screen before the server call. The shown count is the stored count plus one, and
     * the icon is filled at once. For example, like_count "41" shows formatCount(42), while a null
     * or non-digit count such as "1.2K" counts as 0 and shows "1 ". The item's like_count field
     * itself is not changed, so paging away and back shows the stored count again while the icon
     * stays filled.
     */
    public final void likeContent(final BucketContentsData contentData) {

        if (!Utils.isDoubleClick()) {
            if (Utils.isNetworkAvailable(context)) {
                // A user without stored user data is logged in analytics and sent to the login
                // dialog instead.
                if (!SingletonUserInfo.getInstance().hasUserData()) {
                    //For Analytics
                    Utils.sendAnalyticsEvent(screenName, "Like : " + contentData._id, "Not Logged In");
                    Utils.showLoginDialog(context);
                } else {
                    Long likeCount = 0L;

                    if (contentData.like_count != null && contentData.like_count.matches("\\d+")) {
                        likeCount = Long.parseLong(contentData.like_count);
                    }

                    likeCount = likeCount + 1;

                    likeCountView.setText(likeCount > 1 ? Utils.formatCount(likeCount) + " " : "1 ");
                    likeIcon.setImageResource(R.drawable.ic_like_feed);

                    if (contentData._id != null) {
                        // The id is recorded as liked locally before the request is sent.
                        Utils.addLikedContent(contentData._id);

                        Utils.likeContentWithCallback(contentData._id, screenName, true, new Utils.Callback() {
                            @Override
                            public void onSuccess() {
                                Utils.sendAnalyticsEvent(screenName, "Like : " + contentData._id, "Success");
                            }
                        });

                    } else
                        Toast.makeText(context, "Oops something went wrong", Toast.LENGTH_SHORT).show();
                }
            } else {
                //For Analytics
                Utils.sendAnalyticsEvent(screenName, "Like : " + contentData._id, "No Internet");
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * After a successful purchase, the item at position is marked unlocked in the list adapter,
     * and the pager is rebound and moved to the same index. A failed purchase changes nothing.
     */
    @Override
    public void onPurchaseResult(boolean isPurchaseSucess, int position) {
        if (isPurchaseSucess) {
            shutterAdapter.getItem(position).locked = "false";
            shutterAdapter.notifyDataSetChanged();
            // Setting the same adapter again makes the pager rebuild its pages, so the unlocked
            // state shows.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Loads page 1 and replaces the list. It shows both progress indicators, resets currentPage to
     * firstPage and sends the request; on success it rebuilds the list, and on failure it falls
     * back to the cache.
     */
    public final void fetchFirstPage() {
        progressDialog.show();
        errorProgressBar.setVisibility(View.VISIBLE);
        currentPage = firstPage;

        // The request carries the bucket and parent ids from requestParams, with the page number
        // and the page size of 15.
        menuCall = ApiClient.getApi().getContentsList("YOUR_APP_ID",
                "android", requestParams.get("bucket_id"), requestParams.get("parent_id"), currentPage, pageCount,
                "1.0.3");

        menuCall.enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                progressDialog.dismiss();

                if (response.body() != null && response.body().status_code == 200) {
                    noInternetLayout.setVisibility(View.GONE);
                    errorProgressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    // For example, last_page 3 means later scrolling fetches pages 2 and 3 through
                    // fetchPage.
                    int lastPageNumber = response.body().data.paginate_data.last_page;

                    if (response.body().data.list.size() > 0) {

                        // Old items are cleared only when the new page has data, so an empty
                        // response leaves the previous list on screen.
                        if (shutterAdapter.getItemCount() > 0) {
                            shutterAdapter.clear();
                            shutterAdapter.notifyDataSetChanged();
                            lastPage = false;
                        }

                        // The cached rows for this bucket and parent pair are deleted before the
                        // fresh items are added.
                        SqliteDBHandler.getInstance().deleteBucketContents(
                                bucketCode,
                                parentId);

                        for (BucketInnerContent content : response.body().data.list) {
                            shutterAdapter.addItem(Utils.toBucketContentsData(context, bucketCode, parentId, content));
                        }

                        if (shutterAdapter.getItemCount() > 0)
                            shutterAdapter.setScreenName(screenName);

                        // currentPage is 1 here, so load-more is added only when there is a
                        // second page.
                        if (currentPage < lastPageNumber) {
                            shutterAdapter.addLoadMore();
                        } else {
                            lastPage = true;
                        }

                        //For Analytics
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");

                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + lastPageNumber);
                    } else {
                        // An empty first page shows the no-internet layout as its empty state.
                        noInternetLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);

                        //For Analytics
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                    }

                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);

                    //For Analytics
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // On failure, the cached contents are shown if there are any. The no-internet
                // layout, toast and analytics event appear only when the cache has nothing for
                // this bucket.
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);

                if (!loadFromCache()) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    //For Analytics
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                }
            }
        });
    }

    /**
     * Appends currentPage to the list. A page with items adds them, then either a new load-more
     * row or the lastPage flag; an empty page ends paging. A non-200 response shows an alert, and
     * a transport error hides the load-more row and shows a toast. For example, with last_page 3,
     * page 2 adds a load-more row and page 3 sets lastPage.
     */
    public final void fetchPage() {

        menuCall = ApiClient.getApi().getContentsList("YOUR_APP_ID",
                "android", requestParams.get("bucket_id"), requestParams.get("parent_id"), currentPage, pageCount,
                "1.0.3");

        menuCall.enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                // On every success response, the old load-more row is removed and loading is
                // cleared before the body is checked.
                shutterAdapter.removeLoadMoreItem();
                loading = false;

                if (response.body() != null && response.body().status_code == 200) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.body().data.list.size() > 0) {
                        for (BucketInnerContent content : response.body().data.list) {
                            shutterAdapter.addItem(Utils.toBucketContentsData(context, bucketCode, parentId, content));
                        }

                        if (shutterAdapter.getItemCount() > 0)
                            shutterAdapter.setScreenName(screenName);

                        // The end of paging is reached when currentPage equals last_page.
                        if (currentPage != response.body().data.paginate_data.last_page) {
                            shutterAdapter.addLoadMore();
                        } else {
                            lastPage = true;
                        }

                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);

                        //For Analytics
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                    } else {
                        // An empty page is treated as the end, even when last_page has not been
                        // reached.
                        lastPage = true;

                        //For Analytics
                        Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No Data Found");
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Utils.showAlertDialog(context, getString(R.string.str_info), "Error : Null or not 200", true);

                    //For Analytics
                    Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // A transport error hides the load-more row and leaves currentPage at the page
                // that failed.
                shutterAdapter.setShowLoadMore(false);
                swipeRefreshLayout.setRefreshing(false);

                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                //For Analytics
                Utils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
            }
        });
    }

    /**
     * Replaces the list with the cached contents for the current bucketCode and parentId and
     * returns true. It returns false, leaving the list untouched, when the table is missing or
     * empty, or has no rows for this pair.
     */
    public final boolean loadFromCache() {
        if (SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_BUCKET_CONTENTS) != null) {
            if (SqliteDBHandler.getInstance().getCountByType(SqliteDBHandler.TABLE_BUCKET_CONTENTS) > 0) {
                if (SqliteDBHandler.getInstance().getBucketContents(bucketCode, parentId).size() > 0) {
                    shutterAdapter.clear();
                    shutterAdapter.addItems(SqliteDBHandler.getInstance().getBucketContents(bucketCode, parentId));
                    shutterAdapter.setScreenName(screenName);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Switches the window between full-screen and forced non-full-screen. Each branch adds one
     * flag and clears the other, so the two never apply together.
     */
    public final void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

/*
 * Shows a fan leaderboard whose rows live in a SQLite table: at startup it renders whatever that
 * table holds, and a swipe-to-refresh or retry fetches fresh data, rewrites the table and renders
 * again. Rendering always reads back from SQLite, so the network path (fetchTopFans,
 * requestTopFanData, cacheFansAndRender) ends in the same loadCachedLeaderboard used at startup.
 * The top fan and the first two list entries fill header slots, and the rest go to the
 * RecyclerView adapter. The share icon grabs the window as a JPEG and hands the file to
 * Utils.shareFile, first asking for runtime permissions when the device needs them.
 */
package com.jaltanex.angela.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.LeaderBoardAdapterCopy;
import com.jaltanex.angela.models.FansList;
import com.jaltanex.angela.models.FansListResponse;
import com.jaltanex.angela.models.TopFanBean;
import com.jaltanex.angela.models.sqlite.TopFansLeaderboard;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.SqliteDBHandler;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.jaltanex.angela.widget.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class TopFanActivity extends RazrActivity implements View.OnClickListener {

    public Context context;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public LeaderBoardAdapterCopy adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Button retryButton;
    public LinearLayout noInternetLayout, contentLayout;
    public ProgressBar errorProgressBar, loadingProgressBar, dieHardFanProgress, loyalFanProgress, topFanProgress;
    public TextView headingText;
    public Typeface typeface;
    public FansListResponse fansListResponse;
    public ArrayList<TopFansLeaderboard> leaderboards;
    public CircleImageView topFanImage, dieHardFanImage, loyalFanImage;
    public TextView topFanName, loyalFanName, dieHardFanName;
    public ImageView shareIcon, backArrow, topFanBadge, dieHardFanBadge, loyalFanBadge;
    public String screenName = "Top Fan Leader Board Screen";
    /**
     * Starts false and is set only after a permission result that is not a denial; from then on
     * share skips the permission check for the life of this activity.
     */
    public boolean storagePermissionGranted;
    public String currentPhotoPath;
    /**
     * Holds the most recent screenshot file written by captureScreenshot.
     */
    public File imageFile = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initViews, which uses context for the font asset, the layout manager
        // and the first cache load.
        context = this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_top_fan);
        initViews();
    }

    /**
     * Runtime checks apply only above API 22; older devices capture straight away. With every
     * permission already granted no dialog appears, and the capture runs at once. Otherwise only
     * the missing ones are requested under code 777, which onRequestPermissionsResult matches
     * before it captures.
     */
    public final void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> permissionsNeeded = new ArrayList<>();
            int readStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int camera = checkSelfPermission(Manifest.permission.CAMERA);
            if (readStorage != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (camera != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (!permissionsNeeded.isEmpty()) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        777);
            } else {
                captureScreenshot();
            }
        } else {
            captureScreenshot();
        }
    }

    /**
     * Hides the content and shows both progress bars so the request starts from a loading state;
     * each branch of the callback undoes part of this.
     */
    public final void fetchTopFans() {
        contentLayout.setVisibility(View.GONE);
        errorProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        requestTopFanData();
    }

    /**
     * The callback has four outcomes: a body with status 200 and data caches and renders; status
     * 200 with no data only shows a toast; another status code shows the no-internet layout; a
     * null body shows the same layout plus an alert dialog.
     */
    public final void requestTopFanData() {
        ApiClient.getApi()
                .getLeaderboard("ARTIST_ID_PLACEHOLDER", "android",
                        "1.0.3")
                .enqueue(new RestCallBack<TopFanBean>() {
                    @Override
                    public void onSuccess(Response<TopFanBean> response) {
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingProgressBar.setVisibility(View.GONE);
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                noInternetLayout.setVisibility(View.GONE);
                                errorProgressBar.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                if (response.body().data != null) {
                                    fansListResponse = response.body().data;
                                    // The response is kept in a field because cacheFansAndRender
                                    // reads it from there rather than taking a parameter.
                                    cacheFansAndRender();
                                } else {
                                    Toast.makeText(context,
                                            context.getString(R.string.str_something_wrong),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                                noInternetLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(context, "Server error",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadingProgressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            noInternetLayout.setVisibility(View.VISIBLE);
                            Utils.showAlertDialog(context, getString(R.string.str_info),
                                    getString(R.string.str_something_wrong), true);
                        }
                    }

                    @Override
                    public void onError(int status_code, String errorMessage) {
                        contentLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        errorProgressBar.setVisibility(View.GONE);
                        loadingProgressBar.setVisibility(View.GONE);
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        // The no-internet layout appears on error only when the list is empty, so
                        // rows already loaded from the cache stay visible after a failed refresh.
                        if (recyclerView.getAdapter() == null ||
                                recyclerView.getAdapter().getItemCount() == 0) {
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * The decor view's root covers the whole window, so the header, list and bars are all captured
     * as they are on screen.
     */
    public final void captureScreenshot() {
        Date now = new Date();
        // hh is a 12-hour clock with no AM/PM marker in the pattern.
        CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        try {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The drawing cache bitmap is copied so the image survives the cache being turned off
            // on the next line.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            // From API 26 on, the image goes in the app's own pictures directory through
            // createPictureFile. Older versions write to the root of external storage, with a name
            // made from the formatted capture time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imageFile = createPictureFile();
            } else {
                imageFile = new File(mPath);
            }
            // On API 26 and up, createPictureFile has already created an empty file at this path,
            // so it is deleted here and the stream below creates it again; on older versions this
            // removes an earlier capture with the same name.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // 100 is the highest JPEG quality, so compression loss is kept as small as possible at
            // the cost of file size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            if (imageFile != null) {
                Utils.shareFile(imageFile, context);
            } else {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable e) {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The table is cleared first so each refresh replaces the rows instead of adding to them. The
     * fan of the month is stored with the extra true flag, and list users use the no-argument
     * constructor. When leader_board_users is empty nothing is rendered here, so the screen keeps
     * its earlier state even though the table has been rewritten.
     */
    public final void cacheFansAndRender() {
        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_LEADERBOARD);
        if (fansListResponse.fan_of_the_month != null) {
            FansList fofm = fansListResponse.fan_of_the_month;
            SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_LEADERBOARD, new TopFansLeaderboard(fofm.first_name, fofm.last_name,
                    fofm.identity, fofm.picture, fofm.badge.icon, true));
        }
        if (fansListResponse.leader_board_users.size() > 0) {
            leaderboards = new ArrayList<>();
            for (FansList fans : fansListResponse.leader_board_users) {
                TopFansLeaderboard leaderboard = new TopFansLeaderboard();
                leaderboard.setFirst_name(fans.first_name);
                leaderboard.setLast_name(fans.last_name);
                leaderboard.setIdentity(fans.identity);
                leaderboard.setPicture(fans.picture);
                leaderboard.setIcon(fans.badge.icon);
                leaderboards.add(leaderboard);
                SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_LEADERBOARD, leaderboard);
            }
            loadCachedLeaderboard();
        }
    }

    /**
     * The header's top fan comes from getTopFan and the list from getLeaderboard, both read from
     * SQLite. If reading or binding the top fan throws, the error is printed and the list is still
     * built. A name with both parts null shows "UserName". One null part is joined as the text
     * "null", since this path does not trim.
     */
    public final void loadCachedLeaderboard() {
        try {
            TopFansLeaderboard leaderboard = SqliteDBHandler.getInstance().getTopFan();
            if (leaderboard.picture != null) {
                ImageUtils.loadImage(topFanImage, leaderboard.picture, topFanProgress, null);
            }
            if (leaderboard.first_name == null && leaderboard.last_name == null) {
                ViewUtils.setTextOrGone(topFanName, "UserName");
            } else {
                ViewUtils.setTextOrGone(topFanName, leaderboard.first_name + " " + leaderboard.last_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty table takes the no-internet path, which at startup before any fetch means the
        // user sees that layout until a refresh succeeds.
        if (SqliteDBHandler.getInstance().getLeaderboard().size() > 0) {
            adapter = new LeaderBoardAdapterCopy(context, SqliteDBHandler.getInstance().getLeaderboard());
            recyclerView.setAdapter(adapter);
            // The adapter holds the full list at this point; bindTopThreeFans then takes the first
            // two rows out of it for the header.
            bindTopThreeFans();
        } else {
            loadingProgressBar.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    // The first two list entries are shown in the header and taken out of the list.
    public final void bindTopThreeFans() {
        // Index 1 is handled before index 0 so that removing it does not shift the first entry:
        // with rows A, B, C, B fills the loyal slot, then A is still at index 0 and fills the
        // die-hard slot, leaving C in the list.
        if (adapter.getItem(1) != null) {
            TopFansLeaderboard fansLeaderboard = adapter.getItem(1);
            adapter.removeItem(1);
            if (fansLeaderboard.picture != null) {
                ImageUtils.loadImage(loyalFanImage, fansLeaderboard.picture, loyalFanProgress, null);
            }
            if (fansLeaderboard.first_name == null && fansLeaderboard.last_name == null) {
                ViewUtils.setTextOrGone(loyalFanName, "NA");
            } else {
                // trim drops the stray space when one part is empty; a null part still appears as
                // the text "null".
                String name = fansLeaderboard.first_name + " " + fansLeaderboard.last_name;
                ViewUtils.setTextOrGone(loyalFanName, name.trim());
            }
        }
        if (adapter.getItem(0) != null) {
            TopFansLeaderboard fansLeaderboard = adapter.getItem(0);
            adapter.removeItem(0);
            if (fansLeaderboard.picture != null) {
                ImageUtils.loadImage(dieHardFanImage, fansLeaderboard.picture, dieHardFanProgress, null);
            }
            if (fansLeaderboard.first_name == null && fansLeaderboard.last_name == null) {
                ViewUtils.setTextOrGone(dieHardFanName, "NA");
            } else {
                String name = fansLeaderboard.first_name + " " + fansLeaderboard.last_name;
                ViewUtils.setTextOrGone(dieHardFanName, name.trim());
            }
        }
    }

    /**
     * Finds every view, styles the heading and sets up the list before any data is bound. It ends
     * with setListeners and then a cache load, so the first screen comes only from SQLite; a
     * network request starts only from swipe-to-refresh or the retry button.
     */
    public final void initViews() {
        retryButton = (Button) findViewById(R.id.btn_error_retry);
        errorProgressBar = (ProgressBar) findViewById(R.id.errorProgressBar);
        // The error progress bar and no-internet layout start hidden; fetchTopFans and the
        // callbacks show them as each state requires.
        errorProgressBar.setVisibility(View.GONE);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        noInternetLayout = (LinearLayout) findViewById(R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        headingText = (TextView) findViewById(R.id.txtHeading);
        contentLayout = (LinearLayout) findViewById(R.id.ll_layout);
        // Reads the font from the app's assets folder; the name must match a file there or
        // createFromAsset fails.
        typeface = Typeface.createFromAsset(context.getAssets(),
                "Montserrat-Regular.ttf");
        headingText.setTypeface(typeface);
        shareIcon = (ImageView) findViewById(R.id.ivShare);
        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        recyclerView = (RecyclerView) findViewById(R.id.rv_leaderboard_list);
        // Fixed size tells the RecyclerView that content changes do not alter its own dimensions,
        // so it can skip some layout passes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        topFanImage = (CircleImageView) findViewById(R.id.iv_top_fan);
        dieHardFanImage = (CircleImageView) findViewById(R.id.iv_die_hard_fan);
        loyalFanImage = (CircleImageView) findViewById(R.id.iv_loyal_fan);
        topFanName = (TextView) findViewById(R.id.tv_top_fan);
        dieHardFanName = (TextView) findViewById(R.id.tv_die_hard_fan);
        loyalFanName = (TextView) findViewById(R.id.tv_loyal_fan);
        topFanBadge = (ImageView) findViewById(R.id.iv_badge_top_fan);
        dieHardFanBadge = (ImageView) findViewById(R.id.iv_badge_die_hard_fan);
        loyalFanBadge = (ImageView) findViewById(R.id.iv_badge_loyal_fan);
        topFanProgress = (ProgressBar) findViewById(R.id.pb_top_fan);
        dieHardFanProgress = (ProgressBar) findViewById(R.id.pb_die_hard_fan);
        loyalFanProgress = (ProgressBar) findViewById(R.id.pb_loyal_fan);
        setListeners();
        loadCachedLeaderboard();
    }

    /**
     * Retry, back and share all go through onClick in this activity, while swipe-to-refresh uses
     * its own listener; retry and refresh both run fetchTopFans.
     */
    public final void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchTopFans();
            }
        });
        retryButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_error_retry:
                fetchTopFans();
                break;
            case R.id.ivShare:
                // Utils.isDoubleClick guards the share path, so a tap it reports as a repeat
                // starts neither a permission request nor a capture.
                if (!Utils.isDoubleClick()) {
                    if (!storagePermissionGranted) {
                        requestStoragePermissions();
                    } else {
                        captureScreenshot();
                    }
                }
                break;
            case R.id.iv_back_arrow:
                onBackPressed();
                break;
        }
    }

    /**
     * Only code 777 is handled here; any other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 777: {
                // With two results, one denial of either permission opens app settings. With one
                // result, a denial does the same. Any other case, including an empty results
                // array, is treated as granted and captures at once. For example, when only CAMERA
                // was missing the array has length 1, and granting it leads straight to the
                // screenshot.
                if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                    Utils.openAppSettings(context);
                } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Utils.openAppSettings(context);
                } else {
                    storagePermissionGranted = true;
                    captureScreenshot();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name on every resume, so coming back to the screen from another
        // activity counts again.
        Utils.trackScreenView(screenName);
    }

    /**
     * createTempFile adds a generated number between the prefix and the .jpg suffix, so each call
     * creates a new, empty, uniquely named file in the app's own pictures directory. It throws
     * IOException when that file cannot be created. The path is also kept in currentPhotoPath.
     */
    public final File createPictureFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }
}

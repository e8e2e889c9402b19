/*
 * Opens screens from home-screen tabs and checks what they lead to. The shows tab opens albums of
 * episodes and a photo preview, and the photos tab opens an album with a full-screen photo pager.
 * The preview tests cover the like and comment counts, double-tap zoom, opening the comments,
 * closing by dragging, and saving the photo through the options menu. HomeScreenTest's openHome,
 * showTab and layout helpers supply the screens, and find locates a view by its type inside a
 * window.
 */
package com.jaltanex.angela.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.TestApp;
import com.jaltanex.angela.fragment.FragmentShows;
import com.jaltanex.angela.fragment.FragmentShutterUp;
import com.jaltanex.angela.utils.Utils;
import com.razrcorp.customui.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import xyz.klinker.android.drag_dismiss.view.ElasticDragDismissFrameLayout;

import java.time.Duration;

import static com.jaltanex.angela.activity.HomeScreenTest.layout;
import static com.jaltanex.angela.activity.HomeScreenTest.openHome;
import static com.jaltanex.angela.activity.HomeScreenTest.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shows, albums and the photo preview against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowsAlbumPreviewTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    /**
     * Searches depth first and checks the view itself before its children. It returns the first
     * match in child order, or null if no view in the tree has the type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aShowsBucketListsTheShowsAndAnAlbumOpensWithItsEpisodes() {
        // Tab 3 holds the shows fragment, which the cast relies on.
        FragmentShows shows = (FragmentShows) showTab(openHome(), 3);
        assertEquals(3, shows.showsAdapter.getItemCount());
        assertEquals("Season 1", shows.showsAdapter.getItem(0).name);
        assertEquals("Special", shows.showsAdapter.getItem(1).name);

        // In these tests, this click opens album c401, while the click with 2 as its second
        // argument opens the preview instead.
        shows.onItemClick2(0, 0, shows.showsAdapter.items);
        Intent toAlbum = shadowOf(shows.getActivity()).getNextStartedActivity();
        assertEquals("c401", toAlbum.getStringExtra("PARENT_ID"));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
        TestApp.await(() -> album.shutterAdapter.getItemCount() == 2);
        assertEquals("Episode 1", album.shutterAdapter.getItem(0).name);
        // The asserted title has a trailing space, so the exact string matters.
        assertEquals("Season 1 ", album.titleView.getText().toString());
    }

    @Test
    public void anAlbumOpenedWithoutTheCoinsExtraListsItsItems() {
        FragmentShows shows = (FragmentShows) showTab(openHome(), 3);
        shows.onItemClick2(0, 0, shows.showsAdapter.items);
        Intent toAlbum = shadowOf(shows.getActivity()).getNextStartedActivity();
        // The videos tab opens an album with these same extras but without COINS.
        toAlbum.removeExtra("COINS");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
        TestApp.await(() -> album.shutterAdapter.getItemCount() == 2);
        assertEquals("Episode 1", album.shutterAdapter.getItem(0).name);
        assertEquals("Episode 2", album.shutterAdapter.getItem(1).name);
    }

    @Test
    public void anAlbumOpensWithItsPhotosAndSwipesBetweenThem() {
        FragmentShutterUp photos = (FragmentShutterUp) showTab(openHome(), 0);
        // From the photos tab, this click opens an album of three photos whose first photo is
        // c105.
        photos.onItemClick2(0, 3, photos.adapter.contents);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(photos.getActivity()).getNextStartedActivity()).setup().get();
        TestApp.await(() -> album.shutterAdapter.getItemCount() == 3);
        assertEquals("c105", album.shutterAdapter.getItem(0)._id);

        // A tap on the first photo opens the full-screen pager at that photo.
        Utils.lastClickTime = 0;
        album.onItemClick2(0, 0, album.shutterAdapter.contents);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, album.viewPagerLayout.getVisibility());
        assertEquals("Day one", album.captionView.getText().toString());

        // A swipe to the next photo shows its caption; back closes the pager first.
        layout(album.getWindow().getDecorView());
        album.viewPager.setCurrentItem(1);
        assertEquals("c106", album.pagerAdapter.getContent(album.viewPager.getCurrentItem())._id);
        assertEquals("Day two", album.captionView.getText().toString());
        // With the pager open, the first back press only hides the pager. The album activity
        // itself stays open.
        album.onBackPressed();
        assertEquals(View.GONE, album.viewPagerLayout.getVisibility());
    }

    @Test
    public void aPhotoOpensInThePreviewWithItsCountsZoomsAndClosesWhenDraggedAway() {
        FragmentShows shows = (FragmentShows) showTab(openHome(), 3);
        shows.onItemClick2(0, 2, shows.showsAdapter.items);
        Intent toPreview = shadowOf(shows.getActivity()).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();

        assertEquals("0", preview.likeCountView.getText().toString());
        assertEquals("0", preview.commentCountView.getText().toString());
        assertEquals(View.VISIBLE, preview.rootView.findViewById(R.id.linear_like_comment).getVisibility());

        // A double tap zooms the photo in.
        TouchImageView image = preview.previewImage;
        // Gives the image a size and a 200 by 200 bitmap, so there is something to scale. The
        // touches land at its centre, (200, 200).
        image.layout(0, 0, 400, 400);
        image.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        long time = SystemClock.uptimeMillis();
        // Two down and up pairs 60 ms apart, within Android's double-tap timeout, which the view
        // reads as a double tap.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int action : actions) {
            image.onTouchEvent(MotionEvent.obtain(time, time, action, 200, 200, 0));
            time += 60;
        }
        assertTrue(image.zoom > TouchImageView.MIN_ZOOM);

        // The comment count opens the comments of this photo.
        Utils.lastClickTime = 0;
        preview.commentCountView.performClick();
        Intent toComments = shadowOf(preview).getNextStartedActivity();
        assertEquals("c405", toComments.getStringExtra("CONTENT_ID"));

        // Dragging the photo far down closes the preview.
        ElasticDragDismissFrameLayout drag = find(preview.getWindow().getDecorView(), ElasticDragDismissFrameLayout.class);
        View content = preview.rootView;
        // Plays a vertical nested scroll with 3000 px of unconsumed scroll in the negative
        // direction, far enough to pull the layout down. Stopping the scroll then dismisses the
        // preview, which finishes the activity.
        drag.onStartNestedScroll(content, content, View.SCROLL_AXIS_VERTICAL);
        drag.onNestedScroll(content, 0, 0, 0, -3000);
        drag.onStopNestedScroll(content);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void thePreviewsDownloadSavesThePhoto() {
        // The only test in this class that logs in first, as a fan.
        TestApp.logInAsFan();
        FragmentShows shows = (FragmentShows) showTab(openHome(), 3);
        shows.onItemClick2(0, 2, shows.showsAdapter.items);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(shows.getActivity()).getNextStartedActivity()).setup().get();
        preview.optionView.performClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the download item, so the popup does not need to
        // be drawn.
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.menu_download));
        // Memory is collected while the photo loads; Picasso hands finished loads over in batches,
        // 200 ms apart on the clock.
        TestApp.await(() -> {
            System.gc();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The await repeats the garbage collection and the 200 ms step until the toast
            // appears, so the photo may take several batches to finish.
            return "Image successfully saved.".equals(ShadowToast.getTextOfLatestToast());
        });
        // Counts every file in the public pictures directory, so the test expects the directory to
        // hold only this download.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
    }
}

/*
 * Runs ImageUtils' loaders on a plain ImageView and ProgressBar, then reads what they left behind.
 * It checks the resource the drawable came from, through Robolectric's shadow, and the progress
 * bar's visibility. Each test starts from new views with the progress hidden, so a VISIBLE result
 * can only come from a loader. videoThumbnailUrl is checked directly as a choice between strings.
 */
package com.jaltanex.angela.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaltanex.angela.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Locked content shows the lock placeholder while it loads and when it has no picture; unlocked
 * and merely blurred loads show none. Video thumbnails take the content's cover before YouTube's.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    public ImageView image;
    public ProgressBar progress;

    @Before
    public void setUp() {
        image = new ImageView(RuntimeEnvironment.getApplication());
        progress = new ProgressBar(RuntimeEnvironment.getApplication());
        // Starting GONE means a later VISIBLE proves the loader showed the progress, and a later
        // GONE proves none did.
        progress.setVisibility(View.GONE);
    }

    /**
     * Resource id the current drawable was inflated from, so it needs a drawable to be present;
     * tests call it only after loaders expected to set one.
     */
    public int shownResource() {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lockedLoadersShowTheLockPlaceholder() {
        // Still loading (nothing answers on port 9): the lock shows and so does the progress.
        ImageUtils.loadLockedImage(image, "http://127.0.0.1:9/photo.jpg", progress);
        assertEquals(R.drawable.contentlock, shownResource());
        assertEquals(View.VISIBLE, progress.getVisibility());

        ImageUtils.loadLockedVideoThumbnail(image, "internal", "", "");
        assertEquals(R.drawable.contentlock, shownResource());
    }

    @Test
    public void unlockedAndBlurredLoadersShowNoLock() {
        // Each locked load is followed by another loader on the same view, which must replace the
        // lock with nothing when its url is empty.
        ImageUtils.loadLockedImage(image, "", progress);
        ImageUtils.loadImageWithProgress(image, "", progress);
        assertNull(image.getDrawable());
        assertEquals(View.GONE, progress.getVisibility());

        ImageUtils.loadLockedImage(image, "", progress);
        ImageUtils.loadBlurredYoutubeThumbnail(image, "youtube", "", "");
        assertNull(image.getDrawable());

        // With an empty url the fallback loader shows custom_logo.
        ImageUtils.loadImageWithFallback(image, "");
        assertEquals(R.drawable.custom_logo, shownResource());
    }

    @Test
    public void videoThumbnailPrefersTheCover() {
        assertEquals("http://127.0.0.1/cover.jpg",
                ImageUtils.videoThumbnailUrl("youtube", "http://127.0.0.1/cover.jpg", "abc"));
        // With no cover, a youtube source builds the url from the video id, so "abc" gives
        // .../vi/abc/hqdefault.jpg; a non-youtube source without a cover gives "".
        assertEquals("https://img.youtube.com/vi/abc/hqdefault.jpg",
                ImageUtils.videoThumbnailUrl("youtube", "", "abc"));
        assertEquals("", ImageUtils.videoThumbnailUrl("internal", "", "abc"));
    }
}

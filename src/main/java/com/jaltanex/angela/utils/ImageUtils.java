/*
 * Every universal-image-loader call goes through options and display: options picks the
 * placeholder and whether to blur, progress wraps an optional listener so the bar is hidden when a
 * load ends, and display hands both to the shared ImageLoader, which init must configure first.
 * The many load methods differ only in the url, placeholder, blur flag and progress bar they pass,
 * and the video ones take their url from videoThumbnailUrl. The Picasso and Glide methods bypass
 * these options.
 */
package com.jaltanex.angela.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.jaltanex.angela.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.squareup.picasso.Picasso;

/**
 * Image loading for the screens. Network images go through universal-image-loader (it keeps no
 * tag on the view, so adapters stay free to use setTag), covers through Picasso and the player's
 * album art through Glide. Paid content that is still locked is drawn blurred over the lock
 * placeholder (R.drawable.contentlock); a progress bar, where given, shows until the load ends.
 */
public class ImageUtils {

    /**
     * The %s is filled with embedCode by videoThumbnailUrl.
     */
    public static final String YOUTUBE_THUMBNAIL_URL = "https://img.youtube.com/vi/%s/hqdefault.jpg";

    // Blur by shrinking to 1/BLUR_FACTOR and scaling back up with filtering.
    public static final int BLUR_FACTOR = 12;

    /**
     * One shared instance serves every blurred load, since it keeps no state and only passes each
     * decoded bitmap to blur.
     */
    public static final BitmapProcessor BLUR = new BitmapProcessor() {
        @Override
        public Bitmap process(Bitmap bitmap) {
            return blur(bitmap);
        }
    };

    public static void loadImage(ImageView view, String url) {
        // Placeholder 0 and false mean no placeholder and no blur; no listener is attached.
        display(view, url, options(0, false), null);
    }

    public static void loadImage(ImageView view, String url, ProgressBar progressBar) {
        // The wrapper shows and hides the bar and forwards nothing, since no listener is passed.
        display(view, url, options(0, false), progress(progressBar, null));
    }

    public static void loadImage(ImageView view, String url, ProgressBar progressBar, ImageLoadingListener listener) {
        // The caller's listener still gets every callback, each one after the bar has been
        // updated.
        display(view, url, options(0, false), progress(progressBar, listener));
    }

    public static void loadImage(ImageView view, String url, int placeholder, ImageLoadingListener listener) {
        display(view, url, options(placeholder, false), listener);
    }

    public static void loadImage(Context context, String url, ImageView view, ProgressBar progressBar) {
        // The context is not used; the loader needs only the view.
        loadImage(view, url, progressBar);
    }

    public static void loadImageWithCallback(ImageView view, String url, int placeholder, ImageLoadingListener listener) {
        loadImage(view, url, placeholder, listener);
    }

    /**
     * This method and loadPreviewImage below both reduce to loadImage(view, url, progressBar): no
     * placeholder, no blur.
     */
    public static void loadImageWithProgress(ImageView view, String url, ProgressBar progressBar) {
        loadImage(view, url, progressBar);
    }

    public static void loadPreviewImage(ImageView view, String url, ProgressBar progressBar) {
        loadImage(view, url, progressBar);
    }

    // The app logo stands in for a missing or broken image.
    public static void loadImageWithFallback(ImageView view, String url) {
        display(view, url, options(R.drawable.custom_logo, false), null);
    }

    public static void loadUserPicture(ImageView view, String url) {
        // The default profile picture shows while loading, for a missing url and on failure.
        display(view, url, options(R.drawable.user_profile, false), null);
    }

    public static void loadBlurredImageWithProgress(ImageView view, String url, ProgressBar progressBar) {
        // Blurred with no placeholder, so the view stays empty while loading and on failure.
        display(view, url, options(0, true), progress(progressBar, null));
    }

    public static void loadLockedImage(ImageView view, String url, ProgressBar progressBar) {
        // The lock drawable shows while loading and on failure, and a loaded image is blurred.
        display(view, url, options(R.drawable.contentlock, true), progress(progressBar, null));
    }

    // Video thumbnails: the content's own cover, else YouTube's still for a YouTube video.
    public static void loadThumbnail(ImageView view, String playerType, String cover, String embedCode, ProgressBar progressBar) {
        loadImage(view, videoThumbnailUrl(playerType, cover, embedCode), progressBar);
    }

    public static void loadYoutubeThumbnailWithProgress(ImageView view, String playerType, String cover, String embedCode, ProgressBar progressBar) {
        loadImage(view, videoThumbnailUrl(playerType, cover, embedCode), progressBar);
    }

    public static void loadYoutubeThumbnail(ImageView view, String playerType, String cover, String embedCode) {
        loadImage(view, videoThumbnailUrl(playerType, cover, embedCode));
    }

    public static void loadVideoThumbnail(ImageView view, String playerType, String cover, String embedCode) {
        loadImage(view, videoThumbnailUrl(playerType, cover, embedCode));
    }

    public static void loadVideoCover(ImageView view, String playerType, String cover, String embedCode) {
        loadImage(view, videoThumbnailUrl(playerType, cover, embedCode));
    }

    public static void loadBlurredYoutubeThumbnail(ImageView view, String playerType, String cover, String embedCode) {
        // Unlike loadLockedVideoThumbnail, no lock placeholder shows; the view stays empty until
        // the blurred image arrives.
        display(view, videoThumbnailUrl(playerType, cover, embedCode), options(0, true), null);
    }

    public static void loadBlurredYoutubeThumbnailWithProgress(ImageView view, String playerType, String cover, String embedCode, ProgressBar progressBar) {
        display(view, videoThumbnailUrl(playerType, cover, embedCode), options(0, true), progress(progressBar, null));
    }

    public static void loadLockedThumbnail(ImageView view, String playerType, String cover, String embedCode, ProgressBar progressBar) {
        loadLockedImage(view, videoThumbnailUrl(playerType, cover, embedCode), progressBar);
    }

    public static void loadLockedVideoThumbnail(ImageView view, String playerType, String cover, String embedCode) {
        display(view, videoThumbnailUrl(playerType, cover, embedCode), options(R.drawable.contentlock, true), null);
    }

    public static void loadLockedVideoCover(ImageView view, String playerType, String cover, String embedCode) {
        loadLockedVideoThumbnail(view, playerType, cover, embedCode);
    }

    // Drops any load still pending for the view, so it can't replace the resource later.
    public static void loadResourceImage(ImageView view, int resId) {
        ImageLoader.getInstance().cancelDisplayTask(view);
        view.setImageResource(resId);
    }

    // The colour resource fills the cover while it loads and when there is no picture.
    public static void loadCoverImage(ImageView view, String url, int placeholder) {
        // An empty url is passed to Picasso as null, which shows the placeholder, where an empty
        // string would throw; fit() waits until the view has been measured so centerCrop can fill
        // it exactly.
        Picasso.with(view.getContext())
                .load(TextUtils.isEmpty(url) ? null : url)
                .placeholder(placeholder)
                .error(placeholder)
                .fit()
                .centerCrop()
                .into(view);
    }

    /**
     * Same placeholder, fit and crop as loadCoverImage, but for a local Uri.
     */
    public static void loadCoverImageFromUri(ImageView view, Uri uri, int placeholder) {
        Picasso.with(view.getContext())
                .load(uri)
                .placeholder(placeholder)
                .error(placeholder)
                .fit()
                .centerCrop()
                .into(view);
    }

    public static void loadAlbumArt(ImageView view, String url) {
        // The application context ties the request to the app rather than to an activity, so Glide
        // does not cancel it when that activity stops.
        Glide.with(view.getContext().getApplicationContext())
                .load(url)
                .placeholder(R.drawable.custom_logo)
                .error(R.drawable.custom_logo)
                .centerCrop()
                .into(view);
    }

    // A short grow-and-back on the like, comment and share icons.
    public static void startPulseAnimation(View view) {
        // Both axes grow to 1.3 and back within 300 ms, so the view ends at its normal size.
        AnimatorSet pulse = new AnimatorSet();
        pulse.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f, 1f));
        pulse.setDuration(300);
        pulse.start();
    }

    public static String videoThumbnailUrl(String playerType, String cover, String embedCode) {
        if (!TextUtils.isEmpty(cover)) {
            return cover;
        }
        if ("youtube".equals(playerType) && !TextUtils.isEmpty(embedCode)) {
            return String.format(YOUTUBE_THUMBNAIL_URL, embedCode);
        }
        // An empty url counts as an empty uri to universal-image-loader, so the view gets the
        // options' empty-uri image, or is cleared when the placeholder is 0.
        return "";
    }

    /**
     * placeholder 0 clears the view while loading and leaves it empty on failure; otherwise the
     * placeholder shows while loading, for an empty url and on failure.
     */
    public static DisplayImageOptions options(int placeholder, boolean blurred) {
        // RGB_565 stores two bytes a pixel instead of the four of ARGB_8888 by dropping alpha;
        // resetViewBeforeLoading keeps a reused view from showing its previous image while the new
        // one loads.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (placeholder != 0) {
            builder.showImageOnLoading(placeholder)
                    .showImageForEmptyUri(placeholder)
                    .showImageOnFail(placeholder);
        }
        if (blurred) {
            // A post-processor runs after the memory cache, so the cached bitmap stays sharp
            // for the screens that show the same image unlocked.
            builder.postProcessor(BLUR);
        }
        return builder.build();
    }

    public static void display(ImageView view, String url, DisplayImageOptions options, ImageLoadingListener listener) {
        // universal-image-loader throws if the shared ImageLoader is used before init has
        // configured it.
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }

    /** Called once by RazrApplication at start, before any screen loads an image. */
    public static void init(Context context) {
        // The check makes repeated calls harmless: the first configuration stays in place.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Failure, completion and cancellation all hide the bar, so it does not stay visible after a
     * load ends; a null bar or null listener is skipped.
     */
    public static ImageLoadingListener progress(final ProgressBar progressBar, final ImageLoadingListener listener) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                if (listener != null) listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (listener != null) listener.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (listener != null) listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (listener != null) listener.onLoadingCancelled(imageUri, view);
            }
        };
    }

    public static Bitmap blur(Bitmap bitmap) {
        // Example: a 600 x 400 bitmap shrinks to 50 x 33 and is scaled back to 600 x 400 with
        // filtering, which smears its detail; Math.max keeps a side under 12 pixels from becoming
        // 0, which createScaledBitmap would reject.
        int width = Math.max(1, bitmap.getWidth() / BLUR_FACTOR);
        int height = Math.max(1, bitmap.getHeight() / BLUR_FACTOR);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}

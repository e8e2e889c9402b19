/*
 * Image-loader listener that shows progressBar when loading starts, hides it on failure or
 * completion, and makes imageView visible only on completion. Both fields must be assigned before
 * use; cancellation is not overridden, so a cancelled load leaves the bar showing.
 */
package com.jaltanex.angela.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.razrcorp.customui.CircleImageView;

public class ProfileImageLoadingListener extends SimpleImageLoadingListener {
    public CircleImageView imageView;
    public ProgressBar progressBar;

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }


}

/*
 * Turns loader progress into a percentage on progressBar, which must be set first: 512 of 2048
 * bytes gives round(25.0) = 25.
 */
package com.jaltanex.angela.fragment;

import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ProfileImageProgressListener implements ImageLoadingProgressListener {
    public ProgressBar progressBar;

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        progressBar.setProgress(Math.round(100.0f * current / total));
    }
}

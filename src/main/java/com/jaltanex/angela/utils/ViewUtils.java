/*
 * Small view helpers: put text into a TextView or hide a view when the text is empty, and fade a
 * view's alpha in or out over 300 ms.
 */
package com.jaltanex.angela.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    public static void setTextOrGone(TextView textView, CharSequence text) {
        // Hides the same view it would fill, using GONE, so empty text removes it from layout.
        setTextOrVisibility(textView, textView, text, true);
    }

    public static void setTextOrVisibility(TextView textView,
                                           View viewIfEmpty,
                                           CharSequence text,
                                           boolean gone) {
        // Empty means null or zero length. The non-empty branch only sets text and never changes
        // visibility, so a view hidden earlier stays hidden.
        if (TextUtils.isEmpty(text)) {
            viewIfEmpty.setVisibility(gone ? View.GONE : View.INVISIBLE);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Only alpha changes in both fades; visibility is left as it was.
     */
    public static void fadeIn(View view) {
        view.animate().alpha(1f).setDuration(300L).withStartAction(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    public static void fadeOut(View view) {
        view.animate().alpha(0f).setDuration(300L).withEndAction(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }
}

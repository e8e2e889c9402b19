package com.jaltanex.angela.widget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaltanex.angela.R;

/**
 * Blocking loading indicator: a spinner on a transparent dialog that can't be cancelled by back or
 * by a touch outside. The message is shown under the spinner only when it is not empty.
 */
public class CustomProgressBar extends Dialog {

    public CustomProgressBar(Context context, String message) {
        super(context);
        // Must come before setContentView; Android rejects window features requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_progress);
        // Drops the default dialog frame so only the layout shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView messageView = (TextView) findViewById(R.id.tv_custom_progress);
        if (message != null && message.length() > 0) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            // GONE, so an empty message takes no space.
            messageView.setVisibility(View.GONE);
        }
    }
}

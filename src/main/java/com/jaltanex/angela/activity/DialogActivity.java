package com.jaltanex.angela.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.jaltanex.angela.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the user's picture large, opened from the profile with the picture URL in the "image"
 * extra and the profile picture as shared element. A tap anywhere closes it.
 */
public class DialogActivity extends AppCompatActivity {

    public ImageView pictureView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        pictureView = (ImageView) findViewById(R.id.iv_dialog_image);
        String picture = getIntent().getStringExtra("image");
        // Without an "image" extra, the default user picture is shown instead.
        if (picture != null) {
            ImageLoader.getInstance().displayImage(picture, pictureView);
        } else {
            pictureView.setImageResource(R.drawable.default_user);
        }
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the shared-element transition back to the profile picture before closing.
                supportFinishAfterTransition();
            }
        });
    }
}

package com.jaltanex.angela.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.jaltanex.angela.R;
import com.jaltanex.angela.adapter.SlidingImagePagerAdapter;
import com.jaltanex.angela.models.ImageInfo;
import com.jaltanex.angela.utils.FirebaseAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user guide shown by the splash until it is left: a pager of guide images whose last page
 * offers the skip text that stores the flag and opens the home screen.
 */
public class AppUserGuideActivity extends AppCompatActivity {

    /**
     * The guide's page order; the last entry is the last page.
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);

        List<ImageInfo> images = new ArrayList<>();
        for (int imageId : GUIDE_IMAGES) {
            ImageInfo info = new ImageInfo();
            info.imageId = imageId;
            images.add(info);
        }
        ViewPager pager = findViewById(R.id.guidePager);
        pager.setAdapter(new SlidingImagePagerAdapter(this, images));

        // Logged on every creation of the screen, including recreation after a configuration
        // change.
        FirebaseAnalyticsUtil.logTutorialBegin();
    }
}

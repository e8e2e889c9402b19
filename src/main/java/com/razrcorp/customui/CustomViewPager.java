package com.razrcorp.customui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager the purchase history tabs are laid out with.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Adds nothing to ViewPager; this constructor lets layouts inflate it.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

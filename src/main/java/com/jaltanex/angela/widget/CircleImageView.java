package com.jaltanex.angela.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image of the customui library, under the name the top fan screen uses.
 */
public class CircleImageView extends com.razrcorp.customui.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        // This is the only constructor, so the view is meant to be inflated from layouts.
        super(context, attrs);
    }
}

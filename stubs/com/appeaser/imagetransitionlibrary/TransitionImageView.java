package com.appeaser.imagetransitionlibrary;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Stand-in for appeaser's ImageTransitionLibrary TransitionImageView (not served): the profile
 * picture's ImageView, without the shared-element round-to-square morph.
 */
public class TransitionImageView extends AppCompatImageView {

    public TransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

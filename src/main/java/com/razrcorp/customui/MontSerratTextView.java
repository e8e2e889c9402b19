/*
 * Gives each instance, as it is built, one shared Montserrat Typeface read from the assets by the
 * first instance.
 */
package com.razrcorp.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the app's Montserrat font (assets/Montserrat-Regular.ttf), loaded once and shared.
 */
public class MontSerratTextView extends AppCompatTextView {

    public static final String FONT = "Montserrat-Regular.ttf";

    /**
     * Cached for the process, so later views skip reading the font file.
     */
    public static Typeface montserrat;

    public MontSerratTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (montserrat == null) {
            montserrat = Typeface.createFromAsset(context.getAssets(), FONT);
        }
        setTypeface(montserrat);
    }
}

package com.razrcorp.customui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in the link colour, underlined or not as the constructor says; the
 * caller supplies onClick.
 */
public abstract class CustomSpannable extends ClickableSpan {

    public final boolean underline;

    public CustomSpannable(boolean underline) {
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // Set after super, which turns the underline on along with the link colour; in the other
        // order super would override it.
        paint.setUnderlineText(underline);
    }
}

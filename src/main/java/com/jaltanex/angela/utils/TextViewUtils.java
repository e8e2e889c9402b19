/*
 * Static helpers for text views: one focuses an edit field, shows an error on it and then sets its
 * focusability; the other sets text.
 */
package com.jaltanex.angela.utils;

import android.widget.EditText;
import android.widget.TextView;

public class TextViewUtils {

    public static void setErrorWithFocus(EditText editText, String error, boolean focus){
        editText.requestFocus();
        editText.setError(error);
        editText.setFocusable(focus);
    }

    public static void setText(TextView view, String text){
        view.setText(text);
    }
}

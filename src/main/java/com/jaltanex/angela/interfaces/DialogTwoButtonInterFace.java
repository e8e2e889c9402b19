/*
 * Receives positive and negative button clicks, each passed the clicked dialog.
 */
package com.jaltanex.angela.interfaces;

import android.content.DialogInterface;

public interface DialogTwoButtonInterFace {
    void onPositiveClick(DialogInterface dialog);
    void onNegativeClick(DialogInterface dialog);
}

/*
 * Builds small standalone rows that show a coin balance before and after a transaction, taken
 * either from a purchase-history record or from a ledger entry. Both methods inflate a new
 * row_dynamic_textview with the shared inflater, fill its first two children with labelled values
 * and return the row for the caller to place in a container.
 */
package com.jaltanex.angela.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.models.sqlite.ContentPurchaseHistoryData;
import com.jaltanex.angela.models.sqlite.LedgerInnerObjectData;

public class DynamicViews {
    public Context context;
    public LayoutInflater inflater;

    public DynamicViews(Context context) {
        this.context = context;
        // Created once from the context and reused for every row.
        inflater = LayoutInflater.from(this.context);
    }


    public View createPurchaseHistoryView(final ContentPurchaseHistoryData purchaseHistoryData) {
        // Inflated with no parent, so the caller must add the row to a layout. The layout's root
        // must be a LinearLayout whose first two children are TextViews, or the casts throw
        // ClassCastException.
        final LinearLayout row = (LinearLayout) inflater.inflate(R.layout.row_dynamic_textview,
                null);

        final TextView textLeft = (TextView) row.getChildAt(0); // 1st Child is at Index 0
        final TextView textRight = (TextView) row.getChildAt(1); // 2nd Child is at Index 1

        textLeft.setText("Before Txn Coins Balance : " + purchaseHistoryData.coins_before_purchase);
        textRight.setText("After Txn Coins Balance  : " + purchaseHistoryData.coins_after_purchase);

        return (View) row;
    }

    public View createLedgerView(final LedgerInnerObjectData purchaseHistoryData) {
        // Same row layout and casts as the purchase-history row; only the source of the two
        // balances differs.
        final LinearLayout row = (LinearLayout) inflater.inflate(R.layout.row_dynamic_textview,
                null);

        final TextView textLeft = (TextView) row.getChildAt(0); // 1st Child is at Index 0
        final TextView textRight = (TextView) row.getChildAt(1); // 2nd Child is at Index 1

        textLeft.setText("Before Txn Coins Balance : " + purchaseHistoryData.getCoins_before_txn());
        textRight.setText("After Txn Coins Balance  : " + purchaseHistoryData.getCoins_after_txn());

        return (View) row;
    }

}

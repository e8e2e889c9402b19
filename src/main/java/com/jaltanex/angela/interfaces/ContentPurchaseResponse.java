/*
 * Reports whether a purchase succeeded, together with an int position value.
 */
package com.jaltanex.angela.interfaces;

public interface ContentPurchaseResponse {
    void onPurchaseResult(boolean isSuccess, int position);
}

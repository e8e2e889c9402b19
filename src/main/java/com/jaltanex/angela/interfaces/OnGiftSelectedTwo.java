/*
 * Callback that hands over one selected GoLiveGiftsItem when invoked.
 */
package com.jaltanex.angela.interfaces;

import com.jaltanex.angela.models.sqlite.GoLiveGiftsItem;

public interface OnGiftSelectedTwo {
    void onGiftSelected(GoLiveGiftsItem giftList);
}

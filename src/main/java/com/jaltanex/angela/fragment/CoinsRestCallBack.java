/*
 * Receives the coin balance reply for a FragmentProfile. When there is a body, the status is 200
 * and coins is non-null, it writes the value into the fragment's coinsText and caches it as the
 * SingletonUserInfo wallet balance. The profile field must be set before any callback runs.
 */
package com.jaltanex.angela.fragment;

import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.coinpackages.Coins;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.ViewUtils;

import retrofit2.Response;

public class CoinsRestCallBack extends RestCallBack<Coins> {
    public FragmentProfile profile;
    @Override
    public void onSuccess(Response<Coins> response) {
        if (response.body() != null) {

            if (response.body().status_code == 200) {
                if (response.body().data != null && response.body().data.coins != null) {
                    ViewUtils.setTextOrGone(profile.coinsText, (response.body().data.coins != null) ? response.body().data.coins : "");
                    SingletonUserInfo.getInstance().setWalletBalance(response.body().data.coins);
                }
            }
        } else {
            // A null body shows a generic error toast; a non-null body with any other status
            // changes nothing.
            Toast.makeText(profile.context, profile.context.getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        Toast.makeText(profile.context, message, Toast.LENGTH_SHORT).show();
    }
}

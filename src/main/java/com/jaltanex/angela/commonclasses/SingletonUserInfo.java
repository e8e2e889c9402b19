/*
 * Keeps the logged-in session in one lazily created instance. User data, artist config and the
 * bucket list are cached in fields and mirrored as Gson JSON in the default preferences through
 * PPSharedPreference. Getters return the cached field first and otherwise parse the stored JSON,
 * so values survive a process restart. Wallet balance, auth token and channel names are read from
 * preferences on each call. clearSession drops the user, wallet and token entries.
 */
package com.jaltanex.angela.commonclasses;

import com.jaltanex.angela.models.ArtistConfig;
import com.jaltanex.angela.models.BucketDetails;
import com.jaltanex.angela.models.UserData;
import com.jaltanex.angela.utils.MiscUtils;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SingletonUserInfo {

    public static SingletonUserInfo instance = null;
    public UserData userData;
    public ArrayList<BucketDetails> bucketDetailsList;
    public ArtistConfig artistConfig;

    public static SingletonUserInfo getInstance() {
        if (instance == null) {
            instance = new SingletonUserInfo();
        }

        return instance;
    }

    /**
     * Passing null stores the JSON text "null", which getUserData later parses back to null.
     */
    public void setUserData(UserData userData1) {
        this.userData = userData1;
        String userData1Json = MiscUtils.getGson().toJson(userData);
        PPSharedPreference.getInstance().getPreferences().edit().putString("user_details", userData1Json).apply();

    }

    /**
     * Returns the cached user, or else parses the stored JSON; if parsing fails it returns the
     * field, which is still null. Only when nothing is stored does it return a fresh empty
     * UserData, and that object is not cached.
     */
    public UserData getUserData() {
        if (userData != null)
            return userData;

        String userDataJson = PPSharedPreference.getInstance().getPreferences().getString("user_details", null);
        if (userDataJson != null) {
            try {
                userData = MiscUtils.getGson().fromJson(userDataJson, UserData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userData;
        } else
            return new UserData();
    }

    public void setArtistConfig(ArtistConfig artistConfig) {
        this.artistConfig = artistConfig;
        String arTistDataJson = MiscUtils.getGson().toJson(artistConfig);
        PPSharedPreference.getInstance().getPreferences().edit().putString("artist_info", arTistDataJson).apply();
    }

    /**
     * Unlike getUserData, returns null when nothing is stored or parsing fails.
     */
    public ArtistConfig getArtistConfig() {
        if (this.artistConfig != null)
            return artistConfig;

        String arTistDataJson = PPSharedPreference.getInstance().getPreferences().getString("artist_info", null);
        if (arTistDataJson != null) {
            try {
                artistConfig = MiscUtils.getGson().fromJson(arTistDataJson, ArtistConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return artistConfig;
    }

    /**
     * The logged-in user's id, or null when nobody is logged in.
     */
    public String getUserId() {
        // getUserData yields null only after a failed or null parse; with no stored user, this
        // returns the _id of a new empty UserData.
        UserData user = getUserData();
        return user != null ? user._id : null;
    }

    public String getAuthToken() {
        return PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
    }

    public String getWalletBalance() {
        return PPSharedPreference.getInstance().getPreferences().getString("wallet_balance", null);
    }

    public void setWalletBalance(String walletBalance) {
        PPSharedPreference.getInstance().getPreferences().edit().putString("wallet_balance", walletBalance).apply();
        // Long.parseLong throws NumberFormatException for null or non-numeric text, but only after
        // the string has already been stored.
        MoEngageUtil.setWalletBalance(Long.parseLong(walletBalance));
    }

    public boolean hasUserData() {
        // Checks the stored key only, not the cached field.
        return PPSharedPreference.getInstance().getPreferences().contains("user_details");
    }

    /**
     * Caches the list in memory only; saveBucketDetails also stores it.
     */
    public void setBucketDetailsList(ArrayList<BucketDetails> bucketDetailsList) {
        this.bucketDetailsList = bucketDetailsList;
    }

    public void saveBucketDetails(ArrayList<BucketDetails> bucketDetailsList) {
        this.bucketDetailsList = bucketDetailsList;
        if (this.bucketDetailsList != null) {
            // Removes the key and then writes it in two separate edits. A null list is cached but
            // leaves the stored list unchanged.
            PPSharedPreference.getInstance().getPreferences().edit().remove("buckets_list").apply();
            PPSharedPreference.getInstance().getPreferences().edit().putString("buckets_list", MiscUtils.getGson().toJson(bucketDetailsList)).apply();
        }
    }

    public ArrayList<BucketDetails> getBucketDetailsList() {
        if (this.bucketDetailsList != null) {
            return bucketDetailsList;
        }

        String bucketDetails = PPSharedPreference.getInstance().getPreferences().getString("buckets_list", null);
        if (bucketDetails != null) {
            try {
                // The TypeToken supplies the generic list type, which Gson needs in order to build
                // BucketDetails elements instead of generic maps.
                Type collectionType = new TypeToken<ArrayList<BucketDetails>>() {
                }.getType();
                bucketDetailsList = MiscUtils.getGson().fromJson(bucketDetails, collectionType);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bucketDetailsList;


    }

    /**
     * Clears only the cached user; artistConfig, bucketDetailsList and their stored JSON remain.
     * Wallet balance is removed with apply, while the auth token and login_first_time are removed
     * with commit.
     */
    public void clearSession() {
        userData = null;

        if (PPSharedPreference.getInstance().getPreferences().contains("user_details"))
            PPSharedPreference.getInstance().getPreferences().edit().remove("user_details").apply();

        PPSharedPreference.getInstance().getPreferences().edit().remove("wallet_balance").apply();

        if (PPSharedPreference.getInstance().getPreferences().contains("auth_token"))
            PPSharedPreference.getInstance().getPreferences().edit().remove("auth_token").commit();

        PPSharedPreference.getInstance().getPreferences().edit().remove("login_first_time").commit();
    }

    public String getCommentChannelName() {
        // Falls back to a fixed channel name until setChannelNames has stored one.
        return PPSharedPreference.getInstance().getPreferences().getString("comment_channel_name", "5cbef1266338907ed11825f2.c.0");
    }

    public String getGiftChannelName() {
        return PPSharedPreference.getInstance().getPreferences().getString("gift_channel_name", "5cbef1266338907ed11825f2.g.0");
    }

    public void setChannelNames(String commentChannelName, String giftChannelName) {
        // Both names must be non-null; if either is null, neither is stored.
        if (commentChannelName != null && giftChannelName != null) {
            PPSharedPreference.getInstance().getPreferences().edit()
                    .putString("gift_channel_name", giftChannelName)
                    .putString("comment_channel_name", commentChannelName).apply();
        }
    }

    public void deductWalletBalance(String balanceToBeDeducted) {
        // Subtracts as longs; for example, a stored 500 minus 120 gives 380, which
        // setWalletBalance then stores and reports. A null stored balance makes parseLong throw.
        long newBalance = Long.parseLong(getWalletBalance()) - Long.parseLong(balanceToBeDeducted);
        setWalletBalance(String.valueOf(newBalance));
    }
}

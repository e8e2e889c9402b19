/*
 * Holds process-wide mutable state as public static fields: device details, the signed-in user's
 * profile strings, payment progress flags, and fixed payment and API settings. Nothing here is
 * saved to storage, so every value lasts only as long as the process and starts again from the
 * defaults shown, such as empty strings or "NA".
 */
package com.jaltanex.angela.commonclasses;

import android.content.SharedPreferences;

public class Appconstants {
    /**
     * Not assigned here, so code that reads these two before something sets them gets null.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor preferencesEditor;
    public static String deviceToken = "";
    public static String deviceModel = "NA";
    public static String deviceOsVersion = "NA";
    public static String deviceId = "";
    public static String appVersionName = "";
    public static boolean isFirstLaunch;
    /**
     * A boxed Boolean, unlike isFirstLaunch, so it can hold null if assigned; it starts as false.
     */
    public static Boolean isAppInForeground = false;

    public static String userName = "";
    public static String userEmail = "";
    public static String userMobile = "";
    public static String userProfileImage = "";
    public static String paymentOrderId = "";
    public static String paymentTxnId = "";
    public static String paymentStatus = "";
    public static String referralCode = "";
    public static String selectedCity = "";

    public static String paytmMerchantId = "YOUR_PAYTM_MERCHANT_ID";
    public static String paytmWebsite = "YOUR_PAYTM_WEBSITE";
    public static String paytmIndustryTypeId = "Retail109";
    public static String paytmChannelId = "WAP";
    public static String paytmCallbackUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";
    public static String googleApiKey = "YOUR_GOOGLE_API_KEY";
    public static int[] emojiCodePoints = {0x1F60A, 0x1F60D, 0x1F600, 0x1F914, 0x1F602, 0x1F60E, 0x1F618, 0x1F61A, 0x1F61C, 0x1F924, 0x1F920, 0x1F92D, 0x1F913, 0x1F608, 0x1F648, 0x1F469, 0x1F48F};
    public static boolean isPaymentInProgress = false;
}

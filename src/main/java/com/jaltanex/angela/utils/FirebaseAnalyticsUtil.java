/*
 * Static helpers that log standard Firebase Analytics events through the shared instance in
 * RazrApplication.firebaseAnalytics. Each builds a Bundle of standard parameters, or passes none,
 * and logs a single event, so that instance must be set before any helper is called.
 */
package com.jaltanex.angela.utils;

import android.os.Bundle;

import com.jaltanex.angela.RazrApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsUtil {

    public static void logLogin(String method) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.METHOD, method);
        RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }

    public static void logSignUp(String method) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.METHOD, method);
        RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
    }

    public static void logShare(String itemId, String contentType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);
    }

    public static void logTutorialComplete() {
        // A null bundle logs the event with no parameters.
        RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
    }

    public static void logTutorialBegin() {
        RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
    }

    public static void logSpendVirtualCurrency(String itemName, Long value) {
        // Every spend event reports this same virtual currency code.
        String virtualCurrencyCode = "arms";
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, virtualCurrencyCode);
        // putLong takes a primitive long, so a null value throws NullPointerException when it is
        // unboxed.
        params.putLong(FirebaseAnalytics.Param.VALUE,value);
        RazrApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params);
    }


}

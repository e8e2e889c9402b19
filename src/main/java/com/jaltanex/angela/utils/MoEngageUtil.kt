/*
 * Sends user identity, profile and device details, plus in-app actions, to the MoEngage SDK
 * through MoEHelper. identifyUser copies the cached SingletonUserInfo profile into user attributes
 * and then calls setDeviceAttributes, while each track function builds one PayloadBuilder and
 * fires a single named event. identifyUser and setDeviceAttributes take a Context, but
 * setWalletBalance and every track function get MoEHelper from Utils.currentContext, so that
 * context must be set before they run. Numeric strings from the user cache and from purchase
 * responses go through parsers that return zero instead of throwing.
 */
package com.jaltanex.angela.utils

import android.content.Context
import android.os.Build
import com.jaltanex.angela.commonclasses.SingletonUserInfo
import com.jaltanex.angela.models.ContentPurchase.PurchaseResponse
import com.jaltanex.angela.models.FanBadges
import com.jaltanex.angela.models.UserData
import com.jaltanex.angela.retrofit.ApiClient
import com.jaltanex.angela.retrofit.PostApiClient
import com.moe.pushlibrary.MoEHelper
import com.moe.pushlibrary.PayloadBuilder
import java.util.Date
import kotlin.jvm.JvmStatic

object MoEngageUtil {

    /**
     * Turns a coin amount string into a Long and returns 0 for anything parseLong rejects: "250"
     * gives 250, while "12.5", "abc" or a value beyond Long range gives 0, so a bad amount never
     * stops the event from being built.
     */
    private fun parseCoins(coins: String): Long {
        return try {
            java.lang.Long.parseLong(coins)
        } catch (ignore: Exception) {
            0L
        }

    }

    /**
     * Reads the cached wallet balance on every call with the same zero fallback, so a missing or
     * non-numeric balance is reported as 0 rather than making identifyUser fail.
     */
    private fun getWalletBalance(): Long {
        return try {
            java.lang.Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance())
        } catch (ignore: Exception) {
            0L
        }

    }

    /**
     * Does nothing unless SingletonUserInfo holds user data; otherwise it sets the standard
     * profile fields first, then the custom attributes, then the device attributes, all on the
     * MoEHelper for the given context.
     */
    @JvmStatic
    fun identifyUser(context: Context) {
        if (SingletonUserInfo.getInstance().hasUserData()) {
            val builderInstance: MoEHelper = MoEHelper.getInstance(context)
            val userData: UserData = SingletonUserInfo.getInstance().getUserData()
            builderInstance.setUniqueId(userData._id)
            builderInstance.setFirstName(userData.first_name)
            builderInstance.setLastName(userData.last_name)
            builderInstance.setEmail(userData.email)
            builderInstance.setGender(userData.gender)
            builderInstance.setNumber(userData.mobile)
            builderInstance.setUserAttribute(
                "user_status", userData.status
            )
            builderInstance.setUserAttribute(
                "user_login_type", userData.identity
            )
            builderInstance.setUserAttribute(
                "user_last_visited", userData.last_visited
            )
            // Every badge writes the same four attribute keys, in list order; an empty badge list
            // sends none of them.
            for (badge: FanBadges in userData.badges) {
                builderInstance.setUserAttribute(
                    "user_badge_icon", badge.icon
                )
                builderInstance.setUserAttribute(
                    "user_badge_level", badge.level
                )
                builderInstance.setUserAttribute(
                    "user_badge_name", badge.name
                )
                builderInstance.setUserAttribute(
                    "user_badge_status", badge.status
                )
            }
            builderInstance.setUserAttribute(
                "avatar",
                userData.picture
            )
            builderInstance.setUserAttribute(
                "wallet_balance",
                getWalletBalance()
            )
            // Both API base URLs are sent as plain attributes next to the profile fields.
            builderInstance.setUserAttribute("get_base_url", ApiClient.baseUrl)
            builderInstance.setUserAttribute(
                "post_base_url",
                PostApiClient.baseUrl
            )
            // Device attributes are refreshed on each identification and reuse the caller's
            // context.
            setDeviceAttributes(context)
        }
    }

    /**
     * Can be called on its own, since it needs no user data, only a Context to get MoEHelper.
     */
    @JvmStatic
    fun setDeviceAttributes(context: Context) {
        val builderInstance: MoEHelper = MoEHelper.getInstance(context)
        builderInstance.setUserAttribute("device_id", Utils.getAndroidId())
        // android_version_number carries the numeric SDK level, while android_version below
        // carries the release string.
        builderInstance.setUserAttribute("android_version_number", androidVersionNumber)
        builderInstance.setUserAttribute("device_manufacturer", Build.MANUFACTURER)
        builderInstance.setUserAttribute("device_model", Build.MODEL)
        builderInstance.setUserAttribute("android_version", Build.VERSION.RELEASE)
        builderInstance.setUserAttribute("app_version", "1.0.3")
    }

        /**
         * Pushes a new balance directly and skips the string parsing done in identifyUser; it gets
         * MoEHelper from Utils.currentContext, not from a passed context.
         */
        @JvmStatic
    fun setWalletBalance(walletBalance: Long) {
        val builderInstance: MoEHelper = MoEHelper.getInstance(Utils.currentContext)
        builderInstance.setUserAttribute("wallet_balance", walletBalance)
    }

    @JvmStatic
    val androidVersionNumber: String
        get() = "" + Build.VERSION.SDK_INT

    /**
     * Each track function follows one pattern: build a payload, stamp updated_at with the time of
     * the call, and send it as one named event.
     */
    @JvmStatic
    fun trackActivityEntered(activityName: String) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent("Activity_Entered", PayloadBuilder().putAttrString("activity", activityName).putAttrDate("updated_at", Date()).build())
    }

    @JvmStatic
    fun trackFragmentEntered(fragmentName: String) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent("Enter_Fragment", PayloadBuilder().putAttrString("fragment", fragmentName).putAttrDate("updated_at", Date()).build())
    }

    @JvmStatic
    fun trackUserLogin(Action: String, status: String, reason: String) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent("UserLogin", PayloadBuilder().putAttrString("action", Action).putAttrString("status", status).putAttrString("reason", reason).putAttrDate("updated_at", Date()).build())
    }

    @JvmStatic
    fun trackUiClick(where: String) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent("Ui_Clicked", PayloadBuilder().putAttrString("UiComponent", where).putAttrString("action", "Clicked").putAttrDate("updated_at", Date()).build())
    }

    @JvmStatic
    fun trackLike(id: String, bucketCode: String, coins: Long, status: String, reason: String) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent("Like", PayloadBuilder().putAttrString("content_id", id).putAttrString("status", status).putAttrString("reason", reason).putAttrString("bucket_code", bucketCode).putAttrLong("coins", coins).putAttrDate("updated_at", Date()).build())
    }

    @JvmStatic
    fun trackComment(id: String, bucketCode: String, comment: String, status: String, reason: String) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent("Comment", PayloadBuilder().putAttrString("content_id", id).putAttrString("bucket_code", bucketCode).putAttrDate("updated_at", Date()).putAttrString("status", status).putAttrString("reason", reason).putAttrString("comment", comment).build())
    }

    @JvmStatic
    fun trackShare(id: String, bucketCode: String, coins: Long) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent("Share", PayloadBuilder().putAttrString("content_id", id).putAttrString("bucket_code", bucketCode).putAttrLong("coins", coins).putAttrDate("updated_at", Date()).build())
    }

    @JvmStatic
    fun trackAlbumViewed(id: String, coins: Long, bucketCode: String, screenName: String) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent("Viewed_Album", PayloadBuilder().putAttrString("content_id", id).putAttrLong("coins", coins).putAttrString("bucket_code", bucketCode).putAttrDate("updated_at", Date()).build())
    }

    @JvmStatic
    fun trackVideoViewed(id: String, coins: Long, bucketCode: String) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent("Viewed_Video", PayloadBuilder().putAttrString("content_id", id).putAttrLong("coins", coins).putAttrString("bucket_code", bucketCode).putAttrDate("updated_at", Date()).build())
    }

    @JvmStatic
    fun trackDialog(message: String, btn: String) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent("Dialog", PayloadBuilder().putAttrString("dialog_title", message).putAttrString("button_pressed", btn).putAttrDate("updated_at", Date()).build())
    }

    /**
     * Always sends a ContentPurchase event with quantity 1, currency "rupees", the current time as
     * purchase_date, and the caller's status and reason; the nested checks decide only how the
     * product id and price are filled.
     */
    @JvmStatic
    fun trackContentPurchase(purchaseResponse: PurchaseResponse?, status: String, reason: String) {
        val payloadBuilder = PayloadBuilder()
        if (purchaseResponse != null) {
            if (purchaseResponse.data != null) {
                if (purchaseResponse.data.purchase != null) {
                    // Both arms of the status_code test add the same attributes, so the response
                    // code does not change the payload: a purchase with coins "50" reports price
                    // 50 either way, and a null _id becomes the text "productID null".
                    if (purchaseResponse.status_code == 200) {
                        payloadBuilder.putAttrInt("quantity", 1).putAttrString("content_purchase_product_id", if (purchaseResponse.data.purchase._id != null) purchaseResponse.data.purchase._id else "productID null").putAttrDate("purchase_date", Date()).putAttrLong("price", parseCoins(purchaseResponse.data.purchase.coins)).putAttrString("currency", "rupees").putAttrString("status", status).putAttrString("reason", reason)
                    } else {
                        payloadBuilder.putAttrInt("quantity", 1).putAttrString("content_purchase_product_id", if (purchaseResponse.data.purchase._id != null) purchaseResponse.data.purchase._id else "productID null").putAttrDate("purchase_date", Date()).putAttrLong("price", parseCoins(purchaseResponse.data.purchase.coins)).putAttrString("currency", "rupees").putAttrString("status", status).putAttrString("reason", reason)
                    }
                } else {
                    // Without a purchase object, price is sent as a string naming the missing
                    // level instead of a number; the two outer fallbacks do the same.
                    payloadBuilder.putAttrInt("quantity", 1).putAttrString("content_purchase_product_id", "purchaseObject null").putAttrDate("purchase_date", Date()).putAttrString("price", "purchaseObject null").putAttrString("currency", "rupees").putAttrString("status", status).putAttrString("reason", reason)
                }
            } else {
                payloadBuilder.putAttrInt("quantity", 1).putAttrString("content_purchase_product_id", "dataObject null").putAttrDate("purchase_date", Date()).putAttrString("price", "dataObject null").putAttrString("currency", "rupees").putAttrString("status", status).putAttrString("reason", reason)
            }
        } else {
            payloadBuilder.putAttrInt("quantity", 1).putAttrString("content_purchase_product_id", "purchaseResponseObject null").putAttrDate("purchase_date", Date()).putAttrString("price", "purchaseResponseObject null").putAttrString("currency", "rupees").putAttrString("status", status).putAttrString("reason", reason)
        }
        // The event is sent from every branch, so a failed or empty response still produces a
        // ContentPurchase record.
        MoEHelper.getInstance(Utils.currentContext).trackEvent("ContentPurchase", payloadBuilder.build())
    }

    @JvmStatic
    fun trackSendGiftClick(giftId: String, giftCount: String, status: String, reason: String) {
        // gift_count is passed on as the string given, not parsed into a number.
        MoEHelper.getInstance(Utils.currentContext).trackEvent("SendGiftClicked", PayloadBuilder().putAttrString("gift_id", giftId).putAttrString("gift_count", giftCount).putAttrString("status", status).putAttrString("reason", reason).putAttrDate("updated_at", Date()).build())
    }

    @JvmStatic
    fun trackCoinPackagePurchase(productId: String, status: String, errorCode: Int, reason: String) {
        // error_code is sent as an Int next to the product id, so each failed coin purchase keeps
        // its numeric code.
        MoEHelper.getInstance(Utils.currentContext).trackEvent("CoinPackagePurchase", PayloadBuilder().putAttrString("in_app_purchase_product_id", productId).putAttrString("status", status).putAttrString("reason", reason).putAttrInt("error_code", errorCode).putAttrDate("updated_at", Date()).build())
    }

    @JvmStatic
    fun trackLockedContentClick(id: String) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent("Clicked_Locked_Content", PayloadBuilder().putAttrString("content_id", id).putAttrDate("updated_at", Date()).build())
    }

    /**
     * The caller's ApiName becomes the event name itself, so each API reports under its own event
     * with status, reason and time.
     */
    @JvmStatic
    fun trackApiSuccessEvent(ApiName: String, status: String, reason: String) {
        MoEHelper.getInstance(Utils.currentContext).trackEvent(ApiName, PayloadBuilder().putAttrString("status", status).putAttrString("reason", reason).putAttrDate("updated_at", Date()).build())
    }

    /**
     * Clears the SDK user through MoEHelper.logoutUser for the given context and so acts as the
     * counterpart to identifyUser.
     */
    @JvmStatic
    fun logoutUser(context: Context) {
        MoEHelper.getInstance(context).logoutUser()
    }
}

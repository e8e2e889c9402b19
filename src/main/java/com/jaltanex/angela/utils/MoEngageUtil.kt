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
     * Any unparsable coin string, including an empty one, is reported as a price of 0 rather than
     * failing the purchase event.
     */
    private fun parseCoins(coins: String): Long {
        return try {
            java.lang.Long.parseLong(coins)
        } catch (ignore: Exception) {
            0L
        }

    }

    /**
     * The stored balance is a string; a missing or non-numeric value becomes 0 so identifyUser
     * never throws while syncing attributes.
     */
    private fun getWalletBalance(): Long {
        return try {
            java.lang.Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance())
        } catch (ignore: Exception) {
            0L
        }

    }

    @JvmStatic
    fun identifyUser(context: Context) {
        // Without cached user data nothing is sent, not even the device attributes, since
        // setDeviceAttributes is only reached inside this branch.
        if (SingletonUserInfo.getInstance().hasUserData()) {
            val builderInstance: MoEHelper = MoEHelper.a(context)
            val userData: UserData = SingletonUserInfo.getInstance().getUserData()
            builderInstance.f(userData._id)
            builderInstance.b(userData.first_name)
            builderInstance.d(userData.last_name)
            builderInstance.a(userData.email)
            builderInstance.c(userData.gender)
            builderInstance.e(userData.mobile)
            builderInstance.a(
                "user_status", userData.status
            )
            builderInstance.a(
                "user_login_type", userData.identity
            )
            builderInstance.a(
                "user_last_visited", userData.last_visited
            )
            // Every badge writes to the same four attribute keys, so each one overwrites the
            // previous and only the last badge in the list remains on the profile.
            for (badge: FanBadges in userData.badges) {
                builderInstance.a(
                    "user_badge_icon", badge.icon
                )
                builderInstance.a(
                    "user_badge_level", badge.level
                )
                builderInstance.a(
                    "user_badge_name", badge.name
                )
                builderInstance.a(
                    "user_badge_status", badge.status
                )
            }
            builderInstance.a(
                "avatar",
                userData.picture
            )
            // The balance is read from SingletonUserInfo here; setWalletBalance lets callers push
            // a new value without re-identifying the whole user.
            builderInstance.a(
                "wallet_balance",
                getWalletBalance()
            )
            builderInstance.a("get_base_url", ApiClient.baseUrl)
            builderInstance.a(
                "post_base_url",
                PostApiClient.baseUrl
            )
            // Device attributes are refreshed on every identify so they stay current after app or
            // OS upgrades.
            setDeviceAttributes(context)
        }
    }

    @JvmStatic
    fun setDeviceAttributes(context: Context) {
        val builderInstance: MoEHelper = MoEHelper.a(context)
        builderInstance.a("device_id", Utils.getAndroidId())
        builderInstance.a("android_version_number", androidVersionNumber)
        builderInstance.a("device_manufacturer", Build.MANUFACTURER)
        builderInstance.a("device_model", Build.MODEL)
        builderInstance.a("android_version", Build.VERSION.RELEASE)
        // The version is a fixed literal, not read from the package, so it must be edited by hand
        // on each release.
        builderInstance.a("app_version", "1.0.3")
    }

        @JvmStatic
    fun setWalletBalance(walletBalance: Long) {
        // Unlike identifyUser and logoutUser, this and the track methods use Utils.currentContext
        // instead of a passed context, so they depend on that context being set before they run.
        val builderInstance: MoEHelper = MoEHelper.a(Utils.currentContext)
        builderInstance.a("wallet_balance", walletBalance)
    }

    @JvmStatic
    val androidVersionNumber: String
        get() = "" + Build.VERSION.SDK_INT

    @JvmStatic
    fun trackActivityEntered(activityName: String) {
        // Each event stamps its own client-side time in updated_at, taken when the payload is
        // built.
        MoEHelper.a(Utils.currentContext).a("Activity_Entered", PayloadBuilder().a("activity", activityName).a("updated_at", Date()).a())
    }

    @JvmStatic
    fun trackFragmentEntered(fragmentName: String) {
        MoEHelper.a(Utils.currentContext).a("Enter_Fragment", PayloadBuilder().a("fragment", fragmentName).a("updated_at", Date()).a())
    }

    @JvmStatic
    fun trackUserLogin(Action: String, status: String, reason: String) {
        MoEHelper.a(Utils.currentContext).a("UserLogin", PayloadBuilder().a("action", Action).a("status", status).a("reason", reason).a("updated_at", Date()).a())
    }

    @JvmStatic
    fun trackUiClick(where: String) {
        MoEHelper.a(Utils.currentContext).a("Ui_Clicked", PayloadBuilder().a("UiComponent", where).a("action", "Clicked").a("updated_at", Date()).a())
    }

    @JvmStatic
    fun trackLike(id: String, bucketCode: String, coins: Long, status: String, reason: String) {
        MoEHelper.a(Utils.currentContext).a("Like", PayloadBuilder().a("content_id", id).a("status", status).a("reason", reason).a("bucket_code", bucketCode).a("coins", coins).a("updated_at", Date()).a())
    }

    @JvmStatic
    fun trackComment(id: String, bucketCode: String, comment: String, status: String, reason: String) {
        MoEHelper.a(Utils.currentContext).a("Comment", PayloadBuilder().a("content_id", id).a("bucket_code", bucketCode).a("updated_at", Date()).a("status", status).a("reason", reason).a("comment", comment).a())
    }

    @JvmStatic
    fun trackShare(id: String, bucketCode: String, coins: Long) {
        MoEHelper.a(Utils.currentContext).a("Share", PayloadBuilder().a("content_id", id).a("bucket_code", bucketCode).a("coins", coins).a("updated_at", Date()).a())
    }

    @JvmStatic
    fun trackAlbumViewed(id: String, coins: Long, bucketCode: String, screenName: String) {
        // screenName is accepted but not put in the payload.
        MoEHelper.a(Utils.currentContext).a("Viewed_Album", PayloadBuilder().a("content_id", id).a("coins", coins).a("bucket_code", bucketCode).a("updated_at", Date()).a())
    }

    @JvmStatic
    fun trackVideoViewed(id: String, coins: Long, bucketCode: String) {
        MoEHelper.a(Utils.currentContext).a("Viewed_Video", PayloadBuilder().a("content_id", id).a("coins", coins).a("bucket_code", bucketCode).a("updated_at", Date()).a())
    }

    @JvmStatic
    fun trackDialog(message: String, btn: String) {
        MoEHelper.a(Utils.currentContext).a("Dialog", PayloadBuilder().a("dialog_title", message).a("button_pressed", btn).a("updated_at", Date()).a())
    }

    @JvmStatic
    fun trackContentPurchase(purchaseResponse: PurchaseResponse?, status: String, reason: String) {
        val payloadBuilder = PayloadBuilder()
        if (purchaseResponse != null) {
            if (purchaseResponse.data != null) {
                if (purchaseResponse.data.purchase != null) {
                    // Both branches build the same payload, so an error status code is still
                    // reported with the purchase id and coin price; only the caller's status and
                    // reason tell them apart.
                    if (purchaseResponse.status_code == 200) {
                        payloadBuilder.a("quantity", 1).a("content_purchase_product_id", if (purchaseResponse.data.purchase._id != null) purchaseResponse.data.purchase._id else "productID null").a("purchase_date", Date()).a("price", parseCoins(purchaseResponse.data.purchase.coins)).a("currency", "rupees").a("status", status).a("reason", reason)
                    } else {
                        payloadBuilder.a("quantity", 1).a("content_purchase_product_id", if (purchaseResponse.data.purchase._id != null) purchaseResponse.data.purchase._id else "productID null").a("purchase_date", Date()).a("price", parseCoins(purchaseResponse.data.purchase.coins)).a("currency", "rupees").a("status", status).a("reason", reason)
                    }
                } else {
                    // When a level of the response is missing, the product id and price fields
                    // carry a marker string naming the first null level instead of real values, so
                    // the event is still sent.
                    payloadBuilder.a("quantity", 1).a("content_purchase_product_id", "purchaseObject null").a("purchase_date", Date()).a("price", "purchaseObject null").a("currency", "rupees").a("status", status).a("reason", reason)
                }
            } else {
                payloadBuilder.a("quantity", 1).a("content_purchase_product_id", "dataObject null").a("purchase_date", Date()).a("price", "dataObject null").a("currency", "rupees").a("status", status).a("reason", reason)
            }
        } else {
            payloadBuilder.a("quantity", 1).a("content_purchase_product_id", "purchaseResponseObject null").a("purchase_date", Date()).a("price", "purchaseResponseObject null").a("currency", "rupees").a("status", status).a("reason", reason)
        }
        MoEHelper.a(Utils.currentContext).a("ContentPurchase", payloadBuilder.a())
    }

    @JvmStatic
    fun trackSendGiftClick(giftId: String, giftCount: String, status: String, reason: String) {
        MoEHelper.a(Utils.currentContext).a("SendGiftClicked", PayloadBuilder().a("gift_id", giftId).a("gift_count", giftCount).a("status", status).a("reason", reason).a("updated_at", Date()).a())
    }

    @JvmStatic
    fun trackCoinPackagePurchase(productId: String, status: String, errorCode: Int, reason: String) {
        MoEHelper.a(Utils.currentContext).a("CoinPackagePurchase", PayloadBuilder().a("in_app_purchase_product_id", productId).a("status", status).a("reason", reason).a("error_code", errorCode).a("updated_at", Date()).a())
    }

    @JvmStatic
    fun trackLockedContentClick(id: String) {
        MoEHelper.a(Utils.currentContext).a("Clicked_Locked_Content", PayloadBuilder().a("content_id", id).a("updated_at", Date()).a())
    }

    // The payload is built but never sent as an event.
    @JvmStatic
    fun trackApiSuccessEvent(ApiName: String, status: String, reason: String) {
        PayloadBuilder().a("status", status).a("reason", reason).a("updated_at", Date())
    }

    @JvmStatic
    fun logoutUser(context: Context) {
        // Call on logout so later events and attributes are not attached to the previous user.
        MoEHelper.a(context).j()
    }
}

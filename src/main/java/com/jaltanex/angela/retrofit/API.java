/*
 * Declares the server's REST endpoints as a Retrofit interface; ApiClient and PostApiClient each
 * build an implementation against their own base URL. Each method returns a Call that the caller
 * runs with execute() or enqueue(), and RestCallBack can receive the result. Every endpoint takes
 * the API version as query parameter v, and calls made for a signed-in user take the Authorization
 * header as their first argument. Paths are relative and have no leading slash, so they resolve
 * below the base URL's path; a leading slash would drop that path. Retrofit leaves a null @Query
 * or @Header argument out of the request, while a null @Path argument makes it throw.
 */
package com.jaltanex.angela.retrofit;

import com.jaltanex.angela.models.Comment;
import com.jaltanex.angela.models.ContentPurchase.PurchaseResponse;
import com.jaltanex.angela.models.GetLikes;
import com.jaltanex.angela.models.HelpSupport.CaptureConfigData;
import com.jaltanex.angela.models.HelpSupport.HelpSupport;
import com.jaltanex.angela.models.Likes;
import com.jaltanex.angela.models.Login;
import com.jaltanex.angela.models.MenuBucket;
import com.jaltanex.angela.models.MenuBucket2;
import com.jaltanex.angela.models.Notification;
import com.jaltanex.angela.models.PurchaseContentHistory;
import com.jaltanex.angela.models.PurchaseRewardHistory;
import com.jaltanex.angela.models.ResponseBean;
import com.jaltanex.angela.models.TopFanBean;
import com.jaltanex.angela.models.UserStats;
import com.jaltanex.angela.models.coinpackages.Coins;
import com.jaltanex.angela.models.coinpackages.CoinsAllPackages;
import com.jaltanex.angela.models.coinpackages.InAppOrderStatus;
import com.jaltanex.angela.models.gifts.GiftsAllPackages;
import com.jaltanex.angela.models.ledger.Ledger;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface API {

    /**
     * Only the version is sent, with no Authorization header or artist id.
     */
    @GET("getconfigdata")
    Call<CaptureConfigData> getCaptureConfig(
            @Query("v") String apiVersion
    );

    @GET("content/detail/{content_id}?")
    Call<Notification> getContentDetail(
            @Path("content_id") String bucketId,
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("v") String apiVersion
    );

    /**
     * Same path as getBucketContents, plus parent_id; page and perpage step through the results.
     */
    @GET("contents/lists?")
    Call<MenuBucket> getContentsList(
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("bucket_id") String bucketId,
            @Query("parent_id") String parent_id,
            @Query("page") int page,
            @Query("perpage") int perPage,
            @Query("v") String apiVersion
    );
    /**
     * To fetch passbook Entries
     */
    @GET("customers/passbook?")
    Call<Ledger> getPassbook(
            @Header("Authorization") String header,
            @Query("artist_id") String key,
            @Query("page") int page,
            @Query("platform") String platform,
            @Query("v") String apiVersion
    );

    @FormUrlEncoded
    @POST("customers/savecomment?")
    Call<Comment> saveComment(
            @Header("Authorization") String header,
            @FieldMap HashMap<String, String> param,
            @Query("v") String apiVersion
    );

    /**
     * The leaderboard id goes into the path; unlike most listing calls, no artist_id query is
     * sent.
     */
    @GET("artists/leaderboards/{leaderboards}?")
    Call<TopFanBean> getLeaderboard(
            @Path("leaderboards") String bucketId,
            @Query("platform") String platform,
            @Query("v") String apiVersion
    );

    /**
     * Takes no Authorization argument; the captured fields come entirely from the map.
     */
    @FormUrlEncoded
    @POST("captures")
    Call<HelpSupport> postCapture(
            @FieldMap HashMap<String, String> param,
            @Query("v") String apiVersion
    );



    /**
     * Authenticated form post whose map entries become the feedback fields; only a ResponseBean
     * status is parsed back.
     */
    @FormUrlEncoded
    @POST("support/customer/feedback")
    Call<ResponseBean> sendFeedback(
            @Header("Authorization") String header,
            @FieldMap HashMap<String, String> param,
            @Query("v") String apiVersion
    );


    /**
     * Purchase more stickers
     */
    @POST("customers/passbook/puchasestickers?")
    Call<ResponseBean> purchaseStickers(
            @Header("Authorization") String header,
            @Query("v") String apiVersion
    );


    /**
     * Lists a bucket's contents without parent_id; page and perpage are ints, so they are always
     * sent, unlike String queries that drop out when null.
     */
    @GET("contents/lists?")
    Call<MenuBucket> getBucketContents(
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("bucket_id") String bucketId,
            @Query("page") int page,
            @Query("perpage") int perPage,
            @Query("v") String apiVersion
    );


    /**
     * Login and register both post a free-form map and parse the reply as Login, so the map keys
     * must match what the server reads.
     */
    @FormUrlEncoded
    @POST("customers/auth/login?")
    Call<Login> login(
            @FieldMap HashMap<String, String> param,
            @Query("v") String apiVersion
    );

    /**
     * Same request shape and response type as login, on the register path.
     */
    @FormUrlEncoded
    @POST("customers/register?")
    Call<Login> register(
            @FieldMap HashMap<String, String> param,
            @Query("v") String apiVersion
    );

    /**
     * Only the header and version are sent; the totals are parsed into Coins.
     */
    @GET("customers/getcoinsxp?")
    Call<Coins> getCoinsXp(
            @Header("Authorization") String header,
            @Query("v") String apiVersion
    );

    /**
     * To fetch user profile
     * @return Login response data
     */
    @GET("customers/profile?")
    Call<Login> getProfile(
            @Header("Authorization") String header,
            @Query("v") String apiVersion
    );

    /**
     * To update user profile
     * @return Login response data
     */
    @Multipart
    @POST("customers/updateprofile?")
    Call<Login> updateProfile(
            @Header("Authorization") String header,
            @Part("first_name") RequestBody firstname,
            @Part("last_name") RequestBody lastname,
            @Part("platform") RequestBody OS,
            @Part("mobile") RequestBody phone,
            @Part("gender") RequestBody gender,
            @Part MultipartBody.Part imageFile,
            @Query("v") String apiVersion
    );

    /**
     * To Ask Artist
     */
    @FormUrlEncoded
    @POST("customers/asktoartist?")
    Call<Comment> askArtist(
            @Header("Authorization") String header,
            @FieldMap HashMap<String, String> param,
            @Query("v") String apiVersion
    );

    /**
     * To recharge coins.
     *
     * @return recharge Package response data
     */
    @GET("packages/lists?")
    Call<CoinsAllPackages> getCoinPackages(
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("v") String apiVersion);

    /**
     * To recharge coins.
     *
     * @return recharge Package response data
     */
    @GET("paytmpackages/lists?")
    Call<CoinsAllPackages> getPaytmPackages(
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("v") String apiVersion);

    /**
     * type and live_type filter the gift list; passing null for either leaves it out of the URL.
     */
    @GET("gifts/lists?")
    Call<GiftsAllPackages> getGiftsList(
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("type") String type,
            @Query("live_type") String live_type,
            @Query("v") String apiVersion);

    /**
     * Map values are Objects, which Retrofit's default conversion turns into text with toString(),
     * so numbers can go in directly.
     */
    @FormUrlEncoded
    @POST("customers/captureandroidorderstatus?")
    Call<InAppOrderStatus> captureAndroidOrder(
            @Header("Authorization") String header,
            @FieldMap HashMap<String, Object> param,
            @Query("v") String apiVersion
    );


    /**
     * To get user stats
     */
    @GET("customers/metaids?")
    Call<UserStats> getUserStats(
            @Header("Authorization") String header,
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("v") String apiVersion
    );


    /**
     * Purchase Content
     */
    @FormUrlEncoded
    @POST("customers/passbook/purchasecontent?")
    Call<PurchaseResponse> purchaseContent(
            @Header("Authorization") String header,
            @FieldMap HashMap<String, String> param,
            @Query("v") String apiVersion
    );


    /**
     * The reply is parsed as GiftsAllPackages, the same type getGiftsList returns.
     */
    @FormUrlEncoded
    @POST("customers/passbook/sendgift?")
    Call<GiftsAllPackages> sendGift(
            @Header("Authorization") String header,
            @FieldMap HashMap<String, String> param,
            @Query("v") String apiVersion
    );

    /**
     * The reply's fields are sent as a form; only a ResponseBean status comes back.
     */
    @FormUrlEncoded
    @POST("customers/replyoncomment?")
    Call<ResponseBean> replyToComment(
            @Header("Authorization") String header,
            @FieldMap HashMap<String, String> param,
            @Query("v") String apiVersion
    );

    /**
     * Pages through the replies under one comment, and comment_id selects that parent comment.
     */
    @GET("commentreplies/lists?")
    Call<Comment> getCommentReplies(
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("comment_id") String commentId,
            @Query("page") int page,
            @Query("perpage") int perPage,
            @Query("v") String apiVersion
    );

    /**
     * To fetch live comments
     * @return List of comments
     */
    @GET("comments/lists?")
    Call<Comment> getComments(
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("content_id") String contentId,
            @Query("page") int page,
            @Query("perpage") int perPage,
            @Query("v") String apiVersion
    );

    /**
     * Paged history for the signed-in user; no artist_id or platform is sent.
     */
    @GET("customers/spendings?")
    Call<PurchaseContentHistory> getSpendingHistory(
            @Header("Authorization") String header,
            @Query("page") int page,
            @Query("perpage") int perPage,
            @Query("v") String apiVersion
    );

    /**
     * Same paging shape as getSpendingHistory, parsed as PurchaseRewardHistory.
     */
    @GET("customers/rewards?")
    Call<PurchaseRewardHistory> getRewardHistory(
            @Header("Authorization") String header,
            @Query("page") int page,
            @Query("perpage") int perPage,
            @Query("v") String apiVersion
    );

    /**
     * The artist's buckets are parsed into MenuBucket2 rather than MenuBucket.
     */
    @GET("buckets/lists?")
    Call<MenuBucket2> getBuckets(
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("v") String apiVersion
    );


    /**
     * POST with no body: the content id and like flag go in the query, with the boolean rendered
     * as "true" or "false".
     */
    @POST("customers/like?")
    Call<Likes> likeContent(
            @Header("Authorization") String header,
            @Query("content_id") String contentId,
            @Query("like") boolean status,
            @Query("v") String apiVersion
    );

    /**
     * Same shape as captureAndroidOrder, with Object map values, on the capturepaytmorder path.
     */
    @FormUrlEncoded
    @POST("customers/passbook/capturepaytmorder?")
    Call<InAppOrderStatus> capturePaytmOrder(
            @Header("Authorization") String header,
            @FieldMap HashMap<String, Object> param,
            @Query("v") String apiVersion
    );

    /**
     * Device details go as form fields; the reply is parsed as Likes.
     */
    @FormUrlEncoded
    @POST("customers/updatedeviceinfo?")
    Call<Likes> updateDeviceInfo(
            @Header("Authorization") String header,
            @FieldMap HashMap<String, String> param,
            @Query("v") String apiVersion
    );

    /**
     * No Authorization header is sent; the artist config is parsed into the Login type.
     */
    @GET("customers/artistconfig?")
    Call<Login> getArtistConfig(
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("v") String apiVersion
    );

    /**
     * To get content likes
     */
    @GET("customers/content/likes?")
    Call<GetLikes> getContentLikes(
            @Query("artist_id") String key,
            @Query("platform") String platform,
            @Query("content_id") String content_id,
            @Query("page") int page,
            @Query("perpage") int perPage,
            @Query("v") String apiVersion
    );


    /**
     * Purchases are paged and parsed into Coins, the same type getCoinsXp returns.
     */
    @GET("customers/purchases?")
    Call<Coins> getPurchases(
            @Header("Authorization") String header,
            @Query("page") int page,
            @Query("perpage") int perPage,
            @Query("v") String apiVersion
    );


    /**
     * Submitting the poll result.
     */
    @POST("polls/submitresult?")
    Call<ResponseBean> submitPollResult(
            @Header("Authorization") String header,
            @Query("content_id") String contentId,
            @Query("option_id") String optionId,
            @Query("v") String apiVersion
    );

    /**
     * To change the password. Both passwords go in the form body, not the URL.
     */
    @FormUrlEncoded
    @POST("customers/changepassword?")
    Call<ResponseBean> changePassword(
            @Header("Authorization") String header,
            @Query("email") String email,
            @Field("old_password") String password,
            @Field("new_password") String newpassword,
            @Query("v") String apiVersion
    );



    /**
     * No body and no Authorization header; only the email and version go in the query string.
     */
    @POST("customers/forgetpassword?")
    Call<ResponseBean> forgotPassword(
            @Query("email") String email,
            @Query("v") String apiVersion
    );
}

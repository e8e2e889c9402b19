/*
 * Static helpers that the app's screens call directly: dialogs for login, feedback, purchases,
 * rewards and previews; coin purchases, likes and feedback sent through the app's REST client; a
 * small local SQLite record of liked and purchased content ids; video launching; sharing through
 * intents and Firebase short dynamic links; and conversions between server models, local rows,
 * JSON and display text. Many methods cast their Context to Activity, so those must be called with
 * an Activity. Shared state sits in static fields: the last click time for double-click
 * suppression, a cached auth token, the last context given to setupToolbar or shareFile, the last
 * album share link and the pending gallery download target. A purchase runs from a dialog's
 * balance check through purchaseContent to recordPurchase and the caller's ContentPurchaseResponse
 * listener.
 */
package com.jaltanex.angela.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.RazrApplication;
import com.jaltanex.angela.activity.ActivityPurchaseCoins;
import com.jaltanex.angela.activity.CommentsActivity;
import com.jaltanex.angela.activity.ExoplayerPlayListView;
import com.jaltanex.angela.activity.ExoplayerView;
import com.jaltanex.angela.activity.HelpSupportActivity;
import com.jaltanex.angela.activity.HomeScreen;
import com.jaltanex.angela.activity.LoginActivityNew;
import com.jaltanex.angela.activity.RazrActivity;
import com.jaltanex.angela.activity.WalletActivity;
import com.jaltanex.angela.activity.WebLinkActivity;
import com.jaltanex.angela.activity.YouTubeActivity;
import com.jaltanex.angela.commonclasses.Appconstants;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.interfaces.ContentPurchaseResponse;
import com.jaltanex.angela.models.BucketInnerContent;
import com.jaltanex.angela.models.ContentPurchase.PurchaseResponse;
import com.jaltanex.angela.models.Photo;
import com.jaltanex.angela.models.PollOption;
import com.jaltanex.angela.models.PurchaseContentHistoryItem;
import com.jaltanex.angela.models.ResponseBean;
import com.jaltanex.angela.models.Video;
import com.jaltanex.angela.models.coinpackages.Coins;
import com.jaltanex.angela.models.sqlite.BucketContentsData;
import com.jaltanex.angela.models.sqlite.Likes;
import com.jaltanex.angela.models.sqlite.PollOtionsData;
import com.jaltanex.angela.models.sqlite.Purchases;
import com.jaltanex.angela.models.sqlite.Stickers;
import com.jaltanex.angela.models.sqlite.TopFansLeaderboard;
import com.jaltanex.angela.models.sqlite.VideoBucketContentsData;
import com.jaltanex.angela.retrofit.ApiClient;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.widget.progressbar.CustomProgressBar;
import com.crashlytics.android.Crashlytics;
import com.getkeepsafe.taptargetview.TapTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.razrcorp.customui.CustomSpannable;
import com.razrcorp.customui.MontSerratTextView;
import com.jaltanex.angela.commonclasses.ReadMoreOption;
import com.razrcorp.customui.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import dm.audiostreamer.MediaMetaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Every member is static. Loading the class runs the static block that fills magnitudeSuffixes and
 * also reads authToken from preferences, so PPSharedPreference must be usable before the first use
 * of Utils.
 */
public class Utils {

    /**
     * Last context given to setupToolbar or shareFile. showCustomAlertDialog's OK button starts
     * its activities from this field rather than from its own argument, so the field is null until
     * one of those two methods has run.
     */
    public static Context currentContext;
    /**
     * Time in milliseconds of the last isDoubleClick call, shared by every caller in the app. It
     * starts at 0, so the first call always sees a difference as large as the current epoch time
     * and is never counted as a double click.
     */
    public static long lastClickTime = 0;
    /**
     * Maps the lowest value of each magnitude to its suffix for formatCount, which calls
     * floorEntry to get the largest key not above the value. A TreeMap keeps the keys sorted so
     * that lookup works.
     */
    public static final NavigableMap<Long, String> magnitudeSuffixes = new TreeMap<>();
    /**
     * Read once when the class loads. likeContentWithCallback reloads it from preferences only
     * while it is null or empty, so once filled it keeps its value for later likes.
     * purchaseContent and claimStickerReward read preferences afresh on each call instead.
     */
    public static String authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
    /**
     * Long dynamic link that shareAlbumLink builds before shortening it. Each call first resets it
     * to null, and it stays null when encoding the deep link throws.
     */
    public static Uri shareLink;
    /**
     * Picasso holds a target weakly; this keeps saveImageToGallery's latest target reachable
     * while it loads.
     */
    static Target galleryTarget;

    static {
        // Keys are powers of 1000 from a thousand up to 10^18. The largest still fits in a long,
        // whose maximum is about 9.22 × 10^18, so formatCount always finds an entry for any value
        // of 1000 or more.
        magnitudeSuffixes.put(1000L, "k");
        magnitudeSuffixes.put(1_000_000L, "M");
        magnitudeSuffixes.put(1_000_000_000L, "G");
        magnitudeSuffixes.put(1_000_000_000_000L, "T");
        magnitudeSuffixes.put(1_000_000_000_000_000L, "P");
        magnitudeSuffixes.put(1_000_000_000_000_000_000L, "E");
        shareLink = null;
    }

    /**
     * Opens the feedback dialog
     *
     * @param context hosting activity
     */
    public static void showFeedbackDialog(final Context context) {
        // The slide style, the absent title, the full-size transparent window and the bottom
        // gravity together leave the layout itself to draw the visible sheet at the bottom of the
        // screen.
        Dialog feedbackDialog = new Dialog(context, R.style.DialogSlideAnim);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setCancelable(true);
        feedbackDialog.setCanceledOnTouchOutside(true);
        feedbackDialog.setContentView(R.layout.layout_feedback);
        feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        feedbackDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        feedbackDialog.getWindow().setGravity(Gravity.BOTTOM);

        RatingBar ratingBar = (RatingBar) feedbackDialog.findViewById(R.id.ratingBar);
        final ImageView emojiImg = feedbackDialog.findViewById(R.id.rateEmojiImageView);
        final TextView rateTextView = feedbackDialog.findViewById(R.id.rateTextView);

        final EditText etFeedback = (EditText) feedbackDialog.findViewById(R.id.editTextFeedback);

        // Skips show on an activity that is finishing. The listeners below are attached in either
        // case, and the views were already looked up from the content view set above.
        if (!((Activity) context).isFinishing()) {
            feedbackDialog.show();
        }
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The rating is cut to an int, so a fractional rating takes the label of its whole
                // part, for example 3.5 shows Okay. A rating of 0 falls to the default branch,
                // which also shows Okay with the neutral face.
                int position = (int) ratingBar.getRating();
                switch (position) {
                    case 1:
                        rateTextView.setText("Terrible");
                        emojiImg.setImageResource(R.drawable.ic_sadface_eyebrows);
                        break;
                    case 2:
                        rateTextView.setText("Bad");
                        emojiImg.setImageResource(R.drawable.ic_sad_face);
                        break;
                    case 3:
                        rateTextView.setText("Okay");
                        emojiImg.setImageResource(R.drawable.ic_neutral_face);
                        break;
                    case 4:
                        rateTextView.setText("Good");
                        emojiImg.setImageResource(R.drawable.ic_smiling_face);
                        break;
                    case 5:
                        rateTextView.setText("Great");
                        emojiImg.setImageResource(R.drawable.ic_laughing_face);
                        break;
                    default:
                        rateTextView.setText("Okay");
                        emojiImg.setImageResource(R.drawable.ic_neutral_face);
                }

            }
        });

        feedbackDialog.findViewById(R.id.tvSubmitFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> body = new HashMap<>();
                body.put("customer_id", SingletonUserInfo.getInstance().getUserData()._id);
                // The feedback text joins the current label, " : " and the typed text, for example
                // "Good : nice app". The ratings field is the float written as text, for example
                // "4.0".
                body.put("feedback", rateTextView.getText().toString().trim() + " : " + etFeedback.getText().toString().trim());
                body.put("ratings", ratingBar.getRating() + "");
                // postFeedback is asynchronous and only reports its outcome to analytics. The
                // dialog closes and the thank-you toast appears right away, without waiting for
                // the server.
                postFeedback("Feedback Dialog", body);
                feedbackDialog.dismiss();
                MoEngageUtil.trackDialog("Feedback Dialog", "SUBMIT");
                Toast.makeText(context, "Thank you for submitting your feedback!!", Toast.LENGTH_SHORT).show();
            }
        });

        feedbackDialog.findViewById(R.id.ivCloseView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackDialog.dismiss();
            }
        });

        // Runs on every dismissal, whether from submit, the close icon, back or a touch outside,
        // and always sets the shared payment-in-progress flag in Appconstants to false.
        feedbackDialog.setOnDismissListener(dialogInterface -> Appconstants.isPaymentInProgress = false);
    }

    /**
     * Hides the soft keyboard if a view has focus
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so with nothing focused there is no token
        // and the method returns without doing anything.
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Looks only at the first row of the likes table. That row holds every liked id joined by
     * commas, as addLikedContent writes it, and String.contains does the match: a stored "a1,b2"
     * and the id "b2" give true. An empty table, or a null or empty field, gives false.
     */
    public static boolean isContentLiked(String contentId) {
        List<Likes> data = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_LIKES);
        if (data.size() > 0) {
            String likeIds = data.get(0).getLike_content_ids();
            if (likeIds != null && likeIds.length() > 0) {
                return likeIds.contains(contentId);
            }
        }
        return false;
    }

    /**
     * Same lookup as isContentLiked, on the purchases table that storePurchaseId keeps as one
     * comma-joined row. For example, a stored "c7,d9" and the id "c7" give true, and an empty
     * table gives false.
     */
    public static boolean isContentPurchased(String contentId) {
        List<Purchases> data = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_PURCHASES);
        if (data.size() > 0) {
            String purchaseIds = data.get(0).getPurchase_content_ids();
            if (purchaseIds != null && purchaseIds.length() > 0) {
                return purchaseIds.contains(contentId);
            }
        }
        return false;
    }

    /**
     * Delegates to storePurchaseId. The raw HashMap is passed through unchecked, so the body must
     * hold a String under "content_id".
     */
    public static void recordPurchase(HashMap body) {
        storePurchaseId(body);
    }

    /**
     * Keeps a single row whose field lists purchased ids joined by commas. A new id is added by
     * clearing the table and inserting a fresh row with ",id" appended, so a stored "a1" plus "b2"
     * becomes "a1,b2". An id that the stored list already contains is left alone.
     */
    public static void storePurchaseId(HashMap<String, String> body) {
        List<Purchases> data = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_PURCHASES);
        if (data.size() > 0) {
            String purchaseIds = data.get(0).getPurchase_content_ids();
            // When the first row exists but its field is null or empty, nothing is written, so the
            // id is not stored in that case.
            if (purchaseIds != null && purchaseIds.length() > 0) {
                if (!purchaseIds.contains(body.get("content_id"))) {
                    purchaseIds = purchaseIds.concat("," + body.get("content_id"));
                    SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_PURCHASES);
                    Purchases purchases = new Purchases();
                    purchases.setPurchase_content_ids(purchaseIds);
                    SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_PURCHASES, purchases);
                }
            }
        } else {
            // With no rows at all, the table is cleared anyway and a row holding only this id is
            // inserted. A body without content_id would store a null field.
            SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_PURCHASES);
            Purchases purchases = new Purchases();
            purchases.setPurchase_content_ids(body.get("content_id"));
            SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_PURCHASES, purchases);
        }
    }

    /**
     * Opens the "not logged in" dialog
     *
     * @param context hosting activity
     */
    public static void showLoginDialog(final Context context) {
        // Not cancelable, so back and outside touches do nothing; only the two buttons close it.
        final Dialog dialog = new Dialog(context, R.style.DialogeTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialog_not_login);
        // Copying the current window attributes and changing only the width and height keeps the
        // theme's other window settings while stretching the dialog to the full screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        final Button b1 = (Button) dialog.findViewById(R.id.btn_ok);
        final Button b2 = (Button) dialog.findViewById(R.id.btn_cancel);

        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog("Login Dialog", "OK");
                dialog.dismiss();
                Intent intent = new Intent(context, LoginActivityNew.class);
                context.startActivity(intent);

            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog("Login Dialog", "CANCEL");
                dialog.dismiss();
                // Cancel also finishes the host when it is the playlist player. Other hosts stay
                // open.
                if (context instanceof ExoplayerPlayListView)
                    ((ExoplayerPlayListView) context).finish();
            }
        });

        // Show is skipped for a finishing activity, and any exception that show throws is caught
        // and printed instead of reaching the caller.
        try {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the "unlocked" toast
     *
     * @param context hosting activity
     */
    public static void showUnlockToast(Context context) {
        try {
            // Needs an Activity to reach its inflater. With any other context the cast throws, the
            // catch prints it, and no toast appears.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View layout;
            // With a null root, the layout's own root layout parameters are not applied to any
            // parent. Toast.setView then uses the inflated view as the whole toast.
            layout = inflater.inflate(R.layout.unlock_toast_layout_two, null);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same result as resolveNonEmptyValue: first when non-empty, otherwise second when non-empty,
     * otherwise fallback. The purchase dialogs use it to name content by name, then caption, then
     * id.
     */
    public static String chooseNonEmptyValue(String first, String second, String fallback) {
        return resolveNonEmptyValue(first, second, fallback);
    }

    /**
     * Copies the text into a SpannableStringBuilder and, when the text contains the label, makes
     * the first occurrence of the label clickable.
     */
    public static SpannableStringBuilder applyReadMoreSpan(Spanned text, TextView view, final int maxLine, String readMorelabel, final boolean showMore) {
        String textHolder = text.toString();

        final SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        // Without the label, the same text comes back unchanged, only wrapped as a builder.
        if (textHolder.contains(readMorelabel)) {
            ssb.setSpan(new CustomSpannable(false) {
                @Override
                public void onClick(View widget) {
                    // Both branches restore the full text that setExpandableText saved in the
                    // view's tag, then cut it again. A showMore click passes -1, which reaches the
                    // last-line branch and appends "View Less" to the full text; otherwise the
                    // text is cut to 3 lines with "View More".
                    if (showMore) {
                        // Setting the same layout parameters again requests a new layout, and
                        // setText does the same, so the global layout listener that
                        // setExpandableText adds next has a layout pass to run on.
                        view.setLayoutParams(view.getLayoutParams());
                        view.setText(view.getTag().toString(), TextView.BufferType.SPANNABLE);
                        view.invalidate();
                        setExpandableText(view,-1, "View Less", false);
                    } else {
                        view.setLayoutParams(view.getLayoutParams());
                        view.setText(view.getTag().toString(), TextView.BufferType.SPANNABLE);
                        view.invalidate();
                        setExpandableText(view,3, "View More", true);
                    }
                }
            }, textHolder.indexOf(readMorelabel), textHolder.indexOf(readMorelabel) + readMorelabel.length(), 0);
            return ssb;
        }

        return ssb;

    }

    /**
     * Shows the rewards dialog with a confetti burst
     *
     * @param context hosting activity
     * @param str description text
     */
    public static void showRewardsDialog(final Context context, final String str) {
        // Uses the default dialog theme with no title and a full-size transparent window, so the
        // layout draws the whole card.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rewards);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        // Skips show on a finishing activity. The lookups and listeners below still run either
        // way.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        TextView tv_descrip = dialog.findViewById(R.id.tv_descrip);
        tv_descrip.setText(str);

        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(str, "DONE");
                dialog.dismiss();
            }
        });

        KonfettiView konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);

        // The burst waits one second, by which time the view has been laid out and has a size;
        // before layout its width and height are 0. The origin is half the width across and a
        // third of the height down from the view's x and y, for example (540, 640) in a 1080 ×
        // 1920 view at (0, 0).
        konfettiView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Bursts 300 pieces, rectangles and circles in two sizes and four colors, spread
                // over 0 to 359 degrees at speeds from 1 to 7, each living 4 seconds and fading
                // out.
                konfettiView.build().addColors(new int[]{
                        context.getResources().getColor(R.color.lt_yellow),
                        context.getResources().getColor(R.color.lt_purple),
                        context.getResources().getColor(R.color.lt_orange),
                        context.getResources().getColor(R.color.lt_pink)
                })
                        .setDirection(0.0, 359.0)
                        .setSpeed(1f, 7f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(4000L)
                        .addShapes(Shape.RECT, Shape.CIRCLE)
                        .addSizes(new Size(10, 4f), new Size(12, 5f))
                        .setPosition(konfettiView.getX() + (konfettiView.getWidth() / 2), konfettiView.getY() + (konfettiView.getHeight() / 3))
                        .burst(300);
            }
        }, 1000);
    }

    /**
     * Sends the purchase and shows a progress overlay until the answer comes. On full success it
     * records the id locally, updates the wallet, shows the unlock toast and calls the listener
     * with true and the position. Every other outcome shows the same info alert and never calls
     * the listener.
     */
    public static void purchaseContent(final Context context, final HashMap<String, String> body, final int position, final ContentPurchaseResponse purchaseListener) {

        // Reads the token from preferences on each call rather than from the static authToken
        // field.
        final String authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");

        final CustomProgressBar progressDialog = new CustomProgressBar(context, "");
        progressDialog.show();

        // RestCallBack routes each answer either to onSuccess with the Retrofit response or to
        // onError with a status code and message. The last argument is a fixed string passed as
        // given.
        PostApiClient.getApi().purchaseContent(authToken, body, "1.0.3").enqueue(new RestCallBack<PurchaseResponse>() {
            @Override
            public void onSuccess(Response<PurchaseResponse> response) {
                progressDialog.dismiss();

                // Success needs all four levels: a non-null body, status_code 200, non-null data
                // and non-null data.purchase. Each level that fails is logged as Partial_Success
                // with its own reason and ends in the same info alert.
                if (response.body() != null) {

                    if (response.body().status_code == 200) {

                        if (response.body().data != null) {

                            if (response.body().data.purchase != null) {

                                MoEngageUtil.trackContentPurchase(response.body(), "Success", "");

                                // The body must carry coins as a decimal string. Long.parseLong
                                // throws NumberFormatException otherwise, and that happens inside
                                // this callback after the progress overlay has been dismissed.
                                FirebaseAnalyticsUtil.logSpendVirtualCurrency(body.get("content_name"), Long.valueOf(Long.parseLong(body.get("coins"))));

                                // Adds content_id to the local purchases row, so
                                // isContentPurchased returns true for this id from now on.
                                Utils.recordPurchase(body);

                                // The balance the server returns wins when present. Otherwise
                                // deductWalletBalance is given the coins string from the request.
                                if (response.body().data.purchase.available_coins != null) {
                                    SingletonUserInfo.getInstance().setWalletBalance(response.body().data.purchase.available_coins);
                                } else {
                                    SingletonUserInfo.getInstance().deductWalletBalance(body.get("coins"));
                                }

                                // The unlock toast is shown before the listener runs, so a
                                // listener that changes screens does so after the toast has
                                // started.
                                Utils.showUnlockToast(context);
                                purchaseListener.onPurchaseResult(true, position);

                            } else {

                                MoEngageUtil.trackContentPurchase(response.body(), "Partial_Success", "response purchaseObject null");

                                Utils.showAlertDialog(context, context.getResources().getString(R.string.str_info),
                                        context.getResources().getString(R.string.str_something_went_wrong_coin_purchase), true);
                            }

                        } else {
                            MoEngageUtil.trackContentPurchase(response.body(), "Partial_Success", "response dataObject null");
                            Utils.showAlertDialog(context, context.getResources().getString(R.string.str_info),
                                    context.getResources().getString(R.string.str_something_went_wrong_coin_purchase), true);
                        }


                    } else {
                        MoEngageUtil.trackContentPurchase(response.body(), "Partial_Success", "reponse status_code " + response.body().status_code);

                        Utils.showAlertDialog(context, context.getResources().getString(R.string.str_info),
                                context.getResources().getString(R.string.str_something_went_wrong_coin_purchase), true);
                    }

                } else {

                    MoEngageUtil.trackContentPurchase(response.body(), "Partial_Success", "response prchaseResponseObject null");

                    Utils.showAlertDialog(context, context.getResources().getString(R.string.str_info),
                            context.getResources().getString(R.string.str_something_went_wrong_coin_purchase), true);
                }
            }

            @Override
            public void onError(int status_code, String message) {
                // A transport or server failure is logged as Failed with the message from
                // RestCallBack. The progress overlay closes next, and then the info alert appears.
                MoEngageUtil.trackContentPurchase((PurchaseResponse) null, "Failed", message);

                progressDialog.dismiss();

                Utils.showAlertDialog(context, context.getResources().getString(R.string.str_info),
                        context.getResources().getString(R.string.str_something_went_wrong_coin_purchase), true);
            }
        });
    }

    /**
     * Returns the medium thumbnail if present, otherwise the cover
     */
    public static String getThumbnailOrCover(BucketContentsData data) {
        // photo_cover is returned as it is when the thumbnail is missing, so the result can still
        // be null or empty.
        String photo_thumb_m = data.photo_thumb_m;
        if (photo_thumb_m != null && photo_thumb_m.length() > 0) {
            return data.photo_thumb_m;
        }
        return data.photo_cover;
    }

    /**
     * Opens the content preview
     *
     * @param context hosting activity
     * @param model content to preview
     */
    public static void showContentPreview(final Context context, final BucketContentsData model) {

        // A full-screen transparent dialog built on the preview layout. The like/comment row is
        // hidden at first and shown again below; the content source decides its final state.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_preview);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.findViewById(R.id.linear_like_comment).setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(true);
        // Built with the default options; it is used below to add the read-more link to the
        // details text.
        ReadMoreOption readMoreOption = new ReadMoreOption.Builder(context)
                .build();
        String screenName = "Home " + model.code + " Screen";

        // Shown without an isFinishing check. Any exception from show is caught and printed, and
        // the setup below still runs.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TouchImageView preview_image = (TouchImageView) dialog.findViewById(R.id.iv_preview);
        final TextView tv_like = (TextView) dialog.findViewById(R.id.tvLikeCount);
        TextView tv_comment = (TextView) dialog.findViewById(R.id.tvCommentCount);
        TextView tv_details = (TextView) dialog.findViewById(R.id.tv_details_preview);

        TextView tv_option = (TextView) dialog.findViewById(R.id.tv_option);

        dialog.findViewById(R.id.linear_like_comment).setVisibility(View.VISIBLE);

        if (model != null) {

            String name = model.name;
            if (name == null) {
                // A null name becomes empty so that addReadMoreLink always gets a string.
                name = "";
            }
            readMoreOption.addReadMoreLink(tv_details, name);

            ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.pb_preview);

            // The cover image is loaded into the zoomable view, with the progress bar passed along
            // for the load.
            ImageUtils.loadPreviewImage(preview_image,model.photo_cover,progress);

            // Items whose source contains "twitter" or "instagram" show no like or comment row,
            // and none of the listeners below are attached for them. model.source must not be null
            // here.
            if (model.source.contains("twitter") || model.source.contains("instagram")) {
                dialog.findViewById(R.id.linear_like_comment).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.linear_like_comment).setVisibility(View.VISIBLE);

                // A count is parsed only when it is all digits, so null, negative or decimal
                // counts leave the view's layout text in place. For example, "1500" shows as
                // "1.5k".
                if (model.like_count != null && model.like_count.matches("\\d+")) {
                    long likeCount = Long.parseLong(model.like_count + "");
                    ViewUtils.setTextOrGone(tv_like, "" + Utils.formatCount(likeCount));
                }

                if (model.comment_count != null && model.comment_count.matches("\\d+")) {
                    long commentCount = Long.parseLong(model.comment_count + "");
                    ViewUtils.setTextOrGone(tv_comment, "" + Utils.formatCount(commentCount));
                }

                // Only the exact text "false", in any case, hides the comment count. Null, empty
                // or any other value shows it.
                if (model.is_commentbox_enable != null && model.is_commentbox_enable.length() > 0
                        && model.is_commentbox_enable.equalsIgnoreCase("false")) {
                    tv_comment.setVisibility(View.GONE);
                } else {
                    tv_comment.setVisibility(View.VISIBLE);
                }

                // Same check as isContentLiked. A liked item gets the filled icon and a count one
                // above the server's, for example 41 shows as 42. This parse is unguarded, so a
                // non-numeric count throws, and the catch below stops only this block.
                try {
                    List<Likes> data = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_LIKES);
                    if (data.size() > 0) {
                        String likeIds = data.get(0).getLike_content_ids();
                        if (likeIds != null && likeIds.length() > 0) {

                            if (likeIds.contains(model._id)) {
                                tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed, 0, 0, 0);
                                long likeCount = Long.parseLong(model.like_count + "");

                                long likes = likeCount + 1;
                                ViewUtils.setTextOrGone(tv_like, "" + Utils.formatCount(likes));

                            } else {
                                tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unlike_feed, 0, 0, 0);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The double-click check runs first, so a fast second tap does nothing. Opening
                // comments needs a connection and passes the content id, bucket code and bucket
                // id.
                tv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            if (Utils.isDoubleClick()) {
                                return;
                            }

                            if (Utils.isNetworkAvailable(context)) {
                                context.startActivity(new Intent(context, CommentsActivity.class)
                                        .putExtra("CONTENT_ID", model._id)
                                        .putExtra("BUCKET_CODE", model.code)
                                        .putExtra("BUCKET_ID", model.bucket_id));

                            } else {
                                Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                tv_option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Offers the previewed image for download
                        Utils.playContentOrLogin(context, model.photo_cover);
                    }
                });

                // The checks run in order: network, double click, login, then already liked. Only
                // after all four pass does the view change, before the server has answered.
                tv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (Utils.isNetworkAvailable(context)) {

                            if (Utils.isDoubleClick()) {
                                return;
                            }

                            if (!SingletonUserInfo.getInstance().hasUserData()) {

                                // Missing coins are tracked as 0 before the login dialog appears.
                                MoEngageUtil.trackLike(model._id, model.code, model.coins != null && model.coins.length() > 0 ? Long.parseLong(model.coins) : 0, "Failed", "Not Logged In");

                                // A logged-out tap is reported to analytics, then the login dialog
                                // opens and the tap ends there.
                                Utils.sendAnalyticsEvent("Image Preview Screen", "Like : " + model._id, "Not Logged In");
                                Utils.showLoginDialog(context);
                                return;
                            }

                            // A like already stored locally makes the tap do nothing, so the count
                            // is never raised twice from this dialog.
                            if (Utils.isContentLiked(model._id)) {
                                return;
                            }

                            // Shows the server count plus one. A missing count shows "1 ", and
                            // 1999 becomes 2000, shown as "2k ".
                            long likeCountNo = 0;

                            if (model.like_count != null && model.like_count.matches("\\d+")) {
                                likeCountNo = Long.parseLong(model.like_count);
                            }

                            likeCountNo = likeCountNo + 1;

                            String likes = likeCountNo > 1 ? Utils.formatCount(likeCountNo) + " " : "1 ";
                            tv_like.setText(likes);
                            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed, 0, 0, 0);

                            MoEngageUtil.trackLike(model._id, model.code, model.coins != null && model.coins.length() > 0 ? Long.parseLong(model.coins) : 0, "Success", "");

                            // The id is stored locally before the request is sent, so the like
                            // stays even when the request fails; a failure only reaches analytics.
                            Utils.addLikedContent(model._id);

                            // Sends isLiked as true. The success callback only reports to
                            // analytics; the view has already been updated.
                            Utils.likeContentWithCallback(model._id, "Image Preview Screen", true, new Utils.Callback() {
                                @Override
                                public void onSuccess() {
                                    Utils.sendAnalyticsEvent("Image Preview Screen", "Like : " + model._id, "Success");
                                }
                            });


                        } else {

                            MoEngageUtil.trackLike(model._id, model.code, model.coins != null && model.coins.length() > 0 ? Long.parseLong(model.coins) : 0, "Failed", "No Internet");

                            Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }

        }

        dialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Shows the transaction success dialog
     *
     * @param context hosting activity
     * @param rechargedCoins number of coins recharged
     */
    public static void showTransactionSuccessDialog(final Context context, final int rechargedCoins) {
        // Same bottom-sheet style as the feedback dialog, but centered vertically.
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.layout_txn_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        final TextView tvSupport = (TextView) dialog.findViewById(R.id.tv_contact_support);
        // The help text is drawn blue and underlined; its click handler below opens the help
        // activity.
        styleLinkText(context, context.getString(R.string.str_need_help), tvSupport, R.color.blue_color);
        TextView tvwalletBalance = (TextView) dialog.findViewById(R.id.tvUpdatedWalletBalance);
        // Integer.parseInt needs the stored balance to be a numeric string within int range, so
        // the balance must be set before this dialog opens.
        tvwalletBalance.setText("Updated FanHub Wallet Balance " + Integer.parseInt(SingletonUserInfo.getInstance().getWalletBalance()));
        TextView tvTimeStamp = (TextView) dialog.findViewById(R.id.tvTimeStamp);
        TextView tvCoins = (TextView) dialog.findViewById(R.id.tvRechargedCoins);
        tvCoins.setText(rechargedCoins + "");
        // Shows local time with zero padding and no zone, in the form yyyy-MM-ddTHH:mm:ss, for
        // example "...T09:05:03".
        tvTimeStamp.setText(Utils.getCurrentTimestamp());

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

        final TextView text = (TextView) dialog.findViewById(R.id.tvCloseView);
        text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog("Transaction Successful Dialog", text.getText().toString());
                // Close sets the shared payment flag to true, the opposite of what
                // showFeedbackDialog's dismiss listener sets, then dismisses and finishes the
                // hosting activity.
                Appconstants.isPaymentInProgress = true;
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        tvSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog("Transaction Successful Dialog", tvSupport.getText().toString());
                dialog.dismiss();
                // The help activity opens on top of the host, which stays open.
                context.startActivity(new Intent(context, HelpSupportActivity.class));
            }
        });
    }

    /**
     * Returns true when called again within 500 ms of the previous call
     */
    public static boolean isDoubleClick() {
        // Both branches store the current time, so each call restarts the 500 ms window. With taps
        // at 1000 and 1400 ms after a last time of 0, the first returns false and the second true;
        // taps every 400 ms keep returning true after the first.
        boolean result = false;
        final long DOUBLE_CLICK_THRESHOLD = 500;
        long clickTime = System.currentTimeMillis();
        final long diff = clickTime - lastClickTime;
        result = diff < DOUBLE_CLICK_THRESHOLD;
        if (result)
            lastClickTime = clickTime;
        else
            lastClickTime = clickTime;
        return result;
    }
    /**
     * Shares the app's store link
     */
    public static void shareApp(String description) {
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set. The
        // same store text goes in both subject and body, and the intent opens without a chooser.
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            String subject = "Lena Marlowe  Official App - https://play.google.com/store/apps/details?id=com.example.fanapp&hl=en";
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, "Lena Marlowe  Official App - https://play.google.com/store/apps/details?id=com.example.fanapp&hl=en");
            RazrApplication.getInstance().startActivity(intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status bar color on Lollipop and above
     */
    public static void setStatusBarColor2(Context context) {
        // Window.setStatusBarColor exists only from API 21, so older versions keep the theme's
        // status bar color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((Activity) context).getWindow();
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }

    /**
     * Shows the purchase stickers dialog
     *
     * @param context hosting activity, also the purchase listener
     * @param price sticker price in coins
     */
    public static void showPurchaseStickerDialog(final Context context, final String price) {
        // Logged-out users get the login dialog instead of the purchase dialog.
        if (!SingletonUserInfo.getInstance().hasUserData()) {
            showLoginDialog(context);
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.purchase_content);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dialog is shown before its texts are filled; the texts appear in the same frame
        // because all of this runs before the next draw.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

        final TextView txt_heading = (TextView) dialog.findViewById(R.id.txt_heading);
        final TextView txt_details = (TextView) dialog.findViewById(R.id.txt_alert_dialog);
        final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);

        final TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        final TextView txt_alert_question = (TextView) dialog.findViewById(R.id.txt_alert_question);
        LinearLayout linear_wallet = (LinearLayout) dialog.findViewById(R.id.linear_wallet);
        TextView tvDialogWalletBalance = (TextView) dialog.findViewById(R.id.tvDialogWalletBalance);

        txt_heading.setText("Purchase Stickers");
        txt_alert_question.setText("Buy now?");
        tvDialogWalletBalance.setText(SingletonUserInfo.getInstance().getWalletBalance() != null ? SingletonUserInfo.getInstance().getWalletBalance() : "");

        // A null price closes the dialog just shown and opens an error alert instead.
        if (price == null) {
            dialog.dismiss();
            showAlertDialog(context, "Oops!", context.getResources().getString(R.string.txt_something_wrong), true);
            return;
        }

        txt_details.setText("You need to pay " + price + " coins to purchase.");

        // Balance below the price shows Recharge and the insufficient-balance note. Enough balance
        // shows Pay. A missing balance shows Pay with the note. For example, a balance of "50"
        // with a price of "80" shows Recharge.
        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) < Long.parseLong(price)) {
                btn_ok.setText("Recharge");
                dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.VISIBLE);
            } else {
                btn_ok.setText("Pay");
                dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.GONE);
            }
        } else {
            btn_ok.setText("Pay");
            dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.VISIBLE);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(txt_heading.getText().toString(), "OK");
                // The dialog is dismissed before the double-click check, so even a tap counted as
                // a double click closes the dialog without buying.
                dialog.dismiss();
                if (Utils.isDoubleClick()) {
                    return;
                }
                if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
                    // The balance is read again at tap time rather than reusing the label chosen
                    // above. Both strings must parse as longs.
                    if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) >= Long.parseLong(price)) {
                        if (Utils.isNetworkAvailable(context)) {
                            // The context is cast to ContentPurchaseResponse, so the hosting
                            // activity must implement it to receive the result.
                            claimStickerReward(context, (ContentPurchaseResponse) context, price);
                        } else {
                            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Too little balance opens a recharge screen chosen by a boolean resource:
                        // the wallet activity when it is true, the coin purchase activity
                        // otherwise.
                        if (context.getResources().getBoolean(R.bool.paytm_build)) {
                            Intent walletTab = new Intent(context, WalletActivity.class);
                            context.startActivity(walletTab);
                        } else {
                            context.startActivity(new Intent(context, ActivityPurchaseCoins.class));
                        }
                    }

                } else {
                    // A missing balance at tap time ends in the generic error alert.
                    Utils.showAlertDialog(context, "Oops!", context.getResources().getString(R.string.txt_something_wrong), true);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(txt_heading.getText().toString(), "CANCEL");
                dialog.dismiss();
            }
        });
    }

    /**
     * Saves the artist key and live stream url to preferences
     *
     * @param context context used to read resources
     */
    public static void savePreferences(Context context) {
        // The first write uses apply, which saves asynchronously, and the second commit, which
        // saves before returning. Both go to the same preferences.
        PPSharedPreference.getInstance().getPreferences().edit().putString("artist_key",
                context.getResources().getString(R.string.str_key)).apply();
        PPSharedPreference.getInstance().getPreferences().edit().putString("pref_live_stream_url", ApiClient.streamUrl).commit();
    }

    /**
     * Shows the sticker rewards dialog, dismissed automatically after six seconds
     *
     * @param context hosting activity
     * @param str description text
     */
    public static void showRewardsSuccessDialog(final Context context, final String str) {
        // Same confetti dialog as showRewardsDialog, with its own layout, a 500 ms burst delay and
        // a timed close.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rewards_two);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        TextView tv_descrip = dialog.findViewById(R.id.tv_descrip);
        tv_descrip.setText(str);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog("Purchase Stickers Dialog", "DISMISS");
                dialog.dismiss();
            }
        });
        KonfettiView konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);

        konfettiView.postDelayed(new Runnable() {
            @Override
            public void run() {
                konfettiView.build().addColors(new int[]{
                        context.getResources().getColor(R.color.lt_yellow),
                        context.getResources().getColor(R.color.lt_purple),
                        context.getResources().getColor(R.color.lt_orange),
                        context.getResources().getColor(R.color.lt_pink)
                })
                        .setDirection(0.0, 359.0)
                        .setSpeed(1f, 7f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(4000L)
                        .addShapes(Shape.RECT, Shape.CIRCLE)
                        .addSizes(new Size(10, 4f), new Size(12, 5f))
                        .setPosition(konfettiView.getX() + (konfettiView.getWidth() / 2), konfettiView.getY() + (konfettiView.getHeight() / 3))
                        .burst(300);

            }
        }, 500);

        // A Handler created without a looper binds to the calling thread's looper, so this must
        // run on a thread that has one, normally the main thread.
        final Handler handler = new Handler();

        // After 6 seconds the dialog is closed only if it is still showing, so a dialog the user
        // already closed is left alone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 6000);
    }

    /**
     * Shows a message dialog that finishes the activity when done
     *
     * @param context hosting activity
     * @param str message text
     */
    public static void showMessageDialog(final Context context, final String str) {
        // Reuses the feedback card layout and changes its heading to "Message". Done closes the
        // dialog and finishes the hosting activity.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        final TextView heading = (TextView) dialog.findViewById(R.id.get_feedback);
        heading.setText("Message");
        heading.setTextSize(20);
        TextView tv_descrip = dialog.findViewById(R.id.tv_descrip);
        tv_descrip.setText(str);
        final TextView btnDone = (TextView) dialog.findViewById(R.id.btn_done);
        btnDone.setBackgroundResource(R.drawable.green_bg_box);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the heading and the button's own label, so analytics shows whatever text
                // the layout gives the button.
                MoEngageUtil.trackDialog(heading.getText().toString(), btnDone.getText().toString());
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Shows a message dialog with a dismiss button
     *
     * @param context hosting activity
     * @param str message text
     */
    public static void showMessageDismissDialog(final Context context, final String str) {
        // Same card as showMessageDialog with 14 sp body text and a dismiss label. Done only
        // closes the dialog; the host stays open.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        final TextView heading = (TextView) dialog.findViewById(R.id.get_feedback);
        heading.setText("Message");
        heading.setTextSize(20);
        TextView tv_descrip = dialog.findViewById(R.id.tv_descrip);
        tv_descrip.setText(str);
        tv_descrip.setTextSize(14);
        final TextView btnDone = (TextView) dialog.findViewById(R.id.btn_done);
        btnDone.setText(R.string.str_dismiss);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(heading.getText().toString(), btnDone.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a message dialog with a dismiss button and runs the callback after dismissing
     *
     * @param context hosting activity
     * @param str message text
     * @param callback invoked after the dialog is dismissed, may be null
     */
    public static void showMessageWithCallback(final Context context, final String str, final Callback callback) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        final TextView heading = (TextView) dialog.findViewById(R.id.get_feedback);
        heading.setText("Message");
        heading.setTextSize(20);
        TextView tv_descrip = dialog.findViewById(R.id.tv_descrip);
        tv_descrip.setText(str);
        // Body text is 16 sp here, compared with 14 sp in showMessageDismissDialog.
        tv_descrip.setTextSize(16);
        final TextView btnDone = (TextView) dialog.findViewById(R.id.btn_done);
        btnDone.setText(R.string.str_dismiss);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(heading.getText().toString(), btnDone.getText().toString());
                dialog.dismiss();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Shows the maintenance dialog; dismissing it finishes the activity
     *
     * @param context hosting activity
     * @param str message text
     */
    public static void showMaintenanceDialog(final Context context, final String str) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancel is turned off first, but Android's setCanceledOnTouchOutside(true) further down
        // also makes the dialog cancelable again. After it, back or an outside touch closes the
        // dialog without finishing the activity; only the dismiss button finishes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.alert_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        tvMessage.setText(str);

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

        // The dismiss button logs, closes the dialog and finishes the host.
        dialog.findViewById(R.id.tvDismissPopUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog("Maintenance Dialog", "DISMISS");
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Clears all local tables
     */
    public static void clearAllLocalData() {
        // Clears each local table by its constant, plus three tables given as plain indexes.
        // Afterwards isContentLiked, isContentPurchased and hasStickersPurchased all return false
        // until new rows are written.
        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_LIKES);
        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_PURCHASES);

        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_BUCKET_CONTENTS);
        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_VIDEO_CONTENTS);

        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_POLL_OPTIONS);

        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_POLL_VOTES);

        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_PENDING_PURCHASES);
        SqliteDBHandler.getInstance().clearTable(8);
        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_COIN_PURCHASE_HISTORY);

        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_CONTENT_PURCHASE_HISTORY);
        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_REWARD_HISTORY);

        SqliteDBHandler.getInstance().clearTable(13);
        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_STICKERS);
        SqliteDBHandler.getInstance().clearTable(15);
    }

    /**
     * Opens the app's page in the device settings
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI carrying this app's package name selects this app's page in the settings
        // screen.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);

        context.startActivity(intent);
    }

    /**
     * Opens a url in the in-app web view
     *
     * @param context context used to start the activity
     * @param webURL url to open
     * @param webTitle title; the app name is used when empty
     */
    public static void openWebLink(Context context, String webURL, String webTitle) {
        // A null or empty title is replaced with the app name.
        if (webTitle == null || webTitle.length() == 0) {
            webTitle = context.getResources().getString(R.string.app_name);
        }
        // The intent ends with FLAG_ACTIVITY_NEW_TASK set, which lets a non-Activity context start
        // the web view. The extras are webURL and webTITLE.
        Intent i = new Intent(context, WebLinkActivity.class).putExtra("webURL", webURL)
                .putExtra("webTITLE", webTitle).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Sends a screen view hit
     * @param screenName name of the screen
     */
    public static void trackScreenView(String screenName) {
        // Get tracker.
        Tracker t = ((RazrApplication) RazrApplication.getInstance()).getDefaultTracker();

        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());


        // Also writes the screen name to the Crashlytics log, whose entries are attached to later
        // crash reports.
        Crashlytics.log(screenName + " crash test");
    }

    /**
     * Sends an analytics event
     */
    public static void sendAnalyticsEvent(String screenName, String action, String reponse) {
        ((RazrApplication) RazrApplication.getInstance()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory(screenName)
                .setAction(action)
                .setLabel(reponse)
                .build());
    }

    /**
     * Posts user feedback
     * @param screenName analytics category
     * @param body feedback request body
     */
    public static void postFeedback(final String screenName, final HashMap<String, String> body) {

        // Uses the token held in SingletonUserInfo, unlike purchaseContent, which reads
        // preferences. Results only go to analytics, with the customer id in the action, for
        // example "postTransFeedback : 42".
        PostApiClient.getApi().sendFeedback(SingletonUserInfo.getInstance().getAuthToken(), body, "1.0.3").enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {

                if (response.body() != null && response.body().status_code == 200) {

                    Utils.sendAnalyticsEvent(screenName,
                            "postTransFeedback : " + body.get("customer_id"),
                            "Success : " + response.body().message);

                } else {
                    // A null body and a non-200 status both land here with the same label.
                    Utils.sendAnalyticsEvent(screenName,
                            "postTransFeedback : " + body.get("customer_id"),
                            "Success Error : " + "Response Null");
                }

            }

            @Override
            public void onError(int status_code, String message) {

                // Transport or server failures are reported with the message that RestCallBack
                // passes along.
                Utils.sendAnalyticsEvent(screenName,
                        "postTransFeedback : " + body.get("customer_id"),
                        "Failed : " + message);

            }
        });
    }

    /**
     * Creates a styled tap target
     * @param view target view
     * @param title title text
     * @param desc description text
     */
    public static TapTarget createTapTarget(View view, String title, String desc) {
        // Builds the style in one chain, with colors given as resource ids. The typeface is loaded
        // from the app's assets on each call, so that font file must be present there.
        // cancelable(false) keeps a touch outside from dismissing the target.
        return TapTarget.forView(view, title, desc)
                .outerCircleColor(R.color.colorAccent)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.colorPrimaryDark)
                .titleTextSize(20)
                .titleTextColor(R.color.colorPrimaryDark)
                .descriptionTextSize(14)
                .descriptionTextColor(R.color.colorPrimaryDark)
                .textColor(R.color.colorPrimaryDark)
                .textTypeface(Typeface.createFromAsset(RazrApplication.getInstance().getAssets(), "Montserrat-Regular.ttf"))
                .dimColor(R.color.colorPrimaryDark)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(true)
                .transparentTarget(true)
                .targetRadius(40);
    }

    /**
     * Validates an email address
     * @param target text to check
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // Android's EMAIL_ADDRESS pattern must match the whole text, so surrounding spaces
            // make it fail.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Checks whether stickers have been purchased
     */
    public static boolean hasStickersPurchased() {

        // Reads the first row that claimStickerReward writes, which holds the text "true". Any
        // other stored value counts as not purchased.
        List<Stickers> list = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_STICKERS);

        if (list != null && list.size() > 0) {
            String isPurchased = list.get(0).getStickers_purchase_id();
            if (isPurchased.equals("true")) {
                return true;
            }
        }

        return false;
    }

    public static void setupToolbar(Context context, Toolbar toolbar, boolean isBackVisible, String toolbarTitle) {

        // Also stored in currentContext for showCustomAlertDialog. The context must be an
        // AppCompatActivity for the casts below.
        currentContext = context;

        toolbar.setNavigationIcon(R.drawable.ic_white_back_arrow_);

        ((AppCompatActivity) currentContext).setSupportActionBar(toolbar);

        ActionBar actionbar = ((AppCompatActivity) currentContext).getSupportActionBar();
        // Both the up arrow and the home display follow isBackVisible; the icon itself is set
        // above.
        actionbar.setDisplayHomeAsUpEnabled(isBackVisible);
        actionbar.setDisplayShowHomeEnabled(isBackVisible);

        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        actionbar.setTitle(toolbarTitle);

        // Colors the status bar to match the toolbar from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((AppCompatActivity) context).getWindow();
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }

    /**
     * Removes every character except digits and dots
     */
    public static String stripNonNumeric(String value) {
        // Keeps every digit and dot and drops everything else. For example, "₹1,299.50" becomes
        // "1299.50", and "v1.2.3" becomes "1.2.3" with all of its dots.
        return value.replaceAll("[^\\d.]", "");
    }

    /**
     * (null, "Caption", "id7") gives "Caption", and ("", "", "id7") gives "id7". The fallback is
     * returned even when it too is null or empty.
     */
    public static String resolveNonEmptyValue(String first, String second, String fallback) {
        if (first == null || first.isEmpty()) {
            if (second != null && !second.isEmpty()) {
                first = second;
            } else {
                first = fallback;
            }
        }
        return first;
    }

    /**
     * Shares a file together with the store link
     *
     * @param file file to share
     * @param context context used to start the chooser
     */
    public static void shareFile(final File file, Context context) {
        // Also sets currentContext, which showCustomAlertDialog reads.
        currentContext = context;
        final Intent intent = new Intent();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*|text/plain");
        String subject = "Lena Marlowe Official App - \n";
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.fanapp&hl=en");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without any app for the chooser, ActivityNotFoundException is caught and a toast says
        // so.
        try {
            context.startActivity(Intent.createChooser(intent, "Share"));
        } catch (final android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads an image and saves it to the device
     *
     * @param context hosting activity
     * @param imageUrl url of the image
     */
    public static void saveImageToGallery(final Context context, final String imageUrl) {

        Log.d("Image download: ", "save image locally!");

        Toast.makeText(context, "Saving...", Toast.LENGTH_SHORT).show();

        // Picasso's into must be called on the main thread, so the load is posted to the main
        // looper. That lets callers such as DownloadAsyncTask reach this method from another
        // thread for the Picasso part.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Picasso picasso = Picasso.with(context);
                // The target is stored in galleryTarget as it is passed to into. A second call
                // replaces the stored target with its own.
                picasso.load(imageUrl)
                        .into(galleryTarget = new Target() {

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                Log.d("Image download: ", "bitmap loaded via Picasso!");

                                // Compression and file writing run on a new thread, away from the
                                // main thread. Results come back through runOnUiThread, so the
                                // context must be an Activity.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Log.d("Image download: ", "creating local file!");

                                            File file;
                                            // From API 26 the file comes from createImageFile in
                                            // the public Pictures directory. Older versions use a
                                            // folder at the root of external storage with a name
                                            // of the form yyyyMMdd_HHmmss.jpg.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                file = createImageFile();
                                            } else {

                                                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                                                File root = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "lenamarlowe");
                                                if (!root.exists()) {
                                                    // mkdir creates only that one level, and its result
                                                    // is not checked; a folder that cannot be made
                                                    // surfaces as the FileOutputStream exception and the
                                                    // "Saving failed." toast.
                                                    root.mkdir();
                                                }
                                                file = new File(root + "/" + timeStamp + ".jpg");

                                            }

                                            // A file with the same name, which two saves in the
                                            // same second would produce, is deleted before
                                            // writing.
                                            if (file.exists())
                                                file.delete();
                                            FileOutputStream fOut = new FileOutputStream(file);
                                            // Quality 100 is the highest JPEG setting; the bitmap
                                            // is written straight to the file stream.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                            fOut.flush();
                                            fOut.close();

                                            // The media scanner broadcast makes the new file
                                            // appear in gallery apps.
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            intent.setData(Uri.fromFile(file));
                                            context.sendBroadcast(intent);


                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(context, "Image successfully saved.", Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                        } catch (Exception e) {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(context, "Saving failed.", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            e.printStackTrace();
                                        }

                                    }
                                }).start();

                            }

                            // A failed load only logs, so the user sees the "Saving..." toast and
                            // no failure message.
                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {

                                Log.d("Image download: ", "bitmap failed!");
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                                Log.d("Image download: ", "prepare load!");
                            }

                        });
            }
        };


        mainHandler.post(myRunnable);


    }

    /**
     * Resets the language preference
     */
    public static void resetPreferenceFlag() {
        PPSharedPreference.getInstance().setLanguage(2);
    }

    /**
     * Returns the current local time as yyyy-MM-ddTHH:mm:ss
     */
    public static String getCurrentTimestamp() {
        // Builds local time field by field and pads each value below 10 with a zero, so month 5,
        // day 7 at 9:05:03 gives "yyyy-05-07T09:05:03". No time zone is added.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int nYear = cal.get(Calendar.YEAR);
        int nMonth = cal.get(Calendar.MONTH) + 1; // 1 offset 1월달이 0으로 표시 된다.
        int nDay = cal.get(Calendar.DAY_OF_MONTH);
        int nHour = cal.get(Calendar.HOUR_OF_DAY);
        int nMin = cal.get(Calendar.MINUTE);
        int nSec = cal.get(Calendar.SECOND);
        StringBuffer sbCurDate = new StringBuffer();
        sbCurDate.append(nYear).append("-");
        if (nMonth > 9)
            sbCurDate.append(String.valueOf(nMonth)).append("-");
        else
            sbCurDate.append("0").append(nMonth).append("-");
        if (nDay > 9)
            sbCurDate.append(String.valueOf(nDay)).append("T");
        else
            sbCurDate.append("0").append(nDay).append("T");
        if (nHour > 9)
            sbCurDate.append(String.valueOf(nHour)).append(":");
        else
            sbCurDate.append("0").append(nHour).append(":");
        if (nMin > 9)
            sbCurDate.append(String.valueOf(nMin)).append(":");
        else
            sbCurDate.append("0").append(nMin).append(":");
        if (nSec > 9)
            sbCurDate.append(String.valueOf(nSec));
        else
            sbCurDate.append("0").append(nSec);
        return sbCurDate.toString();
    }

    /**
     * Checks whether a wifi or mobile connection is up
     */
    public static boolean isNetworkAvailable(Context mContext) {
        // Counts only networks whose type name is WIFI or MOBILE, ignoring case, that report
        // connected. Any other type, or an exception while reading the state, gives false.
        int availableInternetConnection = 0;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();
            for (NetworkInfo nwInfo : networkInfo) {
                if (nwInfo.getTypeName().equalsIgnoreCase("WIFI"))
                    if (nwInfo.isConnected())
                        availableInternetConnection = 1;
                if (nwInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (nwInfo.isConnected())
                        availableInternetConnection = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableInternetConnection != 0;
    }

    /**
     * Relies on getPackageInfo throwing NameNotFoundException for an unknown package; any other
     * outcome leaves the flag true.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = true;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Scans the running services for a matching class name. Since Android 8, getRunningServices
     * lists only the caller's own services, so this is meant for this app's services.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a like with a callback on success
     * @param contentId liked content
     * @param screenName analytics category
     */
    public static void likeContentWithCallback(final String contentId, final String screenName, boolean isLiked, final Callback callback) {
        // Fills the cached static token from preferences only while it is empty. Once filled, it
        // is reused for every later like.
        if (authToken == null || authToken.length() == 0) {
            String fetched = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
            authToken = fetched;
        }

        PostApiClient.getApi().likeContent(authToken, contentId, isLiked, "1.0.3").enqueue(new RestCallBack<com.jaltanex.angela.models.Likes>() {
            @Override
            public void onSuccess(Response<com.jaltanex.angela.models.Likes> response) {

                // The callback runs for any answer that reaches onSuccess, without checking the
                // body or status code. Failures go only to analytics, and the callback does not
                // run for them.
                if (callback != null) {
                    callback.onSuccess();
                }

            }

            @Override
            public void onError(int status_code, String message) {

                Utils.sendAnalyticsEvent(screenName,
                        "Like : " + contentId,
                        "Failed : " + message);

            }
        });
    }

    /**
     * Saves the image at the given url once the user is logged in and storage permission is granted
     * @param context hosting {@link RazrActivity}
     * @param itemId image url
     */
    public static void playContentOrLogin(Context context, String itemId) {
        // The URL is stored in RazrActivity.pendingPermission before the permission request,
        // whether or not the save then runs.
        RazrActivity.pendingPermission = itemId;
        String auth_token = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        // Login is judged here by a non-empty stored token, not by SingletonUserInfo.hasUserData
        // as the purchase dialogs judge it.
        if (auth_token.length() > 0) {
            // The context must be a RazrActivity. The save runs now only when
            // requestStoragePermissions returns true.
            if (RunTimePermission.requestStoragePermissions(((RazrActivity) context))) {
                if (itemId != null && itemId.length() > 0) {
                    saveImageToGallery(context, itemId);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Utils.showLoginDialog(context);
        }
    }

    /**
     * A one-method callback for success-only results. likeContentWithCallback and
     * showMessageWithCallback call it, and failures never reach it.
     */
    public interface Callback {
        void onSuccess();
    }

    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter and one of @#$%^&+=,
     * no whitespace, and a length of at least 4. "aB3@" passes, and "abc3@" fails for lack of an
     * uppercase letter. pass must not be null.
     */
    public static final boolean isValidPassword(String pass) {

        String regexPassword = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$";

        Pattern patternPassword = Pattern.compile(regexPassword);

        return patternPassword.matcher(pass).matches();
    }

    /**
     * Shows a yes/cancel dialog; yes hands over to the home screen
     *
     * @param context the {@link HomeScreen}
     * @param message dialog text
     */
    public static void showConfirmDialog(final Context context, final String message) {
        // Reuses the not-logged-in layout with its message text replaced. Cancel is disabled, so
        // only the buttons close it.
        final Dialog dialog = new Dialog(context, R.style.DialogeTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialog_not_login);
        ((MontSerratTextView) dialog.findViewById(R.id.txt_alert_dialog)).setText(message);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        final Button b1 = (Button) dialog.findViewById(R.id.btn_ok);
        final Button b2 = (Button) dialog.findViewById(R.id.btn_cancel);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(message, "YES");
                dialog.dismiss();
                // Yes calls onConfirmDialogAccepted on the HomeScreen. Any other host fails the
                // cast, which is caught, so Yes only closes the dialog there.
                try {
                    ((HomeScreen) context).onConfirmDialogAccepted();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(message, "CANCEL");
                dialog.dismiss();
            }
        });

        try {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the new version dialog
     *
     * @param context hosting activity
     */
    public static void showUpdateDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.DialogeTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialog_not_login);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        final MontSerratTextView heading = (MontSerratTextView) dialog.findViewById(R.id.txt_heading);
        final TextView message = (TextView) dialog.findViewById(R.id.txt_alert_dialog);
        final Button update = (Button) dialog.findViewById(R.id.btn_ok);
        final Button notNow = (Button) dialog.findViewById(R.id.btn_cancel);
        notNow.setVisibility(View.VISIBLE);
        heading.setVisibility(View.VISIBLE);
        // Html.fromHtml turns the <u> tag into an underline span on the heading.
        heading.setText(Html.fromHtml("<u>New Version Found</u>"));
        message.setText("Please update your app to the latest version to continue using this app.");
        update.setText("Update Now");
        notNow.setText("Not Now");

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(heading.getText().toString(), "OK");
                dialog.dismiss();
                // Clears the home screen's local data through its shared instance before leaving
                // for the store.
                HomeScreen.getInstance().clearLocalData();
                try {
                    // Tries the market: scheme first, which a store app handles. Without one,
                    // ActivityNotFoundException falls back to the store's web page in a browser.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                Utils.sendAnalyticsEvent("Home Version Update Screen", "Clicked : " + update.getText().toString(),
                        "directed to App Store");
            }
        });

        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(heading.getText().toString(), "CANCEL");
                dialog.dismiss();
                Utils.sendAnalyticsEvent("Home Version Update Screen", "Clicked : " + notNow.getText().toString(),
                        "Cancelled");
            }
        });

        try {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The screen view is logged only if the dialog is actually showing, so a finishing
        // activity or a failed show skips it.
        if (dialog.isShowing()) {
            Utils.trackScreenView("Home Version Update Screen");
        }
    }

    /**
     * Builds a short dynamic link to an album and shares it
     */
    public static void shareAlbumLink(final Context context, String CAPTION_ALBUM, String TITLE_ALBUM, String DATE_ALBUM,
                                      String COVER_ALBUM, String COUNT_ALBUM, String bucket_code, String PARENT_ID, String BUCKET_ID, String content_id) {

        // Album fields travel as query parameters of a deep link, and appendQueryParameter encodes
        // each value on its own.
        Uri deepLink = Uri.parse("http://www.fanhub.example/");
        shareLink = null;
        deepLink = deepLink.buildUpon()
                .appendQueryParameter("CAPTION_ALBUM", CAPTION_ALBUM)
                .appendQueryParameter("TITLE_ALBUM", TITLE_ALBUM)
                .appendQueryParameter("DATE_ALBUM", DATE_ALBUM)
                .appendQueryParameter("COVER_ALBUM", COVER_ALBUM)
                .appendQueryParameter("COUNT_ALBUM", COUNT_ALBUM)
                .appendQueryParameter("bucket_code", bucket_code)
                .appendQueryParameter("PARENT_ID", PARENT_ID)
                .appendQueryParameter("BUCKET_ID", BUCKET_ID)
                .appendQueryParameter("content_id", content_id)
                .build();
        try {
            // The whole deep link is URL-encoded again so it fits inside the long dynamic link as
            // one parameter. apn and ibn are the Dynamic Links parameters that name the Android
            // package and the iOS bundle.
            String queryStr = URLEncoder.encode(deepLink.toString(), "UTF-8");
            shareLink = Uri.parse(context.getString(R.string.str_dynamiclink_url) + queryStr + "&apn=" + context.getPackageName() + "&ibn=com.example.lenamarlowe");

            // Firebase shortens the link asynchronously, and SHORT asks for a short suffix. Tying
            // the listener to the activity removes it when the activity stops, so a user who
            // leaves before the answer sees no share sheet.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(shareLink)
                    .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                    .addOnCompleteListener((Activity) context, new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(Task<ShortDynamicLink> task) {
                            if (task.isSuccessful()) {

                                // The short link is sent as plain text, with a fixed subject.
                                Uri shortLink = task.getResult().getShortLink();

                                Uri flowchartLink = task.getResult().getPreviewLink();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "The Lena Marlowe Official App.");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                                sendIntent.setType("text/plain");
                                try {
                                    context.startActivity(sendIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A failed shortening shows the generic error toast.
                                Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
        } catch (UnsupportedEncodingException e1) {
            // Any exception while building the link shows the same toast and prints its trace.
            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns the Android device id
     */
    public static String getAndroidId() {
        // From Android 8, this value differs per app signing key and per user.
        return Settings.Secure.getString(RazrApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    /**
     * Keeps one row in the likes table holding all liked ids joined by commas. A stored "a1" and a
     * new "b2" give the row "a1,b2"; an empty table stores only the new id.
     */
    public static void addLikedContent(String contentId) {
        List<Likes> data = SqliteDBHandler.getInstance().getRecords(SqliteDBHandler.TABLE_LIKES);
        if (data.size() > 0 && data.get(0).getLike_content_ids().length() > 0) {
            String likeIds = data.get(0).getLike_content_ids();
            // Any id the stored list already contains returns early, so nothing is written and the
            // table stays as it is.
            if (likeIds.contains(contentId)) {
                // User has liked this.
                return;
            }
            contentId = likeIds.concat("," + contentId);
        }
        // The table is cleared and one fresh row inserted on each call, rather than the row being
        // updated.
        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_LIKES);
        Likes likes = new Likes();
        likes.setLike_content_ids(contentId);
        SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_LIKES, likes);
    }

    /**
     * Fetches the wallet balance and channel names
     * @param authHeader auth token
     */
    public static void fetchCoins(String authHeader) {
        // Same request with no follow-up callback.
        fetchCoins(authHeader, null);
    }

    /**
     * Fetches the wallet balance and channel names, then hands the answer to then, when given;
     * a failed request is not handed on.
     */
    public static void fetchCoins(String authHeader, final RestCallBack<Coins> then) {
        PostApiClient.getApi().getCoinsXp(authHeader, "1.0.3").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onSuccess(Response<Coins> response) {

                // The balance is updated only when data.coins is present, and the channel names
                // whenever data is present.
                if (response.body() != null && response.body().status_code == 200) {

                    if (response.body().data != null) {
                        if (response.body().data.coins != null) {
                            SingletonUserInfo.getInstance().setWalletBalance(response.body().data.coins);
                        }

                        SingletonUserInfo.getInstance().setChannelNames(response.body().data.comment_channel_name, response.body().data.gift_channel_name);
                    }

                }
                // Called for any answer that reaches onSuccess, including a null body or a non-200
                // status, after the singleton has been updated.
                if (then != null) {
                    then.onSuccess(response);
                }
            }

            @Override
            public void onError(int status_code, String message) {

            }
        });
    }

    /**
     * Logs the tap on locked content before the login check, so taps from logged-out users are
     * counted too. OK here starts purchaseContent with no double-click check and no network check.
     */
    public static void showPurchaseContentDialog(final Context context, final BucketInnerContent model, final int position, final ContentPurchaseResponse purchaseListener) {
        MoEngageUtil.trackLockedContentClick(model._id);

        if (!SingletonUserInfo.getInstance().hasUserData()) {
            Utils.showLoginDialog(context);
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.purchase_content);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

        final TextView txt_heading = (TextView) dialog.findViewById(R.id.txt_heading);
        final TextView txt_details = (TextView) dialog.findViewById(R.id.txt_alert_dialog);
        final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);

        final TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        final TextView txt_alert_question = (TextView) dialog.findViewById(R.id.txt_alert_question);
        LinearLayout linear_wallet = (LinearLayout) dialog.findViewById(R.id.linear_wallet);
        TextView tvDialogWalletBalance = (TextView) dialog.findViewById(R.id.tvDialogWalletBalance);

        txt_heading.setText("Purchase Content");
        txt_alert_question.setText("Buy now?");
        tvDialogWalletBalance.setText(SingletonUserInfo.getInstance().getWalletBalance() != null ? SingletonUserInfo.getInstance().getWalletBalance() : "");

        // A null price closes the dialog just shown and opens an error alert instead.
        if (model.coins == null) {
            dialog.dismiss();
            showAlertDialog(context, "Oops!", context.getResources().getString(R.string.txt_something_wrong), true);
            return;
        }

        txt_details.setText("You need to pay " + model.coins + " coins to view this content.");

        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            // A balance of "50" with a price of "80" shows Recharge and the note; "100" with "80"
            // shows Pay. Both strings must parse as longs.
            if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) < Long.parseLong(model.coins)) {
                btn_ok.setText("Recharge");
                dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.VISIBLE);
            } else {
                btn_ok.setText("Pay");
                dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.GONE);
            }
        } else {
            btn_ok.setText("Pay");
            dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.VISIBLE);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(txt_details.getText().toString(), "OK");
                dialog.dismiss();
                if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
                    if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) >= Long.parseLong(model.coins)) {
                        HashMap<String, String> purchaseBody = new HashMap<>();
                        purchaseBody.put("content_id", model._id);
                        purchaseBody.put("coins", model.coins);
                        // The content name falls back from name to caption to id, so the purchase
                        // body always carries some label unless all three are empty.
                        purchaseBody.put("content_name", Utils.chooseNonEmptyValue(model.name, model.caption, model._id));

                        Utils.purchaseContent(context, purchaseBody, position, purchaseListener);
                    } else {
                        // Too little balance opens a recharge screen chosen by a boolean resource.
                        // The failure is logged only when the coin purchase activity is used.
                        if (context.getResources().getBoolean(R.bool.paytm_build)) {
                            Intent walletTab = new Intent(context, WalletActivity.class);
                            context.startActivity(walletTab);
                        } else {
                            MoEngageUtil.trackContentPurchase((PurchaseResponse) null, "Failed", "Clicked OK but Wallet balance was insufficent");
                            context.startActivity(new Intent(context, ActivityPurchaseCoins.class));
                        }
                    }

                } else {
                    MoEngageUtil.trackContentPurchase((PurchaseResponse) null, "Failed", "Clicked OK but Wallet balance was null");
                    Utils.showAlertDialog(context, "Oops!", context.getResources().getString(R.string.txt_something_wrong), true);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(txt_details.getText().toString(), "CANCEL");
                // A cancel is logged both as a dialog action and as a Cancelled purchase.
                MoEngageUtil.trackContentPurchase((PurchaseResponse) null, "Cancelled", "Clicked cancel on purchase dialog");
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as showPurchaseContentDialog for a local bucket row, with a double-click check and
     * a network check before purchaseContent.
     */
    public static void showPurchaseBucketContentDialog(final Context context, final BucketContentsData model, final int position, final ContentPurchaseResponse purchaseListener) {
        MoEngageUtil.trackLockedContentClick(model._id);

        if (!SingletonUserInfo.getInstance().hasUserData()) {
            Utils.showLoginDialog(context);
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.purchase_content);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

        final TextView txt_heading = (TextView) dialog.findViewById(R.id.txt_heading);
        final TextView txt_details = (TextView) dialog.findViewById(R.id.txt_alert_dialog);
        final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);

        final TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        final TextView txt_alert_question = (TextView) dialog.findViewById(R.id.txt_alert_question);
        LinearLayout linear_wallet = (LinearLayout) dialog.findViewById(R.id.linear_wallet);
        TextView tvDialogWalletBalance = (TextView) dialog.findViewById(R.id.tvDialogWalletBalance);

        txt_heading.setText("Purchase Content");
        txt_alert_question.setText("Buy now?");
        tvDialogWalletBalance.setText(SingletonUserInfo.getInstance().getWalletBalance() != null ? SingletonUserInfo.getInstance().getWalletBalance() : "");

        if (model.coins == null) {
            dialog.dismiss();
            showAlertDialog(context, "Oops!", context.getResources().getString(R.string.txt_something_wrong), true);
            return;
        }

        txt_details.setText("You need to pay " + model.coins + " coins to view this content.");

        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) < Long.parseLong(model.coins)) {
                btn_ok.setText("Recharge");
                dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.VISIBLE);
            } else {
                btn_ok.setText("Pay");
                dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.GONE);
            }
        } else {
            btn_ok.setText("Pay");
            dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.VISIBLE);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(txt_details.getText().toString(), "OK");
                dialog.dismiss();
                // Runs after the dismiss, so a tap counted as a double click still closes the
                // dialog but does not buy.
                if (Utils.isDoubleClick()) {
                    return;
                }
                if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
                    if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) >= Long.parseLong(model.coins)) {
                        HashMap<String, String> purchaseBody = new HashMap<>();
                        purchaseBody.put("content_id", model._id);
                        purchaseBody.put("coins", model.coins);
                        purchaseBody.put("content_name", Utils.chooseNonEmptyValue(model.name, model.caption, model._id));

                        // Without a connection, a toast replaces the purchase request.
                        if (Utils.isNetworkAvailable(context)) {
                            Utils.purchaseContent(context, purchaseBody, position, purchaseListener);
                        } else {
                            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (context.getResources().getBoolean(R.bool.paytm_build)) {
                            Intent walletTab = new Intent(context, WalletActivity.class);
                            context.startActivity(walletTab);
                        } else {
                            MoEngageUtil.trackContentPurchase((PurchaseResponse) null, "Failed", "Clicked OK but Wallet balance was insufficent");
                            context.startActivity(new Intent(context, ActivityPurchaseCoins.class));
                        }
                    }

                } else {
                    MoEngageUtil.trackContentPurchase((PurchaseResponse) null, "Failed", "Clicked OK but Wallet balance was null");
                    Utils.showAlertDialog(context, "Oops!", context.getResources().getString(R.string.txt_something_wrong), true);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(txt_details.getText().toString(), "CANCEL");
                MoEngageUtil.trackContentPurchase((PurchaseResponse) null, "Cancelled", "Clicked cancel on purchase dialog");
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a purchased item's image full screen. Gifts get a smaller image box and albums show
     * the album icon.
     */
    public static void showHistoryPreview(final Context context, final String photoURL,
                                          final PurchaseContentHistoryItem transactionItem) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_preview);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TouchImageView preview_image = (TouchImageView) dialog.findViewById(R.id.iv_preview);
        final TextView tv_option = (TextView) dialog.findViewById(R.id.tv_option);
        dialog.findViewById(R.id.linear_like_comment).setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(true);

        if (transactionItem != null) {

            if (transactionItem.gift != null) {
                // Layout parameter sizes are in pixels, not dp, so the box is 200 × 200 pixels on
                // every screen; requestLayout applies the change.
                preview_image.getLayoutParams().height = 200;
                preview_image.setMinimumHeight(200);
                preview_image.getLayoutParams().width = 200;
                preview_image.setMinimumWidth(200);
                preview_image.requestLayout();
            }

            if (transactionItem.content != null) {
                // The album icon appears only when is_album is exactly "true".
                if (transactionItem.content.is_album != null && transactionItem.content.is_album.equals("true")) {
                    dialog.findViewById(R.id.iv_album_icon).setVisibility(View.VISIBLE);
                }
            }

        }

        tv_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers the previewed image for download
                Utils.playContentOrLogin(context, photoURL);
            }
        });

        ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.pb_preview);

        ImageUtils.loadPreviewImage(preview_image,photoURL,progress);

        dialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Shown last, after every view and listener is set, and without an isFinishing check;
        // exceptions are caught.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the download option, then fills the image and name only when each is non-empty. The
     * name gets a second line reading "(Super Fan)".
     */
    public static void showFanPreview(Context context, TopFansLeaderboard topFan) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_fan_preview);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.tv_option).setVisibility(View.GONE);
        TouchImageView preview_image = (TouchImageView) dialog.findViewById(R.id.iv_preview);
        TextView tv_details = (TextView) dialog.findViewById(R.id.tv_details_preview);

        if (topFan.picture != null && topFan.picture.length() > 0) {
            ProgressBar progress = dialog.findViewById(R.id.pb_preview);
            ImageUtils.loadImage(context, topFan.picture,
                    preview_image, progress);
        }

        if (topFan.first_name != null && topFan.first_name.length() > 0) {
            ViewUtils.setTextOrGone(tv_details, topFan.first_name + "\n(Super Fan)");
        }

        // Show is skipped for a finishing activity. The back listener below is attached either
        // way.
        try {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Colors the whole text Color.BLUE and underlines it. LinkMovementMethod lets clickable spans
     * receive taps, and the transparent highlight hides the press color.
     */
    public static void styleLinkText(Context context, String originalText, TextView textView, int color) {
        SpannableString spanableText = new SpannableString(originalText);
        ForegroundColorSpan foreground = new ForegroundColorSpan(Color.BLUE);
        spanableText.setSpan(foreground, 0, spanableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spanableText.setSpan(underlineSpan, 0, spanableText.length(), 0);
        textView.setText(spanableText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_color));
    }

    public static void showAlertDialog(final Context context, final String title,
                                       final String message, final boolean isCancelable) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // With a null listener, OK only closes the dialog.
        builder.setPositiveButton(context.getString(R.string.str_ok), null);

        Dialog dialog = builder.create();
        dialog.setCancelable(isCancelable);

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        // trackDialog logs "OK" as soon as the dialog is shown, before any tap and even when the
        // activity was finishing.
        MoEngageUtil.trackDialog(message, "OK");
    }

    /**
     * Reuses the yes/no layout with a caller-given heading, message and OK label. OK opens a
     * recharge screen started from currentContext, so setupToolbar or shareFile must have run
     * first.
     */
    public static void showCustomAlertDialog(final Context context, String positiveText,
                                             final String details, final String message) {
        final Dialog dialog = new Dialog(context, R.style.DialogeTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialog_not_login);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        final MontSerratTextView heading = (MontSerratTextView) dialog.findViewById(R.id.txt_heading);
        final TextView bodyMessage = (MontSerratTextView) dialog.findViewById(R.id.txt_alert_dialog);
        final Button b1 = (Button) dialog.findViewById(R.id.btn_ok);
        final Button b2 = (Button) dialog.findViewById(R.id.btn_cancel);

        heading.setVisibility(View.VISIBLE);
        heading.setText(details);
        bodyMessage.setText(message);
        b1.setText(positiveText);

        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(heading.getText().toString(), "OK");
                dialog.dismiss();
                // The boolean resource picks the wallet activity when true and the coin purchase
                // activity otherwise.
                if (currentContext.getResources().getBoolean(R.bool.paytm_build)) {
                    Intent walletTab = new Intent(currentContext, WalletActivity.class);
                    currentContext.startActivity(walletTab);
                } else {
                    currentContext.startActivity(new Intent(currentContext, ActivityPurchaseCoins.class));
                }
            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(heading.getText().toString(), "CANCEL");
                dialog.dismiss();
            }
        });

        try {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same short-link sharing as shareAlbumLink, with only the bucket code and content id in the
     * deep link, and without touching shareLink.
     */
    public static void shareDynamicLink(final Context context, String bucketCode, String contentId) {
        Uri deepLink = null;
        deepLink = Uri.parse("http://www.fanhub.example/").buildUpon()
                .appendQueryParameter("bucket_code", bucketCode)
                .appendQueryParameter("content_id", contentId)
                .build();
        try {
            String queryStr = URLEncoder.encode(deepLink.toString(), "UTF-8");
            Uri longLink = Uri.parse(context.getString(R.string.str_dynamiclink_url) + queryStr + "&apn=" + context.getPackageName() + "&ibn=com.example.lenamarlowe");

            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(longLink)
                    .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                    .addOnCompleteListener((Activity) context, new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(Task<ShortDynamicLink> task) {
                            if (task.isSuccessful()) {

                                Uri shortLink = task.getResult().getShortLink();

                                Uri flowchartLink = task.getResult().getPreviewLink();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "The Lena Marlowe Official App.");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                                sendIntent.setType("text/plain");
                                try {
                                    context.startActivity(sendIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
        } catch (UnsupportedEncodingException e1) {
            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Routes by player_type: "internal" opens ExoplayerView with URL, cover and name, and
     * "youtube" opens YouTubeActivity with the embed code. Any other type, null included, does
     * nothing and shows no toast. A null video shows the error toast.
     */
    public static void playVideo(Context context, BucketInnerContent model) {
        if (model.video != null) {
            if (model.video.player_type != null) {
                // A switch on a String compares with equals, so case matters and "YouTube" matches
                // neither branch.
                switch (model.video.player_type) {
                    case "internal":
                        if (model.video.url != null && model.video.url.length() > 0) {
                            Intent intent = new Intent(context, ExoplayerView.class);
                            // NEW_TASK lets this start from any Context, not only an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("VIDEO_URL", model.video.url);
                            intent.putExtra("COVER_IMG", model.video.cover != null ? model.video.cover : "");
                            intent.putExtra("VIDEO_NAME", model.name != null ? model.name : "");
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case "youtube":
                        if (model.video.embed_code != null && model.video.embed_code.length() > 0) {
                            Intent intent = new Intent(context, YouTubeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("embed", model.video.embed_code);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        } else {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same routing as playVideo for a local row. The name falls back from name to caption to
     * empty, and the id goes in VIDEO_ID. A null player_type shows the error toast here, but an
     * unknown type still does nothing.
     */
    public static void playContent(Context context, BucketContentsData model) {
        if (model != null) {
            if (model.player_type != null) {
                switch (model.player_type) {
                    case "internal":
                        if (model.video_url != null && model.video_url.length() > 0) {
                            Intent intent = new Intent(context, ExoplayerView.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("VIDEO_URL", model.video_url);
                            intent.putExtra("COVER_IMG", model.video_cover != null ? model.video_cover : "");
                            if (model.name != null && model.name.length() > 0) {
                                intent.putExtra("VIDEO_NAME", model.name);
                            } else if (model.caption != null && model.caption.length() > 0) {
                                intent.putExtra("VIDEO_NAME", model.caption);
                            } else {
                                intent.putExtra("VIDEO_NAME", "");
                            }
                            intent.putExtra("VIDEO_ID", model._id != null ? model._id : "");
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case "youtube":
                        if (model.embed_code != null && model.embed_code.length() > 0) {
                            Intent intent = new Intent(context, YouTubeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("embed", model.embed_code);
                            if (model.name != null && model.name.length() > 0) {
                                intent.putExtra("VIDEO_NAME", model.name);
                            } else if (model.caption != null && model.caption.length() > 0) {
                                intent.putExtra("VIDEO_NAME", model.caption);
                            } else {
                                intent.putExtra("VIDEO_NAME", "");
                            }
                            intent.putExtra("VIDEO_ID", model._id != null ? model._id : "");
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } else {
                Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like playContent, but internal videos open the playlist player with the bucket code, coins,
     * starting position and the whole list. The YouTube path ignores the list and position.
     */
    public static void playVideoPlaylist(Context context, BucketContentsData model,
                                         ArrayList<VideoBucketContentsData> videos, int position) {
        if (model != null) {
            if (model.player_type != null) {
                switch (model.player_type) {
                    case "internal":
                        if (model.video_url != null && model.video_url.length() > 0) {
                            Intent intent = new Intent(context, ExoplayerPlayListView.class)
                                    .putExtra("BUCKET_CODE", model.code);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("VIDEO_URL", model.video_url);
                            intent.putExtra("COVER_IMG", model.video_cover != null ? model.video_cover : "");
                            if (model.name != null && model.name.length() > 0) {
                                intent.putExtra("VIDEO_NAME", model.name);
                            } else if (model.caption != null && model.caption.length() > 0) {
                                intent.putExtra("VIDEO_NAME", model.caption);
                            } else {
                                intent.putExtra("VIDEO_NAME", "");
                            }
                            intent.putExtra("VIDEO_ID", model._id != null ? model._id : "");
                            intent.putExtra("COINS", model.coins != null ? model.coins : "");
                            intent.putExtra("POSITION", position);
                            // The list travels as parcelables, so VideoBucketContentsData must be
                            // Parcelable.
                            intent.putParcelableArrayListExtra("VIDEO_LIST", videos);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case "youtube":
                        if (model.embed_code != null && model.embed_code.length() > 0) {
                            Intent intent = new Intent(context, YouTubeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("embed", model.embed_code);
                            if (model.name != null && model.name.length() > 0) {
                                intent.putExtra("VIDEO_NAME", model.name);
                            } else if (model.caption != null && model.caption.length() > 0) {
                                intent.putExtra("VIDEO_NAME", model.caption);
                            } else {
                                intent.putExtra("VIDEO_NAME", "");
                            }
                            intent.putExtra("VIDEO_ID", model._id != null ? model._id : "");
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } else {
                Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        // Negative values format their absolute value with a leading minus, so -1500 gives
        // "-1.5k".
        if (value < 0) return "-" + formatCount(-value);
        // Below 1000 no suffix is used, so 999 stays "999".
        if (value < 1000) return Long.toString(value); //deal with easy case

        // floorEntry picks the largest magnitude not above the value, so 1,234,567 picks 1,000,000
        // and "M".
        Map.Entry<Long, String> e = magnitudeSuffixes.floorEntry(value);
        Long divideBy = e.getKey();

        // Dividing by a tenth of the magnitude keeps one decimal digit inside an integer:
        // 1,234,567 / 100,000 = 12.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only when the leading part is below 10 and its tenths digit is not
        // zero. 12 gives 1.2, 20 gives 2, and 123, from 12,345,678, gives 12 with no decimal.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);

        // The digits are cut, not rounded, so 1,999 gives "1.9k" and 999,999 gives "999k".
        return hasDecimal ? (truncated / 10d) + e.getValue() : (truncated / 10) + e.getValue();
    }

    public static File getExternalCacheFolder(Context context) {
        // The app's external cache directory, which is null when external storage is unavailable.
        return context.getExternalCacheDir();
    }

    /**
     * Creates the named folder under the public Pictures directory and returns null when it
     * cannot. Only type 1 gives a file, named IMG_ plus a yyyyMMdd_HHmmss timestamp and .jpg;
     * other types return null. The file itself is not created on disk.
     */
    public static File getPictureFile(int pictType, String folderName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d(folderName, "Oops! Failed create " + folderName + " directory");
                return null;
            }
        }
        File mediaFile = null;
        String myTimesStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        switch (pictType) {
            case 1:
                mediaFile = new File(dir.getPath() + File.separator + "IMG_" + myTimesStamp + ".jpg");
                break;
            default:
                break;
        }
        return mediaFile;
    }

    /**
     * Returns the Uri of a new picture file
     *
     * @param type       picture type; only 1 (jpg) is supported
     * @param folderName folder inside the pictures directory
     * @return file Uri
     */
    public static Uri getImageUri(int type, String folderName) {
        // Uri.fromFile needs a non-null file, so the type must be 1 and the folder must be
        // creatable.
        return Uri.fromFile(getPictureFile(type, folderName));
    }

    /**
     * Asks the media provider for the DATA column of the given URI and returns the first row's
     * value. managedQuery ties the cursor to the activity's lifecycle, which is why it is not
     * closed here.
     */
    public static String getRealPathFromUri(Uri contentUri, Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((Activity) context).managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Scales so the longer side equals maxSideLen and keeps the aspect ratio: 4000 × 3000 with
     * 1000 gives 1000 × 750, and 3000 × 4000 gives 750 × 1000. Squares take the height branch.
     * Smaller bitmaps are scaled up as well, with filtering on.
     */
    public static Bitmap resizeBitmap(Bitmap oldBitptam, int maxSideLen) {
        int width = oldBitptam.getWidth();
        int height = oldBitptam.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSideLen;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSideLen;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(oldBitptam, width, height, true);
    }

    /**
     * Converts a value into what org.json accepts. Null becomes JSONObject.NULL. JSON types, boxed
     * primitives and strings pass through. Collections and maps go through the org.json
     * constructors, and arrays go element by element through arrayToJson. Other java.* objects
     * become their toString text. Anything else, or a conversion that throws, gives null.
     */
    public static Object toJsonValue(Object value) {

        if (value == null) {
            return JSONObject.NULL;
        }

        if (value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        }

        if (value.equals(JSONObject.NULL)) {
            return value;
        }

        try {
            if (value instanceof Collection) {
                return new JSONArray((Collection) value);
            } else if (value.getClass().isArray()) {
                return arrayToJson(value);
            } else if (value instanceof Map) {
                return new JSONObject((Map) value);
            } else if (value instanceof Boolean
                    || value instanceof Byte
                    || value instanceof Character
                    || value instanceof Double
                    || value instanceof Float
                    || value instanceof Integer
                    || value instanceof Long
                    || value instanceof Short
                    || value instanceof String) {
                return value;
            } else if (value.getClass().getPackage().getName().startsWith("java.")) {
                return value.toString();
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Turns each bundle entry into a JSON member through toJsonValue. A null bundle gives null.
     * JSONObject.put with a null value removes the key, so entries that toJsonValue cannot
     * convert, such as a nested Bundle, are missing from the output.
     */
    public static String bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        JSONObject json = new JSONObject();

        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                json.put(key, toJsonValue(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json.toString();
    }

    /**
     * Works for primitive and object arrays through java.lang.reflect.Array, so new int[]{1, 2}
     * gives [1,2]. A value that is not an array throws JSONException.
     */
    public static JSONArray arrayToJson(Object array) throws JSONException {
        JSONArray json = new JSONArray();
        if (!array.getClass().isArray()) {
            throw new JSONException("Not a primitive array: " + array.getClass());
        }
        final int length = Array.getLength(array);
        for (int i = 0; i < length; ++i) {
            json.put(toJsonValue(Array.get(array, i)));
        }
        return json;
    }

    public static void toggleKeyboard(Activity activity, boolean hidden) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When hidden is true, hides the keyboard from the focused view and does nothing without
        // one.
        if (hidden) {
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            // toggleSoftInput with SHOW_FORCED shows the keyboard when it is hidden but hides it
            // when it is already showing.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

    }

    public static String codePointToString(int codePoint) {
        // Character.toChars gives two chars for code points above U+FFFF, so 0x1F600 becomes a
        // surrogate pair and smaller code points a single char.
        return new String(Character.toChars(codePoint));
    }

    public static SpannableStringBuilder createReadMoreText(Spanned spanned, final TextView textView, final int maxLine, String label, final boolean showMore) {
        // Forwards every argument unchanged to applyReadMoreSpan.
        return applyReadMoreSpan(spanned, textView, maxLine, label, showMore);
    }

    public static void setExpandableText(final TextView view, final int maxLine, final String readMorelabel, final boolean showMore) {
        // Saves the view's full text in its tag on first use only, so later calls and read-more
        // clicks can restore the original.
        if (view.getTag() == null) {
            view.setTag(view.getText());
        }
        // Waits for the next layout pass, when line ends are known, before cutting the text.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself first so it runs once; each call to this method adds
                // a new one.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // With maxLine 0, the text is cut at the end of the first line.
                if (maxLine == 0) {
                    int lineEndIndex = view.getLayout().getLineEnd(0);
                    // Cuts at the line end minus the label length plus one, then appends a space
                    // and the label. A first line ending at 40 with "View More" (9 characters)
                    // keeps 32 characters.
                    String text = view.getText().subSequence(0, lineEndIndex - readMorelabel.length() + 1) + " " + readMorelabel;
                    view.setText(text);
                    view.setMovementMethod(LinkMovementMethod.getInstance());
                    // Html.fromHtml turns the plain text back into Spanned, and createReadMoreText
                    // adds the clickable span over the label.
                    view.setText(
                            Utils.createReadMoreText(Html.fromHtml(view.getText().toString()), view, maxLine, readMorelabel, showMore),
                            TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && view.getLineCount() >= maxLine) {
                    // Text with at least maxLine lines is cut at the end of line maxLine, so
                    // maxLine 3 uses the end of the third line (index 2).
                    int lineEndIndex = view.getLayout().getLineEnd(maxLine - 1);
                    String text = view.getText().subSequence(0, lineEndIndex - readMorelabel.length() + 1) + " " + readMorelabel;
                    view.setText(text);
                    view.setMovementMethod(LinkMovementMethod.getInstance());
                    view.setText(
                            Utils.createReadMoreText(Html.fromHtml(view.getText().toString()), view, maxLine, readMorelabel, showMore),
                            TextView.BufferType.SPANNABLE);
                } else {
                    // Otherwise, including maxLine -1 or text shorter than maxLine lines, the full
                    // text is kept and the label is appended after a space.
                    int lineEndIndex = view.getLayout().getLineEnd(view.getLayout().getLineCount() - 1);
                    String text = view.getText().subSequence(0, lineEndIndex) + " " + readMorelabel;
                    view.setText(text);
                    view.setMovementMethod(LinkMovementMethod.getInstance());
                    view.setText(
                            Utils.createReadMoreText(Html.fromHtml(view.getText().toString()), view, lineEndIndex, readMorelabel, showMore),
                            TextView.BufferType.SPANNABLE);
                }
            }
        });
    }

    public static float dpToPx(int dp, Context context) {
        // Multiplies by the screen density and adds 0.5, so a later int cast rounds to the nearest
        // pixel. 10 dp at density 2.75 gives 28.0.
        float px = dp * context.getResources().getDisplayMetrics().density + 0.5f;
        return px;
    }

    /**
     * Returns the dialog, or null when the login dialog opens instead. It also returns the dialog
     * when a null price has already closed it. The dialog is not cancelable, so only its buttons
     * close it.
     */
    public static Dialog showPurchaseVideoDialog(final Context context, final BucketContentsData model, final ContentPurchaseResponse purchaseListener) {

        if (!SingletonUserInfo.getInstance().hasUserData()) {
            Utils.showLoginDialog(context);
            return null;
        }

        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_purchase_video);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

        final TextView txt_details = (TextView) dialog.findViewById(R.id.txt_alert_dialog);
        final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
        final TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);

        ImageView iv_CelebPic = (ImageView) dialog.findViewById(R.id.ivCelebPic);

        if (model.coins == null) {
            dialog.dismiss();
            showAlertDialog(context, "Oops!", context.getResources().getString(R.string.txt_something_wrong), true);
            return dialog;
        }

        txt_details.setText("You need to pay " + model.coins + " coins to continue watching this video.");

        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) < Long.parseLong(model.coins)) {
                btn_ok.setText("Recharge");
                dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.VISIBLE);
            } else {
                btn_ok.setText("Pay");
                dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.GONE);
            }
        } else {
            btn_ok.setText("Pay");
            dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.VISIBLE);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissed before the double-click check, so a tap counted as a double click
                // still closes the dialog without buying.
                dialog.dismiss();

                if (Utils.isDoubleClick()) {
                    return;
                }

                if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
                    if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) >= Long.parseLong(model.coins)) {
                        HashMap<String, String> purchaseBody = new HashMap<>();
                        purchaseBody.put("content_id", model._id);
                        purchaseBody.put("coins", model.coins);
                        purchaseBody.put("content_name", Utils.chooseNonEmptyValue(model.name, model.caption, model._id));

                        if (Utils.isNetworkAvailable(context)) {
                            // Passes position 0, since a single video has no list position.
                            Utils.purchaseContent(context, purchaseBody, 0, purchaseListener);
                        } else {
                            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (context.getResources().getBoolean(R.bool.paytm_build)) {
                            Intent walletTab = new Intent(context, WalletActivity.class);
                            context.startActivity(walletTab);
                        } else {
                            context.startActivity(new Intent(context, ActivityPurchaseCoins.class));
                        }
                    }

                } else {
                    Utils.showAlertDialog(context, "Oops!", context.getResources().getString(R.string.txt_something_wrong), true);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Cancel casts the host to ExoplayerPlayListView and backs out of it unless it is
                // finishing, so this dialog must be shown from that player.
                if (!((ExoplayerPlayListView) context).isFinishing()) {
                    ((ExoplayerPlayListView) context).onBackPressed();
                }

            }
        });

        return dialog;
    }

    /**
     * Same purchase flow for a MediaMetaData item: the content id is mediaId, and the name falls
     * back from name to mediaTitle to mediaId. No locked-content tap is logged here.
     */
    public static void showPurchaseMediaDialog(final Context context, final MediaMetaData model, final int position, final ContentPurchaseResponse purchaseListener) {
        if (!SingletonUserInfo.getInstance().hasUserData()) {
            Utils.showLoginDialog(context);
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.purchase_content);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

        final TextView txt_heading = (TextView) dialog.findViewById(R.id.txt_heading);
        final TextView txt_details = (TextView) dialog.findViewById(R.id.txt_alert_dialog);
        final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);

        final TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        final TextView txt_alert_question = (TextView) dialog.findViewById(R.id.txt_alert_question);
        LinearLayout linear_wallet = (LinearLayout) dialog.findViewById(R.id.linear_wallet);
        TextView tvDialogWalletBalance = (TextView) dialog.findViewById(R.id.tvDialogWalletBalance);

        txt_heading.setText("Purchase Content");
        txt_alert_question.setText("Buy now?");
        tvDialogWalletBalance.setText(SingletonUserInfo.getInstance().getWalletBalance() != null ? SingletonUserInfo.getInstance().getWalletBalance() : "");

        if (model.coins == null) {
            dialog.dismiss();
            showAlertDialog(context, "Oops!", context.getResources().getString(R.string.txt_something_wrong), true);
            return;
        }

        txt_details.setText("You need to pay " + model.coins + " coins to view this content.");

        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) < Long.parseLong(model.coins)) {
                btn_ok.setText("Recharge");
                dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.VISIBLE);
            } else {
                btn_ok.setText("Pay");
                dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.GONE);
            }
        } else {
            btn_ok.setText("Pay");
            dialog.findViewById(R.id.tv_insufficient_blance).setVisibility(View.VISIBLE);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(txt_heading.getText().toString(), "OK");
                dialog.dismiss();
                if (Utils.isDoubleClick()) {
                    return;
                }

                if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
                    if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) >= Long.parseLong(model.coins)) {
                        HashMap<String, String> purchaseBody = new HashMap<>();
                        purchaseBody.put("content_id", model.mediaId);
                        purchaseBody.put("coins", model.coins);
                        purchaseBody.put("content_name", Utils.chooseNonEmptyValue(model.name, model.mediaTitle, model.mediaId));

                        if (Utils.isNetworkAvailable(context)) {
                            Utils.purchaseContent(context, purchaseBody, position, purchaseListener);
                        } else {
                            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (context.getResources().getBoolean(R.bool.paytm_build)) {
                            Intent walletTab = new Intent(context, WalletActivity.class);
                            context.startActivity(walletTab);
                        } else {
                            context.startActivity(new Intent(context, ActivityPurchaseCoins.class));
                        }
                    }

                } else {
                    Utils.showAlertDialog(context, "Oops!", context.getResources().getString(R.string.txt_something_wrong), true);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(txt_heading.getText().toString(), "CANCEL");
                dialog.dismiss();
            }
        });
    }

    /**
     * Converts a content item into local bucket data; with a context it also stores the data and its poll options
     */
    public static BucketContentsData toBucketContentsData(Context context, String code, String parentId, BucketInnerContent content) {
        // stats may be null; the child count is read only when it is present.
        BucketContentsData data = new BucketContentsData();
        data.code = code;
        data._id = content._id;
        data.parent_id = parentId;
        data.artist_id = content.artist_id;
        data.bucket_id = content.bucket_id;
        data.type = content.type;
        data.level = content.level;
        data.name = content.name;
        data.caption = content.caption;
        data.ordering = content.ordering;
        data.status = content.status;
        data.source = content.source;
        data.created_at = content.created_at;
        data.updated_at = content.updated_at;
        data.date_diff_for_human = content.date_diff_for_human;
        data.is_album = content.is_album;
        data.coins = content.coins;
        data.commercial_type = content.commercial_type;
        data.locked = content.locked;
        data.expired_at = content.expired_at;
        data.is_expired = content.is_expired;
        data.total_votes = content.total_votes;
        data.facebook_id = content.facebook_id;
        data.human_readable_created_date = content.human_readable_created_date;
        data.is_commentbox_enable = content.is_commentbox_enable;
        if (content.stats != null) {
            // The child count is turned into text, so 12 becomes "12".
            data.count = String.valueOf(content.stats.childrens);
        }
        Photo photo = content.photo;
        if (photo != null) {
            // Only non-empty thumb and cover values are copied, so empty ones leave the row's
            // fields at their defaults. The thumb goes to photo_thumb_s, while getThumbnailOrCover
            // reads photo_thumb_m.
            String thumb = photo.thumb;
            if (thumb != null && thumb.length() > 0) {
                data.photo_thumb_s = content.photo.thumb;
            }
            String cover = content.photo.cover;
            if (cover != null && cover.length() > 0) {
                data.photo_cover = content.photo.cover;
            }
        }
        Video video = content.video;
        if (video != null) {
            data.video_cover = video.cover;
            data.player_type = video.player_type;
            data.video_url = video.url;
            data.embed_code = video.embed_code;
        }
        if (content.stats != null) {
            // Counts are stored as text. showContentPreview later parses them only when they are
            // all digits.
            data.like_count = "" + content.stats.likes;
            data.comment_count = "" + content.stats.comments;
        }
        String webview_url = content.webview_url;
        if (webview_url != null && webview_url.length() > 0) {
            data.web_url = content.webview_url;
        }
        String webview_label = content.webview_label;
        if (webview_label != null && webview_label.length() > 0) {
            data.web_label = content.webview_label;
        }
        // Without a context, the row is only built and returned. With one, each poll option is
        // inserted first and then the row itself.
        if (context != null) {
            ArrayList<PollOption> pollstats = content.pollstats;
            if (pollstats != null && pollstats.size() > 0) {
                for (PollOption option : content.pollstats) {
                    // Each option is tagged with the owning content's id.
                    PollOtionsData optionData = toPollOptionsData(option, content._id);
                    SqliteDBHandler.getInstance().insertPollOption(optionData);
                }
            }
            SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_BUCKET_CONTENTS, data);
        }
        return data;
    }

    public static PollOtionsData toPollOptionsData(PollOption option, String contentId) {
        // Copies one option's id, label, votes and vote percentage, and tags it with the owning
        // content's id.
        PollOtionsData data = new PollOtionsData();
        data.setPoll_content_id(contentId);
        data.setId(option.id);
        data.setLabel(option.label);
        data.setVotes(option.votes);
        data.setVotes_in_percentage(option.votes_in_percentage);
        return data;
    }

    /**
     * Like toBucketContentsData for video rows: it has no code, parent id, photos, poll options or
     * database write, but it adds duration and partial play duration.
     */
    public static VideoBucketContentsData toVideoBucketContentsData(BucketInnerContent content) {
        VideoBucketContentsData data = new VideoBucketContentsData();
        data._id = content._id;
        data.artist_id = content.artist_id;
        data.bucket_id = content.bucket_id;
        data.type = content.type;
        data.level = content.level;
        data.name = content.name;
        data.caption = content.caption;
        data.ordering = content.ordering;
        data.status = content.status;
        data.source = content.source;
        data.created_at = content.created_at;
        data.updated_at = content.updated_at;
        data.date_diff_for_human = content.date_diff_for_human;
        data.is_album = content.is_album;
        data.coins = content.coins;
        data.commercial_type = content.commercial_type;
        data.locked = content.locked;
        data.is_commentbox_enable = content.is_commentbox_enable;
        data.duration = content.duration;
        data.partial_play_duration = content.partial_play_duration;
        Video video = content.video;
        if (video != null) {
            data.video_cover = video.cover;
            data.player_type = video.player_type;
            data.video_url = video.url;
            data.embed_code = video.embed_code;
        }
        if (content.stats != null) {
            data.like_count = "" + content.stats.likes;
            data.comment_count = "" + content.stats.comments;
        }
        String webview_url = content.webview_url;
        if (webview_url != null && webview_url.length() > 0) {
            data.web_url = content.webview_url;
        }
        String webview_label = content.webview_label;
        if (webview_label != null && webview_label.length() > 0) {
            data.web_label = content.webview_label;
        }
        return data;
    }

    /**
     * Buys the sticker pack and stores the purchase locally
     */
    public static void claimStickerReward(final Context context, final ContentPurchaseResponse purchaseListener, final String price) {

        // Reads the token from preferences on each call. The price is used only locally, to reduce
        // the wallet after success.
        final String authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");

        final CustomProgressBar progressDialog = new CustomProgressBar(context, "");
        progressDialog.show();

        PostApiClient.getApi().purchaseStickers(authToken, "1.0.3").enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                progressDialog.dismiss();

                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        // On status 200, the stickers table is replaced by one row holding "true",
                        // which hasStickersPurchased reads. The success dialog opens, the local
                        // balance is reduced by the price, and the listener gets true with
                        // position 0.
                        SqliteDBHandler.getInstance().clearTable(SqliteDBHandler.TABLE_STICKERS);
                        SqliteDBHandler.getInstance().insertRecord(SqliteDBHandler.TABLE_STICKERS, new Stickers("true"));
                        Utils.showRewardsSuccessDialog(context, context.getString(R.string.sticker_reward_string));
                        SingletonUserInfo.getInstance().deductWalletBalance(price);
                        purchaseListener.onPurchaseResult(true, 0);
                    } else {
                        // A non-200 status or a null body shows the info alert and does not call
                        // the listener.
                        Utils.showAlertDialog(context, context.getResources().getString(R.string.str_info),
                                context.getResources().getString(R.string.str_something_went_wrong_coin_purchase), true);
                    }
                } else {
                    Utils.showAlertDialog(context, context.getResources().getString(R.string.str_info),
                            context.getResources().getString(R.string.str_something_went_wrong_coin_purchase), true);
                }
            }

            @Override
            public void onError(int status_code, String message) {
                progressDialog.dismiss();

                Utils.showAlertDialog(context, context.getResources().getString(R.string.str_info),
                        context.getResources().getString(R.string.str_something_went_wrong_coin_purchase), true);
            }
        });
    }

    public static File createImageFile() throws IOException {
        // Forwards to createTempImageFile, keeping its IOException.
        File imageFile = createTempImageFile();
        return imageFile;
    }

    public static File createTempImageFile() throws IOException {
        // createTempFile adds a random number between the prefix and ".jpg" and creates the empty
        // file, so two calls in the same second still get different names. The public Pictures
        // directory must exist, or an IOException is thrown.
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File image = File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        image.getAbsolutePath();
        return image;
    }

    /**
     * context and imageUrl are public fields to set before execute. doInBackground passes them to
     * saveImageToGallery and returns null, which onPostExecute logs.
     */
    public static class DownloadAsyncTask extends AsyncTask<String, Void, String> {

        public Context context;
        public String imageUrl;

        @Override
        public String doInBackground(String... params) {

            Utils.saveImageToGallery(context, imageUrl);

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            Log.e("", "  result  " + result);
        }

        @Override
        public void onPreExecute() {
        }
    }

}

/*
 * Shows the user's profile screen: name, e-mail, fan badge, coin balance, badge list, and profile
 * and cover pictures. It also has rows for wallet, coins, sharing, rating, password change and
 * log-out. On every resume it rereads the auth token and binds the user cached in
 * SingletonUserInfo, and it asks the server for the profile only when no user is cached. The edit
 * dialog collects name, mobile, gender and an optional new photo. Camera or gallery results arrive
 * in onActivityResult, which sets imageFile, and submit sends the fields and that file as one
 * multipart update. authToken, userData, imageFile and the dialog's view fields are shared state
 * that these steps read and replace in turn.
 */
package com.jaltanex.angela.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appeaser.imagetransitionlibrary.TransitionImageView;
import com.jaltanex.angela.R;
import com.jaltanex.angela.RazrApplication;
import com.jaltanex.angela.adapter.FragmentBadgesListAdapter;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.Login;
import com.jaltanex.angela.models.ResponseBean;
import com.jaltanex.angela.models.UserData;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.ResetPasswordDialog;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.utils.ViewUtils;
import com.jaltanex.angela.widget.progressbar.CustomProgressBar;
import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.firebase.auth.FirebaseAuth;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.MontSerratTextView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Handles the clicks of every row and icon registered in initViews through its single onClick
 * switch. Anonymous listeners handle the clicks inside dialogs.
 */
public class ProfileActivityNew extends RazrActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell a camera result (1) from a gallery pick (2). openCamera also passes requestImageCapture
     * to Utils.getImageUri.
     */
    public final int requestImageCapture = 1;
    public final int requestPickImage = 2;
    /**
     * Latest locally chosen or captured picture, decoded in onActivityResult or
     * applyCapturedImage; both dialog cancel handlers recycle it and set it back to null.
     */
    public Bitmap bitmap = null;
    public String imagePath = null;
    /**
     * Pending photo for the next profile update. uploadProfileUpdate adds a "photo" part only
     * while this is non-null, and both dialog cancel handlers set it back to null to discard the
     * choice.
     */
    public File imageFile = null;
    /**
     * Reused holder for the edit form's values; the submit handler clears and refills it before
     * each upload, and uploadProfileUpdate reads first_name, last_name, mobile and gender from it.
     */
    public HashMap<String, String> updateParams = new HashMap<>();
    /**
     * Gates the camera icon: while false, each tap goes through ensureMediaPermissions instead of
     * opening the picture chooser directly. Nothing in this class assigns it.
     */
    public boolean storagePermitted;
    /**
     * Profile currently shown. bindUserData, fetchProfile and a successful update replace it. The
     * edit dialog, its cancel handlers and requestPasswordChange read it, and each of them checks
     * for null before use.
     */
    public UserData userData = null;
    public AlertDialog editDialog;
    /**
     * Empty string means logged out; every login-only action checks its length. It is reread from
     * preferences in initViews, onResume, refreshUserState and the log-out tap, so a login made
     * elsewhere shows up on return.
     */
    public String authToken;
    public Context context;
    public Typeface montserratTypeface;
    public ImageView facebookIcon, twitterIcon, gPlusIcon, whatsappIcon, cameraIcon, cancelDialogView;
    public ImageView editProfileIcon, fanBadgeIcon;
    public RecyclerView badgesList;
    public Button submitButton, cancelButton;
    /**
     * Absolute path of the file created by createImageFile; applyCapturedImage decodes it on the
     * API 26+ capture path.
     */
    public String cameraPhotoPath = "";
    public TransitionImageView profileImage;
    public TextView coinsText, usernameText, fanLevelText, walletText, bookmarkText, rateUsText, logOutText, shareText, genderText, referText, cancelPopupText, takePictureText, choosePictureText,
            changePasswordText, fanBadgeText;
    public EditText firstNameEdit, lastNameEdit, mobileEdit, emailEdit;
    public FragmentBadgesListAdapter badgesAdapter;
    public RelativeLayout backLayout;
    public RadioButton selectedRadio, femaleRadio, maleRadio;
    public LinearLayout buyCoinsLayout, bookmarkLayout, rateUsLayout, shareLayout, logOutLayout, logOutTextLayout, editLayout, referLayout,
            changePasswordLayout, walletLayout;
    public ImageView coverPhoto;
    public String loginType;
    public ProgressBar progressBar;
    public ProgressBar coinProgressBar;
    public ProgressBar dialogProgressBar;
    public TextView errorPwdText, mailIdText;
    public CircleImageView userImage;
    public DisplayImageOptions imageOptions;
    public ResetPasswordDialog resetPasswordDialog;
    /**
     * Output Uri handed to the camera app; the pre-26 branch of applyCapturedImage decodes the
     * file at its path.
     */
    public Uri photoUri;
    public CustomProgressBar customProgress;
    public InputStream inputStream;
    public Animation slideDownAnim, slideUpAnim;
    public LinearLayoutManager layoutManager;
    /**
     * Screen name reported by onResume each time the activity returns to the foreground.
     */
    public String screenName = "View Profile Screen";

    /**
     * Builds the intent from the application context, so it does not depend on the caller's
     * context.
     */
    public static Intent createIntent() {
        return new Intent(RazrApplication.getAppContext(), ProfileActivityNew.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before initViews, which passes it to the LinearLayoutManager and
        // CustomProgressBar it creates.
        context = this;
        Utils.setStatusBarColor2(context);
        setContentView(R.layout.activity_profile_new);
        initViews();
        // Runs after initViews; the options are used only later, by image loads in the edit dialog
        // and in the update and profile callbacks, all of which run after onCreate returns.
        initImageOptions();
    }

    public final void initImageOptions() {
        // RGB_565 stores 2 bytes per pixel instead of 4, so a 400x400 image takes about 320 KB
        // rather than 640 KB, at the cost of alpha. Images fade in over 100 ms, and EXIF
        // orientation is applied when decoding.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public final void initViews() {
        // The "" default lets every later length() > 0 check treat a missing token as logged out
        // without a null check.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
        buyCoinsLayout = (LinearLayout) findViewById(R.id.layoutBuyCoins);
        facebookIcon = (ImageView) findViewById(R.id.img_facebook);
        twitterIcon = (ImageView) findViewById(R.id.img_twitter);
        gPlusIcon = (ImageView) findViewById(R.id.img_gPlus);
        whatsappIcon = (ImageView) findViewById(R.id.img_whatsapp);
        editProfileIcon = (ImageView) findViewById(R.id.iv_edit_profile);
        fanBadgeIcon = (ImageView) findViewById(R.id.ivFanBadge);
        profileImage = (TransitionImageView) findViewById(R.id.imgUserProfile);
        coinsText = (TextView) findViewById(R.id.tvCoins);
        usernameText = (TextView) findViewById(R.id.tvUsername);
        fanLevelText = (TextView) findViewById(R.id.tvFanLevel);
        walletText = (TextView) findViewById(R.id.txtWallet);
        walletLayout = (LinearLayout) findViewById(R.id.ll_wallet);
        bookmarkText = (TextView) findViewById(R.id.txtBookMark);
        bookmarkLayout = (LinearLayout) findViewById(R.id.ll_txt_bookmark);
        rateUsText = (TextView) findViewById(R.id.txtRateUs);
        rateUsLayout = (LinearLayout) findViewById(R.id.ll_txt_rate_us);
        logOutText = (TextView) findViewById(R.id.txtLogOut);
        logOutTextLayout = (LinearLayout) findViewById(R.id.ll_txt_log_out);
        shareText = (TextView) findViewById(R.id.txtShare);
        shareLayout = (LinearLayout) findViewById(R.id.ll_txt_share);
        referText = (TextView) findViewById(R.id.txtRefer);
        referLayout = (LinearLayout) findViewById(R.id.ll_txt_refer);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        logOutLayout = (LinearLayout) findViewById(R.id.ll_logOut);
        coinProgressBar = (ProgressBar) findViewById(R.id.progressBarCoin);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        changePasswordText = (TextView) findViewById(R.id.txtChangePassword);
        changePasswordLayout = (LinearLayout) findViewById(R.id.ll_change_password);
        mailIdText = (TextView) findViewById(R.id.tvMailId);
        coverPhoto = (ImageView) findViewById(R.id.ivCoverPhoto);
        fanBadgeText = (TextView) findViewById(R.id.tvFanBadge);
        changePasswordLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        badgesList = (RecyclerView) findViewById(R.id.rcv_badges_list);
        errorPwdText = (TextView) findViewById(R.id.tv_error_pwd);
        badgesList.setHasFixedSize(true);
        // Badges scroll horizontally. Each refresh sets a new FragmentBadgesListAdapter rather
        // than updating an old one.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        badgesList.setLayoutManager(layoutManager);
        buyCoinsLayout.setOnClickListener(this);
        bookmarkLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        logOutTextLayout.setOnClickListener(this);
        referLayout.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        gPlusIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        whatsappIcon.setOnClickListener(this);

        // Hides the log-out row for guests; refreshUserState repeats this check on every resume.
        if (authToken.length() > 0) {
            logOutLayout.setVisibility(View.VISIBLE);
        } else {
            logOutLayout.setVisibility(View.GONE);
        }
        // Replaces the process-wide VM policy with one that has no detections enabled, so
        // StrictMode VM checks stop reporting for the whole app, not just this screen.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        // Shared by the submit handler, which shows it, and uploadProfileUpdate, which dismisses
        // it in each of its callback branches.
        customProgress = new CustomProgressBar(context, "");
        // Called last so that buyCoinsLayout, editLayout and walletText, which the showcase
        // targets, are already bound.
        showProfileShowcase();
    }

    /**
     * Each call inflates a fresh dialog view and rebinds the dialog fields (firstNameEdit,
     * userImage, dialogProgressBar and the rest). Code that runs later therefore always works on
     * the most recently opened dialog.
     */
    public void showEditProfileDialog() {
        LayoutInflater dialogView = getLayoutInflater();
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogeTheme));
        final View viewEdit = dialogView.inflate(R.layout.profile_edit_dialog, null);
        final RadioGroup radioGroup = (RadioGroup) viewEdit.findViewById(R.id.radioSex);
        cancelDialogView = (ImageView) viewEdit.findViewById(R.id.iv_cancel_dialog);
        cameraIcon = (ImageView) viewEdit.findViewById(R.id.ivCamera);
        firstNameEdit = (EditText) viewEdit.findViewById(R.id.ed_first_name);
        lastNameEdit = (EditText) viewEdit.findViewById(R.id.ed_last_name);
        mobileEdit = (EditText) viewEdit.findViewById(R.id.ed_number);
        emailEdit = (EditText) viewEdit.findViewById(R.id.ed_email);
        submitButton = (Button) viewEdit.findViewById(R.id.btn_submit);
        cancelButton = (Button) viewEdit.findViewById(R.id.btn_cancel_dialog);
        genderText = (TextView) viewEdit.findViewById(R.id.txtGender);
        // Read at inflation time, before populateEditFields checks a radio, so this holds only the
        // layout's default; the submit handler reads the checked button again.
        selectedRadio = (RadioButton) viewEdit.findViewById(radioGroup.getCheckedRadioButtonId());
        maleRadio = (RadioButton) viewEdit.findViewById(R.id.rb_male);
        femaleRadio = (RadioButton) viewEdit.findViewById(R.id.rb_female);
        userImage = (CircleImageView) viewEdit.findViewById(R.id.imgUser);
        dialogProgressBar = (ProgressBar) viewEdit.findViewById(R.id.progress_bar_dialog);
        dialog.setView(viewEdit);
        editDialog = dialog.create();
        // The dialog is shown before its fields are filled; the screen view is recorded only when
        // show() actually left it visible.
        editDialog.show();
        editDialog.setCancelable(true);
        if (editDialog.isShowing()) {
            Utils.trackScreenView("Edit Profile Screen");
        }
        // Fills the just-bound fields from userData; if userData is null, the fields keep their
        // layout defaults.
        populateEditFields();
        montserratTypeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        firstNameEdit.setTypeface(montserratTypeface);
        lastNameEdit.setTypeface(montserratTypeface);
        emailEdit.setTypeface(montserratTypeface);
        mobileEdit.setTypeface(montserratTypeface);
        submitButton.setTypeface(montserratTypeface);
        genderText.setTypeface(montserratTypeface);
        femaleRadio.setTypeface(montserratTypeface);
        maleRadio.setTypeface(montserratTypeface);
        // Closing with the X undoes any unsaved photo choice. The pending file is dropped, the
        // main and cover images go back to the server picture (or the default avatar), and the
        // local bitmap is recycled.
        cancelDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoEngageUtil.trackUiClick("Profile_Edit_Dialog_CANCEL");
                imageFile = null;
                String picture = userData != null ? userData.picture : null;
                if (picture != null) {
                    ImageLoader.getInstance().displayImage(picture, profileImage);
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    ImageUtils.loadCoverImage(coverPhoto, picture, R.color.shade_grey);
                } else {
                    profileImage.setImageResource(R.drawable.default_user);
                }
                editDialog.dismiss();
            }
        });
        // Until storagePermitted is true, a tap only runs ensureMediaPermissions, which opens the
        // chooser itself once both permissions are already held.
        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoEngageUtil.trackUiClick("Profile_Edit_Dialog_Camera");
                if (!storagePermitted) {
                    ensureMediaPermissions();
                    return;
                }
                showChoosePictureDialog();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first; Utils.isDoubleClick is consulted only for a form that
                // passed, because && short-circuits.
                if (validateEditForm() && !Utils.isDoubleClick()) {
                    MoEngageUtil.trackUiClick("Profile_Edit_Dialog_SUBMIT");
                    // Cleared so that no value from an earlier submit survives into this request.
                    updateParams.clear();
                    updateParams.put("first_name", firstNameEdit.getText().toString());
                    updateParams.put("last_name", lastNameEdit.getText().toString());
                    updateParams.put("platform", "andorid");
                    updateParams.put("mobile", mobileEdit.getText().toString());
                    int selectedRadioId = radioGroup.getCheckedRadioButtonId();
                    selectedRadio = (RadioButton) viewEdit.findViewById(selectedRadioId);
                    // Gender is sent as the visible label of the checked radio, matching the
                    // "Male"/"Female" values populateEditFields compares against; with none
                    // checked an empty gender is sent.
                    updateParams.put("gender", selectedRadio != null ? selectedRadio.getText() + "" : "");
                    // With no network, nothing is sent and an alert explains why. With a network
                    // but an empty token, nothing is sent and no message appears.
                    if (Utils.isNetworkAvailable(context)) {
                        if (authToken.length() > 0) {
                            customProgress.show();
                            MoEngageUtil.trackApiSuccessEvent("callUpDateProfile", "CALLED", "Profile_Edit_Dialog_SUBMIT_Clicked");
                            uploadProfileUpdate(updateParams);
                        }
                    } else {
                        MoEngageUtil.trackApiSuccessEvent("callUpDateProfile", "NOT CALLED", "No Internet");
                        Utils.showAlertDialog(ProfileActivityNew.this, getString(R.string.str_info), getString(R.string.str_network_not_available), true);
                    }
                }
            }
        });
        // Same undo as the X icon, so both ways of leaving the dialog without submitting discard
        // the pending photo.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoEngageUtil.trackUiClick("Profile_Edit_Dialog_CANCEL_btn");
                imageFile = null;
                String picture = userData != null ? userData.picture : null;
                if (picture != null) {
                    ImageLoader.getInstance().displayImage(picture, profileImage);
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    ImageUtils.loadCoverImage(coverPhoto, picture, R.color.shade_grey);
                } else {
                    profileImage.setImageResource(R.drawable.default_user);
                }
                editDialog.dismiss();
            }
        });
    }

    /**
     * Copies userData into the dialog's inputs, turning each null field into an empty string so no
     * stale text from the layout remains.
     */
    public final void populateEditFields() {
        if (userData != null) {
            String firstName = userData.first_name;
            if (firstName != null) {
                firstNameEdit.setText(firstName);
            } else {
                firstNameEdit.setText("");
            }
            String lastName = userData.last_name;
            if (lastName != null) {
                lastNameEdit.setText(lastName);
            } else {
                lastNameEdit.setText("");
            }
            String email = userData.email;
            if (email != null) {
                emailEdit.setText(email);
            } else {
                emailEdit.setText("");
            }
            String mobile = userData.mobile;
            if (mobile != null) {
                mobileEdit.setText(mobile);
            } else {
                mobileEdit.setText("");
            }
            String gender = userData.gender;
            // Only the exact values "Male" and "Female" check a radio; any other value, or a
            // different case such as "male", leaves the layout's default selection.
            if (gender != null) {
                switch (gender) {
                    case "Male":
                        maleRadio.setChecked(true);
                        break;
                    case "Female":
                        femaleRadio.setChecked(true);
                        break;
                }
            }
            try {
                if (userData.picture != null) {
                    // Loads the server picture into the dialog's avatar and drives
                    // dialogProgressBar from the load events. Any exception from the load setup is
                    // caught and only logged.
                    ImageLoader.getInstance().displayImage(userData.picture, userImage,
                            imageOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    dialogProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    dialogProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    dialogProgressBar.setVisibility(View.GONE);
                                    // Marks the activity's main profileImage visible, not the
                                    // dialog avatar that was just loaded.
                                    profileImage.setVisibility(View.VISIBLE);
                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                    // The multiply is done in float, so partial progress is kept:
                                    // 512 of 2048 bytes gives 25.6 and rounds to 26, where integer
                                    // division would give 0.
                                    dialogProgressBar.setProgress(Math.round(100.0f * current / total));
                                }
                            });
                    // The cover image is reloaded from the same picture each time the dialog
                    // opens.
                    ImageUtils.loadCoverImage(coverPhoto, userData.picture, R.color.shade_grey);
                } else {
                    userImage.setImageResource(R.drawable.user_profile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the coin spinner and shows the cached wallet balance; a null or empty balance is shown
     * as "0".
     */
    public final void updateCoinsDisplay() {
        coinProgressBar.setVisibility(View.GONE);
        if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
            ViewUtils.setTextOrGone(coinsText, SingletonUserInfo.getInstance().getWalletBalance());
        } else {
            ViewUtils.setTextOrGone(coinsText, "0");
        }
    }

    /**
     * Checks first name, last name, mobile and e-mail in that order on trimmed text. The first
     * failure shows its toast and returns false, so only one message appears per tap.
     */
    public final boolean validateEditForm() {
        if (firstNameEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, "First Name must not be empty", Toast.LENGTH_SHORT).show();
            return false;
        } else if (lastNameEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, "Last Name must not be empty", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!mobileEdit.getText().toString().trim().matches("[+]{0,1}[0-9]{10,13}")) {
            Toast.makeText(context, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            String emailAddress = emailEdit.getText().toString().trim();
            // Uses the platform's Patterns.EMAIL_ADDRESS; an empty field fails here as well.
            if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                Toast.makeText(context, "Email address is invalid", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears any stream kept from an earlier result.
        inputStream = null;
        // A cancelled capture (any result other than RESULT_OK) returns early, so the file that
        // was prepared for it is never read.
        if (requestCode == requestImageCapture) {
            if (resultCode != RESULT_OK) {
                return;
            }
            try {
                applyCapturedImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == requestPickImage) {
            // The pick path has no resultCode check; it relies on data being null when nothing was
            // chosen.
            if (null != data) {
                Uri selectedImage = data.getData();
                try {
                    // Decodes the picked image at full size; the preview receives a copy after
                    // Utils.resizeBitmap with 400.
                    bitmap = MediaStore.Images.Media.getBitmap(this.context.getContentResolver(), (Uri) selectedImage);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    imagePath = Utils.getRealPathFromUri(selectedImage, this.context);
                    // This file, not the preview bitmap, is what uploadProfileUpdate sends, so the
                    // upload carries the picture at its stored size.
                    imageFile = new File(imagePath);
                    bitmap = Utils.resizeBitmap(bitmap, 400);
                    userImage.setImageBitmap(bitmap);
                    profileImage.setImageBitmap(bitmap);
                    // The cover view loads from a Uri, so the resized bitmap is first written to
                    // the MediaStore to get one; each pick therefore adds a gallery entry.
                    ImageUtils.loadCoverImageFromUri(coverPhoto, insertBitmapToMediaStore(getApplicationContext(), bitmap), R.color.shade_grey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLayout:
                onBackPressed();
                break;
            case R.id.img_facebook:
                if (!Utils.isDoubleClick()) {
                    String packageName = "com.facebook.katana";
                    // A missing package is found before any share intent is built, so the
                    // not-installed toast shows without a chooser.
                    if (isAppInstalled(packageName)) {
                        List<Intent> targetShareIntents = new ArrayList<Intent>();
                        // The first argument is matched as a lowercase substring of each share
                        // target's package or class name.
                        Intent intent = buildShareIntent("com.facebook.katana", "subject", "https://play.google.com/store/apps/details?id=com.jaltanex.angela&hl=en");
                        if (intent != null)
                            targetShareIntents.add(intent);
                        try {

                            if (!targetShareIntents.isEmpty()) {
                                // The list holds at most one intent here, so the chooser opens
                                // with that one and an empty EXTRA_INITIAL_INTENTS array.
                                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share with");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                                MoEngageUtil.trackUiClick("Profile_FB_Shared");
                                startActivity(chooserIntent);
                            }

                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(context, "Please installed Facebook applications.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Please installed Facebook applications.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        MoEngageUtil.trackUiClick("Profile_FB_Share: Not Installed");
                        Toast.makeText(context, "Please installed Facebook applications.", Toast.LENGTH_SHORT).show();
                    }
                }


                break;
            case R.id.img_gPlus:
                if (!Utils.isDoubleClick()) {
                    // setPackage limits the send to that one app; if it is not installed,
                    // startActivity throws ActivityNotFoundException, which is caught and turned
                    // into a toast. Twitter and WhatsApp below follow the same pattern.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.jaltanex.angela&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.google.android.apps.plus");
                    try {
                        MoEngageUtil.trackUiClick("Profile_G+_Shared");
                        startActivity(shareIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        MoEngageUtil.trackUiClick("Profile_G+_Shared : Not Installed");
                        Toast.makeText(context, "Please installed Google+ applications.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        MoEngageUtil.trackUiClick("Profile_G+_Shared : Not Installed");
                        e.printStackTrace();
                        Toast.makeText(context, "Please installed Google+ applications.", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            case R.id.img_twitter:
                if (!Utils.isDoubleClick()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.jaltanex.angela&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.twitter.android");
                    try {
                        MoEngageUtil.trackUiClick("Profile_Twitter_Shared");
                        startActivity(shareIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        MoEngageUtil.trackUiClick("Profile_Twitter_Share: Not Installed");
                        Toast.makeText(context, "Please installed Twitter applications.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        MoEngageUtil.trackUiClick("Profile_Twitter_Share: Not Installed");
                        e.printStackTrace();
                        Toast.makeText(context, "Please installed Twitter applications.", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.img_whatsapp:
                if (!Utils.isDoubleClick()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.jaltanex.angela&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.whatsapp");
                    try {
                        MoEngageUtil.trackUiClick("Profile_WhatsApp_Shared");
                        startActivity(shareIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(context, "Please installed WhatsApp applications.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        MoEngageUtil.trackUiClick("Profile_WhatsApp_Share: Not Installed");
                        e.printStackTrace();
                        Toast.makeText(context, "Please installed WhatsApp applications.", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            case R.id.layoutBuyCoins:
                if (authToken.length() > 0) {
                    MoEngageUtil.trackUiClick("Profile_Coins");
                    // The R.bool.paytm_build resource picks which screen the coin row opens:
                    // WalletActivity when true, ActivityPurchaseCoins otherwise.
                    if (context.getResources().getBoolean(R.bool.paytm_build)) {
                        context.startActivity(new Intent(context, WalletActivity.class));
                    } else {
                        startActivity(new Intent(context, ActivityPurchaseCoins.class));
                    }
                } else {
                    MoEngageUtil.trackUiClick("Profile_Coins_Not_Logged_In");
                    Utils.showLoginDialog(context);
                }
                break;
            case R.id.ll_edit:
                if (authToken.length() > 0) {
                    MoEngageUtil.trackUiClick("Profile_Edit");
                    showEditProfileDialog();
                } else {
                    MoEngageUtil.trackUiClick("Profile_Edit_Not_Logged_In");
                    Utils.showLoginDialog(context);
                }
                break;
            case R.id.ll_wallet:
                if (authToken.length() > 0) {
                    MoEngageUtil.trackUiClick("Profile_Wallet");
                    startActivity(new Intent(context, WalletActivity.class));
                } else {
                    MoEngageUtil.trackUiClick("Profile_Wallet_Not_Logged_In");
                    Utils.showLoginDialog(context);
                }
                break;
            case R.id.ll_change_password:
                if (authToken.length() > 0) {
                    // Only an "email" login type (any case) may change its password. For example,
                    // "facebook" produces "You are logged in using your facebook account, ..." and
                    // an empty type leaves a blank where the name goes.
                    String loginType = PPSharedPreference.getInstance().getLoginType();
                    if (loginType.isEmpty() || !loginType.equalsIgnoreCase("email")) {
                        String errorText = "You are logged in using your " + loginType + " account, the ability to change password is not applicable for social accounts.";
                        errorPwdText.setText(errorText);
                        // Each tap flips the message's visibility, so a second tap hides it again.
                        if (errorPwdText.getVisibility() == View.GONE)
                            errorPwdText.setVisibility(View.VISIBLE);
                        else
                            errorPwdText.setVisibility(View.GONE);
                        return;
                    }
                    // The dialog only collects the passwords; its callback hands them to
                    // requestPasswordChange, which dismisses the dialog when the server answers.
                    resetPasswordDialog = new ResetPasswordDialog(this,
                            new ResetPasswordDialog.ResetPasswordCallback() {
                                @Override
                                public void onPasswordChange(String oldPassword, String newPassword) {
                                    requestPasswordChange(oldPassword, newPassword);
                                }
                            });
                    resetPasswordDialog.show();
                } else {
                    Utils.showLoginDialog(context);
                }
                break;
            case R.id.ll_txt_bookmark:
                MoEngageUtil.trackUiClick("Profile_Bookmark");
                Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_txt_rate_us:
                try {
                    MoEngageUtil.trackUiClick("Profile_RateUs");
                    // The market: scheme opens an installed store app. If no app handles it,
                    // ActivityNotFoundException sends the user to the web listing for the same
                    // package instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                break;
            case R.id.ll_txt_share:
                // The whole-app share row passes an empty string to Utils.shareApp.
                Utils.shareApp("");
                break;
            case R.id.ll_txt_log_out:
                if (Utils.isNetworkAvailable(context)) {
                    // The token is reread here rather than trusted from memory, so a session
                    // cleared elsewhere skips the confirmation.
                    authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
                    if (authToken.length() > 0) {
                        MoEngageUtil.trackUiClick("Logout");
                        ((ProfileActivityNew) context).showNotLoggedInDialog(this,
                                getString(R.string.str_logout_msg));
                    }
                } else {
                    MoEngageUtil.trackUiClick("Logout_No_Internet");
                    Toast.makeText(context, R.string.msg_internet_connection, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Offers camera, gallery or cancel. The dialog is not cancelable, so only these three choices
     * close it, and each choice dismisses it before acting.
     */
    public final void showChoosePictureDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogeTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.choosemedia_popup);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        takePictureText = (TextView) dialog.findViewById(R.id.tv_take_picture);
        choosePictureText = (TextView) dialog.findViewById(R.id.tv_choose_picture);
        cancelPopupText = (TextView) dialog.findViewById(R.id.tv_cancel_popup);

        takePictureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The same API 26 threshold is checked again in applyCapturedImage, so the decoder
                // reads cameraPhotoPath exactly when launchCamera created it, and photoUri
                // otherwise.
                if (Build.VERSION.SDK_INT >= 26) {
                    launchCamera();
                } else {
                    openCamera();
                }

            }
        });
        choosePictureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The result arrives in onActivityResult under requestPickImage.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, requestPickImage);
            }
        });
        cancelPopupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the capture only if some app can handle ACTION_IMAGE_CAPTURE and the output file was
     * created. If either check fails, the tap does nothing visible.
     */
    public final void launchCamera() {
        Intent intentImageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intentImageCapture.resolveActivity(this.context.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider.getUriForFile needs this authority to match a provider declared for
                // the app; otherwise it throws IllegalArgumentException, which this method does
                // not catch.
                Uri photoURI = FileProvider.getUriForFile(this.context, "com.jaltanex.angela.provider", photoFile);
                intentImageCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                photoUri = photoURI;
                startActivityForResult(intentImageCapture, requestImageCapture);
            }
        }
    }

    /**
     * File.createTempFile inserts random digits between prefix and suffix, giving names like
     * IMG_<date>_<time>_<digits>.jpg, so two captures in the same second still get distinct files.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // getExternalFilesDir may return null when external storage is unavailable; createTempFile
        // then falls back to the default temporary directory.
        File storageDir = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
        );

        // Stored for applyCapturedImage, which runs later in onActivityResult and has no other way
        // to find this file.
        cameraPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Shows the captured photo and sets imageFile so the next submit uploads it. Only
     * NullPointerException is caught, so a missing file shows up as an unchanged picture.
     */
    public final void applyCapturedImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 1/8 of the width and height, so a 4000x3000 photo becomes 500x375, one
            // sixty-fourth of the pixels.
            options.inSampleSize = 8;
            if (Build.VERSION.SDK_INT >= 26) {
                bitmap = BitmapFactory.decodeFile(cameraPhotoPath, options);
                imageFile = new File(cameraPhotoPath);
                // On this path the decoded bitmap only decides between the placeholder and loading
                // by path; Glide decodes the file itself for both views.
                if (bitmap == null) {
                    userImage.setImageResource(R.drawable.user_profile);
                } else {
                    Glide.with(this).load(cameraPhotoPath).into(userImage);
                }
                Glide.with(this).load(cameraPhotoPath).into(profileImage);
            } else {
                // Pre-26 path: a null decode makes the compress call throw NullPointerException,
                // which the outer catch absorbs before imageFile or any view changes.
                bitmap = BitmapFactory.decodeFile(
                        (photoUri.getPath()),
                        options);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                imageFile = new File(photoUri.getPath());
                bitmap = Utils.resizeBitmap(bitmap, 400);
                if (bitmap != null) {
                    userImage.setImageBitmap(bitmap);
                    profileImage.setImageBitmap(bitmap);
                    ImageUtils.loadCoverImageFromUri(coverPhoto, insertBitmapToMediaStore(getApplicationContext(), bitmap), R.color.shade_grey);
                } else {
                    userImage.setImageResource(R.drawable.user_profile);
                }
            }

        } catch (NullPointerException np) {
            np.printStackTrace();
        }
    }

    /**
     * Resets everything tied to the session: singleton data, the static HomeScreen header views
     * (each only if non-null), the cached wallet balance, and the Facebook SDK login, whatever
     * type the login was.
     */
    public final void clearUserSession() {
        SingletonUserInfo.getInstance().clearSession();
        Toast.makeText(getBaseContext(), "Successfully logged out.", Toast.LENGTH_SHORT).show();
        if (HomeScreen.userNameView != null) {
            HomeScreen.userNameView.setText("User Name");
        }
        if (HomeScreen.userImage != null) {
            ImageUtils.loadResourceImage(HomeScreen.userImage, R.drawable.user);
        }
        if (HomeScreen.xpCountView != null) {
            HomeScreen.xpCountView.setText("0");
        }
        SingletonUserInfo.getInstance().setWalletBalance("0");
        LoginManager.getInstance().logOut();
    }

    /**
     * Clears local data and the session, then returns to LoginActivityNew and finishes this
     * screen. The "google" branch also signs out of FirebaseAuth first, and if that throws it is
     * only logged and no navigation happens.
     */
    public final void logoutUser() {
        Utils.clearAllLocalData();
        clearUserSession();
        // The login type is read after Utils.clearAllLocalData has run, so which branch runs
        // depends on what that call left in preferences.
        loginType = PPSharedPreference.getInstance().getPreferences().getString("login_type", "");
        if (loginType.length() > 0) {
            switch (loginType) {
                case "facebook":
                    Intent intent = new Intent(context, LoginActivityNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                case "google":
                    try {
                        FirebaseAuth.getInstance().signOut();
                        Intent i = new Intent(context, LoginActivityNew.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    Intent loginIntent = new Intent(context, LoginActivityNew.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                    finish();
            }
        } else {
            Intent intent = new Intent(context, LoginActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Rereads the token on every return, then rebinds the user and coin balance, so changes made
     * on other screens appear here.
     */
    @Override
    public void onResume() {
        super.onResume();
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        refreshUserState();
        updateCoinsDisplay();
        Utils.trackScreenView(screenName);
    }

    public final void showProfileShowcase() {
        // Defaults to true, so the showcase runs on the first visit only; the flag is then stored
        // as false.
        if (PPSharedPreference.getInstance().getPreferences().getBoolean("showcase_profile", true)) {
            List<TapTarget> targets = new ArrayList<>();
            targets.add(Utils.createTapTarget(buyCoinsLayout, getResources().getString(R.string.showcaseCoinsTitle), getResources().getString(R.string.showcaseCoinsDescription)));
            targets.add(Utils.createTapTarget(editLayout, getResources().getString(R.string.showcaseEditProfileTitle), getResources().getString(R.string.showcaseEditProfileDescription)));
            targets.add(Utils.createTapTarget(walletText, getResources().getString(R.string.showcaseWalletTitle), getResources().getString(R.string.showcaseWalletDescription)));
            new TapTargetSequence(this).targets(targets).start();
            // apply() writes asynchronously, but the in-memory preference is updated at once, so a
            // quick reopen does not show the showcase again.
            PPSharedPreference.getInstance().getPreferences().edit().putBoolean("showcase_profile", false).apply();
        }
    }

    // Asks for storage and camera permissions on Android M and later before offering the picture chooser.
    public final void ensureMediaPermissions() {
        // Runtime permissions exist from API 23, the first level above LOLLIPOP_MR1; on earlier
        // versions the chooser opens directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> requiredPermissions = new ArrayList<>();
            int readExternalStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                requiredPermissions.add(Manifest.permission.CAMERA);
            }
            if (!requiredPermissions.isEmpty()) {
                // Requests only the permissions still missing and then returns; the chooser is not
                // opened from here after the request, so the user must tap the camera icon again.
                requestPermissions(requiredPermissions.toArray(new String[requiredPermissions.size()]), 777);
            } else {
                showChoosePictureDialog();
            }
        } else {
            showChoosePictureDialog();
        }
    }

    /**
     * Logged in: shows the log-out row and binds the cached user, and bindUserData fetches from
     * the server if that user is null. Logged out: only resets the badge list to an empty adapter
     * and leaves earlier text and images on screen.
     */
    public final void refreshUserState() {
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        if (authToken.length() > 0) {
            logOutLayout.setVisibility(View.VISIBLE);
            UserData user = SingletonUserInfo.getInstance().getUserData();
            bindUserData(user);
        } else {
            logOutLayout.setVisibility(View.GONE);
            badgesAdapter = new FragmentBadgesListAdapter(context, null);
            badgesList.setAdapter(badgesAdapter);
        }
    }

    /**
     * Sends the current token and userData.email with both passwords. Both callbacks dismiss the
     * progress dialog and the reset dialog before showing a message.
     */
    public final void requestPasswordChange(String oldPassword, String newPassword) {
        if (userData == null) {
            Toast.makeText(context, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        final CustomProgressBar progressDialog = new CustomProgressBar(context, "");
        progressDialog.show();
        PostApiClient.getApi()
                .changePassword(authToken, userData.email,
                        oldPassword, newPassword, "1.0.3")
                .enqueue(new RestCallBack<ResponseBean>() {

                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        // Shows the server's message when it is present and non-empty; otherwise
                        // shows the generic "something wrong" text.
                        String errorMessage = context.getString(R.string.txt_something_wrong);
                        if (response.body() != null && response.body().message != null && response.body().message.length() > 0) {
                            errorMessage = response.body().message;
                        }
                        progressDialog.dismiss();
                        resetPasswordDialog.dismiss();
                        Utils.showMessageWithCallback(context, errorMessage, null);
                    }

                    @Override
                    public void onError(int statusCode, String failureMsg) {
                        progressDialog.dismiss();
                        resetPasswordDialog.dismiss();
                        Utils.showMessageWithCallback(context, failureMsg, null);
                    }
                });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false here.
     */
    public final boolean isAppInstalled(String packageName) {
        PackageManager pm = this.context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Lists every activity that handles a plain-text ACTION_SEND and targets the first whose
     * package or class name contains the keyword. Returns null when nothing handles the action or
     * nothing matches.
     */
    public final Intent buildShareIntent(String searchKeyword, String subject, String shareBody) {
        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        PackageManager packMgr = getPackageManager();
        List<ResolveInfo> resInfo = packMgr.queryIntentActivities(shareIntent, 0);
        System.out.println("resinfo: " + resInfo);
        if (!resInfo.isEmpty()) {
            boolean flagAdd = false;
            for (ResolveInfo resInfoEntry : resInfo) {
                // Only the names are lowercased, not the keyword, so the keyword must be given in
                // lowercase to match.
                if (resInfoEntry.activityInfo.packageName.toLowerCase().contains(searchKeyword)
                        || resInfoEntry.activityInfo.name.toLowerCase().contains(searchKeyword)) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    shareIntent.setPackage(resInfoEntry.activityInfo.packageName);
                    flagAdd = true;
                    break;
                }
            }
            if (!flagAdd) {
                return null;
            }
        } else {
            return null;
        }
        return shareIntent;
    }

    /**
     * Fetches the profile when no cached user exists. userData is replaced and shown only when the
     * response holds a customer. A non-200 status with a body is
     * silently ignored.
     */
    public final void fetchProfile() {
        PostApiClient.getApi().getProfile(authToken, "1.0.3").enqueue(new RestCallBack<Login>() {

            @Override
            public void onSuccess(Response<Login> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.customer != null) {
                            userData = response.body().data.customer;
                            showUserData(response.body().data.customer);
                        }
                        // The adapter is rebuilt after any 200 response, even one with no
                        // customer; that customer is then null, the same value used for an empty
                        // list.
                        badgesAdapter = new FragmentBadgesListAdapter(context, response.body().data.customer);
                        badgesList.setAdapter(badgesAdapter);
                    }
                } else {
                    Utils.showAlertDialog(context, getString(R.string.str_info), getString(R.string.txt_something_wrong), true);
                }
            }

            @Override
            public void onError(int statusCode, String failureMsg) {
                Toast.makeText(context, failureMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Pre-26 capture path: the camera writes to photoUri, which the pre-26 branch of
     * applyCapturedImage decodes.
     */
    public final void openCamera() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoUri = Utils.getImageUri(requestImageCapture, "Sample Star");
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(imageCaptureIntent, requestImageCapture);
    }

    /**
     * Builds a multipart update from the form values and the optional photo. Every callback branch
     * dismisses customProgress, which the submit handler showed before calling this.
     */
    public final void uploadProfileUpdate(HashMap<String, String> updateParams) {
        MultipartBody.Part body;
        // With no pending imageFile, a null part is passed, so only the text fields are sent.
        if (imageFile == null) {
            body = null;
        } else {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            body = MultipartBody.Part.createFormData("photo", imageFile.getName(), requestFile);
        }
        RequestBody firstName = RequestBody.create(MediaType.parse("text/plain"), updateParams.get("first_name"));
        RequestBody lastName = RequestBody.create(MediaType.parse("text/plain"), updateParams.get("last_name"));
        // Platform is written here as a literal; the map's "platform" entry is not read.
        RequestBody platform = RequestBody.create(MediaType.parse("text/plain"), "andorid");
        RequestBody mobile = RequestBody.create(MediaType.parse("text/plain"), updateParams.get("mobile"));
        RequestBody gender = RequestBody.create(MediaType.parse("text/plain"), updateParams.get("gender"));
        PostApiClient.getApi().updateProfile(authToken, firstName, lastName, platform, mobile, gender, body, "1.0.3")
                .enqueue(new RestCallBack<Login>() {

                    @Override
                    public void onSuccess(Response<Login> response) {
                        Login responseBody = response.body();
                        if (responseBody != null) {
                            // Only a 200 status with a customer updates the screen; a missing
                            // customer, another status, or no body each show a different error.
                            if (responseBody.status_code == 200) {
                                if (responseBody.data.customer != null) {
                                    customProgress.dismiss();
                                    userData = responseBody.data.customer;
                                    if (editDialog != null) {
                                        editDialog.dismiss();
                                    }
                                    // Shows the typed first name first, then sets the text again
                                    // from the server's first_name.
                                    if (firstNameEdit.getText().toString().length() > 0)
                                        usernameText.setText(firstNameEdit.getText().toString());
                                    ViewUtils.setTextOrGone(usernameText, userData.first_name);
                                    // Storing the customer in the singleton is what lets the next
                                    // onResume bind the updated profile without a fetch.
                                    SingletonUserInfo.getInstance().setUserData(responseBody.data.customer);
                                    HomeScreen.getInstance().showUserHeader(userData);
                                    Toast.makeText(context, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                                    String userProfilePic = responseBody.data.customer.picture;
                                    if (userProfilePic != null) {
                                        ImageLoader.getInstance().displayImage(userProfilePic, profileImage,
                                                imageOptions, new SimpleImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {
                                                        progressBar.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                        progressBar.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                        progressBar.setVisibility(View.GONE);
                                                        profileImage.setVisibility(View.VISIBLE);
                                                    }
                                                }, new ImageLoadingProgressListener() {
                                                    @Override
                                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                                        progressBar.setProgress(Math.round(100.0f * current / total));
                                                    }
                                                });
                                        ImageUtils.loadCoverImage(coverPhoto, userProfilePic, R.color.shade_grey);
                                    }
                                    MoEngageUtil.trackUserLogin("Update Profile", "Success", "");
                                } else {
                                    customProgress.dismiss();
                                    MoEngageUtil.trackUserLogin("Update Profile", "Partial_Success", "response customer null");
                                    Toast.makeText(ProfileActivityNew.this, "Server error", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                customProgress.dismiss();
                                MoEngageUtil.trackUserLogin("Update Profile", "Partial_Success", "response status_code " + responseBody.status_code);
                                Toast.makeText(ProfileActivityNew.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            customProgress.dismiss();
                            MoEngageUtil.trackUserLogin("Update Profile", "Partial_Success", "response body null");
                            Utils.showAlertDialog(context, getString(R.string.str_info), getString(R.string.txt_something_wrong), true);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String failureMsg) {
                        customProgress.dismiss();
                        MoEngageUtil.trackUserLogin("Update Profile", "Failed", failureMsg);
                        Toast.makeText(context, failureMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Used for freshly fetched data: it fills the picture, cover, name and fan badge, but not the
     * e-mail line, the badge list or the image click, which bindUserData handles.
     */
    public final void showUserData(UserData userData) {
        if (userData.picture != null) {
            ImageLoader.getInstance().displayImage(userData.picture, profileImage,
                    imageOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);
                            profileImage.setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            progressBar.setProgress(Math.round(100.0f * current / total));
                        }
                    });
            ImageUtils.loadCoverImage(coverPhoto, userData.picture, R.color.shade_grey);
        }
        if (userData.first_name != null) {
            if (userData.first_name.length() > 0) {
                ViewUtils.setTextOrGone(usernameText, userData.first_name);
            } else {
                ViewUtils.setTextOrGone(usernameText, "User Name");
            }

        } else {
            ViewUtils.setTextOrGone(usernameText, "User Name");
        }

        /**
         * check for SuperFan and TopFan of Month*/
        if (HomeScreen.fanOfMonthId != null && HomeScreen.fanOfMonthId.length() > 0) {
            // The badge depends only on HomeScreen.fanOfMonthId: if it is "abc" and this user's
            // _id is "abc", the user gets TOP FAN. Any other id, or no id, gives SUPER FAN.
            if (userData._id.equals(HomeScreen.fanOfMonthId)) {
                ImageUtils.loadResourceImage(fanBadgeIcon, R.drawable.badge_top_fan);
                ViewUtils.setTextOrGone(fanBadgeText, "TOP FAN");
            } else {
                ImageUtils.loadResourceImage(fanBadgeIcon, R.drawable.ic_super_fan_icon);
                ViewUtils.setTextOrGone(fanBadgeText, "SUPER FAN");
            }
        } else {
            ImageUtils.loadResourceImage(fanBadgeIcon, R.drawable.ic_super_fan_icon);
            ViewUtils.setTextOrGone(fanBadgeText, "SUPER FAN");
        }
    }

    /**
     * A non-null user is stored and drawn. A null user, as when nothing is cached yet, starts
     * fetchProfile, which fills the screen when it answers.
     */
    public final void bindUserData(UserData userData) {
        if (userData != null) {
            this.userData = userData;
            // A user with no badges or a null list gets an adapter built from null, the same form
            // used when logged out.
            if (userData.badges != null) {
                if (userData.badges.size() > 0) {
                    badgesAdapter = new FragmentBadgesListAdapter(context, userData);
                    badgesList.setAdapter(badgesAdapter);
                } else {
                    badgesAdapter = new FragmentBadgesListAdapter(context, null);
                    badgesList.setAdapter(badgesAdapter);
                }
            } else {
                badgesAdapter = new FragmentBadgesListAdapter(context, null);
                badgesList.setAdapter(badgesAdapter);
            }
            if (userData.picture != null) {
                // Loaded with Picasso here, with the placeholder image also used on error, while
                // the other loads in this class use ImageLoader.
                Picasso.with(context)
                        .load(userData.picture)
                        .placeholder(R.drawable.user_profile)
                        .error(R.drawable.user_profile)
                        .into(profileImage);
                ImageUtils.loadCoverImage(coverPhoto, userData.picture, R.color.shade_grey);
            }
            // Tapping the picture opens DialogActivity with the picture URL as the "image" extra.
            profileImage.setOnClickListener(new View.OnClickListener() {
                @TargetApi(21)
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProfileActivityNew.this, DialogActivity.class)
                            .putExtra("image", userData.picture);
                    if (Build.VERSION.SDK_INT >= 21) {
                        // On API 21+ the shared-element transition animates profileImage into the
                        // dialog under the name from R.string.transition_dialog; older versions
                        // start it without animation.
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(ProfileActivityNew.this, profileImage, getString(R.string.transition_dialog));
                        startActivity(intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            });
            if (userData.first_name != null) {
                if (userData.first_name.length() > 0) {
                    ViewUtils.setTextOrGone(usernameText, userData.first_name);
                } else {
                    ViewUtils.setTextOrGone(usernameText, "User Name");
                }
            } else {
                ViewUtils.setTextOrGone(usernameText, "User Name");
            }

            if (userData.email != null) {
                if (userData.email.length() > 0) {
                    // The label is prefixed to the address; an empty or null e-mail sets the view
                    // to "".
                    ViewUtils.setTextOrGone(mailIdText, "Starbase Id: " + userData.email);
                } else {
                    ViewUtils.setTextOrGone(mailIdText, "");
                }
            } else {
                ViewUtils.setTextOrGone(mailIdText, "");
            }

            /**
             * check for SuperFan and TopFan of Month*/
            if (HomeScreen.fanOfMonthId != null && HomeScreen.fanOfMonthId.length() > 0) {
                if (userData._id.equals(HomeScreen.fanOfMonthId)) {
                    ImageUtils.loadResourceImage(fanBadgeIcon, R.drawable.badge_top_fan);
                    ViewUtils.setTextOrGone(fanBadgeText, "TOP FAN");
                } else {
                    ImageUtils.loadResourceImage(fanBadgeIcon, R.drawable.ic_super_fan_icon);
                    ViewUtils.setTextOrGone(fanBadgeText, "SUPER FAN");
                }
            } else {
                ImageUtils.loadResourceImage(fanBadgeIcon, R.drawable.ic_super_fan_icon);
                ViewUtils.setTextOrGone(fanBadgeText, "SUPER FAN");
            }
        } else {
            fetchProfile();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            super.onStop();
        }
    }

    /**
     * Generic OK/Cancel dialog, used here to confirm log-out. It is not cancelable, so the user
     * must pick one of the two buttons.
     */
    public void showNotLoggedInDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.DialogeTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialog_not_login);
        MontSerratTextView txtAlertDialog = (MontSerratTextView) dialog.findViewById(R.id.txt_alert_dialog);
        txtAlertDialog.setText(message);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        Button mButtonOK = (Button) dialog.findViewById(R.id.btn_ok);
        Button mButtonCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        mButtonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    // An exception during log-out is only logged, and the dialog is already
                    // dismissed, so the user stays on this screen.
                    logoutUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the bitmap as a new gallery image and returns its content Uri; this is how the cover
     * view gets a Uri for a bitmap held only in memory.
     */
    public Uri insertBitmapToMediaStore(Context context, Bitmap bitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // Every call adds a new gallery entry titled "Title"; nothing in this class removes it
        // later.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);

        return Uri.parse(path);
    }
}

/*
 * Profile screen fragment: it binds the profile layout, shows the signed-in user's name, member
 * id, picture, badges, fan badge and cached coin balance, and offers profile editing, password
 * change, wallet, coin purchase, log-out, rating and sharing. Account actions check authToken,
 * where an empty string means signed out, and send a signed-out user to a login dialog. Editing
 * runs showEditProfileDialog, then requestStoragePermissions and showImageChooser, then
 * onActivityResult, which leaves the picked picture in imageFile for uploadProfile. Server replies
 * arrive through RestCallBack subclasses that update userData, the views and SingletonUserInfo.
 */
package com.jaltanex.angela.fragment;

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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TextView;
import android.widget.Toast;

import com.appeaser.imagetransitionlibrary.TransitionImageView;
import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.ActivityPurchaseCoins;
import com.jaltanex.angela.activity.DialogActivity;
import com.jaltanex.angela.activity.HomeScreen;
import com.jaltanex.angela.activity.ProfileActivity;
import com.jaltanex.angela.activity.WalletActivity;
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
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.razrcorp.customui.CircleImageView;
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

public class FragmentProfile extends Fragment implements View.OnClickListener {
    /**
     * Built by showEditProfileDialog and dismissed by uploadProfile after a successful save; it
     * stays null until the dialog has been opened once, which is why uploadProfile checks it.
     */
    public AlertDialog editDialog;

    public ImageView closeImage, cameraImage, fanBadgeImage;
    public TextView genderText, emailText, referText;
    public EditText firstNameField, lastNameField, emailField, mobileField;
    /**
     * Picture inside the edit dialog, rebound each time showEditProfileDialog runs, so camera and
     * gallery results are drawn into the most recently opened dialog.
     */
    public CircleImageView userImage;
    public RadioButton maleRadio, femaleRadio, checkedRadio;

    public Typeface typeface;
    public LinearLayout editLayout, logOutLayout, buyCoinsLayout, walletLayout;
    public TextView rateUsText, shareText, logOutText, changePasswordText;
    public TextView usernameText, coinsText, fanLevelText, bookmarkText, walletText;
    public ProgressBar progressBar, dialogProgressBar, coinProgressBar;
    public ImageView editProfileImage, facebookImage, twitterImage, gPlusImage, whatsappImage;

    /**
     * Large picture on the main screen; it shows a new camera or gallery pick right away and is
     * restored from userData.picture when the edit dialog is closed or cancelled.
     */
    public TransitionImageView profileImage;
    public Button submitButton, cancelButton;
    public InputStream inputStream;
    /**
     * Created on each change-password click; resetPassword's callbacks dismiss it, so a reply is
     * only expected after that click has created it.
     */
    public ResetPasswordDialog resetPasswordDialog;

    /**
     * Empty string means signed out. Re-read from shared preferences in bindViews, onResume,
     * refreshProfile and the log-out click; every other handler uses the last value read.
     */
    public String authToken;

    public TextView cancelPopupText;
    public Animation slideDownAnim;

    public Animation slideUpAnim;

    public RecyclerView badgesList;

    public LinearLayoutManager layoutManager;
    public FragmentBadgesListAdapter badgesAdapter;

    /**
     * Created once in bindViews through initLoadingBar; shown just before uploadProfile and
     * dismissed by each of its reply branches.
     */
    public CustomProgressBar loadingBar;
    public final String TAG = "FragmentProfile";
    /**
     * The host activity, assigned in onCreateView before anything else runs; the log-out click
     * casts it to ProfileActivity.
     */
    public Context context;

    /**
     * Request codes that let onActivityResult tell a camera capture from a gallery pick.
     */
    public final int CAMERA_REQUEST_CODE = 1;
    public final int GALLERY_REQUEST_CODE = 2;

    /**
     * Output Uri handed to the camera by either capture method; on the pre-API-26 path
     * handleCameraResult decodes photoUri.getPath() as a file path.
     */
    public Uri photoUri;

    public TextView takePictureText, choosePictureText;

    /**
     * Last decoded picture from the camera or gallery; recycled and set to null when the edit
     * dialog is closed while a saved picture exists.
     */
    public Bitmap profileBitmap = null;
    public String imageFilePath = null;
    /**
     * File sent as the photo part by uploadProfile; null means no new picture. Both close paths of
     * the edit dialog reset it.
     */
    public File imageFile = null;
    /**
     * Reused form map: cleared and refilled on every submit, then read by uploadProfile.
     */
    public HashMap<String, String> params = new HashMap<>();
    /**
     * Last known customer, set by displayUserData, fetchProfile and uploadProfile; read to prefill
     * the edit dialog, restore the picture on cancel and supply the email for a password change.
     */
    public UserData userData = null;
    /**
     * Set once a permission request ends without a counted denial; after that the camera icon
     * opens the chooser directly without checking again.
     */
    public boolean permissionGranted;
    /**
     * Absolute path of the temp file made by createImageFile; handleCameraResult decodes it on API
     * 26 and later.
     */
    public String imagePath = "";
    /**
     * Built in initImageOptions and passed to every image loader call that draws the profile
     * picture.
     */
    public DisplayImageOptions imageOptions;

    public FragmentProfile() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Name reported to screen tracking on each onResume.
     */
    public String screenName = "View Profile Screen";

    /**
     * Camera results are read from the file handed to the camera, so only gallery picks read the
     * result intent; resultCode is not consulted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        inputStream = null;
        if (requestCode == CAMERA_REQUEST_CODE) {
            try {
                handleCameraResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == GALLERY_REQUEST_CODE) {
            if (data != null) {
                Uri gallery_uri = data.getData();
                try {
                    // The full-size bitmap is decoded from the content Uri first; the file sent
                    // later is the one at the resolved real path, not this bitmap.
                    profileBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), gallery_uri);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    profileBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    imageFilePath = Utils.getRealPathFromUri(gallery_uri, context);
                    imageFile = new File(imageFilePath);
                    // Only the preview goes through Utils.resizeBitmap, and the same resized
                    // bitmap is set on both the dialog image and the main image.
                    profileBitmap = Utils.resizeBitmap(profileBitmap, 400);
                    userImage.setImageBitmap(profileBitmap);
                    profileImage.setImageBitmap(profileBitmap);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared click handler for the views that bindViews registers with this fragment; signed-out
     * users get the login dialog for the account actions.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtChangePassword:
                // Uses the token read last, in bindViews or onResume, not a fresh read.
                if (authToken.length() > 0) {
                    // The callback passes both passwords to resetPassword, whose reply dismisses
                    // this dialog.
                    resetPasswordDialog = new ResetPasswordDialog(getActivity(), new ResetPasswordDialog.ResetPasswordCallback() {
                        @Override
                        public void onPasswordChange(String oldPassword, String newPassword) {
                            resetPassword(oldPassword, newPassword);
                        }
                    });
                    resetPasswordDialog.show();
                } else {
                    Utils.showLoginDialog(context);
                }
                break;
            case R.id.ll_wallet:
                if (authToken.length() > 0) {
                    startActivity(new Intent(context, WalletActivity.class));
                } else {
                    Utils.showLoginDialog(context);
                }
                break;
            case R.id.layoutBuyCoins:
                if (authToken.length() > 0) {
                    // When the boolean build resource is true, Buy Coins opens WalletActivity
                    // instead of ActivityPurchaseCoins.
                    if (context.getResources().getBoolean(R.bool.paytm_build)) {
                        context.startActivity(new Intent(context, WalletActivity.class));
                    } else {
                        startActivity(new Intent(context, ActivityPurchaseCoins.class));
                    }
                } else {
                    Utils.showLoginDialog(context);
                }
                break;
            case R.id.txtLogOut:
                // Re-read here rather than trusting the cached field; with an empty token the
                // click does nothing, otherwise ProfileActivity is asked to show its dialog with
                // the log-out message.
                authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
                if (authToken.length() > 0) {
                    ((ProfileActivity) context).showNotLoginDialog(getActivity(), getString(R.string.str_logout_msg));
                }
                break;
            case R.id.txtRateUs:
                // The store app's market scheme is tried first; if no activity handles it, the
                // store's web page is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                break;
            case R.id.txtBookMark:
                Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.txtShare:
                Utils.shareApp("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters: context must be set before initImageOptions' users, bindViews and
     * setupShareButtons, because bindViews builds the layout manager and loading bar from it and
     * setupShareButtons attaches listeners to views that bindViews finds.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_profile_new, container, false);
        context = getActivity();
        initImageOptions();
        bindViews(v);
        setupShareButtons();
        return v;
    }

    /**
     * Handles request code 777 from requestStoragePermissions, which asks for one or two
     * permissions. With two results a denial of either, or with one result its denial, opens app
     * settings; any other outcome sets permissionGranted and opens the chooser. Example: [GRANTED,
     * DENIED] opens settings, while [GRANTED] opens the chooser.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 777:
                if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED ||
                        grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                    Utils.openAppSettings(context);
                } else if (grantResults.length == 1 && (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    Utils.openAppSettings(context);
                } else {
                    permissionGranted = true;
                    showImageChooser();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each return to the screen re-reads the token, redraws the profile from SingletonUserInfo,
     * fetching from the server only when no user is cached, shows the cached coin balance and then
     * logs the screen view.
     */
    @Override
    public void onResume() {
        super.onResume();
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        refreshProfile();
        updateCoinsDisplay();
        Utils.trackScreenView(screenName);
    }

    /**
     * Above LOLLIPOP_MR1 (API 22), it requests whichever of storage read and camera are not yet
     * granted, in that order, so the result holds one or two entries. With both granted, or on
     * older versions where permissions are granted at install, it opens the chooser directly.
     */
    public final void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> permissionsNeeded = new ArrayList<>();
            int readStorage = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int camera = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            if (readStorage != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (camera != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (!permissionsNeeded.isEmpty()) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 777);
            } else {
                showImageChooser();
            }
        } else {
            showImageChooser();
        }
    }

    /**
     * Signed in: shows the log-out row and draws the cached user, and displayUserData falls back
     * to a server fetch when that cache is empty. Signed out: hides log-out and gives the badge
     * list an adapter with no user.
     */
    public final void refreshProfile() {

        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        if (authToken.length() > 0) {
            logOutLayout.setVisibility(View.VISIBLE);
            displayUserData(SingletonUserInfo.getInstance().getUserData());
        } else {
            logOutLayout.setVisibility(View.GONE);
            badgesAdapter = new FragmentBadgesListAdapter(context, null);
            badgesList.setAdapter(badgesAdapter);
        }
    }

    /**
     * Requests the current profile with the cached token. On status 200 the customer replaces
     * userData and is drawn by showUserData, and the badge list is rebuilt.
     */
    public final void fetchProfile() {

        PostApiClient.getApi().getProfile(authToken, "1.0.3").enqueue(new RestCallBack<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                if (response.body() != null) {

                    if (response.body().status_code == 200) {
                        // Only a non-null customer replaces the cached userData and is passed to
                        // showUserData, which reads fields from its argument.
                        if (response.body().data.customer != null) {
                            userData = response.body().data.customer;
                            showUserData(response.body().data.customer);
                        }

                        // The badge adapter is rebuilt from the customer even when it is null, so
                        // it then holds no user.
                        badgesAdapter = new FragmentBadgesListAdapter(context, response.body().data.customer);
                        badgesList.setAdapter(badgesAdapter);

                    }
                } else {
                    // A null body shows an info dialog; a body with a non-200 status gives no
                    // feedback.
                    Utils.showAlertDialog(context, getString(R.string.str_info), getString(R.string.txt_something_wrong), true);
                    return;
                }
            }


            @Override
            public void onError(int errorCode, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Pre-API-26 capture: the output Uri comes from Utils.getImageUri and is kept in photoUri for
     * handleCameraResult.
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoUri = Utils.getImageUri(CAMERA_REQUEST_CODE, "Sample Star");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * Creates an empty JPEG in the app's external Pictures directory and records its absolute path
     * in imagePath, which handleCameraResult depends on. The name is IMG_ plus a yyyyMMdd_HHmmss
     * stamp, an underscore, the random part that createTempFile inserts, then .jpg. If
     * getExternalFilesDir returns null, createTempFile uses the default temporary directory.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The random part from createTempFile keeps two captures made in the same second in
        // separate files.
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        imagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Builds a full-width chooser dialog with camera, gallery and cancel choices, and each choice
     * dismisses it first. The camera and gallery results come back through onActivityResult under
     * CAMERA_REQUEST_CODE or GALLERY_REQUEST_CODE.
     */
    public final void showImageChooser() {

        final Dialog dialog = new Dialog(getActivity(), R.style.DialogeTheme);
        // Back and outside touches are ignored, so the cancel text is the only way to leave
        // without choosing.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.choosemedia_popup);
        // Copies the current window attributes and widens them, so the popup spans the screen
        // width while its height follows the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        takePictureText = (TextView) dialog
                .findViewById(R.id.tv_take_picture);
        choosePictureText = (TextView) dialog
                .findViewById(R.id.tv_choose_picture);
        cancelPopupText = (TextView) dialog
                .findViewById(R.id.tv_cancel_popup);

        takePictureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // From API 26 the photo goes into an app file shared through FileProvider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    openCameraWithFile();
                } else {
                    openCamera();
                }
            }
        });

        choosePictureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Asks for an image pick; the chosen Uri comes back as the result data in
                // onActivityResult.
                Intent gallery = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
                startActivityForResult(gallery, GALLERY_REQUEST_CODE);
            }
        });

        cancelPopupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Any exception from show() is only logged, and the chooser then does not appear.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Display options shared by the profile picture loads: memory and disk caching, RGB_565
     * bitmaps at 2 bytes per pixel instead of 4 for ARGB_8888, a 100 ms fade-in and EXIF
     * orientation applied. It must run before any load that passes imageOptions.
     */
    public final void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * API 26+ capture: it does nothing when no camera activity resolves or the file cannot be
     * created. Otherwise it shares the file through FileProvider, keeps the Uri in photoUri and,
     * through createImageFile, the raw path in imagePath.
     */
    public final void openCameraWithFile() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File...
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the provider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "com.jaltanex.angela.provider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                photoUri = photoURI;
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Decodes the capture at one eighth of its width and height: inSampleSize 8 turns a 4000x3000
     * photo into 500x375, 1/64 of the pixels. The branch mirrors the capture path chosen by API
     * level, using the file at imagePath on 26+ and otherwise photoUri's path.
     */
    public final void handleCameraResult() {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // imageFile is only set when the file decodes, so an empty or unreadable file is
                // never queued for upload.
                profileBitmap = BitmapFactory.decodeFile(imagePath, options);
                if (profileBitmap != null) {
                    imageFile = new File(imagePath);
                }

                if (profileBitmap == null) {
                    userImage.setImageResource(R.drawable.user_profile);
                } else {
                    // Glide draws from the path, so the bitmap decoded above only decides between
                    // the picture and the default image.
                    Glide.with(this)
                            .load(imagePath)
                            .into(userImage);
                }
                // The main image is given the path whether or not it decoded.
                Glide.with(this)
                        .load(imagePath)
                        .into(profileImage);
            } else {
                // A null decode, or a null photoUri, throws a NullPointerException that the catch
                // below logs; imageFile and both images then stay as they were.
                profileBitmap = BitmapFactory.decodeFile(photoUri.getPath(), options);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                profileBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                imageFile = new File(photoUri.getPath());
                profileBitmap = Utils.resizeBitmap(profileBitmap, 400);

                if (profileBitmap != null) {
                    userImage.setImageBitmap(profileBitmap);
                    profileImage.setImageBitmap(profileBitmap);
                } else {
                    userImage.setImageResource(R.drawable.user_profile);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates a fresh dialog on every call and rebinds the dialog fields, so they always refer to
     * the latest one. It shows the dialog, fills it through populateEditFields, applies the font
     * and wires close, camera, submit and cancel; only submit calls the server.
     */
    public void showEditProfileDialog() {

        LayoutInflater factory = getActivity().getLayoutInflater();
        final AlertDialog.Builder ChitdialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogeTheme));
        final View textEntryViewChit = factory.inflate(R.layout.profile_edit_dialog, null);
        final RadioGroup sexGroup = (RadioGroup) textEntryViewChit.findViewById(R.id.radioSex);
        closeImage = (ImageView) textEntryViewChit.findViewById(R.id.iv_cancel_dialog);
        cameraImage = (ImageView) textEntryViewChit.findViewById(R.id.ivCamera);
        firstNameField = (EditText) textEntryViewChit.findViewById(R.id.ed_first_name);
        lastNameField = (EditText) textEntryViewChit.findViewById(R.id.ed_last_name);
        mobileField = (EditText) textEntryViewChit.findViewById(R.id.ed_number);
        emailField = (EditText) textEntryViewChit.findViewById(R.id.ed_email);
        submitButton = (Button) textEntryViewChit.findViewById(R.id.btn_submit);
        cancelButton = (Button) textEntryViewChit.findViewById(R.id.btn_cancel_dialog);
        genderText = (TextView) textEntryViewChit.findViewById(R.id.txtGender);
        // Read before the dialog is shown; submit looks up the checked button again, so this early
        // value never reaches the request.
        checkedRadio = (RadioButton) textEntryViewChit.findViewById(sexGroup.getCheckedRadioButtonId());
        maleRadio = (RadioButton) textEntryViewChit.findViewById(R.id.rb_male);
        femaleRadio = (RadioButton) textEntryViewChit.findViewById(R.id.rb_female);
        userImage = (CircleImageView) textEntryViewChit.findViewById(R.id.imgUser);
        dialogProgressBar = (ProgressBar) textEntryViewChit.findViewById(R.id.progress_bar_dialog);
        ChitdialogBuilder.setView(textEntryViewChit);
        editDialog = ChitdialogBuilder.create();
        editDialog.show();
        editDialog.setCancelable(true);

        // The screen view is tracked only if the dialog actually became visible.
        if (editDialog.isShowing()) {
            Utils.trackScreenView("Edit Profile Screen");
        }
        populateEditFields();
        // Loaded from assets on each opening; createFromAsset throws if the font file is not in
        // assets.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Regular.ttf");
        firstNameField.setTypeface(typeface);
        lastNameField.setTypeface(typeface);
        emailField.setTypeface(typeface);
        mobileField.setTypeface(typeface);
        submitButton.setTypeface(typeface);
        genderText.setTypeface(typeface);
        femaleRadio.setTypeface(typeface);
        maleRadio.setTypeface(typeface);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On close, the saved picture is restored on the main profile image and any picked
                // bitmap is freed. The unsent selection is discarded, and imageFile is cleared.
                imageFile = null;
                if (userData != null && userData.picture != null) {
                    ImageLoader.getInstance().displayImage(userData.picture, profileImage);
                    if (profileBitmap != null) {
                        profileBitmap.recycle();
                        profileBitmap = null;
                    }
                } else {
                    profileImage.setImageResource(R.drawable.default_user);
                }
                editDialog.dismiss();
            }
        });

        // The first tap goes through the permission request; once permissionGranted is set, later
        // taps open the chooser straight away.
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!permissionGranted) {
                    requestStoragePermissions();
                } else {
                    showImageChooser();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because && short-circuits, Utils.isDoubleClick is only consulted after both
                // names pass validation.
                if (validateName() && !Utils.isDoubleClick()) {

                    // Email is shown in the dialog but not put in the form; only names, platform,
                    // mobile and gender are sent.
                    params.clear();
                    params.put("first_name", firstNameField.getText().toString());
                    params.put("last_name", lastNameField.getText().toString());
                    params.put("platform", "andorid");
                    params.put("mobile", mobileField.getText().toString());
                    int selectedId = sexGroup.getCheckedRadioButtonId();
                    // The checked button is read at submit time. If no gender is selected,
                    // findViewById(-1) gives null and an empty gender is sent.
                    checkedRadio = (RadioButton) textEntryViewChit.findViewById(selectedId);
                    params.put("gender", checkedRadio != null ? checkedRadio.getText() + "" : "");
                    // Offline shows an info dialog; online but signed out does nothing; otherwise
                    // the loading bar stays up until uploadProfile's callback dismisses it.
                    if (Utils.isNetworkAvailable(context)) {
                        if (authToken.length() > 0) {
                            loadingBar.show();
                            uploadProfile(params);
                        }
                    } else {

                        Utils.showAlertDialog(getActivity(), getString(R.string.str_info),
                                getString(R.string.str_network_not_available), true);
                        return;
                    }
                }
            }
        });
        // Same restore as the close icon: drops the pending file, puts back the saved picture or
        // the default image, frees the picked bitmap only when a saved picture exists, and
        // dismisses.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFile = null;
                if (userData != null && userData.picture != null) {
                    ImageLoader.getInstance().displayImage(userData.picture, profileImage);
                    if (profileBitmap != null) {
                        profileBitmap.recycle();
                        profileBitmap = null;
                    }
                } else {
                    profileImage.setImageResource(R.drawable.default_user);
                }
                editDialog.dismiss();
            }
        });
    }

    /**
     * Wires the edit entry and the four share icons. The edit entry uses the last token read. Each
     * share icon ignores quick repeat taps through Utils.isDoubleClick and sends the store link as
     * plain text to one app package, showing a toast when that app cannot take it.
     */
    public final void setupShareButtons() {

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (authToken.length() > 0) {
                    showEditProfileDialog();
                } else {
                    Utils.showLoginDialog(context);
                    return;
                }
            }
        });

        facebookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    // This icon checks that the package is installed, then builds the intent with
                    // createShareIntent, which returns null when no share activity of that package
                    // matches.
                    if (isAppInstalled("com.facebook.katana")) {
                        String text = "https://play.google.com/store/apps/details?id=com.example.fanapp&hl=en";
                        List<Intent> targetedShareIntents = new ArrayList<Intent>();
                        Intent intent = createShareIntent("com.facebook.katana", "subject", text);
                        if (intent != null) {
                            targetedShareIntents.add(intent);
                        }
                        try {
                            if (targetedShareIntents.size() > 0) {
                                // remove(0) takes the only candidate as the chooser's main intent,
                                // so the initial-intents extra ends up an empty array.
                                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share with");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                                startActivity(chooserIntent);
                            }
                        } catch (ActivityNotFoundException exc) {
                            Toast.makeText(context, "Please installed Facebook applications.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Please installed Facebook applications.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //if facebook app is not installed display a toast message
                        Toast.makeText(context, "Please installed Facebook applications.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        gPlusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    // setPackage limits the send to one app; if it is missing, startActivity
                    // throws ActivityNotFoundException and the toast appears.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.fanapp&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.google.android.apps.plus");
                    try {
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException exc) {
                        Toast.makeText(context, "Please installed Google+ applications.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Please installed Google+ applications.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        twitterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.fanapp&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.twitter.android");
                    try {
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException exc) {
                        Toast.makeText(context, "Please installed Twitter applications.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Please installed Twitter applications.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        whatsappImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.fanapp&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.whatsapp");
                    try {
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException exc) {
                        Toast.makeText(context, "Please installed WhatsApp applications.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Please installed WhatsApp applications.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Needs context, so it must run after onCreateView assigns it; bindViews calls it.
     */
    public final void initLoadingBar() {
        loadingBar = new CustomProgressBar(context, "");
    }

    /**
     * Copies userData into the dialog fields, writing empty text for null values; with no userData
     * nothing is filled. Gender checks a radio only for exactly "Male" or "Female", since the
     * switch on a String is case-sensitive; any other value leaves the layout's default selection.
     */
    public final void populateEditFields() {
        if (userData != null) {

            if (userData.first_name != null) {
                firstNameField.setText(userData.first_name);
            } else {
                firstNameField.setText("");
            }
            if (userData.last_name != null) {
                lastNameField.setText(userData.last_name);
            } else {
                lastNameField.setText("");
            }
            if (userData.email != null) {
                emailField.setText(userData.email);
            } else {
                emailField.setText("");
            }
            if (userData.mobile != null) {
                mobileField.setText(userData.mobile);
            } else {
                mobileField.setText("");
            }
            if (userData.gender != null) {
                String gender = userData.gender;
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
                    // Loads the saved picture into the dialog image and drives dialogProgressBar;
                    // on completion it also makes the main profileImage visible.
                    ImageLoader.getInstance()
                            .displayImage(userData.picture, userImage, imageOptions, new SimpleImageLoadingListener() {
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
                                    profileImage.setVisibility(View.VISIBLE);
                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                    // Percentage of bytes loaded, e.g. 30 of 120 gives round(25.0)
                                    // = 25.
                                    dialogProgressBar.setProgress(Math.round(100.0f * current / total));
                                }
                            });
                } else {
                    userImage.setImageResource(R.drawable.user_profile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the balance cached in SingletonUserInfo, or "0" when it is null or empty, and hides
     * the coin progress bar; no server call is made.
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
     * Checks use trim, so a name of only spaces fails. The first name is checked first, so only
     * one toast appears even when both are blank.
     */
    public final boolean validateName() {
        if (firstNameField.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, "First Name must not be empty", Toast.LENGTH_SHORT).show();
            return false;
        } else if (lastNameField.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, "Last Name must not be empty", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Plays the three-step tutorial (coins, edit profile, wallet) once. The preference defaults to
     * true and is set to false right after start(), so later openings skip it even if the tutorial
     * was not finished.
     */
    public final void showShowcase() {

        boolean doShowCase = PPSharedPreference.getInstance().getPreferences().getBoolean("showcase_profile", true);

        if (doShowCase) {

            List<TapTarget> tapTargetsList = new ArrayList<TapTarget>();
            tapTargetsList.add(Utils.createTapTarget(buyCoinsLayout, getResources().getString(R.string.showcaseCoinsTitle),
                    getResources().getString(R.string.showcaseCoinsDescription)));
            tapTargetsList.add(Utils.createTapTarget(editLayout, getResources().getString(R.string.showcaseEditProfileTitle),
                    getResources().getString(R.string.showcaseEditProfileDescription)));
            tapTargetsList.add(Utils.createTapTarget(walletText, getResources().getString(R.string.showcaseWalletTitle),
                    getResources().getString(R.string.showcaseWalletDescription)));

            new TapTargetSequence(getActivity())
                    .targets(tapTargetsList)
                    .start();

            PPSharedPreference.getInstance().getPreferences().edit().putBoolean("showcase_profile", false).apply();
        }
    }

    /**
     * Finds every main-screen view, registers this fragment as click listener for the views
     * onClick handles, sets up a horizontal badge list, sets log-out visibility from the token,
     * then creates the loading bar and may start the tutorial. showShowcase must stay after the
     * lookups, since its targets are views found here.
     */
    public final void bindViews(View v) {
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        buyCoinsLayout = (LinearLayout) v.findViewById(R.id.layoutBuyCoins);
        facebookImage = (ImageView) v.findViewById(R.id.img_facebook);
        twitterImage = (ImageView) v.findViewById(R.id.img_twitter);
        gPlusImage = (ImageView) v.findViewById(R.id.img_gPlus);
        whatsappImage = (ImageView) v.findViewById(R.id.img_whatsapp);
        editProfileImage = (ImageView) v.findViewById(R.id.iv_edit_profile);
        fanBadgeImage = (ImageView) v.findViewById(R.id.ivFanBadge);
        profileImage = (TransitionImageView) v.findViewById(R.id.imgUserProfile);
        coinsText = (TextView) v.findViewById(R.id.tvCoins);
        usernameText = (TextView) v.findViewById(R.id.tvUsername);
        fanLevelText = (TextView) v.findViewById(R.id.tvFanLevel);
        walletText = (TextView) v.findViewById(R.id.txtWallet);
        walletLayout = (LinearLayout) v.findViewById(R.id.ll_wallet);
        bookmarkText = (TextView) v.findViewById(R.id.txtBookMark);
        rateUsText = (TextView) v.findViewById(R.id.txtRateUs);
        logOutText = (TextView) v.findViewById(R.id.txtLogOut);
        shareText = (TextView) v.findViewById(R.id.txtShare);
        referText = (TextView) v.findViewById(R.id.txtRefer);
        editLayout = (LinearLayout) v.findViewById(R.id.ll_edit);
        logOutLayout = (LinearLayout) v.findViewById(R.id.ll_logOut);
        coinProgressBar = (ProgressBar) v.findViewById(R.id.progressBarCoin);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        changePasswordText = (TextView) v.findViewById(R.id.txtChangePassword);
        emailText = (TextView) v.findViewById(R.id.tvMailId);
        changePasswordText.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        badgesList = (RecyclerView) v.findViewById(R.id.rcv_badges_list);
        // Tells RecyclerView that adapter changes don't alter the list's own size, so it can skip
        // relayout of its parent.
        badgesList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        badgesList.setLayoutManager(layoutManager);
        buyCoinsLayout.setOnClickListener(this);
        bookmarkText.setOnClickListener(this);
        rateUsText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        logOutText.setOnClickListener(this);
        // Clicks on referText reach onClick but fall through to its default branch.
        referText.setOnClickListener(this);

        if (authToken.length() > 0) {
            logOutLayout.setVisibility(View.VISIBLE);
        } else {
            logOutLayout.setVisibility(View.GONE);
        }
        // Installs a VM policy with no checks enabled, which replaces any earlier VM policy for
        // the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        slideDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        initLoadingBar();
        showShowcase();
    }

    /**
     * Draws a server-fetched customer, which must be non-null: picture with progress, first name
     * or the "User Name" placeholder, and the fan badge. Unlike displayUserData, it leaves the
     * email line, badge list and picture tap handler alone.
     */
    public final void showUserData(UserData userData) {
        if (userData.picture != null) {
            ImageLoader.getInstance()
                    .displayImage(userData.picture, profileImage, imageOptions, new SimpleImageLoadingListener() {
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
        // The top-fan badge appears only when HomeScreen.fanOfMonthId is non-empty and equals this
        // user's _id; every other case shows the regular badge.
        if (HomeScreen.fanOfMonthId != null && HomeScreen.fanOfMonthId.length() > 0) {
            if (userData._id.equals(HomeScreen.fanOfMonthId)) {
                ImageUtils.loadResourceImage(fanBadgeImage, R.drawable.badge_top_fan);
            } else {
                ImageUtils.loadResourceImage(fanBadgeImage, R.drawable.ic_super_fan_icon);
            }
        } else {
            ImageUtils.loadResourceImage(fanBadgeImage, R.drawable.ic_super_fan_icon);
        }

    }

    /**
     * Draws a cached user in full: stores it as userData, fills the badge list, loads the picture
     * with Picasso, wires the picture tap and sets name, member id and fan badge. A null argument
     * triggers fetchProfile instead, whose reply is drawn through showUserData.
     */
    public final void displayUserData(UserData userData) {
        if (userData != null) {
            this.userData = userData;
            if (userData.badges != null) {
                // A null or empty badge list gives the adapter no user, the same as the signed-out
                // state.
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
                Picasso.with(context).load(userData.picture)
                        .placeholder(R.drawable.user_profile).error(R.drawable.user_profile).into(profileImage);
            }

            profileImage.setOnClickListener(new View.OnClickListener() {
                // @TargetApi only silences the API-21 check for makeSceneTransitionAnimation,
                // which the runtime test below guards.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    // Opens DialogActivity with the picture URL; on API 21+ profileImage is a
                    // shared element named by R.string.transition_dialog, so the target layout
                    // needs the same transition name.
                    Intent intent = new Intent(getActivity(), DialogActivity.class).putExtra("image", userData.picture);
                    if (Build.VERSION.SDK_INT >= 21) {
                        ActivityOptions options = null;
                        options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), profileImage, getString(R.string.transition_dialog));
                        startActivity(intent, options.toBundle());
                    } else
                        startActivity(intent);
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
                    // Shows the email after the "Member Id: " prefix; an empty or null email gives
                    // empty text.
                    ViewUtils.setTextOrGone(emailText, "Member Id: " + userData.email);
                } else {
                    ViewUtils.setTextOrGone(emailText, "");
                }
            } else {
                ViewUtils.setTextOrGone(emailText, "");
            }
            if (HomeScreen.fanOfMonthId != null && HomeScreen.fanOfMonthId.length() > 0) {
                if (userData._id.equals(HomeScreen.fanOfMonthId)) {
                    ImageUtils.loadResourceImage(fanBadgeImage, R.drawable.badge_top_fan);
                } else {
                    ImageUtils.loadResourceImage(fanBadgeImage, R.drawable.ic_super_fan_icon);
                }
            } else {
                ImageUtils.loadResourceImage(fanBadgeImage, R.drawable.ic_super_fan_icon);
            }
        } else {
            fetchProfile();
        }

    }

    /**
     * Returns true when PackageManager knows the package, and NameNotFoundException means it is
     * not installed. GET_ACTIVITIES only adds activity details to the returned info, which is
     * discarded.
     */
    public final boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException exc) {
            installed = false;
        }
        return installed;
    }

    /**
     * Sends the edit form as a multipart request: a file part named "photo" only when imageFile is
     * set, plus text parts for names, platform, mobile and gender. Each reply branch dismisses
     * loadingBar; on success userData, the header, SingletonUserInfo, the home header and the
     * picture are updated.
     */
    public final void uploadProfile(HashMap<String, String> params) {

        MultipartBody.Part body = null;
        // With no new picture, body stays null and is passed to updateProfile as null.
        if (imageFile != null) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);

            // MultipartBody.Part is used to send also the actual file name
            body = MultipartBody.Part.createFormData("photo", imageFile.getName(), requestFile);
        }
        // params must already hold first_name, last_name, mobile and gender; the submit handler
        // fills all four just before calling.
        RequestBody first_name =
                RequestBody.create(
                        MediaType.parse("text/plain"), params.get("first_name"));
        RequestBody last_name =
                RequestBody.create(
                        MediaType.parse("text/plain"), params.get("last_name"));
        // The platform part uses a fixed string rather than the entry in params.
        RequestBody platform =
                RequestBody.create(
                        MediaType.parse("text/plain"), "andorid");
        RequestBody mobile =
                RequestBody.create(
                        MediaType.parse("text/plain"), params.get("mobile"));
        RequestBody gender =
                RequestBody.create(
                        MediaType.parse("text/plain"), params.get("gender"));

        PostApiClient.getApi().updateProfile(authToken, first_name, last_name, platform, mobile, gender, body, "1.0.3").enqueue(new RestCallBack<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                Login taskResults = response.body();
                if (taskResults != null) {
                    if (taskResults.status_code == 200) {
                        // A 200 status with a null customer is treated as a server error.
                        if (taskResults.data.customer != null) {
                            loadingBar.dismiss();
                            userData = taskResults.data.customer;
                            if (editDialog != null) {
                                editDialog.dismiss();
                            }

                            // The typed first name is shown at once and then replaced by the name
                            // the server returned.
                            if (firstNameField.getText().toString().length() > 0) {
                                usernameText.setText(firstNameField.getText().toString());
                            }
                            ViewUtils.setTextOrGone(usernameText, userData.first_name);
                            // The saved customer becomes the shared cached user, so later onResume
                            // calls draw it without a fetch.
                            SingletonUserInfo.getInstance().setUserData(taskResults.data.customer);
                            HomeScreen.getInstance().showUserHeader(userData);
                            Toast.makeText(context, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                            if (taskResults.data.customer.picture != null) {
                                ImageLoader.getInstance().displayImage(taskResults.data.customer.picture, profileImage, imageOptions, new SimpleImageLoadingListener() {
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
                            }
                            // Each outcome is reported as a login-tracking event: Success,
                            // Partial_Success with the reason, or Failed with the error message.
                            MoEngageUtil.trackUserLogin("Update Profile", "Success", "");
                        } else {
                            loadingBar.dismiss();
                            MoEngageUtil.trackUserLogin("Update Profile", "Partial_Success", "response customer null");
                            Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        loadingBar.dismiss();
                        MoEngageUtil.trackUserLogin("Update Profile", "Partial_Success", "response status_code " + taskResults.status_code);
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    loadingBar.dismiss();
                    MoEngageUtil.trackUserLogin("Update Profile", "Partial_Success", "response body null");
                    Utils.showAlertDialog(context, getString(R.string.str_info), getString(R.string.txt_something_wrong), true);
                }

            }

            @Override
            public void onError(int errorCode, String message) {
                loadingBar.dismiss();
                MoEngageUtil.trackUserLogin("Update Profile", "Failed", message);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finds the first activity that accepts a plain-text ACTION_SEND and whose package or class
     * name, lowercased, contains query. It returns a send intent pinned to that package with
     * subject and text, or null when nothing matches. query itself is not lowercased, so it must
     * be passed in lower case to match.
     */
    public final Intent createShareIntent(String query, String subject, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        System.out.println("resinfo: " + resInfo);
        if (!resInfo.isEmpty()) {
            boolean isAppFound = false;
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(query) || info.activityInfo.name.toLowerCase().contains(query)) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.setPackage(info.activityInfo.packageName);
                    isAppFound = true;
                    break;
                }
            }
            if (!isAppFound) {
                return null;
            }
            return shareIntent;
        }
        return null;
    }

    /**
     * Uses userData.email; if userData is null, a generic error is shown. The server message is shown when present;
     * otherwise a generic error is shown. The dialog closes whatever the result.
     */
    public final void resetPassword(String oldPassword, String newPassword) {
        if (userData == null) {
            Utils.showMessageWithCallback(context, context.getString(R.string.txt_something_wrong), null);
            return;
        }
        // A new progress overlay for each call, dismissed in both callbacks before the password
        // dialog closes.
        final CustomProgressBar progress = new CustomProgressBar(context, "");
        progress.show();
        PostApiClient.getApi().changePassword(authToken, userData.email, oldPassword, newPassword, "1.0.3").enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                String msg = context.getString(R.string.txt_something_wrong);
                if (response.body() != null && response.body().message != null && response.body().message.length() > 0) {
                    msg = response.body().message;
                }
                progress.dismiss();
                resetPasswordDialog.dismiss();
                Utils.showMessageWithCallback(context, msg, null);
            }

            @Override
            public void onError(int errorCode, String message) {
                progress.dismiss();
                resetPasswordDialog.dismiss();
                Utils.showMessageWithCallback(context, message, null);
            }
        });
    }
}

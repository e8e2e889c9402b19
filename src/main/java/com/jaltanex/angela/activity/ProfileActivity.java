/*
 * Hosts the profile fragment and carries out logout. onCreate sets the layout, wires the back
 * layout and adds FragmentProfile into contentFragment on a fresh start, and onResume re-reads the
 * stored auth token. showNotLoginDialog asks the user to confirm, and its OK button runs logout.
 * Logout clears local data and the session, resets the home screen's user views, and replaces this
 * screen with LoginActivityNew.
 */
package com.jaltanex.angela.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.commonclasses.PPSharedPreference;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.fragment.FragmentProfile;
import com.jaltanex.angela.utils.ImageUtils;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.Utils;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.razrcorp.customui.MontSerratTextView;

public class ProfileActivity extends RazrActivity implements View.OnClickListener {

    public Context context;
    public String authToken,loginType;
    public RelativeLayout backLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor2(context);

        setContentView(R.layout.activity_profile_two);
        initView();

        // On recreation the fragment manager restores the fragment by itself, so replacing it
        // again would discard the restored one and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentFragment, new FragmentProfile())
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each return to the foreground, so a token saved while another screen was on
        // top is picked up; an absent key gives the empty string.
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
    }

    @Override
    public void onStop() {
        try{
            super.onStop();
        }catch (Exception e){
            super.onStop();
        }
    }

    /**
     * Resets the in-memory session and the home screen's user name, image and XP count. Each
     * static HomeScreen view is null-checked before use. The wallet balance is set to "0", and the
     * Facebook SDK login is ended whatever the login type.
     */
    public final void clearSession(){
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
     * Local data is cleared before the session, then login_type picks the exit path. Every branch
     * opens LoginActivityNew and finishes this activity. Only "google" also signs out of Firebase,
     * and if anything in that branch throws, the exception is printed and this screen stays open.
     */
    public final void logout(){
        Utils.clearAllLocalData();
        clearSession();
        loginType = PPSharedPreference.getInstance().getPreferences().getString("login_type", "");
        if(loginType.length() > 0){
            switch(loginType){
                case "facebook":
                    Intent facebookIntent = new Intent(context, LoginActivityNew.class);
                    facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    facebookIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(facebookIntent);
                    this.finish();
                    break;
                case "google":
                    try{
                        FirebaseAuth.getInstance().signOut();
                        Intent googleIntent = new Intent(context, LoginActivityNew.class);
                        googleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        googleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(googleIntent);
                        this.finish();
                    }catch (Exception e){e.printStackTrace();}
                    break;
                default:
                    Intent defaultIntent = new Intent(context, LoginActivityNew.class);
                    defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    defaultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(defaultIntent);
                    this.finish();
                    break;
            }
        }else{
            Intent otherIntent = new Intent(context, LoginActivityNew.class);
            otherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            otherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(otherIntent);
            this.finish();
        }
    }

    /**
     * Called from onCreate after setContentView, which the backLayout lookup needs.
     */
    public final void initView(){
        authToken = PPSharedPreference.getInstance().getPreferences().getString("auth_token", "");
        backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backLayout:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Calling super runs RazrActivity's version, which adds the back slide transition.
        super.onBackPressed();
    }

    /**
     * The dialog can't be cancelled by back or an outside touch, so the user must pick OK or
     * Cancel, and each choice is tracked with the message and the button label. The window
     * parameters are copied from the dialog and widened to full width. OK dismisses the dialog and
     * logs out; Cancel only dismisses it. The context parameter, not the field, builds the dialog.
     */
    public void showNotLoginDialog(Context context, String message){
        final Dialog dialog = new Dialog(context, R.style.DialogeTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialog_not_login);
        Button okButton = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        MontSerratTextView txtAlertDailog = (MontSerratTextView) dialog.findViewById(R.id.txt_alert_dialog);
        txtAlertDailog.setText(message);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // if button is clicked, close the custom dialog
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(message, "OK");
                dialog.dismiss();
                try{
                    logout();
                }catch(Exception e){e.printStackTrace();}
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.trackDialog(message, "CANCEL");
                dialog.dismiss();
            }
        });
        try{
            dialog.show();
        }catch(Exception e){e.printStackTrace();}
    }
}

/*
 * Email login form inside LoginActivityNew, which it reaches through the context given in
 * onAttach. bindViews routes every control to onClick, which sends the login button to submitLogin
 * and the other controls to the activity or the forgot-password dialog. submitLogin checks
 * network, email and password in turn and hands valid input to loginWithEmail.
 */
package com.jaltanex.angela.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.LoginActivityNew;
import com.jaltanex.angela.utils.ForgetPasswordDialog;
import com.jaltanex.angela.utils.TextViewUtils;
import com.jaltanex.angela.utils.Utils;

/**
 * Email login form shown first by LoginActivityNew; validation is done here and the request is
 * handed to the activity, which also runs the Facebook and Google sign-in.
 */
public class FragmentLoginNew extends Fragment implements View.OnClickListener {
    // Views
    public EditText emailEditText, passwordEditText;
    public TextView loginButton, forgotPasswordText, signupText;
    public ImageView facebookIcon, googleIcon;

    // Contexts
    public Context context;
    /**
     * Set in onAttach by casting the host, so this fragment works only inside LoginActivityNew;
     * any other host throws ClassCastException there.
     */
    public LoginActivityNew loginActivity;
    public String screenName = "Login Screen";

    public final void bindViews(View view) {
        emailEditText = view.findViewById(R.id.et_login_email);
        passwordEditText = view.findViewById(R.id.et_login_password);
        loginButton = view.findViewById(R.id.tv_btn_login);
        forgotPasswordText = view.findViewById(R.id.tv_forgot_password);
        signupText = view.findViewById(R.id.tv_signup_link);
        googleIcon = view.findViewById(R.id.iv_auth_google);
        facebookIcon = view.findViewById(R.id.iv_auth_facebook);

        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        signupText.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
    }

    /**
     * Checks stop at the first failure and show one error on its field, as on the sign-up form.
     */
    public final void submitLogin() {
        // Only the missing-network case sends an analytics event; field errors do not.
        if (!Utils.isNetworkAvailable(context)) {
            Utils.sendAnalyticsEvent(screenName, "Login via Email", "No Internet");
            Utils.showAlertDialog(context, getString(R.string.str_info), getString(R.string.str_network_not_available), true);
            return;
        }
        // The email is trimmed before it is checked and sent; the password below is not, so spaces
        // count toward its length.
        String email = emailEditText.getText().toString().trim();
        if (!Utils.isValidEmail(email)) {
            TextViewUtils.setErrorWithFocus(emailEditText, "Please enter a valid email address", true);
            return;
        }
        String password = passwordEditText.getText().toString();
        // Six characters is the minimum: "abc12" is refused and "abc123" is sent.
        if (password.length() < 6) {
            TextViewUtils.setErrorWithFocus(passwordEditText, "Password should be of minimum 6 characters", true);
            return;
        }
        loginActivity.loginWithEmail(email, password);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        loginActivity = (LoginActivityNew) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_new, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_btn_login:
                submitLogin();
                break;
            case R.id.tv_forgot_password:
                new ForgetPasswordDialog(context).show();
                break;
            case R.id.tv_signup_link:
                // The sign-up link swaps in the activity's signupFragment rather than opening a
                // new screen.
                loginActivity.switchFragment(loginActivity.signupFragment);
                break;
            case R.id.iv_auth_facebook:
                loginActivity.setupFacebookLogin();
                break;
            case R.id.iv_auth_google:
                loginActivity.signInWithGoogle();
                break;
            default:
        }
    }
}

/*
 * Collects a full name, email and password for an email sign-up, checks them in order and hands a
 * parameter map to the hosting LoginActivityNew. The same activity handles the two social sign-in
 * icons. onAttach must run first, because it stores the context and casts it to LoginActivityNew.
 * onCreateView then binds the views, and all clicks go through onClick, where the eye icons show
 * or mask their password fields.
 */
package com.jaltanex.angela.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.LoginActivityNew;
import com.jaltanex.angela.utils.TextViewUtils;
import com.jaltanex.angela.utils.Utils;

import java.util.HashMap;

public class FragmentSignupNew extends Fragment implements View.OnClickListener {
    // Views
    public ScrollView scrollView;
    public TextView titleView, signupButton;
    public LinearLayout usernameContainer, usernameFieldContainer, emailContainer, emailFieldContainer,
            passwordContainer, passwordFieldContainer, confirmPasswordContainer, confirmPasswordFieldContainer;
    public ImageView usernameIcon, emailIcon, passwordIcon, confirmPasswordIcon,
            passwordEyeIcon, confirmPasswordEyeIcon,
            facebookIcon, googleIcon;
    public EditText usernameEditText, emailEditText, passwordEditText, confirmPasswordEditText;
    public LinearLayout loginAuthContainer;

    // Contexts
    public Context context;
    /**
     * Set in onAttach by casting the context, so attaching to any other kind of activity throws
     * ClassCastException.
     */
    public LoginActivityNew loginActivity;
    public String screenName = "Register Screen";

    /**
     * Calls setClickListeners last, because the listeners are set on the views found here.
     */
    public final void bindViews(View view) {
        scrollView = view.findViewById(R.id.sv_scrollview);
        titleView = view.findViewById(R.id.tv_title_signup);

        usernameContainer = view.findViewById(R.id.linear_username);
        usernameIcon = view.findViewById(R.id.iv_username);
        usernameFieldContainer = view.findViewById(R.id.linear_et_username);

        emailContainer = view.findViewById(R.id.linear_email);
        emailFieldContainer = view.findViewById(R.id.linear_et_email);
        emailIcon = view.findViewById(R.id.iv_email);

        passwordContainer = view.findViewById(R.id.linear_password);
        passwordIcon = view.findViewById(R.id.iv_password);
        passwordFieldContainer = view.findViewById(R.id.linear_et_password);
        passwordEyeIcon = view.findViewById(R.id.iv_password_eye);

        confirmPasswordContainer = view.findViewById(R.id.linear_cnf_password);
        confirmPasswordIcon = view.findViewById(R.id.iv_cnf_password);
        confirmPasswordFieldContainer = view.findViewById(R.id.linear_et_cnf_password);
        confirmPasswordEyeIcon = view.findViewById(R.id.iv_cnf_password_eye);

        signupButton = view.findViewById(R.id.tv_btn_signup);

        loginAuthContainer = view.findViewById(R.id.linear_auth_login);
        googleIcon = view.findViewById(R.id.iv_auth_google);
        facebookIcon = view.findViewById(R.id.iv_auth_facebook);

        usernameEditText = view.findViewById(R.id.et_username);
        emailEditText = view.findViewById(R.id.et_email);
        passwordEditText = view.findViewById(R.id.et_password);
        confirmPasswordEditText = view.findViewById(R.id.et_cnf_password);

        setClickListeners();
    }

    /**
     * The checks run in order and stop at the first failure, which puts an error and the focus on
     * that field. The network check comes first and also logs an analytics event.
     */
    public final void submitRegistration() {

        if(!Utils.isNetworkAvailable(context)) {
            Utils.sendAnalyticsEvent(screenName, "Register via Email", "No Internet");
            Utils.showAlertDialog(context, getString(R.string.str_info), getString(R.string.str_network_not_available), true);
            return;
        }

        String userName = usernameEditText.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            TextViewUtils.setErrorWithFocus(usernameEditText, "Full Name cannot be empty", true);
            return;
        }
        // Counts untrimmed characters, so "Ann" (3) is rejected while "Anna" (4) passes, and so
        // does "   a".
        if (userName.length() <= 3) {
            TextViewUtils.setErrorWithFocus(usernameEditText, "Full Name is too short.", true);
            return;
        }
        // Only letters, digits, dots, question marks and spaces are allowed. matches() needs the
        // whole string to fit the pattern, so "Ann-Marie" fails on the hyphen.
        String regex = "^[a-zA-Z0-9.? ]*";
        if (!userName.matches(regex)) {
            TextViewUtils.setErrorWithFocus(usernameEditText, "Invalid Full Name", true);
            return;
        }
        // The email is the only field that is trimmed before it is checked and sent.
        String email = emailEditText.getText().toString().trim();
        if (!Utils.isValidEmail((CharSequence) email)) {
            TextViewUtils.setErrorWithFocus(emailEditText, "Please enter a valid email address", true);
            return;
        }
        String password = passwordEditText.getText().toString();
        // Needs at least 6 characters, so "abc12" (5) is rejected and "abc123" passes.
        if (password.length() < 6) {
            TextViewUtils.setErrorWithFocus(passwordEditText, "Password should be of minimum 6 characters", true);
            return;
        }

        // last_name is always empty and identity is always "email"; the finished map goes to
        // loginActivity.registerWithEmail.
        HashMap<String, String> params = new HashMap<>();
        params.put("first_name", userName);
        params.put("last_name", "");
        params.put("email", email);
        params.put("password", password);
        params.put("password_confirmation", confirmPasswordEditText.getText().toString());
        params.put("device_id", Utils.getAndroidId());
        params.put("identity", "email");

        loginActivity.registerWithEmail(params);
    }

    public final void setClickListeners() {
        signupButton.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        googleIcon.setOnClickListener(this);
        passwordEyeIcon.setOnClickListener(this);
        confirmPasswordEyeIcon.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        loginActivity = (LoginActivityNew) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_new, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Clicks are routed by view id, and any id not listed falls to default and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_password_eye: {
                togglePasswordVisibility(view, passwordEditText);
            }
            break;
            case R.id.iv_cnf_password_eye: {
                togglePasswordVisibility(view, confirmPasswordEditText);
            }
            break;
            case R.id.iv_auth_facebook: {
                loginActivity.setupFacebookLogin();
            }
            break;
            case R.id.iv_auth_google: {
                loginActivity.signInWithGoogle();
            }
            break;
            case R.id.tv_btn_signup: {
                submitRegistration();
            }
            break;
            default:
        }
    }

    /**
     * The icon's selected state flips on every tap, but masking changes only when the field has
     * text. Selected removes the transformation so the text shows; unselected masks it again. Each
     * branch then puts the cursor back at the end of the text.
     */
    public final void togglePasswordVisibility(View view, EditText editText) {
        view.setSelected(!view.isSelected());
        if (editText != null && editText.getText().toString().length() > 0) {
            if (view.isSelected()) {
                editText.setTransformationMethod(null);
                editText.setSelection(editText.length());
            } else {
                editText.setTransformationMethod(new PasswordTransformationMethod());
                editText.setSelection(editText.length());
            }
        }
    }

}

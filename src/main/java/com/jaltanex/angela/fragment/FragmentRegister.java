/*
 * Runs an email registration screen: it inflates the form, applies one font to every text view,
 * and wires hint, password-eye and "Sign In" link behaviour in initViews. A Register tap validates
 * the fields in order, builds a field map and, when a network is available, shows the progress bar
 * and posts the map through PostApiClient. The callbacks dismiss the progress bar and branch on
 * the returned status code; a 201 clears the form and shows a dialog whose button opens
 * LoginActivityNew. The two hidden flags are shared between the eye-tap listeners and the toggle
 * methods, and hostActivity must be set by initViews before any of them run.
 */
package com.jaltanex.angela.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.angela.R;
import com.jaltanex.angela.activity.LoginActivityNew;
import com.jaltanex.angela.models.Login;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;
import com.jaltanex.angela.utils.MoEngageUtil;
import com.jaltanex.angela.utils.TextViewUtils;
import com.jaltanex.angela.utils.Utils;
import com.jaltanex.angela.widget.progressbar.CustomProgressBar;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Register UI.
 */
public class FragmentRegister extends Fragment implements View.OnClickListener {

    public ImageView backgroundImage;
    public TextView headingText;
    public EditText nameInput;
    public EditText emailInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public TextView registerButton;
    public TextView loginText;
    /**
     * Set from getActivity() in initViews and used for the font asset, eye drawables, dialogs and
     * the network check; onClick casts it to Activity.
     */
    public Context hostActivity;
    public CustomProgressBar progressBar;
    public Typeface typeface;
    /**
     * Holds the current visibility of the password field and is passed into
     * togglePasswordVisibility, which flips it only when the field has text.
     */
    public boolean isPasswordHidden = true;
    public boolean isConfirmPasswordHidden = true;
    /**
     * Screen name used both for the screen-view tracking in onResume and as the category of every
     * analytics event sent here.
     */
    public String screenName = "Register Screen";
    public Context activityContext;
    /**
     * Refreshed on every submit that passes validation, just before the request map is completed.
     */
    public String deviceId;

    public static FragmentRegister newInstance() {
        return new FragmentRegister();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.frag_register, container, false);
        activityContext = getActivity();
        // Views and listeners are wired before the view is returned, so every field reference is
        // non-null once onCreateView finishes.
        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen records another screen view.
        Utils.trackScreenView(screenName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set only when the host is a LoginActivityNew, through that activity's static
        // title view.
        if (getActivity() instanceof LoginActivityNew) {
            LoginActivityNew.titleView.setText("Register");
        }
    }

    public final void createProgressBar() {
        // One progress bar is made per initViews call; onClick shows it and both request callbacks
        // dismiss it.
        progressBar = new CustomProgressBar(getActivity(), "");
    }

    public final void initViews(View view) {

        hostActivity = getActivity();

        loginText = (TextView) view.findViewById(R.id.tvLoginText);
        backgroundImage = (ImageView) view.findViewById(R.id.iv_bg);
        nameInput = (EditText) view.findViewById(R.id.etName);
        emailInput = (EditText) view.findViewById(R.id.etEmail);
        passwordInput = (EditText) view.findViewById(R.id.etPassword);
        confirmPasswordInput = (EditText) view.findViewById(R.id.etConfirmPassword);
        registerButton = (TextView) view.findViewById(R.id.btnRegister);
        headingText = (TextView) view.findViewById(R.id.txtHeading);

        registerButton.setOnClickListener(this);
        createProgressBar();

        // Every text-bearing view created above gets this same asset font.
        typeface = Typeface.createFromAsset(hostActivity.getAssets(), "Montserrat-Regular.ttf");

        headingText.setTypeface(typeface);
        loginText.setTypeface(typeface);
        nameInput.setTypeface(typeface);
        emailInput.setTypeface(typeface);
        passwordInput.setTypeface(typeface);
        confirmPasswordInput.setTypeface(typeface);
        registerButton.setTypeface(typeface);


        // The clickable span covers this whole word, which is then placed into the sign-up
        // template.
        SpannableString ss = new SpannableString("Sign In");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), LoginActivityNew.class);
                startActivity(intent);
                // Finishing the host means Back from the login screen does not return here.
                getActivity().finish();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the app's blue with an underline instead of the default link
                // colour.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.blue_color));
                ds.setUnderlineText(true);
            }
        };

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from becoming part of
        // the link.
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // expandTemplate puts the spanned word in place of the ^1 placeholder in the string
        // resource while keeping its span.
        loginText.setText(TextUtils.expandTemplate(getText(R.string.sign_up_text),ss));

        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        loginText.setMovementMethod(LinkMovementMethod.getInstance());

        // Each field clears its hint while focused and restores a hard-coded hint when focus
        // leaves; the three listeners below follow the same pattern.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameInput.setHint("");
                } else {
                    nameInput.setHint("Name");
                }

            }
        });

        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailInput.setHint("");
                } else {
                    emailInput.setHint("Email");
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordInput.setHint("");
                } else {
                    passwordInput.setHint("Password");
                }
            }
        });

        // A tap on the trailing (eye) drawable toggles password visibility
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any exception during the hit test, such as no drawable at index 2, is printed
                // and ignored so the touch still reaches the field.
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of getCompoundDrawables is the right-hand drawable. For example,
                        // with getRight() at 1000 and an icon 60 wide, a release at raw x 940 or
                        // more toggles.
                        if (event.getRawX() >= (passwordInput.getRight() - passwordInput.getCompoundDrawables()[2]
                                .getBounds().width())) {
                            togglePasswordVisibility(isPasswordHidden);

                        }
                    }
                } catch (Exception fe) {
                    fe.printStackTrace();
                }

                // Returning false lets the EditText still handle the touch normally, for focus and
                // cursor placement.
                return false;
            }
        });

        confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmPasswordInput.setHint("");
                } else {
                    confirmPasswordInput.setHint("Confirm password");
                }

            }
        });

        // Same right-edge hit test as the password field, driving the confirm field's own flag.
        confirmPasswordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (confirmPasswordInput.getRight() - confirmPasswordInput
                            .getCompoundDrawables()[2].getBounds().width())) {
                        toggleConfirmPasswordVisibility(isConfirmPasswordHidden);
                    }
                }

                return false;
            }
        });

    }

    /**
     * Called only after a 201 response so the form is empty if the screen is shown again.
     */
    public final void clearInputs() {
        nameInput.setText("");
        emailInput.setText("");
        passwordInput.setText("");
        confirmPasswordInput.setText("");
    }

    /**
     * isHidden is the current state. An empty field changes nothing, not even the flag or icon;
     * otherwise the text is shown or masked and the eye icon swapped to match.
     */
    public final void togglePasswordVisibility(boolean isHidden) {
        if (passwordInput != null) {
            if (passwordInput.getText().toString().length() > 0) {
                if (isHidden) {

                    passwordInput.setTransformationMethod(null);
                    // Moves the cursor to the end after the transformation changes, so typing
                    // continues at the end of the text.
                    passwordInput.setSelection(passwordInput.length());
                    passwordInput.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, ContextCompat.getDrawable(hostActivity, R.drawable.login_eye_open), null);
                    isPasswordHidden = false;
                } else {
                    isPasswordHidden = true;

                    passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                    passwordInput.setSelection(passwordInput.length());
                    passwordInput.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, ContextCompat.getDrawable(hostActivity, R.drawable.login_eye_icon), null);
                }
            }
        }
    }

    /**
     * Mirrors togglePasswordVisibility for the confirm field and its own flag, with the same no-op
     * on empty text.
     */
    public final void toggleConfirmPasswordVisibility(boolean isHidden) {
        if (confirmPasswordInput != null) {
            if (confirmPasswordInput.getText().toString().length() > 0) {
                if (isHidden) {

                    confirmPasswordInput.setTransformationMethod(null);
                    confirmPasswordInput.setSelection(confirmPasswordInput.length());
                    confirmPasswordInput.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, ContextCompat.getDrawable(hostActivity, R.drawable.login_eye_open), null);

                    isConfirmPasswordHidden = false;
                } else {
                    isConfirmPasswordHidden = true;

                    confirmPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
                    confirmPasswordInput.setSelection(confirmPasswordInput.length());

                    confirmPasswordInput.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, ContextCompat.getDrawable(hostActivity, R.drawable.login_eye_icon), null);

                }
            }
        }

    }

    /**
     * Sends the map asynchronously; the result arrives in RestCallBack. 201 is handled as success,
     * 202 shows the server's first error message, and any other code or a missing body is only
     * tracked.
     */
    public final void submitRegistration(HashMap<String, String> map) {

        PostApiClient.getApi().register(map, "1.0.3")
                .enqueue(new RestCallBack<Login>() {
                    @Override
                    public void onSuccess(Response<Login> response) {
                        // Checked for null because the bar only exists after initViews has run.
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }

                        if (response.body() != null) {
                            if (response.body().status_code == 201) {

                                clearInputs();
                                showFeedbackDialog(hostActivity, hostActivity.getString(R.string.str_success_registration));
                                Utils.sendAnalyticsEvent(screenName, "Register via Email", "Success");
                                MoEngageUtil.identifyUser(hostActivity);
                                MoEngageUtil.trackUserLogin("Register", "Success", "");
                            } else if (response.body().status_code == 202) {

                                // Shows only the first entry of error_messages, and the same entry
                                // goes into the analytics label below.
                                Utils.showMessageDismissDialog(hostActivity, response.body().error_messages[0]);
                                MoEngageUtil.trackUserLogin("Register", "Partial_Success", "response status_code " + response.body().status_code);

                                Utils.sendAnalyticsEvent(screenName, "Register via Email", "Error : " + response.body().error_messages[0]);
                            } else {
                                MoEngageUtil.trackUserLogin("Register", "Partial_Success", "response status_code " + response.body().status_code);

                            }

                        } else {
                            // With no body, the HTTP code from the response is what gets recorded.
                            MoEngageUtil.trackUserLogin("Register", "Partial_Success", "response status_code " + response.code());

                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        MoEngageUtil.trackUserLogin("Register", "Failed", errorMessage);
                        Utils.sendAnalyticsEvent(screenName, "Register via Email", "Error : " + errorMessage);

                        Toast.makeText(getActivity(), "Sign Up failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a full-screen dialog with a transparent window background that can be closed by
     * tapping outside; its Done button leads on to the login screen.
     */
    public final void showFeedbackDialog(Context ctx, String msg) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The views are looked up after setContentView, so they come from the feedback layout.
        TextView txt = (TextView) dialog.findViewById(R.id.get_feedback);
        txt.setText("Message");
        txt.setTextSize(20);

        TextView msgTxt = (TextView) dialog.findViewById(R.id.tv_descrip);
        msgTxt.setText(msg);
        dialog.findViewById(R.id.btn_done).setBackgroundResource(R.drawable.green_bg_box);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the host finishes, and LoginActivityNew is
                // started in its place.
                dialog.dismiss();
                Intent intent = new Intent(getContext(), LoginActivityNew.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the register button uses this fragment as its click listener.
        switch (v.getId()) {
            case R.id.btnRegister:
                HashMap<String, String> map = new HashMap<String, String>();
                String name = nameInput.getText().toString();
                String emailId = emailInput.getText().toString();
                String password = passwordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();
                // Checks run in order and stop at the first failure, which puts the error on that
                // field and focuses it, so no request is sent.
                if (TextUtils.isEmpty(name)) {
                    TextViewUtils.setErrorWithFocus(nameInput, "Username cannot be empty", true);
                    return;
                }
                // Names of 4 to 15 characters pass: "Ann" (3) is too short, "Anna" (4) passes, and
                // 16 characters are too long.
                if (name.length() <= 3) {
                    TextViewUtils.setErrorWithFocus(nameInput, "Username is too short.", true);
                    return;
                }
                if (name.length() > 15) {
                    TextViewUtils.setErrorWithFocus(nameInput, "Username is too long.", true);
                    return;
                }
                // matches() must cover the whole name, so only letters, digits, dots, question
                // marks and spaces may appear; an empty name never gets here.
                if (!name.matches("^[a-zA-Z0-9.? ]*")) {
                    TextViewUtils.setErrorWithFocus(nameInput,"Invalid username", true);
                    return;
                }
                map.put("first_name", name);
                // The whole name goes in first_name and last_name is always sent empty.
                map.put("last_name", "");
                if (!Utils.isValidEmail((CharSequence) emailId)) {
                    TextViewUtils.setErrorWithFocus(emailInput,"Please enter a valid email address", true);
                    return;
                }
                map.put("email", emailId);
                // Only length is checked: six or more characters of any kind pass.
                if (password.length() < 6) {
                    TextViewUtils.setErrorWithFocus(passwordInput,"Password should be of minimum 6 characters", true);
                    return;
                }

                if (!password.equals(confirmPassword)) {
                    TextViewUtils.setErrorWithFocus(confirmPasswordInput,"Password and Confirm Password doesn't match", true);
                    return;
                }

                map.put("password", password);
                // The confirmation is sent from password because the equality check above has
                // already passed.
                map.put("password_confirmation", password);

                deviceId = Utils.getAndroidId();
                map.put("device_id", deviceId);
                map.put("identity", "email");

                boolean isNetworkAvailable = Utils.isNetworkAvailable(hostActivity);
                if (isNetworkAvailable) {
                    // The progress bar is not shown if the host is finishing, but the request is
                    // still sent.
                    if (!((Activity) hostActivity).isFinishing()) {
                        progressBar.show();
                    }
                    submitRegistration(map);

                } else {
                    // Offline, the request is not sent; the event is logged and an alert is shown
                    // instead.
                    Utils.sendAnalyticsEvent(screenName, "Register via Email", "No Internet");
                    Utils.showAlertDialog(hostActivity,
                            getString(R.string.str_info),
                            getString(R.string.str_network_not_available), true);
                }
                break;
        }
    }



}

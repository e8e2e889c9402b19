/*
 * Shows a dialog that asks for an email address and sends a password-reset request for it.
 * onCreate inflates the layout, fills in and locks the email field when the signed-in user's email
 * is known, and wires the back and reset buttons. Reset checks the address, hides its own button
 * and calls resetPassword. The button's visibility doubles as an in-flight flag: dismiss is
 * ignored while it is GONE, and both request callbacks restore it before showing a message whose
 * confirmation closes the dialog.
 */
package com.jaltanex.angela.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.angela.R;
import com.jaltanex.angela.commonclasses.SingletonUserInfo;
import com.jaltanex.angela.models.ResponseBean;
import com.jaltanex.angela.retrofit.PostApiClient;
import com.jaltanex.angela.retrofit.RestCallBack;

import retrofit2.Response;

public class ForgetPasswordDialog extends Dialog {

    public EditText emailField;
    public TextView resetButton;
    public TextView backToLoginView;
    public final Context context;
    /**
     * Stays null when SingletonUserInfo supplies no email or the lookup throws; the field is then
     * left empty and editable.
     */
    public String email = null;
    public LinearLayout parentLayout;


    public ForgetPasswordDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Back presses and outside touches also end up here, because Dialog's cancel calls dismiss, so
     * they are blocked while a request is pending. It reads resetButton, so it relies on onCreate
     * having run.
     */
    @Override
    public void dismiss() {
        // keep the dialog open while a reset request is in flight
        if (resetButton.getVisibility() != View.GONE) {
            super.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_forget_password);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setCanceledOnTouchOutside(true);

        emailField = (EditText) findViewById(R.id.et_email_forget_password);
        resetButton = (TextView) findViewById(R.id.tv_reset_forget_password);
        backToLoginView = (TextView) findViewById(R.id.tv_back_login_forget_password);
        parentLayout = (LinearLayout) findViewById(R.id.parent_forget_password);
        try {
            email = SingletonUserInfo.getInstance().getUserData().email;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (email != null) {
            // post defers the text change until the view's message queue runs it.
            // setFocusable(false) then stops the user from editing the prefilled address.
            emailField.post(new Runnable() {
                @Override
                public void run() {
                    emailField.setText(email);
                    emailField.setFocusable(false);
                }
            });
        }
        backToLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // The trimmed address is checked first; an invalid one shows an error on the field
                // and sends nothing.
                if (!Utils.isValidEmail(emailField.getText().toString().trim())) {
                    TextViewUtils.setErrorWithFocus(emailField, context.getResources().getString(R.string.msg_invalid_email), true);
                    return;
                }
                // TransitionManager exists only from KitKat on, so older devices hide the button
                // without animation.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(parentLayout);
                }
                // Hiding the button before the call is what blocks dismiss until a response
                // arrives.
                resetButton.setVisibility(View.GONE);
                resetPassword(emailField.getText().toString().trim());
            }
        });
    }


    public final void resetPassword(String email) {
        // The request is queued and runs asynchronously, and the result comes back through
        // RestCallBack's onSuccess or onError.
        PostApiClient.getApi().forgotPassword(email, "1.0.3").enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // The button is made visible before the message, so that dismiss in the message
                // callback really closes the dialog.
                resetButton.setVisibility(View.VISIBLE);
                // A generic message is used unless the response body has a non-empty message.
                String message = context.getString(R.string.txt_something_wrong);
                if (response.body() != null && response.body().message != null && response.body().message.length() > 0) {
                    message = response.body().message;
                }
                Utils.showMessageWithCallback(context, message, new Utils.Callback() {
                    @Override
                    public void onSuccess() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The same recovery as on success, showing the error text from the callback
                // instead.
                resetButton.setVisibility(View.VISIBLE);
                Utils.showMessageWithCallback(context, errorMsg, new Utils.Callback() {
                    @Override
                    public void onSuccess() {
                        dismiss();
                    }
                });
            }
        });
    }

}

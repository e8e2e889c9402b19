/*
 * Full-screen dialog for changing a password, with old, new and confirm fields. onCreate inflates
 * the layout, finds the views and wires them. A tap on a field's right-hand icon flips that field
 * between masked and plain text through its toggle method and flag. The change button checks the
 * input before handing it to the ResetPasswordCallback, and the forget link opens
 * ForgetPasswordDialog. The dialog only reports the two passwords; the callback owner acts on
 * them.
 */
package com.jaltanex.angela.utils;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.angela.R;

public class ResetPasswordDialog extends Dialog {

    /**
     * True means the next toggle removes the mask and shows the open-eye icon; false means it
     * restores PasswordTransformationMethod and the closed-eye icon.
     */
    public boolean oldPasswordVisible = true;
    public boolean newPasswordVisible = true;
    public boolean confirmPasswordVisible = true;
    public EditText oldPasswordField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public TextView changePasswordButton;
    public ImageView cancelIcon;
    public TextView forgetPasswordButton;
    public Context context;
    /**
     * Receives the trimmed old and new passwords once every check passes.
     */
    public ResetPasswordCallback callback;

    public ResetPasswordDialog(@NonNull Context context, ResetPasswordCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, after which a window feature can no longer be
        // requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_reset_password);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        cancelIcon = findViewById(R.id.iv_cancel_dialog);
        oldPasswordField = findViewById(R.id.et_old_password);
        newPasswordField = findViewById(R.id.et_new_password);
        confirmPasswordField = findViewById(R.id.et_confirm_password);
        changePasswordButton = findViewById(R.id.tv_change_password);
        forgetPasswordButton = findViewById(R.id.tv_forget_password);

        // A tap on the right-hand drawable toggles password visibility
        oldPasswordField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of getCompoundDrawables is the right drawable. The tap counts
                        // when its x falls within that drawable's width of the field's right edge.
                        // With no right drawable, the null access throws and is caught, so the tap
                        // is ignored.
                        if (motionEvent.getRawX() >= (oldPasswordField.getRight() - oldPasswordField.getCompoundDrawables()[2].getBounds().width())) {
                            toggleOldPasswordVisibility();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the EditText still handle the touch, so focus and the
                // cursor keep working.
                return false;
            }
        });

        // Same hit test as above, for the new password field.
        newPasswordField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (motionEvent.getRawX() >= (newPasswordField.getRight() - newPasswordField.getCompoundDrawables()[2].getBounds().width())) {
                            toggleNewPasswordVisibility();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Same hit test, for the confirm field.
        confirmPasswordField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (motionEvent.getRawX() >= (confirmPasswordField.getRight() - confirmPasswordField.getCompoundDrawables()[2].getBounds().width())) {
                            toggleConfirmPasswordVisibility();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If any field is empty after trimming, the tap does nothing and shows no error.
                // Otherwise Utils.isValidPassword runs on the new password, then the match with
                // the confirmation is checked, and each failure puts an error and focus on the
                // field concerned. Values are trimmed before comparing, so " abc1 " matches
                // "abc1".
                if (!TextUtils.isEmpty(oldPasswordField.getText().toString().trim()) && !TextUtils.isEmpty(newPasswordField.getText().toString().trim()) && !TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {
                    if (Utils.isValidPassword(newPasswordField.getText().toString().trim())) {
                        if (newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
                            // The dialog does not close itself here; that is left to the callback
                            // owner.
                            callback.onPasswordChange(oldPasswordField.getText().toString().trim(), newPasswordField.getText().toString().trim());
                        } else {
                            TextViewUtils.setErrorWithFocus(confirmPasswordField, context.getResources().getString(R.string.error_password_not_matched), true);
                        }
                    } else {
                        TextViewUtils.setErrorWithFocus(newPasswordField, context.getResources().getString(R.string.error_password_secure), true);
                    }
                }
            }
        });

        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on top of this dialog, which stays open underneath.
                ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(context);
                forgetPasswordDialog.show();
            }
        });

        // Shared by all three fields: the text cursor shows only in the focused one.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                ((EditText) view).setCursorVisible(b);
            }
        };

        oldPasswordField.setOnFocusChangeListener(focusChangeListener);
        newPasswordField.setOnFocusChangeListener(focusChangeListener);
        confirmPasswordField.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Does nothing while the field is empty. setSelection puts the cursor back at the end of the
     * text after the transformation switch.
     */
    public final void toggleOldPasswordVisibility() {
        if (oldPasswordField != null && oldPasswordField.getText().toString().length() > 0) {
            if (oldPasswordVisible) {
                oldPasswordField.setTransformationMethod(null);
                oldPasswordField.setSelection(oldPasswordField.length());
                oldPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_open), null);
                oldPasswordVisible = false;
            } else {
                oldPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                oldPasswordField.setSelection(oldPasswordField.length());
                oldPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_icon), null);
                oldPasswordVisible = true;
            }
        }
    }

    /**
     * Same logic as toggleOldPasswordVisibility, for the new password field and its flag.
     */
    public final void toggleNewPasswordVisibility() {
        if (newPasswordField != null && newPasswordField.getText().toString().length() > 0) {
            if (newPasswordVisible) {
                newPasswordField.setTransformationMethod(null);
                newPasswordField.setSelection(newPasswordField.length());
                newPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_open), null);
                newPasswordVisible = false;
            } else {
                newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                newPasswordField.setSelection(newPasswordField.length());
                newPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_icon), null);
                newPasswordVisible = true;
            }
        }
    }

    /**
     * Same logic, for the confirm field and its flag.
     */
    public final void toggleConfirmPasswordVisibility() {
        if (confirmPasswordField != null && confirmPasswordField.getText().toString().length() > 0) {
            if (confirmPasswordVisible) {
                confirmPasswordField.setTransformationMethod(null);
                confirmPasswordField.setSelection(confirmPasswordField.length());
                confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_open), null);
                confirmPasswordVisible = false;
            } else {
                confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                confirmPasswordField.setSelection(confirmPasswordField.length());
                confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.login_eye_icon), null);
                confirmPasswordVisible = true;
            }
        }
    }

    /**
     * Implemented by the dialog's owner; called only after the empty, strength and match checks
     * pass.
     */
    public interface ResetPasswordCallback {
        void onPasswordChange(String oldPassword, String newPassword);
    }
}

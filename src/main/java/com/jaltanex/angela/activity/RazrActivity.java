/*
 * Base activity that pairs every start, finish and back press with a slide animation. It also
 * completes a pending image save once both results of permission request 777 come back granted.
 */
package com.jaltanex.angela.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.jaltanex.angela.R;
import com.jaltanex.angela.utils.Utils;

public abstract class RazrActivity extends AppCompatActivity {

    /**
     * Image link waiting for permission; being static, it is shared by all subclasses within the
     * process.
     */
    public static String pendingPermission;

    @Override
    public void finish() {
        super.finish();
        // The override follows super.finish so the framework uses these animations for this exit.
        applyBackTransition();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applyBackTransition();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 777: {
                // Needs exactly two results, both granted. A denial, or an interrupted request
                // with an empty array, opens the app settings instead.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingPermission != null) {
                        Utils.saveImageToGallery(this, pendingPermission);
                    }
                } else {
                    Utils.openAppSettings(this);
                }
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyForwardTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        applyForwardTransition();
    }

    public void applyForwardTransition() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    public void applyBackTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}

/*
 * Checks storage read and write permissions for the given Activity and asks for any that are
 * missing. It returns true when nothing is needed, including on API 22 and below, where no runtime
 * check is made. Otherwise it starts the request and returns false, so the caller must wait for
 * onRequestPermissionsResult with code 777.
 */
package com.jaltanex.angela.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class RunTimePermission {

    public static boolean requestStoragePermissions(Activity context) {
        if (Build.VERSION.SDK_INT > 22) {
            List<String> permissionList = new ArrayList<>();
            int readPermission = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!permissionList.isEmpty()) {
                // Only the missing permissions are requested; 777 is the request code that the
                // result callback receives.
                ActivityCompat.requestPermissions(context, permissionList.toArray(new String[permissionList.size()]), 777);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }
}

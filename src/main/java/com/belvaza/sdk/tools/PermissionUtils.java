/*
 * Helpers for runtime permissions. Below Android 6.0 (API 23, M) every permission counts as
 * granted, and from M onward missing permissions are requested through ActivityCompat.
 * checkPermission and requestPermission test both the plain grant and PermissionChecker, which
 * also reflects app-op restrictions, while requestPermissions tests only the plain grant. A
 * request's answer arrives later in the activity's onRequestPermissionsResult with the given
 * request code.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

/**
 * 权限申请相关
 */
public class PermissionUtils {
    /**
     * Returns true at once when the permission is granted. Otherwise it fires the request and
     * returns false, so false means the answer is still pending, not that the user refused.
     */
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        // Both checks must pass. A permission that is granted but turned off by app ops still
        // triggers a request.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                && PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_GRANTED) {
            return true;
        }

        requestPermission(activity, requestCode, permission);
        return false;
    }

    /**
     * When at least one entry is missing, the whole array is requested, including entries already
     * granted. Returning true means nothing needed asking.
     */
    public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean needRequest = false;
            for (String permission : permissions) {
                // The loop does not stop at the first missing permission; it only records that one
                // was found.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequest = true;
                }
            }
            if (needRequest) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, int requestCode, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request goes out only while the permission is not granted, or app ops have turned
            // it off.
            boolean result = ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    || PermissionChecker.checkSelfPermission(activity, permission) != PermissionChecker.PERMISSION_GRANTED;
            if (result) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}

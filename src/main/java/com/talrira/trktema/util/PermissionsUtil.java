/*
 * Helpers over the runtime permission API: find which permissions are missing, request them, and
 * check grant results or current grants.
 */
package com.talrira.trktema.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {

    /**
     * Keeps the order of the input; an empty input gives an empty list.
     */
    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        return denied;
    }

    /**
     * requestCode comes back with the results in the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] deniedPermissions) {
        ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
    }

    /**
     * An empty results array counts as all granted.
     */
    public static boolean allGranted(int[] grantResults) {
        for (int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkAllPermissionsGranted(final Context context, final String... permissions) {
        // Runtime permissions start at API 23, so on API 22 and below this reports true without
        // checking anything.
        if (Build.VERSION.SDK_INT <= 22) {
            return true;
        }

        for (final String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

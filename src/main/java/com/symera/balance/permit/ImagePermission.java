/*
 * Checks and requests the camera and storage permissions together. The system's answer comes back
 * to the activity's onRequestPermissionsResult under REQUEST_CODE.
 */
package com.symera.balance.permit;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The camera and storage permissions the avatar needs, asked for with request code 5.
 */
public class ImagePermission {
    public static final int REQUEST_CODE = 5;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Asks only when at least one permission is missing, but then asks for all three.
     */
    public static void checkPermission(Activity activity) {
        if (!isPermissionGranted(activity)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * Stops at the first missing permission; true only when every one is granted.
     */
    public static boolean isPermissionGranted(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

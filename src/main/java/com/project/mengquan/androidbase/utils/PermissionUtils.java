/*
 * Checks runtime permissions and requests only the missing ones. The listener waiting for an
 * answer sits in one static slot, which checkPermission fills and onRequestPermissionsResult
 * empties before it reports. The two calls therefore pair up in that order.
 */
package com.project.mengquan.androidbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. When all are held the listener's single form is called at once; else they
 * are requested and the array form gets the answer (BaseActivity forwards
 * onRequestPermissionsResult here).
 */
public class PermissionUtils {
    /**
     * onRequestPermissionsResult checks for this code and ignores answers that carry any other
     * code.
     */
    private static final int REQUEST_CODE = 0x5A;
    /**
     * Holds one pending request at a time. A second request made before the first answer replaces
     * this listener, so only the later listener is called.
     */
    private static OnPermissionRequestListener pendingListener;

    public interface OnPermissionRequestListener {
        void onPermissionRequest(boolean isGranted, String permission);

        void onPermissionRequest(boolean allGranted, @NonNull String[] permissions, int[] grantResults);
    }

    public static boolean hasGrantedPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkPermission(Activity activity, String permission, OnPermissionRequestListener listener) {
        checkPermission(activity, new String[]{permission}, listener);
    }

    /**
     * permissions must hold at least one entry, because the all-held path reads permissions[0].
     * Only missing permissions are requested: asking for A and B with A already held sends just B,
     * and the answer arrays then hold that one entry.
     */
    public static void checkPermission(Activity activity, String[] permissions, OnPermissionRequestListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasGrantedPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Only the first permission is named, even when several were checked.
            listener.onPermissionRequest(true, permissions[0]);
            return;
        }
        pendingListener = listener;
        // a tab inside the main screen asks through its host
        Activity host = activity.getParent() != null ? activity.getParent() : activity;
        ActivityCompat.requestPermissions(host, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        OnPermissionRequestListener listener = pendingListener;
        pendingListener = null;
        // an interrupted request answers with empty arrays
        boolean allGranted = grantResults.length > 0;
        // Each result is ANDed into the flag, so [GRANTED, DENIED] goes true, then true, then
        // false, and one denial fails the whole request.
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onPermissionRequest(allGranted, permissions, grantResults);
    }
}

/*
 * Wraps one Activity to check for the write-storage permission and to ask for it when it is
 * missing. getInstance builds a new wrapper on each call, so no state is shared between calls.
 */
package com.a00123.aiyuesdk.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtils {

    private final Activity activity;

    private PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public static PermissionUtils getInstance(Activity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * 已有写存储权限时返回 true;否则以 requestCode 向用户申请并返回 false
     */
    public boolean requestWriteSDCardPermissions(int requestCode) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Passing the app's own pid and uid checks the permission for this process.
        if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // This only shows the system prompt. The answer comes back through the Activity's
        // permission-result callback with requestCode, and the caller must call again once the
        // permission is granted.
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }
}

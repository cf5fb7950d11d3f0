// Stand-in for the fastaccess PermissionHelper library (not served by any registry): asks the
// platform for runtime permissions and answers through the activity's OnPermissionCallback. The
// activity forwards onRequestPermissionsResult here.
package com.fastaccess.permission.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fastaccess.permission.base.callback.OnPermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static final int REQUEST_PERMISSIONS = 1;

    private final Activity activity;
    private final OnPermissionCallback callback;
    private boolean forceAccepting;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
        this.callback = (OnPermissionCallback) activity;
    }

    /**
     * The activity must implement OnPermissionCallback; every answer goes to it.
     */
    public static PermissionHelper getInstance(Activity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * true asks again even for permissions the user declined before; false reports those through
     * onPermissionNeedExplanation instead.
     */
    public PermissionHelper setForceAccepting(boolean forceAccepting) {
        this.forceAccepting = forceAccepting;
        return this;
    }

    public void request(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onNoPermissionNeeded();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionPreGranted(permissions[0]);
            return;
        }
        if (!forceAccepting) {
            for (String permission : missing) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    callback.onPermissionNeedExplanation(permission);
                    return;
                }
            }
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    /**
     * Results of other requests (another request code) are left alone, and so is an interrupted
     * request, which the platform reports with empty arrays.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        List<String> declined = new ArrayList<>();
        List<String> reallyDeclined = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                declined.add(permissions[i]);
            } else {
                reallyDeclined.add(permissions[i]);
            }
        }
        if (!reallyDeclined.isEmpty()) {
            callback.onPermissionReallyDeclined(reallyDeclined.toArray(new String[0]));
        } else if (!declined.isEmpty()) {
            callback.onPermissionDeclined(declined.toArray(new String[0]));
        } else {
            callback.onPermissionGranted(permissions);
        }
    }

    /**
     * Opens this app's page in the system settings, where the user can grant what was declined.
     */
    public void openSettingsScreen() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}

// Stand-in for the fastaccess PermissionHelper library (not served by any registry): the answers
// PermissionHelper gives. onPermissionReallyDeclined takes String[], the form this project's
// callers override.
package com.fastaccess.permission.base.callback;

import android.support.annotation.NonNull;

public interface OnPermissionCallback {

    /** The user granted every permission asked for. */
    void onPermissionGranted(@NonNull String[] permissionName);

    /** The user declined these permissions; they may be asked again. */
    void onPermissionDeclined(@NonNull String[] permissionName);

    /** Every permission asked for was granted before the request; permissionsName is the first. */
    void onPermissionPreGranted(@NonNull String permissionsName);

    /** The user declined this permission before, so it is explained rather than asked again. */
    void onPermissionNeedExplanation(@NonNull String permissionName);

    /** The user declined these permissions and chose not to be asked again. */
    void onPermissionReallyDeclined(@NonNull String[] permissionName);

    /** The platform has no runtime permissions (below API 23). */
    void onNoPermissionNeeded();
}

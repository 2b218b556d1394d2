/*
 * Follows the same request-then-result flow as RequestPermission, but works from a Context and
 * logs each result. requestPermission asks only for permissions not yet granted, or reports
 * granted at once. The owner must forward onRequestPermissionsResult here. Only matching request
 * codes whose results are all granted count as granted; anything else goes to the denied callback.
 */
package com.ixmeto.android.rushlimbaugh.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.ixmeto.android.rushlimbaugh.helper.Logger;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionFragment {

    Context context;
    private OnRequestPermission onRequestPermission = null;
    private List<String> permissionList = null;
    private int permissionRequestCode = 0;

    public RequestPermissionFragment(Context context, List<String> permissionList, int permissionRequestCode, OnRequestPermission onRequestPermission) {

        this.context = context;
        this.permissionList = permissionList;
        this.permissionRequestCode = permissionRequestCode;
        this.onRequestPermission = onRequestPermission;
    }

    public void requestPermission() {
        List<String> permissionsNeeded = new ArrayList<>();
        for (String permission : permissionList) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }

        if (!permissionsNeeded.isEmpty()) {
            // The request is made by casting the context to Activity. It therefore has to be an
            // Activity whenever a permission is still missing, or the cast throws.
            String[] permissions = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
            ((Activity) context).requestPermissions(permissions, permissionRequestCode);
        } else {
            if (onRequestPermission != null) {
                onRequestPermission.onPermissionGrantedClick(permissionRequestCode);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionRequestCode == requestCode) {
            // With two permissions where the second is denied, the flag starts true and is cleared
            // at index 1, so the denied callback fires.
            boolean allAllow = permissions.length > 0;
            for (int i = 0; i < permissions.length; i++) {

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d("Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    allAllow = false;
                    Logger.d("Permissions", "Permission Denied: " + permissions[i]);
                }
            }

            if (allAllow) {
                if (onRequestPermission != null) {
                    onRequestPermission.onPermissionGrantedClick(requestCode);

                }
            } else {
                if (onRequestPermission != null) {
                    onRequestPermission.onPermissionDeniedClick(requestCode);
                }
            }
        } else {
            // A foreign request code is reported as denied with that code and logged.
            if (onRequestPermission != null) {
                onRequestPermission.onPermissionDeniedClick(requestCode);
            }
            Logger.d("Permissions", "request code not matched.");
        }
    }
}

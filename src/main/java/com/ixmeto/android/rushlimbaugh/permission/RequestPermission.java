/*
 * Asks an activity for a list of runtime permissions and reports the outcome through
 * OnRequestPermission. requestPermission asks only for permissions not yet granted. The activity
 * must forward its own onRequestPermissionsResult here. That result is reported as granted only
 * when every returned result is granted.
 */
package com.ixmeto.android.rushlimbaugh.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RequestPermission {

    private Activity activity = null;
    private OnRequestPermission onRequestPermission = null;
    private List<String> permissionList = null;
    private int permissionRequestCode = 0;


    public RequestPermission(Activity activity, List<String> permissionList, int permissionRequestCode, OnRequestPermission onRequestPermission) {

        this.activity = activity;

        this.permissionList = permissionList;

        this.permissionRequestCode = permissionRequestCode;

        this.onRequestPermission = onRequestPermission;
    }

    public void requestPermission() {
        List<String> permissionsNeeded = new ArrayList<>();
        for (String permission : permissionList) {

            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                permissionsNeeded.add(permission);
            }
        }

        // When nothing is missing, no system dialog appears and the granted callback fires at once
        // with the stored code.
        if (!permissionsNeeded.isEmpty()) {

            String[] permissions = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
            activity.requestPermissions(permissions, permissionRequestCode);
        } else {
            if (onRequestPermission != null) {
                onRequestPermission.onPermissionGrantedClick(permissionRequestCode);
            }
        }

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        if (permissionRequestCode == requestCode) {
            // An empty result, as when the request is interrupted, starts as false and so is
            // reported as denied.
            boolean allAllow = permissions.length > 0;
            for (int i = 0; i < permissions.length; i++) {

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                } else {
                    // Any one non-granted result makes the whole request denied; the loop still
                    // runs to the end.
                    int perm = grantResults[i];
                    allAllow = false;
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
            // A result for another request code is also reported as denied, passing that other
            // code through.
            if (onRequestPermission != null) {
                onRequestPermission.onPermissionDeniedClick(requestCode);
            }
        }
    }
}

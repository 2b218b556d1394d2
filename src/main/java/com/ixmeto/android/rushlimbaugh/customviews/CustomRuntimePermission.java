/*
 * Checks a list of Android runtime permissions for the host activity, requests the ones not yet
 * granted, and reports success through the activity's own callback. handleRuntimePermission starts
 * the flow. The activity must forward its permission result to onRequestPermissionsResult. On any
 * denial, that shows a dialog whose grant button either asks again or opens the app's system
 * settings page. onActivityResult re-runs the whole check, so calling it after settings closes
 * either re-requests the permissions or reports the grant.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixmeto.android.rushlimbaugh.interfaces.RuntimePermissionCallable;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom class for RunTime permissions.
 */
public class CustomRuntimePermission {

    private static final String TAG = CustomRuntimePermission.class.getSimpleName();

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on results
     * that carry this value.
     */
    public static final int REQUEST_PERMISSION_CODE = 1;
    /**
     * Request code used when the app details settings screen is started for a result.
     */
    public static final int REQUEST_PERMISSION_SETTING = 2;
    private ArrayList<String> permissionList;
    private RuntimePermissionCallable runtimePermissionCallable;
    private Activity activity;

    /**
     * The activity must implement RuntimePermissionCallable, or the cast throws ClassCastException
     * at construction; the same object later receives onPermissionGranted.
     */
    public CustomRuntimePermission(Activity activity, ArrayList<String> permissionList) {
        this.activity = activity;
        this.permissionList = permissionList;
        runtimePermissionCallable = (RuntimePermissionCallable) activity;
    }

    /**
     * Method to handle the run time permission handling.
     */
    void handleRuntimePermission() {
        Log.e(TAG, "handleRuntimePermission() method call.");
        // A null or empty list requests nothing and never calls onPermissionGranted; it only shows
        // a toast.
        if (permissionList != null && permissionList.size() > 0) {
            List<String> listPermissionNeededToRequest = new ArrayList<>();
            for (String pm : permissionList) {

                // Only permissions not yet granted are collected; with three listed and one
                // already granted, two are requested.
                if (ContextCompat.checkSelfPermission(activity, pm) !=
                        PackageManager.PERMISSION_GRANTED) {
                    listPermissionNeededToRequest.add(pm);
                }
            }
            // When every listed permission is already granted, no system dialog appears and the
            // callback fires at once.
            if (listPermissionNeededToRequest.size() > 0) {
                String[] strPermissions = listPermissionNeededToRequest.toArray(new
                        String[listPermissionNeededToRequest.size()]);
                ActivityCompat.requestPermissions(activity, strPermissions, REQUEST_PERMISSION_CODE);
            } else {
                runtimePermissionCallable.onPermissionGranted();
            }
        } else {
            Toast.makeText(activity, "Required permission list empty.", Toast
                    .LENGTH_SHORT).show();
        }
    }

    /**
     * Activity on request permission result.
     */
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[]
            grantResults) {
        Log.e(TAG, "onRequestPermissionsResult() method call.");
        // Results for any other request code fall through and are ignored.
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                // An empty permissions array, as from an interrupted request, is only logged, so
                // neither the grant callback nor the denial dialog follows.
                if (permissions.length > 0) {
                    handleRequestPermissionResult(permissions, grantResults);
                } else {
                    Log.e(TAG, "permissions.length is 0 into onRequestPermissionsResult() method call.");
                }

            }
            break;
        }
    }

    /**
     * Handle the request permission result.
     */
    private void handleRequestPermissionResult(final String[] permissions, int[] grantResults) {
        Log.e(TAG, "handleRequestPermissionResult() method call.");


        // Starts true and becomes false on any denied entry, so the callback fires only if every
        // returned permission was granted; grantResults must be at least as long as permissions,
        // since both are read by the same index.
        boolean permissionGranted = true;
        for (int i = 0, length = permissions.length; i < length; i++) {
            Log.e(TAG, "Checking permission granted or not by user into handleRequestPermissionResult() method call.");
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "Permission Granted: " + permissions[i]);
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Log.e(TAG, "Permission Denied: " + permissions[i]);
                permissionGranted = false;
            }
        }

        if (permissionGranted) {
            Log.e(TAG, "permissionGranted is TRUE into handleRequestPermissionResult() method call.");
            runtimePermissionCallable.onPermissionGranted();
        } else {

            Log.e(TAG, "permissionGranted is FALSE into handleRequestPermissionResult() method call.");
            // The dialog is non-cancelable, so the user must press GRANT or CANCEL; CANCEL only
            // closes it and makes no callback.
            new AlertDialog.Builder(activity)
                    .setTitle("Permission Denied")
                    .setMessage("Rush required permission to Download podcast, please grant it.")
                    .setCancelable(false)
                    .setPositiveButton("GRANT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            handlePermissionGrantDialogClick(permissions);
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * handle permission grant dialog click.
     */
    private void handlePermissionGrantDialogClick(String[] permissions) {
        Log.e(TAG, "handlePermissionGrantDialogClick() method call.");


        // Becomes true if the system would show a rationale for any permission, meaning a normal
        // request can still be made; when it stays false for all, the permissions can only be
        // changed from the settings screen.
        boolean showRationale = false;
        for (String permission : permissions) {
            Log.e(TAG, "Check for shouldShowRationale into handleRequestPermissionResult() method call.");
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showRationale = true;
            }
        }

        if (showRationale) {
            Log.e(TAG, "shouldShowRationale is TRUE into handleRequestPermissionResult() method call.");
            // Re-requesting runs the full check again, so permissions granted in the meantime are
            // skipped.
            handleRuntimePermission();
        } else {
            Log.e(TAG, "shouldShowRationale is FALSE into handleRequestPermissionResult() method call.");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI makes the settings screen open this app's own details page.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

        }
    }

    /**
     * Re-checks everything from the start; the activity calls it once it gets a result for
     * REQUEST_PERMISSION_SETTING, so the new state is picked up.
     */
    public void onActivityResult() {
        Log.e(TAG, "onActivityResult() method call.");
        handleRuntimePermission();

    }
}

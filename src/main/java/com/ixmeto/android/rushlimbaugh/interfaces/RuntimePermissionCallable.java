/*
 * Callback run once a runtime permission is granted. There is no method for denial.
 */
package com.ixmeto.android.rushlimbaugh.interfaces;

public interface RuntimePermissionCallable {
    void onPermissionGranted();
}

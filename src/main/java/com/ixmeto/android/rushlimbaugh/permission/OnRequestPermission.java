/*
 * Receives the outcome of a permission request, tagged with its request code.
 */
package com.ixmeto.android.rushlimbaugh.permission;

public interface OnRequestPermission {

    void onPermissionDeniedClick(int requestCode);

    void onPermissionGrantedClick(int requestCode);
}

/*
 * Callback with no arguments, fired while a download runs. It carries no progress value.
 */
package com.ixmeto.android.rushlimbaugh.interfaces;

public interface OnDownloadProgress {

    void onDownloadProgressRunning();
}

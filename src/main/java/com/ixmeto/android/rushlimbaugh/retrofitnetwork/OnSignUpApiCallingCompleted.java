package com.ixmeto.android.rushlimbaugh.retrofitnetwork;

/**
 * There is no success flag, unlike OnApiCalledCompleted, so the receiver must judge the response
 * itself.
 */
public interface OnSignUpApiCallingCompleted {

    /**
     * @param requestCode request code to identify api called from which screen
     * @param response    response which we get from server
     */
    void onApiCallingCompted(int requestCode, Object response);
}

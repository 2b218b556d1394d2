package com.ixmeto.android.rushlimbaugh.retrofitnetwork;

/**
 * On Api Called completed
 */

public interface OnApiCalledCompleted {

    /**
     * @param isSuccess flag for api call success
     * @param response  response which we get from server
     */
    void onApiCallingCompted(boolean isSuccess, Object response);
}

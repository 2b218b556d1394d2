package com.ixmeto.android.rushlimbaugh.retrofitnetwork;

/**
 * Network response codes
 */

public interface NetworkKey {
    /**
     * Json response successfully.
     */
    String JSON_RESPONSE_SUCCESS = "1";
    /**
     * Json response un-successful.
     */
    String JSON_RESPONSE_FAILURE = "2";
}

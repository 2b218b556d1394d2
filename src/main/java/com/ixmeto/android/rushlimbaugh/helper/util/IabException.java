/*
 * Exception that carries an IabResult, so callers can read the status code and message through
 * getResult. Every constructor ends in the two-argument one that stores the result.
 */
package com.ixmeto.android.rushlimbaugh.helper.util;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    /**
     * The result's message becomes the exception message, and cause may be null, as the
     * single-result constructor passes.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult (and status code) that corresponds to this exception. */
    public IabResult getResult() { return mResult; }
}

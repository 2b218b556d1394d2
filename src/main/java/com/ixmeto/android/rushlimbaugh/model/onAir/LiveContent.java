/*
 * Gson maps a JSON response carrying a PrnshowRestValue payload, a duration and error details onto
 * these fields by their @SerializedName keys. A key absent from the JSON leaves its field null.
 */
package com.ixmeto.android.rushlimbaugh.model.onAir;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveContent {

    @SerializedName("errors")
    @Expose
    private Object errors;
    /**
     * Boxed Integer, so a missing duration stays null instead of becoming 0, and auto-unboxing
     * that null throws.
     */
    @SerializedName("duration")
    @Expose
    private Integer duration;
    @SerializedName("prnshowRestValue")
    @Expose
    private PrnshowRestValue prnshowRestValue;
    @SerializedName("firstError")
    @Expose
    private Object firstError;

    public Object getErrors() {
        return errors;
    }

    public void setErrors(Object errors) {
        this.errors = errors;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public PrnshowRestValue getPrnshowRestValue() {
        return prnshowRestValue;
    }

    public void setPrnshowRestValue(PrnshowRestValue prnshowRestValue) {
        this.prnshowRestValue = prnshowRestValue;
    }

    public Object getFirstError() {
        return firstError;
    }

    public void setFirstError(Object firstError) {
        this.firstError = firstError;
    }
}

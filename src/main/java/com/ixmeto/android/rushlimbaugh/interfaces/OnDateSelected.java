/*
 * Callback that hands a chosen date, as a Calendar, to its listener.
 */
package com.ixmeto.android.rushlimbaugh.interfaces;

import java.util.Calendar;

public interface OnDateSelected {

    void onDateSelected(Calendar calendar);
}

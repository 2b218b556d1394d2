package com.ixmeto.android.rushlimbaugh.customviews;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.ixmeto.android.rushlimbaugh.interfaces.OnDateSelected;

import java.util.Calendar;

/**
 * Dialog fragment that lets the user pick a date no later than today.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog
        .OnDateSetListener {

    /**
     * Set by the caller; it is lost when the fragment is recreated, and onDateSet then skips the callback.
     */
    private OnDateSelected onDateSelected;

    public void setOnDateSelected(OnDateSelected onDateSelected) {
        this.onDateSelected = onDateSelected;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, and the picker uses and returns the same basis.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        // The maximum is the moment the dialog is created, so no later day can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        return datePickerDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        final Calendar c = Calendar.getInstance();
        // Only the date fields are replaced; the current time of day and time zone are kept.
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        if (onDateSelected != null) {
            onDateSelected.onDateSelected(c);
        }
    }

}

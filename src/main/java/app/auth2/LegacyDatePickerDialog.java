package app.auth2;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker for Android 7 and older: the Holo spinner dialog, whose picker reports the day
 * set in the spinners (the calendar view of those versions could report a wrong day).
 */
public class LegacyDatePickerDialog extends DatePickerDialog {

    public LegacyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, dayOfMonth);
    }
}

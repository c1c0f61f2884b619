package helpers;

import android.app.TimePickerDialog;
import android.content.Context;

/** The time picker for Android 7 and older: the Holo spinner dialog. */
public class LegacyTimePickerDialog extends TimePickerDialog {

    public LegacyTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener, hourOfDay, minute, is24HourView);
    }
}

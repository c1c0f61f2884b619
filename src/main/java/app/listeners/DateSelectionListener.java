/*
 * Copies a date picked in a DatePickerDialog into either a minor-registration screen or a
 * reset-password screen and shows it there as yyyy-MM-dd. Each branch records the raw year,
 * zero-based month and day on the target before building a Calendar from them, so those fields
 * change even when the date is rejected.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.familyManagement.MinorRegistrationActivity;

import app.auth.ResetPasswordFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.auth2.AppUtils;

/**
 * Handles date picks for two screens, chosen by kind: 0 expects a MinorRegistrationActivity and
 * any other value a ResetPasswordFragment. The target is cast without a check, so a wrong pairing
 * throws ClassCastException when a date is set.
 */
public final class DateSelectionListener implements DatePickerDialog.OnDateSetListener {

    public final int kind;
    /**
     * Typed as Object; each branch casts it to the class its kind selects.
     */
    public final Object target;

    public DateSelectionListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        switch (kind) {
            case 0: {
                final MinorRegistrationActivity target = (MinorRegistrationActivity) this.target;
                // Starts from the current moment, so the formatted string carries the current time
                // of day, which substring(0, 10) then drops.
                final Calendar calendar = Calendar.getInstance();
                target.birthYear = year;
                target.birthMonth = monthOfYear;
                target.birthDay = dayOfMonth;
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, year);
                // Only AppUtils.isInvalidDate is consulted, with no age range check; a rejected
                // date clears the field and leaves dateOfBirth at its previous value.
                if (AppUtils.isInvalidDate(calendar)) {
                    target.toaster.show(target.getString(R.string.toast_info_check_dates));
                    target.birthdayView.setText("");
                } else {
                    // Zero-based month 0 with day 9 formats as year-01-09 followed by T and the
                    // time.
                    target.dateOfBirth = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(calendar.getTime());
                    target.birthdayView.setText(target.dateOfBirth.substring(0, 10));
                }
                break;
            }
            case 1:
            default: {
                final ResetPasswordFragment target = (ResetPasswordFragment) this.target;
                Calendar calendar = Calendar.getInstance();
                target.year = year;
                target.month = monthOfYear;
                target.dayOfMonth = dayOfMonth;
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, year);
                // This branch does no validation: every picked date is formatted and shown, and
                // setError(null) removes any error left on the field by an earlier check.
                String dateOfBirth = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(calendar.getTime());
                target.birthdayText.setText(dateOfBirth.substring(0, 10));
                target.birthdayText.setError(null);
                break;
            }
        }
    }
}

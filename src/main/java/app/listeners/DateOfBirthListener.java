/*
 * Receives the date chosen in a DatePickerDialog and writes it into one of three screens, picked
 * by the kind given at construction: 0 a minor's registration, 1 a coupon delivery form, 2 or any
 * other value a registration birthday step. Each branch casts the stored target to that screen's
 * class, so kind and target must match or the cast throws ClassCastException. The picked day,
 * month and year go into a Calendar that keeps the current time of day, are checked through
 * AppUtils, and are then shown in the screen's text field or cleared with a message.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.familyManagement.MinorRegistrationActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;
import com.landadex.wallet.ui.registration.RegBirthdayActivity;

import app.base.ScreenGuardActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.auth2.AppUtils;

public final class DateOfBirthListener implements DatePickerDialog.OnDateSetListener {

    /**
     * Chooses the branch in onDateSet; any value other than 0 and 1 falls to the
     * RegBirthdayActivity branch.
     */
    public final int kind;
    public final ScreenGuardActivity target;

    public DateOfBirthListener(final ScreenGuardActivity target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
        switch (kind) {
            case 0: {
                final MinorRegistrationActivity target = (MinorRegistrationActivity) this.target;
                // getInstance starts from the current moment, so only the date fields are replaced
                // and the hour, minute and second stay current.
                final Calendar calendar = Calendar.getInstance();
                target.birthYear = year;
                target.birthMonth = month;
                target.birthDay = dayOfMonth;
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                // Both the age check with -216 and the date check must pass for the date to be
                // kept; on failure the field is cleared, yet birthYear, birthMonth and birthDay
                // already hold the picked values.
                if (!AppUtils.isValidAgeRange(calendar, -216) || AppUtils.isInvalidDate(calendar)) {
                    AppUtils.showMessage(target.context, target.getString(R.string.toast_error_invalid_dob));
                    target.birthdayView.setText("");
                } else {
                    // month is zero-based as DatePicker gives it, so month 4 with day 7 formats as
                    // year-05-07 followed by T and the current time; taking the first ten
                    // characters keeps only yyyy-MM-dd for display.
                    target.dateOfBirth = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(calendar.getTime());
                    target.birthdayView.setText(target.dateOfBirth.substring(0, 10));
                }
                break;
            }
            case 1: {
                final CouponDeliveryDataActivity target = (CouponDeliveryDataActivity) this.target;
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                if (!AppUtils.isInvalidDate(calendar)) {
                    target.toastHelper.show(target.getString(R.string.toast_error_delivery_date_error));
                    target.dateEditText.setText("");
                } else {
                    // get day of week
                    target.dayOfWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
                    // dayOfWeek holds Calendar's day number, 1 to 7, as text; a day without hours
                    // clears the field and opens the working-hours view instead of storing a date.
                    if (target.isDayWithoutHours(target.dayOfWeek)) {
                        target.dateEditText.setText("");
                        target.showWorkingHours(1);
                    } else {
                        // Built with month + 1 and no zero padding, so month 2 with day 5 gives
                        // year-3-5; this raw string is stored for delivery and AppUtils.formatDate
                        // turns it into the shown text.
                        final String formatDate = String.valueOf(year).concat("-").concat(String.valueOf(month + 1)).concat("-").concat(String.valueOf(dayOfMonth));
                        target.deliveryInfo.date = formatDate;
                        target.dateEditText.setText(AppUtils.formatDate(formatDate));
                        // Clears the time field so a time picked for a previous date is not kept
                        // with the new one.
                        target.timeEditText.setText(null);
                    }
                }
                break;
            }
            case 2:
            default: {
                final RegBirthdayActivity target = (RegBirthdayActivity) this.target;
                final Calendar calendar = Calendar.getInstance();
                target.year = year;
                target.month = month;
                target.dayOfMonth = dayOfMonth;
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                // Only AppUtils.isInvalidDate decides here, with no age check as in kind 0; year,
                // month and dayOfMonth are already set even when the date is rejected.
                if(AppUtils.isInvalidDate(calendar)) {
                    target.toaster.show(target.getString(R.string.toast_info_check_dates));
                    target.birthdayText.setText("");
                } else {
                    // The formatted date is only shown, not stored on the target; the shown text
                    // keeps the first ten characters, yyyy-MM-dd.
                    final String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(calendar.getTime());
                    target.birthdayText.setText(date.substring(0, 10));
                }
                break;
            }
        }
    }
}

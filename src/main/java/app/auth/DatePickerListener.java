/*
 * Receives a picked date and writes it into one of three screens chosen by kind, casting target to
 * that screen's type; kind and target must match, or a ClassCastException is thrown. Kind 0 and
 * the default share a formatter that stores year, month and day back on the screen and returns a
 * yyyy-MM-dd string. Kind 1 instead checks a delivery date with isFutureDate and against the
 * screen's days without working hours.
 */
package app.auth;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;
import com.landadex.wallet.ui.registration.RegBirthdayActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.auth2.AppUtils;

/**
 * Handles a picked date for the reset password screen (kind 0), the coupon delivery screen (kind 1)
 * and the registration birthday screen (any other kind).
 */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    /**
     * 0 selects ResetPasswordFragment, 1 selects CouponDeliveryDataActivity, and any other value
     * selects RegBirthdayActivity.
     */
    public final int kind;
    public final Object target;

    public DatePickerListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String dateStr = "";
        switch (kind) {
            case 0:
                ResetPasswordFragment fragment = (ResetPasswordFragment) target;
                dateStr = onDateSet(fragment, view, year, month, dayOfMonth);
                fragment.birthdayText.setText(dateStr);
                // Clears any earlier validation error on the birthday field once a date is set.
                fragment.birthdayText.setError(null);
                break;
            case 1:
                CouponDeliveryDataActivity activity = (CouponDeliveryDataActivity) target;
                // The calendar starts at the current time, so only its date fields change; month
                // is the zero-based value DatePicker delivers.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                // When isFutureDate returns false, the field is cleared and an error is shown.
                if (!AppUtils.isFutureDate(calendar)) {
                    activity.toastHelper.showError(activity.getString(R.string.toast_error_delivery_date_error));
                    activity.dateEditText.setText("");
                } else {
                    // DAY_OF_WEEK is stored as its number in text, from "1" for Sunday to "7" for
                    // Saturday; this is the value isDayWithoutHours receives.
                    String str = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
                    activity.dayOfWeek = str;
                    boolean noHours = activity.isDayWithoutHours(str);
                    if (noHours) {
                        activity.dateEditText.setText("");
                        activity.showWorkingHours(1);
                    } else {
                        // The stored date is unpadded and uses a one-based month: month index 2
                        // with day 5 gives "<year>-3-5".
                        dateStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                        activity.deliveryInfo.deliveryDate = dateStr;
                        activity.dateEditText.setText(AppUtils.formatDate(dateStr));
                        // The time field is cleared whenever a new date is accepted.
                        activity.timeEditText.setText(null);
                    }
                }
                break;
            default:
                RegBirthdayActivity fragment2 = (RegBirthdayActivity) target;
                dateStr = onDateSet(fragment2, view, year, month, dayOfMonth);
                fragment2.birthdayText.setText(dateStr);
                break;
        }
    }

    /**
     * Saves the picked values on the fragment, which the birthday click handler then uses to seed
     * the next picker. It formats the date with a full timestamp pattern and keeps the first 10
     * characters, so month index 2 with day 5 gives the zero-padded "<year>-03-05".
     */
    private String onDateSet(ResetPasswordFragment expiryDateText, DatePicker view, int year, int month, int dayOfMonth) {
        String dateStr = "";

        Calendar calendar = Calendar.getInstance();
        expiryDateText.year = year;
        expiryDateText.month = month;
        expiryDateText.dayOfMonth = dayOfMonth;

        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(calendar.getTime());

        dateStr = dateStr.substring(0, 10);
        return dateStr;
    }

    /**
     * Works like the other overload, but shows a message and returns an empty string when
     * isFutureDate accepts the date; that empty string then clears the birthday text. The picked
     * values are stored on the screen either way.
     */
    private String onDateSet(RegBirthdayActivity expiryDateText, DatePicker view, int year, int month, int dayOfMonth) {
        String dateStr = "";

        Calendar calendar = Calendar.getInstance();
        expiryDateText.year = year;
        expiryDateText.month = month;
        expiryDateText.dayOfMonth = dayOfMonth;

        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        if (AppUtils.isFutureDate(calendar)) {
            expiryDateText.toaster.showError(expiryDateText.getString(R.string.toast_info_check_dates));
        } else {
            dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(calendar.getTime());
            dateStr = dateStr.substring(0, 10);
            return dateStr;
        }
        return dateStr;
    }
}

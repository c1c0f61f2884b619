/*
 * Validates a delivery time picked in a TimePickerDialog. The time is joined with the date from
 * activity.datePickerDialog, or with the activity's stored year, month and day when that dialog is
 * null. It is written to timeEditText only if isTimeInWorkingHours accepts it and it lies more
 * than 30 minutes ahead. A time outside working hours clears the field and calls
 * showWorkingHours(2), while one that is too soon raises an alert and leaves the field unchanged.
 */
package app.coupon;

import android.app.TimePickerDialog;
import android.os.SystemClock;
import android.widget.TimePicker;

import androidx.fragment.app.t0_2;

import app.auth2.AppUtils;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;

import java.util.Calendar;

public final class DeliveryTimeChangeListener implements TimePickerDialog.OnTimeSetListener {
    public final CouponDeliveryDataActivity activity;

    public DeliveryTimeChangeListener(CouponDeliveryDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        var calendar = Calendar.getInstance();
        var year = activity.year;
        var month = activity.month;
        var dayOfMonth = activity.dayOfMonth;
        var datePickerDialog = activity.datePickerDialog;
        if (datePickerDialog != null) {
            year = datePickerDialog.getDatePicker().getYear();
            month = activity.datePickerDialog.getDatePicker().getMonth();
            dayOfMonth = activity.datePickerDialog.getDatePicker().getDayOfMonth();
        }
        // Calendar.set leaves seconds and milliseconds at their current values. With now at
        // 10:00:20, a pick of 10:30 today gives 10:30:20, which equals the threshold and is
        // refused; 10:31 is accepted.
        calendar.set(year, month, dayOfMonth, hourOfDay, minute);
        var mMinute = (minute < 10) ? t0_2.j("0", minute) : String.valueOf(minute);
        var mHour = (hourOfDay < 10) ? t0_2.j("0", hourOfDay) : String.valueOf(hourOfDay);
        var time = mHour.concat(activity.getString(R.string.colon)).concat(mMinute);
        if (activity.isTimeInWorkingHours(time)) {
            // The chosen time must be at least 30 minutes ahead
            var currentTime = System.currentTimeMillis() + (1000 * 60 * 30);
            if (currentTime < calendar.getTimeInMillis()) {
                activity.timeEditText.setText(time);
            } else if (SystemClock.elapsedRealtime() - activity.lastClickTime >= 500L) {
                activity.lastClickTime = SystemClock.elapsedRealtime();
                AppUtils.showAlert(activity.context, activity.getString(R.string.alert),
                        activity.getString(R.string.choose_time));
            }
        } else {
            activity.timeEditText.setText("");
            activity.showWorkingHours(2);
        }
    }
}

/*
 * Validates a delivery time picked in a TimePickerDialog. The date comes from
 * activity.dialogHelper's date picker, or from the activity's stored year, month and day when
 * dialogHelper is null. The time is written to timeEditText only when isTimeInWorkingHours accepts
 * it and it lies more than 30 minutes after now. Outside working hours the field is cleared and
 * showWorkingHours(2) runs, while a time that is too soon raises an alert and leaves the field as
 * it was.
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

public final class DeliveryTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final CouponDeliveryDataActivity activity;

    public DeliveryTimeSetListener(CouponDeliveryDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        var calendar = Calendar.getInstance();
        var year = activity.year;
        var month = activity.month;
        var dayOfMonth = activity.dayOfMonth;
        var datePickerDialog = activity.dialogHelper;
        if (datePickerDialog != null) {
            year = datePickerDialog.getDatePicker().getYear();
            month = activity.dialogHelper.getDatePicker().getMonth();
            dayOfMonth = activity.dialogHelper.getDatePicker().getDayOfMonth();
        }
        // DatePicker.getMonth is zero-based, the scale Calendar.set expects. The current seconds
        // survive the set: with now at 10:00:20, 10:30 today becomes 10:30:20, equals the
        // threshold and is refused.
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

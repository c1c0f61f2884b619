/*
 * Handles the date chosen in a DatePickerDialog for one of four history screens, chosen by kind;
 * isStart says whether the pick is the start or end of the range. Each branch rebuilds a Calendar
 * from the picked year, zero-based month and day, formats it, and checks it with an AppUtils
 * helper. On success it writes the day, month and year back onto the host's fields. Kinds 0, 1 and
 * the default read the other end from its text view and call the host's range check once both ends
 * exist. Kind 2 only validates the single date and publishes it through static fields.
 */
package app.dialogs;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.loyaltyPoints.PointsReportActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyPurchasesActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class DateRangeListener implements DatePickerDialog.OnDateSetListener {
    public final ScreenGuardActivity host;
    /**
     * True when the pick fills the "from" end of the range, false for the "to" end.
     */
    public final boolean isStart;
    /**
     * 0 expects DeliveryAswaqiActivity, 1 MerchantOrdersActivity, 2 PointsReportActivity, and any
     * other value MyPurchasesActivity as host.
     */
    public final int kind;

    public DateRangeListener(ScreenGuardActivity host, boolean isStart, int kind) {
        this.kind = kind;
        this.host = host;
        this.isStart = isStart;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        int kind = this.kind;
        boolean isStart = this.isStart;
        ScreenGuardActivity host = this.host;
        switch (kind) {
            case 0: {
                DeliveryAswaqiActivity m = (DeliveryAswaqiActivity) host;
                int i = DeliveryAswaqiActivity.initialValue;
                m.getClass();
                // getInstance starts from the current moment, so only the date parts change and
                // the time of day stays at now.
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months start at 0, so day 5 with month 2 formats as 05-03 followed by
                // the four-digit year.
                String myFormat = "dd-MM-yyyy";
                // Locale.ENGLISH keeps the digits and separators the same whatever the device
                // language is.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                String date = sdf.format(myCalendar.getTime());
                // An out-of-range pick only shows an error; none of the host's fields or texts
                // change.
                if (AppUtils.isWithinRange(myCalendar, -6)) {
                    if (isStart) {
                        m.fromDay = day;
                        m.fromMonth = month;
                        m.fromYear = year;
                        m.fromDateText.setText(date);
                        // After the start is shown, the end is re-read from its text view so the
                        // check uses what the screen shows. With no end yet, nothing is validated.
                        m.fromDate = date;
                        m.toDate = m.toDateText.getText().toString();
                        if (!TextUtils.isEmpty(m.toDate)) {
                            // false marks the call as coming from a start pick; the end branch
                            // passes true.
                            m.validateDateRange(m.fromDate, m.toDate, false);
                        }
                    } else {
                        m.toDay = day;
                        m.toMonth = month;
                        m.toYear = year;
                        m.toDate = date;
                        // The start is taken from its text view. If it is still empty, the user is
                        // asked to pick it first and the stored end is kept without a check.
                        m.fromDate = m.fromDateText.getText().toString();
                        if (!TextUtils.isEmpty(m.fromDate)) {
                            m.validateDateRange(m.fromDate, m.toDate, true);
                        } else {
                            m.toastHelper.showInfo(m.getString(R.string.toast_info_from_date));
                        }
                    }
                } else {
                    m.toastHelper.showError(m.getString(R.string.toast_error_date_range));
                }
                return;
            }
            case 1: {
                MerchantOrdersActivity m = (MerchantOrdersActivity) host;
                int i = MerchantOrdersActivity.currentPage;
                m.getClass();
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.YEAR, year);
                // Same flow as kind 0, but dates are formatted yyyy-MM-dd and the host's
                // two-argument checkDateRange is used.
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                String date = sdf.format(myCalendar.getTime());
                if (AppUtils.isWithinRange(myCalendar, -6)) {
                    if (isStart) {
                        m.fromDay = day;
                        m.fromMonth = month;
                        m.fromYear = year;
                        m.fromDateText.setText(date);
                        m.fromDate = date;
                        m.toDate = m.toDateText.getText().toString();
                        if (!TextUtils.isEmpty(m.toDate)) {
                            m.checkDateRange(m.fromDate, m.toDate);
                        }
                    } else {
                        m.toDay = day;
                        m.toMonth = month;
                        m.toYear = year;
                        m.toDate = date;
                        m.fromDate = m.fromDateText.getText().toString();
                        if (!TextUtils.isEmpty(m.fromDate)) {
                            m.checkDateRange(m.fromDate, m.toDate);
                        } else {
                            m.messenger.showInfo(m.getString(R.string.toast_info_from_date));
                        }
                    }
                } else {
                    m.messenger.showError(m.getString(R.string.toast_error_date_range));
                }
                return;
            }
            case 2: {
                PointsReportActivity m = (PointsReportActivity) host;
                String s = PointsReportActivity.emptyLabelA;
                m.getClass();

                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.YEAR, year);

                // This screen skips the range helper and rejects only dates that isInvalidDate
                // flags, showing a check-date error instead.
                if (!AppUtils.isInvalidDate(myCalendar)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    // Two forms are kept: yyyy-MM-dd for the API in the static labels, and
                    // formatDisplayDate's output for the text views.
                    String dateForAPI = sdf.format(myCalendar.getTime());
                    String dateToDisplay;
                    dateToDisplay = AppUtils.formatDisplayDate(dateForAPI);
                    if (isStart) {
                        m.fromDay = day;
                        m.fromMonth = month;
                        m.fromYear = year;
                        // Each callback makes a new Calendar, so the stored start and end never
                        // share one instance.
                        m.fromCalendar = myCalendar;
                        m.fromDateText.setText(dateToDisplay);
                        // The field is static, so the value outlives this activity instance and is
                        // shared by all instances. No start-versus-end check happens in this
                        // branch.
                        PointsReportActivity.emptyLabelA = dateForAPI;
                    } else {
                        m.toDay = day;
                        m.toMonth = month;
                        m.toYear = year;
                        m.toCalendar = myCalendar;
                        m.toDateText.setText(dateToDisplay);
                        PointsReportActivity.emptyLabelB = dateForAPI;
                    }
                } else {
                    m.alertHelper.showError(m.getString(R.string.toast_error_check_date));
                }
                return;
            }
            default: {
                MyPurchasesActivity m = (MyPurchasesActivity) host;
                ArrayList l = MyPurchasesActivity.orderStatusOptions;
                m.getClass();
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.YEAR, year);
                // Mirrors kind 0 on MyPurchasesActivity, using its order from and to text views.
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                String date = sdf.format(myCalendar.getTime());
                if (AppUtils.isWithinRange(myCalendar, -6)) {
                    if (isStart) {
                        m.fromDay = day;
                        m.fromMonth = month;
                        m.fromYear = year;
                        m.orderFromText.setText(date);
                        m.fromDate = date;
                        m.toDate = m.orderToText.getText().toString();
                        if (!TextUtils.isEmpty(m.toDate)) {
                            m.validateDateRange(m.fromDate, m.toDate, false);
                        }
                    } else {
                        m.toDay = day;
                        m.toMonth = month;
                        m.toYear = year;
                        m.toDate = date;
                        m.fromDate = m.orderFromText.getText().toString();
                        if (!TextUtils.isEmpty(m.fromDate)) {
                            m.validateDateRange(m.fromDate, m.toDate, true);
                        } else {
                            m.toastHelper.showInfo(m.getString(R.string.toast_info_from_date));
                        }
                    }
                } else {
                    m.toastHelper.showError(m.getString(R.string.toast_error_date_range));
                }
                return;
            }
        }
    }
}

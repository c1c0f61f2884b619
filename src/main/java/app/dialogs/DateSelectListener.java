/*
 * Handles DatePickerDialog picks for four more history screens, chosen by kind; isStart says
 * whether the pick fills the range start or end. Each branch builds a Calendar from the picked
 * year, zero-based month and day, checks it with AppUtils, and if the check passes copies the
 * parts onto the host. Kinds 0 to 2 keep dd-MM-yyyy strings and call the host's range check once
 * both ends have text, asking for the start first when the end is picked before it. The default
 * branch runs two checks in turn. It stores the chosen Calendar objects on the host and API-format
 * strings in static fields.
 */
package app.dialogs;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import ui.widget.MessageHelper;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;
import com.landadex.wallet.ui.reports.ShortStatementActivity;
import com.landadex.wallet.ui.transfersMenu.TransferHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateSelectListener implements DatePickerDialog.OnDateSetListener {
    public final ScreenGuardActivity host;
    public final boolean isStart;
    /**
     * 0 expects DeliveryAswaqiActivity, 1 PaymentHistoryActivity, 2 ShortStatementActivity, and
     * any other value TransferHistoryActivity.
     */
    public final int kind;

    /**
     * The host must be the class that matches kind, or the cast in onDateSet throws
     * ClassCastException.
     */
    public DateSelectListener(ScreenGuardActivity host, boolean isStart, int kind) {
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
                // Starting from getInstance keeps the current time of day; only the year, month
                // and day are replaced.
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.YEAR, year);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                // Locale.ENGLISH keeps the digits the same whatever the device language is. A
                // zero-based month of 2 with day 5 comes out as 05-03 before the year.
                String date = sdf.format(myCalendar.getTime());
                // A rejected pick shows an error and leaves every host field unchanged.
                if (AppUtils.isWithinRange(myCalendar, -6)) {
                    if (isStart) {
                        m.fromDay = day;
                        m.fromMonth = month;
                        m.fromYear = year;
                        m.fromDateText.setText(date);
                        m.fromDate = date;
                        // The end is read back from its text view so the check sees the screen's
                        // value; an empty end skips the check.
                        m.toDate = m.toDateText.getText().toString();
                        if (!TextUtils.isEmpty(m.toDate)) {
                            m.validateDateRange(m.fromDate, m.toDate, false);
                        }
                    } else {
                        m.toDay = day;
                        m.toMonth = month;
                        m.toYear = year;
                        m.toDate = date;
                        // With no start on screen, the user is told to pick one and the end is
                        // stored without a check.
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
                PaymentHistoryActivity m = (PaymentHistoryActivity) host;
                int i = PaymentHistoryActivity.defaultIndex;
                m.getClass();
                // Kind 1 follows kind 0, but also keeps the Calendar itself in fromCalendar or
                // toCalendar beside the string.
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.YEAR, year);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                String date = sdf.format(myCalendar.getTime());
                if (AppUtils.isWithinRange(myCalendar, -6)) {
                    if (isStart) {
                        m.fromDay = day;
                        m.fromMonth = month;
                        m.fromYear = year;
                        m.fromCalendar = myCalendar;
                        m.fromDateText.setText(date);
                        m.fromDate = date;
                        m.toDate = m.toDateText.getText().toString();
                        if (!TextUtils.isEmpty(m.toDate)) {
                            // The boolean is false for a start pick and true for an end pick, the
                            // same pairing as in the other branches.
                            m.checkDateRange(m.fromDate, m.toDate, false);
                        }
                    } else {
                        m.toDay = day;
                        m.toMonth = month;
                        m.toYear = year;
                        m.toCalendar = myCalendar;
                        m.toDate = date;
                        m.fromDate = m.fromDateText.getText().toString();
                        if (!TextUtils.isEmpty(m.fromDate)) {
                            m.checkDateRange(m.fromDate, m.toDate, true);
                        } else {
                            m.toast.showInfo(m.getString(R.string.toast_info_from_date));
                        }
                    }
                } else {
                    m.toast.showError(m.getString(R.string.toast_error_date_range));
                }
                return;
            }
            case 2: {
                ShortStatementActivity m = (ShortStatementActivity) host;
                int i = ShortStatementActivity.FLAG_NONE;
                m.getClass();
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.YEAR, year);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                String date = sdf.format(myCalendar.getTime());
                if (AppUtils.isWithinRange(myCalendar, -6)) {
                    if (isStart) {
                        m.fromDay = day;
                        m.fromMonth = month;
                        m.fromYear = year;
                        m.fromCalendar = myCalendar;
                        m.fromDateText.setText(date);
                        m.fromDate = date;
                        m.toDate = m.toDateText.getText().toString();
                        if (!TextUtils.isEmpty(m.toDate)) {
                            // ShortStatementActivity receives both strings through
                            // applyDateSelection, with the same start-false, end-true flag.
                            m.applyDateSelection(m.fromDate, m.toDate, false);
                        }
                    } else {
                        m.toDay = day;
                        m.toMonth = month;
                        m.toYear = year;
                        m.toCalendar = myCalendar;
                        m.toDate = date;
                        m.fromDate = m.fromDateText.getText().toString();
                        if (!TextUtils.isEmpty(m.fromDate)) {
                            m.applyDateSelection(m.fromDate, m.toDate, true);
                        } else {
                            m.dialogHelper.showInfo(m.getString(R.string.toast_info_from_date));
                        }
                    }
                } else {
                    m.dialogHelper.showError(m.getString(R.string.toast_error_date_range));
                }
                return;
            }
            default: {
                TransferHistoryActivity m = (TransferHistoryActivity) host;
                String s = TransferHistoryActivity.fromDateValue;
                m.getClass();
                // target only names whichever helper receives the error; both failure paths use
                // the activity's toaster.
                MessageHelper target;
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.YEAR, year);
                // The checks run in order: isInvalidDate first with a check-date error, then the
                // range helper with a range error, so each failure has its own message.
                if (!AppUtils.isInvalidDate(myCalendar)) {
                    if (AppUtils.isWithinRange(myCalendar, -6)) {
                        // Two strings are made from the same Calendar. yyyy-MM-dd goes to the
                        // static API fields and dd-MM-yyyy to the text views, so day 5 of month
                        // index 2 becomes 03-05 after the year for the API and 05-03 before it for
                        // display.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        String dateForAPI = sdf.format(myCalendar.getTime());
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        String dateToDisplay = sdf2.format(myCalendar.getTime());
                        if (isStart) {
                            m.fromDay = day;
                            m.fromMonth = month;
                            m.fromYear = year;
                            // On this screen, fromDate and toDate hold Calendars rather than
                            // strings.
                            m.fromDate = myCalendar;
                            m.fromDateText.setText(dateToDisplay);
                            // The field is static, so the value is shared across instances.
                            // Neither end is compared with the other in this branch.
                            TransferHistoryActivity.fromDateValue = dateForAPI;
                        } else {
                            m.toDay = day;
                            m.toMonth = month;
                            m.toYear = year;
                            m.toDate = myCalendar;
                            m.toDateText.setText(dateToDisplay);
                            TransferHistoryActivity.toDateValue = dateForAPI;
                        }
                    } else {
                        target = m.toaster;
                        target.showError(m.getString(R.string.toast_error_date_range));
                    }
                } else {
                    target = m.toaster;
                    target.showError(m.getString(R.string.toast_error_check_date));
                }
                return;
            }
        }
    }
}

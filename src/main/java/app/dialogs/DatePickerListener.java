/*
 * Handles the date picked in a DatePickerDialog for one of six report or history screens, choosing
 * the screen by kind and casting the stored activity to it. Each branch rebuilds the pick as a
 * Calendar and tests it with AppUtils.v and/or AppUtils.w, showing an error string when the test
 * goes the wrong way. Otherwise it writes day, month, year and a formatted string into the from or
 * to fields of that activity, chosen by isStart. Several screens then pass both dates to their own
 * range method once the other end is filled in. The points and transfer screens also write into
 * static fields of their activity class, which every instance of this listener shares.
 */
package app.dialogs;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.loyaltyPoints.PointsReportActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyPurchasesActivity;
import com.landadex.wallet.ui.reports.ShortStatementActivity;
import com.landadex.wallet.ui.transfersMenu.TransferHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Listener for the "from" and "to" date pickers of the report and history screens.
 */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    /**
     * Selects the branch in onDateSet: 0 MerchantOrdersActivity, 1 PointsReportActivity, 2
     * PaymentHistoryActivity, 3 MyPurchasesActivity, 4 ShortStatementActivity, any other value
     * TransferHistoryActivity. The activity passed in must be of the matching class, or the cast
     * in onDateSet throws ClassCastException.
     */
    public final int kind;
    public final ScreenGuardActivity activity;
    /**
     * True when this picker sets the start (from) date, false when it sets the end (to) date.
     */
    public final boolean isStart;

    public DatePickerListener(final ScreenGuardActivity activity, final boolean isStart, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.isStart = isStart;
    }

    @Override
    public final void onDateSet(final DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        String date_selected;
        final Calendar calendar;

        switch (kind) {

            case 0: {

                final MerchantOrdersActivity act = (MerchantOrdersActivity)activity;

                // Calendar.getInstance starts from the current moment, so only the date fields
                // change and the time of day stays at the moment of the pick.
                calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, year);

                // Pattern MM prints the zero-based month one-based, so month index 0 prints as 01;
                // Locale.ENGLISH keeps the digits independent of the device locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                date_selected = dateFormat.format(calendar.getTime());

                // A true result from AppUtils.v with -6 lets the pick through; false shows
                // toast_error_date_range through messenger.a and changes nothing on the screen.
                final boolean validRange = AppUtils.v(calendar, -6);
                if (validRange) {

                    if (isStart) {
                        act.fromDay = dayOfMonth;
                        act.fromMonth = monthOfYear;
                        act.fromYear = year;
                        act.fromDateText.setText(date_selected);
                        act.fromDate = date_selected;
                        // Re-reads the end date from its text view so the range check below sees
                        // what is on screen.
                        act.toDate = act.toDateText.getText().toString();

                        // With no end date yet, only the start is recorded and no range check
                        // runs.
                        if (TextUtils.isEmpty(act.toDate)) return;

                    } else {
                        act.toDay = dayOfMonth;
                        act.toMonth = monthOfYear;
                        act.toYear = year;
                        act.toDate = date_selected;
                        act.fromDate = act.fromDateText.getText().toString();

                        // Picking the end before the start still keeps the end in toDate and the
                        // day fields, but skips the range check and shows toast_info_from_date
                        // instead.
                        if (TextUtils.isEmpty(act.fromDate)) {
                            act.messenger.b(act.getString(R.string.toast_info_from_date));
                            return;
                        }
                    }

                    // Reached only when both ends are non-empty; both strings are in yyyy-MM-dd.
                    act.checkDateRange(act.fromDate, act.toDate);

                } else {
                    act.messenger.a(act.getString(R.string.toast_error_date_range));
                }

                break;
            }

            case 1: {

                final PointsReportActivity act = (PointsReportActivity)activity;

                calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, year);

                // This screen runs no AppUtils.v test; when AppUtils.w returns true the pick is
                // rejected with toast_error_check_date and no field changes.
                final boolean isFutureDate = AppUtils.w(calendar);
                if (isFutureDate) {
                    act.alertHelper.a(act.getString(R.string.toast_error_check_date));
                }
                else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    date_selected = dateFormat.format(calendar.getTime());
                    // The text view shows AppUtils.f applied to the yyyy-MM-dd string, while the
                    // unconverted string goes into the static field below.
                    String dateText = AppUtils.f(date_selected);

                    if (isStart) {
                        act.fromDay = dayOfMonth;
                        act.fromMonth = monthOfYear;
                        act.fromYear = year;
                        // Each call builds a fresh Calendar, so the instance stored here is never
                        // the one stored for the other end.
                        act.fromCalendar = calendar;
                        act.fromDateText.setText(dateText);
                        // emptyLabelA and emptyLabelB are static, so their values are shared by
                        // every PointsReportActivity instance.
                        PointsReportActivity.emptyLabelA = date_selected;

                    } else {
                        act.toDay = dayOfMonth;
                        act.toMonth = monthOfYear;
                        act.toYear = year;
                        act.toCalendar = calendar;
                        act.toDateText.setText(dateText);
                        PointsReportActivity.emptyLabelB = date_selected;
                    }
                }

                break;
            }

            case 2: {

                final PaymentHistoryActivity act = (PaymentHistoryActivity)activity;

                calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, year);

                // This screen uses day-first dd-MM-yyyy, so the strings passed to checkDateRange
                // here are in a different order from the MerchantOrdersActivity branch.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                date_selected = dateFormat.format(calendar.getTime());

                final boolean validRange = AppUtils.v(calendar, -6);
                if (validRange) {

                    if (isStart) {
                        act.fromDay = dayOfMonth;
                        act.fromMonth = monthOfYear;
                        act.fromYear = year;
                        act.fromCalendar = calendar;
                        act.fromDateText.setText(date_selected);
                        act.fromDate = date_selected;
                        act.toDate = act.toDateText.getText().toString();

                        // The third argument is false after a start pick and true after an end
                        // pick.
                        if (!TextUtils.isEmpty(act.toDate))
                            act.checkDateRange(act.fromDate, act.toDate, false);

                    } else {
                        act.toDay = dayOfMonth;
                        act.toMonth = monthOfYear;
                        act.toYear = year;
                        act.toCalendar = calendar;
                        act.toDate = date_selected;
                        act.fromDate = act.fromDateText.getText().toString();

                        // An end pick with no start shows toast_info_from_date through toast.b;
                        // the end values above are still stored.
                        if (!TextUtils.isEmpty(act.fromDate))
                            act.checkDateRange(act.fromDate, act.toDate, true);
                        else
                            act.toast.b(act.getString(R.string.toast_info_from_date));
                    }

                } else {
                    act.toast.a(act.getString(R.string.toast_error_date_range));
                }

                break;
            }
            case 3: {

                final MyPurchasesActivity act = (MyPurchasesActivity)activity;

                calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, year);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                date_selected = dateFormat.format(calendar.getTime());

                // Same flow as the PaymentHistoryActivity branch, but with the order text views,
                // validateDateRange and toastHelper.
                final boolean isValid = AppUtils.v(calendar, -6);
                if (isValid) {

                    if (isStart) {
                        act.fromDay = dayOfMonth;
                        act.fromMonth = monthOfYear;
                        act.fromYear = year;
                        act.orderFromText.setText(date_selected);
                        act.fromDate = date_selected;
                        act.toDate = act.orderToText.getText().toString();

                        if (!TextUtils.isEmpty(act.toDate))
                            act.validateDateRange(act.fromDate, act.toDate, false);

                    } else {
                        act.toDay = dayOfMonth;
                        act.toMonth = monthOfYear;
                        act.toYear = year;
                        act.toDate = date_selected;
                        act.fromDate = act.orderFromText.getText().toString();

                        if (!TextUtils.isEmpty(act.fromDate))
                            act.validateDateRange(act.fromDate, act.toDate, true);
                        else
                            act.toastHelper.b(act.getString(R.string.toast_info_from_date));
                    }

                } else {
                    act.toastHelper.a(act.getString(R.string.toast_error_date_range));
                }

                break;
            }
            case 4: {

                final ShortStatementActivity act = (ShortStatementActivity)activity;

                calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, year);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                date_selected = dateFormat.format(calendar.getTime());

                // Same flow again, with applyDateSelection and dialogHelper.
                final boolean isValid = AppUtils.v(calendar, -6);
                if (isValid) {

                    if (isStart) {
                        act.fromDay = dayOfMonth;
                        act.fromMonth = monthOfYear;
                        act.fromYear = year;
                        act.fromCalendar = calendar;

                        act.fromDateText.setText(date_selected);
                        act.fromDate = date_selected;
                        act.toDate = act.toDateText.getText().toString();

                        if (!TextUtils.isEmpty(act.toDate))
                            act.applyDateSelection(act.fromDate, act.toDate, false);

                    } else {
                        act.toDay = dayOfMonth;
                        act.toMonth = monthOfYear;
                        act.toYear = year;
                        act.toCalendar = calendar;

                        act.toDate = date_selected;
                        act.fromDate = act.fromDateText.getText().toString();

                        if (!TextUtils.isEmpty(act.fromDate))
                            act.applyDateSelection(act.fromDate, act.toDate, true);
                        else
                            act.dialogHelper.b(act.getString(R.string.toast_info_from_date));

                    }

                } else {
                    act.dialogHelper.a(act.getString(R.string.toast_error_date_range));
                }

                break;
            }
            default: {

                final TransferHistoryActivity act = (TransferHistoryActivity)activity;

                calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, year);

                // Two tests run in order: AppUtils.w returning true rejects with
                // toast_error_check_date before AppUtils.v is tried, and fields are written only
                // after v returns true.
                final boolean isFutureDate = AppUtils.w(calendar);
                if (isFutureDate) {
                    act.toaster.a(act.getString(R.string.toast_error_check_date));
                }
                else {
                    final boolean validRange = AppUtils.v(calendar, -6);
                    if (validRange) {
                        // Two formats of the same day: yyyy-MM-dd goes into the static field,
                        // dd-MM-yyyy into the text view.
                        date_selected = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                                .format(calendar.getTime());

                        String selected_date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                                .format(calendar.getTime());

                        if (isStart) {
                            act.fromDay = dayOfMonth;
                            act.fromMonth = monthOfYear;
                            act.fromYear = year;
                            // On this screen fromDate and toDate hold the Calendar itself rather
                            // than a string.
                            act.fromDate = calendar;
                            act.fromDateText.setText(selected_date);
                            // fromDateValue and toDateValue are static, shared by every
                            // TransferHistoryActivity instance.
                            TransferHistoryActivity.fromDateValue = date_selected;

                        } else {
                            act.toDay = dayOfMonth;
                            act.toMonth = monthOfYear;
                            act.toYear = year;
                            act.toDate = calendar;
                            act.toDateText.setText(selected_date);
                            TransferHistoryActivity.toDateValue = date_selected;
                        }

                    } else {
                        act.toaster.a(act.getString(R.string.toast_error_date_range));
                    }
                }

            }

        }

    }

}

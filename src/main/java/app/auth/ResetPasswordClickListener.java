/*
 * Handles clicks for the reset-password screen and its result dialog, reading and writing the
 * ResetPasswordFragment passed in. In mode 0, the birthday field opens a spinner date picker
 * seeded from the fragment's stored date. The reset button checks the four inputs, then posts them
 * as JSON to the resetPassword endpoint through the fragment's apiClient. Any other mode dismisses
 * the fragment's current dialog and opens MainActivity with fragment_id 300. Only the mode 0 path
 * is debounced, by the fragment's lastClickTime.
 */
package app.auth;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.View;

import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.MainActivity;

import java.io.StringWriter;
import java.util.Calendar;

import app.auth2.AppUtils;
import app.auth2.LegacyDatePickerDialog;
import app.listeners.DateSelectionListener;

/**
 * A click listener that opens the birthday date picker and starts the password reset API call (mode 0),
 * or dismisses the dialog and opens the main screen (any other mode).
 */
public final class ResetPasswordClickListener implements View.OnClickListener {
    /**
     * Chooses the handler in onClick: 0 sends taps to the screen, any other value to the result
     * dialog.
     */
    public final int mode;
    public final ResetPasswordFragment fragment;

    public ResetPasswordClickListener(ResetPasswordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 0:
                onClick(view, fragment);
                break;
            default:
                onClickDialog(fragment);
                break;
        }
    }

    /**
     * Not debounced; currentDialog must be non-null, since dismiss is called on it
     * unconditionally.
     */
    private void onClickDialog(ResetPasswordFragment fragment) {
        //remove the existing dialog on screen
        fragment.currentDialog.dismiss();
        Intent intent = new Intent(fragment.activity, MainActivity.class);
        intent.putExtra("fragment_id", 300);
        fragment.startActivity(intent);
    }

    private void onClick(View view, ResetPasswordFragment fragment) {
        // A click within 1000 ms of the last accepted click is dropped; the timestamp is refreshed
        // only for the two handled ids.
        if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 1000) {
            return;
        }

        switch (view.getId()) {
            case R.id.txt_user_birthday:
                fragment.lastClickTime = SystemClock.elapsedRealtime();
                // All three at 0 means no date has been chosen yet, so the picker opens on today.
                // On the legacy path, DatePickerListener kind 0 stores each pick back on the
                // fragment, so the picker reopens on it.
                if (fragment.year == 0 && fragment.month == 0 && fragment.dayOfMonth == 0) {
                    Calendar calendar = Calendar.getInstance();
                    fragment.year = calendar.get(Calendar.YEAR);
                    fragment.month = calendar.get(Calendar.MONTH);
                    fragment.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                }
                DatePickerDialog datePickerDialog;
                // API 24 and lower get LegacyDatePickerDialog with DatePickerListener kind 0;
                // newer versions get a plain DatePickerDialog with DateSelectionListener code 1.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)
                    datePickerDialog = new LegacyDatePickerDialog(fragment.activity, new DatePickerListener(0, fragment), fragment.year, fragment.month, fragment.dayOfMonth);
                else
                    datePickerDialog = new DatePickerDialog(fragment.activity, new DateSelectionListener(1, fragment), fragment.year, fragment.month, fragment.dayOfMonth);
                // Both paths show spinners instead of the calendar view.
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.getDatePicker().setSpinnersShown(true);
                datePickerDialog.show();
                break;

            case R.id.btn_reset_pass:
                fragment.lastClickTime = SystemClock.elapsedRealtime();
                boolean canProceed = true;
                String mobile = t0_2.i(fragment.mobileField);
                String email = t0_2.i(fragment.emailField);
                String birthday = fragment.birthdayText.getText().toString().trim();
                String idPassport = t0_2.i(fragment.idField);

                // Checks stop at the first failing field, in this order: ID or passport, birthday,
                // mobile, email present, email format. Only one error shows per tap.
                if (TextUtils.isEmpty(idPassport)) {
                    canProceed = false;
                    fragment.messageHelper.showError(fragment.getString(R.string.toast_error_id_pass_required));
                } else if (TextUtils.isEmpty(birthday)) {
                    canProceed = false;
                    fragment.messageHelper.showError(fragment.getString(R.string.toast_error_bithday));
                } else if (TextUtils.isEmpty(mobile)) {
                    canProceed = false;
                    fragment.messageHelper.showError(fragment.getString(R.string.toast_error_mobile));
                } else if (TextUtils.isEmpty(email)) {
                    canProceed = false;
                    fragment.messageHelper.showError(fragment.getString(R.string.toast_error_email));
                } else if (AppUtils.isInvalidEmail(email)) {
                    canProceed = false;
                    fragment.messageHelper.showError(fragment.getString(R.string.toast_error_invalid_email));
                }

                if (canProceed) {
                    // Generate JSON output object
                    StringWriter writer = s0.d(fragment.loadingLayout, 0);
                    try {
                        // Builds an object of the form {"mobile":…,"email":…,"dob":…,"id":…},
                        // where dob is the birthday field's text as shown. A writer error is only
                        // logged, and the partial text is still sent.
                        JsonWriter jsonWriter = new JsonWriter(writer);
                        jsonWriter.beginObject();
                        jsonWriter.name("mobile").value(mobile);
                        jsonWriter.name("email").value(email);
                        jsonWriter.name("dob").value(birthday);
                        jsonWriter.name("id").value(idPassport);
                        jsonWriter.endObject();
                        jsonWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Make POST request to API
                    if (AppUtils.isNetworkAvailable(fragment.activity)) {
                        fragment.loadingLayout.setVisibility(View.VISIBLE);
                        AppController.getInstance().sendSecureRequest(fragment.apiClient, "resetPassword", "/api/v1.0/register/resetPassword", 1, "POST", writer.toString().trim(), true);
                    } else {
                        fragment.messageHelper.showInfo(fragment.getString(R.string.toast_info_connectivity));
                    }
                }
                break;
        }
    }
}

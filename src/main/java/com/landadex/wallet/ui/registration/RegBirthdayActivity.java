/*
 * Collects the date of birth: tapping the date field opens a date picker, and next sends the
 * entered date to the register/checkBod endpoint. The isMinor value in the reply decides the next
 * step: an information dialog or the ID number screen. The date is kept in
 * AppController.birthDate, which onResume copies into the field whenever the screen returns.
 */
package com.landadex.wallet.ui.registration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;

import app.adapter.ClickDispatcher2;
import app.auth.DatePickerListener;
import app.auth2.AppUtils;
import app.auth2.LegacyDatePickerDialog;
import app.base.ScreenGuardActivity;
import app.listeners.DateOfBirthListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.io.StringWriter;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import ui.widget.MessageHelper;

import network.ApiClient;

public class RegBirthdayActivity extends ScreenGuardActivity implements View.OnClickListener {

    public RegBirthdayActivity activity;
    public static final int DEFAULT_CODE = 0;
    public FrameLayout loadingLayout;
    public ApiClient apiClient;
    public MessageHelper toaster;
    public TextView birthdayText;
    /**
     * All three zero is treated as unset by the picker code below; month uses Calendar numbering,
     * where 0 is January.
     */
    public int year = 0, month = 0, dayOfMonth = 0;
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_birthday);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().t("");
            getSupportActionBar().n(true);
            getSupportActionBar().q(true);
        }
        activity = this;
        toaster = new MessageHelper(this);
        apiClient = new ApiClient(responseListener);
        loadingLayout = findViewById(R.id.layoutLoading);
        birthdayText = findViewById(R.id.txt_client_birthday);
        birthdayText.setOnClickListener(this);
        Button button = (Button) findViewById(R.id.btn_next);
        button.setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the field mirrors AppController.birthDate
        // each time.
        birthdayText.setText(AppController.birthDate);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            String birthday = birthdayText.getText().toString().trim();

            // Only emptiness is checked locally before the request.
            if (TextUtils.isEmpty(birthday)) {
                activity.toaster.showError(getString(R.string.toast_error_bithday));
            } else {
                // The date is stored before the request is sent, so it is kept even if the check
                // fails or the device is offline.
                AppController.birthDate = birthday;
                StringWriter stringWriter = s0.d(loadingLayout, 0);
                try {
                    // Builds the body {"birthDate": "<date>"}. A write failure is only logged, and
                    // the request is still sent with whatever the writer holds.
                    JsonWriter jsonWriter = new JsonWriter(stringWriter);
                    jsonWriter.beginObject();
                    jsonWriter.name("birthDate").value(AppController.birthDate);
                    jsonWriter.endObject();
                    jsonWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppUtils.isNetworkAvailable(activity)) {
                    // The tag "checkBod" must match the one tested in responseListener.
                    AppController.getInstance().sendSecureRequest(apiClient, "checkBod", "/api/v1.0/register/checkBod", 1, "POST", stringWriter.toString().trim(), true);
                } else {
                    toaster.showInfo(getString(R.string.toast_info_connectivity));
                }
            }
        } else if (view.getId() == R.id.txt_client_birthday) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Default the picker to 1 January 2000 until a date is chosen
            if (year == 0 && month == 0 && dayOfMonth == 0) {
                // Calendar.getInstance() starts from the current time and only day, month and year
                // are overwritten, so reading them back gives 2000, 0 and 1.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, 0);
                calendar.set(Calendar.YEAR, 2000);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            }
            // On API 24 and lower, the legacy dialog with DateOfBirthListener is used and forced
            // into spinner mode; newer versions get the standard dialog with DatePickerListener.
            // Both receive code 2 and this activity, and both open at the stored year, month and
            // day.
            DatePickerDialog datePickerDialog = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N ?
                    new LegacyDatePickerDialog(activity, new DateOfBirthListener(this, 2), year, month, dayOfMonth) :
                    new DatePickerDialog(activity, new DatePickerListener(2, this), year, month, dayOfMonth);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.getDatePicker().setSpinnersShown(true);
            }
            datePickerDialog.show();
        }
    }


    /**
     * The overlay is hidden first for every reply. The fourth flag must be true and a body
     * present; otherwise the error body is shown.
     */
    public final ApiClient.ApiCallback responseListener = new ApiClient.ApiCallback() {
        @Override
        public void onResponse(final String TAG, final String response, final String errorResponse, final boolean showToast) {
            loadingLayout.setVisibility(View.GONE);
            if ("checkBod".equals(TAG)) {
                if (showToast && response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws JSONException when isMinor is missing or cannot be
                        // read as a boolean. That is only logged, so the screen stays as it is
                        // with no message.
                        boolean isMinor = jsonObject.getBoolean("isMinor");
                        AppController.isMinor = isMinor;
                        // A minor sees the information dialog; anyone else goes on to
                        // RegIdNumberActivity with FLAG_ACTIVITY_CLEAR_TOP. Either way the result
                        // is kept in AppController.isMinor.
                        if (AppController.isMinor) {

                            String title = activity.getString(R.string.info_on_login);
                            String message = activity.getString(R.string.add_minor_message);
                            showInfoDialog(activity, title, message);
                        } else {
                            activity.startActivity(new Intent(activity, RegIdNumberActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showError(activity, errorResponse);
                }
            }

        }
    };

    /**
     * Builds a non-cancelable dialog from dialog_confirm with only an OK button: the close icon is
     * hidden, and back or outside taps do not dismiss it. The OK button, handled by
     * ClickDispatcher2 with code 20, the activity and the dialog, is the only exit shown here.
     */
    public static void showInfoDialog(RegBirthdayActivity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = View.inflate(activity, R.layout.dialog_confirm, null);
        TextView titleText = (TextView) v.findViewById(R.id.txt_dialog_title);
        TextView messageText = (TextView) v.findViewById(R.id.txt_dialog_msg);
        ImageView cancel = (ImageView) v.findViewById(R.id.close_image_view);
        Button btnConfirm = (Button) v.findViewById(R.id.btn_confirm);
        titleText.setText(title);
        messageText.setText(message);
        btnConfirm.setText(activity.getString(R.string.ok));
        builder.setView(v);
        builder.setCancelable(false);
        Dialog mDialog = builder.create();
        mDialog.show();

        cancel.setVisibility(View.GONE);
        btnConfirm.setOnClickListener(new ClickDispatcher2(20, activity, mDialog));

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}

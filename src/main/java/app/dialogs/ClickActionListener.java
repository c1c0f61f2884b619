/*
 * Routes one click callback to one of five unrelated dialog actions, chosen by a kind value fixed
 * at construction. onClick casts host, data and dialog to the types its branch expects, so whoever
 * builds the listener must pass a matching set. Kinds 0 and 1 write a small JSON body with
 * JsonWriter and send it through AppController only when the network is up. Kind 2 copies an OTP
 * to the clipboard, and kind 3 mirrors a checkbox into a flag. Any other kind, including the 4 set
 * by the QrPayFlow constructor, closes out a QR flow driven by stored preferences.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;

import app.auth.LoginFragment;
import app.auth.DashboardFragment;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.auth2.QrPayFlow;
import app.otp.ActiveOtpFragment;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.SplashActivity;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.settings.QuickLoginSettings;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * Its type depends on kind: the input field for kinds 0 and 1, the OTP string for 2, the
     * checkbox for 3, and the QR string otherwise.
     */
    public final Object data;
    /**
     * Held as KeyEvent.Callback because both Dialog and View implement it. It is an AlertDialog in
     * every branch except kind 3, where it is the warning TextView.
     */
    public final KeyEvent.Callback dialog;
    public final Object host;
    /**
     * Values 0 to 3 each pick their own branch; every other value falls to the QR branch.
     */
    public final int kind;

    /**
     * kind must match the objects passed in, or the casts in onClick throw ClassCastException on
     * the first click.
     */
    public ClickActionListener(int kind, KeyEvent.Callback dialog, Object host, Object data) {
        this.kind = kind;
        this.host = host;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        KeyEvent.Callback dialog = this.dialog;
        Object data = this.data;
        Object host = this.host;
        switch (kind) {
            case 0:
                DeliveryAswaqiActivity m = (DeliveryAswaqiActivity) host;
                EditTextRegular reason = (EditTextRegular) data;
                AlertDialog dia = (AlertDialog) dialog;
                int i = DeliveryAswaqiActivity.initialValue;
                m.getClass();
                // The typed note is saved on the activity before serialising, so the notes key
                // carries it.
                m.assignNotes = reason.getTextConvert().toString();
                // The header shows the chosen cashier at once, before the request is sent or
                // answered.
                m.headerText.setText(m.assignedCashierName);
                StringWriter writer = new StringWriter();
                try {
                    JsonWriter jsonWriter = new JsonWriter(writer);
                    // Builds an object with serial, orderId, deliveryCashierId and notes from
                    // activity fields. A write failure is only printed, and execution carries on
                    // to the network check.
                    jsonWriter.beginObject();
                    jsonWriter.name("serial").value(m.orderSerial);
                    jsonWriter.name("orderId").value(m.orderId);
                    jsonWriter.name("deliveryCashierId").value(m.deliveryCashierId);
                    jsonWriter.name("notes").value(m.assignNotes);
                    jsonWriter.endObject();
                    jsonWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With a connection the loading layout is shown and the request tagged
                // "assignOrder" goes out. Without one only a toast appears, and the dialog is
                // dismissed either way.
                if (AppUtils.isNetworkAvailable(m.appContext)) {
                    m.loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance().sendSecureRequest(m.apiClient, "assignOrder", "/api/v1.0/agents/assignOrder", 1, "POST",
                            writer.toString().trim(), true);
                } else {
                    AppUtils.showToast(m.appContext, m.getString(R.string.toast_info_connectivity));
                }
                dia.dismiss();
                return;
            case 1:
                LoginFragment m2 = (LoginFragment) host;
                EditTextRegular phone = (EditTextRegular) data;
                AlertDialog d1 = (AlertDialog) dialog;
                boolean b = LoginFragment.kycDialogShown;
                m2.getClass();
                // Clicks are debounced. A click within 1000 ms of the last accepted one does
                // nothing: with the last click accepted at 5000 and a new one at 5600, the gap of
                // 600 drops it and the dialog stays open. The timestamp moves only on accepted
                // clicks.
                if (!(SystemClock.elapsedRealtime() - m2.lastRequestTime < 1000)) {
                    m2.lastRequestTime = SystemClock.elapsedRealtime();
                    String phoneNum = t0_2.i(phone);
                    // This branch sets the field error and returns, so the dialog stays open.
                    if (TextUtils.isEmpty(phoneNum)) {
                        //do not send a request
                        phone.setError(m2.getString(R.string.toast_error_mobile_required));
                        return;
                    } else {
                        StringWriter writer2 = s0.d(LoginFragment.loadingLayout, 0);
                        try {
                            JsonWriter jsonWriter = new JsonWriter(writer2);
                            jsonWriter.beginObject();
                            // The body has the shape {"minorUsername": username,
                            // "authorizerMobile": entered number}.
                            jsonWriter.name("minorUsername").value(m2.username);
                            jsonWriter.name("authorizerMobile").value(phoneNum);
                            jsonWriter.endObject();
                            jsonWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When offline, the info message goes through the fragment's messenger; in
                        // both cases the dialog is dismissed below.
                        if (AppUtils.isNetworkAvailable(m2.activity)) {
                            LoginFragment.loadingLayout.setVisibility(View.VISIBLE);
                            AppController.getInstance().sendSecureRequest(m2.apiClient, "parentAuth", "/api/v1.0/register/RequestAuthorization",
                                    1, "POST", writer2.toString().trim(), true);
                        } else {
                            m2.messenger.showInfo(m2.getString(R.string.toast_info_connectivity));
                        }

                    }
                    d1.dismiss();
                }
                return;
            case 2:
                ActiveOtpFragment m3 = (ActiveOtpFragment) host;
                String otp = (String) data;
                AlertDialog d2 = (AlertDialog) dialog;
                // The system service is fetched through activity, so that field must hold a
                // Context.
                ClipboardManager clipboard = (ClipboardManager) m3.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The label is only the clip's description; the pasted text is the OTP alone.
                ClipData clip = ClipData.newPlainText("OTP_CODE", otp);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(m3.activity, m3.getString(R.string.copied_clipboard), Toast.LENGTH_LONG).show();
                d2.dismiss();
                return;
            case 3:
                QuickLoginSettings m4 = (QuickLoginSettings) host;
                CheckBox cb = (CheckBox) data;
                TextView warn = (TextView) dialog;
                EditTextRegular r = QuickLoginSettings.otpInput;
                m4.getClass();
                // termsPending tracks the box on every click. Checking the box also hides the
                // warning, while unchecking leaves the warning as it is.
                if (cb.isChecked()) {
                    m4.termsPending = true;
                    warn.setVisibility(View.GONE);
                } else {
                    m4.termsPending = false;
                }
                return;
            default:
                QrPayFlow m5 = (QrPayFlow) host;
                AlertDialog alertDialog = (AlertDialog) dialog;
                String qrMfString = (String) data;
                m5.getClass();
                // The dialog closes before the preferences are read, so it is gone whichever path
                // follows.
                alertDialog.dismiss();
                Activity currentActivity = m5.activity;
                boolean prefFromPreServices = Prefs.getBoolean2(currentActivity, "prefFromPreServices");
                // externalCall is tested first, so when both flags are true, prefFromPreServices
                // stays set and the services are not refetched.
                if (Prefs.getBoolean2(currentActivity, "externalCall")) {
                    // For an external caller, the QR string is handed back through the splash
                    // helper and the stored qrCode and externalCall are reset. finishAffinity then
                    // closes this activity along with those beneath it that share its affinity.
                    SplashActivity.splashHelper.finishWithResult(qrMfString, "", false);
                    Prefs.putString2(currentActivity, "qrCode", "");
                    Prefs.putBoolean2(currentActivity, "externalCall", false);
                    currentActivity.finishAffinity();
                } else if (prefFromPreServices) {
                    // Otherwise the dashboard refetches its services, and the flag is cleared so a
                    // later pass through here skips the refetch.
                    DashboardFragment.fetchAvailableServices();
                    Prefs.putBoolean2(currentActivity, "prefFromPreServices", false);
                }
                return;
        }
    }

    /**
     * Fixes kind at 4, which onClick handles in its default branch. Here dialog comes before data,
     * unlike in the four-argument constructor.
     */
    public ClickActionListener(QrPayFlow host, AlertDialog dialog, String data) {
        this.kind = 4;
        this.host = host;
        this.dialog = dialog;
        this.data = data;
    }
}

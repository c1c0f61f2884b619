/*
 * Handles a button in a dialog owned by a QrPayFlow, with actionCode choosing what it does. Code 0
 * closes the dialog and then either hands the argument back to an external caller and ends the
 * task, or refreshes the dashboard services. Any other code takes the entered PIN, stores it on
 * the flow and starts one of the flow's two confirmation calls.
 */
package app.auth2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.landadex.wallet.ui.SplashActivity;

import app.auth.DashboardFragment;

public final class ExternalCallClickListener implements View.OnClickListener {

    public final QrPayFlow host;
    public final AlertDialog dialog;
    public final int actionCode;
    public final String argument;

    public ExternalCallClickListener(QrPayFlow host, AlertDialog dialog, String argument, int actionCode) {
        this.actionCode = actionCode;
        this.host = host;
        this.dialog = dialog;
        this.argument = argument;
    }

    @Override
    public void onClick(View view) {
        final QrPayFlow svc = this.host;
        final String arg = this.argument;
        final AlertDialog dlg = this.dialog;
        switch (actionCode) {
            case 0: {
                dlg.dismiss();
                Activity activity = svc.activity;
                // The pre-services flag is read before the external-call check, but an external
                // call takes precedence and leaves that flag unchanged.
                boolean fromPreServices = Prefs.getBoolean2(activity, "prefFromPreServices");
                if (Prefs.getBoolean2(activity, "externalCall")) {
                    SplashActivity.splashHelper.finishWithResult(arg, "", false);
                    // The stored QR code and the externalCall flag are reset before
                    // finishAffinity, so later reads of these keys see an empty code and false.
                    Prefs.putString2(activity, "qrCode", "");
                    Prefs.putBoolean2(activity, "externalCall", false);
                    activity.finishAffinity();
                } else if (fromPreServices) {
                    DashboardFragment.fetchAvailableServices();
                    Prefs.putBoolean2(activity, "prefFromPreServices", false);
                }
                break;
            }
            default: {
                // The PIN comes from the static field on QrPayFlow and is trimmed, so surrounding
                // spaces never reach svc.pin.
                String code = QrPayFlow.pinEditText.getTextConvert().toString().trim();
                dlg.dismiss();
                svc.pin = code;
                // Only these four argument values go to confirmTransfer; any other value,
                // including an empty string, goes to confirmScanPayment.
                if (!arg.equals("1001") && !arg.equals("1002") && !arg.equals("1003") && !arg.equals("1012")) {
                    svc.confirmScanPayment();
                } else {
                    svc.confirmTransfer();
                }
                break;
            }
        }
    }
}

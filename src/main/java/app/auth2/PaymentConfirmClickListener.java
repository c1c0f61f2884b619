/*
 * Drives one button of a payment confirmation dialog for a QrPayFlow, with actionCode choosing its
 * behaviour. Code 1 moves forward: it confirms at once when no PIN is required and asks for a PIN
 * otherwise. Code 0 and every other code back out. They hide the loading views, refresh dashboard
 * services when the pre-services flag is set and close the dialog. Only code 0 also cancels
 * requests pending for the flow's API client.
 */
package app.auth2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.subMenuActivity;

import app.auth.DashboardFragment;

public final class PaymentConfirmClickListener implements View.OnClickListener {

    public final QrPayFlow host;
    public final AlertDialog dialog;
    public final int actionCode;

    public PaymentConfirmClickListener(QrPayFlow host, AlertDialog dialog, int actionCode) {
        this.actionCode = actionCode;
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final QrPayFlow outer = this.host;
        final AlertDialog dlg = this.dialog;
        switch (actionCode) {
            case 0: {
                View progress = subMenuActivity.progressView;
                // progressView may be null and is checked, but loadingLayout is used directly, so
                // it must already be set when this runs.
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                DashboardFragment.loadingLayout.setVisibility(View.GONE);
                // Code 0 is the only branch that cancels by apiClient; the default branch leaves
                // pending requests alone.
                AppController.getInstance().cancelPendingRequests(outer.apiClient);
                Activity activity = outer.activity;
                if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                    DashboardFragment.fetchAvailableServices();
                    // The flag is cleared after the refresh, so each time it is set the services
                    // are fetched only once.
                    Prefs.putBoolean2(activity, "prefFromPreServices", false);
                }
                dlg.dismiss();
                break;
            }
            case 1: {
                dlg.dismiss();
                // The literal comes first, so a null authType goes to the PIN dialog instead of
                // throwing. For example, authType "1" confirms with an empty pin, while "2" or
                // null opens the PIN dialog with the stored message and service type.
                if ("1".equals(outer.authType)) {
                    outer.pin = "";
                    outer.confirmTransfer();
                } else {
                    outer.showPinDialog(outer.confirmMessage, outer.serviceType);
                }
                break;
            }
            default: {
                View progress = subMenuActivity.progressView;
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                DashboardFragment.loadingLayout.setVisibility(View.GONE);
                Activity activity = outer.activity;
                if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                    DashboardFragment.fetchAvailableServices();
                    Prefs.putBoolean2(activity, "prefFromPreServices", false);
                }
                dlg.dismiss();
                break;
            }
        }
    }
}

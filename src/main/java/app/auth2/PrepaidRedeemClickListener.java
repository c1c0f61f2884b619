/*
 * Handles a button of the prepaid redeem dialog for a QrPayFlow, with actionCode choosing the
 * branch. Codes 0, 1 and 2 all close out. They hide the loading views, refresh dashboard services
 * once if the pre-services flag is set and dismiss the dialog; code 2 also cancels requests
 * pending for the flow's API client. Any other code dismisses the dialog and posts a redeemOrder
 * request. It builds that request from the flow's serial, transaction id and redeem items and
 * shows the loading views while it runs.
 */
package app.auth2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.subMenuActivity;

import app.auth.DashboardFragment;

import org.json.JSONObject;

public final class PrepaidRedeemClickListener implements View.OnClickListener {

    public final QrPayFlow host;
    public final AlertDialog dialog;
    public final int actionCode;

    public PrepaidRedeemClickListener(QrPayFlow host, AlertDialog dialog, int actionCode) {
        this.actionCode = actionCode;
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final QrPayFlow svc = this.host;
        final AlertDialog dlg = this.dialog;
        switch (actionCode) {
            case 0: {
                View progress = subMenuActivity.progressView;
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // loadingLayout is used without a null check, so it must be set before any of
                // these branches run.
                DashboardFragment.loadingLayout.setVisibility(View.GONE);
                Activity activity = svc.activity;
                if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                    DashboardFragment.fetchAvailableServices();
                    Prefs.putBoolean2(activity, "prefFromPreServices", false);
                }
                dlg.dismiss();
                break;
            }
            case 1: {
                View progress = subMenuActivity.progressView;
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                DashboardFragment.loadingLayout.setVisibility(View.GONE);
                Activity activity = svc.activity;
                if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                    DashboardFragment.fetchAvailableServices();
                    Prefs.putBoolean2(activity, "prefFromPreServices", false);
                }
                dlg.dismiss();
                break;
            }
            case 2: {
                View progress = subMenuActivity.progressView;
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                DashboardFragment.loadingLayout.setVisibility(View.GONE);
                // Only code 2 cancels pending requests; codes 0 and 1 take the same steps without
                // it.
                AppController.getInstance().cancelPendingRequests(svc.apiClient);
                Activity activity = svc.activity;
                if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                    DashboardFragment.fetchAvailableServices();
                    Prefs.putBoolean2(activity, "prefFromPreServices", false);
                }
                dlg.dismiss();
                break;
            }
            default: {
                // The dialog is closed before the payload is built, so it is gone even when
                // building fails.
                dlg.dismiss();
                JSONObject object = new JSONObject();
                try {
                    object.put("vendorId", 61);
                    object.put("serial", svc.orderSerialNumber);
                    // transId is parsed to an int, so the JSON carries a number: "57" becomes 57.
                    // A null or non-numeric value throws NumberFormatException here, and the catch
                    // below skips the request.
                    object.put("transId", Integer.parseInt(svc.transId));
                    object.put("items", svc.buildRedeemArray());
                    // The loading views become visible only after the whole payload is built, so a
                    // failure above leaves them hidden.
                    View progress = subMenuActivity.progressView;
                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    DashboardFragment.loadingLayout.setVisibility(View.VISIBLE);
                    // The request is sent under the flow's apiClient, the same one code 2 cancels
                    // by, with the tag redeemOrder and the trimmed JSON text as the POST body.
                    AppController.getInstance()
                            .sendSecureRequest(svc.apiClient, "redeemOrder", "/api/v1.0/prepaid/redeemOrder", 1, "POST",
                            object.toString().trim(), true);
                } catch (Exception e) {
                    // A failure is only printed: the user gets no message, and the dialog is
                    // already gone.
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}

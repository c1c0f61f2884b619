/*
 * Handles a button of a redeem order dialog for a QrPayFlow, with actionCode choosing the branch.
 * Code 1 closes the dialog and posts a redeemOrder request. Its JSON holds a fixed vendor id, the
 * flow's order serial, its transaction id as a number and the array from buildRedeemArray. Code 0
 * and every other code hide the loading views, refresh dashboard services once when the
 * pre-services flag is set and close the dialog. The only difference is whether the dialog is
 * dismissed last or first.
 */
package app.auth2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.subMenuActivity;

import app.auth.DashboardFragment;

import org.json.JSONObject;

public final class RedeemOrderClickListener implements View.OnClickListener {

    public final QrPayFlow host;
    public final AlertDialog dialog;
    public final int actionCode;

    public RedeemOrderClickListener(QrPayFlow host, AlertDialog dialog, int actionCode) {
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
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // Unlike progressView, loadingLayout has no null check, so it must already be set.
                DashboardFragment.loadingLayout.setVisibility(View.GONE);
                Activity activity = outer.activity;
                if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                    DashboardFragment.fetchAvailableServices();
                    // The flag is cleared after the refresh, so another tap does not fetch the
                    // services again.
                    Prefs.putBoolean2(activity, "prefFromPreServices", false);
                }
                dlg.dismiss();
                break;
            }
            case 1: {
                dlg.dismiss();
                JSONObject object = new JSONObject();
                try {
                    object.put("vendorId", 61);
                    object.put("serial", outer.orderSerialNumber);
                    // For example, transId "42" is stored as the number 42. A value that does not
                    // parse throws NumberFormatException, which the catch below only prints, so no
                    // request is sent and the loading views stay hidden.
                    object.put("transId", Integer.parseInt(outer.transId));
                    object.put("items", outer.buildRedeemArray());
                    View progress = subMenuActivity.progressView;
                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    // The loading views are shown only once the payload is complete, just before
                    // the request goes out under the flow's apiClient.
                    DashboardFragment.loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance()
                            .sendSecureRequest(outer.apiClient, "redeemOrder", "/api/v1.0/prepaid/redeemOrder", 1, "POST",
                            object.toString().trim(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                dlg.dismiss();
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
                break;
            }
        }
    }
}

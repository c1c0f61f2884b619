/*
 * Handles a button of the scan payment dialog for a QrPayFlow, with actionCode choosing the
 * branch. Code 0 posts a scanPrePayment request and then closes the dialog. The JSON body lists
 * the flow's billing cycle, payee reference, amount, source account, biller id and service number.
 * Any other code closes the dialog, then confirms at once with an empty PIN when authType is "1"
 * or opens the PIN dialog otherwise.
 */
package app.auth2;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.subMenuActivity;

import app.auth.DashboardFragment;

import java.io.StringWriter;

public final class ScanPaymentClickListener implements View.OnClickListener {

    public final QrPayFlow host;
    public final AlertDialog dialog;
    public final int actionCode;

    public ScanPaymentClickListener(QrPayFlow host, AlertDialog dialog, int actionCode) {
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
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - svc.timestamp >= 1000L) {
                    // The timestamp is updated as soon as a tap passes the check. For example, if
                    // the last tap was accepted at 5000 ms, a tap at 5600 ms gives 600 and is
                    // ignored, with the dialog left open, while a tap at 6000 ms gives 1000 and
                    // goes through. elapsedRealtime counts from boot, so wall-clock changes do not
                    // affect it.
                    svc.timestamp = SystemClock.elapsedRealtime();
                    DashboardFragment.loadingLayout.setVisibility(View.VISIBLE);
                    View progress = subMenuActivity.progressView;
                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    StringWriter writer = new StringWriter();
                    try {
                        // JsonWriter writes straight into the StringWriter. Closing it after
                        // endObject finishes the document, and the trimmed text becomes the
                        // request body.
                        JsonWriter json = new JsonWriter(writer);
                        json.beginObject();
                        json.name("billingCycle").value(svc.billingCycle);
                        json.name("payeeRef").value(svc.payeeRef);
                        json.name("amount").value(svc.amount);
                        json.name("fromAccount").value(svc.fromAccount);
                        json.name("billerId").value(svc.billerId);
                        json.name("serviceNumber").value(svc.serviceNumber);
                        json.endObject();
                        json.close();
                        AppController.getInstance()
                                .sendSecureRequest(svc.apiClient, "scanPreAddPayments", "/api/v1.0/prepaid/scanPrePayment", 1, "POST",
                                writer.toString().trim(), true);
                    } catch (Exception e) {
                        // A write or send failure is only printed. The dialog is still dismissed
                        // below, and the loading views stay visible.
                        e.printStackTrace();
                    }
                    dlg.dismiss();
                }
                break;
            }
            default: {
                dlg.dismiss();
                // Putting the literal first sends a null authType to the PIN dialog instead of
                // throwing.
                if ("1".equals(svc.authType)) {
                    svc.pin = "";
                    svc.confirmTransfer();
                } else {
                    svc.showPinDialog(svc.confirmMessage, svc.serviceType);
                }
                break;
            }
        }
    }
}

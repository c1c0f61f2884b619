/*
 * Handles the two dialog buttons of the newer transfer flow. Mode 0 closes the dialog and requests
 * the contacts permission. Any other mode takes the value typed into the flow's static
 * contactsField, saves it as the flow's pin and then calls sendConfirmTransfer.
 */
package ui.payto;

import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.t0_2;

import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;

import compat.PermissionHelper;

public final class PayToNewFlowActionListener implements View.OnClickListener {

    // 0: request the contacts permission; otherwise: submit the entered PIN
    public final int mode;
    public final PayToActivityNewFlow flow;

    public PayToNewFlowActionListener(PayToActivityNewFlow flow, int mode) {
        this.mode = mode;
        this.flow = flow;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // A click within 1000 ms of the last accepted one is ignored, so repeat taps send
                // one request.
                if (SystemClock.elapsedRealtime() - flow.lastClickTime < 1000) {
                    return;
                }
                flow.lastClickTime = SystemClock.elapsedRealtime();
                flow.dialog.dismiss();
                PermissionHelper.requestPermissions(flow.activity, new String[]{"android.permission.READ_CONTACTS"}, 10);
                break;
            default:
                // contactsField is assigned by PayToNewFlowOtpDialogListener when it builds the
                // PIN dialog.
                String pin = t0_2.i(PayToActivityNewFlow.contactsField);
                flow.dialog.dismiss();
                // pin must be set before sendConfirmTransfer runs.
                flow.pin = pin;
                flow.sendConfirmTransfer();
                break;
        }
    }
}

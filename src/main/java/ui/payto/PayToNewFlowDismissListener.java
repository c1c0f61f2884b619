/*
 * Closes the new flow's current dialog when the bound button is clicked, whatever the mode.
 */
package ui.payto;

import android.view.View;

import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;

public final class PayToNewFlowDismissListener implements View.OnClickListener {

    public final int mode;
    public final PayToActivityNewFlow flow;

    public PayToNewFlowDismissListener(PayToActivityNewFlow flow, int mode) {
        this.mode = mode;
        this.flow = flow;
    }

    @Override
    public final void onClick(View v) {
        // Both branches dismiss the dialog; mode only records which button is bound.
        switch (mode) {
            case 0:
                flow.dialog.dismiss();
                break;
            default:
                flow.dialog.dismiss();
                break;
        }
    }
}

/*
 * Handles the confirm click of an amount dialog for a BillPaymentController, ignoring clicks that
 * come too soon after the controller's last accepted one.
 */
package app.actions;

import android.os.SystemClock;
import android.view.View;

import com.landadex.wallet.utils.EditTextRegular;

public final class AmountConfirmListener implements View.OnClickListener {
    public final String[] amounts;
    public final EditTextRegular amountField;
    public final BillPaymentController controller;

    public AmountConfirmListener(BillPaymentController controller, String[] amounts, EditTextRegular amountField) {
        this.controller = controller;
        this.amounts = amounts;
        this.amountField = amountField;
    }

    @Override
    public final void onClick(View view) {
        BillPaymentController controller = this.controller;
        // Ignore clicks within one second of the previous one
        if (SystemClock.elapsedRealtime() - controller.lastClickTime >= 1000) {
            controller.lastClickTime = SystemClock.elapsedRealtime();
            String text = this.amountField.getTextConvert().toString();
            // Writes through the caller's one-element array so whoever built this listener can
            // read the typed value afterwards.
            this.amounts[0] = text;
            // The typed text goes in as the auth code, with amount and currency both "0" and
            // withAuth true.
            controller.queryDuePayments("0", "0", text, true);
            controller.dialog.dismiss();
        }
    }
}

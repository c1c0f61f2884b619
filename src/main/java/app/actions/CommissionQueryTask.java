/*
 * Runnable that showBill posts with a one-second delay for saved payees. When run, it sends a GET
 * commission query for the bill's payee id, total amount and currency code, passing the
 * controller's shared ApiClient as the callback.
 */
package app.actions;

import com.landadex.wallet.AppController;

public final class CommissionQueryTask implements Runnable {
    public final BillPaymentController presenter;
    public final String payeeId;
    public final String amount;
    public final String currency;

    public CommissionQueryTask(BillPaymentController presenter, String payeeId, String amount, String currency) {
        this.presenter = presenter;
        this.payeeId = payeeId;
        this.amount = amount;
        this.currency = currency;
    }

    @Override
    public final void run() {
        BillPaymentController controller = this.presenter;
        AppController.getInstance().sendSecureRequest(controller.callback, "querycommission", "/api/v1.0/prepaid/querycommission?payeeId=" + this.payeeId + "&amount=" + this.amount + "&currency=" + this.currency, 0, "GET", "", false);
    }
}

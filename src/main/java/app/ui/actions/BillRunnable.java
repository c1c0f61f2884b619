package app.ui.actions;

import android.util.JsonWriter;

import com.landadex.wallet.AppController;

import java.io.StringWriter;

import app.actions.BillPaymentController;
import app.auth2.AppUtils;

/**
 * Delayed bill steps. Kind 3 asks the merchant prepaid service for the commission of the bill
 * on show; the answer comes to the controller's callback tagged "querycommission".
 */
public final class BillRunnable implements Runnable {
    public final int kind;
    public final BillPaymentController controller;
    public final String amount;

    public BillRunnable(int kind, BillPaymentController controller, String amount) {
        this.kind = kind;
        this.controller = controller;
        this.amount = amount;
    }

    @Override
    public final void run() {
        BillPaymentController c = this.controller;
        StringWriter stringWriter = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.beginObject();
            jsonWriter.name("vendorId").value(c.vendorId);
            jsonWriter.name("mainFieldValue").value(c.mainFieldValue);
            jsonWriter.name("amount").value(amount);
            jsonWriter.name("currency").value(AppUtils.currencyCode(c.currentBill.currency));
            jsonWriter.endObject();
            jsonWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        AppController.getInstance().sendSecureRequest(c.callback, "querycommission", "/api/v1.0/mprepaid/querycommission", 1, "POST", stringWriter.toString().trim(), true);
    }
}

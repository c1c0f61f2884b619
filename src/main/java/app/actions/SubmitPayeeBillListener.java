/*
 * Click handler that submits payment for one bill from PayeeBillsActivity.bills. After a
 * one-second debounce, it copies the bill's fields into PayeeBillsActivity's static state, builds
 * a JSON body and sends it through AppController's sendSecureRequest, then closes the confirm
 * dialog. PayeeBillsActivity.type chooses the request: 0 posts to the prepaid preAddPayment path
 * with payeeId, and any other value posts to the mprepaid addPayment path with vendorId and
 * mainFieldValue instead.
 */
package app.actions;

import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.s0;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PayeeBillsActivity;

import java.io.StringWriter;

import org.json.JSONObject;

public final class SubmitPayeeBillListener implements View.OnClickListener {
    /**
     * Position in PayeeBillsActivity.bills of the bill this listener submits, fixed at
     * construction.
     */
    public final int index;

    @Override
    public final void onClick(View view) {
        EditText editText = PayeeBillsActivity.otpField;
        // A click less than 1000 ms after the last accepted one is dropped. A click at 1000 ms or
        // more is accepted and resets lastClickTime, so rapid double taps send only one request.
        if (SystemClock.elapsedRealtime() - PayeeBillsActivity.lastClickTime >= 1000) {
            PayeeBillsActivity.lastClickTime = SystemClock.elapsedRealtime();
            PayeeBillsActivity.billingCycle = PayeeBillsActivity.bills.get(this.index).billingCycle;
            PayeeBillsActivity.queryReference = PayeeBillsActivity.bills.get(this.index).queryReference;
            PayeeBillsActivity.payeeRef = PayeeBillsActivity.bills.get(this.index).payeeRef;
            PayeeBillsActivity.payeeId = PayeeBillsActivity.bills.get(this.index).payeeId;
            // The bill's accountNumber becomes the fromAccount written into both request bodies.
            String str = PayeeBillsActivity.bills.get(this.index).accountNumber;
            PayeeBillsActivity.fromAccount = str;
            if (PayeeBillsActivity.type == 0) {
                String str2 = PayeeBillsActivity.billingCycle;
                String str3 = PayeeBillsActivity.payeeRef;
                String str4 = PayeeBillsActivity.payeeId;
                double d = PayeeBillsActivity.amount;
                StringWriter d2 = s0.d(PayeeBillsActivity.loadingLayout, 0);
                try {
                    // Android's JsonWriter writes a null string value as JSON null, so a missing
                    // field still appears in the body as a key with a null value.
                    JsonWriter jsonWriter = new JsonWriter(d2);
                    jsonWriter.beginObject();
                    jsonWriter.name("billingCycle").value(str2);
                    jsonWriter.name("payeeRef").value(str3);
                    jsonWriter.name("payeeId").value(str4);
                    // Android's JsonWriter rejects a NaN or infinite double in non-lenient mode by
                    // throwing. The catch below then swallows the exception, so no request is
                    // sent.
                    jsonWriter.name("amount").value(d);
                    jsonWriter.name("fromAccount").value(str);
                    jsonWriter.name("queryReference").value(PayeeBillsActivity.queryReference);
                    jsonWriter.endObject();
                    jsonWriter.close();
                    // extraDetails is added to this JSONObject, which is then sent as the
                    // request body.
                    JSONObject jSONObject = new JSONObject(d2.toString());
                    jSONObject.put("extraDetails", BillPaymentController.sendInPaymentDetails);
                    AppController.getInstance().sendSecureRequest(PayeeBillsActivity.apiRequest, "addPayments", "/api/v1.0/prepaid/preAddPayment", 1, "POST", jSONObject.toString().trim(), true);
                } catch (Exception e) {
                    // Any exception from building the body or from the send call is only printed,
                    // and execution still reaches the dismiss below.
                    e.printStackTrace();
                }
            } else {
                // In this branch payeeId, although copied into the static state above, is left out
                // of the body.
                String str5 = PayeeBillsActivity.billingCycle;
                String str6 = PayeeBillsActivity.payeeRef;
                double d3 = PayeeBillsActivity.amount;
                StringWriter d4 = s0.d(PayeeBillsActivity.loadingLayout, 0);
                try {
                    JsonWriter jsonWriter2 = new JsonWriter(d4);
                    jsonWriter2.beginObject();
                    jsonWriter2.name("billingCycle").value(str5);
                    jsonWriter2.name("payeeRef").value(str6);
                    jsonWriter2.name("amount").value(d3);
                    jsonWriter2.name("fromAccount").value(str);
                    jsonWriter2.name("queryReference").value(PayeeBillsActivity.queryReference);
                    jsonWriter2.name("vendorId").value(PayeeBillsActivity.vendorId);
                    jsonWriter2.name("mainFieldValue").value(PayeeBillsActivity.mainFieldValue);
                    jsonWriter2.endObject();
                    jsonWriter2.close();
                    JSONObject jSONObject2 = new JSONObject(d4.toString());
                    jSONObject2.put("extraDetails", BillPaymentController.sendInPaymentDetails);
                    AppController.getInstance().sendSecureRequest(PayeeBillsActivity.apiRequest, "mAddPayments", "/api/v1.0/mprepaid/addPayment", 1, "POST", jSONObject2.toString().trim(), true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Dismissal happens whether or not the request was built, but a debounced click skips
            // it and leaves the dialog open.
            PayeeBillsActivity.confirmDialog.dismiss();
        }
    }

    public SubmitPayeeBillListener(int i) {
        this.index = i;
    }
}

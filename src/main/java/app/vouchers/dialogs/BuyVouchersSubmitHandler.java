/*
 * Click listener for the voucher-purchase activity that sends purchase requests or closes the
 * current dialog, chosen by an action code set at construction. Code 0 reads the PIN and posts a
 * transfer confirmation with the activity's ref number, transfer id and token. Code 1 only closes
 * the current dialog. Any other code posts a purchase for the selected voucher to one of two
 * endpoints, chosen by voucherType. Both sending paths use the activity's one-second click
 * debounce, show the loading layout and report missing connectivity through the activity's message
 * handler.
 */
package app.vouchers.dialogs;

import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.BuyVouchersActivity;

import java.io.StringWriter;

import app.auth2.AppUtils;

public final class BuyVouchersSubmitHandler implements View.OnClickListener {
    final public int action;
    final public BuyVouchersActivity activity;

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                BuyVouchersActivity activity = this.activity;
                // Make sure action should be called
                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }

                activity.lastClickTime = SystemClock.elapsedRealtime();
                // The PIN comes from a static field on the activity, read through getTextConvert
                // rather than getText.
                String otp = BuyVouchersActivity.pinEditText.getTextConvert().toString();
                activity.pin = otp;
                // The dialog closes before the request is built, so it is gone whether or not the
                // send succeeds.
                activity.currentDialog.dismiss();

                // Build JSON
                StringWriter jsonData = new StringWriter();

                // Builds a flat JSON object with four string fields, in order: pin, refnum,
                // transferId, transferToken.
                try {
                    JsonWriter writer = new JsonWriter(jsonData);
                    writer.beginObject();
                    writer.name("pin").value(activity.pin);
                    writer.name("refnum").value(activity.refNumber);
                    writer.name("transferId").value(activity.transferId);
                    writer.name("transferToken").value(activity.transferToken);
                    writer.endObject();
                    writer.close();

                    // Send request
                    if (AppUtils.isNetworkAvailable(activity.context)) {
                        activity.loadingLayout.setVisibility(View.VISIBLE);
                        // Arguments: the activity's API client, a call name, the endpoint path, 1,
                        // the HTTP method, the trimmed JSON body and true.
                        AppController.getInstance().sendSecureRequest(
                                activity.apiClient,
                                "confirmTransfer",
                                "/api/v1.0/palpayaccount/confirmTransfer",
                                1,
                                "POST",
                                jsonData.toString().trim(),
                                true);
                    } else {
                        // With no network nothing is sent, and only the connectivity message is
                        // shown.
                        activity.messageHandler.showMessage(activity.getString(R.string.toast_info_connectivity));
                    }
                } catch (final Exception exception) {
                    exception.printStackTrace();
                }

                break;
            case 1:
                // Action 1 closes the dialog with no debounce and no request.
                activity = this.activity;
                activity.currentDialog.dismiss();
                break;
            default:
                // Default branch: purchases the voucher chosen in the activity, under the same
                // one-second debounce.
                activity = this.activity;
                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }

                activity.lastClickTime = SystemClock.elapsedRealtime();
                // Needs selectedVoucher to be set. Its id and sellPrice become productId and
                // amount.
                String productId = activity.selectedVoucher.id;
                String amount = activity.selectedVoucher.sellPrice;

                // Build body
                StringWriter json = new StringWriter();

                // The body has five fields, in order: payeeId, dealerId, productId, amount,
                // fromAccount.
                try {
                    JsonWriter writer = new JsonWriter(json);
                    writer.beginObject();
                    writer.name("payeeId").value(activity.payeeId);
                    writer.name("dealerId").value(activity.dealerId);
                    writer.name("productId").value(productId);
                    writer.name("amount").value(amount);
                    writer.name("fromAccount").value(activity.fromAccount);
                    writer.endObject();
                    writer.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // Send request
                if (AppUtils.isNetworkAvailable(activity.context)) {
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                    String functionName;
                    String apiUrl;

                    // voucherType 1 goes to the mprepaid evdPurchase call. Any other value, such
                    // as 0 or 2, goes to the prepaid preEvdPurchase call.
                    if (activity.voucherType == 1) {
                        functionName = "confirmBuyDealerProduct";
                        apiUrl = "/api/v1.0/mprepaid/evdPurchase";
                    } else {
                        functionName = "buyDealerProduct";
                        apiUrl = "/api/v1.0/prepaid/preEvdPurchase";
                    }

                    AppController.getInstance().sendSecureRequest(
                            activity.apiClient,
                            functionName,
                            apiUrl,
                            1,
                            "POST",
                            json.toString().trim(),
                            true);
                } else {
                    activity.messageHandler.showMessage(activity.getString(R.string.toast_info_connectivity));
                }

                // Runs after sending and after the no-network message alike, but not when the
                // click was debounced, because that path returns early.
                activity.currentDialog.dismiss();
        }
    }

    public BuyVouchersSubmitHandler(BuyVouchersActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}

/*
 * Handles the buttons of the coupon purchase dialog. Index 0 dismisses it and resumes the flow
 * through continuePurchase. Any other index checks the order total against the available balance
 * and, if the total fits, sends a preCouponPurchase POST whose reply goes to
 * activity.requestListener. The one-second lastClickTime guard applies only to that second path.
 */
package app.coupon;

import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.BuyCouponActivity;

import java.io.StringWriter;

public final class BuyCouponDialogClickListener implements View.OnClickListener {
    public final int index;
    public final BuyCouponActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public BuyCouponDialogClickListener(BuyCouponActivity activity, androidx.appcompat.app.AlertDialog dialog, int index) {
        this.index = index;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0: {
                dialog.dismiss();
                activity.dialogShown = false;
                activity.continuePurchase();
                break;
            }
            default: {
                if (SystemClock.elapsedRealtime() - activity.lastClickTime >= 1000L) {
                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    double availableBalance = Double.parseDouble(AppController.shekelBalances.get("availableBalance"));
                    // Only a strictly larger total is refused. A total of 50.0 against a balance
                    // of 40.0 shows the error, while 40.0 against 40.0 goes ahead.
                    if (activity.totalAmount > availableBalance) {
                        activity.toastHelper.showError(activity.getString(R.string.paymnent_amount_less_than_availableBal));
                    } else {
                        // The body is a JSON object with catId (taken from the incoming vendorId
                        // extra), fromAccount, offerId, quantity and vendorId. The writer is
                        // closed before its text is read.
                        StringWriter stringWriter = new StringWriter();
                        try {
                            JsonWriter jsonWriter = new JsonWriter(stringWriter);
                            jsonWriter.beginObject();
                            jsonWriter.name("catId").value(activity.getIntent().getStringExtra("vendorId"));
                            jsonWriter.name("fromAccount").value(activity.fromAccount);
                            jsonWriter.name("offerId").value(activity.getIntent().getStringExtra("offerId"));
                            jsonWriter.name("quantity").value(activity.quantity);
                            jsonWriter.name("vendorId").value(activity.vendorId);
                            jsonWriter.endObject();
                            jsonWriter.close();
                            // The progress layout is shown just before the request is sent, and
                            // nothing in this method hides it again.
                            activity.progressLayout.setVisibility(View.VISIBLE);
                            AppController.getInstance()
                                    .sendSecureRequest(activity.requestListener, "preCouponPurchase",
                                            "/api/v1.0/prepaid/preCouponPurchase", 1, "POST",
                                            stringWriter.toString().trim(), true);
                        } catch (Exception e) {
                            // A failure while writing the JSON or sending the request is only
                            // printed, and no message is shown to the user.
                            e.printStackTrace();
                        }
                    }
                    // The dialog is dismissed after the balance check whichever way it went, but
                    // only when the debounce let the tap through.
                    dialog.dismiss();
                }
                break;
            }
        }
    }
}

/*
 * Turns a confirmation-dialog button tap into an action for one of two screens, chosen by which
 * constructor built the listener. For the card details screen it drops repeated taps, closes the
 * dialog, maps the action code to a card endpoint, writes the card number as a JSON body and sends
 * it when a network is available. For the coupon delivery screen it checks the delivery box when
 * the code is 1 and then closes the dialog. Tap timing and UI state live on the owning activity,
 * not in this listener.
 */
package app.ui.handlers;

import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.View;
import android.view.WindowManager;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.cards.CardDetailsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;

import java.io.StringWriter;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Action code: for kind 0 it picks the card endpoint, and for kind 1 the value 1 means
     * confirm.
     */
    public final int code;
    public final ScreenGuardActivity owner;
    /**
     * Set only by the constructors, 0 for card details and 1 for coupon delivery; onClick casts
     * owner and payload according to it.
     */
    public final int kind;
    /**
     * Holds the card number string for kind 0 and the dialog to close for kind 1.
     */
    public final Object payload;

    public ActionClickListener(CardDetailsActivity owner, String cardNo, int code) {
        this.kind = 0;
        this.owner = owner;
        this.payload = cardNo;
        this.code = code;
    }

    public ActionClickListener(CouponDeliveryDataActivity owner, int code, androidx.appcompat.app.AlertDialog dialog) {
        this.kind = 1;
        this.owner = owner;
        this.code = code;
        this.payload = dialog;
    }

    @Override
    public void onClick(View btnView) {
        switch (kind) {
            case 0: {
                CardDetailsActivity activity = (CardDetailsActivity) owner;
                String cardNo = (String) payload;
                int b = CardDetailsActivity.DEFAULT_VALUE;
                // With lastClickTime at 5000 ms and a tap at 5600 ms the gap is 600, so the tap is
                // dropped before the dialog is touched.
                if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 1000) {
                    return;
                }
                // The time is stamped before the request, so a second tap while sending is
                // dropped.
                activity.lastClickTime = SystemClock.elapsedRealtime();
                activity.dialog.dismiss();
                String endpoint = "";
                String action = "";
                // 653, 655 and 657 select deactivate, activate and cancel; any other code leaves
                // both strings empty, giving the path "/api/v1.0/".
                if (code == 653) {
                    endpoint = "cards/deactivateCard";
                    action = "deactivateCard";
                } else if (code == 655) {
                    endpoint = "cards/activateCard";
                    action = "activateCard";
                } else if (code == 657) {
                    endpoint = "cards/cancelCard";
                    action = "cancelCard";
                }
                StringWriter sw = new StringWriter();
                try {
                    // Loading is shown and the whole window stops taking touches before the body
                    // is built and sent, so no other control can be used while the request runs.
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // The body is a one-field object such as {"card":"1234"}, and the writer is
                    // closed before the string is read.
                    JsonWriter writer = new JsonWriter(sw);
                    writer.beginObject();
                    writer.name("card").value(cardNo);
                    writer.endObject();
                    writer.close();
                    // When offline, a message is shown and the loading layout and the touch
                    // block set above are undone here.
                    if (AppUtils.isNetworkConnected(activity.context)) {
                        AppController.getInstance().sendSecureRequest(activity.apiClient, action,
                                "/api/v1.0/" + endpoint, 1, "POST", sw.toString().trim(), true);
                    } else {
                        activity.loadingLayout.setVisibility(View.GONE);
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        activity.alerts.showMessage(activity.getString(R.string.toast_info_connectivity));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }

            default: {
                CouponDeliveryDataActivity activity = (CouponDeliveryDataActivity) owner;
                int choiceCode = code;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) payload;
                // Only code 1 checks the delivery box; any other code leaves it as it is, and the
                // dialog closes in both cases.
                if (choiceCode == 1) {
                    activity.deliveryCheckBox.setChecked(true);
                } else {
                    int b = CouponDeliveryDataActivity.DEFAULT_VALUE;
                }
                dialog.dismiss();
                return;
            }
        }
    }
}

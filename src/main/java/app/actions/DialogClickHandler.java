/*
 * Handles the confirm button of three dialogs, chosen by mode. The first is a bill amount dialog
 * that validates the amount and asks BillPaymentController for due payments. The second is a
 * coupon screen that opens order redemption. The third is a QR payment amount dialog that also
 * checks the balance before continuing the QR flow. The four Object fields hold different things
 * per mode and are cast back in onClick, so constructor arguments that do not match the mode end
 * in a ClassCastException.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponViewActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.OrderRedemptionActivity;
import com.landadex.wallet.ui.subMenuActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.Serializable;

import app.auth.DashboardFragment;
import app.auth2.QrPayFlow;

public final class DialogClickHandler implements View.OnClickListener {
    /**
     * 0 for the bill dialog, 1 for coupons, any other value for the QR dialog.
     */
    public final int mode;
    public final Object target;
    public final Object amountField;
    public final Object extra;
    public final Serializable values;

    /**
     * Used for the amount dialogs. target is the BillPaymentController or QrPayFlow, and extra is
     * the currency string or the AlertDialog to dismiss.
     */
    public DialogClickHandler(Object target, String[] values, EditTextRegular amountField, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.values = values;
        this.amountField = amountField;
        this.extra = extra;
    }

    /**
     * Fixed to mode 1. Here extra holds the order id, values the biller name and amountField the
     * serial number, all strings, whatever the field names suggest.
     */
    public DialogClickHandler(CouponViewActivity target, String extra, String values, String amountField) {
        this.mode = 1;
        this.target = target;
        this.extra = extra;
        this.values = values;
        this.amountField = amountField;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Object extra = this.extra;
        Object amountField = this.amountField;
        Serializable values = this.values;
        Object target = this.target;
        // 0: bill amount dialog, 1: coupon redemption, otherwise: QR payment amount dialog
        switch (mode) {
            case 0:
                BillPaymentController controller = (BillPaymentController) target;
                String[] amounts = (String[]) values;
                EditTextRegular editTextRegular = (EditTextRegular) amountField;
                String currency = (String) extra;
                // A click within one second of the controller's last accepted click does nothing
                // at all, not even a dismiss.
                if (SystemClock.elapsedRealtime() - controller.lastClickTime >= 1000) {
                    controller.lastClickTime = SystemClock.elapsedRealtime();
                    amounts[0] = editTextRegular.getTextConvert().toString();
                    if (amounts[0].equals("")) {
                        controller.toaster.showError(controller.activity.getString(R.string.enter_amount));
                    } else {
                        String[] strArr2 = amounts;
                        // A lone "." is rejected before parseDouble, which would throw
                        // NumberFormatException on it.
                        if (strArr2[0].equals(".")) {
                            controller.toaster.showError(controller.activity.getString(R.string.toast_err_invalid_amount));
                        } else if (Double.parseDouble(strArr2[0]) <= 0.0d) {
                            controller.toaster.showError(controller.activity.getString(R.string.toast_err_invalid_amount));
                        } else {
                            // The amount goes in with the dialog's currency and an empty auth
                            // code.
                            controller.queryDuePayments(amounts[0], currency, "", true);
                        }
                    }
                    // Runs after every accepted click, whether the amount was valid or not.
                    controller.dialog.dismiss();
                }
                break;
            case 1:
                CouponViewActivity couponViewActivity = (CouponViewActivity) target;
                String str = (String) extra;
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                // OrderRedemptionActivity in the task; the coupon list goes along as the items
                // extra.
                couponViewActivity.startActivity(new Intent(couponViewActivity.context, OrderRedemptionActivity.class).putExtra("orderId", str).putExtra("billerName", (String) values).putExtra("items", (Serializable) couponViewActivity.coupons).putExtra("serialNumber", (String) amountField).putExtra("extraFromCart", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            default:
                QrPayFlow qrPaymentHandler = (QrPayFlow) target;
                String[] strArr3 = (String[]) values;
                EditTextRegular editTextRegular2 = (EditTextRegular) amountField;
                AlertDialog alertDialog = (AlertDialog) extra;
                // Same one-second debounce, kept on the QR flow's own timestamp.
                if (SystemClock.elapsedRealtime() - qrPaymentHandler.timestamp >= 1000) {
                    qrPaymentHandler.timestamp = SystemClock.elapsedRealtime();
                    strArr3[0] = editTextRegular2.getTextConvert().toString();
                    if (strArr3[0].equals("")) {
                        qrPaymentHandler.messageHelper.showError(qrPaymentHandler.activity.getString(R.string.enter_amount));
                    } else {
                        String[] strArr4 = strArr3;
                        if (strArr4[0].equals(".")) {
                            qrPaymentHandler.messageHelper.showError(qrPaymentHandler.activity.getString(R.string.toast_err_invalid_amount));
                        } else if (Double.parseDouble(strArr4[0]) <= 0.0d) {
                            qrPaymentHandler.messageHelper.showError(qrPaymentHandler.activity.getString(R.string.toast_err_invalid_amount));
                        } else if (Double.parseDouble(strArr3[0]) > qrPaymentHandler.balance) {
                            qrPaymentHandler.messageHelper.showError(qrPaymentHandler.activity.getString(R.string.no_sufficient_balance));
                            View view2 = subMenuActivity.loadingView;
                            if (view2 != null) {
                                view2.setVisibility(View.GONE);
                            }
                            DashboardFragment.loadingLayout.setVisibility(View.GONE);
                        } else {
                            // Only an amount within the balance is stored; qrType "1" then goes to
                            // mapToMerchant, and any other type goes to checkAccount.
                            qrPaymentHandler.amount = strArr3[0];
                            if (qrPaymentHandler.qrType.equals("1")) {
                                qrPaymentHandler.mapToMerchant();
                            } else {
                                qrPaymentHandler.checkAccount();
                            }
                        }
                    }
                    alertDialog.dismiss();
                }
                break;
        }
    }
}

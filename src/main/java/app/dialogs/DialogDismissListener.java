/*
 * Closes the AlertDialog it was built with when its view is clicked, so a dialog's cancel button
 * needs nothing more than this listener. The index given at construction picks a case in onClick.
 * In this document, index 0 is used by SendClientMessageDialog, 1 by DeliveryMessagesDialog and 2
 * by SpinnerItemClickListener.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PayeeBillsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsStoresCategoriesActivity;
import com.landadex.wallet.ui.palpayServicesMenu.topUp.TopUpActivity;

public final class DialogDismissListener implements View.OnClickListener {
    /**
     * The dialog to close, held for the listener's whole life.
     */
    public final AlertDialog alertDialog;
    /**
     * Case selector; values outside 0 to 10, negative ones included, fall to the default case,
     * which behaves the same.
     */
    public final int index;

    public DialogDismissListener(AlertDialog alertDialog, int i) {
        this.index = i;
        this.alertDialog = alertDialog;
    }

    /**
     * Ignores the clicked view; the result depends only on the stored dialog and index.
     */
    @Override 
    public final void onClick(View v) {
        int i = this.index;
        AlertDialog alertDialog = this.alertDialog;
        // Every case only dismisses; the static reads have no effect beyond loading the activity class
        switch (i) {
            case 0:
                alertDialog.dismiss();
                return;
            case 1:
                alertDialog.dismiss();
                return;
            case 2:
                {
                    int initialValue = DeliveryAswaqiActivity.initialValue;
                    alertDialog.dismiss();
                    return;
                }
            case 3:
                {
                    EditText inputEditText = PayeeBillsActivity.otpField;
                    alertDialog.dismiss();
                    return;
                }
            case 4:
                {
                    int defaultType = CouponsActivity.DEFAULT_TYPE;
                    alertDialog.dismiss();
                    return;
                }
            case 5:
                {
                    int defaultIndex = CouponsStoresCategoriesActivity.DEFAULT_INDEX;
                    alertDialog.dismiss();
                    return;
                }
            case 6:
                {
                    EditText otpEditText = TopUpActivity.otpEditText;
                    alertDialog.dismiss();
                    return;
                }
            case 7:
                {
                    EditText otpEditText = TopUpActivity.otpEditText;
                    alertDialog.dismiss();
                    return;
                }
            case 8:
                alertDialog.dismiss();
                return;
            case 9:
                alertDialog.dismiss();
                return;
            case 10:
                alertDialog.dismiss();
                return;
            default:
                alertDialog.dismiss();
                return;
        }
    }
}

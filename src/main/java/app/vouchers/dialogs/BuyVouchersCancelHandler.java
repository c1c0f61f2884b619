/*
 * Click listener for the voucher-purchase dialogs, where an action code fixed at construction
 * picks the response: 0 just closes the activity's current dialog, and 1 reads the trimmed OTP
 * text, closes the dialog, stores the text as the activity's pin and calls confirmPurchase. Any
 * other code also hides the loading layout before closing.
 */
package app.vouchers.dialogs;

import android.view.View;

import com.landadex.wallet.ui.palpayServicesMenu.vouchers.BuyVouchersActivity;

public final class BuyVouchersCancelHandler implements View.OnClickListener {
    public final int action;
    public final BuyVouchersActivity activity;

    public @Override void onClick(View v) {
        switch (this.action) {
            case 0:
                this.activity.currentDialog.dismiss();
                break;
            case 1:
                // Get user input
                BuyVouchersActivity activity = this.activity;
                String otp = BuyVouchersActivity.otpEditText.getText().toString().trim();
                activity.currentDialog.dismiss();
                activity.pin = otp;
                activity.confirmPurchase();
                break;
            // Any action value other than 0 or 1 lands here, negatives included.
            default:
                this.activity.loadingLayout.setVisibility(View.GONE);
                this.activity.currentDialog.dismiss();
        }
    }

    public BuyVouchersCancelHandler(BuyVouchersActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}

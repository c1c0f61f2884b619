/*
 * Closes an AlertDialog when a view is clicked; whatever kind is passed, every branch of the
 * switch ends by calling dismiss on the same dialog.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.otp.ActiveOtpFragment;

import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyOrderDetailsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.BuyVouchersActivity;

/**
 * Click listener for a simple "dismiss dialog" action.
 */
public final class DismissDialogListener implements View.OnClickListener {

    /**
     * Picks the switch branch; cases 0, 3, 4 and 5 read a static field of another class before
     * dismissing, and values outside 0 to 6 take the default branch.
     */
    public final int kind;
    /**
     * The dialog this listener closes; it must be non-null when a click arrives, or dismiss throws
     * NullPointerException.
     */
    public final AlertDialog dialog;

    public DismissDialogListener(final AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {

            case 0: {
                int currentPage = MerchantOrdersActivity.currentPage;
                // Dismiss only the dialog
                dialog.dismiss();
                break;
            }

            case 1: {

                // Dismiss only the dialog
                dialog.dismiss();

                break;
            }
            case 2: {

                dialog.dismiss();
                break;
            }

            case 3: {

                // Dismiss only the dialog
                int DEFAULT_VALUE = MyOrderDetailsActivity.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            }

            case 4: {

                // Dismiss only the dialog
                EditText otpEditText = BuyVouchersActivity.otpEditText;
                dialog.dismiss();
                break;
            }

            case 5: {

                // Dismiss only the dialog
                int defaultFlag = ActiveOtpFragment.defaultFlag;
                dialog.dismiss();
                break;
            }
            case 6: {

                dialog.dismiss();
                break;
            }
            default: {

                dialog.dismiss();
            }

        }

    }

}

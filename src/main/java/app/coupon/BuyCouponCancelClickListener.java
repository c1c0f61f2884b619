/*
 * Handles the cancel button of a coupon purchase dialog. Every index, 0 or any other, clears the
 * activity's dialogShown flag and then dismisses the dialog.
 */
package app.coupon;

import android.view.View;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.BuyCouponActivity;

public final class BuyCouponCancelClickListener implements View.OnClickListener {
    public final int index;
    public final BuyCouponActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public BuyCouponCancelClickListener(BuyCouponActivity activity, androidx.appcompat.app.AlertDialog dialog, int index) {
        this.index = index;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The index only picks a branch. Both branches do the same work, so callers may pass any
        // value.
        switch (index) {
            case 0: {
                activity.dialogShown = false;
                dialog.dismiss();
                break;
            }
            default: {
                activity.dialogShown = false;
                dialog.dismiss();
                break;
            }
        }
    }
}

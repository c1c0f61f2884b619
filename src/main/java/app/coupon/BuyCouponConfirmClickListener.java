/*
 * Handles the buttons of the coupon confirmation dialogs, chosen by index. Index 0 opens the
 * delivery-data screen, 1 cancels, and any other index submits the purchase with the entered PIN.
 * Branch 0 and the default share the activity's lastClickTime, so a tap less than one second after
 * an accepted tap does nothing and leaves the dialog open. Unlike index 1, neither of them clears
 * dialogShown.
 */
package app.coupon;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.BuyCouponActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;

public final class BuyCouponConfirmClickListener implements View.OnClickListener {
    public final int index;
    public final BuyCouponActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public BuyCouponConfirmClickListener(BuyCouponActivity activity, androidx.appcompat.app.AlertDialog dialog, int index) {
        this.index = index;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0: {
                // As an example of the debounce, with lastClickTime at 5000 ms a tap at 5600 ms is
                // ignored, while one at 6000 ms goes through and resets the stamp.
                if (SystemClock.elapsedRealtime() - activity.lastClickTime >= 1000L) {
                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(activity.context, CouponDeliveryDataActivity.class);
                    // offerId, offerDesc and billerId are forwarded from the intent that started
                    // this activity. quantity, vendorId and instructions come from its fields, and
                    // price is sent as a string.
                    intent.putExtra("offerId", activity.getIntent().getStringExtra("offerId"));
                    intent.putExtra("offerDesc", activity.getIntent().getStringExtra("offerDesc"));
                    intent.putExtra("billerId", activity.getIntent().getStringExtra("billerId"));
                    intent.putExtra("quantity", activity.quantity);
                    intent.putExtra("price", String.valueOf(activity.price));
                    intent.putExtra("vendorId", activity.vendorId);
                    // catId is filled from the incoming vendorId extra, while vendorId comes from
                    // activity.vendorId, so the two keys can hold different values.
                    intent.putExtra("catId", activity.getIntent().getStringExtra("vendorId"));
                    intent.putExtra("instructions", activity.instructions);
                    activity.startActivityForResult(intent, 1);
                    dialog.dismiss();
                }
                break;
            }
            case 1: {
                activity.dialogShown = false;
                dialog.dismiss();
                break;
            }
            default: {
                if (SystemClock.elapsedRealtime() - activity.lastClickTime >= 1000L) {
                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    // The PIN is read from the static pinEditText and trimmed, and it is stored on
                    // activity.pin before submitPurchase is called.
                    String pin = BuyCouponActivity.pinEditText.getTextConvert().toString().trim();
                    dialog.dismiss();
                    activity.pin = pin;
                    activity.submitPurchase();
                }
                break;
            }
        }
    }
}

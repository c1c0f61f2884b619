/*
 * Reacts to the delivery checkbox on the delivery-data screen. Turning it off only opens a
 * confirmation dialog and leaves the fields as they are. Turning it on enables the delivery
 * fields, fills name and mobile, and then lets the activity apply a location.
 */
package app.coupon;

import android.widget.CompoundButton;

import app.auth2.Prefs;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;

public final class DeliveryDataToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final CouponDeliveryDataActivity activity;

    public DeliveryDataToggleListener(CouponDeliveryDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            // Clearing and disabling the fields is left to the dialog. DialogActionClickListener
            // mode 0, position 1, clears and disables the same seven fields that this listener
            // enables.
            activity.showConfirmDialog(1, activity.getString(R.string.delivery_cancel));
        } else {
            // Enable the fields
            activity.cityTextView.setEnabled(true);
            activity.nameEditText.setEnabled(true);
            activity.mobileEditText.setEnabled(true);
            activity.addressEditText.setEnabled(true);
            activity.notesEditText.setEnabled(true);
            activity.dateEditText.setEnabled(true);
            activity.timeEditText.setEnabled(true);
            activity.cityTextView.setEnabled(true);
            // Set default values to fields
            activity.nameEditText.setText(Prefs.getString2(activity.context, "name"));
            // The mobile field is prefilled from AppController.userMobile.
            activity.mobileEditText.setText(AppController.userMobile);
            // applyMatchingLocation runs last, after the fields are enabled and filled.
            activity.applyMatchingLocation();
        }
    }
}

/*
 * Applies a choice from a region list (mode 0) or a city list (any other mode) to CouponsActivity.
 * It updates the stored id and the shown name, then closes the picker dialog.
 */
package app.coupon;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;

public final class CouponFilterItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertDialog dialog;
    public final CouponsActivity activity;
    public final int mode;

    public CouponFilterItemClickListener(CouponsActivity activity, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0: {
                CouponsActivity activity = this.activity;
                // Each row is a map with "id" and "name" keys, and the position indexes
                // regionOptions directly.
                String regionId = activity.regionOptions.get(position).get("id");
                // A different region invalidates the chosen governorate and city
                if (!activity.regionId.equals(regionId)) {
                    activity.governorateId = "";
                    activity.governorateText.setText("");
                    activity.cityId = "";
                    activity.cityText.setText("");
                }
                // An id of "0" is stored as the empty string. The comparison above uses the raw
                // id, so choosing "0" while regionId is "" still counts as a change and clears
                // governorate and city.
                activity.regionId = regionId.equals("0") ? "" : regionId;
                activity.regionText.setText(activity.regionOptions.get(position).get("name"));
                dialog.dismiss();
                return;
            }
            default: {
                CouponsActivity activity = this.activity;
                String cityId = activity.cityOptions.get(position).get("id");
                // A city choice clears nothing else, and an id of "0" is again stored as empty.
                activity.cityId = cityId.equals("0") ? "" : cityId;
                activity.cityText.setText(activity.cityOptions.get(position).get("name"));
                dialog.dismiss();
                return;
            }
        }
    }
}

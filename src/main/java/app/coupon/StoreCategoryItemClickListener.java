/*
 * Applies a choice from a region list (mode 0) or a governorate list (any other mode) to
 * CouponsStoresCategoriesActivity. It stores the id, name and shown text, then closes the picker.
 * Changing a level clears the levels below it: a new region clears governorate and city, and a new
 * governorate clears the city.
 */
package app.coupon;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsStoresCategoriesActivity;

public final class StoreCategoryItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertDialog dialog;
    public final CouponsStoresCategoriesActivity activity;
    public final int mode;

    public StoreCategoryItemClickListener(CouponsStoresCategoriesActivity activity, AlertDialog alertDialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0: {
                CouponsStoresCategoriesActivity activity = this.activity;
                // Each row is a map with "id" and "name" keys, indexed by position.
                String regionId = activity.regionList.get(position).get("id");
                // A different region invalidates the chosen governorate and city
                if (!activity.regionId.equals(regionId)) {
                    activity.governateId = "";
                    activity.governateView.setText("");
                    activity.cityId = "";
                    activity.cityView.setText("");
                    activity.cityName = "";
                    activity.governateName = "";
                }
                // An id of "0" is stored as empty. Because the check above compares the raw id,
                // picking "0" while regionId is empty still clears governorate and city.
                activity.regionId = regionId.equals("0") ? "" : regionId;
                activity.regionName = activity.regionList.get(position).get("name");
                activity.regionView.setText(activity.regionName);
                dialog.dismiss();
                return;
            }
            default: {
                CouponsStoresCategoriesActivity activity = this.activity;
                String governateId = activity.governateList.get(position).get("id");
                // Example: with governateId "" and a pick of "0", "0" differs from "" so the city
                // is cleared, and the id is then stored as "" again. The region is left untouched
                // in this branch.
                if (!governateId.equals(activity.governateId)) {
                    activity.cityId = "";
                    activity.cityName = "";
                    activity.cityView.setText("");
                }
                activity.governateId = governateId.equals("0") ? "" : governateId;
                activity.governateName = activity.governateList.get(position).get("name");
                activity.governateView.setText(activity.governateName);
                dialog.dismiss();
                return;
            }
        }
    }
}

/*
 * Reacts to the sub-category tag list on the dashboard. A tap opens CouponsActivity with type 4,
 * carrying the selected category id plus the tapped tag's id and name. This list does not page, so
 * onEndReached does nothing.
 */
package app.coupon;

import android.content.Intent;

import app.adapter.CouponAdapter2;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;

public final class DashboardSubCategoryListener implements CouponAdapter2.CouponListener {
    public final AswaqiDashboardActivity activity;

    public DashboardSubCategoryListener(AswaqiDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if (activity.tagList.size() > 0) {
            var tag = activity.tagList.get(position);
            var id = tag.get("id");
            var i = new Intent(activity.activity, CouponsActivity.class);
            i.putExtra("type", 4);
            // The id extra is the currently selected category, not the tag. The tag's own id goes
            // in subCategoryId.
            i.putExtra("id", activity.selectedCategoryId);
            i.putExtra("subCategoryId", id);
            i.putExtra("name", activity.tagList.get(position).get("name"));
            i.putExtra("title", activity.governateButton.getText().toString());
            i.putExtra("governateId", AswaqiDashboardActivity.selectedGovernateId);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
        }
    }

    @Override
    public void onEndReached() {
    }
}

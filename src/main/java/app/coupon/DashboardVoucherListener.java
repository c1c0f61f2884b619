/*
 * Reacts to the category list on the dashboard. A tap opens CouponsActivity with type 3 for the
 * tapped category, and reaching the end requests page kind 3 until no categories remain.
 */
package app.coupon;

import android.content.Intent;

import app.adapter.CouponAdapter2;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;

import java.util.Map;

public final class DashboardVoucherListener implements CouponAdapter2.CouponListener {
    public final AswaqiDashboardActivity activity;

    public DashboardVoucherListener(AswaqiDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if (activity.categoryList.size() > 0) {
            // Each category entry is a map whose id value is cast to String. Only an empty list is
            // guarded, and position is used as given.
            var id = (String) ((Map) activity.categoryList.get(position)).get("id");
            var i = new Intent(activity.activity, CouponsActivity.class);
            i.putExtra("type", 3);
            i.putExtra("id", id);
            i.putExtra("governateId", AswaqiDashboardActivity.selectedGovernateId);
            i.putExtra("title", activity.governateButton.getText().toString());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
        }
    }

    @Override
    public void onEndReached() {
        // load other items
        if (!(activity.remainingCategoriesCount == 0)) {
            activity.loadListPage(3);
        }
    }
}

/*
 * Reacts to the biller list on the dashboard. A tap opens CouponsActivity with type 2 for the
 * tapped biller, and reaching the end of the list asks for the next page.
 */
package app.coupon;

import android.content.Intent;

import app.adapter.CouponAdapter2;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;

import java.util.Map;

public final class DashboardCouponListener implements CouponAdapter2.CouponListener {
    public final AswaqiDashboardActivity activity;

    public DashboardCouponListener(AswaqiDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // Only an empty list is guarded; position is used directly as an index into billerList.
        if (activity.billerList.size() > 0) {
            var id = (String) ((Map) activity.billerList.get(position)).get("id");
            var i = new Intent(activity.activity, CouponsActivity.class);
            i.putExtra("type", 2);
            i.putExtra("id", id);
            i.putExtra("title", activity.governateButton.getText().toString());
            i.putExtra("governateId", AswaqiDashboardActivity.selectedGovernateId);
            // If CouponsActivity is already in the task, CLEAR_TOP closes the activities above it
            // before it is shown.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
        }
    }

    @Override
    public void onEndReached() {
        // load other items
        if (!(activity.remainingBillersCount == 0)) {
            activity.loadListPage(2);
        }
    }
}

/*
 * Adjusts page snapping for the hot offers carousel. The position returned by the superclass call
 * is stored in dashboard.hotOfferIndex and capped at the last offer.
 */
package app.coupon;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;

public final class DashboardPageSelector extends androidx.recyclerview.widget.PagerSnapHelper {
    public final AswaqiDashboardActivity dashboard;

    public DashboardPageSelector(AswaqiDashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public int c(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        var pos = super.c(layoutManager, velocityX, velocityY);
        dashboard.hotOfferIndex = pos;
        if (dashboard.hotOfferIndex < dashboard.hotOffers.size()) {
            return dashboard.hotOfferIndex;
        }
        // Clamp to the last available offer
        dashboard.hotOfferIndex = dashboard.hotOffers.size() - 1;
        return dashboard.hotOfferIndex;
    }
}

/*
 * Binds an OrderRedeemAdapter2 action listener to an OrderRedemptionActivity. It keeps only that
 * activity reference and declares nothing else.
 */
package app.coupon;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.OrderRedemptionActivity;

import app.adapter.OrderRedeemAdapter2;

public final class OrderRedemptionActivityCallback implements OrderRedeemAdapter2.ActionListener {
    public final OrderRedemptionActivity activity;

    public OrderRedemptionActivityCallback(OrderRedemptionActivity activity) {
        this.activity = activity;
    }
}

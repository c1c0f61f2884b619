package app.coupon;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;

import app.adapter.CouponAdapter;

/**
 * Holds the coupons activity for the coupon adapter's listener callbacks.
 */
public final class CouponsActivityCallback implements CouponAdapter.CouponListener {
    public final CouponsActivity activity;

    public CouponsActivityCallback(CouponsActivity activity) {
        this.activity = activity;
    }
}

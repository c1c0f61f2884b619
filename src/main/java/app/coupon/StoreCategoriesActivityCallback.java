/*
 * Binds a CouponStoresCategoriesAdapter host callback to a CouponsStoresCategoriesActivity. It
 * keeps only the activity reference and declares no other members.
 */
package app.coupon;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsStoresCategoriesActivity;

import app.adapter.CouponStoresCategoriesAdapter;

public final class StoreCategoriesActivityCallback implements CouponStoresCategoriesAdapter.CategoriesHost {
    public final CouponsStoresCategoriesActivity activity;

    public StoreCategoriesActivityCallback(CouponsStoresCategoriesActivity activity) {
        this.activity = activity;
    }
}

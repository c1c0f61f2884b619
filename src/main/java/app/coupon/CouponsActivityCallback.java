package app.coupon;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiOrderActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.BuyCouponActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;

import app.adapter.CouponAdapter;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.model.OrderItem;

/**
 * Holds the coupons activity for the coupon adapter's listener callbacks.
 */
public final class CouponsActivityCallback implements CouponAdapter.CouponListener {
    public final CouponsActivity activity;

    public CouponsActivityCallback(CouponsActivity activity) {
        this.activity = activity;
    }

    /**
     * A row tap adds to the cart only on a store's listing (type 2), the one that shows the cart.
     */
    public final boolean showAddCoupon() {
        return activity.couponType == 2;
    }

    /**
     * Opens the order screen for the coupon, where quantity and extras are chosen and the line is
     * put in the store's cart. A coupon without delivery is refused while the cart holds a
     * delivery order.
     */
    public final void onAddToCartClick(int position, View view) {
        CouponsActivity couponsActivity = activity;
        if (position < 0 || SystemClock.elapsedRealtime() - couponsActivity.lastClickTime < 1000L) return;
        if (couponsActivity.cartItems.size() == 0) {
            Prefs.putBoolean2(couponsActivity.context, "wantDelivery", false);
        }
        OrderItem coupon = couponsActivity.coupons.get(position);
        if (Prefs.getBoolean2(couponsActivity.context, "wantDelivery") && !coupon.hasDelivery) {
            AppUtils.showMessage(couponsActivity.context, couponsActivity.getString(R.string.error_adding_cart));
            return;
        }
        couponsActivity.lastClickTime = SystemClock.elapsedRealtime();
        Prefs.putBoolean2(couponsActivity.context, "extraFromCart", false);
        couponsActivity.startActivity(new Intent(couponsActivity.context, AswaqiOrderActivity.class)
                .putExtra("billerName", coupon.billerName)
                .putExtra("items", coupon));
    }

    /**
     * Opens the coupon's own purchase screen.
     */
    public final void onCouponItemClick(int position, View view) {
        CouponsActivity couponsActivity = activity;
        if (position < 0 || SystemClock.elapsedRealtime() - couponsActivity.lastClickTime < 1000L) return;
        couponsActivity.lastClickTime = SystemClock.elapsedRealtime();
        OrderItem coupon = couponsActivity.coupons.get(position);
        couponsActivity.startActivity(new Intent(couponsActivity.context, BuyCouponActivity.class)
                .putExtra("offerId", coupon.offerId)
                .putExtra("offerName", coupon.offerName)
                .putExtra("offerDesc", coupon.offerDesc)
                .putExtra("billerId", coupon.billerId)
                .putExtra("billerName", coupon.billerName)
                .putExtra("price", String.valueOf(coupon.price))
                .putExtra("hasDelivery", coupon.hasDelivery));
    }
}

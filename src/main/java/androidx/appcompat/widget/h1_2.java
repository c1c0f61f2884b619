package androidx.appcompat.widget;

import android.content.Intent;

import com.landadex.wallet.ui.LanguageActivity;
import com.landadex.wallet.ui.SplashActivity;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponViewActivity;

/**
 * Runnables the app posts to a handler or a view; the number picks the case.
 */
public final class h1_2 implements Runnable {
    public final int kind;
    public final Object target;

    public h1_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                // After the permission questions the splash hands over to the start screen
                // (log in, register, language) and leaves the back stack.
                SplashActivity splash = (SplashActivity) target;
                if (splash.isFinishing()) {
                    return;
                }
                splash.startActivity(new Intent(splash, LanguageActivity.class));
                splash.finish();
                break;
            }
            case 5: {
                // A new search result is shown from its top, where the order count stands.
                DeliveryAswaqiActivity activity = (DeliveryAswaqiActivity) target;
                activity.scrollView.scrollTo(0, 0);
                break;
            }
            case 6:
            default: {
                // Android 13 and later need no storage permission: the coupon is saved at once.
                CouponViewActivity activity = (CouponViewActivity) target;
                activity.saveCoupon();
                break;
            }
        }
    }
}

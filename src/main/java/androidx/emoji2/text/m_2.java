package androidx.emoji2.text;

import android.content.Intent;
import android.provider.ContactsContract;

import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponViewActivity;

/**
 * Runnables the app posts to a handler or a timer; the number picks the case.
 */
public final class m_2 implements Runnable {
    public final int kind;
    public final Object target;

    public m_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                // Contacts may be read: open the picker; the choice comes back with request 10.
                TransferToOtherActivity activity = (TransferToOtherActivity) target;
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 10);
                break;
            }
            case 9: {
                // Every tick moves the hot offers on by one and starts again after the last.
                AswaqiDashboardActivity dashboard = (AswaqiDashboardActivity) target;
                if (dashboard.hotOffers.isEmpty()) {
                    return;
                }
                dashboard.hotOfferIndex = (dashboard.hotOfferIndex + 1) % dashboard.hotOffers.size();
                dashboard.hotOfferRecyclerView.smoothScrollToPosition(dashboard.hotOfferIndex);
                break;
            }
            case 11: {
                // Storage permission is held: save the coupon.
                CouponViewActivity activity = (CouponViewActivity) target;
                activity.saveCoupon();
                break;
            }
            default:
                // Case 1 is posted by AppComponent on its executor when it is built; it has
                // nothing left to do.
                break;
        }
    }
}

/*
 * Binds a PurchasesAdapter click listener to a MyPurchasesActivity. It keeps only the activity
 * reference and declares no other members.
 */
package app.coupon;

import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyPurchasesActivity;

import app.adapter.PurchasesAdapter;

public final class MyPurchasesActivityCallback implements PurchasesAdapter.PurchaseClickListener {
    public final MyPurchasesActivity activity;

    public MyPurchasesActivityCallback(MyPurchasesActivity activity) {
        this.activity = activity;
    }
}

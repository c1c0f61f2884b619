/*
 * Handles a choice in the where-to-redeem dialog. It shows the picked option and switches the
 * screen between the branch-list layout, with redemptionTypeIndex 1, and the product-list layout,
 * with index 2. Only the any-product text selects the branch layout.
 */
package app.loyalty.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.loyaltyPoints.WhereToRedeemActivity;

public final class RedeemOptionListener implements DialogInterface.OnClickListener {
    public final WhereToRedeemActivity activity;
    public final String[] options;
    public final TextView display;

    public RedeemOptionListener(WhereToRedeemActivity activity, TextView display, String[] options) {
        this.activity = activity;
        this.display  = display;
        this.options  = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WhereToRedeemActivity a = activity;
        String picked = options[which];
        display.setText(picked);
        // Any other option, including text that matches no resource, selects the product layout.
        // Each branch sets all six views, so nothing from the previous choice stays visible.
        if (a.getString(R.string.any_product_option).equals(options[which])) {
            a.redemptionTypeIndex = 1;
            a.branchRecycler.setVisibility(View.VISIBLE);
            a.redeemAtTitle.setVisibility(View.VISIBLE);
            a.listHeaderLayout.setVisibility(View.VISIBLE);
            a.listHeaderProductLayout.setVisibility(View.GONE);
            a.productRecycler.setVisibility(View.GONE);
            a.whatToRedeemTitle.setVisibility(View.GONE);
        } else {
            a.redemptionTypeIndex = 2;
            a.listHeaderProductLayout.setVisibility(View.VISIBLE);
            a.productRecycler.setVisibility(View.VISIBLE);
            a.whatToRedeemTitle.setVisibility(View.VISIBLE);
            a.branchRecycler.setVisibility(View.GONE);
            a.redeemAtTitle.setVisibility(View.GONE);
            a.listHeaderLayout.setVisibility(View.GONE);
        }
        dialog.dismiss();
    }
}

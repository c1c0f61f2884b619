/*
 * VendorChildClickListener applies the vendor tapped in a PaymentHistoryActivity list. It copies
 * the vendor's id as a string and its name into the activity, clears the payee text and closes the
 * vendor dialog.
 */
package app.payee;

import android.view.View;
import android.widget.ExpandableListView;

import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;

import java.util.List;

import app.model.MerchantVendorItem;

public final class VendorChildClickListener implements ExpandableListView.OnChildClickListener {

    public final PaymentHistoryActivity activity;

    public VendorChildClickListener(PaymentHistoryActivity dialogContext) {
        this.activity = dialogContext;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

        // vendorGroups is indexed by group, then child; each entry must be a MerchantVendorItem or
        // the cast throws.
        this.activity.vendorId = String.valueOf(((MerchantVendorItem) ((List) this.activity.vendorGroups.get(groupPosition)).get(childPosition)).id);
        this.activity.vendorText.setText(((MerchantVendorItem) ((List) this.activity.vendorGroups.get(groupPosition)).get(childPosition)).name);
        // Cleared so no payee chosen for an earlier vendor stays shown.
        this.activity.payeeText.setText("");

        this.activity.payeeDialog.dismiss();

        // Returning true marks the child click as handled.
        return true;
    }
}

/*
 * Handles two unrelated clicks, picked by the kind fixed at construction. Kind 0 opens or closes
 * the payment details of a bill row. Any other kind opens the order screen for one cart item from
 * a dialog. The two untyped references are cast in onClick according to kind, so the caller must
 * pair them: a BillsAdapter with its BillViewHolder for kind 0, and otherwise a
 * MyCartActivity.MyCartListener with an AppCompat AlertDialog.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiOrderActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyCartActivity;

import app.auth2.Prefs;

public final class CartClickListener implements View.OnClickListener {
    public final int kind;
    public final int position;
    public final Object holder;
    public final Object source;

    /**
     * The parameter order differs from the field order, with position coming first here, so
     * callers must pass position, kind, source and holder in that sequence.
     */
    public CartClickListener(int position, int kind, Object source, Object holder) {
        this.kind = kind;
        this.source = source;
        this.position = position;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        int position = this.position;
        Object holder = this.holder;
        Object source = this.source;
        switch (kind) {
            case 0:
                BillsAdapter billsAdapter = (BillsAdapter) source;
                BillsAdapter.BillViewHolder billViewHolder = (BillsAdapter.BillViewHolder) holder;
                // The bill is looked up at click time by the position captured when the listener
                // was made, so that position must still index bills. Type "1" toggles the partial
                // details and type "3" the full details; any other type leaves the row unchanged.
                String billType = billsAdapter.bills.get(position).billType;
                if (!billType.equals("1")) {
                    if (!billType.equals("3")) {
                        return;
                    }
                    if (billViewHolder.fullPaymentDetails.getVisibility() != View.GONE) {
                        billViewHolder.fullPaymentDetails.setVisibility(View.GONE);
                        billViewHolder.moreDetails.setText(R.string.more_details);
                        return;
                    } else {
                        billViewHolder.fullPaymentDetails.setVisibility(View.VISIBLE);
                        billViewHolder.moreDetails.setText(R.string.less_details);
                        return;
                    }
                }
                // The visibility is the toggle state itself: anything other than GONE counts as
                // open, so INVISIBLE also collapses. The label always follows and reads
                // less_details while the details are open.
                if (billViewHolder.partialPaymentDetails.getVisibility() != View.GONE) {
                    billViewHolder.partialPaymentDetails.setVisibility(View.GONE);
                    billViewHolder.moreDetails.setText(R.string.more_details);
                    return;
                } else {
                    billViewHolder.partialPaymentDetails.setVisibility(View.VISIBLE);
                    billViewHolder.moreDetails.setText(R.string.less_details);
                    return;
                }
            default:
                MyCartActivity.MyCartListener myCartListener = (MyCartActivity.MyCartListener) source;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) holder;
                MyCartActivity myCartActivity = myCartListener.outer;
                // The flag is stored before the order screen is launched, so it is already set
                // when that activity starts.
                Prefs.putBoolean(myCartActivity.activity, "extraFromCart", true);
                // The intent carries the cart item at position, that index as extraIndex, and the
                // billerName extra copied from this activity's own launching intent, with
                // CLEAR_TOP as its only flag.
                myCartActivity.startActivity(new Intent(myCartActivity.activity, (Class<?>) AswaqiOrderActivity.class).putExtra("items", myCartActivity.cartItems.get(position)).putExtra("extraIndex", position).putExtra("billerName", myCartActivity.getIntent().getStringExtra("billerName")).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // The dialog is dismissed only after startActivity has been called.
                dialog.dismiss();
                return;
        }
    }
}

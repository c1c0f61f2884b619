/*
 * Click handler that closes the dialog held in MyOpenBillsActivity's static currentDialog field,
 * and does nothing else.
 */
package app.actions;

import android.view.View;

import com.landadex.wallet.ui.palpayServicesMenu.billPayment.MyOpenBillsActivity;

public final class DismissOpenBillsListener implements View.OnClickListener{

    @Override
    public final void onClick(View view) {
        MyOpenBillsActivity.currentDialog.dismiss();
    }
}

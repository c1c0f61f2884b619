/*
 * Click handler that closes the dialog held in PayeeBillsActivity's static confirmDialog field,
 * and does nothing else.
 */
package app.actions;

import android.view.View;

import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PayeeBillsActivity;

public final class DismissPayeeBillsListener implements View.OnClickListener{

    @Override
    public final void onClick(View view) {
        PayeeBillsActivity.confirmDialog.dismiss();
    }
}

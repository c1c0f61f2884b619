/*
 * Handles clicks on the transfer screen's dialogs. Kind 1 dismisses the dialog and clears all five
 * transfer form fields that TransferClickHandler validates, so the next transfer starts from an
 * empty form and must be entered again. Every other kind only dismisses the dialog.
 */
package app.loyalty.listeners;

import android.view.View;

import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;

public final class TransferDialogClickHandler implements View.OnClickListener {
    public final TransferToOtherActivity activity;
    public final int kind;

    public TransferDialogClickHandler(TransferToOtherActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        TransferToOtherActivity a = activity;
        switch (kind) {
            case 0:
                a.dialog.dismiss();
                break;
            case 1:
                a.dialog.dismiss();
                a.numPointsInput.setText("");
                a.mobileNumInput.setText("");
                a.accountNumInput.setText("");
                a.transferByText.setText("");
                a.fromCampaignText.setText("");
                break;
            default:
                a.dialog.dismiss();
                break;
        }
    }
}

/*
 * Handles a dialog button for two screens, with kind choosing how the stored activity is cast and
 * where it leads. Kind 0 opens HomeActivity from card details with fragment_id 650; any other kind
 * dismisses the dialog, opens HomeActivity with fragment_id 600 and finishes the PIN change
 * screen.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.cards.CardDetailsActivity;
import com.landadex.wallet.ui.settings.ChangeTransferPinActivity;

import app.base.ScreenGuardActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ScreenGuardActivity activity;

    public ConfirmDialogListener(ScreenGuardActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                CardDetailsActivity cardActivity = (CardDetailsActivity) activity;
                Intent intent = new Intent(cardActivity.context, HomeActivity.class);
                intent.putExtra("fragment_id", 650);
                // Card details is not finished here, unlike the other branch, and the dialog is
                // not dismissed explicitly.
                cardActivity.startActivity(intent);
                return;
            default:
                ChangeTransferPinActivity pinActivity = (ChangeTransferPinActivity) activity;
                dialog.dismiss();
                pinActivity.startActivity(new Intent(pinActivity.activity, HomeActivity.class).putExtra("fragment_id", 600));
                pinActivity.activity.finish();
        }
    }
}

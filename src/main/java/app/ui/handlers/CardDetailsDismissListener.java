/*
 * Closes the card details screen's dialog on tap; kind 0 and every other kind value call the same
 * dismiss.
 */
package app.ui.handlers;

import android.view.View;

import com.landadex.wallet.ui.cards.CardDetailsActivity;

public final class CardDetailsDismissListener implements View.OnClickListener {
    public final int kind;
    public final CardDetailsActivity activity;

    public CardDetailsDismissListener(CardDetailsActivity owner, int kind) {
        this.kind = kind;
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            activity.dialog.dismiss();
        } else {
            activity.dialog.dismiss();
        }
    }
}

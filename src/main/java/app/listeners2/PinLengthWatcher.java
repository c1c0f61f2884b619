/*
 * Marks the new PIN view as activated when the watched text reaches exactly four characters.
 */
package app.listeners2;

import android.text.Editable;
import android.text.TextWatcher;

import com.landadex.wallet.ui.settings.ChangeTransferPinActivity;

/*
 * PinLengthWatcher.java
 *
 * Marks the new PIN view as activated
 * once 4 characters are entered.
 */
public final class PinLengthWatcher
        implements TextWatcher {

    public final ChangeTransferPinActivity activity;

    public PinLengthWatcher(
            ChangeTransferPinActivity activity
    ) {

        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after
    ) {
    }

    @Override
    public final void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count
    ) {

        // Only ever sets activated to true. Typing a fifth character or deleting one leaves the
        // view activated, since nothing here clears it.
        if (s.length() == 4) {

            activity.newPinView
                    .setActivated(true);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}

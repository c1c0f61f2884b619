/*
 * Marks the transfer screen's account as unverified whenever the watched text is edited.
 */
package ui.payto;

import android.text.Editable;
import android.text.TextWatcher;

import com.landadex.wallet.ui.payToMenu.PayToActivity;

public final class ResetFlagTextWatcher implements TextWatcher {

    public final PayToActivity activity;

    public ResetFlagTextWatcher(PayToActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Every edit resets the flag, so a previous verification no longer counts after the field
        // has changed.
        activity.accountVerified = false;
    }
}

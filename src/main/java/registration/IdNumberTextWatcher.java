/*
 * Sets RegIdNumberActivity.idVerified to false whenever the watched text changes.
 */
package registration;

import android.text.Editable;
import android.text.TextWatcher;

import com.landadex.wallet.ui.registration.RegIdNumberActivity;

public final class IdNumberTextWatcher implements TextWatcher {
    public final RegIdNumberActivity activity;

    public IdNumberTextWatcher(RegIdNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every keystroke, paste or deletion, so any edit made after a verification
        // leaves idVerified false.
        activity.idVerified = false;
    }

    @Override
    public final void afterTextChanged(Editable s) {}
}

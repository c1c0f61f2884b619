/*
 * Clears RegIdentificationActivity.idChecked on each change to the watched text.
 */
package registration;

import android.text.Editable;
import android.text.TextWatcher;

import com.landadex.wallet.ui.registration.RegIdentificationActivity;

public final class IdentificationTextWatcher implements TextWatcher {
    public final RegIdentificationActivity activity;

    public IdentificationTextWatcher(RegIdentificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The flag drops to false on any edit, even one that restores the previous text, so an
        // earlier check no longer counts after typing.
        activity.idChecked = false;
    }

    @Override
    public final void afterTextChanged(Editable s) {}
}

/*
 * Resets RegSetCredentials.credentialsChecked to false on every edit of the watched field.
 */
package registration;

import android.text.Editable;
import android.text.TextWatcher;

import com.landadex.wallet.ui.registration.RegSetCredentials;

public final class CredentialsTextWatcher implements TextWatcher {
        public final RegSetCredentials credentials;

        public CredentialsTextWatcher(RegSetCredentials credentials) {
            this.credentials = credentials;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            RegSetCredentials credentials = this.credentials;
            // Any change counts, even one that puts back the same text, so a value checked earlier
            // is no longer marked as checked after typing.
            credentials.credentialsChecked = false;
        }

        @Override
        public final void afterTextChanged(Editable s) {}
    }

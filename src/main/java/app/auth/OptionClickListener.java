/*
 * Handles taps on LoginFragment controls, with the constructor's mode choosing the action:
 * toggling the stored language, closing the current dialog, or closing it and opening the PIN
 * login dialog. Mode 0 and the default branch share the owner's one-second tap throttle with other
 * listeners, while mode 1 closes at once with no throttle.
 */
package app.auth;

import android.os.SystemClock;
import android.view.View;

public final class OptionClickListener implements View.OnClickListener {
    public final LoginFragment owner;
    public final int mode;

    public OptionClickListener(LoginFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (SystemClock.elapsedRealtime() - owner.lastRequestTime >= 1000) {
                    owner.lastRequestTime = SystemClock.elapsedRealtime();
                    // The view's tag must hold an Integer with the current language value; 0
                    // stores 1 and any other value stores 0, then the tag is refreshed so the next
                    // tap flips it back.
                    if (((Integer) view.getTag()).intValue() == 0) {
                        app.auth2.Prefs.putInt2(1, owner.activity,
                            "prefLanguage");
                    } else {
                        app.auth2.Prefs.putInt2(0, owner.activity,
                            "prefLanguage");
                    }
                    view.setTag(app.auth2.Prefs.getInt2(owner.activity,
                        "prefLanguage"));
                    app.auth2.AppUtils.applyLanguage(owner.getActivity(), true);
                    break;
                }
                break;
            case 1:
                owner.currentDialog.dismiss();
                break;
            default:
                if (SystemClock.elapsedRealtime() - owner.lastRequestTime >= 1000) {
                    owner.lastRequestTime = SystemClock.elapsedRealtime();
                    owner.currentDialog.dismiss();
                    // Without quick PIN enabled the dialog just closes.
                    if (owner.quickPinEnabled) {
                        owner.showLoginPinDialog();
                        break;
                    }

                }
                break;
        }
    }
}

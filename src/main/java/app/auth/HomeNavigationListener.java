/*
 * Handles a dialog button of the login fragment and is debounced by the fragment's shared
 * lastRequestTime. With skipDialog it dismisses the fragment's current dialog; otherwise it starts
 * HomeActivity.
 */
package app.auth;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.landadex.wallet.ui.HomeActivity;

/**
 * A click listener that either dismisses the current dialog or opens the home screen.
 */
public final class HomeNavigationListener implements View.OnClickListener {
    public final LoginFragment fragment;
    public final boolean fromLogin;
    public final boolean skipDialog;

    public HomeNavigationListener(LoginFragment fragment, boolean skipDialog) {
        this.fragment = fragment;
        this.fromLogin = true;
        this.skipDialog = skipDialog;
    }

    @Override public final void onClick(View view) {
        // A tap within 1000 ms of the last accepted request is ignored; an accepted tap refreshes
        // the timestamp before acting.
        if (SystemClock.elapsedRealtime() - fragment.lastRequestTime < 1000) {
            return;
        }
        fragment.lastRequestTime = SystemClock.elapsedRealtime();
        // Both branches test skipDialog in the same way: true dismisses currentDialog, which must
        // then be non-null, and false opens the home screen.
        if (fromLogin) {
            if (skipDialog) {
                // Dismiss dialog
                fragment.currentDialog.dismiss();
            } else {
                fragment.startActivity(new Intent(fragment.activity, HomeActivity.class));
            }
        } else {
            if (skipDialog) {
                // Dismiss dialog
                fragment.currentDialog.dismiss();
            } else {
                fragment.startActivity(new Intent(fragment.activity, HomeActivity.class));
            }
        }
    }
}

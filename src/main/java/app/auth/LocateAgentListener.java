/*
 * Starts LocateAgentActivity from the login fragment with three extras: the suspended value given
 * at construction, locateAgent set to true and fromDashboardFlag set to false. Taps within 1000 ms
 * of the fragment's last accepted request are ignored.
 */
package app.auth;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.landadex.wallet.ui.locatePalpayAgent.LocateAgentActivity;

/**
 * A click listener that opens the locate agent screen.
 */
public final class LocateAgentListener implements View.OnClickListener {
    public final LoginFragment fragment;
    public final boolean suspended;
    public final boolean locateAgent;

    public LocateAgentListener(LoginFragment fragment, boolean suspended) {
        this.fragment = fragment;
        this.suspended = suspended;
        this.locateAgent = true;
    }

    @Override public final void onClick(View view) {
        // Shares lastRequestTime with the other login listeners, so a tap here is also blocked
        // right after an accepted login tap, and the reverse.
        if (SystemClock.elapsedRealtime() - fragment.lastRequestTime < 1000) {
            return;
        }
        fragment.lastRequestTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(fragment.activity, LocateAgentActivity.class);
        intent.putExtra("suspended", suspended);
        intent.putExtra("locateAgent", locateAgent);
        intent.putExtra("fromDashboardFlag", false);
        fragment.startActivity(intent);
    }
}

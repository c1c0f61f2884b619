/*
 * Routes a button click to one of two owner screens, picked by the kind given at construction.
 * Kind 0 treats the owner as MainActivity: for code 5001 or 5003 it switches to menu item 300 and
 * closes the owner's dialog, and 5003 first calls fetchPreLoginServices. Any other kind treats the
 * owner as PayeeRequestStatusActivity. There, after a one-second tap guard, it closes the dialog
 * and sends a secure DELETE for the payee id, or shows a connectivity toast when offline. The
 * owner must be the subclass that matches kind, or the cast throws ClassCastException.
 */
package app.base;

import android.os.SystemClock;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PayeeRequestStatusActivity;

import app.auth2.AppUtils;

public final class ClickHandler implements View.OnClickListener {
    public final ScreenGuardActivity owner;
    public final int kind;
    public final int payeeId;

    /**
     * Argument order matters: the second parameter becomes payeeId and the third becomes kind.
     */
    public ClickHandler(ScreenGuardActivity ownerActivity, int mask, int i) {
        this.kind = i;
        this.owner = ownerActivity;
        this.payeeId = mask;
    }

    public final void onClick(View view) {
        int kind = this.kind;
        int payeeId = this.payeeId;
        ScreenGuardActivity ownerActivity = this.owner;
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) ownerActivity;
                // Only 5001 and 5003 do anything. Any other code returns without touching the
                // dialog.
                if (payeeId != 5001) {
                    if (payeeId != 5003) {
                        return;
                    } else {
                        mainActivity.fetchPreLoginServices();
                        mainActivity.selectMenuItem(300, 0);
                        mainActivity.dialog.dismiss();
                        return;
                    }
                } else {
                    mainActivity.selectMenuItem(300, 0);
                    mainActivity.dialog.dismiss();
                    return;
                }
            default:
                PayeeRequestStatusActivity payeeRequestStatusActivity = (PayeeRequestStatusActivity) ownerActivity;
                int defaultFlag = PayeeRequestStatusActivity.defaultFlag;
                // Taps within 1000 ms of the last accepted tap are ignored. For example, lastTime
                // 10000 and now 10600 gives 600, so nothing happens. lastTime changes only when a
                // tap is accepted.
                if (SystemClock.elapsedRealtime() - payeeRequestStatusActivity.lastTime >= 1000) {
                    payeeRequestStatusActivity.lastTime = SystemClock.elapsedRealtime();
                    payeeRequestStatusActivity.dialog.dismiss();
                    if (AppUtils.isNetworkConnected(payeeRequestStatusActivity)) {
                        payeeRequestStatusActivity.loadingLayout.setVisibility(View.VISIBLE);
                        // For example, payeeId 42 gives the path ending in payeesDelete?id=42. The
                        // request is tagged "deletePayee" and goes through the owner's apiClient,
                        // with the loading layout already shown.
                        AppController.getInstance().sendSecureRequest(payeeRequestStatusActivity.apiClient, "deletePayee", "/api/v1.0/users/payeesDelete?id=" + payeeId, 3, "DELETE", "", false);
                        return;
                    }
                    payeeRequestStatusActivity.toaster.show(payeeRequestStatusActivity.getString(R.string.toast_info_connectivity));
                    return;
                }
                return;
        }
    }
}

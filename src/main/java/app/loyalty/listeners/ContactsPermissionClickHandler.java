/*
 * Handles the buttons of the contacts-permission dialog on the transfer screen: kind 0 dismisses
 * the dialog and requests READ_CONTACTS, and any other kind only dismisses it.
 */
package app.loyalty.listeners;

import android.os.SystemClock;
import android.view.View;

import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;

import compat.PermissionHelper;

public final class ContactsPermissionClickHandler implements View.OnClickListener {
    public final TransferToOtherActivity activity;
    public final int kind;

    public ContactsPermissionClickHandler(TransferToOtherActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        TransferToOtherActivity a = activity;
        switch (kind) {
            case 0: {
                // Clicks within 1000 ms of lastClickTime are dropped; TransferClickHandler reads
                // and stamps the same field, so the two share one debounce window.
                if (SystemClock.elapsedRealtime() - a.lastClickTime < 1000) break;
                a.lastClickTime = SystemClock.elapsedRealtime();
                // The dialog is closed before the permission request starts, even though the
                // request itself may then be refused.
                a.dialog.dismiss();
                PermissionHelper.requestPermissions(a.context,
                        new String[]{"android.permission.READ_CONTACTS"}, 10);
                break;
            }
            default:
                a.dialog.dismiss();
                break;
        }
    }
}

/*
 * Handles two buttons on the friend-and-contacts picker. Mode 0 opens the pay-to-friend screen
 * without a chosen recipient. Any other mode closes the dialog and requests the contacts
 * permission. Both modes share one click timestamp on the activity, so a click in either mode
 * blocks clicks in both for one second.
 */
package ui.payto;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.landadex.wallet.ui.payToMenu.PayToFriendActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendContactsActivity;

import compat.PermissionHelper;

public final class PayToFriendContactsActionListener implements View.OnClickListener {

    // 0: open the pay-to-friend screen; otherwise: request the contacts permission
    public final int mode;
    public final PayToFriendContactsActivity activity;

    public PayToFriendContactsActionListener(PayToFriendContactsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Clicks within 1000 ms of the last accepted one are ignored.
                if (SystemClock.elapsedRealtime() - activity.lastActionTime < 1000) {
                    return;
                }
                activity.lastActionTime = SystemClock.elapsedRealtime();
                Intent intent2 = new Intent(activity, PayToFriendActivity.class);
                intent2.putExtra("extraTitle", PayToFriendContactsActivity.extraTitle);
                // isFriendChecked is false because no friend has been picked on this path, and
                // fromShortcut passes on how the picker itself was opened.
                intent2.putExtra("isFriendChecked", false);
                intent2.putExtra("fromShortcut", activity.fromShortcut);
                activity.startActivity(intent2);
                break;
            default:
                if (SystemClock.elapsedRealtime() - activity.lastActionTime < 1000) {
                    return;
                }
                activity.lastActionTime = SystemClock.elapsedRealtime();
                activity.dialog.dismiss();
                // Request code 10 matches the one used by the transfer screens' permission
                // requests.
                PermissionHelper.requestPermissions(activity.activityContext, new String[]{"android.permission.READ_CONTACTS"}, 10);
                break;
        }
    }
}

/*
 * Handles the two buttons of the transfer screen's dialogs. Mode 0 closes the dialog and asks for
 * the contacts permission. Any other mode takes the value typed into PayToActivity's shared PIN
 * field, stores it as the activity's pin and then asks the activity to confirm the transfer.
 */
package ui.payto;

import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.t0_2;

import com.landadex.wallet.ui.payToMenu.PayToActivity;

import compat.PermissionHelper;

public final class PayToActionListener implements View.OnClickListener {

    // 0: request the contacts permission; otherwise: submit the entered PIN
    public final int mode;
    public final PayToActivity activity;

    public PayToActionListener(PayToActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Clicks less than 1000 ms after the last recorded one are ignored, so a double
                // tap sends one permission request.
                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }
                activity.lastClickTime = SystemClock.elapsedRealtime();
                activity.dialog.dismiss();
                PermissionHelper.requestPermissions(activity.activity, new String[]{"android.permission.READ_CONTACTS"}, 10);
                break;
            default:
                // The static field is the one PayToOtpDialogListener assigns when it builds the
                // PIN dialog.
                String pin = t0_2.i(PayToActivity.sharedMobileField);
                activity.dialog.dismiss();
                activity.pin = pin;
                // pin is set first because the confirm request runs right after it.
                activity.requestConfirmTransfer();
                break;
        }
    }
}

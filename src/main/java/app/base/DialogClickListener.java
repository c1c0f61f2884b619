/*
 * Handles a dialog button press for one of five screens, chosen by kind. The target is cast to the
 * class that kind expects, so a mismatch throws ClassCastException. Kind 0 calls startAppFlow on
 * MainActivity, and kind 1 closes the order-details screen. Kind 2 copies the skills adapter's
 * checked states into AppController.selectedItems and updates the skills label. Kind 3 and the
 * default case share a one-second tap guard on the target's lastTapTime before they start the next
 * screen. No case reads the button index argument.
 */
package app.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyOrderDetailsActivity;
import com.landadex.wallet.ui.registration.RegSkillsActivity;
import com.landadex.wallet.ui.settings.ActivateMahfazateOnline;
import com.landadex.wallet.ui.settings.ChangeLoginPasswordActivity;
import com.landadex.wallet.ui.settings.ChangeTransferPinActivity;

import app.auth2.Prefs;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    /**
     * Here kind comes first and the target second. ClickHandler takes them in a different order.
     */
    public DialogClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ((MainActivity) obj).startAppFlow();
                return;
            case 1:
                MyOrderDetailsActivity orderCallback = (MyOrderDetailsActivity) obj;
                dialogInterface.dismiss();
                // Closes the order-details screen through its stored activityContext, right after
                // the dialog is dismissed.
                orderCallback.activityContext.finish();
                return;
            case 2:
                RegSkillsActivity regSkillsActivity = (RegSkillsActivity) obj;
                // The static now refers to the same collection object as the adapter, not a copy
                // of it.
                AppController.selectedItems = regSkillsActivity.skillsAdapter.checkedStates;
                // An empty selection clears the label instead of showing the view-selected text.
                if (AppController.selectedItems.size() > 0) {
                    regSkillsActivity.skillsText.setText(regSkillsActivity.getString(R.string.view_selected_skills));
                } else {
                    regSkillsActivity.skillsText.setText("");
                }
                dialogInterface.dismiss();
                return;
            case 3:
                ActivateMahfazateOnline activateMahfazateOnline = (ActivateMahfazateOnline) obj;
                int onlineState = ActivateMahfazateOnline.DEFAULT_STATE;
                // A second press within 1000 ms of the last accepted one does nothing, and the
                // dialog stays open.
                if (SystemClock.elapsedRealtime() - activateMahfazateOnline.lastTapTime >= 1000) {
                    activateMahfazateOnline.lastTapTime = SystemClock.elapsedRealtime();
                    dialogInterface.dismiss();
                    // Re-enables the switch before leaving. The launch carries fromActivateFlag
                    // set to true.
                    activateMahfazateOnline.switchWeb.setEnabled(true);
                    Intent intent = new Intent(activateMahfazateOnline.activity, ChangeLoginPasswordActivity.class);
                    intent.putExtra("fromActivateFlag", true);
                    activateMahfazateOnline.startActivity(intent);
                    return;
                }
                return;
            default:
                ChangeLoginPasswordActivity changeLoginPasswordActivity = (ChangeLoginPasswordActivity) obj;
                int passwordState = ChangeLoginPasswordActivity.DEFAULT_STATE;
                if (SystemClock.elapsedRealtime() - changeLoginPasswordActivity.lastTapTime >= 1000) {
                    changeLoginPasswordActivity.lastTapTime = SystemClock.elapsedRealtime();
                    dialogInterface.dismiss();
                    Intent intent;
                    // The main screen opens when the user came from settings, when a login
                    // password is already set, or when no transfer password is set. Only when not
                    // from settings, with no login password but a transfer password set, does the
                    // transfer-PIN screen open, with fromSettingsFlag false.
                    if (changeLoginPasswordActivity.fromSettings) {
                        intent = new Intent(changeLoginPasswordActivity.activity, MainActivity.class);
                    } else if (Prefs.getBoolean2(changeLoginPasswordActivity.activity, "prefIsPasswordSet") || !Prefs.getBoolean2(changeLoginPasswordActivity.activity, "prefIsTransferPasswordSet")) {
                        intent = new Intent(changeLoginPasswordActivity.activity, MainActivity.class);
                    } else {
                        Intent pinIntent = new Intent(changeLoginPasswordActivity.activity, ChangeTransferPinActivity.class);
                        pinIntent.putExtra("fromSettingsFlag", false);
                        intent = pinIntent;
                    }
                    changeLoginPasswordActivity.startActivity(intent);
                    // The password screen is finished after the next screen starts, so it is
                    // removed from the back stack.
                    changeLoginPasswordActivity.activity.finish();
                    return;
                }
                return;
        }
    }
}

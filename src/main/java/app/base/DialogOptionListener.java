/*
 * Handles a dialog choice for one of four screens, chosen by kind, and casts the owner to the
 * screen that kind expects. Kind 0 finishes every activity in MainActivity's task affinity. Kind 1
 * turns a switch off and re-enables it. Kind 2 sends a request to disable quick login. The default
 * case reads the pressed index as a position in TransferHistoryActivity's transferTypes. It maps
 * that label to a numeric transfer-type code and stores it.
 */
package app.base;

import android.content.DialogInterface;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.settings.ActivateMahfazateOnline;
import com.landadex.wallet.ui.settings.QuickLoginSettings;
import com.landadex.wallet.ui.transfersMenu.TransferHistoryActivity;
import com.landadex.wallet.utils.EditTextRegular;

import app.ui.BaseActivity;

public final class DialogOptionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseActivity owner;

    /**
     * Here the owner comes first and kind second, the reverse of DialogClickListener.
     */
    public DialogOptionListener(BaseActivity ownerActivity, int i) {
        this.kind = i;
        this.owner = ownerActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        BaseActivity ownerActivity = this.owner;
        switch (kind) {
            case 0:
                ((MainActivity) ownerActivity).activityContext.finishAffinity();
                return;
            case 1:
                ActivateMahfazateOnline activateMahfazateOnline = (ActivateMahfazateOnline) ownerActivity;
                int onlineState = ActivateMahfazateOnline.DEFAULT_STATE;
                dialogInterface.dismiss();
                // The switch is set to off first and then made usable again.
                activateMahfazateOnline.switchWeb.setChecked(false);
                activateMahfazateOnline.switchWeb.setEnabled(true);
                return;
            case 2:
                QuickLoginSettings quickLoginSettings = (QuickLoginSettings) ownerActivity;
                EditTextRegular editTextRegular = QuickLoginSettings.otpInput;
                dialogInterface.dismiss();
                quickLoginSettings.loadingLayout.setVisibility(View.VISIBLE);
                // Sends a POST to the quick-login disable path with an empty body, tagged
                // "disablePin". The switch is re-enabled right after the call is made.
                AppController.getInstance().sendSecureRequest(quickLoginSettings.apiCallback, "disablePin", "/api/v1.0/users/disableQuickLogin", 1, "POST", "", false);
                quickLoginSettings.loginPinSwitch.setEnabled(true);
                return;
            default:
                TransferHistoryActivity transferHistoryActivity = (TransferHistoryActivity) ownerActivity;
                // Only this case reads the argument i, which must be a valid index into
                // transferTypes. The standard dialog buttons pass negative values such as -1 for
                // the positive button, and those would throw ArrayIndexOutOfBoundsException here.
                String str = transferHistoryActivity.transferTypes[i];
                int transferType;
                // The label is matched against localized strings, so the mapping follows the
                // current locale. For example, the pay-to-merchant label gives 9 and the cash-out
                // label gives 102. Any label not listed gives 0.
                if (transferHistoryActivity.getString(R.string.filter_between_account).equals(str)) {
                    transferType = 1;
                } else if (transferHistoryActivity.getString(R.string.filter_topup_payment).equals(str)) {
                    transferType = 4;
                } else if (transferHistoryActivity.getString(R.string.filter_utility_payment).equals(str)) {
                    transferType = 5;
                } else if (transferHistoryActivity.getString(R.string.filter_pay_to_friend).equals(str)) {
                    transferType = 3;
                } else if (transferHistoryActivity.getString(R.string.filter_pay_to_merchant).equals(str)) {
                    transferType = 9;
                } else if (transferHistoryActivity.getString(R.string.filter_cash_out).equals(str)) {
                    transferType = 102;
                } else {
                    transferType = 0;
                }
                // Stores the mapped code, not the position. The visible text comes from the same
                // array element.
                transferHistoryActivity.transferTypeIndex = transferType;
                transferHistoryActivity.transferTypeText.setText(transferHistoryActivity.transferTypes[i]);
                dialogInterface.dismiss();
                return;
        }
    }
}

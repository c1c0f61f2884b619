package callbacks;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.settings.QuickLoginSettings;

import app.adapter.OrderRedeemAdapter2;
import app.base.DialogOptionListener;
import app.listeners2.QuickLoginChoiceListener;
import app.listeners2.QuickLoginDialogListener;

/**
 * Switch changes: kind 1 is the "received in full" switch of a redeem row, kind 3 the quick-login
 * PIN switch of the settings.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 1: {
                OrderRedeemAdapter2.RedeemViewHolder holder = (OrderRedeemAdapter2.RedeemViewHolder) target;
                if (isChecked) {
                    // Everything still open is received now; the row's watchers set redeem-later
                    // and cancel to what is left, which is nothing.
                    holder.receivedQtyText.setText(holder.orderedQtyText.getText());
                    holder.receivedNowLayout.setVisibility(View.GONE);
                    holder.deliveredLayout.setVisibility(View.GONE);
                    holder.cancelledLayout.setVisibility(View.GONE);
                } else {
                    // Part of the row is received: the quantity fields are opened for editing.
                    holder.receivedNowLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 3:
            default: {
                QuickLoginSettings settings = (QuickLoginSettings) target;
                // PIN login is refused while fingerprint login is on; the switch is forced back
                // off.
                if (settings.fingerprintSwitch.isChecked()) {
                    if (isChecked) {
                        settings.awaitingResult = true;
                        settings.loginPinSwitch.setChecked(false);
                        settings.errorNotifier.showError(settings.getString(R.string.toast_disable_pin));
                    }
                    settings.awaitingResult = false;
                    return;
                }
                // A change made by code (after a reply or a dialog) is not the user's.
                if (settings.awaitingResult) {
                    settings.awaitingResult = false;
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(settings);
                builder.setTitle(settings.getString(R.string.quick_login));
                if (isChecked) {
                    // Turning on asks first; yes starts the PIN setup with the server, no turns
                    // the switch back off.
                    builder.setMessage(settings.getString(R.string.use_confirmation_pin));
                    builder.setPositiveButton(settings.getString(R.string.yes), new QuickLoginDialogListener(settings, 2));
                    builder.setNegativeButton(settings.getString(R.string.no), new QuickLoginChoiceListener(settings, 1));
                } else {
                    // Turning off asks first; yes disables quick login, no keeps the PIN on.
                    builder.setMessage(settings.getString(R.string.pin_code));
                    builder.setPositiveButton(settings.getString(R.string.yes), new DialogOptionListener(settings, 2));
                    builder.setNegativeButton(settings.getString(R.string.no), new QuickLoginDialogListener(settings, 0));
                }
                settings.dialog = builder.create();
                settings.dialog.setCanceledOnTouchOutside(false);
                settings.dialog.setCancelable(false);
                settings.dialog.show();
                break;
            }
        }
    }
}

/*
 * PayeeDialogClickListener backs the confirm button of PayeeScreen's PIN dialogs. It copies the
 * typed value from one of PayeeScreen's static input fields into the owner's pin and then calls
 * sendConfirmation, which serializes that pin. The action value selects the field.
 */
package app.payee;

import android.app.AlertDialog;
import android.view.View;

public final class PayeeDialogClickListener implements View.OnClickListener {
    public final PayeeScreen owner;
    public final AlertDialog dialog;
    public final int action;

    public PayeeDialogClickListener(PayeeScreen owner, AlertDialog dialog, int action) {
        this.action = action;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {

            // Action 0 is set for the SMS dialog and reads smsOtpField.
            case 0:
                this.owner.pin = PayeeScreen.smsOtpField.getText().toString().trim();
                // pin must be assigned before this call, because sendConfirmation writes it into
                // the request body.
                this.owner.sendConfirmation();
                this.dialog.dismiss();
                break;
            // Any other action, which PayeeScreen sets to 1, reads otpField from the non-SMS
            // dialog; here the dialog is dismissed before the request rather than after.
            default:
                String OTP = PayeeScreen.otpField.getText().toString().trim();
                this.dialog.dismiss();
                this.owner.pin = OTP;
                this.owner.sendConfirmation();
                break;
        }
    }
}

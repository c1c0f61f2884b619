/*
 * Drives the confirmation dialog of the transfer screen. Mode 0 closes it, then either confirms at
 * once with an empty PIN when authType is "1" or opens a PIN dialog. That dialog's submit button
 * goes to PayToActionListener mode 1, and its cancel button comes back here in mode 1 to dismiss.
 * Building the PIN dialog reassigns both activity.dialog and the static sharedMobileField that the
 * submit handler reads.
 */
package ui.payto;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.auth2.Prefs;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.payToMenu.PayToActivity;

public final class PayToOtpDialogListener implements View.OnClickListener {

    // 0: confirm directly or ask for the PIN; otherwise: dismiss the dialog
    public final int mode;
    public final PayToActivity activity;

    public PayToOtpDialogListener(PayToActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Dismissing first closes the dialog this button sits in, before activity.dialog
                // is replaced.
                activity.dialog.dismiss();
                // The PIN is skipped only for the exact value "1"; anything else, null included,
                // asks for a PIN.
                if ("1".equals(activity.authType)) {
                    activity.pin = "";
                    activity.requestConfirmTransfer();
                } else {
                    String message = activity.message;
                    // Saves 2 under "prefReceivedSmsType" before the PIN dialog opens.
                    Prefs.putInt2(2, activity.activity, "prefReceivedSmsType");
                    AlertDialog.Builder pinbuilder = new AlertDialog.Builder(activity.activity);
                    LayoutInflater pininflater = activity.activity.getLayoutInflater();
                    View pinview = pininflater.inflate(R.layout.dialog_get_pin, null);
                    // PayToActionListener mode 1 reads the PIN from this static field, so it must
                    // point at the new dialog's input before submit.
                    PayToActivity.sharedMobileField = pinview.findViewById(R.id.etxtOtp);
                    Button pbtnOtp = pinview.findViewById(R.id.btnSetOtp);
                    Button pcancelOtp = pinview.findViewById(R.id.cancel);
                    TextView ptxtHint = pinview.findViewById(R.id.txt_otp_dialog_title);
                    PayToActivity.sharedMobileField.setHint("");
                    PayToActivity.sharedMobileField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    PayToActivity.sharedMobileField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Digits only, shown masked, up to 12 characters.
                    PayToActivity.sharedMobileField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                    ptxtHint.setHint(message);
                    pbtnOtp.setOnClickListener(new PayToActionListener(activity, 1));
                    pcancelOtp.setOnClickListener(new PayToOtpDialogListener(activity, 1));
                    // Back presses and outside taps do not close it; only the buttons do.
                    pinbuilder.setCancelable(false);
                    pinbuilder.setView(pinview);
                    // Both button handlers dismiss activity.dialog, which is now this PIN dialog.
                    activity.dialog = pinbuilder.create();
                    activity.dialog.show();
                }
                break;
            default:
                activity.dialog.dismiss();
                break;
        }
    }
}

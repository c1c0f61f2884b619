/*
 * Drives the confirmation dialog of the newer transfer flow. Mode 0 closes it, then either sends
 * the transfer with an empty PIN when authType is "1" or opens a PIN dialog. That dialog's submit
 * button goes to PayToNewFlowActionListener mode 1, and its cancel button comes back here in mode
 * 1, which only dismisses. Each PIN dialog replaces flow.dialog and the static contactsField, so
 * later dismiss and submit calls act on the newest dialog.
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
import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;

public final class PayToNewFlowOtpDialogListener implements View.OnClickListener {

    // 0: confirm directly or ask for the PIN; otherwise: dismiss the dialog
    public final int mode;
    public final PayToActivityNewFlow flow;

    public PayToNewFlowOtpDialogListener(PayToActivityNewFlow flow, int mode) {
        this.mode = mode;
        this.flow = flow;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // The current dialog is closed before flow.dialog is replaced; once replaced, it
                // could no longer be dismissed through the field.
                flow.dialog.dismiss();
                // Only the exact string "1" skips the PIN; null or any other value asks for one.
                if ("1".equals(flow.authType)) {
                    flow.pin = "";
                    flow.sendConfirmTransfer();
                } else {
                    String message = flow.message;
                    // Stores 2 under "prefReceivedSmsType" before the PIN dialog is shown.
                    Prefs.putInt2(2, flow.activity, "prefReceivedSmsType");
                    AlertDialog.Builder pinbuilder = new AlertDialog.Builder(flow.activity);
                    LayoutInflater pininflater = flow.activity.getLayoutInflater();
                    View pinview = pininflater.inflate(R.layout.dialog_get_pin, null);
                    // This must be assigned before the submit button is clicked, because
                    // PayToNewFlowActionListener reads the PIN from this static field.
                    PayToActivityNewFlow.contactsField = pinview.findViewById(R.id.etxtOtp);
                    Button pbtnOtp = pinview.findViewById(R.id.btnSetOtp);
                    Button pcancelOtp = pinview.findViewById(R.id.cancel);
                    TextView ptxtHint = pinview.findViewById(R.id.txt_otp_dialog_title);
                    PayToActivityNewFlow.contactsField.setHint("");
                    PayToActivityNewFlow.contactsField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    PayToActivityNewFlow.contactsField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Number-only, masked and capped at 12 characters.
                    PayToActivityNewFlow.contactsField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                    ptxtHint.setHint(message);
                    pbtnOtp.setOnClickListener(new PayToNewFlowActionListener(flow, 1));
                    pcancelOtp.setOnClickListener(new PayToNewFlowOtpDialogListener(flow, 1));
                    // Not cancelable, so only the two buttons close the dialog.
                    pinbuilder.setCancelable(false);
                    pinbuilder.setView(pinview);
                    // The new dialog becomes flow.dialog, so both button listeners dismiss it
                    // rather than the one closed above.
                    flow.dialog = pinbuilder.create();
                    flow.dialog.show();
                }
                break;
            default:
                flow.dialog.dismiss();
                break;
        }
    }
}

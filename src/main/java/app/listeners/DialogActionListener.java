package app.listeners;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.topUp.TopUpActivity;

import java.io.StringWriter;

/**
 * The buttons of the top-up dialogs: action 0 is the confirmation of the client's name for a
 * merchant wallet top-up, action 1 the OTP dialog.
 */
public final class DialogActionListener implements View.OnClickListener {
    public final TopUpActivity activity;
    public final AlertDialog dialog;
    public final int action;

    public DialogActionListener(TopUpActivity activity, AlertDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        TopUpActivity topUp = this.activity;
        switch (action) {
            case 0: {
                // The name is right: ask for the top-up. Its "addTopUp" answer opens the OTP
                // dialog, or confirms at once when no OTP is needed.
                dialog.dismiss();
                StringWriter stringWriter = new StringWriter();
                try {
                    JsonWriter jsonWriter = new JsonWriter(stringWriter).beginObject();
                    jsonWriter.name("payeeId").value(topUp.payee.id);
                    jsonWriter.name("mobileNumber").value(topUp.mobileNumber);
                    jsonWriter.name("amount").value(topUp.amount);
                    jsonWriter.name("fromAccount").value(topUp.fromAccount);
                    jsonWriter.endObject();
                    jsonWriter.close();
                    topUp.loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance().sendSecureRequest(topUp.apiClient, "addTopUp",
                        "/api/v1.0/prepaid/preAddTopUp", 1, "POST", stringWriter.toString().trim(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1:
            default: {
                // The code from the SMS is the PIN of the confirmation.
                String otp = TopUpActivity.otpEditText.getText().toString().trim();
                if (TextUtils.isEmpty(otp)) {
                    topUp.messageHelper.showError(topUp.getString(R.string.enter_pin_code));
                    return;
                }
                topUp.pin = otp;
                dialog.dismiss();
                if (topUp.serviceCode == 811) {
                    topUp.confirmMerchantWalletTopup();
                } else {
                    topUp.confirmTopUp();
                }
                break;
            }
        }
    }
}

/*
 * Handles clicks on transfer and quick login screens, selected by type. Type 0 calls
 * navigateToHome, 1 closes the account transfer dialog and opens the home screen, and any other
 * type confirms a bank transfer with the entered PIN. The target is held as a ScreenGuardActivity
 * and cast on click to the class the type expects, so a mismatched pair throws ClassCastException.
 * Type 1 and the default branch are debounced by the target's lastClickTime.
 */
package app.listeners2;

import android.content.Intent;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.View;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.settings.QuickLoginSettings;
import com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountActivity;
import com.landadex.wallet.ui.transfersMenu.TransferToBankActivity;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TransferClickListener implements View.OnClickListener
{
    public final int type;

    public final ScreenGuardActivity target;

    /**
     * @param target QuickLoginSettings (type 0), TransferBetweenAccountActivity (type 1)
     *               or TransferToBankActivity (any other type)
     * @param type   selects the action
     */
    public TransferClickListener(
            ScreenGuardActivity target,
            int type
    ) {

        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {

        switch (type) {

            case 0: // QuickLoginSettings
                ((QuickLoginSettings) target).navigateToHome();
                break;

            case 1: // TransferBetweenAccountActivity
                TransferBetweenAccountActivity transferBetweenAccountActivity = ((TransferBetweenAccountActivity) target);
                // Clicks within 1000 ms of the last accepted one return at once and leave the
                // dialog open.
                if (SystemClock.elapsedRealtime() - transferBetweenAccountActivity.lastClickTime < 1000) {
                    return;
                }
                transferBetweenAccountActivity.lastClickTime = SystemClock.elapsedRealtime();
                transferBetweenAccountActivity.dialog.dismiss();
                Intent intent = new Intent(transferBetweenAccountActivity.activityContext,HomeActivity.class);
                // The value 600 matches the extra ActionClickListener sends from the bank transfer
                // screen.
                intent.putExtra("fragment_id", 600);
                transferBetweenAccountActivity.startActivity(intent);
                break;

            default: // TransferToBankActivity
                TransferToBankActivity transferToBankActivity = ((TransferToBankActivity) target);
                if (SystemClock.elapsedRealtime() - transferToBankActivity.lastClickTime < 1000) return;
                transferToBankActivity.lastClickTime = SystemClock.elapsedRealtime();
                // pinCodeInput is a static field read through the class. Its text is stored on the
                // screen before the dialog is dismissed.
                transferToBankActivity.pinCode = TransferToBankActivity.pinCodeInput.getTextConvert().toString();
                transferToBankActivity.dialog.dismiss();
                // The day part of the current time, the text before 'T' in this pattern, becomes
                // transferNote and is sent as transferOn. Locale.ENGLISH keeps the digits ASCII
                // whatever the device language.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                transferToBankActivity.transferNote = AppUtils.formatCurrentDate(sdf).split("T")[0];
                try {
                    StringWriter stringWriter = new StringWriter();
                    JsonWriter writer = new JsonWriter(stringWriter);
                    // JsonWriter.value(String) writes JSON null for a null string, so an unset
                    // refnum or token goes out as null.
                    writer.beginObject();
                    writer.name("pin").value(transferToBankActivity.pinCode);
                    writer.name("refnum").value(transferToBankActivity.refNum);
                    writer.name("transferId").value(transferToBankActivity.transferId);
                    writer.name("transferToken").value(transferToBankActivity.transferToken);
                    writer.name("transferOn").value(transferToBankActivity.transferNote);
                    writer.endObject();
                    writer.close();
                    // Without a network only an info toast appears. By then the dialog is already
                    // dismissed and lastClickTime already updated.
                    if (AppUtils.isNetworkAvailable(transferToBankActivity.context)) {
                        transferToBankActivity.loadingLayout.setVisibility(View.VISIBLE);
                        AppController.getInstance().sendSecureRequest(transferToBankActivity.apiRequest, "confirmTransferToBank", "/api/v1.0/agents/confirmTransferMoneyToBank", 1, "POST", stringWriter.toString().trim(), true);
                    } else {
                        transferToBankActivity.toaster.showInfo(transferToBankActivity.getString(R.string.toast_info_connectivity));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}

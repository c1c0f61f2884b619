/*
 * Handles two dialog buttons, with action choosing the meaning of target: 0 resets the transfer
 * activity's form and closes its dialog, and any other value submits the confirm step of a
 * TransferController. The confirm path copies the PIN from the controller's static pin field and
 * closes the PIN dialog. It then builds a JSON body from the PIN and the refnum, transferId and
 * transferToken stored by the preTransfer reply, and posts it through the controller's own
 * ApiClient so the answer reaches that controller's callback.
 */
package transfer;

import android.content.Context;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.View;

import app.auth2.AppUtils;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.transfersMenu.TransferToBankActivity;

import java.io.StringWriter;

public final class ConfirmClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    @Override
    public final void onClick(View view) {
        // The type of target must match action, or the cast below throws ClassCastException.
        switch(action){
            case 0:
                TransferToBankActivity activity = (TransferToBankActivity)target;
                activity.resetForm();
                activity.dialog.dismiss();
                break;
            default:
                TransferController controller = (TransferController)target;
                controller.getClass();

                // ignore repeated taps within one second
                if(SystemClock.elapsedRealtime() - controller.lastClickTime >= 1000L) {
                    // The click time is recorded before the request is built, so taps in the next
                    // 1000 ms are ignored even if this attempt fails.
                    controller.lastClickTime = SystemClock.elapsedRealtime();
                    controller.pin = TransferController.pinField.getTextConvert().toString();
                    controller.dialog.dismiss();
                    final Context context = controller.activity;

                    try {
                        StringWriter writer = new StringWriter();
                        JsonWriter jsonWriter = new JsonWriter(writer);
                        jsonWriter.beginObject();
                        jsonWriter.name("pin").value(controller.pin);
                        jsonWriter.name("refnum").value(controller.refNumber);
                        jsonWriter.name("transferId").value((long) controller.transferId);
                        jsonWriter.name("transferToken").value(controller.transferToken);
                        jsonWriter.endObject();
                        // Closing the JsonWriter finishes the object, so writer.toString() then
                        // holds the complete body.
                        jsonWriter.close();
                        if(AppUtils.isNetworkAvailable(context)) {
                            // The overlay stays up until the controller's callback hides it when
                            // the reply arrives.
                            controller.overlayLayout.setVisibility(View.VISIBLE);

                            AppController.getInstance().sendSecureRequest(controller.apiRequest, "confirmTransfer", "/api/v1.0/palpayaccount/confirmTransfer", 1, "POST", writer.toString().trim(), true);
                        } else {
                            // Without a network only an error is shown; the PIN dialog is already
                            // closed and no request is sent.
                            controller.messenger.showError(context.getString(R.string.toast_info_connectivity));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
        }

    }

    public ConfirmClickListener(int action, Object target) {
        this.action=action;
        this.target=target;
    }
}

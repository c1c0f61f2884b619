/*
 * Shows a non-cancelable dialog for typing a message to another party. Its header is picked by
 * messageType: 1 for a merchant, 2 for delivery and 3 for a client, while any other value keeps
 * the layout's own header text. Cancel closes it through DialogDismissListener index 0. Send is
 * handed to ClickHandler index 10 with this dialog object and the AlertDialog. The ApiClient
 * callback reacts only to the "sendMessageToOther" tag, toasting a success string or the server's
 * errorMsg.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import app.adapter.ClickHandler;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import network.ApiClient;

public final class SendClientMessageDialog {
    public final Activity activity;
    public final ApiClient callback;
    /**
     * Supplied by the caller and hidden on every response, whatever its tag.
     */
    public final FrameLayout loadingLayout;
    public EditTextRegular messageInput;
    public final int messageType;
    public final String recipientId;
    public long timestamp = 0;

    public SendClientMessageDialog(ScreenGuardActivity activity, FrameLayout loadingLayout, String recipientId, int messageType) {
        ApiClient.ApiCallback2 apiCallback2 = new ApiClient.ApiCallback2() {
            @Override
            public void onResponse(String billId, String result, String errorMsg, boolean success) {
                SendClientMessageDialog.this.loadingLayout.setVisibility(View.GONE);
                // Responses with any other tag only hide the loading layout.
                if (billId.equals("sendMessageToOther")) {
                    if (success && result != null) {
                        AppUtils.showToast(SendClientMessageDialog.this.activity, SendClientMessageDialog.this.activity.getString(R.string.msg_sent_success));
                    } else {
                        AppUtils.showToast(SendClientMessageDialog.this.activity, errorMsg);
                    }
                }
            }
        };
        this.activity = activity;
        this.loadingLayout = loadingLayout;
        // Bound to the callback above, so results of requests sent with this client arrive in
        // onResponse.
        this.callback = new ApiClient(apiCallback2);
        this.recipientId = recipientId;
        this.messageType = messageType;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, R.layout.dialog_send_message_from_client, null);
        TextView dialogHeader = (TextView) dialogView.findViewById(R.id.txtDialogHeader);
        switch (messageType) {
            case 1:
                dialogHeader.setText(activity.getString(R.string.send_msg_to_merchant));
                break;
            case 2:
                dialogHeader.setText(activity.getString(R.string.send_msg_to_delivery));
                break;
            case 3:
                dialogHeader.setText(activity.getString(R.string.send_msg_to_client));
                break;
        }
        final Button send = (Button) dialogView.findViewById(R.id.btn_send);
        Button cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        this.messageInput = (EditTextRegular) dialogView.findViewById(R.id.etxt_message);
        EditTextRegular editTextRegular = this.messageInput;
        // Moves the cursor to the end of any text already in the field.
        editTextRegular.setSelection(editTextRegular.getTextConvert().length());
        dialogBuilder.setView(dialogView);
        // Back presses and outside touches do not close the dialog, so closing is left to the
        // buttons' handlers.
        dialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        cancel.setOnClickListener(new DialogDismissListener(alertDialog, 0));
        send.setOnClickListener(new ClickHandler(10, this, alertDialog));
    }
}

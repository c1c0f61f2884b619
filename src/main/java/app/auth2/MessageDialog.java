/*
 * Shows a dialog that cannot be cancelled and reports the user's choice by filling in the Message
 * given to showMessage and sending it to its target handler. A button click stores the clicked
 * view's id in arg1, adding extra data for the activation and OTP buttons. A list item click
 * stores 1 in arg1 and the position in arg2. showMessage must run before any click, because it
 * sets the message that both callbacks send.
 */
package app.auth2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

/**
 * A custom Alert dialog, which takes a message object in {@link #showMessage}.
 * This message object will be sent to the target handler when an item in the
 * dialog is clicked.
 */
public final class MessageDialog extends Dialog implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    public Message message;
    public TextView messageView;
    @SuppressLint("StaticFieldLeak")
    public static EditTextRegular sharedInput;
    public EditTextRegular codeInput;
    public Button okButton, cancelButton;


    public MessageDialog(Activity activityIn) {
        super(activityIn);
    }

    public void showMessage(Message msg, String mess) {

        // setupLayout must come before findViewById, since the views only exist once the layout is
        // set as content.
        setupLayout(R.layout.dialog_alert);
        message = msg;

        messageView = findViewById(R.id.txtDialogMessage);
        okButton = findViewById(R.id.btnOk);


        messageView.setText(mess);

        okButton.setOnClickListener(this);
    }

    public void setupLayout(int viewId) {
        // requestWindowFeature must be called before setContentView or the platform throws, which
        // fixes the order of these two lines.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(viewId);
        // With back and outside-touch cancelling turned off, the user can only close the dialog
        // through a click handled below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        dismiss();
        // For example, tapping the third row sends arg1 = 1 and arg2 = 2.
        message.arg1 = 1;
        message.arg2 = position;
        message.sendToTarget();
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first. For an id not matched below, arg1 keeps whatever value it
        // already had, and the message is still sent.
        dismiss();
        if (view.getId() == R.id.btnOk || view.getId() == R.id.btnCancel) {
            message.arg1 = view.getId();
        } else if (view.getId() == R.id.btnActivate) {
            message.arg1 = view.getId();
            Bundle bundle = new Bundle();
            // The activation code goes into the data bundle under bundleActivationCode, while the
            // OTP text below travels in obj.
            bundle.putString("bundleActivationCode", codeInput.getTextConvert().toString());
            message.setData(bundle);
        } else if (view.getId() == R.id.btnSetOtp) {
            message.arg1 = view.getId();
            message.obj = sharedInput.getTextConvert().toString();
        } else if (view.getId() == R.id.cancel) {
            message.arg1 = view.getId();
        }

        message.sendToTarget();
    }
}

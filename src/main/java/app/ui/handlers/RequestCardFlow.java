/*
 * Runs a two-step card request against the server and the dialogs around it. The constructor
 * builds a JSON body from the shekel account number and the chosen delivery, shows the loading
 * layouts and sends preRequsetCard; a successful reply fills the flow's fields and opens an OTP
 * dialog showing the fee. A confirmRequsetCard reply stores an encrypted card private key in
 * preferences when one is returned, then shows a final message dialog. The loading layouts are
 * static fields on two activities, toggled only when non-null, and the dialog buttons get
 * listeners that hold this flow.
 */
package app.ui.handlers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.cards.CardDeliveryActivity;
import com.landadex.wallet.ui.cards.RequestCardActivity;

import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import adapter.ExtraClickHandler;
import app.adapter.ClickRouter;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;
import network.ApiClient;
import core.PrefCrypto;
import ui.widget.MessageHelper;
import model.CardDeliveryInfo;

public final class RequestCardFlow {
    public final MessageHelper dialogHelper;
    public final Activity activity;
    public final ApiClient requestService;
    public final CardDeliveryInfo deliveryInfo;
    /**
     * Replaced on every showOtpDialog call, so it holds the OTP field of the latest dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditText otpInput;
    /**
     * Holds the most recently shown dialog, first the OTP one and then the final message.
     */
    public AlertDialog dialog;
    /**
     * authType, refNum, requestToken and requestId come from the preRequsetCard reply; message may
     * come from that reply and is overwritten by the confirm reply's status.
     */
    public String otp = "", authType, refNum, requestToken = "", requestId = "", message = "";
    public long lastTapTime = 0;

    /**
     * Building the object sends the first request at once, so each instance starts one request
     * cycle.
     */
    public RequestCardFlow(ScreenGuardActivity activity, String governorateId, String cityId, String deliveryAgentId, CardDeliveryInfo deliveryInfo) {
        this.activity = activity;
        ApiClient.ApiCallback2 requestListener = new ApiClient.ApiCallback2() {
            @Override
            public void onResponse(String ws_name, String apiMessage, String error, boolean success) {
                // Both layouts are hidden for every reply before the name is matched, so a reply
                // with any other name still clears the loading state.
                if (RequestCardActivity.loadingLayout != null)
                    RequestCardActivity.loadingLayout.setVisibility(View.GONE);
                if (CardDeliveryActivity.loadingLayout != null)
                    CardDeliveryActivity.loadingLayout.setVisibility(View.GONE);
                switch (ws_name) {
                    case "preRequsetCard":
                        if (CardDeliveryActivity.loadingLayout != null)
                            CardDeliveryActivity.loadingLayout.setVisibility(View.GONE);
                        if (RequestCardActivity.loadingLayout != null)
                            RequestCardActivity.loadingLayout.setVisibility(View.GONE);
                        // A success with a null body falls through to the error message, like a
                        // failure.
                        if (success && apiMessage != null)
                            try {
                                showOtpDialog(RequestCardFlow.this, apiMessage);
                            } catch (JSONException e) {
                                // A missing required key in the reply lands here, so only a stack
                                // trace appears and no dialog opens.
                                e.printStackTrace();
                            }
                        else
                            AppUtils.showMessage(activity, error);
                        break;
                    case "confirmRequsetCard":
                        if (CardDeliveryActivity.loadingLayout != null)
                            CardDeliveryActivity.loadingLayout.setVisibility(View.GONE);
                        if (RequestCardActivity.loadingLayout != null)
                            RequestCardActivity.loadingLayout.setVisibility(View.GONE);
                        if (success && apiMessage != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(apiMessage);
                                message = jsonObject.getString("status");
                                String privateKey = jsonObject.getString("data");
                                // getString turns a JSON null into the text "null", so a null data
                                // value skips storing.
                                if (!privateKey.equals("null")) {
                                    // The preference name serves both as the first encrypt
                                    // argument and as the storage key.
                                    String cardPrivateKey = PrefCrypto.encrypt("PrefCardPrivateKey", privateKey);
                                    Prefs.putString2(activity, "PrefCardPrivateKey", cardPrivateKey);
                                }
                                // Reached only when status and data both parse; otherwise the
                                // message dialog is skipped.
                                showRequestedDialog(RequestCardFlow.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            AppUtils.showMessage(activity, error);
                        break;
                }
            }
        };
        this.requestService = new ApiClient(requestListener);
        dialogHelper = new MessageHelper(activity);
        String accountNumber = AppController.shekelBalances.get("accountNumber");
        this.deliveryInfo = deliveryInfo;
        StringWriter writer = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(writer);
            jsonWriter.beginObject();
            jsonWriter.name("account").value(accountNumber);
            jsonWriter.name("cardId").value(deliveryInfo.cardId);
            jsonWriter.name("governateId").value(governorateId);
            jsonWriter.name("cityId").value(cityId);
            jsonWriter.name("deliveryAgentId").value(deliveryAgentId);
            jsonWriter.name("deliveryCost").value(deliveryInfo.deliveryCost);
            jsonWriter.name("deliveryCurrency").value(deliveryInfo.currencyCode);
            jsonWriter.endObject();
            jsonWriter.close();
            // Shown only after the body is written, so a JsonWriter failure leaves the layouts as
            // they were.
            if (RequestCardActivity.loadingLayout != null)
                RequestCardActivity.loadingLayout.setVisibility(View.VISIBLE);
            if (CardDeliveryActivity.loadingLayout != null)
                CardDeliveryActivity.loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(requestService, "preRequsetCard", "/api/v1.0/cards/preRequestCard", 1, "POST", writer.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showOtpDialog(RequestCardFlow flow, String apiMessage) throws JSONException {
        JSONObject jsonObject = new JSONObject(apiMessage);
        // message is optional and keeps its earlier value when absent; each later key is required,
        // and a missing one throws before any dialog is built.
        if (jsonObject.has("message"))
            flow.message = jsonObject.getString("message");
        flow.authType = jsonObject.getString("authType");
        flow.refNum = jsonObject.getString("refnum");
        flow.requestToken = jsonObject.getString("requestToken");
        flow.requestId = jsonObject.getString("requestId");
        String totalAmount = jsonObject.getString("totalAmount");
        String msg = flow.message;
        Activity activity1 = flow.activity;
        Prefs.putInt2(4, activity1, "prefReceivedSmsType");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity1);
        LayoutInflater inflater = activity1.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_get_pin_with_msg, null);
        otpInput = dialogView.findViewById(R.id.etxtOtp);
        Button btnSign = dialogView.findViewById(R.id.btnSetOtp), btnCancel = dialogView.findViewById(R.id.cancel);
        TextView txtTitle = dialogView.findViewById(R.id.txt_otp_dialog_title), txtMsg = dialogView.findViewById(R.id.txt_dialog_msg);
        // auth type "1" needs no OTP entry
        if (flow.authType.equals("1")) {
            // No OTP is asked for, so any earlier entry is cleared rather than reused.
            flow.otp = "";
            otpInput.setVisibility(View.GONE);
        } else
            otpInput.setVisibility(View.VISIBLE);
        otpInput.setHint("");
        otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        otpInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Digits only, masked like a password, and at most 12 characters.
        otpInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // The message goes into the title as hint text, so it shows only while the title's own
        // text is empty.
        txtTitle.setHint(msg);
        // For totalAmount "15" and currency "USD" this reads: first fee text, 15, USD, second fee
        // text, joined by single spaces.
        txtMsg.setText(activity1.getString(R.string.card_fee_msg_1)
                .concat(" ").concat(totalAmount).concat(" ").concat(flow.deliveryInfo.currency)
                .concat(" ").concat(activity1.getString(R.string.card_fee_msg_2)));
        // The sign and cancel listeners receive the flow itself, not the dialog.
        btnSign.setOnClickListener(new ClickRouter(8, flow));
        btnCancel.setOnClickListener(new ExtraClickHandler(7, flow));
        // Not cancelable, so back presses and outside taps leave it open; only the buttons can
        // act.
        builder.setCancelable(false);
        builder.setView(dialogView);
        flow.dialog = builder.create();
        flow.dialog.show();
    }

    public static void showRequestedDialog(RequestCardFlow flow) {
        Activity activity = flow.activity;
        AlertDialog.Builder messageDialogBuilder = new AlertDialog.Builder(activity);
        View customDialogView = View.inflate(activity, R.layout.custom_dialog, null);
        Button dialogButton = customDialogView.findViewById(R.id.btnOk);
        dialogButton.setText(R.string.ok);
        TextView txtView = customDialogView.findViewById(R.id.txtDialogMessage);
        txtView.setText(activity.getString(R.string.card_requested_msg));
        dialogButton.setOnClickListener(new ClickAction(9, flow));
        messageDialogBuilder.setView(customDialogView);
        messageDialogBuilder.setCancelable(false);
        // Replaces the OTP dialog in flow.dialog; this method does not dismiss the older one.
        flow.dialog = messageDialogBuilder.create();
        flow.dialog.show();
    }
}

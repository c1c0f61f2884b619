/*
 * PayeeScreen runs a two-step add-payee flow. The constructor posts a preAddPayee request straight
 * away; the shared callback dispatches on the method name. A successful preAddPayee either shows
 * an SMS PIN dialog, skips authentication when authType is "1", or shows an OTP dialog titled with
 * the server message. The dialog's confirm button, through PayeeDialogClickListener, stores the
 * pin and calls sendConfirmation, which posts confirmAddPayee with the saved reference. actionType
 * then decides whether the result opens ResultsActivity or an in-place dialog.
 */
package app.payee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.JsonWriter;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.t0_2;

import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import app.dialogs.DismissDialogListener;
import app.listeners.ActionClickListener;
import network.ApiClient;
import ui.widget.MessageHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.ResultsActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayeeScreen {

    public final int vendorId;
    public final String fieldValue;
    public final String nickName;
    public final String payFromAccount;
    public final String payeeIdNum;
    public final int actionType;
    public final ApiClient requestClient;
    /**
     * Assigned each time the non-SMS OTP dialog is built and read by PayeeDialogClickListener for
     * action 1; being static, it holds the field of the most recently shown dialog across all
     * instances.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditTextRegular otpField;
    /**
     * Assigned when the SMS PIN dialog is built and read by PayeeDialogClickListener for action 0.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditTextRegular smsOtpField;
    public final Activity activity;
    public final boolean smsOtp;
    public final FrameLayout loadingView;
    public final MessageHelper errorNotifier;
    /**
     * Stays null until a non-SMS preAddPayee response is parsed.
     */
    public String authType = null;
    /**
     * Starts empty; sendConfirmation sends whatever value it holds when called.
     */
    public String pin = "";
    public String message = "";
    /**
     * Filled from the "reference" key of the preAddPayee response and sent back as "refnum".
     */
    public String referenceNumber;


    public PayeeScreen(ScreenGuardActivity activity1, int vendorId1, String fieldValue1, String nickName1, String payFromAccount1,int action, String payeeIdNum1, JSONArray variables, boolean smsInput, FrameLayout loadingView1) {

        // The method argument is the name passed to sendSecureRequest, so one callback serves both
        // requests.
        ApiClient.ApiCallback2 callback = new ApiClient.ApiCallback2() {
            @Override
            public void onResponse(String method, String response, String errorMessage, boolean status) {

                switch (method) {
                    case "preAddPayee":
                        // Both must hold; otherwise the loading view is hidden and errorMessage is
                        // shown below.
                        if (response != null & status) {
                            // In the SMS branch the response body is not parsed; the dialog is
                            // shown directly.
                            if (PayeeScreen.this.smsOtp) {
                                String dialogTitle = PayeeScreen.this.activity.getString(R.string.sms_message_auth);
                                // The same preference key gets 15 here and 14 in the OTP branch.
                                Prefs.putInt2(15, PayeeScreen.this.activity, "prefReceivedSmsType");
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PayeeScreen.this.activity);

                                View layout = View.inflate(PayeeScreen.this.activity, R.layout.dialog_get_pin, null);
                                dialogBuilder.setView(layout);

                                @SuppressLint("CutPasteId") Button btnSetOtpValue = (Button) layout.findViewById(R.id.btnSetOtp);
                                Button btnCancelPaymentMethod = (Button) layout.findViewById(R.id.cancel);

                                TextView txtDialogTitle = (TextView) layout.findViewById(R.id.txt_otp_dialog_title);
                                txtDialogTitle.setText(dialogTitle);

                                PayeeScreen.smsOtpField = (EditTextRegular) layout.findViewById(R.id.etxtOtp);
                                PayeeScreen.smsOtpField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                // Input is masked and capped at 12 characters.
                                PayeeScreen.smsOtpField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                                PayeeScreen.smsOtpField.setHint(PayeeScreen.this.activity.getString(R.string.sms_message_auth_placeholder));

                                AlertDialog alertDialog = dialogBuilder.create();
                                alertDialog.show();
                                // With both set to false, back presses and outside taps do not
                                // close the dialog, so it closes through its buttons.
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);

                                // Action 0 makes the listener read smsOtpField.
                                btnSetOtpValue.setOnClickListener(new PayeeDialogClickListener(PayeeScreen.this, alertDialog, 0));
                                btnCancelPaymentMethod.setOnClickListener(new DismissDialogListener(alertDialog, 1));
                                // This break leaves the switch, skipping the error notifier below.
                                break;

                            } else {

                                try {
                                    JSONObject responseData = new JSONObject(response);

                                    if (responseData.has("message")) {
                                        PayeeScreen.this.message = responseData.getString("message");
                                    }

                                    // getString throws JSONException when "authType" or
                                    // "reference" is missing, which is caught below, so authType
                                    // is non-null past the catch.
                                    PayeeScreen.this.authType = responseData.getString("authType");
                                    PayeeScreen.this.referenceNumber = responseData.getString("reference");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // On a parse failure only the loading view is hidden; no
                                    // message is shown.
                                    PayeeScreen.this.loadingView.setVisibility(View.GONE);
                                    break;
                                }

                                // Example: authType "1" sends confirmAddPayee at once with pin "",
                                // with no dialog.
                                if (PayeeScreen.this.authType.equals("1")) {
                                    PayeeScreen.this.pin = "";
                                    PayeeScreen.this.sendConfirmation();
                                } else {
                                    // The title is the server "message", or empty when the
                                    // response had none.
                                    String dialogTitle = PayeeScreen.this.message;
                                    Prefs.putInt2(14, PayeeScreen.this.activity, "prefReceivedSmsType");

                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PayeeScreen.this.activity);

                                    View layout = View.inflate(PayeeScreen.this.activity, R.layout.dialog_get_pin, null);
                                    dialogBuilder.setView(layout);

                                    @SuppressLint("CutPasteId") Button btnSetOtp = (Button) layout.findViewById(R.id.btnSetOtp);
                                    Button btnCancel = (Button) layout.findViewById(R.id.cancel);

                                    TextView txtDialogTitle = (TextView) layout.findViewById(R.id.txt_otp_dialog_title);
                                    txtDialogTitle.setText(dialogTitle);

                                    PayeeScreen.otpField = (EditTextRegular) layout.findViewById(R.id.etxtOtp);
                                    PayeeScreen.otpField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                    PayeeScreen.otpField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

                                    AlertDialog alertDialog = dialogBuilder.create();
                                    alertDialog.show();
                                    alertDialog.setCancelable(false);
                                    alertDialog.setCanceledOnTouchOutside(false);

                                    // Action 1 makes the listener read otpField.
                                    btnSetOtp.setOnClickListener(new PayeeDialogClickListener(PayeeScreen.this, alertDialog, 1));
                                    btnCancel.setOnClickListener(new DismissDialogListener(alertDialog, 2));
                                }

                                break;
                            }
                        } else {
                            PayeeScreen.this.loadingView.setVisibility(View.GONE);
                        }

                        // Reached only when the response is null or status is false.
                        PayeeScreen.this.errorNotifier.show(errorMessage);

                        break;
                    case "confirmAddPayee":
                        // actionType 0 reports on a new screen; 999 and 5 report in a dialog here.
                        if (actionType == 0) {
                            Intent intent = new Intent(PayeeScreen.this.activity, ResultsActivity.class);
                            // On success the status flag is true; if the body lacks "message", the
                            // message extra is left out and the error only logged.
                            if ((status && response != null)) {
                                intent.putExtra("extraStatus", PayeeScreen.this.activity.getString(R.string.msg_success));
                                intent.putExtra("extraStatusFlag", true);
                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    String message = jObj.getString("message");
                                    intent.putExtra("extraAddPayeeMessage", message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                PayeeScreen.this.loadingView.setVisibility(View.GONE);
                                intent.putExtra("extraStatus", PayeeScreen.this.activity.getString(R.string.msg_failed));
                                intent.putExtra("extraAddPayeeMessage", errorMessage);
                                intent.putExtra("extraStatusFlag", false);
                            }

                            // ResultsActivity is started for both outcomes, and this activity then
                            // finishes.
                            PayeeScreen.this.activity.startActivity(intent);
                            PayeeScreen.this.activity.finish();
                        } else if (actionType == 999 || actionType == 5) {

                            // Success shows the server message through showAuthDialog and breaks
                            // before the error notifier; a parse failure only logs.
                            if ((status && response != null)) {
                                try {
                                    JSONObject responseData = new JSONObject(response);
                                    showAuthDialog(PayeeScreen.this, responseData.getString("message"), status);
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            } else {
                                PayeeScreen.this.loadingView.setVisibility(View.GONE);
                            }
                            // Reached on failure, after the loading view is hidden.
                            PayeeScreen.this.errorNotifier.show(errorMessage);
                            break;
                        }
                    // The actionType 0 branch falls through to here, and actionTypes other than 0,
                    // 999 and 5 do nothing for confirmAddPayee.
                    default:
                        break;
                }
            }
        };
        this.activity = activity1;
        // The client is created with the callback, so its responses come back through the switch
        // above.
        this.requestClient = new ApiClient(callback);
        this.errorNotifier = new MessageHelper(this.activity);

        this.vendorId = vendorId1;
        this.fieldValue = fieldValue1;
        this.nickName = nickName1;
        this.payFromAccount = payFromAccount1;
        this.payeeIdNum = payeeIdNum1;
        this.actionType = action;
        this.smsOtp = smsInput;
        this.loadingView = loadingView1;

        try {
            JSONObject data = new JSONObject();
            data.put("vendorId", this.vendorId);
            data.put("fieldValue", this.fieldValue);
            data.put("nickName", this.nickName);
            data.put("payFromAccount", this.payFromAccount);
            data.put("payeeIdNum", this.payeeIdNum);
            // A missing or empty variables array is left out of the body.
            if (variables != null && variables.length() > 0) {
                data.put("variables", variables);
            }
            // The request is sent only after every field is assigned, because the callback reads
            // them; any exception while building or sending is only logged.
            AppController.getInstance().sendSecureRequest(this.requestClient, "preAddPayee", "/api/v1.0/users/preAddPayee", 1, "POST", data.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the result dialog from custom_dialog, putting the message in its text view.
     */
    public static void showAuthDialog(PayeeScreen dialogContext, String message, boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext.activity);
        View layout = View.inflate(dialogContext.activity, R.layout.custom_dialog, null);
        Button btnOk = (Button) layout.findViewById(R.id.btnOk);
        TextView txtDialogMessage = (TextView) layout.findViewById(R.id.txtDialogMessage);

        AlertDialog alertDialog = t0_2.f(txtDialogMessage, message, builder, layout, false);

        // The OK button's listener receives the owning screen, the request status and the dialog.
        btnOk.setOnClickListener(new ActionClickListener(dialogContext, status, alertDialog));
    }

    /**
     * Uses referenceNumber from the preAddPayee response and the pin set by the dialog listener or
     * the authType "1" path.
     */
    public final void sendConfirmation() {
        StringWriter writer = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(writer);
            jsonWriter.beginObject();
            jsonWriter.name("vendorId").value(this.vendorId);
            jsonWriter.name("fieldValue").value(this.fieldValue);
            jsonWriter.name("nickName").value(this.nickName);
            jsonWriter.name("payFromAccount").value(this.payFromAccount);
            // The server reference ties this confirmation to the earlier preAddPayee call.
            jsonWriter.name("refnum").value(this.referenceNumber);
            jsonWriter.name("pin").value(this.pin);
            jsonWriter.name("payeeIdNum").value(this.payeeIdNum);
            jsonWriter.endObject();
            jsonWriter.close();
        } catch (Exception e) {
            // A failure while writing is only logged; the request below still uses what the writer
            // holds.
            e.printStackTrace();
        }

        // Without a network, only a connectivity message is shown and no request is sent.
        if (AppUtils.isNetworkAvailable(this.activity)) {
            AppController.getInstance().sendSecureRequest(this.requestClient, "confirmAddPayee", "/api/v1.0/users/confirmAddPayee", 1, "POST", writer.toString().trim(), true);
        } else {
            String toastMessage = this.activity.getString(R.string.toast_info_connectivity);
            errorNotifier.showText(toastMessage);
        }
    }
}

/*
 * Runs the top-up screen. onCreate reads a service code and a TopUpPayee from the launching
 * intent, fills the vendor, balance, customer-message and preferred-amount views, and shows either
 * the payee details or, for code 811, a mobile-number field. Every request goes through
 * AppController.sendSecureRequest with one ApiClient, and every reply lands in responseListener,
 * which dispatches on the request tag. A first-step reply stores reference, authType, transferId
 * and transferToken in fields. confirmTopUp or confirmMerchantWalletTopup then send those fields
 * with pin and amount, either at once when authType is "1" or after the OTP dialog, and a
 * confirmation reply reports the reference and triggers a balance refresh.
 */
package com.landadex.wallet.ui.palpayServicesMenu.topUp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth2.AppUtils;
import app.auth2.Prefs;

import ui.widget.MessageHelper;

import network.ApiClient;

import app.models.TopUpPayee;

import app.clicks.ClickAction;
import app.adapter.ClickRouter;
import app.dialogs.DialogDismissListener;
import app.ui.handlers.DismissClickListener;
import app.base.ScreenGuardActivity;

import app.listeners.DialogActionListener;

/**
 * Top Up Activity
 */
public class TopUpActivity extends ScreenGuardActivity {

    // UI references.
    @SuppressLint("StaticFieldLeak")
    public static EditText      otpEditText;
    /**
     * preferredValuesLayout receives one generated row for every three preferred amounts;
     * payeeInfo holds the vendor nickname and field views and is hidden for service code 811.
     */
    public LinearLayout         preferredValuesLayout, payeeInfo;
    public TextView             vendorNameView, vendorNickNameView, fieldLabelView,
            fieldView, customerMessagesView, fromAccountBalanceView;
    public EditTextRegular      amountInput;
    public EditTextRegular      mobileNumberInput;
    public FrameLayout          loadingLayout;

    public MessageHelper        messageHelper;
    public ApiClient            apiClient;
    public TopUpActivity        hostActivity;

    /**
     * fromAccount is read from AppController.shekelBalances in onCreate; reference starts null, is
     * filled from the first-step reply, and is sent as "refnum" by both confirm methods.
     */
    public String               fromAccount = "",
                                reference;
    public long                 lastRequestTime = 0;
    public String               message = "",
                                authType = "";
    /**
     * pin is sent in both confirm bodies and is blanked to "" when the reply's authType is "1";
     * mobileNumber is sent only by confirmMerchantWalletTopup.
     */
    public String               pin = "", mobileNumber = "";
    public TopUpPayee           payee;
    /**
     * serviceCode comes from the intent extra and defaults to 0; the value 811 selects the
     * merchant-wallet path throughout. amount is written as a JSON number in both confirm bodies.
     */
    public int                  serviceCode, amount;
    /**
     * transferId and transferToken are overwritten only when a first-step reply carries them, and
     * only confirmMerchantWalletTopup sends them.
     */
    public int                  transferId;
    /**
     * Filled from the "fullName" of a checkMerchantWalletTopupRequest reply and shown in the
     * confirmation dialog.
     */
    public String               clientName = "";
    public String               transferToken = "";

    /**
     * Built when the activity is constructed, so it already exists when onCreate attaches it to
     * the top-up button.
     */
    public final ClickAction topUpClickListener = new ClickAction(19, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(topToolbar);
        // Get a support ActionBar corresponding to this toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        loadingLayout = findViewById(R.id.layoutLoading);

        // Get the top-up view components
        vendorNameView = findViewById(R.id.txtTopUpVendorName);
        vendorNickNameView = findViewById(R.id.txtTopUpVendorNickName);
        fieldLabelView = findViewById(R.id.txtFieldLabel);
        fieldView = findViewById(R.id.txtField);
        customerMessagesView = findViewById(R.id.txtCustomerMessages);

        // Traditional top up fields
        fromAccountBalanceView = findViewById(R.id.txtFromAcctBalance);
        preferredValuesLayout = findViewById(R.id.layoutPreferredValues);
        amountInput = findViewById(R.id.etxtTopUpAmount);
        mobileNumberInput = findViewById(R.id.etxt_mobile_number);
        Button topUpButton = findViewById(R.id.btnTopUp);
        payeeInfo = findViewById(R.id.payee_info);

        topUpButton.setOnClickListener(topUpClickListener);

        messageHelper = new MessageHelper(this);
        // hostActivity is used as the Context for dialogs and resources, including from the static
        // showConfirmationDialog.
        hostActivity = this;
        // responseListener is a field initialiser, so it is already set here even though it is
        // declared lower in the class; every request made through apiClient reports back to it.
        apiClient = new ApiClient(responseListener);

        // Get the top-up payee's details from intent from the calling activity
        serviceCode = getIntent().getIntExtra("serviceCode", 0);
        // payee is dereferenced for every service code, including 811, by the vendor name,
        // customer messages and preferred values below.
        payee = getIntent().getParcelableExtra("extraTopUpPayee");

        // Populate the from account field
        HashMap<String, String> shekelBalances = AppController.shekelBalances;
        // If the shared map has no "accountNumber" entry, fromAccount becomes null and is written
        // as JSON null in the confirm bodies.
        fromAccount = shekelBalances.get("accountNumber");

        // Code 811 asks for a mobile number instead of showing a stored payee field. Any other
        // code shows the payee's nickname, field label and field value, with null or empty values
        // shown as blank.
        if (serviceCode == 811) {
            payeeInfo.setVisibility(View.GONE);
            mobileNumberInput.setVisibility(View.VISIBLE);
        } else {
            payeeInfo.setVisibility(View.VISIBLE);
            mobileNumberInput.setVisibility(View.GONE);

            // Populate the vendor nickname, field, and field label
            vendorNickNameView.setText(TextUtils.isEmpty(payee.nickName) ? "" : payee.nickName);
            fieldLabelView.setText(TextUtils.isEmpty(payee.fieldLabel) ? "" : payee.fieldLabel);
            fieldView.setText(TextUtils.isEmpty(payee.field) ? "" : payee.field);
        }

        // Populate the vendor name and from account fields
        vendorNameView.setText(TextUtils.isEmpty(payee.vendorName) ? "" : payee.vendorName);
        // Shows the available balance, a space, and the symbol AppUtils.getCurrencySymbol gives
        // for "curCode"; concat is called on the "availableBalance" entry, so that entry has to be
        // present.
        fromAccountBalanceView.setText(shekelBalances.get("availableBalance")
                .concat(" ").concat(AppUtils.getCurrencySymbol(hostActivity, shekelBalances.get("curCode"))));

        // Populate the customer messages field
        List<String> customerMessages = payee.customerMessages;
        // Drains payee.customerMessages from the front, so the list is empty afterwards; messages
        // are separated by a blank line, and with no messages the view keeps its layout
        // visibility. For ["A", "B"] the view ends as "A\n\nB".
        while (!customerMessages.isEmpty()) {
            customerMessagesView.setVisibility(View.VISIBLE);
            customerMessagesView.append(customerMessages.get(0));
            customerMessages.remove(0);
            customerMessagesView.append(customerMessages.isEmpty() ? "" : "\n\n");
        }

        // Populate the pre-defined default amounts
        final LinearLayout preferredValuesLayout = this.preferredValuesLayout;
        List<Integer> preferredValues = payee.preferredValues;
        // Also consumes payee.preferredValues, building centred rows of at most three amount
        // boxes; for [10, 20, 50, 100, 200] the first row holds 10, 20, 50 and the second holds
        // 100, 200.
        while (!preferredValues.isEmpty()) {
            preferredValuesLayout.setVisibility(View.VISIBLE);

            // Create and format the parent container that will hold 1 row of default amounts
            final LinearLayout preferredValuesRowLayout = new LinearLayout(this);
            preferredValuesRowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            preferredValuesRowLayout.setGravity(Gravity.CENTER);
            preferredValuesRowLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Create, format, and add a max of three children to each row container layout
            for (int rowCounter = 0; rowCounter < 3 && !preferredValues.isEmpty(); ++rowCounter) {

                // Create the amount text view
                final TextView preferredValueTextView = new TextView(this);

                // Format the amount text view
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp_100), getResources().getDimensionPixelOffset(R.dimen.dp_50));
                int margin = getResources().getDimensionPixelOffset(R.dimen.dp_2);
                params.setMargins(margin, margin, margin, margin);
                preferredValueTextView.setLayoutParams(params);
                preferredValueTextView.setGravity(Gravity.CENTER);
                preferredValueTextView.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.silver_blue_rectangle));
                preferredValueTextView.setTextColor(ResourcesCompat.getColor(hostActivity.getResources(), R.color.white_color, null));
                preferredValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                preferredValueTextView.setText(String.valueOf(preferredValues.get(0)));
                // Each amount box gets its own ClickRouter built with 17 and this activity; the
                // box's text is the amount as a decimal string.
                preferredValueTextView.setOnClickListener(new ClickRouter(17, this));

                // Add the child to the row container
                preferredValuesRowLayout.addView(preferredValueTextView);
                // Removing the head is what advances both loops; without it the outer while loop
                // would never end.
                preferredValues.remove(0);
            }
            // The inner loop runs at least once whenever the list is non-empty, so every appended
            // row holds between one and three boxes.
            preferredValuesLayout.addView(preferredValuesRowLayout);
        }
    }

    /**
     * Confirm the top-up payment using the one time password (OTP) sent to the user
     */
    public final void confirmTopUp() {
        // Serialises the current field values into one object, e.g.
        // {"pin":"","refnum":"R1","payeeId":5,"fromAccount":"123","amount":20}, sent tagged
        // "confirmAddTopUp".
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter writer = new JsonWriter(stringWriter);
            writer.beginObject();
            writer.name("pin").value(pin);
            writer.name("refnum").value(reference);
            writer.name("payeeId").value(payee.id);
            writer.name("fromAccount").value(fromAccount);
            writer.name("amount").value(amount);
            writer.endObject();
            writer.close();

            // The overlay is hidden again at the top of responseListener when the reply arrives.
            loadingLayout.setVisibility(View.VISIBLE);

            AppController.getInstance().sendSecureRequest(
                    apiClient, "confirmAddTopUp", "/api/v1.0/prepaid/confirmAddTopup",
                    1, "POST", stringWriter.toString().trim(), true);

        } catch (Exception e) {
            // A failure while building the body is only printed: the overlay is not shown, no
            // request is sent and the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Handles the menu item clicks
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows a dialog asking the user to confirm the client's name
     */
    public static void showConfirmationDialog(TopUpActivity activity) {
        // Static, so the activity is passed in explicitly; hostActivity serves as the dialog
        // Context and payee.vendorName as its title.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.hostActivity);
        View v = View.inflate(activity.hostActivity, R.layout.dialog_confirmation, null);
        Button confirm = v.findViewById(R.id.btn_confirm);
        final TextView dialogTitle = v.findViewById(R.id.txt_dialog_title);
        final TextView dialogMsg = v.findViewById(R.id.txt_dialog_msg);

        dialogTitle.setText(activity.payee.vendorName);
        // The message is the confirm_client_name string followed by " : ", the client name and "
        // ?", e.g. "<prompt> : Client Name ?".
        dialogMsg.setText(activity.getString(R.string.confirm_client_name).concat(" : ").concat(activity.clientName).concat(" ?"));
        builder.setView(v);
        // Not cancelable, so back and outside taps do nothing; only the confirm, close and cancel
        // controls wired below act on it.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        confirm.setOnClickListener(new DialogActionListener(activity, dialog, 0));
        v.findViewById(R.id.close_image_view).setOnClickListener(new DialogDismissListener(dialog, 6));
        v.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(dialog, 8));
    }

    /**
     * Confirm the merchant wallet top-up
     */
    public final void confirmMerchantWalletTopup() {
        // Merchant-wallet counterpart of confirmTopUp for service code 811. Instead of a payee id
        // it sends transferId, transferToken and mobileNumber, alongside pin, reference, amount
        // and fromAccount, tagged "confirmMerchantWalletTopupRequest".
        StringWriter stringWriter = new StringWriter();
        JsonWriter writer;
        try {
            writer = new JsonWriter(stringWriter);
            writer.beginObject();
            writer.name("pin").value(pin);
            writer.name("refnum").value(reference);
            writer.name("transferId").value(transferId);
            writer.name("transferToken").value(transferToken);
            writer.name("mobileNumber").value(mobileNumber);
            writer.name("amount").value(amount);
            writer.name("fromAccount").value(fromAccount);
            writer.endObject();
            writer.close();
            // The overlay is shown only once the body is complete; a write failure is printed and
            // nothing is sent.
            loadingLayout.setVisibility(View.VISIBLE);
            /* send json data to server */
            AppController.getInstance().sendSecureRequest(
                    apiClient, "confirmMerchantWalletTopupRequest",
                    "/api/v1.0/palpayaccount/confirmMerchantWalletTopupRequest",
                    1, "POST", stringWriter.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * listener for the callback responses from the API client
     */
    public final ApiClient.ApiCallback2 responseListener = (reqType, responseData, errorMsg, isSuccess) -> {
        // Hides the overlay for every reply, whatever its tag; tags not listed below are otherwise
        // ignored.
        loadingLayout.setVisibility(View.GONE);
        JSONObject jsonObject;
        switch (reqType) {
            // Both first-step replies share one handler; each key is copied only when present, so
            // absent keys leave the fields with their earlier values.
            case "preMerchantWalletTopup":
            case "addTopUp":
                if (isSuccess && responseData != null) {
                    try {
                        jsonObject = new JSONObject(responseData);
                        if (jsonObject.has("message"))
                            message = jsonObject.getString("message");
                        if (jsonObject.has("authType"))
                            authType = jsonObject.getString("authType");
                        if (jsonObject.has("reference"))
                            reference = jsonObject.getString("reference");
                        // Checked after "reference", so a reply carrying both keys ends with the
                        // "refnum" value.
                        if (jsonObject.has("refnum"))
                            reference = jsonObject.getString("refnum");
                        if (jsonObject.has("transferId"))
                            transferId = jsonObject.getInt("transferId");
                        if (jsonObject.has("transferToken"))
                            transferToken = jsonObject.getString("transferToken");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If parsing failed before "authType" was read, authType keeps its earlier
                    // value (initially "") and the OTP dialog is shown. An authType of "1" skips
                    // the OTP step: pin is blanked and the confirm request goes out at once, to
                    // the merchant wallet for code 811 and for the payee otherwise.
                    if (authType.equals("1")) {
                        pin = "";
                        if (serviceCode == 811) {
                            confirmMerchantWalletTopup();
                        } else {
                            confirmTopUp();
                        }
                    } else {
                        String title = message;
                        // Calls Prefs.putInt with 12 and the "prefReceivedSmsType" key before
                        // showing the OTP prompt, whose title is the reply's message.
                        Prefs.putInt(12, this, "prefReceivedSmsType");
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                        final View v = View.inflate(hostActivity, R.layout.dialog_get_pin, null);
                        final Button setOtp = v.findViewById(R.id.btnSetOtp);
                        final Button cancel = v.findViewById(R.id.cancel);
                        final TextView title_tv = v.findViewById(R.id.txt_otp_dialog_title);
                        // The static otpEditText is repointed at each new dialog's input, so it
                        // always refers to the most recently shown OTP field.
                        otpEditText = v.findViewById(R.id.etxtOtp);
                        title_tv.setText(title);
                        builder.setView(v);
                        AlertDialog myDialog = builder.create();
                        myDialog.show();
                        // Cancelling is turned off after show(); only the set-OTP and cancel
                        // buttons, each handed this dialog, act on it.
                        myDialog.setCancelable(false);
                        myDialog.setCanceledOnTouchOutside(false);
                        setOtp.setOnClickListener(new DialogActionListener(this, myDialog, 1));
                        cancel.setOnClickListener(new DialogDismissListener(myDialog, 7));
                    }
                } else {
                    // No message is shown once the activity is finishing. Otherwise the text is
                    // the top-up-failed string, a newline, the reason string and errorMsg appended
                    // directly.
                    if (isFinishing())
                        return;
                    AppUtils.showMessage(this, getString(R.string.toast_error_topup_failed)
                            + "\n"
                            + getString(R.string.reason)
                            + errorMsg);
                }
                break;

            // Balance refresh reply: the JSON array is handed to AppController.loadBalances, and
            // then the balance view is rebuilt.
            case "palpayAccounts":
                if (isSuccess && responseData != null) {
                    loadingLayout.setVisibility(View.GONE);
                    JSONArray jsonArray;
                    // Populate the shekel balances
                    try {
                        jsonArray = new JSONArray(responseData);
                        AppController.loadBalances(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Here the suffix is the raw "currency" entry rather than the symbol for
                    // "curCode" used in onCreate; if the array fails to parse, loadBalances is
                    // skipped and the view is rebuilt from the map as it was.
                    fromAccountBalanceView.setText(AppController.shekelBalances.get("availableBalance")
                            .concat(" ").concat(AppController.shekelBalances.get("currency")));
                }
                break;

            case "confirmAddTopUp":
            case "confirmMerchantWalletTopupRequest":
                // Both inputs are cleared on success and on failure alike.
                amountInput.setText("");
                mobileNumberInput.setText("");
                if (isSuccess && responseData != null) {
                    String reference = "";
                    String vendorReference = "";
                    try {
                        jsonObject = new JSONObject(responseData);

                        if (jsonObject.has("refnum")) {
                            reference = jsonObject.getString("refnum");
                        }
                        // "referenceNum" is checked last, so it wins over "refnum" when both are
                        // present; with neither, the message shows an empty reference.
                        if (jsonObject.has("referenceNum")) {
                            reference = jsonObject.getString("referenceNum");
                        }

                        if (jsonObject.has("vendorReference")) {
                            vendorReference = jsonObject.getString("vendorReference");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The vendor reference is appended after "<br>" only when non-empty, e.g.
                    // success text, reference label, "R1", then "<br>", the vendor-reference label
                    // and "V9".
                    AppUtils.showMessage(this, vendorReference.equals("") ?
                            getString(R.string.toast_error_topup_success)
                                    .concat(" ").concat(getString(R.string.reference_number)).concat("  ").concat(reference) :
                            getString(R.string.toast_error_topup_success)
                                    .concat(" ").concat(getString(R.string.reference_number)).concat("  ").concat(reference) + "<br>" +
                                    getString(R.string.vendor_reference).concat(" ").concat(vendorReference));
                    // Get the newest account balances
                    if (AppUtils.isConnected(hostActivity)) {
                        // Balances are reloaded through the same apiClient, so that reply also
                        // comes back to this listener, which hides the overlay; offline, only a
                        // connectivity notice is shown.
                        loadingLayout.setVisibility(View.VISIBLE);
                        AppController.fetchPalPayAccounts(apiClient);
                    } else {
                        messageHelper.showInfo(getString(R.string.toast_info_connectivity));
                    }
                } else {
                    if (isFinishing())
                        return;
                    AppUtils.showMessage(this, getString(R.string.toast_error_topup_failed)
                            + "\n"
                            + getString(R.string.reason)
                            + errorMsg);
                }
                break;

            case "checkMerchantWalletTopupRequest":
                if (isSuccess && responseData != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(responseData);
                        // fullName is required: without it getString throws, the exception is
                        // printed and no confirmation dialog appears.
                        clientName = jsonObject1.getString("fullName");
                        showConfirmationDialog(TopUpActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure errorMsg is shown as-is through messageHelper, unlike the
                    // composed top-up-failed text used by the other branches.
                    messageHelper.showError(errorMsg);
                }
                break;

        }
    };

}

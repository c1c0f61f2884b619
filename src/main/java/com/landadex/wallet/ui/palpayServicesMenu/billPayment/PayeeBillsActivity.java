/*
 * Shows the bills held in AppController.payeeBills, lets the user confirm paying one, and sends
 * the payment to the server. onCreate stores its views and an ApiClient in static fields and calls
 * loadBills, which binds the shared list to a BillsAdapter. selectBill checks the chosen bill's
 * amount and then either hands off to TransferController when the balance is too low or shows a
 * confirmation dialog. Server answers reach callback by route name: "addPayments" either submits
 * at once or first asks for a code, the two receipt routes show the result and refresh data, and
 * "querycommission" adds the commission and then calls selectBill again. submitPayment builds its
 * body from static fields such as payeeRef, payeeId and fromAccount, so these must be filled
 * before it runs.
 */
package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.DismissPayeeBillsListener;
import app.actions.SubmitPayeeBillListener;
import app.adapter.BillsAdapter;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ValueMapper;

import transfer.TransferController;

import ui.widget.MessageHelper;

import network.ApiClient;

import app.model.BillDetails;

public class PayeeBillsActivity extends ScreenGuardActivity {

    public static RecyclerView billsRecyclerView;
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout loadingLayout;
    @SuppressLint("StaticFieldLeak")
    public static MessageHelper messageHelper;
    public static ApiClient apiRequest;
    @SuppressLint("StaticFieldLeak")
    public static PayeeBillsActivity instance;
    /**
     * Position in bills of the bill being paid; the querycommission branch writes the updated bill
     * back at this index and calls selectBill again with it.
     */
    public static int selectedIndex;
    public static BillDetails selectedBill;
    /**
     * loadBills replaces this with the AppController.payeeBills list itself, so both names refer
     * to one list.
     */
    public static List<BillDetails> bills = new ArrayList<>();
    public static String payeeRef = "";
    /**
     * Amount sent by submitPayment. selectBill sets it from the entered or bill amount, and the
     * querycommission branch adds the commission and rounds it.
     */
    public static double amount = 0.0;
    @SuppressLint("StaticFieldLeak")
    public static BillsAdapter billsAdapter;
    public static long lastClickTime = 0L;
    @SuppressLint("StaticFieldLeak")
    public static EditText otpField;
    public static AlertDialog confirmDialog;
    public static String payeeId = "";
    /**
     * Read from the "type" intent extra in onCreate, with 0 when the extra is absent.
     */
    public static int type;
    public static String billingCycle = "";
    public static String queryReference = "";
    public static String vendorId = "";
    public static String mainFieldValue = "";
    @SuppressLint("StaticFieldLeak")
    public static View payeeView;
    public static String fromAccount;
    /**
     * Reference taken from the addPayments response and sent back as "refnum" by submitPayment.
     */
    public String refNumber;

    /**
     * Receives every response sent through apiRequest, keyed by the route name given when the
     * request was made.
     */
    public final ApiClient.ApiCallback2 callback = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String route, final String responseText, String errorMessage, boolean requestIsSuccessful) {
            // Hidden before the switch, so the loading overlay clears on every route, including
            // failures and unknown routes.
            loadingLayout.setVisibility(View.GONE);
            switch (route) {

                case "palpayAccounts":
                    if (requestIsSuccessful && responseText != null) {
                        loadingLayout.setVisibility(View.GONE);
                        try {
                            JSONArray jsonArray = new JSONArray(responseText);
                            // A parse error is only logged; the adapter is still told to redraw so
                            // rows reflect any balances that loaded.
                            AppController.loadBalances(jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        billsAdapter.notifyDataSetChanged();
                    }
                    break;

                case "addPayments":
                    if (requestIsSuccessful && responseText != null) {
                        try {
                            // "message" is optional, but a missing "authType" or "reference"
                            // throws, which skips the remaining reads and leaves those fields with
                            // their earlier values.
                            JSONObject response = new JSONObject(responseText);
                            if (response.has("message"))
                                message = response.getString("message");
                            authType = response.getString("authType");
                            refNumber = response.getString("reference");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // An authType of "1" submits at once with an empty pin; any other value
                        // shows the code dialog first.
                        if (authType.equals("1")) {
                            pin = "";
                            submitPayment();
                        } else {
                            String msg = message;
                            int type = 11;
                            // Records 11 under "prefReceivedSmsType" before the code dialog opens.
                            Prefs.putInt2(type, PayeeBillsActivity.this, "prefReceivedSmsType");
                            AlertDialog.Builder otpDialogBuilder = new AlertDialog.Builder(instance);
                            View otpPopupView = View.inflate(instance, R.layout.dialog_get_pin, null);
                            otpDialogBuilder.setView(otpPopupView);
                            Button btnOk = otpPopupView.findViewById(R.id.btnSetOtp);
                            Button btnCancel = otpPopupView.findViewById(R.id.cancel);
                            otpField = otpPopupView.findViewById(R.id.etxtOtp);
                            TextView mMsg = otpPopupView.findViewById(R.id.txt_otp_dialog_title);
                            mMsg.setText(msg);
                            AlertDialog mOtpDialog = otpDialogBuilder.create();
                            mOtpDialog.show();
                            // Back presses and taps outside do not close the dialog, so only its
                            // two buttons can.
                            mOtpDialog.setCancelable(false);
                            mOtpDialog.setCanceledOnTouchOutside(false);
                            btnOk.setOnClickListener(v -> {
                                // When offline, the dialog stays open and only an info message is
                                // shown, so the user can retry.
                                if (AppUtils.isConnected(instance)) {
                                    // submitPayment sends the code the user typed as the pin.
                                    pin = otpField.getText().toString();
                                    submitPayment();
                                    mOtpDialog.dismiss();
                                } else {
                                    messageHelper.showInfo(instance.getString(R.string.toast_info_connectivity));
                                }
                            });

                            // Cancel closes the dialog without sending anything.
                            btnCancel.setOnClickListener(v -> mOtpDialog.dismiss());
                        }
                    } else {
                        AppUtils.showErrorDialog(instance, errorMessage);
                    }
                    break;

                // both routes answer with the receipt of a completed payment
                case "mAddPayments":
                case "confirmAddPayments":
                    if (requestIsSuccessful && responseText != null) {
                        try {
                            JSONObject response = new JSONObject(responseText);
                            // All three fields are required; if one is missing the JSONException
                            // skips the receipt dialog and the refresh requests below.
                            String referenceNum = response.getString("referenceNum").trim();
                            String receiptNum = response.getString("receiptNum").trim();
                            String payeeRef = response.getString("payeeRef").trim();

                            // trim only removes spaces at the ends; this also removes inner ones,
                            // so "12 34" becomes "1234".
                            receiptNum = receiptNum.replaceAll(" ", "");

                            String message = getString(R.string.payment_reference)
                                    + payeeRef + "\n"
                                    + getString(R.string.receipt_number)
                                    + receiptNum + "\n"
                                    + getString(R.string.reference_number)
                                    + referenceNum;
                            showConfirmDialog(PayeeBillsActivity.this, getString(R.string.payment_successful), message);

                            // Cleared so that the refreshed list does not select a bill again on
                            // bind.
                            AppController.selectPayeeBillOnBind = false;
                            // Requests fresh balances through apiRequest, so the answer comes back
                            // to this callback.
                            AppController.getInstance().fetchPalPayAccounts(apiRequest);
                            billsAdapter.notifyDataSetChanged();
                            boolean subScreenOpen = HomeActivity.subScreenOpen;
                            // The merchant list is emptied before approved payees are requested
                            // again through HomeActivity.requestManager.
                            AppController.merchantList = new ArrayList<>();
                            AppController.getInstance().sendSecureRequest(
                                    HomeActivity.requestManager,
                                    "approvedPayees",
                                    "/api/v1.0/users/approvedUtilityPayees",
                                    0,
                                    "GET",
                                    "",
                                    false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showErrorDialog(instance, errorMessage);
                    }
                    break;

                case "querycommission":
                    if (requestIsSuccessful && responseText != null) {
                        try {
                            JSONObject response = new JSONObject(responseText);
                            // The commission is added to the current amount. For example, with
                            // amount 100 and commission 2.5, amt becomes "102.5", the bill stores
                            // amount "102.5" and commission "2.5", and the rounding below turns it
                            // into "102.50", which parses to 102.5.
                            double commission = response.getDouble("commission");
                            String amt = String.valueOf(amount + commission);
                            selectedBill.amount = amt;
                            selectedBill.commission = String.valueOf(commission);
                            // bills is the same list as AppController.payeeBills, so the updated
                            // bill is also seen there.
                            bills.set(selectedIndex, selectedBill);
                            amount = Double.parseDouble(amt);
                            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                            // Currency code "29" is rounded to three decimals and every other
                            // currency to two. For example, 10.12345 becomes 10.123 or 10.12. The
                            // symbols are fixed to a point decimal separator, so the result
                            // passed to parseDouble does not depend on the device locale.
                            if (AppUtils.normalizeCurrency(selectedBill.currency).equals("29")) {
                                decimalFormat.applyPattern("0.000");
                                amt = decimalFormat.format(amount);
                            } else {
                                decimalFormat.applyPattern("0.00");
                                amt = decimalFormat.format(amount);
                            }
                            amount = Double.parseDouble(amt);
                            // Runs the checks and the confirmation dialog again with the updated
                            // bill and amount.
                            selectBill(payeeView, selectedIndex);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showErrorDialog(instance, errorMessage);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The dialog is built with the static instance. Its confirm button closes the dialog and
     * finishes the screen, so a receipt always ends this screen.
     */
    public static void showConfirmDialog(PayeeBillsActivity activity, String title, String message) {
        AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(instance);
        View inflatedView = View.inflate(instance, R.layout.dialog_confirm, null);
        Button confirmBtn = inflatedView.findViewById(R.id.btn_confirm);
        TextView titleTxt = inflatedView.findViewById(R.id.txt_dialog_title);
        TextView msgTxt = inflatedView.findViewById(R.id.txt_dialog_msg);
        titleTxt.setText(title);
        AlertDialog dialog = t0_2.f(msgTxt, message, confirmDialogBuilder, inflatedView, false);
        confirmBtn.setOnClickListener(v -> {
            dialog.dismiss();
            instance.finish();
        });
        // The close icon is hidden, so the confirm button is the only visible way out of the
        // receipt.
        inflatedView.findViewById(R.id.close_image_view).setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payee_bills);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        // These static fields must be set before loadBills, which uses instance, loadingLayout and
        // billsRecyclerView.
        loadingLayout = findViewById(R.id.layoutLoading);
        instance = this;
        messageHelper = new MessageHelper(instance);
        apiRequest = new ApiClient(callback);
        billsRecyclerView = findViewById(R.id.billsRecyclerView);
        billsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        type = getIntent().getIntExtra("type", 0);
        // vendorId and mainFieldValue are static, so when an extra is absent they keep the value
        // from an earlier opening of this screen.
        if (getIntent().hasExtra("vendorId")) {
            vendorId = getIntent().getStringExtra("vendorId");
        }
        if (getIntent().hasExtra("mainFieldValue")) {
            mainFieldValue = getIntent().getStringExtra("mainFieldValue");
        }
        // false, so no bill is selected automatically when the list first binds.
        loadBills(false);
    }

    /**
     * The flag is stored in AppController.selectPayeeBillOnBind. The bills list is shared with
     * AppController.payeeBills, not copied, so changes made through bills.set are visible there
     * too.
     */
    public static void loadBills(boolean reselect) {
        AppController.selectPayeeBillOnBind = reselect;
        PayeeBillsActivity.bills = AppController.payeeBills;
        // This cast assumes payeeBills is an ArrayList, otherwise a ClassCastException is thrown.
        billsAdapter = new BillsAdapter(instance, (ArrayList<BillDetails>) PayeeBillsActivity.bills);
        // Hides the loading overlay and shows the list once the adapter is ready.
        loadingLayout.setVisibility(View.GONE);
        billsRecyclerView.setVisibility(View.VISIBLE);
        billsRecyclerView.setAdapter(billsAdapter);
        billsAdapter.notifyDataSetChanged();
        // The listener is set after the adapter is attached and notified.
        billsAdapter.listener = new ValueMapper(9);
    }

    public String pin = "";
    public String authType = "";
    public String message = "";

    /**
     * Validates the bill at index and either opens a transfer or asks for confirmation. For
     * paymentType "1" the amount comes from the input's tag, and for "3" from the bill's amount
     * string; for other types amount keeps its previous value. The confirmation dialog appears
     * only when no check failed. For example, with min 10, max 500 and an entered 600, a warning
     * is shown and nothing else happens.
     */
    public static void selectBill(View view, int index) {
        selectedBill = bills.get(index);


        boolean amountRangeOkay = true;
        boolean stillFine = true;
        if (bills.get(index).paymentType.equals("1")) {
            EditTextRegular amountInput = ((CardView) view).findViewById(R.id.etxtAmount);
            // The tag is expected to hold the entered amount as a Double; a null tag means nothing
            // was entered, so a warning is shown and no dialog opens.
            if (amountInput.getTag() != null) {
                // For a fixed-amount bill the input is not read here, so amount keeps whatever
                // value it already held.
                if (!selectedBill.amountFixed) {
                    amount = (double) amountInput.getTag();
                    if (!selectedBill.unlimitedAmount) {
                        if (amount < Double.parseDouble(bills.get(index).minAmount)) {
                            amountRangeOkay = false;
                            messageHelper.showWarning(instance.getString(R.string.please_enter_amount_greater_than_min));
                        } else if (amount > Double.parseDouble(bills.get(index).maxAmount)) {
                            amountRangeOkay = false;
                            messageHelper.showWarning(instance.getString(R.string.please_enter_amount_less_than_max));
                        }
                        // The commission is added after the range check, so the limits apply to
                        // the entered amount only. For example, entering 100 with commission 2
                        // checks 100 and then sets amount to 102.
                        if (Double.parseDouble(selectedBill.commission) > 0) {
                            amount += Double.parseDouble(selectedBill.commission);
                        }
                    }
                }

                if (selectedBill.unlimitedAmount)
                    amountRangeOkay = true;
                stillFine = amountRangeOkay;
            } else {
                stillFine = false;
                messageHelper.showWarning(instance.getString(R.string.enter_amount));
            }
        } else if (bills.get(index).paymentType.equals("3")) {
            amount = Double.parseDouble(bills.get(index).amount);
        }

        // The balance is compared only when the range passed. For example, amount 150 against a
        // balance of 100 creates a TransferController with the bill, 150 and 1, and suppresses the
        // confirmation dialog.
        if (amountRangeOkay && amount > selectedBill.availableBalance) {
            new TransferController(
                    instance,
                    loadingLayout,
                    selectedBill,
                    amount,
                    1
            );
            stillFine = false;
        }
        if (stillFine) {
            String message = "";
            // Type "1" shows the computed amount, including any commission, while type "3" shows
            // the bill's own amount string; other types get an empty message but the dialog still
            // opens.
            if (bills.get(index).paymentType.equals("1")) {
                message = instance.getString(R.string.are_you_sure_you_want_to_pay)
                        + "\n"
                        + instance.getResources().getString(R.string.unpaid_billing_cycle)
                        + bills.get(index).billingCycle
                        + "\n"
                        + instance.getResources().getString(R.string.unpaid_invoice_number)
                        + bills.get(index).invoiceNumber
                        + "\n"
                        + instance.getResources().getString(R.string.unpaid_amount_pay)
                        + amount
                        + " "
                        + AppUtils.currencyLabel(instance, bills.get(index).currency);
            } else if (bills.get(index).paymentType.equals("3")) {
                message = instance.getString(R.string.are_you_sure_you_want_to_pay)
                        + "\n"
                        + instance.getResources().getString(R.string.unpaid_billing_cycle)
                        + bills.get(index).billingCycle
                        + "\n"
                        + instance.getResources().getString(R.string.unpaid_invoice_number)
                        + bills.get(index).invoiceNumber
                        + "\n"
                        + instance.getResources().getString(R.string.unpaid_amount_pay)
                        + bills.get(index).amount
                        + " "
                        + AppUtils.currencyLabel(instance, bills.get(index).currency);
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(instance);
            View confirmDialogPopupView = View.inflate(instance, R.layout.dialog_custom, null);
            Button btnOk = confirmDialogPopupView.findViewById(R.id.btnOk);
            Button btnCancel = confirmDialogPopupView.findViewById(R.id.btnCancel);
            TextView txtDialogMessage = confirmDialogPopupView.findViewById(R.id.txtDialogMessage);
            txtDialogMessage.setText(message);

            btnCancel.setOnClickListener(new DismissPayeeBillsListener());

            // The Ok listener receives the bill's index, and Cancel uses its own listener.
            btnOk.setOnClickListener(new SubmitPayeeBillListener(index));

            // The dialog is kept in the static confirmDialog field.
            confirmDialog = s0.b(dialogBuilder, confirmDialogPopupView, false);
            confirmDialog.show();
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the payment confirmation. The body is assembled from static fields plus refNumber and
     * pin, which the addPayments branch sets first.
     */
    public final void submitPayment() {
        StringWriter stringWriter = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(stringWriter);
            writer.beginObject();
            writer.name("billingCycle").value(billingCycle);
            writer.name("payeeRef").value(payeeRef);
            writer.name("payeeId").value(payeeId);
            // Written as a JSON number, already rounded when the querycommission branch ran.
            writer.name("amount").value(amount);
            writer.name("fromAccount").value(PayeeBillsActivity.fromAccount);
            writer.name("refnum").value(refNumber);
            // Empty when authType was "1"; otherwise it holds the code typed in the dialog.
            writer.name("pin").value(pin);
            writer.name("queryReference").value(queryReference);
            writer.endObject();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When offline nothing is sent and only an info message appears; otherwise the loading
        // overlay stays visible until callback hides it.
        if (AppUtils.isConnected(instance)) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The route name "confirmAddPayments" sends the answer to the receipt branch of
            // callback.
            AppController.getInstance().sendSecureRequest(
                    apiRequest,
                    "confirmAddPayments",
                    "/api/v1.0/prepaid/confirmAddPayment",
                    1,
                    "POST",
                    stringWriter.toString().trim(),
                    true
            );
        } else {
            messageHelper.showInfo(instance.getString(R.string.toast_info_connectivity));
        }
    }
}

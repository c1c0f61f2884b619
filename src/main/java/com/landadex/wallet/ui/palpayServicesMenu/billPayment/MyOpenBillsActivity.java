/*
 * Shows the user's open bills from the shared AppController.merchantList in a vertical list and
 * runs a two-step payment against the server. Almost all state sits in static fields that onCreate
 * fills in, so the static helpers such as loadBills, onPayClicked and addPayment only work after
 * an instance has been created. A payment starts in onPayClicked, which checks the amount and the
 * balance and shows a confirmation dialog. addPayment posts a pre-payment tagged "addPayments",
 * and responseListener reads its authType and then either calls confirmPayment directly or shows a
 * PIN entry dialog. confirmPayment posts "confirmAddPayments", and that reply opens the success
 * dialog, while a "duePaymentsWithAmount" reply swaps the selected bill for a copy that carries
 * the fetched amounts.
 */
package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.JsonWriter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.s0;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.DismissOpenBillsListener;
import app.actions.PayOpenBillListener;
import app.adapter.BillsAdapter;
import adapter.ExtraClickHandler;
import app.adapter.ClickDispatcher2;
import app.base.ScreenGuardActivity;
import app.ui.dispatch.MultiPurposeHandler;
import app.ui.handlers.DismissClickListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.DefinePayeeActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth2.AppUtils;
import app.auth2.Prefs;

import transfer.TransferController;

import ui.widget.MessageHelper;

import network.ApiClient;

import app.model.BillDetails;

public class MyOpenBillsActivity extends ScreenGuardActivity {

    /**
     * Overlay shown while a request is pending; responseListener hides it first thing on every
     * reply, whatever the tag.
     */
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout loadingLayout;
    @SuppressLint("StaticFieldLeak")
    public static MessageHelper toastHelper;
    /**
     * Set in onCreate; the static helpers use it as the Context for dialogs and strings, so they
     * must not run before onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static MyOpenBillsActivity instance;
    public static ApiClient requestHelper;
    public static RecyclerView billsRecyclerView;
    public static long lastRequestTime;
    @SuppressLint("StaticFieldLeak")
    public static TextView noOpenBillsText;
    @SuppressLint("StaticFieldLeak")
    public static BillsAdapter billsAdapter;
    /**
     * payeeId, billingCycle, payeeRef, amount and fromAccount are static request fields that
     * confirmPayment copies into its JSON body; queryReference also goes into the addPayment body.
     */
    public static String payeeId = "";
    public static String billingCycle = "";
    public static String queryReference = "";
    public static String payeeRef = "";
    public static double amount;
    public static String fromAccount;
    /**
     * The bill whose details or payment is in progress: loadBillDetails copies its identity
     * fields, the duePaymentsWithAmount branch removes it from merchantList, and onPayClicked
     * reads its commission.
     */
    public static BillDetails selectedBill;
    /**
     * For paymentType "1" this is the entered amount plus any positive commission; for "3" it is
     * the bill's totalAmount. This is the value compared with the balance.
     */
    public static double selectedAmount;
    @SuppressLint("StaticFieldLeak")
    public static View rootView;

    /**
     * Holds the dialog last shown by onPayClicked or showPaymentSuccess.
     */
    public static AlertDialog currentDialog;
    public static int selectedIndex;

    /**
     * message, authType and referenceNumber are filled from the addPayments reply; referenceNumber
     * and pin then go out in the confirmPayment body as refnum and pin.
     */
    public String message = "";
    public String authType = "";
    public String referenceNumber;
    public String pin = "";

    @SuppressLint("StaticFieldLeak")
    public static EditText otpEditText;

    /**
     * One callback for every request sent through requestHelper, routed by the tag string passed
     * to sendSecureRequest; an unknown tag only hides the overlay.
     */
    public final ApiClient.ApiCallback2 responseListener = (requestType, response, error, success) -> {
        loadingLayout.setVisibility(View.GONE);

        switch (requestType) {
            case "palpayAccounts":
                if (success && response != null) {
                    loadingLayout.setVisibility(View.GONE);

                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Loads the returned account array into AppController, then redraws the
                        // rows; a parse failure is only printed, and the rows are still redrawn.
                        AppController.loadBalances(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    billsAdapter.notifyDataSetChanged();
                }
                break;

            case "duePaymentsWithAmount":
                if (success && response != null) {
                    try {
                        // Drops the summary entry for selectedBill so that the detailed copy
                        // appended by loadBillDetails does not show twice. If the reply array is
                        // empty, the bill is removed and nothing replaces it.
                        if (AppController.merchantList.contains(selectedBill))
                            AppController.merchantList.remove(selectedBill);
                        loadBillDetails(MyOpenBillsActivity.this, response);
                        billsAdapter.notifyDataSetChanged();
                        billsRecyclerView.a0(0);
                        billsAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    toastHelper.showError(error);
                }
                break;

            case "addPayments":
                if (success && response != null) {
                    try {
                        // message is optional, but authType and reference are read with getString.
                        // If either is missing, the exception is only printed and the fields keep
                        // their earlier values, so with authType not "1" the dialog branch below
                        // runs.
                        JSONObject json = new JSONObject(response);
                        if (json.has("message"))
                            message = json.getString("message");
                        authType = json.getString("authType");
                        referenceNumber = json.getString("reference");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // With authType "1" no code is asked for: pin is cleared and the confirmation
                    // is sent at once. Any other value shows dialog_get_pin with the server
                    // message as its title.
                    if (authType.equals("1")) {
                        pin = "";

                        confirmPayment();
                    } else {
                        final String msg = message;
                        Prefs.putInt2(11, MyOpenBillsActivity.this, "prefReceivedSmsType");

                        AlertDialog.Builder builder = new AlertDialog.Builder(MyOpenBillsActivity.instance);
                        @SuppressLint("InflateParams") View view = View.inflate(MyOpenBillsActivity.instance, R.layout.dialog_get_pin, null);
                        builder.setView(view);
                        Button btnSubmit = view.findViewById(R.id.btnSetOtp);
                        Button btnCancel = view.findViewById(R.id.cancel);
                        otpEditText = view.findViewById(R.id.etxtOtp);
                        TextView tvTitle = view.findViewById(R.id.txt_otp_dialog_title);
                        tvTitle.setText(msg);

                        AlertDialog alertDialog = builder.create();

                        alertDialog.show();
                        // Once these are set, the dialog can be closed only through its two
                        // buttons, since back presses and taps outside it are ignored.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        btnSubmit.setOnClickListener(new ClickDispatcher2(14, MyOpenBillsActivity.this, alertDialog));
                        btnCancel.setOnClickListener(new DismissClickListener(alertDialog, 6));
                    }
                } else {
                    AppUtils.showErrorDialog(MyOpenBillsActivity.instance, error);

                }
                break;

            case "confirmAddPayments":
                loadingLayout.setVisibility(View.GONE);

                if (success && response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The payeeRef value of the reply is appended to the success text; if it
                        // is missing, no dialog opens and the flag and overlay stay as they were.
                        String reference = jsonObject.getString("payeeRef");
                        // payOpenBillOnBind is turned off before the success dialog opens. The overlay is then
                        // shown again behind that dialog, until its OK handler acts.
                        AppController.payOpenBillOnBind = false;
                        showPaymentSuccess(MyOpenBillsActivity.this, reference);
                        loadingLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showErrorDialog(MyOpenBillsActivity.instance, error);

                }
                break;
        }
    };

    /**
     * Builds the pre-payment body from the arguments plus the static queryReference, with
     * transidText sent as payeeRef, and posts it to preAddPayment. Any exception from writing or
     * sending is only printed.
     */
    public static void addPayment(final String billingCycle, String transidText, String payeeIdText, double amountText, String fromAccount) {

        StringWriter stringWriter = s0.d(loadingLayout, 0);
        JsonWriter jsonWriter;

        try {
            jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.beginObject();
            jsonWriter.name("billingCycle").value(billingCycle);
            jsonWriter.name("payeeRef").value(transidText);
            jsonWriter.name("payeeId").value(payeeIdText);
            jsonWriter.name("amount").value(amountText);
            jsonWriter.name("fromAccount").value(fromAccount);
            jsonWriter.name("queryReference").value(queryReference);

            jsonWriter.endObject();
            jsonWriter.close();

            // The tag "addPayments" routes the reply to the matching case in responseListener, so
            // both must change together.
            AppController.getInstance().sendSecureRequest(requestHelper, "addPayments",
                    "/api/v1.0/prepaid/preAddPayment", 1, "POST", stringWriter.toString().trim(), true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores reselect in AppController.payOpenBillOnBind, switches between the empty text and the
     * list, and always attaches a fresh BillsAdapter over merchantList. An empty list also opens a
     * message dialog on instance.
     */
    public static void loadBills(boolean reselect) {
        AppController.payOpenBillOnBind = reselect;

        if (AppController.merchantList.isEmpty()) {
            noOpenBillsText.setVisibility(View.VISIBLE);
            billsRecyclerView.setVisibility(View.GONE);
            AppUtils.showMessageDialog(instance, instance.getString(R.string.no_open_bills_payee), false);
        } else {
            noOpenBillsText.setVisibility(View.GONE);
            billsRecyclerView.setVisibility(View.VISIBLE);
        }

        billsAdapter = new BillsAdapter(instance, AppController.merchantList);
        billsRecyclerView.setAdapter(billsAdapter);
        billsAdapter.notifyDataSetChanged();
        billsAdapter.listener = new MultiPurposeHandler(7);
    }

    /**
     * Order matters here: instance, toastHelper, requestHelper and the views must all be assigned
     * before loadBills runs, because it reads them through static fields.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_open_bills);

        Toolbar my_toolbar = findViewById(R.id.my_toolbar);
        w(my_toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        Intent intent = getIntent();
        intent.getBooleanExtra("fromDashboardFlag", false);

        loadingLayout = findViewById(R.id.layoutLoading);

        instance = this;

        toastHelper = new MessageHelper(this);
        billsRecyclerView = findViewById(R.id.billsRecyclerView);
        // Every request in this class goes through this client, so every reply arrives at
        // responseListener.
        requestHelper = new ApiClient(responseListener);
        TextView serviceTitle = findViewById(R.id.service_name);
        noOpenBillsText = findViewById(R.id.txtNoOpenBills);

        serviceTitle.setText(getIntent().getStringExtra("extraTitle"));

        billsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // false clears AppController.payOpenBillOnBind on first load.
        loadBills(false);
    }

    /**
     * view is the row's CardView, and position indexes merchantList. For paymentType "1" the
     * amount comes from the Double tag on etxtAmount; a null tag means nothing was entered, so an
     * error shows and no dialog opens.
     */
    public static void onPayClicked(View view, int position) {
        boolean elected = true;
        boolean amountEntered = true;

        BillDetails bill = AppController.merchantList.get(position);
        final double currentBalance = AppUtils.getBalance(bill.currency);

        if (AppController.merchantList.get(position).paymentType.equals("1")) {
            final EditTextRegular etAmount = ((CardView) view).findViewById(R.id.etxtAmount);

            if (etAmount.getTag() != null) {
                selectedAmount = (double) etAmount.getTag();

                // The range check applies only to bills without openAmount. With min 10, max 100
                // and 5 entered, the min error shows and elected becomes false.
                if (!AppController.merchantList.get(position).openAmount) {
                    if (selectedAmount < Double.parseDouble(AppController.merchantList.get(position).minDueAmount)) {
                        elected = false;
                        toastHelper.showError(instance.getResources().getString(R.string.please_enter_amount_greater_than_min));
                    } else if (selectedAmount > Double.parseDouble(AppController.merchantList.get(position).maxDueAmount)) {
                        elected = false;
                        toastHelper.showError(instance.getResources().getString(R.string.please_enter_amount_less_than_max));
                    }
                }

                // Commission is added after the range check, so the limits test the bill amount
                // alone: 50 entered with commission 2.5 gives 52.5.
                if (Double.parseDouble(selectedBill.commission) > 0)
                    selectedAmount += Double.parseDouble(selectedBill.commission);

            } else {
                amountEntered = false;
                elected = false;
                toastHelper.showError(instance.getString(R.string.enter_amount));
            }
        } else if (AppController.merchantList.get(position).paymentType.equals("3")) {
            selectedAmount = Double.parseDouble(AppController.merchantList.get(position).totalAmount);
        }

        // Not enough balance: offer a transfer instead of the payment
        if (elected && selectedAmount > currentBalance) {
            elected = false;
            new TransferController(instance, loadingLayout, selectedBill, selectedAmount, 2);
        }

        String confirmMessage = "";
        if (elected && amountEntered) {
            if (AppController.merchantList.get(position).paymentType.equals("1")) {
                // Type "1" shows selectedAmount, which includes commission, while type "3" shows
                // the raw totalAmount string from the bill.
                confirmMessage = instance.getString(R.string.are_you_sure_you_want_to_pay) + "\n" +
                        instance.getResources().getString(R.string.unpaid_billing_cycle) + AppController.merchantList.get(position).billingCycle
                        + "\n" + instance.getResources().getString(R.string.unpaid_invoice_number) + AppController.merchantList.get(position).invoiceNumber
                        + "\n" + instance.getResources().getString(R.string.unpaid_amount_pay) + (selectedAmount) + " "
                        + AppUtils.getCurrencyName(instance, AppController.merchantList.get(position).currency);
            } else if (AppController.merchantList.get(position).paymentType.equals("3")) {
                confirmMessage = instance.getString(R.string.are_you_sure_you_want_to_pay) + "\n" +
                        instance.getResources().getString(R.string.unpaid_billing_cycle) + AppController.merchantList.get(position).billingCycle
                        + "\n" + instance.getResources().getString(R.string.unpaid_invoice_number) + AppController.merchantList.get(position).invoiceNumber
                        + "\n" + instance.getResources().getString(R.string.unpaid_amount_pay) + AppController.merchantList.get(position).totalAmount + " "
                        + AppUtils.getCurrencyName(instance, AppController.merchantList.get(position).currency);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(instance);
            @SuppressLint("InflateParams") final View customLayout = View.inflate(instance, R.layout.dialog_custom, null);
            Button btnOk = customLayout.findViewById(R.id.btnOk);
            Button btnCancel = customLayout.findViewById(R.id.btnCancel);
            TextView txtDialogTitle = customLayout.findViewById(R.id.txtDialogMessage);
            txtDialogTitle.setText(confirmMessage);
            // Cancel goes to DismissOpenBillsListener, and OK goes to PayOpenBillListener with the
            // row position.
            btnCancel.setOnClickListener(new DismissOpenBillsListener());
            btnOk.setOnClickListener(new PayOpenBillListener(position));
            currentDialog = s0.b(builder, customLayout, false);
            currentDialog.show();
        }
    }

    /**
     * Static, so it takes the activity explicitly; the text is payment_success_msg followed
     * directly by payeeRef, and the OK tap goes to ExtraClickHandler with 17.
     */
    public static void showPaymentSuccess(MyOpenBillsActivity myOpenBillsActivity, String payeeRef) {
        String paymentSuccessMessage = myOpenBillsActivity.getString(R.string.payment_success_msg) + payeeRef;
        AlertDialog.Builder builder = new AlertDialog.Builder(myOpenBillsActivity);
        @SuppressLint("InflateParams") final View customLayout = View.inflate(myOpenBillsActivity, R.layout.custom_dialog, null);
        Button btnOk = customLayout.findViewById(R.id.btnOk);
        TextView txtDialogTitle = customLayout.findViewById(R.id.txtDialogMessage);
        txtDialogTitle.setText(paymentSuccessMessage);
        btnOk.setOnClickListener(new ExtraClickHandler(17, myOpenBillsActivity));
        currentDialog = s0.b(builder, customLayout, false);
        currentDialog.show();
    }

    /**
     * Reads only the first element of the reply array. It copies the identity fields from
     * selectedBill and the amounts from the reply, marks detailsLoaded, and appends the new bill
     * at the end of merchantList. A missing key throws before the add, so merchantList is left
     * unchanged.
     */
    public static void loadBillDetails(MyOpenBillsActivity activity, String response) throws JSONException {
        JSONArray totalPayments = new JSONArray(response);

        if (totalPayments.length() > 0) {
            BillDetails billDetails = new BillDetails();

            billDetails.payeeId = selectedBill.payeeId;
            billDetails.payeeName = selectedBill.payeeName;
            billDetails.payeeReference = selectedBill.payeeReference;
            billDetails.serviceName = selectedBill.serviceName;
            billDetails.openAmount = selectedBill.openAmount;
            billDetails.detailsLoaded = true;

            billDetails.totalAmount = totalPayments.getJSONObject(0).getString("totalAmount");
            billDetails.minDueAmount = totalPayments.getJSONObject(0).getString("minDueAmount");
            billDetails.maxDueAmount = totalPayments.getJSONObject(0).getString("maxDueAmount");
            billDetails.commission = totalPayments.getJSONObject(0).getString("commission");
            // Turns the boolean overdue flag into the localized yes or no string that the bill
            // stores.
            billDetails.overdue = activity.getString(totalPayments.getJSONObject(0).getBoolean("overdue") ? R.string.yes : R.string.no);

            AppController.merchantList.add(billDetails);
            billsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bills_menu, menu);
        return true;
    }


    /**
     * Home finishes the screen. Refresh rebuilds the adapter over merchantList locally, without
     * any request or any change to the empty text. Add payee opens DefinePayeeActivity with
     * CLEAR_TOP.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_refresh) {
            billsAdapter = new BillsAdapter(instance, AppController.merchantList);
            billsRecyclerView.setAdapter(billsAdapter);
            billsAdapter.notifyDataSetChanged();
        } else if (id == R.id.menu_add_payee) {
            Intent intent = new Intent(instance, DefinePayeeActivity.class);
            intent.putExtra("extraTitle", getString(R.string.define_a_payee));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Refresh and add payee fall through here and return the superclass result.
        return super.onOptionsItemSelected(item);
    }


    /**
     * With an adapter present, the rows are redrawn and the empty text is hidden; the text is
     * shown for an empty list only when no adapter exists.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (billsAdapter != null) {
            billsAdapter.notifyDataSetChanged();
            noOpenBillsText.setVisibility(View.GONE);
        } else {
            if (AppController.merchantList.isEmpty())
                noOpenBillsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the confirmation body from the static request fields plus referenceNumber and pin
     * from the addPayments step. The request goes out only when a network is available; otherwise
     * an info toast appears and the overlay stays hidden.
     */
    public final void confirmPayment() {
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter;

        try {
            jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.beginObject();
            jsonWriter.name("billingCycle").value(billingCycle);
            jsonWriter.name("payeeRef").value(payeeRef);
            jsonWriter.name("payeeId").value(payeeId);
            jsonWriter.name("amount").value(amount);
            jsonWriter.name("fromAccount").value(fromAccount);
            jsonWriter.name("refnum").value(referenceNumber);
            jsonWriter.name("pin").value(pin);
            jsonWriter.name("queryReference").value(queryReference);

            jsonWriter.endObject();
            jsonWriter.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (AppUtils.isNetworkAvailable(instance)) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The tag "confirmAddPayments" sends the reply to the branch that opens the success
            // dialog.
            AppController.getInstance().sendSecureRequest(requestHelper, "confirmAddPayments",
                    "/api/v1.0/prepaid/confirmAddPayment", 1, "POST", stringWriter.toString().trim(), true);
        } else
            toastHelper.showInfo(instance.getString(R.string.toast_info_connectivity));

    }

}

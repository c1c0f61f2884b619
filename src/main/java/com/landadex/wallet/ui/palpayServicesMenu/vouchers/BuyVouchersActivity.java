/*
 * Lists a group of vouchers passed in the launching intent and runs the flow for buying one,
 * paying from the dollar account, with an offer to cover a dollar shortfall by transfer from
 * another currency account. Every server reply comes back through apiCallback, which branches on
 * the request name and moves the flow on. The branches talk through shared fields: the replies to
 * buyDealerProduct and preTransfer fill authType, reference and the transfer fields, and
 * confirmPurchase reads reference and pin. A balance check (checkBalanceAndBuy) either asks to
 * confirm the purchase or fetches exchange rates, and showCurrencyOptions then works out which
 * other balances could cover the gap. After a transfer the account refresh reruns the balance
 * check, so the purchase resumes with the new balances.
 */
package com.landadex.wallet.ui.palpayServicesMenu.vouchers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VoucherListAdapter;
import app.base.ScreenGuardActivity;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.auth2.RecyclerItemTouchListener;
import app.vouchers.dialogs.BuyVouchersCancelHandler;
import app.vouchers.dialogs.BuyVouchersClickHandler;
import app.vouchers.dialogs.BuyVouchersSubmitHandler;
import app.inputcontent.ActionDispatcher;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import ui.widget.MessageHelper;

import network.ApiClient;

import models.VoucherItem;

import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog buttons are wired to handler objects built with this activity and a mode number, and
 * those handlers read and write the public fields below.
 */
public class BuyVouchersActivity extends ScreenGuardActivity {

    /**
     * Public so the handler and listener classes built with this activity can reach it.
     */
    public RecyclerView voucherRecyclerView;
    public TextView noVoucherText, amountText, feeText;
    public ApiClient apiClient;
    /**
     * authType and reference come from the buyDealerProduct reply; pin is the code sent in
     * confirmPurchase; fromAccount is set in onCreate to the dollar account number.
     */
    public String dealerId, authType = null, pin = "", fromAccount = "", reference, message = "";
    public List<VoucherItem> voucherList;
    public int voucherType, payeeId;
    public FrameLayout loadingLayout, transferLoadingLayout;
    public EditTextRegular amountInput, feeInput;
    public LinearLayout amountLayout;
    public VoucherItem selectedVoucher;
    public AlertDialog currentDialog;
    public BuyVouchersActivity context;
    public MessageHelper messageHandler;
    /**
     * 0 until something stores a click time; nothing in this class reads or writes it.
     */
    public long lastClickTime = 0L;
    public ArrayList itemList = new ArrayList<>();
    public Map<String, String> requestParams = new HashMap<>();
    public String accountNumber = "";
    public String toAccountNumber = "";
    public String transferOn;
    public String transferToken = "";
    public String refNumber;
    /**
     * transferToken, transferId, refNumber and transferOn are filled from the preTransfer reply
     * and kept for the step that confirms the transfer.
     */
    public int transferId = 0;
    public boolean transferCompleted = false;

    /**
     * Static, so it keeps pointing at the PIN field of the most recent transfer dialog built by
     * showTransferPinDialog.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditTextRegular pinEditText;

    /**
     * Reassigned each time the buyDealerProduct reply opens the OTP dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditText otpEditText;

    /**
     * Rates are stored per ISO numeric code from the exchange-rate reply and stay 0.0 until that
     * reply arrives. balanceShortfall and the convertedAmount fields are written by
     * showCurrencyOptions.
     */
    public double buyRate376, sellRate376, buyRate840, sellRate840, buyRate400, sellRate400, balanceShortfall, convertedAmount376, convertedAmount840, convertedAmount400;
    public ArrayList<HashMap<String, String>> availableCurrencies = null;
    /**
     * Set once a purchase is confirmed, so the account refresh that follows does not start
     * checkBalanceAndBuy again; checkBalanceAndBuy clears it.
     */
    public boolean pinVerified = false;
    // The transfer dialog's account choice: the accounts offered, the one picked and its number.
    public List<Map<String, String>> pendingItems;
    public Map<String, String> currencyMap;
    public String pendingLabel;
    public boolean isProcessing = false;
    public LinearLayout inputContainer;

    /**
     * Single handler for every request sent through apiClient, keyed by the request name given to
     * sendSecureRequest. Successful branches return early. Failures of preTransfer and
     * confirmTransfer, and any unknown name, break out of the switch to the shared error tail at
     * the end.
     */
    public final ApiClient.ApiCallback2 apiCallback = (methodName, response, errorMessage, isSuccess) -> {
        switch (methodName) {
            // Reply to the GET sent by checkBalanceAndBuy when the voucher costs more than the
            // available dollar balance.
            case "currencyExchangeRate":
                loadingLayout.setVisibility(View.GONE);

                if (isSuccess && response != null) {
                    try {
                        // The reply is an array of objects with isoCode, sellRate and buyRate.
                        // Entries with codes other than 376, 840 and 400 are skipped, and a code
                        // that is missing leaves its rates at their previous value.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String isoCode = jsonArray.getJSONObject(i).getString("isoCode");
                            switch (isoCode) {
                                case "376" :
                                    sellRate376 = jsonArray.getJSONObject(i).getDouble("sellRate");
                                    buyRate376 = jsonArray.getJSONObject(i).getDouble("buyRate");
                                    break;
                                case "840":
                                    sellRate840 = jsonArray.getJSONObject(i).getDouble("sellRate");
                                    buyRate840 = jsonArray.getJSONObject(i).getDouble("buyRate");
                                    break;
                                case "400":
                                    sellRate400 = jsonArray.getJSONObject(i).getDouble("sellRate");
                                    buyRate400 = jsonArray.getJSONObject(i).getDouble("buyRate");
                                    break;
                            }

                        }
                        // Runs only after the whole array is parsed. A JSONException skips it, and
                        // then no options dialog and no error is shown.
                        showCurrencyOptions(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    messageHandler.showError(errorMessage);
                }
                return;
            // Reply to the POST sent by confirmPurchase.
            case "confirmBuyDealerProduct":
                if (isSuccess && response != null) {
                    try {
                        // Must be set before the account refresh below, because the palpayAccounts
                        // branch reruns the balance check only while this flag is false.
                        pinVerified = true;
                        AppController.getInstance().fetchPalPayAccounts(apiClient);
                        JSONObject jsonObject = new JSONObject(response);
                        String pinCode = jsonObject.getString("scratchCode");
                        // This local shadows the refNumber field, so the field keeps the transfer
                        // reference.
                        String refNumber = jsonObject.getString("referenceNumber");
                        // Shows the voucher's scratch code and reference number in a dialog whose
                        // OK button uses handler mode 2.
                        showMessageDialog(getString(R.string.pin_code) + " : " + pinCode + "\n" + getString(R.string.reference_number) + refNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    AppUtils.showMessage(this, getString(R.string.error_buy_voucher) + " \n" + getString(R.string.reason) + errorMessage);
                }
                return;
            // Reply to the first purchase step. It carries an optional display message, the
            // authType and a reference that confirmPurchase later sends back as refnum.
            case "buyDealerProduct":
                if (isSuccess && response != null) {
                    loadingLayout.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(response);

                        if (object.has("message")) {
                            message = object.getString("message");
                        }
                        authType = object.getString("authType");
                        reference = object.getString("reference");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // authType "1" needs no PIN
                    if (authType.equals("1")){
                        // authType "1" skips the OTP dialog: the pin is blanked and
                        // confirmPurchase runs at once with the reference just parsed.
                        pin = "";
                        confirmPurchase();
                        return;
                    }

                    // For any other authType, the reply's message (or the one left from an earlier
                    // reply) becomes the OTP dialog's title.
                    String msg = message;
                    // Stores 13 under prefReceivedSmsType before the OTP dialog opens;
                    // showTransferPinDialog stores 10 under the same key.
                    Prefs.putInt2(13, context, "prefReceivedSmsType");
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View layout = View.inflate(context, R.layout.dialog_get_pin, null);
                    builder.setView(layout);
                    Button positiveButton = layout.findViewById(R.id.btnSetOtp);
                    Button negativeButton = layout.findViewById(R.id.cancel);
                    TextView dialogTitle = layout.findViewById(R.id.txt_otp_dialog_title);
                    dialogTitle.setText(msg);
                    otpEditText = layout.findViewById(R.id.etxtOtp);
                    otpEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Masked input capped at 12 characters; the same cap is used for the transfer
                    // PIN field.
                    otpEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

                    currentDialog = builder.create();
                    currentDialog.show();
                    // Made non-cancelable, so the only ways out of the dialog are its two buttons.
                    currentDialog.setCancelable(false);
                    currentDialog.setCanceledOnTouchOutside(false);
                    // Both buttons use handler mode 1; the positive one gets the cancel handler
                    // and the negative one gets the submit handler.
                    positiveButton.setOnClickListener(new BuyVouchersCancelHandler(this, 1));
                    negativeButton.setOnClickListener(new BuyVouchersSubmitHandler(this, 1));

                } else {
                    loadingLayout.setVisibility(View.GONE);
                    AppUtils.showMessage(this, getString(R.string.error_buy_voucher) + " \n" + getString(R.string.reason) + errorMessage);
                }
                return;

            // Reply to the transfer request. Both loading overlays are hidden first, whatever the
            // outcome.
            case "preTransfer":
                transferLoadingLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                if (isSuccess && response != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        authType = jsonObject.getString("authType");
                        transferToken = jsonObject.getString("transferToken");
                        // Reads a text message, authType, token, integer transferId, refnum,
                        // exchangeRate, transferOn and the two amounts. A missing key throws, and
                        // then no dialog and no error is shown.
                        transferId = jsonObject.getInt("transferId");
                        refNumber = jsonObject.getString("refnum");
                        String rate = jsonObject.getString("exchangeRate");
                        transferOn = jsonObject.getString("transferOn");
                        String fromAmount = jsonObject.getString("fromAmount");
                        String toAmount = jsonObject.getString("toAmount");
                        showTransferPinDialog(message,fromAmount, toAmount, rate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return;
                }
                // A failed preTransfer falls through to the shared error tail.
                break;

            case "confirmTransfer":
                if (isSuccess && response != null) {
                    // A successful transfer only refreshes the accounts; the palpayAccounts branch
                    // then reruns the balance check with the new balances.
                    AppController.getInstance().fetchPalPayAccounts(apiClient);
                    return;
                }
                break;
            case "palpayAccounts":
                // A failed account refresh returns silently, without hiding the loading overlay.
                if (!isSuccess || response == null) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                try {
                    // Loads the new balances into AppController's maps, which checkBalanceAndBuy
                    // and showCurrencyOptions read.
                    AppController.loadBalances(new JSONArray(response));
                    // Reruns the balance check after a transfer, but not after a confirmed
                    // purchase, when pinVerified is true.
                    if (!pinVerified) {
                        checkBalanceAndBuy();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
        }
        // Shared error tail for failed preTransfer and confirmTransfer replies and for unknown
        // request names.
        transferLoadingLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        AppUtils.showMessage(context, errorMessage);
    };

    /**
     * Static, and takes the activity explicitly. It works out how much of the voucher price the
     * dollar balance lacks and converts that gap with the stored rates. It then collects every
     * other currency whose balance covers the converted amount; if any does, the user is offered a
     * transfer, otherwise an insufficient-balance error is shown.
     */
    public static void showCurrencyOptions(BuyVouchersActivity activity) {

        activity.availableCurrencies = new ArrayList<>();
        String currencyCode = AppUtils.getCurrencyCode("USD");
        // Reads the dollar available balance once here, and again below as dollarBalance.
        double dollarAvailable = Double.parseDouble(AppController.dollarBalances.get("availableBalance"));
        // Example: sellPrice "25.00" with 15.50 available gives a shortfall of 9.50.
        activity.balanceShortfall = Double.parseDouble(activity.selectedVoucher.sellPrice) - dollarAvailable;
        double shekelBalance = Double.parseDouble(AppController.shekelBalances.get("availableBalance"));
        double dollarBalance = Double.parseDouble(AppController.dollarBalances.get("availableBalance"));
        double dinarBalance = Double.parseDouble(AppController.dinarBalances.get("availableBalance"));
        // Use Locale() instead of Locale.getDefault()
        Locale location = new Locale("en", "US");
        // An en-US DecimalFormat always uses a dot as decimal separator, so the formatted text
        // parses back with Double.parseDouble under any device locale.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(location);

        // The code returned by AppUtils.getCurrencyCode picks which account's number is stored in
        // accountNumber and which two balances are tested. A code that matches no case leaves the
        // list empty and ends in the error message.
        switch (currencyCode) {
            case "99": {
                df.applyPattern("0.00"); // Set format for two decimal places using dot as a decimal separator

                // Format then parse rounds the shortfall to two places, half-even by
                // DecimalFormat's default; 9.505 becomes 9.50.
                activity.balanceShortfall = Double.parseDouble(df.format(activity.balanceShortfall));
                // Cross rates go through the rate for 376. For example, sellRate840 3.60 and
                // buyRate376 1.00 give dollar = 3.60, so a 9.50 shortfall becomes 9.50 / 3.60 =
                // 2.638…, formatted to 2.64.
                double dollar = activity.sellRate840 / activity.buyRate376;
                double dinar = activity.sellRate400 / activity.buyRate376;

                activity.convertedAmount840 = Double.parseDouble(df.format(activity.balanceShortfall / dollar));
                activity.convertedAmount400 = Double.parseDouble(df.format(activity.balanceShortfall / dinar));

                // The account number from the shekel balance map is stored in accountNumber, for
                // use once the user agrees to the transfer.
                activity.accountNumber = AppController.shekelBalances.get("accountNumber");
                // An option is added only when its balance is at least the converted amount; equal
                // amounts qualify.
                if (dollarBalance >= activity.convertedAmount840) {
                    HashMap<String, String> dollarMap = new HashMap<>();
                    dollarMap.put("currencyCode", "1");
                    activity.availableCurrencies.add(dollarMap);
                }
                if (dinarBalance >= activity.convertedAmount400) {
                    HashMap<String, String> dinarMap = new HashMap<>();
                    dinarMap.put("currencyCode", "29");
                    activity.availableCurrencies.add(dinarMap);
                }
                break;
            }
            // Same steps as the "99" case, but rounded to three places, with the rates taken
            // relative to buyRate400 and the dinar account number stored.
            case "29": {
                df.applyPattern("0.000"); // Set format for three decimal places using dot as a decimal separator

                activity.balanceShortfall = Double.parseDouble(df.format(activity.balanceShortfall));
                double dollar = activity.sellRate840 / activity.buyRate400;
                double shekel = activity.sellRate376 / activity.buyRate400;

                activity.convertedAmount840 = Double.parseDouble(df.format(activity.balanceShortfall / dollar));
                activity.convertedAmount376 = Double.parseDouble(df.format(activity.balanceShortfall / shekel));

                activity.accountNumber = AppController.dinarBalances.get("accountNumber");
                if (dollarBalance >= activity.convertedAmount840) {
                    HashMap<String, String> dollarMap = new HashMap<>();
                    dollarMap.put("currencyCode", "1");
                    activity.availableCurrencies.add(dollarMap);
                }
                if (shekelBalance >= activity.convertedAmount376) {
                    HashMap<String, String> shekelMap = new HashMap<>();
                    shekelMap.put("currencyCode", "99");
                    activity.availableCurrencies.add(shekelMap);
                }
                break;
            }
            // Same steps again, relative to buyRate840, testing the shekel and dinar balances and
            // storing the dollar account number.
            case "1": {
                df.applyPattern("0.00"); // Set format for two decimal places using dot as a decimal separator

                activity.balanceShortfall = Double.parseDouble(df.format(activity.balanceShortfall));
                double shekel = activity.sellRate376 / activity.buyRate840;
                double dinar = activity.sellRate400 / activity.buyRate840;

                activity.convertedAmount376 = Double.parseDouble(df.format(activity.balanceShortfall / shekel));
                activity.convertedAmount400 = Double.parseDouble(df.format(activity.balanceShortfall / dinar));

                activity.accountNumber = AppController.dollarBalances.get("accountNumber");
                if (shekelBalance >= activity.convertedAmount376) {
                    HashMap<String, String> shekelMap = new HashMap<>();
                    shekelMap.put("currencyCode", "99");
                    activity.availableCurrencies.add(shekelMap);
                }
                if (dinarBalance >= activity.convertedAmount400) {
                    HashMap<String, String> dinarMap = new HashMap<>();
                    dinarMap.put("currencyCode", "29");
                    activity.availableCurrencies.add(dinarMap);
                }
                break;
            }
        }

        // The options list holds maps of currencyCode only. Its size decides whether the transfer
        // offer or the error is shown.
        if (activity.availableCurrencies.size() > 0){
            // Show dialog to ask user if they want to proceed to currency exchange
            AlertDialog.Builder builder1 = new AlertDialog.Builder(activity.context);
            // Goes through activity.context, which onCreate sets to the activity itself.
            LayoutInflater inflater = activity.context.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_custom, null);
            TextView txtView = dialogView.findViewById(R.id.txtDialogMessage);
            Button positiveButton = dialogView.findViewById(R.id.btnOk);
            Button negativeButton = dialogView.findViewById(R.id.btnCancel);
            txtView.setText(activity.getString(R.string.no_sufficient_balance).concat("\n".concat(activity.getString(R.string.transfer_now))));

            // Both buttons use mode 0; accepting the transfer is left to the click handler.
            positiveButton.setOnClickListener(new BuyVouchersClickHandler(activity, 0));
            negativeButton.setOnClickListener(new BuyVouchersCancelHandler(activity, 0));
            builder1.setCancelable(false);
            builder1.setView(dialogView);
            activity.currentDialog = builder1.create();
            activity.currentDialog.show();
        }
        else
            activity.messageHandler.showError(activity.getString(R.string.no_sufficient_balance));
    }


    /**
     * Shows the purchase result. The dialog is kept in currentDialog like every other dialog here,
     * so the handlers can dismiss it.
     */
    public final void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = View.inflate(this, R.layout.custom_dialog, null);
        Button positiveButton = layout.findViewById(R.id.btnOk);
        TextView textView = layout.findViewById(R.id.txtDialogMessage);
        textView.setText(message);
        positiveButton.setOnClickListener(new BuyVouchersClickHandler(this,2));
        currentDialog = s0.b(builder, layout, false);
        currentDialog.show();
    }


    /**
     * Entry point of the purchase, run again after each account refresh while pinVerified is
     * false. It compares the voucher's sellPrice with the dollar available balance. Only a price
     * strictly greater starts the exchange-rate path, so a price of 10.00 against a balance of
     * 10.00 goes straight to the confirmation dialog.
     */
    public final void checkBalanceAndBuy() {
        //check the balance

        //reset the flag
        pinVerified = false;
        if (Double.parseDouble(selectedVoucher.sellPrice) > Double.parseDouble(AppController.dollarBalances.get("availableBalance"))) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The reply arrives in the currencyExchangeRate branch, which hides the loading
            // overlay and calls showCurrencyOptions.
            AppController.getInstance().sendSecureRequest(apiClient, "currencyExchangeRate", "/api/v1.0/info/exchangeRates", 0, "GET", "", false);
            return;
        } else {
            // Dialog title built from the voucher name and its price with a dollar sign, e.g. "…
            // Voucher X … $10.00" with the localized words between.
            String title = getString(R.string.dialog_buy_voucher) + " " + selectedVoucher.name + " " + getString(R.string.word_for) + " $" + selectedVoucher.sellPrice;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View layout = View.inflate(this, R.layout.dialog_custom, null);
            Button positiveButton = layout.findViewById(R.id.btnOk);
            Button negativeButton = layout.findViewById(R.id.btnCancel);

            TextView textView = layout.findViewById(R.id.txtDialogMessage);
            textView.setText(title);

            positiveButton.setText(getString(R.string.buy_now));
            // Confirm and cancel both use handler mode 2, the mode for the sufficient-balance
            // purchase dialog.
            negativeButton.setOnClickListener(new BuyVouchersCancelHandler(this, 2));
            positiveButton.setOnClickListener(new BuyVouchersSubmitHandler(this, 2));
            builder.setView(layout);
            builder.setCancelable(false);
            currentDialog = builder.create();
            currentDialog.show();
        }
    }

    /**
     * Sets up the toolbar and grid, builds apiClient around apiCallback so every reply comes back
     * to this activity, and fixes the paying account.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vouchers);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        // context is the activity itself; handler classes and static methods reach the activity
        // through this field.
        context = this;
        apiClient = new ApiClient(apiCallback);
        messageHandler = new MessageHelper(this);

        loadingLayout = findViewById(R.id.layoutLoading);

        voucherRecyclerView = findViewById(R.id.recycler_view);
        noVoucherText = findViewById(R.id.no_voucher);
        // Two-column grid.
        voucherRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        if (getIntent().hasExtra("type")) {
            voucherType = getIntent().getIntExtra("type", 0);
        }

        TextView title = findViewById(R.id.service_name);
        // The voucher list comes serialized in the intent. Its first item's groupName is used as
        // the title, so the list must hold at least one entry.
        if (getIntent().hasExtra("extraVoucherArrays")) {
            voucherList = (List<VoucherItem>) getIntent().getSerializableExtra("extraVoucherArrays");
            title.setText(voucherList.get(0).groupName);
            dealerId = getIntent().getStringExtra("extraDealerId");
            payeeId = getIntent().getIntExtra("extraVendorId", 0);
            if (voucherList != null) {
                voucherRecyclerView.setVisibility(View.VISIBLE);
                VoucherListAdapter voucherListAdapter = new VoucherListAdapter(context, voucherList);
                voucherRecyclerView.setAdapter(voucherListAdapter);
                voucherListAdapter.notifyDataSetChanged();
                noVoucherText.setVisibility(View.GONE);
            } else {
                voucherRecyclerView.setVisibility(View.GONE);
                noVoucherText.setVisibility(View.VISIBLE);
            }

            // Taps on grid items go through a RecyclerItemTouchListener built with an
            // ActionDispatcher of mode 11 and this activity.
            voucherRecyclerView.h(new RecyclerItemTouchListener(context, new ActionDispatcher(11, this)));

        } else {
            // Without a voucher list, the title comes from VoucherGroupActivity's static
            // serviceTitle and the empty-state text is shown.
            title.setText(VoucherGroupActivity.serviceTitle);
            voucherRecyclerView.setVisibility(View.GONE);
            noVoucherText.setVisibility(View.VISIBLE);
        }

        // Purchases always pay from the dollar account, the same balance that checkBalanceAndBuy
        // compares the price with.
        fromAccount = AppController.dollarBalances.get("accountNumber");
    }

    /**
     * Second step of the purchase. The JSON body is sent as a POST; the reply lands in the
     * confirmBuyDealerProduct branch. reference must already be filled from the buyDealerProduct
     * reply. pin is whatever was stored last; the authType "1" path blanks it.
     */
    public final void confirmPurchase() {
        String productId = this.selectedVoucher.id;
        String amount =  this.selectedVoucher.sellPrice;
        // JsonWriter writes into the StringWriter. If writing throws, the text written so far is
        // still sent.
        StringWriter stringWriter = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.beginObject();
            // payeeId is written as a number, while amount keeps sellPrice as text.
            jsonWriter.name("payeeId").value(payeeId);
            jsonWriter.name("dealerId").value(dealerId);
            jsonWriter.name("productId").value(productId);
            jsonWriter.name("amount").value(amount);
            jsonWriter.name("fromAccount").value(fromAccount);
            jsonWriter.name("refnum").value(reference);
            jsonWriter.name("pin").value(pin);
            jsonWriter.endObject();
            jsonWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a connection, nothing is sent and only a toast is shown; the loading overlay
        // stays as it was.
        if (AppUtils.isConnected(context)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiClient, "confirmBuyDealerProduct", "/api/v1.0/prepaid/confirmEvdPurchase", 1, "POST", stringWriter.toString().trim(), true);
        } else {
            messageHandler.showToast(context.getString(R.string.toast_info_connectivity));
        }
    }

    /**
     * The toolbar's up arrow closes the activity.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shown after a successful preTransfer reply with the amounts and rate it returned. Submitting
     * goes to handler mode 0 and cancelling to click handler mode 1.
     */
    public final void showTransferPinDialog(String message, String fromAmount, String toAmount, String exchangeRate) {

        // Stores 10 under the prefReceivedSmsType key; the purchase OTP dialog stores 13.
        Prefs.putInt2(10, context, "prefReceivedSmsType");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_transfer_between_account_pin, null);

        pinEditText = dialogView.findViewById(R.id.etxt_pin_code);
        Button positiveButton = dialogView.findViewById(R.id.btnActivate);
        Button negativeButton = dialogView.findViewById(R.id.btnCancel);
        final TextView txtView = dialogView.findViewById(R.id.txtDialogMessage);
        final TextView fromAmountView = dialogView.findViewById(R.id.txtFromAmount);
        final TextView toAmountView = dialogView.findViewById(R.id.txtToAmount);
        final TextView exchangeRateView = dialogView.findViewById(R.id.txtExchangeRate);
        fromAmountView.setText(fromAmount);
        toAmountView.setText(toAmount);
        exchangeRateView.setText(exchangeRate);
        // authType was just set from the preTransfer reply. For "1" the PIN field is hidden and
        // pin blanked, as in the purchase path.
        if (authType.equals("1")){
            pin = "";
            pinEditText.setVisibility(View.GONE);
        }
        else{
            pinEditText.setVisibility(View.VISIBLE);
        }
        // Numeric, masked, at most 12 digits.
        pinEditText.setHint("");
        pinEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // The server message is put in as hint text rather than as the view's text.
        txtView.setHint(message);

        // Non-cancelable like the other dialogs, so the buttons are the only way out.
        positiveButton.setOnClickListener(new BuyVouchersSubmitHandler(this, 0));
        negativeButton.setOnClickListener(new BuyVouchersClickHandler(this, 1));
        builder.setCancelable(false);
        builder.setView(dialogView);
        currentDialog = builder.create();
        currentDialog.show();
    }
}

/*
 * Runs the screen for moving money from one of the user's accounts to another. onCreate wires the
 * views and requests exchange rates; tapping either account row fetches the account list, and its
 * response opens a picker whose listener stores the choice. Proceed validates the amount against
 * the balance and posts a preTransfer request; that response fills the other amount, locks the
 * form and opens a PIN dialog, and a later confirmTransfer response either shows a result message
 * or resets the form. Every request goes through one ApiClient, and its responses return to
 * requestListener, which branches on the action name.
 */
package com.landadex.wallet.ui.transfersMenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.AccountDetailsAdapter;
import app.adapter.ClickRouter;
import app.base.ScreenGuardActivity;
import app.ui.handlers.CancelClickListener;
import app.listeners2.ActionClickListener;
import app.listeners2.TransferClickListener;
import ui.widget.MessageHelper;
import model.ListAdapter;
import network.ApiClient;
import transfer.AccountSelectListener;
import transfer.SourceAmountWatcher;
import transfer.SourceTextSizeWatcher;
import transfer.TargetAmountWatcher;
import transfer.TargetTextSizeWatcher;
import app.auth2.AppUtils;
import app.auth2.Prefs;

/**
 * State lives in public fields because SourceAmountWatcher, AccountSelectListener and the other
 * helpers receive this activity in their constructors and work on it directly.
 */
public class TransferBetweenAccountActivity  extends ScreenGuardActivity {

    /**
     * Assigned in onCreate and used as the Context for dialogs, toasts, preferences and
     * currency-name lookups.
     */
    public TransferBetweenAccountActivity activityContext;
    /**
     * Built with requestListener, so each response, whatever request sent it, is handled in one
     * switch keyed on the action string.
     */
    public ApiClient apiRequest;
    public FrameLayout loadingLayout;
    /**
     * Holds only the most recently built dialog; the PIN dialog, the message dialog and the
     * account picker each overwrite it.
     */
    public AlertDialog dialog;
    /**
     * Filled from the preTransfer response and passed to the PIN dialog as its hint text.
     */
    public String message = null;

    /**
     * Appended to by the currencyExchangeRate case with one ListAdapter per rate entry; nothing in
     * this class clears it.
     */
    public final ArrayList rateList = new ArrayList();
    public MessageHelper toaster;

    /**
     * Set just before the account list is fetched and read when the response arrives, to tell
     * whether the picked account is the source or the target.
     */
    public boolean selectingFromAccount = false;
    public Map<String, String> selectedFromAccount = new HashMap<>();
    /**
     * Its availableBalance entry sets the balance limit on Proceed, and an equal entry is removed
     * from the picker when the target account is chosen.
     */
    public Map<String, String> selectedAccountDetails = new HashMap<>();
    public ArrayList accountList = new ArrayList();

    /**
     * Both flags must be true before Proceed sends anything; resetForm clears them.
     */
    public boolean fromAccountSelected = false;
    public boolean toAccountSelected = false;

    /**
     * 1 means the amount was typed in the source field and 2 means the target field; it selects
     * the field read on Proceed, is sent to the server, and decides which field the preTransfer
     * response fills.
     */
    public int amountSource = 1;
    /**
     * Starts as the current local time, is replaced by the server's transferOn value after
     * preTransfer, and becomes empty in resetForm, which does not set it again.
     */
    public String transferOnDate = "";
    public String fromAccount = "";
    public String toAccount = "";
    public double amount = 0;
    public String authType = null;
    /**
     * transferId and transferToken come from the preTransfer response and return to 0 and "" in
     * resetForm.
     */
    public int transferId = 0;
    public String transferToken = "";
    /**
     * Static, and reassigned to the new dialog's field each time showPinDialog runs.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditTextRegular pinCodeField;
    public String pinCode = "";

    public LinearLayout fromAccountLayout;
    public LinearLayout toAccountLayout;
    public TextView fromAccountText;
    public TextView toAccountText;
    public TextView transferDateText;
    public TextView fromAccountBalanceText;
    public TextView toAccountBalanceText;
    public TextView exchangeRateText;
    public EditTextRegular fromAmountEdit;
    public EditTextRegular toAmountEdit;
    public EditTextRegular descriptionEdit;
    public EditTextRegular fromCurrencyEdit;
    public EditTextRegular toCurrencyEdit;
    public Button proceedButton;
    public LinearLayout exchangeRateLayout;
    /**
     * Refreshed from selectedAccountDetails on Proceed only when that map is non-empty; otherwise
     * it keeps its last value, starting at 0.
     */
    public double availableBalance;
    /**
     * sourceRate, targetRate, fromCurrency and toCurrency are read by the Proceed branch when
     * amountSource is 2; refNum is stored from the preTransfer response.
     */
    public String refNum, sourceRate, targetRate, fromCurrency, toCurrency;


    /**
     * Elapsed-realtime time of the last handled tap; only taps on the three known views update it.
     */
    public long lastClickTime = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_between_account);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        w(myToolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        activityContext = this;
        toaster = new MessageHelper(activityContext);
        // Field initializers run before onCreate, so requestListener already exists when it is
        // handed to the client here.
        apiRequest = new ApiClient(requestListener);
        loadingLayout = findViewById(R.id.layoutLoading);

        exchangeRateLayout = findViewById(R.id.exchange_rate_linear_layout);
        fromAccountLayout = findViewById(R.id.from_account_layout);
        toAccountLayout = findViewById(R.id.to_account_layout);
        fromAccountText = findViewById(R.id.txt_from_acct);
        toAccountText = findViewById(R.id.txt_to_acct);
        transferDateText = findViewById(R.id.transfer_date);
        fromAccountBalanceText = findViewById(R.id.txt_from_acct_balance);
        toAccountBalanceText = findViewById(R.id.txt_to_acct_balance);
        exchangeRateText = findViewById(R.id.txt_exchange_rate);
        fromAmountEdit = findViewById(R.id.etxt_from_amount);
        toAmountEdit = findViewById(R.id.etxt_to_amount);
        descriptionEdit = findViewById(R.id.etxt_description);
        fromCurrencyEdit = findViewById(R.id.etxt_from_amount_currency);
        toCurrencyEdit = findViewById(R.id.etxt_to_amount_currency);
        proceedButton = findViewById(R.id.btn_proceed);

        proceedButton.setOnClickListener(clickListener);
        fromAccountLayout.setOnClickListener(clickListener);
        toAccountLayout.setOnClickListener(clickListener);

        fromAmountEdit.addTextChangedListener(new SourceAmountWatcher(this));

        toAmountEdit.addTextChangedListener(new TargetAmountWatcher(this));

        // The full timestamp goes into the request body, while only the date part is shown to the
        // user.
        transferOnDate = AppUtils.formatCurrentDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH));
        transferDateText.setText(AppUtils.formatCurrentDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)));

        // The rate row stays hidden until a preTransfer response makes it visible.
        exchangeRateLayout.setVisibility(View.GONE);
        fromCurrencyEdit.addTextChangedListener(new SourceTextSizeWatcher(this));
        toCurrencyEdit.addTextChangedListener(new TargetTextSizeWatcher(this));
        loadingLayout.setVisibility(View.VISIBLE);
        // Tagged currencyExchangeRate; the loader shown on the line above is hidden in that case
        // of requestListener, whether the request succeeds or fails.
        AppController.getInstance().sendSecureRequest(apiRequest, "currencyExchangeRate", "/api/v1.0/info/exchangeRates", 0, "GET", "", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen instead of going to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the form back in its editable state after a failed confirmation by re-enabling the
     * controls that the preTransfer case disabled. Clearing the amount fields also fires the
     * watchers attached in onCreate. selectedAccountDetails, availableBalance, authType and
     * rateList are not cleared, and the date text stays empty.
     */
    public void resetForm() {
        exchangeRateLayout.setVisibility(View.GONE);
        proceedButton.setText(getString(R.string.proceed));
        fromAccountLayout.setEnabled(true);
        toAccountLayout.setEnabled(true);
        fromAmountEdit.setEnabled(true);
        toAmountEdit.setEnabled(true);
        descriptionEdit.setEnabled(true);
        fromAccountText.setText("");
        toAccountText.setText("");
        transferDateText.setText("");
        fromAccountBalanceText.setText("");
        toAccountBalanceText.setText("");
        exchangeRateText.setText("");
        fromAmountEdit.setText("");
        toAmountEdit.setText("");
        descriptionEdit.setText("");
        fromCurrencyEdit.setText("");
        toCurrencyEdit.setText("");

        fromAccount = "";
        toAccount = "";
        amount = 0;
        amountSource = 1;
        transferOnDate = "";
        pinCode = "";
        transferId = 0;
        transferToken = "";

        fromAccountSelected = false;
        toAccountSelected = false;
    }

    /**
     * Builds the confirmation dialog from the strings that the preTransfer case has already
     * formatted, and shows or hides the PIN field depending on authType.
     */
    public void showPinDialog(String message, String fromAmount, String toAmount, String exchangeRate) {
        // Stores 1 under prefReceivedSmsType before the dialog appears.
        Prefs.putInt2(1, activityContext, "prefReceivedSmsType");
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        LayoutInflater inflater = activityContext.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_transfer_between_account_pin, null);
        pinCodeField = dialogView.findViewById(R.id.etxt_pin_code);
        Button activateButton = dialogView.findViewById(R.id.btnActivate);
        Button cancelButton = dialogView.findViewById(R.id.btnCancel);
        TextView messageText = dialogView.findViewById(R.id.txtDialogMessage);

        TextView fromAmountText = dialogView.findViewById(R.id.txtFromAmount);
        TextView toAmountText = dialogView.findViewById(R.id.txtToAmount);
        TextView exchangeRateText = dialogView.findViewById(R.id.txtExchangeRate);

        fromAmountText.setText(fromAmount);
        toAmountText.setText(toAmount);
        exchangeRateText.setText(exchangeRate);

        // Auth type "1" needs no PIN entry
        if (authType.equals("1")) {
            pinCode = "";
            pinCodeField.setVisibility(View.GONE);
        } else {
            pinCodeField.setVisibility(View.VISIBLE);
        }

        // The PIN field takes digits only, shows them masked, and holds up to pinCodeLength
        // characters, here 12; the filter array replaces any filters the field had.
        pinCodeField.setHint("");
        pinCodeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinCodeField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InputFilter[] filters = new InputFilter[1];
        int pinCodeLength = 12;
        filters[0] = new InputFilter.LengthFilter(pinCodeLength);
        pinCodeField.setFilters(filters);

        // The server message is set as the hint, so it shows only while the view has no text.
        messageText.setHint(message);

        // The activate and cancel buttons get listeners built with this activity, so they act on
        // its fields, such as pinCodeField and dialog.
        activateButton.setOnClickListener(new ClickRouter(28, this));

        cancelButton.setOnClickListener(new ActionClickListener(4, this));

        // The dialog cannot be closed with back or an outside tap, so one of its two buttons has
        // to be used.
        builder.setCancelable(false);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the server's result text with one OK button; TransferClickListener receives this
     * activity to handle the tap.
     */
    public void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);

        LayoutInflater inflater = LayoutInflater.from(activityContext);
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);

        Button ok = dialogView.findViewById(R.id.btnOk);
        ok.setText(R.string.ok);
        TextView message = dialogView.findViewById(R.id.txtDialogMessage);
        message.setText(msg);

        ok.setOnClickListener(new TransferClickListener(this, 1));

        dialog = s0.b(builder, dialogView, false);
        dialog.show();
    }

    /**
     * Handles the two account rows and the Proceed button. Any other view id passes the debounce
     * check and then does nothing.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;

            int id = v.getId();
            boolean allowToProceed = false;
            if (id == R.id.from_account_layout) {
                lastClickTime = SystemClock.elapsedRealtime();
                if (!AppUtils.isNetworkAvailable(activityContext)) {
                    toaster.showInfo(getString(R.string.toast_info_connectivity));
                    return;
                }

                // The flag must be set before the fetch, because the palpayAccounts case reads it
                // only when the response comes back.
                selectingFromAccount = true;
                loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().fetchPalPayAccounts(apiRequest);

            } else if (id == R.id.to_account_layout) {
                lastClickTime = SystemClock.elapsedRealtime();
                if (!AppUtils.isNetworkAvailable(activityContext)) {
                    toaster.showInfo(getString(R.string.toast_info_connectivity));
                    return;
                }

                selectingFromAccount = false;
                loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().fetchPalPayAccounts(apiRequest);

            } else if (id == R.id.btn_proceed) {
                lastClickTime = SystemClock.elapsedRealtime();
                String description = t0_2.i(descriptionEdit);
                String amountText = "";
                // Stays 0.0 when the flag for the chosen side is false, but the account-selected
                // checks below report that case first.
                double hasEnoughBalance = 0.0;

                // An empty map leaves the previous availableBalance in place.
                if (selectedAccountDetails.size() > 0) {
                    availableBalance = Double.parseDouble(selectedAccountDetails.get("availableBalance"));
                }
                // With source amounts the limit is the raw balance: a balance of 500 with 600
                // typed fails the balance check.
                if (amountSource == 1) {
                    if (fromAccountSelected) {
                        amountText = fromAmountEdit.getTextConvert().toString();
                        hasEnoughBalance = availableBalance;
                    }

                } else if (amountSource == 2) {
                    if (toAccountSelected) {
                        amountText = toAmountEdit.getTextConvert().toString();
                        double availableBal;
                        double from = Double.parseDouble(sourceRate);
                        double to = Double.parseDouble(targetRate);
                        // Example: sourceRate 2 and targetRate 4 give rate 2, so with different
                        // currencies a balance of 100 becomes a limit of 50 in target units.
                        double rate = to / from;

                        // Express the available balance in the target currency
                        if (!fromCurrency.equals(toCurrency)) {
                            availableBal = availableBalance / rate;
                        } else {
                            availableBal = 0;
                        }

                        hasEnoughBalance = availableBal;
                    }
                }

                // Reset first so an earlier value cannot survive a failed parse: "abc" throws, the
                // exception is caught, amount stays 0, and the valid-amount error is shown.
                amount = 0;
                try {
                    // Text that starts with '.' is not parsed, so amount stays 0.
                    if (amountText.length() > 0 && amountText.charAt(0) != '.') {
                        amount = Double.parseDouble(amountText);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The checks run in order and only the first failing one shows its message. The
                // balance test is strict, so an amount equal to the limit passes.
                if (!fromAccountSelected) {
                    toaster.showError(getString(R.string.toast_error_select_from_account));
                } else if (!toAccountSelected) {
                    toaster.showError(getString(R.string.toast_error_select_to_account));
                } else if (TextUtils.isEmpty(amountText)) {
                    toaster.showError(getString(R.string.toast_err_amount_required));
                } else if (amount == 0) {
                    toaster.showError(getString(R.string.toast_err_valid_amount));
                } else if (amount > hasEnoughBalance) {
                    toaster.showError(getString(R.string.transfer_amount_less_than_availableBal));
                } else {
                    allowToProceed = true;
                }

                if (allowToProceed) {
                    try {
                        // Prepare pretransfer request body
                        StringWriter stringWriter = new StringWriter();
                        JsonWriter jw = new JsonWriter(stringWriter);
                        jw.beginObject();
                        jw.name("fromAccount").value(fromAccount);
                        // The amount is written as a JSON number, and amountSource tells the
                        // server which side that number is in.
                        jw.name("amount").value(amount);
                        jw.name("toAccount").value(toAccount);
                        jw.name("amountSource").value(amountSource);
                        jw.name("transferOnDate").value(transferOnDate);
                        // An empty description is sent as JSON null rather than an empty string.
                        jw.name("description").value(TextUtils.isEmpty(description) ? null : description);
                        jw.endObject();
                        jw.close();
                        // Connectivity is checked after the body is built; when offline, nothing
                        // is sent and the loader stays hidden.
                        if (!AppUtils.isNetworkAvailable(activityContext)) {
                            toaster.showInfo(getString(R.string.toast_info_connectivity));
                            return;
                        }
                        loadingLayout.setVisibility(View.VISIBLE);
                        // Tagged preTransfer and posted with the trimmed body; the preTransfer
                        // case of requestListener hides the loader.
                        AppController.getInstance().sendSecureRequest(apiRequest, "preTransfer", "/api/v1.0/palpayaccount/preTransfer", 1, "POST", stringWriter.toString().trim(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Each case hides the loader on both success and failure. A successful response counts only
     * when its body is non-null, and the switch ignores any action it does not list.
     */
    public final ApiClient.ApiCallback2 requestListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String action, String response, String errorMessage, boolean successResponse) {
            switch (action) {
                case "preTransfer":
                    if (successResponse && response != null) {
                        loadingLayout.setVisibility(View.GONE);
                        try {
                            JSONObject res = new JSONObject(response);
                            // A missing key throws JSONException, which is caught below: the
                            // loader is already hidden and no PIN dialog appears.
                            message = res.getString("message");
                            authType = res.getString("authType");
                            transferToken = res.getString("transferToken");
                            transferId = res.getInt("transferId");
                            refNum = res.getString("refnum");
                            // Formatted with US conventions to four decimals, so "3.1" is shown as
                            // "3.1000" with a dot separator.
                            String exchangeRate = String.format(new Locale("en", "US"), "%.4f", Double.parseDouble(res.getString("exchangeRate")));
                            transferOnDate = res.getString("transferOn");
                            String fromAmount = "", toAmount = "";
                            // These locals hide the fromCurrency and toCurrency fields, so the
                            // fields are left unchanged by this response.
                            String fromCurrency = "", toCurrency = "";

                            // Currency code "400" is shown with three decimals
                            if (res.getString("fromCurrency").equals("400")) {
                                // Example: a fromAmount of 12.5 becomes "12.500" for that code and
                                // "12.50" for any other.
                                fromAmount = String.format(new Locale("en", "US"), "%.3f", res.getDouble("fromAmount"));
                            } else {
                                fromAmount = String.format(new Locale("en", "US"), "%.2f", res.getDouble("fromAmount"));
                            }

                            // Joins the formatted amount and the currency name, such as "12.50"
                            // followed by a space and the name.
                            fromCurrency = (fromAmount + " " + AppUtils.getCurrencyName(activityContext,
                                    res.getString("fromCurrency")));

                            if (res.getString("toCurrency").equals("400")) {
                                toAmount = String.format(new Locale("en", "US"), "%.3f", res.getDouble("toAmount"));
                            } else {
                                toAmount = String.format(new Locale("en", "US"), "%.2f", res.getDouble("toAmount"));
                            }

                            toCurrency = (toAmount + " " + AppUtils.getCurrencyName(activityContext,
                                    res.getString("toCurrency")));

                            // Only the field the user did not type into is filled: with source 1
                            // the target field gets the server's toAmount.
                            if (amountSource == 1) {
                                toAmountEdit.setText(toAmount);
                            } else {
                                fromAmountEdit.setText(fromAmount);
                            }

                            exchangeRateText.setText(exchangeRate);
                            exchangeRateLayout.setVisibility(View.VISIBLE);
                            // After this the form is locked, so the chosen accounts and amounts
                            // cannot change while the PIN dialog is open; resetForm unlocks it.
                            proceedButton.setText(getString(R.string.confirm));
                            // The shown date is today's local date, not the server's transferOn.
                            transferDateText.setText(AppUtils.formatCurrentDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)));
                            fromAccountLayout.setEnabled(false);
                            toAccountLayout.setEnabled(false);
                            fromAmountEdit.setEnabled(false);
                            toAmountEdit.setEnabled(false);
                            descriptionEdit.setEnabled(false);
                            showPinDialog(message, fromCurrency, toCurrency, exchangeRate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        AppUtils.showErrorMessage(activityContext, errorMessage);
                    }
                    break;
                // The picker is built even when parsing fails, and it then lists whatever
                // AppController.accountList already holds.
                case "palpayAccounts":
                    if (successResponse && response != null) {
                        loadingLayout.setVisibility(View.GONE);
                        try {
                            JSONArray arrayResults = new JSONArray(response);
                            AppController.loadBalances(arrayResults);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The flag is captured now so the item listener keeps the side that was
                        // requested.
                        boolean source = selectingFromAccount;

                        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                        builder.setTitle(getString(R.string.select_account));
                        final ListView modeList = new ListView(activityContext);
                        // Copying lets the removal below change only this screen's list and not
                        // the shared one.
                        accountList = new ArrayList(AppController.accountList);
                        AccountDetailsAdapter modeAdapter =
                                new AccountDetailsAdapter(2, activityContext, accountList);
                        if (!source) {
                            // When choosing the target, the account equal to
                            // selectedAccountDetails is left out; List.remove matches by equals,
                            // which for maps compares their entries.
                            accountList.remove(selectedAccountDetails);
                        }
                        modeList.setAdapter(modeAdapter);
                        builder.setView(modeList);
                        builder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(21));
                        dialog = builder.create();
                        dialog.show();

                        // The item listener is attached after the dialog is shown, together with
                        // the captured side flag.
                        modeList.setOnItemClickListener(new AccountSelectListener(TransferBetweenAccountActivity.this, source));
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        AppUtils.showErrorMessage(activityContext, errorMessage);
                    }
                    break;
                // On success the form stays locked and the message dialog appears; on failure the
                // error is shown and resetForm unlocks everything.
                case "confirmTransfer":
                    if (successResponse && response != null) {
                        loadingLayout.setVisibility(View.GONE);
                        try {
                            JSONObject res = new JSONObject(response);
                            showMessageDialog(res.getString("message"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        AppUtils.showErrorMessage(activityContext, errorMessage);
                        resetForm();
                    }
                    break;
                case "currencyExchangeRate":
                    // On failure this branch leaves rateList unchanged.
                    if (successResponse && response != null) {
                        loadingLayout.setVisibility(View.GONE);
                        try {
                            JSONArray arrayResults = new JSONArray(response);
                            // Each array element becomes one ListAdapter appended to rateList. If
                            // element i lacks a key, the exception stops the loop and entries 0 to
                            // i-1 stay in the list; a repeated response adds its entries again.
                            for (int i = 0; i < arrayResults.length(); i++) {
                                ListAdapter listAdapter = new ListAdapter();
                                listAdapter.buyRate = arrayResults.getJSONObject(i).getString("buyRate");
                                listAdapter.sellRate = arrayResults.getJSONObject(i).getString("sellRate");
                                listAdapter.isoCode = arrayResults.getJSONObject(i).getString("isoCode");

                                rateList.add(listAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        AppUtils.showErrorMessage(activityContext, errorMessage);
                    }
                    break;
            }
        }
    };
}

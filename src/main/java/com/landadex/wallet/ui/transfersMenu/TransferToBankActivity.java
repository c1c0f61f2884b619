/*
 * Runs a two-step transfer from one of the user's accounts to a bank: a pre-transfer request
 * returns a quote with commission and total, then a non-cancelable dialog shows that quote and,
 * unless authType is "1", asks for a PIN. Taps on the account row, the bank row and the proceed
 * button all go through clickHandler, which debounces them and sends requests through one
 * ApiClient. Every reply comes back to responseHandler, which branches on the request id. Transfer
 * state lives in public fields, and the listener objects built here are handed this activity.
 * Banks are fetched once and cached, while accounts are fetched again on every tap.
 */
package com.landadex.wallet.ui.transfersMenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Typeface;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;

import app.adapter.AccountDetailsAdapter;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import compat.PermissionCompat;
import app.listeners.SelectItemListener;
import app.listeners2.ActionClickListener;
import app.listeners2.TransferClickListener;
import network.ApiClient;
import androidx.core.content.res.ResourcesCompat;
import app.ui.handlers.AccountItemClickListener;
import app.ui.handlers.CancelClickListener;
import app.ui.handlers.ExtendedDialogDismissListener;
import ui.widget.MessageHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transfer.AmountKeyListener;
import transfer.ConfirmClickListener;

@SuppressLint("StaticFieldLeak")
public class TransferToBankActivity extends ScreenGuardActivity {

    public EditTextRegular fromAmountCurrencyInput;
    public TextView fromAccountText, balanceText, bankText;
    public EditTextRegular amountInput, descriptionInput;
    public Button proceedButton;
    public AlertDialog dialog;
    public MessageHelper toaster;
    public FrameLayout loadingLayout;
    public String message = null;
    /**
     * Raw list of account maps shown in the account dialog; each palpayAccounts reply replaces it
     * with a new copy, filtered for merchants.
     */
    public ArrayList accountList = new ArrayList();
    public TransferToBankActivity context;
    /**
     * isMerchant is read from preferences once in onCreate, and decides whether the account list
     * is filtered by currency code.
     */
    public boolean fromAccountSelected = false, isMerchant;
    public ApiClient apiRequest;
    /**
     * Static, so it can be reached through the class without an instance; each confirm dialog
     * replaces it with that dialog's PIN field.
     */
    public static EditTextRegular pinCodeInput;
    /**
     * fromAccount and availableBalance are read by the proceed handler only when
     * fromAccountSelected is true; resetForm sets fromAccount back to empty and
     * fromAccountSelected to false.
     */
    public String pinCode = "", fromAccount = "", availableBalance = "", refNum, authType = null;
    public LinearLayout fromAccountLayout;
    /**
     * transferId and transferToken come from the pre-transfer reply, and resetForm sets them back
     * to 0 and empty.
     */
    public int transferId = 0;
    public String transferToken = "", transferNote = "";
    public double amount = 0;
    public String commission = "", totalAmount = "", currencyCode = "";
    /**
     * Elapsed-realtime of the last accepted tap, used by clickHandler to drop taps that come less
     * than a second apart.
     */
    public long lastClickTime = 0;
    /**
     * Cached bank choices, each a map with keys "bankServiceCode" and "bankAcronym"; while it is
     * empty, a tap on the bank row fetches it.
     */
    public List<Map<String,String>> bankList;
    /**
     * Set when a bank is chosen; an empty code blocks the proceed step with a "select bank" error.
     */
    public String bankServiceCode = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_to_bank);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        context = this;
        toaster = new MessageHelper(this);
        // responseHandler is a field initializer, so it is already set when onCreate runs, and all
        // replies for this screen arrive there.
        apiRequest = new ApiClient(responseHandler); // using callback handler

        loadingLayout = (FrameLayout)findViewById(R.id.layoutLoading);
        // components
        balanceText = (TextView) findViewById(R.id.txt_from_acct_balance);

        fromAmountCurrencyInput = (EditTextRegular) findViewById(R.id.etxt_from_amount_currency);
        fromAccountText = (TextView) findViewById(R.id.txt_from_acct);
        descriptionInput = (EditTextRegular) findViewById(R.id.etxt_description);
        amountInput = (EditTextRegular) findViewById(R.id.etxt_from_amount);
        fromAccountLayout = (LinearLayout) findViewById(R.id.from_account_layout);
        bankText = findViewById(R.id.txt_bank);
        proceedButton = (Button) findViewById(R.id.btn_proceed);

        // Read once, so a change to the merchant preference shows only after the activity is
        // created again.
        isMerchant = Prefs.getBoolean2(context, "prefIsMerchant");
        amountInput.setFilters(new InputFilter[]{new AmountKeyListener(this)});
        // Starts empty, so the first tap on the bank row fetches banks from the server instead of
        // showing a list.
        bankList = new ArrayList<>();

        proceedButton.setOnClickListener(clickHandler);
        fromAccountLayout.setOnClickListener(clickHandler);
        bankText.setOnClickListener(clickHandler);
    }

    public final View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Debounce: with a tap accepted at 5000 ms, a tap at 5600 ms gives 600 < 1000 and is
            // ignored. Only branches that match a view id update lastClickTime.
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) return;

            int id = v.getId();
            if (id == R.id.from_account_layout) {
                lastClickTime = SystemClock.elapsedRealtime();
                if (AppUtils.isNetworkAvailable(context)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    // Accounts are fetched again on every tap; the dialog is built when the
                    // "palpayAccounts" reply arrives.
                    AppController.fetchPalPayAccounts(apiRequest);
                }else toaster.showInfo(getString(R.string.toast_info_connectivity));

            } else if (id == R.id.btn_proceed) {
                lastClickTime = SystemClock.elapsedRealtime();
                boolean isClickValid = false;
                String mDescription = t0_2.i(descriptionInput);
                String mAmount = "";
                double canAmount = 0.0;

                // Without a selected account, mAmount stays empty and canAmount stays 0, and the
                // first check below reports the missing account.
                if (fromAccountSelected) {
                    mAmount = amountInput.getTextConvert().toString();
                    canAmount = Double.parseDouble(availableBalance);
                }
                // Cleared before parsing, so a value from an earlier tap is not checked again when
                // the new entry does not parse.
                amount = 0;
                try {
                    // A value that starts with '.' is not parsed, and amount stays 0. Parse
                    // errors are swallowed the same way, so the amount == 0 check also catches
                    // these entries as well as a real zero entry.
                    if (mAmount.length() > 0 && mAmount.charAt(0) != '.') amount = Double.parseDouble(mAmount);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Checks run in a fixed order and only the first failure is shown: account, bank,
                // empty amount, zero amount, then balance. For example, amount "12.5" against
                // availableBalance "10" fails only the last check, because 12.5 > 10.
                if (!fromAccountSelected) {
                    toaster.showError(getString(R.string.toast_error_select_from_account));
                } else if (TextUtils.isEmpty(bankServiceCode)) {
                    toaster.showError(getString(R.string.select_bank));
                }else if (TextUtils.isEmpty(mAmount)) {
                    toaster.showError(getString(R.string.toast_err_amount_required));
                } else if (amount == 0) {
                    toaster.showError(getString(R.string.toast_err_valid_amount));
                } else if (amount > canAmount) {
                    toaster.showError(getString(R.string.transfer_amount_less_than_availableBal));
                } else {
                    isClickValid = true;
                }

                if (isClickValid) {
                    try {
                        // Builds the request body, for example
                        // {"fromAccount":…,"amount":12.5,"bankServiceCode":…,"memo":null}; an
                        // empty description is written as JSON null, not as an empty string.
                        StringWriter outputStream = new StringWriter();
                        JsonWriter writer = new JsonWriter(outputStream);
                        writer.beginObject();
                        writer.name("fromAccount").value(fromAccount);
                        writer.name("amount").value(amount);
                        writer.name("bankServiceCode").value(bankServiceCode);
                        writer.name("memo").value((TextUtils.isEmpty(mDescription)) ? null : mDescription);
                        writer.endObject();
                        writer.close();

                        if (AppUtils.isNetworkAvailable(context)) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            // The reply arrives in responseHandler under "preTransferMoneyToBank",
                            // which shows the confirm dialog.
                            AppController.getInstance().sendSecureRequest(apiRequest, "preTransferMoneyToBank", "/api/v1.0/agents/preTransferMoneyToBank", 1, "POST", outputStream.toString().trim(), true);
                        } else toaster.showInfo(getString(R.string.toast_info_connectivity));
                    } catch (Exception e) {
                        // Any failure while building or sending the body is only logged, with no
                        // message to the user.
                        e.printStackTrace();
                    }
                }

            } else if (id == R.id.txt_bank) {
                lastClickTime = SystemClock.elapsedRealtime();
                // The server is asked only while the cache is empty; after a successful fetch,
                // later taps reuse bankList.
                if (bankList.size() == 0){
                    loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance().sendSecureRequest(apiRequest, "getMerchantBankAccounts", "/api/v1.0/agents/getMerchantBankAccounts", 0, "GET", "", false);
                } else showBankList(TransferToBankActivity.this, bankList);

            }
        }
    };

    public final ApiClient.ApiCallback2 responseHandler = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String requestId, String response, String errorMsg, boolean success) {
            // Ids not listed here fall through the switch with no effect, and the loading overlay
            // stays as it was.
            switch (requestId) {
                case "palpayAccounts":
                    // On failure, or on a null response, this branch hides the loading overlay
                    // and shows the error message.
                    if (success && response != null) {
                        loadingLayout.setVisibility(View.GONE);
                        JSONArray array;
                        try {
                            // A parse failure is only logged; the dialog is still built from
                            // whatever AppController.accountList holds.
                            array = new JSONArray(response);
                            AppController.loadBalances(array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setTitle(getString(R.string.select_account));
                        ListView phoneView = new ListView(context);
                        ArrayList tempList;
                        if (isMerchant) {
                            List<Map<String, String>> mList = AppController.accountList;
                            tempList = new ArrayList<>();
                            for (int i = 0; i < mList.size(); i++) {
                                // For merchants, only entries whose "curCode" equals "376" are
                                // kept; other users see every account.
                                if (mList.get(i).get("curCode").equals("376")) {
                                    tempList.add(mList.get(i));
                                }
                            }
                            // Copied into a new list, so adding or removing entries in
                            // AppController.accountList later does not change the list shown.
                            accountList = new ArrayList<>(tempList);
                        } else {
                            List<Map<String, String>> mList = AppController.accountList;
                            accountList = new ArrayList<>(mList);
                        }
                        phoneView.setAdapter(new AccountDetailsAdapter(2, context, accountList));
                        dialogBuilder.setView(phoneView);
                        dialogBuilder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(23));
                        dialog = dialogBuilder.create();
                        dialog.show();

                        // The item listener is set after show(), which is fine because taps are
                        // handled later on the main thread.
                        phoneView.setOnItemClickListener(new AccountItemClickListener(5, TransferToBankActivity.this));
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        AppUtils.showMessage(context, errorMsg);
                    }
                    break;

                case "getMerchantBankAccounts":
                    // Hidden before the success check, so both the success and the failure paths
                    // clear the overlay.
                    loadingLayout.setVisibility(View.GONE);
                    if (success && response != null) {
                        // Replaced on each reply instead of appended to, so a second fetch does
                        // not repeat entries.
                        bankList = new ArrayList<>();
                        try {
                            JSONArray responseJsonArray = new JSONArray(response);
                            for (int i = 0; i < responseJsonArray.length(); i++) {
                                Map<String, String> bank = new HashMap<>();
                                // getString throws when a key is missing; the catch below only
                                // logs it, entries added before that stay in bankList, and no list
                                // is shown.
                                bank.put("bankServiceCode", responseJsonArray.getJSONObject(i).getString("bankServiceCode"));
                                bank.put("bankAcronym", responseJsonArray.getJSONObject(i).getString("bankAcronym"));
                                bankList.add(bank);
                            }
                            // An empty reply leaves bankList empty, so the next tap on the bank
                            // row asks the server again.
                            if (bankList.size() == 0){
                                AppUtils.showMessage(context, getString(R.string.no_result));
                                return;
                            }
                            showBankList(TransferToBankActivity.this, bankList);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showMessage(context, errorMsg);
                        // A failed bank fetch also clears the whole form, including the chosen
                        // account and amount.
                        resetForm();
                    }

                    break;

                case "preTransferMoneyToBank":
                    if (success && response != null) {
                        loadingLayout.setVisibility(View.GONE);
                        //success request
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Every key is required; if one is missing, JSONException skips the
                            // rest, and no confirm dialog is shown even though the overlay is
                            // hidden.
                            message = jsonObject.getString("message");
                            authType = jsonObject.getString("authType");
                            transferToken = jsonObject.getString("transferToken");
                            transferId = jsonObject.getInt("transferId");
                            refNum = jsonObject.getString("refnum");
                            String fromAmount = jsonObject.getString("fromAmount");
                            commission = jsonObject.getString("commission");
                            totalAmount = jsonObject.getString("totalAmount");
                            currencyCode = jsonObject.getString("fromCurrencyCode");

                            // Locks the account, amount and description fields so the quote shown
                            // matches the values that were sent; resetForm unlocks them.
                            proceedButton.setText(getString(R.string.confirm));
                            fromAccountLayout.setEnabled(false);
                            amountInput.setEnabled(false);
                            descriptionInput.setEnabled(false);

                            showConfirmDialog(message, fromAmount);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        AppUtils.showMessage(context, errorMsg);
                    }

                    break;

                case "confirmTransferToBank":
                    if (success && response != null) {
                        loadingLayout.setVisibility(View.GONE);
                        //success request
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // This local message hides the field of the same name, so the field
                            // keeps the text from the pre-transfer reply.
                            String message = jsonObject.getString("message");
                            showMessageDialog(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        AppUtils.showMessage(context, errorMsg);
                        // A failed confirm clears the transfer state and the form, so a new
                        // transfer must start from the proceed step.
                        resetForm();
                    }
                    break;
            }
        }
    };

    public final void showConfirmDialog(String message, String fromAmount) {
        // Stores the value 8 under "prefReceivedSmsType" each time the confirm dialog opens.
        Prefs.putInt2(8, context, "prefReceivedSmsType");
        LayoutInflater inflater;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        inflater = context.getLayoutInflater();
        // Reuses the PIN dialog layout of the transfer-between-accounts screen and relabels its
        // rows: the "to amount" row shows commission and the "exchange rate" row shows the total
        // in bold black.
        final View dialogView = inflater.inflate(R.layout.dialog_transfer_between_account_pin, null);
        pinCodeInput = dialogView.findViewById(R.id.etxt_pin_code);

        Button btnActivate = (Button) dialogView.findViewById(R.id.btnActivate);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        TextView txtDialogMessage = (TextView) dialogView.findViewById(R.id.txtDialogMessage);
        TextView txtFromAmount = (TextView) dialogView.findViewById(R.id.txtFromAmount);
        TextView txtToAmountLbl = (TextView) dialogView.findViewById(R.id.txt_to_amount);
        TextView txtExchRateLbl = (TextView) dialogView.findViewById(R.id.txt_exchange_rate);
        TextView txtToAmount = (TextView) dialogView.findViewById(R.id.txtToAmount);
        TextView txtExchangeRate = (TextView) dialogView.findViewById(R.id.txtExchangeRate);
        TableRow transferToAmount = (TableRow) dialogView.findViewById(R.id.to_amount_tr);


        transferToAmount.setBackground(PermissionCompat.DrawableLoader.getDrawable(context, R.drawable.bottom_border));
        txtToAmount.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dp_10));


        txtToAmountLbl.setText(getString(R.string.commission));
        txtExchRateLbl.setText(getString(R.string.total_amount));
        txtExchRateLbl.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
        txtExchRateLbl.setTypeface(txtExchRateLbl.getTypeface(), Typeface.BOLD);
        // Each amount gets a space and the currency code, so commission "1.50" becomes "1.50 "
        // followed by the code from the reply.
        txtToAmount.setText(commission.concat(" ").concat(currencyCode));
        txtExchangeRate.setText(totalAmount.concat(" ").concat(currencyCode));
        txtFromAmount.setText(fromAmount.concat(" ").concat(currencyCode));

        // authType "1" hides the PIN field and clears pinCode; any other value shows it. authType
        // must be non-null here, and the pre-transfer reply always sets it before this method is
        // called.
        if (authType.equals("1")){
            pinCode = "";
            pinCodeInput.setVisibility(View.GONE);
        }else {
            pinCodeInput.setVisibility(View.VISIBLE);
        }
        pinCodeInput.setHint("");
        // The PIN field takes digits only, is masked, and holds at most 12 characters.
        pinCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinCodeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pinCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        // The server message is set as the hint, so it shows only while the view holds no text.
        txtDialogMessage.setHint(message);
        btnActivate.setOnClickListener(new TransferClickListener(this, 2));
        btnCancel.setOnClickListener(new ConfirmClickListener(0, this));

        // Not cancelable, so the dialog closes only through its two buttons, not by back or an
        // outside tap.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);

        // The shared dialog field now points at the confirm dialog, replacing any earlier dialog
        // reference.
        dialog = dialogBuilder.create();
        dialog.show();
    }


    public final void showMessageDialog(String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.custom_dialog, null);
        Button okButton = (Button) dialogView.findViewById(R.id.btnOk);
        okButton.setText(R.string.ok);
        TextView txtDialogMessage = (TextView) dialogView.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(msg);
        // The OK button's action comes from ActionClickListener with code 6, built with this
        // activity.
        okButton.setOnClickListener(new ActionClickListener(6, this));

        dialog = s0.b(dialogBuilder, dialogView, false);
        dialog.show();
    }



    /**
     * Static but tied to one activity: it reads that activity's context and stores the new dialog
     * in its dialog field.
     */
    public static void showBankList(TransferToBankActivity transferToBankActivity, List bankList) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(transferToBankActivity.context);
        alertDialog.setTitle(R.string.select_bank);

        ListView list = new ListView(transferToBankActivity.context);
        // SimpleAdapter binds each map's "bankAcronym" value to the txt_name view of
        // item_simple_text, so only the acronym is shown.
        ListAdapter adapter2 = new SimpleAdapter(transferToBankActivity.context,
                bankList,
                R.layout.item_simple_text,
                new String[] {"bankAcronym"},
                new int[] {R.id.txt_name});

        list.setAdapter(adapter2);
        alertDialog.setView(list);

        alertDialog.setNegativeButton(transferToBankActivity.getString(R.string.cancel), new ExtendedDialogDismissListener(24));
        transferToBankActivity.dialog = alertDialog.create();
        transferToBankActivity.dialog.show();

        // The listener receives the same list the adapter shows, so a clicked position points to
        // the entry on screen.
        list.setOnItemClickListener(new SelectItemListener(transferToBankActivity, bankList, 6));
    }

    /**
     * Clears the entered values and transfer state and unlocks the inputs, but keeps bankList
     * cached and leaves refNum, commission, totalAmount, currencyCode, authType and message as
     * they were.
     */
    public final void resetForm() {
        proceedButton.setText(getString(R.string.proceed));
        fromAccountLayout.setEnabled(true);
        amountInput.setEnabled(true);
        descriptionInput.setEnabled(true);
        fromAccountText.setText("");
        balanceText.setText("");
        amountInput.setText("");
        descriptionInput.setText("");
        fromAmountCurrencyInput.setText("");
        bankText.setText("");

        fromAccount = "";
        amount = 0;
        transferNote = "";
        pinCode = "";
        transferId = 0;
        transferToken = "";
        bankServiceCode = "";
        fromAccountSelected = false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home arrow closes the screen without a confirmation.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

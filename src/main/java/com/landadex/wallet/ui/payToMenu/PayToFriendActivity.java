/*
 * Runs the pay-to-friend form: onCreate reads the source account and balance from AppController
 * and prefills the fields from intent extras, and onClick checks the entered mobile number and
 * amount. A valid request either goes straight to sendTransfer or opens a bottom-sheet list of
 * destinations. Network replies arrive in responseListener, which is keyed by request tag. A
 * "preFriendTransfer" success hands the collected values to PayToConfirmation and closes this
 * screen. The static instance, loadingLayout and apiRequest are set in onCreate and used by the
 * dialog, the callback and sendTransfer, so onCreate must run before any of them.
 */
package com.landadex.wallet.ui.payToMenu;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.payto.PayToFriendAmountFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth2.AppUtils;

import app.adapter.BankListAdapter;
import app.adapter.ClickDispatcher2;
import app.adapter.RecentFriendAdapter;

import network.ApiClient;

import app.ui.actions.ViewActionHandler;
import app.ui.actions.DialogDismissListener;

import app.base.ScreenGuardActivity;

import ui.widget.MessageHelper;

/**
 * Screen that collects the recipient, amount and description and starts the prepare-transfer
 * request.
 */
public class PayToFriendActivity extends ScreenGuardActivity implements View.OnClickListener {

    /**
     * Static handle that the dialog builder and the response callback use as their Context; it is
     * replaced on every onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static PayToFriendActivity instance;
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout loadingLayout;
    /**
     * Parsed amount from the last accepted tap; sendTransfer writes it into the request body.
     */
    public static double paidAmount;
    /**
     * Read from the intent on each onCreate; it picks the title and makes onStop check the
     * foreground app.
     */
    public static boolean fromShortcut;
    /**
     * Filled from intent extras or from the friend-check response, then sent by sendTransfer and
     * forwarded to the confirmation screen.
     */
    public String fromAccount = "", mobileNumber = "", fullName, amountText, description = "", destinationCode, destinationName, availableBalance;
    public EditTextRegular mobileNumberInput, amountInput, currencyText, descriptionInput;
    /**
     * Built only when the friend-check reply holds more than one match; it backs the
     * showDestinationDialog(false) list.
     */
    public List<Map<String, String>> accountList;
    public MessageHelper messenger;
    public static ApiClient apiRequest;
    /**
     * Chooses the onClick path: true sends the transfer at once, false opens the payee list;
     * failed replies reset it to false.
     */
    public boolean isFriendAccount;
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_to_friend);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        instance = this;
        messenger = new MessageHelper(this);
        loadingLayout = findViewById(R.id.layoutLoading);
        // Every request made through apiRequest reports back to responseListener, so its tags must
        // match the switch cases below.
        apiRequest = new ApiClient(responseListener);
        // The source account number and the balance string used for the sufficiency check both
        // come from this shared map.
        HashMap<String, String> accountDetails = AppController.shekelBalances;
        fromAccount = accountDetails.get("accountNumber");
        availableBalance = accountDetails.get("availableBalance");

        mobileNumberInput = findViewById(R.id.etxt_mobile_number);
        amountInput = findViewById(R.id.etxt_amount);
        descriptionInput = findViewById(R.id.etxtPayDescription);
        currencyText = findViewById(R.id.currency_txt);
        Button payButton = findViewById(R.id.btnPay);

        String title = getIntent().getStringExtra("extraTitle");
        fromShortcut = getIntent().getBooleanExtra("fromShortcut", false);
        TextView txtTilTle = findViewById(R.id.txt_title);
        // Shortcut launches use the fixed pay-to-friend string; other launches show the caller's
        // "extraTitle", which may be null.
        txtTilTle.setText(fromShortcut ? getString(R.string.pay_to_friend) : title);

        payButton.setOnClickListener(this);
        // Optional extras prefill the form; an absent extra leaves the field's default, e.g.
        // mobileNumber stays "".
        if (getIntent().hasExtra("amount")) {
            amountInput.setText(getIntent().getStringExtra("amount"));
        }
        if (getIntent().hasExtra("mobile")) {
            mobileNumber = getIntent().getStringExtra("mobile");
            mobileNumberInput.setText(mobileNumber);
        }
        if (getIntent().hasExtra("fullName")) {
            fullName = getIntent().getStringExtra("fullName");
        }
        if (getIntent().hasExtra("destinationCode")) {
            destinationCode = getIntent().getStringExtra("destinationCode");
        }
        if (getIntent().hasExtra("destinationName")) {
            destinationName = getIntent().getStringExtra("destinationName");
        }

        // The amount field gets this one filter, which replaces any filters already set on it.
        InputFilter filter2 = new PayToFriendAmountFilter(this);
        amountInput.setFilters(new InputFilter[]{filter2});

        if (getIntent().hasExtra("isFriendChecked")) {
            isFriendAccount = getIntent().getBooleanExtra("isFriendChecked", false);
        } else
            isFriendAccount = false;
        // A recipient that is already confirmed cannot be edited, so the prefilled mobile number
        // is the one that gets sent.
        mobileNumberInput.setEnabled(!isFriendAccount);
        if (currencyText.getTextConvert().toString().length() > 3)// Shrink long currency labels
            currencyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    public void onClick(View view) {
        // mis-clicking prevention
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        if (view.getId() == R.id.btnPay) {
            // The time is stamped before validation, so even a rejected tap blocks the next second
            // of taps.
            lastClickTime = SystemClock.elapsedRealtime();
            amountText = t0_2.i(amountInput);
            mobileNumber = t0_2.i(mobileNumberInput);
            description = t0_2.i(descriptionInput);
            if (TextUtils.isEmpty(mobileNumber)) {
                messenger.a(getString(R.string.enter_mobile_number));
            } else if (AppUtils.z("^((\\+?[97]{2})|([0097]{4}))?[2|0]{1}[5]{1}\\d{8}$", mobileNumber)) {
                messenger.a(getString(R.string.toast_error_invalid_mobile));
            } else if (TextUtils.isEmpty(amountText)) {
                messenger.a(getString(R.string.enter_amount));
            } else if (amountText.length() > 0 && amountText.charAt(0) == '.') {
                return;
            } else {
                // Example: amount "150.5" against availableBalance "100.00" gives 150.5 > 100.0,
                // so the insufficient-balance message is shown instead of a transfer.
                paidAmount = Double.parseDouble(amountText);
                if (paidAmount > Double.parseDouble(availableBalance)) {
                    messenger.a(getString(R.string.no_sufficient_balance));
                } else if (AppUtils.u(this)) {
                    // A confirmed friend skips the list; otherwise the user picks from
                    // AppController.recentPayees.
                    if (isFriendAccount) {
                        sendTransfer();
                    } else {
                        showDestinationDialog(true);
                    }
                } else {
                    messenger.b(getString(R.string.toast_info_connectivity));
                }
            }
        }
    }

    /**
     * b true lists recent payees through BankListAdapter; b false lists the matches in accountList
     * through RecentFriendAdapter.
     */
    public final void showDestinationDialog(boolean b) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialogBankList = new com.google.android.material.bottomsheet.BottomSheetDialog(instance);
        View dialogView = LayoutInflater.from(instance).inflate(R.layout.dialog_select_destination, null, false);
        dialogBankList.setContentView(dialogView);
        RecyclerView rcvList = dialogView.findViewById(R.id.recycler_view);
        rcvList.setLayoutManager(new LinearLayoutManager(instance, LinearLayoutManager.VERTICAL, false));

        TextView txtClose = dialogView.findViewById(R.id.txt_close);

        if (b) {
            BankListAdapter bankListAdapter = new BankListAdapter(instance, AppController.recentPayees);
            rcvList.setAdapter(bankListAdapter);
            // The handler receives the dialog so that a selection can act on it; the numbers
            // passed are handler codes.
            bankListAdapter.listener = new ViewActionHandler(8, this, dialogBankList);
        } else {
            RecentFriendAdapter directDestinationAdapter = new RecentFriendAdapter(accountList, false);
            rcvList.setAdapter(directDestinationAdapter);
            directDestinationAdapter.listener = new DialogDismissListener(9, this, dialogBankList);
        }

        // The close text is given the same dialog instance as the list handlers.
        txtClose.setOnClickListener(new ClickDispatcher2(19, this, dialogBankList));
        // Back presses and outside taps cannot close the sheet, so these wired listeners are the
        // only way out of it.
        dialogBankList.setCancelable(false);
        dialogBankList.setCanceledOnTouchOutside(false);

        dialogBankList.show();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Only shortcut launches check this: if another package is now in front, finishAffinity
        // removes this screen and the activities below it in its task.
        if (fromShortcut) {
            ActivityManager am = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
            // The first in the list of RunningTasks is always the foreground task.
            ActivityManager.RunningTaskInfo fi = am.getRunningTasks(1).get(0);

            String foregroundApp = fi.topActivity.getPackageName();

            // The package comparison uses this literal string, so it must match the app's package
            // name.
            if (!foregroundApp.equals("com.landadex.wallet")) {
                finishAffinity();
            }
        }
    }

    /**
     * One callback for every apiRequest call; requestTag picks the case, and a tag with no case is
     * ignored.
     */
    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String requestTag, String response, String errorMsg, boolean isSuccess) {
            switch (requestTag) {
                case "palpayAccounts":
                    // The loading layout is hidden only on success here; a failed reply leaves it
                    // in whatever state it was.
                    if (isSuccess && response != null) {
                        loadingLayout.setVisibility(View.GONE);
                        try {
                            JSONArray accountList = new JSONArray(response);
                            AppController.loadBalances(accountList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case "checkPayToFriendAccount":
                    // Hidden before any branch so that success, failure and a parse error all
                    // clear the spinner.
                    loadingLayout.setVisibility(View.GONE);
                    if (!isSuccess || response == null) {
                        isFriendAccount = false;
                        AppUtils.d(instance, getString(R.string.toast_error_failed_check_friend_account) + "\n" + getString(R.string.reason) + errorMsg);
                    } else {
                        try {
                            isFriendAccount = true;
                            JSONArray jsonArray = new JSONArray(response);
                            // Two or more matches let the user choose one, so the transfer waits
                            // for a selection; one match transfers at once.
                            if (jsonArray.length() > 1) {
                                accountList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, String> accountMap = new HashMap<>();
                                    accountMap.put("mobileNumber", jsonArray.getJSONObject(i).getString("mobileNumber"));
                                    accountMap.put("clientFullName", jsonArray.getJSONObject(i).getString("clientFullName"));
                                    accountMap.put("destinationCode", jsonArray.getJSONObject(i).getString("destinationCode"));
                                    accountMap.put("destinationName", jsonArray.getJSONObject(i).getString("destinationName"));
                                    accountList.add(accountMap);
                                }
                                showDestinationDialog(false);
                            } else//Single match: transfer directly
                            {
                                // An empty array throws JSONException here; the catch below then
                                // reports failure and resets isFriendAccount.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                // Null fields become "", so the request and the confirmation
                                // extras get empty strings rather than JSON null.
                                destinationCode = jsonObject.isNull("destinationCode") ? "" : jsonObject.getString("destinationCode");
                                destinationName = jsonObject.isNull("destinationName") ? "" : jsonObject.getString("destinationName");
                                // mobileNumber is read with no null check, so the reply must
                                // contain it or the catch path runs.
                                mobileNumber = jsonObject.getString("mobileNumber");
                                fullName = jsonObject.isNull("clientFullName") ? "" : jsonObject.getString("clientFullName");
                                // The input is updated to the number the server matched, so the
                                // screen shows what will be sent.
                                mobileNumberInput.setText(mobileNumber);
                                sendTransfer();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isFriendAccount = false;
                            AppUtils.d(instance, getString(R.string.toast_error_failed_check_friend_account));
                        }
                    }
                    break;

                case "preFriendTransfer":
                    loadingLayout.setVisibility(View.GONE);
                    if (!isSuccess || response == null) {
                        // A failed prepare drops the friend state, so the next tap opens the payee
                        // list again.
                        isFriendAccount = false;
                        AppUtils.d(instance, errorMsg);
                    } else {
                        // The confirmation screen gets the same values sendTransfer posted, plus
                        // the raw server reply as "extraResponse".
                        Intent i = new Intent(instance, PayToConfirmation.class);
                        i.putExtra("fullName", fullName);
                        i.putExtra("mobile", mobileNumber);
                        i.putExtra("amount", amountText);
                        i.putExtra("desc", description);
                        i.putExtra("extraResponse", response);
                        i.putExtra("destinationCode", destinationCode);
                        i.putExtra("destinationName", destinationName);
                        // CLEAR_TOP together with finish leaves the confirmation screen in place
                        // of this form.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Serialises the current fields into a JSON body such as {"fromAccount":"…","amount":150.5,…}
     * and posts it under the "preFriendTransfer" tag, whose reply returns to responseListener.
     */
    public final void sendTransfer() {
        StringWriter stringWriter = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(stringWriter);
            writer.beginObject();
            writer.name("fromAccount").value(fromAccount);
            writer.name("mobileNumber").value(mobileNumber);
            // The amount is written as a JSON number taken from paidAmount, not from the
            // amountText string.
            writer.name("amount").value(paidAmount);
            writer.name("description").value(description);
            writer.name("toName").value(fullName);
            writer.name("destinationCode").value(destinationCode);

            writer.endObject();
            writer.close();
            // Shown before the request; the "preFriendTransfer" case hides it again whether the
            // reply succeeds or fails.
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiRequest, "preFriendTransfer", "/api/v1.0/palpayaccount/prePayToFriendTransfer", 1, "POST", stringWriter.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

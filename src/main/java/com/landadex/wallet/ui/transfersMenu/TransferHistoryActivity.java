/*
 * Runs a transfer-history search screen where the user picks a transfer type, a source account and
 * a from and to date, then sends one search request whose reply fills a list. Taps on every
 * control go through ClickHandler, which ignores repeats within a second, opens choice dialogs or
 * date pickers, and for a search checks the inputs in a fixed order before it builds a JSON body
 * by hand. Requests go out through AppController with apiClient, which is built around
 * ResponseCallback, so each reply comes back there and is routed by its request tag. A history
 * reply rebuilds the list. An account reply loads balances and opens an account picker. Picked
 * values are kept in fields of this activity, in the static date strings, and in objects that the
 * dialog listeners get from it.
 */
package com.landadex.wallet.ui.transfersMenu;

import app.dialogs.DatePickerListener;
import app.dialogs.DateSelectListener;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AccountDetailsAdapter;
import app.adapter.TransferHistoryAdapter;
import app.auth2.AppUtils;
import app.auth2.LegacyDatePickerDialog;
import app.base.DialogOptionListener;
import app.base.ScreenGuardActivity;
import app.ui.handlers.DialogDismissListener;
import app.ui.handlers.ItemClickHandler;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.widget.MessageHelper;

import network.ApiClient;

import app.model.TransferItem;

public class TransferHistoryActivity extends ScreenGuardActivity {
    public TextView transferTypeText, fromDateText, toDateText, fromAccountText, noHistoryText;
    public RecyclerView historyList;
    public final ArrayList<TransferItem> transfers = new ArrayList<>();
    public String[] transferTypes;
    public LinearLayout listHeader;
    public Calendar fromDate, toDate;
    /**
     * A value of -1 in the day, month and year fields means nothing has been picked for that end
     * of the range, and showDatePicker then opens on today. transferTypeIndex is sent as "type" in
     * the search body, and reset puts it back to 0.
     */
    public int transferTypeIndex, fromDay = -1, fromMonth = -1, fromYear = -1;
    public int toDay = -1, toMonth = -1, toYear = -1;
    public FrameLayout loadingLayout;
    public MessageHelper toaster;
    public TransferHistoryActivity self;
    /**
     * Rebuilt as a new copy of AppController.accountList each time an account reply arrives, and
     * handed to the picker's adapter.
     */
    public ArrayList accounts = new ArrayList<>();
    public Map<String, String> accountLabels = new HashMap<>();
    /**
     * selectedAccount goes into the body as "account" only while accountSelected is true; reset
     * clears the flag but leaves the string as it was.
     */
    public String selectedAccount = "";
    public boolean accountSelected = false;
    /**
     * One timestamp shared by every clickable view, so the one-second debounce also covers taps on
     * two different controls.
     */
    public long lastClickTime = 0;
    public android.app.AlertDialog accountDialog;
    /**
     * These are static, so onCreate clears them to match the Calendar fields and the text views,
     * which start empty in a new instance of this screen. Search checks these strings before it uses
     * fromDate and toDate. If one is set with no Calendar behind it, the date comparison would
     * fail.
     */
    public static String fromDateValue = "", toDateValue = "";
    /**
     * Created when the object is built, before onCreate, so it already exists when onCreate passes
     * it to the ApiClient constructor.
     */
    public final ResponseCallback responseCallback = new ResponseCallback();
    public ApiClient apiClient;
    public final ClickHandler clickHandler = new ClickHandler();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_transfer_history);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Kept so the inner classes and the static showDatePicker can reach the activity as a
        // Context.
        self = this;
        fromDateValue = "";
        toDateValue = "";
        loadingLayout = findViewById(R.id.layoutLoading);
        historyList = findViewById(R.id.my_recycler_history);
        transferTypeText = findViewById(R.id.txt_transfer_type);
        LinearLayout fromAccountLayout = findViewById(R.id.from_account_layout);
        noHistoryText = findViewById(R.id.txtNoHistory);
        fromDateText = findViewById(R.id.txtHistoryFrom);
        toDateText = findViewById(R.id.txtHistoryTo);
        listHeader = findViewById(R.id.layout_list_header);
        fromAccountText = findViewById(R.id.txt_from_acct);
        Button using_Button = findViewById(R.id.btnHistorySearch);
        Button reset_Button = findViewById(R.id.btnHistoryReset);
        LinearLayout transferTypeLayout = findViewById(R.id.transfer_type_layout);
        fromDateText.setOnClickListener(clickHandler);
        toDateText.setOnClickListener(clickHandler);
        fromAccountLayout.setOnClickListener(clickHandler);
        transferTypeLayout.setOnClickListener(clickHandler);
        using_Button.setOnClickListener(clickHandler);
        reset_Button.setOnClickListener(clickHandler);
        // Gives the labels for the transfer-type dialog, in the order the dialog shows them.
        transferTypes = getResources().getStringArray(R.array.transfer_type);
        historyList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(self, LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(linearLayoutManager);
        toaster = new MessageHelper(self);
        // Built last; every request this screen sends uses this client, so its replies reach
        // responseCallback.
        apiClient = new ApiClient(responseCallback);
    }

    /**
     * Handles replies for this screen's requests, and the request tag decides which branch runs.
     */
    private class ResponseCallback implements ApiClient.ApiCallback {
        @Override
        public void onResponse(String requestTag, String response, String message, boolean success) {
            // Every reply hides the loader. Only a history reply clears the list, so an
            // account-list reply leaves the transfers already loaded in place.
            loadingLayout.setVisibility(View.GONE);

            // This tag matches the one the search branch passes to sendSecureRequest.
            if (requestTag.equals("transferHistory")) {
                // Cleared before parsing, so items from an earlier search never mix with the new
                // reply, even when the new reply failed.
                transfers.clear();
                if (success && response != null) {
                    try {
                        // Expects a JSON object whose "transfers" array holds one object per row;
                        // if that key is absent, a JSONException skips to the catch.
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("transfers");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            TransferItem transferHistory = new TransferItem();
                            // isNull is true both for a missing key and for an explicit JSON null,
                            // so either case stores "" and not the text "null". For example,
                            // {"transferOn":null} gives transferOn "".
                            transferHistory.transferOn = jsonObject.isNull("transferOn") ? "" : jsonObject.getString("transferOn");
                            // memo is read but not kept
                            if (!jsonObject.isNull("memo")) jsonObject.getString("memo");
                            transferHistory.transferType = jsonObject.isNull("transferType") ? "" : jsonObject.getString("transferType");
                            transferHistory.fromAmount = jsonObject.isNull("fromAmount") ? "" : jsonObject.getString("fromAmount");
                            transfers.add(transferHistory);
                        }
                        // An empty array still counts as a successful reply: it shows the
                        // no-history text and hides the header and the list.
                        if (transfers.size() == 0) {
                            noHistoryText.setVisibility(View.VISIBLE);
                            listHeader.setVisibility(View.GONE);
                            historyList.setVisibility(View.GONE);
                        } else {
                            listHeader.setVisibility(View.VISIBLE);
                            historyList.setVisibility(View.VISIBLE);
                            noHistoryText.setVisibility(View.GONE);
                        }
                        // A new adapter is set on each reply, so the list always shows the
                        // contents of transfers at that moment.
                        TransferHistoryAdapter transferHistoryAdapter = new TransferHistoryAdapter(transfers);
                        historyList.setAdapter(transferHistoryAdapter);
                        transferHistoryAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed reply or one with no body is shown the same way as an empty result.
                    noHistoryText.setVisibility(View.VISIBLE);
                    listHeader.setVisibility(View.GONE);
                    historyList.setVisibility(View.GONE);
                }
            } else if (requestTag.equals("palpayAccounts") && success && response != null) {
                loadingLayout.setVisibility(View.GONE);
                try {
                    // Balances are loaded first because the picker below reads
                    // AppController.accountList right after this call.
                    AppController.loadBalances(new JSONArray(response));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                AlertDialog.Builder accountPicker = new AlertDialog.Builder(self);
                accountPicker.setTitle(getString(R.string.select_account));
                ListView accountListView = new ListView(self);
                // The ArrayList copy constructor gives the adapter its own list, separate from the
                // shared one.
                accounts = new ArrayList<>(AppController.accountList);
                AccountDetailsAdapter accountDetailsAdapter = new AccountDetailsAdapter(2, self, accounts);
                accountListView.setAdapter(accountDetailsAdapter);
                accountPicker.setView(accountListView);
                accountPicker.setNegativeButton(getString(R.string.cancel), new DialogDismissListener(15));
                // The built dialog is kept in the accountDialog field and not in a local variable.
                accountDialog = accountPicker.create();
                accountDialog.show();
                accountListView.setOnItemClickListener(new ItemClickHandler(TransferHistoryActivity.this, 5));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes this screen, and other menu items go to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // ignore taps that come within a second of the last handled one
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) return;

            int viewId = view.getId();
            if (viewId == R.id.transfer_type_layout) {
                lastClickTime = SystemClock.elapsedRealtime();
                AlertDialog.Builder builder = new AlertDialog.Builder(self);
                builder.setTitle(getString(R.string.select_transfer_type));
                DialogOptionListener onClickListener = new DialogOptionListener(TransferHistoryActivity.this, 3);
                builder.setItems(transferTypes, onClickListener);
                builder.create().show();
            } else if (viewId == R.id.from_account_layout) {
                lastClickTime = SystemClock.elapsedRealtime();
                // The loader appears only if a network is available; without one, the user only
                // gets a toast and no request is sent.
                if (AppUtils.isNetworkAvailable(self)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    AppController appController = AppController.getInstance();
                    ApiClient apiClient = TransferHistoryActivity.this.apiClient;
                    appController.fetchPalPayAccounts(apiClient);
                } else {
                    toaster.showMessage(getString(R.string.toast_info_connectivity));
                }
            } else if (viewId == R.id.txtHistoryFrom) {
                lastClickTime = SystemClock.elapsedRealtime();
                TransferHistoryActivity.showDatePicker(TransferHistoryActivity.this, true);
            } else if (viewId == R.id.txtHistoryTo) {
                lastClickTime = SystemClock.elapsedRealtime();
                TransferHistoryActivity.showDatePicker(TransferHistoryActivity.this, false);
            } else if (viewId == R.id.btnHistorySearch) {
                lastClickTime = SystemClock.elapsedRealtime();
                // Checks run in this order: from date, to date, date order, transfer type,
                // account. The first one that fails shows its message and nothing is sent.
                if (TextUtils.isEmpty(fromDateValue)) {
                    toaster.showMessage(getString(R.string.toast_info_select_from_date));
                } else if (TextUtils.isEmpty(toDateValue)) {
                    toaster.showMessage(getString(R.string.toast_info_select_to_date));
                } else if (toDate.compareTo(fromDate) < 0) {
                    toaster.showMessage(getString(R.string.toast_info_check_dates));
                } else if (TextUtils.isEmpty(transferTypeText.getText().toString().trim())) {
                    toaster.showMessage(getString(R.string.toast_error_transfer_using));
                } else if (accountSelected) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.GONE);
                    String account = selectedAccount;
                    StringWriter sw = s0.d(loadingLayout, 0);
                    try {
                        // Writes a body such as
                        // {"account":"...","from":"...","to":"...","type":2}. Closing a
                        // StringWriter has no effect, so sw.toString() still returns the text
                        // after writer.close().
                        JsonWriter writer = new JsonWriter(sw);
                        writer.beginObject();
                        writer.name("account").value(account);
                        writer.name("from").value(fromDateValue);
                        writer.name("to").value(toDateValue);
                        writer.name("type").value(transferTypeIndex);
                        writer.endObject();
                        writer.close();
                        AppController appController2 = AppController.getInstance();
                        // The tag "transferHistory" is what sends the reply into the history
                        // branch of ResponseCallback.
                        appController2.sendSecureRequest(apiClient, "transferHistory", "/api/v1.0/palpayaccount/transfersHistory", 1, "POST", sw.toString().trim(), true);
                    } catch (Exception e) {
                    }
                } else toaster.showMessage(getString(R.string.toast_error_select_account));
            } else if (viewId == R.id.btnHistoryReset) {
                lastClickTime = SystemClock.elapsedRealtime();
                // Clearing the static strings makes the next search ask for both dates again. The
                // Calendar fields and the stored day, month and year stay, so the pickers reopen
                // on the previous choice.
                fromDateValue = "";
                toDateValue = "";
                transferTypeText.setText("");
                fromDateText.setText("");
                toDateText.setText("");
                fromAccountText.setText("");
                // Hides the list, its header and the no-history text, so after a reset the screen
                // shows only the empty form.
                historyList.setVisibility(View.GONE);
                listHeader.setVisibility(View.GONE);
                noHistoryText.setVisibility(View.GONE);
                transferTypeIndex = 0;
                accountSelected = false;
            }
        }
    }

    /**
     * Static and given the activity, and it opens on the stored date for the chosen end of the
     * range or on today. The month is zero-based, as Calendar.MONTH gives it and DatePickerDialog
     * takes it.
     */
    public static void showDatePicker(TransferHistoryActivity activity, final boolean isFromDate) {
        Calendar calendar = Calendar.getInstance();
        android.app.DatePickerDialog datePicker;
        // Each of the three values falls back to today separately. For example, with fromYear -1
        // and isFromDate true, year is the current year, while a stored toYear is used as it is
        // when isFromDate is false.
        int year = isFromDate ? (activity.fromYear == -1) ? calendar.get(Calendar.YEAR) : activity.fromYear : (activity.toYear == -1) ? calendar.get(Calendar.YEAR) : activity.toYear;
        int month = isFromDate ? (activity.fromMonth == -1) ? calendar.get(Calendar.MONTH) : activity.fromMonth : (activity.toMonth == -1) ? calendar.get(Calendar.MONTH) : activity.toMonth;
        int day = isFromDate ? (activity.fromDay == -1) ? calendar.get(Calendar.DAY_OF_MONTH) : activity.fromDay : (activity.toDay == -1) ? calendar.get(Calendar.DAY_OF_MONTH) : activity.toDay;
        // On API level 24 (N) and below, the picker is a LegacyDatePickerDialog with a
        // DateSelectListener; above that, it is the platform DatePickerDialog with a
        // DatePickerListener. Both listeners are given the activity and isFromDate.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            android.app.DatePickerDialog.OnDateSetListener onDateSetListener = new DateSelectListener(activity, isFromDate, 3);
            datePicker = new LegacyDatePickerDialog(activity.self, onDateSetListener, year, month, day);
        } else {
            DatePickerDialog.OnDateSetListener onDateSetListener2 = new DatePickerListener(activity, isFromDate, 5);
            datePicker = new DatePickerDialog(activity.self, onDateSetListener2, year, month, day);
        }
        // Hides the calendar view and shows the spinners, so the picker is in spinner mode.
        datePicker.getDatePicker().setCalendarViewShown(false);
        datePicker.getDatePicker().setSpinnersShown(true);
        datePicker.show();
    }
}

/*
 * Searches transfers within a date range, either for one chosen cashier or with the "all" flag
 * set. Both dates start as today in dd-MM-yyyy form. The pickers fill them in, and
 * applyDateSelection with validateDateRange rejects ranges where the start is after the end or the
 * span is over six months. The cashier list is fetched on the first tap of the cashier field and
 * then reused from the cashiers cache. Search checks the dates, converts them to yyyy-MM-dd and
 * sends "getCashierTransactions". responseListener maps the "transfers" array for
 * TransactionAdapter or shows the no-result text. Reset restores today's dates and clears the
 * cashier choice.
 */
package com.landadex.wallet.ui.reports;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TransactionAdapter;
import app.auth2.AppUtils;
import app.auth2.LegacyDatePickerDialog;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import app.dialogs.DateSelectListener;
import app.dialogs.DatePickerListener;
import app.inputcontent.ActionDispatcher;
import app.listeners.ItemClickListener;
import app.loyalty.listeners.CheckedChangeHandler;
import app.ui.handlers.CancelClickListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import time.DateInterval;
import time.Period;

import ui.widget.MessageHelper;

import network.ApiClient;

public class ShortStatementActivity extends ScreenGuardActivity implements View.OnClickListener {
    public static final int FLAG_NONE = 0;
    public ShortStatementActivity shortStatementActivity;
    public MessageHelper dialogHelper;
    public long lastClickTime = 0L;
    public RecyclerView transactionsRecycler;
    public LinearLayout cashierLayout;
    public FrameLayout loadingLayout;
    public TextView fromDateText, toDateText, noResultText, cashierNameText;
    public CheckBox allCashiersCheckBox;
    /**
     * A value of -1 means no date was picked for that end; showDatePicker then opens on today.
     * Reset puts all six back to -1.
     */
    public int fromDay = -1, fromMonth = -1, fromYear = -1, toDay = -1, toMonth = -1, toYear = -1;
    /**
     * The search compares these two calendars, not the date strings, to reject an end before the
     * start; reset sets both to the current time.
     */
    public Calendar fromCalendar, toCalendar;
    /**
     * These hold dd-MM-yyyy text and are converted by formatDateForApi when the search request is
     * built.
     */
    public String fromDate = "", toDate = "";
    /**
     * This cache is filled by the getRelatedCashiers response. While it is non-empty, taps on the
     * cashier field open the picker without a new request.
     */
    public List<Map<String, String>> cashiers = new ArrayList<>();
    public List<Map<String, String>> transactions = new ArrayList<>();
    /**
     * An empty string means no cashier filter, and the cashierId parameter is then left out of the
     * search URL.
     */
    public String cashierId = "";
    public ApiClient apiClient;
    public String todayDate = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_statement);
        final Toolbar myToolBar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        shortStatementActivity = this;
        dialogHelper = new MessageHelper(shortStatementActivity);
        apiClient = new ApiClient(responseListener);
        transactionsRecycler = findViewById(R.id.transactionsRecyclerView);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(shortStatementActivity, LinearLayoutManager.VERTICAL, false);
        transactionsRecycler.setLayoutManager(linearlayoutmanager);

        final TextView serviceName = findViewById(R.id.service_name);
        if (getIntent().hasExtra("extraTitle")) {
            String title = getIntent().getStringExtra("extraTitle");
            serviceName.setText(title);
        }

        // A fixed pattern and the English locale keep the date text in the same dd-MM-yyyy form
        // that applyDateSelection and formatDateForApi parse.
        @SuppressLint("SimpleDateFormat") final DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        todayDate = AppUtils.getTodayDate(df);

        loadingLayout = findViewById(R.id.layoutLoading);
        noResultText = findViewById(R.id.txtNoResult);
        fromDateText = findViewById(R.id.txtFromDate);
        toDateText = findViewById(R.id.txtToDate);
        cashierNameText = findViewById(R.id.txt_cashier_name);
        Button btnSearch = findViewById(R.id.btnSearch);
        Button btnReset = findViewById(R.id.btnReset);
        allCashiersCheckBox = findViewById(R.id.cbxAll);
        cashierLayout = findViewById(R.id.cashierLayout);

        cashierNameText.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnReset.setOnClickListener(this);

        fromDateText.setText(todayDate);
        toDateText.setText(todayDate);
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        fromDate = todayDate;
        toDate = todayDate;

        allCashiersCheckBox.setOnCheckedChangeListener(new CheckedChangeHandler(ShortStatementActivity.this, 1));
        // When the stored prefIsMerCashier flag is true, the whole cashier choice is hidden, so
        // cashierId stays "".
        cashierLayout.setVisibility(Prefs.getBoolean(shortStatementActivity, "prefIsMerCashier") ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        // The same one-second debounce as the refund screen: a tap within 1000 ms of the last
        // accepted tap is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        if (v.getId() == R.id.txt_cashier_name) {
            lastClickTime = SystemClock.elapsedRealtime();
            boolean isInternetPresent = AppUtils.isConnected(shortStatementActivity);
            if (isInternetPresent) {
                // Only an empty cache triggers a network call, and the response handler opens the
                // picker itself. After a failed fetch the cache is still empty, so the next tap
                // tries again.
                if (cashiers.size() > 0) {
                    showCashierPicker(cashiers);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    // The request name must match the "getRelatedCashiers" case in
                    // responseListener.
                    AppController.getInstance().sendSecureRequest(apiClient, "getRelatedCashiers", "/api/v1.0/agents/getRelatedCashiers", 0, "GET", "", false);
                }
            } else {
                dialogHelper.showToast(getString(R.string.toast_info_connectivity));
            }
        } else if (v.getId() == R.id.txtFromDate) {
            lastClickTime = SystemClock.elapsedRealtime();
            showDatePicker(true);
        } else if (v.getId() == R.id.txtToDate) {
            lastClickTime = SystemClock.elapsedRealtime();
            showDatePicker(false);
        } else if (v.getId() == R.id.btnSearch) {
            lastClickTime = SystemClock.elapsedRealtime();
            // These checks read the text views, not fromDate and toDate. applyDateSelection and
            // validateDateRange may blank the views, while the strings keep their old values.
            if (TextUtils.isEmpty(fromDateText.getText().toString())) {
                dialogHelper.showToast(getString(R.string.toast_info_select_from_date));
            } else if (TextUtils.isEmpty(toDateText.getText().toString())) {
                dialogHelper.showToast(getString(R.string.toast_info_select_to_date));
            } else if (toCalendar.compareTo(fromCalendar) < 0) {
                dialogHelper.showToast(getString(R.string.toast_info_check_dates));
            } else {
                String reqParams;
                // Both dates become yyyy-MM-dd, so the URL ends in from=start&to=end, then
                // &cashierId=id only when a cashier is chosen, then &all=true or &all=false from
                // the checkbox.
                if (cashierId.equals("")) {
                    reqParams = formatDateForApi(fromDate) + "&to=" + formatDateForApi(toDate);
                } else {
                    reqParams = formatDateForApi(fromDate) + "&to=" + formatDateForApi(toDate) + "&cashierId=" + cashierId;
                }
                loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(apiClient, "getCashierTransactions", "/api/v1.0/palpayaccount/cashiersTransactions?from=" + reqParams + "&all=" + allCashiersCheckBox.isChecked(), 0, "GET", "", false);
            }
        } else if (v.getId() == R.id.btnReset) {
            lastClickTime = SystemClock.elapsedRealtime();
            // The texts are blanked and then refilled with today's date further down, so the net
            // result is today in both fields with no cashier named.
            fromDateText.setText("");
            toDateText.setText("");
            cashierNameText.setText("");
            fromDay = -1;
            fromMonth = -1;
            fromYear = -1;
            toDay = -1;
            toMonth = -1;
            toYear = -1;
            // Chained assignment resets both date strings to today in one step.
            toDate = fromDate = todayDate;
            cashierId = "";
            allCashiersCheckBox.setChecked(false);
            transactionsRecycler.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
            fromDateText.setText(todayDate);
            toDateText.setText(todayDate);
            fromCalendar = Calendar.getInstance();
            toCalendar = Calendar.getInstance();
        }
    }

    @SuppressLint("SetTextI18n")
    public final void showDatePicker(boolean isStartDate) {
        Calendar cal = Calendar.getInstance();
        // Each field falls back to today's part when no earlier pick is stored (the -1 sentinel).
        // The month is the zero-based Calendar.MONTH, as DatePickerDialog expects.
        int year = isStartDate ? (fromYear == -1 ? cal.get(Calendar.YEAR) : fromYear) : (toYear == -1 ? cal.get(Calendar.YEAR) : toYear);
        int month = isStartDate ? (fromMonth == -1 ? cal.get(Calendar.MONTH) : fromMonth) : (toMonth == -1 ? cal.get(Calendar.MONTH) : toMonth);
        int day = isStartDate ? (fromDay == -1 ? cal.get(Calendar.DAY_OF_MONTH) : fromDay) : (toDay == -1 ? cal.get(Calendar.DAY_OF_MONTH) : toDay);

        final DatePickerDialog datePickerDialog;
        // On API level 24 (N) and below, a LegacyDatePickerDialog with DateSelectListener is used;
        // later versions get the platform DatePickerDialog with DatePickerListener.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            datePickerDialog = new LegacyDatePickerDialog(shortStatementActivity, new DateSelectListener(ShortStatementActivity.this, isStartDate, 2), year, month, day);
            if (isStartDate) {
                // Only the start date is capped at the current time; the end date picker has no
                // maximum.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        } else {
            datePickerDialog = new DatePickerDialog(shortStatementActivity, new DatePickerListener(ShortStatementActivity.this, isStartDate, 4), year, month, day);
            if (isStartDate) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        }
        // The calendar view is turned off and spinners are shown, so the picker always appears in
        // spinner form.
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.getDatePicker().setSpinnersShown(true);
        datePickerDialog.show();
    }

    /**
     * Both strings must be dd-MM-yyyy. Equal dates pass, since only a start strictly after the end
     * is rejected; a rejection blanks both fields and shows a toast. A parse failure is only
     * logged, and no field changes. This method changes text views only, never the date strings,
     * calendars or day/month/year fields.
     */
    public final void applyDateSelection(String fDate, String tDate, boolean isStartDate) {
        @SuppressLint("SimpleDateFormat")
        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        try {
            Date date1 = sdf.parse(fDate);
            Date date2 = sdf.parse(tDate);
            if (!date1.after(date2)) {
                // tDate is passed on so that validateDateRange sets the end text only once the
                // span check passes.
                validateDateRange(date1, date2, tDate, isStartDate);
            } else {
                fromDateText.setText("");
                toDateText.setText("");
                dialogHelper.showToast(getString(R.string.toast_info_check_dates));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public final void validateDateRange(Date date1, Date date2, String tDate, boolean isStartDate) {
        // The range may span at most six months
        Period period = new DateInterval(date1.getTime(), date2.getTime()).toPeriod();
        // The span passes if it is under six months with zero years, or exactly six months and
        // zero days. So five months and thirty days passes, while six months and one day, or any
        // span with a year, fails.
        if ((period.getMonths() < 6 && period.getYears() == 0) || (period.getMonths() == 6 && period.getDays() == 0 && period.getYears() == 0)) {
            toDateText.setText(tDate);
        } else {
            dialogHelper.showToast(getString(R.string.toast_info_check_dates_duration));
            // On rejection the other end is blanked: picking a start clears the end text, and
            // picking an end clears the start text.
            if (isStartDate) {
                toDateText.setText("");
            } else {
                fromDateText.setText("");
            }
        }
    }

    /**
     * Only each map's cashierName is shown, bound to txt_name. The cashierId and clientId keys
     * stay in the maps for the item click handler, which receives this activity and the dialog.
     */
    public final void showCashierPicker(final List<Map<String, String>> cashierList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(shortStatementActivity);
        builder.setTitle(R.string.select_cashier);
        ListView listView = new ListView(shortStatementActivity);
        String[] from = {"cashierName"};
        int[] to = {R.id.txt_name};
        SimpleAdapter adapter = new SimpleAdapter(shortStatementActivity, cashierList, R.layout.item_simple_text, from, to);
        listView.setAdapter(adapter);
        builder.setView(listView);
        builder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(20));
        final Dialog dialog = builder.create();
        dialog.show();

        listView.setOnItemClickListener(new ItemClickListener(ShortStatementActivity.this, dialog, 9));
    }

    /**
     * Converts dd-MM-yyyy text into yyyy-MM-dd for the API. The input must follow the dd-MM-yyyy
     * form, such as the value held in todayDate.
     */
    public final String formatDateForApi(String date) {
        @SuppressLint("SimpleDateFormat")
        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date date1 = null;
        try {
            date1 = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        @SuppressLint("SimpleDateFormat")
        DateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return sdf2.format(date1);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String requestName, String responseString, String error, boolean status) {
            switch (requestName) {
                case "getCashierTransactions":
                    loadingLayout.setVisibility(View.GONE);

                    // This means status is true and the body is non-null; both operands are always
                    // evaluated.
                    if (status & responseString != null) {
                        transactions = new ArrayList<>();
                        JSONArray responseArray;
                        try {
                            JSONObject responseObj = new JSONObject(responseString);
                            // Unlike the cashier endpoint, this response is a JSON object, and its
                            // list sits under "transfers".
                            responseArray = responseObj.getJSONArray("transfers");
                            final int size = responseArray.length();
                            for (int i = 0; i < size; i++) {
                                Map<String, String> transferMap = new HashMap<>();
                                JSONObject transferObject = responseArray.getJSONObject(i);
                                // Only the part before the first "T" is kept, so a value like
                                // yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd.
                                transferMap.put("completedOn", transferObject.getString("completedOn").split("T")[0]);
                                transferMap.put("transferType", transferObject.getString("transferType"));
                                transferMap.put("transferTypeCode", transferObject.getString("transferTypeCode"));
                                // The JSON key refNum is stored as refnum, and a JSON null becomes
                                // "". RefundTransactionsActivity reads that empty string as "no
                                // refund button".
                                transferMap.put("refnum", transferObject.isNull("refNum") ? "" : transferObject.getString("refNum"));
                                transferMap.put("paidTo", transferObject.getString("paidTo"));
                                transferMap.put("cardAccountOrMobile", transferObject.getString("cardAccountOrMobile"));
                                transferMap.put("clientName", transferObject.getString("clientName"));
                                transferMap.put("fromAmount", transferObject.getString("fromAmount"));
                                transferMap.put("toAmount", transferObject.getString("toAmount"));
                                transferMap.put("fromCurrency", transferObject.getString("fromCurrency"));

                                transactions.add(transferMap);
                            }
                            // rebuild adapter
                            if (transactions.size() == 0) {
                                transactionsRecycler.setVisibility(View.GONE);
                                noResultText.setVisibility(View.VISIBLE);
                            } else {
                                TransactionAdapter adapter = new TransactionAdapter(transactions);
                                transactionsRecycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                noResultText.setVisibility(View.GONE);
                                transactionsRecycler.setVisibility(View.VISIBLE);

                                // The row callback is set after the adapter is bound, and receives
                                // this activity. A search that returns no rows creates no adapter,
                                // so no callback is set.
                                adapter.callback = new ActionDispatcher(12, ShortStatementActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        noResultText.setVisibility(View.VISIBLE);
                        transactionsRecycler.setVisibility(View.GONE);
                        dialogHelper.showError(error);
                    }
                    break;

                case "getRelatedCashiers":
                    loadingLayout.setVisibility(View.GONE);

                    if (status & responseString != null) {
                        // The cache is replaced only on success, and the picker opens right away,
                        // so the first tap still ends with the list on screen.
                        cashiers = new ArrayList<>();
                        JSONArray responseArray;
                        try {
                            responseArray = new JSONArray(responseString);
                            final int size = responseArray.length();
                            for (int i = 0; i < size; i++) {
                                Map<String, String> cashierMap = new HashMap<>();
                                JSONObject cashierObject = responseArray.getJSONObject(i);
                                cashierMap.put("cashierId", cashierObject.getString("cashierId"));
                                cashierMap.put("cashierName", cashierObject.getString("cashierName"));
                                cashierMap.put("clientId", cashierObject.getString("clientId"));
                                cashiers.add(cashierMap);
                            }
                            showCashierPicker(cashiers);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // After a failure the cache keeps its previous contents (empty on the
                        // first fetch), so the next tap on the cashier field sends the request
                        // again.
                        dialogHelper.showError(error);
                    }
                    break;
            }
        }
    };

}

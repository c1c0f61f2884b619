/*
 * The activity filters past payments by a from and to date, a vendor and, optionally, a payee,
 * then requests the matching history and lists it. One click listener handles the date pickers,
 * the vendor and payee pickers, reset and search. One API callback switches on the request id to
 * fill the vendor groups or payee maps, refill the history list, or open the coupon detail screen.
 * The chosen filters live in activity fields that the search reads and the reset clears. In
 * vouchers mode the vendor list is fetched at creation and narrowed to one dealer category, the
 * payee filter is hidden, and searches use selectedVendorId instead of vendorId.
 */
package com.landadex.wallet.ui.palpayServicesMenu;

import app.dialogs.DatePickerListener;
import app.dialogs.DateSelectListener;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PaymentHistoryAdapter;
import app.adapter.VendorAdapter;
import app.adapter.VendorExpandableAdapter;
import app.auth2.AppUtils;
import app.auth2.LegacyDatePickerDialog;
import app.base.ScreenGuardActivity;
import app.ui.dispatch.AgentChoiceCallback;
import app.payee.VendorChildClickListener;
import app.model.PaymentHistoryItem;
import network.ApiClient;
import time.DateInterval;
import time.Period;
import time.PeriodField;
import app.ui.actions.DialogDismissListener;
import app.ui.handlers.CancelClickListener;
import app.ui.handlers.ItemClickHandler;
import ui.widget.MessageHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponViewActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public, and the instance is handed to the listener objects created below, so
 * those objects can reach this state directly.
 */
public class PaymentHistoryActivity extends ScreenGuardActivity {
    public static final int defaultIndex = 0;

    public TextView fromDateText, toDateText, vendorText, payeeText, noHistoryText;
    public Button resetButton, searchButton;

    /**
     * vendorNames and vendorGroups are parallel lists: parseVendors appends to both in the same
     * step, so the name at index i labels the vendor rows at index i.
     */
    public final ArrayList<String> vendorNames = new ArrayList<>();
    public final ArrayList<java.util.List<app.model.MerchantVendorItem>> vendorGroups = new ArrayList<>();
    /**
     * Built once, from the first non-empty vendor load; while it is non-null the vendor picker
     * reuses it with no new request.
     */
    public VendorExpandableAdapter vendorAdapter;
    public RecyclerView dialogList;

    /**
     * Handed to historyAdapter at creation; each paymentHistory response clears and refills this
     * list, then notifies the adapter.
     */
    public final ArrayList<PaymentHistoryItem> historyItems = new ArrayList<>();
    public PaymentHistoryAdapter historyAdapter;

    /**
     * Non-null once a payee dialog has been built; later payee clicks then skip the network and
     * rebuild the dialog from payeeList.
     */
    public SimpleAdapter payeeAdapter;
    /**
     * Holds utility payees followed by top-up payees, each as a map with id, vendorId and
     * vendorName keys; an equal map is never added twice.
     */
    public final ArrayList<Map<String, String>> payeeList = new ArrayList<>();
    /**
     * Holds whichever picker dialog was built last, the vendor picker or the payee picker.
     */
    public AlertDialog payeeDialog;

    /**
     * Compared in the search handler once both date texts are filled, so they must be set by then
     * or the comparison fails.
     */
    public Calendar fromCalendar, toCalendar;
    public MessageHelper toast;
    public FrameLayout loadingLayout;
    public ApiClient apiRequest;

    /**
     * A value of -1 means no date was picked yet, and showDatePicker then opens on today's date.
     */
    public int fromDay = -1, fromMonth = -1, fromYear = -1, toDay = -1, toMonth = -1, toYear = -1;
    /**
     * fromDate and toDate are expected in dd-MM-yyyy, the pattern formatDate parses. vendorId
     * starts as null; TextUtils.isEmpty treats null and "" alike, and reset sets it to "".
     */
    public String fromDate = "", toDate = "", payeeId = "", vendorId;

    /**
     * Used only in vouchers mode; it gets the vendors of the dealer category whose id equals
     * dealerCatId.
     */
    public final ArrayList<app.model.MerchantVendorItem> filteredVendors = new ArrayList<>();
    /**
     * Rebuilt on every showPayeeDialog call as the subset of payeeList whose vendorId matches the
     * activity's vendorId.
     */
    public ArrayList<Map<String, String>> filteredPayees;

    public RecyclerView historyList;

    /**
     * Elapsed-realtime stamp of the last accepted click; the click listener ignores any click that
     * comes less than 1000 ms after it.
     */
    public long lastClickTime = 0;
    public boolean vouchersMode;
    public int dealerCatId = 0;
    /**
     * Zero means no vendor is chosen; a vouchers-mode search requires a value above zero.
     */
    public int selectedVendorId = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.t("");
            ab.n(true);
            ab.q(true);
        }

        loadingLayout = findViewById(R.id.layoutLoading);
        historyList = findViewById(R.id.listPaymentHistory);
        // History rows scroll vertically and are not reversed.
        historyList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        noHistoryText = findViewById(R.id.txtNoHistory);
        fromDateText = findViewById(R.id.txtHistoryFrom);
        toDateText = findViewById(R.id.txtHistoryTo);
        vendorText = findViewById(R.id.txtHistoryVendor);
        payeeText = findViewById(R.id.txtHistoryPayee);
        resetButton = findViewById(R.id.btnHistoryReset);
        searchButton = findViewById(R.id.btnHistorySearch);

        toast = new MessageHelper(this);
        // apiCallback is a field initializer, and those run at construction before onCreate, so
        // the callback already exists when the client is built here.
        apiRequest = new ApiClient(apiCallback);

        TextView serviceName = findViewById(R.id.service_name);
        // When the extra is absent the title keeps whatever the layout sets.
        if (getIntent().hasExtra("extraTitle"))
            serviceName.setText(getIntent().getStringExtra("extraTitle"));

        historyAdapter = new PaymentHistoryAdapter(this, historyItems);
        historyList.setAdapter(historyAdapter);

        historyList.setItemAnimator(new DefaultItemAnimator());
        historyAdapter.listener = new AgentChoiceCallback(13, this);

        vouchersMode = getIntent().getBooleanExtra("extraVouchersFlag", false);
        if (vouchersMode) {
            dealerCatId = getIntent().getIntExtra("DealerCatId", 0);
            // Vouchers searches are by vendor only, so the payee filter is hidden.
            payeeText.setVisibility(View.GONE);
            if (AppUtils.isNetworkAvailable(this)) {
                loadingLayout.setVisibility(View.VISIBLE);
                // The id "vendorList" routes the reply to the vendorList case, which in vouchers
                // mode fills filteredVendors instead of opening a dialog.
                AppController.getInstance().sendSecureRequest(apiRequest, "vendorList", "/api/v1.0/prepaid/vendorsList", 0, "GET", "", false);
            } else {
                // Offline, no request is sent and filteredVendors stays empty, so the vouchers
                // vendor picker would list nothing.
                toast.showInfo(getString(R.string.toast_info_connectivity));
            }
        }

        // All six views share one listener, which branches on the view id.
        fromDateText.setOnClickListener(clickListener);
        toDateText.setOnClickListener(clickListener);
        vendorText.setOnClickListener(clickListener);
        payeeText.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
    }

    /**
     * Each reply is dispatched on the request id that was given to sendSecureRequest; ids with no
     * case are ignored. A JSONException not caught inside a case lands in the outer catch and is
     * only logged.
     */
    public final ApiClient.ApiCallback2 apiCallback = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String reqId, String resVal, String msg, boolean success) {
            try {
                switch (reqId) {
                    case "vendorList":
                        // Both the success flag and a non-null body are needed; otherwise the
                        // error branch runs.
                        if (success & resVal != null) {
                            loadingLayout.setVisibility(View.GONE);
                            try {
                                if (vouchersMode) {
                                    try {
                                        // The body is an array of dealer categories, each with an
                                        // id and a vendors array. Only categories whose id equals
                                        // dealerCatId add vendors; for example, with dealerCatId 5
                                        // only the object with id 5 contributes.
                                        JSONArray dealerArray = new JSONArray(resVal);
                                        for (int i = 0; i < dealerArray.length(); i++) {
                                            JSONObject dealerObject = dealerArray.optJSONObject(i);
                                            if (dealerObject.getInt("id") == dealerCatId) {
                                                JSONArray vendorArray = dealerObject.getJSONArray("vendors");
                                                for (int count = 0; count < vendorArray.length(); count++) {
                                                    // parseAgreement gets both the vendor object and its
                                                    // parent category object.
                                                    filteredVendors.add(AppController.getInstance().parseAgreement(vendorArray.getJSONObject(count), dealerObject));
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // parseVendors also opens the vendor dialog once parsing
                                    // finishes.
                                    parseVendors(resVal);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            toast.showError(getString(R.string.toast_error_failed_to_get_vendors));
                        }
                        break;

                    // The body is one object holding sale details and a coupons array. Each coupon
                    // becomes a string map with a blank scratchCode and transId turned from int to
                    // text, and the whole set goes to the coupon view screen.
                    case "couponHistory":
                        if (success & resVal != null) {
                            loadingLayout.setVisibility(View.GONE);
                            try {
                                JSONObject json = new JSONObject(resVal);
                                JSONArray couponList = json.getJSONArray("coupons");
                                ArrayList<Map<String, String>> coupons = new ArrayList<>();
                                for (int i = 0; i < couponList.length(); i++) {
                                    JSONObject jsonObject = couponList.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("serialNumber", jsonObject.getString("serialNumber"));
                                    map.put("scratchCode", "");
                                    map.put("couponName", jsonObject.getString("couponName"));
                                    map.put("couponPrice", jsonObject.getString("couponPrice"));
                                    map.put("instructions", jsonObject.getString("instructions"));
                                    map.put("status", jsonObject.getString("status"));
                                    map.put("statusDesc", jsonObject.getString("statusDesc"));
                                    map.put("transId", String.valueOf(jsonObject.getInt("transId")));
                                    map.put("deliveryAdded", jsonObject.getString("deliveryAdded"));
                                    coupons.add(map);
                                }

                                Intent intent = new Intent(PaymentHistoryActivity.this, CouponViewActivity.class);
                                intent.putExtra("category", json.getString("category"));
                                intent.putExtra("quantity", json.getString("quantity"));
                                intent.putExtra("totalAmount", json.getString("totalAmount"));
                                // Only the part before the first T is kept, so a timestamp of the
                                // form dateTtime passes just the date part.
                                intent.putExtra("transDate", json.getString("transDate").split("T")[0]);
                                intent.putExtra("biller", json.getString("biller"));
                                intent.putExtra("saleId", json.getString("saleId"));
                                // The ArrayList of HashMaps goes in as a Serializable extra.
                                intent.putExtra("coupons", coupons);
                                intent.putExtra("history", true);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            loadingLayout.setVisibility(View.GONE);
                            toast.showInfo(msg);
                        }
                        break;

                    // The spinner is hidden and the old rows are cleared before success is
                    // checked, so a failed search ends with an empty list and the no-history text
                    // showing.
                    case "paymentHistory":
                        loadingLayout.setVisibility(View.GONE);
                        historyItems.clear();

                        if (success & resVal != null) {
                            historyList.setVisibility(View.VISIBLE);
                            try {
                                JSONArray jsonArray = new JSONArray(resVal);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject billObject = jsonArray.optJSONObject(i);
                                    // The item is made from a freshly obtained Parcel, and then
                                    // each field below is set from the JSON.
                                    PaymentHistoryItem billItem = new PaymentHistoryItem(Parcel.obtain());
                                    // org.json isNull is true both for a missing key and for JSON
                                    // null, so either case gives "" for text and 0.0 for the
                                    // amount.
                                    billItem.vendorName = billObject.isNull("vendorName") ? "" : billObject.getString("vendorName");
                                    billItem.fieldLabel = billObject.isNull("fieldLabel") ? "" : billObject.getString("fieldLabel");
                                    billItem.fieldValue = billObject.isNull("fieldValue") ? "" : billObject.getString("fieldValue");
                                    billItem.paymentDate = billObject.isNull("paymentDate") ? "" : billObject.getString("paymentDate");
                                    billItem.amount = billObject.isNull("amount") ? 0.0 : billObject.getDouble("amount");
                                    billItem.bankAccount = billObject.isNull("bankAccount") ? "" : billObject.getString("bankAccount");
                                    billItem.invoiceNum = billObject.isNull("invoiceNum") ? "" : billObject.getString("invoiceNum");
                                    billItem.currency = billObject.isNull("currency") ? "" : billObject.getString("currency");
                                    billItem.billingCycle = billObject.isNull("billingCycle") ? "" : billObject.getString("billingCycle");
                                    billItem.transId = billObject.isNull("transId") ? "" : billObject.getString("transId");
                                    billItem.paymentType = billObject.isNull("paymentType") ? "" : billObject.getString("paymentType");
                                    // Spaces are removed from the pin code, so "1234 5678" becomes
                                    // "12345678".
                                    billItem.pinCode = (billObject.isNull("pinCode") ? "" : billObject.getString("pinCode")).replaceAll(" ", "");
                                    // These three keys have no isNull guard; if one is missing, a
                                    // JSONException ends the loop, and the rows parsed before it
                                    // stay in the list.
                                    billItem.isCouponTrans = billObject.getBoolean("isCouponTrans");
                                    billItem.result = billObject.getString("result");
                                    billItem.source = billObject.getString("source");

                                    historyItems.add(billItem);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            toast.showError(msg);
                        }

                        // The adapter is notified on both branches, so the list always matches
                        // historyItems after a reply.
                        historyAdapter.notifyDataSetChanged();
                        noHistoryText.setVisibility(historyItems.isEmpty() ? View.VISIBLE : View.GONE);
                        break;

                    // This is the second step of the payee load; the picker opens whether or not
                    // it succeeds, so the utility payees already gathered are still offered.
                    case "approvedTopupPayees":
                        loadingLayout.setVisibility(View.GONE);
                        if (success & resVal != null) {
                            loadingLayout.setVisibility(View.GONE);
                            JSONArray payeeArray = new JSONArray(resVal);
                            for (int i = 0; i < payeeArray.length(); i++) {
                                Map<String, String> map = new HashMap<>();

                                JSONObject jsonObject = payeeArray.getJSONObject(i);
                                map.put("id", jsonObject.isNull("id") ? "" : jsonObject.getString("id"));
                                map.put("vendorId", jsonObject.isNull("vendorId") ? "" : jsonObject.getString("vendorId"));
                                // The shown label joins vendorName and nickName; for example
                                // "Water" and "Home" give "Water - Home", and a missing vendorName
                                // gives " - Home".
                                map.put("vendorName", (jsonObject.isNull("vendorName") ? "" : jsonObject.getString("vendorName")) +
                                        " - " + (jsonObject.isNull("nickName") ? "" : jsonObject.getString("nickName")));

                                // HashMap equality compares all three entries, so a payee that is
                                // fetched again, or that appears in both lists, is kept only once.
                                if (!payeeList.contains(map)) {
                                    payeeList.add(map);
                                }
                            }
                            showPayeeDialog(PaymentHistoryActivity.this);
                        } else {
                            showPayeeDialog(PaymentHistoryActivity.this);
                        }
                        break;

                    // This is the first step of the payee load: utility payees are gathered, then
                    // the top-up request is chained.
                    case "approvedUtilityPayees":
                        if (success & resVal != null) {
                            loadingLayout.setVisibility(View.GONE);
                            JSONArray payeeArray = new JSONArray(resVal);
                            for (int i = 0; i < payeeArray.length(); i++) {
                                Map<String, String> map = new HashMap<>();

                                JSONObject jsonObject = payeeArray.getJSONObject(i);
                                map.put("id", jsonObject.isNull("id") ? "" : jsonObject.getString("id"));
                                map.put("vendorId", jsonObject.isNull("vendorId") ? "" : jsonObject.getString("vendorId"));
                                map.put("vendorName", (jsonObject.isNull("vendorName") ? "" : jsonObject.getString("vendorName")) +
                                        " - " + (jsonObject.isNull("nickName") ? "" : jsonObject.getString("nickName")));

                                if (!payeeList.contains(map)) {
                                    payeeList.add(map);
                                }
                            }

                            // Top-up payees are appended before the payee picker is shown
                            loadingLayout.setVisibility(View.VISIBLE);
                            AppController.getInstance().sendSecureRequest(apiRequest, "approvedTopupPayees", "/api/v1.0/users/approvedTopupPayees", 0, "GET", "", false);
                        } else {
                            // On failure the chain stops there, with no top-up request and no
                            // dialog.
                            toast.showError(msg);
                            loadingLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each array element is a group with a "value" name and an optional "vendors" array. A group
     * whose vendors are null still gets an empty row list, which keeps the two parallel lists
     * aligned. A JSONException part way leaves the groups read so far and opens no dialog.
     */
    public final void parseVendors(String jsonData) {
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject group = jsonArray.optJSONObject(i);
                vendorNames.add(group.getString("value"));
                ArrayList<app.model.MerchantVendorItem> rows = new ArrayList<>();

                if (!group.isNull("vendors")) {
                    JSONArray jsonArray2 = group.getJSONArray("vendors");
                    for (int k = 0; k < jsonArray2.length(); k++) {
                        rows.add(AppController.getInstance().parseAgreement(jsonArray2.getJSONObject(k), group));
                    }
                }

                vendorGroups.add(rows);
            }

            showVendorDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on the clicked view. Each accepted branch records the click time, which starts the
     * 1000 ms debounce window.
     */
    public final View.OnClickListener clickListener = v -> {
        // For example, a click 500 ms after the last recorded one is dropped, while one 1200 ms
        // after it is handled.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
            return;

        int id = v.getId();
        if (id == R.id.txtHistoryFrom) {
            lastClickTime = SystemClock.elapsedRealtime();
            showDatePicker(this, true);
        } else if (id == R.id.txtHistoryTo) {
            lastClickTime = SystemClock.elapsedRealtime();
            showDatePicker(this, false);

        } else if (id == R.id.txtHistoryVendor) {
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
                return;

            lastClickTime = SystemClock.elapsedRealtime();
            if (vouchersMode) {
                // In vouchers mode the vendor picker is a RecyclerView dialog over
                // filteredVendors; the back key and outside touches do not close it.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                View view = View.inflate(this, R.layout.dialog_filtered_vendors, null);
                dialogList = view.findViewById(R.id.messagesRecyclerView);
                dialogList.setLayoutManager(new LinearLayoutManager(this));

                VendorAdapter adapter = new VendorAdapter(this, filteredVendors);
                dialogList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                alertDialog.setView(view);
                alertDialog.setCancelable(false);
                AlertDialog dialog = alertDialog.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.show();
                // The listener is given the dialog it belongs to, along with the activity.
                adapter.listener = new DialogDismissListener(7, this, dialog);
            } else {
                // A cached expandable adapter means the vendors were already loaded, so the dialog
                // is shown again with no network call.
                if (vendorAdapter != null) {
                    showVendorDialog();
                    return;
                }
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance().sendSecureRequest(apiRequest, "vendorList", "/api/v1.0/prepaid/vendorsList", 0, "GET", "", false);
                } else {
                    toast.showInfo(getString(R.string.toast_info_connectivity));
                }
            }

        } else if (id == R.id.txtHistoryPayee) {
            lastClickTime = SystemClock.elapsedRealtime();

            // Payees are filtered by vendorId, so a vendor must be chosen first.
            if (TextUtils.isEmpty(vendorId)) {
                toast.showInfo(getString(R.string.toast_error_vendor_required));
                return;
            }

            // Reuses the gathered payeeList; showPayeeDialog still re-filters it by the current
            // vendorId, so changing the vendor changes the list.
            if (payeeAdapter != null) {
                showPayeeDialog(this);
                return;
            }

            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                // Starts the two-step payee load, utility payees and then top-up payees.
                AppController.getInstance().sendSecureRequest(apiRequest, "approvedUtilityPayees", "/api/v1.0/users/approvedUtilityPayees", 0, "GET", "", false);
            } else {
                toast.showInfo(getString(R.string.toast_info_connectivity));
            }

        } else if (id == R.id.btnHistoryReset) {
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
                return;

            lastClickTime = SystemClock.elapsedRealtime();
            fromDateText.setText("");
            toDateText.setText("");
            vendorText.setText("");
            payeeText.setText("");

            // Returns the date parts to -1 so the pickers open on today again; the cached vendor
            // and payee lists are kept.
            fromYear = fromMonth = fromDay = toYear = toMonth = toDay = -1;
            fromDate = toDate = payeeId = vendorId = "";
            selectedVendorId = 0;

            // The old rows stay in historyItems; only the list and the empty-state text are
            // hidden.
            historyList.setVisibility(View.GONE);
            noHistoryText.setVisibility(View.GONE);

        } else if (id == R.id.btnHistorySearch) {
            lastClickTime = SystemClock.elapsedRealtime();
            boolean validDate = true;
            // The checks run in order: from-date text, then to-date text, then date order; the
            // first failing check shows its message and stops the search.
            if (TextUtils.isEmpty(fromDateText.getText().toString())) {
                validDate = false;
                toast.showInfo(getString(R.string.toast_info_select_from_date));

            } else if (TextUtils.isEmpty(toDateText.getText().toString())) {
                validDate = false;
                toast.showInfo(getString(R.string.toast_info_select_to_date));

            } else if (toCalendar.compareTo(fromCalendar) < 0) {
                validDate = false;
                toast.showInfo(getString(R.string.toast_info_check_dates));
            }

            if (!validDate)
                return;

            if (vouchersMode) {
                if (selectedVendorId <= 0) {
                    toast.showError(getString(R.string.select_vendor));
                    return;
                }
                loadingLayout.setVisibility(View.VISIBLE);
                // Both dates are changed from dd-MM-yyyy to yyyy-MM-dd for the query string.
                String urlParams = "?vendorId=" + selectedVendorId + "&from=" + formatDate(this, fromDate) +
                        "&to=" + formatDate(this, toDate);
                AppController.getInstance().sendSecureRequest(apiRequest, "paymentHistory", "/api/v1.0/prepaid/vendorPaymentsHistory" + urlParams, 0, "GET", "", false);
            } else {
                if (TextUtils.isEmpty(vendorId)) {
                    toast.showInfo(getString(R.string.toast_error_vendor_required));
                    return;
                }
                String urlParams;
                loadingLayout.setVisibility(View.VISIBLE);
                // A chosen payee narrows the search to paymentsHistory for that payee; without
                // one, the search covers the whole vendor.
                if (!TextUtils.isEmpty(payeeId)) {
                    urlParams = "?payeeId=" + payeeId + "&from=" + formatDate(this, fromDate) + "&to=" + formatDate(this, toDate);
                    AppController.getInstance().sendSecureRequest(apiRequest, "paymentHistory", "/api/v1.0/prepaid/paymentsHistory" + urlParams, 0, "GET", "", false);
                } else {
                    urlParams = "?vendorId=" + vendorId + "&from=" + formatDate(this, fromDate) + "&to=" + formatDate(this, toDate);
                    AppController.getInstance().sendSecureRequest(apiRequest, "paymentHistory", "/api/v1.0/prepaid/vendorPaymentsHistory" + urlParams, 0, "GET", "", false);
                }
            }
        }
    };

    /**
     * Shows the expandable vendor picker. The adapter is built on the first call only; if no
     * groups were loaded a toast shows and no dialog opens. The dialog is stored in payeeDialog,
     * and the child-click listener is attached after show.
     */
    public final void showVendorDialog() {
        AlertDialog.Builder builder;
        ExpandableListView expListView;
        try {
            builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.select_vendor));
            expListView = new ExpandableListView(this);
            // Passing null removes the default expand indicator from the group rows.
            expListView.setGroupIndicator(null);

            if (vendorAdapter == null) {
                if (vendorGroups.isEmpty()) {
                    toast.showInfo(getString(R.string.toast_error_no_approved_vendor));
                    return;
                }
                vendorAdapter = new VendorExpandableAdapter(this, vendorNames, vendorGroups, "paymentHistoryVendors");
            }

            expListView.setAdapter(vendorAdapter);

            builder.setView(expListView);
            builder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(7));

            payeeDialog = builder.create();
            payeeDialog.show();

            expListView.setOnChildClickListener(new VendorChildClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a spinner-style date picker for the from or to date, starting on the stored day, month
     * and year or on today. SDK N and older use LegacyDatePickerDialog with a DateSelectListener;
     * newer versions use DatePickerDialog with a DatePickerListener.
     */
    public static void showDatePicker(final PaymentHistoryActivity activity, boolean isFrom) {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        int selectedYear, selectedMonth, selectedDay;

        if (isFrom) {
            // For example, fromYear of -1 falls back to the current year, while a stored year is
            // reopened as is.
            selectedYear = activity.fromYear == -1 ? currentYear : activity.fromYear;
        } else {
            selectedYear = activity.toYear == -1 ? currentYear : activity.toYear;
        }

        if (isFrom) {
            selectedMonth = activity.fromMonth == -1 ? currentMonth : activity.fromMonth;
        } else {
            selectedMonth = activity.toMonth == -1 ? currentMonth : activity.toMonth;
        }

        if (isFrom) {
            selectedDay = activity.fromDay == -1 ? currentDay : activity.fromDay;
        } else {
            selectedDay = activity.toDay == -1 ? currentDay : activity.toDay;
        }

        DatePickerDialog datePickerDialog;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            datePickerDialog = new LegacyDatePickerDialog(activity, new DateSelectListener(activity, isFrom, 1), selectedYear, selectedMonth, selectedDay);
            // Only the from-date picker is capped at the current time; the to-date picker has no
            // maximum.
            if (isFrom)
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        } else {
            datePickerDialog = new DatePickerDialog(activity, new DatePickerListener(activity, isFrom, 2), selectedYear, selectedMonth, selectedDay);
            if (isFrom)
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        // Hiding the calendar view and showing spinners selects spinner mode.
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.getDatePicker().setSpinnersShown(true);

        datePickerDialog.show();
    }

    /**
     * Both strings must be dd-MM-yyyy. If the from-date is after the to-date both texts are
     * cleared; an equal day passes, because after is false. A ParseException is only logged, and
     * nothing changes on screen.
     */
    public final void checkDateRange(String fromDate, String toDate, boolean isFrom) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        try {
            Date date1 = formatter.parse(fromDate);
            Date date2 = formatter.parse(toDate);
            if (date1.after(date2)) {
                fromDateText.setText("");
                toDateText.setText("");
                toast.showInfo(getString(R.string.toast_info_check_dates));
            } else {
                showDateDuration(date1, date2, toDate, isFrom);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public final void showDateDuration(Date startDate, Date endDate, String date, boolean isFrom) {
        // The interval is built from the two epoch-millisecond values and turned into a years,
        // months and days period.
        DateInterval interval = new DateInterval(startDate.getTime(), endDate.getTime());
        Period duration = interval.toPeriod();

        // The selected range may span at most six months
        TextView textView;
        // Accepts under six months with zero years, or exactly six months with zero days; for
        // example, 5 months 30 days and 6 months 0 days pass, while 6 months 1 day fails.
        if ((duration.getMonths() < 6 && duration.getYears() == 0) || (duration.getMonths() == 6 && duration.getDays() == 0 && duration.getYears() == 0)) {
            // On acceptance the passed date is written into the to-date text, whichever field was
            // edited.
            textView = toDateText;
        } else {
            toast.showInfo(getString(R.string.toast_info_check_dates_duration));
            // On rejection the from-date edit clears the to-date text, and the to-date edit clears
            // the from-date text.
            if (isFrom) {
                date = "";
                textView = toDateText;
            } else {
                date = "";
                textView = fromDateText;
            }
        }

        textView.setText(date);

        // Prints the full period breakdown, hours, minutes and seconds included, to standard
        // output.
        System.out.printf("%d years, %d months, %d days, %d hours, %d minutes, %d seconds%n",
                duration.getYears(), duration.getMonths(), duration.getDays(),
                duration.type.getValue(duration, PeriodField.HOUR_INDEX),
                duration.type.getValue(duration, PeriodField.MINUTE_INDEX),
                duration.type.getValue(duration, PeriodField.SECOND_INDEX)
        );
    }

    /**
     * Converts dd-MM-yyyy into yyyy-MM-dd for the request URLs. A parse failure is only logged,
     * and parsedDate is still null when format is called.
     */
    public static String formatDate(PaymentHistoryActivity activity, String date) {
        DateFormat fDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date parsedDate = null;
        try {
            parsedDate = fDate.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DateFormat outDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        return outDate.format(parsedDate);
    }

    /**
     * Keeps the payees whose vendorId equals the activity's vendorId, which therefore must be
     * non-null. If none match, a toast shows and no dialog opens. Otherwise the list dialog is
     * built, stored in payeeDialog, and given its item-click handler after show.
     */
    public static void showPayeeDialog(PaymentHistoryActivity activity) {
        AlertDialog.Builder builder;
        try {
            builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.select_payee));
            ListView listView = new ListView(activity);
            activity.filteredPayees = new ArrayList<>();

            for (int i = 0; i < activity.payeeList.size(); i++) {
                Map<String, String> map = activity.payeeList.get(i);
                if (activity.vendorId.equals(map.get("vendorId")))
                    activity.filteredPayees.add(map);
            }

            if (activity.filteredPayees.isEmpty()) {
                activity.toast.showInfo(activity.getString(R.string.no_payee_select));
                return;
            }

            String[] from = {"vendorName"};
            int[] to = {R.id.txtVendorName};
            // Each row binds the map's vendorName label into txtVendorName of the item layout.
            activity.payeeAdapter = new SimpleAdapter(activity, activity.filteredPayees, R.layout.item_vendor_list, from, to);
            listView.setAdapter(activity.payeeAdapter);

            builder.setView(listView);
            builder.setNegativeButton(activity.getString(R.string.cancel), new app.ui.handlers.DialogDismissListener(9));
            activity.payeeDialog = builder.create();
            activity.payeeDialog.show();
            listView.setOnItemClickListener(new ItemClickHandler(activity, 4));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button finishes the activity; other items go to the superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

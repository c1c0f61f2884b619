/*
 * Shows the user's purchase orders as a paged list fetched from a server, with a collapsible
 * filter panel for a start date, an end date and an order status. onCreate wires the views, then
 * requests the first page of orders and, silently, the list of order stages. Both responses return
 * through responseCallback, which dispatches on the request tag string. Order pages are appended
 * to the shared coupons list, and updateCouponList advances pageIndex and builds the adapter on
 * first use. Search and refresh discard the list, adapter and page before refetching, while the
 * filter fields are instance state that fetchAvailableCoupons reads at send time.
 */
package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import app.dialogs.DateRangeListener;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PurchasesAdapter;
import app.auth2.AppUtils;
import app.auth2.LegacyDatePickerDialog;
import app.base.ScreenGuardActivity;
import app.coupon.MyPurchasesActivityCallback;
import app.dialogs.DatePickerListener;
import app.dialogs.SpinnerItemClickListener;
import app.ui.handlers.ExtendedDialogDismissListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.Interval;
import org.joda.time.Period;

import ui.widget.MessageHelper;

import network.ApiClient;

import models.PurchaseItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPurchasesActivity extends ScreenGuardActivity implements View.OnClickListener {

    public MyPurchasesActivity hostActivity;
    public RecyclerView couponsRecyclerView;
    public PurchasesAdapter adapter;
    public MessageHelper toastHelper;


    /**
     * Time in SystemClock.elapsedRealtime milliseconds of the last throttled click; 0 lets the
     * first click through.
     */
    public long lastClickTime = 0;
    /**
     * -1 marks a date part as not picked, so showDatePicker seeds the dialog from today instead;
     * months use the zero-based Calendar.MONTH numbering.
     */
    public int fromDay = -1, fromMonth = -1, fromYear = -1;
    public int toDay = -1, toMonth = -1, toYear = -1;

    /**
     * Start and end dates sent to the server after AppUtils.toApiDate; Reset sets both back to
     * empty strings.
     */
    public String fromDate = "";
    public String toDate = "";

    public ApiClient apiRequest;

    public LinearLayout filterLayout;
    /**
     * True once the user has tapped the status field before the options were loaded; it makes the
     * orderStages request show the loading overlay and makes its response open the status dialog.
     */
    public Boolean showOptionsPending;
    public FrameLayout loadingLayout;
    /**
     * Raw list of PurchaseItem objects that the adapter is built over; search and refresh replace
     * it with a new list rather than clearing it, which is why they also drop the adapter.
     */
    public ArrayList coupons;
    public TextView noCouponsText, orderFromText, orderToText, orderStatusText;
    public boolean filterVisible;
    /**
     * Zero-based page number sent as startPage; updateCouponList increments it after each
     * non-empty response, so the next fetch asks for the following page.
     */
    public int pageIndex;
    /**
     * Status codes sent as the "status" array; the default and the Reset value hold the five codes
     * 0 to 4.
     */
    public JSONArray statusFilter;
    /**
     * Number of orders the server reports that are not yet loaded: total minus the size of
     * coupons.
     */
    public int remainingCount;
    public ImageView filterIcon;
    /**
     * Static, so stages loaded once are reused by later instances of this screen in the same
     * process, and the status click can open the dialog without a request.
     */
    public static ArrayList<Map<String, String>> orderStatusOptions = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchases);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        hostActivity = this;
        toastHelper = new MessageHelper(this);
        apiRequest = new ApiClient(responseCallback);
        loadingLayout = findViewById(R.id.layoutLoading);
        filterVisible = false;
        noCouponsText = findViewById(R.id.txt_no_coupons);
        orderStatusText = findViewById(R.id.txtOrderStatus);
        orderFromText = findViewById(R.id.txtOrderFrom);
        orderToText = findViewById(R.id.txtOrderTo);
        Button searchButton = findViewById(R.id.btnSearch);
        filterLayout = findViewById(R.id.filter_layout);
        Button resetButton = findViewById(R.id.btnReset);
        filterIcon = findViewById(R.id.img_filter);
        orderStatusText.setOnClickListener(this);
        couponsRecyclerView = (RecyclerView) findViewById(R.id.myCouponsRecyclerView);
        couponsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        pageIndex = 0;
        // Default status filter, the same five codes that Reset restores.
        statusFilter = new JSONArray();
        statusFilter.put(0);
        statusFilter.put(1);
        statusFilter.put(2);
        statusFilter.put(3);
        statusFilter.put(4);

        coupons = new ArrayList();
        fetchAvailableCoupons();
        orderFromText.setOnClickListener(this);
        orderToText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        filterIcon.setOnClickListener(this);
        showOptionsPending = false;
        // Prefetches order stages; because showOptionsPending is false here, no overlay or dialog
        // appears when they arrive.
        fetchOrderStages();

    }

    /**
     * The overlay is shown only when a user is waiting for the status dialog; the "orderStages"
     * tag routes the response to the matching branch of responseCallback.
     */
    public final void fetchOrderStages() {
        if (showOptionsPending) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        AppController.getInstance().sendSecureRequest(apiRequest, "orderStages", "/api/v1.0/info/orderStages", 0, "GET", "", false);
    }

    /**
     * Seeds the dialog with the previously picked day, month and year for the chosen end, falling
     * back to each part of today's date when that part is still -1.
     */
    public final void showDatePicker(boolean isFrom) {
        final Calendar c = Calendar.getInstance();
        int year = isFrom ? (fromYear != -1 ? fromYear : c.get(Calendar.YEAR)) : (toYear != -1 ? toYear : c.get(Calendar.YEAR));
        int month = isFrom ? (fromMonth != -1 ? fromMonth : c.get(Calendar.MONTH)) : (toMonth != -1 ? toMonth : c.get(Calendar.MONTH));
        int day = isFrom ? (fromDay != -1 ? fromDay : c.get(Calendar.DAY_OF_MONTH)) : (toDay != -1 ? toDay : c.get(Calendar.DAY_OF_MONTH));


        DatePickerDialog datePickerDialog;
        // Devices up to Android N get LegacyDatePickerDialog with a DatePickerListener, newer ones
        // the platform dialog with a DateRangeListener; in both cases only the start date is
        // capped at the current time, so the end date may lie in the future.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // 1 - Build version is Android N or older
            datePickerDialog = new LegacyDatePickerDialog(hostActivity,
                    new DatePickerListener(MyPurchasesActivity.this, isFrom, 3), year, month, day);
            if (isFrom) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }


        } else {
            datePickerDialog = new DatePickerDialog(hostActivity,
                    new DateRangeListener(MyPurchasesActivity.this, isFrom, 3), year, month, day);
            if (isFrom) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        }
        // Forces spinner mode rather than the calendar grid.
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.getDatePicker().setSpinnersShown(true);
        datePickerDialog.show();
    }

    /**
     * Lists each map's "value" entry in an item_simple_text row; the click listener gets the same
     * options list and the dialog, and it is attached after show, before any tap can reach the
     * list.
     */
    public final void showOrderStatusDialog(List<Map<String, String>> options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.select_order_status);

        ListView lv = new ListView(hostActivity);
        SimpleAdapter adapter = new SimpleAdapter(hostActivity, options, R.layout.item_simple_text,
                new String[]{"value"}, new int[]{R.id.txt_name});
        lv.setAdapter(adapter);

        builder.setView(lv);
        builder.setNegativeButton(getString(R.string.cancel), new ExtendedDialogDismissListener(18));
        final AlertDialog alert = builder.create();
        alert.show();

        // Add the click event to listview
        lv.setOnItemClickListener(new SpinnerItemClickListener(MyPurchasesActivity.this, options, alert, 3));
    }

    /**
     * Clicks within 1000 ms of lastClickTime are dropped, but only the status and search branches
     * update lastClickTime, so the other views are throttled only against those two.
     */
    @Override
    public void onClick(View v) {

        // prevent double clicks, two clicks immediately after another
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        int id = v.getId();
        if (id == R.id.txtOrderStatus) {
            lastClickTime = SystemClock.elapsedRealtime();
            // Uses cached options when present; otherwise it flags the request as pending so the
            // orderStages response opens the dialog.
            if (orderStatusOptions.size() > 0)
                showOrderStatusDialog(orderStatusOptions);
            else {
                showOptionsPending = true;
                fetchOrderStages();
            }

        } else if (id == R.id.img_filter) {
            // Toggles the filter panel; the flag and the view visibility are always changed
            // together.
            if (!filterVisible) {
                filterVisible = true;
                filterLayout.setVisibility(View.VISIBLE);
            } else {
                filterVisible = false;
                filterLayout.setVisibility(View.GONE);
            }

        } else if (id == R.id.txtOrderFrom) {
            showDatePicker(true);

        } else if (id == R.id.txtOrderTo) {
            showDatePicker(false);
        } else if (id == R.id.btnReset) {
            // Reset only clears the filter state and the page number; it does not refetch, so the
            // current list stays until the next search or refresh.
            orderFromText.setText("");
            orderToText.setText("");
            orderStatusText.setText("");
            fromDay = -1;
            fromMonth = -1;
            fromYear = -1;
            toDay = -1;
            toMonth = -1;
            toYear = -1;

            fromDate = "";
            toDate = "";
            pageIndex = 0;
            statusFilter = new JSONArray();
            statusFilter.put(0);
            statusFilter.put(1);
            statusFilter.put(2);
            statusFilter.put(3);
            statusFilter.put(4);

        } else if (id == R.id.btnSearch) {
            // A new list with the adapter set to null makes updateCouponList build a fresh
            // adapter, and pageIndex 0 restarts paging with the current filters.
            lastClickTime = SystemClock.elapsedRealtime();
            AppUtils.hideKeyboard(hostActivity);
            coupons = new ArrayList();
            couponsRecyclerView.setVisibility(View.GONE);
            adapter = null;
            pageIndex = 0;
            fetchAvailableCoupons();
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; refresh also falls through to the superclass call.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_refresh) {
            // Refresh runs only while the loading overlay is GONE, so no new fetch starts while a
            // request that showed the overlay is still in progress.
            if (loadingLayout.getVisibility() == View.GONE) {
                coupons = new ArrayList();
                couponsRecyclerView.setVisibility(View.GONE);
                adapter = null;
                pageIndex = 0;
                fetchAvailableCoupons();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    // clears both dates when the start date is after the end date, otherwise checks the range length
    public final void validateDateRange(String fromDate, String todate, boolean isFrom) {
        // Both strings must be dd-MM-yyyy; a string that does not parse, such as an unpicked empty
        // date, only logs the ParseException and leaves the fields unchanged.
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

        Date dfrom;
        Date dTo;
        try {
            dfrom = myFormat.parse(fromDate);
            dTo = myFormat.parse(todate);
            // Equal dates are not after one another, so a one-day range goes on to the duration
            // check; for example a start of 10-05-2023 and an end of 09-05-2023 clears both
            // fields.
            if (dfrom.after(dTo)) {
                orderFromText.setText("");
                orderToText.setText("");
                toastHelper.showInfo(getString(R.string.toast_info_check_dates));
            } else {
                showDateRangeDuration(dfrom, dTo, todate, isFrom);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // ranges longer than six months are rejected and the picked date is cleared
    public final void showDateRangeDuration(Date firstDate, Date dTo, String toDate,
                                            boolean isFrom) {
        // Joda's Interval rejects an end before its start, which validateDateRange rules out
        // before calling this method.
        final Interval current = new Interval(firstDate.getTime(), dTo.getTime());
        final Period p = current.toPeriod();
        TextView dlgView;
        String dateRangeMsg = toDate;
        // Years must be 0 and months below 6, or exactly 6 with 0 days; for example a span of 5
        // months 20 days passes, while 7 months, or 1 year 0 months, fails.
        if ((p.getMonths() < 6 && p.getYears() == 0) || (p.getMonths() == 6 && p.getDays() == 0 && p.getYears() == 0)) {
            // On success the end-date string is written to the end field.
            dlgView = orderToText;

        } else {
            dateRangeMsg = "";
            toastHelper.showInfo(getString(R.string.toast_info_check_dates_duration));
            // On failure the field opposite the one just picked is emptied: the end field after a
            // start pick, the start field after an end pick.
            if (isFrom) {
                dlgView = orderToText;
            } else {
                dlgView = orderFromText;
            }
        }
        dlgView.setText(dateRangeMsg);
        // Writes the computed period to standard output.
        System.out.printf(
                "%d years, %d months, %d days, %d hours, %d minutes, %d seconds%n",
                p.getYears(),
                p.getMonths(),
                p.getDays(),
                p.getHours(),
                p.getMinutes(),
                p.getSeconds());
    }

    /**
     * Builds the request body with JsonWriter, then parses the text into a JSONObject so the
     * statusFilter array can be added. Each page asks for 10 orders starting at pageIndex. Any
     * exception is only logged, and the request is then not sent.
     */
    public final void fetchAvailableCoupons() {
        JSONObject postParams = new JSONObject();
        StringWriter jsonStrWriter = new StringWriter();
        JsonWriter jsonWriter;
        try {
            jsonWriter = new JsonWriter(jsonStrWriter);
            jsonWriter.beginObject();
            jsonWriter.name("perPage").value(10);
            jsonWriter.name("startPage").value(pageIndex);
            jsonWriter.name("fromDate").value(AppUtils.toApiDate(fromDate));
            jsonWriter.name("toDate").value(AppUtils.toApiDate(toDate));

            jsonWriter.endObject();
            jsonWriter.close();
            postParams = new JSONObject(jsonStrWriter.toString());
            postParams.put("status", statusFilter);
            // The overlay shown here is hidden by the "availableCoupons" branch of
            // responseCallback.
            loadingLayout.setVisibility(View.VISIBLE);

            AppController.getInstance().sendSecureRequest
                    (apiRequest, "availableCoupons", "/api/v1.0/prepaid/getAvailableOrders", 1,
                            "POST", postParams.toString().trim(), true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles both requests on the tag passed to sendSecureRequest; any other tag falls through
     * the switch and is ignored.
     */
    public final ApiClient.ApiCallback2 responseCallback = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String requestType, String mData, String errorStr,
                               boolean jsonValidationErr) {
            JSONObject json;
            switch (requestType) {
                case "availableCoupons":
                    loadingLayout.setVisibility(View.GONE);
                    // The data is parsed only when the flag is true and mData is present;
                    // otherwise the empty-state text is shown and the list and adapter are
                    // dropped.
                    if (jsonValidationErr && mData != null) {
                        try {
                            json = new JSONObject(mData);
                            JSONArray array = json.getJSONArray("coupons");
                            int totalCount = json.getInt("total");
                            SimpleDateFormat dt = new SimpleDateFormat("HH:mm:ss",
                                    Locale.getDefault());
                            SimpleDateFormat ndt = new SimpleDateFormat("hh:mm aa",
                                    Locale.getDefault());

                            for (int i = 0; i < array.length(); i++) {
                                json = array.getJSONObject(i);

                                PurchaseItem item = new PurchaseItem();
                                item.serialNumber=json.getString("serialNumber");
                                item.orderId=json.getString("orderId");
                                item.billerImage=json.getString("billerImage");
                                // totalAmount is read as a string and converted with
                                // Double.parseDouble.
                                item.totalAmount=Double.parseDouble(json.getString("totalAmount"));
                                item.status=json.getInt("status");
                                item.statusDesc=json.getString("statusDesc");
                                item.currencyCode = json.getString("currencyCode");
                                item.allowCancellation=json.getBoolean("allowCancellation");
                                item.deliveryAdded=json.getBoolean("deliveryAdded");
                                item.currencyCode=json.getString("currencyCode");
                                // transDate is split at "T": the part before it becomes the
                                // display date through AppUtils.toDisplayDate, and the part after
                                // it is parsed as HH:mm:ss and reformatted as hh:mm aa, so
                                // "14:05:00" becomes "02:05 PM" in an English locale.
                                item.transDate=json.getString("transDate").split("T")[0];
                                item.transDate = AppUtils.toDisplayDate(item.transDate);
                                item.transTime = ndt.format(dt.parse(json.getString("transDate").split("T")[1]));
                                // A parse error on any item ends the loop; items added before it
                                // stay in coupons, but the list is not refreshed for that
                                // response.
                                coupons.add(item);
                            }


                            // coupons holds every page loaded so far; for example a total of 25
                            // with two pages of 10 loaded gives remainingCount 5.
                            if (coupons.size() > 0) {
                                remainingCount = totalCount - coupons.size();
                                updateCouponList(MyPurchasesActivity.this);
                                noCouponsText.setVisibility(View.GONE);
                                filterIcon.setVisibility(View.VISIBLE);
                            } else {
                                noCouponsText.setVisibility(View.VISIBLE);
                                couponsRecyclerView.setVisibility(View.GONE);
                                coupons.clear();
                                adapter = null;
                                filterIcon.setVisibility(View.GONE);
                            }

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }

                    } else {
                        noCouponsText.setVisibility(View.VISIBLE);
                        couponsRecyclerView.setVisibility(View.GONE);
                        coupons.clear();
                        adapter = null;
                    }
                    break;

                case "orderStages":
                    if (showOptionsPending) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    // The stages response is a top-level array of objects with "id" and "value"
                    // strings, stored as maps under the same keys the dialog adapter reads.
                    if (jsonValidationErr && mData != null) {
                        // A new list replaces the static one, so the loop never appends to stages
                        // from an earlier response.
                        orderStatusOptions = new ArrayList<>();
                        try {
                            JSONArray array = new JSONArray(mData);
                            for (int x = 0; x < array.length(); x++) {
                                Map<String, String> optionsMap = new HashMap<>();
                                optionsMap.put("id", array.getJSONObject(x).getString("id"));
                                optionsMap.put("value", array.getJSONObject(x).getString("value"));
                                orderStatusOptions.add(optionsMap);
                            }
                            if (showOptionsPending) {
                                showOrderStatusDialog(orderStatusOptions);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The error text is shown whenever the stages data is unusable, even when
                        // the request was the silent prefetch from onCreate.
                        AppUtils.showError(hostActivity, errorStr);
                    }
                    break;

            }
        }
    };

    /**
     * Increments pageIndex after each non-empty response, builds the adapter over the coupons list
     * only when none exists, then notifies it so rows appended to the same list show up; the
     * MyPurchasesActivityCallback listener is set again on every call.
     */
    public static void updateCouponList(MyPurchasesActivity activity) {
        activity.pageIndex++;
        if (activity.adapter == null) {
            activity.couponsRecyclerView.setVisibility(View.VISIBLE);
            activity.adapter = new PurchasesAdapter(activity.hostActivity, activity.coupons);
            activity.couponsRecyclerView.setAdapter(activity.adapter);
        }
        activity.adapter.notifyDataSetChanged();
        if (activity.adapter != null) {
            activity.adapter.listener = new MyPurchasesActivityCallback(activity);
        }
    }


}

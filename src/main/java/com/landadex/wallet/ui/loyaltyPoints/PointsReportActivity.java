/*
 * Runs a loyalty-points report screen where the user picks a date range, a campaign and a filter,
 * then sees either earned or spent point records. Taps on the date, campaign and filter fields go
 * through clickListener, which opens a date picker, requests the account's campaign summary, or
 * opens a filter chooser. Requests sent through apiClient come back to apiCallback, which
 * dispatches on the reply tag. A "pointsPerCampaign" reply becomes a campaign selection dialog. A
 * "clientPointStatement" reply is parsed into two fresh lists, and filterIndex decides which list
 * is shown. Helper listener classes receive the activity itself and work on its public fields, so
 * those fields act as state shared with them.
 */
package com.landadex.wallet.ui.loyaltyPoints;

import adapter.ExtraClickHandler;
import app.adapter.EarnedPointsAdapter;
import app.adapter.SpentPointsAdapter;
import app.auth2.AppUtils;
import app.auth2.LegacyDatePickerDialog;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;
import app.loyalty.listeners.OptionPickerListener;
import app.loyalty.listeners.ReportTextWatcher;
import app.ui.handlers.ExtendedDialogDismissListener;
import app.ui.handlers.SelectionItemClickListener;
import app.dialogs.DateRangeListener;
import app.dialogs.DatePickerListener;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.widget.MessageHelper;

import network.ApiClient;
import core.PrefCrypto;

import app.model.EarnedPoint;
import app.model.SpentPoint;

public class PointsReportActivity extends ScreenGuardActivity {

    public AlertDialog campaignDialog;
    public      Calendar  fromCalendar, toCalendar;
    /**
     * A value of -1 means the user has not chosen that date part, and showDatePicker then starts
     * from today; months are in Calendar's form, because they go straight into DatePickerDialog. A
     * filterIndex of -1 means no filter is chosen, and the statement reply treats it the same as
     * 5.
     */
    public      int       fromDay    = -1, fromMonth = -1, fromYear = -1, toDay = -1, toMonth = -1, toYear = -1,
            filterIndex                = -1;
    public      TextView  fromDateText,
toDateText, campaignNameText, filterNameText, earnedPointsTitle, spentPointsTitle;
    public FrameLayout loadingLayout;
    public      String[]  filterOptions;
    public       String                       searchText         = "";
    /**
     * Each statement reply replaces both lists with new instances instead of clearing them, so
     * adapters built from an earlier reply keep their old lists.
     */
    public       List<EarnedPoint>            earnedPoints       = new ArrayList<>();
    public       List<SpentPoint>             spentPoints        = new ArrayList<>();
    public List<Map<String, String>> campaigns;
    /**
     * Set to this in onCreate and null before that; the listeners below read it when they build
     * dialogs and run the network check.
     */
    public PointsReportActivity        context;
    public ApiClient     apiClient;
    public MessageHelper      alertHelper;
    public TextView noResultText;
    public RecyclerView earnedPointsRecyclerView,
spentPointsRecyclerView;
    public EarnedPointsAdapter earnedPointsAdapter;
    public SpentPointsAdapter spentPointsAdapter;
    public static String emptyLabelA = "", emptyLabelB = "";
    /**
     * Handles only the four text fields that onCreate registers; any other view id matches no case
     * and leaves lastClickTime unchanged.
     */
    public final   View.OnClickListener                     clickListener =                new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignore clicks that follow the previous one within a second.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;

            switch (v.getId()) {
                case R.id.txtFromDate:
                    // The time is stored before the dialog opens, so a fast second tap cannot open
                    // a second picker.
                    lastClickTime = SystemClock.elapsedRealtime();
                    showDatePicker(PointsReportActivity.this, true);
                    break;

                case R.id.txtToDate:
                    lastClickTime = SystemClock.elapsedRealtime();
                    showDatePicker(PointsReportActivity.this, false);
                    break;

                case R.id.txtCampaignName:
                    lastClickTime = SystemClock.elapsedRealtime();

                    // When offline, no overlay is shown and no request is made; only the
                    // connectivity message appears.
                    if (AppUtils.isNetworkAvailable(context)) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        // The active account number is read from preferences under
                        // "prefActiveAcctNum" and passed to PrefCrypto.decrypt together with that
                        // same key name.
                        String accountNumber = PrefCrypto.decrypt
                                ("prefActiveAcctNum",
                                        Prefs.getString2(PointsReportActivity.this.context, "prefActiveAcctNum"));

                        StringWriter out = new StringWriter();

                        try {
                            // Builds a request body with the single field "account", for example
                            // {"account":"<number>"}.
                            JsonWriter writer = new JsonWriter(out);
                            writer.beginObject();
                            writer.name("account").value(accountNumber);
                            writer.endObject();
                            writer.close();

                            loadingLayout.setVisibility(View.VISIBLE);

                            // The reply reaches apiCallback under the tag "pointsPerCampaign",
                            // where the overlay is hidden again.
                            AppController.getInstance().sendSecureRequest(apiClient, "pointsPerCampaign", "/api/lps/clientpoints/summary", 1, "POST", out.toString().trim(), true);
                        } catch (Exception e) {
                        }
                    } else {
                        alertHelper.showInfo(getString(R.string.toast_info_connectivity));
                    }

                    break;

                case R.id.txt_filter_name:
                    lastClickTime = SystemClock.elapsedRealtime();

                    // Offers the entries of R.array.report_filter; OptionPickerListener gets the
                    // activity, the filter field and those same entries to handle the chosen item.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    String message1 = getString(R.string.filter_by);
                    builder.setTitle(message1);
                    final String[] items = filterOptions;
                    final TextView view = filterNameText;
                    builder.setItems(items, new OptionPickerListener(PointsReportActivity.this, view, items, 0));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    break;
            }

        }
    };
    /**
     * Starts at 0, and the device has normally been up for more than a second, so the first tap
     * passes the one-second check.
     */
    public       long                         lastClickTime = 0;


    /**
     * Receives every reply for apiClient; tags other than the two cases below are ignored.
     */
    public final ApiClient.ApiCallback2 apiCallback      = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String tag, String data, String error, boolean success) {
            switch (tag) {
                case "pointsPerCampaign":
                    // On failure the loading overlay is hidden and an error is shown.
                    if (!success || data == null) {
                        loadingLayout.setVisibility(View.GONE);
                        alertHelper.showError(getString (R.string.error_occurred) + error);
                        break;
                    }

                    loadingLayout.setVisibility(View.GONE);
                    // The dialog shows the campaigns in list order, so a row position indexes
                    // straight into this list.
                    campaigns = AppController.parsePointsCampaigns(data);

                    // An empty list shows a message instead of a dialog, so the user is never
                    // given an empty chooser.
                    if (campaigns.isEmpty()) {
                        alertHelper.showInfo(getString(R.string.no_campaign));
                    } else {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PointsReportActivity.this);
                            builder.setTitle(getString(R.string.select_campaign));

                            // The ListView is built in code as the dialog body; each row uses
                            // item_simple_text and shows the map's "campaignName" value in
                            // txt_name.
                            final ListView listView = new android.widget.ListView(PointsReportActivity.this);
                            listView.setAdapter(new SimpleAdapter(context, campaigns,
                                    R.layout.item_simple_text, new String[]{"campaignName"},
                                    new int[]{R.id.txt_name}));

                            builder.setView(listView);
                            builder.setNegativeButton(getString(R.string.cancel), new ExtendedDialogDismissListener(6));
                            // Stored in a field so that code outside this callback can reach the
                            // open dialog.
                            campaignDialog = builder.create();
                            campaignDialog.show();

                            // Set listener on list view.

                            listView.setOnItemClickListener(new SelectionItemClickListener(2,PointsReportActivity.this));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case "clientPointStatement":
                    // On error the loading overlay is hidden and the previous lists stay on screen.
                    if (!success || data == null) {
                        loadingLayout.setVisibility(View.GONE);
                        alertHelper.showError(getString (R.string.error_occurred) + error);
                        break;
                    }

                    loadingLayout.setVisibility(View.GONE);
                    // Fresh lists are made before parsing, so a reply with no valid records leaves
                    // both lists empty rather than showing earlier results.
                    earnedPoints = new ArrayList<>();
                    spentPoints = new ArrayList<>();

                    try {
                        // records refers to the same list as earnedPoints, so each add fills the
                        // field directly.
                        List<EarnedPoint> records = earnedPoints;

                        JSONObject obj = new JSONObject(data);

                        // Every key is read with getString, so a missing key throws and ends the
                        // loop. Example: three records where the second lacks "transAmount" leave
                        // one earned record.
                        JSONArray jsonArray = obj.getJSONArray("earnedPoitns");


                        for (int i = 0; i < jsonArray.length(); i++) {
                            EarnedPoint earnedPoint = new EarnedPoint();
                            earnedPoint.currency = jsonArray.getJSONObject(i).getString("transCurrency");
                            earnedPoint.transDesc = jsonArray.getJSONObject(i).getString("transDescription");
                            earnedPoint.earnedPoints = jsonArray.getJSONObject(i).getString("earnedPoints");
                            earnedPoint.campaignName = jsonArray.getJSONObject(i).getString("campaignName");
                            // The three date fields pass through AppUtils.formatDate before
                            // display, and the other fields are stored as they arrive.
                            earnedPoint.campaignExpiryDate = AppUtils.formatDate(jsonArray.getJSONObject(i).getString("campaignEndDate"));
                            earnedPoint.pointsExpiry = AppUtils.formatDate(jsonArray.getJSONObject(i).getString("pointsExpiryDate"));
                            earnedPoint.transDate = AppUtils.formatDate(jsonArray.getJSONObject(i).getString("transDate"));
                            earnedPoint.transAmount = jsonArray.getJSONObject(i).getString("transAmount");

                            records.add(earnedPoint);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A separate try block lets spent points still be parsed when the earned
                    // section fails or is missing.
                    try {
                        List<SpentPoint> records = spentPoints;

                        JSONObject obj = new JSONObject(data);

                        JSONArray jsonArray = obj.getJSONArray("spentPoints");


                        for (int i = 0; i < jsonArray.length(); i++) {
                            SpentPoint spentPoint = new SpentPoint();
                            spentPoint.merchantName = jsonArray.getJSONObject(i).getString("merchant");
                            spentPoint.productName = jsonArray.getJSONObject(i).getString("product");
                            spentPoint.transDate = AppUtils.formatDate(jsonArray.getJSONObject(i).getString("transactionDate"));
                            spentPoint.transSource = jsonArray.getJSONObject(i).getString("transactionSource");
                            spentPoint.transType = jsonArray.getJSONObject(i).getString("transactionType");
                            spentPoint.totalPoints = jsonArray.getJSONObject(i).getString("totalPoints");
                            spentPoint.transDesc = jsonArray.getJSONObject(i).getString("memo");
                            records.add(spentPoint);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadingLayout.setVisibility(View.GONE);

                    // New adapters are bound on each reply, so both views always show the lists
                    // just built.
                    spentPointsAdapter = new SpentPointsAdapter(1, PointsReportActivity.this, spentPoints);
                    earnedPointsAdapter = new EarnedPointsAdapter(1, PointsReportActivity.this, earnedPoints);
                    spentPointsRecyclerView.setAdapter(spentPointsAdapter);
                    earnedPointsRecyclerView.setAdapter(earnedPointsAdapter);

                    // Earned points are shown when no filter or filter 5 is selected, spent points otherwise.
                    if (filterIndex == 5 || filterIndex == -1) {
                        earnedPointsTitle.setVisibility(View.VISIBLE);
                        spentPointsTitle.setVisibility(View.GONE);

                        // An empty selected list hides both recycler views and shows only the
                        // no-result text.
                        if (earnedPoints.size() == 0) {
                            noResultText.setVisibility(View.VISIBLE);
                            earnedPointsRecyclerView.setVisibility(View.GONE);
                            spentPointsRecyclerView.setVisibility(View.GONE);
                        } else {
                            earnedPointsAdapter.notifyDataSetChanged();
                            earnedPointsRecyclerView.setVisibility(View.VISIBLE);
                            spentPointsRecyclerView.setVisibility(View.GONE);
                            noResultText.setVisibility(View.GONE);
                        }
                    } else {
                        earnedPointsTitle.setVisibility(View.GONE);
                        spentPointsTitle.setVisibility(View.VISIBLE);

                        if (spentPoints.size() == 0) {
                            noResultText.setVisibility(View.VISIBLE);
                            spentPointsRecyclerView.setVisibility(View.GONE);
                            earnedPointsRecyclerView.setVisibility(View.GONE);
                        } else {
                            spentPointsAdapter.notifyDataSetChanged();
                            spentPointsRecyclerView.setVisibility(View.VISIBLE);
                            earnedPointsRecyclerView.setVisibility(View.GONE);
                            noResultText.setVisibility(View.GONE);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Static so helper classes can call it with the activity; each of year, month and day is taken
     * from the stored field for the chosen end of the range, or from today when that field is -1.
     * Example: with isFrom false and all "to" fields at -1, the picker opens on the current day.
     */
    public static void showDatePicker(PointsReportActivity activity, boolean isFrom) {

        Calendar dc;
        int year, month, day;
        DatePickerDialog dpd;

        dc = Calendar.getInstance();

        year = isFrom ? (activity.fromYear == -1 ? dc.get(Calendar.YEAR) : activity.fromYear) : activity.toYear == -1 ? dc.get(Calendar.YEAR) : activity.toYear;

        month = isFrom ? (activity.fromMonth == -1 ? dc.get(Calendar.MONTH) : activity.fromMonth) : activity.toMonth == -1 ? dc.get(Calendar.MONTH) : activity.toMonth;

        day = isFrom ? (activity.fromDay == -1 ? dc.get(Calendar.DAY_OF_MONTH) : activity.fromDay) : activity.toDay == -1 ? dc.get(Calendar.DAY_OF_MONTH) : activity.toDay;
        // Devices on API level N or lower get LegacyDatePickerDialog with DatePickerListener, and
        // newer ones get DatePickerDialog with DateRangeListener. Both listeners receive isFrom,
        // which marks which end of the range was tapped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            dpd = new LegacyDatePickerDialog(activity.context,
                    new DatePickerListener(activity, isFrom, 1), year, month, day);
        } else {
            dpd = new DatePickerDialog(activity.context,
                    new DateRangeListener(activity, isFrom, 2),
                    year, month, day);
        }

        // Shows spinner wheels and hides the calendar view.
        dpd.getDatePicker().setCalendarViewShown(false);
        dpd.getDatePicker().setSpinnersShown(true);
        dpd.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_report);
        w((Toolbar) findViewById(R.id.my_toolbar));
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        // context, apiClient and alertHelper are set before any listener is attached, because the
        // click and reply handlers use all three.
        context = this;
        apiClient = new ApiClient(apiCallback);
        alertHelper = new MessageHelper(this);
        // Loaded here for the filter chooser in clickListener.
        filterOptions = getResources().getStringArray(R.array.report_filter);
        String serviceName = getIntent().getStringExtra("extraTitle");
        ((TextView) findViewById(R.id.service_name)).setText(serviceName);
        fromDateText = (TextView) findViewById(R.id.txtFromDate);
        toDateText = (TextView) findViewById(R.id.txtToDate);
        campaignNameText = (TextView) findViewById(R.id.txtCampaignName);
        earnedPointsTitle = (TextView) findViewById(R.id.txt_earned_point_title);
        spentPointsTitle = (TextView) findViewById(R.id.txt_spent_point_title);
        filterNameText = (TextView) findViewById(R.id.txt_filter_name);
        Button searchBtn = (Button) findViewById(R.id.btnSearch);
        Button resetBtn = (Button) findViewById(R.id.btnReset);
        noResultText = (TextView) findViewById(R.id.noResult);

        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        earnedPointsRecyclerView = (RecyclerView) findViewById(R.id.earned_point_recycler_view);
        spentPointsRecyclerView = (RecyclerView) findViewById(R.id.spent_point_recycler_view);

        // Both lists scroll vertically; only one of them is made visible after a statement reply.
        earnedPointsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        spentPointsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        fromDateText.setOnClickListener(clickListener);
        toDateText.setOnClickListener(clickListener);
        campaignNameText.setOnClickListener(clickListener);
        filterNameText.setOnClickListener(clickListener);

        // Reset and search are handled by separate listener classes that receive the activity and
        // read its fields.
        resetBtn.setOnClickListener(new ExtraClickHandler(13, this));
        searchBtn.setOnClickListener(new ClickAction(14,this));
        // Watches filterNameText, the same field that OptionPickerListener receives.
        filterNameText.addTextChangedListener(new ReportTextWatcher(PointsReportActivity.this));
    }




    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button closes the screen; other items go to the base class.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

}

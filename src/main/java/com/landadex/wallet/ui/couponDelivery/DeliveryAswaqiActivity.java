/*
 * Lists a delivery agent's coupon orders and lets the user narrow them by cashier, merchant,
 * stage, date range, client name, client mobile and order id. Taps and menu items send requests
 * through AppController, each with a method tag. The single apiCallback switches on that tag,
 * hides the loading overlay and parses the JSON reply. It then either fills a picker list or
 * rebuilds the order list through showOrders. Filter state lives in fields (cashierId, billerId,
 * stages, fromDate, toDate) that requestOrders reads, so onCreate must set them and bind the views
 * before its first search; fetched cashier, merchant and stage lists are kept so later taps reopen
 * a picker without a request.
 */
package com.landadex.wallet.ui.couponDelivery;

import app.adapter.CouponOrdersAdapter;
import app.base.ScreenGuardActivity;
import app.ui.handlers.CancelClickListener;
import app.ui.handlers.DialogDismissListener;
import app.ui.handlers.ExtendedDialogDismissListener;
import app.auth2.AppUtils;
import app.auth2.LegacyDatePickerDialog;
import app.dialogs.DateRangeListener;
import app.dialogs.DateSelectListener;
import app.dialogs.ItemPickerListener;
import app.dialogs.OccupationPickListener;
import app.dialogs.OrderItemListener;
import app.dialogs.SpinnerItemClickListener;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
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
import androidx.appcompat.widget.h1_2;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.s0;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import time.DateInterval;
import time.Period;
import time.PeriodField;

import ui.widget.MessageHelper;

import network.ApiClient;

import app.model.OrderItem;
import models.OrderSubItem;
import models.PurchaseItem;

/**
 * One onClick handles every filter control that onCreate registers with this listener.
 */
public class DeliveryAswaqiActivity extends ScreenGuardActivity implements View.OnClickListener {
    public static final int initialValue = 0;
    public ApiClient apiClient;
    public List<Map<String, String>> cashiers;
    public TextView orderStatusText, cashierNameText, fromDateText, toDateText, merchantText, orderNumText, noCouponsText, headerText;
    public EditTextRegular clientNameEdit, clientMobileEdit, orderIdEdit;
    public FrameLayout loadingLayout;
    public List<PurchaseItem> coupons = new ArrayList<>();
    public LinearLayout filterLayout, additionalFiltersLayout;
    public TextView additionalFiltersTxt;
    public CouponOrdersAdapter ordersAdapter;
    public RecyclerView ordersRecyclerView;
    public DeliveryAswaqiActivity appContext;
    /**
     * cashierId starts as "0" and billerId as empty, both in onCreate and after reset; the other
     * strings start empty.
     */
    public String cashierId, billerId, orderSerial = "", orderId = "", assignNotes = "", deliveryCashierId = "", assignedCashierName = "";
    public String fromDate = "", toDate = "";
    public MessageHelper toastHelper;
    public NestedScrollView scrollView;
    /**
     * orderStages starts empty, so the first status tap fetches stages; merchants and cashiers
     * stay null until their first successful reply.
     */
    public List<Map<String, String>> orderStages = new ArrayList<>(), merchants;
    public JSONArray stages;
    /**
     * -1 marks a date part that was never picked; showDatePicker then opens on today instead.
     */
    public int fromDay = -1, fromMonth = -1, fromYear = -1, toDay = -1, toMonth = -1, toYear = -1;
    public boolean cashierFilterPending = false;

    /**
     * Every request in this class passes its method tag to sendSecureRequest, and this callback
     * routes on that tag. Each case first hides the loading overlay that the request showed. A
     * null response counts as failure even when success is true.
     */
    public final ApiClient.ApiCallback2 apiCallback = (method, response, message, success) -> {
        String errorMessage = message;
        switch (method) {
            case "getDeliveryCashiers": {
                loadingLayout.setVisibility(View.GONE);
                if (success && response != null) {
                    // A fresh list replaces any cached cashiers; each entry maps "id" to
                    // deliveryId and "name" to cashierName, and the dialog displays the "name"
                    // key.
                    cashiers = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> pair = new HashMap<>();
                            pair.put("id", jsonArray.getJSONObject(i).getString("deliveryId"));
                            pair.put("name", jsonArray.getJSONObject(i).getString("cashierName"));
                            cashiers.add(pair);
                        }
                        showCashierDialog(cashiers);
                    } catch (JSONException e) {
                        // On a parse error no dialog opens, and the overlay is already hidden.
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(appContext, errorMessage);
                }
                break;
            }
            case "requestDeliveryCoupons": {
                // Cleared before the success check, so a failed request ends in the empty-orders
                // state rather than showing the previous results.
                coupons = new ArrayList<>();
                loadingLayout.setVisibility(View.GONE);
                if (success && response != null) {
                    // SDF parses the time part of "date", SDF2 parses "deliveryHours", and SDF3
                    // renders both as 12-hour time; for example 14:05:00 becomes 02:05 PM under an
                    // English default locale.
                    SimpleDateFormat SDF = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    SimpleDateFormat SDF2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    
                    SimpleDateFormat SDF3 = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PurchaseItem coupon = new PurchaseItem();
                            coupon.orderId = jsonArray.getJSONObject(i).getString("orderId");
                            coupon.billerId = jsonArray.getJSONObject(i).getString("billerId");
                            coupon.merchantName = jsonArray.getJSONObject(i).getString("billerName");
                            coupon.serial = jsonArray.getJSONObject(i).getString("serialNumber");
                            coupon.price = jsonArray.getJSONObject(i).getDouble("transAmount");
                            coupon.status = jsonArray.getJSONObject(i).getInt("stageCode");
                            coupon.statusName = jsonArray.getJSONObject(i).getString("stage");
                            coupon.recipientId = jsonArray.getJSONObject(i).getInt("clientAccount");
                            
                            // The numeric currency code is turned into a string and resolved to a
                            // display name through AppUtils.
                            String currency = String.valueOf(jsonArray.getJSONObject(i).getInt("currency"));
                            coupon.currency = AppUtils.getCurrencyName(appContext, currency);
                            // "date" is split on "T": the left part becomes transDate, and the
                            // right part must match HH:mm:ss, or SDF.parse throws ParseException
                            // and parsing stops at this order.
                            coupon.transDate = AppUtils.formatDisplayDate(jsonArray.getJSONObject(i).getString("date").split("T")[0]);
                            coupon.transTime = SDF3.format(SDF.parse(jsonArray.getJSONObject(i).getString("date").split("T")[1]));
                            // deliveryDetails, deliveredByInfo, items and merchantInfo are read
                            // with getJSONObject or getJSONArray, so an order that lacks any of
                            // them throws JSONException and stops the loop there.
                            coupon.clientName = jsonArray.getJSONObject(i).getJSONObject("deliveryDetails").getString("contactName");
                            coupon.clientNumber = jsonArray.getJSONObject(i).getJSONObject("deliveryDetails").getString("mobileNumber");
                            coupon.hasDelivery = jsonArray.getJSONObject(i).optJSONObject("deliveryDetails") != null;
                            
                            JSONObject deliveryDetailsObject = jsonArray.getJSONObject(i).getJSONObject("deliveryDetails");
                            // The whole deliveryDetails object is also kept as its JSON text, next
                            // to the fields extracted from it.
                            coupon.deliveryDetails = String.valueOf(deliveryDetailsObject);
                            coupon.deliveryDate = AppUtils.formatDisplayDate(deliveryDetailsObject.getString("deliveryDate").split("T")[0]);
                            // deliveryHours must match HH:mm; for example "09:30" becomes "09:30
                            // AM" under an English locale.
                            coupon.deliveryTime = SDF3.format(SDF2.parse(deliveryDetailsObject.getString("deliveryHours")));
                            
                            JSONObject deliveryInfoObject = jsonArray.getJSONObject(i).getJSONObject("deliveredByInfo");
                            coupon.deliveryId = deliveryInfoObject.getInt("deliveryId");
                            coupon.cashierId = deliveryInfoObject.getString("id");
                            coupon.assignedTo = deliveryInfoObject.getString("cashierName");
                            
                            JSONArray items = jsonArray.getJSONObject(i).getJSONArray("items");
                            ArrayList<OrderItem> orderItems = new ArrayList<>();
                            for (int j = 0; j < items.length(); j++) {
                                OrderItem orderItem = new OrderItem();
                                orderItem.id = items.getJSONObject(j).getInt("id");
                                orderItem.offerId = items.getJSONObject(j).getString("offerId");
                                orderItem.offerName = items.getJSONObject(j).getString("offerName");
                                orderItem.quantityOrdered = items.getJSONObject(j).getInt("quantityOrdered");
                                orderItem.price = items.getJSONObject(j).getDouble("price");
                                orderItem.offerImage = items.getJSONObject(j).getString("offerImage");
                                // Each item takes the currency code of its order, not a value of
                                // its own.
                                orderItem.currency = jsonArray.getJSONObject(i).getInt("currency");
                                orderItem.quantityRedeemed = items.getJSONObject(j).getInt("quantityRedeemed");
                                orderItem.quantityCancelled = items.getJSONObject(j).getInt("quantityCancelled");
                                // Worked example: ordered 5, redeemed 2 and cancelled 1 give
                                // remainingQuantity 2, quantityToDeliver 2 and quantityProcessed
                                // 3.
                                orderItem.remainingQuantity = orderItem.quantityOrdered - orderItem.quantityRedeemed - orderItem.quantityCancelled;
                                orderItem.quantityToDeliver = orderItem.remainingQuantity;
                                orderItem.quantityProcessed = orderItem.quantityOrdered - orderItem.remainingQuantity;
                                orderItem.quantityDifference = orderItem.quantityOrdered - orderItem.remainingQuantity - orderItem.quantityProcessed;
                                JSONArray subItems = items.getJSONObject(j).getJSONArray("subItems");
                                ArrayList<OrderSubItem> subOrderItemList = new ArrayList<>();
                                for (int k = 0; k < subItems.length(); k++) {
                                    OrderSubItem subItem = new OrderSubItem();
                                    subItem.itemId = subItems.getJSONObject(k).getString("itemId");
                                    subItem.itemName = subItems.getJSONObject(k).getString("itemName");
                                    subItem.quantity = subItems.getJSONObject(k).getInt("quantity");
                                    // Every sub-item starts out selected.
                                    subItem.selected = true;
                                    subOrderItemList.add(subItem);
                                }
                                orderItem.subItems = subOrderItemList;
                                orderItems.add(orderItem);
                            }
                            coupon.items = orderItems;
                            JSONObject merchantInfoObject = jsonArray.getJSONObject(i).getJSONObject("merchantInfo");
                            coupon.merchantCity = merchantInfoObject.getString("address");
                            coupon.merchantNumber = merchantInfoObject.getString("mobile");
                            coupons.add(coupon);
                        }
                        // Any JSONException or ParseException on one order ends the list there;
                        // the coupons parsed so far are still shown, or the empty-orders state.
                        showOrders(this);
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        showOrders(this);
                    }
                } else {
                    // A failed search shows the empty state without a toast, unlike the picker
                    // lookups.
                    showOrders(this);
                }
                break;
            }
            case "assignOrder":
                loadingLayout.setVisibility(View.GONE);
                // On success the server reply is replaced by the local success string; on failure
                // the server message is shown as it is.
                if (success && response != null) {
                    errorMessage = getString(R.string.delivery_cashier_success);
                }
                AppUtils.showToast(appContext, errorMessage);
                break;
            case "getMerchantsForDeliveryAgent":
                loadingLayout.setVisibility(View.GONE);
                if (success && response != null) {
                    // Each merchant maps "id" to billerId and "name" to merchantName; the dialog
                    // list and its search filter both work on "name".
                    merchants = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> pair = new HashMap<>();
                            pair.put("id", jsonArray.getJSONObject(i).getString("billerId"));
                            pair.put("name", jsonArray.getJSONObject(i).getString("merchantName"));
                            merchants.add(pair);
                        }
                        showMerchantDialog(merchants);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(appContext, errorMessage);
                }
                break;
            case "orderStages": {
                loadingLayout.setVisibility(View.GONE);
                if (success && response != null) {
                    orderStages = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        Map<String, String> pair = new HashMap<>();
                        // The list is framed by a local "10" active entry first and a local "11"
                        // delivered entry last. Only server stages with id 0 to 3 are kept, in
                        // server order, so a reply with ids 0 to 5 yields 10, 0, 1, 2, 3, 11.
                        pair.put("id", "10");
                        pair.put("value", getString(R.string.active_stage));
                        orderStages.add(pair);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> p = new HashMap<>();
                            p.put("id", jsonArray.getJSONObject(i).getString("id"));
                            p.put("value", jsonArray.getJSONObject(i).getString("value"));
                            // Ids are compared as exact strings, so a value such as "03" is
                            // dropped.
                            if (p.get("id").equals("0") || p.get("id").equals("1") ||
                                    p.get("id").equals("2") || p.get("id").equals("3")) {
                                orderStages.add(p);
                            }
                        }
                        pair = new HashMap<>();
                        pair.put("id", "11");
                        pair.put("value", getString(R.string.delivered_stage));
                        orderStages.add(pair);
                        showOrderStatusDialog(orderStages);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(appContext, errorMessage);
                }
                break;
            }
        }
    };

    /**
     * Static, but it acts on the given activity's views; the callback passes its enclosing
     * activity. A non-empty result builds a new adapter in mode 1 over coupons, so the item
     * listener has to be attached after it. An empty result keeps any earlier adapter, and that
     * adapter still gets a new listener.
     */
    public static void showOrders(DeliveryAswaqiActivity activity) {
        if (activity.coupons.size() > 0) {
            activity.noCouponsText.setVisibility(View.GONE);
            activity.orderNumText.setVisibility(View.VISIBLE);
            // With three orders this reads "(" followed by the num_orders text, a space, 3 and
            // ")".
            activity.orderNumText.setText("(".concat(activity.getString(R.string.num_orders) + " " + activity.coupons.size()).concat(")"));
            activity.ordersRecyclerView.setVisibility(View.VISIBLE);
            activity.ordersAdapter = new CouponOrdersAdapter(1, activity.appContext, activity.coupons);
            activity.ordersRecyclerView.setAdapter(activity.ordersAdapter);
            activity.ordersAdapter.notifyDataSetChanged();
        } else {
            activity.ordersRecyclerView.setVisibility(View.GONE);
            activity.noCouponsText.setVisibility(View.VISIBLE);
        }
        activity.scrollView.post(new h1_2(5, activity));
        if (activity.ordersAdapter != null) {
            activity.ordersAdapter.listener = new OrderItemListener(activity);
        }
    }

	/**
	 * Checks the span between two parsed dates. Within the limit, date is written into toDateText.
	 * Otherwise it shows a toast and clears one field chosen by mode: true clears the to date,
	 * false clears the from date.
	 */
	public final void checkPeriodDuration(Date startDate, Date endDate, String date, boolean mode) {
		DateInterval DI = new DateInterval(startDate.getTime(), endDate.getTime());
		Period P = DI.toPeriod();
		// the selected range may span at most six months
		if ((P.getMonths() < 6 && P.getYears() == 0) || (P.getMonths() == 6 && P.getDays() == 0 && P.getYears() == 0)) {
			toDateText.setText(date);
		} else {
			toastHelper.showMessage(getString(R.string.toast_info_check_dates_duration));
			if (mode) {
				toDateText.setText("");
			} else {
				fromDateText.setText("");
			}
		}
		// Writes the full period breakdown to standard output; it changes no field or view.
		System.out.printf( "%d years, %d months, %d days, %d hours, %d minutes, %d seconds%n",
				P.getYears(),
				P.getMonths(),
				P.getDays(),
				P.periodType.getIndexedField(P, PeriodField.HOURS),
				P.periodType.getIndexedField(P, PeriodField.MINUTES),
				P.periodType.getIndexedField(P, PeriodField.SECONDS));
	}

	@Override
	public void onClick(View v) {
		// Routes by view id; only the views registered in onCreate arrive here.
		int i = v.getId();
		if (i == R.id.img_filter) {
			// Toggling the main filter panel also collapses the additional filters, whichever way
			// the panel toggles.
			filterLayout.setVisibility(filterLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			additionalFiltersLayout.setVisibility(View.GONE);

		} else if (i == R.id.additional_filters) {
			additionalFiltersLayout.setVisibility(additionalFiltersLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			// The arrow is chosen after the toggle, so it points up while the extra filters are
			// shown.
			additionalFiltersTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
					additionalFiltersLayout.getVisibility() == View.VISIBLE ? R.drawable.ic_white_arrow_up : R.drawable.ic_white_arrow_down, 0);

		} else if (i == R.id.txt_merchant) {
			// Cached merchants open the picker at once; otherwise a GET is sent, and the picker
			// opens from the getMerchantsForDeliveryAgent case of the callback.
			if (merchants != null && merchants.size() > 0) {
				showMerchantDialog(merchants);
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
				AppController.getInstance().sendSecureRequest(apiClient, "getMerchantsForDeliveryAgent", "/api/v1.0/agents/getMerchantsForDeliveryAgent", 0, "GET", "", false);
			}
		} else if (i == R.id.search_btn) {

			// A visible overlay means a request is in flight, so repeated taps are ignored until
			// the callback hides it; the list stays hidden until showOrders runs.
			if (loadingLayout.getVisibility() == View.GONE) {
				ordersRecyclerView.setVisibility(View.GONE);
				requestOrders();
			}

		} else if (i == R.id.txt_cashier_name) {
			cashierFilterPending = false;
			if (cashiers != null && cashiers.size() > 0) {
				showCashierDialog(cashiers);
			} else {
				// requestCashiers shows the overlay only when a network is available.
				requestCashiers();
			}

		} else if (i == R.id.txt_order_status) {
			// orderStages is non-null from construction, so only its size is checked.
			if (orderStages.size() > 0) {
				showOrderStatusDialog(orderStages);
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
				AppController.getInstance().sendSecureRequest(apiClient, "orderStages", "/api/v1.0/info/orderStages", 0, "GET", "", false);
			}

		} else if (i == R.id.txt_from_date) {
			// true opens the from-date picker, false the to-date picker.
			showDatePicker(true);

		} else if (i == R.id.txt_to_date) {
			showDatePicker(false);

		} else if (i == R.id.reset_btn) {
			// Restores the defaults that onCreate sets and clears every text input. It does not
			// run a search. It keeps fromYear and the other remembered picker parts, so the
			// pickers reopen on the last chosen day.
			cashierId = "0";
			billerId = "";
			stages = new JSONArray();
			fromDate = "";
			toDate = "";
			clientNameEdit.setText("");
			clientMobileEdit.setText("");
			orderIdEdit.setText("");
			fromDateText.setText("");
			toDateText.setText("");
			merchantText.setText("");
			cashierNameText.setText("");
			orderStatusText.setText("");
		}

	}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_aswaqi);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        // appContext and apiClient must be set before any request or dialog, because the callback,
        // the toasts and the dialogs all use them.
        appContext = this;
        toastHelper = new MessageHelper(this);
        apiClient = new ApiClient(apiCallback);
        loadingLayout = findViewById(R.id.layoutLoading);
        orderStatusText = findViewById(R.id.txt_order_status);
        cashierNameText = findViewById(R.id.txt_cashier_name);
        merchantText = findViewById(R.id.txt_merchant);
        additionalFiltersTxt = findViewById(R.id.additional_filters);
        fromDateText = findViewById(R.id.txt_from_date);
        toDateText = findViewById(R.id.txt_to_date);
        orderIdEdit = findViewById(R.id.etxt_order_id);
        clientNameEdit = findViewById(R.id.etxt_client_name);
        clientMobileEdit = findViewById(R.id.etxt_client_mobile_number);
        filterLayout = findViewById(R.id.filter_layout);
        additionalFiltersLayout = findViewById(R.id.additional_filters_ll);
        ImageView imgFilter = findViewById(R.id.img_filter);
        Button searchBtn = findViewById(R.id.search_btn);
        Button resetBtn = findViewById(R.id.reset_btn);
        noCouponsText = findViewById(R.id.txt_no_coupons);
        orderNumText = findViewById(R.id.order_num);
        scrollView = findViewById(R.id.scroll_view);
        ordersRecyclerView = findViewById(R.id.ordersRecyclerView);
        // The recycler needs its layout manager before showOrders sets the first adapter.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ordersRecyclerView.setLayoutManager(mLayoutManager);

        orderStatusText.setOnClickListener(this);
        cashierNameText.setOnClickListener(this);
        merchantText.setOnClickListener(this);
        additionalFiltersTxt.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);

        // These defaults must exist before the first requestOrders, which writes them into the
        // search body along with the still-empty text fields.
        cashierId = "0";
        billerId = "";
        stages = new JSONArray();

        requestOrders();
    }

    /**
     * Builds the body {"mineCashiers":true} with JsonWriter and posts it only when AppUtils
     * reports a network; otherwise it hides the overlay and shows a connectivity toast. The reply
     * lands in the getDeliveryCashiers case.
     */
    public final void requestCashiers() {
        StringWriter sw = s0.d(loadingLayout, 0);
        try {
            JsonWriter writer = new JsonWriter(sw);
            writer.beginObject();
            writer.name("mineCashiers").value(true);
            writer.endObject();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppUtils.isNetworkAvailable(appContext)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiClient, "getDeliveryCashiers", "/api/v1.0/agents/getDeliveryCashiers", 1, "POST", sw.toString().trim(), true);

        } else {
            loadingLayout.setVisibility(View.GONE);
            AppUtils.showToast(appContext, getString(R.string.toast_info_connectivity));

        }
    }

    /**
     * Shows the overlay, then posts all current filters as one JSON object. The
     * requestDeliveryCoupons case hides the overlay and renders the result. No network check is
     * made here.
     */
    public final void requestOrders() {
        loadingLayout.setVisibility(View.VISIBLE);
        JSONObject postData = new JSONObject();
        try {
            postData.put("cashierId", cashierId);
            postData.put("billerId", billerId);
            postData.put("stages", stages);

            // Both dates go through AppUtils.formatServerDate, including the empty strings that
            // onCreate's defaults and reset leave in place.
            postData.put("fromDate", AppUtils.formatServerDate(fromDate));
            postData.put("toDate", AppUtils.formatServerDate(toDate));

            // Text filters are read from the edit fields at send time; they are not stored in
            // fields.
            postData.put("clientName", clientNameEdit.getTextConvert().toString());
            postData.put("clientMobile", clientMobileEdit.getTextConvert().toString());
            postData.put("orderId", orderIdEdit.getTextConvert().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppController.getInstance().sendSecureRequest(apiClient, "requestDeliveryCoupons", "/api/v1.0/agents/getDeliveryOrders", 1, "POST", postData.toString(), true);
    }


    /**
     * mode true edits the from date, false the to date.
     */
    public final void showDatePicker(final boolean mode) {
        Calendar cal = Calendar.getInstance();
        // Each part falls back to today while its remembered value is still -1; months follow
        // Calendar's zero-based numbering, which DatePickerDialog also uses.
        int lastYear = mode ? (fromYear == -1 ? cal.get(Calendar.YEAR) : fromYear) : (toYear == -1 ? cal.get(Calendar.YEAR) : toYear);
        int lastMonth = mode ? (fromMonth == -1 ? cal.get(Calendar.MONTH) : fromMonth) : (toMonth == -1 ? cal.get(Calendar.MONTH) : toMonth);
        int lastDay = mode ? (fromDay == -1 ? cal.get(Calendar.DAY_OF_MONTH) : fromDay) : (toDay == -1 ? cal.get(Calendar.DAY_OF_MONTH) : toDay);

        DatePickerDialog datePicker;
        // API 24 and below use LegacyDatePickerDialog with DateRangeListener, and later versions
        // use the platform dialog with DateSelectListener. Both cap only the from date at now, so
        // the to date may lie in the future.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            datePicker = new LegacyDatePickerDialog(appContext, new DateRangeListener(this, mode, 0), lastYear, lastMonth, lastDay);
            if (mode) {
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        } else {
            datePicker = new DatePickerDialog(appContext, new DateSelectListener(this, mode, 0), lastYear, lastMonth, lastDay);
            if (mode) {
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        }
        // Forces spinner mode instead of the calendar grid.
        datePicker.getDatePicker().setCalendarViewShown(false);
        datePicker.getDatePicker().setSpinnersShown(true);
        datePicker.show();
    }

    /**
     * Shows cashier names from the "name" key; SpinnerItemClickListener receives the same list and
     * the dialog to handle a pick.
     */
    public final void showCashierDialog(final List<Map<String, String>> spinnerArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle(R.string.select_cashier);

        ListView listView = new ListView(appContext);
        SimpleAdapter adapter = new SimpleAdapter(appContext, spinnerArray, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name});
        listView.setAdapter(adapter);

        builder.setView(listView);

        builder.setNegativeButton(getString(R.string.cancel), new ExtendedDialogDismissListener(1));
        final AlertDialog alert = builder.create();
        alert.show();

        // The item listener is attached after show(), once the dialog it is given exists.
        listView.setOnItemClickListener(new SpinnerItemClickListener(this, spinnerArray, alert, 0));
    }

    /**
     * Merchant picker with a search box. Typing filters the adapter through MerchantSearchWatcher,
     * and OccupationPickListener receives the adapter rather than the list.
     */
    public final void showMerchantDialog(final List<Map<String, String>> spinnerArray) {

        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        final View layoutView = View.inflate(this, R.layout.job_search_dialog, null);

        builder.setTitle(R.string.select_merchant);

        EditTextRegular search = layoutView.findViewById(R.id.etxt_search);
        ListView listView = layoutView.findViewById(R.id.jobs_list);
        SimpleAdapter adapter = new SimpleAdapter(appContext, spinnerArray, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name});
        listView.setAdapter(adapter);

        search.addTextChangedListener(new MerchantSearchWatcher(spinnerArray, adapter));

        builder.setView(layoutView);

        builder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(1));
        final AlertDialog alert = builder.create();
        alert.show();

        listView.setOnItemClickListener(new OccupationPickListener(this, adapter, alert, 0));
    }

    /**
     * Stage rows show the "value" key, while the cashier and merchant dialogs show "name".
     */
    public final void showOrderStatusDialog(List<Map<String, String>> spinnerArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle(R.string.select_order_status);

        ListView listView = new ListView(appContext);
        SimpleAdapter adapter = new SimpleAdapter(appContext, spinnerArray, R.layout.item_simple_text, new String[]{"value"}, new int[]{R.id.txt_name});
        listView.setAdapter(adapter);

        builder.setView(listView);
        builder.setNegativeButton(getString(R.string.cancel), new DialogDismissListener(1));
        final AlertDialog alert = builder.create();
        alert.show();
        listView.setOnItemClickListener(new ItemPickerListener(this, spinnerArray, alert, 0));
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen. Refresh repeats the search under the same in-flight guard as the
        // search button, then falls through to the superclass result.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_refresh) {
            if (loadingLayout.getVisibility() == View.GONE) {
                ordersRecyclerView.setVisibility(View.GONE);
                requestOrders();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses both strings as dd-MM-yyyy in an English locale. A from date after the to date clears
     * both fields and shows a toast; otherwise the six-month check runs. An unparseable string,
     * such as an empty field, throws ParseException, which is only printed, and the fields stay as
     * they are.
     */
    public final void validateDateRange(String firstDate, String secondDate, boolean mode) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date date1, date2;
        try {
            date1 = formatter.parse(firstDate);
            date2 = formatter.parse(secondDate);

            if (date1.after(date2)) {
                fromDateText.setText("");
                toDateText.setText("");
                toastHelper.showMessage(getString(R.string.toast_info_check_dates));
            } else {
                checkPeriodDuration(date1, date2, secondDate, mode);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}

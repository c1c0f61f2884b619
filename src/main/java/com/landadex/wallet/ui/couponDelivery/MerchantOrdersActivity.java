/*
 * Lists a merchant's coupon orders filtered by date range, stage set, a delivery flag and an
 * optional order id, and lets the user move an order to its next stage or assign it to a delivery
 * cashier. onCreate binds the views, then requests both the first report and the stage list. Every
 * server reply arrives in apiCallback, which switches on the request key given when the request
 * was sent. Report replies are parsed into the orders list and shown through showOrders, while
 * transition replies update the entry at selectedPosition. The loading overlay also serves as a
 * busy flag, so search and refresh send only while it is hidden.
 */
package com.landadex.wallet.ui.couponDelivery;

import app.dialogs.DismissDialogListener;
import app.dialogs.ItemPickerListener;
import app.dialogs.MerchantOrdersListener;
import app.dialogs.OrderActionListener;
import app.dialogs.SpinnerItemClickListener;

import app.auth2.AppUtils;
import app.auth2.LegacyDatePickerDialog;

import app.adapter.CouponOrdersAdapter;
import app.adapter.QuickFilterAdapter;

import app.base.ScreenGuardActivity;

import app.listeners3.ItemListener;

import ui.widget.MessageHelper;

import network.ApiClient;

import app.model.OrderItem;
import models.OrderSubItem;
import models.PurchaseItem;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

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

public class MerchantOrdersActivity extends ScreenGuardActivity implements View.OnClickListener {
    public RecyclerView deliveryReportList, quickFilterList;
    public FrameLayout loadingLayout;
    public NestedScrollView scrollView;
    public TextView fromDateText, toDateText, noResultText, stageText, orderCountText, headerText;
    public CouponOrdersAdapter orderAdapter;
    public QuickFilterAdapter filterAdapter;
    public EditTextRegular orderIdInput;
    public CheckBox deliveryCheckBox;
    public LinearLayout searchLayout;
    public MessageHelper messenger;
    /**
     * The date parts hold -1 until a date is picked, and showDatePicker then opens on today.
     * Months are zero-based as Calendar gives them. selectedPosition indexes into orders and must
     * be set before a transition reply or showConfirmDialog reads it.
     */
    public int fromDay = -1, fromMonth = -1, fromYear = -1, selectedPosition, toDay = -1, toMonth = -1, toYear = -1;
    /**
     * These strings go into the report request as they are, so an unset bound is sent as an empty
     * string.
     */
    public String fromDate = "", toDate = "";
    public long lastClickTime = 0;
    public ApiClient apiClient;
    public static int currentPage;
    public MerchantOrdersActivity context;
    /**
     * Each entry has an "id" and a "value". Transition replies and showConfirmDialog use a stage
     * code directly as a position in this list, so the list must be ordered by code starting at 0.
     */
    public List<Map<String, String>> orderStages = new ArrayList<>();
    public List<PurchaseItem> orders = new ArrayList<>();
    public String reportStatus = "", reportMessage = "", stageNote = "", pendingStage = "", selectedCashierName = "";
    /**
     * Stage codes sent with every report request. onCreate and the reset button both fill it with
     * codes 0 through 4.
     */
    public JSONArray couponStages;
    /**
     * Each entry has an "id", taken from deliveryId, and a "name" that the cashier dialog
     * displays.
     */
    public List<Map<String, String>> cashiers = new ArrayList<>();
    public String pendingAction = "";
    /**
     * Handles every reply sent through apiClient, choosing a branch by the request key. result is
     * the raw body, and success false or a null result is treated as failure with error as the
     * message.
     */
    public final ApiClient.ApiCallback2 apiCallback = (api, result, error, success) -> {
        switch (api) {
            case "orderStages":
                if (success && result != null) {
                    // The list is replaced before parsing. If a JSONException occurs partway, the
                    // stages read before it are kept.
                    orderStages = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> orderStage = new HashMap<>();
                            orderStage.put("id", jsonArray.getJSONObject(i).getString("id"));
                            orderStage.put("value", jsonArray.getJSONObject(i).getString("value"));
                            orderStages.add(orderStage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showAlert(context, error);
                }
                break;
            case "getDeliveryReport":
                // The list is cleared before success is checked, so a failed or empty reply falls
                // through to showOrders with no orders and the no-result text appears.
                orders = new ArrayList<>();
                loadingLayout.setVisibility(View.GONE);
                if (success && result != null) {
                    // The server sends "date" as a date, a "T" and a 24-hour time with seconds.
                    // For example, a time part of 14:05:30 is shown as 02:05 PM in an English
                    // locale. Delivery hours come without seconds, so they use the second pattern.
                    SimpleDateFormat time24 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    SimpleDateFormat time24WithoutSeconds = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    SimpleDateFormat time12 = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                    try {
                        JSONArray jsonArray = new JSONArray(result);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            PurchaseItem order = new PurchaseItem();
                            order.setId(jsonArray.getJSONObject(i).getString("orderId"));
                            order.setCompanyId(jsonArray.getJSONObject(i).getString("billerId"));
                            order.setCompanyName(jsonArray.getJSONObject(i).getString("billerName"));
                            order.setSerialNum(jsonArray.getJSONObject(i).getString("serialNumber"));
                            order.setTransAmount(jsonArray.getJSONObject(i).getDouble("transAmount"));
                            order.setStageCode(jsonArray.getJSONObject(i).getInt("stageCode"));
                            order.setStage(jsonArray.getJSONObject(i).getString("stage"));
                            order.setClientAccNum(jsonArray.getJSONObject(i).getInt("clientAccount"));
                            order.setTransCurrency(AppUtils.getCurrencyName(context, String.valueOf(jsonArray.getJSONObject(i).getInt("currency"))));
                            // Only the date part before "T" goes to AppUtils.formatDate. The time
                            // after "T" is reformatted on the next line.
                            order.setTransDate(AppUtils.formatDate(jsonArray.getJSONObject(i).getString("date").split("T")[0]));
                            order.setTransTime(time12.format(time24.parse(jsonArray.getJSONObject(i).getString("date").split("T")[1])));
                            // An order counts as a delivery only when "deliveryDetails" is a JSON
                            // object. If it is missing or not an object, the order is a pick-up
                            // and orderedBy is used as the name.
                            order.setDelivery(jsonArray.getJSONObject(i).optJSONObject("deliveryDetails") != null);
                            if (order.isDelivery()) {
                                JSONObject delivery = jsonArray.getJSONObject(i).getJSONObject("deliveryDetails");
                                order.setDeliveryDetails(String.valueOf(delivery));
                                order.setDeliveryName(delivery.getString("contactName"));
                                order.setDeliveryPhone(delivery.getString("mobileNumber"));
                                order.setDeliveryCompId(delivery.getString("deliveryBillerId"));
                                delivery.getString("cityName");
                                order.setDeliveryDate(AppUtils.formatDate(delivery.getString("deliveryDate").split("T")[0]));
                                order.setDeliveryTime(time12.format(time24WithoutSeconds.parse(delivery.getString("deliveryHours"))));
                            } else {
                                order.setDeliveryName(jsonArray.getJSONObject(i).getString("orderedBy"));
                            }

                            // When "deliveredByInfo" is present, the assigned delivery cashier
                            // fills the ids and name. Otherwise the cashier column gets a label:
                            // pick-up for non-delivery orders, "self" when the delivery biller is
                            // the order's own biller, and "pending delivery" otherwise.
                            if (jsonArray.getJSONObject(i).optJSONObject("deliveredByInfo") != null) {
                                JSONObject delivery = jsonArray.getJSONObject(i).getJSONObject("deliveredByInfo");
                                order.setDeliveryId(delivery.getInt("deliveryId"));
                                order.setCashierId(delivery.getString("id"));
                                order.setCashierName(delivery.getString("cashierName"));
                                order.setDeliveryCashierId(delivery.getInt("deliveryCashierId"));
                            } else {
                                if (!order.isDelivery())
                                    order.setCashierName(getString(R.string.pick_up));
                                else {
                                    // billerId is read as a string and deliveryBillerId as an int,
                                    // so the comparison turns the int back into text. For example,
                                    // 12 becomes "12", and that matches a billerId of "12".
                                    if (order.getCompanyId().equals(String.valueOf(jsonArray.getJSONObject(i).getJSONObject("deliveryDetails").getInt("deliveryBillerId")))) {
                                        order.setCashierName(getString(R.string.self));
                                    } else
                                        order.setCashierName(getString(R.string.pending_delivery));
                                }
                            }

                            JSONArray offerItems = jsonArray.getJSONObject(i).getJSONArray("items");
                            ArrayList<OrderItem> items = new ArrayList<>();

                            for (int j = 0; j < offerItems.length(); j++) {
                                OrderItem item = new OrderItem();
                                item.setItemId(offerItems.getJSONObject(j).getInt("id"));
                                item.setOfferId(offerItems.getJSONObject(j).getString("offerId"));
                                item.setOfferName(offerItems.getJSONObject(j).getString("offerName"));
                                item.setQuantity(offerItems.getJSONObject(j).getInt("quantityOrdered"));
                                item.setPrice(offerItems.getJSONObject(j).getDouble("price"));
                                item.setImageUrl(offerItems.getJSONObject(j).getString("offerImage"));
                                // Items carry the order-level currency code, not a currency of
                                // their own.
                                item.setCurrency(jsonArray.getJSONObject(i).getInt("currency"));
                                item.setQuantityRedeemed(offerItems.getJSONObject(j).getInt("quantityRedeemed"));
                                item.setQuantityCancelled(offerItems.getJSONObject(j).getInt("quantityCancelled"));
                                // Pending is what is neither redeemed nor cancelled. For example,
                                // 5 ordered, 2 redeemed and 1 cancelled gives 2 pending. toRedeem
                                // starts at 2, and redeem becomes 5 − 2 = 3, which counts redeemed
                                // and cancelled together.
                                item.setQuantityPending(item.getQuantity() - item.getQuantityRedeemed() - item.getQuantityCancelled());
                                item.setQuantityToRedeem(item.getQuantityPending());
                                item.setQuantityRedeem(item.getQuantity() - item.getQuantityPending());
                                // Because redeem was just set to quantity minus pending, this
                                // expression always works out to zero.
                                item.setQuantitySelected(item.getQuantity() - item.getQuantityPending() - item.getQuantityRedeem());

                                JSONArray subItems = offerItems.getJSONObject(j).getJSONArray("subItems");
                                ArrayList<OrderSubItem> offerSubItems = new ArrayList<>();

                                for (int k = 0; k < subItems.length(); k++) {
                                    OrderSubItem subItem = new OrderSubItem();
                                    subItem.setItemId(subItems.getJSONObject(k).getString("itemId"));
                                    subItem.setName(subItems.getJSONObject(k).getString("itemName"));
                                    subItem.setQuantity(subItems.getJSONObject(k).getInt("quantity"));
                                    // Every sub-item starts out selected.
                                    subItem.setSelected(true);
                                    offerSubItems.add(subItem);
                                }
                                item.setChildrenItems(offerSubItems);
                                items.add(item);
                            }
                            order.setItems(items);
                            // merchantInfo is required. If it is missing, getJSONObject throws,
                            // the catch below runs, and only the orders parsed before this one are
                            // shown.
                            JSONObject merchant = jsonArray.getJSONObject(i).getJSONObject("merchantInfo");
                            order.setCompanyAddress(merchant.getString("address"));
                            order.setCompanyPhone(merchant.getString("mobile"));

                            orders.add(order);
                        }

                        // This receives the callback lambda's enclosing activity, because the
                        // lambda does not rebind this.
                        showOrders(this);

                    } catch (JSONException | ParseException e) {
                        // A parse error still shows the orders completed before the failing entry,
                        // since each order is added only after it is fully built.
                        showOrders(this);
                        e.printStackTrace();
                    }
                } else {
                    showOrders(this);
                }
                // The quick filter row is shown after every report reply, whether it succeeded or
                // failed.
                quickFilterList.setVisibility(View.VISIBLE);
                break;
            // The three transition keys share one handler. The reply's "stage" code becomes the
            // order's new code, and it also serves as the position in orderStages for the display
            // name. This throws if the stage list has not loaded or is shorter than the code.
            case "prepareOrderTransition":
            case "readyOrderTransition":
            case "deliverOrderTransition":
                loadingLayout.setVisibility(View.GONE);
                if (success && result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        orders.get(selectedPosition).setStageCode(jsonObject.getInt("stage"));
                        orders.get(selectedPosition).setStage(orderStages.get(jsonObject.getInt("stage")).get("value"));
                        orderAdapter.notifyItemChanged(selectedPosition);
                        orderAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showAlert(context, error);
                }
                break;
            case "getCashiersByBillerId":
                loadingLayout.setVisibility(View.GONE);
                if (success && result != null) {
                    // The list is rebuilt from scratch on each reply. The picker dialog opens only
                    // when parsing finishes without error.
                    cashiers = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(result);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("id", jsonArray.getJSONObject(i).getString("deliveryId"));
                            map.put("name", jsonArray.getJSONObject(i).getString("cashierName") + " - " + jsonArray.getJSONObject(i).getString("mobile"));
                            cashiers.add(map);
                        }

                        showCashierDialog(this, cashiers);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showAlert(context, error);
                }
                break;
            case "assignOrder":
                loadingLayout.setVisibility(View.GONE);
                if (success && result != null) {
                    AppUtils.showAlert(context, getString(R.string.delivery_cashier_success));
                } else {
                    AppUtils.showAlert(context, error);
                }
                break;
        }

    };

    /**
     * Static, taking the activity, so the callback lambda can call it with the activity passed in.
     * It builds a new adapter on every call instead of reusing the old one. The count label reads
     * "(", then the num_orders string, a space, the size and ")", so three orders show the label
     * text followed by 3.
     */
    public static void showOrders(MerchantOrdersActivity activity) {
        if (activity.orders.size() > 0) {
            activity.noResultText.setVisibility(View.GONE);
            activity.orderCountText.setVisibility(View.VISIBLE);
            activity.orderCountText.setText(new StringBuilder().append("(").append(activity.getString(R.string.num_orders) + " " + activity.orders.size()).append(")").toString());
            activity.deliveryReportList.setVisibility(View.VISIBLE);

            activity.orderAdapter = new CouponOrdersAdapter(2, activity.context, activity.orders);
            activity.deliveryReportList.setAdapter(activity.orderAdapter);
            activity.orderAdapter.notifyDataSetChanged();
            // The scroll is posted so it runs after the list has been laid out with the new
            // adapter. Scrolling right away could leave the view at its old offset.
            activity.scrollView.post(() -> activity.scrollView.scrollTo(0, 0));

            // Listeners
            activity.orderAdapter.listener = new MerchantOrdersListener(activity);

        } else {
            // Only the list and the no-result text change here. The order count label keeps
            // whatever it showed before.
            activity.deliveryReportList.setVisibility(View.GONE);
            activity.noResultText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_orders);

        Toolbar mToolbar = findViewById(R.id.my_toolbar);
        w(mToolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        // context must be set before apiClient is created and any request is sent, because the
        // callback passes context to AppUtils for currency names and alerts.
        context = this;
        messenger = new MessageHelper(this);
        apiClient = new ApiClient(apiCallback);
        loadingLayout = findViewById(R.id.layoutLoading);
        deliveryReportList = findViewById(R.id.deliveryReportRecyclerView);
        // Both lists are set up with LinearLayoutManager built from this activity and an orientation.
        deliveryReportList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fromDateText = findViewById(R.id.txt_from_date);
        toDateText = findViewById(R.id.txt_to_date);
        stageText = findViewById(R.id.txt_order_stage);
        noResultText = findViewById(R.id.txtNoResult);
        searchLayout = findViewById(R.id.layoutSearch);
        orderIdInput = findViewById(R.id.etxt_order_id);
        deliveryCheckBox = findViewById(R.id.delivery_cbx);
        orderCountText = findViewById(R.id.order_num);
        scrollView = findViewById(R.id.scroll_view);
        Button resetButton = findViewById(R.id.reset_btn);
        Button searchButton = findViewById(R.id.search_btn);
        ImageView searchImage = findViewById(R.id.img_filter);

        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        stageText.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchImage.setOnClickListener(this);

        TextView service = findViewById(R.id.service_name);

        quickFilterList = findViewById(R.id.quickFilterRecyclerView);
        quickFilterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        if (getIntent().hasExtra("extraTitle")) {
            service.setText(getIntent().getStringExtra("extraTitle"));
        }
        // Dates passed in the intent are stored as given, while the day, month and year fields
        // stay at -1. The pickers therefore still open on today.
        if (getIntent().hasExtra("fromDate")) {
            fromDate = getIntent().getStringExtra("fromDate");
            fromDateText.setText(fromDate);
        }
        if (getIntent().hasExtra("toDate")) {
            toDate = getIntent().getStringExtra("toDate");
            toDateText.setText(toDate);
        }

        // The default stage set matches the one the reset button restores.
        currentPage = 0;
        couponStages = new JSONArray();
        couponStages.put(0);
        couponStages.put(1);
        couponStages.put(2);
        couponStages.put(3);
        couponStages.put(4);

        // Both requests are asynchronous and can reply in either order. The stage dialog in
        // onClick stays disabled until orderStages has entries.
        loadReport();
        // The key "orderStages" routes this reply to the matching branch of apiCallback.
        AppController.getInstance().sendSecureRequest(apiClient, "orderStages", "/api/v1.0/info/orderStages", 0, "GET", "", false);

        quickFilterList.setVisibility(View.VISIBLE);
        filterAdapter = new QuickFilterAdapter();
        quickFilterList.setAdapter(filterAdapter);
        filterAdapter.notifyDataSetChanged();

        // Listeners
        filterAdapter.setClickListener(new ItemListener(5, this));

    }

    /**
     * Shows the loading overlay and posts the current filters. The overlay stays visible until the
     * reply clears it, and the search and refresh actions will not start another request while it
     * is up. With no connection, the overlay is hidden again and a message is shown.
     */
    public final void loadReport() {
        loadingLayout.setVisibility(View.VISIBLE);

        if (AppUtils.isConnected(context)) {
            JSONObject jsonBody = new JSONObject();
            try {
                // Sends the current filter fields. An unset date goes as an empty string, and the
                // delivery flag is read from the checkbox when the request is built.
                jsonBody.put("couponStages", couponStages);
                jsonBody.put("fromDate", fromDate);
                jsonBody.put("toDate", toDate);
                jsonBody.put("withDelivery", deliveryCheckBox.isChecked());
                // An empty order id is sent as null. Any other text is parsed as an int; text that
                // does not parse hides the overlay and no request is sent.
                jsonBody.put("orderId", orderIdInput.getTextConvert().toString().equals("") ? null : Integer.parseInt(orderIdInput.getTextConvert().toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                loadingLayout.setVisibility(View.GONE);
                e.printStackTrace();
                return;
            }

            // The key "getDeliveryReport" routes the reply to the branch that parses orders and
            // clears the overlay.
            AppController.getInstance().sendSecureRequest(apiClient, "getDeliveryReport", "/api/v1.0/agents/deliveryReport", 1, "POST", jsonBody.toString(), true);
        } else {
            loadingLayout.setVisibility(View.GONE);
            messenger.showMessage(getString(R.string.toast_info_connectivity));
        }
    }


    @Override
    public void onClick(View view) {
        // Clicks within 1000 ms of the last recorded click are dropped. The filter icon never
        // records a click time, so it can be toggled repeatedly, but it is still blocked right
        // after another control is clicked.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        if (view.getId() == R.id.txt_from_date) {
            lastClickTime = SystemClock.elapsedRealtime();
            showDatePicker(true);
        } else if (view.getId() == R.id.txt_to_date) {
            lastClickTime = SystemClock.elapsedRealtime();
            showDatePicker(false);
        } else if (view.getId() == R.id.txt_order_stage) {
            lastClickTime = SystemClock.elapsedRealtime();
            // The stage picker opens only once the stage list has arrived. Before that, tapping
            // the field does nothing apart from recording the click time.
            if (orderStages.size() > 0) {
                List<Map<String, String>> stages = orderStages;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.select_order_status);
                ListView stageList = new ListView(context);
                stageList.setAdapter(new SimpleAdapter(context, stages, R.layout.item_simple_text,
                        new String[]{"value"}, new int[]{R.id.txt_name}));
                builder.setView(stageList);
                builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, which) -> dialogInterface.dismiss());
                final AlertDialog dialog = builder.create();
                dialog.show();
                // The listener is attached after show(). It receives the same stage list and the
                // dialog.
                stageList.setOnItemClickListener(new SpinnerItemClickListener(this, stages, dialog, 1));
            }
        } else if (view.getId() == R.id.reset_btn) {
            // Reset clears the dates, the stage text, the order id and the date fields, and
            // restores the default stage set. It does not send a request, and it does not touch
            // the delivery checkbox or the orders already loaded.
            lastClickTime = SystemClock.elapsedRealtime();
            deliveryReportList.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);

            toDateText.setText("");
            fromDateText.setText("");
            stageText.setText("");
            fromDay = -1;
            fromMonth = -1;
            fromYear = -1;
            toDay = -1;
            toMonth = -1;
            toYear = -1;
            fromDate = "";
            toDate = "";

            couponStages = new JSONArray();
            couponStages.put(0);
            couponStages.put(1);
            couponStages.put(2);
            couponStages.put(3);
            couponStages.put(4);
            orderIdInput.setText("");

        } else if (view.getId() == R.id.search_btn) {
            lastClickTime = SystemClock.elapsedRealtime();
            // A request is sent only when no other request is in progress, meaning the overlay is
            // hidden. The list is hidden until the reply rebuilds it.
            if (loadingLayout.getVisibility() == View.GONE) {
                deliveryReportList.setVisibility(View.GONE);
                loadReport();
            }
        } else if (view.getId() == R.id.img_filter) {
            // Toggles the filter panel between visible and gone.
            searchLayout.setVisibility(searchLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens a date picker for the start date when from is true, or the end date otherwise. It
     * starts on the stored date or on today, and results are written to the matching fields and
     * text.
     */
    public final void showDatePicker(boolean from) {
        final DatePickerDialog.OnDateSetListener pDateSetListener;
        final Calendar calendar = Calendar.getInstance();
        int year = from ? (fromYear == -1 ? calendar.get(Calendar.YEAR) : fromYear) : (toYear == -1 ? calendar.get(Calendar.YEAR) : toYear);
        int month = from ? (fromMonth == -1 ? calendar.get(Calendar.MONTH) : fromMonth) : (toMonth == -1 ? calendar.get(Calendar.MONTH) : toMonth);
        int day = from ? (fromDay == -1 ? calendar.get(Calendar.DAY_OF_MONTH) : fromDay) : (toDay == -1 ? calendar.get(Calendar.DAY_OF_MONTH) : toDay);

        DatePickerDialog datePickerDialog;
        // On API 24 and lower, LegacyDatePickerDialog is used in place of the platform dialog.
        // Both branches set the same fields.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            datePickerDialog = new LegacyDatePickerDialog(context, (datePicker, year1, month1, dayOfMonth) -> {
                if (from) {
                    fromYear = year1;
                    fromDay = dayOfMonth;
                    fromMonth = month1;
                    // The month is zero-based, so an index of 2 is written as 3 in the
                    // day/month/year string before AppUtils.formatDate converts it.
                    fromDate = dayOfMonth + "/" + (month1 + 1) + "/" + year1;
                    fromDate = AppUtils.formatDate(fromDate);
                    fromDateText.setText(fromDate);
                    // Only a change to the start date checks the range, and only once the end
                    // field has text. Picking an end date earlier than the start is not checked
                    // here.
                    if (!toDateText.getText().equals(""))
                        checkDateRange(fromDate, toDate);
                } else {
                    toYear = year1;
                    toDay = dayOfMonth;
                    toMonth = month1;
                    toDate = dayOfMonth + "/" + (month1 + 1) + "/" + year1;
                    toDate = AppUtils.formatDate(toDate);
                    toDateText.setText(toDate);
                }
            }, year, month, day);
            // The start date cannot be later than now. The end date has no limit.
            if (from)
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        } else {
            pDateSetListener = (datePicker, year12, month12, dayOfMonth) -> {
                if (from) {
                    fromYear = year12;
                    fromDay = dayOfMonth;
                    fromMonth = month12;
                    // This builds the same string as the legacy branch, with the month index plus
                    // one.
                    fromDate = dayOfMonth + "/" + (month12 + 1) + "/" + year12;
                    fromDate = AppUtils.formatDate(fromDate);
                    fromDateText.setText(fromDate);
                    // checkDateRange parses both strings as yyyy-MM-dd. If either one cannot be
                    // parsed, the check does nothing.
                    if (!toDateText.getText().equals(""))
                        checkDateRange(fromDate, toDate);
                } else {
                    toYear = year12;
                    toDay = dayOfMonth;
                    toMonth = month12;
                    toDate = dayOfMonth + "/" + (month12 + 1) + "/" + year12;
                    toDate = AppUtils.formatDate(toDate);
                    toDateText.setText(toDate);
                }
            };
            datePickerDialog = new DatePickerDialog(context, pDateSetListener, year, month, day);
            // Same limit as the legacy branch: only the start date is capped at the present.
            if (from)
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        // Forces spinner mode instead of the calendar view.
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.getDatePicker().setSpinnersShown(true);
        datePickerDialog.show();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Refresh behaves like the search button: it sends nothing while a request is still in
        // progress.
        if (item.getItemId() == R.id.menu_refresh) {
            if (loadingLayout.getVisibility() == View.GONE) {
                deliveryReportList.setVisibility(View.GONE);
                loadReport();
            }
        }
        // Refresh also falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both dates must be in "yyyy-MM-dd" form. If the start is after the end, both text fields and
     * the fromDate and toDate fields are cleared. A value that cannot be parsed is ignored without
     * notice.
     */
    public final void checkDateRange(String fromDate, String toDate) {
        // Locale.ENGLISH keeps the digits and pattern parsing independent of the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            Date startDate = dateFormat.parse(fromDate);
            Date endDate = dateFormat.parse(toDate);
            if (startDate.after(endDate)) {
                fromDateText.setText("");
                toDateText.setText("");
                // The parameters shadow the fields, so this is used to clear the stored dates that
                // future requests will send.
                this.fromDate = "";
                this.toDate = "";
                messenger.showMessage(getString(R.string.toast_info_check_dates));
            } else {
                // If the range is valid, the end field is set back to the date that was passed in,
                // and nothing else changes.
                toDateText.setText(toDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so the callback can open it with the activity it was given. The list shows each
     * cashier's "name" entry. A tap goes to ItemPickerListener together with the same list and the
     * dialog, and Cancel only dismisses.
     */
    public static void showCashierDialog(MerchantOrdersActivity merchantOrdersActivity, List<Map<String, String>> cashiers) {
        AlertDialog.Builder builder = new AlertDialog.Builder(merchantOrdersActivity.context);
        builder.setTitle(R.string.select_cashier);
        ListView modeList = new ListView(merchantOrdersActivity.context);
        SimpleAdapter modeAdapter = new SimpleAdapter(merchantOrdersActivity.context, cashiers, R.layout.item_simple_text,
                new String[]{"name"}, new int[]{R.id.txt_name});
        modeList.setAdapter(modeAdapter);
        builder.setView(modeList);
        builder.setNegativeButton(merchantOrdersActivity.getString(R.string.cancel), (dialogInterface, which) -> dialogInterface.dismiss());
        final AlertDialog dialog = builder.create();
        dialog.show();
        modeList.setOnItemClickListener(new ItemPickerListener(merchantOrdersActivity, cashiers, dialog, 1));
    }

    /**
     * type 1 asks to confirm assigning selectedCashierName. Any other type asks to confirm moving
     * the order at selectedPosition to the stage one code above its current one. The parameters
     * shadow the fields of the same names, and only the parameters are passed on.
     */
    public final void showConfirmDialog(String pendingStage, String pendingAction, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_custom_input, null);

        TextView header = dialogView.findViewById(R.id.txtDialogHeader);
        header.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.grey, null));
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        if (type == 1) {
            String headerText = getString(R.string.confirmation_cashier) + " \"" + selectedCashierName + "\" " + getString(R.string.question_mark);
            header.setText(headerText);
        } else {
            // The next stage's name is looked up at position stageCode + 1 in orderStages, so the
            // list must already hold that entry. For example, an order at code 2 shows the name
            // stored at position 3.
            String text = getString(R.string.confirm_change_stage, orders.get(selectedPosition).getId(), orderStages.get(orders.get(selectedPosition).getStageCode() + 1).get("value"));
            header.setText(text);
        }
        Button btnOk = dialogView.findViewById(R.id.btnOk);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        EditTextRegular reasonInput = dialogView.findViewById(R.id.etxtDialogMessage);

        reasonInput.setHint(getString(R.string.notes));
        btnOk.setText(getString(R.string.confirm));

        // Notes are limited to 250 characters.
        reasonInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        reasonInput.setSelection(reasonInput.getText().length());
        reasonInput.setGravity(Gravity.START);

        builder.setView(dialogView);
        // The dialog cannot be closed by back or by touching outside it. Only the two buttons
        // close it.
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();

        btnCancel.setOnClickListener(new DismissDialogListener(dialog, 0));
        // OrderActionListener receives the notes field, the type, the stage and action, and the
        // dialog, so the confirmed step is carried out from the values given here.
        btnOk.setOnClickListener(new OrderActionListener(this, reasonInput, type, pendingStage, pendingAction, dialog));
    }
}

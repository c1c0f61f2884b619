/*
 * Shows one purchased order, looked up by the "serialNumber" intent extra, and lets the user
 * collapse its sections, cancel the order, open redemption, view delivery details, dial the biller
 * or message the biller or the delivery party. onCreate binds the views, sets the cancel and
 * delivery buttons from two intent booleans, then calls fetchOrderDetails. Every server call goes
 * through AppController.sendSecureRequest with apiClient, and every reply arrives in
 * responseListener, which dispatches on the request name. The getOrderDetails reply fills
 * orderItems, transactionId, billerId, orderId, deliveryDetails and deliveryBillerId, which later
 * taps read, and it may chain a billerDetailsInfo request. Cancelling is two steps: a
 * preCancelCoupon reply opens a confirmation dialog showing the fee, and a confirmCancelCoupon
 * reply shows success and closes the screen.
 */
package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import app.adapter.CartAdapter;
import app.adapter.SwitchClickListener;
import app.base.ScreenGuardActivity;
import app.coupon.DialogDismissClickListener;
import app.coupon.DialogDismissClickListener2;
import app.dialogs.DismissDialogListener;
import app.dialogs.SendClientMessageDialog;
import ui.widget.MessageHelper;
import app.model.OrderItem;
import models.OrderSubItem;
import network.ApiClient;
import app.auth2.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.io.Serializable;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves all ten views registered in onCreate, and it tells them apart by view id.
 */
public class MyOrderDetailsActivity extends ScreenGuardActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    public FrameLayout loadingLayout;
    public MessageHelper toaster;
    public ApiClient apiClient;
    /**
     * Holds this activity once onCreate has run, and is null before that; dialogs, intents, toasts
     * and network checks use it as their Context.
     */
    public MyOrderDetailsActivity activityContext;
    public ImageView orderImage;
    /**
     * Empty until the first order-details reply, and each reply swaps in a new list; while it is
     * empty, redeem does nothing and cancel sends an empty items array.
     */
    public List<OrderItem> orderItems = new ArrayList<>();
    public TextView billerNameText, orderDateText, orderTimeText, orderStatusText, cartTotalText, orderTotalText, orderIdText,
            orderInfoToggle, itemsToggle, operationsToggle, orderNotesText, billerMobileText;
    /**
     * deliveryBillerId starts as "" so the visibility test in the order-details handler and the
     * delivery chat still have a string when no reply has set it. The other strings stay null
     * until their replies arrive.
     */
    public String orderId, deductedAmount, refNumber, transactionId, billerId, serialNumber, accountNumber, deliveryBillerId = "", orderNotes;
    /**
     * cancelResponse is filled by the preCancelCoupon reply; deliveryDetails stays null unless the
     * order-details reply carries a "deliveryDetails" object.
     */
    public JSONObject cancelResponse, deliveryDetails;
    public LinearLayout infoLayout, operationsLayout, notesLayout, totalLayout;
    /**
     * Each flag mirrors whether its section is visible: onCreate seeds it from the layout and
     * onClick flips it together with the visibility.
     */
    public boolean itemsExpanded, infoExpanded, operationsExpanded;
    public RecyclerView itemsRecycler;
    public Button chatMerchantButton, chatDeliveryButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().t("");
            getSupportActionBar().n(true);
            getSupportActionBar().q(true);
        }

        activityContext = this;
        toaster = new MessageHelper(this);
        apiClient = new ApiClient(responseListener);
        loadingLayout = findViewById(R.id.layoutLoading);
        cartTotalText = findViewById(R.id.cart_total);
        orderDateText = findViewById(R.id.txt_order_date);
        orderTimeText = findViewById(R.id.txt_order_time);
        orderIdText = findViewById(R.id.txt_order_id);
        billerNameText = findViewById(R.id.txt_biller_name);
        orderImage = findViewById(R.id.order_image);
        orderStatusText = findViewById(R.id.txt_order_status);
        orderInfoToggle = findViewById(R.id.order_info);
        itemsToggle = findViewById(R.id.order_items);
        operationsToggle = findViewById(R.id.operation_btns);
        infoLayout = findViewById(R.id.order_info_ll);
        operationsLayout = findViewById(R.id.op_btns_ll);
        notesLayout = findViewById(R.id.notes_ll);
        orderNotesText = findViewById(R.id.order_notes);
        billerMobileText = findViewById(R.id.txt_biller_mobile);
        orderTotalText = findViewById(R.id.order_total);
        totalLayout = findViewById(R.id.order_total_ll);
        Button delDetails = findViewById(R.id.btn_show_delivery_info);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnRedeem = findViewById(R.id.btn_redeem);
        chatMerchantButton = findViewById(R.id.btn_chat_merchant);
        chatDeliveryButton = findViewById(R.id.btn_chat_delivery);
        // Read from a map held by AppController and sent later as "account" in the cancel request.
        accountNumber = AppController.shekelBalances.get("accountNumber");
        itemsRecycler = findViewById(R.id.my_cart_recycler_view);
        itemsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        serialNumber = getIntent().getStringExtra("serialNumber");
        // Both extras default to false, so a caller that omits them gets neither button.
        boolean allowCancellation = getIntent().getBooleanExtra("allowCancellation", false);
        boolean deliveryAdded = getIntent().getBooleanExtra("deliveryAdded", false);
        if (allowCancellation) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        if (deliveryAdded) {
            delDetails.setVisibility(View.VISIBLE);
        } else {
            delDetails.setVisibility(View.GONE);
        }
        LinearLayout opButtons = findViewById(R.id.cancel_delivery_ll);
        // The row holding both buttons is shown only when at least one of them is visible, so no
        // empty row is left behind.
        if (delDetails.getVisibility() == View.VISIBLE || btnCancel.getVisibility() == View.VISIBLE) {
            opButtons.setVisibility(View.VISIBLE);
        } else {
            opButtons.setVisibility(View.GONE);
        }
        // The flags copy the visibility the XML starts with rather than fixed values, so the first
        // tap on a toggle flips whatever state the layout begins in.
        operationsExpanded = operationsLayout.getVisibility() == View.VISIBLE;
        infoExpanded = infoLayout.getVisibility() == View.VISIBLE;
        itemsExpanded = itemsRecycler.getVisibility() == View.VISIBLE;

        // For the info and items toggles the arrow points down while the section is collapsed and
        // up while it is expanded.
        if (!infoExpanded)
            orderInfoToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_white_arrow_down, 0);
        else
            orderInfoToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_white_arrow_up, 0);

        if (!itemsExpanded)
            itemsToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_white_arrow_down, 0);
        else
            itemsToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_white_arrow_up, 0);

        // The operations toggle pairs its arrows the other way round, down while expanded and up
        // while collapsed, and onClick keeps the same pairing.
        if (operationsExpanded)
            operationsToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_white_arrow_down, 0);
        else
            operationsToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_white_arrow_up, 0);

        btnCancel.setOnClickListener(this);
        delDetails.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);
        orderInfoToggle.setOnClickListener(this);
        itemsToggle.setOnClickListener(this);
        operationsToggle.setOnClickListener(this);
        orderNotesText.setOnClickListener(this);
        billerMobileText.setOnClickListener(this);
        chatMerchantButton.setOnClickListener(this);
        chatDeliveryButton.setOnClickListener(this);
        // The load starts only after every view is bound and every listener is set, because the
        // reply handler writes into these views.
        fetchOrderDetails();
    }

    /**
     * Sends {"orderSerialNumber": serialNumber} as a POST body. If writing the JSON throws, the
     * stack trace is printed and whatever text reached the writer is still sent.
     */
    public final void fetchOrderDetails() {
        StringWriter requestWriter = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(requestWriter);
            writer.beginObject();
            writer.name("orderSerialNumber").value(serialNumber);
            writer.endObject();
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With no connectivity only a toast appears; the spinner is not shown and no request goes
        // out.
        if (AppUtils.isNetworkAvailable(activityContext)) {
            loadingLayout.setVisibility(View.VISIBLE);
            // "getOrderDetails" is the key that responseListener switches on, so it must match
            // that case label exactly.
            AppController.getInstance().sendSecureRequest(apiClient, "getOrderDetails",
                    "/api/v1.0/prepaid/getOrderDetails",
                    1, "POST", requestWriter.toString().trim(), true);
        } else {
            toaster.showToast(getString(R.string.toast_info_connectivity));
        }

    }

    /**
     * Shows the spinner and sends a GET with billerId appended raw to the query string, with no
     * connectivity check. In the shown code it is called only from the order-details handler,
     * after billerId has been set.
     */
    public static void fetchBillerDetails(MyOrderDetailsActivity activity) {
        activity.loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(activity.apiClient, "billerDetailsInfo",
                "/api/v1.0/agents/billerDetailsInfo?billerId=" + activity.billerId,
                0, "GET", "", false);
    }

    /**
     * Set only by the cancel, delivery-info and two chat branches. For the next 1000 ms onClick
     * ignores every tap, toggles included; the start value of 0 lets the first tap through once
     * the device has been up more than a second.
     */
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Example: cancel is tapped at 50,000 ms; a tap at 50,600 ms gives 600 < 1000 and is
        // ignored, while a tap at 51,000 ms passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;

        if (v.getId() == R.id.order_info) {
            if (!infoExpanded) {
                infoExpanded = true;
                infoLayout.setVisibility(View.VISIBLE);
                // Once laid out, shorten multi-line notes to their first line with a "show more" hint
                orderNotesText.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself first so it runs once per expansion;
                                // the setText below triggers another layout pass that would
                                // otherwise call it again and cut the text a second time.
                                orderNotesText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // Notes that fit on one line are left untouched.
                                if (orderNotesText.getLineCount() > 1) {
                                    // getLineEnd(0) is the character offset where the first
                                    // displayed line ends.
                                    int lineEndIndex = orderNotesText.getLayout().getLineEnd(0);
                                    // When the first line is longer than 15 characters, 15 are
                                    // dropped to leave room for "..." and the show-more label on
                                    // the same line; for example a line end of 40 keeps 25
                                    // characters. Shorter first lines are kept whole. The full
                                    // text stays in orderNotes for the dialog.
                                    if (lineEndIndex > 15) {
                                        String notesConcat = orderNotesText.getText().toString().trim()
                                                .subSequence(0, lineEndIndex - 15) + "...";
                                        String notesTextStr = notesConcat + "<font color='#001eff'>" +
                                                getString(R.string.show_more) + "</font>";
                                        // Html.fromHtml turns the font tag into styled text, so
                                        // only the show-more label takes the colour.
                                        orderNotesText.setText(Html.fromHtml(notesTextStr));
                                    } else {
                                        String notesConcat = orderNotesText.getText().toString().trim()
                                                .subSequence(0, lineEndIndex) + "...";
                                        String notesTextStr = notesConcat + "<font color='#001eff'>" +
                                                getString(R.string.show_more) + "</font>";
                                        orderNotesText.setText(Html.fromHtml(notesTextStr));
                                    }
                                }
                            }
                        });
                orderInfoToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_white_arrow_up, 0);
            } else {
                infoExpanded = false;
                infoLayout.setVisibility(View.GONE);
                orderInfoToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_white_arrow_down, 0);
            }
        } else if (v.getId() == R.id.order_items) {
            if (!itemsExpanded) {
                itemsExpanded = true;
                // The items section also shows or hides the total row, keeping the total beside
                // the list.
                totalLayout.setVisibility(View.VISIBLE);
                itemsRecycler.setVisibility(View.VISIBLE);
                itemsToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_white_arrow_up, 0);
            } else {
                itemsExpanded = false;
                itemsRecycler.setVisibility(View.GONE);
                totalLayout.setVisibility(View.GONE);
                itemsToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_white_arrow_down, 0);
            }
        } else if (v.getId() == R.id.operation_btns) {
            if (operationsExpanded) {
                operationsExpanded = false;
                operationsLayout.setVisibility(View.GONE);
                operationsToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_white_arrow_up, 0);
            } else {
                operationsExpanded = true;
                operationsLayout.setVisibility(View.VISIBLE);
                operationsToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_white_arrow_down, 0);
            }
        } else if (v.getId() == R.id.order_notes) {
            // The dialog shows orderNotes, the full trimmed text saved when the order loaded, not
            // the shortened text in the view.
            Activity activity = activityContext;
            androidx.appcompat.app.AlertDialog.Builder notesBuilder =
                    new androidx.appcompat.app.AlertDialog.Builder(activity);
            View notesView = activity.getLayoutInflater().inflate(R.layout.custom_dialog, null);
            TextView txtDialogMessage = notesView.findViewById(R.id.txtDialogMessage);
            Button btnOk = notesView.findViewById(R.id.btnOk);
            txtDialogMessage.setText(orderNotes);
            Resources resources = activityContext.getResources();
            txtDialogMessage.setTextColor(ResourcesCompat.getColor(resources, R.color.grey, null));
            notesBuilder.setView(notesView);
            androidx.appcompat.app.AlertDialog notesDialog = notesBuilder.create();
            // The OK button is wired through DialogDismissClickListener with the dialog it closes.
            btnOk.setOnClickListener(new DialogDismissClickListener(notesDialog, 3));
            notesDialog.show();
        } else if (v.getId() == R.id.btn_redeem) {
            // Redeem works only after items have loaded. orderItems is an ArrayList, which
            // implements Serializable, so it can go into the intent as one extra.
            if (orderItems.size() > 0) {
                Intent redeemIntent = new Intent(activityContext, OrderRedemptionActivity.class)
                        .putExtra("orderId", orderId)
                        .putExtra("billerName", billerNameText.getText().toString())
                        .putExtra("items", (Serializable) orderItems)
                        .putExtra("serialNumber", serialNumber)
                        .putExtra("extraFromCart", false)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ACTIVITY_CLEAR_TOP makes Android clear the activities above an existing
                // OrderRedemptionActivity in the task instead of stacking a second one.
                startActivity(redeemIntent);
            }

        } else if (v.getId() == R.id.btn_cancel) {
            // The time is stamped before the request so repeat taps on cancel within a second are
            // dropped.
            lastClickTime = SystemClock.elapsedRealtime();
            // The body uses transactionId from the order-details reply. org.json drops a key whose
            // value is null, so a tap before the order loads sends no "transId" at all.
            JSONObject cancelParam = new JSONObject();
            try {
                cancelParam.put("serialNumber", serialNumber);
                cancelParam.put("account", accountNumber);
                cancelParam.put("transId", transactionId);
                cancelParam.put("items", buildCancelItems());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (AppUtils.isNetworkAvailable(activityContext)) {
                loadingLayout.setVisibility(View.VISIBLE);
                // The reply is handled as mode 0 in responseListener, which opens the confirmation
                // dialog.
                AppController.getInstance().sendSecureRequest(apiClient, "preCancelCoupon",
                        "/api/v1.0/prepaid/preCancelCoupon",
                        1, "POST", cancelParam.toString().trim(), true);
            } else {
                toaster.showToast(getString(R.string.toast_info_connectivity));
            }
        } else if (v.getId() == R.id.btn_show_delivery_info) {
            lastClickTime = SystemClock.elapsedRealtime();
            try {
                // The tap does nothing until order details have supplied deliveryDetails. A
                // missing field makes showDeliveryDetails throw, the trace is printed and no
                // dialog appears.
                if (deliveryDetails != null) {
                    showDeliveryDetails(deliveryDetails);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (v.getId() == R.id.txt_biller_mobile) {
            // Dials whatever the view currently shows, which is the number filled in by the
            // billerDetailsInfo reply. ACTION_DIAL only opens the dialer with the number entered
            // and places no call.
            Uri number = Uri.parse("tel:" + billerMobileText.getText().toString());
            Intent intent = new Intent(Intent.ACTION_DIAL, number);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_chat_merchant) {
            lastClickTime = SystemClock.elapsedRealtime();
            // The merchant chat passes billerId from order details; the dialog uses the shared
            // loadingLayout.
            new SendClientMessageDialog(activityContext, loadingLayout, billerId, 1);
        } else if (v.getId() == R.id.btn_chat_delivery) {
            lastClickTime = SystemClock.elapsedRealtime();
            // The delivery chat passes deliveryBillerId; its button is visible only when that id
            // passed the checks in the order-details handler.
            new SendClientMessageDialog(activityContext, loadingLayout, deliveryBillerId, 2);
        }
    }

    /**
     * Builds one entry per loaded item, asking to cancel what is still open: remainingQuantity,
     * meaning ordered minus redeemed minus cancelled. For example 4 ordered, 1 redeemed and 1
     * cancelled sends qtyToCancel 2. Items with nothing left are still listed with 0, and an empty
     * order gives [].
     */
    public final JSONArray buildCancelItems() {
        JSONArray items = new JSONArray();
        for (int i = 0; i < orderItems.size(); i++) {
            JSONObject item = new JSONObject();
            try {
                item.put("lineItemId", orderItems.get(i).id);
                item.put("qtyToCancel", orderItems.get(i).remainingQuantity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            items.put(item);
        }
        return items;
    }

    /**
     * Built as a field initializer, so it exists before onCreate hands it to ApiClient. Request
     * names it does not know leave responseMode at -1, match no case in the second switch, and
     * leave the spinner untouched.
     */
    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String requestName, String response, String errorMessage, boolean successfulAPICall) {
            int responseMode = -1;

            switch (requestName) {
                case "preCancelCoupon":
                    responseMode = 0;
                    break;
                case "confirmCancelCoupon":
                    responseMode = 1;
                    break;
                case "getOrderDetails":
                    responseMode = 2;
                    break;
                case "billerDetailsInfo":
                    responseMode = 3;
                    break;
            }
            // Every known mode hides the spinner first, whatever the outcome. Each mode needs both
            // the success flag and a non-null body; otherwise errorMessage is shown.
            switch (responseMode) {
                case 0:
                    loadingLayout.setVisibility(View.GONE);
                    if (successfulAPICall && response != null) {
                        try {
                            // getString throws when "deductedAmount" or "refnum" is absent; the
                            // dialog is then skipped and only a trace is printed.
                            cancelResponse = new JSONObject(response);
                            deductedAmount = cancelResponse.getString("deductedAmount");
                            refNumber = cancelResponse.getString("refnum");
                            // The dialog reads orderId, the biller name and deductedAmount, so the
                            // fee has to be stored before this call.
                            showCancelDialog(MyOrderDetailsActivity.this);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        AppUtils.showErrorMessage(activityContext, errorMessage);
                    }
                    break;
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    if (successfulAPICall && response != null) {
                        androidx.appcompat.app.AlertDialog.Builder alertdialog =
                                new androidx.appcompat.app.AlertDialog.Builder(activityContext);

                        LayoutInflater inflater = activityContext.getLayoutInflater();

                        View view1 = inflater.inflate(R.layout.terms_dialog, null);
                        TextView txtDialogMsg = view1.findViewById(R.id.txtDialog_message);
                        txtDialogMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        TextView txt_tittle = view1.findViewById(R.id.txt_title);
                        txt_tittle.setVisibility(View.GONE);
                        txtDialogMsg.setText(getString(R.string.coupon_cancellation_success));

                        alertdialog.setView(view1);
                        // Create the AlertDialog
                        alertdialog.setPositiveButton(activityContext.getString(R.string.ok),
                                (dialog, id) -> finish());

                        androidx.appcompat.app.AlertDialog noteDialog = alertdialog.create();

                        noteDialog.show();

                    } else {
                        AppUtils.showErrorMessage(activityContext, errorMessage);
                    }
                    break;
                case 2:
                    loadingLayout.setVisibility(View.GONE);
                    if (successfulAPICall && response != null) {
                        // The parser reads the time after 'T' as 24-hour text, and the formatter
                        // writes 12-hour time with an AM/PM marker; in an English locale
                        // "14:05:30" becomes "02:05 PM". parse reads from the start of the string,
                        // so trailing text after the seconds is ignored.
                        SimpleDateFormat dateParser = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                        try {
                            // A new list on every reply means a refresh replaces the items instead
                            // of appending duplicates.
                            orderItems = new ArrayList<>();
                            JSONObject orderResponse = new JSONObject(response);
                            JSONArray itemsArray = orderResponse.getJSONArray("items");
                            // optJSONObject returns null when the key is missing or not an object.
                            // In that case deliveryDetails and deliveryBillerId keep any values
                            // from an earlier load.
                            if (orderResponse.optJSONObject("deliveryDetails") != null) {
                                deliveryDetails = orderResponse.getJSONObject("deliveryDetails");
                                deliveryBillerId = deliveryDetails.has("deliveryBillerId") ? deliveryDetails.getString("deliveryBillerId") : "";
                            }
                            transactionId = orderResponse.getString("transId");
                            String transAmount = orderResponse.getString("transAmount");
                            String currencyId = String.valueOf(orderResponse.getInt("currency"));
                            String currencyName = AppUtils.getCurrencyName(activityContext, currencyId);
                            cartTotalText.setText(transAmount.concat(" ").concat(currencyName));
                            orderTotalText.setText(transAmount.concat(" ").concat(currencyName));
                            // Only the part before 'T' is handed to AppUtils.formatDate; the part
                            // after it is the time parsed below.
                            String date = orderResponse.getString("date").split("T")[0];
                            orderDateText.setText(AppUtils.formatDate(date));
                            Date dateObj = dateParser.parse(orderResponse.getString("date").split("T")[1]);
                            orderTimeText.setText(dateFormatter.format(dateObj));
                            orderId = orderResponse.getString("orderId");
                            billerId = orderResponse.getString("billerId");
                            // org.json's getString turns a JSON null into the text "null", so that
                            // literal is tested along with "" and "0". The delivery chat button is
                            // shown only for a real id when stageCode is neither 5 nor 9.
                            if (!deliveryBillerId.equals("") && !deliveryBillerId.equals("0") && !deliveryBillerId.equals("null")
                                    && orderResponse.getInt("stageCode") != 5 && orderResponse.getInt("stageCode") != 9) {
                                chatDeliveryButton.setVisibility(View.VISIBLE);
                            } else {
                                chatDeliveryButton.setVisibility(View.GONE);
                            }
                            // The same stage test controls the biller phone and the merchant chat,
                            // and only then is a second request sent for the biller's mobile
                            // number.
                            if (orderResponse.getInt("stageCode") != 5 && orderResponse.getInt("stageCode") != 9) {
                                billerMobileText.setVisibility(View.VISIBLE);
                                chatMerchantButton.setVisibility(View.VISIBLE);
                                fetchBillerDetails(MyOrderDetailsActivity.this);
                            } else {
                                chatMerchantButton.setVisibility(View.GONE);
                                billerMobileText.setVisibility(View.GONE);
                            }
                            orderIdText.setText("#" + orderResponse.getString("orderId"));
                            // The status label is looked up in
                            // MyPurchasesActivity.orderStatusOptions by stageCode.
                            orderStatusText.setText(MyPurchasesActivity.orderStatusOptions.get(orderResponse.getInt("stageCode")).get("value"));
                            billerNameText.setText(orderResponse.getString("billerName"));
                            orderNotesText.setText(orderResponse.getString("orderNotes"));
                            // Glide.with refuses an activity that is already destroyed, so the
                            // image load is skipped once the screen is finishing.
                            if (!activityContext.isFinishing()) {
                                Glide.with(activityContext).load(orderResponse.getString("billerImage"))
                                        .placeholder(R.drawable.ic_palpay_grey)
                                        .h().into(orderImage);
                            }
                            for (int index = 0; index < itemsArray.length(); index++) {
                                OrderItem item = new OrderItem();
                                item.id = itemsArray.getJSONObject(index).getInt("id");
                                item.offerId = itemsArray.getJSONObject(index).getString("offerId");
                                item.offerName = itemsArray.getJSONObject(index).getString("offerName");
                                // quantity and quantityOrdered both start as the ordered count.
                                item.quantity = item.quantityOrdered = itemsArray.getJSONObject(index).getInt("quantityOrdered");
                                item.price = itemsArray.getJSONObject(index).getDouble("price");
                                item.offerImage = itemsArray.getJSONObject(index).getString("offerImage");
                                item.currency = orderResponse.getInt("currency");
                                item.quantityRedeemed = itemsArray.getJSONObject(index).getInt("quantityRedeemed");
                                item.quantityCancelled = itemsArray.getJSONObject(index).getInt("quantityCancelled");
                                // Example: 10 ordered, 3 redeemed and 2 cancelled leave 5, which
                                // is also the available quantity.
                                item.remainingQuantity = item.quantity - item.quantityRedeemed - item.quantityCancelled;
                                item.availableQuantity = item.remainingQuantity;
                                // usedQuantity is assigned inside this expression as ordered minus
                                // available, e.g. 10 - 5 = 5. Because the same term is then
                                // subtracted, unusedQuantity works out to ordered - available -
                                // used = 0.
                                item.unusedQuantity = item.quantity - item.remainingQuantity
                                        - (item.usedQuantity = item.quantity - item.remainingQuantity);
                                JSONArray subItemArray = itemsArray.getJSONObject(index).getJSONArray("subItems");
                                ArrayList<OrderSubItem> subItems = new ArrayList<>();
                                for (int subIndex = 0; subIndex < subItemArray.length(); subIndex++) {
                                    OrderSubItem subItem = new OrderSubItem();
                                    subItem.itemId = subItemArray.getJSONObject(subIndex).getString("itemId");
                                    subItem.itemName = subItemArray.getJSONObject(subIndex).getString("itemName");
                                    subItem.quantity = subItemArray.getJSONObject(subIndex).getInt("quantity");
                                    // Every sub-item starts selected.
                                    subItem.selected = true;
                                    subItems.add(subItem);
                                }
                                item.subItems = subItems;
                                orderItems.add(item);
                            }
                            // The adapter is attached only once the whole list is built. A
                            // JSONException partway through leaves a partial list and no new
                            // adapter.
                            showOrderItems(MyOrderDetailsActivity.this);
                        } catch (JSONException | ParseException ex) {
                            ex.printStackTrace();
                        }
                        // This runs after the catch, so it also runs when parsing failed;
                        // orderNotes then holds whatever text the view already had.
                        orderNotes = orderNotesText.getText().toString().trim();
                        // The notes section is hidden when the trimmed notes are empty.
                        if (!orderNotes.equals("")) {
                            notesLayout.setVisibility(View.VISIBLE);
                        } else {
                            notesLayout.setVisibility(View.GONE);
                        }
                    } else {
                        AppUtils.showErrorMessage(activityContext, errorMessage);
                    }
                    break;
                case 3:
                    loadingLayout.setVisibility(View.GONE);
                    if (successfulAPICall && response != null) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            String mobile = responseObject.getString("mobile");
                            billerMobileText.setText(mobile);
                            // Adding the underline flag keeps the paint's existing flags; the
                            // underline marks the number as tappable to dial.
                            billerMobileText.setPaintFlags(billerMobileText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        AppUtils.showErrorMessage(activityContext, errorMessage);
                    }
                    break;
            }

        }
    };

    /**
     * Each load attaches a new CartAdapter over the current list and shows the total row, whatever
     * the value of itemsExpanded.
     */
    public static void showOrderItems(MyOrderDetailsActivity activity) {
        CartAdapter adapter = new CartAdapter(2, activity.activityContext, activity.orderItems);
        activity.itemsRecycler.setAdapter(adapter);
        activity.totalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap, so only its cancel, close and
     * confirm controls end it. Its message is built from strings, orderId, the biller name and the
     * stored fee.
     */
    public static void showCancelDialog(MyOrderDetailsActivity main) {
        final androidx.appcompat.app.AlertDialog.Builder alertdialog = new androidx.appcompat.app.AlertDialog.Builder(main);
        final androidx.appcompat.app.AlertDialog myAlertDialog;
        View view1 = View.inflate(main, R.layout.dialog_cancellation, null);
        Button bt_confirm = (Button) view1.findViewById(R.id.btn_confirm);
        Button btCancel = (Button) view1.findViewById(R.id.btn_cancel);
        TextView txt_dialog_msg = (TextView) view1.findViewById(R.id.txt_dialog_msg);
        ImageView closeImageView = (ImageView) view1.findViewById(R.id.close_image_view);

        String message = main.getString(R.string.dialog_cancel_coupon) + " " +
                main.getString(R.string.order_num) + main.orderId + " " +
                main.getString(R.string.from) + " " + main.billerNameText.getText().toString().trim() +
                main.getString(R.string.question_mark) + "\n" + "\n" +
                main.getString(R.string.cancellation_fees) + main.getString(R.string.colon) + main.deductedAmount;
        txt_dialog_msg.setText(message);

        alertdialog.setView(view1);
        alertdialog.setCancelable(false);

        myAlertDialog = alertdialog.create();
        myAlertDialog.show();

        btCancel.setOnClickListener(new DialogDismissClickListener2(myAlertDialog, 1));
        closeImageView.setOnClickListener(new DialogDismissClickListener(myAlertDialog, 4));
        // Confirmation is handled by SwitchClickListener, which receives this activity and the
        // dialog.
        bt_confirm.setOnClickListener(new SwitchClickListener(18, main, myAlertDialog));
    }

    /**
     * Each field is read with getString, which throws on a missing key; that exception goes up to
     * onClick. A value equal to the text "null", which is how org.json renders JSON null, is shown
     * as empty.
     */
    public final void showDeliveryDetails(JSONObject deliveryDetails) throws JSONException {
        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        final AlertDialog myAlertDialog;
        View view1 = View.inflate(this, R.layout.dialog_delivery_details, null);
        TextView txtDeliveryContactPerson = (TextView) view1.findViewById(R.id.txt_delivery_contact_person);
        TextView txtDeliveryContactMobile = (TextView) view1.findViewById(R.id.txt_delivery_contact_mobile);
        TextView txtDeliveryCity = (TextView) view1.findViewById(R.id.txt_delivery_city);
        TextView txtDeliveryAddress = (TextView) view1.findViewById(R.id.txt_delivery_address);
        TextView txtDeliveryDate = (TextView) view1.findViewById(R.id.txt_delivery_date);
        TextView txtDeliveryHours = (TextView) view1.findViewById(R.id.txt_delivery_time);
        TextView txtDeliveryNotes = (TextView) view1.findViewById(R.id.txt_delivery_notes);
        TextView txtDeliveryCost = (TextView) view1.findViewById(R.id.txt_delivery_cost);
        ImageView closeImageView = (ImageView) view1.findViewById(R.id.close_image_view);

        String contName = deliveryDetails.getString("contactName").equals("null") ? "" : deliveryDetails.getString("contactName");
        txtDeliveryContactPerson.setText(contName);
        String contMob = deliveryDetails.getString("mobileNumber").equals("null") ? "" : deliveryDetails.getString("mobileNumber");
        txtDeliveryContactMobile.setText(contMob);
        String delCity = deliveryDetails.getString("cityName").equals("null") ? "" : deliveryDetails.getString("cityName");
        txtDeliveryCity.setText(delCity);
        String delAddress = deliveryDetails.getString("deliveryAddress").equals("null") ? "" : deliveryDetails.getString("deliveryAddress");
        txtDeliveryAddress.setText(delAddress);
        // Only the date part before 'T' is formatted; a "null" value leaves the field blank.
        String date = deliveryDetails.getString("deliveryDate").equals("null") ? "" : deliveryDetails.getString("deliveryDate").split("T")[0];
        txtDeliveryDate.setText(deliveryDetails.getString("deliveryDate").equals("null") ? "" : AppUtils.formatDate(date));
        String delHours = deliveryDetails.getString("deliveryHours").equals("null") ? "" : deliveryDetails.getString("deliveryHours");
        txtDeliveryHours.setText(delHours);
        String cost = "";
        // The cost is shown as the amount, a space and the currency name for "costCur", or left
        // empty when the cost is "null".
        if (!deliveryDetails.getString("cost").equals("null")) {
            cost = deliveryDetails.getString("cost").concat(" ");
            String costCur = deliveryDetails.getString("costCur");
            cost = cost.concat(AppUtils.getCurrencyName(activityContext, costCur));
        }
        txtDeliveryCost.setText(cost);
        String notesText = deliveryDetails.getString("deliveryNotes");
        // Despite its name, isNoNotes is true when notes exist, meaning non-empty and not the text
        // "null"; then the notes are shown, otherwise the no_notes string is.
        boolean isNoNotes = !TextUtils.isEmpty(notesText) && !notesText.equals("null");
        String notes = isNoNotes ? deliveryDetails.getString("deliveryNotes") : getString(R.string.no_notes);
        txtDeliveryNotes.setText(notes);
        alertdialog.setView(view1);
        // The dialog cannot be dismissed with back or an outside tap, so only the close icon ends
        // it.
        alertdialog.setCancelable(false);

        myAlertDialog = alertdialog.create();
        myAlertDialog.show();
        closeImageView.setOnClickListener(new DismissDialogListener(myAlertDialog, 3));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the refresh action whose taps onOptionsItemSelected handles.
        inflater.inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.menu_refresh) {
            // A refresh is ignored while the spinner is visible, so a new load does not overlap a
            // request still in flight; the item then falls through to super.
            if (loadingLayout.getVisibility() == View.GONE) {
                fetchOrderDetails();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}

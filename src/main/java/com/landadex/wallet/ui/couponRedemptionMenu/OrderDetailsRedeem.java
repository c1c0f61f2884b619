package com.landadex.wallet.ui.couponRedemptionMenu;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CartAdapter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.model.OrderItem;
import models.PurchaseItem;
import network.ApiClient;
import ui.widget.MessageHelper;

/**
 * The details of one coupon order ("items", a PurchaseItem) for the store or the delivery agent:
 * client, delivery and the items with what was received, cancelled and left. The store
 * ("prefIsMerchant" true) can redeem what is left of an open order.
 */
public class OrderDetailsRedeem extends ScreenGuardActivity implements View.OnClickListener {

    public Context context;
    public MessageHelper messageHelper;
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public PurchaseItem order;
    public List<OrderItem> orderItems;
    public boolean isMerchant;
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_redeem);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        context = this;
        messageHelper = new MessageHelper(this);
        apiClient = new ApiClient(callback);
        loadingLayout = findViewById(R.id.layoutLoading);
        order = (PurchaseItem) getIntent().getSerializableExtra("items");
        isMerchant = getIntent().getBooleanExtra("prefIsMerchant", false);
        orderItems = order.items != null ? order.items : order.r != null ? order.r : new ArrayList<>();
        for (OrderItem item : orderItems) {
            if (item.subItems == null) {
                item.subItems = new ArrayList<>();
            }
            if (item.quantity == 0) {
                item.quantity = item.quantityOrdered;
            }
        }

        ((TextView) findViewById(R.id.service_name)).setText(order.merchantName);
        ((TextView) findViewById(R.id.txt_order_id)).setText(getString(R.string.order_num) + order.orderId);
        ((TextView) findViewById(R.id.txt_order_stage)).setText(order.statusName);
        ((TextView) findViewById(R.id.txt_order_date)).setText(order.transDate != null ? order.transDate : order.date);
        ((TextView) findViewById(R.id.txt_order_price)).setText(order.price + " " + AppUtils.getCurrencyName(this, String.valueOf(order.currency)));
        String client = (order.clientName != null ? order.clientName : order.contactName) + "  " + (order.clientNumber != null ? order.clientNumber : order.mobileNumber);
        ((TextView) findViewById(R.id.txt_order_by)).setText(client);
        TextView delivery = findViewById(R.id.txt_delivery_address);
        if (order.hasDelivery) {
            delivery.setText(getString(R.string.s2_delivery_date) + ": " + order.deliveryDate + " " + (order.deliveryHours != null ? order.deliveryHours : "")
                    + (order.merchantAddress != null ? "\n" + order.merchantAddress : ""));
        } else {
            delivery.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(R.id.order_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CartAdapter(3, this, orderItems));

        Button redeemButton = findViewById(R.id.btn_redeem);
        redeemButton.setVisibility(isMerchant && hasOpenItems() && order.stageCode != 3 && order.stageCode != 4 ? View.VISIBLE : View.GONE);
        redeemButton.setOnClickListener(this);
    }

    public final boolean hasOpenItems() {
        for (OrderItem item : orderItems) {
            if (item.quantity - item.quantityRedeemed - item.quantityCancelled > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        JSONObject body = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            for (OrderItem item : orderItems) {
                items.put(new JSONObject().put("lineId", item.id).put("quantityToCancel", 0)
                        .put("quantityToRedeem", item.quantity - item.quantityRedeemed - item.quantityCancelled));
            }
            body.put("orderId", order.orderId);
            body.put("serial", order.serialNumber);
            body.put("transId", order.orderId);
            body.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "redeemOrder", "/api/v1.0/prepaid/redeemOrder", 1, "POST", body.toString(), true);
    }

    public final ApiClient.ApiCallback2 callback = (requestTag, response, errorMsg, isSuccess) -> {
        loadingLayout.setVisibility(View.GONE);
        if (isSuccess && response != null) {
            AppUtils.showMessage(context, getString(R.string.redeemed_successfully), true);
        } else {
            AppUtils.showErrorMessage(context, errorMsg);
        }
    };

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.landadex.wallet.ui.couponRedemptionMenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.BarcodeReaderActivity;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import adapter.ExtraClickHandler;
import app.adapter.ClickDispatcher2;
import app.adapter.ClickRouter;
import app.adapter.OrderRedeemAdapter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.model.OrderItem;
import network.ApiClient;
import ui.widget.MessageHelper;

/**
 * Coupon redemption at the store: the order is found by its serial number (typed or scanned),
 * its open items are shown, and the store redeems them.
 */
public class CouponSearchActivity extends ScreenGuardActivity implements View.OnClickListener {

    public static final int DEFAULT_RESULT = 0;

    public Context context;
    public MessageHelper messageHelper;
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public EditTextRegular serialInput;
    public RecyclerView itemsRecycler;
    public TextView orderText;
    public Button redeemButton;
    public AlertDialog dialog;
    public String serialNumber, transactionId;
    public List<OrderItem> orderItems = new ArrayList<>();
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_search);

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
        ((TextView) findViewById(R.id.service_name)).setText(getIntent().getStringExtra("extraTitle"));
        serialInput = findViewById(R.id.etxt_order_id);
        orderText = findViewById(R.id.order_id);
        itemsRecycler = findViewById(R.id.items_recycler_view);
        itemsRecycler.setLayoutManager(new LinearLayoutManager(this));
        redeemButton = findViewById(R.id.btn_redeem);
        redeemButton.setOnClickListener(this);
        findViewById(R.id.btn_search_redeem).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        showOrder(false);
    }

    public final void showOrder(boolean found) {
        itemsRecycler.setVisibility(found ? View.VISIBLE : View.GONE);
        orderText.setVisibility(found ? View.VISIBLE : View.GONE);
        redeemButton.setVisibility(found && !orderItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view.getId() == R.id.btn_search_redeem) {
            search(t0_2.i(serialInput));
        } else if (view.getId() == R.id.btn_redeem) {
            confirmRedeem();
        } else if (view.getId() == R.id.btn_scan) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 20);
            } else {
                startActivityForResult(new Intent(this, BarcodeReaderActivity.class), 20);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(this, BarcodeReaderActivity.class), 20);
            } else {
                messageHelper.show(getString(R.string.toast_error_camera_permission));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner hands back the code as "Barcode" with RESULT_CANCELED.
        if (requestCode == 20 && resultCode == Activity.RESULT_CANCELED && data != null && data.hasExtra("Barcode")) {
            String code = data.getStringExtra("Barcode");
            // An order code carries the serial number after its last '*'.
            String serial = code.contains("*") ? code.substring(code.lastIndexOf('*') + 1) : code;
            serialInput.setText(serial);
            search(serial);
        }
    }

    /** Asks to confirm the redemption; OK sends it (the dialog is closed once it is sent). */
    public final void confirmRedeem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom, null);
        ((TextView) dialogView.findViewById(R.id.txtDialogMessage)).setText(orderText.getText() + "\n" + getString(R.string.lbl_redeem_now) + "?");
        ((Button) dialogView.findViewById(R.id.btnOk)).setText(getString(R.string.confirm));
        ((Button) dialogView.findViewById(R.id.btnCancel)).setText(getString(R.string.cancel));
        builder.P.n = dialogView;
        dialog = builder.create();
        dialogView.findViewById(R.id.btnOk).setOnClickListener(new ClickRouter(10, this));
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public final void search(String serial) {
        if (TextUtils.isEmpty(serial)) {
            messageHelper.showError(getString(R.string.s2_enter_serial));
            return;
        }
        if (!AppUtils.isOnline(this)) {
            messageHelper.showMessage(getString(R.string.toast_info_connectivity));
            return;
        }
        serialNumber = serial;
        StringWriter sw = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(sw);
            writer.beginObject();
            writer.name("orderSerialNumber").value(serial);
            writer.endObject();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "getOrderDetails", "/api/v1.0/prepaid/getOrderDetails", 1, "POST", sw.toString().trim(), true);
    }

    /** One line per open item: all that is left of it is redeemed. */
    public final JSONArray buildRedeemPayload() {
        JSONArray items = new JSONArray();
        for (OrderItem item : orderItems) {
            try {
                items.put(new JSONObject().put("lineId", item.id).put("quantityToCancel", item.quantityToCancel).put("quantityToRedeem", item.quantityToRedeem));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    public final ApiClient.ApiCallback2 callback = (requestTag, response, errorMsg, isSuccess) -> {
        loadingLayout.setVisibility(View.GONE);
        if (!isSuccess || response == null) {
            AppUtils.showErrorMessage(context, errorMsg);
            return;
        }
        try {
            switch (requestTag) {
                case "getOrderDetails": {
                    JSONObject order = new JSONObject(response);
                    transactionId = order.getString("transId");
                    orderItems = new ArrayList<>();
                    JSONArray items = order.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject line = items.getJSONObject(i);
                        OrderItem item = new OrderItem();
                        item.id = line.optInt("id", i);
                        item.offerId = line.optString("offerId");
                        item.offerName = line.optString("offerName");
                        item.offerImage = line.optString("offerImage");
                        item.price = line.optDouble("price", 0);
                        item.availableQuantity = line.optInt("quantityOrdered") - line.optInt("quantityRedeemed") - line.optInt("quantityCancelled");
                        item.quantityToRedeem = item.availableQuantity;
                        if (item.availableQuantity > 0) {
                            orderItems.add(item);
                        }
                    }
                    orderText.setText(orderItems.isEmpty() ? getString(R.string.redeem_zero) : getString(R.string.order_num) + order.optString("orderId"));
                    itemsRecycler.setAdapter(new OrderRedeemAdapter(this, orderItems));
                    showOrder(true);
                    break;
                }
                case "redeemOrder": {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom, null);
                    ((TextView) dialogView.findViewById(R.id.txtDialogMessage)).setText(getString(R.string.redeemed_successfully));
                    Button btnOk = dialogView.findViewById(R.id.btnOk);
                    Button btnAgain = dialogView.findViewById(R.id.btnCancel);
                    btnOk.setText(getString(R.string.ok));
                    btnAgain.setText(getString(R.string.s2_redeem_another));
                    builder.P.n = dialogView;
                    builder.P.j = false;
                    dialog = builder.create();
                    btnOk.setOnClickListener(new ClickDispatcher2(11, this, dialog));
                    btnAgain.setOnClickListener(new ExtraClickHandler(9, this));
                    dialog.show();
                    orderItems = new ArrayList<>();
                    serialInput.setText("");
                    showOrder(false);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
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

package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import app.coupon.BuyCouponCancelClickListener;
import app.coupon.BuyCouponConfirmClickListener;
import app.coupon.BuyCouponDialogClickListener;
import app.model.OrderItem;
import network.ApiClient;
import ui.widget.MessageHelper;

/**
 * Buys one offer straight away ("offerId", "offerName", "offerDesc", "billerId", "vendorId",
 * "price", "instructions", "hasDelivery"): the quantity is chosen, delivery data is asked for when
 * the store delivers, the purchase is prepared, confirmed with the PIN, and the coupon shown.
 */
public class BuyCouponActivity extends ScreenGuardActivity implements View.OnClickListener {

    // The PIN field of the purchase PIN dialog; the SMS receiver may fill it.
    public static EditTextRegular pinEditText;

    public Context context;
    public MessageHelper toastHelper;
    public ApiClient requestListener;
    public FrameLayout progressLayout;
    public TextView quantityText, totalText;
    public String fromAccount, vendorId, instructions, offerName, billerName, pin = "";
    public String transferToken, refNum;
    public int transferId;
    public int quantity = 1;
    public double price, totalAmount;
    public boolean hasDelivery;
    // Set while a purchase dialog is open, so a second tap does not open another.
    public boolean dialogShown;
    public long lastClickTime = 0;
    public CouponDeliveryDataActivity.DeliveryInfo deliveryInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_coupon);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        context = this;
        toastHelper = new MessageHelper(this);
        requestListener = new ApiClient(callback);
        progressLayout = findViewById(R.id.layoutLoading);
        fromAccount = AppController.shekelBalances.get("accountNumber");
        vendorId = getIntent().getStringExtra("vendorId");
        offerName = getIntent().getStringExtra("offerName");
        billerName = getIntent().getStringExtra("billerName");
        instructions = getIntent().getStringExtra("instructions");
        hasDelivery = getIntent().getBooleanExtra("hasDelivery", false);
        String priceText = getIntent().getStringExtra("price");
        price = priceText == null ? 0 : Double.parseDouble(priceText);

        ((TextView) findViewById(R.id.service_name)).setText(billerName);
        ((TextView) findViewById(R.id.txt_coupon_name)).setText(offerName);
        ((TextView) findViewById(R.id.txt_coupon_desc)).setText(getIntent().getStringExtra("offerDesc"));
        ((TextView) findViewById(R.id.txt_coupon_instructions)).setText(instructions);
        quantityText = findViewById(R.id.txt_order_qt);
        totalText = findViewById(R.id.order_total);
        findViewById(R.id.btn_plus).setOnClickListener(this);
        findViewById(R.id.btn_minus).setOnClickListener(this);
        findViewById(R.id.btnBuy).setOnClickListener(this);
        showTotal();
    }

    public final void showTotal() {
        totalAmount = price * quantity;
        quantityText.setText(String.valueOf(quantity));
        totalText.setText(String.format(new Locale("en", "US"), "%.2f", totalAmount).concat(" ").concat(getString(R.string.ils)));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_plus) {
            quantity++;
            showTotal();
        } else if (view.getId() == R.id.btn_minus) {
            if (quantity > 1) {
                quantity--;
            }
            showTotal();
        } else if (view.getId() == R.id.btnBuy && !dialogShown) {
            if (!AppUtils.isOnline(this)) {
                toastHelper.showMessage(getString(R.string.toast_info_connectivity));
                return;
            }
            dialogShown = true;
            if (hasDelivery) {
                // The store delivers: the buyer chooses whether to fill in delivery data first.
                AlertDialog dialog = buildDialog(getString(R.string.s2_ask_delivery), getString(R.string.s2_with_delivery), getString(R.string.s2_without_delivery));
                dialog.findViewById(R.id.btnOk).setOnClickListener(new BuyCouponConfirmClickListener(this, dialog, 0));
                dialog.findViewById(R.id.btnCancel).setOnClickListener(new BuyCouponDialogClickListener(this, dialog, 0));
            } else {
                continuePurchase();
            }
        }
    }

    public final AlertDialog buildDialog(String message, String ok, String cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom, null);
        ((TextView) dialogView.findViewById(R.id.txtDialogMessage)).setText(message);
        ((Button) dialogView.findViewById(R.id.btnOk)).setText(ok);
        ((Button) dialogView.findViewById(R.id.btnCancel)).setText(cancel);
        builder.P.n = dialogView;
        builder.P.j = false;
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** Asks to confirm buying the chosen quantity; OK prepares the purchase. */
    public final void continuePurchase() {
        dialogShown = true;
        AlertDialog dialog = buildDialog(getString(R.string.s2_buy_coupon_confirm, String.valueOf(quantity), offerName,
                String.format(new Locale("en", "US"), "%.2f", totalAmount).concat(" ").concat(getString(R.string.ils))),
                getString(R.string.confirm), getString(R.string.cancel));
        dialog.findViewById(R.id.btnOk).setOnClickListener(new BuyCouponDialogClickListener(this, dialog, 1));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new BuyCouponCancelClickListener(this, dialog, 0));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                deliveryInfo = data == null ? null : (CouponDeliveryDataActivity.DeliveryInfo) data.getSerializableExtra("deliveryInfo");
                continuePurchase();
            } else {
                dialogShown = false;
            }
        }
    }

    public final void showPinDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_get_pin, null);
        pinEditText = dialogView.findViewById(R.id.etxtOtp);
        pinEditText.setHint("");
        pinEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        ((TextView) dialogView.findViewById(R.id.txt_otp_dialog_title)).setHint(message);
        builder.P.n = dialogView;
        builder.P.j = false;
        AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.btnSetOtp).setOnClickListener(new BuyCouponConfirmClickListener(this, dialog, 2));
        dialogView.findViewById(R.id.cancel).setOnClickListener(new BuyCouponConfirmClickListener(this, dialog, 1));
        dialog.show();
    }

    /** Confirms the prepared purchase with the PIN in {@link #pin}, with the delivery data if any. */
    public final void submitPurchase() {
        JSONObject body = new JSONObject();
        try {
            body.put("pin", pin);
            body.put("transferId", transferId);
            body.put("transferToken", transferToken);
            body.put("refnum", refNum);
            if (deliveryInfo != null) {
                body.put("deliveryInfo", new JSONObject()
                        .put("mobileNumber", deliveryInfo.mobileNumber)
                        .put("contactName", deliveryInfo.contactName)
                        .put("deliveryAddress", deliveryInfo.deliveryAddress)
                        .put("deliveryDate", deliveryInfo.deliveryDate)
                        .put("deliveryHours", deliveryInfo.deliveryHours)
                        .put("notes", deliveryInfo.notes)
                        .put("locationId", deliveryInfo.locationId)
                        .put("deliveryCost", deliveryInfo.deliveryCost));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(requestListener, "confirmCouponPurchase", "/api/v1.0/prepaid/confirmCouponPurchase", 1, "POST", body.toString(), true);
    }

    public final ApiClient.ApiCallback2 callback = (requestTag, response, errorMsg, isSuccess) -> {
        progressLayout.setVisibility(View.GONE);
        if (!isSuccess || response == null) {
            dialogShown = false;
            AppUtils.showErrorMessage(context, errorMsg);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            switch (requestTag) {
                case "preCouponPurchase":
                    transferId = json.optInt("transferId");
                    transferToken = json.optString("transferToken");
                    refNum = json.optString("refnum");
                    if ("1".equals(json.optString("authType"))) {
                        pin = "";
                        submitPurchase();
                    } else {
                        Prefs.putInt2(2, context, "prefReceivedSmsType");
                        showPinDialog(json.optString("message"));
                    }
                    break;
                case "confirmCouponPurchase": {
                    dialogShown = false;
                    OrderItem item = new OrderItem();
                    item.offerId = getIntent().getStringExtra("offerId");
                    item.offerName = offerName;
                    item.offerDesc = getIntent().getStringExtra("offerDesc");
                    item.billerId = getIntent().getStringExtra("billerId");
                    item.price = price;
                    item.quantity = quantity;
                    ArrayList<OrderItem> bought = new ArrayList<>();
                    bought.add(item);
                    startActivity(new Intent(context, CouponViewActivity.class)
                            .putExtra("items", (Serializable) bought)
                            .putExtra("orderId", json.optString("orderId"))
                            .putExtra("serialNumber", json.optString("serialNumber"))
                            .putExtra("billerName", billerName)
                            .putExtra("totalAmount", json.optString("totalAmount"))
                            .putExtra("transDate", json.optString("transDate")));
                    finish();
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

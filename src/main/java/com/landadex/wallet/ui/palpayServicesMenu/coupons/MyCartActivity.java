package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapter.ExtraClickHandler;
import app.adapter.CartAdapter;
import app.adapter.ClickDispatcher2;
import app.adapter.ClickHandler;
import app.adapter.SwitchClickListener;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import app.model.OrderItem;
import model.CartEntry;
import models.OrderSubItem;
import network.ApiClient;
import ui.widget.MessageHelper;

/**
 * The cart of one store ("billerId", "billerName"): its items can be edited or removed, notes
 * added, and the whole cart bought, with delivery data when delivery was asked for. After the
 * purchase is confirmed with the PIN, the bought items are shown.
 */
public class MyCartActivity extends ScreenGuardActivity implements View.OnClickListener {

    // The PIN field of the purchase PIN dialog.
    public static EditTextRegular pinEditText;
    // Index of this store's cart in AppController.cartEntries.
    public static int cartIndex;
    public static int selectedIndex;

    public MyCartActivity activity;
    public MessageHelper messageHelper;
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public List<OrderItem> cartItems = new ArrayList<>();
    public CartAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyTextView, validTextView, cartTotalView, titleView;
    public LinearLayout buttonsLayout;
    public AlertDialog dialog;
    public String billerId, billerName, vendorId, accountNumber, pin = "";
    public String transferToken, refNum;
    public int transferId;
    public double totalPayable;
    public CouponDeliveryDataActivity.DeliveryInfo deliveryInfo;

    /** Listener the cart rows hand their edit and delete taps to; the row handlers read its owner. */
    public final class MyCartListener implements CartAdapter.CartListener {
        public final MyCartActivity outer = MyCartActivity.this;
        public final MyCartActivity owner = MyCartActivity.this;
        public final MyCartActivity activity = MyCartActivity.this;
        public final MyCartActivity cartActivity = MyCartActivity.this;

        @Override
        public void onCartCancelClick(int position, View view) {
            // The row's delete handler asks for confirmation before removing the item.
        }

        @Override
        public void onCartEditClick(int position, View view) {
            // The row's edit handler asks for confirmation before opening the item.
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        activity = this;
        messageHelper = new MessageHelper(this);
        apiClient = new ApiClient(callback);
        loadingLayout = findViewById(R.id.layoutLoading);
        billerId = getIntent().getStringExtra("billerId");
        billerName = getIntent().getStringExtra("billerName");
        if (billerName == null) {
            billerName = "";
        }
        vendorId = billerId;
        accountNumber = AppController.shekelBalances.get("accountNumber");

        recyclerView = findViewById(R.id.my_cart_recycler_view);
        emptyTextView = findViewById(R.id.txt_empty_cart);
        validTextView = findViewById(R.id.txt_cart_valid);
        cartTotalView = findViewById(R.id.cart_total);
        titleView = findViewById(R.id.service_name);
        buttonsLayout = findViewById(R.id.layout_cart_buttons);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((Button) findViewById(R.id.btnBuy)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnNotes)).setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The cart is read again each time, so edits made on the order screen show here.
        AppController.cartEntries = AppController.loadCart(this) != null ? new ArrayList(AppController.loadCart(this)) : new ArrayList();
        cartIndex = AppUtils.findCartIndex(billerId, AppController.cartEntries);
        if (cartIndex == -1) {
            CartEntry entry = new CartEntry();
            entry.billerId = billerId;
            entry.billerName = billerName;
            entry.items = new ArrayList<>();
            AppController.cartEntries.add(entry);
            cartIndex = AppController.cartEntries.size() - 1;
        }
        selectedIndex = cartIndex;
        CartEntry entry = (CartEntry) AppController.cartEntries.get(cartIndex);
        cartItems = entry.items != null ? entry.items : new ArrayList<>();
        adapter = new CartAdapter(1, this, cartItems);
        adapter.listener = new MyCartListener();
        recyclerView.setAdapter(adapter);
        showCart();
    }

    public final void showCart() {
        boolean hasItems = cartItems.size() > 0;
        recyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        emptyTextView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        buttonsLayout.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        validTextView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        cartTotalView.setText(String.format(new Locale("en", "US"), "%.2f", getTotalPrice()).concat(" ").concat(getString(R.string.ils)));
        titleView.setText(getString(R.string.cart).concat(" ").concat(billerName).concat(getItemCountText()));
    }

    /** The price of all items in the cart. */
    public final double getTotalPrice() {
        double total = 0;
        for (OrderItem item : cartItems) {
            total += item.getTotalPrice();
        }
        return total;
    }

    /** The number of items, e.g. " (3)". */
    public final String getItemCountText() {
        return " (" + cartItems.size() + ")";
    }

    /** The largest package size in the cart; the delivery cost depends on it. */
    public final int getMaxSize() {
        int max = 0;
        for (OrderItem item : cartItems) {
            max = Math.max(max, item.size);
        }
        return max;
    }

    /** The cart lines as the purchase request takes them. */
    public final JSONArray buildOrderItems() {
        JSONArray array = new JSONArray();
        for (OrderItem item : cartItems) {
            try {
                JSONObject line = new JSONObject();
                line.put("offerId", item.offerId);
                line.put("quantity", item.quantity);
                JSONArray subItems = new JSONArray();
                if (item.subItems != null) {
                    for (OrderSubItem sub : item.subItems) {
                        if (sub.selected) {
                            subItems.put(new JSONObject().put("itemId", sub.itemId).put("quantity", sub.quantity));
                        }
                    }
                }
                line.put("subItems", subItems);
                array.put(line);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnNotes) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom_input, null);
            EditTextRegular notes = dialogView.findViewById(R.id.etxtDialogMessage);
            notes.setText(((CartEntry) AppController.cartEntries.get(selectedIndex)).notes);
            builder.P.n = dialogView;
            dialog = builder.create();
            dialogView.findViewById(R.id.btnOk).setOnClickListener(new ClickDispatcher2(17, this, notes));
            dialogView.findViewById(R.id.btnCancel).setOnClickListener(new ExtraClickHandler(20, this));
            dialog.show();
        } else if (view.getId() == R.id.btnBuy) {
            if (!AppUtils.isOnline(this)) {
                messageHelper.showMessage(getString(R.string.toast_info_connectivity));
            } else if (Prefs.getBoolean2(this, "wantDelivery")) {
                // Delivery was asked for: the delivery data comes first.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom, null);
                ((TextView) dialogView.findViewById(R.id.txtDialogMessage)).setText(getString(R.string.s2_enter_delivery_data));
                builder.P.n = dialogView;
                AlertDialog orderDialog = builder.create();
                dialogView.findViewById(R.id.btnOk).setOnClickListener(new ClickHandler(15, this, orderDialog));
                dialogView.findViewById(R.id.btnCancel).setOnClickListener(v -> orderDialog.dismiss());
                orderDialog.show();
            } else {
                deliveryInfo = null;
                showOrderDialog();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            deliveryInfo = data == null ? null : (CouponDeliveryDataActivity.DeliveryInfo) data.getSerializableExtra("deliveryInfo");
            showOrderDialog();
        }
    }

    /** Shows the total to pay; OK sends the pre-purchase request. */
    public final void showOrderDialog() {
        totalPayable = getTotalPrice() + (deliveryInfo != null ? deliveryInfo.deliveryPrice : 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom, null);
        ((TextView) dialogView.findViewById(R.id.txtDialogMessage)).setText(getString(R.string.s2_buy_cart_total,
                String.format(new Locale("en", "US"), "%.2f", totalPayable).concat(" ").concat(getString(R.string.ils))));
        Button btnOk = dialogView.findViewById(R.id.btnOk);
        btnOk.setText(getString(R.string.confirm));
        builder.P.n = dialogView;
        AlertDialog orderDialog = builder.create();
        btnOk.setOnClickListener(new ClickDispatcher2(18, this, orderDialog));
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(v -> orderDialog.dismiss());
        orderDialog.show();
        loadingLayout.setVisibility(View.GONE);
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
        AlertDialog pinDialog = builder.create();
        dialogView.findViewById(R.id.btnSetOtp).setOnClickListener(new SwitchClickListener(17, this, pinDialog));
        dialogView.findViewById(R.id.cancel).setOnClickListener(new ExtraClickHandler(21, pinDialog));
        pinDialog.show();
    }

    /** Confirms the prepared purchase with the PIN in {@link #pin}. */
    public final void confirmPurchase() {
        JSONObject body = new JSONObject();
        try {
            body.put("pin", pin);
            body.put("transferId", transferId);
            body.put("transferToken", transferToken);
            body.put("refnum", refNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "confirmCouponPurchase", "/api/v1.0/prepaid/confirmCouponPurchase", 1, "POST", body.toString(), true);
    }

    public final ApiClient.ApiCallback2 callback = (requestTag, response, errorMsg, isSuccess) -> {
        loadingLayout.setVisibility(View.GONE);
        if (!isSuccess || response == null) {
            AppUtils.showErrorMessage(activity, errorMsg);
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
                        confirmPurchase();
                    } else {
                        Prefs.putInt2(2, activity, "prefReceivedSmsType");
                        showPinDialog(json.optString("message"));
                    }
                    break;
                case "confirmCouponPurchase": {
                    // The bought items leave the cart; the purchase is shown.
                    ArrayList<OrderItem> bought = new ArrayList<>(cartItems);
                    CartEntry entry = (CartEntry) AppController.cartEntries.get(cartIndex);
                    entry.items = new ArrayList<>();
                    entry.notes = "";
                    AppController.saveCart(activity, AppController.cartEntries);
                    Prefs.putBoolean2(activity, "wantDelivery", false);
                    startActivity(new Intent(activity, CouponViewActivity.class)
                            .putExtra("items", (Serializable) bought)
                            .putExtra("orderId", json.optString("orderId"))
                            .putExtra("serialNumber", json.optString("serialNumber"))
                            .putExtra("billerName", billerName)
                            .putExtra("totalAmount", json.optString("totalAmount"))
                            .putExtra("transDate", json.optString("transDate"))
                            .putExtra("refnum", json.optString("refnum")));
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

/*
 * Shows the coupon items of one order and turns the ones with quantity left into a redemption QR
 * code. onCreate fills the list from the launching Intent. The refresh menu item fetches the order
 * again over the network, and the callback rebuilds orderItems and a fresh adapter from the JSON
 * reply. Both paths use the same rule for the generate button, which shows only while some item
 * has remainingQuantity above zero. Pressing it builds a JSON payload from orderItems and
 * serialNumber, renders it in a dialog, and reveals the refresh item, which onCreateOptionsMenu
 * creates hidden.
 */
package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.JsonWriter;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ScreenGuardActivity;
import app.coupon.OrderRedemptionActivityCallback;
import app.coupon.RedemptionQuantityItemClickListener;
import app.auth2.AppUtils;
import app.ui.handlers.CancelClickListener;
import app.ui.handlers.DialogDismissListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import t6.t_2;

import qrcode.QrCodeGenerator;

import app.adapter.OrderRedeemAdapter2;

import network.ApiClient;

import app.model.OrderItem;
import models.OrderSubItem;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRedemptionActivity extends ScreenGuardActivity implements View.OnClickListener {

    /**
     * Reference to this activity, used from the lambda callback and passed to the adapter and its
     * listener; it is assigned in onCreate before any request can be sent.
     */
    public OrderRedemptionActivity self;
    public RecyclerView itemsRecycler;
    /**
     * Replaced as a whole by the Intent extra in onCreate and by each successful reload. The
     * adapter is given this list when it is built, so a reload builds a new adapter rather than
     * reusing the old one.
     */
    public List<OrderItem> orderItems = new ArrayList<>();
    public static final int DEFAULT_INDEX = 0;

    public Button generateQrButton;
    public OrderRedeemAdapter2 adapter;
    /**
     * Order serial number from the Intent; it is the sn field of the QR payload and the
     * orderSerialNumber sent on refresh.
     */
    public String serialNumber;
    /**
     * Decides where the home button and a back press go: true reopens the dashboard, false just
     * finishes.
     */
    public boolean fromCart;
    public MenuItem refreshMenuItem;
    public ApiClient apiClient;
    public FrameLayout loadingLayout;

    /**
     * Handles replies tagged getOrderDetails only; any other tag is ignored. For this tag the
     * loading overlay is hidden whether or not the request succeeded, which lets the refresh guard
     * in onOptionsItemSelected pass again.
     */
    public final ApiClient.ApiCallback2 callback = (requestTag, requestReference, errorMessage, isSuccessful) -> {

        if (requestTag.equals("getOrderDetails")) {
            loadingLayout.setVisibility(View.GONE);

            if (isSuccessful && requestReference != null) {
                try {
                    orderItems = new ArrayList<>();
                    JSONObject jsonResp = new JSONObject(requestReference);
                    JSONArray jsonArray = jsonResp.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OrderItem bean = new OrderItem();
                        bean.id = jsonArray.getJSONObject(i).getInt("id");
                        bean.offerId = jsonArray.getJSONObject(i).getString("offerId");
                        bean.offerName = jsonArray.getJSONObject(i).getString("offerName");
                        bean.quantityOrdered = jsonArray.getJSONObject(i).getInt("quantityOrdered");
                        bean.price = jsonArray.getJSONObject(i).getDouble("price");
                        bean.offerImage = jsonArray.getJSONObject(i).getString("offerImage");
                        // The currency is read from the top-level response, so every item of the
                        // order gets the same value.
                        bean.currency = jsonResp.getInt("currency");
                        bean.quantityRedeemed = jsonArray.getJSONObject(i).getInt("quantityRedeemed");
                        bean.quantityCancelled = jsonArray.getJSONObject(i).getInt("quantityCancelled");

                        // Example: 5 ordered, 2 redeemed and 1 cancelled give remainingQuantity 2,
                        // availableQuantity 2 and usedQuantity 3.
                        bean.remainingQuantity = bean.quantityOrdered - bean.quantityRedeemed - bean.quantityCancelled;
                        bean.availableQuantity = bean.remainingQuantity;
                        bean.usedQuantity = bean.quantityOrdered - bean.remainingQuantity;
                        bean.unusedQuantity = bean.usedQuantity - bean.usedQuantity;

                        JSONArray subItemsArray = jsonArray.getJSONObject(i).getJSONArray("subItems");

                        ArrayList<OrderSubItem> list = new ArrayList<>();
                        for (int j = 0; j < subItemsArray.length(); j++) {
                            OrderSubItem subItem = new OrderSubItem();
                            subItem.itemId = subItemsArray.getJSONObject(j).getString("itemId");
                            subItem.itemName = subItemsArray.getJSONObject(j).getString("itemName");
                            subItem.quantity = subItemsArray.getJSONObject(j).getInt("quantity");
                            // Every sub-item starts out selected after a reload.
                            subItem.selected = true;
                            list.add(subItem);

                        }
                        bean.subItems = list;
                        orderItems.add(bean);
                    }

                    // A new adapter is built after a reload, and the listener is attached to it
                    // again as in onCreate.
                    adapter = new OrderRedeemAdapter2(self, orderItems);
                    itemsRecycler.setAdapter(adapter);
                    adapter.listener = new OrderRedemptionActivityCallback(self);

                    // The button is hidden first and shown as soon as one item still has quantity
                    // left, so an order with nothing left, or with no items, keeps it hidden.
                    generateQrButton.setVisibility(View.GONE);
                    for (int i = 0; i < orderItems.size(); i++) {
                        if (orderItems.get(i).remainingQuantity > 0) {
                            generateQrButton.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                AppUtils.showToast(self, errorMessage);
            }

        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_redemption);

        Toolbar toolbar = findViewById(R.id.my_toolbar); // Attaching the layout to the toolbar object
        w(toolbar);                   // Setting toolbar as the ActionBar
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }


        self = this;
        apiClient = new ApiClient(callback);
        loadingLayout = findViewById(R.id.layoutLoading);
        TextView txt_title = findViewById(R.id.txt_title);
        generateQrButton = findViewById(R.id.btnGenerateQr);

        // The unchecked cast assumes the caller put a serializable List of OrderItem under
        // "items".
        orderItems = (List<OrderItem>) getIntent().getSerializableExtra("items");
        String orderId = getIntent().getStringExtra("orderId");
        String billerName = getIntent().getStringExtra("billerName");
        serialNumber = getIntent().getStringExtra("serialNumber");
        fromCart = getIntent().getBooleanExtra("extraFromCart", false);
        String from = getString(R.string.from);
        // Missing extras become empty strings, so the title never shows the text null.
        orderId = orderId == null ? "" : orderId;
        billerName = billerName == null ? "" : billerName;
        // The title is the order_reception text plus the order id, a line break, then the from
        // text, a space and the biller name.
        String msg = getString(R.string.order_reception).concat(orderId).concat("\n").concat(from).concat(" ").concat(billerName);
        txt_title.setText(msg);

        itemsRecycler = findViewById(R.id.items_recycler_view);
        itemsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // A cache size one above the item count lets every row's view stay cached instead of being
        // rebound while scrolling.
        itemsRecycler.setItemViewCacheSize(orderItems.size() + 1);

        adapter = new OrderRedeemAdapter2(self, orderItems);
        itemsRecycler.setAdapter(adapter);

        // This object receives the adapter's events; it has to be set again whenever a new adapter
        // is created, as the reload path does.
        adapter.listener = new OrderRedemptionActivityCallback(this);

        generateQrButton.setVisibility(View.GONE);
        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).remainingQuantity > 0) {
                generateQrButton.setVisibility(View.VISIBLE);
                break;
            }
        }

        generateQrButton.setOnClickListener(this);
    }

    public long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnGenerateQr) {
            // Generating a code reveals the refresh item, so the order can be reloaded after
            // redeeming.
            refreshMenuItem.setVisible(true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sn", serialNumber);
                JSONArray items = new JSONArray();
                // Only items with quantity left go into the payload. Each becomes an object with
                // id, with r taken from availableQuantity and with c taken from unusedQuantity.
                for (int i = 0; i < orderItems.size(); i++) {
                    if (orderItems.get(i).remainingQuantity > 0) {

                        JSONObject object = new JSONObject();
                        try {
                            object.put("id", orderItems.get(i).id);
                            object.put("r", orderItems.get(i).availableQuantity);
                            object.put("c", orderItems.get(i).unusedQuantity);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        items.put(object);
                    }
                }
                jsonObject.put("i", items);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The payload is the JSON text prefixed with 3*, for example
            // 3*{"sn":"A12","i":[{"id":7,"r":2,"c":0}]}.
            String barCodeData = "3*" + jsonObject;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = View.inflate(this, R.layout.dialog_view_qr, null);
            ImageView qrImageView = dialogView.findViewById(R.id.qr_image_view);
            TextView tvQrTitle = dialogView.findViewById(R.id.txt_title);
            Bitmap bitmap = null;

            WindowManager manager = (WindowManager) self.getSystemService(Activity.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();

            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // The code's edge is a third of the shorter screen side; a 1080 by 2340 pixel display
            // gives 1080 / 3 = 360.
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension / 3;
            QrCodeGenerator qrCodeEncoder = new QrCodeGenerator(barCodeData, smallerDimension);
            try {
                bitmap = qrCodeEncoder.generate();
            } catch (t_2 e) {
                e.printStackTrace();
            }

            qrImageView.setImageBitmap(bitmap);
            tvQrTitle.setVisibility(View.VISIBLE);
            tvQrTitle.setText(getString(R.string.qr_redeem));

            builder.setNegativeButton(getString(R.string.cancel), new DialogDismissListener(10));
            builder.setView(dialogView);
            // Because the dialog is not cancelable, it closes only through its negative button.
            builder.setCancelable(false);

            AlertDialog dialog = builder.create();
            dialog.show();

        }

    }

    /**
     * Returns the integers 0 through maxQuantity inclusive; for example, maxQuantity 3 gives [0,
     * 1, 2, 3]. A maxQuantity of -1 gives an empty list, and anything lower makes the ArrayList
     * constructor throw IllegalArgumentException for a negative capacity. The activity argument is
     * not read.
     */
    public static ArrayList buildQuantityOptions(OrderRedemptionActivity activity, int maxQuantity) {
        ArrayList quantities = new ArrayList(0 + maxQuantity + 1);

        for (int i = 0; i <= maxQuantity; i++) {
            quantities.add(Integer.valueOf(i));
        }

        return quantities;
    }

    /**
     * Shows the quantities as a single-column list in a dialog. A pick is handled by
     * RedemptionQuantityItemClickListener, which receives the target text view, the list,
     * allowedQuantity, the switch and the dialog itself. Any exception while building the dialog
     * is only logged.
     */
    public static void showQuantityDialog(OrderRedemptionActivity activity, ArrayList quantities, TextView quantityView, int allowedQuantity, SwitchCompat paidSwitchCompat) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.select_quantity));

            final AlertDialog dialog;
            final ListView modeList = new ListView(activity);
            ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, quantities);

            modeList.setAdapter(modeAdapter);
            builder.setView(modeList);
            builder.setNegativeButton(activity.getString(R.string.cancel), new CancelClickListener(14));
            dialog = builder.create();
            dialog.show();

            // The click listener is set after show, which still happens before any tap can reach
            // the list.
            modeList.setOnItemClickListener(new RedemptionQuantityItemClickListener(quantityView, quantities, allowedQuantity, paidSwitchCompat, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // When fromCart is true, AswaqiDashboardActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
        // which clears the activities above it if it is already in the task; otherwise the screen
        // just finishes.
        if (item.getItemId() == android.R.id.home) {
            if (fromCart) {
                Intent intent = new Intent(self, AswaqiDashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                finish();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_refresh && loadingLayout.getVisibility() == View.GONE) {
            final StringWriter stringWriter = new StringWriter();
            try {
                JsonWriter writer = new JsonWriter(stringWriter);
                writer.beginObject();
                writer.name("orderSerialNumber").value(serialNumber);
                writer.endObject();
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When offline, only a toast is shown and the overlay stays hidden.
            if (AppUtils.isConnected(self)) {
                loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(
                        apiClient,
                        "getOrderDetails",
                        "/api/v1.0/prepaid/getOrderDetails",
                        1,
                        "POST",
                        stringWriter.toString().trim(), true);
            } else {
                AppUtils.showToast(self, getString(R.string.toast_info_connectivity));
            }
        }
        // The refresh branch also reaches this line and returns the superclass result rather than
        // true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The superclass back handling runs first, then the same fromCart branching as the home
        // button.
        if (fromCart) {
            Intent intent = new Intent(self, AswaqiDashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu, menu);

        refreshMenuItem = menu.findItem(R.id.menu_refresh);
        // The refresh item starts hidden; onClick shows it once a QR code has been generated.
        refreshMenuItem.setVisible(false);
        return true;
    }
}

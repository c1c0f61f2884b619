package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adapter.ClickHandler;
import app.adapter.ExtrasAdapter;
import app.adapter.SwitchClickListener;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import app.model.OrderItem;
import model.CartEntry;
import models.OrderSubItem;

/**
 * Orders one offer of a store ("items", an OrderItem; "billerName"): the quantity, the extras
 * that come with it and the total; the order goes into that store's cart. Opened from the cart
 * (pref "extraFromCart", "extraIndex"), it edits that cart line instead.
 */
public class AswaqiOrderActivity extends ScreenGuardActivity implements View.OnClickListener {

    public Context context;
    public OrderItem orderItem;
    public OrderItem order;
    // The extras of the offer; the extras list rows change them in place.
    public List<OrderSubItem> couponItems = new ArrayList<>();
    public List<OrderSubItem> extras;
    public TextView totalText, txtTotalPrice, quantityText;
    public String currency = "";
    public String billerName;
    public boolean fromCart;
    public int cartLine;
    public boolean isLoading;
    // Set when the extras' quantities were chosen apart from the order's quantity.
    public boolean customExtraQuantity;
    public long lastClickTime = 0;
    public TextView cartBadgeText;
    public ExtrasAdapter extrasAdapter;

    /** The listener the extras rows hand their checks and +/- taps to. */
    public final class AswaqiOrderListener implements ExtrasAdapter.ExtrasListener {
        public final AswaqiOrderActivity owner = AswaqiOrderActivity.this;
        public final AswaqiOrderActivity activity = AswaqiOrderActivity.this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aswaqi_order);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        context = this;
        isLoading = true;
        billerName = getIntent().getStringExtra("billerName");
        fromCart = Prefs.getBoolean(this, "extraFromCart") && getIntent().hasExtra("extraIndex");
        cartLine = getIntent().getIntExtra("extraIndex", -1);
        orderItem = (OrderItem) getIntent().getSerializableExtra("items");
        order = orderItem;
        if (orderItem.quantity < 1) {
            orderItem.quantity = 1;
        }
        if (orderItem.subItems == null) {
            orderItem.subItems = new ArrayList<>();
        }
        couponItems = orderItem.subItems;
        extras = couponItems;
        // Quantities of extras kept in the cart may differ from the order's.
        customExtraQuantity = fromCart;
        currency = AppUtils.getCurrencyName(this, String.valueOf(orderItem.currency));
        orderItem.deliveryAllowed = orderItem.hasDelivery;

        ((TextView) findViewById(R.id.service_name)).setText(billerName);
        ((TextView) findViewById(R.id.txt_coupon_name)).setText(orderItem.offerName);
        ((TextView) findViewById(R.id.txt_coupon_desc)).setText(orderItem.offerDesc);
        ((TextView) findViewById(R.id.txt_coupon_price)).setText(String.format(new Locale("en", "US"), "%.2f", orderItem.price).concat(" ").concat(currency));
        findViewById(R.id.txt_has_delivery).setVisibility(orderItem.hasDelivery ? View.VISIBLE : View.GONE);
        ImageView image = findViewById(R.id.coupon_image);
        Glide.with(this).load("null".equals(orderItem.offerImage) ? "" : orderItem.offerImage).placeholder(R.drawable.ic_palpay_grey).h().into(image);
        quantityText = findViewById(R.id.txt_order_qt);
        totalText = findViewById(R.id.order_total);
        txtTotalPrice = totalText;

        RecyclerView extrasList = findViewById(R.id.extras_recycler_view);
        extrasList.setLayoutManager(new LinearLayoutManager(this));
        extrasAdapter = new ExtrasAdapter(couponItems);
        extrasAdapter.listener = new AswaqiOrderListener();
        extrasList.setAdapter(extrasAdapter);
        findViewById(R.id.txt_extras_title).setVisibility(couponItems.isEmpty() ? View.GONE : View.VISIBLE);

        findViewById(R.id.btn_plus).setOnClickListener(this);
        findViewById(R.id.btn_minus).setOnClickListener(this);
        Button addButton = findViewById(R.id.btn_add_to_cart);
        addButton.setText(getString(fromCart ? R.string.s2_update_cart : R.string.s2_add_to_cart));
        addButton.setOnClickListener(this);
        showQuantity();
    }

    public final void showQuantity() {
        quantityText.setText(String.valueOf(orderItem.quantity));
        totalText.setText(String.format(new Locale("en", "US"), "%.2f", orderItem.getTotal()).concat(" ").concat(currency));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_plus || id == R.id.btn_minus) {
            if (id == R.id.btn_plus) {
                orderItem.quantity++;
            } else if (orderItem.quantity > 1) {
                orderItem.quantity--;
            }
            // Selected extras follow the order's quantity unless set apart.
            if (!customExtraQuantity) {
                for (OrderSubItem extra : couponItems) {
                    if (extra.selected) {
                        extra.quantity = orderItem.quantity;
                    }
                }
                extrasAdapter.notifyDataSetChanged();
            }
            showQuantity();
        } else if (id == R.id.btn_add_to_cart) {
            if (android.os.SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = android.os.SystemClock.elapsedRealtime();
            boolean cartEmpty = cartItemsOfStore().isEmpty() || fromCart && cartItemsOfStore().size() == 1;
            if (orderItem.hasDelivery && cartEmpty) {
                // The first order of a store that delivers decides whether the cart is delivered.
                orderItem.deliveryRequested = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom, null);
                ((TextView) dialogView.findViewById(R.id.txtDialogMessage)).setText(getString(R.string.s2_ask_delivery));
                Button btnOk = dialogView.findViewById(R.id.btnOk);
                Button btnCancel = dialogView.findViewById(R.id.btnCancel);
                btnOk.setText(getString(R.string.s2_with_delivery));
                btnCancel.setText(getString(R.string.s2_without_delivery));
                builder.P.n = dialogView;
                builder.P.j = false;
                AlertDialog dialog = builder.create();
                btnOk.setOnClickListener(new SwitchClickListener(13, this, dialog));
                btnCancel.setOnClickListener(new ClickHandler(13, this, dialog));
                dialog.show();
            } else {
                addToCart();
            }
        }
    }

    public final List<OrderItem> cartItemsOfStore() {
        AppController.cartEntries = AppController.loadCart(this) != null ? new ArrayList(AppController.loadCart(this)) : new ArrayList();
        int index = AppUtils.findCartIndex(orderItem.billerId, AppController.cartEntries);
        if (index == -1 || ((CartEntry) AppController.cartEntries.get(index)).items == null) {
            return new ArrayList<>();
        }
        return ((CartEntry) AppController.cartEntries.get(index)).items;
    }

    /** Puts the order in its store's cart (replacing the edited line when opened from the cart). */
    public final void addToCart() {
        AppController.cartEntries = AppController.loadCart(this) != null ? new ArrayList(AppController.loadCart(this)) : new ArrayList();
        int index = AppUtils.findCartIndex(orderItem.billerId, AppController.cartEntries);
        CartEntry entry;
        if (index == -1) {
            entry = new CartEntry();
            entry.billerId = orderItem.billerId;
            AppController.cartEntries.add(entry);
        } else {
            entry = (CartEntry) AppController.cartEntries.get(index);
        }
        entry.billerName = billerName;
        if (entry.items == null) {
            entry.items = new ArrayList<>();
        }
        if (fromCart && cartLine >= 0 && cartLine < entry.items.size()) {
            entry.items.set(cartLine, orderItem);
        } else {
            entry.items.add(orderItem);
        }
        AppController.saveCart(this, AppController.cartEntries);
        AppUtils.showToast(this, getString(R.string.s2_added_to_cart));
        if (fromCart) {
            Prefs.putBoolean(this, "extraFromCart", false);
            startActivity(new Intent(this, MyCartActivity.class).putExtra("billerId", orderItem.billerId)
                    .putExtra("billerName", billerName).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cart_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_cart);
        menuItem.setActionView(R.layout.cart_count_layout);
        View actionView = menuItem.getActionView();
        cartBadgeText = actionView.findViewById(R.id.cart_badge);
        cartBadgeText.setText(String.valueOf(cartItemsOfStore().size()));
        actionView.setOnClickListener(new ClickHandler(14, this, menuItem));
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(context, MyCartActivity.class).putExtra("billerId", orderItem.billerId)
                    .putExtra("billerName", billerName).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

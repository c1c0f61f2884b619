package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.landadex.wallet.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import app.actions.DialogClickHandler;
import app.adapter.SwitchClickListener;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.coupon.CouponSaveClickListener;
import app.model.OrderItem;
import ui.widget.MessageHelper;

/**
 * Shows bought coupons: either a purchase just made ("items", with its order id and serial number,
 * which can then be redeemed) or a coupon purchase from the payment history ("coupons" rows with
 * serial numbers, "history" true). The coupon card can be saved as an image.
 */
public class CouponViewActivity extends ScreenGuardActivity {

    public static final int DEFAULT_VALUE = 0;

    public CouponViewActivity activity;
    public Context context;
    public MessageHelper toastHelper;
    public AlertDialog permissionDialog;
    // The bought items (OrderItem) of a purchase, or the history rows (maps).
    public ArrayList coupons;
    public long lastClickTime = 0;
    public long lastTimestamp = 0;
    public View couponCard;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_view);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        activity = this;
        context = this;
        toastHelper = new MessageHelper(this);
        couponCard = findViewById(R.id.layout_coupon_card);
        LinearLayout list = findViewById(R.id.layout_coupons);
        TextView header = findViewById(R.id.txt_coupon_header);
        TextView details = findViewById(R.id.txt_coupon_details);
        Button redeemButton = findViewById(R.id.btn_redeem);
        Button deliveryButton = findViewById(R.id.btn_show_delivery_info);

        boolean history = getIntent().getBooleanExtra("history", false);
        String total = getIntent().getStringExtra("totalAmount");
        String date = getIntent().getStringExtra("transDate");
        if (history) {
            coupons = (ArrayList) getIntent().getSerializableExtra("coupons");
            header.setText(getIntent().getStringExtra("biller"));
            details.setText(getString(R.string.s2_coupon_history_details, getIntent().getStringExtra("category"),
                    getIntent().getStringExtra("quantity"), total, date));
            for (Object row : coupons) {
                Map coupon = (Map) row;
                addRow(list, coupon.get("couponName") + "  " + coupon.get("couponPrice"),
                        getString(R.string.s2_serial, coupon.get("serialNumber")) + "\n" + coupon.get("statusDesc")
                                + "\n" + coupon.get("instructions"));
            }
            redeemButton.setVisibility(View.GONE);
        } else {
            coupons = (ArrayList) getIntent().getSerializableExtra("items");
            if (coupons == null) {
                coupons = new ArrayList();
            }
            String orderId = getIntent().getStringExtra("orderId");
            String billerName = getIntent().getStringExtra("billerName");
            String serialNumber = getIntent().getStringExtra("serialNumber");
            header.setText(billerName);
            details.setText(getString(R.string.order_num) + orderId + "\n" + getString(R.string.s2_serial, serialNumber)
                    + (total == null ? "" : "\n" + total + " " + getString(R.string.ils)));
            for (Object row : coupons) {
                OrderItem item = (OrderItem) row;
                addRow(list, item.offerName + "  x" + item.quantity, item.offerDesc == null ? "" : item.offerDesc);
            }
            // The order can be redeemed at the store from here.
            redeemButton.setOnClickListener(new DialogClickHandler(this, orderId, billerName, serialNumber));
        }

        String delivery = getIntent().getStringExtra("deliveryDetails");
        if (delivery != null) {
            try {
                deliveryButton.setOnClickListener(new SwitchClickListener(14, this, new JSONObject(delivery)));
                deliveryButton.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.btn_save_coupon).setOnClickListener(new CouponSaveClickListener(this, 0));
    }

    public final void addRow(LinearLayout list, String title, String text) {
        TextView row = new TextView(this);
        row.setPadding(8, 8, 8, 8);
        row.setText(title + "\n" + text);
        list.addView(row);
    }

    public final void showDeliveryDetails(JSONObject details) throws JSONException {
        String text = getString(R.string.s2_contact_name) + ": " + details.optString("contactName")
                + "\n" + getString(R.string.lbl_mobile_number) + ": " + details.optString("mobileNumber")
                + "\n" + getString(R.string.lbl_address) + ": " + details.optString("deliveryAddress")
                + "\n" + getString(R.string.s2_delivery_date) + ": " + details.optString("deliveryDate")
                + "\n" + getString(R.string.s2_delivery_time) + ": " + details.optString("deliveryHours")
                + "\n" + getString(R.string.notes) + ": " + details.optString("notes");
        AppUtils.showAlertDialog(context, getString(R.string.s2_want_delivery), text);
    }

    /** Saves the coupon card as a picture in the app's pictures folder. */
    public final void saveCoupon() {
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, couponCard.getWidth()), Math.max(1, couponCard.getHeight()), Bitmap.Config.ARGB_8888);
            couponCard.draw(new Canvas(bitmap));
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = getFilesDir();
            }
            dir.mkdirs();
            File file = new File(dir, "coupon_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            toastHelper.showToast(getString(R.string.s2_coupon_saved));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 40 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveCoupon();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

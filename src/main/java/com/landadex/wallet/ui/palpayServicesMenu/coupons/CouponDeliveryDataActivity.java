package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.t0_2;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.ExtraClickHandler;
import app.adapter.ClickRouter;
import app.auth2.AppUtils;
import app.auth2.LegacyDatePickerDialog;
import app.base.ScreenGuardActivity;
import app.coupon.DeliveryDataToggleListener;
import app.coupon.DialogActionClickListener;
import app.listeners.ItemClickListener;
import app.ui.handlers.ActionClickListener;
import network.ApiClient;
import ui.widget.MessageHelper;

/**
 * The delivery form of a coupon order: the delivery place (from the biller's delivery options),
 * contact name and mobile, address, notes, date and time within the biller's working hours. The
 * filled {@link DeliveryInfo} goes back to the caller as "deliveryInfo" (request code 1).
 */
public class CouponDeliveryDataActivity extends ScreenGuardActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    /** What the buyer asked for the delivery of an order; sent with the purchase. */
    public static class DeliveryInfo implements Serializable {
        public String contactName, mobileNumber, deliveryAddress, notes;
        public String deliveryDate, date, deliveryHours;
        public String deliveryTo, deliveryDayId, locId, locCode, locationId, locationCode;
        public String deliveryBillerId, deliveryCost, displayText;
        public float deliveryPrice;
        public int size;
    }

    public Context context;
    public MessageHelper toastHelper;
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public DeliveryInfo deliveryInfo = new DeliveryInfo();
    public List<Map<String, String>> deliveryOptions = new ArrayList<>();
    // Day of week (Calendar numbering, "1" is Sunday) to its "from"/"to" hours.
    public Map<String, String[]> workingHours = new HashMap<>();
    public EditTextRegular nameEditText, mobileEditText, addressEditText, notesEditText, dateEditText, timeEditText;
    public TextView cityTextView;
    public CheckBox deliveryCheckBox;
    public LegacyDatePickerDialog dialogHelper;
    public DatePickerDialog datePickerDialog;
    public String dayOfWeek;
    public int year, month, dayOfMonth;
    public int size;
    public long lastClickTime = 0;
    public String billerId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_delivery_data);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        context = this;
        toastHelper = new MessageHelper(this);
        apiClient = new ApiClient(callback);
        loadingLayout = findViewById(R.id.layoutLoading);
        billerId = getIntent().getStringExtra("billerId");
        size = getIntent().getIntExtra("size", 0);

        nameEditText = findViewById(R.id.etxt_contact_name);
        mobileEditText = findViewById(R.id.etxt_contact_mobile);
        addressEditText = findViewById(R.id.etxt_delivery_address);
        notesEditText = findViewById(R.id.etxt_delivery_notes);
        dateEditText = findViewById(R.id.etxt_delivery_date);
        timeEditText = findViewById(R.id.etxt_delivery_time);
        cityTextView = findViewById(R.id.txt_delivery_city);
        deliveryCheckBox = findViewById(R.id.delivery_cbx);
        Button confirmButton = findViewById(R.id.btnConfirm);

        // Date and time are picked, not typed.
        dateEditText.setFocusable(false);
        timeEditText.setFocusable(false);
        dateEditText.setOnClickListener(new ClickRouter(16, this));
        timeEditText.setOnClickListener(new ExtraClickHandler(19, this));
        cityTextView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        deliveryCheckBox.setOnCheckedChangeListener(new DeliveryDataToggleListener(this));
        deliveryCheckBox.setChecked(true);

        loadDeliveryOptions();
    }

    /** The biller's delivery places and working hours come with the biller. */
    public final void loadDeliveryOptions() {
        StringWriter sw = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(sw);
            writer.beginObject();
            writer.name("billerId").value(billerId);
            writer.endObject();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "couponBillers", "/api/v1.0/prepaid/couponBillers", 1, "POST", sw.toString().trim(), true);
    }

    public final ApiClient.ApiCallback2 callback = (requestTag, response, errorMsg, isSuccess) -> {
        loadingLayout.setVisibility(View.GONE);
        if (!isSuccess || response == null) {
            AppUtils.showErrorMessage(context, errorMsg);
            return;
        }
        try {
            JSONArray billers = response.trim().startsWith("[") ? new JSONArray(response) : new JSONObject(response).getJSONArray("categories");
            for (int i = 0; i < billers.length(); i++) {
                JSONObject biller = billers.getJSONObject(i);
                if (billerId != null && !billerId.equals(biller.optString("billerId"))) {
                    continue;
                }
                JSONArray locations = biller.optJSONArray("deliveryLocations");
                for (int j = 0; locations != null && j < locations.length(); j++) {
                    JSONObject l = locations.getJSONObject(j);
                    Map<String, String> option = new HashMap<>();
                    option.put("deliveryTo", l.optString("deliveryTo"));
                    option.put("deliveryDayId", l.optString("deliveryDayId"));
                    option.put("locId", l.optString("locId"));
                    option.put("locCode", l.optString("locCode"));
                    option.put("deliveryCost", l.optString("deliveryCost"));
                    option.put("deliveryPRICE", l.optString("deliveryPRICE", "0"));
                    option.put("deliveryBillerID", l.optString("deliveryBillerID", biller.optString("billerId")));
                    deliveryOptions.add(option);
                }
                JSONArray hours = biller.optJSONArray("workingHours");
                for (int j = 0; hours != null && j < hours.length(); j++) {
                    JSONObject h = hours.getJSONObject(j);
                    workingHours.put(h.optString("day"), new String[]{h.optString("from"), h.optString("to")});
                }
                break;
            }
            applyMatchingLocation();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    /** Keeps a place already chosen; with a single delivery place, that place is chosen. */
    public final void applyMatchingLocation() {
        if (!TextUtils.isEmpty(deliveryInfo.displayText)) {
            cityTextView.setText(deliveryInfo.displayText);
        } else if (deliveryOptions.size() == 1) {
            selectOption(0);
        }
    }

    public final void selectOption(int position) {
        Map<String, String> option = deliveryOptions.get(position);
        deliveryInfo.deliveryTo = option.get("deliveryTo");
        deliveryInfo.deliveryDayId = option.get("deliveryDayId");
        deliveryInfo.locId = option.get("locId");
        deliveryInfo.locCode = option.get("locCode");
        deliveryInfo.deliveryPrice = Float.parseFloat(option.get("deliveryPRICE"));
        deliveryInfo.deliveryBillerId = option.get("deliveryBillerID");
        cityTextView.setText(option.get("deliveryTo").concat(" " + getString(R.string.comma) + " ").concat(option.get("deliveryCost")));
        deliveryInfo.displayText = cityTextView.getText().toString().trim();
        deliveryInfo.size = size;
    }

    /** A day with no working hours of the biller (when the biller gives hours at all). */
    public final boolean isDayWithoutHours(String day) {
        return !workingHours.isEmpty() && !workingHours.containsKey(day);
    }

    /** "HH:mm" within the hours of the chosen day. */
    public final boolean isTimeInWorkingHours(String time) {
        String[] hours = workingHours.get(dayOfWeek);
        if (hours == null) {
            return workingHours.isEmpty();
        }
        return time.compareTo(hours[0]) >= 0 && time.compareTo(hours[1]) <= 0;
    }

    /** Tells the biller's working hours: mode 1 after a day without hours, 2 after a time outside them. */
    public final void showWorkingHours(int mode) {
        StringBuilder text = new StringBuilder(getString(mode == 1 ? R.string.s2_day_without_hours : R.string.s2_time_outside_hours));
        String[] days = getResources().getStringArray(R.array.s2_week_days);
        for (int d = 1; d <= 7; d++) {
            String[] hours = workingHours.get(String.valueOf(d));
            if (hours != null) {
                text.append("\n").append(days[d - 1]).append(": ").append(hours[0]).append(" - ").append(hours[1]);
            }
        }
        AppUtils.showAlertDialog(context, getString(R.string.alert), text.toString());
    }

    /**
     * code 1 asks to cancel the delivery (OK clears and locks the form, cancel ticks the box
     * again); code 0 asks to leave the form (OK goes back without delivery data).
     */
    public final void showConfirmDialog(int code, String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom, null);
        ((TextView) dialogView.findViewById(R.id.txtDialogMessage)).setText(message);
        Button btnOk = dialogView.findViewById(R.id.btnOk);
        btnOk.setText(getString(R.string.confirm));
        builder.P.n = dialogView;
        builder.P.j = false;
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        btnOk.setOnClickListener(new DialogActionClickListener(this, code, dialog, 0));
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(new ActionClickListener(this, code, dialog));
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_delivery_city) {
            if (deliveryOptions.isEmpty()) {
                toastHelper.showInfo(getString(R.string.s2_no_delivery_places));
                return;
            }
            ListView listView = new ListView(this);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> option : deliveryOptions) {
                Map<String, String> row = new HashMap<>();
                row.put("text", option.get("deliveryTo").concat(" " + getString(R.string.comma) + " ").concat(option.get("deliveryCost")));
                rows.add(row);
            }
            listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_simple_text, new String[]{"text"}, new int[]{R.id.txt_name}));
            AlertDialog dialog = new AlertDialog.Builder(this).setView(listView).create();
            listView.setOnItemClickListener(new ItemClickListener(this, dialog, 3));
            dialog.show();
        } else if (view.getId() == R.id.btnConfirm) {
            submit();
        }
    }

    public final void submit() {
        if (!deliveryCheckBox.isChecked()) {
            // No delivery wanted: the caller goes on without delivery data.
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        String date = TextUtils.isEmpty(deliveryInfo.deliveryDate) ? deliveryInfo.date : deliveryInfo.deliveryDate;
        if (TextUtils.isEmpty(deliveryInfo.locId)) {
            toastHelper.showError(getString(R.string.s2_choose_delivery_place));
        } else if (TextUtils.isEmpty(t0_2.i(nameEditText)) || TextUtils.isEmpty(t0_2.i(mobileEditText)) || TextUtils.isEmpty(t0_2.i(addressEditText))) {
            toastHelper.showError(getString(R.string.s2_fill_delivery_data));
        } else if (TextUtils.isEmpty(date) || TextUtils.isEmpty(t0_2.i(timeEditText))) {
            toastHelper.showError(getString(R.string.delivery_date));
        } else {
            deliveryInfo.contactName = t0_2.i(nameEditText);
            deliveryInfo.mobileNumber = t0_2.i(mobileEditText);
            deliveryInfo.deliveryAddress = t0_2.i(addressEditText);
            deliveryInfo.notes = t0_2.i(notesEditText);
            deliveryInfo.deliveryDate = date;
            deliveryInfo.deliveryHours = t0_2.i(timeEditText);
            deliveryInfo.locationId = deliveryInfo.locId;
            deliveryInfo.locationCode = deliveryInfo.locCode;
            deliveryInfo.deliveryCost = String.valueOf(deliveryInfo.deliveryPrice);
            setResult(RESULT_OK, new Intent().putExtra("deliveryInfo", deliveryInfo));
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        showConfirmDialog(0, getString(R.string.s2_leave_delivery));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

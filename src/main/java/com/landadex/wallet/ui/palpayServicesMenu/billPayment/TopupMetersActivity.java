package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.t0_2;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringWriter;
import java.util.List;

import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import app.model.ApprovedPayeeItem;
import app.models.TopUpPayee;
import network.ApiClient;
import ui.widget.MessageHelper;

/**
 * Tops up a prepaid meter of an approved payee: either an approved payee ("isApprovedPayee",
 * "payeesList", "selectedIndex") whose limits are asked for, or a top-up payee ("isTopUpPayee",
 * "payeeDetails") that carries them. The top-up is prepared, confirmed with the PIN when asked
 * for, and its reference shown.
 */
public class TopupMetersActivity extends ScreenGuardActivity implements View.OnClickListener {

    public static EditTextRegular pinEditText;

    public MessageHelper messageHelper;
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public EditTextRegular amountInput;
    public TextView limitsText;
    public AlertDialog dialog;
    public String payeeId, vendorId, fieldValue, fromAccount, refNum, pin = "";
    public double minValue, maxValue, amount;
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_meters);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        messageHelper = new MessageHelper(this);
        apiClient = new ApiClient(callback);
        loadingLayout = findViewById(R.id.layoutLoading);
        fromAccount = AppController.shekelBalances.get("accountNumber");
        amountInput = findViewById(R.id.etxt_amount);
        limitsText = findViewById(R.id.txt_limits);
        ((TextView) findViewById(R.id.service_name)).setText(getIntent().getStringExtra("extraTitle"));
        ((Button) findViewById(R.id.btnPay)).setOnClickListener(this);

        String vendorName;
        String nickName;
        if (getIntent().getBooleanExtra("isTopUpPayee", false)) {
            TopUpPayee payee = getIntent().getParcelableExtra("payeeDetails");
            payeeId = String.valueOf(payee.id);
            fieldValue = payee.field;
            vendorName = payee.vendorName;
            nickName = payee.nickName;
            showLimits(payee.minValue, payee.maxValue);
        } else {
            List<ApprovedPayeeItem> payees = (List<ApprovedPayeeItem>) getIntent().getSerializableExtra("payeesList");
            ApprovedPayeeItem payee = payees.get(getIntent().getIntExtra("selectedIndex", 0));
            payeeId = payee.id;
            vendorId = payee.vendorId;
            fieldValue = payee.field;
            vendorName = payee.vendorName;
            nickName = payee.nickName;
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiClient, "getTopupLimits", "/api/v1.0/mprepaid/getTopupLimits?vendorId=" + vendorId, 0, "GET", "", false);
        }
        ((TextView) findViewById(R.id.txt_vendor_name)).setText(vendorName);
        ((TextView) findViewById(R.id.txt_account_number)).setText(nickName + "  " + fieldValue);
    }

    public final void showLimits(double min, double max) {
        minValue = min;
        maxValue = max;
        limitsText.setText(getString(R.string.s2_topup_limits, String.valueOf((int) min), String.valueOf((int) max)));
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        String amountText = t0_2.i(amountInput);
        if (TextUtils.isEmpty(amountText) || amountText.equals(".")) {
            messageHelper.showError(getString(R.string.enter_amount));
            return;
        }
        amount = Double.parseDouble(amountText);
        if (amount <= 0 || maxValue > 0 && (amount < minValue || amount > maxValue)) {
            messageHelper.showError(limitsText.getText().toString());
            return;
        }
        if (!AppUtils.isOnline(this)) {
            messageHelper.showMessage(getString(R.string.toast_info_connectivity));
            return;
        }
        StringWriter sw = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(sw);
            writer.beginObject();
            writer.name("payeeId").value(payeeId);
            writer.name("mobileNumber").value(fieldValue);
            writer.name("amount").value(amount);
            writer.name("fromAccount").value(fromAccount);
            writer.endObject();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "addTopUp", "/api/v1.0/prepaid/preAddTopUp", 1, "POST", sw.toString().trim(), true);
    }

    public final void showPinDialog(String message) {
        Prefs.putInt2(2, this, "prefReceivedSmsType");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_get_pin, null);
        pinEditText = dialogView.findViewById(R.id.etxtOtp);
        pinEditText.setHint("");
        pinEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        ((TextView) dialogView.findViewById(R.id.txt_otp_dialog_title)).setHint(message);
        dialogView.findViewById(R.id.btnSetOtp).setOnClickListener(v -> {
            pin = t0_2.i(pinEditText);
            dialog.dismiss();
            confirmTopUp();
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        builder.setCancelable(false);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
    }

    public final void confirmTopUp() {
        StringWriter sw = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(sw);
            writer.beginObject();
            writer.name("pin").value(pin);
            writer.name("refnum").value(refNum);
            writer.name("payeeId").value(payeeId);
            writer.name("fromAccount").value(fromAccount);
            writer.name("amount").value(amount);
            writer.endObject();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "confirmAddTopUp", "/api/v1.0/prepaid/confirmAddTopup", 1, "POST", sw.toString().trim(), true);
    }

    public final ApiClient.ApiCallback2 callback = (requestTag, response, errorMsg, isSuccess) -> {
        loadingLayout.setVisibility(View.GONE);
        if (!isSuccess || response == null) {
            AppUtils.showErrorMessage(this, errorMsg);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            switch (requestTag) {
                case "getTopupLimits":
                    showLimits(json.optDouble("minValue", 0), json.optDouble("maxValue", 0));
                    break;
                case "addTopUp":
                    refNum = json.optString("refnum");
                    if ("1".equals(json.optString("authType"))) {
                        pin = "";
                        confirmTopUp();
                    } else {
                        showPinDialog(json.optString("message"));
                    }
                    break;
                case "confirmAddTopUp":
                    AppUtils.showMessage(this, json.optString("message") + "\n" + getString(R.string.reference_number) + json.optString("refnum", refNum), true);
                    break;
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

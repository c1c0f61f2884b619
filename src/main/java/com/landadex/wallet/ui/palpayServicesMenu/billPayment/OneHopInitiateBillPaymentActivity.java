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

import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import network.ApiClient;
import ui.widget.MessageHelper;

/**
 * Pays an amount to an approved bill payee in one step ("VendorID", "Label", "accountNumber"):
 * the payment is prepared, confirmed with the PIN when asked for, and its reference shown.
 */
public class OneHopInitiateBillPaymentActivity extends ScreenGuardActivity implements View.OnClickListener {

    public static EditTextRegular pinEditText;

    public MessageHelper messageHelper;
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public EditTextRegular amountInput;
    public AlertDialog dialog;
    public String vendorId, vendorName, accountNumber, fromAccount, refNum, pin = "";
    public double amount;
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_hop_bill_payment);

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
        vendorId = getIntent().getStringExtra("VendorID");
        vendorName = getIntent().getStringExtra("Label");
        accountNumber = getIntent().getStringExtra("accountNumber");
        fromAccount = AppController.shekelBalances.get("accountNumber");
        ((TextView) findViewById(R.id.service_name)).setText(getIntent().getStringExtra("extraTitle"));
        ((TextView) findViewById(R.id.txt_vendor_name)).setText(vendorName);
        ((TextView) findViewById(R.id.txt_account_number)).setText(accountNumber);
        amountInput = findViewById(R.id.etxt_amount);
        ((Button) findViewById(R.id.btnPay)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        String amountText = t0_2.i(amountInput);
        if (TextUtils.isEmpty(amountText) || amountText.equals(".") || Double.parseDouble(amountText) <= 0) {
            messageHelper.showError(getString(R.string.enter_amount));
            return;
        }
        if (!AppUtils.isOnline(this)) {
            messageHelper.showMessage(getString(R.string.toast_info_connectivity));
            return;
        }
        amount = Double.parseDouble(amountText);
        StringWriter sw = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(sw);
            writer.beginObject();
            writer.name("vendorId").value(vendorId);
            writer.name("mainFieldValue").value(accountNumber);
            writer.name("payeeRef").value(accountNumber);
            writer.name("billingCycle").value("");
            writer.name("amount").value(amount);
            writer.name("fromAccount").value(fromAccount);
            writer.endObject();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "addPayments", "/api/v1.0/prepaid/preAddPayment", 1, "POST", sw.toString().trim(), true);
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
            confirmPayment();
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        builder.setCancelable(false);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
    }

    public final void confirmPayment() {
        StringWriter sw = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(sw);
            writer.beginObject();
            writer.name("vendorId").value(vendorId);
            writer.name("payeeRef").value(accountNumber);
            writer.name("amount").value(amount);
            writer.name("fromAccount").value(fromAccount);
            writer.name("refnum").value(refNum);
            writer.name("pin").value(pin);
            writer.endObject();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "confirmAddPayments", "/api/v1.0/prepaid/confirmAddPayment", 1, "POST", sw.toString().trim(), true);
    }

    public final ApiClient.ApiCallback2 callback = (requestTag, response, errorMsg, isSuccess) -> {
        loadingLayout.setVisibility(View.GONE);
        if (!isSuccess || response == null) {
            AppUtils.showErrorMessage(this, errorMsg);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (requestTag.equals("addPayments")) {
                refNum = json.optString("refnum");
                if ("1".equals(json.optString("authType"))) {
                    pin = "";
                    confirmPayment();
                } else {
                    showPinDialog(json.optString("message"));
                }
            } else if (requestTag.equals("confirmAddPayments")) {
                AppUtils.showMessage(this, json.optString("message") + "\n" + getString(R.string.reference_number) + json.optString("refnum", refNum), true);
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

package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

import android.os.Bundle;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.adapter.PaymentHistoryAdapter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.model.PaymentHistoryItem;
import network.ApiClient;

/**
 * The top-up history of one meter payee ("vendorName"): its payments of the last three months.
 */
public class HistoryActivity extends ScreenGuardActivity {

    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public RecyclerView historyList;
    public TextView noHistoryText;
    public String vendorName;
    public ArrayList<PaymentHistoryItem> historyItems = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        apiClient = new ApiClient(callback);
        loadingLayout = findViewById(R.id.layoutLoading);
        vendorName = getIntent().getStringExtra("vendorName");
        ((TextView) findViewById(R.id.service_name)).setText(getIntent().getStringExtra("extraTitle"));
        ((TextView) findViewById(R.id.txt_vendor_name)).setText(vendorName);
        noHistoryText = findViewById(R.id.txt_no_history);
        historyList = findViewById(R.id.my_recycler_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        String to = format.format(calendar.getTime());
        calendar.add(Calendar.MONTH, -3);
        String from = format.format(calendar.getTime());
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "paymentHistory", "/api/v1.0/prepaid/paymentsHistory?from=" + from + "&to=" + to, 0, "GET", "", false);
    }

    public final ApiClient.ApiCallback2 callback = (requestTag, response, errorMsg, isSuccess) -> {
        loadingLayout.setVisibility(View.GONE);
        historyItems.clear();
        if (isSuccess && response != null) {
            try {
                JSONArray rows = new JSONArray(response);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    // Only this payee's vendor is shown.
                    if (vendorName != null && !vendorName.equals(row.optString("vendorName"))) {
                        continue;
                    }
                    PaymentHistoryItem item = new PaymentHistoryItem(Parcel.obtain());
                    item.vendorName = row.optString("vendorName");
                    item.fieldLabel = row.optString("fieldLabel");
                    item.fieldValue = row.optString("fieldValue");
                    item.paymentDate = row.optString("paymentDate");
                    item.amount = row.optDouble("amount", 0);
                    item.bankAccount = row.optString("bankAccount");
                    item.invoiceNum = row.optString("invoiceNum");
                    item.currency = row.optString("currency");
                    item.billingCycle = row.optString("billingCycle");
                    item.transId = row.optString("transId");
                    item.paymentType = row.optString("paymentType");
                    item.pinCode = row.optString("pinCode").replaceAll(" ", "");
                    item.isCouponTrans = row.optBoolean("isCouponTrans");
                    item.result = row.optString("result");
                    item.source = row.optString("source");
                    historyItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.showErrorMessage(this, errorMsg);
        }
        historyList.setAdapter(new PaymentHistoryAdapter(this, historyItems));
        noHistoryText.setVisibility(historyItems.isEmpty() ? View.VISIBLE : View.GONE);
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

package com.landadex.wallet.ui.requestLoan;

import android.content.Context;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.LoanVendorAdapter;
import app.auth2.AppUtils;
import app.auth2.RecyclerItemTouchListener;
import app.base.ScreenGuardActivity;
import app.listeners3.ItemListener;
import network.ApiClient;
import ui.widget.MessageHelper;

/**
 * Request a loan: the vendors that take loan requests; a tap opens the vendor's request page.
 */
public class RequestLoanListActivity extends ScreenGuardActivity {

    public static String title;

    public Context activityContext;
    public MessageHelper messageHelper;
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public RecyclerView recyclerView;
    public TextView noVendorsText;
    // Maps keyed "vendorName", "vendorLogoLink" and "loanRequestLink".
    public List<Map<String, String>> vendorList = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_loan_list);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        activityContext = this;
        messageHelper = new MessageHelper(this);
        apiClient = new ApiClient(callback);
        loadingLayout = findViewById(R.id.layoutLoading);
        title = getIntent().getStringExtra("extraTitle");
        ((TextView) findViewById(R.id.service_name)).setText(title);
        noVendorsText = findViewById(R.id.txt_no_vendors);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.h(new RecyclerItemTouchListener(this, new ItemListener(12, this)));

        if (AppUtils.isOnline(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiClient, "vendorList", "/api/v1.0/prepaid/vendorsList", 0, "GET", "", false);
        } else {
            messageHelper.showMessage(getString(R.string.toast_info_connectivity));
        }
    }

    public final ApiClient.ApiCallback2 callback = (requestTag, response, errorMsg, isSuccess) -> {
        loadingLayout.setVisibility(View.GONE);
        vendorList = new ArrayList<>();
        if (isSuccess && response != null) {
            try {
                JSONArray vendors = response.trim().startsWith("[") ? new JSONArray(response) : new JSONObject(response).getJSONArray("vendors");
                for (int i = 0; i < vendors.length(); i++) {
                    JSONObject vendor = vendors.getJSONObject(i);
                    // Only vendors that take loan requests have a request link.
                    if (vendor.isNull("loanRequestLink") || vendor.optString("loanRequestLink").isEmpty()) {
                        continue;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("vendorName", vendor.optString("name"));
                    map.put("vendorLogoLink", vendor.optString("logoUrl"));
                    map.put("loanRequestLink", vendor.getString("loanRequestLink"));
                    vendorList.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            messageHelper.showError(errorMsg);
        }
        recyclerView.setAdapter(new LoanVendorAdapter(this, vendorList));
        noVendorsText.setVisibility(vendorList.isEmpty() ? View.VISIBLE : View.GONE);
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

package com.landadex.wallet.ui.dashboard;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MiniStatementAdapter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import model.StatementDetail;
import network.ApiClient;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Mini statement of one wallet account, opened from its balance card on the dashboard: the
 * account's name, number, available and current balance, and its last transactions.
 */
public class AccountsMiniStatementActivity extends ScreenGuardActivity {
    public AccountsMiniStatementActivity activity;
    public String accountNumber;
    public FrameLayout loadingLayout;
    public RecyclerView statementList;
    public TextView noResultText;
    public List<StatementDetail> statementItems = new ArrayList<>();

    public final ApiClient apiClient = new ApiClient(new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String action, String response, String error, boolean success) {
            if (!"getAccountMiniStatement".equals(action)) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            if (success && response != null) {
                statementItems = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        StatementDetail detail = new StatementDetail();
                        detail.date = item.optString("date").split("T")[0];
                        detail.description = item.optString("desc");
                        detail.amount = item.optString("amount") + " " + item.optString("currency");
                        statementItems.add(detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (statementItems.size() > 0) {
                    MiniStatementAdapter adapter = new MiniStatementAdapter(1, activity, statementItems);
                    statementList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    statementList.setVisibility(View.VISIBLE);
                    noResultText.setVisibility(View.GONE);
                } else {
                    statementList.setVisibility(View.GONE);
                    noResultText.setVisibility(View.VISIBLE);
                }
            } else {
                noResultText.setVisibility(View.VISIBLE);
                AppUtils.showErrorMessage(activity, error);
            }
        }
    });

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts_mini_statement);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        String accountName = getIntent().getStringExtra("extraAcctName");
        if (v() != null) {
            v().t(accountName != null ? accountName : "");
            v().n(true);
            v().q(true);
        }
        activity = this;
        accountNumber = getIntent().getStringExtra("extraPalpayAcct");
        ((TextView) findViewById(R.id.txt_account_name)).setText(accountName);
        ((TextView) findViewById(R.id.txt_account_number)).setText(accountNumber);
        ((TextView) findViewById(R.id.txt_available_balance)).setText(getString(R.string.scr1_available_balance) + " " + getIntent().getStringExtra("extraAvaBal"));
        ((TextView) findViewById(R.id.txt_current_balance)).setText(getString(R.string.scr1_current_balance) + " " + getIntent().getStringExtra("extraCurBal"));
        loadingLayout = findViewById(R.id.layoutLoading);
        noResultText = findViewById(R.id.txtNoResult);
        noResultText.setVisibility(View.GONE);
        statementList = findViewById(R.id.recycler_view);
        statementList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        if (AppUtils.isNetworkAvailable(activity)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiClient, "getAccountMiniStatement",
                    "/api/v1.0/agents/lastNTransactions?records=10&account=" + accountNumber, 0, "GET", "", false);
        } else {
            AppUtils.showToast(activity, getString(R.string.toast_info_connectivity));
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

/*
 * Shows the latest transactions for the signed-in account. onCreate sets up the toolbar and a
 * vertical RecyclerView, shows the loading overlay and sends one GET request for the last ten
 * records, with responseListener as the callback. When the "getCashierLastTransactions" response
 * arrives, the listener hides the overlay and turns each JSON element into a string map. It then
 * binds a new TransactionAdapter2, or shows the no-result text if the list is empty. A failed
 * request shows the error through MessageHelper.
 */
package com.landadex.wallet.ui.reports;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TransactionAdapter2;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.widget.MessageHelper;

import network.ApiClient;

public class RecentTransactionsActivity extends ScreenGuardActivity {
    /**
     * Each successful response replaces this with a new list, so the screen only ever shows the
     * latest batch. Each map holds the keys date, desc, balance, currency, moneyIn and moneyOut.
     */
    public List<Map<String, String>> transactions = new ArrayList<>();
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public TextView noResultText;
    public RecyclerView transactionsRecycler;
    public MessageHelper dialogHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_transactions_activity);
        final Toolbar myToolBar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        dialogHelper = new MessageHelper(this);
        // responseListener is a field initializer, so it already exists when onCreate runs and can
        // be handed to the client here.
        apiClient = new ApiClient(responseListener);

        transactionsRecycler = findViewById(R.id.transactionsRecyclerView);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        transactionsRecycler.setLayoutManager(linearlayoutmanager);

        final TextView serviceName = findViewById(R.id.service_name);
        if (getIntent().hasExtra("extraTitle")) {
            String title = getIntent().getStringExtra("extraTitle");
            serviceName.setText(title);
        }

        loadingLayout = findViewById(R.id.layoutLoading);
        noResultText = findViewById(R.id.txtNoResult);
        // The overlay stays visible until a response with the matching request name arrives; the
        // listener hides it on both success and failure.
        loadingLayout.setVisibility(View.VISIBLE);
        String url = "/api/v1.0/agents/lastNTransactions?records=10";
        // The request name "getCashierLastTransactions" must match the case label in
        // responseListener. Any other name falls through the switch, and the overlay is never
        // hidden.
        AppController.getInstance().sendSecureRequest(apiClient, "getCashierLastTransactions", url, 0, "GET", "", false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar Up arrow closes the screen; all other menu items go to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Dispatches on requestName; only "getCashierLastTransactions" is handled, and any other name
     * is ignored.
     */
    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String requestName, String responseString, String error, boolean status) {
            switch (requestName) {
                case "getCashierLastTransactions":
                    loadingLayout.setVisibility(View.GONE);

                    // != binds tighter than &, so this is status and a non-null body; both
                    // operands are always evaluated.
                    if (status & responseString != null) {
                        transactions = new ArrayList<>();
                        JSONArray responseArray;
                        try {
                            // The body must be a top-level JSON array. A JSON object, or any
                            // element missing a key read below, throws JSONException, which skips
                            // the adapter step. The views then keep their earlier visibility.
                            responseArray = new JSONArray(responseString);
                            final int size = responseArray.length();
                            for (int i = 0; i < size; i++) {
                                Map<String, String> transactionMap = new HashMap<>();
                                JSONObject transactionObject = responseArray.getJSONObject(i);
                                transactionMap.put("date", transactionObject.getString("date"));
                                transactionMap.put("desc", transactionObject.getString("desc"));
                                // The balance is read as a double and turned back into text, so a
                                // JSON value of 100 is stored as "100.0".
                                transactionMap.put("balance", String.valueOf(transactionObject.getDouble("balance")));
                                transactionMap.put("currency", transactionObject.getString("currency"));
                                // An amount of exactly 0 is not above zero, so it lands in
                                // moneyOut as "0.0" and moneyIn gets "". A value of 25 gives
                                // moneyIn "25.0" and moneyOut "".
                                double amount = transactionObject.getDouble("amount");
                                // Positive amounts are money in, the rest money out
                                if (amount > 0) {
                                    transactionMap.put("moneyIn", String.valueOf(amount));
                                    transactionMap.put("moneyOut", "");
                                } else {
                                    transactionMap.put("moneyIn", "");
                                    transactionMap.put("moneyOut", String.valueOf(amount));
                                }
                                transactions.add(transactionMap);
                            }
                            // rebuild adapter
                            if (transactions.size() == 0) {
                                transactionsRecycler.setVisibility(View.GONE);
                                noResultText.setVisibility(View.VISIBLE);
                            } else {
                                // A new adapter is built from the freshly filled list on every
                                // response, and the list is shown only after the loop has
                                // finished.
                                TransactionAdapter2 adapter = new TransactionAdapter2(transactions);
                                transactionsRecycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                noResultText.setVisibility(View.GONE);
                                transactionsRecycler.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the list is hidden rather than cleared, and the no-result
                        // text appears under the error dialog.
                        noResultText.setVisibility(View.VISIBLE);
                        transactionsRecycler.setVisibility(View.GONE);
                        dialogHelper.showError(error);
                    }
                    break;
            }
        }
    };
}

/*
 * Lists the user's approved top-up payees in a two-column grid. loadPayees resets the list and
 * adapter and, when the device is connected, sends a GET tagged "approvedTopupPayees".
 * responseListener turns each returned object whose vendorType is not 28 into a TopUpPayee through
 * parsePayee and refreshes the adapter. The action bar can reload the list or open
 * FilteredPayeesActivity to define a new payee.
 */
package com.landadex.wallet.ui.palpayServicesMenu.topUp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.FilteredPayeesActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth2.AppUtils;

import app.adapter.ApprovedTopupAdapter;

import app.base.ScreenGuardActivity;

import app.ui.dispatch.AgentChoiceCallback;

import ui.widget.MessageHelper;

import network.ApiClient;

import app.models.TopUpPayee;

public class TopUpPayeeActivity extends ScreenGuardActivity {

    public FrameLayout loadingLayout;
    public TextView    noPayeeView;
    public           RecyclerView         payeeList;
    public ApprovedTopupAdapter payeeAdapter;
    /**
     * Raw list shared with payeeAdapter; loadPayees replaces it, and the response listener appends
     * to whichever list is current.
     */
    public  ArrayList                     payees         = new ArrayList<>();
    public MessageHelper                  messageHelper;
    public ApiClient                      apiClient;
    public static final int payeeRequestCode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_payee);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(topToolbar);
        // Get a support ActionBar corresponding to this toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        loadingLayout = findViewById(R.id.layoutLoading);
        noPayeeView = findViewById(R.id.txtNoApprovedPayee);
        payeeList = findViewById(R.id.recycleApprovedPayee);

        messageHelper = new MessageHelper(this);
        // responseListener is a field initialiser, so it is already set when the ApiClient is
        // built here.
        apiClient = new ApiClient(responseListener);
        loadPayees();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        //  Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bills_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Respond to a click on the "Up" arrow button in the app bar
            finish();
            return true;
        }

        // Refresh and add-payee fall through to the superclass result instead of returning true.
        if (item.getItemId() == R.id.menu_refresh) {
            loadPayees();
        } else if (item.getItemId() == R.id.menu_add_payee) {
            Intent intent = new Intent(this, FilteredPayeesActivity.class);
            intent.putExtra("extraTitle", getString(R.string.define_a_payee));
            // If FilteredPayeesActivity is already in the task, the activities above it are closed
            // rather than a second copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parse a json object into a payee object
     *
     * @param jsonObject json object holding the payee.
     */
    public final TopUpPayee parsePayee(JSONObject jsonObject) {
        TopUpPayee topUpPayee = new TopUpPayee(Parcel.obtain());
        try {
            // id through nickName are read with getInt and getString, which throw when a key is
            // missing. The catch then returns the payee with only the fields set so far; a missing
            // "field" leaves field, nickName, both limits and every list unset.
            topUpPayee.id = jsonObject.getInt("id");

            topUpPayee.vendorName = jsonObject.getString("vendorName");

            topUpPayee.vendorUrl = jsonObject.getString("vendorUrl");

            topUpPayee.currency = jsonObject.getString("currency");

            topUpPayee.fieldLabel = jsonObject.getString("fieldLabel");

            topUpPayee.field = jsonObject.getString("field");

            topUpPayee.nickName = jsonObject.getString("nickName");

            // A JSON null or absent limit becomes -1, so {"minValue":null,"maxValue":500} gives
            // minValue -1 and maxValue 500.
            int minValue = jsonObject.isNull("minValue") ? -1 : jsonObject.getInt("minValue");
            topUpPayee.minValue = minValue;

            int maxValue = jsonObject.isNull("maxValue") ? -1 : jsonObject.getInt("maxValue");
            topUpPayee.maxValue = maxValue;

            // Each list is assigned only when its key is present and non-null, and otherwise keeps
            // what the TopUpPayee constructor gave it; every element must convert to an int
            // (strings for messages), or the read throws.
            if (!jsonObject.isNull("allowedAmounts")) {
                JSONArray arr = jsonObject.getJSONArray("allowedAmounts");
                ArrayList<Integer> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(arr.getInt(i));
                }
                topUpPayee.allowedAmounts = list;
            }

            if (!jsonObject.isNull("preferredValues")) {
                JSONArray arr = jsonObject.getJSONArray("preferredValues");
                ArrayList<Integer> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(arr.getInt(i));
                }
                topUpPayee.preferredValues = list;
            }

            if (!jsonObject.isNull("customerMessages")) {
                JSONArray arr = jsonObject.getJSONArray("customerMessages");
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(arr.getString(i));
                }
                topUpPayee.customerMessages = list;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topUpPayee;
    }

    /**
     * Method to load the approved payees onto the RecyclerView
     */
    public final void loadPayees() {
        // A new list and adapter are made on each load, so a refresh does not append onto the old
        // entries.
        payees = new ArrayList<>();
        // Initialize the payees RecyclerView, loading the data
        payeeList.setLayoutManager(new GridLayoutManager(this, 2));
        payeeAdapter = new ApprovedTopupAdapter(payees, this, false);
        payeeList.setAdapter(payeeAdapter);
        payeeList.setItemAnimator(new DefaultItemAnimator());
        payeeAdapter.callback = new AgentChoiceCallback(16, this);

        // Check connectivity and download the payees
        if (AppUtils.isConnected(this)) {
            // Show the loading layout
            loadingLayout.setVisibility(View.VISIBLE);
            // Fetch the payees
            AppController.getInstance().sendSecureRequest(apiClient, "approvedTopupPayees",
                    "/api/v1.0/users/approvedTopupPayees", 0, "GET", "", false);
        } else {
            // Offline, no request is made, so the overlay stays hidden and the empty grid is
            // covered by the no-payee message.
            noPayeeView.setVisibility(View.VISIBLE);
            messageHelper.showInfo(getString(R.string.toast_info_connectivity));
        }
    }

    /**
     * listener for the callback responses from the API client
     */
    public final ApiClient.ApiCallback2 responseListener = (reqType, responseData, errorMsg, isSuccess) -> {
        // The overlay is hidden for any reply, but only "approvedTopupPayees" is handled.
        loadingLayout.setVisibility(View.GONE);
        JSONArray jsonArray;
        if (reqType.equals("approvedTopupPayees")) {
            if (!TextUtils.isEmpty(responseData) && isSuccess) {
                try {
                    jsonArray = new JSONArray(responseData);

                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject elem = jsonArray.optJSONObject(i);
                        // Objects with vendorType 28 are left out of the grid; a missing
                        // vendorType throws and ends the loop, keeping the payees already added.
                        int vendorType = elem.getInt("vendorType");
                        if (vendorType != Integer.parseInt("28"))
                            payees.add(parsePayee(elem));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the loop even when parsing stopped early, so a partial list is still
                // shown.
                payeeAdapter.notifyDataSetChanged();
            } else
                messageHelper.showError(errorMsg);

            // Checked after success and failure alike: an error reply and an empty array both end
            // with the no-payee view and a toast.
            if (payees.isEmpty()) {
                noPayeeView.setVisibility(View.VISIBLE);
                AppUtils.showToast(this, getString(R.string.no_approved_payee), false);
            } else {
                noPayeeView.setVisibility(View.GONE);
            }
        }
    };
}

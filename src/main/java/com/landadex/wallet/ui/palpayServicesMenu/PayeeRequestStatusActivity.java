/*
 * Loads the user's payee requests from the server and shows them through a status adapter whose
 * item actions go to a dispatcher built with this activity. One callback serves two request tags:
 * "allPayees" appends parsed items, and "deletePayee" removes the item at selectedIndex, so that
 * field must hold the clicked position when the delete reply arrives. A successful delete also
 * clears the cached merchant list and the "isBillsLoaded" flag, then asks HomeActivity's request
 * manager to fetch the vendor list again. Back and up either just close the screen or, when it was
 * not opened from the dashboard, return to HomeActivity with CLEAR_TOP.
 */
package com.landadex.wallet.ui.palpayServicesMenu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.inputcontent.ActionDispatcher;
import app.adapter.PayeeStatusAdapter;
import app.base.ScreenGuardActivity;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import ui.widget.MessageHelper;
import model.PayeeStatusItem;
import network.ApiClient;

/*
 * Tracks the status of add-payee requests and lets the user delete a payee.
 *
 * Detects if the payee request flow originated from the dashboard task selector to modify the back button behavior.
 */
public class PayeeRequestStatusActivity extends ScreenGuardActivity {

    /**
     * Never change during runtime.
     */
    public static final int defaultFlag = 0;

    public RecyclerView recyclerView;

    public TextView noPayeeText;

    public long lastTime = 0;

    /**
     * Uses MessageHelper for user-facing message display.
     */
    public MessageHelper toaster;

    /**
     * Built in onCreate with responseListener, so both request tags arrive in the same callback.
     */
    public ApiClient apiClient;

    /**
     * Updates delete-payee flow with the clicked position.
     */
    public int selectedIndex;

    public AlertDialog dialog;

    /**
     * Source flow flag used for navigation decisions.
     */
    public boolean fromDashboard;

    /**
     * Stores items shown by the adapter.
     */
    public final ArrayList<PayeeStatusItem> payees = new ArrayList<>();

    public PayeeStatusAdapter adapter;

    public FrameLayout loadingLayout;

    /**
     * Handles the payees list and delete-payee API responses.
     */
    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String UUID, String jsonResponse, String errMsg, boolean isJsonResponse) {
            // Hidden for every tag, including unknown ones, before the switch.
            loadingLayout.setVisibility(View.GONE);
            switch (UUID) {
                case "allPayees":
                    if (isJsonResponse && jsonResponse != null) {
                        try {
                            // The body must be a top-level JSON array; an object body throws and
                            // nothing is added.
                            JSONArray array = new JSONArray(jsonResponse);

                            for (int i = 0; i < array.length(); i++) {
                                // optJSONObject returns null for a non-object element; parsePayee
                                // then fails inside its own catch and a blank item is added for
                                // that position.
                                payees.add(parsePayee(array.optJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            // A malformed body stops the loop, but items added so far stay and the
                            // adapter is still notified below.
                            e.printStackTrace();
                        }

                        adapter.notifyDataSetChanged();
                    }
                    break;

                case "deletePayee":
                    // Only whether the reply was JSON is checked, not its content.
                    if (isJsonResponse) { //successful deletion -> remove it from the adapter
                        // Removes by position, so selectedIndex must index the deleted item in
                        // payees at this moment.
                        payees.remove(selectedIndex);
                        adapter.notifyDataSetChanged();

                        // Cached merchants and the bills flag are reset; the fresh vendor list
                        // request goes through HomeActivity.requestManager, so its reply is
                        // handled there, not here.
                        AppController.merchantList = new ArrayList<>();
                        Prefs.putBoolean2(PayeeRequestStatusActivity.this, "isBillsLoaded", false);
                        AppController.getInstance().sendSecureRequest(HomeActivity.requestManager, "vendorList", "/api/v1.0/prepaid/vendorsList", 0, "GET", "", false);
                        AppUtils.showToast(PayeeRequestStatusActivity.this, getString(R.string.toast_info_success_delete_payee));
                    } else {
                        AppUtils.showToast(PayeeRequestStatusActivity.this, getString(R.string.toast_error_failed_delete_payee));
                    }
                    break;

                default:
                    // Returning skips setupEmptyState for unknown tags.
                    return;
            }

            setupEmptyState();
        }
    };

    /**
     * Builds a payee status item from its JSON representation.
     */
    public static PayeeStatusItem parsePayee(JSONObject object) {
        PayeeStatusItem payee = new PayeeStatusItem();

        try {
            // Keys are read in order and any missing one throws into the catch, so the item keeps
            // only the fields set before it; a missing "fieldLabel" leaves fieldLabel through
            // statusId unset.
            payee.id = object.getInt("id");
            payee.vendorName = object.getString("vendorName");
            object.getString("currency");
            payee.fieldLabel = object.getString("fieldLabel");
            payee.field = object.getString("field");
            payee.nickName = object.getString("nickName");
            payee.statusName = object.getString("statusName");
            payee.comments = object.getString("comments");
            payee.statusId = object.getString("statusId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payee;
    }

    /**
     * Refreshes or toggles UI based on emptiness.
     */
    public void setupEmptyState() {
        // Only sets VISIBLE; nothing here hides the text again after items arrive.
        if (payees.isEmpty())
            noPayeeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payee_request_status);
        // Defaults to false, so a launch without the extra gets the return-to-home behaviour on
        // back and up.
        fromDashboard = getIntent().getBooleanExtra("fromDashboardFlag", false);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        //Loading Spinner
        loadingLayout = findViewById(R.id.layoutLoading);

        recyclerView = findViewById(R.id.listPayeeStatus);
        noPayeeText = findViewById(R.id.txtNoPayee);

        TextView serviceNameText = findViewById(R.id.service_name);
        if(getIntent().hasExtra("extraTitle")){
            String service_name = getIntent().getStringExtra("extraTitle");
            serviceNameText.setText(service_name);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new PayeeStatusAdapter(this, payees);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Item actions from the adapter are routed to a dispatcher built with this activity.
        adapter.callback = new ActionDispatcher(8, this);

        toaster = new MessageHelper(this);

        //WebServices Requests Handler
        apiClient = new ApiClient(responseListener);

        // Without a network no request is sent, and the empty text and a connectivity message show
        // at once.
        if (AppUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiClient, "allPayees", "/api/v1.0/users/allPayees", 0, "GET", "", false);
        } else {
            noPayeeText.setVisibility(View.VISIBLE);
            toaster.showInfo(getString(R.string.toast_info_connectivity));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            if (fromDashboard) {
                finish();
            } else {
                // reset vendorsList, vendorList flag and other vars
                AppController.merchantList = new ArrayList<>();
                // Unlike onBackPressed, the up path also resets these two flags before going home.
                Prefs.putBoolean2(this, "isBillsLoaded", false);
                Prefs.putBoolean2(this, "isVendorLoaded", false);

                // With CLEAR_TOP, if HomeActivity is already in the task it is brought forward and
                // the activities above it, this one included, are finished.
                startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * When not from the dashboard, super is not called, so this screen is not finished directly;
     * it goes away only through CLEAR_TOP when HomeActivity is below it.
     */
    @Override
    public void onBackPressed() {
        //clear the stack and take user to the home activity
        if (fromDashboard)
            super.onBackPressed();
        else
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}

/*
 * Tops up a merchant vendor's account from the user's wallet. onCreate reads the vendor from the
 * Intent, asks the server for top-up limits, and picks the wallet account that matches the
 * vendor's currency. responseListener turns the limits reply into preset amount buttons and the
 * min and max values. The top-up button is wired to submitClickListener, and replies tagged
 * addTopup clear the inputs and toast the outcome. Every reply shares apiClient and hides the
 * loading overlay.
 */
package com.landadex.wallet.ui.palpayServicesMenu.merchant;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;

import androidx.core.content.res.ResourcesCompat;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.widget.MessageHelper;

import adapter.ExtraClickHandler;

import network.ApiClient;

import app.model.MerchantVendorItem;

public class MerchantTopupActivity extends ScreenGuardActivity {

    public MerchantTopupActivity self;
    public FrameLayout loadingLayout;
    public MerchantVendorItem vendor;
    public TextView vendorNameView, balanceView;
    public LinearLayout presetValuesLayout;
    public EditTextRegular amountInput, mobileNumberInput;
    public MessageHelper messageHelper;
    /**
     * Starts empty and is set in onCreate from the balances map that matches the vendor's
     * currency.
     */
    public String accountNumber = "";
    public ApiClient apiClient;
    public int pendingOperation;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Both stay at 0.0 until a getTopupLimits reply carries minValue and maxValue.
     */
    public double minTopupValue, maxTopupValue;

    /**
     * Hides the overlay for every reply, then dispatches on the request tag; an unknown tag does
     * nothing else.
     */
    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onResponse(String requestTag, String requestReference, String errorMessage, boolean isSuccessful) {
            loadingLayout.setVisibility(View.GONE);

            switch (requestTag) {
                case "addTopup":
                    // The inputs are cleared after failed top-ups as well as successful ones.
                    amountInput.setText("");
                    mobileNumberInput.setText("");

                    String refNum = "";
                    if (isSuccessful && requestReference != null) {
                        try {
                            JSONObject jsonResponse = new JSONObject(requestReference);
                            if (jsonResponse.has("refnum")) {
                                refNum = jsonResponse.getString("refnum");
                            }
                            // When the reply has both keys, referenceNum wins because it is read
                            // second. With neither key, the toast shows an empty reference.
                            if (jsonResponse.has("referenceNum")) {
                                refNum = jsonResponse.getString("referenceNum");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Toasts are skipped once the activity is finishing, so a closing screen
                        // raises no message.
                        if (!isFinishing()) {
                            AppUtils.showToast(self, getString(R.string.toast_error_topup_success) + " "
                                    + getString(R.string.reference_number) + "  " + refNum);
                        }

                    } else {
                        if (!isFinishing()) {
                            AppUtils.showToast(self, getString(R.string.toast_error_topup_failed) + "\n"
                                    + getString(R.string.reason) + errorMessage);
                        }
                    }
                    break;
                case "getTopupLimits":
                    if (isSuccessful && requestReference != null) {
                        ArrayList<Integer> preferredValues = new ArrayList<>();
                        try {
                            JSONObject jsonResp = new JSONObject(requestReference);
                            JSONArray jsonArrayAmounts = jsonResp.getJSONArray("preferredValues");
                            for (int i = 0; i < jsonArrayAmounts.length(); i++) {
                                preferredValues.add(jsonArrayAmounts.getInt(i));
                            }

                            // The buttons are added before the limits are read, so a reply without
                            // minValue or maxValue still shows the preset amounts but leaves both
                            // limits at 0.0. A missing preferredValues array skips both.
                            addPreferredValueButtons(self, presetValuesLayout, preferredValues);

                            minTopupValue = jsonResp.getDouble("minValue");
                            maxTopupValue = jsonResp.getDouble("maxValue");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A failed limits request shows the server's error message through
                        // messageHelper.
                        messageHelper.showError(errorMessage);
                    }
                    break;
            }

        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_topup);

        Toolbar toolbar = findViewById(R.id.my_toolbar);// Attaching the layout to the toolbar object
        w(toolbar);                   // Setting toolbar as the ActionBar
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        loadingLayout = findViewById(R.id.layoutLoading);
        vendorNameView = findViewById(R.id.txtTopUpVendorName);
        balanceView = findViewById(R.id.txtFromAcctBalance);
        presetValuesLayout = findViewById(R.id.layoutPreferredValues);
        amountInput = findViewById(R.id.etxtTopUpAmount);
        mobileNumberInput = findViewById(R.id.etxt_mobile_number);

        Button btnTopUp = findViewById(R.id.btnTopUp);
        btnTopUp.setOnClickListener(submitClickListener);

        messageHelper = new MessageHelper(this);
        self = this;
        apiClient = new ApiClient(responseListener);
        // The Intent must carry the vendor under "vendors". Its id goes into the limits query; for
        // example, vendor id 12 requests /api/v1.0/mprepaid/getTopupLimits?vendorId=12.
        vendor = getIntent().getParcelableExtra("vendors");

        // The overlay stays up until responseListener receives the limits reply.
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient,
                "getTopupLimits", "/api/v1.0/mprepaid/getTopupLimits?vendorId=" + vendor.id,
                0, "GET",
                "", false);

        vendorNameView.setText(vendor.name);
        String accountCurrency = vendor.currency;
        balanceView.setText(String.valueOf(AppUtils.getBalance(accountCurrency)));

        HashMap<String, String> targetAccount;
        // JOD maps to dinarBalances and USD to dollarBalances; any other currency code falls back
        // to shekelBalances.
        switch (accountCurrency) {
            case "JOD":
                targetAccount = AppController.dinarBalances;
                break;
            case "USD":
                targetAccount = AppController.dollarBalances;
                break;
            default:
                targetAccount = AppController.shekelBalances;
                break;
        }
        // If the map has no accountNumber entry, String.valueOf turns the null into the text null.
        accountNumber = String.valueOf((String) targetAccount.get("accountNumber"));
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Consumes preferredValues, removing each value as its button is made, so the caller's list is
     * empty afterwards. For example, seven values give centered rows of 3, 3 and 1. An empty list
     * adds no rows and leaves the layout's visibility unchanged.
     */
    public static void addPreferredValueButtons(MerchantTopupActivity activity, LinearLayout layout,
                                                ArrayList<Integer> preferredValues) {
        // Lays the preferred amounts out in rows of up to three
        while (!preferredValues.isEmpty()) {
            layout.setVisibility(View.VISIBLE);
            LinearLayout llRow = new LinearLayout(activity);
            llRow.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            llRow.setGravity(Gravity.CENTER);
            llRow.setOrientation(LinearLayout.HORIZONTAL);

            // Each pass fills at most three cells; the inner check stops early on the last row.
            for (int i = 0; i < 3; i++) {
                if (!preferredValues.isEmpty()) {
                    TextView amountButton = new TextView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            activity.getResources().getDimensionPixelOffset(R.dimen.dp_100),
                            activity.getResources().getDimensionPixelOffset(R.dimen.dp_50));
                    int margin = activity.getResources().getDimensionPixelOffset(R.dimen.dp_2);

                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    params.bottomMargin = margin;
                    params.topMargin = margin;

                    amountButton.setLayoutParams(params);
                    amountButton.setGravity(Gravity.CENTER);
                    // Each amount is a TextView sized by dp_100 and dp_50 with dp_2 margins on
                    // every side. It shows white 14sp text on a rectangle drawable and uses a
                    // ClickAction built with 18 and the activity as its listener.
                    amountButton.setBackground(androidx.core.content.ContextCompat.getDrawable(activity.self, R.drawable.silver_blue_rectangle));
                    amountButton.setTextColor(ResourcesCompat.getColor(activity.self.getResources(), R.color.white_color, null));
                    amountButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    // Always reads the head of the list, which the remove below then drops, so
                    // values appear in the server's order.
                    amountButton.setText(String.valueOf(preferredValues.get(DEFAULT_INDEX)));

                    amountButton.setOnClickListener(new ClickAction(18, activity));
                    llRow.addView(amountButton);
                    preferredValues.remove(DEFAULT_INDEX);
                }
            }

            layout.addView(llRow);
        }
    }


    /**
     * This field is built during construction, before onCreate runs, so it is already set when
     * onCreate attaches it to the top-up button.
     */
    public final ExtraClickHandler submitClickListener = new ExtraClickHandler(22, this);

    public long lastRequestTime = 0;

    public String pendingReference = "";
}

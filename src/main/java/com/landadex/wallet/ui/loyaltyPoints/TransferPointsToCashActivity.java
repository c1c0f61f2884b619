/*
 * Runs a screen that converts loyalty points from a campaign into cash value. onCreate wires the
 * views and creates an ApiClient around transferCallback, and every server reply comes back
 * through that one callback, which branches on the API name. The "pointsPerCampaign" branch
 * filters campaigns into a picker dialog, "startCash" shows a confirmation with the quoted points,
 * value and account, and "completeTransfer" reports the outcome. The fields are public so code
 * outside the class can reach them, and the "startCash" branch reads selectedCampaign, so that map
 * must be filled before its reply arrives.
 */
package com.landadex.wallet.ui.loyaltyPoints;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;

import app.adapter.AccountDetailsAdapter;
import adapter.ExtraClickHandler;
import network.ApiClient;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.loyalty.listeners.PointsCashActionHandler;
import app.loyalty.listeners.PointsCashClickHandler;
import app.ui.handlers.DialogDismissListener;
import app.ui.handlers.ItemClickHandler;
import ui.widget.MessageHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TransferPointsToCashActivity extends ScreenGuardActivity {

    public static final int DEFAULT_STATE = 0;
    /**
     * Rebuilt as a new list on every "pointsPerCampaign" reply, then filled only with campaigns
     * that pass the type and points checks; the picker adapter is built over it.
     */
    public List<Map<String, String>> eligibleCampaigns = new ArrayList<>();
    /**
     * Its "campaignName" entry goes into the "startCash" confirmation text; the map starts empty,
     * so a missing key prints as "null" through string concatenation.
     */
    public Map<String, String> selectedCampaign = new HashMap<>();
    /**
     * This field and the next two are copied as strings from the "startCash" reply and kept in
     * fields so they outlive the callback.
     */
    public String pointsToRedeem;
    public String pointsValue;
    public String token;
    public TextView campaignNameText;
    public EditTextRegular pointsInput;
    /**
     * Raw list returned by AppController.parsePointsCampaigns; each element is cast to a map of
     * strings while filtering.
     */
    public ArrayList campaigns;
    public long lastUpdateTime = 0L;
    public FrameLayout loadingLayout;
    
    /**
     * Set to this activity in onCreate and used as the Context for the campaign picker dialog, its
     * list view and adapter.
     */
    public TransferPointsToCashActivity activeActivity;
    /**
     * Points at the most recently built dialog; every branch that shows a dialog overwrites it.
     */
    public AlertDialog dialog;
    public ApiClient presenter;
    public MessageHelper apiService;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_transfer_points_to_cash);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // May be null when the extra is absent, in which case the title shows empty text.
        String serviceName = getIntent().getStringExtra("extraTitle");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().t("");
            getSupportActionBar().n(true);
            getSupportActionBar().q(true);
        }
        TextView title = (TextView) findViewById(R.id.service_name);
        title.setText(serviceName);
        activeActivity = this;
        // transferCallback is an instance field initializer, which Java runs before onCreate, so
        // it is already non-null here.
        presenter = new ApiClient(transferCallback);
        apiService = new MessageHelper(this);
        campaignNameText = (TextView) findViewById(R.id.txtFromCampaignName);
        pointsInput = (EditTextRegular) findViewById(R.id.etxtNumPoints);
        Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fromCampaignName);
        linearLayout.setOnClickListener(new PointsCashClickHandler(this, 0));
        btnConfirm.setOnClickListener(new PointsCashActionHandler(this, 0));
    }
    
    public final ApiClient.ApiCallback2 transferCallback = new ApiClient.ApiCallback2() {

        @Override
        public final void onResponse(String api, String responseBody, String errorMessage, boolean success) { 
            // API names not listed below fall to the default case and are ignored.
            switch (api) {
                case "startCash":
                    if (responseBody != null && success) {
                        // The spinner is hidden before parsing, so a missing key or bad JSON in
                        // the try below is only logged, leaving the screen usable but with no
                        // dialog shown.
                        loadingLayout.setVisibility(View.GONE);
                        try {
                            JSONObject response = new JSONObject(responseBody);
                            pointsToRedeem = response.getString("pointsToRedeem");
                            pointsValue = response.getString("pointsValue");
                            token = response.getString("token");

                            // Five label and value lines joined by newlines, in the order campaign
                            // name, transfer type, client account, points and cash value; the
                            // middle two come straight from the reply.
                            String message = (getString(R.string.campaign_name) + " : " + selectedCampaign.get("campaignName") + "\n" +
                                    getString(R.string.transfer_type) + " : " + response.getString("transactionType") + "\n" +
                                    getString(R.string.account_number) + " : " + response.getString("clientAccount") + "\n" +
                                    getString(R.string.num_of_points) + " : " + pointsToRedeem + "\n" +
                                    getString(R.string.cash_value) + " : " + pointsValue);

                            AlertDialog.Builder builder = new AlertDialog.Builder(TransferPointsToCashActivity.this);
                            final View dialogView = View.inflate(TransferPointsToCashActivity.this, R.layout.dialog_custom, null);
                            final Button okButton = (Button) dialogView.findViewById(R.id.btnOk);
                            final Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);
                            final TextView descTextView = (TextView) dialogView.findViewById(R.id.txtDialogMessage);

                            descTextView.setText(message);
                            cancelButton.setOnClickListener(new ExtraClickHandler(14, TransferPointsToCashActivity.this));
                            okButton.setOnClickListener(new PointsCashClickHandler(TransferPointsToCashActivity.this, 1));
                            builder.setView(dialogView);
                            // Not cancelable, so back presses and outside taps do not dismiss the
                            // confirmation; only its buttons act on it.
                            builder.setCancelable(false);
                            dialog = builder.create();
                            dialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        // Reached on a failed call or a null body; the shown text appends the
                        // errorMessage that ApiClient passed in.
                        AppUtils.showMessage(TransferPointsToCashActivity.this, getString(R.string.error_transfer_cash) + "\n" + getString(R.string.reason) + errorMessage);
                    }
                    break;
                case "completeTransfer":
                    if (responseBody != null && success) {
                        try {
                            JSONObject response = new JSONObject(responseBody);
                            String completeMessage = getString(R.string.convert_performed);
                            // get returns the raw JSON value and equals(true) compares with a
                            // boxed Boolean, so only a JSON boolean true counts as success; a
                            // string "true" or false takes the error branch, and an absent key
                            // throws JSONException, which is caught below.
                            if (response.get("success").equals(true)) {
                                showMessageDialog(completeMessage);
                            } else {
                                String errorMsg = getString(R.string.error_transfer_cash) + "\n" + getString(R.string.reason) + errorMessage;
                                loadingLayout.setVisibility(View.GONE);
                                AppUtils.showMessage(TransferPointsToCashActivity.this, errorMsg);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Runs after either outcome and after a parse failure, so the spinner is
                        // hidden however the try ends.
                        loadingLayout.setVisibility(View.GONE);
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        AppUtils.showMessage(TransferPointsToCashActivity.this, getString(R.string.error_transfer_cash) + "\n" + getString(R.string.reason) + errorMessage);
                    }
                    break;
                case "pointsPerCampaign":
                    // Reset before success is checked, so campaigns from an earlier reply never
                    // linger even when this call fails.
                    eligibleCampaigns = new ArrayList<>();
                    if (success && responseBody != null) {
                        loadingLayout.setVisibility(View.GONE);
                        campaigns = AppController.parsePointsCampaigns(responseBody);
                        for (int i = 0; i < campaigns.size(); i++) {
                            String campType = ((Map<String, String>) campaigns.get(i)).get("type");
                            // Keeps a campaign only if its type is "4", availablePoints is above
                            // zero and earnedPoints is at least minimumRedeemable; for example
                            // available 120, earned 500, minimum 300 passes, while earned 200 with
                            // the same minimum is dropped.
                            if (campType.equals("4") && (Integer.parseInt(((Map<String, String>) campaigns.get(i)).get("availablePoints")) > 0) && (Integer.parseInt(((Map<String, String>) campaigns.get(i)).get("earnedPoints")) >= (Integer.parseInt(((Map<String, String>) campaigns.get(i)).get("minimumRedeemable"))))) {
                                eligibleCampaigns.add(((Map) campaigns.get(i)));
                            }
                        }
                        // With nothing eligible a one-button notice is shown, and the break inside
                        // this block leaves the switch early, skipping the picker.
                        if (eligibleCampaigns.size() == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TransferPointsToCashActivity.this);
                            final View dialogView = View.inflate(TransferPointsToCashActivity.this, R.layout.custom_dialog, null);
                            final Button okButton = (Button) dialogView.findViewById(R.id.btnOk);
                            okButton.setText(R.string.ok);
                            final TextView descTextView = (TextView) dialogView.findViewById(R.id.txtDialogMessage);

                            descTextView.setText(getString(R.string.no_campaign));
                            okButton.setOnClickListener(new PointsCashActionHandler(TransferPointsToCashActivity.this, 1));
                            builder.setView(dialogView);
                            builder.setCancelable(false);
                            dialog = builder.create();
                            dialog.show();

                            break;
                        }
                        try {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(activeActivity);
                            builder.setTitle(getString(R.string.select_campaign));
                            ListView modeList = new ListView(activeActivity);
                            // The adapter wraps the filtered list, so picker positions line up
                            // with eligibleCampaigns indexes.
                            AccountDetailsAdapter modeAdapter = new AccountDetailsAdapter(1, activeActivity, eligibleCampaigns);
                            modeList.setAdapter(modeAdapter);
                            builder.setView(modeList);
                            builder.setNegativeButton(getString(R.string.cancel), new DialogDismissListener(6));
                            dialog = builder.create();
                            dialog.show();
                            // Attached after show, which still works because the same ListView
                            // instance sits inside the dialog.
                            modeList.setOnItemClickListener(new ItemClickHandler(TransferPointsToCashActivity.this, 2));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                default: break;
            }
        }
    };

    /**
     * Success dialog from custom_dialog with the button relabelled to the done string; the value
     * from s0.b is stored in the shared dialog field and shown at once.
     */
    public final void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TransferPointsToCashActivity.this);
        final View dialogView = View.inflate(TransferPointsToCashActivity.this, R.layout.custom_dialog, null);
        final Button okButton = (Button) dialogView.findViewById(R.id.btnOk);
        okButton.setText(R.string.done);
        final TextView descTextView = (TextView) dialogView.findViewById(R.id.txtDialogMessage);
        descTextView.setText(message);
        okButton.setOnClickListener(new PointsCashActionHandler(this, 2));
        dialog = s0.b(builder, dialogView, false);
        dialog.show();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

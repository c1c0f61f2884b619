/*
 * Shows one loyalty campaign's summary together with its earned and spent point transactions.
 * onCreate wires the views and reads the campaign summary map and campaignId from the intent. When
 * a network is present, onPostCreate inflates the summary card from that map and posts the account
 * and campaignId under the "pointsPerCampaignDetails" tag. responseListener parses the reply's
 * earned and spent arrays into EarnedPoint and SpentPoint lists and binds each list to its own
 * recycler view. A switch whose changes go to CheckedChangeHandler sits above the lists, and while
 * it starts unchecked the earned list is the one shown.
 */
package com.landadex.wallet.ui.loyaltyPoints;

import android.content.Intent;
import android.os.Bundle;
import android.util.JsonWriter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.ScreenGuardActivity;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.adapter.EarnedPointsAdapter;
import app.adapter.SpentPointsAdapter;
import app.loyalty.listeners.CheckedChangeHandler;
import ui.widget.MessageHelper;
import network.ApiClient;
import core.PrefCrypto;
import app.model.EarnedPoint;
import app.model.SpentPoint;

public class PointsPerCampaignDetailsActivity extends ScreenGuardActivity {

    /**
     * Container to which populateInfoView appends the summary card; it is made visible once a
     * successful reply arrives.
     */
    public LinearLayout campaignDetailsLayout;
    public FrameLayout loadingLayout;
    public RecyclerView earnedRecyclerView, spentRecyclerView;
    public TextView noResultText;

    public MessageHelper messageHelper;
    public ApiClient apiHandler;
    /**
     * Summary map passed in the "campaignDetails" extra; populateInfoView reads it by key.
     */
    public Map<String, String> campaignDetails;

    /** retrieved data from endpoint */
    public List<EarnedPoint> earnedPoints = new ArrayList<>();
    /**
     * Both lists are replaced by fresh ones on each successful reply, so nothing from an earlier
     * reply carries over.
     */
    public List<SpentPoint> spentPoints = new ArrayList<>();

    public SwitchMaterial earnedSpentSwitch;
    /**
     * Stays null when the intent has no campaignId extra.
     */
    public String campaignId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_points_per_campaign_details);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.r(getApplicationContext(), R.style.AppTheme_ToolBar);
        w(toolbar);
        if (v() != null) {
            v().s();
            v().n(true);
            v().q(true);
        }

        campaignDetailsLayout = findViewById(R.id.layoutCampaignDetails);
        loadingLayout = findViewById(R.id.layoutLoading);
        campaignDetails = (Map<String, String>) getIntent().getSerializableExtra("campaignDetails");
        earnedSpentSwitch = findViewById(R.id.earned_spent_switch);
        noResultText = findViewById(R.id.noResult);
        earnedRecyclerView = findViewById(R.id.earned_point_recycler_view);
        earnedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        spentRecyclerView = findViewById(R.id.spent_recycler_view);
        spentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        apiHandler = new ApiClient(responseListener);
        messageHelper = new MessageHelper(this);

        Intent intent = getIntent();
        if(intent.hasExtra("campaignId")) {
            campaignId = intent.getStringExtra("campaignId");
        }

        // Starting unchecked shows the earned list, hides the spent one and labels the switch to
        // match.
        if(!earnedSpentSwitch.isChecked()) {
            earnedRecyclerView.setVisibility(View.VISIBLE);
            spentRecyclerView.setVisibility(View.GONE);
            earnedSpentSwitch.setText(getString(R.string.earned_point));
        }
        //Switch listener
        earnedSpentSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(this, 0));

    }

    /**
     * The request is sent here rather than in onCreate, after all views, campaignDetails and
     * campaignId have been set.
     */
    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Without a network only the connectivity message shows; the summary card is not inflated
        // and no request is sent.
        if (AppUtils.isNetworkAvailable(this)) {

            loadingLayout.setVisibility(View.VISIBLE);

            /** Populate the info view with required data */
            populateInfoView(this,
                    campaignDetailsLayout,
                    campaignDetails);

            // The account number is decrypted from the preference stored under prefActiveAcctNum,
            // using that same name.
            String account = PrefCrypto.decrypt("prefActiveAcctNum",
                    Prefs.getString2(this, "prefActiveAcctNum"));

            StringWriter stringWriter = new StringWriter();

            try {

                // Builds a body such as {"account":"123","campaignId":"7"}; a null campaignId is
                // written as JSON null.
                JsonWriter jsonWriter = new JsonWriter(stringWriter);

                jsonWriter.beginObject();

                /** Account */
                jsonWriter.name("account").value(account);

                jsonWriter.name("campaignId").value(campaignId);
                jsonWriter.endObject();
                jsonWriter.close();

                loadingLayout.setVisibility(View.VISIBLE);
                /** Submit request */
                AppController.getInstance().sendSecureRequest(apiHandler, "pointsPerCampaignDetails", "/api/lps/clientpoints/campaignDetails", 1,
                        "POST", stringWriter.toString().trim(), true);

            }	catch (Exception e) {

            }

        }	else
            messageHelper.showInfo(getString(R.string.toast_info_connectivity));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String tag, String response, String errorMessage, boolean isSuccess) {

            /** perform a 'loadingLayout gone' here */
            loadingLayout.setVisibility(View.GONE);

            // Only a successful reply with this tag is parsed; any other reply, whatever its tag,
            // ends in the error message.
            if (tag.equals("pointsPerCampaignDetails") && isSuccess) {
                //Instantiate lists
                earnedPoints = new ArrayList<>();
                spentPoints = new ArrayList<>();
                //Parse the response
                List<EarnedPoint> earnedList = earnedPoints;
                // Each array is parsed in its own try, so a failure in the earned array still lets
                // the spent array parse. Within one array a missing field stops the loop: if the
                // third entry lacks a key, the list keeps only the first two.
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("earnedPoitns");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        EarnedPoint earnedPoint = new EarnedPoint();
                        earnedPoint.currency = jsonArray.getJSONObject(i).getString("transCurrency");
                        earnedPoint.transDesc = jsonArray.getJSONObject(i).getString("transDescription");
                        earnedPoint.earnedPoints = jsonArray.getJSONObject(i).getString("earnedPoints");
                        earnedPoint.campaignName = jsonArray.getJSONObject(i).getString("campaignName");
                        earnedPoint.campaignExpiryDate = jsonArray.getJSONObject(i).getString("campaignEndDate");
                        earnedPoint.pointsExpiry = jsonArray.getJSONObject(i).getString("pointsExpiryDate");
                        // Dates go through AppUtils.formatDate before being stored; the other
                        // values stay as raw strings.
                        earnedPoint.transDate = AppUtils.formatDate(jsonArray.getJSONObject(i).getString("transDate"));
                        earnedPoint.transAmount = jsonArray.getJSONObject(i).getString("transAmount");
                        earnedPoint.ilsEquivalent = jsonArray.getJSONObject(i).getString("equivalentAmount");
                        earnedList.add(earnedPoint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An alias of spentPoints, filled the same way from the "spentPoints" array, where
                // each "memo" value becomes the transaction description.
                List<SpentPoint> spentList = spentPoints;
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("spentPoints");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SpentPoint spentPoint = new SpentPoint();
                        spentPoint.merchantName = jsonArray.getJSONObject(i).getString("merchant");
                        spentPoint.productName = jsonArray.getJSONObject(i).getString("product");
                        spentPoint.transDate = AppUtils.formatDate(jsonArray.getJSONObject(i).getString("transactionDate"));
                        spentPoint.transSource = jsonArray.getJSONObject(i).getString("transactionSource");
                        spentPoint.transType = jsonArray.getJSONObject(i).getString("transactionType");
                        spentPoint.totalPoints = jsonArray.getJSONObject(i).getString("totalPoints");
                        spentPoint.transDesc = jsonArray.getJSONObject(i).getString("memo");
                        spentList.add(spentPoint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Shown even when both lists came back empty.
                campaignDetailsLayout.setVisibility(View.VISIBLE);

                //Set the adapters
                SpentPointsAdapter spentPointsAdapter = new SpentPointsAdapter(0, PointsPerCampaignDetailsActivity.this, spentPoints);
                spentRecyclerView.setAdapter(spentPointsAdapter);
                spentPointsAdapter.notifyDataSetChanged();

                RecyclerView.Adapter earnedPointsAdapter = new EarnedPointsAdapter(0, PointsPerCampaignDetailsActivity.this, earnedPoints);
                earnedRecyclerView.setAdapter(earnedPointsAdapter);
                earnedPointsAdapter.notifyDataSetChanged();
            } else
                messageHelper.showError(getString(R.string.toast_error_failed_to_get_points_mini));
        }
    };

    /**
     * Inflates the campaign summary card, fills its six text views from the map and appends the
     * card to the given layout; every call adds another card rather than replacing one.
     */
    private static void populateInfoView(PointsPerCampaignDetailsActivity pointsPerCampaignDetailsActivity, LinearLayout campaignDetailsLayout, Map<String, String> campaignDetails) {

        View infoView = LayoutInflater.from(pointsPerCampaignDetailsActivity).inflate(R.layout.item_campaign_point_information, null);

        TextView campaignNameText = infoView.findViewById(R.id.txtCampaignName);

        TextView minimumRepdeemText = infoView.findViewById(R.id.min_point_redeem);

        TextView earnedPointsText = infoView.findViewById(R.id.earned_point);

        TextView pointsRedeemText = infoView.findViewById(R.id.redeem_points);

        TextView campaignExpiryText = infoView.findViewById(R.id.campaign_expiry_date);

        TextView pointsExpiryText = infoView.findViewById(R.id.points_expiry_date);

        // Any saved prefLanguage other than 0 aligns every field to the end of its view.
        if(Prefs.getInt2(pointsPerCampaignDetailsActivity, "prefLanguage") != 0) {
            campaignNameText.setGravity(Gravity.END);
            minimumRepdeemText.setGravity(Gravity.END);
            earnedPointsText.setGravity(Gravity.END);
            pointsRedeemText.setGravity(Gravity.END);
            campaignExpiryText.setGravity(Gravity.END);
            pointsExpiryText.setGravity(Gravity.END);
        }

        // The map keys do not mirror the view names: "usedPoints" fills the redeem points field
        // and "minimumRedeemable" fills the minimum redeem field.
        campaignNameText.setText(campaignDetails.get("campaignName"));
        minimumRepdeemText.setText(campaignDetails.get("minimumRedeemable"));
        earnedPointsText.setText(campaignDetails.get("earnedPoints"));
        pointsRedeemText.setText(campaignDetails.get("usedPoints"));

        // Both expiry values go through AppUtils.formatDate; the other four are shown as stored.
        campaignExpiryText.setText(AppUtils.formatDate(campaignDetails.get("expiryDate")));

        pointsExpiryText.setText(AppUtils.formatDate(campaignDetails.get("pointsExpiryDate")));
        
        campaignDetailsLayout.addView(infoView);
    }
}

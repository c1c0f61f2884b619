/*
 * Shows the active account's loyalty points grouped by campaign. onCreate posts a JSON body
 * holding the decrypted active account number under the "pointsPerCampaign" tag. responseListener
 * turns the reply into maps through AppController.parsePointsCampaigns and binds them to the list,
 * or shows the no-points text when the reply fails or holds nothing. Taps on list items go to
 * ItemClickHandler.
 */
package com.landadex.wallet.ui.loyaltyPoints;

import android.os.Bundle;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.base.ScreenGuardActivity;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.adapter.PointsCampaignAdapter;
import app.ui.handlers.ItemClickHandler;
import ui.widget.MessageHelper;
import network.ApiClient;
import core.PrefCrypto;

public class PointsPerCampaignActivity extends ScreenGuardActivity {

    public static final int INITIAL_INDEX = 0;
    public ListView pointsList;
    public TextView noPointsText;
    public FrameLayout loadingLayout;

    public PointsPerCampaignActivity context;
    public ApiClient apiHandler;

    /**
     * Starts as an empty list and is replaced by the parsed reply on success.
     */
    public List<Map<String, String>> points;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_points_per_campaign);

        // Title passed by the caller in the "extraTitle" extra and shown in service_name.
        String serviceName = getIntent().getStringExtra("extraTitle");

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        context = PointsPerCampaignActivity.this;
        final MessageHelper messageHelper = new MessageHelper(this);

        TextView serviceNameText = findViewById(R.id.service_name);
        pointsList = findViewById(R.id.listPointPerCampaign);
        noPointsText = findViewById(R.id.noPoints);
        noPointsText.setText(R.string.no_points);

        serviceNameText.setText(serviceName);

        loadingLayout = findViewById(R.id.layoutLoading);

        points = new ArrayList<>();

        apiHandler = new ApiClient(responseListener);

        // Without a network only the connectivity message appears; no request is sent and the
        // overlay stays hidden.
        if (AppUtils.isNetworkAvailable(context)) {

            loadingLayout.setVisibility(View.VISIBLE);

            // The account number is stored encrypted under prefActiveAcctNum and is decrypted
            // using that same name.
            String account = PrefCrypto.decrypt("prefActiveAcctNum",
                    Prefs.getString2(context, "prefActiveAcctNum"));

            StringWriter stringWriter = new StringWriter();

            try {

                // Builds a body such as {"account":"123"} for account 123.
                JsonWriter jsonWriter = new JsonWriter(stringWriter);

                jsonWriter.beginObject();

                /** Account */
                jsonWriter.name("account").value(account);
                jsonWriter.endObject();
                jsonWriter.close();

                loadingLayout.setVisibility(View.VISIBLE);

                // The "pointsPerCampaign" tag must match the check in responseListener, or the
                // reply is ignored.
                AppController.getInstance().sendSecureRequest(apiHandler, "pointsPerCampaign", "/api/lps/clientpoints/summary2", 1,
                        "POST", stringWriter.toString().trim(), true);

            }	catch (Exception e) {

            }

        }	else
            messageHelper.showInfo(getString(R.string.toast_info_connectivity));

        pointsList.setOnItemClickListener(new ItemClickHandler(this, 1));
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

            // Replies with any other tag are ignored entirely, and the overlay is left as it is.
            if ("pointsPerCampaign".equals(tag)) {

                if (isSuccess && response != null) {

                    points = AppController.parsePointsCampaigns(response);

                    // An empty parse result is treated like a failure and shows the no-points
                    // text.
                    if (points.size() != 0) {

                        loadingLayout.setVisibility(View.GONE);

                        // A new adapter is built for each reply instead of updating an existing
                        // one.
                        PointsCampaignAdapter pointsCampaignAdapter = new PointsCampaignAdapter(context, points);

                        pointsList.setAdapter(pointsCampaignAdapter);
                        pointsCampaignAdapter.notifyDataSetChanged();

                        /** Hide 'no points' */
                        pointsList.setVisibility(View.VISIBLE);
                        noPointsText.setVisibility(View.GONE);

                    }	else	{
                        /** show error message */
                        pointsList.setVisibility(View.GONE);
                        noPointsText.setVisibility(View.VISIBLE);
                    }
                }	else	{
                    /** show error message */
                    pointsList.setVisibility(View.GONE);
                    noPointsText.setVisibility(View.VISIBLE);
                }
                // Reached on every path for this tag, so the overlay never stays up after such a
                // reply.
                loadingLayout.setVisibility(View.GONE);
            }
        }
    };
}

/*
 * Shows one redeemable product, with its name, required points and image taken from the launching
 * intent, and lists the merchants in a city where it can be redeemed. onCreate fills the header
 * and, when a network is available, sends a GET built from the product and city IDs. The reply
 * comes back to apiCallback under the tag "merchantByCity". There it is parsed into the merchants
 * list and bound to a RedeemAdapter, or the no-result text is shown when nothing was parsed.
 */
package com.landadex.wallet.ui.loyaltyPoints;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RedeemAdapter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;

import org.json.JSONArray;

import ui.widget.MessageHelper;

import network.ApiClient;

import models.Merchant;

public class RedeemableProductsDetailsActivity extends ScreenGuardActivity {

    public FrameLayout loadingLayout;
    public LinearLayout headerLayout;
    public TextView noResultText;
    public RedeemableProductsDetailsActivity context;
    public MessageHelper alertHelper;
    public RecyclerView merchantsRecyclerView;
    public ApiClient apiClient;
    /**
     * A raw list that is filled by the reply and never cleared, so each reply appends to what is
     * already there.
     */
    public final ArrayList merchants = new ArrayList<>();
    public final ApiClient.ApiCallback2 apiCallback = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String tag, String data, String error, boolean success) {
            // Replies under any other tag are ignored.
            if ("merchantByCity".equals(tag)) {
                // On failure the loading overlay is hidden and an error is shown.
                if (success && data != null) {
                    loadingLayout.setVisibility(View.GONE);

                    try {
                        // The reply must be a top-level JSON array. A missing key in any object
                        // throws and ends the loop, so the merchants parsed before it are kept.
                        // Example: an array of four whose third object lacks "phone" yields two
                        // merchants.
                        JSONArray jsonArray = new JSONArray(data);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Merchant merchant = new Merchant();
                            merchant.name = jsonArray.getJSONObject(i).getString("name");
                            merchant.branchName = jsonArray.getJSONObject(i).getString("branchName");
                            merchant.address = jsonArray.getJSONObject(i).getString("address");
                            merchant.streetName = jsonArray.getJSONObject(i).getString("streetName");
                            merchant.phone = jsonArray.getJSONObject(i).getString("phone");
                            merchant.redeemablePoints = jsonArray.getJSONObject(i).getString("points");

                            merchants.add(merchant);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With no merchants, only the no-result text is shown, and the list and its
                    // header stay in their layout's initial state.
                    if (merchants.size() != 0) {
                        loadingLayout.setVisibility(View.GONE);
                        merchantsRecyclerView.setVisibility(View.VISIBLE);
                        headerLayout.setVisibility(View.VISIBLE);
                        // A new adapter is bound on each successful reply.
                        RedeemAdapter adapter = new RedeemAdapter(context, merchants);
                        merchantsRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        noResultText.setVisibility(View.GONE);
                    } else {
                        noResultText.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    alertHelper.showError(getString (R.string.error_occurred) + error);
                }
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeemable_products_details);

        w((Toolbar) findViewById(R.id.my_toolbar));

        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        context = this;
        apiClient = new ApiClient(apiCallback);
        alertHelper = new MessageHelper(this);
        // Volley image loader from AppController, used to fetch the product picture.
        ImageLoader apiClient2 = AppController.getInstance().getApiClient();
        TextView productNameTextView = (TextView) findViewById(R.id.txt_product_name);
        TextView numberOfRequiredPointsTextView = (TextView) findViewById(R.id.txt_num_points);
        noResultText = (TextView) findViewById(R.id.txtNoResult);
        NetworkImageView productImageView = (NetworkImageView) findViewById(R.id.img_product);
        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        headerLayout = (LinearLayout) findViewById(R.id.layout_list_header);

        merchantsRecyclerView = (RecyclerView) findViewById(R.id.merchants_recycler_view);

        merchantsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        String productName = getIntent().getStringExtra("productLongName");

        String noOfPoints = getIntent().getStringExtra("requiredPoints");

        int defaultImageResId = R.drawable.thumb_splash_logo;
        // The splash logo is shown until the network image loads.
        productImageView.setDefaultImageResId(defaultImageResId);

        // The intent's "imageLink" extra is added after a fixed host prefix.
        String imagePath = "https://wallet.example" + getIntent().getStringExtra("imageLink");

        productImageView.setImageUrl("null".equals(imagePath) ? "" : imagePath, apiClient2);

        productNameTextView.setText(productName);
        numberOfRequiredPointsTextView.setText(noOfPoints);

        // Both IDs come from the intent and are joined into the request path.
        String productId = getIntent().getStringExtra("id");
        String cityId = getIntent().getStringExtra("city_id");
        if (AppUtils.isNetworkAvailable(context)) {
            // The overlay is shown before the request, and apiCallback hides it on success and on
            // failure.
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiClient, "merchantByCity",
                    "/api/lps/produts/" + productId + "merchantsByCity/"
                            + cityId, 0, "GET", "", false);
        } else {
            alertHelper.showInfo(getString (R.string.toast_info_connectivity));
        }

    }




    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button closes the screen; other items go to the base class.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

}

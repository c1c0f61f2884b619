/*
 * Shows a three-column grid of MerchantVendorItem entries, either the user's favorites or
 * VendorCategoriesActivity.vendors. When the paymentType extra is "0", onCreate sends vendorsList;
 * its response runs VendorCategoriesActivity.parseCategories to refill allVendors and then sends
 * getFavoriteVendors. The id array from that response is matched against allVendors into
 * favoriteVendors before showVendors runs. The two requests must run in that order because
 * favorites are found only by id in allVendors. For any other paymentType no request is made, and
 * showVendors reads the shared static list at once.
 */
package com.landadex.wallet.ui.palpayServicesMenu.merchant;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MerchantVendorAdapter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.ui.actions.DialogDismissListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import ui.widget.MessageHelper;

import network.ApiClient;

import app.model.MerchantVendorItem;

public class VendorsActivity extends ScreenGuardActivity {
    /**
     * Static list of the vendors matched by getFavoriteVendors, rebuilt on each successful
     * response.
     */
    public static ArrayList favoriteVendors = new ArrayList();
    public TextView noResultText;
    public final Listener listener = new Listener();
    public ApiClient requestHandler;
    public VendorsActivity self;
    public FrameLayout loadingLayout;
    public String paymentType;
    public RecyclerView recyclerView ;
    public MessageHelper toaster;
    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendors);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        self = this;
        this.toaster = new MessageHelper(this);
        // Must be present, because a missing extra makes the equals call below throw.
        paymentType = getIntent().getStringExtra("paymentType");
        this.loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        this.requestHandler = new ApiClient(this.listener);
        noResultText = findViewById(R.id.txtNoResult);
        TextView vendorNameTxt = findViewById(R.id.vendor_name);
        vendorNameTxt.setText(getIntent().getStringExtra("vendorName"));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        if(paymentType.equals("0")) {
            vendorNameTxt.setText(getString(R.string.fav_list));
            this.loadingLayout.setVisibility(View.VISIBLE);
            // No paymentType query parameter is sent here, unlike on the category screen.
            AppController.getInstance().sendSecureRequest(this.requestHandler, "vendorsList", "/api/v1.0/mprepaid/vendorsList",  0, "GET", "", false); }
        else { vendorNameTxt.setText(getIntent().getStringExtra("vendorName")); showVendors();}
    }
    private class Listener implements ApiClient.ApiCallback2 {
        private Listener() {
        }

        @Override
        public final void onResponse(String tag, String json, String errorMessage, boolean success) {
            switch (tag) {
                case "vendorsList":
                    // If this request fails, parsing is skipped and allVendors keeps whatever the
                    // last parse left in it, but the favorites request is still sent.
                    if (success && json != null) {
                        /// parse vendors
                        VendorCategoriesActivity.parseCategories(json);
                    }
                    // Without a network the favorites request is not sent and only a message is
                    // shown.
                    if(AppUtils.isNetworkAvailable(self)){
                        loadingLayout.setVisibility(View.VISIBLE);
                        AppController.getInstance().sendSecureRequest(requestHandler,"getFavoriteVendors","/api/v1.0/mprepaid/getFavoriteVendors", 0, "GET","",false);
                    }else toaster.showMessage(getString(R.string.toast_info_connectivity));
                    break;
                case "getFavoriteVendors": // for get_favorite_vendor
                    loadingLayout.setVisibility(View.GONE);
                    if (success && json != null) {
                        try {
                            // Replaced before parsing, so a JSONException midway leaves a partial
                            // list and showVendors is not called.
                            favoriteVendors = new ArrayList();
                            JSONArray vendorArr = new JSONArray(json);
                            for (int i = 0; i < vendorArr.length(); i++) {
                                // Each element must be an int vendor id; matching is a nested
                                // scan, so each id costs one full pass over allVendors.
                                int currentid = vendorArr.getInt(i);
                                for (int j = 0; j < VendorCategoriesActivity.allVendors.size(); j++) {
                                    // Every match is added, so duplicates carry over: for ids [5,
                                    // 9] with vendor 9 in two categories and 5 absent,
                                    // favoriteVendors gets two entries, both with id 9.
                                    if (currentid == ((MerchantVendorItem) VendorCategoriesActivity.allVendors.get(j)).id) {
                                        favoriteVendors.add((MerchantVendorItem) VendorCategoriesActivity.allVendors.get(j));
                                    }
                                }
                            }
                            showVendors();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noResultText.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void showVendors(){
        // paymentType "0" selects favoriteVendors; any other value reads the shared list held by
        // VendorCategoriesActivity.
        List<MerchantVendorItem> adapterArr = paymentType.equals("0") ? favoriteVendors : VendorCategoriesActivity.vendors;
        // An empty list hides the grid and shows the no-result text; otherwise a new adapter is
        // built on every call.
        if (adapterArr.size() != 0) {
            noResultText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            MerchantVendorAdapter vendorsAdapter = new MerchantVendorAdapter(self, adapterArr);
            recyclerView.setAdapter(vendorsAdapter);
            vendorsAdapter.callback = new DialogDismissListener(8, self, adapterArr);

        } else {
            recyclerView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}

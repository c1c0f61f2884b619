/*
 * Fetches the vendor catalogue for the paymentType extra, turns the JSON into static lists and
 * shows the categories in a three-column grid. onCreate shows the loading layout and sends the
 * vendorsList request; the Listener hides it, calls parseCategories and then shows either the grid
 * or the no-result text. parseCategories resets and refills categories, categoryVendors and
 * allVendors, calling parseVendor for each vendor entry. The lists are static so VendorsActivity
 * can read them after this screen or its own request has filled them.
 */
package com.landadex.wallet.ui.palpayServicesMenu.merchant;

import android.os.Bundle;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VendorCategoryAdapter;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.dispatch.AgentChoiceCallback;

import network.ApiClient;

import app.model.MerchantVendorItem;

public class VendorCategoriesActivity extends ScreenGuardActivity {
    public TextView noResultText;
    public final Listener listener = new Listener();
    public ApiClient requestHandler;
    /**
     * One HashMap per category holding its id and value strings, in response order; index i here
     * matches index i in categoryVendors.
     */
    public static ArrayList categories = new ArrayList();
    /**
     * One map per category whose single key, vendors, holds that category's parsed
     * MerchantVendorItem list.
     */
    public static ArrayList categoryVendors = new ArrayList();
    /**
     * Read by VendorsActivity.showVendors when its paymentType is not "0"; parseCategories does
     * not reset it.
     */
    public static List<MerchantVendorItem> vendors = new ArrayList<>();
    /**
     * Every parsed vendor of every category in one flat list, which VendorsActivity uses to
     * resolve favorite ids.
     */
    public static ArrayList allVendors = new ArrayList();
    public VendorCategoriesActivity self;
    public FrameLayout loadingLayout;
    public String paymentType;
    public RecyclerView recyclerView ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_categories);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        self = this;
        this.requestHandler = new ApiClient(listener);
        this.loadingLayout = findViewById(R.id.layoutLoading);
        // Passed unchanged as the paymentType query parameter, so a missing extra is concatenated
        // as the text null.
        paymentType = getIntent().getStringExtra("paymentType");
        recyclerView= findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        noResultText = findViewById(R.id.txtNoResult);
        // Stays visible until the Listener receives the vendorsList response.
        this.loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(this.requestHandler, "vendorsList", "/api/v1.0/mprepaid/vendorsList?paymentType=" + paymentType, 0, "GET", "", false);
    }
    /**
     * Builds one MerchantVendorItem from a vendor object, with the enclosing category supplying
     * parentId; the three flags come from the first agreement only.
     */
    public static MerchantVendorItem parseVendor(JSONObject vendor, JSONObject category) throws JSONException {
        MerchantVendorItem vendorItem = new MerchantVendorItem(Parcel.obtain());
        boolean hasQueryCml,requireCustomerId,requriresAmountInQuery;
        JSONArray agreements = vendor.getJSONArray("agreements");
        // An empty agreements array also counts as null here, giving the defaults amount-in-query
        // true, query commission true and customer id false; a missing agreements key throws
        // before this point and the exception reaches the caller.
        if (!agreements.isNull(0)) {
            requriresAmountInQuery = agreements.getJSONObject(0).getBoolean("requriresAmountInQuery");
            hasQueryCml = agreements.getJSONObject(0).getBoolean("hasQueryCommission");
            requireCustomerId =agreements.getJSONObject(0).getBoolean("requireCustomerId");
        } else {
            requriresAmountInQuery = true;
            hasQueryCml = true;
            requireCustomerId = false;
        }
        // A missing or mistyped field ends the filling here, so the item is still returned with
        // the fields set before it and defaults for the rest.
        try {
            vendorItem.id = vendor.getInt("id");
            vendorItem.name = vendor.getString("name");
            vendorItem.logoUrl = vendor.getString("logoUrl");
            vendorItem.currency = vendor.getString("currency");
            vendorItem.fieldLabel = vendor.getString("fieldLabel");
            vendorItem.validatorExplanation = vendor.getString("validatorExplanation");
            vendorItem.paymentType = vendor.getInt("paymentType");
            vendorItem.requiresAmountInQuery = requriresAmountInQuery;
            if (!vendor.isNull("paymentTypeName")) {
                vendorItem.paymentTypeName = vendor.getString("paymentTypeName");
            }
            vendorItem.hasQueryCommission = hasQueryCml;
            vendorItem.parentId = category.getString("id");
            // The boolean is stored as the int 1 or 0.
            if (requireCustomerId) {
                vendorItem.requireCustomerId = 1;
            } else {
                vendorItem.requireCustomerId = 0;
            }
        } catch ( JSONException e) {
            e.printStackTrace();
        }
        return vendorItem;
    }


    private class Listener implements ApiClient.ApiCallback2 {
        private Listener() {
        }

        @Override
        public final void onResponse(String tag, String json, String errorMessage, final boolean success) {
            if ("vendorsList".equals(tag)) {
                VendorCategoriesActivity.this.loadingLayout.setVisibility(View.GONE);
                // A failed request or a null body shows the no-result text instead of the grid.
                if (success && json != null) {
                    /// parse categories
                    parseCategories(json);
                    if (categories.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        VendorCategoryAdapter categoriesAdapter =  new VendorCategoryAdapter(categories);
                        recyclerView.setAdapter(categoriesAdapter);
                        noResultText.setVisibility(View.GONE);
                        categoriesAdapter.callback = new AgentChoiceCallback(15, VendorCategoriesActivity.this);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noResultText.setVisibility(View.VISIBLE);
                    }

                } else {
                    recyclerView.setVisibility(View.GONE);
                    noResultText.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Replaces categories, categoryVendors and allVendors with new empty lists before parsing, so
     * earlier contents are dropped even if parsing then fails.
     */
    public static void parseCategories(String json) {
        try {

            categories = new ArrayList();
            categoryVendors = new ArrayList();
            allVendors = new ArrayList();
            // Expects a top-level array of category objects, each with id and value and an
            // optional vendors array.
            JSONArray jArr = new JSONArray(json);
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.optJSONObject(i);
                HashMap<String, String> category1 = new HashMap();
                category1.put("id", jObj.getString("id"));
                category1.put("value", jObj.getString("value"));
                categories.add(category1);
                ArrayList vendorArr = new ArrayList();
                // A category without vendors still gets an entry with an empty list, keeping
                // categoryVendors aligned with categories.
                if(!jObj.isNull("vendors")) {
                    JSONArray catVendors = jObj.getJSONArray("vendors");
                    for (int j = 0; j < catVendors.length(); j++) {
                        vendorArr.add(parseVendor(catVendors.getJSONObject(j), jObj));
                        // The vendor is parsed a second time, so the item in allVendors is a
                        // separate object from the one in vendorArr.
                        allVendors.add(parseVendor(catVendors.getJSONObject(j), jObj));
                    }
                }
                HashMap<String, List<MerchantVendorItem>> categoryObj = new HashMap<>();
                categoryObj.put("vendors", vendorArr);
                categoryVendors.add(categoryObj);

            }

        } catch (JSONException ex) {
            // A JSONException stops the whole parse, leaving the lists with only the categories
            // and vendors read before the bad entry.
            ex.printStackTrace();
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

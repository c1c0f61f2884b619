/*
 * Shows the voucher groups of one dealer category as a two-column grid, fetched through three
 * chained network requests. onCreate sends vendorList. The shared apiListener picks the vendor
 * whose category id matches the intent's DealerCatId, then requests dealerInfo, takes the first
 * dealer and calls loadDealerProducts. That dealerProducts response is grouped by groupId into
 * sorted grid tiles. The fields vendorId and dealerId carry state from one step to the next, so
 * each request relies on the one before it. A failed response at any step shows a message and the
 * chain stops there.
 */
package com.landadex.wallet.ui.palpayServicesMenu.vouchers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.s0;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth2.AppUtils;
import app.auth2.RecyclerItemTouchListener;

import ui.widget.MessageHelper;

import app.adapter.VoucherGroupAdapter;

import network.ApiClient;

import models.VoucherItem;

import app.listeners3.ItemListener;

import app.base.ScreenGuardActivity;
import app.base.SortComparator;

public class VoucherGroupActivity extends ScreenGuardActivity {

    public VoucherGroupActivity context;
    public FrameLayout loadingLayout;
    public TextView noVoucherText;
    public RecyclerView recyclerView;
    public AlertDialog dialog;
    public MessageHelper toaster;
    public ApiClient apiRequest;
    public List<VoucherItem> products;
    /**
     * Products keyed by groupId. Rebuilt on every dealerProducts response and left empty when that
     * response fails.
     */
    public Map<String, List<VoucherItem>> productsByGroup;
    /**
     * Raw list of maps, each holding "key" (the groupId) and "logo" (tile image name plus group
     * name), the data handed to the grid adapter.
     */
    public ArrayList groupItems;
    /**
     * Static, so the title outlives this instance and is shared with any code reading it. It
     * changes only when an intent carries extraTitle.
     */
    public static String serviceTitle;
    /**
     * vendorId stays 0 until a vendorList entry matches dealerCatId, and dealerCatId is 0 when the
     * intent lacks DealerCatId.
     */
    public int vendorId, dealerCatId;
    public String dealerId;
    /**
     * One callback serves all three requests, told apart by requestType. A null requestType throws
     * NullPointerException before any branch runs, and an unknown one falls through doing nothing.
     */
    public final ApiClient.ApiCallback2 apiListener = (requestType, data, message, isSuccess) -> {
        switch (Objects.requireNonNull(requestType)) {
            case "vendorList":
                if (isSuccess & data != null){
                    try {
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            // Every matching category overwrites vendorId with its first vendor,
                            // so with duplicate ids the last match wins. A match whose vendors
                            // array is empty throws JSONException, which ends the scan early.
                            if (object.getInt("id") == dealerCatId) {
                                vendorId = object.getJSONArray("vendors").getJSONObject(0).getInt("id");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // dealerInfo is requested even when parsing failed or nothing matched, in
                    // which case it carries vendorId 0.
                    if (AppUtils.isConnected(context)) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        AppController.getInstance().sendSecureRequest(apiRequest, "dealerInfo", "/api/v1.0/prepaid/dealersInfo?vendorId=" + vendorId + "&service=12", 0, "GET", "", false);
                    } else {
                        toaster.showToast(getString(R.string.toast_info_connectivity));
                    }
                } else {
                    AppUtils.showMessage(context, message);
                }
                break;
            case "dealerInfo":
                if (isSuccess & data != null){
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        ArrayList<Map<String, String>> arrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", jsonArray.getJSONObject(i).getString("id"));
                            map.put("name", jsonArray.getJSONObject(i).getString("name"));
                            arrayList.add(map);
                        }
                        // Only the first dealer returned is used. The rest of the parsed list is
                        // discarded. With no dealer the spinner goes and the no-voucher text stays.
                        loadingLayout.setVisibility(View.GONE);
                        dealerId = jsonArray.getJSONObject(0).getString("id");
                        // dealerProducts needs both this dealerId and the vendorId found in the
                        // vendorList step, so this call must come after both are set.
                        loadDealerProducts(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed dealerInfo response gets a modal dialog rather than the plain
                    // message used by the other two branches. The dialog field holds it so the OK
                    // button can dismiss it.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    @SuppressLint("InflateParams")
                    View dialogView = View.inflate(context, R.layout.dialog_alert, null);
                    Button button = dialogView.findViewById(R.id.btnOk);
                    TextView text = dialogView.findViewById(R.id.txtDialogMessage);
                    text.setText(message);
                    button.setOnClickListener(view -> dialog.dismiss());
                    dialog = s0.b(dialogBuilder, dialogView, false);
                    dialog.show();
                }
                break;
            case "dealerProducts":
                // Reset before the success check, so a failed response also drops the groups from
                // an earlier load.
                productsByGroup = new HashMap<>();
                if (isSuccess & data != null) {
                    products = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VoucherItem voucherItem = new VoucherItem();
                            // A missing key throws JSONException, which ends the loop. Products
                            // parsed before it are kept and still grouped below.
                            voucherItem.id = (jsonArray.getJSONObject(i).getString("id") == null) ? "" : jsonArray.getJSONObject(i).getString("id");
                            voucherItem.name = (jsonArray.getJSONObject(i).getString("name") == null) ? "" : jsonArray.getJSONObject(i).getString("name");
                            voucherItem.sellPrice = (jsonArray.getJSONObject(i).getString("sellPrice") == null) ? "" : jsonArray.getJSONObject(i).getString("sellPrice");
                            voucherItem.logo = (jsonArray.getJSONObject(i).getString("logo") == null) ? "" : jsonArray.getJSONObject(i).getString("logo");
                            if (jsonArray.getJSONObject(i).getString("currency") != null) {
                                jsonArray.getJSONObject(i).getString("currency");
                            }
                            voucherItem.groupId = (jsonArray.getJSONObject(i).getString("groupId") == null) ? "" : jsonArray.getJSONObject(i).getString("groupId");
                            voucherItem.groupName = (jsonArray.getJSONObject(i).getString("groupName") == null) ? "" : jsonArray.getJSONObject(i).getString("groupName");
                            products.add(voucherItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loadingLayout.setVisibility(View.GONE);
                    // groupingBy keeps each group's items in response order, so get(0) below is
                    // the first product of that group in the response.
                    productsByGroup = products.stream().collect(Collectors.groupingBy(v -> v.groupId));
                    groupItems = new ArrayList<>();
                    for (Object key : productsByGroup.keySet().toArray()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("key", key.toString());
                        // Tile image name is the first product's logo, then "_group", then its
                        // group name. For example, logo "tv" and group "Sport" give
                        // "tv_groupSport".
                        map.put("logo", productsByGroup.get(key).get(0).logo.concat("_group").concat(productsByGroup.get(key).get(0).groupName));
                        groupItems.add(map);
                    }
                    // HashMap key order is not defined, so sorting here gives the grid a stable
                    // order. groupComparator is an instance field, ready before any response
                    // arrives.
                    Collections.sort(groupItems, this.groupComparator);
                    // An empty or fully unparseable response hides the grid and shows the
                    // no-voucher text instead.
                    if (groupItems.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noVoucherText.setVisibility(View.GONE);
                        RecyclerView.Adapter<VoucherGroupAdapter.VoucherGroupViewHolder> adapter = new VoucherGroupAdapter(context, groupItems);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noVoucherText.setVisibility(View.VISIBLE);
                    }
                    // Item taps go to an ItemListener that receives this activity, giving it
                    // access to the public groupItems and productsByGroup fields.
                    recyclerView.h(new RecyclerItemTouchListener(context, new ItemListener(10, this)));
                } else {
                    AppUtils.showMessage(context, message);
                }
                break;
        }
    };
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_group);
        w(findViewById(R.id.my_toolbar));
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        dealerCatId = getIntent().getIntExtra("DealerCatId", 0);
        context = this;
        // The client is bound to apiListener here, so every response to this activity's requests
        // lands in that callback.
        apiRequest = new ApiClient(apiListener);
        toaster = new MessageHelper(this);
        loadingLayout = findViewById(R.id.layoutLoading);
        TextView serviceName = findViewById(R.id.service_name);
        noVoucherText = findViewById(R.id.no_voucher);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        if (getIntent().hasExtra("extraTitle")) {
            serviceTitle = getIntent().getStringExtra("extraTitle");
            serviceName.setText(serviceTitle);
        }
        // The chain starts only when a connection is present. Otherwise the screen shows just a
        // toast and an empty list.
        if (AppUtils.isConnected(context)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiRequest, "vendorList", "/api/v1.0/prepaid/vendorsList", 0, "GET", "", false);
        } else {
            toaster.showToast(getString(R.string.toast_info_connectivity));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes only this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the activity explicitly and reads its vendorId and dealerId, both set by the earlier
     * responses. It shows the spinner until dealerProducts answers, or shows a toast when offline.
     */
    public static void loadDealerProducts(VoucherGroupActivity activity) {
        if (AppUtils.isConnected(activity.context)) {
            activity.loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(activity.apiRequest, "dealerProducts", "/api/v1.0/prepaid/dealerProducts?vendorId=" + activity.vendorId + "&service=12&dealerId=" + activity.dealerId, 0, "GET", "", false);
        } else {
            activity.toaster.showToast(activity.getString(R.string.toast_info_connectivity));
        }
    }

    public final SortComparator groupComparator = new SortComparator(7);
}

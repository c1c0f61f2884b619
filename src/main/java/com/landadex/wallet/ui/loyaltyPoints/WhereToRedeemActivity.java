/*
 * Lets the user filter loyalty-point redemption by governate, city and redemption type, then shows
 * either the branches where points can be spent or the products they can buy. Taps on the three
 * selector views go through clickListener, which fetches governate or city lists via
 * AppController.sendSecureRequest. Each reply comes back to responseListener under a string tag,
 * which parses it into governates, cities, branches or products and then opens a picker dialog or
 * fills a RecyclerView. The parsed lists, the shared dialog field and the view references are all
 * fields on the activity, so the listeners and the static dialog helpers all read and write the
 * same state.
 */
package com.landadex.wallet.ui.loyaltyPoints;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ExtraClickHandler;
import app.adapter.ClickRouter;
import app.adapter.RedeemAdapter;
import app.adapter.RedeemableProductAdapter;
import app.base.ScreenGuardActivity;
import app.listeners3.ItemListener;
import app.ui.handlers.ExtendedDialogDismissListener;
import app.loyalty.listeners.ListItemClickListener;
import app.loyalty.listeners.RedeemOptionListener;
import app.auth2.AppUtils;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import ui.widget.MessageHelper;

import network.ApiClient;

import models.Merchant;
import app.model.RedeemProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhereToRedeemActivity extends ScreenGuardActivity {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Cached across taps and never cleared in this class, so once filled, a later governate tap
     * reuses it instead of requesting the list again; each entry holds the keys "id" and "name".
     */
    public final ArrayList<Map<String, String>> governates = new ArrayList<>();
    /**
     * Replaced with a fresh empty list on every city tap, so each "getCities" reply fills a new
     * list rather than adding to the old one.
     */
    public List<Map<String, String>> cities;
    public String[] redemptionTypes;
    public int redemptionTypeIndex;
    public String governateId;
    public String selectedId;
    public ArrayList<Merchant> branches;
    public ArrayList<RedeemProduct> products;
    public TextView governateView, cityView, redemptionTypeView, redeemAtTitle, whatToRedeemTitle, noResultView;
    public FrameLayout loadingLayout;
    public LinearLayout listHeaderLayout, listHeaderProductLayout;

    /**
     * Points at this activity once onCreate has run and is null before that; dialogs and adapters
     * use it as their Context.
     */
    public WhereToRedeemActivity activityContext;
    public ApiClient apiClient;
    public MessageHelper toastHelper;
    public RecyclerView branchRecycler, productRecycler;
    public SimpleAdapter governateAdapter;
    /**
     * Holds whichever picker dialog was shown last; the governate and city dialogs both store
     * their dialog here, so opening one replaces the reference to the other.
     */
    public AlertDialog dialog;

    /**
     * Starts governateId and selectedId as empty strings rather than null, so the city request
     * path can be built with string concatenation without null checks.
     */
    public WhereToRedeemActivity() {
        this.cities = new ArrayList<>();
        this.governateId = "";
        this.selectedId = "";
        this.branches = new ArrayList<>();
        this.products = new ArrayList<>();
    }

    /**
     * Builds a single-column list of governate names (the "name" key bound to R.id.txt_name)
     * inside an AlertDialog and shows it. Any exception while building is printed and the dialog
     * simply does not appear.
     */
    public static void showGovernateDialog(WhereToRedeemActivity whereToRedeemActivity) {
        AlertDialog.Builder builder;
        try {
            builder = new AlertDialog.Builder(whereToRedeemActivity);
            builder.setTitle(whereToRedeemActivity.getString(R.string.select_governate));
            ListView listView = new ListView(whereToRedeemActivity);
            // An empty list only triggers a message; the dialog is still built and shown with no
            // rows.
            if (whereToRedeemActivity.governates.isEmpty()) {
                whereToRedeemActivity.toastHelper.showMessage(whereToRedeemActivity.getString(R.string.no_governat_select));
            }
            // Assigning governateAdapter here is what later lets clickListener skip the network
            // request and call this method directly.
            whereToRedeemActivity.governateAdapter = new SimpleAdapter(whereToRedeemActivity.activityContext, whereToRedeemActivity.governates, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name});
            listView.setAdapter(whereToRedeemActivity.governateAdapter);
            builder.setView(listView);
            builder.setNegativeButton(whereToRedeemActivity.getString(R.string.cancel), new ExtendedDialogDismissListener(9));
            whereToRedeemActivity.dialog = builder.create();
            whereToRedeemActivity.dialog.show();
            // The item listener is attached after show(), which still works because it is set on
            // the same ListView the dialog already displays.
            listView.setOnItemClickListener(new ListItemClickListener(whereToRedeemActivity, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as the governate picker, but over cities and with a new adapter each time,
     * because cities is rebuilt on every city tap.
     */
    public static void showCityDialog(WhereToRedeemActivity whereToRedeemActivity) {
        AlertDialog.Builder builder;
        try {
            builder = new AlertDialog.Builder(whereToRedeemActivity);
            builder.setTitle(whereToRedeemActivity.getString(R.string.select_city));
            ListView listView = new ListView(whereToRedeemActivity);
            // As with governates, an empty list shows a message and an empty dialog still opens.
            if (whereToRedeemActivity.cities.isEmpty()) {
                whereToRedeemActivity.toastHelper.showMessage(whereToRedeemActivity.getString(R.string.no_city_select));
            }
            listView.setAdapter(new SimpleAdapter(whereToRedeemActivity.activityContext, whereToRedeemActivity.cities, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name}));
            builder.setView(listView);
            builder.setNegativeButton(whereToRedeemActivity.getString(R.string.cancel), new ExtendedDialogDismissListener(10));
            whereToRedeemActivity.dialog = builder.create();
            whereToRedeemActivity.dialog.show();
            listView.setOnItemClickListener(new ListItemClickListener(whereToRedeemActivity, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds all views, creates the ApiClient and message helper, and attaches the listeners.
     * clickListener and responseListener are field initializers, so they already exist when this
     * method passes them on. The title comes from the "extraTitle" intent extra.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_where_to_redeem);
        String stringExtra = getIntent().getStringExtra("extraTitle");
        w((Toolbar) findViewById(R.id.my_toolbar));
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        ((TextView) findViewById(R.id.service_name)).setText(stringExtra);
        this.activityContext = this;
        // The ApiClient sends every reply to responseListener, which is why all four request tags
        // are handled in one method.
        this.apiClient = new ApiClient(this.responseListener);
        this.toastHelper = new MessageHelper(this);
        this.cityView = (TextView) findViewById(R.id.txt_city);
        this.governateView = (TextView) findViewById(R.id.txt_governate);
        this.redemptionTypeView = (TextView) findViewById(R.id.txt_redemption_type);
        this.redeemAtTitle = (TextView) findViewById(R.id.txt_redeem_at_title);
        this.whatToRedeemTitle = (TextView) findViewById(R.id.txt_what_to_redeem_title);
        this.noResultView = (TextView) findViewById(R.id.txtNoResult);
        Button button = (Button) findViewById(R.id.btn_search_redeem);
        Button btnResetSearch = (Button) findViewById(R.id.btn_reset_search);
        this.loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        this.listHeaderLayout = (LinearLayout) findViewById(R.id.layout_list_header);
        this.listHeaderProductLayout = (LinearLayout) findViewById(R.id.layout_list_header_product);
        // The labels come from a string-array resource, so the number of redemption options is set
        // by resources, not by code.
        this.redemptionTypes = getResources().getStringArray(R.array.redemption_type);
        this.branchRecycler = (RecyclerView) findViewById(R.id.my_recycler_redeem_from);
        this.branchRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.productRecycler = (RecyclerView) findViewById(R.id.my_recycler_redeem_what);
        this.productRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // All three selector views share one listener, which tells them apart by view id and
        // applies a single debounce to all of them.
        this.governateView.setOnClickListener(this.clickListener);
        this.cityView.setOnClickListener(this.clickListener);
        this.redemptionTypeView.setOnClickListener(this.clickListener);
        btnResetSearch.setOnClickListener(new ClickRouter(12, this));
        button.setOnClickListener(new ExtraClickHandler(15, this));
    }

    /**
     * Time of the last accepted tap on the clock that counts from boot
     * (SystemClock.elapsedRealtime()), in milliseconds; 0 means no tap yet, so the first tap
     * always passes the check.
     */
    public long lastClickTime = 0;
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignore taps that follow the previous one within a second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            // Example: a tap accepted at 5000 ms sets lastClickTime to 5000; a tap at 5600 is
            // dropped (600 < 1000), and one at 6100 is accepted. The time is only updated in the
            // three branches below.
            int id = view.getId();
            if (id == R.id.txt_governate) {
                // The time is recorded before the network check, so a tap that fails for lack of
                // connectivity still blocks a retry for one second.
                lastClickTime = SystemClock.elapsedRealtime();
                // Clearing the city label ensures a city chosen under an earlier governate is not
                // left on screen.
                cityView.setText("");
                // A null adapter means the governate dialog has not been shown yet, so the list is
                // fetched first; the reply opens the dialog from responseListener.
                if (governateAdapter == null) {
                    if (AppUtils.isNetworkAvailable(activityContext)) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        // The reply arrives in responseListener tagged "getGovernate"; the loading
                        // overlay stays visible until then.
                        AppController.getInstance().sendSecureRequest(apiClient, "getGovernate", "/api/lps/info/governates", DEFAULT_FLAG, "GET", "", false);
                        return;
                    }
                    toastHelper.showMessage(getString(R.string.toast_info_connectivity));
                    return;
                }
                WhereToRedeemActivity.showGovernateDialog(WhereToRedeemActivity.this);
            } else if (id == R.id.txt_city) {
                lastClickTime = SystemClock.elapsedRealtime();
                cities = new ArrayList<>();
                // The governate label being empty is treated as "no governate chosen", so no city
                // request is made.
                if (governateView.getText().toString().isEmpty()) {
                    toastHelper.showMessage(getString(R.string.error_select_governate));
                } else if (AppUtils.isNetworkAvailable(activityContext)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    // The path is the literal prefix plus governateId plus "cities"; the reply
                    // comes back tagged "getCities".
                    AppController.getInstance().sendSecureRequest(apiClient, "getCities", "/api/lps/info/governates/" + governateId + "cities", DEFAULT_FLAG, "GET", "", false);
                } else {
                    toastHelper.showMessage(getString(R.string.toast_info_connectivity));
                }
            } else if (id == R.id.txt_redemption_type) {
                lastClickTime = SystemClock.elapsedRealtime();
                String[] strArr = redemptionTypes;
                TextView textView = redemptionTypeView;
                String string = getString(R.string.select_redemption_option);
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setTitle(string);
                // Choosing an option is handled by RedeemOptionListener, which receives the
                // activity, the label view and the same array the dialog shows.
                builder.setItems(strArr, new RedeemOptionListener(WhereToRedeemActivity.this, textView, strArr));
                builder.create().show();
            }
        }
    };

    /**
     * The first argument is the request tag, the second the response body, the third a message
     * shown on failure, and z2 is a flag that the governate and city branches require to be true.
     */
    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String str, String str2, String str3, boolean z2) {
            JSONObject jSONObject;
            int c = -1;
            // The tag is mapped to an int; any tag not listed leaves c at -1, which matches none
            // of the branches below, so nothing happens.
            switch (str) {
                case "getGovernate":
                    c = 0;
                    break;
                case "redeemAt":
                    c = 1;
                    break;
                case "getCities":
                    c = 2;
                    break;
                case "redeemWhat":
                    c = 3;
                    break;
            }
            if (c == 0) {
                // Success needs both the flag and a body; otherwise the overlay is hidden and str3
                // is shown as an error.
                if (z2 && str2 != null) {
                    loadingLayout.setVisibility(View.GONE);
                    try {
                        JSONArray jSONArray = new JSONArray(str2);
                        int i = 0;
                        // Loops until every element has been read, then opens the dialog. If any
                        // element lacks "id" or "name", the inner catch returns and no dialog
                        // opens, but the entries already added stay in governates.
                        while (true) {
                            try {
                                if (i >= jSONArray.length()) {
                                    WhereToRedeemActivity.showGovernateDialog(WhereToRedeemActivity.this);
                                    return;
                                }
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", jSONArray.getJSONObject(i).getString("id"));
                                map.put("name", jSONArray.getJSONObject(i).getString("name"));
                                // HashMap equality compares keys and values, so an entry with the
                                // same id and name as one already cached is not added twice.
                                if (!governates.contains(map)) {
                                    governates.add(map);
                                }
                                i++;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                toastHelper.showError(str3);
            } else if (c == 1) {
                // Cleared before parsing, so each "redeemAt" reply replaces the branch list
                // instead of adding to it.
                branches.clear();
                // Only a non-null body is checked here; z2 is not read in this branch.
                if (str2 != null) {
                    loadingLayout.setVisibility(View.GONE);
                    ArrayList<Merchant> arrayList = branches;
                    try {
                        JSONArray jSONArray2 = new JSONArray(str2);
                        for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                            // Each object must have name, branchName, address, streetName, phone
                            // and points; a missing key throws, which stops the loop and keeps the
                            // merchants parsed so far.
                            jSONObject = jSONArray2.optJSONObject(i2);
                            Merchant merchant = new Merchant();
                            merchant.name = jSONObject.getString("name");
                            merchant.branchName = jSONObject.getString("branchName");
                            merchant.address = jSONObject.getString("address");
                            merchant.streetName = jSONObject.getString("streetName");
                            merchant.phone = jSONObject.getString("phone");
                            merchant.redeemablePoints = jSONObject.getString("points");
                            arrayList.add(merchant);
                        }
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    // A non-empty list shows the branch header, title and recycler; an empty one
                    // shows only the no-result text.
                    if (branches.size() != 0) {
                        loadingLayout.setVisibility(View.GONE);
                        listHeaderLayout.setVisibility(View.VISIBLE);
                        redeemAtTitle.setVisibility(View.VISIBLE);
                        RedeemAdapter redeemAdapter = new RedeemAdapter(WhereToRedeemActivity.this, branches);
                        branchRecycler.setAdapter(redeemAdapter);
                        redeemAdapter.notifyDataSetChanged();
                        noResultView.setVisibility(View.GONE);
                        branchRecycler.setVisibility(View.VISIBLE);
                    } else {
                        noResultView.setVisibility(View.VISIBLE);
                        listHeaderLayout.setVisibility(View.GONE);
                        redeemAtTitle.setVisibility(View.GONE);
                        branchRecycler.setVisibility(View.GONE);
                    }
                    // Either way the product section is hidden, so only the branch results remain
                    // visible.
                    productRecycler.setVisibility(View.GONE);
                    whatToRedeemTitle.setVisibility(View.GONE);
                    listHeaderProductLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    toastHelper.showError(str3);
                }
            } else if (c != 2) {
                // "redeemWhat" expects an object whose "products" array holds id, imageLink,
                // productShortName and requiredPoints per item; productShortName is stored as
                // shortName.
                if (c == 3 && str2 != null) {
                    loadingLayout.setVisibility(View.GONE);
                    ArrayList<RedeemProduct> arrayList2 = products;
                    try {
                        // products is not cleared in this branch, so the items parsed here are
                        // added after any already in the list.
                        JSONArray jSONArray3 = new JSONObject(str2).getJSONArray("products");
                        for (int i3 = 0; i3 < jSONArray3.length(); i3++) {
                            RedeemProduct redeemProduct = new RedeemProduct();
                            redeemProduct.id = jSONArray3.getJSONObject(i3).getString("id");
                            redeemProduct.imageLink = jSONArray3.getJSONObject(i3).getString("imageLink");
                            redeemProduct.shortName = jSONArray3.getJSONObject(i3).getString("productShortName");
                            redeemProduct.requiredPoints = jSONArray3.getJSONObject(i3).getString("requiredPoints");
                            arrayList2.add(redeemProduct);
                        }
                    } catch (JSONException e4) {
                        e4.printStackTrace();
                    }
                    // The product view mirrors the branch view: the branch section is hidden and
                    // the product recycler, title and header are shown.
                    if (products.size() != 0) {
                        loadingLayout.setVisibility(View.GONE);
                        listHeaderLayout.setVisibility(View.GONE);
                        redeemAtTitle.setVisibility(View.GONE);
                        RedeemableProductAdapter redeemableProductAdapter = new RedeemableProductAdapter(WhereToRedeemActivity.this, products);
                        productRecycler.setAdapter(redeemableProductAdapter);
                        redeemableProductAdapter.notifyDataSetChanged();
                        noResultView.setVisibility(View.GONE);
                        branchRecycler.setVisibility(View.GONE);
                        productRecycler.setVisibility(View.VISIBLE);
                        whatToRedeemTitle.setVisibility(View.VISIBLE);
                        listHeaderProductLayout.setVisibility(View.VISIBLE);
                        // The item listener is set on the adapter after it is attached to the
                        // RecyclerView.
                        redeemableProductAdapter.listener = new ItemListener(7, WhereToRedeemActivity.this);
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        listHeaderLayout.setVisibility(View.GONE);
                        redeemAtTitle.setVisibility(View.GONE);
                        noResultView.setVisibility(View.VISIBLE);
                        branchRecycler.setVisibility(View.GONE);
                        productRecycler.setVisibility(View.GONE);
                        whatToRedeemTitle.setVisibility(View.GONE);
                        listHeaderProductLayout.setVisibility(View.GONE);
                    }
                } else if (c == 3) {
                    loadingLayout.setVisibility(View.GONE);
                    toastHelper.showError(str3);
                }
            } else if (z2 && str2 != null) {
                loadingLayout.setVisibility(View.GONE);
                try {
                    JSONArray jSONArray4 = new JSONArray(str2);
                    for (int i4 = 0; i4 < jSONArray4.length(); i4++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", jSONArray4.getJSONObject(i4).getString("id"));
                        map.put("name", jSONArray4.getJSONObject(i4).getString("name"));
                        cities.add(map);
                    }
                    WhereToRedeemActivity.showCityDialog(WhereToRedeemActivity.this);
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            } else {
                loadingLayout.setVisibility(View.GONE);
                toastHelper.showError(str3);
            }
        }
    };

    /**
     * Selecting the menu item with this id closes the activity and consumes the event; any other
     * item is passed to the superclass.
     */
    @Override // android.app.Activity
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

/*
 * Shows a paged, searchable three-column grid of coupon categories or, when started with type 2,
 * of coupon stores filtered by region, governate and city. onCreate reads the type extra and the
 * saved location, builds the fixed region list from resources and sends the first page request.
 * Every network reply arrives in the single CategoryResponseCallback, which routes on the request
 * id string. Category and store pages append to the shared categories list, and each non-empty
 * result advances the page counter, while a new search resets both. The loadingGovernates and
 * loadingCities flags separate lookups the user started from the filter dialog, which open a
 * picker, from background lookups that only resolve display names.
 */
package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.CouponStoresCategoriesAdapter;
import app.adapter.SwitchClickListener;
import app.base.ScreenGuardActivity;
import app.coupon.SearchEditorActionListener;
import app.coupon.StoreCategoriesActivityCallback;
import app.coupon.StoreCategoryItemClickListener;
import app.dialogs.DialogDismissListener;
import app.ui.handlers.CancelClickListener;
import app.ui.handlers.ExtendedDialogDismissListener;
import app.listeners.ItemClickListener;
import network.ApiClient;
import app.auth2.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in public fields so that the static helpers below can reach it through the activity
 * argument they receive.
 */
public class CouponsStoresCategoriesActivity extends ScreenGuardActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used as the Context for toasts and adapters.
     */
    public CouponsStoresCategoriesActivity activity;
    /**
     * Read from the "type" intent extra and 0 when absent; 2 loads stores with the location
     * filter, 3 loads categories, and loadCoupons sends nothing for any other value.
     */
    public int type;

    public EditTextRegular searchEditText;
    public RecyclerView recyclerView;
    public CouponStoresCategoriesAdapter adapter;

    /**
     * Zero-based page index sent as startPage; updateCategoriesAdapter increments it after each
     * reply that leaves the list non-empty.
     */
    public int page;
    public String searchText;
    public static final int DEFAULT_INDEX = 0;
    /**
     * An empty id means no filter, which makes loadGovernates and loadCities use their "all"
     * endpoints.
     */
    public String governateId = "", regionId = "", cityId = "";
    /**
     * Entries are added only when an equal map is not already present, so repeated governate loads
     * do not duplicate rows.
     */
    public final ArrayList<Map<String, String>> governateList = new ArrayList<>();
    public TextView emptyView;
    /**
     * Built in onCreate from a string array, with each entry's array position as its id.
     */
    public ArrayList<Map<String, String>> regionList;
    public List<Map<String, String>> cityList = new ArrayList<>();
    public TextView regionView;
    public TextView governateView;
    public TextView cityView;
    public FrameLayout loadingView;
    public FrameLayout filterLoadingLayout;
    /**
     * True only while a governate lookup started from the filter dialog is pending, so its reply
     * opens the governate picker.
     */
    public boolean loadingGovernates;
    /**
     * Same role as loadingGovernates, but for the city picker.
     */
    public boolean loadingCities;
    public String regionName;
    public String governateName;
    public String cityName;
    public TextView titleView;
    /**
     * Raw list of maps holding id, name and image, shared with the adapter and appended to by
     * every page reply.
     */
    public ArrayList categories;
    /**
     * Items still on the server: for a total of 25 after two pages of 10, it is 25 - 20 = 5.
     */
    public int remainingCount;
    public ApiClient apiRequest;
    /**
     * One instance handles every request, so replies are told apart only by their request id.
     */
    public final CategoryResponseCallback responseCallback = new CategoryResponseCallback();
    private class CategoryResponseCallback implements ApiClient.ApiCallback2 {

        @Override
        public void onResponse(String requestId, String data, String errorMessage, boolean isSuccess) {
            // Turns the request id into a branch number; an unknown id gives -1, which matches no
            // case and is ignored.
            int operationType = -1;
            switch (requestId) {
                case "cities": operationType = 0; break;
                case "couponBillers": operationType = 1; break;
                case "couponCategories": operationType = 2; break;
                case "governerates": operationType = 3; break;
                default: operationType = -1;
            }
            switch (operationType) {
                case 0:
                    // filterLoadingLayout is only assigned when the filter dialog opens, and this
                    // flag is only set from inside that dialog.
                    if (loadingCities) {
                        filterLoadingLayout.setVisibility(View.GONE);
                    }
                    if (isSuccess && data != null) {
                        // Replaces the whole city list with the new reply rather than merging it.
                        cityList = AppController.parseIdNameList(data, requestId);
                        if (loadingCities) {
                            try {
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CouponsStoresCategoriesActivity.this);
                                dialogBuilder.setTitle(getString(R.string.select_city));
                                ListView dialogListView = new ListView(CouponsStoresCategoriesActivity.this);
                                // An empty list only adds a toast; the picker dialog still opens.
                                if (cityList.isEmpty()) {
                                    AppUtils.showToast(activity, getString(R.string.no_city_select));
                                }
                                dialogListView.setAdapter(new SimpleAdapter(activity, cityList, R.layout.item_country_list, new String[]{"name"}, new int[]{R.id.txt_country_list}));
                                dialogBuilder.setView(dialogListView);
                                dialogBuilder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(13));
                                final Dialog dialog = dialogBuilder.create();
                                dialog.show();
                                // The item listener is attached after the dialog exists because it
                                // is given the dialog itself.
                                dialogListView.setOnItemClickListener(new ItemClickListener(CouponsStoresCategoriesActivity.this, dialog, 5));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Resolves cityName for the current cityId so the filter dialog can show
                        // it; when no id matches, cityName keeps its earlier value.
                        for (int i = 0; i < cityList.size(); i++) {
                            if (cityList.get(i).get("id").equals(cityId))
                                cityName = cityList.get(i).get("name");
                        }
                    } else {
                        AppUtils.showToast(activity, errorMessage);
                    }
                    break;
                case 1:
                case 2:
                    // Stores and categories share this parsing: the reply must be an object with a
                    // "categories" array and an integer "total".
                    loadingView.setVisibility(View.GONE);
                    if (isSuccess && data != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray jsonArray = jsonObject.getJSONArray("categories");
                            int total = jsonObject.getInt("total");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", c.getString("id"));
                                map.put("name", c.getString("name"));
                                map.put("image", c.getString("image"));

                                // Appending makes pages accumulate; only a new search starts a
                                // fresh list.
                                categories.add(map);
                            }
                            // The check is on the accumulated list, so an empty later page keeps
                            // earlier items visible and still advances the page.
                            if (categories.size() > 0) {
                                remainingCount = total - categories.size();
                                updateCategoriesAdapter(CouponsStoresCategoriesActivity.this);
                                emptyView.setVisibility(View.GONE);

                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException jsonException) {
                            // On malformed JSON the spinner is already hidden and the list views
                            // stay as they were.
                            jsonException.printStackTrace();
                        }

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // Clearing this makes the loadCities call at the end of this branch a quiet
                    // lookup that neither opens the city picker nor touches the filter spinner.
                    loadingCities = false;

                    if (loadingGovernates) {
                        filterLoadingLayout.setVisibility(View.GONE);
                    }

                    if (isSuccess && data != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(data);
                            // the first entry stands for all governates
                            for (int i = 0; i < jsonArray.length() + 1; i++) {
                                HashMap<String, String> map = new HashMap<>();
                                if (i == DEFAULT_INDEX) {
                                    map.put("id", "0");
                                    map.put("name", getString(R.string.all));
                                } else {
                                    map.put("id", jsonArray.getJSONObject(i - 1).getString("id"));
                                    map.put("name", jsonArray.getJSONObject(i - 1).getString("name"));
                                }
                                // HashMap equality compares contents, so a map with the same id
                                // and name counts as present.
                                if (!governateList.contains(map)) {
                                    governateList.add(map);
                                }
                            }
                            // The picker opens only after the list is filled, so it shows the new
                            // entries.
                            if (loadingGovernates)
                                showGovernateDialog(CouponsStoresCategoriesActivity.this);
                            // Resolves governateName for the selected id, like the city lookup
                            // above.
                            for (int i = 0; i < governateList.size(); i++) {
                                if (governateList.get(i).get("id").equals(governateId))
                                    governateName = governateList.get(i).get("name");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        AppUtils.showToast(activity, errorMessage);
                    }
                    // Runs after both success and failure, so a selected governate always triggers
                    // a city load that resolves cityName.
                    if (!governateId.equals("")) {
                        loadCities();
                    }
                    break;
            }
        }
    }

    /**
     * Static picker over governateList; it still opens, after a toast, when the list is empty.
     */
    public static void showGovernateDialog(CouponsStoresCategoriesActivity activity) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(activity.getString(R.string.select_governate));
            ListView dialogListView = new ListView(activity);
            if (activity.governateList.isEmpty()) {
                AppUtils.showToast(activity.activity, activity.getString(R.string.no_governat_select));
            }
            dialogListView.setAdapter(new SimpleAdapter(activity.activity, activity.governateList, R.layout.item_country_list, new String[]{"name"}, new int[]{R.id.txt_country_list}));
            dialogBuilder.setView(dialogListView);
            dialogBuilder.setNegativeButton(activity.getString(R.string.cancel), new ExtendedDialogDismissListener(17));
            final AlertDialog dialog = dialogBuilder.create();
            dialog.show();
            // Listener is attached after show because it receives the created dialog.
            dialogListView.setOnItemClickListener(new StoreCategoryItemClickListener(activity, dialog, 1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Each call advances page; the adapter is created lazily on the first call, which also makes
     * the grid visible, and later calls only refresh it.
     */
    public static void updateCategoriesAdapter(CouponsStoresCategoriesActivity activity) {
        activity.page++;
        if (activity.adapter == null) {
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.adapter = new CouponStoresCategoriesAdapter(activity.activity, activity.categories);
            activity.recyclerView.setAdapter(activity.adapter);
        }
        activity.adapter.notifyDataSetChanged();
        // The host is reassigned on every call, including after a search rebuilds the adapter.
        activity.adapter.host = new StoreCategoriesActivityCallback(activity);
    }

    /**
     * Shared click-time stamp used to ignore filter and search taps that come less than 1000 ms
     * after an earlier click.
     */
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_stores_categories);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        // Without the extra, type stays 0.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0);
        }

        activity = CouponsStoresCategoriesActivity.this;
        apiRequest = new ApiClient(responseCallback);

        loadingView = findViewById(R.id.layoutLoading);

        page = 0;
        searchText = "";
        // Starts from the governate chosen on the dashboard, held in a static field there.
        governateId = AswaqiDashboardActivity.selectedGovernateId;
        // The saved cityId and regionId are restored only when the selected governate equals
        // AppController.userGovernorateId. Otherwise both start empty and region defaults to the first
        // entry.
        cityId = governateId.equals(AppController.userGovernorateId) ? AppController.userCityId : "";
        regionId = governateId.equals(AppController.userGovernorateId) ? AppController.userRegionId : "";
        governateName = "";
        regionName = "";
        cityName = "";
        // A fresh list that the first page reply will fill.
        categories = new ArrayList<>();

        // Region ids are array positions stored as strings, so regionId must be a valid numeric
        // index into this list.
        String[] regions = getResources().getStringArray(R.array.coupon_regions);
        regionList = new ArrayList<>();
        for (int i = 0; i < regions.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(i));
            map.put("name", regions[i]);
            regionList.add(map);
        }
        loadingGovernates = false;
        loadingCities = false;
        // An empty regionId selects the first region; otherwise the id is parsed as an index, so
        // "2" picks the third entry.
        Map<String, String> region = (regionId.equals("") ? regionList.get(0) : regionList.get(Integer.parseInt(regionId)));
        regionName = region.get("name");

        recyclerView = findViewById(R.id.storesCategoriesRecyclerView);
        // Grid of three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        emptyView = findViewById(R.id.txt_no_result);
        titleView = findViewById(R.id.txt_title);
        ImageView arrowButton = findViewById(R.id.search_image_view);
        ImageView img_filter = findViewById(R.id.img_filter);
        searchEditText = findViewById(R.id.etxt_search_text);

        arrowButton.setOnClickListener(this);
        img_filter.setOnClickListener(this);

        // For stores, governates load at start with loadingGovernates false, so the reply only
        // resolves names and then loads cities without opening a picker.
        if (type == 2) {
            emptyView.setText(getString(R.string.no_stores));
            img_filter.setVisibility(View.VISIBLE);
            loadGovernates();
        } else {
            emptyView.setText(getString(R.string.no_categories));
            titleView.setText(getString(R.string.categories));
            img_filter.setVisibility(View.GONE);
        }
        // Called for every type; loadCoupons decides whether a request is sent.
        loadCoupons();

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, 1));
    }

    public final void loadCoupons() {
        StringWriter stringWriter = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.beginObject();
            // Common body fields: 10 items per page, the current search text and page, status 1,
            // newest first.
            jsonWriter.name("perPage").value(10);
            jsonWriter.name("searchText").value(searchText);
            jsonWriter.name("startPage").value(page);
            jsonWriter.name("status").value(1);
            jsonWriter.name("orderDescending").value(true);
            String url = "/api/v1.0/prepaid/couponCategories";
            String requestId = "couponCategories";
            loadingView.setVisibility(View.VISIBLE);
            // Type 3 sends the common body to couponCategories; type 2 switches to couponBillers
            // and adds the three location ids before closing the object.
            if (type == 3) {
                jsonWriter.endObject();
                jsonWriter.close();
            } else if (type == 2) {
                url = "/api/v1.0/prepaid/couponBillers";
                requestId = "couponBillers";
                jsonWriter.name("governateId").value(governateId);
                jsonWriter.name("cityId").value(cityId);
                jsonWriter.name("regionId").value(regionId);
                jsonWriter.endObject();
                jsonWriter.close();
            } else return;
            // The finished JSON object is sent by POST; the request id chooses the reply branch in
            // the callback.
            AppController.getInstance().sendSecureRequest(apiRequest,
                    requestId,
                    url,
                    1,
                    "POST",
                    stringWriter.toString().trim(),
                    true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.img_filter) {
            // Taps within 1000 ms of the last recorded click are ignored so the dialog is not
            // opened twice.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }

            lastClickTime = SystemClock.elapsedRealtime();

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CouponsStoresCategoriesActivity.this);

            View dialogView = View.inflate(CouponsStoresCategoriesActivity.this, R.layout.dialog_location_filter, null);

            // These fields are reassigned every time the dialog opens, so the callback and pickers
            // always work on the newest dialog's views.
            regionView = dialogView.findViewById(R.id.txt_region);
            governateView = dialogView.findViewById(R.id.txt_governerate);
            cityView = dialogView.findViewById(R.id.txt_city);
            filterLoadingLayout = dialogView.findViewById(R.id.layoutLoading);

            regionView.setOnClickListener(this);
            governateView.setOnClickListener(this);
            cityView.setOnClickListener(this);

            regionView.setText(regionName);
            governateView.setText(governateName);
            cityView.setText(cityName);

            // Flags are cleared so that only lookups started from this dialog open pickers.
            loadingGovernates = false;
            loadingCities = false;

            Button applyButton = dialogView.findViewById(R.id.btn_apply);
            Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.show();

            // The apply and cancel buttons get their listeners after show, since both are given
            // the created dialog.
            applyButton.setOnClickListener(new SwitchClickListener(16, this, dialog));

            cancelButton.setOnClickListener(new DialogDismissListener(dialog, 5));
        } else if (id == R.id.txt_region) {
                // Region taps record the click time without checking it, so they also delay the
                // next filter or search tap.
                lastClickTime = SystemClock.elapsedRealtime();
                ArrayList list = regionList;

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

                dialogBuilder.setTitle(R.string.select_region);
                ListView dialogListView = new ListView(activity);
                // Lists the fixed regions from onCreate; no network call is needed.
                dialogListView.setAdapter(new SimpleAdapter(activity, list, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name}));

                dialogBuilder.setView(dialogListView);

                dialogBuilder.setNegativeButton(getString(R.string.cancel), new ExtendedDialogDismissListener(16));
                final AlertDialog dialog = dialogBuilder.create();
                dialog.show();

                dialogListView.setOnItemClickListener(new StoreCategoryItemClickListener(CouponsStoresCategoriesActivity.this, dialog, 0));
        } else if (id == R.id.txt_governerate) {
            lastClickTime = SystemClock.elapsedRealtime();
            // The flag must be set before the request so the reply shows the spinner state and
            // opens the picker.
            loadingGovernates = true;
            loadGovernates();

        } else if (id == R.id.txt_city) {
                lastClickTime = SystemClock.elapsedRealtime();
                // Same pattern as the governate tap: set the flag first, then request.
                loadingCities = true;
                loadCities();

        } else if (id == R.id.search_image_view) {

            // Same 1000 ms guard as the filter button.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }

            lastClickTime = SystemClock.elapsedRealtime();
            AppUtils.hideKeyboard(activity);
            // A search restarts from page 0 with a new list and a null adapter, so
            // updateCategoriesAdapter builds a fresh adapter for the results.
            page = 0;
            searchText = searchEditText.getTextConvert().toString();
            categories = new ArrayList<>();
            recyclerView.setVisibility(View.GONE);
            adapter = null;
            loadCoupons();
        }
    }

    public final void loadGovernates() {
        if (AppUtils.isNetworkAvailable(activity)) {
            String requestId = "governerates";
            // A selected region narrows the governate query; an empty regionId asks for all
            // governates.
            String url = regionId.equals("") ? "info/allGovernates": "info/governates?region="+regionId;
            // The spinner is shown only for dialog-started lookups, matching where the callback
            // hides it.
            if (loadingGovernates)
                filterLoadingLayout.setVisibility(View.VISIBLE);
            // Plain GET with an empty body; the reply goes to the "governerates" branch.
            AppController.getInstance().sendSecureRequest(apiRequest,
                    requestId,
                    "/api/v1.0/"+url,
                    0,
                    "GET",
                    "",false);
        } else {
            AppUtils.showToast(activity, getString(R.string.toast_info_connectivity));
        }
    }

    public final void loadCities() {
        if (AppUtils.isNetworkAvailable(activity)) {
            String requestId = "cities";
            // A selected governate narrows the city query; an empty governateId asks for all
            // cities.
            String url = governateId.equals("") ? "info/allCities": "info/cities?govid="+governateId;
            if (loadingCities)
                filterLoadingLayout.setVisibility(View.VISIBLE);

            // Plain GET with an empty body; the reply goes to the "cities" branch.
            AppController.getInstance().sendSecureRequest(apiRequest,
                    requestId,
                    "/api/v1.0/"+url,
                    0,
                    "GET",
                    "",false);

        } else {
            AppUtils.showToast(activity, getString(R.string.toast_info_connectivity));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

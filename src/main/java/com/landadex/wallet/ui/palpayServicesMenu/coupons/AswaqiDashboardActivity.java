/*
 * Runs a coupon dashboard that chains network requests and fills four horizontal lists from their
 * replies. onCreate wires the views and asks for the governorate list. That reply picks the user's
 * governorate and starts the biller-page and hot-offer requests. The biller reply then starts the
 * category request, and the category reply may start the tag request. Every reply reaches
 * ApiResponseHandler.onResponse, keyed by service name, which appends to or replaces the shared
 * list fields and binds them through setupListAdapter or showHotOffers. The single loading
 * overlay, progressLayout, is shared by all requests, so which reply hides it depends on where the
 * chain stops.
 */
package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.JsonWriter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.emoji2.text.m_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CouponAdapter2;
import app.adapter.HotOfferAdapter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.coupon.DashboardCouponListener;
import app.coupon.DashboardPageSelector;
import app.coupon.DashboardSubCategoryListener;
import app.coupon.DashboardVoucherListener;
import app.coupon.HandlerPostTask;
import ui.widget.SpacingItemDecoration;
import app.inputcontent.ActionDispatcher;
import app.listeners.ItemClickListener;
import app.listeners.SelectItemListener;
import app.model.OrderItem;
import network.ApiClient;
import app.ui.handlers.CancelClickListener;
import app.ui.handlers.ExtendedDialogDismissListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AswaqiDashboardActivity extends ScreenGuardActivity implements View.OnClickListener {
    /**
     * Rows are HashMaps with "id", "name" and "image" keys. Each page is appended, and nothing in
     * this class clears these lists, so an existing adapter only needs a refresh.
     */
    public ArrayList billerList, categoryList;
    /**
     * Replaced by a new empty list at the start of every getCoupons reply, before any parsing.
     */
    public List<OrderItem> hotOffers = new ArrayList<>();

    /**
     * Set from the category reply and sent as the productCategory query value by loadAswaqiTags.
     */
    public String selectedCategoryId;

    public TextView myOrdersButton, categoryButton, governateButton;
    public android.app.AlertDialog dialog;
    public RecyclerView hotOfferRecyclerView, tagsRecyclerView, storesRecyclerView, categoriesRecyclerView;
    public CouponAdapter2 billerAdapter, categoryAdapter;
    public LinearLayout containerLayout;
    public HotOfferAdapter hotOfferAdapter;

    public FrameLayout progressLayout;

    /**
     * billerPage and categoryPage are the startPage values that loadListPage sends next.
     * setupListAdapter increments each one after binding a page, so categoryPage == 0 means no
     * category page has been bound yet.
     */
    public int billerPage = 0, categoryPage = 0, hotOfferIndex = 0;
    public TextView noStoresTV, noCategoriesTV, noTagsTV, noHotOfferTV;
    /**
     * At most one timer is live: showHotOffers cancels the old one before creating another, and
     * onDestroy cancels the last one.
     */
    public Timer autoScrollTimer;

    /**
     * Reassigned to a new list on every successful tags reply.
     */
    public List<Map<String, String>> tagList;

    /**
     * Static, so the chosen governorate is shared by every instance and outlives this activity. It
     * starts as AppController.userGovernorateId, read once when the class is initialized.
     */
    public static String selectedGovernateId = AppController.userGovernorateId;
    /**
     * The first row is a synthetic "All" entry with id "0", followed by the server's governorates
     * without duplicates.
     */
    public final ArrayList governates = new ArrayList();
    /**
     * Stays false until the governorate button is tapped. Until then the getCoupons reply leaves
     * the overlay for the biller, category and tag replies to hide.
     */
    public boolean isGovernatesSpinnerOpen = false;
    public AswaqiDashboardActivity activity;
    /**
     * Built in onCreate around apiAsyncHandler. Every sendSecureRequest passes it so that replies
     * land in onResponse.
     */
    public ApiClient apiRequestHandle;
    public final ApiResponseHandler apiAsyncHandler = new ApiResponseHandler();

    /**
     * Computed as total minus rows loaded. For example, a total of 25 with 10 category rows loaded
     * gives 15.
     */
    public int remainingCategoriesCount;
    public int remainingBillersCount;

    /**
     * Binds hotOffers to its list, shows or hides that list, and restarts auto-scrolling only when
     * there is more than one offer.
     */
    public static void showHotOffers(AswaqiDashboardActivity dashboard) {
        if (dashboard.hotOffers.size() > 0) {
            dashboard.hotOfferRecyclerView.setVisibility(View.VISIBLE);
            dashboard.hotOfferAdapter = new HotOfferAdapter(dashboard.activity, dashboard.hotOffers);
            dashboard.hotOfferRecyclerView.setAdapter(dashboard.hotOfferAdapter);
            dashboard.hotOfferAdapter.notifyDataSetChanged();
            // The scroll position restarts at the first offer because the adapter was just
            // rebuilt.
            dashboard.hotOfferIndex = 0;
            // Cancelled before any replacement, so two timers never scroll the same list.
            if (dashboard.autoScrollTimer != null) {
                dashboard.autoScrollTimer.cancel();
            }

            // A single offer has nothing to rotate to, so no timer is scheduled and the cancelled
            // one stays stopped.
            if (dashboard.hotOffers.size() > 1) {
                // The Handler binds to the Looper of the thread calling this method, so work it
                // posts runs on that thread rather than on the Timer thread.
                Handler autoScrollHandler = new Handler();
                m_2 autoScrollRunnable = new m_2(9, dashboard);

                dashboard.autoScrollTimer = new Timer();
                // The first run comes after 250 ms, then one every 2500 ms until cancel.
                dashboard.autoScrollTimer.schedule(new HandlerPostTask(autoScrollHandler, autoScrollRunnable), 250L, 2500L);
            }
        } else {
            dashboard.hotOfferRecyclerView.setVisibility(View.GONE);
            if (dashboard.autoScrollTimer != null) {
                dashboard.autoScrollTimer.cancel();
            }
        }

        // Runs in both branches. With no offers, an adapter left from an earlier reply still gets
        // a fresh listener.
        if (dashboard.hotOfferAdapter != null) {
            dashboard.hotOfferAdapter.listener = new ActionDispatcher(10, dashboard);
        }
    }

    /**
     * Type 2 binds stores, 3 binds categories and 4 binds tags; any other type does nothing.
     */
    public static void setupListAdapter(AswaqiDashboardActivity dashboard, int type) {
        CouponAdapter2 adapter;
        if (type == 2) {
            // On the first page the adapter is created and the list made visible. Later pages were
            // appended to the same billerList, so a notify is enough.
            if (dashboard.billerAdapter == null) {
                dashboard.storesRecyclerView.setVisibility(View.VISIBLE);
                dashboard.billerAdapter = new CouponAdapter2(type, dashboard.activity, dashboard.billerList);
                dashboard.storesRecyclerView.setAdapter(dashboard.billerAdapter);
                dashboard.billerAdapter.notifyDataSetChanged();
            } else {
                dashboard.billerAdapter.notifyDataSetChanged();
            }

            // Counts bound pages. After the first biller page, billerPage is 1, so the next
            // loadListPage(2) asks for startPage 1.
            dashboard.billerPage++;
            adapter = dashboard.billerAdapter;
            adapter.listener = new DashboardCouponListener(dashboard);
        } else if (type == 3) {
            if (dashboard.categoryAdapter == null) {
                dashboard.categoriesRecyclerView.setVisibility(View.VISIBLE);
                dashboard.categoryAdapter = new CouponAdapter2(type, dashboard.activity, dashboard.categoryList);
                dashboard.categoriesRecyclerView.setAdapter(dashboard.categoryAdapter);
                dashboard.categoryAdapter.notifyDataSetChanged();
            } else {
                dashboard.categoryAdapter.notifyDataSetChanged();
            }

            // Once this is non-zero, later biller replies no longer trigger a category request.
            dashboard.categoryPage++;
            adapter = dashboard.categoryAdapter;
            adapter.listener = new DashboardVoucherListener(dashboard);
        } else if (type == 4) {
            dashboard.tagsRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built on each call because tagList is reassigned to a new list on
            // every tags reply.
            adapter = new CouponAdapter2(type, dashboard.activity, dashboard.tagList);
            dashboard.tagsRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.listener = new DashboardSubCategoryListener(dashboard);
        }
    }

    /**
     * Routes taps from the four buttons. Two of them open the stores-or-categories screen, and the
     * category and governorate buttons open pickers.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Intent showMoreIntent;

        if (viewId == R.id.my_orders) {
            // CLEAR_TOP reuses an existing instance of the target screen in the task instead of
            // stacking another.
            showMoreIntent = new Intent(this.activity, MyPurchasesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else if (viewId == R.id.txt_more_stores || viewId == R.id.txt_more_categories) {
            int type;
            showMoreIntent = new Intent(this.activity, CouponsStoresCategoriesActivity.class);
            showMoreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (viewId == R.id.txt_more_stores) {
                type = 2;

            } else {
                type = 3;
            }
            // The target screen receives type 2 for stores or 3 for categories, plus the current
            // governorate id.
            showMoreIntent.putExtra("type", type);
            showMoreIntent.putExtra("governateId", selectedGovernateId);
            // The title is the label on the governorate button, which the governorate reply sets
            // to the selected name.
            showMoreIntent.putExtra("title", this.governateButton.getText().toString());
        } else {
            if (viewId == R.id.category_tv) {
                // Shows the picker only when categories are loaded; otherwise a category request
                // is sent and the user must tap again.
                if (this.categoryList.size() > 0) {
                    ArrayList data = this.categoryList;
                    AlertDialog.Builder builderForAlert = new AlertDialog.Builder(this.activity);
                    builderForAlert.setTitle(R.string.select_aswaqi_cat);
                    ListView lv = new ListView(this.activity);
                    SimpleAdapter adapter = new SimpleAdapter(this.activity, data, R.layout.item_simple_text,
                            new String[]{"name"}, new int[]{R.id.txt_name});
                    lv.setAdapter(adapter);
                    builderForAlert.setView(lv);
                    builderForAlert.setNegativeButton(this.getString(R.string.cancel), new ExtendedDialogDismissListener(13));
                    dialog = builderForAlert.create();
                    dialog.show();
                    // SelectItemListener gets the same list the adapter displays, so a picked
                    // position maps to the same row.
                    lv.setOnItemClickListener(new SelectItemListener(this, data, 2));
                } else {
                    // The reply follows the normal category path, which may also load tags.
                    loadListPage(3);
                }
            } else if (viewId == R.id.governate_tv) {
                // Set before either branch, so later getCoupons replies hide the overlay
                // themselves.
                isGovernatesSpinnerOpen = true;
                ArrayList list = governates;
                if (list.size() > 0) {
                    try {
                        AlertDialog.Builder builderForAlert2 = new AlertDialog.Builder(this);
                        builderForAlert2.setTitle(this.getString(R.string.select_governate));
                        ListView lv = new ListView(this);
                        if (governates.isEmpty()) {
                            AppUtils.showToast(this.activity, this.getString(R.string.no_governat_select));
                        }
                        SimpleAdapter adapter2 = new SimpleAdapter(this.activity, list, R.layout.item_country_list,
                                new String[]{"name"}, new int[]{R.id.txt_country_list});
                        lv.setAdapter(adapter2);
                        builderForAlert2.setView(lv);
                        builderForAlert2.setNegativeButton(this.getString(R.string.cancel), new CancelClickListener(8));
                        Dialog d = builderForAlert2.create();
                        d.show();
                        // The item listener receives the dialog so it can work with it after a
                        // pick.
                        lv.setOnItemClickListener(new ItemClickListener(this, d, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With nothing loaded yet, the governorates are fetched. The reply reruns the
                    // biller and hot-offer requests instead of opening the picker.
                    loadGovernates();
                }
            }
            // Both picker branches end here, as does any unmatched view, so only the two
            // navigation branches reach startActivity.
            return;
        }
        this.startActivity(showMoreIntent);
    }

    /**
     * Sends the governorate request under service "getGovernate". When offline, only a toast is
     * shown and the loading chain does not start.
     */
    public final void loadGovernates() {
        if (AppUtils.isNetworkAvailable(this.activity)) {
            progressLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(this.apiRequestHandle, "getGovernate", "/api/v1.0/info/allGovernates", 0, "GET", "", false);
        } else {
            AppUtils.showToast(this.activity, this.getString(R.string.toast_info_connectivity));
        }
    }

    /**
     * Builds the hot-offer request body with JsonWriter and posts it under service "getCoupons".
     * Only governateId, hotOffer, orderDescending, perPage and startPage carry values; the other
     * fields are empty strings.
     */
    public final void loadCoupons() {
        StringWriter writer = new StringWriter();

        try {
            JsonWriter jsonwriter = new JsonWriter(writer);
            jsonwriter.beginObject();
            jsonwriter.name("billerId").value("");
            jsonwriter.name("categoryId").value("");
            jsonwriter.name("vendorId").value("");
            jsonwriter.name("governateId").value(selectedGovernateId);
            jsonwriter.name("fromPrice").value("");
            jsonwriter.name("toPrice").value("");
            // hotOffer 1, perPage 5 and startPage 0 ask for the first page of up to five hot
            // offers in the selected governorate.
            jsonwriter.name("hotOffer").value(1L);
            jsonwriter.name("orderBy").value("");
            jsonwriter.name("orderDescending").value(false);
            jsonwriter.name("perPage").value(5L);
            jsonwriter.name("searchText").value("");
            jsonwriter.name("startPage").value(0L);
            jsonwriter.endObject();
            jsonwriter.close();
            // The overlay is shown only after the body is fully written, so a writer exception
            // leaves it as it was.
            progressLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(this.apiRequestHandle, "getCoupons", "/api/v1.0/prepaid/coupons", 1, "POST", writer.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends selectedCategoryId to the query string as is and sends the request under service
     * "getAswaqiTags".
     */
    public final void loadAswaqiTags() {
        progressLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(this.apiRequestHandle, "getAswaqiTags",
                "/api/v1.0/prepaid/getAswaqiTags?productCategory=" + this.selectedCategoryId, 0, "GET", "", false);
    }

    /**
     * Looks up the views, sets horizontal layouts, attaches click handlers and starts the request
     * chain. apiRequestHandle must exist before loadGovernates runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_coupons_dashboard);
        this.activity = this;
        apiRequestHandle = new ApiClient(apiAsyncHandler);

        progressLayout = this.findViewById(R.id.layoutLoading);
        myOrdersButton = this.findViewById(R.id.my_orders);
        categoryButton = this.findViewById(R.id.category_tv);
        storesRecyclerView = this.findViewById(R.id.storesRecyclerView);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the list scrolls sideways and is not
        // reversed.
        this.storesRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        categoriesRecyclerView = this.findViewById(R.id.categoriesRecyclerView);
        this.categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        tagsRecyclerView = this.findViewById(R.id.tagsRecyclerView);
        this.tagsRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        TextView moreStoresButton = this.findViewById(R.id.txt_more_stores);
        TextView moreCategoriesButton = this.findViewById(R.id.txt_more_categories);
        containerLayout = this.findViewById(R.id.layout_container);
        noStoresTV = this.findViewById(R.id.txt_no_stores);
        noCategoriesTV = this.findViewById(R.id.txt_no_categories);
        noTagsTV = this.findViewById(R.id.txt_no_tags);
        noHotOfferTV = this.findViewById(R.id.txt_no_hot_offer);
        governateButton = this.findViewById(R.id.governate_tv);
        hotOfferRecyclerView = this.findViewById(R.id.hotOfferRecyclerView);
        // The lists start empty so that the first replies can append to them and the size checks
        // in onClick work.
        categoryList = new ArrayList();
        billerList = new ArrayList();
        tagList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 0, false);
        this.hotOfferRecyclerView.setLayoutManager(layoutManager);
        this.hotOfferRecyclerView.addItemDecoration(new SpacingItemDecoration());
        (new DashboardPageSelector(activity)).attachToRecyclerView(hotOfferRecyclerView);
        this.myOrdersButton.setOnClickListener(this);
        this.categoryButton.setOnClickListener(this);
        moreStoresButton.setOnClickListener(this);
        moreCategoriesButton.setOnClickListener(this);
        this.governateButton.setOnClickListener(this);
        this.isGovernatesSpinnerOpen = false;
        int visibility = View.GONE;
        // The orders button is visible only when HomeActivity.hasService955 is true.
        if (HomeActivity.hasService955) {
            visibility = View.VISIBLE;
        }

        this.myOrdersButton.setVisibility(visibility);
        // Last step, once every view and listener is ready, because the replies touch these
        // fields.
        this.loadGovernates();
    }

    @Override
    public void onDestroy() {
        // Stops the auto-scroll timer so it does not keep posting work after the screen is gone.
        if (this.autoScrollTimer != null) {
            this.autoScrollTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Receives every reply and dispatches on the service name given when the request was sent.
     * Each case parses the JSON into the shared fields and decides the next request.
     */
    private class ApiResponseHandler implements ApiClient.ApiCallback2 {

        public ApiResponseHandler() {
        }

        @Override
        public final void onResponse(String service, String response, String message, boolean success) {
            int count=0;
            JSONArray jsonArray = null;
            JSONObject jsonObject;
            HashMap<String, String> hashMap;
            switch (service) {
                case "couponBillers":
                    if (success && response != null) {
                        try {
                            jsonObject = new JSONObject(response);
                            // The rows are under "categories" and the overall count is under
                            // "total". A missing key throws and skips the rest of this case.
                            jsonArray = jsonObject.getJSONArray("categories");
                            count = jsonObject.getInt("total");

                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                hashMap = new HashMap<>();
                                hashMap.put("id", obj.getString("id"));
                                hashMap.put("name", obj.getString("name"));
                                hashMap.put("image", obj.getString("image"));
                                billerList.add(hashMap);
                            }

                            if (billerList.size() > 0) {
                                // With a total of 25 and a first page of 10 stores, 15 remain.
                                remainingBillersCount = count - billerList.size();
                                setupListAdapter(AswaqiDashboardActivity.this, 2);
                                noStoresTV.setVisibility(View.GONE);
                            } else {
                                noStoresTV.setVisibility(View.VISIBLE);
                            }

                            // The follow-up category load only happens when the selected governate
                            // equals userGovernorateId; for any other governate the spinner is left for the
                            // other responses to hide.
                            if (selectedGovernateId.equals(AppController.userGovernorateId)) {
                                // The category list loads only once, after the first biller reply;
                                // later biller pages only hide the overlay.
                                if (categoryPage == 0) {
                                    loadListPage(3);
                                } else {
                                    progressLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed biller reply still moves the chain on to categories, so the
                        // screen can finish loading.
                        if (categoryPage == 0) {
                            loadListPage(3);
                        } else {
                            progressLayout.setVisibility(View.GONE);
                        }

                        noStoresTV.setVisibility(View.VISIBLE);
                    }
                    break;
                case "couponCategories":
                    if (success && response != null) {
                        try {
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("categories");
                            // The category reply shares the biller reply's shape: a "categories"
                            // array plus "total".
                            count = jsonObject.getInt("total");

                            for (int i = 0; i < jsonArray.length(); ++i) {
                                jsonObject = jsonArray.getJSONObject(i);
                                hashMap = new HashMap<>();
                                hashMap.put("id", jsonObject.getString("id"));
                                hashMap.put("name", jsonObject.getString("name"));
                                hashMap.put("image", jsonObject.getString("image"));
                                categoryList.add(hashMap);
                            }

                            if (categoryList.size() > 0) {
                                // loadListPage asks for categories with perPage 9999, so this is
                                // usually 0 after one page.
                                remainingCategoriesCount = count - categoryList.size();
                                setupListAdapter(AswaqiDashboardActivity.this, 3);
                                noCategoriesTV.setVisibility(View.GONE);
                            } else {
                                noCategoriesTV.setVisibility(View.VISIBLE);
                            }

                            // Preselect the category with id "7" and load its tags
                            boolean tagsRequested = false;
                            // Compares each row's id with "7" as a string. A match sets the label
                            // and starts the tags request.
                            for (int i = 0; i < categoryList.size(); ++i) {
                                if (((String) ((Map) categoryList.get(i)).get("id")).equals("7")) {
                                    selectedCategoryId = (String) ((Map) categoryList.get(i)).get("id");
                                    categoryButton.setText((CharSequence) ((Map) categoryList.get(i)).get("name"));
                                    loadAswaqiTags();
                                    tagsRequested = true;
                                }
                            }
                            // With no tag request pending, this reply ends the chain, so it hides
                            // the overlay and reveals the content.
                            if (!tagsRequested) {
                                progressLayout.setVisibility(View.GONE);
                                containerLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the chain stops here, so the content is revealed with the
                        // empty-categories text.
                        progressLayout.setVisibility(View.GONE);
                        containerLayout.setVisibility(View.VISIBLE);
                        noCategoriesTV.setVisibility(View.VISIBLE);
                    }
                    break;
                case "getAswaqiTags":
                    // The overlay is hidden first because this reply ends the chain on every path.
                    progressLayout.setVisibility(View.GONE);
                    if (success && response != null) {
                        try {
                            tagList = new ArrayList<>();
                            // Unlike the other replies, the tags reply body is a bare JSON array.
                            jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); ++i) {
                                jsonObject = jsonArray.getJSONObject(i);
                                hashMap = new HashMap<>();
                                hashMap.put("id", jsonObject.getString("id"));
                                hashMap.put("name", jsonObject.getString("name"));
                                hashMap.put("image", jsonObject.getString("image"));
                                tagList.add(hashMap);
                            }

                            if (tagList.size() > 0) {
                                setupListAdapter(AswaqiDashboardActivity.this, 4);
                                tagsRecyclerView.setVisibility(View.VISIBLE);
                                noTagsTV.setVisibility(View.GONE);
                            } else {
                                tagsRecyclerView.setVisibility(View.GONE);
                                noTagsTV.setVisibility(View.VISIBLE);
                            }
                            // The container is first made visible here when the chain reaches
                            // tags, whether or not any tags came back.
                            containerLayout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        containerLayout.setVisibility(View.VISIBLE);
                        tagsRecyclerView.setVisibility(View.GONE);
                        noTagsTV.setVisibility(View.VISIBLE);
                    }
                    break;
                case "getCoupons":
                    // The old offers are dropped before parsing, so a failed reply leaves
                    // hotOffers empty.
                    hotOffers = new ArrayList<>();
                    if (isGovernatesSpinnerOpen) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    if (success && response != null) {
                        try {
                            jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("coupons");

                            for (int i = 0; i < jsonArray.length(); ++i) {
                                jsonObject = jsonArray.getJSONObject(i);
                                OrderItem orderItem = new OrderItem();
                                orderItem.offerId = jsonObject.getString("offerId");
                                orderItem.offerName = jsonObject.getString("offerName");
                                orderItem.offerImage = jsonObject.getString("offerImage");
                                // The prices are sent as strings and parsed to double, so "12.50"
                                // becomes 12.5.
                                orderItem.price = Double.parseDouble(jsonObject.getString("price"));
                                orderItem.originalPrice = Double.parseDouble(jsonObject.getString("originalPrice"));
                                // The instructions and vendorId values are read but not kept. A
                                // missing key still throws, which ends parsing and skips
                                // showHotOffers.
                                jsonObject.getString("instructions");
                                orderItem.offerDesc = jsonObject.getString("offerDesc");
                                orderItem.currencySymbol = AppUtils.getCurrencySymbol(jsonObject.getString("currencyCode"));
                                orderItem.billerId = jsonObject.getString("billerId");
                                jsonObject.getString("vendorId");
                                orderItem.billerName = jsonObject.getString("billerName");
                                orderItem.hasDelivery = jsonObject.getBoolean("hasDelivery");
                                orderItem.hasExtraItems = jsonObject.getBoolean("hasExtraItems");
                                orderItem.size = jsonObject.getInt("size");
                                hotOffers.add(orderItem);
                            }

                            // Called only if every offer parsed, which rebinds the adapter and
                            // restarts auto-scrolling.
                            showHotOffers(AswaqiDashboardActivity.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On a successful response the empty-state text shows only when no offers
                        // were read.
                        noHotOfferTV.setVisibility(hotOffers.size() > 0 ? View.GONE : View.VISIBLE);
                        break;
                    }

                    // A failed or empty reply hides the carousel and shows the no-offers text. The
                    // timer is left as it was.
                    hotOfferRecyclerView.setVisibility(View.GONE);
                    noHotOfferTV.setVisibility(View.VISIBLE);
                    break;
                case "getGovernate":
                    if (success && response != null) {
                        try {
                            jsonArray = new JSONArray(response);
                            // The loop runs one more time than the array length so that index 0
                            // can hold the synthetic "All" row. Three governorates give four rows,
                            // and row i reads array element i - 1.
                            for (int i = 0; i < jsonArray.length() + 1; ++i) {
                                hashMap = new HashMap<>();
                                if (i == 0) {
                                    hashMap.put("id", "0");
                                    hashMap.put("name", getString(R.string.all));
                                } else {
                                    hashMap.put("id", jsonArray.getJSONObject(i - 1).getString("id"));
                                    hashMap.put("name", jsonArray.getJSONObject(i - 1).getString("name"));
                                }

                                // HashMap equality compares contents, so a repeated load does not
                                // duplicate rows that are already present.
                                if (!governates.contains(hashMap)) {
                                    governates.add(hashMap);
                                }
                            }

                            // Only an entry whose id equals AppController.userGovernorateId changes the
                            // selection and the button label; if none matches, selectedGovernateId
                            // keeps its previous value and the label is left unchanged.
                            for (int i = 0; i < governates.size(); ++i) {
                                if (((Map) (governates.get(i))).get("id").equals(AppController.userGovernorateId)) {
                                    selectedGovernateId = (String) ((Map) (governates.get(i))).get("id");
                                    governateButton.setText((CharSequence) ((Map) (governates.get(i))).get("name"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs whether or not the governorate reply succeeded. Billers and hot offers
                    // are then requested with the current selectedGovernateId.
                    progressLayout.setVisibility(View.VISIBLE);
                    loadListPage(2);
                    // Both requests share the overlay, which the biller chain or a later reply
                    // hides.
                    loadCoupons();
                    break;
            }

        }
    }

    /**
     * Builds a POST body for list type 1, 2 or 3 and sends it under a matching service name. Other
     * values send nothing.
     */
    public final void loadListPage(int listType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("searchText", "");
            AppController controller;
            String service;
            String url;
            String requestType;

            // Type 1 posts an empty status array and startPage 0 under service "availableCoupons",
            // and shows the overlay itself.
            if (listType == 1) {
                jsonObject.put("status", new JSONArray());
                jsonObject.put("startPage", 0);
                requestType = jsonObject.toString();
                progressLayout.setVisibility(View.VISIBLE);
                controller = AppController.getInstance();
                service = "availableCoupons";
                url = "/api/v1.0/prepaid/getAvailableOrders";
                controller.sendSecureRequest(apiRequestHandle, service, url, 1, "POST", requestType.trim(), true);
            } else if (listType == 2) {
                // Stores are paged ten at a time in the selected governorate. billerPage supplies
                // the page and is advanced by setupListAdapter.
                jsonObject.put("status", 0);
                jsonObject.put("perPage", 10);
                jsonObject.put("governateId", selectedGovernateId);
                jsonObject.put("startPage", billerPage);
                requestType = jsonObject.toString();
                controller = AppController.getInstance();
                service = "couponBillers";
                url = "/api/v1.0/prepaid/couponBillers";
                controller.sendSecureRequest(apiRequestHandle, service, url, 1, "POST", requestType.trim(), true);
            } else if (listType == 3) {
                // Categories are requested with perPage 9999 and no governateId, so one page
                // normally holds them all.
                jsonObject.put("status", 0);
                jsonObject.put("perPage", 9999);
                jsonObject.put("startPage", categoryPage);
                requestType = jsonObject.toString();
                controller = AppController.getInstance();
                service = "couponCategories";
                url = "/api/v1.0/prepaid/couponCategories";
                controller.sendSecureRequest(apiRequestHandle, service, url, 1, "POST", requestType.trim(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

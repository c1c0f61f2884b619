/*
 * Shows a paged list of coupons from a POST endpoint, filtered by search text, region,
 * governorate, city, price range and sort order, with dialogs for picking those filters. onCreate
 * builds the region and sort options and reads the intent extras. It then sends the first coupons
 * request and a governorate request. Every reply returns through responseListener, keyed by the
 * tags "getCoupons", "governerates" and "cities". A governorate reply chains a city request
 * whenever governorateId is non-empty. The flags governorateLoading, cityLoading and
 * cityFilterActive are set before each request and decide whether its reply opens a picker, fills
 * the filter dialog's labels or sets the page title. When the "type" extra is 2, the screen also
 * binds to a saved cart entry for the biller and shows its size in a menu badge.
 */
package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CouponAdapter;
import app.adapter.SwitchClickListener;
import network.ApiClient;
import app.base.ScreenGuardActivity;
import app.coupon.ConfirmClickListener;
import app.coupon.CouponFilterItemClickListener;
import app.coupon.CouponsActivityCallback;
import app.coupon.SearchEditorActionListener;
import app.dialogs.DialogDismissListener;
import app.dialogs.OccupationPickListener;
import app.ui.handlers.CancelClickListener;
import app.ui.handlers.ExtendedDialogDismissListener;
import app.listeners.ItemClickListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.widget.MessageHelper;

import model.CartEntry;
import app.model.OrderItem;

import app.auth2.AppUtils;
import app.auth2.Prefs;

public class CouponsActivity extends ScreenGuardActivity implements View.OnClickListener
{
    /**
     * Set to the activity itself in onCreate and passed to adapters, dialogs, toasts and the cart
     * helpers.
     */
    public CouponsActivity context;
    public MessageHelper messageHelper;

    /**
     * couponType comes from the "type" extra and selects the request body shape in requestCoupons.
     * startPage is the page index sent with the next request and is advanced by bindCouponAdapter.
     * remainingCount is the server total minus the items loaded so far.
     */
    public int couponType, startPage, remainingCount;
    /**
     * entityId and subCategoryId are copied from intent extras and stay null when those extras are
     * absent; searchText is sent with every coupons request.
     */
    public String searchText, entityId, subCategoryId;
    public RecyclerView couponsRecyclerView;
    public TextView noCouponsText;
    public EditTextRegular searchEditText;
    /**
     * Collects every page received so far; a new search replaces it with an empty list so new
     * results are not appended to old ones.
     */
    public ArrayList<OrderItem> coupons;
    /**
     * Stays null until the first non-empty page is bound; setting it back to null makes
     * bindCouponAdapter build a fresh adapter over the current list.
     */
    public CouponAdapter couponsAdapter;
    public final static int DEFAULT_TYPE = 0;
    /**
     * Each entry maps "id" to the entry's array index as a string and "name" to its label.
     */
    public ArrayList<Map<String, String>> regionOptions;
    public TextView regionText, governorateText, cityText, orderByText, cartBadgeText, titleText;
    public FrameLayout loadingLayout, dialogLoadingLayout;
    /**
     * Only grows: each governorate reply adds entries not already present. The first entry is
     * always the synthetic id "0" labelled with R.string.all.
     */
    public final ArrayList governorateOptions = new ArrayList();
    public List<Map<String, String>> cityOptions = new ArrayList<Map<String, String>>();
    /**
     * Two maps with "name" for display and "value" for the sort key; filled in onCreate.
     */
    public ArrayList orderByOptions;
    /**
     * Filter values sent with each coupons request. An empty regionId or governorateId makes the
     * info requests ask for every governorate or city instead of a filtered list.
     */
    public String regionId, governorateId = "", cityId, orderBy, fromPrice, toPrice, headerTitle;
    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds, used to drop rapid repeat
     * clicks in onClick.
     */
    public long lastClickTime = 0;
    public long lastLoadTime = 0;
    public ApiClient apiHelper;
    /**
     * For type 2, this is the same list object held by this biller's CartEntry, so its size is the
     * badge count.
     */
    public List<OrderItem> cartItems = new ArrayList<>();
    public String billerName = "";
    /**
     * governorateLoading and cityLoading mark that the user asked for a picker, so the reply shows
     * one. cityFilterActive marks that the filter dialog is open, so replies write its labels
     * instead of the title.
     */
    public boolean cartMenuVisible, governorateLoading, cityLoading, cityFilterActive;

    /**
     * Routes clicks by view id. Each handled branch stamps lastClickTime, so a click within 1000
     * ms of the last accepted one is ignored. For example, after a click at 5000 ms, a click at
     * 5600 ms returns here and one at 6000 ms goes through.
     */
    @Override
    public void onClick(View v)
    {
        // Ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }

        // Search starts over: it clears the loaded list and paging, resets the filters to the
        // user's defaults and requests page 0 with the typed text.
        if (v.getId() == R.id.search_image_view)
        {
            lastClickTime = SystemClock.elapsedRealtime();
            AppUtils.hideKeyboard(context);
            searchText = searchEditText.getTextConvert().toString();
            // Dropping both the list and the adapter makes the reply build a new adapter instead
            // of notifying the old one.
            coupons = new ArrayList();
            couponsRecyclerView.setVisibility(View.GONE);
            couponsAdapter = null;
            startPage = 0;
            regionId = AppController.userRegionId;
            governorateId = AswaqiDashboardActivity.selectedGovernateId;
            // The user's city is kept only when the shared selected governorate equals the user's
            // own. For example, user governorate "5" with selected "7" gives an empty cityId.
            cityId = !governorateId.equals(AppController.userGovernorateId)? "" : AppController.userCityId;
            orderBy = "";
            fromPrice = "";
            toPrice = "";
            requestCoupons();
        }
        else if (v.getId() == R.id.img_filter)
        {
            lastClickTime = SystemClock.elapsedRealtime();
            // Opens the filter dialog, seeded with the user's stored region, governorate and city.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            @SuppressLint("InflateParams") View view = View.inflate(this, R.layout.dialog_coupon_filter, null);
            regionId = AppController.userRegionId;
            governorateId = AppController.userGovernorateId;
            cityId = AppController.userCityId;
            // With cityFilterActive set, the governorate and city replies fill this dialog's
            // labels instead of the page title. governorateLoading stays false, so no picker
            // opens.
            cityFilterActive = true;
            governorateLoading = false;
            cityLoading = false;

            // The reply fills governorateText and then chains a city request. Both labels are
            // assigned a few lines below on this same thread.
            loadGovernorates();
            orderBy = "";

            regionText = view.findViewById(R.id.txt_region);
            governorateText = view.findViewById(R.id.txt_governerate);
            cityText = view.findViewById(R.id.txt_city);
            orderByText = view.findViewById(R.id.txt_order_by);
            dialogLoadingLayout = view.findViewById(R.id.layoutLoading);

            EditTextRegular fromEditText = view.findViewById(R.id.etxt_from);
            EditTextRegular toEditText = view.findViewById(R.id.etxt_to);

            // Sets the region label from the option whose id equals regionId. If none matches, the
            // layout's own text stays.
            for (int x = 0; x < regionOptions.size(); x++)
            {
                if (((Map) regionOptions.get(x)).get("id").equals(regionId))
                    regionText.setText((CharSequence) ((Map) regionOptions.get(x)).get("name"));
            }

            regionText.setOnClickListener(this);
            governorateText.setOnClickListener(this);
            cityText.setOnClickListener(this);
            orderByText.setOnClickListener(this);

            Button applyButton = view.findViewById(R.id.btn_apply);
            Button cancelButton = view.findViewById(R.id.btn_cancel);

            builder.setView(view);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();

            // The apply button gets both price fields and the dialog so the handler can read the
            // range and close it.
            applyButton.setOnClickListener(new ConfirmClickListener(this, fromEditText, toEditText, dialog));

            cancelButton.setOnClickListener(new DialogDismissListener(dialog, 4));
        }
        else if (v.getId() == R.id.txt_region)
        {
            // Lists regionOptions by "name" in a simple picker; a tap goes to
            // CouponFilterItemClickListener with mode 0.
            lastClickTime = SystemClock.elapsedRealtime();
            @SuppressLint("UseSparseArrays") List<Map<String, String>> regions = regionOptions;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.select_region);

            ListView modeList = new ListView(context);
            SimpleAdapter simpleAdapter = new SimpleAdapter(context, regions, R.layout.item_simple_text,
                    new String[]{"name"}, new int[]{R.id.txt_name});

            modeList.setAdapter(simpleAdapter);
            builder.setView(modeList);
            builder.setNegativeButton(getString(R.string.cancel), new ExtendedDialogDismissListener(14));
            AlertDialog dialog = builder.create();
            dialog.show();

            modeList.setOnItemClickListener(new CouponFilterItemClickListener(this, dialog, 0));
        }
        else if (v.getId() == R.id.txt_governerate)
        {
            lastClickTime = SystemClock.elapsedRealtime();
            // Marking the request as user-driven makes loadGovernorates show the dialog spinner
            // and makes the reply open the governorate picker.
            governorateLoading = true;
            loadGovernorates();
        }
        else if (v.getId() == R.id.txt_city)
        {
            lastClickTime = SystemClock.elapsedRealtime();
            // The same pattern for cities: the spinner shows and the reply opens the city picker.
            cityLoading = true;
            loadCities();
        }
        else
        {
            if (v.getId() == R.id.txt_order_by)
            {
                lastClickTime = SystemClock.elapsedRealtime();
                // This local list shadows the orderBy field inside this block. It is the list
                // handed to the item listener along with the dialog.
                @SuppressLint("UseSparseArrays") List<Map<String, String>> orderBy = orderByOptions;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.order_by);

                ListView modeList = new ListView(context);
                SimpleAdapter simpleAdapter = new SimpleAdapter(context, orderBy, R.layout.item_simple_text,
                        new String[]{"name"}, new int[]{R.id.txt_name});
                modeList.setAdapter(simpleAdapter);
                builder.setView(modeList);
                builder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(11));
                AlertDialog dialog = builder.create();
                dialog.show();

                modeList.setOnItemClickListener(new OccupationPickListener(this, orderBy, dialog, 1));
            }
        }
    }

    /**
     * Builds the option lists and reads the intent extras before anything is sent, because
     * requestCoupons reads couponType, entityId and the filter fields.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        context = this;
        messageHelper = new MessageHelper(this);
        // responseListener is a field initializer, so it is already set here. Every request sent
        // through apiHelper comes back to it.
        apiHelper = new ApiClient(responseListener);

        loadingLayout = findViewById(R.id.layoutLoading);
        cartMenuVisible = false;
        startPage = 0;

        searchText = "";
        coupons = new ArrayList();
        fromPrice = "";
        toPrice = "";

        // Region ids are the array positions as strings, so the first label gets id "0", the
        // second "1" and so on.
        String[] regionsArray = getResources().getStringArray(R.array.coupon_regions);
        regionOptions = new ArrayList();
        for (int x = 0; x < regionsArray.length; x++)
        {
            @SuppressLint("UseSparseArrays") Map<String, String> item = new HashMap<>();
            item.put("id", String.valueOf(x));
            item.put("name", regionsArray[x]);
            regionOptions.add(item);
        }

        regionId = AppController.userRegionId;
        governorateId = AswaqiDashboardActivity.selectedGovernateId;
        // Same city rule as a new search: the user's city is kept only when the selected
        // governorate is the user's own.
        cityId = !governorateId.equals(AppController.userGovernorateId)? "" : AppController.userCityId;

        orderByOptions = new ArrayList();
        @SuppressLint("UseSparseArrays") Map<String, String> items = new HashMap<>();
        items.put("name", getString(R.string.price_coupon));
        items.put("value", getString(R.string.order_by_sell_price));
        orderByOptions.add(items);

        items = new HashMap<>();

        // The sort-by-name value depends on the stored language: a prefLanguage of 0 picks the _en
        // string, any other value the _ar string. The label is the same either way.
        if (Prefs.getInt2(context, "prefLanguage") == 0)
        {
            items.put("name", getString(R.string.coupon_name));
            items.put("value", getString(R.string.order_by_coupon_name_en));
        }
        else
        {
            items.put("name", getString(R.string.coupon_name));
            items.put("value", getString(R.string.order_by_coupon_name_ar));
        }

        orderByOptions.add(items);

        if (getIntent().hasExtra("type"))
        {
            // Without the extra, couponType keeps the int default 0, which requestCoupons treats
            // like any type other than 2 or 3.
            couponType = getIntent().getIntExtra("type", DEFAULT_TYPE);
        }

        if (getIntent().hasExtra("id"))
        {
            entityId = getIntent().getStringExtra("id");
        }

        if (getIntent().hasExtra("subCategoryId"))
        {
            subCategoryId = getIntent().getStringExtra("subCategoryId");
        }

        // The header falls back to R.string.products and is later combined with the governorate
        // name for the title.
        headerTitle = getIntent().hasExtra("name") ? getIntent().getStringExtra("name") : getString(R.string.products);

        couponsRecyclerView = findViewById(R.id.couponsRecyclerView);
        couponsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        noCouponsText = findViewById(R.id.txt_no_coupons);

        ImageView searchImg = findViewById(R.id.search_image_view);
        searchEditText = findViewById(R.id.etxt_search_text);
        ImageView filterImg = findViewById(R.id.img_filter);
        titleText = findViewById(R.id.txt_title);

        searchImg.setOnClickListener(this);
        filterImg.setOnClickListener(this);

        // All flags start false, so the first governorate reply sets the title and opens no
        // dialog.
        governorateLoading = false;
        cityLoading = false;
        cityFilterActive = false;
        requestCoupons();
        loadGovernorates();

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, DEFAULT_TYPE));

        // For type 2, the saved carts are loaded into AppController.cartEntries and this biller's
        // entry is looked up by entityId.
        if (couponType == 2)
        {
            AppController.cartEntries = AppController.loadCart(context) != null ?
                    new ArrayList(AppController.loadCart(context)) : new ArrayList();

            int record = AppUtils.findCartIndex(entityId, AppController.cartEntries);

            // With no entry for the biller, an empty one is added and saved at once, so cartItems
            // always belongs to a saved entry.
            if (record == -1)
            {
                cartItems = new ArrayList<>();
                CartEntry shoppingCart = new CartEntry();
                shoppingCart.billerId = entityId;
                shoppingCart.items = cartItems;
                AppController.cartEntries.add(shoppingCart);
                AppController.saveCart(context, AppController.cartEntries);
            }
            else
            {
                // Uses the existing entry's list directly, so the badge reflects its current size.
                cartItems = ((CartEntry) AppController.cartEntries.get(record)).items;
            }
        }
    }

    /**
     * Turns the request tag into a case number, then handles the reply. An unknown tag leaves h at
     * -1, and no case runs.
     */
    public final ApiClient.ApiCallback2 responseListener = (tag, result, errorMsg, success) ->
    {
        int h = -1;

        switch (tag)
        {
            case "cities":
                h = 0;
                break;

            case "governerates":
                h = 1;
                break;

            case "getCoupons":
                h = 2;
                break;

            default:
                break;
        }

        switch (h)
        {
            case 0:
                // The dialog spinner is hidden only when the user opened the city picker, because
                // only then was it shown.
                if (cityLoading) dialogLoadingLayout.setVisibility(View.GONE);

                if (success && result != null)
                {
                    // Each reply replaces cityOptions with the parsed id/name list for the
                    // requested scope.
                    cityOptions = AppController.parseIdNameList(result, tag);

                    if (cityLoading)
                    {
                        try
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.select_city));

                            ListView modeList = new ListView(this);

                            // An empty list shows a message, but the picker still opens with no
                            // rows.
                            if (cityOptions.isEmpty())
                                messageHelper.showMessage(getString(R.string.no_city_select));

                            SimpleAdapter simpleAdapter = new SimpleAdapter(context, cityOptions, R.layout.item_country_list,
                                    new String[]{"name"}, new int[]{R.id.txt_country_list});
                            modeList.setAdapter(simpleAdapter);
                            builder.setView(modeList);
                            builder.setNegativeButton(getString(R.string.cancel), new ExtendedDialogDismissListener(15));
                            AlertDialog dialog = builder.create();
                            dialog.show();

                            // Mode 1 tells the shared filter item listener that the tap came from
                            // the city list.
                            modeList.setOnItemClickListener(new CouponFilterItemClickListener(this, dialog, 1));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // In filter mode, the city label is set to the entry whose id equals cityId;
                    // with no match it stays unchanged.
                    if (cityFilterActive)
                    {
                        for (int j = 0; j < cityOptions.size(); j++)
                        {
                            if (cityOptions.get(j).get("id").equals(cityId))
                            {
                                cityText.setText(cityOptions.get(j).get("name"));
                            }
                        }
                    }
                }
                else
                {
                    AppUtils.showToast(context, errorMsg);
                }
                break;

            case 1:
                // Clearing cityLoading here keeps the city request chained below from opening the
                // city picker unasked.
                cityLoading = false;
                if (governorateLoading) dialogLoadingLayout.setVisibility(View.GONE);

                if (success && result != null)
                {
                    try
                    {
                        JSONArray jsonGov = new JSONArray(result);

                        // The first entry stands for all governorates
                        for (int j = 0; j < jsonGov.length() + 1; j++)
                        {
                            // The loop runs one extra time: index 0 is the synthetic "all" entry,
                            // and index j reads JSON element j - 1. With three governorates
                            // returned, four entries are built.
                            @SuppressLint("UseSparseArrays") Map<String, String> item = new HashMap<>();

                            if (j == 0)
                            {
                                item.put("id", "0");
                                item.put("name", getString(R.string.all));
                            }
                            else
                            {
                                item.put("id", jsonGov.getJSONObject(j - 1).getString("id"));
                                item.put("name", jsonGov.getJSONObject(j - 1).getString("name"));
                            }

                            // HashMap equality compares both keys and values, so an entry with the
                            // same id and name is added only once across replies.
                            if (!governorateOptions.contains(item))
                            {
                                governorateOptions.add(item);
                            }
                        }

                        // The picker is built after the list is updated, so it shows the entries
                        // from this reply.
                        if (governorateLoading) showGovernorateDialog();

                        // Outside filter mode, the matching entry writes the title as header, "in"
                        // and the governorate name. Each non-matching entry clears regionId and
                        // cityId and sets the title from the "title" extra.
                        for (int j = 0; j < governorateOptions.size(); j++)
                        {
                            if (((Map) governorateOptions.get(j)).get("id").equals(governorateId))
                            {
                                if (cityFilterActive)
                                {
                                    governorateText.setText((CharSequence) ((Map) governorateOptions.get(j)).get("name"));
                                }
                                else
                                {
                                    titleText.setVisibility(View.VISIBLE);
                                    titleText.setText(headerTitle + " " + getString(R.string.in) + " " +
                                            ((Map) governorateOptions.get(j)).get("name"));
                                }
                            }
                            else if (!cityFilterActive)
                            {
                                regionId = "";
                                cityId = "";

                                if (!getIntent().hasExtra("title"))
                                {
                                    titleText.setVisibility(View.GONE);
                                }
                                else
                                {
                                    titleText.setVisibility(View.VISIBLE);
                                    // An empty "governateId" extra gives the bare header;
                                    // otherwise the header is followed by "in" and the "title"
                                    // extra.
                                    titleText.setText(getIntent().getStringExtra("governateId").equals("") ?
                                            headerTitle : headerTitle + " " + getString(R.string.in) + " " +
                                                    getIntent().getStringExtra("title"));
                                }
                            }

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    AppUtils.showToast(context, errorMsg);
                }

                // The city request is chained after every governorate reply, success or not, as
                // long as a governorate is set.
                if (!governorateId.equals(""))
                {
                    loadCities();
                }
                break;

            case 2:
                // The page spinner is hidden before parsing, whatever the outcome.
                loadingLayout.setVisibility(View.GONE);

                if (success && result != null)
                {
                    try
                    {
                        JSONObject objectCoupons = new JSONObject(result);
                        // The body must be an object with a "coupons" array and an integer
                        // "total". A missing key throws JSONException, and the page is left as it
                        // was.
                        JSONArray jsonCoupons = objectCoupons.getJSONArray("coupons");
                        int total = objectCoupons.getInt("total");

                        for (int j = 0; j < jsonCoupons.length(); j++)
                        {
                            JSONObject coupon = jsonCoupons.getJSONObject(j);
                            OrderItem item = new OrderItem();
                            item.offerId = coupon.getString("offerId");
                            item.offerName = coupon.getString("offerName");
                            item.offerImage = coupon.getString("offerImage");
                            item.price = Double.parseDouble(coupon.getString("price"));
                            item.originalPrice = Double.parseDouble(coupon.getString("originalPrice"));
                            coupon.getString("instructions");
                            item.offerDesc = coupon.getString("offerDesc");
                            item.currency = AppUtils.getCurrency(coupon.getString("currencyCode"));
                            item.billerId = coupon.getString("billerId");
                            coupon.getString("vendorId");
                            item.billerName = coupon.getString("billerName");
                            item.hasDelivery = coupon.getBoolean("hasDelivery");
                            item.hasExtraItems = coupon.getBoolean("hasExtraItems");
                            item.size = coupon.getInt("size");
                            coupons.add(item);
                        }

                        // With items loaded, remainingCount is computed. For example, a total of
                        // 25 after the first page of 10 gives 15; after the second page it gives
                        // 5.
                        if (coupons.size() > 0)
                        {
                            remainingCount = total - coupons.size();
                            bindCouponAdapter();
                            // The first coupon's billerName is kept for the cart screen's
                            // "billerName" extra.
                            billerName = coupons.get(0).billerName;
                            noCouponsText.setVisibility(View.GONE);
                        }
                        else
                        {
                            // An empty list, or a failed request below, shows the empty text and
                            // drops the adapter so the next result rebinds from scratch.
                            noCouponsText.setVisibility(View.VISIBLE);
                            couponsRecyclerView.setVisibility(View.GONE);
                            coupons.clear();
                            couponsAdapter = null;
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    noCouponsText.setVisibility(View.VISIBLE);
                    couponsRecyclerView.setVisibility(View.GONE);
                    coupons.clear();
                    couponsAdapter = null;
                }

                // The toolbar is set as the action bar after each coupons reply, whether it
                // succeeded or not.
                Toolbar myToolbar = findViewById(R.id.my_toolbar);
                this.setSupportActionBar(myToolbar);

                if (v() != null)
                {
                    v().t("");
                    v().n(true);
                    v().q(true);
                }
                break;
        }

    };

    /**
     * Each bound page advances startPage, so the next requestCoupons asks for the following page.
     * The adapter is created once over the shared coupons list and only notified after that.
     */
    public void bindCouponAdapter()
    {
        startPage = startPage + 1;
        if (couponsAdapter == null)
        {
            couponsRecyclerView.setVisibility(View.VISIBLE);
            couponsAdapter = new CouponAdapter(context, coupons);
            couponsRecyclerView.setAdapter(couponsAdapter);
        }

        couponsAdapter.notifyDataSetChanged();

        // The callback is attached again on each bind, including for an adapter that already
        // existed.
        couponsAdapter.listener = new CouponsActivityCallback(this);
    }

    /**
     * An empty regionId requests every governorate; otherwise the region is a query parameter. For
     * example, regionId "2" gives "info/governates?region=2".
     */
    public final void loadGovernorates()
    {
        if (AppUtils.isNetworkAvailable(context))
        {
            String region = regionId.equals("") ? "info/allGovernates" : "info/governates?region=" + regionId;
            // dialogLoadingLayout is found in the filter dialog's view, so it is used only when a
            // picker was asked for from that dialog.
            if (governorateLoading) dialogLoadingLayout.setVisibility(View.VISIBLE);

            AppController.getInstance().sendSecureRequest
                (
                    apiHelper,
                    "governerates",
                    t0_2.k("/api/v1.0/", region),
                    0,
                    "GET",
                    "",
                    false
                );
        }
        else
        {
            // Offline, nothing is sent, so no reply arrives and no city request is chained.
            AppUtils.showToast(context, getString(R.string.toast_info_connectivity));
        }
    }

    /**
     * Shows governorateOptions by "name". An empty list shows a message but still opens the
     * picker, and a tap goes to ItemClickListener with mode 4.
     */
    public void showGovernorateDialog()
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.select_governate));

            ListView modeList = new ListView(this);

            if (governorateOptions.isEmpty())
            {
                messageHelper.showMessage(getString(R.string.no_governat_select));
            }

            SimpleAdapter simpleAdapter = new SimpleAdapter(context, governorateOptions, R.layout.item_country_list,
                    new String[]{"name"}, new int[]{R.id.txt_country_list});
            modeList.setAdapter(simpleAdapter);
            builder.setView(modeList);
            builder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(12));
            AlertDialog dialog = builder.create();
            dialog.show();

            modeList.setOnItemClickListener(new ItemClickListener(this, dialog, 4));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An empty governorateId requests every city; otherwise the id becomes the govid query value.
     * For example, "7" gives "info/cities?govid=7".
     */
    public final void loadCities()
    {
        if (AppUtils.isNetworkAvailable(context))
        {
            String cityUrl = governorateId.equals("") ? "info/allCities" : "info/cities?govid=" + governorateId;
            // The spinner shows only when the user asked for the city picker; chained requests run
            // silently.
            if (cityLoading) dialogLoadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiHelper, "cities", t0_2.k("/api/v1.0/", cityUrl), 0, "GET", "", false);
        }
        else
        {
            messageHelper.showMessage(getString(R.string.toast_info_connectivity));
        }
    }

    /**
     * Builds the JSON body from the current filter fields and paging, shows the page spinner and
     * POSTs it. The reply is handled under the "getCoupons" tag.
     */
    public final void requestCoupons()
    {
        StringWriter sw = new StringWriter();

        try
        {
            JsonWriter jsonWriter = new JsonWriter(sw);
            jsonWriter.beginObject();

            // Type 2 sends entityId as billerId; type 3 sends it as categoryId. Any other type
            // also sends subCategoryId, which android.util.JsonWriter writes as JSON null when it
            // is null.
            if (couponType == 2)
            {
                jsonWriter.name("billerId").value(entityId);
                jsonWriter.name("categoryId").value("");
            }
            else
            {
                if (couponType == 3)
                {
                    jsonWriter.name("billerId").value("");
                    jsonWriter.name("categoryId").value(entityId);
                }
                else
                {
                    jsonWriter.name("billerId").value("");
                    jsonWriter.name("categoryId").value(entityId);
                    jsonWriter.name("subCategoryId").value(subCategoryId);
                }
            }

            jsonWriter.name("vendorId").value("");
            jsonWriter.name("regionId").value(regionId);
            jsonWriter.name("governateId").value(governorateId);
            jsonWriter.name("cityId").value(cityId);
            jsonWriter.name("fromPrice").value(fromPrice);
            jsonWriter.name("toPrice").value(toPrice);
            jsonWriter.name("hotOffer").value("");
            jsonWriter.name("orderBy").value(orderBy);
            jsonWriter.name("orderDescending").value(false);
            // Pages are fixed at 10 items in ascending order. For example, startPage 0 asks for
            // the first 10, and after bindCouponAdapter runs, startPage 1 asks for the next 10.
            jsonWriter.name("perPage").value(10);
            jsonWriter.name("searchText").value(searchText);
            jsonWriter.name("startPage").value(startPage);
            jsonWriter.endObject();
            jsonWriter.close();

            loadingLayout.setVisibility(View.VISIBLE);

            AppController.getInstance().sendSecureRequest
                (
                    apiHelper,
                    "getCoupons",
                    "/api/v1.0/prepaid/coupons",
                    1,
                    "POST",
                    sw.toString().trim(),
                    true
                );
        }
        catch (Exception e)
        {
            // If building the body fails, the request is never sent and the spinner is not shown.
            e.printStackTrace();
        }
    }

    /**
     * Only type 2 shows the cart action. Setting cartMenuVisible lets onResume refresh the badge,
     * because cartBadgeText exists only after this runs.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        if (couponType == 2)
        {
            cartMenuVisible = true;
            getMenuInflater().inflate(R.menu.cart_menu, menu);
            final MenuItem menuItem = menu.findItem(R.id.action_cart);
            menuItem.setActionView(R.layout.cart_count_layout);
            View actionView = menuItem.getActionView();
            cartBadgeText = (TextView) actionView.findViewById(R.id.cart_badge);
            cartBadgeText.setText(String.valueOf(cartItems.size()));
            actionView.setOnClickListener(new SwitchClickListener(15, this, menuItem));
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {

        // Up navigation closes the screen. The cart action opens the cart screen with this
        // biller's id and name and CLEAR_TOP, then falls through to the superclass result.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        else
        {
            if (item.getItemId() == R.id.action_cart)
            {
                startActivity(new Intent(context, MyCartActivity.class).putExtra("billerId", entityId).
                        putExtra("billerName", billerName).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each time the screen returns to the foreground, the saved carts are reloaded and the badge
     * is reset to this biller's item count.
     */
    @Override
    public final void onResume()
    {
        super.onResume();

        if (cartMenuVisible)
        {
            List cartList = AppController.loadCart(context);
            int record = AppUtils.findCartIndex(entityId, cartList);

            // With no saved entry for the biller, an empty one is added to
            // AppController.cartEntries and saved, so the badge shows 0.
            if (record == -1)
            {
                cartItems = new ArrayList<>();
                CartEntry shoppingCart = new CartEntry();
                shoppingCart.billerId = entityId;
                shoppingCart.items = cartItems;
                AppController.cartEntries.add(shoppingCart);
                AppController.saveCart(context, AppController.cartEntries);
            }
            else
            {
                // An entry whose items list is null counts as an empty cart.
                cartItems = ((CartEntry) AppController.loadCart(context).get(record)).items != null ?
                        ((CartEntry) AppController.loadCart(context).get(record)).items : new ArrayList<>();
            }

            cartBadgeText.setText(String.valueOf(cartItems.size()));
        }
    }

}

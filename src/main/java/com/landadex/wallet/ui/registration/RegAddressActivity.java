/*
 * Collects the registration address: a country and a free-text address line, plus a region,
 * governorate and city for country id "134". Regions come from a string array resource. Countries,
 * governorates and cities are fetched through ApiClient, whose single callback routes each reply
 * by its request tag and opens a selection dialog. Every choice is written into static
 * AppController fields, which onResume reads back into the views, and each higher-level choice
 * clears the levels below it. The next button validates the visible fields and, on success, stores
 * the address and opens RegOccupationDetails.
 */
package com.landadex.wallet.ui.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.t0_2;

import app.base.ScreenGuardActivity;
import app.auth2.AppUtils;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import registration.AddressItemClickListener;

import ui.widget.MessageHelper;

import network.ApiClient;

public class RegAddressActivity extends ScreenGuardActivity implements View.OnClickListener {

    public RegAddressActivity activity;
    public FrameLayout loadingLayout;
    public TextView countryText, regionText, governorateText, cityText;
    public EditTextRegular addressInput;

    public static final int DEFAULT_CODE = 0;
    public long lastClickTime = 0;
    public ApiClient apiClient;
    public MessageHelper toaster;
    /**
     * Raw list of id/name maps built once in onCreate and given directly to the region dialog's
     * SimpleAdapter.
     */
    public ArrayList regions;
    /**
     * countries starts empty and stays empty until a countries reply arrives; its size decides
     * between fetching and reusing. cities and governorates are replaced on every reply.
     */
    public List<Map<String, String>> countries = new ArrayList<>(), cities, governorates;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_address);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().t("");
            getSupportActionBar().n(true);
            getSupportActionBar().q(true);
        }

        activity = this;
        toaster = new MessageHelper(this);
        // responseListener is a field initializer, so it already exists when onCreate runs even
        // though it is declared further down.
        apiClient = new ApiClient(responseListener);


        String[] regionsArray = activity.getResources().getStringArray(R.array.regions);
        regions = new ArrayList<>();

        // Region ids are 1-based positions in the regions array
        int i = 0;
        while (i < regionsArray.length) {
            Map<String, String> stringStringMap = new HashMap<>();
            // For example, the third array entry gets id "3", and that id is sent as the region
            // query parameter when governorates are fetched.
            stringStringMap.put("id", String.valueOf(i + 1));
            stringStringMap.put("name", regionsArray[i]);
            regions.add(stringStringMap);
            i++;
        }

        loadingLayout = findViewById(R.id.layoutLoading);

        countryText = findViewById(R.id.txt_country);
        regionText = findViewById(R.id.txt_region);
        governorateText = findViewById(R.id.txt_governerate);
        cityText = findViewById(R.id.txt_city);
        addressInput = (EditTextRegular) findViewById(R.id.etxt_address);

        Button button = (Button) findViewById(R.id.btn_next);

        button.setOnClickListener(this);
        countryText.setOnClickListener(this);
        regionText.setOnClickListener(this);
        governorateText.setOnClickListener(this);
        cityText.setOnClickListener(this);

        // Country id 134 is the default country shown on start
        countryText.setText(getString(R.string.palestine));
        // onCreate always resets the country to id "134", so a new instance starts on it whatever
        // country was chosen earlier. The other AppController address fields are left untouched.
        AppController.countryId = "134";
    }

    @Override
    public final void onResume() {
        super.onResume();

        // For country "134", all three sub-fields are shown and refilled from AppController.
        // Otherwise only the country name is restored, and sub-field visibility stays as it is.
        if (AppController.countryId.equals("134")) {

            regionText.setVisibility(View.VISIBLE);
            governorateText.setVisibility(View.VISIBLE);
            cityText.setVisibility(View.VISIBLE);

            regionText.setText(AppController.regionName);
            governorateText.setText(AppController.governorateName);
            cityText.setText(AppController.cityName);

            countryText.setText(getString(R.string.palestine));
            AppController.countryId = "134";
        } else {
            countryText.setText(AppController.countryName);
        }

        // This class writes AppController.regAddress only after validation passes, so text typed
        // before leaving without passing validation is replaced here.
        addressInput.setText(AppController.regAddress);

    }

    @Override
    public void onClick(View view) {
        int i;
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
            // lastClickTime is updated only in branches that match a handled view, so each
            // accepted tap starts a new one-second window.
            if (view.getId() == R.id.txt_country) {
                lastClickTime = SystemClock.elapsedRealtime();

                // The country list is fetched once and later taps reuse it. A reply that parsed to
                // an empty list leaves countries empty, so the next tap fetches again.
                if (countries.size() == 0) {

                    if (AppUtils.isNetworkAvailable(activity)) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        // The tag "countries" must match the case label in responseListener, which
                        // also hides the overlay shown just before.
                        AppController.getInstance().sendSecureRequest(apiClient, "countries", "/api/v1.0/info/countries", 0, "GET", "", false);
                    } else {
                        toaster.showInfo(getString(R.string.toast_info_connectivity));
                    }
                } else {

                    showCountryDialog(countries);

                }

            } else if (view.getId() == R.id.txt_region) {

                lastClickTime = SystemClock.elapsedRealtime();

                // Regions need no request; the dialog is built directly from the local list.
                List list = regions;

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.select_region);

                ListView listview = new ListView(activity);
                listview.setAdapter(new SimpleAdapter(activity, list, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name}));

                builder.setView(listview);

                builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

                final Dialog dialog = builder.create();
                dialog.show();

                listview.setOnItemClickListener((parent, view1, position, id) -> {

                    @SuppressWarnings("unchecked")
                    Map<String, String> o = (Map<String, String>) listview.getItemAtPosition(position);

                    // Choosing a region clears the governorate id and name and the city name, and
                    // blanks their views, so a governorate from another region cannot stay
                    // selected.
                    AppController.regionId = o.get("id");
                    AppController.regionName = o.get("name");
                    regionText.setText(AppController.regionName);
                    governorateText.setText("");
                    cityText.setText("");
                    AppController.governorateId = "";
                    AppController.governorateName = "";
                    AppController.cityName = "";

                    dialog.dismiss();

                });

            } else if (view.getId() == R.id.txt_governerate) {
                lastClickTime = SystemClock.elapsedRealtime();
                // Governorates depend on the chosen region id; without one, an error is shown and
                // no request is sent.
                if (!TextUtils.isEmpty(AppController.regionId)) {
                    loadingLayout.setVisibility(View.VISIBLE);

                    // The tag is spelled "governerates", and the callback switch matches that
                    // exact string.
                    AppController.getInstance().sendSecureRequest(apiClient, "governerates", "/api/v1.0/info/governates?region=" + AppController.regionId, 0, "GET", "", false);
                } else {
                    toaster.showError(getString(R.string.select_region));
                }

            } else if (view.getId() == R.id.txt_city) {
                lastClickTime = SystemClock.elapsedRealtime();
                // Cities are fetched only once a governorate id exists, which the governorate
                // dialog sets.
                if (!TextUtils.isEmpty(AppController.governorateId)) {

                    loadingLayout.setVisibility(View.VISIBLE);

                    AppController.getInstance().sendSecureRequest(apiClient, "cities", "/api/v1.0/info/cities?govid=" + AppController.governorateId, 0, "GET", "", false);
                } else {
                    toaster.showError(getString(R.string.select_governerate));
                }

            } else if (view.getId() == R.id.btn_next) {
                lastClickTime = SystemClock.elapsedRealtime();
                // bval stays true only while every check passes, and each later check runs only
                // while it is still true. So at most one error message is shown per tap.
                boolean bval = true;
                String region = regionText.getText().toString().trim();

                String governerate = governorateText.getText().toString().trim();

                String city = cityText.getText().toString().trim();
                String address = t0_2.i(addressInput);

                // An empty country id stops validation before any other check.
                if (TextUtils.isEmpty(AppController.countryId)) {
                    toaster.showError(getString(R.string.select_country));
                    bval = false;
                }


                // Region, governorate and city are required only for country "134". They are
                // checked in that order from the displayed text, not the stored ids, and the first
                // empty one gives the error.
                if (bval && AppController.countryId.equals("134")) {


                    if (TextUtils.isEmpty(region)) {
                        i = R.string.toast_error_region;
                        toaster.showError(getString(i));
                        bval = false;
                    } else if (TextUtils.isEmpty(governerate)) {
                        i = R.string.toast_error_governerate;
                        toaster.showError(getString(i));
                        bval = false;
                    } else if (TextUtils.isEmpty(city)) {
                        i = R.string.toast_error_city;
                        toaster.showError(getString(i));
                        bval = false;
                    }
                }

                // The address line is required for every country.
                if (bval && TextUtils.isEmpty(address)) {
                    i = R.string.toast_error_address;
                    toaster.showError(getString(i));
                    bval = false;
                }

                if (bval) {
                    // Only the address is stored here; country, region and governorate were
                    // already written to AppController by their dialogs.
                    AppController.regAddress = address;
                    startActivity(new Intent(activity, RegOccupationDetails.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }

            }

        }

    }


    /**
     * Hides the loading overlay for every reply, then dispatches on the request tag. A reply
     * counts as valid only when the connection flag is true and a body is present.
     */
    public final ApiClient.ApiCallback responseListener = new ApiClient.ApiCallback() {
        @Override
        public void onResponse(final String TAG, final String response, final String errorResponse, final boolean isConnected) {
            int i;
            loadingLayout.setVisibility(View.GONE);
            boolean isValid;

            switch (TAG) {
                case "countries":
                    isValid = isConnected && response != null;
                    if (isValid) {

                        List<Map<String, String>> list = new ArrayList<>();
                        try {
                            // Each element must have id, name and code; a missing key or bad JSON
                            // ends the loop but keeps the maps parsed so far. For example, a
                            // failure on the fourth element leaves three countries. A failure on
                            // the first leaves an empty list, which makes the next country tap
                            // fetch again.
                            JSONArray array = new JSONArray(response);
                            for (i = 0; i < array.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                map.put("id", array.getJSONObject(i).getString("id"));
                                map.put("name", array.getJSONObject(i).getString("name"));
                                map.put("code", array.getJSONObject(i).getString("code"));
                                list.add(map);
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                        countries = list;
                        showCountryDialog(countries);

                    } else {
                        // Only the countries case shows an error on failure; the governorate and
                        // city cases just hide the overlay.
                        AppUtils.showError(activity, errorResponse);
                    }
                    break;

                case "cities":
                    isValid = isConnected && response != null;
                    if (isValid) {
                        // parseIdNameList receives the tag as well as the body, and its result
                        // replaces any earlier city list.
                        cities = AppController.parseIdNameList(response, TAG);


                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.select_city);

                        ListView listview = new ListView(activity);
                        listview.setAdapter(new SimpleAdapter(activity, cities, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name}));

                        builder.setView(listview);

                        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

                        final AlertDialog dialog = builder.create();
                        dialog.show();

                        // City selection is handled by AddressItemClickListener, given this
                        // activity, the dialog and 1.
                        listview.setOnItemClickListener(new AddressItemClickListener(activity, dialog, 1));

                    }
                    break;
                case "governerates":
                    isValid = isConnected && response != null;
                    if (isValid) {
                        governorates = AppController.parseIdNameList(response, TAG);

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.select_governerate);

                        ListView listview = new ListView(activity);
                        listview.setAdapter(new SimpleAdapter(activity, governorates, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name}));

                        builder.setView(listview);

                        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

                        final Dialog dialog = builder.create();
                        dialog.show();

                        // Picking a governorate stores its id and name and clears the city name
                        // and text, so a city from another governorate cannot remain; the region
                        // is kept.
                        listview.setOnItemClickListener((parent, view1, position, id) -> {

                            @SuppressWarnings("unchecked")
                            Map<String, String> o = (Map<String, String>) listview.getItemAtPosition(position);

                            AppController.governorateId = o.get("id");
                            String name = o.get("name");
                            AppController.governorateName = name;
                            governorateText.setText(name);
                            cityText.setText("");
                            AppController.cityName = "";

                            dialog.dismiss();

                        });

                    }
                    break;
            }

        }
    };


    /**
     * Shows the given list as a single-choice dialog keyed on the "name" field; it is used right
     * after the countries reply and for the cached list. Picking a country stores its id and name
     * and shows the region, governorate and city fields only for id "134". It also clears every
     * region, governorate and city value, so none from the previous country survives.
     */
    public final void showCountryDialog(List<Map<String, String>> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.select_country);

        ListView listview = new ListView(activity);
        listview.setAdapter(new SimpleAdapter(activity, list, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name}));

        builder.setView(listview);

        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

        final Dialog dialog = builder.create();
        dialog.show();

        listview.setOnItemClickListener((parent, view1, position, id) -> {

            @SuppressWarnings("unchecked")
            Map<String, String> o = (Map<String, String>) listview.getItemAtPosition(position);

            AppController.countryId = o.get("id");
            AppController.countryName = o.get("name");
            countryText.setText(AppController.countryName);

            if (AppController.countryId.equals("134")) {
                regionText.setVisibility(View.VISIBLE);
                governorateText.setVisibility(View.VISIBLE);
                cityText.setVisibility(View.VISIBLE);
            } else {
                regionText.setVisibility(View.GONE);
                governorateText.setVisibility(View.GONE);
                cityText.setVisibility(View.GONE);
            }

            regionText.setText("");
            governorateText.setText("");
            cityText.setText("");

            AppController.governorateId = "";
            AppController.governorateName = "";
            AppController.cityName = "";
            AppController.regionId = "";
            AppController.regionName = "";

            dialog.dismiss();

        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes this screen; choices already written to AppController remain.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lets the user pick a region, governorate and city, then lists the agents found for that city.
 * Regions come from a local string array, while governorates, cities and the agent search are
 * fetched through one ApiClient whose replies all arrive in responseListener and are told apart by
 * their request tag. The pickerOpen flag decides what a governorate or city reply does: while it
 * is false, as at start-up, the reply auto-selects the entry matching the user's stored id and,
 * for governorates, chains the city load; once a field is tapped it is true and the reply opens a
 * picker dialog instead. The three selected ids are shared state, and the search button needs all
 * of them before it sends a request.
 */
package com.landadex.wallet.ui.locatePalpayAgent;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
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

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.MainActivity;

import app.base.ScreenGuardActivity;
import app.adapter.AgentListAdapter;
import app.ui.handlers.AccountItemClickListener;
import app.ui.handlers.CancelClickListener;
import app.ui.handlers.DialogDismissListener;
import listeners.PickerItemClickListener;
import ui.widget.MessageHelper;
import network.ApiClient;
import app.ui.dispatch.AgentChoiceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LocateAgentActivity extends ScreenGuardActivity implements
        View.OnClickListener{

    /**
     * Start index used by every list loop in this class.
     */
    public static final int INITIAL_INDEX = 0;
    /**
     * Raw list of HashMaps with "id" and "name" keys, built in onCreate; the same maps back the
     * region picker's SimpleAdapter.
     */
    public ArrayList regions;
    /**
     * Each is replaced on every successful reply by AppController.parseIdNameList, and its maps
     * are read through the "id" and "name" keys.
     */
    public List<Map<String, String>> governorates, cities;
    /**
     * The search button resets it to an empty list before each request, and the reply fills it
     * with "agentId" and "name" entries.
     */
    public ArrayList<Map<String, String>> agents;

    public TextView regionText, governorateText, cityText, noResultText;
    /**
     * Holds the most recently shown picker dialog; each new picker overwrites the reference.
     */
    public AlertDialog dialog;

    public RecyclerView agentsRecyclerView;
    public LinearLayout listHeaderLayout;

    /**
     * The activity itself, set in onCreate and handed to dialog builders, helpers and item
     * listeners.
     */
    public LocateAgentActivity context;
    public ApiClient apiHandler;
    public MessageHelper messageHelper;

    /**
     * While false, governorate and city replies auto-select and chain; any tap on a picker field
     * sets it true, and within this class it is cleared only in onCreate.
     */
    public boolean pickerOpen = false;

    /**
     * Null until a match or a pick sets them; the search button checks them in the order region,
     * governorate, city.
     */
    public String selectedRegionId, selectedGovernorateId, selectedCityId;
    /**
     * Read from the "locateAgent" and "suspended" intent extras, false when absent; they choose
     * the next screen for the later button and for a "locateAgent" reply.
     */
    public boolean locateAgentFlag, suspendedFlag;
    public FrameLayout loadingLayout;

    /**
     * elapsedRealtime of the last accepted click. For example, a click accepted at 5000 ms blocks
     * one at 5600 ms because 600 is below 1000, while one at 6000 ms passes.
     */
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locate_agent);

        context = this;
        messageHelper = new MessageHelper(context);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            // Both toolbar calls get true only when the intent carries fromDashboardFlag set to
            // true; a missing extra counts as false.
            if (getIntent().getBooleanExtra("fromDashboardFlag", false)) {
                v().n(true);
                v().q(true);
            } else {
                v().n(false);
                v().q(false);
            }
        }

        // responseListener is a field initializer, so it is already assigned here even though it
        // is declared further down.
        apiHandler = new ApiClient(responseListener);

        loadingLayout = findViewById(R.id.layoutLoading);
        listHeaderLayout = findViewById(R.id.layout_list_header);

        locateAgentFlag = getIntent().getBooleanExtra("locateAgent", false);
        suspendedFlag = getIntent().getBooleanExtra("suspended", false);

        agentsRecyclerView = findViewById(R.id.agentsRecyclerView);
        // A vertical layout manager must be in place before an adapter set later can show any
        // rows.
        agentsRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        /** Save the regions info into an array */
        String[] regionsStr = getResources().getStringArray(R.array.regions);

        regions = new ArrayList();

        for (int i = 0; i < regionsStr.length; i++) {
            HashMap hashMap = new HashMap();

            // Ids are 1-based positions stored as strings, so the third array entry gets "3" and
            // can be compared with AppController.userRegionId through equals; the ids are unique,
            // so at most one region matches below.
            hashMap.put("id", String.valueOf(i + 1));
            hashMap.put("name", regionsStr[i]);

            regions.add(hashMap);
        }

        regionText = findViewById(R.id.txt_region);
        governorateText = findViewById(R.id.txt_governate);
        cityText = findViewById(R.id.txt_city);
        noResultText = findViewById(R.id.txtNoResult);

        Button searchBtn = findViewById(R.id.btn_search), laterBtn = findViewById(R.id.btn_later);

        regionText.setOnClickListener(this);
        governorateText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        laterBtn.setOnClickListener(this);

        // Forces the auto-select path for the start-up chain, so the first governorate reply
        // selects an entry instead of opening a dialog.
        pickerOpen = false;
        // Preselects the region whose id equals AppController.userRegionId. If none match,
        // selectedRegionId stays null and the governorates request is sent with the text "null" as
        // the region.
        for (int i = INITIAL_INDEX; i < regions.size(); i++)
            if (((Map<?, ?>) regions.get(i)).get("id").equals(AppController.userRegionId)) {
                regionText.setText((CharSequence) ((Map)regions.get(i)).get("name"));
                selectedRegionId = (String)((Map)regions.get(i)).get("id");
            }

        // Starts the automatic chain: governorates, then a governorate matched against userGovernorateId,
        // then cities, then a city matched against userCityId.
        loadGovernorates();
    }

    /**
     * Ignored taps do not stamp lastClickTime, so the 1000 ms window always counts from the last
     * accepted tap.
     */
    @Override
    public void onClick(View view) {
        /** mis-clicking prevention, using threshold of 1000 ms */
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;

        if (view.getId() == R.id.txt_region) {
            lastClickTime = SystemClock.elapsedRealtime();
            // The region list is local, so this picker opens at once; setting pickerOpen makes
            // later governorate and city replies open dialogs too.
            pickerOpen = true;

            /** Create and prepare the dialog box */
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

            dialogBuilder.setTitle(R.string.select_region);

            ListView listView = new ListView(context);

            // Binds each region map's "name" value to the txt_name view of item_simple_text.
            SimpleAdapter listAdapter = new SimpleAdapter(context,
                    regions,
                    R.layout.item_simple_text,
                    new String[]{"name"},
                    new int[]{R.id.txt_name});

            listView.setAdapter(listAdapter);

            dialogBuilder.setView(listView);

            /** Define negative button */
            dialogBuilder.setNegativeButton(getString(R.string.cancel),
                    new DialogDismissListener(4));

            /** Create the dialog box and show it */
            dialog =  dialogBuilder.create();
            dialog.show();

            /** Define on list-item click */
            listView.setOnItemClickListener(new AccountItemClickListener(1, this));
        }	else if (view.getId() == R.id.txt_governate) {
            lastClickTime = SystemClock.elapsedRealtime();
            pickerOpen = true;

            // Governorates are fetched again on every tap rather than reused, and because
            // pickerOpen is now true the reply opens the picker.
            if (!TextUtils.isEmpty(selectedRegionId))
                loadGovernorates();
            else
                messageHelper.showError(getString(R.string.select_region));

        }	else if (view.getId() == R.id.txt_city) {
            lastClickTime = SystemClock.elapsedRealtime();
            pickerOpen = true;

            // Cities work the same way and need a governorate id; without one, only the error
            // message appears.
            if (!TextUtils.isEmpty(selectedGovernorateId))
                loadCities();
            else
                messageHelper.showError(getString(R.string.select_governerate));
        }	else if (view.getId() == R.id.btn_later) {

            lastClickTime = SystemClock.elapsedRealtime();

            // MainActivity opens only when both the suspended and locateAgent extras were true;
            // any other mix opens HomeActivity.
            if (suspendedFlag && locateAgentFlag)
                startActivity(new Intent(context, MainActivity.class));
            else
                startActivity(new Intent(context, HomeActivity.class));

        }	else if (view.getId() == R.id.btn_search) {

            lastClickTime = SystemClock.elapsedRealtime();

            // The first missing id, checked region then governorate then city, decides the error
            // shown, and no request is sent.
            if (TextUtils.isEmpty(selectedRegionId))
                messageHelper.showError(getString(R.string.select_region));

            else if (TextUtils.isEmpty(selectedGovernorateId))
                messageHelper.showError(getString(R.string.select_governerate));

            else if (TextUtils.isEmpty(selectedCityId))
                messageHelper.showError(getString(R.string.select_city));

            else {

                // Starting from a fresh list keeps an earlier search's results out of this one,
                // and the list and header stay hidden while the loading overlay shows.
                agents = new ArrayList<>();
                listHeaderLayout.setVisibility(View.GONE);
                agentsRecyclerView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                // The city id is appended as is, so city "12" requests searchAgents?city=12; the
                // "searchAgent" tag routes the reply to its branch in responseListener.
                AppController.getInstance().sendSecureRequest(apiHandler, "searchAgent", "/api/v1.0/agents/searchAgents?city=" + selectedCityId, 0,
                        "GET", "", false);
            }
        }
    }

    /**
     * The toolbar's home arrow closes this screen; any other item goes to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the loading overlay and requests governorates for selectedRegionId, so region "2"
     * gives governates?region=2. The "governerates" tag, spelled as the switch case expects,
     * routes the reply, and the overlay is hidden when any reply arrives.
     */
    public final void loadGovernorates() {

        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiHandler, "governerates", "/api/v1.0/info/governates?region=" + selectedRegionId, 0,
                "GET", "", false);
    }

    /**
     * Requests cities for selectedGovernorateId under the "cities" tag; a null id is concatenated
     * as the text "null".
     */
    public final void loadCities() {

        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiHandler, "cities", "/api/v1.0/info/cities?govid=" + selectedGovernorateId, 0,
                "GET", "", false);
    }

    /**
     * Static helper that binds the agents list to a new AgentListAdapter, or shows the no-result
     * text when the list is empty. agents must be non-null, which holds for a search reply because
     * onClick assigns it before sending the request.
     */
    public static void populateAgentList(LocateAgentActivity locateAgentActivity) {

        if (locateAgentActivity.agents.size() != 0) {

            AgentListAdapter agentListAdapter = new AgentListAdapter(locateAgentActivity.agents);
            locateAgentActivity.agentsRecyclerView.setAdapter(agentListAdapter);
            agentListAdapter.notifyDataSetChanged();


            // List, header and no-result text are switched together, so either the results or the
            // message shows, never both.
            locateAgentActivity.loadingLayout.setVisibility(View.GONE);
            locateAgentActivity.agentsRecyclerView.setVisibility(View.VISIBLE);
            locateAgentActivity.listHeaderLayout.setVisibility(View.VISIBLE);
            locateAgentActivity.noResultText.setVisibility(View.GONE);

            // The item callback is attached only after the adapter has been set on the view.
            agentListAdapter.listener = new AgentChoiceCallback(11, locateAgentActivity);

        }	else {
            /** show 'no result' message */
            locateAgentActivity.agentsRecyclerView.setVisibility(View.GONE);
            locateAgentActivity.listHeaderLayout.setVisibility(View.GONE);
            // In the empty case the loading overlay is left to responseListener, which has already
            // hidden it.
            locateAgentActivity.noResultText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single callback for every request this screen sends; the tag selects the branch.
     */
    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String tag, String response, String errorMessage, boolean isSuccess) {

            // Hidden first, so every reply, failed or not, clears the overlay.
            loadingLayout.setVisibility(View.GONE);

            switch (tag) {
                case "governerates":

                    // A failed or null governorate reply does nothing more, so the start-up chain
                    // stops there without a message.
                    if (isSuccess && response != null) {

                        governorates = AppController.parseIdNameList(response, tag);

                        // A tapped field opens a picker; at start-up the user's stored governorate
                        // is selected instead.
                        if (pickerOpen) {

                            /** Create and prepare the dialog box */
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

                            dialogBuilder.setTitle(R.string.select_governerate);

                            ListView listView = new ListView(context);

                            SimpleAdapter listAdapter = new SimpleAdapter(context,
                                    governorates,
                                    R.layout.item_simple_text,
                                    new String[]{"name"},
                                    new int[]{R.id.txt_name});

                            listView.setAdapter(listAdapter);

                            dialogBuilder.setView(listView);

                            /** Define negative button */
                            dialogBuilder.setNegativeButton(getString(R.string.cancel),
                                    new CancelClickListener(4));

                            /** Create the dialog box and show it */
                            dialog =  dialogBuilder.create();
                            dialog.show();

                            listView.setOnItemClickListener(new PickerItemClickListener(context, 0));

                        } else {

                            // If no governorate matches userGovernorateId, selectedGovernorateId
                            // keeps its earlier value, null at start-up, and loadCities below
                            // still runs with it.
                            for (int i = INITIAL_INDEX; i < governorates.size(); i++)
                                if (governorates.get(i).get("id").equals(AppController.userGovernorateId)) {
                                    governorateText.setText(governorates.get(i).get("name"));
                                    selectedGovernorateId = governorates.get(i).get("id");
                                }

                            // Runs whether or not a match was found, continuing the chain to
                            // cities.
                            loadCities();
                        }
                    }
                    break;

                case "cities":

                    if (isSuccess && response != null) {

                        cities = AppController.parseIdNameList(response, tag);

                        if (pickerOpen) {

                            /** Create and prepare the dialog box */
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

                            dialogBuilder.setTitle(R.string.select_city);

                            ListView listView = new ListView(context);

                            SimpleAdapter listAdapter = new SimpleAdapter(context,
                                    cities,
                                    R.layout.item_simple_text,
                                    new String[]{"name"},
                                    new int[]{R.id.txt_name});

                            listView.setAdapter(listAdapter);

                            dialogBuilder.setView(listView);

                            /** Define negative button */
                            dialogBuilder.setNegativeButton(getString(R.string.cancel),
                                    new CancelClickListener(5));

                            /** Create the dialog box and show it */
                            dialog =  dialogBuilder.create();
                            dialog.show();

                            listView.setOnItemClickListener(new PickerItemClickListener(context, 1));

                        } else {

                            // Last step of the start-up chain: a matching city is selected and no
                            // further request follows, so the user still has to press search.
                            for (int i = INITIAL_INDEX; i < cities.size(); i++)
                                if (cities.get(i).get("id").equals(AppController.userCityId)) {
                                    cityText.setText(cities.get(i).get("name"));
                                    selectedCityId = cities.get(i).get("id");
                                }
                        }
                    }
                    break;

                case "searchAgent":

                    if (isSuccess && response != null) {

                        /** Parse the result */
                        try {

                            // Expects a top-level JSON array of objects, each with string agentId
                            // and name; the entries are appended to the agents list that onClick
                            // reset.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = INITIAL_INDEX; i < jsonArray.length(); i++) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("agentId", jsonArray.getJSONObject(i).getString("agentId"));
                                hashMap.put("name", jsonArray.getJSONObject(i).getString("name"));

                                agents.add(hashMap);
                            }

                            // Reached only after every entry has parsed; a JSONException jumps to
                            // the catch, and the list keeps the hidden state set before the
                            // request.
                            populateAgentList(LocateAgentActivity.this);

                        }	catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }	else {
                        // On failure the header is hidden, the no-result text is shown and the
                        // server's error message is displayed.
                        listHeaderLayout.setVisibility(View.GONE);
                        noResultText.setVisibility(View.VISIBLE);

                        messageHelper.showError(errorMessage);
                    }
                    break;

                case "locateAgent":

                    // On success this opens MainActivity when suspendedFlag is set and
                    // HomeActivity otherwise; locateAgentFlag plays no part in this choice.
                    if (isSuccess && response != null) {

                        Intent intent;
                        if(suspendedFlag)
                            intent = new Intent(context, MainActivity.class);

                        else
                            intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);

                    }	else
                        messageHelper.showError(errorMessage);
                    break;
            }
        }
    };
}

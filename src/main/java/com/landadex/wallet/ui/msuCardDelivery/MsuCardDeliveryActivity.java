/*
 * Runs a screen where the user picks a governorate, a city and a delivery agent, lists the card
 * requests held by that agent, and submits the checked ones for delivery. Each tap either checks
 * the ids chosen so far or sends a request through AppController.sendSecureRequest with
 * apiRequester. Every reply arrives in responseListener, keyed by the method name string sent with
 * the request. The listener hides the loading overlay, parses the JSON into lists of string maps,
 * and then opens a picker, fills the client list or shows a result dialog. Requests must follow
 * the chain: governorate before cities, city before agents, agent before requests and delivery.
 */
package com.landadex.wallet.ui.msuCardDelivery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.util.SparseBooleanArray;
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

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth2.AppUtils;
import app.adapter.SelectableAdapter;
import app.adapter.ClickDispatcher2;
import app.base.ScreenGuardActivity;
import app.ui.handlers.AccountItemClickListener;
import app.ui.handlers.CancelClickListener;
import app.ui.handlers.ExtendedDialogDismissListener;

import ui.widget.MessageHelper;

import network.ApiClient;

import listeners.ItemSelectListener;

public class MsuCardDeliveryActivity extends ScreenGuardActivity implements View.OnClickListener {

    /**
     * Always the same object as this once onCreate runs; the static helpers and the item click
     * handlers use it as the Context for dialogs and adapters.
     */
    public MsuCardDeliveryActivity selfActivity;
    public TextView governorateText, cityText, agentNameText, noResultText;
    public AlertDialog alertDialog;
    /**
     * The loading overlay is shown before a request and hidden at the start of every reply. It is
     * static so that static helpers such as showClients can reach it without the activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout loadingLayout;
    /**
     * Holds the elapsedRealtime value of the last accepted tap, which the one-second guard in
     * onClick compares against.
     */
    public long lastClickTime = 0;
    public Button deliverButton;
    /**
     * Filled by AppController.parseIdNameList; pickers and the preselection loops read only the
     * "id" and "name" keys.
     */
    public List<Map<String, String>> governorates;
    public List<Map<String, String>> cities;
    /**
     * Server "agentId" values are stored under "id" so agents share the id/name shape of the other
     * picker lists.
     */
    public List<Map<String, String>> deliveryAgents;
    /**
     * Each map holds id, natId, clientName and clientMobile. A list position is also the row index
     * in clientsAdapter and the key in selectedItems.
     */
    public List<Map<String, String>> clients;
    /**
     * Each map holds clientName, clientMobile, message and a yes/no status text for the result
     * dialog.
     */
    public List<Map<String, String>> deliveryResults;
    public LinearLayout layoutListHeader;
    /**
     * An empty or null value means nothing is chosen yet; each check uses TextUtils.isEmpty, so
     * both cases count as missing.
     */
    public String governorateId;
    public String cityId;
    public String agentId;
    /**
     * Chooses how a governorates or cities reply is used: false fills the user's own location
     * silently, true opens a picker. onCreate clears it, and the governorate and city taps set it.
     */
    public boolean selectingLocation = false;
    /**
     * Maps a row position to its checked state; showClients marks every row true, and a deliver
     * tap replaces it with the adapter's checkedStates.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    public SelectableAdapter clientsAdapter;
    public RecyclerView clientsRecyclerView;
    /**
     * Server ids of the checked clients, rebuilt on each deliver tap and sent as the "ids" array.
     */
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    public MessageHelper messageHelper;
    public ApiClient apiRequester;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msu_card_delivery);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        selfActivity = this;
        messageHelper = new MessageHelper(this);
        // responseListener is an instance field initializer, so it already exists when onCreate
        // passes it here; every reply for this screen goes through it.
        apiRequester = new ApiClient(responseListener);

        String title = getIntent().getStringExtra("extraTitle");

        TextView serviceTitle = findViewById(R.id.txt_service_name);
        serviceTitle.setText(title);

        loadingLayout = findViewById(R.id.layoutLoading);

        layoutListHeader = findViewById(R.id.layout_list_header);
        noResultText = findViewById(R.id.txtNoResult);
        clientsRecyclerView = findViewById(R.id.clientsRecyclerView);
        clientsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        governorateText = findViewById(R.id.txt_governate);
        cityText = findViewById(R.id.txt_city);
        agentNameText = findViewById(R.id.txt_agent_name);
        Button requestButton = findViewById(R.id.btnRequest);
        Button cancelButton = findViewById(R.id.btnCancel);
        deliverButton = findViewById(R.id.btn_deliver);

        governorateText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        agentNameText.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deliverButton.setOnClickListener(this);

        selectingLocation = false;
        loadGovernorates();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }

        String s;
        String router;
        String param;

        if (v.getId() == R.id.btnRequest){
            // The timestamp is stored before validation, so a tap that only shows an error still
            // starts the one-second guard.
            lastClickTime = SystemClock.elapsedRealtime();
            // The checks run in chain order, so only the first missing choice is reported, for
            // example the governorate message when all three are empty.
            if (TextUtils.isEmpty(governorateId))
                messageHelper.showError(getString(R.string.select_governerate));
            else if (TextUtils.isEmpty(cityId))
                messageHelper.showError(getString(R.string.select_city));
            else if (TextUtils.isEmpty(agentId))
                messageHelper.showError(getString(R.string.select_card_delivery_agent));
            else {
                if (AppUtils.isNetworkAvailable(selfActivity)) {
                    loadingLayout.setVisibility(View.VISIBLE);

                    // For example, agentId "7" gives the path
                    // "/api/v1.0/cards/getCardRequestsByAgent?agentId=7"; the name s routes the
                    // reply to the matching case in responseListener.
                    param = "?agentId=" + agentId;
                    s = "getCardRequestsByAgent";
                    router = "/api/v1.0/cards/getCardRequestsByAgent" + param;

                    AppController.getInstance().sendSecureRequest(apiRequester, s, router, 0, "GET", "", false);
                } else
                    messageHelper.showInfo(getString(R.string.toast_info_connectivity));
            }
        }
        else if (v.getId() == R.id.txt_governate){
            lastClickTime = SystemClock.elapsedRealtime();
            // The governorates are fetched again on each tap instead of reusing the list, and with
            // selectingLocation true the reply opens a picker.
            selectingLocation = true;
            loadGovernorates();
        }
        else if (v.getId() == R.id.txt_city){
            lastClickTime = SystemClock.elapsedRealtime();
            // The flag is set before the governorate check, so it is already true even when the
            // tap stops at the error.
            selectingLocation = true;
            if (TextUtils.isEmpty(governorateId))
                messageHelper.showError(getString(R.string.select_governerate));
            else
            loadCities();
        }
        else if (v.getId() == R.id.txt_agent_name){
            lastClickTime = SystemClock.elapsedRealtime();
            // Agents are searched by the chosen cityId; the reply either opens the agent picker or
            // shows the no_result message.
            if (TextUtils.isEmpty(cityId))
                messageHelper.showError(getString(R.string.select_city));
            else {
                loadingLayout.setVisibility(View.VISIBLE);

                param = "?city=" + cityId;
                s = "getDeliveryAgents";
                router = "/api/v1.0/cards/searchMsuCardDeliveryAgents" + param;

                AppController.getInstance().sendSecureRequest(apiRequester, s, router, 0, "GET", "", false);
            }
        }
        else if (v.getId() == R.id.btnCancel){
            lastClickTime = SystemClock.elapsedRealtime();
            // Only the agent and its client list are cleared; the chosen governorate and city stay
            // in place.
            resetAgentSelection();
        }
        else if (v.getId() == R.id.btn_deliver) {
            lastClickTime = SystemClock.elapsedRealtime();
            // The deliver flow takes the checked states straight from the adapter.
            selectedItems = clientsAdapter.checkedStates;
            // size() counts every stored key, including keys whose value is false, so the
            // selectedIds check below catches the case where all rows are unchecked.
            if (selectedItems.size() > 0) {
                selectedIds = new ArrayList<>();
                // Example: with three clients and rows 0 and 2 checked, selectedIds gets the
                // parsed "id" values of clients 0 and 2. Each id must parse as an int.
                for (int i = 0; i < clients.size(); i++) {
                    if (selectedItems.get(i))
                        selectedIds.add(Integer.parseInt(clients.get(i).get("id")));
                }
                if (selectedIds.size() != 0) {
                    loadingLayout.setVisibility(View.VISIBLE);

                    // The body is built in two steps: JsonWriter writes agentId as a number, then
                    // JSONObject adds the ids array. For example, agentId "7" with ids 12 and 15
                    // gives agentId 7 and ids [12,15].
                    StringWriter writer = new StringWriter();
                    try {
                        JsonWriter jsonWriter = new JsonWriter(writer);
                        jsonWriter.beginObject();
                        jsonWriter.name("agentId").value(Integer.parseInt(agentId));
                        jsonWriter.endObject();
                        jsonWriter.close();

                        JSONObject postObject = new JSONObject(writer.toString());
                        postObject.putOpt("ids", new JSONArray(selectedIds));

                        param = postObject.toString().trim();
                        s = "deliverCardsToAgent";
                        router = "/api/v1.0/cards/deliverCardsToAgent";

                        // Unlike the GET calls, this call passes the JSON body as the parameter;
                        // its reply comes back under "deliverCardsToAgent".
                        AppController.getInstance().sendSecureRequest(apiRequester, s, router, 1, "POST", param, true);
                    } catch (Exception e) {
                        // Any failure while building the body is only printed, and no request is
                        // sent.
                        e.printStackTrace();
                    }
                }
                else
                    messageHelper.showError(getString(R.string.select_client));
            }
            else
                messageHelper.showError(getString(R.string.select_client));
        }
    }

    /**
     * Clears the agent and everything derived from it, and hides the list, its header, the
     * no-result text and the deliver button. Fresh empty collections replace the old ones so that
     * no stale selection carries over.
     */
    public final void resetAgentSelection() {
        agentId = "";
        agentNameText.setText("");
        clientsRecyclerView.setVisibility(View.GONE);
        layoutListHeader.setVisibility(View.GONE);
        noResultText.setVisibility(View.GONE);

        clients = new ArrayList<>();
        selectedIds = new ArrayList<>();
        selectedItems = new SparseBooleanArray();
        deliverButton.setVisibility(View.GONE);
    }

    /**
     * Needs governorateId to be set; for example, id "3" gives the path
     * "/api/v1.0/info/cities?govid=3". The reply is handled under the name "cities".
     */
    public final void loadCities(){
        loadingLayout.setVisibility(View.VISIBLE);

        String param = "?govid=" + governorateId;
        String s = "cities";
        String router = "/api/v1.0/info/cities" + param;

        AppController.getInstance().sendSecureRequest(apiRequester, s, router, 0, "GET", "", false);
    }

    /**
     * Takes no query parameters. The name "governerates" must match the case label in
     * responseListener exactly, spelling included.
     */
    public final void loadGovernorates(){
        loadingLayout.setVisibility(View.VISIBLE);

        String param = "";
        String s = "governerates";
        String router = "/api/v1.0/info/allGovernates";

        AppController.getInstance().sendSecureRequest(apiRequester, s, router, 0, "GET", param, false);
    }

    /**
     * Handles each reply from apiRequester. apiMethod is the name given with the request; a false
     * status or a null response shows errorMessage instead. The overlay is hidden first for every
     * reply, including names with no case.
     */
    public final ApiClient.ApiCallback2 responseListener = (apiMethod, response, errorMessage, status) -> {
        loadingLayout.setVisibility(View.GONE);
        switch (apiMethod) {
            case "governerates":

                // When selectingLocation is false this is the first load from onCreate: the
                // governorate whose id equals AppController.userGovernorateId is preselected and cities are
                // then loaded without showing a dialog. When the user tapped the field it is true,
                // and a picker dialog is shown instead.
                if (status && response != null) {
                    governorates = AppController.parseIdNameList(response, apiMethod);
                    if (selectingLocation) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(selfActivity);
                        builder.setTitle(R.string.select_governerate);

                        final ListView modeList = new ListView(selfActivity);
                        SimpleAdapter modeAdapter = new SimpleAdapter(selfActivity, governorates, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name});
                        modeList.setAdapter(modeAdapter);

                        builder.setView(modeList);
                        // The number given to this listener and to ItemSelectListener below is
                        // passed through as it stands; their effect lives in those classes.
                        builder.setNegativeButton(getString(R.string.cancel), new ExtendedDialogDismissListener(12));
                        alertDialog = builder.create();
                        alertDialog.show();
                        // The item listener is attached after the dialog is shown and receives the
                        // activity, through which it reaches the public fields.
                        modeList.setOnItemClickListener(new ItemSelectListener(selfActivity, 1));
                    } else {
                        // The loop does not break, so if several entries share the user's id the
                        // last one wins. loadCities runs whether or not a match was found.
                        for (int i = 0; i < governorates.size(); i++) {
                            if (governorates.get(i).get("id").equals(AppController.userGovernorateId)) {
                                governorateText.setText(governorates.get(i).get("name"));
                                governorateId = governorates.get(i).get("id");
                            }
                        }
                        loadCities();
                    }
                } else
                    messageHelper.showError(errorMessage);
                break;

            case "cities":

                if (status && response != null) {
                    // Parsed the same way as governorates, with the name "cities" passed to the
                    // parser.
                    cities = AppController.parseIdNameList(response, apiMethod);
                    if (selectingLocation) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(selfActivity);
                        builder.setTitle(R.string.select_city);

                        final ListView modeList = new ListView(selfActivity);
                        SimpleAdapter modeAdapter = new SimpleAdapter(selfActivity, cities, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name});
                        modeList.setAdapter(modeAdapter);

                        builder.setView(modeList);
                        builder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(6));
                        alertDialog = builder.create();
                        alertDialog.show();
                        // City picks go to AccountItemClickListener with the activity, while
                        // governorate picks use ItemSelectListener.
                        modeList.setOnItemClickListener(new AccountItemClickListener(2, selfActivity));
                    } else {
                        // Preselects the city whose id equals AppController.userCityId. If nothing
                        // matches, cityId stays unset and the request button reports that a city
                        // must be selected.
                        for (int i = 0; i < cities.size(); i++) {
                            if (cities.get(i).get("id").equals(AppController.userCityId)) {
                                cityText.setText(cities.get(i).get("name"));
                                cityId = cities.get(i).get("id");
                            }
                        }
                    }
                } else
                    messageHelper.showError(errorMessage);
                break;

            case "getDeliveryAgents":

                if (status && response != null) {
                    deliveryAgents = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> tempData = new HashMap<>();

                            // getString throws JSONException when a key is missing; the catch then
                            // drops the whole reply and no picker opens.
                            tempData.put("id", jsonArray.getJSONObject(i).getString("agentId"));
                            tempData.put("name", jsonArray.getJSONObject(i).getString("name"));

                            deliveryAgents.add(tempData);
                        }
                        // An empty array gives the no_result message instead of an empty picker.
                        if (deliveryAgents.size() != 0)
                            showAgentDialog(this, deliveryAgents);
                        else
                            AppUtils.showMessage(selfActivity, getString(R.string.no_result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    messageHelper.showError(errorMessage);
                break;

            case "getCardRequestsByAgent":

                if (status && response != null){
                    // The list is rebuilt from scratch on each reply; showClients decides between
                    // the list view and the no-result state.
                    clients = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for(int i=0; i<jsonArray.length(); i++){
                            Map<String, String> tempData = new HashMap<>();

                            tempData.put("id", jsonArray.getJSONObject(i).getString("id"));
                            tempData.put("natId", jsonArray.getJSONObject(i).getString("natId"));
                            tempData.put("clientName", jsonArray.getJSONObject(i).getString("clientName"));
                            tempData.put("clientMobile",jsonArray.getJSONObject(i).getString("clientMobile"));
                            clients.add(tempData);
                        }
                        showClients(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // On failure the list area switches to the no-result state before the error
                    // message is shown.
                    layoutListHeader.setVisibility(View.GONE);
                    noResultText.setVisibility(View.VISIBLE);
                    deliverButton.setVisibility(View.GONE);
                    clientsRecyclerView.setVisibility(View.GONE);
                    messageHelper.showError(errorMessage);
                }
                break;

            case "deliverCardsToAgent":
                // Both operands are plain booleans, so & gives the same result here as &&.
                if (status & response != null) {
                    deliveryResults = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for(int i=0; i<jsonArray.length(); i++){
                            Map<String, String> tempData = new HashMap<>();

                            tempData.put("clientName", jsonArray.getJSONObject(i).getString("clientName"));
                            tempData.put("clientMobile", jsonArray.getJSONObject(i).getString("clientMobile"));
                            tempData.put("message", jsonArray.getJSONObject(i).getString("message"));
                            // A server status of 0 becomes the yes string and any other value the
                            // no string; for example, status 2 shows no.
                            tempData.put("status", jsonArray.getJSONObject(i).getInt("status") == 0 ? getString(R.string.yes) : getString(R.string.no));

                            deliveryResults.add(tempData);
                        }
                        showDeliveryResult(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    messageHelper.showError(errorMessage);
                break;
        }
    };

    /**
     * Static helper that fills the client list on the given activity. Every row starts checked:
     * for three clients, keys 0, 1 and 2 are set true before selectedItems is handed to a new
     * SelectableAdapter with false as its third argument. An empty list instead shows the
     * no-result text and hides the deliver button.
     */
    public static void showClients(MsuCardDeliveryActivity context) {
        if (context.clients.size() != 0) {
            for (int i = 0; i < context.clients.size(); i++)
                context.selectedItems.put(i, true);

            context.clientsAdapter = new SelectableAdapter(context.clients, context.selectedItems, false);
            context.clientsRecyclerView.setAdapter(context.clientsAdapter);
            context.clientsAdapter.notifyDataSetChanged();

            loadingLayout.setVisibility(View.GONE);

            context.clientsRecyclerView.setVisibility(View.VISIBLE);
            context.layoutListHeader.setVisibility(View.VISIBLE);
            context.noResultText.setVisibility(View.GONE);
            context.deliverButton.setVisibility(View.VISIBLE);
        }
        else {
            context.clientsRecyclerView.setVisibility(View.GONE);
            context.layoutListHeader.setVisibility(View.GONE);
            context.noResultText.setVisibility(View.VISIBLE);
            context.deliverButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the agent picker from the names in deliveryAgents. The dialog is stored in
     * alertDialog, the same field the location pickers use, so it holds only the most recent
     * picker. Item clicks go to ItemSelectListener with the activity and 0, and cancel goes to
     * ExtendedDialogDismissListener with 11.
     */
    public static void showAgentDialog(final MsuCardDeliveryActivity context, List<Map<String, String>> deliveryAgents) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context.selfActivity);
        builder.setTitle(R.string.select_card_delivery_agent);

        final ListView modeList = new ListView(context.selfActivity);
        SimpleAdapter modeAdapter = new SimpleAdapter(context.selfActivity, deliveryAgents, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name});
        modeList.setAdapter(modeAdapter);

        builder.setView(modeList);
        builder.setNegativeButton(context.getString(R.string.cancel), new ExtendedDialogDismissListener(11));
        context.alertDialog = builder.create();
        context.alertDialog.show();
        modeList.setOnItemClickListener(new ItemSelectListener(context, 0));
    }

    /**
     * Shows deliveryResults in a dialog that cannot be cancelled, so it closes only through
     * btn_done, whose click goes to ClickDispatcher2 together with the activity and the dialog.
     * The adapter gets null selection states and true as its third argument, unlike the client
     * list, which gets selectedItems and false.
     */
    public static void showDeliveryResult(final MsuCardDeliveryActivity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context.selfActivity);

        View view = View.inflate(context.selfActivity, R.layout.dialog_card_delivery_result, null);
        Button dialogButton = view.findViewById(R.id.btn_done);
        RecyclerView resultRecyclerView = view.findViewById(R.id.resultRecyclerView);

        resultRecyclerView.setLayoutManager(new LinearLayoutManager(context.selfActivity, RecyclerView.VERTICAL, false));

        SelectableAdapter resultsAdapter = new SelectableAdapter(context.deliveryResults, null, true);
        resultRecyclerView.setAdapter(resultsAdapter);
        resultsAdapter.notifyDataSetChanged();

        builder.setView(view);
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        dialog.show();
        dialogButton.setOnClickListener(new ClickDispatcher2(13, context, dialog));
    }
}

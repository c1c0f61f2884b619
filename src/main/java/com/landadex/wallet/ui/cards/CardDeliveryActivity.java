package com.landadex.wallet.ui.cards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.ui.handlers.AccountItemClickListener;
import app.ui.handlers.CancelClickListener;
import app.ui.handlers.DialogDismissListener;
import app.ui.handlers.ExtendedDialogDismissListener;
import app.ui.handlers.ItemClickHandler;
import app.ui.handlers.RequestCardFlow;
import app.ui.handlers.SelectionItemClickListener;
import model.CardDeliveryInfo;
import network.ApiClient;
import ui.widget.MessageHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where a requested card is delivered: governorate, city and the delivery agent there; the card
 * request itself (preRequestCard, OTP, confirmRequestCard) then runs in RequestCardFlow.
 */
public class CardDeliveryActivity extends ScreenGuardActivity implements View.OnClickListener {
    // Static so the request flow, which may run from either card screen, can show and hide it.
    public static FrameLayout loadingLayout;
    public CardDeliveryActivity context;
    public CardDeliveryInfo cardDetails;
    public MessageHelper messageHelper;
    // Governorates.
    public List<Map<String, String>> primaryOptions = new ArrayList<>();
    public String selectedPrimaryId = "";
    public TextView primaryText;
    // Cities of the chosen governorate; dependentText is the same view, cleared when the
    // governorate changes.
    public List<Map<String, String>> secondaryOptions = new ArrayList<>();
    public String selectedSecondaryId = "", dependentValue = "";
    public TextView secondaryText, dependentText;
    // Delivery agents in the chosen city.
    public List<Map<String, String>> itemList = new ArrayList<>();
    public String selectedId = "";
    public TextView selectedText;
    public AlertDialog selectionDialog, dialog;
    public long lastClickTime = 0;

    public final ApiClient apiClient = new ApiClient(new ApiClient.ApiCallback2() {
        @Override
        @SuppressWarnings("unchecked")
        public void onResponse(String action, String response, String error, boolean success) {
            loadingLayout.setVisibility(View.GONE);
            if (!success || response == null) {
                messageHelper.showError(error);
                return;
            }
            switch (action) {
                case "governerates":
                    primaryOptions = AppController.parseIdNameList(response, action);
                    selectionDialog = showList(R.string.select_governerate, primaryOptions, new ExtendedDialogDismissListener(0), new ItemClickHandler(context, 0));
                    break;
                case "cities":
                    secondaryOptions = AppController.parseIdNameList(response, action);
                    selectionDialog = showList(R.string.select_city, secondaryOptions, new CancelClickListener(0), new SelectionItemClickListener(0, context));
                    break;
                case "getDeliveryAgents":
                    itemList = new ArrayList<>();
                    try {
                        JSONArray agents = new JSONArray(response);
                        for (int i = 0; i < agents.length(); i++) {
                            HashMap<String, String> agent = new HashMap<>();
                            agent.put("id", agents.getJSONObject(i).getString("agentId"));
                            agent.put("name", agents.getJSONObject(i).getString("name"));
                            itemList.add(agent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog = showList(R.string.select_card_delivery_agent, itemList, new DialogDismissListener(0), new AccountItemClickListener(0, context));
                    break;
            }
        }
    });

    /** Shows a picker of id/name rows; a tapped row goes to the given listener. */
    public final AlertDialog showList(int title, List<Map<String, String>> rows, DialogInterface.OnClickListener cancel, AdapterView.OnItemClickListener onPick) {
        ListView listView = new ListView(context);
        listView.setAdapter(new SimpleAdapter(context, rows, R.layout.item_simple_text, new String[]{"name"}, new int[]{R.id.txt_name}));
        AlertDialog picker = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(listView)
                .setNegativeButton(R.string.cancel, cancel)
                .create();
        picker.show();
        listView.setOnItemClickListener(onPick);
        return picker;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_delivery);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t(getString(R.string.lbl_request_card));
            v().n(true);
            v().q(true);
        }
        context = this;
        messageHelper = new MessageHelper(this);
        cardDetails = getIntent().getParcelableExtra("cardDetails");
        loadingLayout = findViewById(R.id.layoutLoading);
        TextView cardName = findViewById(R.id.txt_card_name);
        if (cardDetails != null) {
            cardName.setText(cardDetails.typeName);
            ((TextView) findViewById(R.id.txt_delivery_cost)).setText(getString(R.string.scr1_delivery_cost) + " " + cardDetails.deliveryCost);
        }
        primaryText = findViewById(R.id.txt_governorate);
        secondaryText = findViewById(R.id.txt_city);
        dependentText = secondaryText;
        selectedText = findViewById(R.id.txt_delivery_agent);
        primaryText.setOnClickListener(this);
        secondaryText.setOnClickListener(this);
        selectedText.setOnClickListener(this);
        Button requestButton = findViewById(R.id.btn_request);
        requestButton.setOnClickListener(this);
    }

    /** The chosen city, or "" when none is chosen for the current governorate. */
    public final String cityId() {
        return TextUtils.isEmpty(secondaryText.getText()) ? "" : selectedSecondaryId;
    }

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int id = v.getId();
        String action = null, path = null;
        if (id == R.id.txt_governorate) {
            action = "governerates";
            path = "/api/v1.0/info/allGovernates";
        } else if (id == R.id.txt_city) {
            if (TextUtils.isEmpty(selectedPrimaryId)) {
                messageHelper.showError(getString(R.string.error_select_governate));
                return;
            }
            action = "cities";
            path = "/api/v1.0/info/cities?govid=" + selectedPrimaryId;
        } else if (id == R.id.txt_delivery_agent) {
            if (TextUtils.isEmpty(cityId())) {
                messageHelper.showError(getString(R.string.select_city));
                return;
            }
            action = "getDeliveryAgents";
            path = "/api/v1.0/cards/searchMsuCardDeliveryAgents?city=" + cityId();
        } else if (id == R.id.btn_request) {
            if (TextUtils.isEmpty(selectedPrimaryId)) {
                messageHelper.showError(getString(R.string.error_select_governate));
            } else if (TextUtils.isEmpty(cityId())) {
                messageHelper.showError(getString(R.string.select_city));
            } else if (TextUtils.isEmpty(selectedId) || TextUtils.isEmpty(selectedText.getText())) {
                messageHelper.showError(getString(R.string.select_card_delivery_agent));
            } else if (!AppUtils.isNetworkAvailable(context)) {
                messageHelper.showInfo(getString(R.string.toast_info_connectivity));
            } else {
                new RequestCardFlow(context, selectedPrimaryId, cityId(), selectedId, cardDetails);
            }
            return;
        }
        if (action == null) {
            return;
        }
        if (AppUtils.isNetworkAvailable(context)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiClient, action, path, 0, "GET", "", false);
        } else {
            messageHelper.showInfo(getString(R.string.toast_info_connectivity));
        }
    }

    @Override
    public void onDestroy() {
        // The static layout must not keep this screen alive or be shown by a later flow; the
        // replies still on their way are dropped with it.
        AppController.getInstance().cancelPendingRequests(apiClient);
        if (loadingLayout == findViewById(R.id.layoutLoading)) {
            loadingLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.landadex.wallet.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DeviceListAdapter;
import app.auth2.AppUtils;
import app.auth2.RecyclerItemTouchListener;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;
import app.listeners3.ItemListener;
import app.model.MobileDevice;
import network.ApiClient;
import ui.widget.MessageHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The mobile devices registered to the user with their status; a tapped device opens the delete
 * or reactivate screen, and the add button registers this device under a name (addDevice).
 */
public class ManageMobileDevicesActivity extends ScreenGuardActivity {
    public static final int DEFAULT_FLAG = 0;
    public Context self;
    public List<MobileDevice> devices = new ArrayList<>();
    public RecyclerView devicesList;
    public TextView noResultText;
    public FrameLayout loadingLayout;
    public MessageHelper connectivityToaster;
    public AlertDialog dialog;
    public long lastClickTime = 0;

    /** The device list's tap listener; ItemListener's device branch reads the screen from it. */
    public static final class DeviceListListener {
        public final ManageMobileDevicesActivity this$0;

        public DeviceListListener(ManageMobileDevicesActivity activity) {
            this.this$0 = activity;
        }
    }

    public final ApiClient requestHandler = new ApiClient(new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String action, String response, String error, boolean success) {
            loadingLayout.setVisibility(View.GONE);
            if ("getDevices".equals(action)) {
                if (success && response != null) {
                    showDevices(response);
                } else {
                    AppUtils.showErrorMessage(self, error);
                }
            } else if ("addNewDevice".equals(action)) {
                if (success && response != null) {
                    String message = "";
                    try {
                        message = new JSONObject(response).optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppUtils.showMessage(self, message);
                    loadDevices();
                } else {
                    AppUtils.showErrorMessage(self, error);
                }
            }
        }
    });

    /** Fills the list from a JSON array of devices with id, deviceName, activate and reActivate. */
    public final void showDevices(String response) {
        devices = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                MobileDevice device = new MobileDevice();
                device.id = item.optString("id");
                device.deviceName = item.optString("deviceName");
                device.activate = item.optBoolean("activate");
                device.reActivate = item.optBoolean("reActivate");
                devices.add(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeviceListAdapter adapter = new DeviceListAdapter(this, devices);
        devicesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        noResultText.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void loadDevices() {
        if (AppUtils.isNetworkAvailable(self)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(requestHandler, "getDevices", "/api/v1.0/users/getMobileDevices", 0, "GET", "", false);
        } else {
            connectivityToaster.showInfo(getString(R.string.toast_info_connectivity));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_mobile_devices);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        String title = getIntent().getStringExtra("extraTitle");
        if (v() != null) {
            v().t(title != null ? title : "");
            v().n(true);
            v().q(true);
        }
        self = this;
        connectivityToaster = new MessageHelper(this);
        loadingLayout = findViewById(R.id.layoutLoading);
        noResultText = findViewById(R.id.txtNoResult);
        noResultText.setVisibility(View.GONE);
        devicesList = findViewById(R.id.recycler_view);
        devicesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // ItemListener types without their own branch are the device list.
        devicesList.h(new RecyclerItemTouchListener(this, new ItemListener(13, new DeviceListListener(this))));
        Button addButton = findViewById(R.id.btn_add_device);
        // ClickAction kinds without their own case open the add-device dialog.
        addButton.setOnClickListener(new ClickAction(29, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a device deleted or reactivated on the next screen shows
        // its new status.
        loadDevices();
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

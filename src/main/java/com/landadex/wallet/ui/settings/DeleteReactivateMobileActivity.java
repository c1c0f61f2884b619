package com.landadex.wallet.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;

import app.adapter.ClickRouter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;
import app.listeners2.ActionClickListener;
import network.ApiClient;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import org.json.JSONObject;

import java.io.StringWriter;

/**
 * One registered device with its status: an active device can be deleted (deactivateDevice) after
 * a confirmation, and a deleted one reactivated (addDevice with its id).
 */
public class DeleteReactivateMobileActivity extends ScreenGuardActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    public Context context;
    public String deviceId, deviceName;
    public boolean deleted;
    public FrameLayout loadingLayout;
    public AlertDialog dialog;
    public long lastClickTime = 0;

    public final ApiClient requestHandler = new ApiClient(new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String action, String response, String error, boolean success) {
            if (!"deleteDevices".equals(action) && !"reactivateDevice".equals(action)) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            if (success && response != null) {
                String message = "";
                try {
                    message = new JSONObject(response).optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = View.inflate(context, R.layout.custom_dialog, null);
                ((TextView) view.findViewById(R.id.txtDialogMessage)).setText(message);
                Button btnOk = view.findViewById(R.id.btnOk);
                btnOk.setText(R.string.ok);
                // OK closes this screen, back to the refreshed device list.
                btnOk.setOnClickListener(new ActionClickListener(1, DeleteReactivateMobileActivity.this));
                s0.b(builder, view, false).show();
            } else {
                AppUtils.showErrorMessage(context, error);
            }
        }
    });

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_reactivate_mobile);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        context = this;
        deviceId = getIntent().getStringExtra("id");
        deviceName = getIntent().getStringExtra("deviceName");
        deleted = getIntent().getBooleanExtra("ReActivate", false);
        loadingLayout = findViewById(R.id.layoutLoading);
        ((TextView) findViewById(R.id.txt_device_name)).setText(deviceName);
        String status = getIntent().getStringExtra("activated");
        ((TextView) findViewById(R.id.txt_device_status)).setText(getString(R.string.mobile_status) + (status != null ? status : ""));
        Button actionButton = findViewById(R.id.btn_device_action);
        actionButton.setText(deleted ? R.string.scr1_reactivate_device : R.string.scr1_delete_device);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_device_action) {
            return;
        }
        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showToast(context, getString(R.string.toast_info_connectivity));
            return;
        }
        if (deleted) {
            StringWriter writer = new StringWriter();
            try {
                JsonWriter json = new JsonWriter(writer);
                json.beginObject();
                json.name("id").value(deviceId);
                json.name("deviceName").value(deviceName);
                json.endObject();
                json.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(requestHandler, "reactivateDevice", "/api/v1.0/users/addDevice", 1, "POST", writer.toString().trim(), true);
            return;
        }
        // Deleting asks first; yes sends the request, no closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_confirmation, null);
        ((TextView) view.findViewById(R.id.txt_dialog_title)).setText(R.string.scr1_delete_device);
        ((TextView) view.findViewById(R.id.txt_dialog_msg)).setText(getString(R.string.scr1_delete_device_confirm, deviceName));
        view.findViewById(R.id.btn_confirm).setOnClickListener(new ClickRouter(26, this));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new ClickAction(28, this));
        view.findViewById(R.id.close_image_view).setOnClickListener(new ClickAction(28, this));
        dialog = s0.b(builder, view, false);
        dialog.show();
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

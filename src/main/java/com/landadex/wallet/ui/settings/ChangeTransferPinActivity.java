package com.landadex.wallet.ui.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.adapter.ClickRouter;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import app.listeners2.PinLengthWatcher;
import app.ui.handlers.ConfirmDialogListener;
import network.ApiClient;
import ui.widget.MessageHelper;

import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONObject;

/**
 * Sets the 4-digit transfer PIN after the first login (PIN and its confirmation, pinSet), or
 * changes it from settings (old and new PIN, pinChange); the result dialog returns home.
 */
public class ChangeTransferPinActivity extends ScreenGuardActivity {
    public static final int DEFAULT_STATE = 0;
    public ChangeTransferPinActivity activity;
    public EditTextRegular oldPinView, newPinView;
    public FrameLayout loadingLayout;
    public MessageHelper toaster;
    public boolean fromSettings;
    public long lastTapTime = 0;

    public final ApiClient apiClient = new ApiClient(new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String action, String response, String error, boolean success) {
            if (!"pinChange".equals(action)) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            if (success && response != null) {
                String message = getString(R.string.scr1_pin_saved);
                try {
                    message = new JSONObject(response).optString("message", message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The transfer PIN is set, so home no longer asks for it.
                Prefs.putBoolean2(activity, "prefIsTransferPasswordSet", false);
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new ConfirmDialogListener(activity, 1))
                        .create();
                dialog.show();
            } else {
                AppUtils.showErrorMessage(activity, error);
            }
        }
    });

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_transfer_pin);
        activity = this;
        fromSettings = getIntent().getBooleanExtra("fromSettingsFlag", false);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t(getString(fromSettings ? R.string.scr1_change_transfer_pin : R.string.scr1_set_transfer_pin));
            v().n(fromSettings);
            v().q(fromSettings);
        }
        toaster = new MessageHelper(this);
        loadingLayout = findViewById(R.id.layoutLoading);
        oldPinView = findViewById(R.id.etxt_old_pin);
        newPinView = findViewById(R.id.etxt_new_pin);
        // Setting a PIN asks for it twice; changing it asks for the old one and the new one.
        oldPinView.setHint(fromSettings ? R.string.scr1_old_pin : R.string.scr1_new_pin);
        newPinView.setHint(fromSettings ? R.string.scr1_new_pin : R.string.scr1_confirm_pin);
        newPinView.addTextChangedListener(new PinLengthWatcher(this));
        Button saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new ClickRouter(25, this));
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

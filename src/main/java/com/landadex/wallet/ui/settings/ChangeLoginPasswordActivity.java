package com.landadex.wallet.ui.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.DialogClickListener;
import app.base.ScreenGuardActivity;
import app.listeners2.ActionClickListener;
import app.listeners2.PasswordStrengthWatcher;
import network.ApiClient;
import ui.widget.MessageHelper;

import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONObject;

/**
 * Changes the login password: from settings, after the first login when the server asks for a new
 * password, or after activating online access. The new password's strength shows while typing;
 * the server checks and stores it (validatePassword), and the OK button of the result dialog goes
 * on to the main screen or to setting the transfer PIN.
 */
public class ChangeLoginPasswordActivity extends ScreenGuardActivity {
    public static final int DEFAULT_STATE = 0;
    public ChangeLoginPasswordActivity activity;
    public EditTextRegular oldPasswordInput, newPasswordInput, confirmPasswordInput;
    public String oldPassword, confirmPassword;
    public ProgressBar progressBar;
    public TextView strengthText;
    public FrameLayout loadingLayout;
    public MessageHelper messageHelper;
    public boolean fromSettings, fromActivate;
    public long lastClickTime = 0, lastTapTime = 0;

    public final ApiClient apiCallback = new ApiClient(new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String action, String response, String error, boolean success) {
            if (!"validatePassword".equals(action)) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            if (success && response != null) {
                String message = getString(R.string.scr1_password_changed);
                try {
                    message = new JSONObject(response).optString("message", message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The server no longer asks for a new password.
                Prefs.putBoolean2(activity, "prefIsPasswordSet", false);
                // Opened to activate online access, the new password turns that access on.
                if (fromActivate) {
                    Prefs.putBoolean2(activity, "prefIsWebActivated", true);
                }
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogClickListener(4, activity))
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
        setContentView(R.layout.activity_change_login_password);
        activity = this;
        fromSettings = getIntent().getBooleanExtra("fromSettingsFlag", false);
        fromActivate = getIntent().getBooleanExtra("fromActivateFlag", false);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t(getString(R.string.scr1_change_login_password));
            // Only the settings entry may go back; otherwise the password must be changed first.
            v().n(fromSettings);
            v().q(fromSettings);
        }
        messageHelper = new MessageHelper(this);
        loadingLayout = findViewById(R.id.layoutLoading);
        oldPasswordInput = findViewById(R.id.etxt_old_password);
        newPasswordInput = findViewById(R.id.etxt_new_password);
        confirmPasswordInput = findViewById(R.id.etxt_confirm_password);
        progressBar = findViewById(R.id.progress_password_strength);
        strengthText = findViewById(R.id.txt_password_strength);
        newPasswordInput.addTextChangedListener(new PasswordStrengthWatcher(this));
        Button saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new ActionClickListener(0, this));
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

package com.landadex.wallet.ui.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.t0_2;

import adapter.ExtraClickHandler;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import network.ApiClient;
import registration.CredentialsTextWatcher;
import ui.widget.MessageHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONObject;

/**
 * Registration step that sets the username and password: the password is checked against the
 * server's password rule (passwordRegex), then check-taken tells whether the username is free,
 * and the contact info step follows.
 */
public class RegSetCredentials extends ScreenGuardActivity {
    public Context context;
    public EditTextRegular usernameField, passwordField, confirmPasswordField;
    public FrameLayout loadingLayout;
    public ApiClient apiClient;
    public MessageHelper toaster;
    public long lastClickTime = 0;
    // True once the current username and password passed both checks; any edit clears it.
    public boolean credentialsChecked;
    public String username, password;

    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String action, String response, String error, boolean success) {
            loadingLayout.setVisibility(View.GONE);
            if (!success || response == null) {
                AppUtils.showErrorMessage(context, error);
                return;
            }
            try {
                if ("requestPswdRegex".equals(action)) {
                    JSONObject json = new JSONObject(response);
                    checkCredentials(json.optString("regex"), json.optString("message"));
                } else if ("checkTaken".equals(action)) {
                    JSONObject json = new JSONObject(response);
                    if (json.optBoolean("usernameTaken")) {
                        toaster.showError(getString(R.string.scr1_username_taken));
                    } else {
                        credentialsChecked = true;
                        // The next steps read the chosen credentials from the shared state.
                        AppController.regUsername = username;
                        AppController.regPassword = password;
                        startActivity(new Intent(context, RegContactInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /** Checks the typed credentials against the password rule and asks whether the username is free. */
    public final void checkCredentials(String regex, String regexMessage) {
        username = t0_2.i(usernameField).toLowerCase();
        password = passwordField.getTextConvert().toString();
        String confirm = confirmPasswordField.getTextConvert().toString();
        if (TextUtils.isEmpty(username)) {
            toaster.showError(getString(R.string.enter_empty_username));
        } else if (username.length() < 5) {
            toaster.showError(getString(R.string.enter_valid_username));
        } else if (TextUtils.isEmpty(password)) {
            toaster.showError(getString(R.string.enter_empty_password));
        } else if (!TextUtils.isEmpty(regex) && !password.matches(regex)) {
            toaster.showError(TextUtils.isEmpty(regexMessage) ? getString(R.string.enter_valid_password) : regexMessage);
        } else if (!password.equals(confirm)) {
            toaster.showError(getString(R.string.toast_error_password_mismatch));
        } else if (AppUtils.isNetworkAvailable(context)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.checkTaken(apiClient, username, password);
        } else {
            toaster.showInfo(getString(R.string.toast_info_connectivity));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_set_credentials);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        context = this;
        toaster = new MessageHelper(this);
        apiClient = new ApiClient(responseListener);
        loadingLayout = findViewById(R.id.layoutLoading);
        usernameField = findViewById(R.id.etxt_user_username);
        passwordField = findViewById(R.id.etxt_user_password);
        confirmPasswordField = findViewById(R.id.etxt_user_password_again);
        CredentialsTextWatcher watcher = new CredentialsTextWatcher(this);
        usernameField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(watcher);
        confirmPasswordField.addTextChangedListener(watcher);
        Button nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new ExtraClickHandler(28, this));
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

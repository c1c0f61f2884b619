/*
 * An Android screen where the user turns fingerprint login and quick-access PIN login on or off,
 * with a one-way exit to the home screen when it is not opened from settings. Enabling either
 * method takes two steps: the server first returns a reference and an authType, then a confirm
 * request sends that reference back with a pin. Every server reply arrives at responseListener,
 * which branches on the request tag, updates the switches and stores the outcome in Prefs. The
 * fields reference, authType, message, pin, dialog and awaitingResult are shared between the reply
 * handler, the dialogs and the confirm methods, so a confirm call is only meaningful after a
 * pre-enable reply has filled reference.
 */
package com.landadex.wallet.ui.settings;

import app.base.ScreenGuardActivity;
import app.dialogs.ClickActionListener;
import app.listeners2.ActionClickListener;
import app.listeners2.QuickLoginClickListener;
import app.listeners2.TransferClickListener;
import app.loyalty.listeners.CheckedChangeHandler;
import app.adapter.ClickDispatcher2;
import app.auth2.AppUtils;
import app.auth2.CryptoUtils;
import app.auth2.Prefs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.JsonWriter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.s0;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.CheckedChangeListener;
import ui.widget.MessageHelper;

import network.ApiClient;

public class QuickLoginSettings extends ScreenGuardActivity {

    public SwitchMaterial fingerprintSwitch, loginPinSwitch;
    public TextView noFingerprintText;
    public QuickLoginSettings activity;
    public MessageHelper errorNotifier;
    public ApiClient apiCallback;
    public FrameLayout loadingLayout;
    public AlertDialog dialog;
    /**
     * message, authType and reference are filled from pre-enable replies; reference is later sent
     * back as "refnum" by both confirm methods.
     */
    public String message = "", reference, authType = "";
    /**
     * Sent as "pin" in confirm requests; handlePinEnableResponse resets it to "" before confirming
     * when no OTP is needed.
     */
    public String pin = "";
    /**
     * fromSettings comes from the "fromSettingsFlag" intent extra. awaitingResult is set to true
     * just before code flips a switch back, and refreshSwitchStates clears it after it restores
     * the switches.
     */
    public boolean fromSettings, termsPending = false, awaitingResult = false;
    /**
     * Time of the last accepted Continue press, read on the elapsedRealtime clock and used by
     * navigateToHome to ignore repeat presses.
     */
    public long lastClickTime = 0L;
    /**
     * The OTP field is held in a static field so it can be reached without an instance; lint's
     * context-leak warning for a static View is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditTextRegular otpInput;

    /**
     * One callback serves every request sent through apiCallback. userType is the tag passed to
     * sendSecureRequest, for example "ConfirmEnableFP", accountId is the response body and msg is
     * the error text.
     */
    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public final void onResponse(String userType, String accountId, String msg, boolean isSuccess) {
            // Biometric availability is checked again on each reply, so the fingerprint switch
            // follows enrollment changes made while a request was pending.
            BiometricManager biometricManager = BiometricManager.from(activity);
            if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
                    && biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                fingerprintSwitch.setEnabled(true);
                noFingerprintText.setVisibility(View.GONE);
            } else {
                fingerprintSwitch.setEnabled(false);
                noFingerprintText.setVisibility(View.VISIBLE);

            }
            // A tag that matches no case does nothing beyond the biometric refresh above.
            switch (userType) {
                case "preEnableFP":
                    loadingLayout.setVisibility(View.GONE);
                    // Success needs both a non-null body and isSuccess; if either one is missing,
                    // the error branch runs.
                    if (accountId != null && isSuccess) {
                        awaitingResult = false;
                        termsPending = false;
                        // If parsing fails, the exception is printed and the terms dialog is still
                        // shown with whatever fields were set before the failure. The terms text
                        // may then be the value AppController already held.
                        try {
                            JSONObject jsonObject = new JSONObject(accountId);
                            if (jsonObject.has("message"))
                                message = jsonObject.getString("message");
                            authType = jsonObject.getString("authType");
                            reference = jsonObject.getString("reference");
                            // The nested "fingerPrint" object holds the terms version, which is
                            // saved to prefs, and the terms text, which the dialog reads from
                            // AppController.
                            JSONObject terms = jsonObject.getJSONObject("fingerPrint");
                            String termVersion = terms.getString("termVersion");
                            Prefs.putString2( activity,"prefFingerprintVersion", termVersion);
                            AppController.fingerprintTermsText = terms.getString("term");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The terms dialog wires Cancel, Confirm and the agree checkbox to the
                        // shared warning TextView. It cannot be cancelled by back or an outside
                        // touch, so the user must press one of its buttons.
                        AlertDialog.Builder builder = new AlertDialog.Builder(QuickLoginSettings.this);
                        View dialogview = View.inflate(QuickLoginSettings.this, R.layout.dialog_fingerprint_terms, null);
                        TextView terms = (TextView) dialogview.findViewById(R.id.fingerprint_terms);
                        TextView warn = (TextView) dialogview.findViewById(R.id.terms_waring);
                        terms.setText(AppController.fingerprintTermsText);
                        Button btnCancel = (Button) dialogview.findViewById(R.id.btnCancel);
                        Button btnConfirm = (Button) dialogview.findViewById(R.id.btnConfirm);
                        CheckBox cbAgree = (CheckBox) dialogview.findViewById(R.id.cbxAgreeTc);
                        btnCancel.setOnClickListener(new ActionClickListener(3, QuickLoginSettings.this));
                        btnConfirm.setOnClickListener(new ClickDispatcher2(23, QuickLoginSettings.this, warn));
                        cbAgree.setOnClickListener(new ClickActionListener(3, warn, QuickLoginSettings.this, cbAgree));
                        builder.setView(dialogview);
                        dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                    } else {
                        // On failure the switch is unchecked but left enabled, so the user can try
                        // again.
                        errorNotifier.showError(msg);
                        awaitingResult = true;
                        fingerprintSwitch.setChecked(false);
                        fingerprintSwitch.setEnabled(true);
                    }
                    break;

                case "ConfirmEnableFP":
                    loadingLayout.setVisibility(View.GONE);
                    if (accountId != null && isSuccess) {
                        // The flag is saved before CryptoUtils.initFingerprintKey runs, and the
                        // success dialog comes last.
                        Prefs.putBoolean2( activity,  "prefIsFingerprintSet", true);
                        CryptoUtils.initFingerprintKey(activity);
                        showMessageDialog(getString(R.string.fp_enabled_successfully));
                    } else {
                        AppUtils.showMessage(activity,
                                getString(R.string.fp_enabled_error) + "\n" + getString(R.string.reason) + msg);
                        // A failed confirm sets the saved flag back to false, so a later
                        // refreshSwitchStates shows the switch off.
                        awaitingResult = true;
                        fingerprintSwitch.setChecked(false);
                        Prefs.putBoolean2(activity, "prefIsFingerprintSet", false);
                    }
                    break;
                case "preEnablePin":
                    loadingLayout.setVisibility(View.GONE);
                    if (accountId != null && isSuccess) {
                        try {
                            // A JSONException here, for example when authType or reference is
                            // missing, is only printed. The loading overlay is already hidden and
                            // no dialog opens.
                            handlePinEnableResponse(accountId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        errorNotifier.showError(msg);
                        awaitingResult = true;
                        loginPinSwitch.setChecked(false);
                    }
                    break;
                case "ConfirmEnablePin":
                    loadingLayout.setVisibility(View.GONE);
                    if (accountId != null && isSuccess) {
                        Prefs.putBoolean2( activity, "prefIsLoginPinEnabled", true);
                        showMessageDialog(getString(R.string.pin_enabled_successfully));
                    } else {
                        AppUtils.showMessage(activity,
                                getString(R.string.pin_enabled_error) + "\n" + getString(R.string.reason) + msg);
                        awaitingResult = true;
                        loginPinSwitch.setChecked(false);
                        Prefs.putBoolean2( activity, "prefIsLoginPinEnabled", false);
                    }
                    break;
                case "disableFP":
                    loadingLayout.setVisibility(View.GONE);
                    // A successful disable clears the flag and sets PrefLoginMode to "0". On
                    // failure the fingerprint switch is left as it is and only the error is shown.
                    if (accountId != null & isSuccess) {
                        Prefs.putBoolean2(activity, "prefIsFingerprintSet", false);
                        Prefs.putString2(activity, "PrefLoginMode", "0");
                        AppUtils.showMessage(activity,getString(R.string.fp_disabled_successfully));
                    } else {
                        errorNotifier.showError(msg);
                    }
                    break;
                case "disablePin":
                    loadingLayout.setVisibility(View.GONE);
                    if (accountId != null & isSuccess) {
                        Prefs.putBoolean2( activity, "prefIsLoginPinEnabled", false);
                        Prefs.putString2(activity, "PrefLoginMode", "0");
                        AppUtils.showMessage(activity, getString(R.string.pin_disabled_successfully));
                    } else {
                        // A failed PIN disable checks the switch again, since the PIN is still
                        // active on the server.
                        awaitingResult = true;
                        loginPinSwitch.setChecked(true);
                        errorNotifier.showError(msg);

                    }
                    break;
            }
        }
    };

    /**
     * Shows a one-button message. The new dialog replaces whatever the shared dialog field held
     * before, and the OK button is handled by QuickLoginClickListener with mode 1.
     */
    public final void showMessageDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogview = View.inflate(this, R.layout.custom_dialog, null);
        Button dialogBtn = (Button) dialogview.findViewById(R.id.btnOk);
        dialogBtn.setText(R.string.ok);
        TextView txtTitle = (TextView) dialogview.findViewById(R.id.txtDialogMessage);
        txtTitle.setText(str);
        dialogBtn.setOnClickListener(new QuickLoginClickListener(this,1));
        dialog = s0.b(builder, dialogview, false);
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_login_settings);
        activity = this;
        // When this flag is false, up navigation is hidden, the back key is swallowed and the
        // Continue button is the only way out.
        fromSettings = getIntent().getBooleanExtra("fromSettingsFlag", false);

        // Load toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.r(getApplicationContext(), R.style.AppTheme_ToolBar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            if (!fromSettings) {
                v().n(false);
                v().q(false);
            } else {
                v().n(true);
                v().q(true);
            }
        }

        errorNotifier = new MessageHelper(activity);
        // The client is created with responseListener, so every reply to a request sent through
        // apiCallback comes back to that single switch.
        apiCallback = new ApiClient(responseListener);
        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        fingerprintSwitch = (SwitchMaterial) findViewById(R.id.switch_fingerprint);
        loginPinSwitch = (SwitchMaterial) findViewById(R.id.switch_login_pin);
        noFingerprintText = (TextView) findViewById(R.id.txt_no_fingerprint);
        Button continueButton = (Button) findViewById(R.id.btnContinue);

        if (fromSettings) {
            continueButton.setVisibility(View.GONE);
        } else {
            continueButton.setVisibility(View.VISIBLE);
        }

        refreshSwitchStates();

        fingerprintSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(this, 2));
        loginPinSwitch.setOnCheckedChangeListener(new CheckedChangeListener(3, this));
        continueButton.setOnClickListener(new TransferClickListener(this, 0));
    }

    /**
     * Presses less than 1000 ms apart are ignored; for example, a press at 5000 ms followed by one
     * at 5600 ms gives a gap of 600, so the second returns early.
     */
    public final void navigateToHome() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Before leaving, prefCanShowFPdialg is set to true. The NEW_TASK and CLEAR_TASK flags
        // clear the task's back stack, so back from home cannot return to this screen.
        Prefs.putBoolean2( activity,"prefCanShowFPdialg", true);
        startActivity(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * When authType is "1", the PIN is confirmed straight away with an empty pin. Any other value
     * opens the OTP dialog, using the server message as the title hint and "ConfirmEnablePin" as
     * the tag.
     */
    public final void handlePinEnableResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("message"))
            message = jsonObject.getString("message");
        authType = jsonObject.getString("authType");
        reference = jsonObject.getString("reference");
        if (authType.equals("1")) {
            pin = "";
            confirmPinEnable();
        } else {
            showOtpDialog(message, "ConfirmEnablePin");
        }
    }

    /**
     * The fingerprint switch's checked state is set only when a strong biometric can be used.
     * Otherwise it keeps its current checked state and is just disabled. The PIN switch always
     * mirrors its saved pref.
     */
    public final void refreshSwitchStates() {
        boolean isFingerprintSet = Prefs.getBoolean2( activity,"prefIsFingerprintSet");
        boolean isLoginPinSet = Prefs.getBoolean2( activity,"prefIsLoginPinEnabled");
        BiometricManager biometricManager = BiometricManager.from(activity);
        if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
                && biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            if (isFingerprintSet) {
                fingerprintSwitch.setChecked(true);
            } else {
                fingerprintSwitch.setChecked(false);
            }
            fingerprintSwitch.setEnabled(true);
            noFingerprintText.setVisibility(View.GONE);
        } else {
            fingerprintSwitch.setEnabled(false);
            noFingerprintText.setVisibility(View.VISIBLE);
        }
        if (isLoginPinSet) {
            loginPinSwitch.setChecked(true);
        } else {
            loginPinSwitch.setChecked(false);
        }
        awaitingResult = false;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so outside the settings flow the back key does
        // nothing.
        if (!fromSettings && (keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This is the toolbar's up arrow, which onCreate shows only when fromSettings is true.
        if (id == android.R.id.home) {
            // toolbar up button clicked; close this screen
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is true while refreshSwitchStates flips the switches and is set back to false
        // when it returns.
        awaitingResult = true;
        refreshSwitchStates();
    }

    /**
     * Builds a body of the form {"refnum":reference,"pin":pin}; for example, reference "R1" and
     * pin "1234" give {"refnum":"R1","pin":"1234"}. It then posts the body under the tag
     * "ConfirmEnableFP".
     */
    public final void confirmFingerprintEnable() {
        StringWriter str = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(str);
            jsonWriter.beginObject();               // Required at start
            jsonWriter.name("refnum").value(reference);
            jsonWriter.name("pin").value(pin);

            jsonWriter.endObject();                 // Required at end
            jsonWriter.close();                     // Required at end

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading overlay is shown only when a request is actually sent; each reply branch
        // hides it again.
        if (AppUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiCallback, "ConfirmEnableFP",
                    "/api/v1.0/users/confirmEnableFP", 1, "POST", str.toString().trim(), true);
        } else {
            errorNotifier.showInfo(this.getString(R.string.toast_info_connectivity));
        }
    }

    /**
     * Sends the same refnum and pin body as confirmFingerprintEnable, but to the quick-access PIN
     * endpoint under the tag "ConfirmEnablePin", which responseListener handles.
     */
    public final void confirmPinEnable() {
        StringWriter str = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(str);
            jsonWriter.beginObject();               // Required at start
            jsonWriter.name("refnum").value(reference);
            jsonWriter.name("pin").value(pin);

            jsonWriter.endObject();                 // Required at end
            jsonWriter.close();                     // Required at end

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiCallback, "ConfirmEnablePin",
                    "/api/v1.0/users/confirmEnableQuickAccessPin", 1, "POST", str.toString().trim(), true);
        } else {
            errorNotifier.showInfo(this.getString(R.string.toast_info_connectivity));
        }
    }

    /**
     * Stores 3 under prefReceivedSmsType, then opens a dialog that cannot be cancelled, with a
     * masked numeric field limited to 12 digits. Each call replaces the static otpInput and the
     * shared dialog field.
     */
    public final void showOtpDialog(String Text, final String method) {
        Prefs.putInt2( 3,activity, "prefReceivedSmsType");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_get_pin, null);
        otpInput = (EditTextRegular) dialogView.findViewById(R.id.etxtOtp);
        Button sendButton = (Button) dialogView.findViewById(R.id.btnSetOtp);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
        TextView title = (TextView) dialogView.findViewById(R.id.txt_otp_dialog_title);
        otpInput.setHint("");
        otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        otpInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        otpInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        title.setHint(Text);
        // The send button is given the method tag, so the OTP is passed along with the request
        // name it belongs to.
        sendButton.setOnClickListener(new ClickDispatcher2(22, this, method));
        cancelButton.setOnClickListener(new QuickLoginClickListener(this,0));
        builder.setCancelable(false);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
    }
}

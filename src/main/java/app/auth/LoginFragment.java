/*
 * Runs the sign-in screen. When its view is created it asks the server for mobile login info, then
 * offers fingerprint, quick PIN or password login, along with a short list of services that work
 * before login. Every server reply arrives in responseListener, which switches on the request tag,
 * so each tag passed to apiClient or sendSecureRequest must match a case label exactly. Password
 * and PIN logins end in the authenticate case. Device activation runs from the activation dialog
 * through addNewDevice and activateAccount into the acivateAccount case. Both paths then open the
 * home screen or a KYC dialog, sharing state through Prefs keys, instance fields such as secretKey
 * and activationCode, and static fields such as loadingLayout.
 */
package app.auth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.utils.EditTextBold;
import com.landadex.wallet.utils.EditTextRegular;

import app.adapter.ClickDispatcher2;
import app.adapter.ClickHandler;
import app.adapter.ServiceAdapter2;
import app.adapter.SwitchClickListener;
import app.auth2.AppUtils;
import app.auth2.CryptoUtils;
import app.auth2.MessageDialog;
import app.auth2.Prefs;
import app.auth2.RecyclerItemTouchListener;
import compat.PermissionCompat;
import app.concurrent.HandlerExecutor;
import network.ApiClient;
import core.PrefCrypto;
import app.dialogs.ClickActionListener;
import ui.widget.MessageHelper;
import app.model.ServiceItem;
import network.NetworkRequest;
import compat.PermissionHelper;
import app.ui.actions.ViewActionHandler;
import app.ui.handlers.ClickDispatcher;
import app.ui.handlers.DismissClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import me.philio.pinentry.PinEntryView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends androidx.fragment.app.Fragment {
    public String minorMessage;
    public boolean fromShortcut = false;
    public String destId;
    public RecyclerView servicesRecycler;
    public Button quickLoginButton;
    public View rootView;
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout loadingLayout;
    public TextView welcomeText;
    public TextView thanksText;
    public TextView noInternetText;
    public ImageView noInternetImage;
    public FragmentActivity activity;
    public Button loginButton;
    public EditTextBold usernameField;
    public EditTextBold passwordField;
    public TextView forgotPassText;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;
    /**
     * Services shown before login. The checkMobileLogin case fills it from filterServices, and
     * showServices replaces it with a single 1102 item when the device is offline.
     */
    public List<ServiceItem> services;
    /**
     * Base64 text of the agreement PDF. It is kept so that onRequestPermissionsResult can still
     * save it after the storage permission prompt returns.
     */
    public String contractPdf;
    public String contractFileName;
    public String downloadDirPath;
    /**
     * Static, so the last suspended flag passed to showKycDialog outlives this fragment instance.
     */
    public static boolean kycSuspended;
    public boolean accountSuspended;
    public boolean kycCompleted;
    public boolean suspended;
    public boolean termsAccepted = false;
    public boolean fingerprintEnabled = false;
    public boolean quickPinEnabled = false;
    public boolean scanPtmRequired;
    public MessageHelper messenger;
    public ApiClient apiClient;
    public AlertDialog currentDialog;
    public String agentMessage;
    /**
     * Copied from the prefIsLoginAvailabe preference in onCreateView. Both the quick PIN dialog
     * and the biometric prompt in handleFingerprintSetup require it to be true.
     */
    public boolean loginAvailable = false;
    public boolean pendingRequest = false;
    public String password;
    /**
     * Holds the PrefCrypto-encoded secret derived in login or activateAccount until the
     * authenticate or acivateAccount reply writes it to prefSecretKey. It is empty until one of
     * those methods runs.
     */
    public String secretKey = "";
    public long lastRequestTime = 0L;
    public MessageDialog activationDialog;
    /**
     * Set by messageHandler from the activation dialog's bundle, then reused by the addNewDevice
     * reply when it calls activateAccount.
     */
    public String activationCode;
    public String username;
    public String agentTitle;
    /**
     * Static. Each onCreateView resets it to false and showKycDialog sets it to true.
     */
    public static boolean kycDialogShown = false;
    /**
     * Server terms version from getMobileLoginInfo. It is compared with the stored
     * prefFingerprintVersion to decide whether the fingerprint terms dialog appears again.
     */
    public String termVersion;

    /**
     * One instance serves the login, forgot-password and quick-login buttons. The 0 selects its
     * mode; showKycDialog builds a second instance with 1 for the contract button.
     */
    public final ButtonClickListener clickListener = new ButtonClickListener(this, 0);

    /**
     * apiClient is built with this callback in onCreateView, so every request this fragment starts
     * replies here, routed by its tag. A tag that matches no case is dropped without any effect.
     * success together with a non-null response marks a usable reply, and error carries the text
     * shown on failure.
     */
    public final ApiClient.ApiCallback2 responseListener = (apiType, response, error, success) -> {
        switch (apiType) {
            case "checkUsername":
                // The overlay is hidden first so that it clears on every outcome, including a JSON
                // error that shows no dialog.
                loadingLayout.setVisibility(View.GONE);
                if (success && response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // isMinor true leads to the minor flow with the server's message. False,
                        // or a failed request, falls through to the normal activation dialog.
                        boolean status = json.getBoolean("isMinor");
                        minorMessage = json.getString("message");

                        if (status){
                            showMinorDialog(minorMessage);
                        } else {
                            showActivationDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed lookup still lets the user continue to activation.
                    showActivationDialog();
                }
                break;

            case "addNewDevice":
                loadingLayout.setVisibility(View.GONE);
                if (success&&response!=null) {
                    try {
                        JSONObject rootJson = new JSONObject(response);

                        // The salt is stored PrefCrypto-encoded under PrefSalt before
                        // activateAccount runs. If the request failed, activation goes ahead
                        // without storing a new salt.
                        String prefSalt = rootJson.getString("passwordSalt");
                        prefSalt = PrefCrypto.encode("PrefSalt", prefSalt);
                        Prefs.putString2(activity,"PrefSalt", prefSalt);

                        // A JSON error skips activation entirely and leaves the user on the
                        // current screen with the overlay hidden.
                        activateAccount(activationCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    activateAccount(activationCode);
                }
                break;

            case "parentAuth":
                if (success && response != null) {
                    loadingLayout.setVisibility(View.GONE);
                    try {
                        // On success the server's message is shown, on failure the error text. The
                        // success flag is passed on so the confirm button can act on the outcome.
                        showConfirmDialog(new JSONObject(response).getString("message"), success);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    showConfirmDialog(error, success);
                }
                break;

            case "requestPdfAgreement":
                loadingLayout.setVisibility(View.GONE);
                if (success&&response!=null) {
                    contractPdf = response;
                    // From API 33 the write permission is not checked and the file is saved at
                    // once. Below that level the permission must already be granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU||
                            PermissionCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                                    == PackageManager.PERMISSION_GRANTED) {
                        saveContractPdf(response);
                    } else if (!PermissionHelper.RationaleCheck.shouldShowRationale(
                            activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        PermissionHelper.requestPermissions(
                                activity,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                40);
                    } else {
                        messenger.showError(getString(R.string.toast_error_files_media_permission));
                        PermissionHelper.requestPermissions(
                                activity,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                40);
                    }
                } else {
                    // showSuccess false makes the dialog's button read try again instead of open.
                    showErrorDialog(getString(R.string.msg_failed), getString(R.string.failed_contract), false);
                }
                break;
            case "authenticate":
                loadingLayout.setVisibility(View.GONE);
                if(success&&response!=null){
                    try {
                        JSONObject root = new JSONObject(response);
                        JSONArray accountsList = root.getJSONArray("accounts");
                        // pinSet, passwordChange, joinedPayToFriend and tpinSet are copied into
                        // four boolean preferences before any routing. A missing key throws
                        // JSONException, and the catch below then drops the whole reply.
                        Prefs.putBoolean2(activity, "prefIsTransferPasswordSet", root.getBoolean("pinSet"));
                        Prefs.putBoolean2(activity,"prefIsPasswordSet", root.getBoolean("passwordChange"));
                        Prefs.putBoolean2(activity,"prefIsjoinedpaytofriend", root.getBoolean("joinedPayToFriend"));
                        Prefs.putBoolean2(activity,"prefIsTPinSet", root.getBoolean("tpinSet"));

                        boolean viaPin = Prefs.getBoolean2(activity, "prefViaPin");
                        boolean viaFingerprint = Prefs.getBoolean2(activity, "prefViaFingerprint");

                        // The secret derived by login() is persisted only when neither the PIN
                        // flag nor the fingerprint flag is set. After a PIN or fingerprint login
                        // the stored prefSecretKey is left unchanged.
                        if(!viaPin && !viaFingerprint)
                            Prefs.putString2(getActivity(),"prefSecretKey", secretKey);

                        Prefs.putString2(activity, "name", root.getString("name"));

                        if (accountsList != null) {
                            ArrayList<androidx.appcompat.widget.m_2> accounts = new ArrayList<>();
                            for (int i = 0; i < accountsList.length(); i++) {
                                JSONObject accountObject = accountsList.getJSONObject(i);
                                String accountNumber = accountsList.getJSONObject(0).getString("accountNumber");
                                accountNumber = PrefCrypto.encode("prefActiveAcctNum", accountNumber);
                                Prefs.putString2(activity, "prefActiveAcctNum", accountNumber);

                                androidx.appcompat.widget.m_2 accountItem = new androidx.appcompat.widget.m_2(5);
                                // Each pass overwrites clientName, so it ends holding the last
                                // entry's name.
                                Prefs.putString2(activity, "clientName", accountObject.getString("clientName"));

                                accountItem.b = accountObject.getString("accountNumber");
                                accountItem.c = accountObject.getString("clientName");
                                accounts.add(accountItem);
                            }

                            // The kycInfo values go into fields rather than locals because the
                            // updateSubscriptionInfo case routes with them later.
                            JSONObject kycInfo = root.getJSONObject("kycInfo");
                            kycCompleted = kycInfo.getBoolean("kycCompleted");
                            boolean locateAgent = kycInfo.getBoolean("locateAgent");
                            suspended = kycInfo.getBoolean("suspended");
                            agentMessage = kycInfo.getString("agentMessage");
                            agentTitle = kycInfo.getString("agentTitle");

                            AppController.userRegionId = kycInfo.getString("region");
                            AppController.userGovernorateId = kycInfo.getString("gov");
                            AppController.userCityId = kycInfo.getString("city");

                            // Routing example: kycCompleted false and prefIsPasswordSet false send
                            // a shortcut launch straight to HomeActivity and any other launch to
                            // the KYC dialog. If either value is true, navigateToHome runs.
                            Prefs.putBoolean2(getActivity(),"isLogin", true);
                            if (!kycCompleted && !Prefs.getBoolean2(activity,"prefIsPasswordSet")) {
                                if (fromShortcut) {
                                    startActivity(new Intent(activity, HomeActivity.class).putExtra("fromShortcut", fromShortcut).putExtra("destID", destId));
                                    // Finishing here removes the login activity. navigateToHome,
                                    // used on the other path, does not finish it.
                                    activity.finish();
                                } else {
                                    showKycDialog(suspended, agentMessage, agentTitle);
                                }
                            } else {
                                navigateToHome();
                            }
                        } else if (!activity.isFinishing()) {
                            AppUtils.showAlert(activity, getString(R.string.msg_activation_failed) + "\n" + getString(R.string.reason) +
                                    getString(R.string.no_active_accounts));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                } else {
                    // A failed authentication clears both quick-login flags, so the next
                    // authenticate reply is treated as a password login and stores the secret.
                    Prefs.putBoolean2(activity,"prefViaFingerprint", false);
                    Prefs.putBoolean2(activity,"prefViaPin", false);
                    if (!activity.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View alertView = View.inflate(activity, R.layout.custom_dialog, null);
                        Button btnOk = alertView.findViewById(R.id.btnOk);
                        TextView txtMsg = alertView.findViewById(R.id.txtDialogMessage);
                        txtMsg.setText(error);
                        // The dialog is kept in currentDialog so that onDestroyView can dismiss
                        // it.
                        btnOk.setOnClickListener(new OptionClickListener(this, 2));
                        currentDialog = s0.b(builder, alertView, false);
                        currentDialog.show();
                    }
                }
                break;
            case "updateSubscriptionInfo":
                loadingLayout.setVisibility(View.GONE);
                // Routes with the kycCompleted, suspended, agentMessage and agentTitle fields,
                // which only the authenticate case assigns. If that case has not run, they keep
                // their defaults.
                if (kycCompleted || Prefs.getBoolean2(activity,"prefIsPasswordSet")) {
                    navigateToHome();
                } else if (fromShortcut) {
                    startActivity(new Intent(activity, HomeActivity.class).putExtra("fromShortcut", fromShortcut).putExtra("destID", destId));
                    activity.finish();
                } else {
                    showKycDialog(suspended, agentMessage, agentTitle);
                }
                break;
            case "requestSubscribeFirebase":
                // Only a successful reply sets FirebaseTokenUpdated. The home screen opens either
                // way, and this case leaves the overlay as it is.
                if (success && response != null) {
                    Prefs.putBoolean2(getActivity(),"FirebaseTokenUpdated",true);
                }
                navigateToHome();
                break;
            case "acivateAccount":
                loadingLayout.setVisibility(View.GONE);
                if (success&&response!=null) {
                    try {
                        JSONObject rootJson = new JSONObject(response);
                        // The password and PIN flags are stored before the requireActivation
                        // check, so they persist even when activation is refused.
                        Prefs.putBoolean2(activity,"prefIsPasswordSet", rootJson.getBoolean("passwordChange"));
                        Prefs.putBoolean2(activity, "prefIsTransferPasswordSet", rootJson.getBoolean("pinSet"));

                        boolean requireActivation = rootJson.getBoolean("requireActivation");
                        // fpEnabled and quickPinEnabled update both the fields and their
                        // preferences, which handleFingerprintSetup reads on later launches.
                        fingerprintEnabled = rootJson.getBoolean("fpEnabled");
                        quickPinEnabled = rootJson.getBoolean("quickPinEnabled");

                        Prefs.putBoolean2(activity,"prefIsFingerprintSet", fingerprintEnabled);
                        Prefs.putBoolean2(activity,"prefIsLoginPinEnabled", quickPinEnabled);
                        // requireActivation true ends with an alert and a return before the token
                        // or the secret is stored.
                        if(requireActivation){
                            if(!activity.isFinishing()) AppUtils.showAlert(activity, getString(R.string.msg_activation_failed));
                            return;
                        } else {
                            String access_token = rootJson.getString("token");
                            // handleFingerprintSetup and showServices test whether prefAccessToken
                            // is empty. Storing it here is what enables quick login and the fuller
                            // service list on later launches.
                            access_token = PrefCrypto.encode("prefAccessToken", access_token);
                            Prefs.putString2(activity, "prefAccessToken", access_token);
                            // Unlike the authenticate case, the secret is stored here without
                            // checking the quick-login flags.
                            Prefs.putString2(activity,"prefSecretKey", secretKey);
                            Prefs.putBoolean2(activity,"prefIsjoinedpaytofriend", rootJson.getBoolean("joinedPayToFriend"));
                            Prefs.putString2(activity, "name", rootJson.getString("name"));
                            Prefs.putString2(activity, "lastLoginAt", rootJson.getString("lastLoginAt"));
                            JSONArray accountsList = rootJson.getJSONArray("accounts");

                            if (accountsList != null) {
                                ArrayList<androidx.appcompat.widget.m_2> accounts = new ArrayList<>();
                                for (int i = 0; i < accountsList.length(); i++) {
                                    JSONObject accountObject = accountsList.getJSONObject(i);
                                    String accountNumber = accountsList.getJSONObject(0).getString("accountNumber");
                                    accountNumber = PrefCrypto.encode("prefActiveAcctNum", accountNumber);
                                    Prefs.putString2(activity, "prefActiveAcctNum", accountNumber);

                                    androidx.appcompat.widget.m_2 accountItem = new androidx.appcompat.widget.m_2(5);

                                    accountItem.b = accountObject.getString("accountNumber");
                                    accountItem.c = accountObject.getString("clientName");
                                    accounts.add(accountItem);
                                }

                                // These are locals, so this path leaves the fields that the
                                // updateSubscriptionInfo case reads untouched.
                                JSONObject kycInfo = rootJson.getJSONObject("kycInfo");
                                boolean kycDone = kycInfo.getBoolean("kycCompleted");
                                boolean locateAgent = kycInfo.getBoolean("locateAgent");
                                boolean isSuspended = kycInfo.getBoolean("suspended");
                                String agentMessage = kycInfo.getString("agentMessage");
                                String agentTitle = kycInfo.getString("agentTitle");

                                AppController.userRegionId = kycInfo.getString("region");
                                AppController.userGovernorateId = kycInfo.getString("gov");
                                AppController.userCityId = kycInfo.getString("city");

                                Prefs.putBoolean2(getActivity(),"isLogin", true);
                                // Routing uses passwordChange from this reply rather than the
                                // stored preference. For example, kycCompleted false and
                                // passwordChange false lead to the shortcut or KYC path. If either
                                // is true, the notification subscription starts instead.
                                if (!kycDone && !rootJson.getBoolean("passwordChange")) {
                                    if (fromShortcut) {
                                        startActivity(new Intent(activity, HomeActivity.class).putExtra("fromShortcut", fromShortcut).putExtra("destID", destId));
                                        activity.finish();
                                    } else {
                                        showKycDialog(isSuspended, agentMessage, agentTitle);
                                    }
                                } else {
                                    String oldToken = Prefs.getString2(activity, "PrefCurrentFirebaseToken");
                                    // The overlay is shown again while the subscription request
                                    // runs.
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    AppController.subscribeForNotifications(apiClient, oldToken);
                                }
                            } else if(!activity.isFinishing()){
                                AppUtils.showAlert(activity, getString(R.string.msg_activation_failed) + "\n" + getString(R.string.reason) +
                                        getString(R.string.no_active_accounts));
                            }
                        }
                    } catch (Exception je){
                        je.printStackTrace();
                    }
                } else {
                    if(!activity.isFinishing()){
                        AppUtils.showAlert(activity, getString(R.string.msg_activation_failed) + "\n" + getString(R.string.reason) + error);
                    }
                }
                break;

            case "checkMobileLogin":
                loadingLayout.setVisibility(View.GONE);
                if (success && response != null) {
                    // A failed lookup sets prefIsFPRequireLogin for later runs instead of calling
                    // handleFingerprintSetup. Both outcomes still build and show the pre-login
                    // services.
                    handleFingerprintSetup(response);
                } else {
                    Prefs.putBoolean2(activity,"prefIsFPRequireLogin", true);
                }
                services = filterServices(AppController.preLoginServices);
                showServices();
                break;
        }
    };

    /**
     * Reads fpEnabled, quickPinEnabled, termVersion, scanPTM and the terms text from the
     * getMobileLoginInfo reply into fields and preferences. It may then show the fingerprint terms
     * dialog. Finally, when an access token is stored, it starts either the quick PIN dialog or
     * the biometric prompt, depending on the fingerprint and require-login preferences.
     */
    public void handleFingerprintSetup(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A JSON error leaves earlier field and preference values in place. termVersion can
            // then stay null, which skips the terms dialog below.
            fingerprintEnabled = json.getBoolean("fpEnabled");
            quickPinEnabled = json.getBoolean("quickPinEnabled");
            termVersion = json.getString("termVersion");
            scanPtmRequired = json.getBoolean("scanPTM");

            AppController.fingerprintTermsText = json.getString("term");
            Prefs.putBoolean2(activity,"prefIsFingerprintSet", fingerprintEnabled);
            Prefs.putBoolean2(activity,"prefIsLoginPinEnabled", quickPinEnabled);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog needs all four conditions: fingerprint is set, the server version differs
        // from the stored one, no terms dialog is already marked visible, and a version was stored
        // before. With an empty stored version the dialog never appears.
        if (Prefs.getBoolean2(activity,"prefIsFingerprintSet") && termVersion != null && !termVersion.equals(Prefs.getString2(activity,"prefFingerprintVersion"))
                && !Prefs.getBoolean2(activity,"dialogVisible") && !Prefs.getString2(activity,"prefFingerprintVersion").equals("")) {
            // dialogVisible is set before the dialog is shown so that a repeated reply cannot
            // stack a second copy.
            Prefs.putBoolean2(activity,"dialogVisible", true);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View dialogView = View.inflate(activity, R.layout.dialog_fingerprint_terms, null);
            TextView termsText = dialogView.findViewById(R.id.fingerprint_terms);
            TextView termsWarning = dialogView.findViewById(R.id.terms_waring);
            termsText.setText(AppController.fingerprintTermsText);

            Button cancelButton = dialogView.findViewById(R.id.btnCancel);
            Button confirmButton = dialogView.findViewById(R.id.btnConfirm);
            CheckBox agreeCheckBox = dialogView.findViewById(R.id.cbxAgreeTc);

            // The cancel button is hidden and the dialog cannot be cancelled, so the confirm
            // button is the only way out. The confirm button and the checkbox both get
            // termsWarning to update.
            cancelButton.setVisibility(View.GONE);
            confirmButton.setOnClickListener(new SwitchClickListener(10, this, termsWarning));
            agreeCheckBox.setOnClickListener(new ClickDispatcher(2, agreeCheckBox, this, termsWarning));

            builder.setView(dialogView);
            currentDialog = builder.create();
            currentDialog.setCancelable(false);
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.show();
        }

        // Quick login is offered only when an access token was stored by an earlier activation.
        if (!TextUtils.isEmpty(Prefs.getString2(activity,"prefAccessToken"))) {
            boolean requireLogin = Prefs.getBoolean2(activity,"prefIsFPRequireLogin");
            // Fingerprint off, or re-login required, leads to the PIN route. Otherwise the
            // biometric route is taken, but only if loginAvailable is true.
            if (!Prefs.getBoolean2(activity,"prefIsFingerprintSet") || requireLogin) {
                Prefs.putBoolean2(activity,"prefFromPreServices", false);
                boolean isPinEnabled = Prefs.getBoolean2(activity,"prefIsLoginPinEnabled");
                boolean pinLoginRequired = Prefs.getBoolean2(activity,"prefIsFPRequireLogin");
                // pinLoginRequired reads the same preference as requireLogin, so the PIN dialog is
                // reachable only when fingerprint is off and re-login is not required. Example:
                // fingerprint false, require-login false, PIN enabled and loginAvailable true show
                // the dialog. With require-login true nothing is offered.
                if (isPinEnabled && !pinLoginRequired && loginAvailable) {
                    showLoginPinDialog();
                    quickLoginButton.setText(getString(R.string.use_confirmation_pin));
                    quickLoginButton.setVisibility(View.VISIBLE);
                }
            } else if (loginAvailable) {
                // 15 = BIOMETRIC_STRONG, 0 = BIOMETRIC_SUCCESS
                if (BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
                    // The cipher is initialised only to check that the keystore key still opens.
                    // It is never handed to the prompt.
                    Cipher cipher = null;
                    try {
                        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                        instance.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey("KEY_ALIAS", null));
                        cipher = instance;
                    } catch (KeyPermanentlyInvalidatedException e) {
                        // an invalidated key leaves the cipher unset
                    } catch (NoSuchPaddingException | NoSuchAlgorithmException | CertificateException |
                            KeyStoreException | InvalidKeyException | UnrecoverableKeyException |
                            IOException e) {
                        e.printStackTrace();
                    }
                    // A null cipher covers both the invalidated-key case and every other exception
                    // caught above.
                    if (cipher != null) {
                        quickLoginButton.setText(getString(R.string.use_fingerprint_to_login));
                        quickLoginButton.setVisibility(View.VISIBLE);
                        Prefs.putBoolean2(activity,"prefFromPreServices", false);
                        // prefFromPreServices is cleared before the prompt opens. The result is
                        // delivered to the FingerprintAuthCallback set up in onCreateView.
                        biometricPrompt.authenticate(promptInfo);
                    } else {
                        AppUtils.showAlert(activity, getString(R.string.invalid_biometric));
                        // Setting the require-login flag and prefDisableBio sends later launches
                        // down the PIN route instead of back to the biometric prompt.
                        Prefs.putBoolean2(activity,"prefIsFPRequireLogin", true);
                        Prefs.putBoolean2(activity,"prefDisableBio", true);
                    }
                }
            }
        }
    }

    /**
     * Filters the pre-login services by code. A merchant, or a device with no access token, gets only
     * 1401 and 1402. Otherwise 1102 is added, plus 1009 and 1016 when scanPTM is required.
     */
    public List<ServiceItem> filterServices(ArrayList<ServiceItem> preLoginServices) {
        // The input order is preserved, and an empty input gives an empty list.
        List<ServiceItem> availableServices = new ArrayList<>();
        for (int i = 0; i < preLoginServices.size(); i++) {
            // serviceCode goes through String.valueOf, so each code is compared as text, for
            // example "1102".
            String code = String.valueOf(preLoginServices.get(i).serviceCode);

            // Determine if service should be included based on various conditions
            boolean shouldAddService = Prefs.getBoolean2(activity,"prefIsMerchant")
                    || TextUtils.isEmpty(Prefs.getString2(activity,"prefAccessToken"))
                    ? (code.equals("1401") || code.equals("1402"))
                    : (scanPtmRequired
                    ? (code.equals("1401") || code.equals("1402") || code.equals("1102") || code.equals("1009") || code.equals("1016"))
                    : (code.equals("1401") || code.equals("1402") || code.equals("1102")));

            if (shouldAddService) {
                availableServices.add(preLoginServices.get(i));
            }
        }
        return availableServices;
    }


    public void showServices() {
        // The online check decides the whole layout: login fields when online, the no-internet
        // message when offline.
        if(AppUtils.isOnline(activity)){
            welcomeText.setVisibility(View.GONE);
            thanksText.setVisibility(View.GONE);
            noInternetText.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.GONE);
            // The online branch leaves loginButton as onCreateView set it. Only the offline branch
            // hides it.
            usernameField.setVisibility(View.VISIBLE);
            passwordField.setVisibility(View.VISIBLE);
            forgotPassText.setVisibility(View.VISIBLE);
        } else {
            welcomeText.setVisibility(View.VISIBLE);
            thanksText.setVisibility(View.VISIBLE);
            noInternetText.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            usernameField.setVisibility(View.GONE);
            passwordField.setVisibility(View.GONE);
            forgotPassText.setVisibility(View.GONE);
            // && binds tighter than ||, so the method returns when no token is stored, or when the
            // device is below Android O and is not a merchant. Example: API 26 with a token takes
            // the path below, but API 24 on a non-merchant returns. On that return the recycler is
            // left untouched.
            if (TextUtils.isEmpty(Prefs.getString2(activity,"prefAccessToken"))
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !Prefs.getBoolean2(activity,"prefIsMerchant")) {
                return;
            }
            // Offline, the list becomes a single pay-by-code item with code 1102, whatever
            // filterServices produced.
            services = new ArrayList<>();
            ServiceItem serviceItem = new ServiceItem();
            serviceItem.name = getString(R.string.pay_by_code);
            serviceItem.serviceCode = String.valueOf(1102);
            services.add(serviceItem);
        }

        // services shown before login
        List<ServiceItem> items = services;
        // The grid has two columns, set in onCreateView. A new adapter is built on every call, so
        // a repeated call shows the current services list.
        servicesRecycler.setVisibility(View.VISIBLE);
        ServiceAdapter2 adapter = new ServiceAdapter2(items);
        servicesRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        servicesRecycler.h(new RecyclerItemTouchListener(activity, new ViewActionHandler(5, this, items)));
    }

    /**
     * Shows a dialog that cannot be cancelled, asking the user to finish KYC with the server's
     * title and message. The suspended flag is recorded in the static and instance fields and
     * passed to both the dismiss listener and the locate-agent listener.
     */
    public void showKycDialog(boolean suspended, String agentMessage, String agentTitle) {
        kycDialogShown = true;
        kycSuspended = suspended;
        this.accountSuspended = suspended;
        TextView txtTitle;
        TextView txtMessage;
        Button locateAgentBtn;
        Button cancel;
        Button kycContract;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View alertView = View.inflate(activity, R.layout.dialog_complete_kyc, null);
        txtTitle = alertView.findViewById(R.id.txt_title);
        txtMessage = alertView.findViewById(R.id.txtDialogMessage);
        locateAgentBtn = alertView.findViewById(R.id.locateAgent);
        cancel = alertView.findViewById(R.id.cancel);
        kycContract = alertView.findViewById(R.id.contractPdf);
        // A suspended account gets an OK label; otherwise the button offers a reminder for later.
        cancel.setText(suspended ? R.string.ok : R.string.remind_me_lalter);
        locateAgentBtn.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new HomeNavigationListener(this, suspended));
        locateAgentBtn.setOnClickListener(new LocateAgentListener(this, suspended));
        kycContract.setOnClickListener(new ButtonClickListener(this, 1));

        txtMessage.setText(agentMessage);
        txtTitle.setText(agentTitle);

        builder.setView(alertView);
        builder.setCancelable(false);
        currentDialog = builder.create();
        currentDialog.show();
    }

    public void navigateToHome() {
        // Passes the shortcut flag and destination id on to HomeActivity. This fragment's activity
        // stays open.
        startActivity(new Intent(activity, HomeActivity.class).putExtra("fromShortcut", fromShortcut).putExtra("destID", destId));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 40 is the one used when the storage permission was requested for the contract.
        // Other codes are ignored.
        if (requestCode == 40) {
            // An empty grantResults array, as from a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveContractPdf(contractPdf);
            } else {
                messenger.showError(getString(R.string.toast_error_files_media_permission));
            }
        }
    }

    public final void saveContractPdf(String contractPdf) {
        // Base64.DEFAULT decoding of the server text gives the raw PDF bytes.
        byte[] pdfAsBytes = Base64.decode(contractPdf, Base64.DEFAULT);
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The file name comes from a string resource plus .pdf. downloadDirPath keeps a trailing
        // slash for later use.
        contractFileName = getString(R.string.name_contract) + ".pdf";
        downloadDirPath = path.toString() + "/";
        File file = new File(path, contractFileName);

        if (!path.exists()) path.mkdirs();
        // If the file cannot be created, the failure dialog is shown and nothing is written.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                showErrorDialog(getString(R.string.msg_failed), getString(R.string.failed_contract), false);
                e.printStackTrace();
                return;
            }
        }

        FileOutputStream os;
        try {
            // FileOutputStream truncates an existing file, so a repeated download replaces the
            // earlier contract.
            os = new FileOutputStream(file);
            os.write(pdfAsBytes);
            os.flush();
            os.close();
            // showSuccess true makes the dialog's button read open.
            showErrorDialog(getString(R.string.msg_success), getString(R.string.success_contract), true);
        } catch (IOException e) {
            showErrorDialog(getString(R.string.msg_failed), getString(R.string.failed_contract), false);
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            obtainMessage();
            switch (msg.arg1) {
                case R.id.btnActivate:
                    activationCode = msg.getData().getString("bundleActivationCode");
                    // A null code does nothing. A code shorter than 8 characters, for example a
                    // 7-character one, shows an error and sends nothing.
                    if(activationCode!=null) {
                        if(activationCode.length()<8){
                            messenger.showError(getString(R.string.toast_error_invalid_activation_code));
                        } else {
                            // The request body is a JSON object holding only the username, for
                            // example {"username":"name"}.
                            StringWriter sw = new StringWriter();
                            try {
                                JsonWriter writer = new JsonWriter(sw);
                                writer.beginObject();
                                writer.name("username").value(username);
                                writer.endObject();
                                writer.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // When offline, a connectivity toast replaces the request and the
                            // overlay stays hidden.
                            if (AppUtils.isOnline(activity)) {
                                loadingLayout.setVisibility(View.VISIBLE);
                                AppController.getInstance().sendSecureRequest(apiClient, "addNewDevice", "/api/v1.0/register/addNewDevice",
                                        1, "POST", sw.toString().trim(), true);
                            } else
                                messenger.showInfo(getString(R.string.toast_info_connectivity));
                        }
                    }
                    break;
                case R.id.btnOk:
                    // Language 0 maps to English-first Accept-Language in activateAccount, and 1
                    // maps to Arabic-first.
                    Prefs.putInt2(0, activity,"prefLanguage");
                    AppUtils.applyLanguage(activity,true);
                    break;
                case R.id.btnCancel:
                    Prefs.putInt2(1,activity,"prefLanguage");
                    AppUtils.applyLanguage(activity,true);
                    break;
                case R.id.btnClose:
                    // hide keeps the dialog object, so activationDialog still refers to it
                    // afterwards.
                    activationDialog.hide();
                    break;
            }
        }
    };

    /**
     * Builds the activation MessageDialog with its message, header, code field and two buttons.
     * Both buttons use the dialog itself as their click listener, and the dialog carries a Message
     * addressed to messageHandler.
     */
    public void showActivationDialog() {
        // Message.obtain with the handler makes messageHandler the message's target.
        Message message = Message.obtain(messageHandler);
        activationDialog = new MessageDialog(activity);
        // If the dialog has no window, nothing is built or shown.
        if(activationDialog.getWindow() != null) {
            String activateAccount = getString(R.string.msg_activate_account);

            activationDialog.setupLayout(R.layout.dialog_activation);
            activationDialog.message = message;
            activationDialog.messageView = activationDialog.findViewById(R.id.txtDialogMessage);
            Button btnOk = activationDialog.findViewById(R.id.btnActivate);
            activationDialog.cancelButton = activationDialog.findViewById(R.id.btnClose);
            TextView headerView = activationDialog.findViewById(R.id.txtDialogHeader);
            // The code field is stored both on this dialog and in the static sharedInput.
            activationDialog.codeInput = MessageDialog.sharedInput = activationDialog.findViewById(R.id.etxt_activation_code);
            // the SMS receiver types the code of an arriving SMS into this field (type 0)
            Prefs.putInt2(0, activity, "prefReceivedSmsType");

            activationDialog.messageView.setText(activateAccount);
            headerView.setText(R.string.account_activation);
            btnOk.setText(R.string.agree);
            btnOk.setOnClickListener(activationDialog);
            activationDialog.cancelButton.setOnClickListener(activationDialog);
            // The keyboard opens with the dialog so the code can be typed at once.
            activationDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            activationDialog.show();
        }
    }

    /**
     * Shows the minor-client dialog with yes and no buttons, the server's message and a mobile
     * number field. Yes passes that field and the dialog to ClickActionListener; no and the close
     * icon each get the dialog.
     */
    public final void showMinorDialog(String minorMessage) {
        TextView txtMessage;
        Button btn_confirm_true;
        Button btn_cancel_false;
        EditTextRegular etxt_mobile_number;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams")
        View alertView = View.inflate(activity, R.layout.dialog_minor_client_activation, null);
        btn_confirm_true = alertView.findViewById(R.id.btn_confirm);
        btn_cancel_false = alertView.findViewById(R.id.btn_cancel);
        txtMessage = alertView.findViewById(R.id.txt_dialog_msg);
        etxt_mobile_number = alertView.findViewById(R.id.etxt_mobile_number);
        btn_confirm_true.setText(getString(R.string.yes));
        btn_cancel_false.setText(getString(R.string.no));

        AlertDialog alertDialog = t0_2.f(txtMessage,minorMessage,builder,alertView,false);
        btn_confirm_true.setOnClickListener(new ClickActionListener(1, alertDialog, this, etxt_mobile_number));
        btn_cancel_false.setOnClickListener(new SwitchClickListener(11, this, alertDialog));
        alertView.findViewById(R.id.close_image_view).setOnClickListener(new ClickDispatcher2(12, this, alertDialog));
    }

    /**
     * Derives the secret from username and password, then sends a signed POST to the account
     * activation endpoint. The activation code goes into both the signed string and a header. The
     * reply comes back to the acivateAccount case.
     */
    public void activateAccount(String activationCode) {
        loadingLayout.setVisibility(View.VISIBLE);
        HashMap<String, Object> options = new HashMap<>();
        // The raw secret goes into the static AppController.secretKey, while the encoded copy goes
        // into this.secretKey below.
        String secretKey = CryptoUtils.hashWithSalt(activity,username,password);
        AppController.secretKey = secretKey;
        String encryptedUserName = PrefCrypto.encode("PrefEncryptedUsername",username);
        Prefs.putString2(activity,"PrefEncryptedUsername", encryptedUserName);

        // An empty JSONObject serialises to "{}". That is non-empty, so the body is its UTF-8
        // bytes, and DEFAULT_BODY is used only if encoding fails.
        String requestBody = new JSONObject().toString();
        byte[] body;
        try {
            if (requestBody != null && requestBody.length() > 0) {
                body = requestBody.getBytes("UTF-8");
            } else body = CryptoUtils.DEFAULT_BODY;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            e.printStackTrace();
            body = CryptoUtils.DEFAULT_BODY;
        }

        // The MD5 is taken over the same "{}" text that forms the body, and it is sent as
        // Content-MD5.
        String contentMd5 = CryptoUtils.md5Base64(requestBody);
        String contentType = "application/json; charset=utf-8";
        String method = "POST";

        // The encoded copy waits for the reply case to persist it. The signature below uses the
        // raw secret.
        this.secretKey = PrefCrypto.encode("prefSecretKey", AppController.secretKey);
        // Seconds since the epoch, so 5000 milliseconds give "5".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String version = "0";
        String url = "/api/v1.0/users/activateAccount";
        // The order of these six values is part of the signed text, so reordering them changes the
        // signature.
        String stringToSign = CryptoUtils.joinLines(
                method, contentMd5, timestamp, version, activationCode, url);
        String signature = CryptoUtils.buildHmacAuthHeader(secretKey, stringToSign);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-PALPAY-UserToken", activationCode);
        if (signature != null) {
            // The header takes the form signature:timestamp:version, for example sig:5:0. CR and
            // LF are removed so the value stays on one header line.
            signature += ":" + timestamp + ":" + version;
            signature = signature.replace("\n","").replace("\r", "").trim();
            headers.put("Authorization", signature);
        } else {
            // A null signature still sends an Authorization header, with an empty value.
            headers.put("Authorization", "");
        }
        headers.put("X-PALPAY-Source", "WALLET_MOBILE");
        headers.put("X-HISABI-VER", "2.0");
        // options holds a reference to the same HashMap, so headers added after this line are
        // still sent.
        options.put("Headers", headers);
        options.put("Priority", NetworkRequest.Priority.HIGH);
        headers.put("Content-MD5", contentMd5);
        headers.put("Content-Length", Integer.toString(body.length));
        // Preference 0 asks for English first and any other value asks for Arabic first.
        String lang = Prefs.getInt2(activity,"prefLanguage") == 0 ? "en,ar;q=0.8" : "ar,en;q=0.8";
        headers.put("Accept-Language", lang);
        options.put("Content", body);
        options.put("Content-Type", contentType);

        // The base URL comes from a system property with a fixed default. The earlier url value is
        // used only in the signed string.
        url = System.getProperty("wallet.api.base", "https://wallet-api.example") + "/api/v1.0/users/activateAccount";
        // The tag acivateAccount must match the case label's spelling exactly, or the reply is
        // dropped.
        apiClient.send(activity, "acivateAccount", url, options, 1);
    }

    /**
     * Shows a dialog that cannot be cancelled, with a done button. ActionClickListener mode 1 gets
     * the success flag, and the close icon only dismisses.
     */
    public void showConfirmDialog(String message, boolean success) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View alertView = View.inflate(activity, R.layout.dialog_confirm, null);
        Button btn_confirm = alertView.findViewById(R.id.btn_confirm);
        TextView txt_dialog_msg = alertView.findViewById(R.id.txt_dialog_msg);
        TextView txt_dialog_title = alertView.findViewById(R.id.txt_dialog_title);
        btn_confirm.setText(getString(R.string.done));
        txt_dialog_msg.setText(message);
        txt_dialog_title.setText(getString(R.string.request_activation_code));
        builder.setView(alertView);
        builder.setCancelable(false);
        final AlertDialog alertDialogConfirmation = builder.create();
        alertDialogConfirmation.show();

        btn_confirm.setOnClickListener(new ActionClickListener(this, success, alertDialogConfirmation,1));

        alertView.findViewById(R.id.close_image_view).setOnClickListener(new DismissClickListener(alertDialogConfirmation,5));
    }

    /**
     * Shows a dialog that cannot be cancelled for the four-digit quick-login PIN. Reaching four
     * digits sends the authenticate request, and the cancel button is handled by
     * OptionClickListener mode 1.
     */
    public final void showLoginPinDialog() {
        View sendView;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        sendView = View.inflate(activity, R.layout.dialog_login_pin, null);
        PinEntryView pinEntryView = sendView.findViewById(R.id.pin_entry_code);
        Button btnCancel = sendView.findViewById(R.id.cancel_button);
        btnCancel.setOnClickListener(new OptionClickListener(this, 1));
        pinEntryView.p.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The request fires as soon as exactly four characters are present. Deleting back
                // and retyping can fire it again.
                if(s.length() == 4) {
                    String pin = s.toString();
                    // currentDialog refers to this PIN dialog, because it is assigned below before
                    // the user can type.
                    currentDialog.dismiss();
                    StringWriter sw = new StringWriter();
                    try {
                        JsonWriter writer = new JsonWriter(sw);
                        writer.beginObject();
                        writer.name("pin").value(pin);
                        writer.endObject();
                        writer.close();

                        loadingLayout.setVisibility(View.VISIBLE);
                        // prefViaPin true makes the authenticate case keep the stored secret.
                        // PrefLoginMode becomes "2" here, after onCreateView set it to "0".
                        Prefs.putBoolean2(activity,"prefViaPin", true);
                        Prefs.putString2(activity,"PrefLoginMode", "2");
                        AppController.getInstance().sendSecureRequest(apiClient, "authenticate", "/api/v1.0/users/authenticate",
                                1, "POST", sw.toString().trim(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        builder.setView(sendView);
        builder.setCancelable(false);
        currentDialog = builder.create();
        // Asking for a visible keyboard lets the PIN be typed as soon as the dialog opens.
        if (currentDialog.getWindow() != null) currentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        currentDialog.show();
    }

    /**
     * Despite its name, this method also shows the success result, since showSuccess switches the
     * button between open and try again. The close icon is hidden, so the dialog is left through
     * btn_confirm or btn_cancel.
     */
    public final void showErrorDialog(String title, String desc, boolean showSuccess) {
        View view;
        TextView txtTitle;
        TextView txtDesc;
        Button btnYes;
        Button btnCancel;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        view = View.inflate(activity, R.layout.dialog_confirmation, null);
        btnYes = view.findViewById(R.id.btn_confirm);
        btnYes.setText(showSuccess ? getString(R.string.open) : getString(R.string.try_again));
        txtTitle = view.findViewById(R.id.txt_dialog_title);
        txtDesc = view.findViewById(R.id.txt_dialog_msg);

        txtTitle.setText(title);
        AlertDialog alertDialog = t0_2.f(txtDesc,desc,builder,view,false);

        // ActionClickListener mode 0 receives showSuccess to decide what the confirm button does.
        btnYes.setOnClickListener(new ActionClickListener(this,showSuccess,alertDialog,0));
        view.findViewById(R.id.close_image_view).setVisibility(View.GONE);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new ClickHandler(11, this, alertDialog));
    }

    /**
     * Starts a GET for the agreement with the overlay shown. The Base64 reply is handled by the
     * requestPdfAgreement case.
     */
    public final void requestAgreement() {
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "requestPdfAgreement", "/api/v1.0/agents/getMyAgreement",
                0, "GET", "", false);
    }

    /**
     * Expects the username and password fields to be filled before it runs. It derives the same
     * secret as activateAccount, keeps the encoded copy in this.secretKey for the authenticate
     * case to store, and sends authenticate with an empty body.
     */
    public final void login() {
        loadingLayout.setVisibility(View.VISIBLE);
        String secretKey = CryptoUtils.hashWithSalt(activity,username,password);
        AppController.secretKey = secretKey;
        String encryptedUserName = PrefCrypto.encode("PrefEncryptedUsername",username);
        Prefs.putString2(activity,"PrefEncryptedUsername", encryptedUserName);
        this.secretKey = PrefCrypto.encode("prefSecretKey", secretKey);
        AppController.getInstance().sendSecureRequest(apiClient, "authenticate", "/api/v1.0/users/authenticate",
                1, "POST", "", false);
    }

    /**
     * Shows a username and password dialog that cannot be cancelled. Next hands both fields to
     * ClickDispatcher mode 1, and cancel only dismisses.
     */
    public final void showLoginDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View alertView = View.inflate(activity, R.layout.dialog_login, null);
        EditText etxtUsername = alertView.findViewById(R.id.etxtUserName);
        EditText etxtPassword = alertView.findViewById(R.id.etxtPassword);
        Button btnNext = alertView.findViewById(R.id.btn_next);
        Button btnCancel = alertView.findViewById(R.id.btn_cancel);
        builder.setView(alertView);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        btnNext.setOnClickListener(new ClickDispatcher(1, etxtUsername,this, etxtPassword));
        btnCancel.setOnClickListener(new DismissClickListener(alertDialog,4));
    }

    /**
     * Returns the overlay from the most recent onCreateView, or null before any view exists.
     */
    public static FrameLayout getLoadingLayout() {
        return loadingLayout;
    }

    @Override
    public final void onDestroyView() {
        E = true;
        // Dismissing an open dialog here keeps it from outliving the view it belongs to.
        if(currentDialog != null && currentDialog.isShowing()) currentDialog.dismiss();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            E = true;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // The static KYC flag and AppController.servicesLoaded are reset on every new view.
        kycDialogShown = false;
        AppController.servicesLoaded = false;
        activity = getActivity();
        Executor executor;
        // Biometric callbacks run on the main thread: through the platform main executor on API 28
        // and above, and through a main-looper Handler below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            executor = PermissionCompat.Api28.getMainExecutor(activity);
        } else {
            Handler handler = new Handler(activity.getMainLooper());
            executor = new HandlerExecutor(handler);
        }
        biometricPrompt = new BiometricPrompt(getActivity(), executor, new FingerprintAuthCallback(this));
        String title = getString(R.string.sign_in);
        String description = getString(R.string.fingerprint_description);
        String negativeButtonText = getString(R.string.cancel);

        // These checks throw before the prompt info is built. With a non-empty cancel label and
        // strong biometrics only, device credential is not allowed, so every check passes.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }
        if (!androidx.biometric.AuthenticatorUtils.isSupportedCombination(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            throw new IllegalArgumentException("Authenticator combination is unsupported on API "
                    + Build.VERSION.SDK_INT + ": BIOMETRIC_STRONG");
        }
        boolean isDeviceCredentialAllowed = androidx.biometric.AuthenticatorUtils.isDeviceCredentialAllowed(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        if (TextUtils.isEmpty(negativeButtonText) && !isDeviceCredentialAllowed) {
            throw new IllegalArgumentException("Negative text must be set and non-empty.");
        }
        if (!TextUtils.isEmpty(negativeButtonText) && isDeviceCredentialAllowed) {
            throw new IllegalArgumentException("Negative text must not be set if device credential"
                    + " authentication is allowed.");
        }

        // The final 15 is the same BIOMETRIC_STRONG value that the biometric check in
        // handleFingerprintSetup uses.
        promptInfo = new BiometricPrompt.PromptInfo(
                title, description, negativeButtonText, true, 15);

        messenger = new MessageHelper(activity);
        // Every request this fragment sends passes apiClient, so this line is what routes all
        // replies into responseListener.
        apiClient = new ApiClient(responseListener);
        loadingLayout = rootView.findViewById(R.id.layoutLoading);
        loginButton = rootView.findViewById(R.id.btn_login);
        usernameField = rootView.findViewById(R.id.etxt_username);
        passwordField = rootView.findViewById(R.id.etxt_password);
        forgotPassText = rootView.findViewById(R.id.txt_forgot_pass);
        quickLoginButton = rootView.findViewById(R.id.btn_quick_login);
        loginButton.setOnClickListener(clickListener);
        forgotPassText.setOnClickListener(clickListener);
        quickLoginButton.setOnClickListener(clickListener);
        servicesRecycler = rootView.findViewById(R.id.preLoginServices);
        servicesRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        if (h != null) {
            fromShortcut = h.getBoolean("fromShortcut",false);
            destId = h.getString("destID");
        }
        TextView languageBtn = rootView.findViewById(R.id.language_button);
        // The tag holds the language preference. Value 0 shows the Arabic label and any other
        // value shows En, so the button names the language it switches to.
        languageBtn.setTag(Prefs.getInt2(activity,"prefLanguage"));
        languageBtn.setText((Integer) languageBtn.getTag() == 0 ? "ع" : "En");
        languageBtn.setOnClickListener(new OptionClickListener(this, 0));
        // Each new screen starts as a plain password login, with both quick-login flags off and
        // login mode "0".
        Prefs.putBoolean2(activity,"prefViaFingerprint", false);
        Prefs.putBoolean2(activity,"prefViaPin", false);
        Prefs.putString2(activity,"PrefLoginMode", "0");
        // When login is unavailable, both login buttons are hidden and the fingerprint and PIN
        // flags are cleared.
        loginAvailable = Prefs.getBoolean2(activity,"prefIsLoginAvailabe");
        if(loginAvailable) loginButton.setVisibility(View.VISIBLE);
        else {
            loginButton.setVisibility(View.GONE);
            quickLoginButton.setVisibility(View.GONE);
            Prefs.putBoolean2(activity,"prefIsFingerprintSet", false);
            Prefs.putBoolean2(activity,"prefIsLoginPinEnabled", false);
        }

        welcomeText = rootView.findViewById(R.id.welcome_txt);
        thanksText = rootView.findViewById(R.id.thanks_txt);
        noInternetText = rootView.findViewById(R.id.no_internet_txt);
        noInternetImage = rootView.findViewById(R.id.no_internet_img);

        // The overlay stays up until the checkMobileLogin reply, which drives the quick-login
        // setup and the service list.
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "checkMobileLogin", "/api/v1.0/users/getMobileLoginInfo",
                0, "GET", "", false);
        return rootView;
    }
}

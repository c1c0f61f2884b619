/*
 * Routes clicks on the login screen to the LoginFragment given at construction, reading and
 * writing that fragment's fields directly. Mode 0 picks a path by view id: login, forgot password
 * or quick login. Any other mode runs the agreement request from the open dialog. All paths share
 * the fragment's lastRequestTime, so a tap within 1000 ms of the previous accepted request is
 * ignored across these buttons. Login checks the typed credentials, then either posts a username
 * check when no access token is stored or calls the fragment's own login. Quick login chooses
 * between a biometric prompt and a PIN dialog.
 */
package app.auth;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.View;

import androidx.biometric.BiometricManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.io.StringWriter;

import app.auth2.AppUtils;
import app.auth2.Prefs;

/**
 * Click listener of the login screen: the login, forgot password and quick login buttons (mode 0)
 * and the dialog button that requests the agreement (any other mode).
 */
public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Chooses the handler in onClick: 0 sends taps to the screen buttons, any other value to the
     * dialog button.
     */
    public final int mode;
    public final LoginFragment fragment;

    public ButtonClickListener(LoginFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 0:
                onClick(view, fragment);
                break;
            default:
                onClickDialog(fragment);
                break;
        }
    }

    private void onClickDialog(LoginFragment fragment) {
        // Debounce: if lastRequestTime was set 400 ms ago, 400 < 1000 and the tap is dropped; the
        // timestamp is refreshed only when a tap is accepted.
        if (SystemClock.elapsedRealtime() - fragment.lastRequestTime < 1000) {
            return;
        }
        fragment.lastRequestTime = SystemClock.elapsedRealtime();
        // The agreement request starts before the dialog is dismissed; currentDialog must be
        // non-null here, or dismiss throws a NullPointerException.
        fragment.requestAgreement();
        fragment.currentDialog.dismiss();
    }

    private void onClick(View view, LoginFragment fragment) {
        // Unlike the dialog path, the timestamp is refreshed inside each case, so a tap on an id
        // not listed below does nothing and does not restart the 1000 ms window.
        if (SystemClock.elapsedRealtime() - fragment.lastRequestTime < 1000) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_login:
                fragment.lastRequestTime = SystemClock.elapsedRealtime();
                // The username is lowercased and trimmed before it is checked, so " Alice "
                // becomes "alice" (5 characters) and passes the length check; the password is kept
                // exactly as typed.
                fragment.username = fragment.usernameField.getTextConvert().toString().toLowerCase().trim();
                fragment.password = fragment.passwordField.getTextConvert().toString();
                // The checks run in order and stop at the first failure, so only one error shows
                // per tap: empty username, username under 5 characters, empty password, password
                // under 3 characters.
                if (TextUtils.isEmpty(fragment.username)) {
                    fragment.messenger.showError(fragment.getString(R.string.enter_empty_username));
                    return;
                } else if (fragment.username.length() < 5) {
                    fragment.messenger.showError(fragment.getString(R.string.enter_valid_username));
                    return;
                } else if (TextUtils.isEmpty(fragment.password)) {
                    fragment.messenger.showError(fragment.getString(R.string.enter_empty_password));
                    return;
                }
                // Check password length
                else if (fragment.password.length() < 3) {
                    fragment.messenger.showError(fragment.getString(R.string.enter_valid_password));
                    return;
                }
                // Check for network connectivity
                if (AppUtils.isNetworkAvailable(fragment.activity)) {
                    StringWriter sw = null;
                    // No access token stored yet
                    if (TextUtils.isEmpty(Prefs.getString2(fragment.activity, "prefAccessToken"))) {
                        // Generate JSON output object
                        sw = new StringWriter();
                        try {
                            // The body is a one-field object such as {"username":"alice"}. If the
                            // writer throws, the stack trace is printed and whatever text was
                            // written so far is still sent.
                            JsonWriter writer = new JsonWriter(sw);
                            writer.beginObject();
                            writer.name("username").value(fragment.username);
                            writer.endObject();
                            writer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Connectivity is checked a second time just before sending; both checks
                        // show the same connectivity message when they fail.
                        if (AppUtils.isNetworkAvailable(fragment.activity)) {
                            LoginFragment.loadingLayout.setVisibility(View.VISIBLE);
                            AppController.getInstance().sendSecureRequest(fragment.apiClient, "checkUsername", "/api/v1.0/register/CheckMinorUsername", 1, "POST", sw.toString().trim(), true);
                        } else {
                            fragment.messenger.showInfo(fragment.getString(R.string.toast_info_connectivity));
                        }
                    } else {
                        // With a token already stored, login mode "0" is recorded and the
                        // pre-services flag is cleared before login is called; the biometric path
                        // records "1" instead.
                        Prefs.putString2(fragment.activity, "PrefLoginMode", "0");
                        Prefs.putBoolean2(fragment.activity, "prefFromPreServices", false);
                        fragment.login();
                    }
                } else {
                    fragment.messenger.showInfo(fragment.getString(R.string.toast_info_connectivity));
                }
                break;

            case R.id.txt_forgot_pass:
                fragment.lastRequestTime = SystemClock.elapsedRealtime();
                final Fragment navigationFragment = new ResetPasswordFragment();
                final String title = fragment.getString(R.string.reset_pass);

                // Replaces the content of frame_container through the parent fragment manager. The
                // transaction is not added to the back stack.
                final FragmentManager fragmentManager = fragment.getParentFragmentManager();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, navigationFragment);
                fragmentTransaction.commit();

                // getActivity returns null while the fragment is detached, so the title is set
                // only when an activity is attached.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().setTitle(title);
                }
                break;

            case R.id.btn_quick_login:
                fragment.lastRequestTime = SystemClock.elapsedRealtime();
                // The pre-services flag is cleared on every accepted quick-login tap, even when a
                // guard below returns early.
                Prefs.putBoolean2(fragment.activity, "prefFromPreServices", false);
                // Biometric entry takes precedence: the PIN dialog is offered only when
                // fingerprint is disabled and quick PIN is enabled.
                if (fragment.fingerprintEnabled) {
                    // Returns silently, with no message, unless login is available, an access
                    // token is stored, fingerprint is set and no password login is required.
                    if (!fragment.loginAvailable)
                        return;
                    if (TextUtils.isEmpty(Prefs.getString2(fragment.activity, "prefAccessToken")))
                        return;
                    boolean requireLogin = Prefs.getBoolean2(fragment.activity, "prefIsFPRequireLogin");
                    if (!Prefs.getBoolean2(fragment.activity, "prefIsFingerprintSet") || requireLogin) {
                        return;
                    }

                    BiometricManager biometricManager = BiometricManager.from(fragment.activity);

                    // Only strong biometrics are accepted. No hardware, unavailable hardware or
                    // nothing enrolled falls back to the login dialog, and any other status does
                    // nothing.
                    switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                        case BiometricManager.BIOMETRIC_SUCCESS:
                            fragment.biometricPrompt.a(fragment.promptInfo);
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                        case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                        case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                            fragment.showLoginDialog();
                            break;
                    }
                } else if (fragment.quickPinEnabled) {
                    fragment.showLoginPinDialog();
                }
                break;
        }
    }
}

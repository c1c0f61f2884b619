/*
 * Handles biometric prompt results for the login fragment. On success it shows loading, marks the
 * login as biometric in preferences and sends the authenticate request through the fragment's
 * apiClient; errors and failures only set or clear pendingRequest.
 */
package app.auth;

import android.view.View;

import androidx.biometric.BiometricPrompt;

import com.landadex.wallet.AppController;

import app.auth2.Prefs;

/**
 * Handles the biometric authentication results of the login screen.
 */
public final class FingerprintAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final LoginFragment fragment;

    public FingerprintAuthCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAuthenticationError(int errorCode) {
        // Both lockout codes hide the quick-login button and leave pendingRequest true; every
        // other error clears it.
        switch (errorCode) {
            // Lockout
            case 7:
                // Permanent lockout
            case 9:
                fragment.pendingRequest = true;
                fragment.quickLoginButton.setVisibility(View.GONE);
                break;

            default:
                fragment.pendingRequest = false;
                break;
        }
    }

    @Override
    public final void onAuthenticationSucceeded() {
        fragment.pendingRequest = false;
        LoginFragment.loadingLayout.setVisibility(View.VISIBLE);
        Prefs.putBoolean2(fragment.activity, "prefViaFingerprint", true);
        Prefs.putString2(fragment.activity, "PrefLoginMode", "1");
        // Sent with an empty body, after login mode "1" and prefViaFingerprint have been stored.
        AppController.getInstance().sendSecureRequest(fragment.apiClient, "authenticate", "/api/v1.0/users/authenticate", 1, "POST", "", false);
    }

    @Override
    public final void onAuthenticationFailed() {
        fragment.pendingRequest = false;
    }
}

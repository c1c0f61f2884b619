// Stand-in for androidx.biometric.BiometricPrompt (biometric library). There is no sensor here: a
// prompt hands the callback the outcome a test has set in given (0 = succeeded, otherwise that
// error code); with nothing given the error is "no hardware".
package androidx.biometric;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class BiometricPrompt {
    public static final int ERROR_HW_NOT_PRESENT = 12;

    /** The outcome of the next prompt; a test may set it. */
    public static int given = ERROR_HW_NOT_PRESENT;

    final Executor executor;
    final AuthenticationCallback callback;

    public BiometricPrompt(FragmentActivity activity, Executor executor, AuthenticationCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode) {
        }

        public void onAuthenticationSucceeded() {
        }

        public void onAuthenticationFailed() {
        }
    }

    public static class PromptInfo {
        final CharSequence title;
        final CharSequence description;
        final CharSequence negativeButtonText;
        final boolean confirmationRequired;
        final int allowedAuthenticators;

        public PromptInfo(CharSequence title, CharSequence description, CharSequence negativeButtonText,
                boolean confirmationRequired, int allowedAuthenticators) {
            this.title = title;
            this.description = description;
            this.negativeButtonText = negativeButtonText;
            this.confirmationRequired = confirmationRequired;
            this.allowedAuthenticators = allowedAuthenticators;
        }
    }

    public void authenticate(PromptInfo info) {
        final int outcome = given;
        executor.execute(() -> {
            if (outcome == 0) {
                callback.onAuthenticationSucceeded();
            } else {
                callback.onAuthenticationError(outcome);
            }
        });
    }

    /** authenticate under its short name. */
    public void a(PromptInfo info) {
        authenticate(info);
    }
}

// Stand-in for androidx.biometric.BiometricManager (biometric library). There is no sensor here: it
// answers "no hardware" unless a test has set the answer in given.
package androidx.biometric;

import android.content.Context;

public class BiometricManager {
    public static final int BIOMETRIC_SUCCESS = 0;
    public static final int BIOMETRIC_ERROR_HW_UNAVAILABLE = 1;
    public static final int BIOMETRIC_ERROR_NONE_ENROLLED = 11;
    public static final int BIOMETRIC_ERROR_NO_HARDWARE = 12;

    /** What canAuthenticate answers; a test may set it. */
    public static int given = BIOMETRIC_ERROR_NO_HARDWARE;

    public interface Authenticators {
        int BIOMETRIC_STRONG = 15;
    }

    BiometricManager() {
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager();
    }

    public int canAuthenticate(int authenticators) {
        return given;
    }
}

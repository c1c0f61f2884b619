package compat;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

/** Settings of a Keystore key spec that only newer Android versions know. */
public final class KeyGenSpecCompat {
    private KeyGenSpecCompat() {
    }

    /** From Android 7 a new fingerprint enrolled on the device makes the key unusable. */
    public static KeyGenParameterSpec.Builder prepare(KeyGenParameterSpec.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(true);
        }
        return builder;
    }
}

// Stand-in for androidx.biometric.BiometricManager under its shrunk short name.
package androidx.biometric;

import android.content.Context;

public class r_2 extends BiometricManager {
    r_2() {
    }

    /** from. */
    public static r_2 c(Context context) {
        return new r_2();
    }

    /** canAuthenticate. */
    public final int a(int authenticators) {
        return canAuthenticate(authenticators);
    }
}

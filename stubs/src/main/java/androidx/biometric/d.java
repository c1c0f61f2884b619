// Stand-in for androidx.biometric.AuthenticatorUtils under its shrunk short name.
package androidx.biometric;

public final class d {
    private static final int DEVICE_CREDENTIAL = 1 << 15;
    private static final int BIOMETRIC_STRONG = 0x000F;
    private static final int BIOMETRIC_WEAK = 0x00FF;

    private d() {
    }

    /** isDeviceCredentialAllowed. */
    public static boolean a(int authenticators) {
        return (authenticators & DEVICE_CREDENTIAL) != 0;
    }

    /** isSupportedCombination. */
    public static boolean b(int authenticators) {
        switch (authenticators) {
            case BIOMETRIC_STRONG:
            case BIOMETRIC_WEAK:
            case DEVICE_CREDENTIAL:
            case BIOMETRIC_STRONG | DEVICE_CREDENTIAL:
            case BIOMETRIC_WEAK | DEVICE_CREDENTIAL:
                return true;
            default:
                return false;
        }
    }
}

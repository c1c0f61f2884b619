// Stand-in for androidx.biometric.AuthenticatorUtils (biometric library).
package androidx.biometric;

public final class AuthenticatorUtils {
    private static final int DEVICE_CREDENTIAL = 1 << 15;
    private static final int BIOMETRIC_STRONG = 0x000F;
    private static final int BIOMETRIC_WEAK = 0x00FF;

    private AuthenticatorUtils() {
    }

    public static boolean isDeviceCredentialAllowed(int authenticators) {
        return (authenticators & DEVICE_CREDENTIAL) != 0;
    }

    public static boolean isSupportedCombination(int authenticators) {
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

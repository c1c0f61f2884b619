package a4;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import model.ListAdapter;

/**
 * Static helpers the shrinker merged into one class.
 */
public final class FaceElement {

    /**
     * AES/CBC/PKCS5Padding over data with the given key and IV; mode is a {@link Cipher} mode
     * (2 decrypts). serviceCode names the service asking (650 for the cards screen) and does not
     * change the result.
     */
    public static byte[] crypt(int mode, byte[] key, byte[] iv, byte[] data, int serviceCode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /** The exchange rates (ListAdapter rows) whose isoCode is the given currency code, in order. */
    public static ArrayList filterByCurrency(String currency, List rates) {
        ArrayList matching = new ArrayList<>();
        for (Object rate : rates) {
            if (((ListAdapter) rate).isoCode.equals(currency)) {
                matching.add(rate);
            }
        }
        return matching;
    }
}

package core;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts the values kept in preferences (token, salt, account number, card key, user name) with
 * an AES/GCM key of the Android Keystore named like the preference. A stored value is the Base64
 * of the 12-byte IV followed by the cipher text. Where the device has no Keystore the key is made
 * for this process only and never written anywhere, so such values last until the app stops.
 */
public final class PrefCrypto {
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final Map<String, SecretKey> processKeys = new HashMap<>();

    private PrefCrypto() {
    }

    /** Makes the Keystore key for alias unless it is there already. */
    public static void validateKey(String alias) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            if (keyStore.containsAlias(alias)) {
                return;
            }
        } catch (Exception e) {
            throw new NoSuchProviderException(KEYSTORE + ": " + e.getMessage());
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
        generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build());
        generator.generateKey();
    }

    private static synchronized SecretKey keyFor(String alias) throws Exception {
        try {
            validateKey(alias);
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            return (SecretKey) keyStore.getKey(alias, null);
        } catch (NoSuchProviderException e) {
            SecretKey key = processKeys.get(alias);
            if (key == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                key = generator.generateKey();
                processKeys.put(alias, key);
            }
            return key;
        }
    }

    /** The value encrypted under alias; "" for an empty value or when encryption fails. */
    public static String encrypt(String alias, String value) {
        if (value == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyFor(alias));
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            ByteBuffer buffer = ByteBuffer.allocate(iv.length + sealed.length);
            buffer.put(iv).put(sealed);
            return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The plain value of what encrypt gave; "" when there is none or it can't be read. */
    public static String decrypt(String alias, String stored) {
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            if (data.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyFor(alias), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encode(String alias, String value) {
        return encrypt(alias, value);
    }

    public static String decode(String alias, String stored) {
        return decrypt(alias, stored);
    }

    public static String getValue(String alias, String stored) {
        return decrypt(alias, stored);
    }

    public static String readEncrypted(String alias, String stored) {
        return decrypt(alias, stored);
    }
}

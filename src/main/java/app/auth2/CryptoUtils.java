/*
 * Groups stateless static helpers for the app's authentication crypto: random AES key material, an
 * Android Keystore key gated on strong biometrics, RSA encryption with a built-in public key,
 * HMAC-SHA256 request signing, MD5 and SHA-256 digests, and a salted SHA-256 hash. joinLines
 * builds the newline-separated text form of a request from six values. Most methods catch their
 * checked crypto exceptions, print the stack trace and return a fallback such as null or an empty
 * string instead of throwing, so callers must check results. No mutable state is shared between
 * calls.
 */
package app.auth2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import androidx.biometric.BiometricManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import compat.KeyGenSpecCompat;
import core.PrefCrypto;

public final class CryptoUtils {
	/**
	 * Shared charset for the string-to-bytes conversions below, so hashes and signatures do not
	 * depend on the device default encoding.
	 */
	public static final Charset utf8 = Charset.forName("UTF-8");
	/**
	 * Zero-length array; having no elements it cannot be altered, so one instance serves as
	 * DEFAULT_BODY and as the starting key bytes in encryptWithPublicKey.
	 */
	public static final byte[] emptyBytes = new byte[0];
	/** The request body sent when there is none. */
	public static final byte[] DEFAULT_BODY = emptyBytes;

	/** Generate a 256-bit key plus 128-bits of salt */
	public static byte[] generateKeyMaterial() {
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			byte[] initVector = new byte[16];
			SecureRandom sr = new SecureRandom();
			sr.nextBytes(initVector);
			// The 16 salt bytes go after the 32 key bytes, so the result is 48 bytes with the key
			// at offsets 0-31 and the salt at 32-47.
			byte[] pbkdf2Salt = sr.generateSeed(16);
			keyGen.init(256, sr);
			byte[] symmetricKey = keyGen.generateKey().getEncoded();
			return concat(symmetricKey, pbkdf2Salt);
		} catch (NoSuchAlgorithmException ex) {
			// Without an AES provider the caller gets null, not key material.
			ex.printStackTrace();
			return null;
		}
	}

	/** Concatenate byte arrays in order. */
	private static byte[] concat(byte[]... arrays) {
		// Requires at least one array, since arrays[0] seeds the result; example:
		// concat({1,2},{3}) sizes the result to 3, copies {1,2}, then writes 3 at offset 2.
		int totalLength = 0;
		for (int i = 0; i < arrays.length; i++) {
			totalLength += arrays[i].length;
		}
		// copyOf both copies the first array and pads with zeros to the full length, which is why
		// the loop below starts at index 1.
		byte[] result = Arrays.copyOf(arrays[0], totalLength);
		int offset = arrays[0].length;
		for (int i = 1; i < arrays.length; i++) {
			byte[] array = arrays[i];
			int length = array.length;
			System.arraycopy(array, 0, result, offset, length);
			offset += length;
		}
		return result;
	}

	/**
	 * Create an AES/GCM key in the Android Keystore that requires user authentication.
	 */
	public static void createKeystoreKey(Context context) {
		try {
			// Only create the key when strong biometric authentication is available.
			BiometricManager bioMan = BiometricManager.from(context);
			int canAuthResult = bioMan.canAuthenticate(
				BiometricManager.Authenticators.BIOMETRIC_STRONG);
			// Any other result, such as no hardware or nothing enrolled, returns without creating
			// a key and without telling the caller.
			if (canAuthResult != BiometricManager.BIOMETRIC_SUCCESS) {
				return;
			}

			// The "AndroidKeyStore" provider keeps the generated key inside the platform keystore;
			// a missing provider lands in the catch below.
			KeyGenerator keyGen = KeyGenerator.getInstance(
				KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			// Below API N the generator is never initialised, so no key is generated there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				int purposes = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
				// The key lives under the alias "KEY_ALIAS" for encryption and decryption with GCM
				// and no padding; a validity of -1 means each use of the key needs a fresh user
				// authentication.
				KeyGenParameterSpec.Builder keyBuilder =
					new KeyGenParameterSpec.Builder("KEY_ALIAS", purposes)
						.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
						.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
						.setUserAuthenticationRequired(true)
						.setUserAuthenticationValidityDurationSeconds(-1);
				KeyGenParameterSpec kgps = KeyGenSpecCompat.prepare(keyBuilder).build();
				keyGen.init(kgps);
			}
			if (keyGen != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// The key is not returned; later code reaches it through the keystore by its
				// alias.
				keyGen.generateKey();
			}
		}
		catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException ex) {
			// Failures are only logged, so the caller cannot tell whether a key now exists.
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Perform RSA encryption using the embedded RSA public key.
	 *
	 * @param plainText The plain text to encrypt.
	 *
	 * @return The Base64-encoded cipher text, or an empty string on failure.
	 */
	public static String encryptWithPublicKey(byte[] plainText)
	{
		// Returned unchanged if any step fails, which is how callers detect failure.
		String result = "";
		byte[] modulusBytes = emptyBytes;
		byte[] exponentBytes = emptyBytes;
		try {
			// Modulus and exponent are stored as Base64 text; the empty defaults apply only if the
			// UTF-8 conversion throws.
			modulusBytes = Base64.decode("pUl4uHZMmJeJw1noXHE1Cn3X72ytTnDnGLHrFYD4HwXce8hXeZSSbEUzMxk5QJf9afGiYVCuXxAwjvlABVHDIJdnFiiZHYFdsTXO1xKsdzAdkfkgvjddcJJPrh8Je2v6Zvi0w39DI0ZI6kQuZxeaXOHVQo6aumJk+DFg70lRHPM="
				.getBytes("UTF-8"), Base64.NO_WRAP);
			exponentBytes = Base64.decode("AQAB".getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		// Signum 1 reads the bytes as an unsigned big-endian number, so a leading byte with its
		// top bit set does not make the value negative.
		BigInteger publicExp = new BigInteger(1, exponentBytes);
		BigInteger publicMod = new BigInteger(1, modulusBytes);
		KeySpec spec = new RSAPublicKeySpec(publicMod, publicExp);
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
			// With PKCS#1 v1.5 padding, input longer than the modulus length minus 11 bytes is
			// rejected by doFinal, and the method then returns the empty string.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			result = Base64.encodeToString(cipher.doFinal(plainText), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException |
					InvalidKeySpecException | IllegalBlockSizeException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Sign a request.
	 */
	public static String buildHmacAuthHeader(String authKey, String plainText) {
		// Stays empty when authKey is null or any step throws, for example on invalid Base64, an
		// empty decoded key or a null plainText, so an empty header signals failure.
		String sig = "";
		if (authKey != null) {
			try {
				byte[] secKey = Base64.decode(authKey, Base64.NO_WRAP);
				SecretKeySpec key = new SecretKeySpec(secKey, "HmacSHA256");
				Mac mac = Mac.getInstance("HmacSHA256");
				mac.init(key);
				byte[] hmacBytes = mac.doFinal(plainText.getBytes(utf8));
				String encoded = Base64.encodeToString(hmacBytes, Base64.NO_WRAP);
				// The header value is "MBS_AUTH", a space, then the 44-character Base64 form of
				// the 32-byte MAC.
				sig = "MBS_AUTH " + encoded;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return sig;
	}

	/** Hash one arbitrary string. */
	public static String md5Base64(String str) {
		// Null or empty input short-circuits to "" without hashing.
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		String digestBase64 = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytesHash = str.getBytes(utf8);
			digest.update(bytesHash);
			byte[] digestBytes = digest.digest();
			digestBase64 = Base64.encodeToString(digestBytes, Base64.NO_WRAP);
		}
		catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		// Null only when the MD5 algorithm is unavailable.
		return digestBase64;
	}

	/** Hash one arbitrary string. */
	public static String sha256Base64(String str) {
		// A null str throws NullPointerException at getBytes, which the outer catch swallows, so
		// the result is then "".
		String digestBase64 = "";
		try {
			try {
				MessageDigest digest = MessageDigest.getInstance("SHA-256");
				byte[] bytesHash = str.getBytes(utf8);
				digest.update(bytesHash);
				byte[] digestBytes = digest.digest();
				digestBase64 = Base64.encodeToString(digestBytes, Base64.NO_WRAP);
			}
			catch (NoSuchAlgorithmException ex) {
				ex.printStackTrace();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return digestBase64;
	}

	/**
	 * Joins the six values with newlines. The last one is a path; it gets a leading "/"
	 * if it has none and is lowercased.
	 *
	 * @return joined string
	 */
	public static String joinLines(String httpMethod, String dateStr, String nonceBase64,
		String bodyDigest, String linePify, String h_PathOfTransaction)
	{
		String[] stringsToJoin = new String[6];
		stringsToJoin[0] = httpMethod;
		stringsToJoin[1] = dateStr;
		stringsToJoin[2] = nonceBase64;
		stringsToJoin[3] = bodyDigest;
		stringsToJoin[4] = linePify;
		// Example: path "Api/Items" becomes "/Api/Items" and then "/api/items"; a null path throws
		// NullPointerException here.
		if (!h_PathOfTransaction.startsWith("/")) {
			h_PathOfTransaction = "/".concat(h_PathOfTransaction);
		}
		// The ENGLISH locale keeps lowercasing the same on devices whose default locale maps
		// letters differently.
		stringsToJoin[5] = h_PathOfTransaction.toLowerCase(java.util.Locale.ENGLISH);
		// Values are joined with single "\n" separators and no trailing newline.
		return TextUtils.join("\n", stringsToJoin);
	}

	/**
	 * @param nonce The value placed before the salt.
	 * @param string_to_hash The plain text to hash.
	 *
	 * @return The salted and hashed plain text.
	 */
	public static String hashWithSalt(Activity ctxt, String nonce, String string_to_hash)
	{
		String hashed = null;
		// The salt is the stored "PrefSalt" preference after PrefCrypto.decode, and it sits
		// between the two colons.
		String salt = PrefCrypto.decode("PrefSalt", Prefs.getString(ctxt, "PrefSalt"));
		// Example: nonce "n1", salt "s" and text "pw" hash the UTF-8 bytes of "n1:s:pw".
		String joined = nonce + ":" + salt + ":" + string_to_hash;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] bytes = joined.getBytes(utf8);
			digest.update(bytes);
			byte[] hashedBytes = digest.digest();
			hashed = Base64.encodeToString(hashedBytes, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		// Null only when SHA-256 is unavailable.
		return hashed;
	}

	/** The fingerprint key, made once the server has turned fingerprint log-in on. */
	public static void initFingerprintKey(Context context) {
		// The same biometric check applies, so this does nothing when strong biometrics are
		// unavailable.
		createKeystoreKey(context);
	}
}

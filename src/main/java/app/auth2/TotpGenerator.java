/*
 * Turns a base-32 shared secret and a millisecond timestamp into a six-digit one-time code. A
 * bit-packing state machine decodes the secret to bytes, the time becomes a 30-second step counter
 * written as eight big-endian bytes, and HMAC-SHA1 of that counter is truncated to a number below
 * one million and left-padded with zeros taken from zeroPad. Apart from that constant, no state is
 * kept between calls.
 */
package app.auth2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TotpGenerator
{
	/**
	 * Computes a 6-digit time-based code (HMAC-SHA1, 30 second steps) for a base-32 secret.
	 * Base-32 alphabet: 00-25 = A-Z, 26-31 = 2-7.
	 */
	public static String generateTotp(String base32Secret, long time)
		throws InvalidKeyException, NoSuchAlgorithmException
	{
		// Ceiling of 5 bits per character over 8, computed in long; example: 16 characters give
		// (80+7)/8 = 10 bytes, and 10 characters give 57/8 = 7.
		int numSecretBytes = (int)(((long)base32Secret.length() * 5L + 7L) / 8L);
		byte[] decodedSecret = new byte[numSecretBytes];

		int buffer = 0;
		int indexSecret = 0;
		// Position within the current group of eight characters; eight base-32 characters hold
		// exactly 40 bits, or five bytes, so the stage returns to 0 after each group.
		int bufferingStage = 0;
		for (int j = 0, k; j < base32Secret.length(); j++) {
			k = base32Secret.charAt(j);
			if (k >= 'a' && k <= 'z') {
				// 97 is 'a' and 65 is 'A', so either case maps to 0-25.
				k -= 97;
			} else if (k >= 'A' && k <= 'Z') {
				k -= 65;
			} else if (k < '2' || k > '7') {
				// '=' padding ends decoding, and resetting the stage keeps the partial buffer from
				// being written as an extra byte.
				if (k != '=') {
					throw new IllegalArgumentException("Invalid base-32 character: " + (char)k);
				} else {
					bufferingStage = 0;
					break;
				}
			} else {
				// '2' is 50, so digits 2-7 map to 26-31.
				k -= 50;
				k += 26;
			}
			// buffer holds bits from earlier characters, aligned to the top of the next output
			// byte; each case adds the new 5 bits and emits a byte once 8 are filled. Example:
			// stage 0 keeps 5 bits shifted up 3, and stage 1 adds the top 3 bits of the next value
			// to finish the first byte and keeps its low 2 bits.
			switch (bufferingStage) {
				case 0:
					buffer = k & 31;
					buffer <<= 3;
					bufferingStage = 1;
					break;
				case 1:
					decodedSecret[indexSecret++] = (byte)(buffer | (k & 28) >> 2);
					buffer = k & 3;
					buffer <<= 6;
					bufferingStage = 2;
					break;
				case 2:
					buffer |= (k & 31) << 1;
					bufferingStage = 3;
					break;
				case 3:
					decodedSecret[indexSecret++] = (byte)(buffer | (k & 16) >> 4);
					buffer = k & 15;
					buffer <<= 4;
					bufferingStage = 4;
					break;
				case 4:
					decodedSecret[indexSecret++] = (byte)(buffer | (k & 30) >> 1);
					buffer = k & 1;
					buffer <<= 7;
					bufferingStage = 5;
					break;
				case 5:
					buffer |= (k & 31) << 2;
					bufferingStage = 6;
					break;
				case 6:
					decodedSecret[indexSecret++] = (byte)(buffer | (k & 24) >> 3);
					buffer = k & 7;
					buffer <<= 5;
					bufferingStage = 7;
					break;
				case 7:
					buffer |= k & 31;
					decodedSecret[indexSecret++] = (byte)buffer;
					bufferingStage = 0;
					break;
			}
		}
		// Leftover bits from an incomplete group are written as one final byte.
		if (bufferingStage != 0) {
			decodedSecret[indexSecret++] = (byte)buffer;
		}
		if (indexSecret != numSecretBytes) {
			System.arraycopy(decodedSecret, 0, decodedSecret, 0, indexSecret);
		}

		// time is taken in milliseconds; example: 59999 gives 59 seconds and step 1, while 60000
		// gives step 2.
		long timeMS = time / 1000L;
		long counter = timeMS / 30L;
		byte[] data = new byte[8];

		// Convert value to a big-endian byte array
		for (int idx = data.length - 1; counter > 0; --idx) {
			data[idx] = (byte)(counter & 255L);
			counter >>= 8;
		}

		SecretKeySpec signKey = new SecretKeySpec(decodedSecret, "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signKey);
		byte[] hash = mac.doFinal(data);

		// Dynamic truncation: take 4 bytes at the offset given by the low nibble of the
		// last byte and clear the high bit
		int endIdx = hash[hash.length - 1] & 0xf;
		long truncatedHash = 0;
		for (int idx = endIdx; idx < endIdx + 4; ++idx) {
			truncatedHash <<= 8;
			truncatedHash |= (hash[idx] & 255);
		}
		// Clearing the sign bit and taking the remainder by 1,000,000 leaves at most six decimal
		// digits.
		truncatedHash &= 0x7FFFFFFF;
		truncatedHash %= 1000000;

		String result = Long.toString(truncatedHash);

		// Example: 4321 gets the first two characters of zeroPad and becomes "004321"; the loop
		// ends after one pass because the result then has six characters.
		while (result.length() < 6) {
			StringBuilder fprint = new StringBuilder(6);
			result = fprint.append(zeroPad, 0, 6 - result.length()).append(result).toString();
		}
		return result;
	}

	/**
	 * Six '0' characters, filled by the static block below when the class is initialised.
	 */
	public static final String zeroPad;

	static {
		char[] zeroArray = new char[6];
		Arrays.fill(zeroArray, '0');
		zeroPad = new String(zeroArray);
	}
}

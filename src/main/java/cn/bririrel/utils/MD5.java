/*
 * Hashes text, encoded as UTF-8, with MD5 into 32 lower-case hex characters; null input gives
 * null.
 */
package cn.bririrel.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要 (lower-case hex)
 */
public class MD5 {

	public static String Md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps a negative byte into the range 0–255, so -1 prints as "ff" and not
				// as a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// MD5 and UTF-8 are required on every Java platform, so these exceptions surface only
			// as an unchecked error.
			throw new IllegalStateException(e);
		}
	}
}

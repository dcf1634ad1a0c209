/*
 * Encrypts and decrypts strings for local storage: both directions derive the same key from the
 * package name plus seed, run AES in ECB mode with PKCS5 padding, and exchange Base64 text without
 * line breaks. A value decrypts only with the same package name and seed it was encrypted with.
 */
package com.linecorp.game.commons.android;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 for values kept on the device. The key is made from the application's package name and
 * the caller's seed, so each store has its own key and needs no native key.
 */
public final class AES128 {

	private AES128() {
	}

	public static String encrypt(Context context, int seed, String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(context, seed));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(Context context, int seed, String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyOf(context, seed));
		return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
	}

	/**
	 * Repeats the given key until it is 16 characters long, or cuts it to 16.
	 */
	public static String generate16ByteKey(String key) {
		// An empty key would never grow, so it is rejected instead of looping forever.
		if (key.isEmpty()) {
			throw new IllegalArgumentException("empty key");
		}
		StringBuilder sb = new StringBuilder(key);
		while (sb.length() < 16) {
			sb.append(key);
		}
		// Example: "abc" grows to "abcabcabcabcabcabc" (18 characters) and is cut to
		// "abcabcabcabcabca".
		return sb.substring(0, 16);
	}

	private static SecretKeySpec keyOf(Context context, int seed) throws Exception {
		// Package name and seed are joined as text, so "com.a" with seed 7 gives "com.a7", padded
		// to "com.a7com.a7com."; ASCII package names yield exactly 16 key bytes.
		String key = generate16ByteKey(context.getPackageName() + seed);
		return new SecretKeySpec(key.getBytes("UTF-8"), "AES");
	}
}

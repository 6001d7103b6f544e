/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding. The key and IV are both taken
 * from strings as UTF-8 bytes, and a built-in constant stands in for either one when it is null.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密/解密工具类，密钥和初始向量各为16个字符。
 * 登录前没有会话密钥（为null）时使用初始密钥，与服务端对未登录请求的约定一致。
 */
public class EncryptUtility {

	private static final String TAG = EncryptUtility.class.getSimpleName();
	private static final String INITIAL_KEY = "0123456789abcdef";

	public static byte[] encrypt(byte[] data, String key, String vector) {
		return doFinal(Cipher.ENCRYPT_MODE, data, key, vector);
	}

	public static byte[] decrypt(byte[] data, String key, String vector) {
		return doFinal(Cipher.DECRYPT_MODE, data, key, vector);
	}

	/**
	 * 失败时返回null
	 */
	private static byte[] doFinal(int mode, byte[] data, String key, String vector) {
		// Key and IV fall back to the same constant independently, so a null IV can also be paired
		// with a real session key.
		if (key == null)
			key = INITIAL_KEY;
		if (vector == null)
			vector = INITIAL_KEY;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// AES needs a 16, 24 or 32-byte key and a 16-byte IV; 16 ASCII characters give 16
			// bytes, while non-ASCII characters add more bytes and init fails.
			cipher.init(mode, new SecretKeySpec(key.getBytes("utf-8"), "AES"),
					new IvParameterSpec(vector.getBytes("utf-8")));
			return cipher.doFinal(data);
		} catch (Exception e) {
			Log.e(TAG, "AES error: " + e);
			// Any failure, including a bad key length or padding, returns null, so callers must
			// check for null.
			return null;
		}
	}
}

package com.renrirex.iplat4mandroid.core.uitls;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密/解密工具类，密钥和初始向量各为16个字符
 */
public class EncryptUtility {

	private static final String TAG = EncryptUtility.class.getSimpleName();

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
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key.getBytes("utf-8"), "AES"),
					new IvParameterSpec(vector.getBytes("utf-8")));
			return cipher.doFinal(data);
		} catch (Exception e) {
			Log.e(TAG, "AES error: " + e);
			return null;
		}
	}
}

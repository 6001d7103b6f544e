/*
 * Thin wrappers over android.util.Base64 that choose between single-line and line-wrapped output.
 */
package com.renrirex.iplat4mandroid.core.uitls;

/**
 * Base64 编码/解码工具类
 */
public class Base64 {

	/**
	 * 编码为一行字符
	 */
	public static char[] encode(byte[] data) {
		// NO_WRAP gives one unbroken line with no trailing newline.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
	}

	/**
	 * 编码为每行76个字符的文本
	 */
	public static String encodeLines(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
	}

	/**
	 * 解码，一行或分行的文本均可
	 */
	public static byte[] decode(String text) {
		// DEFAULT decoding skips line breaks, so output from both encode and encodeLines decodes
		// here.
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}

/*
 * Maps an algorithm name to a new Encrypter, ignoring case. AES and DSA must match exactly, while
 * any name ending in RSA, such as "SHA1RSA", selects RSAEncrypter. Unknown names give null, and a
 * null name throws.
 */
package com.renrirex.iplat4mandroid.core.uitls.encryption;

/**
 * 加密器工厂类
 */
public class EncryptionFactory {

	public static Encrypter getInstance(String type) {
		if (type.equalsIgnoreCase("AES"))
			return new AESEncrypter();
		else if (type.toUpperCase().endsWith("RSA"))
			return new RSAEncrypter();
		else if (type.equalsIgnoreCase("DSA"))
			return new DSAEncrypter();
		else
			return null;
	}
}

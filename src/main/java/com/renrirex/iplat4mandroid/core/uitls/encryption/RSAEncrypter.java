/*
 * Every Encrypter operation here returns null without using its argument.
 */
package com.renrirex.iplat4mandroid.core.uitls.encryption;

/**
 * RSA加密器
 */
public class RSAEncrypter extends Encrypter {

	@Override
	public String decrypt(byte[] encryptedData) {
		return null;
	}

	@Override
	public byte[] encrypt(String plainText) {
		return null;
	}

	@Override
	public String generateKey() {
		return null;
	}

}

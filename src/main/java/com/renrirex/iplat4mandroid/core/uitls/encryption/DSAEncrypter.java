/*
 * Every Encrypter operation here returns null without using its argument.
 */
package com.renrirex.iplat4mandroid.core.uitls.encryption;

/**
 * DSA加密器
 */
public class DSAEncrypter extends Encrypter {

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

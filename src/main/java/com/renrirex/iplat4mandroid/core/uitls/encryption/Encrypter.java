package com.renrirex.iplat4mandroid.core.uitls.encryption;

/**
 * 加密器
 */
public abstract class Encrypter {

	/**
	 * 生成密钥
	 * 
	 * @return 密钥串
	 */
	public abstract String generateKey();

	/**
	 * 加密
	 * 
	 * @param plainText
	 *            待加密的明文
	 * @return 加密后的字节数组
	 */
	public abstract byte[] encrypt(String plainText);

	/**
	 * 解密
	 * 
	 * @param encryptedData
	 *            待解密的密文数据
	 * @return 解密后的字符串
	 */
	public abstract String decrypt(byte[] encryptedData);

}

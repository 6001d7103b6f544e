/*
 * Encrypts and decrypts UTF-8 text with AES, using a key held in symmetryKey as a Base64 string of
 * a Java-serialized Key object. encrypt, decryptToBytes and decryptToStr each rebuild that Key,
 * set up a fresh Cipher and pass the data through doProccess, which feeds the cipher one block at
 * a time. generateKey or setSymmetryKey must run first so that symmetryKey holds a readable
 * serialized Key; otherwise every call prints the exception and returns null. decrypt is the
 * Encrypter entry point and delegates to decryptToStr.
 */
package com.renrirex.iplat4mandroid.core.uitls.encryption;

import com.renrirex.iplat4mandroid.core.uitls.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * AES加密器
 */
public class AESEncrypter extends Encrypter {

	// 种子密钥,写死在代码中
	private String seedKey = "YOUR_SEED_KEY";

	// 对称密钥(Base64编码的序列化Key对象)
	private String symmetryKey = "YOUR_SYMMETRY_KEY";

	@Override
	public String decrypt(byte[] encryptedData) {
		return decryptToStr(encryptedData);
	}

	/**
	 * 解密字节数组
	 * 
	 * @param encryptedData
	 * @return 解密后的字节数组,失败时为null
	 */
	public byte[] decryptToBytes(byte[] encryptedData) {
		// The key is read again on every call, so a later setSymmetryKey or generateKey applies to
		// the next call. A string that does not deserialize to a Key throws inside the try, and
		// the method returns null.
		try {
			byte[] decodeData = Base64.decode(symmetryKey);

			ByteArrayInputStream inputstream = new ByteArrayInputStream(
					decodeData);
			ObjectInputStream keyIn = new ObjectInputStream(inputstream);
			Key key = (Key) keyIn.readObject();
			keyIn.close();
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);

			ByteArrayInputStream bin = new ByteArrayInputStream(encryptedData);
			byte[] decrypted = doProccess(bin, cipher);
			bin.close();

			return decrypted;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解密字节数组为字符串
	 * 
	 * @param encryptedData
	 * @return 解密后的字符串,失败时为null
	 */
	public String decryptToStr(byte[] encryptedData) {
		String result = null;
		try {
			byte[] decodeData = Base64.decode(symmetryKey);
			ByteArrayInputStream inputstream = new ByteArrayInputStream(
					decodeData);
			ObjectInputStream keyIn = new ObjectInputStream(inputstream);
			Key key = (Key) keyIn.readObject();
			keyIn.close();
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);

			ByteArrayInputStream bin = new ByteArrayInputStream(encryptedData);
			byte[] decrypted = doProccess(bin, cipher);
			bin.close();
			// The decrypted bytes are read as UTF-8, the same encoding encrypt uses, so a round
			// trip gives back the original string.
			result = new String(decrypted, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 使用AES算法加密客户端数据,然后返回
	 * 
	 * @return 数据加密后的字节数组
	 */
	@Override
	public byte[] encrypt(String plainText) {
		byte[] encryptedBytes = null;
		try {
			byte[] decodeData = Base64.decode(symmetryKey);

			ByteArrayInputStream inputstream = new ByteArrayInputStream(
					decodeData);
			ObjectInputStream keyIn = new ObjectInputStream(inputstream);
			Key key = (Key) keyIn.readObject();
			keyIn.close();

			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			// The text is encoded as UTF-8 before it is encrypted; a null plainText throws inside
			// the try, so the method returns null.
			ByteArrayInputStream sin = new ByteArrayInputStream(plainText.getBytes("UTF-8"));
			encryptedBytes = doProccess(sin, cipher);
			sin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedBytes;
	}

	/**
	 * 生成AES密钥,并保存为当前的对称密钥
	 * 
	 * @return Base64编码的密钥串,失败时为null
	 */
	@Override
	public String generateKey() {
		String keyStr = null;
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			SecureRandom random = new SecureRandom();
			generator.init(random);
			SecretKey key = generator.generateKey();

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			ObjectOutputStream keyOut = new ObjectOutputStream(outStream);
			keyOut.writeObject(key);
			// symmetryKey is replaced only after the key has been written and encoded, so a failed
			// generation keeps the previous key.
			keyStr = Base64.encodeLines(outStream.toByteArray());
			this.symmetryKey = keyStr;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyStr;
	}

	/**
	 * 做Cipher加密或解密的数据处理
	 * 
	 * @param input
	 * @param cipher
	 * @return 处理后的字节数组
	 * @throws Exception
	 */
	public static byte[] doProccess(InputStream input, Cipher cipher)
			throws Exception {
		// The buffers hold one cipher block; outSize is the most that update can produce for one
		// full block.
		int blockSize = cipher.getBlockSize();// 获得数据块大小
		int outSize = cipher.getOutputSize(blockSize);// 获得输出缓冲区大小
		byte[] inBytes = new byte[blockSize];
		byte[] outBytes = new byte[outSize];

		int inLength = 0;
		boolean more = true;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		while (more) {
			// 从输入流读取一块数据
			inLength = input.read(inBytes);
			// A short read, including -1 at the end of the stream, ends the loop, and the leftover
			// bytes go to doFinal below. With a block size of 16, a 40-byte input reads as 16, 16
			// and 8: two updates, then doFinal over 8 bytes. A 32-byte input reads as 16, 16 and
			// -1: two updates, then doFinal() with no input.
			if (inLength == blockSize) {
				// 对数据块进行加、解密
				int outLength = cipher.update(inBytes, 0, inLength, outBytes);
				bout.write(outBytes, 0, outLength);
			} else {
				more = false;
			}
		}

		// doFinal runs even when nothing is left over, so the cipher flushes the bytes it has
		// buffered and completes its final step.
		if (inLength > 0) {
			// 对最后一块数据进行加、解密
			outBytes = cipher.doFinal(inBytes, 0, inLength);
		} else {
			outBytes = cipher.doFinal();
		}

		// 写数据块
		bout.write(outBytes);
		byte[] result = bout.toByteArray();
		bout.close();
		return result;
	}

	public String getSeedKey() {
		return seedKey;
	}

	public void setSeedKey(String seedKey) {
		this.seedKey = seedKey;
	}

	public String getSymmetryKey() {
		return symmetryKey;
	}

	public void setSymmetryKey(String symmetryKey) {
		this.symmetryKey = symmetryKey;
	}

}

/*
 * Encrypts and decrypts strings with AES in GCM mode, giving hex text whose first 24 characters
 * are the random 12-byte IV and the rest the ciphertext with its 16-byte tag.
 */
package org.solvera.utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 加解密（AES-GCM，每次随机IV，置于密文之前），密文为十六进制字符串
 */
public class JsDes {

	private static final int IV_LENGTH = 12;

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 加密
	 */
	public String strEnc(String data, String key) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			// Example: a 5-byte plaintext gives 12 + 5 + 16 = 33 bytes, that is 66 hex characters.
			return Hex.encodeHexString(iv) + Hex.encodeHexString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("加密失败", e);
		}
	}

	/**
	 * 解密，无法解密时返回null
	 */
	public String strDec(String data, String key) {
		try {
			byte[] bytes = Hex.decodeHex(data);
			return new String(cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(bytes, IV_LENGTH)).doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Bad hex, a wrong key or altered text make the decoding or the tag check throw, which
			// ends here as null.
			return null;
		}
	}

	private Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// The key string is hashed with SHA-256 to 32 bytes, giving an AES-256 key whatever the
		// key's length.
		cipher.init(mode, new SecretKeySpec(DigestUtils.sha256(key), "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}

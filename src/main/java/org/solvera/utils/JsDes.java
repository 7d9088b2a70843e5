package org.solvera.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * DES加解密，密文为十六进制字符串
 */
public class JsDes {

	/**
	 * 加密
	 */
	public String strEnc(String data, String key) {
		try {
			return Hex.encodeHexString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("DES加密失败", e);
		}
	}

	/**
	 * 解密，无法解密时返回null
	 */
	public String strDec(String data, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Hex.decodeHex(data)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private Cipher cipher(int mode, String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(DigestUtils.md5(key));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		return cipher;
	}
}

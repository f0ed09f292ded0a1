/*
 * Encrypts one string per call and returns the ciphertext as Base64 text. Each call builds a new
 * key and cipher, so no state is kept between calls.
 */
package com.cyderia.app.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import android.util.Base64;

/**
 * DES加密，用于快捷支付报文中的敏感字段（客户号、卡号）。
 * 算法为DES/CBC/PKCS5Padding，密钥与向量各取所给字符串UTF-8字节的前8个字节，
 * 结果为Base64文本（不换行）。
 */
public class DESUtil {

	public static String desCrypto(String data, String key, String iv) {
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DESKeySpec reads only the first 8 key bytes and throws when there are fewer; that
			// surfaces as the IllegalStateException below.
			SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
			byte[] ivBytes = new byte[8];
			byte[] ivSource = iv.getBytes("UTF-8");
			// An IV shorter than 8 bytes is padded with zeros, and a longer one is cut to 8.
			System.arraycopy(ivSource, 0, ivBytes, 0, Math.min(8, ivSource.length));
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));
			byte[] result = cipher.doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			// Every checked failure, including a bad key, is rethrown unchecked, so callers need
			// no try block.
			throw new IllegalStateException("DES encryption failed", e);
		}
	}
}

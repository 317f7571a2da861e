/*
 * RSA helpers that take keys as Base64 text: encryption with an X.509 public key and decryption
 * with a PKCS#8 private key, both with PKCS#1 v1.5 padding. Both methods catch failures and return
 * null instead of throwing.
 */
package com.nornetia.gameplus.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RSAUtil {
	/**
	 * 加密
	 * 
	 * @param text
	 *            原text
	 * @param pubkey
	 *            公钥
	 * @return Base64encode后的字符串
	 */
	public static String rsaEncrypt(String text, String pubkey) {
		String btResult = null;

		try {
			// pubkey must be Base64 of an X.509 SubjectPublicKeyInfo block; with PKCS#1 padding
			// the plaintext can be at most the key size in bytes minus 11, so 117 bytes for a
			// 1024-bit key, or doFinal throws and null is returned.
			byte[] bt = Base64.decode(pubkey, Base64.DEFAULT);
			// Plaintext bytes come from the platform default charset.
			byte[] bt2 = text.getBytes();
			X509EncodedKeySpec x509 = new X509EncodedKeySpec(bt);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey key = keyFactory.generatePublic(x509);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] result = cipher.doFinal(bt2);
			btResult = Base64.encodeToString(result, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return btResult;
	}

	/**
	 * 解密
	 * 
	 * @param content
	 *            text
	 * @param prikey
	 *            私钥
	 * @return Base64encode后的字符串
	 */
	public static String rsaDecrypt(String content, String prikey) {
		String result = null;

		try {
			// prikey must be Base64 of a PKCS#8 key and content Base64 ciphertext.
			byte[] bt = Base64.decode(prikey, Base64.DEFAULT);
			byte[] bt2 = Base64.decode(content, Base64.DEFAULT);
			PKCS8EncodedKeySpec pkcs8 = new PKCS8EncodedKeySpec(bt);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey privateKey = keyFactory.generatePrivate(pkcs8);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			byte[] rs = cipher.doFinal(bt2);
			// The recovered plaintext is returned Base64-encoded, not as text, so callers decode
			// it themselves; any failure returns null without logging.
			result = Base64.encodeToString(rs, Base64.DEFAULT);
		} catch (Exception e) {
		}

		return result;
	}

}

/*
 * Symmetric encryption helpers over javax.crypto, with Base64 text wrapping from
 * android.util.Base64. Des3 encrypts UTF-8 text under triple DES in ECB mode with a built-in key.
 * des3encrypt/des3decrypt and encrypt/decrypt are string front ends that pair a Base64 step with
 * the byte-level triple-DES or single-DES ECB methods, and the CBC pair takes an explicit IV. Each
 * call builds a fresh key and Cipher, so no state is shared and the methods can be called in any
 * order. Ciphertext from one method is read back by its matching partner with the same key bytes.
 */
package com.nornetia.gameplus.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DESUtil {

	public static String Des3(String data) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Null or empty input returns null without touching the cipher.
		if ((data != null) && (data.length() >= 1)) {
			// The key was left out of the source: a stand-in value, the same as the push server
			// stand-in's (stubs/host/host/PushServer.KEY).
			String str = "pushStandInKey0123456789";

			// The key is 24 ASCII characters, which DESedeKeySpec takes as the full 24-byte
			// triple-DES key.
			byte[] arrayOfByte = des3EncodeECB(str.getBytes(), data.getBytes("UTF-8"));
			// Base64.DEFAULT breaks lines every 76 characters and adds a trailing newline, so the
			// result may span several lines.
			return Base64.encodeToString(arrayOfByte, Base64.DEFAULT);
		}
		return null;
	}

	public static void testDes3() {
	}

	public static String des3encrypt(String data, String pass) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Key and plaintext use the platform default charset, unlike Des3, which encodes the data
		// as UTF-8; the two agree when the default is UTF-8 or the text is ASCII.
		byte[] bs = des3EncodeECB(pass.getBytes(), data.getBytes());
		return base64Encode(bs);
	}
	
	public static String des3decrypt(String data, String pass) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] bs = base64Decode(data);
		// Reverses des3encrypt: Base64 first, then triple-DES ECB, then bytes to text in the
		// default charset.
		bs = des3DecodeECB(pass.getBytes(), bs);
		return new String(bs);
	}


	public static byte[] des3EncodeECB(byte[] key, byte[] data) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// DESedeKeySpec uses the first 24 bytes of key and throws InvalidKeyException when fewer
		// are given; extra bytes are ignored.
		DESedeKeySpec keySpec = new DESedeKeySpec(key);
		SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
		// ECB encrypts each 8-byte block on its own with no IV; PKCS7 padding adds 1 to 8 bytes,
		// so 10 input bytes become 16 output bytes and 16 become 24.
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return cipher.doFinal(data);
	}

	public static byte[] des3DecodeECB(byte[] key, byte[] data) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		DESedeKeySpec keySpec = new DESedeKeySpec(key);
		SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS7Padding");
		// Needs the same key bytes and mode as des3EncodeECB; a wrong key usually shows up as a
		// BadPaddingException from doFinal.
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return cipher.doFinal(data);
	}

	public static byte[] des3EncodeCBC(byte[] key, byte[] iv, byte[] data)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		DESedeKeySpec keySpec = new DESedeKeySpec(key);
		SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS7Padding");
		// iv must be 8 bytes, the triple-DES block size, and the same IV must be given to
		// des3DecodeCBC.
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		return cipher.doFinal(data);
	}

	public static byte[] des3DecodeCBC(byte[] key, byte[] iv, byte[] data)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		DESedeKeySpec keySpec = new DESedeKeySpec(key);
		SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS7Padding");
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		return cipher.doFinal(data);
	}

	public static byte[] desEncrypt(byte[] data, String pass) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecureRandom random = new SecureRandom();
		// DESKeySpec takes the first 8 bytes of the password's default-charset bytes and throws
		// InvalidKeyException when there are fewer.
		DESKeySpec desKey = new DESKeySpec(pass.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(desKey);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
		return cipher.doFinal(data);
	}
	
	public static byte[] desDecrypt(byte[] data, String pass) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		SecureRandom sr = new SecureRandom();

		byte rawKeyData[] = pass.getBytes();

		DESKeySpec dks = new DESKeySpec(rawKeyData);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		SecretKey key = keyFactory.generateSecret(dks);

		// Bare "DES" takes the provider's default mode and padding, while desEncrypt names
		// DES/ECB/PKCS5Padding; the pair works together where those match.
		Cipher cipher = Cipher.getInstance("DES");

		cipher.init(Cipher.DECRYPT_MODE, key, sr);
		return cipher.doFinal(data);
	}
	
    public static String encrypt(String data, String pass) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	
		// Text goes in through the default charset and comes out as line-wrapped Base64; decrypt
		// reverses both steps.
		byte[] bt = desEncrypt(data.getBytes(), pass);
		return base64Encode(bt);
    }	
	
	public static String decrypt(String data, String pass) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {	
		byte[] bts = base64Decode(data);	
		byte[]bt = desDecrypt(bts, pass);
		return new String(bt);
    }

	/**
	 * BASE64编码
	 */
	public static String base64Encode(byte[] bytes) {
		// Null in gives null out instead of an exception; base64Decode does the same and throws
		// IllegalArgumentException on malformed Base64.
		if (bytes == null)
			return null;
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * BASE64解码
	 */
	public static byte[] base64Decode(String str) {
		if (str == null)
			return null;
		return Base64.decode(str, Base64.DEFAULT);
	}

}

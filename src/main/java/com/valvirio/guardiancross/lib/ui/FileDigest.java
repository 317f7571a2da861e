/*
 * Computes digests with java.security.MessageDigest: MD5 of a file's contents as lowercase hex,
 * and SHA-256 of an in-memory byte array. Both public methods catch every exception and print it,
 * returning an empty string or null instead of throwing.
 */
package com.valvirio.guardiancross.lib.ui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigest
{
	/**
	 * ファイルのダイジェストを計算
	 * @param fileName ファイル名
	 * @return ダイジェスト文字列
	 */
	// MD5ハッシュ取得
	public static String md5Hex(String fileName)
	{
		String retval = "";
		try
		{
			byte[] md5bytes = md5OfFile(fileName);
			for (int i = 0; i < md5bytes.length; i++)
			{
				int b = md5bytes[i] & 0xFF;
				// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
				// keeps zero padding: byte 0x0a gives "10a", then "0a".
				retval += Integer.toString(b + 0x100, 16).substring(1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return retval;
	}

	/**
	 * バイト列をSHA-256ハッシュする
	 * sha256Of と同じ処理
	 * @return ハッシュバイト列
	 */
	public static byte[] sha256(byte[] bytes)
	{
		byte[] retval = null;

		try
		{
			retval = sha256Of(bytes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return retval;
	}

	private static byte[] md5OfFile(String filePath) throws IOException, NoSuchAlgorithmException
	{
		InputStream inStream = new FileInputStream(filePath);
		byte[] buffer = new byte[1024];
		MessageDigest md5 = MessageDigest.getInstance("MD5");

		int len = 0;
		// The file is read in 1024-byte chunks until read returns -1; only positive counts feed
		// the digest.
		while (len != -1)
		{
			len = inStream.read(buffer);
			if (len > 0)
				md5.update(buffer, 0, len);
		}
		inStream.close();

		return md5.digest();
	}

	private static byte[] sha256Of(byte[] bytes) throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(bytes);
		return md.digest();
	}
}

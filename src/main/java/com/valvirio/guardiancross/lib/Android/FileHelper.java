package com.valvirio.guardiancross.lib.Android;

import android.util.Base64;

import java.util.Arrays;

import jp.co.bellatix.log.AssetReader;

/**
 * File helpers of ResourceCache: the asset path lookup, whole-file reads from the assets or
 * the downloaded bin directory, decryption and the hash trailer's decoding.
 */
public class FileHelper {

	/**
	 * The readable path of an asset, or null; see AndroidUtil.resolveAssetPath.
	 */
	public static String resolveAssetPath(final String assetPath) {
		return AndroidUtil.resolveAssetPath(assetPath);
	}

	/**
	 * Reads a path from resolveAssetPath: an APK asset url, an asset name or a bin file.
	 * Returns null when nothing can be read.
	 */
	public static byte[] readFile(final String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		if (AndroidUtil.stripAssetPrefix(path) != null) {
			return AndroidUtil.readAssetBytes(path);
		}
		return AssetReader.getInstance().readBytes(path);
	}

	/**
	 * IV followed by AES data, as AndroidUtil.decryptBytes reads it. Returns null when the data
	 * does not decrypt, so that the caller keeps the raw bytes; data that is not an IV and whole
	 * AES blocks is not tried.
	 */
	public static byte[] decrypt(final byte[] data, final String key) {
		if (data == null || key == null || data.length <= 16 || data.length % 16 != 0) {
			return null;
		}
		final byte[] result = AndroidUtil.decryptBytes(data, key);
		return result == data ? null : result;
	}

	/**
	 * Base64 decoding; bytes that are no Base64 give an empty array.
	 */
	public static byte[] decode(final byte[] base64) {
		try {
			return Base64.decode(base64, Base64.DEFAULT);
		} catch (final IllegalArgumentException e) {
			return new byte[0];
		}
	}

	/**
	 * The decoded trailer is taken as the stored SHA-256 digest itself.
	 */
	public static byte[] toDigest(final byte[] decoded) {
		return Arrays.copyOf(decoded, decoded.length);
	}
}

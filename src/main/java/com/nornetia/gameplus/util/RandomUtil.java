package com.nornetia.gameplus.util;

import java.security.SecureRandom;

public class RandomUtil {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * length of the session key: DESede needs at least 24 bytes.
	 */
	private static final int KEY_LENGTH = 24;

	/**
	 * A new random session key of letters and digits.
	 */
	public static String getRandomKey() {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(KEY_LENGTH);
		for (int i = 0; i < KEY_LENGTH; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}

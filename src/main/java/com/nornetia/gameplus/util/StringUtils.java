package com.nornetia.gameplus.util;

public class StringUtils {

	/**
	 * null, "" and the text "null" (a JSON null bound as a string) count as null.
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
	}

	/**
	 * null or only whitespace.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * one or more digits 0-9.
	 */
	public static boolean isNumber(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
}

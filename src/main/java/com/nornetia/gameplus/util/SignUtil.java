/*
 * Joins the arguments in order, appends the fixed key from Config, lowercases the whole string and
 * returns its MD5 digest in uppercase.
 */
package com.nornetia.gameplus.util;

import com.nornetia.gameplus.config.Config;

public class SignUtil {
	public static String sign(String... args) {
		StringBuffer sb = new StringBuffer();
		for (String str : args) {
			sb.append(str);
		}
		sb.append(Config.RANDOM_KEY);
		return MD5Util.md5(sb.toString().toLowerCase()).toUpperCase();
	}
}

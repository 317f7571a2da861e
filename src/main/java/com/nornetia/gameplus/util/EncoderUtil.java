package com.nornetia.gameplus.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncoderUtil {

	/**
	 * URL-encodes a parameter value as UTF-8; null gives "".
	 */
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}

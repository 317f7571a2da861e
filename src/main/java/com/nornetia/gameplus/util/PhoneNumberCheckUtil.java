/*
 * Validates a phone number string against one fixed pattern, requiring the whole string to match.
 */
package com.nornetia.gameplus.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberCheckUtil {

	/**
	 * Eleven digits starting with 1, or 1-4 digits, a hyphen and 6-12 digits, e.g. "010-12345678".
	 */
	private static final String REGEX_PHONE_NUMBER = "1\\d{10}|[0-9]{1,4}-\\d{6,12}";
	
	/**判断手机号码是否合法*/
	public static boolean isValid(String phoneNum) {
        Pattern pattern = Pattern.compile(REGEX_PHONE_NUMBER);
        Matcher matcher = pattern.matcher(phoneNum);
        return matcher.matches();
    }
}

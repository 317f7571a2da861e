package com.belvatro.android.gt.sdk.share.util;

import com.nornetia.gameplus.util.EncoderUtil;

public class RedirectUrlUtil {

	/**
	 * The link put into a microblog post: the redirect page, told which link opens the app, where
	 * to download it, and the group and description of the share, each value URL-encoded.
	 */
	public static String redirectUrl(String baseUrl, String toOpenUrl, String downloadUrl,
			String group, String description) {
		StringBuffer buf = new StringBuffer(baseUrl);
		buf.append(baseUrl.indexOf('?') >= 0 ? "&" : "?");
		buf.append("openurl=").append(EncoderUtil.encode(toOpenUrl));
		buf.append("&downloadurl=").append(EncoderUtil.encode(downloadUrl));
		buf.append("&group=").append(EncoderUtil.encode(group));
		buf.append("&description=").append(EncoderUtil.encode(description));
		return buf.toString();
	}
}

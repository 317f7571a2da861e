package com.belvatro.android.gt.sdk.share.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nornetia.gameplus.util.EncoderUtil;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the microblog's open API.
 */
public class HttpUtil {

	private static final String BOUNDARY = "----ShareSdkFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * GET sends the parameters in the query; POST sends them as a form, or as multipart data
	 * with the bitmap as the part "pic" when one is given. Returns the body; a failed connection
	 * or an HTTP status other than 2xx throws, the error body as the message.
	 */
	public static String openUrl(Context context, String url, String method,
			WeiboParameters params, Bitmap pic) throws WeiboException {
		HttpURLConnection conn = null;
		try {
			if ("GET".equalsIgnoreCase(method)) {
				String query = encodeParameters(params);
				conn = (HttpURLConnection) new URL(query.length() > 0 ? url + "?" + query : url)
						.openConnection();
				conn.setRequestMethod("GET");
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				byte[] body;
				if (pic != null) {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					body = multipartBody(params, pic);
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					body = encodeParameters(params).getBytes("UTF-8");
				}
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				String error = read(conn.getErrorStream());
				throw new WeiboException(error.length() > 0 ? error : "HTTP " + status);
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			throw new WeiboException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encodeParameters(WeiboParameters params) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; params != null && i < params.size(); i++) {
			if (i > 0) {
				buf.append('&');
			}
			buf.append(EncoderUtil.encode(params.getKey(i))).append('=')
					.append(EncoderUtil.encode(params.getValue(i)));
		}
		return buf.toString();
	}

	private static byte[] multipartBody(WeiboParameters params, Bitmap pic) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; params != null && i < params.size(); i++) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ params.getKey(i) + "\"\r\n\r\n" + params.getValue(i) + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
		pic.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}

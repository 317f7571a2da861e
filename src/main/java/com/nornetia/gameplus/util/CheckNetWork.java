/*
 * Classifies the current connection and, for two WAP-style mobile cases, sends HTTP traffic
 * through an HTTP proxy on port 80. getNetworkType reads the active network through the
 * application context from EnvUtil. It checks the preferred APN's user column, then the network's
 * extra info, and returns one of the TYPE_ constants. setAgent calls it on each use and either
 * reopens a URL connection through the proxy or sets the proxy on an Apache HttpClient.
 * isNetworkAvailable works on its own and asks only whether any network reports CONNECTED.
 */
package com.nornetia.gameplus.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

public class CheckNetWork {

	/**
	 * Return codes of getNetworkType; TYPE_OTHER_NET covers wifi, non-WAP mobile, other transports
	 * and any exception.
	 */
	public static final int TYPE_NET_WORK_DISABLED = 0;
	public static final int TYPE_CM_CU_WAP = 4;
	public static final int TYPE_CT_WAP = 5;
	public static final int TYPE_OTHER_NET = 6;

	/**
	 * 判断当前网络连接是否可用
	 */
	public boolean isNetworkAvailable(Activity context) {
		NetworkInfo[] info;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Returns on the first interface in CONNECTED state, so one connected interface of
				// any kind is enough; a missing service or a null array gives false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static int getNetworkType() {

		// Stays the result for wifi and for any transport that is neither wifi nor mobile.
		int type = TYPE_OTHER_NET;

		try {
			// 判断上网方式
			ConnectivityManager connectivityManager = (ConnectivityManager) EnvUtil.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return TYPE_NET_WORK_DISABLED;
			}
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// No active network, or one marked unavailable, counts as disabled, the same as a
			// missing ConnectivityManager.
			if (info == null || !info.isAvailable()) {
				return TYPE_NET_WORK_DISABLED;
			}
			int netType = info.getType();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				// wifi net
				type = TYPE_OTHER_NET;
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {
				// 方法一，根据首选APN的user字段判断
				Uri uri = Uri.parse("content://telephony/carriers/preferapn");
				Cursor mCursor = EnvUtil.getApplicationContext().getContentResolver()
						.query(uri, null, null, null, null);
				if (mCursor != null) {
					// Only the first row of the preferred-APN query is read; a "user" value
					// starting with "ctwap" decides TYPE_CT_WAP before the extra info is looked
					// at.
					mCursor.moveToFirst();
					String user = mCursor.getString(mCursor.getColumnIndex("user"));
					if (!TextUtils.isEmpty(user)) {
						if (user.startsWith("ctwap")) {
							return TYPE_CT_WAP;
						}
					}
				}
				if (mCursor != null) {
					mCursor.close();
				}
				// 方法二，根据网络的extraInfo判断
				String net = info.getExtraInfo();
				if (net != null) {
					// Lower-casing first makes the comparison below case-insensitive; a null extra
					// info falls through to TYPE_OTHER_NET.
					net = net.toLowerCase();
					if (net.equals("") || net.equals("") || net.equals("uniwap")) {
						return TYPE_CM_CU_WAP;
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a refused query or a missing "user" column, is logged and
			// reported as TYPE_OTHER_NET instead of being thrown.
			type = TYPE_OTHER_NET;
			e.printStackTrace();
		}

		return type;
	}

	/**
	 * 若没联网或者为wifi网络，直接返回，不操作。返回要使用的连接：WAP网络下为经代理重新打开的连接。
	 */
	public static HttpURLConnection setAgent(HttpURLConnection urlcon, HttpClient httpclient, URL url) {
		try {
			final int type = getNetworkType();

			// Example: on wifi getNetworkType gives 6, neither branch runs, and the same urlcon
			// comes back with httpclient's params unchanged.
			if (type == TYPE_CM_CU_WAP) {
				// proxy
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("", 80));
				// A new connection is opened only when both an existing connection and its URL
				// were passed; callers must use the returned connection.
				if (urlcon != null && url != null) {
					urlcon = (HttpURLConnection) url.openConnection(proxy);
				}

				HttpHost proxy1 = new HttpHost("", 80);
				if (httpclient != null) {
					// Sets the default proxy on the client's params, so it applies to later
					// requests made through that client, not just one.
					httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy1);
				}

			} else if (type == TYPE_CT_WAP) {
				// proxy
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("", 80));
				if (urlcon != null && url != null) {
					urlcon = (HttpURLConnection) url.openConnection(proxy);
				}

				HttpHost proxy1 = new HttpHost("", 80);
				if (httpclient != null) {
					httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy1);
				}
			}
			return urlcon;
		} catch (Throwable t) {
			// The throw keyword only satisfies the compiler, since sneakyThrow itself always
			// throws.
			throw CheckNetWork.<RuntimeException>sneakyThrow(t);
		}
	}

	// 不声明受检异常，原样抛出（如openConnection的IOException）
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original Throwable is rethrown unwrapped.
		throw (T) thrown;
	}

}

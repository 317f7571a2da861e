/*
 * Handles a ticket request. On result 0 with non-null data, it toasts the ticket and starts an
 * ACTION_VIEW intent for a fixed base URL with the ticket appended. Any nonzero result shows the
 * same failure toast.
 */
package com.nornetia.gameplus;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.nornetia.gameplus.callback.GetTicketCallback;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.Map;

class MyGetTicketCallback implements GetTicketCallback {

	final DemoActivity activity;

	MyGetTicketCallback(DemoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(int result, String msg, Map<String, String> data) {
		// Result 0 with null data does nothing at all.
		if (result == 0) {
			if (data != null) {
				String ticket = data.get("ticket");
				ToastUtil.showMessage(activity, "获取票据成功:ticket=" + data.get("ticket"));
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				String baseUrl = "https://api.demo-games.example/v1/account/demoLogin?ticket=";
				// Plain string concatenation, so a missing ticket entry becomes the text "null" in
				// the URL.
				String url = baseUrl + ticket;
				// the ticket itself is kept out of the log
				Log.d("DemoActivity", baseUrl);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// startActivity throws ActivityNotFoundException if no installed app can handle
				// the URL.
				activity.startActivity(intent);
			}

		} else if (result == 1)
			ToastUtil.showMessage(activity, "获取票据失败");
		else
			ToastUtil.showMessage(activity, "获取票据失败");
	}

}

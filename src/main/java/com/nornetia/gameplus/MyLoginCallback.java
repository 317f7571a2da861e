/*
 * Handles a login result. Result 0 toasts the user id when data is present and sends
 * LOGIN_SUCCESS. Result 1 toasts a cancel message and sends LOGIN_FAILURE. Any other result is
 * only printed.
 */
package com.nornetia.gameplus;

import com.nornetia.gameplus.callback.LoginCallback;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.Map;

class MyLoginCallback implements LoginCallback {

	final DemoActivity activity;

	MyLoginCallback(DemoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(int result, String msg, Map<String, String> data) {
		System.out.println("MyLoginCallback code " + result);

		if (result == 0) {
			if (data != null) {
				String ticket = data.get("ticket");
				String userid = data.get("userid");
				ToastUtil.showMessage(activity, "登录成功:userid=" + userid);
			}
			// Sent even when data is null, so the user text still refreshes and the panel still
			// appears.
			activity.sendMessage(DemoActivity.LOGIN_SUCCESS);
		} else if (result == 1) {
			ToastUtil.showMessage(activity, "取消登录");
			activity.sendMessage(DemoActivity.LOGIN_FAILURE);
		}
	}
}

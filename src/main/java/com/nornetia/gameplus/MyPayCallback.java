/*
 * Shows the pay message as a toast only when result is 0; appending "" turns a null msg into the
 * text "null".
 */
package com.nornetia.gameplus;

import com.nornetia.gameplus.callback.PayCallback;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.Map;

class MyPayCallback implements PayCallback {

	final DemoActivity activity;

	MyPayCallback(DemoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(int result, String msg, Map<String, String> data) {
		if (result == 0)
			ToastUtil.showMessage(activity, msg + "");
	}

}

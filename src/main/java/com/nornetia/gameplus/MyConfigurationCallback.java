/*
 * Reports a configuration request as a toast: result 0 shows the data string and also prints it to
 * standard output, and any other result shows msg.
 */
package com.nornetia.gameplus;

import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

class MyConfigurationCallback implements ConfigurationCallback {

	final DemoActivity activity;

	MyConfigurationCallback(DemoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(int result, String msg, String data) {
		if (result == 0) {
			ToastUtil.showMessage(activity, data);
			System.out.println("data:" + data);
		} else {
			ToastUtil.showMessage(activity, msg);
		}
	}

}

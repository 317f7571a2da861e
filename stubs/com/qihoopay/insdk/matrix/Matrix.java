// Stand-in for the 360 game center SDK entry point (no public registry serves it).
// Only the members that com.nornetia.gameplus.qihoo.Qihoo calls. The 360 sign-in and pay service
// is not available here: every invoked screen finishes at once with no data, which the callers
// read as cancelled, and the pay screen with an error code.
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {

	public static void init(Context context, boolean isLandscape, IDispatcherCallback callback) {
		callback.onFinished(null);
	}

	public static void destroy(Context context) {
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		// the pay screen (function code 2) answers with an error code: the service is unavailable
		callback.onFinished(intent.getIntExtra("function_code", 0) == 2
				? "{\"error_code\":1,\"error_msg\":\"360 pay service unavailable\"}" : null);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		callback.onFinished(null);
	}
}

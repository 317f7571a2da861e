// Stand-in for the Downjoy channel SDK entry point, under the shrunk name the code imports
// (no public registry serves the SDK). Only the members that
// com.nornetia.gameplus.downjoy.DownjoyApi calls. The Downjoy sign-in and pay service is not
// available here: login and payment end in an error (unpaid), logout succeeds.
package com.downjoy;

import android.app.Activity;
import android.content.Context;

public class b_2 {

	/** error code: the Downjoy service is unavailable */
	public static final int UNAVAILABLE = -1;

	private b_2() {
	}

	/** creates the SDK instance */
	public static b_2 a(Activity activity, String appKey, String appId, String appSecret, String payCode) {
		return new b_2();
	}

	/** releases the SDK */
	public void b() {
	}

	/** login */
	public void a(Context context, a_2 listener) {
		listener.onLoginError(new e_2(UNAVAILABLE, "Downjoy service unavailable"));
	}

	/** logout */
	public void b(Context context, a_2 listener) {
		listener.onLogoutSuccess();
	}

	/** payment */
	public void a(Context context, float money, String name, String orderId, a_2 listener) {
		listener.onPaymentError(new e_2(UNAVAILABLE, "Downjoy service unavailable"), orderId);
	}

	/** shows or hides the floating icon */
	public void a(boolean show) {
	}

	/** pause */
	public void c() {
	}

	/** resume */
	public void a(Activity activity) {
	}
}

// Stand-in for the Downjoy channel SDK's result listener, under the shrunk name the code imports
// (no public registry serves the SDK). Only the callbacks that
// com.nornetia.gameplus.downjoy.DownjoyApi overrides; each caller overrides the ones it needs.
package com.downjoy;

import android.os.Bundle;

public abstract class a_2 {

	public void onLoginSuccess(Bundle loginData) {
	}

	public void onLoginError(e_2 error) {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(e_2 error) {
	}

	public void onPaymentSuccess(String orderId) {
	}

	public void onPaymentError(e_2 error, String orderId) {
	}

	public void onError(Error error) {
	}
}

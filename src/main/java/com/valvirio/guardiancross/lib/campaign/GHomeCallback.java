/*
 * Receives the result of the role report sent after login; the result is ignored.
 */
package com.valvirio.guardiancross.lib.campaign;

import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.Map;

class GHomeCallback implements IGHomeApi.Callback {

	final LoginListener parent;

	GHomeCallback(LoginListener loginListener) {
		parent = loginListener;
	}

	@Override
	public void callback(int code, String msg, Map<String, String> data) {
	}

}

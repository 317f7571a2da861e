/*
 * Payment callback for the store view. On result code 0 it asks the store's connection for the
 * coin balance and then calls reconnect. Any other code does nothing.
 */
package com.valvirio.guardiancross.lib.invite;

import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.Map;

class PurchaseCallback implements IGHomeApi.Callback {

	final StoreView storeView;

	PurchaseCallback(StoreView storeView) {
		this.storeView = storeView;
	}

	@Override
	public void callback(int resultCode, String resultMsg,
			Map<String, String> result) {
		if (resultCode == 0) {
			this.storeView.apiRequest.requestCoin();
			this.storeView.apiRequest.reconnect();
		}
	}
}

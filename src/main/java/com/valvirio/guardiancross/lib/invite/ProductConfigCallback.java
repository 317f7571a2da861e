/*
 * Handles the SDK's product-config reply. Only on result code 0 does it parse the JSON under the
 * "data" key into a ProductListResponseModel. It then posts that model to the store view's
 * handler, so setChargeView runs on the handler's thread. Any other code is ignored.
 */
package com.valvirio.guardiancross.lib.invite;

import com.google.gson.Gson;
import com.quararex.ghome.sdk.common.IGHomeApi;
import com.valvirio.guardiancross.lib.Android.model.ProductListResponseModel;

import java.lang.reflect.Type;
import java.util.Map;

class ProductConfigCallback implements IGHomeApi.Callback {

	final StoreView storeView;

	ProductConfigCallback(StoreView storeView) {
		this.storeView = storeView;
	}

	@Override
	public void callback(int resultCode, String resultMsg,
			Map<String, String> result) {
		if (resultCode == 0) {
			Type type = new ProductListTypeToken(this).getType();
			Gson gson = new Gson();

			final ProductListResponseModel response = (ProductListResponseModel) gson
					.fromJson(result.get("data"), type);
			this.storeView.handler.post(new ProductListUpdater(this, response));
		}
	}
}

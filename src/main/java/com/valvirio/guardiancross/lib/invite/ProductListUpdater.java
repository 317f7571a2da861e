/*
 * Runnable posted by ProductConfigCallback that passes the parsed product list to the owning store
 * view's setChargeView when the handler runs it.
 */
package com.valvirio.guardiancross.lib.invite;

import com.valvirio.guardiancross.lib.Android.model.ProductListResponseModel;

class ProductListUpdater implements Runnable {

	final ProductConfigCallback parent;
	private final ProductListResponseModel model;

	ProductListUpdater(ProductConfigCallback parent,
			ProductListResponseModel model) {
		this.parent = parent;
		this.model = model;
	}

	@Override
	public void run() {
		this.parent.storeView.setChargeView(this.model);
	}
}

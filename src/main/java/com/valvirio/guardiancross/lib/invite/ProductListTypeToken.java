/*
 * Gson type token that names ProductListResponseModel as the type to parse the product-config JSON
 * into.
 */
package com.valvirio.guardiancross.lib.invite;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.ProductListResponseModel;

class ProductListTypeToken extends TypeToken<ProductListResponseModel> {
	final ProductConfigCallback parent;

	ProductListTypeToken(ProductConfigCallback parent) {
		this.parent = parent;
	}
}

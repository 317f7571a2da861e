/*
 * Product list response: Gson reads the JSON "message" array into productItems. Each item holds a
 * double price, a display name and a product code. The response also carries an int result.
 */
package com.valvirio.guardiancross.lib.Android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductListResponseModel extends BaseResponseModel {
  @SerializedName("message")
  public List<ProductItem> productItems;

  public int result;

  public class ProductItem implements Serializable {
    public double money;
    public String item_name;
    public String product_code;
  }
}

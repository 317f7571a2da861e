/*
 * Purchase list response: each PurchaseItem has an id, name, price, image and a list of bundled
 * details, which getProductTitle joins into one label.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class PurchaseListResponseModel extends BaseResponseModel {
  public List<PurchaseItem> list;

  public class PurchaseItem {
    public String id;
    public String name;
    public int price;
    public String image;
    public List<ProductDetail> items;

    public class ProductDetail {
      public String name;
      public String rtype;
      public int count;
    }

    /**
     * Returns an empty string for a null or empty list. Otherwise each entry appends its name,
     * "x", its count and a space, so Potion with 3 and Coin with 10 give "Potionx3 Coinx10 ", with
     * a trailing space.
     */
    public String getProductTitle() {
      if (this.items == null || this.items.isEmpty()) {
        return "";
      }
      StringBuilder title = new StringBuilder();
      for (ProductDetail item : this.items) {
        title.append(item.name).append("x").append(item.count).append(" ");
      }

      return title.toString();
    }
  }
}

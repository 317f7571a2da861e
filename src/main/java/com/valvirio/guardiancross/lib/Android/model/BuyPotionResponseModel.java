/*
 * Response that adds coin and count integers to the base response fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class BuyPotionResponseModel extends BaseResponseModel {

    public int coin;

    public int count;

}

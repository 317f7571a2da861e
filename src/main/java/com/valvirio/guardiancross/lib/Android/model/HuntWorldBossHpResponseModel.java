/*
 * Response that adds a single long hp_now value to the base response fields.
 */
package com.valvirio.guardiancross.lib.Android.model;


public class HuntWorldBossHpResponseModel extends BaseResponseModel {
    public long hp_now;
}

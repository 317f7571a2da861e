/*
 * Response holding a monsters map from string keys to Integer values.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.Map;

public class GiftGetResponseModel extends BaseResponseModel {

    public Map<String, Integer> monsters;
    
}

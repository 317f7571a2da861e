/*
 * Request that sends damage as a list of integer lists, with a boxed coin and elapseTime that can
 * stay null.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class HuntResultWorldBossRequest extends BaseRequestModel {

    public HuntResultWorldBossRequest(String api) {
        super(api);
    }

    public List<List<Integer>> damage;

    public Integer coin;

    public Long elapseTime;
    
}

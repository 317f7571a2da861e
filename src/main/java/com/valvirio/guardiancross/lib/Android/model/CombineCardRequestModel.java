/*
 * Request that names a target and a monsters list, with an ability list and a power value.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class CombineCardRequestModel extends BaseRequestModel {

    public CombineCardRequestModel(String api) {
        super(api);
    }

    public String target;

    public List<String> monsters;

    public List<Integer> ability;

    /**
     * Boxed Integer, so it can stay null, whereas int fields default to zero.
     */
    public Integer power;

}

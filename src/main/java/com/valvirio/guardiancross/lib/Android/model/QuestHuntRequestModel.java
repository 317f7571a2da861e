package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;
import java.util.Map;

/**
 * The monsters a hunt quest took, one entry per card id: hunt_id, hunt_num, hunt_slht, hunt_attr.
 */
public class QuestHuntRequestModel extends BaseRequestModel {

    public QuestHuntRequestModel(String api) {
        super(api);
    }

    public List<Map<String, Object>> hunt;

}

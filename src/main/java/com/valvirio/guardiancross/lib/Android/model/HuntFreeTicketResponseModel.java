/*
 * Response holding an image, a ticket_time and game_shot, a map from string keys to id and value
 * pairs.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.HashMap;

public class HuntFreeTicketResponseModel extends BaseResponseModel {

    public String image;
    public long ticket_time;
	public class huntCostID {
	    
        public String id;
		public int value;
	}
	public HashMap<String, huntCostID> game_shot;
}

/*
 * Response holding a num value and a list of Serializable campaign items, each with an id and a
 * name.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.io.Serializable;
import java.util.List;

public class CampaignListResponseModel extends BaseResponseModel {

	public int num;
	
	public List<CampaignItem> list;
	
	public class CampaignItem implements Serializable {

        public int id;
		
		public String name;
		
	}
	
}

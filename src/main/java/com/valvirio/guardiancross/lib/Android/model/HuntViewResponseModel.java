/*
 * Response for the hunt view, holding a ticket time, game_shot entries keyed by string, a
 * boss_tag, an image, and world-boss buffs and monsters keyed by integer.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.HashMap;

public class HuntViewResponseModel extends BaseResponseModel {

    public long ticket_time;
	/**
	 * Has the same shape as HuntFreeTicketResponseModel.huntCostID but is a separate type, so
	 * values of one can't be assigned to the other.
	 */
	public class huntCostID {
	    
        public String id;
		public int value;
	}
	public HashMap<String, huntCostID> game_shot;
	public int boss_tag;
	public String image;
	public HashMap<Integer, WorldBossBuff> boss_coin;
	public HashMap<Integer, WorldBossMonster> boss_monster;
	
	public class WorldBossBuff{

        public int id;

	    public int count;
	    
	    public int min;
	    
	    public int max;
	    
	    public int cost;
	}
	
	public class WorldBossMonster {
	    public int cardId;
	    
	    public int id;

        public int x;
        
        public int y;
        
        public int w;
        
        public int h;
        
        public float move;
        
        public float dash;
        
        public String image;
        
        /**
         * hp and hp_now are long, the same type as HuntWorldBossHpResponseModel.hp_now.
         */
        public long hp;
        
        public int level;
        
        public long hp_now;
        
        public String url;
        /**
         * start, end, pushStart and pushEnd are kept as raw strings, and nothing here parses them.
         */
        public String start;
        
        public String end;
        
        public String pushStart;
        
        public String pushEnd;
    }
}

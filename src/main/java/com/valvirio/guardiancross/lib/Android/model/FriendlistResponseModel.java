/*
 * Response holding a count and a list of friend entries, each with a pid, name, figure,
 * slimeCount, status and todayFight.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class FriendlistResponseModel extends BaseResponseModel {
    
    public int count;
    
    public class FriendListInf {

        public String pid;

        public String name;

        public int figure;

        public int slimeCount;

        public int status;

        public int todayFight;

    }
    
    public List<FriendListInf> friends;

}

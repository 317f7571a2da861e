/*
 * Response that holds gifts keyed by an integer book number; makeList flattens that map into a
 * list of BookGift pairs.
 */
package com.valvirio.guardiancross.lib.Android.model;

import com.valvirio.guardiancross.lib.Android.model.InvitedFriendResponseModel.GiftInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookCompleteResponseModel extends BaseResponseModel {

    public Map<Integer, GiftInfo> gifts;

    public class BookGift {

        public int bookNum;

        public GiftInfo gi;
    }

    /**
     * Returns null rather than an empty list when gifts is null or empty; otherwise it builds one
     * BookGift per entry in the map's iteration order, so {3: g} gives a single entry with bookNum
     * 3 and gi g.
     */
    public List<BookGift> makeList() {
        List<BookGift> retList = null;
        if (gifts != null && !gifts.isEmpty()) {
            retList = new ArrayList<BookCompleteResponseModel.BookGift>(gifts.size());
            for (Map.Entry<Integer, GiftInfo> entry : gifts.entrySet()) {
                BookGift bookGift = new BookGift();
                bookGift.bookNum = entry.getKey();
                bookGift.gi = entry.getValue();
                retList.add(bookGift);
            }
        }
        return retList;
    }
}

/*
 * On any state change, whatever navigatedBack says, returns the friend screen to page 0, clears
 * the search views, scrolls the list to its origin and repopulates the friends.
 */
package com.valvirio.guardiancross.lib.commu;

import android.graphics.Point;

import com.valvirio.guardiancross.lib.battle.StateListener;

class FriendViewResetListener implements StateListener {
    final CommuFriendView owner;

    FriendViewResetListener(final CommuFriendView f) {
        this.owner = f;
    }

    @Override
    public void onStateChanged(final boolean navigatedBack) {
        this.owner.pageIndex = 0;
        this.owner.itemIndex = 0;
        this.owner.resetSearchViews();
        this.owner.listScroll.scrollToPoint(new Point(0, 0), false);
        this.owner.populateFriendList();
    }

}

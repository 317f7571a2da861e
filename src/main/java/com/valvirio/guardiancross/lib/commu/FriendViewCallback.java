/*
 * On release, restarts scrolling of the friend screen's header label; it keeps no state of its
 * own.
 */
package com.valvirio.guardiancross.lib.commu;

class FriendViewCallback implements Releasable {
    final CommuFriendView owner;

    FriendViewCallback(final CommuFriendView f) {
        this.owner = f;
    }

    @Override
    public void release() {
        this.owner.headerLabel.restartScroll();
    }

}

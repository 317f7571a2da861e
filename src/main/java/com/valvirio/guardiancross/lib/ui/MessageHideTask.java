/*
 * Timer task that fires 2000 ms after a message finishes typing. It sets the window's feedState to
 * 3, posts MessageHideRunner to the window Handler so the delegate is called on that thread, and
 * then cancels and drops the feed timer.
 */
package com.valvirio.guardiancross.lib.ui;

import java.util.TimerTask;

// メッセージを非表示
class MessageHideTask extends TimerTask {
	
	final MessageWindow owner;
	
	MessageHideTask( MessageWindow window ) {
		super();
		this.owner = window;
	}
	
	@Override
	public void run() {
		owner.feedState = 3;
		if ( owner.handler != null ) {
			owner.handler.post( new MessageHideRunner( this ) );
			if ( owner.feedTimer != null ) {
				owner.feedTimer.cancel();
				owner.feedTimer.purge();
				owner.feedTimer = null;
			}
		}
	}
}

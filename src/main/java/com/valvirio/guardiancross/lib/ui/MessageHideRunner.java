/*
 * Runs on the window's Handler thread after the hide wait, and tells the delegate, if one is set,
 * that the message is finished.
 */
package com.valvirio.guardiancross.lib.ui;

class MessageHideRunner implements Runnable {
	
	final MessageHideTask task;
	
	MessageHideRunner( MessageHideTask task ) {
		this.task = task;
	}
	
	@Override
	public void run() {
		if ( this.task.owner.delegate != null ) {
			this.task.owner.delegate.onMessage( this.task.owner );
		}
	}
}

/*
 * Routes Handler messages to a MainMapView: what 1 runs a timer tick, what 2 calls tryStart, and
 * other values are dropped.
 */
package com.valvirio.guardiancross.lib.invite;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

	private final MainMapView owner;

	MessageHandler(MainMapView prr){
		this.owner = prr;
	}
	
	@Override
	public void dispatchMessage (Message msg){
		if(msg.what == 1){
			this.owner.onTimerTick();
		}else if(msg.what == 2){
			this.owner.tryStart();
		}
	}

}

/*
 * Handler that, on message 1, starts the owning InfoPanel's scroll animation with a 1500 ms
 * invisible wait before the text fades in.
 */
package com.valvirio.guardiancross.lib.ui;

import android.os.Handler;
import android.os.Message;

public class InfoAnimHandler extends Handler {
	
	final InfoPanel owner;
	
	public InfoAnimHandler( InfoPanel panel ) {
		super();
		owner = panel;
	}
	
	@Override
	public void handleMessage( Message message ) {
		if( message.what == 1 ) {
			owner.setAnimation( 1500.0 );
		}
	}
}

/*
 * Runnable given to HandlerTimer. It creates the panel's InfoAnimHandler only when none exists and
 * sends it message 1, so the animation is started once per fresh handler.
 */
package com.valvirio.guardiancross.lib.ui;

class InfoAnimStarter implements Runnable {
	
	final InfoPanel owner;
	
	InfoAnimStarter( InfoPanel panel ) {
		owner = panel;
	}
	
	@Override
	public void run() {
		if( owner.hideHandler == null ) {
			owner.hideHandler = new InfoAnimHandler( owner );
			owner.hideHandler.sendEmptyMessage( 1 );
		}
	}
}

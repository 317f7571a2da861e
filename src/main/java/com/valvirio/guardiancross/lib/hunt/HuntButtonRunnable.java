/*
 * Delayed step after the exit animation starts: calls the modal's delegate method that matches the
 * clicked button.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.view.View;

class HuntButtonRunnable implements Runnable{
	final HuntButtonListener listener;

	private final View view;
	
	HuntButtonRunnable(HuntButtonListener d, View v){
		listener =d;
		view = v;
	}
	public void run(){
		if(view == listener.hunt.normalHuntButton){
			listener.hunt.callNormalHunt();
		}else if(view == listener.hunt.specialHuntButton){
			listener.hunt.callSpecialHunt();
		}
		else if (view ==listener.hunt.bossAccessButton){
			listener.hunt.callBossHunt();
		}else{
			// Any view not matched above, the close button included, reaches the rare-hunt
			// delegate call.
			listener.hunt.callRareHunt();
		}
	}
}

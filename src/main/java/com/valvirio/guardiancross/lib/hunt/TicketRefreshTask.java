/*
 * Timer callback that passes each run to the modal's ticket countdown refresh.
 */
package com.valvirio.guardiancross.lib.hunt;

class TicketRefreshTask implements Runnable{
	final HuntModalView hunt;
	
	TicketRefreshTask(HuntModalView d){
		hunt = d;
	}
	@Override
	public void run() {
		hunt.refreshTicketTime();
	}
}

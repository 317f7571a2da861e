/*
 * Timer callback that passes each run to the modal's energy countdown refresh.
 */
package com.valvirio.guardiancross.lib.hunt;

class EnergyRefreshTask implements Runnable{
	final HuntModalView hunt;
	
	EnergyRefreshTask(HuntModalView d){
		hunt = d;
	}
	@Override
	public void run() {
		hunt.refreshEnergyTime();
	}
}

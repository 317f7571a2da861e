/*
 * Runnable that calls updateTicketTime on the HuntView it was created with.
 */
package com.valvirio.guardiancross.lib.hunt;

class SetupPresentTask implements Runnable
{
	final HuntView layout;
	SetupPresentTask(HuntView layout) {
		this.layout = layout;
	}
	
	@Override
	public void run()
	{
		layout.updateTicketTime();
	}
}

/*
 * Modal delegate for the owner's message dialogs: confirming queues a refresh of the hunt surface
 * if it still exists, while dismissing or closing does nothing.
 */
package jp.co.bellatix.hunt;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;

class HuntSurfaceTouchListener implements ModalViewDelegate
{
	final WorldBossHuntView owner;
	
	HuntSurfaceTouchListener(WorldBossHuntView owner) 
	{
		this.owner = owner;
	}

	@Override
	public void onDismissed(View origin) 
	{

	}
	
	@Override
	public void onModalClosed(View origin) 
	{
		
	}

	@Override
	public void onConfirmed(View origin) 
	{
		if (owner.surfaceView != null) {
			owner.surfaceView.queueRefresh();
		}
	}

}

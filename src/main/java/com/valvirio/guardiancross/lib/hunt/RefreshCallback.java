/*
 * When the close listener fires, this restarts the scrolling of the HuntView title label.
 */
package com.valvirio.guardiancross.lib.hunt;

import jp.co.bellatix.book.CloseListener;

class RefreshCallback implements CloseListener
{
	final HuntView layout;
	RefreshCallback(HuntView layout) {
		this.layout = layout;
	}
	
	@Override
	public void onClose()
	{
		layout.titleLabel.restartScroll();
	}
}

/*
 * Delivers timer messages on the creating thread's Looper: what 1 runs the next phase of the bound
 * ItemGetView.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.os.Handler;
import android.os.Message;

public class ItemGetHandler extends Handler
{
	final ItemGetView view;
	
	public ItemGetHandler(ItemGetView inView)
	{
		super();
		view = inView;
	}
	
	public void handleMessage(Message m)
	{
		if (m.what == 1)
		{
			view.advance();
		}
	}
}

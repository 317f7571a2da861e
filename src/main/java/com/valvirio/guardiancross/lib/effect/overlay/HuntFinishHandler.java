/*
 * Delivers timer messages on the creating thread's Looper: what 1 calls finish on the bound
 * HuntFinishView, and other codes are ignored.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.os.Handler;
import android.os.Message;

public class HuntFinishHandler extends Handler
{
	final HuntFinishView view;
	
	public HuntFinishHandler(HuntFinishView inView)
	{
		super();
		view = inView;
	}
	
	public void handleMessage(Message m)
	{
		if (m.what == 1)
		{
			view.finish();
		}
	}
}

/*
 * Delivers timer messages on the creating thread's Looper: a message with what 1 calls finish on
 * the bound HuntAreaView, and other codes are ignored.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.os.Handler;
import android.os.Message;

public class HuntAreaHandler extends Handler
{
	final HuntAreaView view;
	
	public HuntAreaHandler(HuntAreaView inView)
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

/*
 * Delivers timer messages on the creating thread's Looper: what 1 moves the bound HuntResultView
 * one step through its sequence.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.os.Handler;
import android.os.Message;

public class HuntResultHandler extends Handler
{
	final HuntResultView view;
	
	public HuntResultHandler(HuntResultView inView)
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

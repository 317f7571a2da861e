/*
 * Delivers timer messages on the creating thread's Looper: what 1 calls finish on the bound
 * MainAreaView, and other codes are ignored.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.os.Handler;
import android.os.Message;

public class MainAreaHandler extends Handler
{
	final MainAreaView view;
	
	public MainAreaHandler(MainAreaView inView)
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

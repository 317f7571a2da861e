/*
 * Reaches through the button listener to its config view and dismisses that view when run.
 */
package com.valvirio.guardiancross.lib.ui;

class ConfigDismissRunnable implements Runnable
{
	final ConfigButtonListener owner;

	ConfigDismissRunnable(ConfigButtonListener configButtonListener)
	{
		owner = configButtonListener;
	}

	@Override
	public void run()
	{
		owner.owner.dismiss();
	}
}

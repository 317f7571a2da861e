/*
 * Adds the owning config view's SE slider to its panel when run from a posted message.
 */
package com.valvirio.guardiancross.lib.ui;

class AddSliderRunnable implements Runnable
{
	final ConfigView owner;

	AddSliderRunnable(ConfigView configView)
	{
		owner = configView;
	}

	@Override
	public void run()
	{
		owner.panel.addView(owner.seSlider);
	}
}

/*
 * Writes each slider change straight into the game data singleton, matching the slider by identity
 * against the owner's three fields.
 */
package com.valvirio.guardiancross.lib.ui;

import android.widget.SeekBar;

import com.valvirio.guardiancross.lib.ability.GameDataManager;

class ConfigSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final ConfigView owner;

	ConfigSeekListener(ConfigView v)
	{
		owner = v;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (owner.messageSlider == seekBar)
		{
			// Stored inverted, so progress 30 saves a speed of 70; this undoes the 100 minus speed
			// that ConfigView uses to set the slider.
			GameDataManager.getInstance().setMessageSpeed(100 - seekBar.getProgress());
		}
		else if (owner.bgmSlider == seekBar)
		{
			GameDataManager.getInstance().setBgmVolume(seekBar.getProgress());
		}
		else if (owner.seSlider == seekBar)
		{
			GameDataManager.getInstance().setSeVolume(seekBar.getProgress());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}

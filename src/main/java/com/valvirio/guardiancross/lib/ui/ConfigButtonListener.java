/*
 * Routes taps from the config view's close button and its two scope toggles, telling them apart by
 * identity. Close disables input and saves the config. It then shrinks the panel and fades the
 * whole view over 300 ms, and posts a dismiss for 300 ms later so removal follows the animation.
 * Each toggle writes the scope flag to the game data singleton: false for normal, true for
 * reverse.
 */
package com.valvirio.guardiancross.lib.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;

import com.valvirio.guardiancross.lib.ability.GameDataManager;

class ConfigButtonListener implements ButtonDelegate
{
	final ConfigView owner;

	ConfigButtonListener(ConfigView v)
	{
		owner = v;
	}

	@Override
	public void onButtonClicked(View button)
	{
		if (owner.closeButton == button)
		{
			owner.closeButton.setEnabled(false);
			owner.panel.setEnabled(false);

			GameDataManager.getInstance().saveConfig(owner.getContext());

			// The pivot is the panel's centre (half its rect width and height), so it shrinks to
			// half size toward the middle; setFillAfter holds that end state until dismiss removes
			// the view.
			ScaleAnimation anim = new ScaleAnimation(
					1f, 0.5f, 1f, 0.5f, owner.panel.getRect().width() / 2, owner.panel.getRect().height() / 2);
			anim.setDuration(300);
			anim.setFillAfter(true);
			owner.panel.startAnimation(anim);

			AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
			alphaAnim.setDuration(300);
			alphaAnim.setFillAfter(true);
			owner.startAnimation(alphaAnim);

			// アニメーション終了後に閉じる
			owner.postDelayed(new ConfigDismissRunnable(this), 300);
		}
		else if (owner.normalToggle == button)
		{
			// The enlarge/shrink swap runs only when selection actually changes, but the scope
			// flag is written on every tap, including a repeat tap on the selected toggle.
			if (!owner.normalToggle.isSelected())
			{
				owner.normalToggle.enlarge();
				owner.reverseToggle.shrink();
			}

			GameDataManager.getInstance().setScope(false);
		}
		else if (owner.reverseToggle == button)
		{
			if (!owner.reverseToggle.isSelected())
			{
				owner.reverseToggle.enlarge();
				owner.normalToggle.shrink();
			}

			GameDataManager.getInstance().setScope(true);
		}
	}
	
}

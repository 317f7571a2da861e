/*
 * Routes taps on the result overlay's buttons. The next-page button loads more friends, the
 * full-screen close button dismisses the dialog, and the friend row buttons send the current
 * prize.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;

class ResultButtonListener implements ButtonDelegate
{
	final HuntResultView layout;
	ResultButtonListener(HuntResultView layout) {
		this.layout = layout;
	}
	
	@Override
	public void onButtonClicked(View view)
	{
		if (layout.presentNextButton == view)
		{
			++layout.presentPage;
			layout.sendHuntRequest();
		}
		else if ( layout.closeButton == view ) {
			// A tap closes the dialog only when it cannot advance. If prizes remain, closing it
			// asks for the friend list first.
			if (!layout.resultDialog.canAdvance())
			{
				if (layout.presentCards.size() > 0)
					layout.sendHuntRequest();
				AndroidUtil.removeFromParent(layout.charaView);
				AndroidUtil.removeFromParent(layout.resultDialog);
				AndroidUtil.removeFromParent(layout.closeButton);
			}
		}
		else {
			for (ImageButtonView button : layout.presentButtons)
			{
				if (button == view)
				{
					layout.sendPresent((Integer)button.getTag());
				}
			}
		}
	}
}

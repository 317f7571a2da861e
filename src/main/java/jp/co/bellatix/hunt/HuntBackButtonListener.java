/*
 * Handles the result screen's back button: a click on the owner's resultButton opens either a
 * MainView or a fresh HuntView flagged as coming from a hunt result, chosen by how many unique
 * cards are held.
 */
package jp.co.bellatix.hunt;

import android.view.View;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.hunt.HuntView;
import com.valvirio.guardiancross.lib.invite.MainView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import jp.co.fentevan.payment.RootViewController;

class HuntBackButtonListener implements ButtonDelegate
{
	final WorldBossHuntView owner;

	HuntBackButtonListener(WorldBossHuntView owner) 
	{
		this.owner = owner;
	}


	@Override
	public void onButtonClicked(View origin) 
	{

		if (owner.resultButton == origin) {
			
			// The test is >=, so holding exactly maxStamina cards also goes to MainView; clicks
			// from any view other than resultButton do nothing.
			if (GameDataManager.getInstance().getUniqueCards().size() >= GameDataManager.getInstance().maxStamina) {
				MainView viewB = new MainView(owner.getContext());
				RootViewController.getInstance().addItemAnimated(viewB, true);
			} else {
				HuntView viewA = new HuntView(owner.getContext());
				viewA.setFromHuntResult(true);
				RootViewController.getInstance().showItem(viewA);
				SoundScreen.getInstance().stopSounds();
			}
		}

	}
}

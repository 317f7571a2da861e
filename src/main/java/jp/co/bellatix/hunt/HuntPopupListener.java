/*
 * When played, shows a new HuntView through the shared RootViewController; unlike the back button,
 * no from-result flag is set.
 */
package jp.co.bellatix.hunt;

import com.valvirio.guardiancross.lib.battle.Playable;
import com.valvirio.guardiancross.lib.hunt.HuntView;
import jp.co.fentevan.payment.RootViewController;

class HuntPopupListener implements Playable
{
	final WorldBossHuntView owner;
	
	HuntPopupListener(WorldBossHuntView owner) 
	{
		this.owner = owner;
	}
	@Override
	public void play() {
		HuntView viewA = new HuntView(owner.getContext());
		RootViewController.getInstance().showItem(viewA);
	}

}

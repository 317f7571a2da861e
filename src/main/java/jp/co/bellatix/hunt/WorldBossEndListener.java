/*
 * When the effect tagged "worldboss_end" completes, stops and clears the owner's turn timer, then
 * shows a new HuntView; other tags are ignored.
 */
package jp.co.bellatix.hunt;

import com.valvirio.guardiancross.lib.hunt.HuntView;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import jp.co.fentevan.payment.RootViewController;

class WorldBossEndListener implements OnCompleteListener
{
	final WorldBossHuntView owner;
		
	WorldBossEndListener(WorldBossHuntView owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public void onComplete(String tag){
		if (tag.equals("worldboss_end")) {
			owner.resetTurnTimer();
			HuntView view = new HuntView(owner.getContext());
			RootViewController.getInstance().showItem(view);
	
		}
	}
}

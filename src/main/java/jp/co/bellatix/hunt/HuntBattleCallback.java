/*
 * Receives the outcome of the owner's result requests and branches on requestCode. On success it
 * stores the connection in owner.battleController, then shows the reward panel for codes 10 and 13
 * or the world boss effect for 213, releasing the connection for 13 and for unknown codes. On
 * failure, codes 10, 13 and 213 retry on the same connection, and any other code releases and
 * clears it.
 */
package jp.co.bellatix.hunt;

import com.valvirio.guardiancross.lib.Android.model.HuntResultWorldBossResponse;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import jp.co.bellatix.log.GlUtils;

class HuntBattleCallback implements ResultListener {
	final WorldBossHuntView owner;
	
	HuntBattleCallback(WorldBossHuntView owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(GameConnection controller) {
		// A response that does not report success is ignored here, and battleController is left
		// unchanged.
		if (controller.isSuccess()) {
			owner.battleController = controller;
			
			switch (controller.requestCode) {
			case 10:
				owner.showResult();
				break;
			
			case 13:
				// Unlike code 10, the connection is released right after the result is shown, so
				// battleController ends up null.
				owner.showResult();
				owner.battleController.release();
				owner.battleController = null;
				break;
				
			case 213:
				
				if (controller.isSuccess()) {
					HuntResultWorldBossResponse response = (HuntResultWorldBossResponse) controller.response;
					
					GlUtils.logDebug("Damage--->" + String.valueOf(response.damage) + ", allD--->" + String.valueOf(response.all_damage));
					
					owner.showWorldBossEffect(response);
				}
				break;

			default:
				owner.battleController.release();
				owner.battleController = null;
				break;
			}
		}
	}

	@Override
	public void onFailure(GameConnection controller) {
		
		owner.battleController = controller;
		
		switch (controller.requestCode) {
		case 10:
		case 13:
		case 213:
			// Retryable codes keep the same connection object and return early, so it is not
			// released below.
			owner.battleController.setRetryable(true);
			owner.battleController.reconnect();
			return;
		default:
			break;
		}
		
			
		owner.battleController.release();
		owner.battleController = null;
	}
	
}

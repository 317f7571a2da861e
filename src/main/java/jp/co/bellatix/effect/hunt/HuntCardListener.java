/*
 * Callback for HuntCardEffect's hunt! effect. On the huntget result it fades that effect out,
 * reveals the stored card, and records the reveal time that HuntCardEffect.play() checks.
 */
package jp.co.bellatix.effect.hunt;

import com.valvirio.guardiancross.lib.ui.ResultCallback;


import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.log.GlUtils;

class HuntCardListener implements ResultCallback {
	final HuntCardEffect owner;
	HuntCardListener(HuntCardEffect owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(String str) {
		// Any other result string is ignored.
		if (str.equals("huntget")) {
			AlphaFade af = new AlphaFade(1f, 0f);
			af.setDuration(300);
			// Holding the end value keeps the effect transparent once the 300 ms fade ends.
			af.setHoldAtEnd(true);
			((GLSprite)owner.getView("EffectHuntGet")).startAnimation(af);
			
			if (owner.getView("GLEffectHuntCardView") != null) {
				//エフェクトカードを表示
				owner.getView("GLEffectHuntCardView").setLayerId(0);
				try {
					((GLEffectHuntCardView)owner.getView("GLEffectHuntCardView")).show(owner.cardStatus, false, 0);
				} catch (Exception e) {
					// A failure while showing the card is logged, and lastGetTime is still set
					// afterwards.
					GlUtils.logException(getClass().getSimpleName(), e);
				}
				owner.lastGetTime = System.currentTimeMillis();
			}
		}
	}
	
}

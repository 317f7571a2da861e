/*
 * Timer callback scheduled by dismiss(): removes the card view, then calls processShot on its
 * renderer as a HuntRenderer.
 */
package jp.co.bellatix.effect.hunt;

import jp.co.bellatix.hunt.HuntRenderer;
import jp.co.bellatix.log.GlUtils;

class RemoveCardTask implements Runnable {
	final GLEffectHuntCardView card;
	RemoveCardTask(GLEffectHuntCardView card) { this.card = card; }
	@Override
	public void run() {
		GlUtils.logInfo("GLEffectHuntCardView", "huntCardTimer = b");
		card.removeCard();
		((HuntRenderer)card.getRenderer()).processShot();
	}
}

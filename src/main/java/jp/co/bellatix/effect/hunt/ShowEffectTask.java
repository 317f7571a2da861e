/*
 * Timer callback scheduled by show() that starts vibration through play().
 */
package jp.co.bellatix.effect.hunt;

class ShowEffectTask implements Runnable {
	final GLEffectHuntCardView card;
	ShowEffectTask(GLEffectHuntCardView card) { this.card = card; }
	@Override
	public void run() {
		card.play();
	}
}

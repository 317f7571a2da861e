/*
 * Passes renderer callbacks on to the view. Each callback starts a new thread running a small
 * task. The tap and focus tasks post to the CardView handler, which then calls the outside
 * GLCardViewListener. onReady first reselects, without a flick, the card that CardStateManager
 * holds, if there is one.
 */
package jp.co.bellatix.cardview;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.cardcombine.CardStateManager;

class CardEventDispatcher implements CardRendererListener {
	 final CardView view;

	CardEventDispatcher(CardView view) {
		this.view = view;
	}

	@Override
	public void onReady() {
		if(CardStateManager.getInstance().getCurrentCard() != null) {
			view.selectCard(CardStateManager.getInstance().getCurrentCard(), false);
		}
		new Thread(new ResetTask(this)).start();
	}

	@Override
	public void onCardTapped(CardStatus card) {
		new Thread(new CardStatusPoster(this, card)).start();
	}

	@Override
	public void onCardSelected(CardStatus card, boolean previousExist, boolean nextExist) {
		new Thread(new CardStatePoster(this, card, previousExist, nextExist)).start();
	}

	@Override
	public void onScrollStart() {
		new Thread(new ScrollStartTask(this)).start();
	}

	@Override
	public void onScrollEnd() {
		new Thread(new ScrollEndTask(this)).start();
	}
}

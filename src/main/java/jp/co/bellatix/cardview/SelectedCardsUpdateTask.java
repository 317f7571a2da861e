package jp.co.bellatix.cardview;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import java.util.ArrayList;

class SelectedCardsUpdateTask implements Runnable {
	private final ArrayList<CardStatus> data;
	final CardSurface view;

	SelectedCardsUpdateTask(CardSurface view, ArrayList<CardStatus> data) {
		this.view = view;
		this.data = data;
	}

	@Override
	public void run() {
		// Runs on the GL thread. The cast relies on the surface being built with a CardRenderer,
		// as CardView does.
		final CardRenderer renderer = (CardRenderer)view.getGLRenderer();
		renderer.updateSelectedCards(data);
	}
}

package jp.co.bellatix.cardview;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import java.util.ArrayList;

class CardResetTask implements Runnable {
	private final ArrayList<CardStatus> data;
	private final int layer;
	final CardSurface view;

	CardResetTask(CardSurface view, ArrayList<CardStatus> data, int layer) {
		this.view = view;
		this.data = data;
		this.layer = layer;
	}

	@Override
	public void run() {
		// Runs on the GL thread. The cast relies on the surface being built with a CardRenderer,
		// as CardView does.
		final CardRenderer renderer = (CardRenderer)view.getGLRenderer();
		renderer.resetCards(data, layer);
	}
}

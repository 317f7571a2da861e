/*
 * GL renderer that keeps the base and material cards. On initScene it builds a RebornEffect sized
 * to the screen, loads both cards into it and adds it as a view. Each stepEffect call plays the
 * effect once.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.content.Context;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.GLRenderer;

public class CombineEffectRenderer extends GLRenderer {
	
	private CardStatus baseCard;
	private CardStatus materialCard;
	private RebornEffect effect;

	public CombineEffectRenderer(Context context, Rect fbo, CardStatus base, CardStatus material) {
		super(context, fbo);
		this.baseCard = base;
		this.materialCard = material;
	}
	
	public void startEffect(CardStatus base, CardStatus material) {
		effect = new RebornEffect(RootViewController.getScreenRect());
		effect.loadCards(base, material);
		addView(effect);
	}
	
	public boolean isEffectRunning() {
		// True only when an effect exists and it reports itself finished.
		return effect != null && effect.isFinished();
	}
	
	public void stepEffect() {
		if (effect != null) {
			effect.play();
		}
	}
	
	/* (非 Javadoc)
	 * @see jp.co.bellatix.gl.GLRenderer#initScene()
	 */
	@Override
	public void initScene() {
		super.initScene();
		// Runs after super.initScene, so the base scene setup comes first.
		startEffect(baseCard, materialCard);
	}
	
}

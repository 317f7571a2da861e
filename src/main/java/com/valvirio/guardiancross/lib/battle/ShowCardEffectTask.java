/*
 * Shows a card status on an existing CardFrameView. It wraps status in a new CardHolder tied to
 * the surface view, stops the frame's current animation, then calls showCard with the holder and
 * index. Any exception along the way is logged, and the later steps are skipped.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

class ShowCardEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	private final CardStatus status;
	private final int index;

	
	ShowCardEffectTask(BattleGLSurfaceView view, String name, CardStatus status, int index) {
		this.battleView = view;
		this.name = name;
		this.status = status;
		this.index = index;
	}

	@Override
	public void run() {
		
		try{
			CardFrameView view = ((CardFrameView)battleView.getGLRenderer().getView(name));
			CardHolder holder= new CardHolder(battleView);
			holder.status = status;
			view.stopAnimation();
			view.showCard(holder, index);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}

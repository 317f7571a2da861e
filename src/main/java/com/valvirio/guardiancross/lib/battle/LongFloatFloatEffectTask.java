package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

class LongFloatFloatEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	private final long timing;
	private final float xfr;
	private final float yfr;
	
	
	/**
	 * timing is stored for swing as is, and the offsets as xfr and yfr, the order swing
	 * takes them in.
	 */
	LongFloatFloatEffectTask(BattleGLSurfaceView view, String name, long timing, float offsetX, float offsetY) {
		this.battleView = view;
		this.name = name;
		this.timing = timing;
		this.xfr = offsetX;
		this.yfr = offsetY;
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).swing(timing, xfr, yfr);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}

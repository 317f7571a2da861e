/*
 * Drives one card's HP and MP gauge through a BattleEffectListener. init registers background, HP
 * and MP layout views under tags built from the card id. update and animateToFull then send scale
 * animations to the HP and MP tags. hpRatio and mpRatio hold the last ratio sent, so each
 * animation starts from the previous value and unchanged bars are skipped. init must run first,
 * because the tags are null until then.
 */
package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.battle.BattleEffectListener;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.log.GlUtils;

public class StatusGauge {

	private BattleEffectListener renderer;
	private String cardId;
	private String hpTag;
	private String mpTag;
	private String bgTag;
	
	/**
	 * Both ratios start at Java's default of 0, so the first update animates up from 0.
	 */
	private float hpRatio;
	private float mpRatio;
	
	public StatusGauge(Context packageContext, BattleEffectListener renderer){

		this.renderer = renderer;
	}
	

	/**
	 * Tags are the card id plus "_bg", "_hp" and "_mp". Each view is registered with its layout
	 * rect and a shared fade from 1 to 1 that is held. If an exception occurs it is logged, and
	 * views registered before it stay registered.
	 */
	public void init(String cardId, LayoutBuilder layout,
			String bg, String hp, String mp) {
		
		this.cardId = cardId;
		this.bgTag = cardId + "_bg";
		this.hpTag = cardId + "_hp";
		this.mpTag = cardId +"_mp";
		
		try{
			AlphaFade c = new AlphaFade(1.f, 1.f);
			c.setHoldAtEnd(true);
			
			// 背景
			ImageSubView view = (ImageSubView)layout.createView(bg);
			Rect r = view.getRect();
			renderer.addBattleLayout(
					bgTag, layout, bg, "ImageSubView",		
					r, c, false);

			// HP
			view = (ImageSubView)layout.createView(hp);
			r = view.getRect();
			renderer.addBattleLayout(
					hpTag, layout, hp, "ImageSubView",		
					r, c, false);

			// MP
			view = (ImageSubView)layout.createView(mp);
			r = view.getRect();
			renderer.addBattleLayout(
					mpTag, layout, mp, "ImageSubView",		
					r, c, false);
			
		}catch(Exception e){
			GlUtils.logDebugTagged("TKException", 
					GlUtils.formatLocalized("StatusGuageGLView.initView() : %s", 
							e.getMessage()));
		}
	}


	/**
	 * Each bar below 1 gets a 200 ms held scale whose first pair runs from its stored ratio to 1,
	 * with the second pair fixed at 1; the stored ratio becomes 1.
	 */
	public void animateToFull(){
		if(hpRatio < 1){
	        GLScaleAnimation s = new GLScaleAnimation(
	        						hpRatio, 1,
	        						1, 1,
	        						0.f, 0.f);
	        s.setDuration(200);
	        s.setHoldAtEnd(true);
			renderer.setEffectAnimation(hpTag, s);
			hpRatio = 1;
	    }
	    
		if(mpRatio < 1){
	        GLScaleAnimation s = new GLScaleAnimation(
					mpRatio, 1,
					1, 1,
					0.f, 0.f);
	        s.setDuration(200);
	        s.setHoldAtEnd(true);
			renderer.setEffectAnimation(mpTag, s);
			mpRatio = 1;
	    }
		
	}
	
	/**
	 * Each ratio is current / max, set to 0 when either value is at most 0 and capped at 1. For
	 * example, HP 30 of 120 gives 0.25. It is sent as a 300 ms held scale only if it differs from
	 * the stored ratio.
	 */
	public void update(CardStatus status) {
		float r;

		if(status._hp > 0 && status.maxHp > 0){
			r = (float)status._hp / status.maxHp;
		}else{
			r = 0;
		}
		if(r > 1.f)r = 1.f;
	    
		// HP
		if(hpRatio != r){
	        GLScaleAnimation s = new GLScaleAnimation(
						hpRatio, r,
						1, 1,
						0.f, 0.f);
	        s.setDuration(300);
	        s.setHoldAtEnd(true);
			renderer.setEffectAnimation(hpTag, s);
			hpRatio = r;
		}
	    
		if(status._mp > 0 && status.maxMp > 0){
			r = (float)status._mp / status.maxMp;
		}else{
			r = 0;
		}
	    if(r > 1.f)r = 1.f;
	    
	    // MP
		if(mpRatio != r){
	        GLScaleAnimation s = new GLScaleAnimation(
						mpRatio, r,
						1, 1,
						0.f, 0.f);
	        s.setDuration(300);
	        s.setHoldAtEnd(true);
			renderer.setEffectAnimation(mpTag, s);
			mpRatio = r;
		}

	}

}

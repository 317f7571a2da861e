package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import jp.co.bellatix.gl.GLSprite;

public abstract class EffectBase extends GLSprite {
	protected Rect initialRect;
	protected Context context;
	
	public EffectBase(Context context,Rect rect) {
		super(rect);
		this.context = context;
		// Copies rect so that later changes to the caller's object leave initialRect unchanged.
		initialRect = new Rect (rect);
	}
	
	abstract public void play();

}

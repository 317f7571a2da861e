/*
 * Animation listener that makes its view fully transparent each time the watched animation
 * repeats. Start and end callbacks do nothing, and the owning BattleEffectView is only stored in a
 * field.
 */
package com.valvirio.guardiancross.lib.battle.result;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;
import jp.co.bellatix.gl.GLView;

/**
 * アニメーションリスナークラス。
 * リピート時にビューを透明にする。
 */
class ViewHideListener implements GLAnimationListener {
	/** 親のBattleEffectView。 */
	final BattleEffectView owner;
	/** アニメーションするビュー。 */
	private final GLView   view;
	
	/**
	 * コンストラクター。
	 * 
	 * @param owner 親のBattleEffectView。
	 * @param v ビュー。
	 */
	ViewHideListener(BattleEffectView owner, GLView v) {
		this.owner = owner;
		this.view = v;
	}
	
	@Override public void onStart(GLAnimation a) { }
	@Override public void onRepeat(GLAnimation a) { view.setAlpha(0.0f); }
	@Override public void onEnd(GLAnimation a) { }
}

/*
 * Single-method contract passed as the effect argument into the battle-end result views.
 */
package com.valvirio.guardiancross.lib.battle;

/**
 * 汎用再生クラス
 *
 */
public interface Playable {
	public void play();
}

package com.valvirio.guardiancross.lib.ui;

/**
 * スクロールイベントリスナ.
 *
 */
public interface ScrollListener
{
	/**
	 * スクロール実行.
	 * @param self スクロールフレーム
	 */
	abstract public void onScrolled( ScrollFrame  self );
	/**
	 * フリック開始.
	 * @param self スクロールフレーム
	 * @param isFling flick
	 */
	abstract public void onFlingStarted( ScrollFrame self, boolean isFling );
	/**
	 * スクロール開始.
	 * @param self スクロールフレーム
	 */
	abstract public void onScrollStarted( ScrollFrame self );
	/**
	 * スクロール終了.
	 * @param self スクロールフレーム
	 */
	abstract public void onScrollEnded( ScrollFrame self );
	
};

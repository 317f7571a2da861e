/*
 * Runs a given Runnable on each repeat event of the animation it listens to; start and end events
 * do nothing.
 */
package jp.co.bellatix.hunt;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

/**
 * アニメーションのイベントで任意の処理を実行するリスナークラス
 */
class RunnableAnimListener implements GLAnimationListener {
	/** 親オブジェクト */
	final MirageView owner;

	/**
	 * 実行するアクション
	 */
	private final Runnable callback;

	/**
	 * コンストラクタ
	 * @param callback onRepeatで実行されるブロック
	 */
	RunnableAnimListener(MirageView owner, Runnable callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onStart(GLAnimation animation) {
	}

	@Override
	public void onRepeat(GLAnimation animation) {
		// callback must be non-null; MirageView.fadeIn attaches this listener only when it has an
		// action to run.
		callback.run();
	}

	@Override
	public void onEnd(GLAnimation animation) {
	}
}

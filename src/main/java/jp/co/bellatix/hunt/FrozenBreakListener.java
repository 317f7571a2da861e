/*
 * Keeps the HuntRenderer's state in step with the freeze effect. HuntFrozenEffect.tick calls
 * tryBreak and then onBeginFrozenBreak, FrozenEndListener calls onResumeAfterBreak, and tick later
 * calls onEndBreak. For a successful freeze, target animations are skipped from the resume call
 * until the end call.
 */
package jp.co.bellatix.hunt;

import jp.co.bellatix.log.GlUtils;

/**
 * フローズンの状態変化を受け取るリスナー
 */
class FrozenBreakListener implements TextFieldHandler {
	/**
	 * 親オブジェクト
	 */
	final HuntRenderer owner;

	/**
	 * コンストラクタ
	 */
	FrozenBreakListener(HuntRenderer owner) {
		super();
		this.owner = owner;
	}

	// フローズン発動開始
	@Override
	public boolean tryBreak() {
		// 通常状態の時にだけフローズンを開始できる
		boolean result = false;
		// States 1 and 2 are the map and scope modes. Refusing any other state keeps a freeze from
		// starting during another freeze (3) or after the timeout (4), and HuntFrozenEffect keeps
		// retrying on each tick until it is accepted.
		if (owner.state == 1 || owner.state == 2) {
			owner.state = 3;
			((HuntFrozenEffect) owner.getView("GLHuntFrozenBreakView")).setFrozenVisible(false);
			result = true;
		}
		return result;
	}

	// フローズン演出が始まったタイミングで呼び出される
	@Override
	public void onBeginFrozenBreak(boolean succeeded) {
		GlUtils.logInfo("FROZEN", "onBeginFrozenBreak");
		// tryBreak has already set state 3, so this assignment keeps the same value.
		owner.state = 3;
		
	}

	// フローズン演出の再生が終わったときに呼び出される
	@Override
	public void onResumeAfterBreak(boolean succeeded) {
		// The state to return to is chosen from the current map mode, because the player may have
		// toggled it before the freeze.
		if (owner.mapController.mapViewMode) {
			owner.state = 1;
		} else {
			owner.state = 2;
		}
		((HuntFrozenEffect) owner.getView("GLHuntFrozenBreakView")).setFrozenVisible(true);

		if (succeeded) {
			HuntTarget.setSkipAnimation(true);
		}
	}

	// フローズン発動が完全に終了したタイミングで呼び出される
	@Override
	public void onEndBreak(boolean succeeded) {
		GlUtils.logInfo("FROZEN", "onEndFrozenBreak");
		if (succeeded) {
			HuntTarget.setSkipAnimation(false);
		}
	}
}

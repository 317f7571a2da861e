/*
 * Runs when the freeze animation finishes. It arms the countdown that ends the freeze, turns the
 * countdown on, and hands the outcome back through the effect's callback.
 */
package jp.co.bellatix.hunt;

import jp.co.bellatix.effect.hunt.HuntFrozenListener;
import jp.co.bellatix.log.GlUtils;

/**
 * フローズンの演出が終了したタイミングを受け取るリスナー
 */
class FrozenEndListener implements HuntFrozenListener {
	/**
	 * 親オブジェクト
	 */
	final HuntFrozenEffect owner;

	/**
	 * コンストラクタ
	 */
	FrozenEndListener(HuntFrozenEffect owner) {
		this.owner = owner;
	}

	/**
	 * フローズン演出が終了したときに呼び出される
	 */
	@Override
	public void onFinished() {
		if (owner.succeeded) {
			// Example: a success keeps the freeze active for 15000 ms, while a failure keeps it
			// for 10000 ms and needs 30 taps to break.
			owner.unfreezeCountdown = 15 * 1000;
		} else {
			owner.unfreezeCountdown = 10 * 1000;
			owner.damageCount = 30;
		}
		// HuntFrozenEffect.tick counts unfreezeCountdown down only while this flag is true.
		owner.frozenActive = true;
		GlUtils.logInfo("FROZEN", "playEnd フローズンダメージ");
		// Only a failed freeze shows the tappable overlay; after a success the overlay stays
		// hidden.
		if (!owner.succeeded)
		{
			owner.setFrozenVisible(true);
		}
		
		owner.callback.onResumeAfterBreak(owner.succeeded);
	}
}

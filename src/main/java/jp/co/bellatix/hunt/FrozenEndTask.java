package jp.co.bellatix.hunt;

import java.util.TimerTask;

import jp.co.bellatix.log.GlUtils;

/**
 * 破壊シーンが終わったら非表示にするタイマー
 */
class FrozenEndTask extends TimerTask {
	/** 親オブジェクト */
	final HuntFrozenEffect owner;

	/**
	 * コンストラクタ
	 */
	FrozenEndTask(HuntFrozenEffect owner) {
		super();
		this.owner = owner;
	}

	/**
	 * タイマーの時間が来たときに呼び出される
	 */
	@Override
	public void run() {
		// Runs from HuntFrozenEffect.tick 400 ms after the shatter animation starts.
		owner.setFrozenVisible(false);
		GlUtils.logInfo("FROZEN", "フローズンダメージ終了");
	}
}

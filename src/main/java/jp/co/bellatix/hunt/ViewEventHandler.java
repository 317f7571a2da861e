package jp.co.bellatix.hunt;

import android.view.View;

/**
 * フローズンのヒットエリアのボタンリスナー
 */
class ViewEventHandler implements HuntTargetListener {
	/**
	 * 親オブジェクト
	 */
	final HuntFrozenEffect owner;

	/**
	 * コンストラクタ
	 */
	ViewEventHandler(HuntFrozenEffect owner) {
		this.owner = owner;
	}

	/**
	 * Taps on the ice are already counted in HuntFrozenEffect.onTouch, so a click adds nothing.
	 */
	@Override
	public void onButtonClicked(View sender) {
	}
}

/*
 * A Throttle built with the delay passed in; each tick adds energy to the owner's map view.
 */
package jp.co.bellatix.hunt;

import jp.co.bellatix.gl.Throttle;

/**
 * わずかに時間を置いて実行するようにするアクションクラス
 */
class DelayedAction extends Throttle {
	// 親オブジェクト
	final HuntRenderer owner;

	// コンストラクタ
	DelayedAction(HuntRenderer parent, long delay) {
		super(delay);
		owner = parent;
	}

	// ライフルの表示を更新する
	@Override
	public void tick() {
		owner.mapView.addEnergy();
	}
}

/*
 * Forwards rifle reload events to the owner's map view: each loaded bullet adds energy, with the
 * bullet count ignored, and the end of the reload logs a warning and calls reload.
 */
package jp.co.bellatix.hunt;

import jp.co.bellatix.effect.hunt.RifleReloadListener;
import jp.co.bellatix.log.GlUtils;

/**
 * リロードのイベントを受け取るリスナー
 */
class ReloadListener implements RifleReloadListener {
	// 親オブジェクト
	final HuntRenderer owner;

	// コンストラクタ
	ReloadListener(HuntRenderer parent) {
		owner = parent;
	}

	// ライフルに弾を込める
	@Override
	public void onBulletLoaded(int bullets) {
		owner.mapView.addEnergy();
	}

	@Override
	public void onFinish() {
		GlUtils.logWarning("reload");
		owner.mapView.reload();
	}
}

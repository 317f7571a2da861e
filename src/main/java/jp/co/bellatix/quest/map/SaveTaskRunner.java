/*
 * Runnable that plays a mission-start effect on the map. It builds the effect over the full GL
 * view rectangle with the given name and callback, adds it to the map view reached through outer
 * and calls restart; exceptions are logged under the map view's tag.
 */
package jp.co.bellatix.quest.map;

import com.valvirio.guardiancross.lib.effect.MissionStartEffect;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.log.GlUtils;

class SaveTaskRunner implements Runnable {
	final ScriptEffectForwarder outer;
	//メンバ変数
	private final String name;
	private final OnCompleteListener callback;

	//コンストラクタ
	SaveTaskRunner(final ScriptEffectForwarder outer, String name, OnCompleteListener callback) {
		this.outer = outer;
		this.name = name;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			MissionStartEffect effect = new MissionStartEffect(GLRenderer.getViewRect(),
					name, callback);
			outer.view.mapView.addView(effect);
			effect.restart();
		} catch (Exception e) {
			GlUtils.logException(MapSurfaceView.TAG, e);
		}
	}
}

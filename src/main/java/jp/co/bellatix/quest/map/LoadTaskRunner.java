/*
 * Runnable that shows a mission-complete overlay on the map. It builds the layer over the full GL
 * view rectangle with the given name and callback, adds it to the map view reached through outer,
 * then shows it; any exception is logged under the map view's tag.
 */
package jp.co.bellatix.quest.map;

import com.valvirio.guardiancross.lib.effect.MissionCompleteLayer;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.log.GlUtils;

class LoadTaskRunner implements Runnable {
	final ScriptEffectForwarder outer;
	//メンバ変数
	private final String name;
	private final OnCompleteListener callback;

	//コンストラクタ
	LoadTaskRunner(final ScriptEffectForwarder outer, String name, OnCompleteListener callback) {
		this.outer = outer;
		this.name = name;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			MissionCompleteLayer effect = new MissionCompleteLayer(GLRenderer.getViewRect(),
					name, callback);
			outer.view.mapView.addView(effect);
			effect.show();
		} catch (Exception e) {
			GlUtils.logException(MapSurfaceView.TAG, e);
		}
	}
}

/*
 * Runnable that plays a main-map-complete effect. It builds the effect over the full GL view
 * rectangle with the given name and callback, adds it to the map view reached through outer, then
 * starts it; exceptions are logged under the map view's tag.
 */
package jp.co.bellatix.quest.map;

import com.valvirio.guardiancross.lib.effect.MainMapCompleteEffect;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.log.GlUtils;

class ShopTaskRunner implements Runnable {
	final ScriptEffectForwarder outer;
	//メンバ変数
	private final String name;
	private final OnCompleteListener callback;

	//コンストラクタ
	ShopTaskRunner(final ScriptEffectForwarder outer, String name, OnCompleteListener callback) {
		this.outer = outer;
		this.name = name;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			MainMapCompleteEffect effect = new MainMapCompleteEffect(GLRenderer.getViewRect(), name,
					callback);
			outer.view.mapView.addView(effect);
			effect.start();
		} catch (Exception e) {
			GlUtils.logException(MapSurfaceView.TAG, e);
		}
	}
}

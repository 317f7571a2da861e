/*
 * Runnable that shows an item-get overlay on the map, filling in item counts from the given map
 * before adding the layer to the map view reached through outer and showing it.
 */
package jp.co.bellatix.quest.map;

import java.util.HashMap;

import com.valvirio.guardiancross.lib.effect.ItemGetLayer;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import jp.co.bellatix.gl.GLRenderer;

class MapTaskRunner implements Runnable {
	final ScriptEffectForwarder outer;
	//メンバ変数
	private final String name;
	private final OnCompleteListener callback;
	private final HashMap params;

	//コンストラクタ
	MapTaskRunner(final ScriptEffectForwarder outer, String name,
			OnCompleteListener callback, HashMap params) {
		this.outer = outer;
		this.name = name;
		this.callback = callback;
		this.params = params;
	}

	@Override
	public void run() {
		try {
			ItemGetLayer effect = new ItemGetLayer(GLRenderer.getViewRect(), name, callback);
			effect.setItemCounts(params);
			outer.view.mapView.addView(effect);
			effect.show();
		} catch (Exception e) {
			// Failures here are only printed to the stack trace, not sent through the shared log
			// helper.
			e.printStackTrace();
		}
	}
}

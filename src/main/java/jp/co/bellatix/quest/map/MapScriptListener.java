/*
 * Turns each RequestCallback outcome into a full-view overlay on the owning MapView's foreground
 * layer. Success shows a main-map completion effect, error a mission-start effect, cancel a
 * mission-complete layer, and success with data an item-get layer. Each overlay gets the view rect
 * from GLRenderer, the script data and the completion listener. Any exception while building or
 * adding an overlay is printed and swallowed, so the caller never sees it.
 */
package jp.co.bellatix.quest.map;

import java.util.HashMap;

import com.valvirio.guardiancross.lib.effect.ItemGetLayer;
import com.valvirio.guardiancross.lib.effect.MainMapCompleteEffect;
import com.valvirio.guardiancross.lib.effect.MissionCompleteLayer;
import com.valvirio.guardiancross.lib.effect.MissionStartEffect;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import jp.co.fentevan.payment.RequestCallback;
import jp.co.bellatix.gl.GLRenderer;

class MapScriptListener
implements RequestCallback
{
	final MapView owner;

	MapScriptListener(MapView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onSuccess(String data, OnCompleteListener listener)
	{
		try {
			MainMapCompleteEffect effect = new MainMapCompleteEffect(GLRenderer.getViewRect(), data, listener);
			// foreground is created in MapView.initScene; before that, this call throws and the
			// effect is only printed, never shown.
			this.owner.foreground.addView(effect);
			effect.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String data, OnCompleteListener listener)
	{
		try{
			MissionStartEffect effect = new MissionStartEffect(GLRenderer.getViewRect(), data, listener);
			this.owner.foreground.addView(effect);
			effect.restart();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel(String data, OnCompleteListener listener)
	{
		try{
			MissionCompleteLayer ml = new MissionCompleteLayer(GLRenderer.getViewRect(), data, listener);
			this.owner.foreground.addView(ml);
			ml.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccessWithData(HashMap<String, Integer> arrItems,String data, OnCompleteListener listener)
	{
		try {
			ItemGetLayer ml = new ItemGetLayer(GLRenderer.getViewRect(), data, listener);
			// The item counts are set before the layer is added and shown.
			ml.setItemCounts(arrItems);
			this.owner.foreground.addView(ml);
			ml.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

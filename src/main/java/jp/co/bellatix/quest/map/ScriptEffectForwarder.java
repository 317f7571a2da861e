/*
 * Receives Event Script effect requests on whatever thread EventScriptView uses and hands each one
 * to the map surface's queueEvent as a separate task object. Each of the four outcomes has its own
 * runner. The data and completion listener are passed on, and arrItems is passed only for success
 * with data.
 */
package jp.co.bellatix.quest.map;

import java.util.HashMap;

import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import jp.co.fentevan.payment.RequestCallback;

/**
 * Event Scriptの演出要求をGLスレッドに転送する
 */
class ScriptEffectForwarder
implements RequestCallback
{
	final MapSurfaceView view;

	ScriptEffectForwarder(MapSurfaceView view)
	{
		this.view = view;
	}

	@Override
	public void onSuccess(final String data, final OnCompleteListener listener)
	{
		// The caller returns at once; the effect starts only when the surface runs its queued
		// events.
		view.queueEvent(new ShopTaskRunner(this, data, listener));
	}

	@Override
	public void onError(final String data, final OnCompleteListener listener)
	{
		view.queueEvent(new SaveTaskRunner(this, data, listener));
	}

	@Override
	public void onCancel(final String data, final OnCompleteListener listener)
	{
		view.queueEvent(new LoadTaskRunner(this, data, listener));
	}

	@Override
	public void onSuccessWithData(HashMap<String, Integer> arrItems, 
			final String data, final OnCompleteListener listener)
	{
		view.queueEvent(new MapTaskRunner(this, data, listener, arrItems));
	}
}

/*
 * Hosts the quest map renderer, MapView, on a GL surface and bridges it to the UI side. Touches
 * are copied into pendingEvents under a lock, and a task is queued to replay them through
 * flushTouchEvents; most map setters are queued as tasks in the same way. In the other direction,
 * MapView reports through the MapCallback methods, which set mapReady and forward to the
 * ProgressListener. The constructor registers a ScriptEffectForwarder with EventScriptView, and
 * release sets it back to null.
 */
package jp.co.bellatix.quest.map;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RequestCallback;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.BasicGLSurfaceView;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.Recyclable;

/**
 * クエストマップ画面用のGLSurfaceView
 */
public final class MapSurfaceView
extends BasicGLSurfaceView
implements Recyclable, MapCallback
{
	@SuppressWarnings("unused")
	static final String TAG = MapSurfaceView.class.getSimpleName();

	/**
	 * マップのイベントを外部に伝えるリスナ
	 */
	private ProgressListener listener;

	private ArrayList<MotionEvent> pendingEvents;
	MapView mapView;
	boolean mapReady;

	/** Event Script制御用リスナ */
	private RequestCallback scriptListener = new ScriptEffectForwarder(this);

	// FactoryMethod
	public static MapSurfaceView create(Context context, ProgressListener listener, HashMap<String, String[]> areaTable)
	{
		// The renderer is sized to the visible rect and built first. It is then wired back to this
		// surface as its MapCallback and given the area table.
		MapView renderer = new MapView(context, RootViewController.getVisibleRect());
		MapSurfaceView surfaceView = new MapSurfaceView(context, renderer);
		renderer.setListener(surfaceView);
		renderer.setAreaTable(areaTable);
		surfaceView.listener = listener;
		return surfaceView;
	}

	private MapSurfaceView(Context context, GLRenderer renderer)
	{
		super(context, renderer);
		pendingEvents = new ArrayList<MotionEvent>();
		mapReady = false;
		mapView = (MapView) renderer;

		// Event Scriptの演出要求を受け取るリスナを設定
		EventScriptView.getInstance().setEventScriptEffectListener(scriptListener);
	}

	@Override
	public synchronized void release()
	{
		// 外部クラスからのリスナ設定をクリア
		EventScriptView.getInstance().setEventScriptEffectListener(null);

		mapView = null;
		super.release();
		listener = null;
	}

	private void queueTouch(MotionEvent event)
	{
		synchronized (pendingEvents) {
			// The framework may reuse the original event once onTouchEvent returns, so a copy from
			// obtain is stored; flushTouchEvents recycles it.
			pendingEvents.add(MotionEvent.obtain(event));
		}
	}

	/**
	 * 貯めたTouchEventを処理する
	 * <p>
	 * GLThread内から呼び出す必要がある
	 */
	final void flushTouchEvents()
	{
		synchronized (pendingEvents) {
			for (MotionEvent event : pendingEvents) {
				// Copies are replayed in arrival order and recycled right away, so no event may be
				// kept past this loop.
				mapView.handleTouch2(event);
				event.recycle();
			}
			pendingEvents.clear();
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		queueTouch(event);
		// Returning true claims every touch for this view; the actual handling happens later, when
		// the queued task runs.
		queueEvent(new TouchEventTask(this));
		return true;
	}

	//***** ～MapCallback
	@Override
	public void onMapReady()
	{
		mapReady = true;
		if (listener != null) {
			listener.onStart();
		}
	}

	@Override
	public void onSymbolTouched(int rankIndex, String questType, int colorIndex)
	{
		if (listener != null) {
			listener.onResult(rankIndex, questType, colorIndex);
		}
	}

	@Override
	public void onMapClosed()
	{
		if (listener != null) {
			listener.onFinish();
		}
	}

	public void requestRedraw()
	{
		queueEvent(new RedrawTask(this));
	}

	public void setAreaId(int areaID)
	{
		queueEvent(new AreaIdTask(this, areaID));
	}

	public void setSymbolState(int rankIndex, int state)
	{
		queueEvent(new SymbolStateTask(this, rankIndex, state));
	}

	/**
	 * Unlike the queued setters, these three rect methods call mapView directly on the caller's
	 * thread.
	 */
	public void setTouchLocalRect(RectF rect)
	{
		mapView.setViewRect(rect);
	}

	public RectF getTouchLocalRect()
	{
		return mapView.getViewRect2();
	}

	public void setTouchWorldRect(RectF rect)
	{
		mapView.setWorldRect(rect);
	}

	public void setSymbolValue(int index, int value)
	{
		queueEvent(new SymbolValueTask(this, index, value));
	}

	public void centerOnSymbol(int symbolId, long duration)
	{
		queueEvent(new CenterOnSymbolTask(this, symbolId, duration));
	}

	public boolean isMapReady()
	{
		return mapReady;
	}
}

package jp.co.bellatix.quest.map;

/**
 * Runs on the GL thread: hands the queued touch events to the map.
 */
class TouchEventTask implements Runnable {
	final MapSurfaceView view;

	//コンストラクタ
	TouchEventTask(MapSurfaceView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.mapView != null) {
			view.flushTouchEvents();
		}
	}
}

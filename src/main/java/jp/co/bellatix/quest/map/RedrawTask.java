package jp.co.bellatix.quest.map;

/**
 * Runs on the GL thread: reloads the map and its symbols.
 */
class RedrawTask implements Runnable {
	final MapSurfaceView view;

	//コンストラクタ
	RedrawTask(MapSurfaceView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.mapView != null) {
			view.mapView.updateArea();
		}
	}
}

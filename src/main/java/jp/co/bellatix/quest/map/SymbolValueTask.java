package jp.co.bellatix.quest.map;

/**
 * Runs on the GL thread: scrolls the map to the given position at once.
 */
class SymbolValueTask implements Runnable {
	final MapSurfaceView view;
	private final int x;
	private final int y;

	//コンストラクタ
	SymbolValueTask(MapSurfaceView view, int x, int y) {
		this.view = view;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		if (view.mapView != null) {
			view.mapView.panTo(x, y, 0);
		}
	}
}

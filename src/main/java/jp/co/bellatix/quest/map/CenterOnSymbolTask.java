package jp.co.bellatix.quest.map;

/**
 * Runs on the GL thread: scrolls the symbol of the given rank to the centre.
 */
class CenterOnSymbolTask implements Runnable {
	final MapSurfaceView view;
	private final int rankIndex;
	private final long duration;

	//コンストラクタ
	CenterOnSymbolTask(MapSurfaceView view, int rankIndex, long duration) {
		this.view = view;
		this.rankIndex = rankIndex;
		this.duration = duration;
	}

	@Override
	public void run() {
		if (view.mapView != null) {
			view.mapView.centerOnSymbol(rankIndex, duration);
		}
	}
}

package jp.co.bellatix.quest.map;

/**
 * Runs on the GL thread: marks the symbol of the given rank as the main quest.
 */
class AreaIdTask implements Runnable {
	final MapSurfaceView view;
	private final int rankIndex;

	//コンストラクタ
	AreaIdTask(MapSurfaceView view, int rankIndex) {
		this.view = view;
		this.rankIndex = rankIndex;
	}

	@Override
	public void run() {
		if (view.mapView != null) {
			view.mapView.activateSymbol(rankIndex);
		}
	}
}

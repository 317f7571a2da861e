package jp.co.bellatix.quest.map;

/**
 * Runs on the GL thread: sets the state (0 to 3) of the symbol of the given rank.
 */
class SymbolStateTask implements Runnable {
	final MapSurfaceView view;
	private final int rankIndex;
	private final int state;

	//コンストラクタ
	SymbolStateTask(MapSurfaceView view, int rankIndex, int state) {
		this.view = view;
		this.rankIndex = rankIndex;
		this.state = state;
	}

	@Override
	public void run() {
		if (view.mapView != null) {
			view.mapView.setSymbolValue(rankIndex, state);
		}
	}
}

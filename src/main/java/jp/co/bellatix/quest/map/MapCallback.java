package jp.co.bellatix.quest.map;

interface MapCallback
{
	/**
	 * 初期化完了コールバック
	 */
	void onMapReady();

	/**
	 * クエストのアイコンをタッチしたコールバック
	 *
	 * @param rankIndex シンボルのランク番号
	 * @param questType クエスト種別
	 * @param colorIndex 色番号
	 */
	void onSymbolTouched(int rankIndex, String questType, int colorIndex);

	/**
	 * 画面再描画完了コールバック
	 */
	void onMapClosed();
}

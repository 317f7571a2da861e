package jp.co.bellatix.quest.map;

/**
 * 処理の通知インターフェイス．
 */
public interface ProgressListener {
	/**
	 * 処理開始を通知する．
	 */
	void onStart();

	/**
	 * 操作の結果を通知する．
	 */
	void onResult(int mode, String message, int hp);

	/**
	 * 処理終了を通知する．
	 */
	void onFinish();
}

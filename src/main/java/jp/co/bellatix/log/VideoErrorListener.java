package jp.co.bellatix.log;

/**
 * 動画再生でエラーが発生した時に呼ばれるリスナー
 */
public interface VideoErrorListener {
	/**
	 * このリスナの呼び出し先でエラー時の処理をおこなう
	 */
	public void onError();
}

package jp.co.bellatix.billing;

/**
 * 購入結果を受け取るListenerインターフェース
 */
public interface PurchaseListener
{
	/**
	 * 購入結果を受け取るコールバック
	 *
	 * @param statusCode 購入結果のステータスコード
	 * @param data 結果データ
	 */
	void onPurchaseResult(int statusCode, String data);

	/**
	 * 購入結果を受け取るコールバック
	 *
	 * @param statusCode 購入結果のステータスコード
	 * @param signature 購入データの署名
	 * @param purchaseData IAB購入処理から帰ってきたJSON文字列
	 */
	void onPurchaseResult(int statusCode, String signature, String purchaseData);
}

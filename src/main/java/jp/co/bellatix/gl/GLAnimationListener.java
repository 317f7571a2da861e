package jp.co.bellatix.gl;

/**
 * \~japanese 
 * 画像アニメーションの変化時に任意の処理を行うためのインターフェイスです。 
 * アニメーションの開始・リピート・終了時に、この各メソッドは呼び出されます。
 */
public interface GLAnimationListener {

	/**
	 * \~japanese 画像アニメーションが動き出す時に呼び出されます。
	 * @param animation \~japanese 開始となったアニメーション
	 */
	public void onStart(GLAnimation animation);

	/**
	 * \~japanese アニメーションが繰り返される時に呼び出されます。
	 * @param animation \~japanese 繰り返しとなったアニメーション
	 */
	public void onRepeat(GLAnimation animation);

	/**
	 * \~japanese すべてのアニメーションが終了した時に呼び出されます。
	 * @param animation \~japanese 終了となったアニメーション
	 */
	public void onEnd(GLAnimation animation);
}

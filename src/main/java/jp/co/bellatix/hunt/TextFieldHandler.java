package jp.co.bellatix.hunt;

/**
 * フローズンの状態変化を受け取るインターフェース
 */
interface TextFieldHandler {

	/**
	 * Asked when the freeze countdown runs out; false makes the tick retry.
	 */
	public boolean tryBreak();

	public void onBeginFrozenBreak(boolean succeeded);

	public void onResumeAfterBreak(boolean succeeded);

	public void onEndBreak(boolean succeeded);
}

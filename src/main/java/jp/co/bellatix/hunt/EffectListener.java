/*
 * Callbacks fired when the hunt effect and result display finish.
 */
package jp.co.bellatix.hunt;

interface EffectListener {

	public void onResultFinished();
	public void onEffectFinished();
}

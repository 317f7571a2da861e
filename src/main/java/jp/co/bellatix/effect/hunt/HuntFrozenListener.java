/*
 * Callback that EffectHuntFrozen calls once its final step has run and the effect has hidden
 * itself.
 */
package jp.co.bellatix.effect.hunt;

public interface HuntFrozenListener
{
	/**
	 * 処理完了時に呼び出されます.
	 */
	public void onFinished();
}

/*
 * Callbacks for each phase of a battle: prepare, start, end and cancel.
 */
package jp.co.bellatix.hunt;

public interface BattleActionListener {
	
	public void onPrepare();
	public void onStart();
	public void onEnd();
	public void onCancel();
	
}

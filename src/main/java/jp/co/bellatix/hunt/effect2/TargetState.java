/*
 * Target lifecycle states. HuntTarget.isShown treats every state after HIDDEN as shown, so their
 * order matters.
 */
package jp.co.bellatix.hunt.effect2;

enum TargetState {
	NOT_INITIALIZED,
	HIDDEN,
	APPEAR_EFFECTING,
	APPEARED,
	HIDE_EFFECTING,
	DEAD_EFFECTING
}

/*
 * Bubble lifecycle states in declaration order. isActive compares ordinals, so reordering the
 * constants changes which states it accepts.
 */
package jp.co.bellatix.hunt.effect2;

public enum BubbleState {
	UNINITIALIZE,
	START_WAIT,
	POPED,
	BURST_EFFECTING,
	BROKEN;
	
	static public boolean isActive(BubbleState state) {
		// True only for POPED and BURST_EFFECTING.
		return (state.compareTo(POPED) >= 0 && state.compareTo(BROKEN) < 0);
	}
	
	static public boolean isPopped(BubbleState state) {
		return state.equals(POPED);
	}
}

/*
 * Cloud effect states; HuntSandCloud compares them by declaration order.
 */
package jp.co.bellatix.hunt.effect2;

enum CloudState {
	NOT_INITIALIZED,
	STOPING,
	EFFECTING
}

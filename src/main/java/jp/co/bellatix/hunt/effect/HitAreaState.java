/*
 * Lifecycle of a HitArea; only VISIBLE lets isTouched report a hit.
 */
package jp.co.bellatix.hunt.effect;

public enum HitAreaState {
    INVISIBLE,
    VISIBLE,
    EFFECTING
}

/*
 * Snowman states; only VISIBLE, set by play, lets isTouched report hits.
 */
package jp.co.bellatix.hunt.enemy;

public enum SnowmanState {
    INVISIBLE,
    VISIBLE,
    EFFECTING
}

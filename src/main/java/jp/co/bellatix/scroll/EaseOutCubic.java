/*
 * Returns start + delta * (1 + t^3) with t = time/duration - 1: start at time 0, start + delta at
 * the end, and 87.5% of delta halfway.
 */
package jp.co.bellatix.scroll;

public final class EaseOutCubic extends Easing {
    @Override
    public float ease(float time, float start, float delta, float duration) {
        float t = time / duration - 1.0f;
        return (t * (t * t) + 1.0f) * delta + start;
    }
}

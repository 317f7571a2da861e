/*
 * Base curve that returns 1 for every input, so an AxisScroller using it reports zero movement per
 * step.
 */
package jp.co.bellatix.scroll;

public class Easing {
    public float ease(float time, float start, float delta, float duration) {
        return 1.0f;
    }
}

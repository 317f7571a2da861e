/*
 * Animation whose scale factor, which sprites multiply into their alpha, moves linearly from
 * startAlpha to endAlpha; fillAfter keeps its effect after the end.
 */
package jp.co.bellatix.gl;

public class AlphaFade extends GLAnimation {
	protected float startAlpha = 1.0f;
	protected float endAlpha = 1.0f;

	public AlphaFade(float startAlpha, float endAlpha) {
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;
		fillAfter = true;
		type = GLAnimationType.GLAlphaAnimation;
	}

	@Override
	public float getScaleFactor() {
		// At interpolated time 0.25, going from 1.0 to 0.0, this gives 0.75.
		return startAlpha + (getInterpolatedTime() * (endAlpha - startAlpha));
	}

}

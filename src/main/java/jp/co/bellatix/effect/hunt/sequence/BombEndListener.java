/*
 * Listener for the last bomb part. When its animation starts it shows effect2; when it repeats it
 * hides the whole bomb and then runs the finish callback.
 */
package jp.co.bellatix.effect.hunt.sequence;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class BombEndListener implements GLAnimationListener
{
	
	private final Runnable onFinish;
	final HuntBombEffect owner;

	
	BombEndListener(HuntBombEffect owner, Runnable onFinish) {
		this.owner = owner;
		this.onFinish = onFinish;
	}

	@Override
	public void onStart(GLAnimation animation)
	{
		owner.effect2.setLayerId(0);
	}
	

	@Override
	public void onEnd(GLAnimation animation)
	{
	}
	

	@Override
	public void onRepeat(GLAnimation animation)
	{
		// Turn this off when it's finished
		owner.reset();
		// The callback may be null, because play() passes null.
		if (onFinish != null) {
			onFinish.run();
		}
	}
}

/*
 * Listener that runs the finish callback when the explosion's closing fade reports a repeat; its
 * start and end callbacks do nothing.
 */
package jp.co.bellatix.effect.hunt.sequence;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class ExplosionEndListener implements GLAnimationListener
{
	
	private final Runnable onFinish;
	final HuntExplosionEffect owner;

	
	ExplosionEndListener(HuntExplosionEffect owner, Runnable onFinish) {
		this.owner = owner;
		this.onFinish = onFinish;
	}

	@Override
	public void onStart(GLAnimation animation)
	{
	}

	@Override
	public void onEnd(GLAnimation animation)
	{
	}

	@Override
	public void onRepeat(GLAnimation animation)
	{
		// There is no null check here; HuntExplosionEffect attaches this listener only when a
		// callback is given.
		onFinish.run();
	}

}

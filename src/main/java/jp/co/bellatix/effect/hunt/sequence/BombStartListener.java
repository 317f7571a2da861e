/*
 * Listener for the third bomb part. When its animation starts it hides the current hit area target
 * and shows effect3.
 */
package jp.co.bellatix.effect.hunt.sequence;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class BombStartListener implements GLAnimationListener
{		
	final HuntBombEffect owner;
	
	
	BombStartListener(HuntBombEffect owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(GLAnimation animation)
	{
		owner.target.hide();
		owner.effect3.setLayerId(0);
	}

	@Override
	public void onEnd(GLAnimation animation)
	{
	}

	@Override
	public void onRepeat(GLAnimation animation)
	{
	}

}

/*
 * Listener whose only action is to show the bomb's effect4 by setting it to layer 0 when its
 * animation starts.
 */
package jp.co.bellatix.effect.hunt.sequence;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class BombMidListener implements GLAnimationListener
{		
	final HuntBombEffect owner;
	
	
	BombMidListener(HuntBombEffect owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(GLAnimation animation)
	{
		owner.effect4.setLayerId(0);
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

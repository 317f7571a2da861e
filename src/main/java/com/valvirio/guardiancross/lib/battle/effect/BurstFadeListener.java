/*
 * When the animation it listens to repeats, fades the owner's burst sprite and base layer from
 * full alpha to 0 over 300 ms and holds them at 0. The listener reads both views directly through
 * the owner's package-private fields.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class BurstFadeListener implements GLAnimationListener {
	
	final ParticleBurstEffect owner;
	
	BurstFadeListener( ParticleBurstEffect owner )
	{
		this.owner = owner;
	}
	@Override
	public void onStart( GLAnimation animation ) {
		
	}

	@Override
	public void onEnd( GLAnimation animation ) {
		
	}

	@Override
	public void onRepeat( GLAnimation animation ) {
		// One AlphaFade object is built here and started on both views rather than one object for
		// each.
		AlphaFade timerAlphaFadeOut = new AlphaFade( 1f, 0 );
		timerAlphaFadeOut.setDuration(300);
		timerAlphaFadeOut.setHoldAtEnd( true );
		
		owner.burst.startAnimation( timerAlphaFadeOut );
		
		owner.baseLayer.startAnimation( timerAlphaFadeOut );
	}

}

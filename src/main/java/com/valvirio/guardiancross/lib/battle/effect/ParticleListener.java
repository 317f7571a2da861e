/*
 * Shows a particle at 0.7 alpha as soon as its animation set starts. That matches the 0.7 starting
 * alpha of the shared fade, so the fade begins without a jump.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;
import jp.co.bellatix.gl.GLSprite;

class ParticleListener implements GLAnimationListener {
	
	final ParticleBurstEffect owner;
	private final GLSprite particle;

	ParticleListener( ParticleBurstEffect owner, GLSprite particle )
	{
		this.owner = owner;
		this.particle = particle;
	}
	
	@Override
	public void onEnd( GLAnimation animation ) {
		
	}

	@Override
	public void onRepeat( GLAnimation animation ) {
		
	}

	@Override
	public void onStart( GLAnimation animation ) {
		particle.setAlpha( 0.7f );	
	}
	
}

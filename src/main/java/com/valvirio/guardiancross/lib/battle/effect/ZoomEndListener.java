/*
 * Receives the end of ZoomEffect's shrink animation and hands the display from the sprite to the
 * frame animation. The start and repeat callbacks only log. The listener reads its owner's
 * package-private fields and the static ZoomEffect.scale, so it must stay in the same package.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.view.View;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;
import jp.co.bellatix.log.GlUtils;

class ZoomEndListener implements GLAnimationListener{
	/**
	 * The effect whose sprite and frame animation are swapped when the shrink ends.
	 */
	final ZoomEffect owner;
	
	ZoomEndListener( ZoomEffect owner ){
		this.owner = owner;
	}
	
	@Override
	public void     onStart(GLAnimation animation){
		GlUtils.logInfo( "AnimationListenerTest", "onAnimationStart!!!!!!");
	}  
	
	@Override
	public void onRepeat(GLAnimation animation){
		GlUtils.logInfo( "AnimationListenerTest", "onAnimationRepeat!!!!!!");
	}  
	
	@Override
	public void onEnd(GLAnimation animation){
		GlUtils.logInfo( "AnimationListenerTest", "onAnimationEnd!!!!!!");  
	
		// once the zoom finishes, swap the sprite for the frame animation
		if( owner. frameAnim != null ) {
			owner. frameAnim.setLayerId( View.VISIBLE );
			// The frames run once for 0.4 times the shared scale, the value at the moment the
			// shrink ends.
			owner. frameAnim.setDuration( 0.4f * ZoomEffect.scale , false );
			owner. sprite.setLayerId(View.INVISIBLE);
		}  
	}
}

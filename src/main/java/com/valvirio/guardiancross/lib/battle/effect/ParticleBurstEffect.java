/*
 * Builds a burst: a base layer holding a glow image, plus a sprite at the frame centre holding ten
 * particle images at random offsets. play spins, scales and fades in the glow, pulls each particle
 * back to the burst centre with staggered start times, and spins the burst sprite. A
 * BurstFadeListener is attached to the glow's fade; it fades out the burst and the base layer. A
 * ParticleListener shows each particle as its animation starts. The constructor's durationScale
 * multiplies every timing in play.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class ParticleBurstEffect extends EffectBase {
	GLView baseLayer;
	private GLView glowLayer;
	GLSprite burst;
	private ArrayList<GLSprite> particles;

	// anim
	private AnimSet animGroup;
	private GLScaleAnimation scaleAnim;
	private AlphaFade fadeAnim;
	private GLRotateAnimation spinAnim;
	private float durationScale;
	
	/**
	 * scaleDuration becomes durationScale; 1.0 gives a 600 ms scale-in and a 1500 ms spin on the
	 * glow.
	 */
	public ParticleBurstEffect( Context context, Rect rect, float scaleDuration )
	{
		super( context,rect );
		if ( rect != null )
		{
			try {
				setBoundsFromRect( rect );
				// set rect
				Rect rcGLView = new Rect( 0, 0, rect.width(), rect.height() );
				durationScale = scaleDuration;
				// create base layer
				baseLayer = new GLView( rcGLView );
				baseLayer.setBoundsFromRect( rcGLView );
				addView( baseLayer );
				
				// create glow layer
				try {
					glowLayer = new GLView( "btl_eff10_3_1.png" );
					glowLayer.setBoundsFromRect( rcGLView );
					baseLayer.addView( glowLayer );
				} catch ( Exception ex )
				{
					GlUtils.logException( "GLViewException", ex );
				}
				
				particles = new ArrayList< GLSprite >();
				
				// create burst sprite
				burst = new GLSprite();
				// The burst sprite sits at the frame centre, and every particle rect is an offset
				// from that point.
				burst.setPositionXY( rect.width()/2, rect.height()/2 );
				burst.setAlpha( 0 );
				addView( burst );
				// The particle side is 80/192 of the frame width in integer maths; width 300 gives
				// 24000 / 192 = 125.
				int length = rect.width() * 80 / 192;
				
				// create particles
				int range = rect.width() / 2;
				for ( int i = 0; i < 10; i++ )
				{
					float angle =  (float)( Math.random() * 360 * Math.PI / 180  );
					// The modulo and the division run left to right, so dest = range/4 + |(r %
					// range)/4|, which lies in [range/4, range/2). Width 200 gives range 100 and
					// dest from 25 to 49.
					float dest = range / 4 + Math.abs( AndroidUtil.randomInt() % range / 4 );
					Rect particleRC = new Rect();
					// The polar angle and distance are converted to an x,y offset and truncated to
					// int.
					particleRC.left = (int) (Math.cos( angle ) * dest);
					particleRC.top = (int) (Math.sin( angle ) * dest);
					particleRC.right = particleRC.left + length;
					particleRC.bottom = particleRC.top + length;
					
					// With even odds, a particle on the positive side is moved to the negative
					// side and a further range/2 out. left 30 with range 100 becomes -80.
					if ( Math.random() >= 0.5f && particleRC.left > 0 )
					{
						particleRC.left = -(Math.abs( particleRC.left ) + range/2);
						particleRC.right = particleRC.left + length;
					}
					if ( Math.random() >= 0.5f && particleRC.top > 0 )
					{
						particleRC.top = -(Math.abs( particleRC.top ) + range/2);
						particleRC.bottom = particleRC.top + length;
					}
					
					// create particle
					GLView particle = new GLView( "btl_eff10_4_1.png" );
					particle.setBoundsFromRect( particleRC );
					// Particles start invisible; ParticleListener raises them to 0.7 when their
					// animation begins.
					particle.setAlpha( 0 );
					burst.addView( particle );
					particles.add( particle );
				}
				
			} catch ( Exception ex ) {
				// Any other failure leaves the remaining members null; setLayerId(4) still runs.
				GlUtils.logVerboseThrowable( "GLViewException", "Can not create GLView instance", ex );
			}
			setLayerId( 4 );
		}
	}
	@Override
	public void release()
	{
		super.release();
		removeAllViews();
	}
	@Override
	public void play() {
		// The base layer's bounds have the frame's size at origin 0,0, so rcAnim is the local
		// frame.
		Rect frame = baseLayer.getBounds();
		int width = frame.width();
		int height = frame.height();
		final Rect rcAnim = new Rect( 0, 0, width, height );

		// create anim set
		animGroup = new AnimSet();

		// scale (0 - 1)
		float x = rcAnim.width() / 2;
		float y = rcAnim.height() / 2;
		// Scale grows from 0 to 1 around the frame centre, given in pixels.
		scaleAnim = new GLScaleAnimation( 0, 1, 0, 1, x, y );
		scaleAnim.setDuration( (long)(0.6f * durationScale * 1000) ); // 600/1000
		scaleAnim.setHoldAtEnd( true );
		animGroup.addAnimation( scaleAnim );

		// rotate(-360 - 0)
		spinAnim = new GLRotateAnimation( -360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
		spinAnim.setDuration( (long)(1.5f * durationScale * 1000) );
		spinAnim.setHoldAtEnd( true );
		animGroup.addAnimation( spinAnim );

		fadeAnim = new AlphaFade( 0, 1 );
		fadeAnim.setDuration( (long)(0.4f * durationScale * 1000) ); // 400/1000
		fadeAnim.setHoldAtEnd( true );
		fadeAnim.setRepeatCount( 0f );
		fadeAnim.setRepeatMode( Animation.REVERSE );
		fadeAnim.setInterpolator( new DecelerateInterpolator() );
		animGroup.addAnimation( fadeAnim );
		
		fadeAnim.setListener( new BurstFadeListener( this ) );

		// Without a glow layer the group is never started, so its fade listener never fires.
		if ( glowLayer != null ) glowLayer.startAnimation( animGroup );
		
		// One baseFade object is shared by every particle's set. It runs from 0.7 to 0 over 300 ms
		// at scale 1.
		AlphaFade baseFade = new AlphaFade( 0.7f, 0f );
		baseFade.setDuration( (long)(0.3f*durationScale*1000) );
		
		int index = 0;
		float step = 0.03f;
		for( GLSprite particle: particles )
		{
			if ( particle == null ) continue;
			
			AnimSet mu = new AnimSet();
			
			Rect rect = particle.getRect();
			float delay = step * index;
			index++;
			// The translate cancels the particle's centre offset, bringing its centre onto the
			// burst origin. A rect with left -80 and width 80 moves by +40 in x.
			TranslateAnimation2 tr = new TranslateAnimation2( 0, -(rect.left + rect.width()/2), 0, -(rect.top + rect.height()/2) );
			tr.setDuration( (long)(0.3f*durationScale*1000) );
			tr.setHoldAtEnd( true );
			
			mu.addAnimation( tr );
			mu.addAnimation( baseFade );
			mu.setHoldAtEnd( true );
			mu.setListener( new ParticleListener( this, particle ) );
			// Particle i starts 30·i ms after now at scale 1, so the tenth starts 270 ms after the
			// first.
			long musecAnim = System.currentTimeMillis() + (long)(delay * durationScale*1000);
			particle.startAnimationAt( mu, musecAnim );
		}
		
		// spinAnim is reassigned to the burst's own rotation, so the field no longer refers to the
		// glow's rotation.
		spinAnim = new GLRotateAnimation( -360, 0 );
		spinAnim.setDuration( (long)(0.6f * durationScale*1000) );
		spinAnim.setHoldAtEnd( true );
		burst.startAnimation( spinAnim );
		setLayerId( 0 );
	}

}

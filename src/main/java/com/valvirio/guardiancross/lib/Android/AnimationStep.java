/*
 * A single link in a chain of animations. start plays the animation now, or after delay
 * milliseconds through a Handler. The end of the animation calls finish, which notifies the
 * listener and then starts the next link.
 */
package com.valvirio.guardiancross.lib.Android;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

//	Allows chaining animations together in a predefined sequence using an AnimationQueue
public class AnimationStep implements Animation.AnimationListener
{
	public	Handler				handler;
	public	AnimationCallback	listener;
	public	Animation			animation;
	public	long				delay;
	public	View				view;
	private	AnimationStep		next;

	public AnimationStep()
	{
		// The no-argument Handler binds to the constructing thread's Looper, so steps must be
		// created on a thread that has one.
		handler = new Handler();
		listener = null;
		animation = null;
		delay = 0;
		view = null;
		next = null;
	}

	public static AnimationStep	create(View view,Animation anim,long delay,AnimationStep previous)
	{
		AnimationStep step = new AnimationStep();
		
		step.view = view;
		step.delay = delay;
		step.animation = anim;
		if( null != previous )
		{
			// Appends this step after previous; a previous step that already had a next is
			// relinked to this one.
			previous.next = step;
		}
		return step;
	}
	
	//	start the animation
	public void start()
	{
		// Delayed steps run through AnimationStartTask, which applies the same view and animation
		// checks as the immediate path below.
		if( delay > 0 )
		{
			handler.postDelayed( new AnimationStartTask(this),delay );
		}
		else
		{
			//	start immediately
			if( view != null && animation != null )
			{
				animation.setAnimationListener( this );
				view.startAnimation( animation );
			}
			else
			{
				//	nothing to play, finish this step
				finish();
			}
		}
	}
	
	public void	finish()
	{
		if( null != listener )
		{
			if( next != null )
			{
				// The listener hears about the step before the next step starts. Only the last
				// step reports onAnimationFinished.
				listener.onAnimationStep( animation, next );
			}
			else
			{
				listener.onAnimationFinished( animation );
			}
		}
		if( next != null )
		{
			next.start();
		}
	}
	
	public void onAnimationStart( Animation a ){}
	public void onAnimationEnd(Animation a)
	{
		finish();
	}
	public void onAnimationRepeat( Animation a ) {}
}

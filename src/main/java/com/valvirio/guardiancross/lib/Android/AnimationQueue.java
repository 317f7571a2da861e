/*
 * Builds a chain of AnimationSteps that all play on one owner view, with this queue registered as
 * each step's listener. startSequence plays the first step, each step starts the next, and when
 * the last step reports completion the queue replays from the first step according to repeatCount.
 */
package com.valvirio.guardiancross.lib.Android;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

public class AnimationQueue implements AnimationCallback {
	private ArrayList<AnimationStep> animations;
	private View view;
	private int remainingRepeats;
	private int repeatCount;
	
	public AnimationQueue()
	{
		animations = new ArrayList<AnimationStep>();
		view = null;
		remainingRepeats = 0;
		repeatCount = 0;
	}

	public AnimationQueue( View owner )
	{
		this();
		view = owner;
	}

	
	public void	addAnimation( Animation aAnim, long delay)
	{
		AnimationStep	tail = null;
		int count = animations.size();
		if( count > 0 )
		{
			tail = animations.get( count-1 );
		}
		// Without an owner view, from the no-argument constructor, addAnimation silently adds
		// nothing.
		if( null != view )
		{
			AnimationStep step = AnimationStep.create( view, aAnim, delay, tail );
			if( null != step )
			{
				step.listener = this;
				animations.add( step );
			}
		}
	}	

	public void	startSequence()
	{
		if( view != null && animations.size() > 0 )
		{
			AnimationStep	first = animations.get( 0 );
			if( first != null )
			{
				// The repeat budget is reset on every startSequence, but not by playCurrent.
				remainingRepeats = repeatCount;
				first.start();
			}
		}
	}

	public void	playCurrent()
	{
		if( view != null && animations.size() > 0 )
		{
			AnimationStep	first = animations.get( 0 );
			if( first != null )
			{
				first.start();
			}
		}
	}
	public void	setRepeatCount( int count )	{	repeatCount = count;	}
	@Override
	public void	onAnimationStep( Animation completed, AnimationStep nextStep) {}
	@Override
	public void	onAnimationFinished( Animation completed )
	{
		// A value of -1 loops forever. Otherwise, with repeatCount 2: remaining goes 2 → 1 → 0
		// over the first two finishes, and the third finish stops, so the sequence plays 3 times.
		if( repeatCount == -1 )
		{
			playCurrent();
		}
		else
		{
			if( remainingRepeats > 0 )
			{
				playCurrent();
				remainingRepeats--;
			}
		}
	}
};

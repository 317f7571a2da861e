/*
 * Runnable posted with a delay that later starts a step's animation, or finishes the step at once
 * when its view or animation is missing.
 */
package com.valvirio.guardiancross.lib.Android;

//	Animation helpers
class AnimationStartTask implements Runnable
{
	final	AnimationStep step;

	AnimationStartTask( AnimationStep start )
	{ step = start; }

	public void run()
	{
		//	start immediately
		if( step.view != null && step.animation != null )
		{
			step.animation.setAnimationListener( step );
			step.view.startAnimation( step.animation );
		}
		else
		{
			//	mark as finished 
			step.finish();
		}
	}
}

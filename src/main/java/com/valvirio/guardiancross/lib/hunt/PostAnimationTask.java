/*
 * Runs after an animation ends: it rebuilds HuntView's map buttons, then makes that view the book
 * button's delegate.
 */
package com.valvirio.guardiancross.lib.hunt;

class PostAnimationTask implements Runnable
{
	final AnimationEndListener listener;
	PostAnimationTask(AnimationEndListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		listener.layout.buildMapButtons();
		listener.layout.bookButton.delegate = listener.layout;
	}
}

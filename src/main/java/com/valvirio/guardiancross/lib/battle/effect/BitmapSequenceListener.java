/*
 * Listens to the second layer's timing animation and, on its repeat, puts the third bitmap of the
 * sequence onto the owner's second layer. Start and end events are ignored.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class BitmapSequenceListener implements GLAnimationListener {
	
	final BitmapSequenceEffect owner;
	/**
	 * The list is the one passed to playSequence. It is a raw ArrayList, hence the Bitmap cast
	 * when index 2 is read.
	 */
	private final ArrayList frames;
	
	BitmapSequenceListener( BitmapSequenceEffect owner, ArrayList frames )
	{
		this.owner = owner;
		this.frames = frames;
	}

	@Override
	public void onEnd(GLAnimation animation) {
		
		
	}

	@Override
	public void onRepeat(GLAnimation animation) {
		
		// The same bounds save and restore as in playSequence keeps the layer's size when the
		// bitmap changes.
		Rect rcOld = owner.secondLayer.getBounds();
		owner.secondLayer.setBitmap( (Bitmap)frames.get( 2 ), false );
		owner.secondLayer.setBoundsFromRect( rcOld );
	}

	@Override
	public void onStart(GLAnimation animation) {
		
		
	}
	
}

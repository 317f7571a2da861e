/*
 * Full-screen button layer that hosts the combine effect. showCombine builds a renderer and GL
 * view for the two cards, adds the view, turns the background black and brings the overlay to the
 * front. Taps go to OverlayCloseListener, which asks the effect view whether it has finished.
 * hideCombine and release both remove and release the GL view.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;

import jp.co.fentevan.payment.RootViewController;

public class CombineOverlay extends ImageButtonView {
	
	CombineEffectView combineView;
	
	public CombineOverlay(Context context) {
		super(context);
		
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT 
				));
		
		setBackgroundColor(Color.TRANSPARENT);
		setVisibility(View.GONE);
		
		touchScale = 1.0f;
		
		delegate = new OverlayCloseListener(this);
	}

	public void showCombine(CardStatus base, CardStatus material, OnCompleteListener listener) {
		CombineEffectRenderer renderer = new CombineEffectRenderer(getContext(), RootViewController.getScreenRect(), base, material);
		combineView = new CombineEffectView(getContext(), renderer, listener);
		
		this.addView(combineView);
		setBackgroundColor(Color.BLACK);
		setVisibility(View.VISIBLE);
		bringToFront();
	}
	
	public void hideCombine() {
		setBackgroundColor(Color.TRANSPARENT);
		setVisibility(View.GONE);
		
		removeCombineView();
	}
	
	public void removeCombineView() {
		if (combineView != null) {
			removeView(combineView);
			// The view is removed from the layout before it is released, and then set to null so a
			// second call does nothing.
			combineView.release();
			combineView = null;
		}
	}
	
	@Override
	public void release() {
		// Removes the GL view before the base release runs.
		removeCombineView();
		super.release();
	}
}

/*
 * A modal panel with five colosseum buttons keyed "1" to "5" and a close button, built from the
 * i_card_deck_modal layout. setConditionDictionary enables only the buttons whose key is in the
 * conditions map. A tap on an enabled button hands that key's value to the listener. The close
 * button and a colosseum choice both dismiss the modal, which notifies onModalClosed, then
 * releases its children and detaches itself.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.HashMap;
import java.util.Map;

public class DeckModalView extends FrameLayout implements ButtonDelegate {
	private ImageSubView organizeView;
	private Map<String, ImageButtonView> colosseumButtons;
	private ImageButtonView closeButton;
	/**
	 * Maps a button key such as "2" to that colosseum's condition map. The value is cast to
	 * HashMap when chosen.
	 */
	private Map<String, Object> conditions;
	public DeckModalListener listener;
	
	public static DeckModalView create(Context context, Map<String, Object> conditions) {
		return new DeckModalView(context, conditions);
	}
	
	public DeckModalView(Context context, Map<String, Object> conditionsDictionary) {
		super(context);
		LayoutBuilder builder = new LayoutBuilder("i_card_deck_modal.csv");
		
		this.organizeView = (ImageSubView)builder.createView("colosseum_organize");
		this.organizeView.setEnabled(true);
		this.addView(this.organizeView);
		this.colosseumButtons = new HashMap<String, ImageButtonView>();
		this.colosseumButtons.put("1", (ImageButtonView)builder.createView("colosseum_button_1"));
		this.colosseumButtons.put("2", (ImageButtonView)builder.createView("colosseum_button_2"));
		this.colosseumButtons.put("3", (ImageButtonView)builder.createView("colosseum_button_3"));
		this.colosseumButtons.put("4", (ImageButtonView)builder.createView("colosseum_button_4"));
		this.colosseumButtons.put("5", (ImageButtonView)builder.createView("colosseum_button_5"));
		ImageButtonView button;
		// Every button is a child of organizeView, so the buttons scale and fade with it.
		for(String key : this.colosseumButtons.keySet()) {
			button = this.colosseumButtons.get(key);
			button.delegate = this;
			this.organizeView.addView(button);
		}
		
		this.setConditionDictionary(conditionsDictionary);
		
		this.closeButton = (ImageButtonView)builder.createView("close_button");
		this.closeButton.delegate = this;
		this.addView(closeButton);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if( this.getParent() != null && this.organizeView != null ) {
			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)this.organizeView.getLayoutParams();
			float width = 0;
			float height = 0;
			if( layout != null ) {
				width = layout.width;
				height = layout.height;
			}
			
			AnimationSet set = new AnimationSet(true);
			// Grows from half size to full size about the panel's centre while fading in, both
			// over 200 ms. With no layout params the pivot is the top-left corner.
			ScaleAnimation scale = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, width/2.0f, height/2.0f); //create a scaling animation
			AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
			scale.setDuration(200);
			alpha.setDuration(200);
			set.addAnimation(scale);
			set.addAnimation(alpha);
			this.organizeView.setAnimation(set);
		}
	}
	
	public void release() {
		AndroidUtil.recycleChildViews(this);
		AndroidUtil.removeAllChildren(this);
		AndroidUtil.removeFromParent(this);
		
		// After this the map is null, and setConditionDictionary and onButtonClicked both iterate
		// it, so a dismissed modal is not reused.
		this.colosseumButtons.clear();
		this.colosseumButtons = null;
	}
	
	public void setConditionDictionary(Map<String, Object> conditionsDictionary) {
		this.conditions = conditionsDictionary;
		
		for( String name : this.colosseumButtons.keySet() ) {
			ImageButtonView button = this.colosseumButtons.get(name);
			// Conditions with keys "1" and "3" enable those two buttons and disable 2, 4 and 5. A
			// null map disables all five.
			if(conditionsDictionary!=null && (conditionsDictionary.keySet().contains(name))) {
				button.setEnabled(true);
			} else {
				button.setEnabled(false);
			}
		}
	}
	
	private void dismiss() {
		if(this.listener!=null) {
			this.listener.onModalClosed(this);
		}
		this.release();
	}
	
	@Override
	public void onButtonClicked(View view) {
		if(this.closeButton == view) {
			this.dismiss();
			return;
		}
		for( String name : this.colosseumButtons.keySet() ) {
			ImageButtonView button = this.colosseumButtons.get(name);
			if( button == view ) {
				// With no listener a colosseum tap does nothing and the modal stays open.
				if(this.listener!=null) {
					HashMap<String, Object> conditionDict = null;
					if(this.conditions != null) conditionDict = (HashMap<String, Object>)
														 			this.conditions.get(name);
					// dismiss runs before the choice is delivered, so onModalClosed fires first.
					// release does not clear listener, so the second call still reaches it, and
					// the loop breaks right after.
					this.dismiss();
					this.listener.onConditionsChosen(conditionDict);
				}
				break;
			}
		}
	}
	
}

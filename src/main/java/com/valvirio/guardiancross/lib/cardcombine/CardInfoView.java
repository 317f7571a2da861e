/*
 * Builds the card menu screen from the i_card layout: background, GP counter, back button, the
 * merge, deck and sell buttons, and an intro message layer. logOnCreate resets CardStateManager
 * and creates the views. The dim view, character image, message window and full-screen overlay are
 * only added in onAttachedToWindow and removed in onDetachedFromWindow. They are stacked in that
 * order, so the overlay lies on top and receives taps. An overlay tap, or the message window's
 * onMessage callback, closes the intro layers. The navigation buttons select a CardStateManager
 * state and push the matching screen through RootViewController.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.invite.MainView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.MessageListener;
import com.valvirio.guardiancross.lib.ui.MessageWindow;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class CardInfoView extends BaseLayout implements MessageListener, ButtonDelegate{
	
	private ImageSubView backgroundImage;
	private ImageSubView charaImage;
	private ImageButtonView backButton;
	private ImageButtonView mergeButton;
	private ImageButtonView deckButton;
	private ImageButtonView sellButton;
	private ImageButtonView pendingButton;
	private ImageSubView gpDisplay;
	private TextView gpNumberText;
	private MessageWindow nameView;
	private InfoPanel infoText;
	private ImageButtonView overlay;
	private View dimView;
	/**
	 * Copied from EventScriptView's tutorialMode at creation. When true, closing the intro
	 * finishes the card_start tutorial event.
	 */
	private boolean paymentActive;
	/**
	 * Started at the end of logOnCreate and cancelled in release.
	 */
	private DeckImagePreloadTask loadTask = new DeckImagePreloadTask();
	
	// CONSTRUCTORS
	public CardInfoView(Context context) {
		super(context);
	}
	
	@Override
	public void logOnCreate() {
		super.logOnCreate();
		
		// Reset all deck states of the CardStateManager
		final CardStateManager manager = CardStateManager.getInstance();
		// Clears every stored DeckState and the selected card, so the screens opened from here
		// start at index 0 with no card.
		manager.resetAll();
		
		// Instantiate the LayoutBuilder
		final LayoutBuilder builder = new LayoutBuilder("i_card.csv");
		
		GlUtils.collectGarbageAsync(this);
		Rect screenRect = RootViewController.getVisibleRect();
		if(screenRect != null) {
			Context context = getContext();
			this.paymentActive = EventScriptView.getInstance().tutorialMode;
			
			// BG
			this.backgroundImage = (ImageSubView)builder.createView("bg");
			this.addView(this.backgroundImage);
			
			// InfoPanel
			String infoDescription = StringTable.translate("info_card");
			if(infoDescription != null) {
				this.infoText = new InfoPanel(context);
				this.infoText.setText(infoDescription);
				this.addView(this.infoText);
			}
			this.backButton = (ImageButtonView)builder.createView("back");
			this.backButton.setDelegate(this);
			this.addView(this.backButton);
			
			// GP Display
			this.gpDisplay = (ImageSubView)builder.createView("gp_display");
			this.addView(this.gpDisplay);
			this.gpNumberText = (TextView)builder.createView("gp_number");
			// Shows the current GameMoney value as a whole number.
			this.gpNumberText.setText(GlUtils.formatLocalized("%d", GameDataManager.getInstance().getIntVariable("GameMoney")));
			this.addView(this.gpNumberText);
			
			// Character image, added in onAttachedToWindow
			this.charaImage = (ImageSubView)builder.createView("chara");
			
			this.mergeButton = (ImageButtonView)builder.createView("merge_button");
			this.mergeButton.delegate = this;
			this.addView(this.mergeButton);
			
			this.deckButton = (ImageButtonView)builder.createView("deck_button");
			this.deckButton.delegate = this;
			this.addView(this.deckButton);
			
			this.sellButton = (ImageButtonView)builder.createView("sell_button");
			this.sellButton.delegate = this;
			this.addView(this.sellButton);
			
			// View to dim out the UI
			this.dimView = new View(context);
			// ARGB black at alpha 0x99, about 60% opaque, so the UI behind the intro stays visible
			// but darkened.
			this.dimView.setBackgroundColor(0x99000000);
			
			// Display an introduction to this view
			String introText = StringTable.translate("card_name");
			if(introText == null) {
				introText = "";
			}
			// Destroys any earlier window, so only one MessageWindow is held if this runs more
			// than once.
			if(this.nameView != null) {
				this.nameView.destroy();
				this.nameView = null;
			}
			this.nameView = new MessageWindow(this.getContext());
			this.nameView.setDelegate(this);
			this.nameView.setName(introText);
			this.nameView.setVisibility(View.VISIBLE);
			
			// Overlay
			this.overlay = new ImageButtonView(context);
			// Covers the whole visible rect and is fully transparent, so it catches every tap
			// during the intro without drawing anything.
			this.overlay.setLayoutParams( AndroidUtil.createLayoutParams(0, 0, screenRect.width(), screenRect.height()) );
			this.overlay.setDelegate(this);
			this.overlay.setBackgroundColor(0x00000000);
			
		}
        	this.loadTask.execute(0,1);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The add order sets the stacking: dim view, character, message window, then the overlay
		// on top, so the overlay gets touches first.
		if(this.dimView != null) this.addView(this.dimView);
		if(this.charaImage != null) this.addView(this.charaImage);
		// With no card_message text there is nothing to read. The intro is then closed right after
		// the overlay is added, through the same path as an overlay tap.
		boolean closeIntro = false;
		if(this.nameView != null) {
			this.addView(this.nameView);
			String message = StringTable.translate("card_message");
			if(message != null) {
				this.nameView.clearMessage();
				this.nameView.setMessage(message);
			} else {
				closeIntro = true;
			}
		}
		if(this.overlay!=null) this.addView(this.overlay);
		if(closeIntro) this.onMessage(nameView);
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Removes only the views added on attach, and only if they still have a parent, because an
		// overlay tap may already have removed some of them.
		if(this.dimView!=null && this.dimView.getParent()!=null) this.removeView(this.dimView);
		if(this.charaImage!=null && this.charaImage.getParent()!=null) this.removeView(this.charaImage);
		if(this.nameView!=null && this.nameView.getParent()!=null) this.removeView(this.nameView);
		if(this.overlay!=null && this.overlay.getParent()!=null) this.removeView(this.overlay);
		super.onDetachedFromWindow();
	}
	
	@Override
	public void release() {
		// Calls super first, then cancels the preload task and releases each owned view, dropping
		// every reference. The number text and dim view are only dropped, not released. Finally
		// releases i_card.csv in CsvLoader.
		super.release();
		
		if(this.loadTask != null){
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		
		if(this.pendingButton != null){
			this.pendingButton.release();
			this.pendingButton = null;
		}
		
		if(this.infoText != null){
			this.infoText.release();
			this.infoText = null;
		}
		
		if(this.backButton != null){
			this.backButton.release();
			this.backButton = null;
		}
		
		if(this.mergeButton != null){
			this.mergeButton.release();
			this.mergeButton = null;
		}
		
		if(this.deckButton != null){
			this.deckButton.release();
			this.deckButton = null;
		}
		
		if(this.sellButton != null){
			this.sellButton.release();
			this.sellButton = null;
		}
		
		if(this.nameView != null){
			this.nameView.destroy();
			this.nameView = null;
		}
		
		if(this.charaImage != null){
			this.charaImage.release();
			this.charaImage = null;
		}
		
		if(this.backgroundImage != null){
			this.backgroundImage.release();
			this.backgroundImage = null;
		}
		
		if(this.gpDisplay != null){
			this.gpDisplay.release();
			this.gpDisplay = null;
		}
		
		if(this.gpNumberText != null){
			this.gpNumberText = null;
		}
		
		if(this.dimView != null){
			this.dimView = null;
		}
		
		if(this.overlay != null){
			this.overlay.release();
			this.overlay = null;
		}
		
		CsvLoader.releaseFile("i_card.csv");
	}
	
	@Override
	public void setActive(boolean active) {
		
		// Slides the character in from the left by its own width, and the deck, merge and sell
		// buttons in from the right by theirs. All take 500 ms at constant speed. A view with no
		// layout params is not animated.
		Long time = 500L;
		
		if( this.charaImage != null ) {
			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)charaImage. getLayoutParams();
			
			if( layout != null ) {
				TranslateAnimation animation = new TranslateAnimation( -layout.width, 0, 0, 0 );
				animation.setInterpolator( new LinearInterpolator() );
				animation.setFillAfter(false);
				animation.setDuration(time);
				
				charaImage.startAnimation( animation );
			}
		}
		
		if( this.deckButton != null ) {
			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)deckButton.getLayoutParams();
			
			if( layout != null ) {
				TranslateAnimation animation = new TranslateAnimation( layout.width, 0, 0, 0 );
				animation.setInterpolator( new LinearInterpolator() );
				animation.setDuration(time);
				
				deckButton.startAnimation( animation );
			}
		}
		
		if( this.mergeButton != null ) {
			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)mergeButton.getLayoutParams();
			
			if( layout != null ) {
				TranslateAnimation animation = new TranslateAnimation( layout.width, 0, 0, 0 );
				animation.setInterpolator( new LinearInterpolator() );
				animation.setDuration(time);
				
				mergeButton.startAnimation( animation );
			}
		}
		
		if( this.sellButton != null ) {
			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)sellButton.getLayoutParams();
			
			if( layout != null ) {
				TranslateAnimation animation = new TranslateAnimation( layout.width, 0, 0, 0 );
				animation.setInterpolator( new LinearInterpolator() );
				animation.setDuration(time);
				
				sellButton.startAnimation( animation );
			}
		}
	}
	
	@Override
	public void onButtonClicked(View view) {
		Context context = this.getContext();
		// Back calls CardStatus.staticRelese, then pushes a new MainView with animation.
		if( this.backButton == view ) {
			CardStatus.staticRelese();
			MainView mainView = new MainView(context);
			RootViewController instance = RootViewController.getInstance();
			instance.addItemAnimated(mainView, true);
		} else if (this.mergeButton == view) {
			// Each screen's state is selected before its view is built, so that view's
			// CardStateManager calls read and write the list, deck or sell state.
			CardStateManager.getInstance().selectState("list");
			CardListView cardListView = new CardListView(context);
			RootViewController instance = RootViewController.getInstance();
			instance.addItemAnimated(cardListView, true);
		} else if (this.deckButton == view) {
			CardStateManager.getInstance().selectState("deck");
			CardDeckView deckView = CardDeckView.create(context);
			RootViewController instance = RootViewController.getInstance();
			instance.addItemAnimated(deckView, true);
		} else if (this.sellButton == view) {
			CardStateManager.getInstance().selectState("sell");
			CardSellView sellView = new CardSellView(context);
			RootViewController instance = RootViewController.getInstance();
			instance.addItemAnimated(sellView, true);
		} else if (this.overlay == view && this.nameView.canAdvance() == false) {
			if(this.nameView != null) this.removeView(this.nameView);
			if(this.dimView!=null) this.removeView(this.dimView);
			if(this.overlay!=null) this.removeView(this.overlay);
			if(this.paymentActive) {
				EventScriptView.getInstance().finishTutorialEvent("card_start");
			}
		}
	}

	@Override
	public void onMessage(MessageWindow messageWindow) {
		// The message window's callback is handled as an overlay tap, so the same canAdvance check
		// applies.
		this.onButtonClicked( this.overlay );
	}
}

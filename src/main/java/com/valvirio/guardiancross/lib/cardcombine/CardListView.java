/*
 * Builds the card list screen from the "i_card_list.csv" layout and sends button presses on to the
 * combine, tensei or material screen for the card picked in the card array. The card array reports
 * its lifecycle through the CardViewDelegate callbacks, and these show, hide and enable the
 * combine, tensei and material buttons from the current card's flags. CardStateManager is the
 * shared state: each transition sets its mode string and the card before the next scene is
 * created.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.cardcombine.view.TenseiView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class CardListView extends BaseLayout implements CardViewDelegate, ButtonDelegate {
	//レイアウト設定
	private CardArrayView cardArrayView;
	private InfoPanel infoLabel;
	private ImageButtonView backButton;
	private ImageButtonView combineButton, tenseiButton, materialButton;

	public CardListView(Context context) {
		super(context);
	}
	
	@Override
	public void logOnCreate(){
		super.logOnCreate();
		
		// Without a screen rect every field stays null, which is why every later method
		// null-checks the views.
		Rect screenRect = RootViewController.getScreenRect();
		if(screenRect == null) return;
		
		Context context = getContext();
		this.setLayoutParams(AndroidUtil.toLayoutParams(screenRect));
		
		LayoutBuilder builder = new LayoutBuilder("i_card_list.csv");
		
		//GarbageCollect
		GlUtils.collectGarbageAsync(this);
		
		//背景画像
		ImageSubView bg = (ImageSubView)builder.createView("bg");
		// Children are added in drawing order, so the background goes first and the buttons added
		// last sit on top.
		this.addView(bg);
		
		//選択フレーム
		ImageSubView bgSelector = (ImageSubView)builder.createView("card_selectframe");
		this.addView(bgSelector);
		
		//テキスト
		infoLabel = new InfoPanel(context);
		infoLabel.setText(StringTable.translate("info_list"));
		
		//ボタン
		backButton = (ImageButtonView)builder.createView("back");
		backButton.setDelegate(this);
		
		cardArrayView = cardArrayView = CardArrayView.createForSelect(getContext(),"i_card_list.csv");
		cardArrayView.setCardArrayViewDelegate(this);
		
		
		//AddtoParent
		this.addView(cardArrayView);
		this.addView(infoLabel);
		this.addView(backButton);
		
		//カード合成
		combineButton = (ImageButtonView)builder.createView("card_combinebutton");
		combineButton.delegate = this;
		this.addView(combineButton);
		//輪廻転生
		tenseiButton = (ImageButtonView)builder.createView("card_tenseibutton");
		// The tensei button starts hidden; updateButtonVisibility swaps it with the combine button
		// when the card allows tensei.
		tenseiButton.setVisibility(View.GONE);
		tenseiButton.delegate = this;
		this.addView(tenseiButton);
		//素材
		materialButton = (ImageButtonView)builder.createView("card_materialbutton");
		materialButton.delegate = this;
		this.addView(materialButton);
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}
	
	@Override
	public void setActive(boolean active)
	{
	    // Starts the status animation only when the screen becomes active.
	    if (active && cardArrayView != null) cardArrayView.playStatusAnimation(true);
	}
	
	@Override
	public void release()
	{
	    // Each child releases its own resources before its reference is dropped, and the cached
	    // layout file is released by the same name logOnCreate loaded.
	    super.release();
		
	    if (infoLabel != null) infoLabel.release();
	    if (backButton != null) backButton.release();
	    if (tenseiButton != null) tenseiButton.release();
		if (combineButton != null) combineButton.release();
		if (materialButton != null) materialButton.release();
	    if (cardArrayView != null) cardArrayView.release();
	    infoLabel = null;
	    backButton = null;
	    cardArrayView = null;
	    combineButton = null;
	    materialButton = null;
	    CsvLoader.releaseFile("i_card_list.csv");
	}
	
	// ---------------------------------------------------------------------
	// ButtonDelegate
	@Override
	public void onButtonClicked(View sender)
	{
		Context context = getContext();
		// Back builds a fresh CardInfoView and hands it to the scene callback; the other buttons
		// do nothing once cardArrayView has been released.
		if (backButton == sender) {
			CardInfoView view = new CardInfoView(context);
			RootViewController.getSceneCallback().hideItem(view);
		}
		else if (cardArrayView != null) {
			if (combineButton == sender) {
				CardStatus cardStatus = null;
				if (null != cardArrayView.getSelectedCard()) {
					cardStatus = cardArrayView.getSelectedCard();
					
					// Only a card whose isCombine flag is set opens the combine scene. The shared
					// manager gets the mode, the chosen card and a new empty primary-card list
					// before CombineSceneView is created.
					if (cardStatus != null && cardStatus.isCombine()) {
					    infoLabel.stopScroll();
						CardStateManager.getInstance().selectState("combine");
						CardStateManager.getInstance().setSelectedCard(cardStatus);
						CardStateManager.getInstance().setPrimaryCards(new ArrayList<CardStatus>());
						CombineSceneView combine = CombineSceneView.create(context, cardStatus);
						RootViewController.getSceneCallback().hideItem(combine);
					}
				}
			}
			else if (tenseiButton == sender) {
				CardStatus cardStatus = null;
				if (null != cardArrayView.getSelectedCard()) {
					cardStatus = cardArrayView.getSelectedCard();
					
					// Same flow for tensei, but gated by isTenseiCombine and storing the card as
					// the dragged card with an empty secondary list.
					if (cardStatus != null && cardStatus.isTenseiCombine()) {
						infoLabel.stopScroll();
						CardStateManager.getInstance().selectState("tensei");
						CardStateManager.getInstance().setDraggedCard(cardStatus);
						CardStateManager.getInstance().setSecondaryCards(new ArrayList<CardStatus>());
						TenseiView tensei = TenseiView.create(context, cardStatus);
						RootViewController.getSceneCallback().hideItem(tensei);
					}
				}
			}
			else if (materialButton == sender) {
				// Material needs only a selection; no card flag is checked and the info text is
				// not stopped.
				if (null != cardArrayView.getSelectedCard()) {
					CardStateManager.getInstance().selectState("material");
					CardMaterialView material = CardMaterialView.create(context, cardArrayView.getSelectedCard());
					RootViewController.getSceneCallback().hideItem(material);
				}
			}
		}
	}

	// ---------------------------------------------------------------------
	// CardViewDelegate
	@Override
	public void onAttached(CardArrayView sender) {
		//ボタン状態を初期化し、すべて非表示にする.
		if (combineButton != null) {
			// Enabled state is reset too, so a card that disabled combine earlier does not leave
			// it greyed out at the next activation.
			combineButton.setEnabled(true);
			combineButton.setVisibility(View.GONE);
		}
		if (tenseiButton != null) {
			tenseiButton.setEnabled(true);
			tenseiButton.setVisibility(View.GONE);
		}
		if (materialButton != null) {
			materialButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivated(CardArrayView sender) {
		// Passing false lets updateButtonVisibility swap the combine and tensei buttons; the
		// material button is then shown unconditionally.
		refreshButtons();
		
		if (materialButton != null) {
			materialButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * After onAttached has hidden the material button, the argument here is true, so only the
	 * combine button's enabled state is refreshed and no button changes visibility.
	 */
	@Override
	public void onDeactivated(CardArrayView sender) {
		//素材ボタンが表示されていないときは表示切替をスキップ.
		updateButtons(materialButton == null || materialButton.getVisibility() != View.VISIBLE);
	}
	
	@Override
	public void onCardSelected(CardArrayView sender, CardStatus card) {
	}
	
	@Override
	public void onClose() {
	    // Posts to the root handler, then refreshes the buttons for whichever card is current
	    // after the close.
	    RootViewController.getInstance().postToHandler();
		refreshButtons();
	}
	
	private void refreshButtons() {
		updateButtons(false);
	}
	
	private void updateButtons(boolean excludesMaterialButton) {
		// The card held by CardStateManager wins over the array's selection; with neither, the
		// buttons are left as they are.
		CardStatus cardStatus = CardStateManager.getInstance().getCurrentCard();
		if (cardStatus == null && cardArrayView != null) {
			cardStatus = cardArrayView.getSelectedCard();
		}
		
		if (cardStatus != null) {
			updateButtonVisibility(cardStatus, excludesMaterialButton);
		}
	}
	
	private void updateButtonVisibility(CardStatus cardStatus, boolean excludesMaterialButton) {
		if (combineButton == null || tenseiButton == null || cardStatus == null) return;
		
		// 合成ボタン
		combineButton.setEnabled(cardStatus.isCombine());
		// Enabled state above is always refreshed, while visibility changes only when not
		// excluded. INVISIBLE rather than GONE keeps the hidden button's layout space, so the two
		// buttons swap in place.
		if(!excludesMaterialButton) {
			if(cardStatus.isTenseiCombine()) {
				combineButton.setVisibility(View.INVISIBLE);
				tenseiButton.setVisibility(View.VISIBLE);
			}
			else {
				combineButton.setVisibility(View.VISIBLE);
				tenseiButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}

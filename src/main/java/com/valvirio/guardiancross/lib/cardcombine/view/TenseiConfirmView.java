/*
 * Builds the card selection screen that TenseiView shows in state 1: a CardArrayView beside a
 * window with the player's money, the rebirth cost and an OK button. A pick goes through
 * TenseiCardSelectListener into CardStateManager's secondary cards. It then reaches the
 * CombineSelectDelegate given to setCardCombineSelectViewDelegate through TenseiOkClickListener.
 * logOnCreate must run before resetSelection, which reuses the array view each time the screen is
 * reopened; release drops the child views.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.cardcombine.CardArrayView;
import com.valvirio.guardiancross.lib.cardcombine.CardStateManager;
import com.valvirio.guardiancross.lib.cardcombine.CardViewDelegate;
import com.valvirio.guardiancross.lib.cardcombine.CombineSelectDelegate;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.ArrayList;

public class TenseiConfirmView extends BaseLayout {
	/**
	 * Package-visible so both listeners can compare against and press it.
	 */
	ImageButtonView okButton;
	private ImageSubView costWindow;
	private TextView moneyLabel;
	private TextView costLabel;

	CardArrayView cardArrayView;
	/**
	 * Receives onSelectionDone from TenseiOkClickListener; while null, OK presses and card picks
	 * have no effect.
	 */
	CombineSelectDelegate selectDelegate;
	private CardViewDelegate cardSelectListener = new TenseiCardSelectListener(this);
	ButtonDelegate okClickListener = new TenseiOkClickListener(this);
	/**
	 * Card restored into the array view by TenseiCardSelectListener.onClose; null until
	 * setCombineCard is called.
	 */
	CardStatus combineCard = null;
	private CardStatus baseCard;

	public TenseiConfirmView(Context context, CardStatus baseCard) {
		super(context);
		this.baseCard = baseCard;
	}

	// LayoutBuilderを使用して画面を作成する
	@Override
	public void logOnCreate() {
		super.logOnCreate();
		LayoutBuilder lb = new LayoutBuilder("i_card_tensei.csv");
		// The list comes from its own layout file and is given the base card and the tensei flag
		// before it is added.
		cardArrayView = CardArrayView.create(getContext(), 7, false, "i_card_combine.csv");
		cardArrayView.setCardArrayViewDelegate(cardSelectListener);

		cardArrayView.setCombineCard(baseCard);
		cardArrayView.setTenseiFlag(true);
		addView(cardArrayView);

		// コストウインドウを作成
		costWindow = (ImageSubView) lb.createView("tensei_sub_costwindow");
		addView(costWindow);

		// 所持金ラベル
		moneyLabel = (TextView) lb.createView("main_money_label");
		moneyLabel.setGravity(Gravity.RIGHT);
		costWindow.addView(moneyLabel);

		// コストラベル
		costLabel = (TextView) lb.createView("main_cost_label");
		costLabel.setGravity(Gravity.RIGHT);
		costWindow.addView(costLabel);
		// OKボタン
		okButton = (ImageButtonView) lb.createView("tensei_ok_button");
		okButton.setDelegate(okClickListener);

		// The builder is released only after the last createView call.
		lb.release();
		// refreshCosts writes both labels and enables or disables okButton, so it must follow
		// their creation.
		refreshCosts();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The cast expects FrameLayout params from the parent; any margins they carried are
		// cleared.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		setLayoutParams(layoutParams);
	}

	// インスタンスを解放して最期に super.release() を呼ぶ
	@Override
	public void release() {
		// Children with a release method are released and nulled before super.release(); the plain
		// TextViews are only nulled.
		if (cardArrayView != null) {
			cardArrayView.release();
			cardArrayView = null;
		}

		if (okButton != null) {
			okButton.release();
			okButton = null;
		}

		if (costWindow != null) {
			costWindow.release();
			costWindow = null;
		}

		moneyLabel = null;
		costLabel = null;
		super.release();
	}

	/**
	 * Shows the GameMoney variable and the tenseiCost of CardStateManager's dragged card, each
	 * with a trailing space, so a dragged card must be set. OK is enabled when cost <= money: cost
	 * 5000 with 5000 money enables it, with 4999 it does not.
	 */
	private void refreshCosts() {
		GameDataManager gameData = GameDataManager.getInstance();
		int money = gameData.getIntVariable("GameMoney");
		CardStateManager cardStateManager = CardStateManager.getInstance();
		int cost = cardStateManager.getDraggedCard().tenseiCost();

		moneyLabel.setText(new StringBuilder().append(money).append(" ").toString());
		costLabel.setText(new StringBuilder().append(cost).append(" ").toString());

		if (cost <= money) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
	}

	// 合成するカードを設定
	public void setCombineCard(CardStatus card) {
		combineCard = card;
	}

	/**
	 * Runs each time state 1 is entered. The array view is re-sorted, then either gets the shared
	 * selection back (its first card becoming current) or has its own selection emptied. The
	 * select settings are applied again and costs refreshed.
	 */
	public void resetSelection() {
		cardArrayView.refreshSortViews();
		ArrayList<CardStatus> selectedCards = CardStateManager.getInstance().getSecondaryCards();
		if (selectedCards != null && selectedCards.size() > 0) {
			cardArrayView.setSelectArray(selectedCards);
			CardStateManager.getInstance().setCurrentCard(selectedCards.get(0));
		} else {
			cardArrayView.getSelectArray().clear();
		}
		cardArrayView.updateSelected();
		AndroidUtil.removeFromParent(okButton);
		cardArrayView.initialized = false;
		cardArrayView.setSelectType(14);
		cardArrayView.setSelectLength(1);
		refreshCosts();
	}

	/**
	 * TenseiView and TenseiPostRunnable both pass TenseiView's selectDelegate here right after
	 * construction.
	 */
	public void setCardCombineSelectViewDelegate(
			CombineSelectDelegate delegate) {
		selectDelegate = delegate;
	}

}

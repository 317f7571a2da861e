/*
 * Material-selection screen shown over the combine scene, made of a CardArrayView plus a cost
 * window with money and cost labels and an OK button. CardArrayAdapter and OkClickHandler are
 * created in the constructor and feed card taps and OK presses back through the package-private
 * fields. logOnCreate must run before setSelectMode or updateCostDisplay, since both use the views
 * it builds. The cost shown is the base card's combine cost for the current selection, compared
 * against the GameMoney variable.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class CombineCostView extends BaseLayout {
	CardArrayView cardArrayView;
	/**
	 * True when several materials may be picked; it decides whether the OK button is attached and
	 * how card taps are handled.
	 */
	boolean selectMode;
	/**
	 * Set by requestCombine; if it is set before logOnCreate, the request is replayed once the
	 * array view exists.
	 */
	boolean pendingCombine;
	ImageButtonView okButton;
	private ImageSubView costWindow;
	private TextView moneyLabel;
	private TextView costLabel;
	CombineSelectDelegate selectDelegate;
	private CardViewDelegate cardArrayListener;
	ButtonDelegate clickListener;
	/**
	 * Card put back into the array view when it closes; null means nothing is restored.
	 */
	CardStatus combineCard;
	/**
	 * Base card whose combine cost is computed against the selected materials.
	 */
	private CardStatus card;

	public CombineCostView(Context context, CardStatus card) {
		super(context);
		this.selectMode = false;
		this.pendingCombine = false;
		this.cardArrayListener = new CardArrayAdapter(this);
		this.clickListener = new OkClickHandler(this);
		this.combineCard = null;
		this.card = card;
	}

	@Override
	public void logOnCreate() {
		super.logOnCreate();

		LayoutBuilder builder = new LayoutBuilder("i_card_combine.csv");

		this.cardArrayView = CardArrayView.create(getContext(),
				7, false, "i_card_combine.csv");
		this.cardArrayView.setCardArrayViewDelegate(this.cardArrayListener);
		this.cardArrayView.setCombineCard(this.card);
		// Replays a combine requested before the array view was built, because requestCombine
		// skips the array work while cardArrayView is null.
		if (this.pendingCombine) {
			this.requestCombine();
		}
		this.addView(cardArrayView);

		this.costWindow = (ImageSubView) builder
				.createView("sub_costwindow");
		this.addView(this.costWindow);

		this.moneyLabel = (TextView) builder.createView("sub_money_label");
		this.moneyLabel.setGravity(Gravity.RIGHT);
		this.costWindow.addView(this.moneyLabel);

		this.costLabel = (TextView) builder.createView("sub_cost_label");
		this.costLabel.setGravity(Gravity.RIGHT);
		this.costWindow.addView(this.costLabel);

		this.okButton = (ImageButtonView) builder.createView("sub_ok_button");
		this.okButton.setDelegate(this.clickListener);
		// The OK button is attached here only in select mode; setSelectMode adds or removes it
		// later.
		if (this.selectMode) {
			this.costWindow.addView(this.okButton);
		}

		builder.release();
		this.updateCostDisplay();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		this.setLayoutParams(lp);
	}

	@Override
	public void release() {
		if (this.cardArrayView != null) {
			this.cardArrayView.release();
			this.cardArrayView = null;
		}
		if (this.okButton != null) {
			this.okButton.release();
			this.okButton = null;
		}
		if (this.costWindow != null) {
			this.costWindow.release();
			this.costWindow = null;
		}
		this.moneyLabel = null;
		this.costLabel = null;
		super.release();
	}

	/**
	 * Enables OK whenever cost does not exceed money: money 500 with cost 500 enables it, and cost
	 * 501 disables it. An empty selection is not checked here.
	 */
	final void updateCostDisplay() {
		int money = GameDataManager.getInstance().getIntVariable("GameMoney");
		int cost = this.card
				.combineCostCardArray(this.cardArrayView.getSelectArray());
		this.moneyLabel.setText(String.valueOf(money) + " ");
		this.costLabel.setText(String.valueOf(cost) + " ");
		if (cost <= money) {
			this.okButton.setEnabled(true);
		} else {
			this.okButton.setEnabled(false);
		}
	}

	public void requestCombine() {
		this.pendingCombine = true;
		if (this.cardArrayView != null) {
			this.cardArrayView.useDummyCards();
			this.cardArrayView.refresh();
		}
	}

	public void setCombineCard(CardStatus combineCard) {
		this.combineCard = combineCard;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		this.cardArrayView.refreshSortViews();

		// 素材カードを選択しておく
		ArrayList<CardStatus> materials = CardStateManager.getInstance().getPrimaryCards();
		// Preselects the stored primary cards and makes the first one the selected card; when none
		// are stored, the array's own selection list is emptied.
		if (materials != null && materials.size() > 0) {
			this.cardArrayView.setSelectArray(materials);
			CardStateManager.getInstance().setSelectedCard(materials.get(0));
		} else {
			this.cardArrayView.getSelectArray().clear();
		}
		cardArrayView.updateSelected();

		// 複数選択時のみ決定ボタンを表示する
		if (this.selectMode) {
			// Android's addView throws if the view already has a parent, so the button is added
			// only when it is detached.
			if (this.okButton.getParent() == null) {
				this.costWindow.addView(this.okButton);
			}
			this.cardArrayView.initialized = true;
			cardArrayView.setSelectType(15);
			cardArrayView
					.setSelectLength(16);
		} else {
			AndroidUtil.removeFromParent(this.okButton);
			this.cardArrayView.initialized = false;
			cardArrayView.setSelectType(14);
			cardArrayView
					.setSelectLength(1);
		}
		this.updateCostDisplay();
	}

	public void setCardCombineSelectViewDelegate(CombineSelectDelegate delegate) {
		this.selectDelegate = delegate;
	}
}

/*
 * Runs the deck editing screen, which setDeckVisible switches between two modes: mode 0 shows the
 * deck slots and the right-hand switches, and mode 1 slides the deck up out of view and the card
 * list up from below. Tapping a slot records it and enters mode 1; picking a card writes it into
 * CardStatus, returns to mode 0 and requests the deck's cards. The auto button opens a
 * confirmation modal, and confirming posts an AutoDeckTask. The busy and touchable flags are
 * shared with AutoDeckTask, DeckDelegate and the modal callbacks, which reset them. logOnCreate
 * must run first, since it builds the views and rectangles the other methods use.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.ColiseumStatusResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.charchange.ColosseumScreen;
import com.valvirio.guardiancross.lib.hunt.HuntView;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.SelectableItemView;
import com.valvirio.guardiancross.lib.ui.StringTable;
import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.StopWatch;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.scroll.RemoveListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as delegate for its own buttons, switches, deck view, card list, modals and network
 * requests, so most interaction arrives through the callback methods below.
 */
public class CardDeckView extends BaseLayout implements
		DeckModalListener, CardStatusListener, CardViewDelegate,
		ModalViewDelegate, ButtonDelegate, ResultListener
{
	private InfoPanel infoText;
	private ImageButtonView backButton;
	/**
	 * Shows the slots of the deck for deckType; setDeckVisible moves it between shownRect and
	 * hiddenRect.
	 */
	CardDeckView2 deckView;
	/**
	 * フィールド用デッキ画像
	 */
	private ImageSubView fieldDeckView;
	/**
	 * 闘技場用デッキ画像
	 */
	private ImageSubView colosseumDeckView;
	/**
	 * Holds the card list; setDeckVisible and FrameResetListener move it between screenRect and
	 * offscreenRect.
	 */
	FrameLayout deckContainer;
	/**
	 * List for picking the card of the chosen slot; its cursorIndex follows the selected deck
	 * type.
	 */
	CardArrayView cardArrayView;

	/**
	 * スイッチ群
	 */
	private FrameLayout rightView;
	private SelectableItemView fieldSwitch;
	private SelectableItemView colosseumSwitch;

	private ImageButtonView autoButton;
	private ImageButtonView statusButton;

	private ImageSubView backgroundView;
	/**
	 * Deck position in mode 0, equal to the visible rect; hiddenRect is the same box moved up by
	 * its own height.
	 */
	private Rect shownRect;
	Rect hiddenRect;
	private Rect screenRect;

	/**
	 * Screen-sized box moved down by one screen height, where the card list rests while hidden;
	 * FrameResetListener reads it.
	 */
	Rect offscreenRect;

	/**
	 * Chooser shown when the colosseum has more than one condition.
	 */
	private DeckModalView autoSelectView;

	int deckType;	// フィールド0 ／ 闘技場 1
	/**
	 * Slot index recorded by onSlotChanged and used by onCardSelected as the target slot.
	 */
	private int deckPosition;
	/**
	 * True while the card list is shown (mode 1); the back button then returns to the deck instead
	 * of leaving, and onStatusChanged is ignored.
	 */
	private boolean hidden;
	/**
	 * Set by the screen that opened the deck; decides where the back button goes, with the
	 * colosseum checked first.
	 */
	private ColosseumScreen backToColosseum = null;
	private HuntView backToWorldBoss = null;
	/**
	 * 排他ロック変数。
	 */
	boolean busy = false;

	/**
	 * Cleared while a modal or status view is open, so onStatusChanged ignores taps; busy above
	 * stops a second auto-deck run. onModalClosed, onDismissed and DeckDelegate reset both,
	 * onConfirmed only this one and AutoDeckTask only busy.
	 */
	boolean touchable = true;

	/**
	 * Latest server request; release() frees it, and the colosseum switch frees it before sending
	 * a new list request.
	 */
	GameConnection pendingRequest;
	/**
	 * Colosseum conditions keyed by class id string, from createColosseum or onSuccess; auto-deck
	 * in colosseum mode needs at least one.
	 */
	private Map<String, Object> conditions;
	/**
	 * Condition that AutoDeckTask applies to the colosseum deck.
	 */
	Map<String, Object> selectedCondition;
	/**
	 * Given to each CardStatusView so that removing it restores touchable and busy.
	 */
	private RemoveListener removeListener = new DeckDelegate(this);
	/**
	 * Read once in the constructor; when set, no switch is preselected and onMessage may clear
	 * decks.
	 */
	private boolean tutorialMode;
	/**
	 * Field deck screen, deckType 0.
	 */
	public static CardDeckView create(Context context)
	{
		return new CardDeckView(context, 0);
	}

	/**
	 * Colosseum deck screen; with conditions already set, the colosseum switch skips the list
	 * request and the auto button can use them at once.
	 */
	public static CardDeckView createColosseum(Context context,
			Map<String, Object> conditions)
	{
		final CardDeckView view = new CardDeckView(context, 1);
		if (view != null)
		{
			GlUtils.logInfo("coloseum_deck_check",
					"initWithConditionDictionary : " + conditions);
			view.conditions = conditions;
		}
		return view;
	}

	/**
	 * Registers itself as tutorial target when tutorial mode is on; logOnCreate does so again once
	 * the views exist.
	 */
	public CardDeckView(Context context, int deckType)
	{
		super(context);
		this.deckType = deckType;
		tutorialMode = EventScriptView.getInstance().tutorialMode;
		if (tutorialMode)
		{
			EventScriptView.getInstance().setTutorialTarget(this);
		}
	}

	/**
	 * Builds every child from the entries of i_card_deck.csv; if the visible rect is null, nothing
	 * is built. The StopWatch laps only mark timing.
	 */
	@Override
	public void logOnCreate()
	{
		StopWatch watch = new StopWatch(getClass().getSimpleName(), true);
		super.logOnCreate();
		Rect rect = RootViewController.getVisibleRect();
		if (rect != null)
		{
			Context context = getContext();
			setLayoutParams(AndroidUtil.toLayoutParams(rect));
			setClipChildren(false);
			hidden = false;
			LayoutBuilder builder = new LayoutBuilder("i_card_deck.csv");
			backgroundView = (ImageSubView) builder.createView("bg");
			watch.lap("0");
			addView(backgroundView);
			infoText = new InfoPanel(context);
			watch.lap("a");
			backButton = (ImageButtonView) builder.createView("back");
			backButton.delegate = this;
			watch.lap("b");
			deckView = CardDeckView2.create(context, 10);
			watch.lap("b11");
			deckView.setDeckViewDelegate(this);
			addView(deckView);
			setClipChildren(false);
			watch.lap("b13");
			deckView.setClipChildren(false);
			// Both deck images start at alpha 0; refreshDeckViews shows the one for the current
			// type.
			fieldDeckView = (ImageSubView) builder.createView("card_deck_field");
			fieldDeckView.setAlpha(0);
			deckView.addView(fieldDeckView);
			colosseumDeckView = (ImageSubView) builder.createView("card_deck_colosseum");
			colosseumDeckView.setAlpha(0);
			deckView.addView(colosseumDeckView);
			deckContainer = new FrameLayout(context);
			addView(deckContainer);
			cardArrayView = CardArrayView.create(context, 7, true, "i_card_deck.csv");
			cardArrayView.refresh();
			// One card per pick, matching one slot.
			cardArrayView.setSelectLength(1);
			cardArrayView.setCanDeckSelect(true);
			cardArrayView.setCardArrayViewDelegate(this);
			deckContainer.addView(cardArrayView);
			// With shownRect top 100 and height 480, hiddenRect spans top -380 to bottom 100: the
			// same box shifted up by its height.
			shownRect = rect;
			// デッキを画面上へ退避させる位置
			hiddenRect = new Rect(shownRect.left, shownRect.top - rect.height(),
					shownRect.right, shownRect.bottom - rect.height());
			// Screen-sized box at the origin; an 800x600 screen gives offscreenRect
			// (0,600)-(800,1200), one screen below.
			screenRect = new Rect(0, 0, RootViewController.getScreenRect().width(),
					RootViewController.getScreenRect().height());
			// カード一覧を画面下へ退避させる位置
			offscreenRect = new Rect(screenRect);
			offscreenRect.offset(0, screenRect.height());
			addView(infoText);
			addView(backButton);
			rightView = (FrameLayout) builder.createView("card_right_view");
			addView(rightView);
			fieldSwitch = (SelectableItemView) builder.createView("card_field_switch");
			fieldSwitch.delegate = this;
			rightView.addView(fieldSwitch);
			colosseumSwitch = (SelectableItemView) builder.createView("card_colosseum_switch");
			colosseumSwitch.delegate = this;
			rightView.addView(colosseumSwitch);
			// Both switches share one group list.
			ArrayList<SelectableItemView> switches = new ArrayList<SelectableItemView>();
			switches.add(fieldSwitch);
			switches.add(colosseumSwitch);
			fieldSwitch.groupViews = switches;
			colosseumSwitch.groupViews = switches;
			autoButton = (ImageButtonView) builder.createView("card_auto_button");
			autoButton.delegate = this;
			rightView.addView(autoButton);
			statusButton = (ImageButtonView) builder.createView("card_status_button");
			statusButton.delegate = this;
			rightView.addView(statusButton);
			if (tutorialMode)
			{
				EventScriptView.getInstance().setTutorialTarget(this);
			}
			// Starts in deck mode with no animation, since delay false gives 0 ms.
			setDeckVisible(0, false);
			// In tutorial mode no switch is preselected.
			if (!tutorialMode)
			{
				if (deckType == 0)
				{
					selectFieldSwitch();
				}
				else if (deckType == 1)
				{
					selectColosseumSwitch();
				}
			}
			// Released only after every createView call above.
			builder.release();
		}
		watch.end();
	}

	private void selectFieldSwitch()
	{
		if (fieldSwitch != null)
		{
			fieldSwitch.select();
		}
	}

	private void selectColosseumSwitch()
	{
		if (colosseumSwitch != null)
		{
			colosseumSwitch.select();
		}
	}

	/**
	 * On each activation the deck fades in while sliding from 20% of its width to the left, and
	 * the right panel slides in from one panel width to the right, both over 500 ms.
	 */
	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);

		if (this.deckView != null)
		{
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) deckView.getLayoutParams();
			deckView.setLayoutParams(lp);
			AnimationSet anim1 = new AnimationSet(true);
			Animation togAnim = new AlphaAnimation(0.0f, 1.0f);
			Animation trsAnim = new TranslateAnimation(-lp.width * 0.2f, 0, 0, 0);
			anim1.addAnimation(togAnim);
			anim1.addAnimation(trsAnim);
			anim1.setDuration(500);
			deckView.startAnimation(anim1);
		}
		if (this.rightView != null)
		{
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rightView.getLayoutParams();
			TranslateAnimation trsAnim2 = new TranslateAnimation(
					lp.width, 0,
					0, 0);
			trsAnim2.setDuration(500);
			rightView.startAnimation(trsAnim2);
		}
	}

	/**
	 * Removes all children, releases and drops any pending request, clears maps and rects, and
	 * frees the cached layout CSV.
	 */
	@Override
	public void release()
	{
		super.release();

		AndroidUtil.removeAllChildren(this);

		if (pendingRequest != null)
		{
			pendingRequest.release();
			pendingRequest = null;
		}

		selectedCondition = null;
		conditions = null;
		hiddenRect = null;
		shownRect = null;
		CsvLoader.releaseFile("i_card_deck.csv");
	}

	///////////////////////////////////////
	// ボタン
	///////////////////////////////////////
	@Override
	public void onButtonClicked(View view)
	{
		// Dispatches on the tapped child: back, field switch, colosseum switch, auto or status
		// button.
		if (view != null)
		{
			// 戻るボタン
			if (this.backButton == view)
			{
				Context context = getContext();
				// In deck mode the back button leaves toward whichever caller was set; in
				// card-pick mode it only slides back to the deck over 200 ms.
				if (!this.hidden)
				{
					if (backToColosseum != null)
					{
						// A new ColosseumScreen flagged backFromDeck replaces this screen, and the
						// stored reference is cleared.
						ColosseumScreen root = new ColosseumScreen(context);
						root.backFromDeck = true;
						RootViewController.getInstance().changeViewAsync(root,
								false);
						backToColosseum = null;
					}
					else if (backToWorldBoss != null)
					{
						RootViewController.getSceneCallback()
								.updateItem(this, false);
					}
					else
					{
						// With no caller set, the card info screen is shown.
						CardInfoView scene = new CardInfoView(context);
						RootViewController.getSceneCallback()
								.showItem(scene);
					}
				}
				else
				{
					setDeckVisible(0, true);
				}
			}
			// フィールドボタン
			else if (fieldSwitch == view)
			{
				// Sets deck type 0 and list cursor 0; enlarge and shrink run only if the field
				// switch is not already selected; then the deck is redrawn for the new type.
				autoButton.setVisibility(View.VISIBLE);
				deckType = 0;
				if (cardArrayView != null)
				{
					cardArrayView.cursorIndex = 0;
				}
				if (!fieldSwitch.isSelected())
				{
					fieldSwitch.enlarge();
					colosseumSwitch.shrink();
				}
				refreshDeckViews();
			}
			// コロシアムボタン
			else if (colosseumSwitch == view)
			{
				if (conditions != null && conditions.size() > 1)
				{
					autoButton.setVisibility(View.VISIBLE);
				}
				else
				{
					autoButton.setVisibility(View.VISIBLE);
				}

				// With no conditions and no selection yet, the colosseum list is fetched. An
				// earlier request is released first so only one stays pending, and onSuccess fills
				// conditions.
				if (selectedCondition == null && conditions == null)
				{
					// 闘技場一覧
					if (pendingRequest != null)
					{
						pendingRequest.release();
						pendingRequest = null;
					}
					pendingRequest = new GameConnection().requestColiseumList();
					pendingRequest.callback = this;
					pendingRequest.reconnect();
				}
				// Type and cursor switch at once, before any list reply arrives.
				deckType = 1;
				if (cardArrayView != null)
				{
					cardArrayView.cursorIndex = 1;
				}
				if (!colosseumSwitch.isSelected())
				{
					colosseumSwitch.enlarge();
					fieldSwitch.shrink();
				}
				refreshDeckViews();
			}
			// 自動編成ボタン
			else if (this.autoButton == view)
			{
				// Ignored while an auto-deck run is under way.
				if (this.busy)
				{
					return;
				}
				// In colosseum mode with no conditions loaded, the tap is dropped before any lock
				// is taken.
				if (deckType == 1 && (conditions == null || conditions.isEmpty()))
				{
					return;
				}
				// From here the lock stays set until a modal callback, DeckDelegate or
				// AutoDeckTask clears it.
				this.touchable = false;
				this.busy = true;
				if (deckType == 1)
				{
					if (conditions != null)
					{
						// With several conditions, the chooser asks which one, and
						// onConditionsChosen opens the confirmation.
						if (conditions.size() > 1)
						{
							autoSelectView = DeckModalView.create(getContext(),
									conditions);
							autoSelectView.listener = this;
							addView(autoSelectView);
						}
						else if (conditions.size() == 1)
						{
							// With a single condition, the loop leaves selectedCondition as that
							// one value, and the confirmation opens at once with the current and
							// auto-built decks.
							selectedCondition = null;
							for (String key : conditions.keySet())
							{
								selectedCondition = (HashMap<String, Object>) conditions
										.get(key);
							}

							if (selectedCondition != null)
							{
								CardDeckModal m = CardDeckModal.create(getContext(),
										CardStatus.getDeck(deckType),
										CardStatus.getAutoDeck(deckType,
												selectedCondition));
								m.listener = this;
								addView(m);
							}
							return;
						}
					}
				}
				else
				{
					// Field deck: auto-built with no condition.
					CardDeckModal confirm = CardDeckModal.create(getContext(),
							CardStatus.getDeck(deckType),
							CardStatus.getAutoDeck(deckType, null));
					confirm.listener = this;
					addView(confirm);
				}
			}
			// ステータス表示ボタン
			else if (this.statusButton == view)
			{
				// Toggles the status display on the deck slots.
				if (deckView != null)
				{
					deckView.setIsStatusHidden(!deckView.getStatusHidden());
				}
			}
		}
	}

	///////////////////////////////////////
	@Override
	public void onSlotChanged(CardDeckView2 deckView, int position,
			CardStatus cardData)
	{
		// Ignored while a CardStatusView is the topmost child. Otherwise it records the slot, puts
		// the slot name into the info text, enters card-pick mode with a 200 ms slide and hands
		// the slot's current card to the list.
		Class<?> lastChildCls = getChildAt(getChildCount() - 1).getClass();
		if (!lastChildCls.equals(CardStatusView.class))
		{
			this.deckPosition = position;
			// デッキ再編成モード
			String info = StringTable.translate("info_deck2");
			infoText.setText(GlUtils.formatLocalized(info,
					CardStatus.positionName(position)));
			setDeckVisible(1, true);
			if (cardArrayView != null && cardData != null)
			{
				cardArrayView.setCard(cardData, false);
			}
		}
	}

	@Override
	public void onStatusChanged(CardStatus cardData)
	{
		// Opens a status view for the card unless touch is blocked, a status view is already on
		// top, or card-pick mode is active. Touch stays blocked until removeListener restores it.
		if (touchable)
		{
			Class<?> lastChildCls = getChildAt(getChildCount() - 1).getClass();
			if (!lastChildCls.equals(CardStatusView.class) && !this.hidden)
			{
				CardStatusView statusView = CardStatusView.create(getContext(),
						cardData);
				statusView.setOnRemoveFromParent(removeListener);

				// The view is built first but added only when there is card data.
				if (cardData != null)
				{
					touchable = false;
					addView(statusView);
				}
			}
		}
	}

	@Override
	public void onCardSelected(CardArrayView arrayView, CardStatus cardData)
	{
		// アイテム選択処理
		CardStatus.setDeck(deckType, this.deckPosition, cardData);
		if (cardArrayView != null)
		{
			// Clearing the list's selection makes the next pick start from nothing.
			ArrayList<CardStatus> array = cardArrayView.getSelectArray();
			array.clear();
		}
		// 描画
		refreshDeckViews();

		// Returns to deck mode, then requests the deck's cards with this view as callback.
		setDeckVisible(0, true);
		pendingRequest = new GameConnection().requestDeckCards(deckType);
		pendingRequest.callback = this;
		pendingRequest.reconnect();
	}

	@Override
	public void onClose()
	{
		RootViewController.getInstance().postToHandler();
	}

	@Override
	public void onConfirmed(View view) {
		// Restores touch and posts the auto-deck run to a Handler on the current thread's Looper,
		// so it runs after this callback returns; busy stays set until the task ends.
		touchable = true;
		new Handler().post(new AutoDeckTask(this, this));
	}

	@Override
	public void onModalClosed(View view) {
		// Modal closed without confirming, so both flags are released.
		touchable = true;
		busy = false;
	}

	@Override
	public void onDismissed(View view)
	{
		touchable = true;
		busy = false;
	}

	@Override
	public void onMessage(String msg) {
		// Only in tutorial mode: "field_deck" or "colosseum_deck" empties that deck in CardStatus
		// and redraws; other messages are ignored.
		if (tutorialMode) {
			if (msg.equals("field_deck")) {
				CardStatus.getDeck(0).clear();
				refreshDeckViews();
			} else if (msg.equals("colosseum_deck")) {
				CardStatus.getDeck(1).clear();
				refreshDeckViews();
			}
		}
	}

	@Override
	public void onAttached(CardArrayView arrayView)
	{
		// Nothing.
	}

	@Override
	public void onActivated(CardArrayView arrayView)
	{
		// Nothing.
	}

	@Override
	public void onDeactivated(CardArrayView arrayView)
	{
		// Nothing.
	}

	public void setBackToColosseum(ColosseumScreen colosseum)
	{
		backToColosseum = colosseum;
	}

	public void setBackToWorldBoss(HuntView huntView)
	{
		backToWorldBoss = huntView;
	}

	///////////////////////////////////////
	// ResultListener
	///////////////////////////////////////
	@Override
	public void onSuccess(GameConnection gc)
	{
		// Handles request code 14 only. On success, conditions is emptied or created and then
		// refilled from the response; on failure, it is left unchanged and a log line is written.
		if (gc != null)
		{
			switch (gc.requestCode)
			{
			case 14:
				if (gc.isSuccess())
				{
					if (conditions != null)
					{
						conditions.clear();
					}
					else
					{
						conditions = new HashMap<String, Object>();
					}

					ColiseumStatusResponseModel model = (ColiseumStatusResponseModel) gc.response;
					int coliseumId = model.coliseum_id;
					long closeTime = model.close_time;
					// Entries are read only when the list is non-empty and close_time is positive;
					// otherwise conditions stays empty, which blocks auto-deck in colosseum mode.
					if (model.coliseums != null && !model.coliseums.isEmpty()
							&& closeTime > 0)
					{
						for (int i = 0; i < model.coliseums.size(); i++)
						{
							int classId = model.coliseums.get(i).class_id;
							int csmId = model.coliseums.get(i).csm_id;
							Map<String, Object> condition = model.coliseums
									.get(i).condition;

							// Keeps entries with class_id below 10 whose csm_id equals
							// coliseum_id, or all of them when coliseum_id is 0. With coliseum_id
							// 3 and entries (class 2, csm 3) and (class 4, csm 5), only key "2" is
							// kept; a repeated class id overwrites the earlier one.
							if (classId < 10)
							{
								if (coliseumId == 0 || coliseumId == csmId)
								{
									String key = String.valueOf(classId);
									conditions.put(key, condition);
								}
							}
						}
					}
				}
				else
				{
					GlUtils.logInfo(this.getClass().getName(), "110通信失敗");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onFailure(GameConnection gc)
	{
		// For request code 15, the field switch is selected; other codes are ignored.
		switch (gc.requestCode)
		{
		case 15:
			fieldSwitch.select();
			break;
		default:
			break;
		}
	}

	/**
	 * Redraws the slots for deckType and shows only that type's deck image. It gets alpha 255 and
	 * fades in over 500 ms while sliding from 20% of its width to the left, so a 300 px image
	 * starts 60 px left; fillAfter keeps the end state, and the other image gets alpha 0.
	 */
	final void refreshDeckViews()
	{
		if (this.deckView != null)
		{
			this.deckView.setCardDeck(deckType);
		}
		// フィールドデッキが選択されている場合
		if (0 == deckType)
		{
			if (fieldDeckView != null)
			{
				Rect r = fieldDeckView.getRect();
				// A null rect gives no slide, only the fade.
				float dx = (r != null ? r.width() * 0.2f : 0);
				// フィールド用デッキ画像をフェードインしながら左から表示する
				fieldDeckView.setAlpha(255);
				AnimationSet anim1 = new AnimationSet(true);
				Animation trsAnimation1 = new AlphaAnimation(0f, 1f);
				Animation trsAnimation2 = new TranslateAnimation(-dx, 0, 0, 0);
				trsAnimation1.setDuration(500);
				trsAnimation2.setDuration(500);
				anim1.addAnimation(trsAnimation1);
				anim1.addAnimation(trsAnimation2);
				anim1.setFillAfter(true);
				fieldDeckView.startAnimation(anim1);
			}
			if (colosseumDeckView != null)
			{
				// 闘技場デッキ画像を非表示にする
				colosseumDeckView.setAlpha(0);
			}
		}
		// コロシアムデッキが選択されている場合
		else if (1 == deckType)
		{
			if (colosseumDeckView != null)
			{
				Rect r = colosseumDeckView.getRect();
				float dx = (r != null ? r.width() * 0.2f : 0);
				// 闘技場用デッキ画像をフェードインしながら左から表示する
				colosseumDeckView.setAlpha(255);
				AnimationSet anim1 = new AnimationSet(true);
				Animation trsAnimation1 = new AlphaAnimation(0f, 1f);
				Animation trsAnimation2 = new TranslateAnimation(-dx, 0, 0, 0);
				trsAnimation1.setDuration(500);
				trsAnimation2.setDuration(500);
				anim1.addAnimation(trsAnimation1);
				anim1.addAnimation(trsAnimation2);
				anim1.setFillAfter(true);
				colosseumDeckView.startAnimation(anim1);
			}
			if (fieldDeckView != null)
			{
				// フィールド用デッキ画像を非表示にする
				fieldDeckView.setAlpha(0);
			}
		}
	}

	/**
	 * visible 0 shows the deck and hides the card list; any other value does the opposite. delay
	 * true gives 200 ms slides and false gives 0 ms. The animations have fillAfter off, so the
	 * listeners move the real layout to the end position.
	 */
	private void setDeckVisible(int visible, boolean delay)
	{
		TranslateAnimation anim;
		long dt = (delay ? 200 : 0);
		if (0 == visible)
		{
			this.hidden = false;
			if (this.infoText != null)
			{
				// In deck mode the info text is reset, the switches are shown and the list is
				// disabled until the next pick.
				this.infoText.setText(StringTable.translate("info_deck1"));
			}
			if (this.rightView != null)
			{
				this.rightView.setVisibility(View.VISIBLE);
			}
			if (cardArrayView != null)
			{
				cardArrayView.setEnabled(false);
			}
			if (this.deckView != null)
			{
				// The deck is placed at shownRect and animated from one rect height above
				// (hiddenRect.top minus shownRect.top) down to rest.
				this.deckView.setLayoutParams(AndroidUtil.toLayoutParams(shownRect));
				anim = new TranslateAnimation(0, 0, hiddenRect.top - shownRect.top, 0);
				anim.setDuration(dt);
				anim.setFillAfter(false);
				this.deckView.startAnimation(anim);
			}
			if (deckContainer != null)
			{
				// The card list slides down by one screen height from its screen position;
				// FrameResetListener then parks its layout at offscreenRect.
				anim = new TranslateAnimation(0, 0, screenRect.top - deckContainer.getTop(),
						offscreenRect.top - deckContainer.getTop());
				anim.setDuration(dt);
				anim.setFillAfter(false);
				deckContainer.startAnimation(anim);
				anim.setAnimationListener(new FrameResetListener(this));
			}
		}
		else
		{
			// In card-pick mode the switches are hidden and the list is refreshed.
			this.hidden = true;
			if (this.rightView != null)
			{
				this.rightView.setVisibility(View.INVISIBLE);
			}
			if (cardArrayView != null)
			{
				cardArrayView.playStatusAnimation(true);
				cardArrayView.refresh();
			}
			if (this.deckView != null)
			{
				// The deck slides from shownRect up to hiddenRect; DeckSlideInListener then moves
				// its layout there and enables the list.
				anim = new TranslateAnimation(0, 0, shownRect.top - deckView.getTop(),
						hiddenRect.top - deckView.getTop());
				anim.setDuration(dt);
				anim.setFillAfter(false);
				anim.setAnimationListener(new DeckSlideInListener(this));
				deckView.startAnimation(anim);
			}
			if (deckContainer != null)
			{
				// The list is laid out on screen, then animated up from one screen height below to
				// 0; fillBefore holds it below until the slide starts.
				deckContainer.setLayoutParams(AndroidUtil.toLayoutParams(screenRect));
				anim = new TranslateAnimation(0, 0, offscreenRect.top,
						screenRect.top);
				anim.setDuration(dt);
				anim.setFillBefore(true);
				anim.setFillAfter(false);
				deckContainer.startAnimation(anim);
			}
		}
	}

	/**
	 * The chooser calls this with the picked condition, which is stored for AutoDeckTask before
	 * the confirmation opens with the current and auto-built decks.
	 */
	@Override
	public void onConditionsChosen(HashMap<String, Object> conditions)
	{
		selectedCondition = conditions;
		CardDeckModal m = CardDeckModal.create(getContext(),
				CardStatus.getDeck(deckType),
				CardStatus.getAutoDeck(deckType, conditions));
		m.listener = this;
		addView(m);
	}
}

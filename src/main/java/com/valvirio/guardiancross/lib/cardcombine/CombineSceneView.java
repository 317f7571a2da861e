/*
 * Drives the card combine screen for one base card through a small state machine held in
 * currentState. State 0 shows the main panel with the base card, exp bar and single or multiple
 * buttons. State 1 hides that panel and shows the CombineCostView for choosing materials. State 2
 * returns to the main panel and lists the chosen cards from selectedCards, and state 3 posts an
 * EffectShowTask to the handler. Listener objects built in the constructor receive button, scroll,
 * result and selection callbacks and call back into setState and the package-private fields.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.ScrollListener;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.List;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

@SuppressLint("ViewConstructor")
public class CombineSceneView extends BaseLayout {
	public static CombineSceneView create(Context context, CardStatus card) {
		return new CombineSceneView(context, card);
	}

	/**
	 * Returns the oid of the card being combined; throws NullPointerException once release
	 * has cleared combineCard.
	 */
	public String getCombineCardPlaceNum() {
		return combineCard.oid;
	}

	private static final String TAG = CombineSceneView.class.getSimpleName();

	FrameLayout blackout;
	private FrameLayout contentLayer;
	/**
	 * Created only in logOnCreate and cleared by release; state 3 posts to it.
	 */
	Handler handler;

	/**
	 * Cards chosen as materials; read by the cost labels and the combine list, and cleared on
	 * entering states 0 and 1.
	 */
	ArrayList<CardStatus> selectedCards;

	private ImageSubView background;
	private TextView baseLevel;

	private InfoPanel titleLabel;
	private TextView mainMoneyLabel;

	private TextView mainCostLabel;
	private TextView combineNumber;
	ImageButtonView backButton;

	ImageSubView baseCard;
	private ImageSubView baseFrame;
	private ImageSubView leftArrow;
	private ImageSubView combineFrame;
	private ImageSubView combineSingle;
	private ImageSubView combineMultiple;
	private ImageSubView mainCostWindow;

	ImageButtonView combineSingleButton;
	ImageButtonView combineMultipleButton;

	private ImageSubView baseExpFrame;
	private ImageSubView baseExpBar;

	private ImageSubView scrollUpArrow;

	private ImageSubView scrollDownArrow;
	ImageButtonView mainOkButton;

	/**
	 * Picks the list layout in state 2 and the select mode passed to CombineCostView in state 1.
	 */
	boolean multipleSelect;
	/**
	 * Width of the exp bar as laid out by the CSV, captured before any resizing so the bar can be
	 * scaled from it.
	 */
	private float expBarFullWidth;

	List<String> materialIds;
	/**
	 * Copied from the tutorial mode flag at creation; it gates tutorial targeting and onMessage.
	 */
	boolean paymentEnabled;

	/**
	 * Row views built by buildCombineList; null outside state 2, so rows are recreated on each
	 * entry.
	 */
	ArrayList<ImageButtonView> combineRows;
	private ResultListener combineListener;
	private ButtonDelegate buttonListener;
	CombineCostView combineView;
	CardCombineView infoView;
	ModalViewDelegate abilityListener;

	List<CardStatus> cardList;
	CombineSelectDelegate combineDelegate;
	OnCompleteListener paymentListener;
	CardStatus combineCard;

	private ScrollFrame combineScroll;
	private ScrollListener scrollListener;
	/**
	 * Starts at -1 so that the first setState(0) is not skipped by the same-state check.
	 */
	int currentState;

	public CombineSceneView(Context context, CardStatus card) {
		super(context);
		this.combineListener = new CombineResultListener(this);
		this.buttonListener = new CombineButtonListener(this);
		this.abilityListener = new AbilitySlotListener(this);
		this.combineDelegate = new CombineCardLoader(this);
		this.paymentListener = new CombineEventListener(this);
		this.scrollListener = new CallbackAdapter(this);
		this.combineCard = card;
		this.currentState = -1;
	}

	@Override
	public void logOnCreate() {
		super.logOnCreate();

		// Nothing is built when the screen rect is unavailable, which leaves the handler and all
		// views null.
		if (RootViewController.getScreenRect() != null) {
			this.handler = new Handler();

			this.paymentEnabled = EventScriptView.getInstance().tutorialMode;
			this.multipleSelect = CardStateManager.getInstance().isPendingRefresh();
			// Reads whether multiple selection is pending and which materials CardStateManager
			// already holds, before the views are built.
			this.selectedCards = CardStateManager.getInstance().getPrimaryCards();
			initViews();

			// Entering state 0 needs initViews to have run, since it touches contentLayer, the
			// combine frame and the cost labels.
			this.setState(0);

			if (this.paymentEnabled) {
				EventScriptView.getInstance().setTutorialTarget(this);
			}
		}
	}

	@Override
	public void release() {
		GlUtils.logWtf(TAG);

		// Each step is null-guarded and nulls its field, so release also works when logOnCreate
		// built nothing.
		this.clearCombineRows();
		if (this.combineView != null) {
			this.combineView.release();
			this.combineView = null;
		}
		if (this.infoView != null) {
			this.infoView.release();
			this.infoView = null;
		}
		if (this.combineScroll != null) {
			this.combineScroll.clearContent();
			this.combineScroll = null;
		}
		if (this.combineSingleButton != null) {
			this.combineSingleButton.release();
			this.combineSingleButton = null;
		}
		if (this.combineMultipleButton != null) {
			this.combineMultipleButton.release();
			this.combineMultipleButton = null;
		}
		if (this.baseFrame != null) {
			this.baseFrame.release();
			this.baseFrame = null;
		}

		if (this.baseExpFrame != null) {
			this.baseExpFrame.release();
			this.baseExpFrame = null;
		}

		if (this.scrollUpArrow != null) {
			this.scrollUpArrow.release();
			this.scrollUpArrow = null;
		}
		if (this.scrollDownArrow != null) {
			this.scrollDownArrow.release();
			this.scrollDownArrow = null;
		}
		if (this.background != null) {
			this.background.release();
			this.background = null;
		}
		if (this.leftArrow != null) {
			this.leftArrow.release();
			this.leftArrow = null;
		}
		if (this.mainCostWindow != null) {
			this.mainCostWindow.release();
			this.mainCostWindow = null;
		}
		if (this.selectedCards != null) {
			this.selectedCards.clear();
			this.selectedCards = null;
		}
		if (this.titleLabel != null) {
			this.titleLabel.release();
			this.titleLabel = null;
		}
		if (this.backButton != null) {
			this.backButton.release();
			this.backButton = null;
		}

		if (this.baseCard != null) {
			this.baseCard.release();
			this.baseCard = null;
		}

		if (this.combineFrame != null) {
			this.combineFrame.release();
			this.combineFrame = null;
		}
		if (this.combineSingle != null) {
			this.combineSingle.release();
			this.combineSingle = null;
		}
		if (this.combineMultiple != null) {
			this.combineMultiple.release();
			this.combineMultiple = null;
		}
		if (this.baseExpBar != null) {
			this.baseExpBar.release();
			this.baseExpBar = null;
		}
		if (this.mainOkButton != null) {
			this.mainOkButton.release();
			this.mainOkButton = null;
		}
		if (this.combineCard != null) {
			this.combineCard = null;
		}
		this.contentLayer = null;
		this.baseLevel = null;
		this.mainMoneyLabel = null;
		this.mainCostLabel = null;
		this.combineNumber = null;
		this.handler = null;
		CsvLoader.releaseFile("i_card_combine_effect.csv");
		super.release();
	}

	private void initViews() {
		Context context = this.getContext();
		LayoutBuilder builder = new LayoutBuilder("i_card_combine.csv");
		// Every view is created only when its field is null, so calling this again adds no
		// duplicate children. Views are added in z-order: the cost view at the bottom, then the
		// background, contentLayer, the hidden black blackout layer, and finally the title and
		// back button on top.
		if (this.combineView == null) {
			this.combineView = new CombineCostView(context, this.combineCard);
			this.combineView
					.setCardCombineSelectViewDelegate(this.combineDelegate);
			// logOnCreate is called by hand before adding, so the cost view's children exist
			// before setSelectMode runs in state 1.
			this.combineView.logOnCreate();
			this.addView(this.combineView);
		}

		if (this.background == null) {
			this.background = (ImageSubView) builder.createView("bg");
			this.addView(this.background);
		}

		if (this.contentLayer == null) {
			this.contentLayer = new FrameLayout(context);
			this.contentLayer.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));
			this.addView(this.contentLayer);
		}

		if (this.blackout == null) {
			this.blackout = new FrameLayout(context);
			this.blackout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));
			this.blackout.setBackgroundColor(0xFF000000);
			this.blackout.setVisibility(View.GONE);
			this.addView(this.blackout);
		}

		if (this.baseFrame == null) {
			this.baseFrame = (ImageSubView) builder.createView("base_frame");
			this.contentLayer.addView(this.baseFrame);
		}

		if (this.baseExpFrame == null) {
			this.baseExpFrame = (ImageSubView) builder
					.createView("base_expframe");
			this.baseFrame.addView(this.baseExpFrame);
		}

		if (this.baseExpBar == null) {
			this.baseExpBar = (ImageSubView) builder.createView("base_expbar");
			this.expBarFullWidth = this.baseExpBar.getRect().width();
			this.baseFrame.addView(this.baseExpBar);
		}

		if (this.baseLevel == null) {
			this.baseLevel = (TextView) builder.createView("base_level");
			this.baseLevel.setGravity(Gravity.RIGHT);
			this.baseFrame.addView(this.baseLevel);
		}

		if (this.baseCard == null) {
			this.baseCard = (ImageSubView) builder.createView("base_card");
			// The base card shows combineCard.smallImage(), so combineCard must be non-null when
			// the views are built.
			this.baseCard.setBitmap(this.combineCard.smallImage(), false);
			this.contentLayer.addView(this.baseCard);
		}

		if (this.combineFrame == null) {
			this.combineFrame = (ImageSubView) builder
					.createView("combine_frame");
			this.combineFrame.setEnabled(true);
			this.contentLayer.addView(this.combineFrame);
		}
		// The single and multiple panels, scroll list, arrows and counter are built but not
		// attached here; resetForState attaches and detaches them for each state.
		if (this.combineSingle == null) {
			this.combineSingle = (ImageSubView) builder
					.createView("combine_single");
			this.combineSingle.setEnabled(true);
		}
		if (this.combineSingleButton == null) {
			this.combineSingleButton = (ImageButtonView) builder
					.createView("combine_single_button");
			this.combineSingleButton.setDelegate(this.buttonListener);
			this.combineSingle.addView(this.combineSingleButton);
		}

		if (this.combineMultiple == null) {
			this.combineMultiple = (ImageSubView) builder
					.createView("combine_multiple");
			this.combineMultiple.setEnabled(true);
		}
		if (this.combineMultipleButton == null) {
			this.combineMultipleButton = (ImageButtonView) builder
					.createView("combine_multiple_button");
			this.combineMultipleButton.setDelegate(this.buttonListener);
			this.combineMultiple.addView(this.combineMultipleButton);
		}

		if (this.combineScroll == null) {
			this.combineScroll = (ScrollFrame) builder
					.createView("combine_scroll");
			// Scroll events reach CallbackAdapter through this field.
			this.combineScroll.listener = this.scrollListener;
		}

		if (this.scrollUpArrow == null) {
			this.scrollUpArrow = (ImageSubView) builder
					.createView("combine_up");
		}

		if (this.scrollDownArrow == null) {
			this.scrollDownArrow = (ImageSubView) builder
					.createView("combine_down");
		}

		if (this.combineNumber == null) {
			this.combineNumber = (TextView) builder
					.createView("combine_number");
			this.combineNumber.setGravity(Gravity.RIGHT);
		}

		if (this.leftArrow == null) {
			this.leftArrow = (ImageSubView) builder.createView("main_leftarrow");
			this.contentLayer.addView(this.leftArrow);
		}

		if (this.mainCostWindow == null) {
			this.mainCostWindow = (ImageSubView) builder
					.createView("main_cost_window");
			this.mainCostWindow.setEnabled(true);
			this.contentLayer.addView(this.mainCostWindow);
		}
		if (this.mainMoneyLabel == null) {
			this.mainMoneyLabel = (TextView) builder
					.createView("main_money_label");
			this.mainMoneyLabel.setGravity(Gravity.RIGHT);
			this.mainCostWindow.addView(this.mainMoneyLabel);
		}
		if (this.mainCostLabel == null) {
			this.mainCostLabel = (TextView) builder
					.createView("main_cost_label");
			this.mainCostLabel.setGravity(Gravity.RIGHT);
			this.mainCostWindow.addView(this.mainCostLabel);
		}
		if (this.mainOkButton == null) {
			this.mainOkButton = (ImageButtonView) builder
					.createView("main_ok_button");
			this.mainOkButton.setDelegate(this.buttonListener);
			this.mainCostWindow.addView(this.mainOkButton);
		}

		if (this.titleLabel == null) {
			this.titleLabel = new InfoPanel(context);
			this.titleLabel.setText(StringTable.translate("info_combine"));
			this.addView(this.titleLabel);
		}
		if (this.backButton == null) {
			this.backButton = (ImageButtonView) builder.createView("back");
			this.backButton.setDelegate(this.buttonListener);
			this.addView(this.backButton);
		}
	}

	/**
	 * Detaches each row's children from last to first so that removal does not shift the indexes
	 * still to visit. Text labels have their animation cleared and image views are released, then
	 * the row itself is removed and released.
	 */
	private void clearCombineRows() {
		if (this.combineRows != null) {
			for (ImageButtonView row : this.combineRows) {
				if (row != null) {
					for (int count = row.getChildCount() - 1; count >= 0; count--) {
						View child = row.getChildAt(count);
						AndroidUtil.removeFromParent(child);
						if (child != null) {
							if (child instanceof TextView) {
								((TextView) child).clearAnimation();
							} else if(child instanceof ImageSubView){
								((ImageSubView) child).release();
							}
						}
					}
					AndroidUtil.removeFromParent(row);
					row.release();
				}
			}
			this.combineRows.clear();
			this.combineRows = null;
		}
	}

	void setState(int state) {
		// A call with the current state does nothing, so each transition's view changes run once
		// per change.
		if (this.currentState != state) {
			this.currentState = state;
			switch (state) {
			case 0:
				if (this.combineView != null) {
					// Coming back from state 1, where contentLayer was hidden, the cost view is
					// made invisible rather than removed so it can be shown again.
					if (this.contentLayer.getVisibility() == View.GONE) {
						this.combineView.setVisibility(View.INVISIBLE);
					}
				}
				this.contentLayer.setVisibility(View.VISIBLE);
				this.contentLayer.bringToFront();
				this.resetForState(state);
				this.updateCostLabels();
				this.updateExpBar();

				break;
			case 1:
				// 合成カード選択画面に
				if (this.combineView != null) {
					this.contentLayer.setVisibility(View.GONE);
					this.combineView.setVisibility(View.VISIBLE);
					this.combineView.bringToFront();
					// setSelectMode also preselects the stored primary cards, so materials chosen
					// earlier stay selected when the screen reopens.
					this.combineView.setSelectMode(this.multipleSelect);
				}
				this.titleLabel.bringToFront();
				this.backButton.bringToFront();
				this.resetForState(state);
				break;
			case 2:
				// 選択した素材を表示してメイン画面に戻る
				if (this.combineView != null) {
					this.combineView.setVisibility(View.GONE);
				}
				this.contentLayer.setVisibility(View.VISIBLE);
				this.contentLayer.bringToFront();
				this.resetForState(state);
				this.updateCostLabels();
				this.updateExpBar();
				break;
			case 3:
				// 合成実行
				this.handler.post(new EffectShowTask(this));
				break;
			}
		}
	}

	/**
	 * Detaches views before the states re-add them. Android's addView throws for a child that
	 * still has a parent, so each removal must come before the matching add.
	 */
	private void resetForState(int state) {
		switch (state) {
		case 0:
			// メイン画面に戻る
			if (this.combineScroll != null) {
				AndroidUtil.removeFromParent(this.combineScroll);
			}
			if (this.scrollUpArrow != null) {
				AndroidUtil.removeFromParent(this.scrollUpArrow);
			}
			if (this.scrollDownArrow != null) {
				AndroidUtil.removeFromParent(this.scrollDownArrow);
			}
			if (this.combineNumber != null) {
				AndroidUtil.removeFromParent(this.combineNumber);
			}
			// selectedCards is emptied here, so materials must be put back into it, or it must be
			// replaced, before state 2 builds the list.
			if (this.selectedCards != null) {
				this.selectedCards.clear();
			}
			this.clearCombineRows();
			this.combineFrame.addView(this.combineSingle);
			this.combineFrame.addView(this.combineMultiple);
			break;
		case 1:
			if (this.combineSingle != null) {
				AndroidUtil.removeFromParent(this.combineSingle);
			}
			if (this.combineMultiple != null) {
				AndroidUtil.removeFromParent(this.combineMultiple);
			}
			if (this.combineScroll != null) {
				AndroidUtil.removeFromParent(this.combineScroll);
			}
			if (this.scrollUpArrow != null) {
				AndroidUtil.removeFromParent(this.scrollUpArrow);
			}
			if (this.scrollDownArrow != null) {
				AndroidUtil.removeFromParent(this.scrollDownArrow);
			}
			if (this.combineNumber != null) {
				AndroidUtil.removeFromParent(this.combineNumber);
			}
			if (this.selectedCards != null) {
				this.selectedCards.clear();
			}
			this.clearCombineRows();
			break;
		case 2:
			if (this.combineSingle != null) {
				AndroidUtil.removeFromParent(this.combineSingle);
			}
			if (this.combineMultiple != null) {
				AndroidUtil.removeFromParent(this.combineMultiple);
			}
			// clearCombineRows leaves combineRows null, so a fresh list is made before rows are
			// built.
			if (this.combineRows == null) {
				this.combineRows = new ArrayList<ImageButtonView>();
			}
			this.buildCombineList();
			break;
		}
	}

	/**
	 * With up to three existing abilities, sends a combine request with the base card oid,
	 * materialIds, the ability ids in order and whether fieldDeckNumber is positive; results go to
	 * combineListener. With more than three, an AbilityModal opens for the ability at index 3 and
	 * its answer goes to abilityListener.
	 */
	final void showAbilities() {
		if (this.combineCard.abilityArray.size() <= 3) {
			GlUtils.logDebug("combineCard.abilityArray.size() < 3");
			GameConnection connection = new GameConnection();
			connection.callback = this.combineListener;
			List<Integer> matList = new ArrayList<Integer>(
					this.combineCard.abilityArray.size());
			for (Ability ability : this.combineCard.abilityArray) {
				matList.add(ability.abilityId);
			}
			connection.requestCombineCards(this.combineCard.oid, this.materialIds, matList, this.combineCard.fieldDeckNumber() > 0);
			connection.reconnect();
		} else {
			GlUtils.logDebug("combineCard.abilityArray.size() > 3");
			Ability ability = this.combineCard.abilityArray.get(3);
			AbilityModal modal = AbilityModal.newInstance(this.getContext(),
					this.combineCard, ability);
			modal.listener = this.abilityListener;
			this.addView(modal);
		}
	}

	/**
	 * Scales the exp bar to exp divided by nextExp: exp 30 of 120 with a full width of 200 gives
	 * 0.25 and a width of 50. When exp has reached nextExp, or nextExp is not positive, the bar is
	 * full, which also avoids dividing by zero.
	 */
	private void updateExpBar() {
		if (this.baseCard != null && this.combineCard != null
				&& this.baseLevel != null) {
			this.baseCard.setVisibility(View.VISIBLE);

			float n;
			if (this.combineCard.exp < this.combineCard.nextExp()
					&& this.combineCard.nextExp() > 0) {
				n = (float) this.combineCard.exp / this.combineCard.nextExp();
			} else {
				n = 1.0f;
			}
			float w = this.expBarFullWidth * n;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.baseExpBar
					.getLayoutParams();

			if (lp != null) {
				lp.width = (int) w;
				// rightMargin is set to the new width plus the left margin, so width 50 with left
				// margin 10 gives 60.
				lp.rightMargin = (int) (w + lp.leftMargin);
				this.baseExpBar.setLayoutParams(lp);
			}
			this.baseLevel.setText(String.valueOf(this.combineCard.lvl) + " ");
		}
	}

	/**
	 * OK is enabled only with at least one material, a cost not above money and isCombine true;
	 * money 1000 with cost 1200 disables it.
	 */
	private void updateCostLabels() {
		int money = GameDataManager.getInstance().getIntVariable("GameMoney");
		int cost = this.combineCard.combineCostCardArray(this.selectedCards);

		this.mainMoneyLabel.setText(String.valueOf(money) + " ");
		this.mainCostLabel.setText(String.valueOf(cost) + " ");
		if (this.selectedCards == null || this.selectedCards.size() <= 0
				|| cost > money || !this.combineCard.isCombine()) {
			this.mainOkButton.setEnabled(false);
		} else {
			this.mainOkButton.setEnabled(true);
		}
	}

	/**
	 * Multiple mode stacks one combine_window row per selected card inside the scroll frame.
	 * Single mode shows only the first selected card, as a button in the combine frame.
	 */
	private void buildCombineList() {
		LayoutBuilder lb = new LayoutBuilder("i_card_combine.csv");

		if (this.multipleSelect) {
			float combineBoxHeight = 0;
			// Running top offset: each row sits at the sum of the earlier rows' heights. Three
			// rows 80 high sit at 0, 80 and 160, leaving y at 240 for the content height.
			float y = 0;
			for (CardStatus c : this.selectedCards) {
				ImageButtonView row = (ImageButtonView) lb
						.createView("combine_window");
				if (row != null) {
					FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams) row
							.getLayoutParams();
					if (lparam != null) {
						lparam.topMargin = (int) y;
						// If a row has no layout params, the previous row's height is reused,
						// starting from 0.
						combineBoxHeight = lparam.height;
						row.setLayoutParams(lparam);
					}
					row.touchScale = 1.0f;
					row.delegate = this.buttonListener;

					ImageSubView thumbView = (ImageSubView) lb
							.createView("combine_thum");
					if (thumbView != null) {
						thumbView.setImageBitmap(c.sumImage(thumbView
								.getRect()));
						row.addView(thumbView);
					}

					TextView nameLabel = (TextView) lb
							.createView("combine_name");
					if (nameLabel != null) {
						nameLabel.setText(c.name);
						row.addView(nameLabel);
					}

					TextView elementLabel = (TextView) lb
							.createView("combine_element_label");
					if (elementLabel != null) {
						elementLabel.setGravity(Gravity.RIGHT);
						elementLabel.setText(c.elementName);
						row.addView(elementLabel);
					}

					ImageSubView elementView = (ImageSubView) lb
							.createView("combine_element_image");
					if (elementView != null) {
						elementView.setImageBitmap(c.elementImage(elementView
								.getRect()));
						row.addView(elementView);
					}
					this.combineRows.add(row);
					this.combineScroll.addView(row);

					y += combineBoxHeight;
				}

			}
			Rect r = this.combineScroll.getContentSize();
			if (r != null) {
				// The content height becomes the total row height so the scroll frame knows how
				// far it can scroll; the frame is attached only when a content size exists.
				this.combineScroll.setContentSize(r.width(), y);
				this.combineFrame.addView(this.combineScroll);
			}
			this.combineNumber
					.setText(String.valueOf(selectedCards.size()) + " ");
			this.combineFrame.addView(this.combineNumber);
			this.combineFrame.addView(this.scrollUpArrow);
			this.combineFrame.addView(this.scrollDownArrow);
			// Arrow alphas are set right away so they match the starting offset.
			this.updateScrollArrows();
		} else {
			if (this.selectedCards != null) {
				// Needs at least one selected card, because get(0) on an empty list throws
				// IndexOutOfBoundsException.
				CardStatus c = this.selectedCards.get(0);
				ImageButtonView row = (ImageButtonView) lb
						.createView("combine_card");
				if (c != null) {
					row.setOffImage(c.smallImage(false));
				}
				row.setDelegate(this.buttonListener);
				this.combineRows.add(row);
				this.combineFrame.addView(row);
				// Clipping is turned off on the frame and the content layer so the card button may
				// draw past their bounds.
				this.combineFrame.setClipChildren(false);
				this.contentLayer.setClipChildren(false);
			}
		}

	}

	/**
	 * Sets an arrow to alpha 76 when there is nothing more to scroll that way and to 255
	 * otherwise. The down arrow drops to 76 once offset plus visible height reaches the content
	 * height, for example offset 160, visible 240 and content 400.
	 */
	final void updateScrollArrows() {
		if (this.combineScroll != null) {
			if (this.scrollUpArrow != null) {
				if (this.combineScroll.getContentOffsetY() <= 0) {
					this.scrollUpArrow.setAlpha(76);
				} else {
					this.scrollUpArrow.setAlpha(255);
				}
			}
			if (this.scrollDownArrow != null) {
				FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams) this.combineScroll
						.getLayoutParams();
				Rect r = this.combineScroll.getContentSize();
				int visibleHeight = 0;
				int contentHeight = 0;

				if (lparam != null) {
					// Missing layout params or a missing content size count as a height of 0.
					visibleHeight = lparam.height;
				}
				if (r != null) {
					contentHeight = r.height();
				}

				if (this.combineScroll.getContentOffsetY() + visibleHeight >= contentHeight) {
					this.scrollDownArrow.setAlpha(76);
				} else {
					this.scrollDownArrow.setAlpha(255);
				}
			}
		}
	}

	@Override
	public void onMessage(String msg) {
		// Only in tutorial mode does the script message card trigger a combine request on the cost
		// view.
		if (this.paymentEnabled) {
			if (msg.equals("card")) {
				this.combineView.requestCombine();
			}
		}
	}

	/**
	 * logOnCreate overwrites this from CardStateManager, so set it after creation; it takes effect
	 * when state 1 or 2 is next entered.
	 */
	public void setMultipleSelect(boolean multipleSelect) {
		this.multipleSelect = multipleSelect;
	}
}

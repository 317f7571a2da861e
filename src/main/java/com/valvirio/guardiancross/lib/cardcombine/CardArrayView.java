/*
 * Shows a scrollable set of cards drawn by a GL CardView, with sort and element dropdowns, count
 * labels, arrows and a stat panel, all laid out from entries in i_card_array.csv. The constructor
 * builds these children only when RootViewController reports a screen rect; otherwise they stay
 * null and initialized stays false. refresh() gathers cards, filters them by element and
 * selectType (or through combineCard.selectTensei when tenseiFlag is set), leaves out the combine
 * card, sorts, hands the list to the CardView and then notifies the delegate. updateStatus() fills
 * the stat panel, whose children it finds by integer tags, and release() tears everything down.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.DropdownDelegate;
import com.valvirio.guardiancross.lib.ui.DropdownView;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.cardview.CardView;
import jp.co.bellatix.cardview.GLCardViewListener;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

import java.util.ArrayList;

public class CardArrayView extends FrameLayout implements Recyclable {

	/**
	 * Passed to GlUtils.logDebug in refresh as the message.
	 */
	private static final String TAG = CardArrayView.class.getSimpleName();

	/**
	 * Receives onDeactivated(this) at the end of each refresh; release sets it to null, so later
	 * refreshes notify no one.
	 */
	CardViewDelegate delegate;

	public void setCardArrayViewDelegate(CardViewDelegate listener) {
		delegate = listener;
	}

	int selectLength;

	public void setSelectLength(int length) {
		selectLength = length;
	}

	/**
	 * Card filter code passed to CardStatus.select in refresh; setSelectType also uses it to
	 * switch trade mode and the shown sort row.
	 */
	int selectType;
	boolean canDeckSelect = false;
	/**
	 * When true, refresh shows three fixed placeholder cards instead of the ones from
	 * GameDataManager.
	 */
	private boolean useDummyCards = false;

	/**
	 * The three listeners below are built during field initialization, before the constructor body
	 * runs, and each is given this view so it can call back into it.
	 */
	private GLCardViewListener glCardViewListener = new CardViewListener(this);

	private DropdownDelegate selectViewListener = new SlotDragListener(this);

	private ButtonDelegate delegateListener = new ViewClickListener(this);

	/**
	 * Sort keys and element filter used by refresh; the constructor sets all three to 0, which
	 * matches the row 0 it selects in each dropdown.
	 */
	int sortIndex;
	int secondarySortIndex;
	int elementIndex;

	CardView glCardView;
	/**
	 * Copied from the tutorial mode flag at construction; when true both dropdowns are disabled.
	 */
	boolean restricted;

	/**
	 * Set to true only when the constructor found a screen rect and built the child views.
	 */
	public boolean initialized;

	/**
	 * Cards currently handed to the CardView, after filtering and sorting; reused between
	 * refreshes and set to null by release.
	 */
	ArrayList<CardStatus> cardList;
	/**
	 * Cards marked as selected, which updateSelected forwards to the CardView; it may be a list
	 * supplied by the caller through setSelectArray.
	 */
	ArrayList<CardStatus> selectedCards;

	private Rect selectRect;
	private Rect arrayRect;

	/**
	 * Cursor position given to CardView.resetCards on each refresh; starts at -1.
	 */
	public int cursorIndex;

	ImageButtonView detailView;
	DropdownView sortSelector;
	DropdownView elementSelector;

	TextView numberLabel;
	TextView maxLabel;

	ImageSubView leftArrow;
	ImageSubView rightArrow;

	/**
	 * Tags attached to the stat panel's children so updateStatus can tell them apart; all are
	 * nonzero and distinct, so an untagged child, mapped to -1 or 0, matches none of them.
	 */
	private static final int TAG_EXP = 1;
	private static final int TAG_LEVEL = 2;
	private static final int TAG_TYPE = 3;
	private static final int TAG_HP = 4;
	private static final int TAG_MP = 5;
	private static final int TAG_ATK = 6;
	private static final int TAG_DEF = 7;
	private static final int TAG_SPD = 8;
	private static final int TAG_INT = 9;
	private static final int TAG_ABILITY1 = 10;
	private static final int TAG_ABILITY2 = 11;
	private static final int TAG_ABILITY3 = 12;
	private static final int TAG_LEVEL_MAX = 13;

	/**
	 * Index into cardList read by getSelectedCard.
	 */
	int selectIndex;

	/**
	 * Stores the reference itself, so release later clears the caller's list too.
	 */
	public void setSelectArray(ArrayList<CardStatus> arr) {
		selectedCards = arr;
	}

	public ArrayList<CardStatus> getSelectArray() {
		return selectedCards;
	}

	public static CardArrayView create(Context context, int selectLimit, boolean showStatus) {
		return new CardArrayView(context, selectLimit, showStatus);
	}

	public static CardArrayView create(Context context, int selectLimit, boolean showSatatus, String selectedCardId) {
		return new CardArrayView(context, selectLimit, showSatatus, selectedCardId);
	}

	/**
	 * Builds a view with the full stat panel and then applies selectType 0, which turns trade mode
	 * off and shows sort row 0.
	 */
	public static CardArrayView createForSelect(Context context, String selectedCardId) {
		CardArrayView ret = create(context, 7, true, selectedCardId);
		if (null != ret) {
			ret.setSelectType(0);
		}
		return ret;
	}

	/**
	 * Same as the four-argument constructor with no preselected card id.
	 */
	public CardArrayView(Context context, int selectLimit, boolean showStatus) {
		this(context, selectLimit, showStatus, null);
	}

	/**
	 * selectedCardId is passed straight to the CardView. The state manager is switched to "list"
	 * before the screen check, so it changes even when no views are built.
	 */
	public CardArrayView(Context context, int selectLimit, boolean showSatatus, String selectedCardId) {
		super(context);
		CardStateManager.getInstance().selectState("list");
		sortIndex = 0;
		secondarySortIndex = 0;
		elementIndex = 0;

		// Without a screen rect none of the child views are built and initialized stays false.
		Rect screenRect = RootViewController.getScreenRect();
		if (screenRect != null) {
			glCardView = new CardView(context, selectedCardId);
			glCardView.setGLCardViewListener(glCardViewListener);
			this.addView(glCardView);

			restricted = EventScriptView.getInstance().tutorialMode;

			initialized = true;

			// Every rect and child view below comes from named entries in this layout file, which
			// release frees at the end.
			LayoutBuilder builder = new LayoutBuilder("i_card_array.csv");
			cardList = new ArrayList<CardStatus>();
			selectedCards = new ArrayList<CardStatus>();

			this.selectRect = builder.getRect("card_select");
			this.arrayRect = builder.getRect("card_array");

			this.cursorIndex = -1;

			detailView = new ImageButtonView(context);
			detailView.setDelegate(delegateListener);
			// The detail view is sized to the full screen but not added here; only its click
			// delegate is wired.
			detailView.setLayoutParams(AndroidUtil.toLayoutParams(screenRect));

			// sort selector
			// ======================================================================
			sortSelector = DropdownView.create(context, builder.getRect("card_sort"));
			sortSelector.setSelectViewDelegate(selectViewListener);
			sortSelector.setItems(12, builder.getScaledFloat("card_sort"));
			sortSelector.bringToFront();
			// The delegate is detached while the initial row is selected and reattached after, so
			// any notification from this setup selection cannot reach SlotDragListener.
			sortSelector.setSelectViewDelegate(null);
			sortSelector.selectItem(sortIndex, DropdownView.colorFor(false));
			sortSelector.setSelectViewDelegate(selectViewListener);
			this.addView(sortSelector);

			// element selector
			// ======================================================================
			elementSelector = DropdownView.create(context, builder.getRect("card_element"));
			elementSelector.setSelectViewDelegate(selectViewListener);
			elementSelector.setItems(12, builder.getScaledFloat("card_element"));
			elementSelector.bringToFront();
			// Same detach, select and reattach sequence as for the sort selector, using
			// elementIndex.
			elementSelector.setSelectViewDelegate(null);
			elementSelector.selectItem(elementIndex, DropdownView.colorFor(false));
			elementSelector.setSelectViewDelegate(selectViewListener);
			this.addView(elementSelector);
			// --------------------------------------------------------------------------------
			// labels
			// --------------------------------------------------------------------------------
			numberLabel = (TextView) builder.createView("card_number");
			numberLabel.setGravity(Gravity.RIGHT);
			this.addView(numberLabel);
			maxLabel = (TextView) builder.createView("card_max");
			this.addView(maxLabel);
			// --------------------------------------------------------------------------------
			// left arrow
			leftArrow = (ImageSubView) builder.createView("card_left_arrow");
			this.addView(leftArrow);
			// right arrow
			rightArrow = (ImageSubView) builder.createView("card_right_arrow");
			this.addView(rightArrow);
			// --------------------------------------------------------------------------------
			this.setIsShowStatus(showSatatus);

			// In tutorial mode the user cannot change the sort or element filters.
			if (restricted) {
				sortSelector.setEnabled(false);
				elementSelector.setEnabled(false);
			}
		}
	}

	public void setCanDeckSelect(boolean isTrue) {
		this.canDeckSelect = isTrue;
	}

	private boolean tenseiFlag;

	public void setTenseiFlag(boolean isTrue) {
		this.tenseiFlag = isTrue;
	}

	private CardStatus combineCard;

	public void setCombineCard(CardStatus status) {
		this.combineCard = status;
	}

	/**
	 * Type 16 puts the CardView in trade mode; types 13, 14 and 15 move the sort dropdown to row 1
	 * and any other type to row 0. Only the dropdown's shown row changes here: sortIndex, which
	 * refresh sorts by, is not assigned.
	 */
	public void setSelectType(int type) {
		this.selectType = type;
		if (glCardView != null) {
			glCardView.setTradeMode(type == 16);
		}
		if (this.sortSelector != null) {
			if ((14 == selectType) || (15 == selectType) || (13 == selectType)) {
				this.sortSelector.selectIndex(1);
			} else {
				this.sortSelector.selectItem(0, DropdownView.colorFor(false));
			}
		}
	}

	/**
	 * Slides the stat panel in from the right by its own layout width to its laid-out spot while
	 * fading it from transparent to opaque, both over 100 ms on an accelerating curve; a panel 300
	 * wide starts 300 pixels right. With no layout params the width is 0, so it only fades.
	 */
	public void playStatusAnimation(boolean isClose) {
		if (statusLayout != null) {
			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) statusLayout.getLayoutParams();
			int layoutWidth = layout != null ? layout.width : 0;
			AnimationSet animation = new AnimationSet(true);
			TranslateAnimation translate = new TranslateAnimation(layoutWidth, 0, 0, 0);
			translate.setDuration(100);
			AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
			alpha.setDuration(100);
			animation.addAnimation(translate);
			animation.addAnimation(alpha);
			animation.setInterpolator(new AccelerateInterpolator());
			statusLayout.startAnimation(animation);
		}
	}

	/**
	 * Returns the card at selectIndex, or null when the list is missing, empty or not longer than
	 * the index; with three cards, index 2 gives the last card and index 3 gives null.
	 */
	public CardStatus getSelectedCard() {
		if (cardList == null || (cardList.size() == 0)) {
			return null;
		} else if (cardList.size() > selectIndex) {
			return cardList.get(selectIndex);
		}
		return null;
	}

	/**
	 * Asks the CardView to select the card without animation; setCard makes the same call with a
	 * choice of animation.
	 */
	public void setSelectCard(CardStatus cardStatus) {
		if (glCardView != null) {
			glCardView.selectCard(cardStatus, false);
		}
	}

	/**
	 * Full pixel width of the experience bar, read from its layout before the bar is emptied;
	 * updateStatus scales from it.
	 */
	private float expBarWidth;
	private ImageSubView statusLayout;

	/**
	 * Builds the stat panel: the full form adds three ability labels and the mini form does not,
	 * and both get the experience bar and the tagged level, type and stat labels. Each call
	 * creates and adds a new panel and replaces the statusLayout reference.
	 */
	public void setIsShowStatus(boolean showStatus) {
		LayoutBuilder builder = new LayoutBuilder("i_card_array.csv");

		if (showStatus) {
			statusLayout = (ImageSubView) builder.createView("card_status_full");

			TextView ability1View = (TextView) builder.createView("card_label_ability1");
			ability1View.setTag(TAG_ABILITY1);
			statusLayout.addView(ability1View);

			TextView ability2View = (TextView) builder.createView("card_label_ability2");
			ability2View.setTag(TAG_ABILITY2);
			statusLayout.addView(ability2View);

			TextView ability3View = (TextView) builder.createView("card_label_ability3");
			ability3View.setTag(TAG_ABILITY3);
			statusLayout.addView(ability3View);
		} else {
			statusLayout = (ImageSubView) builder.createView("card_status_mini");
		}

		View expBarFrame = (View) builder.createView("expbarframe");
		statusLayout.addView(expBarFrame);

		View expBar = (View) builder.createView("expbar");
		expBar.setTag(TAG_EXP);
		// The bar's layout width is kept as the full width, then set to 0 with the right margin
		// matching the left, so the bar starts empty until updateStatus is given a card.
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) expBar.getLayoutParams();
		if (layout != null) {
			expBarWidth = layout.width;
			layout.rightMargin = layout.leftMargin;
			layout.width = 0;
			expBar.setLayoutParams(layout);
		}
		statusLayout.addView(expBar);

		TextView levelLabel = (TextView) builder.createView("card_label_lv");
		levelLabel.setGravity(Gravity.RIGHT);
		levelLabel.setTag(TAG_LEVEL);
		statusLayout.addView(levelLabel);

		TextView maxLevelLabel = (TextView) builder.createView("card_label_lv_max");
		maxLevelLabel.setGravity(Gravity.RIGHT);
		maxLevelLabel.setTag(TAG_LEVEL_MAX);
		statusLayout.addView(maxLevelLabel);

		TextView typeLabel = (TextView) builder.createView("card_label_type");
		typeLabel.setGravity(Gravity.RIGHT);
		typeLabel.setTag(TAG_TYPE);
		statusLayout.addView(typeLabel);

		TextView hpLabel = (TextView) builder.createView("card_label_hp");
		hpLabel.setGravity(Gravity.RIGHT);
		hpLabel.setTag(TAG_HP);
		statusLayout.addView(hpLabel);

		TextView mpLabel = (TextView) builder.createView("card_label_mp");
		mpLabel.setGravity(Gravity.RIGHT);
		mpLabel.setTag(TAG_MP);
		statusLayout.addView(mpLabel);

		TextView atkLabel = (TextView) builder.createView("card_label_atk");
		atkLabel.setGravity(Gravity.RIGHT);
		atkLabel.setTag(TAG_ATK);
		statusLayout.addView(atkLabel);

		TextView defLabel = (TextView) builder.createView("card_label_def");
		defLabel.setGravity(Gravity.RIGHT);
		defLabel.setTag(TAG_DEF);
		statusLayout.addView(defLabel);

		TextView spdLabel = (TextView) builder.createView("card_label_spd");
		spdLabel.setGravity(Gravity.RIGHT);
		spdLabel.setTag(TAG_SPD);
		statusLayout.addView(spdLabel);

		TextView intLabel = (TextView) builder.createView("card_label_int");
		intLabel.setGravity(Gravity.RIGHT);
		intLabel.setTag(TAG_INT);
		statusLayout.addView(intLabel);

		this.addView(statusLayout);
	}

	/**
	 * Removes all children, disposes the GL view, clears both lists, releases each custom child,
	 * then drops references and frees the layout file. selectedCards is cleared but kept, so a
	 * list given through setSelectArray is emptied for its owner as well.
	 */
	@Override
	public void release() {
		AndroidUtil.removeAllChildren(this);
		GlUtils.disposeSafely(glCardView);
		this.delegate = null;
		this.selectRect = null;
		this.arrayRect = null;
		if (cardList != null) {
			cardList.clear();
		}
		if (selectedCards != null) {
			selectedCards.clear();
		}
		if (this.detailView != null) {
			this.detailView.release();
		}

		if (this.sortSelector != null) {
			this.sortSelector.release();
		}
		if (this.elementSelector != null) {
			this.elementSelector.release();
		}
		if (this.statusLayout != null) {
			this.statusLayout.release();
		}
		if (this.leftArrow != null) {
			this.leftArrow.release();
		}
		if (this.rightArrow != null) {
			this.rightArrow.release();
		}

		this.cardList = null;
		this.detailView = null;
		this.sortSelector = null;
		this.elementSelector = null;
		this.statusLayout = null;
		this.numberLabel = null;
		this.maxLabel = null;
		this.leftArrow = null;
		this.rightArrow = null;

		// Frees the layout file read by the constructor and setIsShowStatus, after every view
		// built from it has been released.
		CsvLoader.releaseFile("i_card_array.csv");
	}

	/**
	 * Takes effect on the next refresh.
	 */
	public void useDummyCards() {
		this.useDummyCards = true;
	}

	/**
	 * Rebuilds the card list. Requires that the constructor built the views, since glCardView,
	 * numberLabel and maxLabel are used without null checks.
	 */
	public void refresh() {
		GlUtils.logDebug(TAG);
		// This local list shadows the selectedCards field, which refresh leaves untouched.
		ArrayList<CardStatus> selectedCards = new ArrayList<CardStatus>();
		ArrayList<CardStatus> cards = new ArrayList<CardStatus>();
		if (useDummyCards) {
			// Three placeholder cards with ids "1", "2" and "3"; the other arguments go to
			// CardStatus.cardID as given.
			cards.add(CardStatus.cardID(20, "1", 1));
			cards.add(CardStatus.cardID(20, "2", 1));
			cards.add(CardStatus.cardID(20, "3", 1));
		} else {
			cards = GameDataManager.getInstance().getUniqueCards();
		}
		// With tenseiFlag set, candidates come from combineCard.selectTensei and are then filtered
		// by element, so combineCard must be set first; otherwise cards are filtered by element
		// and then by selectType.
		if (tenseiFlag) {
			selectedCards = CardStatus.select(combineCard.selectTensei(cards), elementIndex);
		} else {
			selectedCards = CardStatus.select(CardStatus.select(cards, elementIndex), selectType);
		}

		if (cardList != null) {
			cardList.clear();
		} else {
			cardList = new ArrayList<CardStatus>();
		}
		if (selectedCards != null) {
			for (int i = 0; i < selectedCards.size(); i++) {
				CardStatus card = selectedCards.get(i);
				if (card != null) {
					// The combine card itself is left out, compared by reference rather than
					// equals; null entries are dropped too.
					if (combineCard != null && card == combineCard) {
						continue;
					}
					cardList.add(card);
				}
			}
		}

		// Sorting by the secondary key first and the primary key second leaves cards that tie on
		// the primary key in secondary order, provided CardStatus.sort keeps equal items in place.
		CardStatus.sort(cardList, secondarySortIndex);
		CardStatus.sort(cardList, sortIndex);
		// The CardView receives cardList itself along with the current cursor index.
		glCardView.resetCards(cardList, cursorIndex);

		// Only the empty case writes the count labels here, as "0 " and "/0", and it blanks the
		// stat panel.
		if (cardList.size() == 0) {
			numberLabel.setText("0 ");
			maxLabel.setText("/0");
			updateStatus(null);
		}

		// The delegate is told at the end of each refresh, after the CardView has the new list.
		if (delegate != null) {
			delegate.onDeactivated(this);
		}
	}

	/**
	 * Writes one card's values into the stat panel, or clears it when info is null. Children are
	 * matched by their Integer tag; a child with no tag falls to the default and is left as is,
	 * while a non-Integer tag would throw ClassCastException.
	 */
	void updateStatus(CardStatus info) {
		int statusCount = 0;
		if (statusLayout != null) {
			statusCount = statusLayout.getChildCount();
		}

		if (info != null) {
			for (int i = 0; i < statusCount; i++) {
				View child = statusLayout.getChildAt(i);
				if (child != null) {
					switch (child.getTag() != null ? (Integer) child.getTag() : -1) {
					case TAG_LEVEL:
						((TextView) child).setText(info.lvl + " ");
						break;
					case TAG_LEVEL_MAX:
						((TextView) child).setText("/" + info.maxLv + " ");
						break;
					case TAG_TYPE:
						((TextView) child).setText(info.typeName());
						break;
					case TAG_HP:
						((TextView) child).setText(info.maxHp + " ");
						break;
					case TAG_MP:
						((TextView) child).setText(info.maxMp + " ");
						break;
					case TAG_ATK:
						((TextView) child).setText(info._atk + " ");
						break;
					case TAG_DEF:
						((TextView) child).setText(info._def + " ");
						break;
					case TAG_INT:
						((TextView) child).setText(info.intelligence + " ");
						break;
					case TAG_SPD:
						((TextView) child).setText(info._agi + " ");
						break;
					case TAG_EXP:
						// Bar width is exp divided by nextExp, times the full width; with a full
						// width of 200, exp 30 and nextExp 120 it is 50. When nextExp is 0 or less
						// the bar is drawn full.
						float next = info.nextExp() > 0 ? expBarWidth * (float) info.exp / (float) info.nextExp() : expBarWidth;
						FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) child.getLayoutParams();
						if (layout != null) {
							// The right margin stays at leftMargin plus the bar width, the same
							// relation setIsShowStatus sets for the empty bar.
							layout.rightMargin = (int) (layout.leftMargin + next);
							layout.width = (int) next;
							child.setLayoutParams(layout);
						}
						break;
					// Each ability label shows the entry at its own position (0, 1 or 2) as the
					// name followed directly by the description; when that entry is missing it
					// shows the translated none text.
					case TAG_ABILITY1:
						if ((info.abilityArray != null) && (info.abilityArray.size() > 0)) {
							Ability ability = info.abilityArray.get(0);
							int defaultColor = ((TextView) child).getTextColors().getDefaultColor();
							defaultColor &= 0xFFFFFF;
							// Keeps the text color's RGB and forces full alpha, so a default of
							// 0x80FFFFFF becomes 0xFFFFFFFF; the label background is made fully
							// opaque to match.
							int whiteColor = 0xFF000000 | defaultColor;
							((TextView) child).setTextColor(whiteColor);
							((TextView) child).getBackground().setAlpha(0xFF);

							((TextView) child).setText(ability.name + ability.description);
						} else {
							// The none case keeps the RGB but uses alpha 0x7F, about half, for
							// both text and background, so an empty slot looks dimmed.
							int color = ((TextView) child).getTextColors().getDefaultColor();
							color &= 0xFFFFFF;
							String text = StringTable.translate("status_ability_none");
							int greyColor = 0x7F000000 | color;
							((TextView) child).setTextColor(greyColor);
							((TextView) child).getBackground().setAlpha(0x7F);
							((TextView) child).setText(text);
						}
						break;
					// Same handling as the first ability slot, for the entry at index 1.
					case TAG_ABILITY2:
						if ((info.abilityArray != null) && (info.abilityArray.size() > 1)) {
							Ability ability = info.abilityArray.get(1);
							int defaultColor = ((TextView) child).getTextColors().getDefaultColor();
							defaultColor &= 0xFFFFFF;
							int whiteColor = 0xFF000000 | defaultColor;
							((TextView) child).setTextColor(whiteColor);
							((TextView) child).getBackground().setAlpha(0xFF);

							((TextView) child).setText(ability.name + ability.description);
						} else {
							int color = ((TextView) child).getTextColors().getDefaultColor();
							color &= 0xFFFFFF;
							String text = StringTable.translate("status_ability_none");
							int greyColor = 0x7F000000 | color;
							((TextView) child).setTextColor(greyColor);
							((TextView) child).getBackground().setAlpha(0x7F);
							((TextView) child).setText(text);
						}
						break;
					// Same handling as the first ability slot, for the entry at index 2.
					case TAG_ABILITY3:
						if ((info.abilityArray != null) && (info.abilityArray.size() > 2)) {
							Ability ability = info.abilityArray.get(2);
							int defaultColor = ((TextView) child).getTextColors().getDefaultColor();
							defaultColor &= 0xFFFFFF;
							int whiteColor = 0xFF000000 | defaultColor;
							((TextView) child).setTextColor(whiteColor);
							((TextView) child).getBackground().setAlpha(0xFF);
							((TextView) child).setText(ability.name + ability.description);
						} else {
							int color = ((TextView) child).getTextColors().getDefaultColor();
							color &= 0xFFFFFF;
							String text = StringTable.translate("status_ability_none");
							int greyColor = 0x7F000000 | color;
							((TextView) child).setTextColor(greyColor);
							((TextView) child).getBackground().setAlpha(0x7F);
							((TextView) child).setText(text);
						}
						break;
					}
				}
			}
		} else {
			// Blanking pass: text labels are set to null and the bar is emptied; an untagged child
			// maps to 0, which no case matches.
			for (int i = 0; i < statusCount; i++) {
				View child = statusLayout.getChildAt(i);
				if (child != null) {
					switch (child.getTag() != null ? (Integer) child.getTag() : 0) {
					case TAG_LEVEL:
					case TAG_LEVEL_MAX:
					case TAG_TYPE:
					case TAG_HP:
					case TAG_MP:
					case TAG_ATK:
					case TAG_DEF:
					case TAG_INT:
					case TAG_SPD:
					case TAG_ABILITY1:
					case TAG_ABILITY2:
					case TAG_ABILITY3:
						((TextView) child).setText(null);
						break;
					case TAG_EXP:
						FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) child.getLayoutParams();
						if (layout != null) {
							// Moves the right margin back to the left margin and empties the bar.
							layout.rightMargin = layout.leftMargin;
							layout.width = 0;
							child.setLayoutParams(layout);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Selects a card in the CardView, animated or not; does nothing if the CardView was never
	 * built.
	 */
	public void setCard(CardStatus cardStatus, boolean animated) {
		if (glCardView != null) {
			glCardView.selectCard(cardStatus, animated);
		}
	}

	/**
	 * Pushes the current selectedCards list to the CardView so its marked cards match.
	 */
	public void updateSelected() {
		if (glCardView != null) {
			glCardView.updateSelectedCards(this.selectedCards);
		}
	}

	/**
	 * Collapses both dropdowns; after release they are null and this does nothing.
	 */
	public void refreshSortViews() {
		if (sortSelector != null) {
			sortSelector.collapse();
		}
		if (elementSelector != null) {
			elementSelector.collapse();
		}
	}
}

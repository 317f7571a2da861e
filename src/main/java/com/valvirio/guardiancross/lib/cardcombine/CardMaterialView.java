/*
 * Shows one card's stats next to a scrollable list of material items, and applies a chosen item to
 * the card through a server request. Tapping an item opens a yes/no modal. Confirming changes the
 * local CardStatus with useMaterial and sends requestCombineStones, and the MaterialCallback
 * result then refreshes the list and labels and pops up the stat gain. Stat labels are found by
 * integer view tags rather than by fields, so bindCardStatusLabels and showStatDifference can be
 * rerun over statusFrame's children at any time. While either modal is open, button clicks are
 * ignored.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.commu.MaterialItemView;
import com.valvirio.guardiancross.lib.commu.MaterialListView;
import com.valvirio.guardiancross.lib.effect.overlay.NumberPopupView;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

/**
 * The result listener below is built with this view, and it reads the package-private cardStatus,
 * savedStatus and statusFrame fields.
 */
public class CardMaterialView extends BaseLayout implements OnCompleteListener, ModalViewDelegate, ButtonDelegate {
	//素材アイテム使用時の通信結果コールバック
	private ResultListener materialResultListener = new MaterialCallback(this);
	
	/**
	 * These are view tags for the stat frame's children. Material types 1 to 6 line up with HP to
	 * INT at tag = type + 3; for example, type 3 (ATK) matches tag 6 in showStatDifference.
	 */
	final int CARDSTATSTYPE_EXP		= 1;
	final int CARDSTATSTYPE_LEVEL 	= 2;
	final int CARDSTATSTYPE_TYPE 	= 3;
	final int CARDSTATSTYPE_HP 		= 4;
	final int CARDSTATSTYPE_MP 		= 5;
	final int CARDSTATSTYPE_ATK 	= 6;
	final int CARDSTATSTYPE_DEF 	= 7;
	final int CARDSTATSTYPE_SPD 	= 8;
	final int CARDSTATSTYPE_INT 	= 9;
	final int CARDSTATSTYPE_SKILL 	= 10;
	final int CARDSTATSTYPE_SKILL2 	= 11;
	final int CARDSTATSTYPE_SKILL3 	= 12;
	
	/**
	 * The card being edited; useMaterial changes it in place before the server answers.
	 */
	CardStatus cardStatus;
	
	/**
	 * A copy taken before a potion is applied. Only while it is non-null does the success callback
	 * show a stat popup and then free it.
	 */
	CardStatus savedStatus;
	private MaterialItem selectedMaterial;
	
	//レイアウト設定
	private InfoPanel titleLabel;
	private ImageButtonView backButton;
	ImageSubView statusFrame;
	/**
	 * Width of the exp bar as laid out, used as the 100% width when the bar is scaled.
	 */
	private float expBarFullWidth;
	private ImageSubView materialFrame;
	private ImageSubView materialSelectUp;
	private ImageSubView materialSelectDown;
	private MaterialListView materialScrollView;
	private ModalView materialModal;
	private AbilityModal abilityModal;
	private NumberPopupView damageText;
	//レイアウト設定
	private LayoutBuilder layoutFile;

	
	//Factory
	public static CardMaterialView create(Context context, final CardStatus currentCard) {
		return new CardMaterialView(context, currentCard);
	}
	
	
	public CardMaterialView(Context context, final CardStatus currentCard) {
		super(context);
		// Only the card is stored here; logOnCreate builds the views later and reads it.
		this.cardStatus = currentCard;
	}
	
	@Override
	public void logOnCreate(){
		super.logOnCreate();
		
		Rect screenRect = RootViewController.getScreenRect();
		// Without a screen rect nothing is built and every view field stays null.
		if(screenRect == null) return;
		
		Context context = getContext();
		
		CardStatus cardStatus = this.cardStatus;
		
		
		layoutFile = new LayoutBuilder("i_card_material.csv");
		
		//背景画像
		ImageSubView bg = (ImageSubView)layoutFile.createView("bg");
		this.addView(bg);	
		
		//テキスト
		titleLabel = new InfoPanel(context);
		titleLabel.setText(StringTable.translate("info_material"));
				
		//ボタン
		backButton = (ImageButtonView)layoutFile.createView("back");
		backButton.delegate = this;
		
		selectedMaterial = null;
		
		//「背景」 カードステータス
		statusFrame = (ImageSubView)layoutFile.createView("card_statusframe");
		addView(statusFrame);
		
		//カードサムネ
		ImageSubView cardThumb = (ImageSubView)layoutFile.createView("card_thum");
		cardThumb.setBitmap(cardStatus.sumImage(), false);
		statusFrame.addView(cardThumb);
		
		//カード名
		TextView nameLabel = (TextView)layoutFile.createView("card_name");
		nameLabel.setText(cardStatus.name);
		statusFrame.addView(nameLabel);
		
		//カードレアリティ
		for (int r = 0; r <= cardStatus.rare; r++) {
			// The loop bound is inclusive, giving rare + 1 icons named from card_rare1 upward; for
			// example, rare 2 adds card_rare1, card_rare2 and card_rare3.
			ImageSubView rare = (ImageSubView)layoutFile.createView(GlUtils.formatLocalized("card_rare%d", (r + 1)));
			statusFrame.addView(rare);
		}
		
		//カード属性
		TextView elementLabel = (TextView)layoutFile.createView("card_element_label");
		elementLabel.setText(cardStatus.elementName);
		statusFrame.addView(elementLabel);
		
		ImageSubView elementImage = (ImageSubView)layoutFile.createView("card_element_image");
		elementImage.setBitmap(cardStatus.elementImage(), false);
		statusFrame.addView(elementImage);
		
		//「経験値」 レイアウト.
		ImageSubView expFrame = (ImageSubView)layoutFile.createView("card_expframe");
		statusFrame.addView(expFrame);
		
		ImageSubView expBar = (ImageSubView)layoutFile.createView("card_expbar");
		// The tag marks this child for bindCardStatusLabels, which resizes it; the labels below
		// are tagged the same way.
		expBar.setTag(CARDSTATSTYPE_EXP);
		statusFrame.addView(expBar);
		
		//経験値測定用
		expBarFullWidth = expBar.getRect().width();
		
		TextView expLabel = (TextView)layoutFile.createView("card_label_lv");
		expLabel.setGravity(Gravity.RIGHT);
		expLabel.setTag(CARDSTATSTYPE_LEVEL);
		statusFrame.addView(expLabel);
		
		// カードステータス
		//属性
		TextView typeLabel = (TextView)layoutFile.createView("card_label_type");
		typeLabel.setGravity(Gravity.RIGHT);
		typeLabel.setTag(CARDSTATSTYPE_TYPE);
		statusFrame.addView(typeLabel);
		//最大HP
		TextView hpLabel = (TextView)layoutFile.createView("card_label_hp");
		hpLabel.setGravity(Gravity.RIGHT);
		hpLabel.setTag(CARDSTATSTYPE_HP);
		statusFrame.addView(hpLabel);
		//最大MP
		TextView mpLabel = (TextView)layoutFile.createView("card_label_mp");
		mpLabel.setGravity(Gravity.RIGHT);
		mpLabel.setTag(CARDSTATSTYPE_MP);
		statusFrame.addView(mpLabel);
		//ATK
		TextView atkLabel = (TextView)layoutFile.createView("card_label_atk");
		atkLabel.setGravity(Gravity.RIGHT);
		atkLabel.setTag(CARDSTATSTYPE_ATK);
		statusFrame.addView(atkLabel);
		//DEF
		TextView defLabel = (TextView)layoutFile.createView("card_label_def");
		defLabel.setGravity(Gravity.RIGHT);
		defLabel.setTag(CARDSTATSTYPE_DEF);
		statusFrame.addView(defLabel);
		//SPD
		TextView spdLabel = (TextView)layoutFile.createView("card_label_spd");
		spdLabel.setGravity(Gravity.RIGHT);
		spdLabel.setTag(CARDSTATSTYPE_SPD);
		statusFrame.addView(spdLabel);
		//INT
		TextView intLabel = (TextView)layoutFile.createView("card_label_int");
		intLabel.setGravity(Gravity.RIGHT);
		intLabel.setTag(CARDSTATSTYPE_INT);
		statusFrame.addView(intLabel);
		//Skill1
		TextView ability1Label = (TextView)layoutFile.createView("card_label_ability1");
		ability1Label.setTag(CARDSTATSTYPE_SKILL);
		statusFrame.addView(ability1Label);
		//Skill2
		TextView ability2Label = (TextView)layoutFile.createView("card_label_ability2");
		ability2Label.setTag(CARDSTATSTYPE_SKILL2);
		statusFrame.addView(ability2Label);
		//Skill3
		TextView ability3Label = (TextView)layoutFile.createView("card_label_ability3");
		ability3Label.setTag(CARDSTATSTYPE_SKILL3);
		statusFrame.addView(ability3Label);		
		
		// Runs once all tagged children exist; MaterialCallback repeats the same call after each
		// successful request.
		bindCardStatusLabels(statusFrame);
		
		// 「背景」 素材アイテムスクロールリスト
		materialFrame = (ImageSubView)layoutFile.createView("material_frame");
		materialFrame.setEnabled(true);
		materialScrollView = new MaterialListView(context);
		materialFrame.addView(materialScrollView);
		
		//アイテムスクロール用ボタン
		materialSelectUp = (ImageSubView)layoutFile.createView("material_selectup");
		materialFrame.addView(this.materialSelectUp);
		
		materialSelectDown = (ImageSubView)layoutFile.createView("material_selectdown");
		materialFrame.addView(this.materialSelectDown);
		
		//Rootへ追加
		this.addView(materialFrame);
		this.addView(titleLabel);
		this.addView(backButton);
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		// The list is set up only when attached under a parent, and again on each reattach.
		if(getParent() != null){
			//素材リストを初期化
			refreshMaterialList();
		}
	}
	
	@Override
	public void setActive(boolean active)
	{
	    if (statusFrame != null && materialScrollView != null)
	    {
	        Rect statusRect = statusFrame.getRect();
	        Rect listRect = materialScrollView.getRect();
	        // AnimationSet(true) makes both animations share one interpolator. The status frame
	        // slides in from 40% of its width to the left while fading in over 127 ms; for
	        // example, a 500 px frame starts 200 px left. The list slides in from one full width
	        // to the right.
	        AnimationSet animSet = new AnimationSet (true);
	        TranslateAnimation slideIn =
	            new TranslateAnimation
	                ( -statusRect.width() * 0.4f
                , 0
                , 0
                , 0
                );

		    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		    slideIn.setDuration(127);
		    fadeIn.setDuration(127);

	        animSet.addAnimation(slideIn);
	        animSet.addAnimation(fadeIn);
	        statusFrame.startAnimation(animSet);
	        TranslateAnimation listSlideIn =
	            new TranslateAnimation
	                ( listRect.width()
                , 0
                , 0
                , 0
                );
	        listSlideIn.setDuration(127);
	        materialScrollView.startAnimation(listSlideIn);
	    }
	}
	
	@Override
	public void release()
	{
	    // Children are released before each reference is nulled, then the cached layout file, the
	    // builder and finally the base layout.
	    if (titleLabel != null) titleLabel.release();
	    titleLabel = null;
	    if (backButton != null) backButton.release();
	    backButton = null;
	    if (statusFrame != null) statusFrame.release();
	    statusFrame = null;
	    if (materialFrame != null) materialFrame.release();
	    materialFrame = null;
	    if (materialSelectUp != null) materialSelectUp.release();
	    materialSelectUp = null;
	    if (materialSelectDown != null) materialSelectDown.release();
	    materialSelectDown = null;
	    if (materialScrollView != null) materialScrollView.release();
	    materialScrollView = null;
	    if (materialModal != null) materialModal.release();
	    materialModal = null;

	    // AbilityModal is reset rather than released.
	    if (abilityModal != null) abilityModal.reset();
	    abilityModal = null;
	    cardStatus = null;
	    selectedMaterial = null;
	    CsvLoader.releaseFile("i_card_material.csv");
	    if (layoutFile != null) layoutFile.release();
		super.release();
	}
	
	@Override
	public void onButtonClicked(View sender)
	{
		// Clicks are ignored while either modal is showing; onModalClosed and onDismissed clear
		// the references, which lets clicks through again.
		if (materialModal == null &&
		 		 abilityModal == null)
		{
			if (backButton == sender)
			{
				// Switches the shared state back to "list" and pushes a new CardListView with
				// animation.
				CardStateManager.getInstance().selectState("list");
				
				final CardListView viewInfo = new CardListView(RootViewController.getAppContext());
				
				//画面遷移
				RootViewController.getInstance().addItemAnimated(viewInfo, true);
			}
			else if (sender.getClass().equals(MaterialItemView.class))
			{
				// This branch is reached only when the sender's class is exactly MaterialItemView;
				// subclasses fall through.
				selectedMaterial = null;
				selectedMaterial
					= ((MaterialItemView)sender).getMaterial();
				
					String message = "";
					
					// For potions the message adds how much the stat can still rise. Material
					// types 1 to 6 pick matHP to matINT, and the gain is matMax(type) minus the
					// current value; for example, max 50 and current 20 give 30. Any other type
					// leaves the current value at 0.
					if (selectedMaterial.isPotionType()) {
						int maxMat = 0, curMat = 0;
						switch (selectedMaterial.type) {
						case 1:
							curMat = cardStatus.matHP;
							break;
						case 2:
							curMat = cardStatus.matMP;
							break;
						case 3:
							curMat = cardStatus.matATK;
							break;
						case 4:
							curMat = cardStatus.matDEF;
							break;
						case 5:
							curMat = cardStatus.matSPD;
							break;
						case 6:
							curMat = cardStatus.matINT;
							break;
						}
						//現在の値と最大値を算出=> 最大値 - 現在値 = 上昇値
						maxMat = cardStatus.matMax(selectedMaterial.type);
						message = String.format(StringTable.translate("material_modal4"), selectedMaterial.description, maxMat - curMat);
					}
					else {
						message = selectedMaterial.description;
					}
					
					// The modal reports back through onConfirmed, onModalClosed and onDismissed.
					materialModal
						= ModalView.showButtons
							(message
						, "yes"
						, "no");
					
					materialModal.setModalViewDelegate(this);
					this.addView(materialModal);
			}
		}
	}
	
	// ---------------------------------------------------------------------
	// ModalCallback
	@Override
	public void onConfirmed(View sender) {
		if (materialModal == sender)
		{
			if(selectedMaterial.isPotionType())
			{
				// The copy is taken before useMaterial so that the callback can diff old and new
				// stats for the popup.
				savedStatus = CardStatus.copy(cardStatus);
				cardStatus.useMaterial(selectedMaterial);
				
				GameConnection task = new GameConnection();
				task.callback = this.materialResultListener;
				// The last argument is true when the card is in a field deck.
				task.requestCombineStones
					(cardStatus.oid
					, selectedMaterial.id
					, cardStatus.abilities
					, cardStatus.fieldDeckNumber() > 0
					);
				task.reconnect();
			}
			else if (selectedMaterial.isSpecialType()) {
				// Special items add an ability. With fewer than three abilities the item applies
				// at once and no copy is kept, so no stat popup follows.
				if (cardStatus.abilityArray.size() < 3) {
					cardStatus.useMaterial(selectedMaterial);
					
					GameConnection task = new GameConnection();
					task.callback = this.materialResultListener;
					task.requestCombineStones
						(cardStatus.oid
						, selectedMaterial.id
						, cardStatus.abilities
						, cardStatus.fieldDeckNumber() > 0
						);
					task.reconnect();
					
				} else {
					//アビリティ数が上限の場合, AbilityModalを表示
					if (abilityModal != null) {
						// At three abilities the player chooses one to replace, and any earlier
						// AbilityModal is detached and reset first.
						AndroidUtil.removeFromParent(abilityModal);
						abilityModal.reset();
						abilityModal = null;
					}
					abilityModal = AbilityModal.newInstance(getContext(), cardStatus, selectedMaterial.toPotion());
					abilityModal.listener = this;
					this.addView(abilityModal);
				}
			}
		}
		else if (abilityModal == sender) {
			//スキル合成を実施.
			if (cardStatus.abilityArray != null && cardStatus.abilityArray.size() > abilityModal.selectedIndex) {
				Ability combineAbility = cardStatus.abilityArray.remove(abilityModal.selectedIndex);
				// Integer.valueOf makes this remove the ability id as an object; passing the int
				// would remove by index instead.
				cardStatus.abilities.remove(Integer.valueOf(combineAbility.abilityId));
				// The request then carries the reduced ability id list.
				cardStatus.useMaterial(selectedMaterial);
				
				GameConnection task = new GameConnection();
				task.callback = this.materialResultListener;
				task.requestCombineStones
					(cardStatus.oid
					, selectedMaterial.id
					, cardStatus.abilities
					, cardStatus.fieldDeckNumber() > 0
					);
				task.reconnect();
				
				//削除した状態でRequest
			}
			
			// The modal is removed whether or not the index check passed, so an out-of-range
			// choice sends nothing.
			AndroidUtil.removeFromParent(abilityModal);
			abilityModal.reset();
			abilityModal = null;
		}
	}

	@Override
	public void onModalClosed(View sender)
	{
		// Clearing the reference lets onButtonClicked accept clicks again.
		if (materialModal == sender) {
			materialModal = null;
		} else if (abilityModal == sender) {
			abilityModal = null;
		}
	}

	@Override
	public void onDismissed(View sender) {
		// Same clearing as onModalClosed, for the dismiss path.
		if (materialModal == sender) {
			materialModal = null;
		} else if (abilityModal == sender) {
			abilityModal = null;
		}
	
	}
	
	// private method .....
	// カードステータスを初期化、更新する.
	void bindCardStatusLabels(ImageSubView cardStatusFrame) {
		CardStatus cardStatus = this.cardStatus;
		// カードステータス
		if (cardStatus != null && cardStatusFrame != null) {
			// Each child with an Integer tag is matched against the CARDSTATSTYPE constants;
			// untagged children such as the thumbnail and name are skipped.
			for (int i = 0, childCount = cardStatusFrame.getChildCount(); i < childCount; i++) {
				View child = cardStatusFrame.getChildAt(i);
				if(child == null || child.getTag() == null) continue;
				int childTag = -1;
				Integer taginfo = (Integer)child.getTag();
				if(taginfo != null) childTag = taginfo;
				switch (childTag) {
				case CARDSTATSTYPE_EXP:
					int nextExp = cardStatus.nextExp();
					float strechXScale = 1;
					// The bar scales by exp / nextExp only when exp is below a positive nextExp,
					// and otherwise stays full. For example, exp 30 and nextExp 120 give 0.25, so
					// a 400 px bar becomes 100 px.
					if (cardStatus.exp < nextExp && nextExp > 0) {
						strechXScale = (float)cardStatus.exp / nextExp;
					}
					float barWidth = strechXScale * expBarFullWidth;
					FrameLayout.LayoutParams params = null;
					params = (FrameLayout.LayoutParams)child.getLayoutParams();
					if (params != null) {
						params.width = (int)barWidth;
						params.rightMargin = (int)(barWidth + params.leftMargin);
						child.setLayoutParams(params);
					}
					break;
				case CARDSTATSTYPE_LEVEL:
					((TextView)child).setText(GlUtils.formatLocalized("%d ", cardStatus.lvl));
					break;
				case CARDSTATSTYPE_TYPE:
					((TextView)child).setText( cardStatus.typeName());
					break;
				case CARDSTATSTYPE_HP:
					((TextView)child).setText(GlUtils.formatLocalized("%d ", cardStatus.maxHp));
					break;
				case CARDSTATSTYPE_MP:
					((TextView)child).setText(GlUtils.formatLocalized("%d ", cardStatus.maxMp));
					break;
				case CARDSTATSTYPE_ATK:
					((TextView)child).setText(GlUtils.formatLocalized("%d ", cardStatus._atk));
					break;
				case CARDSTATSTYPE_DEF:
					((TextView)child).setText(GlUtils.formatLocalized("%d ", cardStatus._def));
					break;
				case CARDSTATSTYPE_SPD:
					((TextView)child).setText(GlUtils.formatLocalized("%d ", cardStatus._agi));
					break;
				case CARDSTATSTYPE_INT:
					((TextView)child).setText(GlUtils.formatLocalized("%d ", cardStatus.intelligence));
					break;
				case CARDSTATSTYPE_SKILL:
					// Each skill label is filled only when the card has that many abilities;
					// otherwise the label keeps its earlier text.
					if (cardStatus.abilityArray != null && cardStatus.abilityArray.size() > 0) {
						Ability ability = cardStatus.abilityArray.get(0);
						((TextView)child).setText(GlUtils.formatLocalized("%s%s", ability.name, ability.description));
					}
					break;
				case CARDSTATSTYPE_SKILL2:
					if (cardStatus.abilityArray != null && cardStatus.abilityArray.size() > 1) {
						Ability ability = cardStatus.abilityArray.get(1);
						((TextView)child).setText(GlUtils.formatLocalized("%s%s", ability.name, ability.description));
					}
					break;
				case CARDSTATSTYPE_SKILL3:
					if (cardStatus.abilityArray != null && cardStatus.abilityArray.size() > 2) {
						Ability ability = cardStatus.abilityArray.get(2);
						((TextView)child).setText(GlUtils.formatLocalized("%s%s", ability.name, ability.description));
					}
					break;
				}
			}
		}
	}

	//ステータス増加分をポップアップ表示する.
	void showStatDifference(CardStatus newCard, CardStatus oldCard) {

		// The gain stays 0 and the position stays at (0,0) if no label matches the material type,
		// and the popup is still shown.
		int ostatus = 0;
		Point charLoc = new Point(0, 0);
		
		// カードステータス
		for (int i = 0, childCount = statusFrame.getChildCount(); i < childCount; i++) {
			View child = statusFrame.getChildAt(i);
			// SKILLは除く
			if (child != null) {
				Integer tag = (Integer)child.getTag();
				if (tag != null) {
					// The first label whose tag matches the material type sets the popup position
					// and the gain, and the loop stops there.
					if (tag == CARDSTATSTYPE_HP && 1 == selectedMaterial.type) {
						Rect r = AndroidUtil.getViewRect(child);
						// Places the popup one label width left of the label and half its height
						// above it.
						charLoc.x = r.left - r.width();
						charLoc.y = r.top - r.height() / 2;
						ostatus = newCard.maxHp - oldCard.maxHp;
						break;
					}
					else if (tag == CARDSTATSTYPE_MP && 2 == selectedMaterial.type) {
						Rect r = AndroidUtil.getViewRect(child);
						charLoc.x = r.left - r.width();
						charLoc.y = r.top - r.height() / 2;
						ostatus = newCard.maxMp - oldCard.maxMp;
						break;
					}
					else if (tag == CARDSTATSTYPE_ATK && 3 == selectedMaterial.type) {
						Rect r = AndroidUtil.getViewRect(child);
						charLoc.x = r.left - r.width();
						charLoc.y = r.top - r.height() / 2;
						ostatus = newCard._atk - oldCard._atk;
						break;
					}
					else if (tag == CARDSTATSTYPE_DEF && 4 == selectedMaterial.type) {
						Rect r = AndroidUtil.getViewRect(child);
						charLoc.x = r.left - r.width();
						charLoc.y = r.top - r.height() / 2;
						ostatus = newCard._def - oldCard._def;
						break;
					}
					else if (tag == CARDSTATSTYPE_SPD && 5 == selectedMaterial.type) {
						Rect r = AndroidUtil.getViewRect(child);
						charLoc.x = r.left - r.width();
						charLoc.y = r.top - r.height() / 2;
						ostatus = newCard._agi - oldCard._agi;
						break;
					}
					else if (tag == CARDSTATSTYPE_INT && 6 == selectedMaterial.type) {
						Rect r = AndroidUtil.getViewRect(child);
						charLoc.x = r.left - r.width();
						charLoc.y = r.top - r.height() / 2;
						ostatus = newCard.intelligence - oldCard.intelligence;
						break;
					}
				}
			}
		}
		// Any popup still showing is released before a new one replaces it.
		if(damageText != null){
			damageText.release();
			damageText = null;
		}
		
			
		damageText = new NumberPopupView(getContext());
		damageText.listener = this; //OnCompleteListener
		// onComplete checks for this "number" key before it releases the popup.
		damageText.callbackKey = "number";
		// The colour is opaque green in ARGB.
		damageText.show(ostatus, charLoc, 0xFF00FF00);
		statusFrame.addView(damageText);

		
	}
	
	//素材アイテムリスト更新
	private void refreshMaterialList() {
		ArrayList<MaterialItem> items = GameDataManager.getInstance().stones;
		
		// Full setup: the list rect from the layout, the card, all stones from GameDataManager,
		// this view as click delegate, and the two scroll buttons.
		this.materialScrollView.setup
		(false
				, layoutFile.getRectRounded("material_scroll")
				, this.cardStatus, items, this,
				this.materialSelectUp,
				this.materialSelectDown);
		
		this.materialScrollView.setIsTouchSpread(false);
	}
	
	//素材アイテムリスト更新
	final void refreshMaterialListForDeck() {
		ArrayList<MaterialItem> items = GameDataManager.getInstance().stones;
		// A lighter refresh used after a successful request; it passes the current stone list and
		// the changed card to the existing list.
		this.materialScrollView.updateMaterials(
				items,
				cardStatus);
	}

	// -------------------------------------------------------------------------
	/**
	 * 数値ポップアップ表示完了リスナ
	 * 
	 * @param key {String} 判別用キー
	 */
	@Override
	public void onComplete(String key) {
		// Releases only the popup keyed "number", once it has finished.
		if (key.equals("number") && damageText != null) {
			damageText.release();
			damageText = null;
		}
	}

}

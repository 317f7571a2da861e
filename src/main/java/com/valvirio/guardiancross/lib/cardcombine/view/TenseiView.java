/*
 * Main rebirth screen: the base card with its level, a slot for the card to sacrifice, the
 * player's money, the cost and an OK button. setViewState drives it: state 0 shows it with an
 * empty pick, state 1 shows the TenseiConfirmView, state 2 shows it with the pick from
 * CardStateManager. OK runs confirmCombine, which plays the overlay effect. The effect's
 * completion calls startCombine, which asks about a fourth ability when there is one and otherwise
 * sends the rebirth request.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.valvirio.guardiancross.lib.cardcombine.AbilityModal;
import com.valvirio.guardiancross.lib.cardcombine.CardStateManager;
import com.valvirio.guardiancross.lib.cardcombine.CombineSelectDelegate;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

@SuppressLint("ViewConstructor")
public class TenseiView extends BaseLayout {
	private static final String TAG = TenseiView.class.getSimpleName();

	/**
	 * Indexes into sourceCards: confirmCombine adds the base card first and the sacrificed card
	 * second, and startCombine reads them back by these values.
	 */
	public static int BASE_INDEX = 0;
	public static int SACRIFICE_INDEX = 1;

	/**
	 * Created in logOnCreate on the thread running it; TenseiSceneListener posts
	 * TenseiPostRunnable to it. It is null after release.
	 */
	Handler handler;
	private ImageSubView background;
	private InfoPanel infoText;
	ImageButtonView backButton;
	private FrameLayout tenseiLayout;
	ImageButtonView singleButton;
	ImageButtonView cardButton;
	private ImageSubView baseFrame;
	private ImageSubView baseExpFrame;
	private ImageSubView baseCardView; // 転生するカード
	private ImageSubView tenseiSingle;
	private ImageSubView costWindow;
	private TextView levelLabel;
	private TextView moneyLabel;
	private TextView costLabel;
	TenseiConfirmView combineView;
	ImageButtonView okButton;
	private ImageSubView combineFrame;
	private ImageSubView leftArrow;

	/**
	 * Current pick. Read from CardStateManager, cleared by updateForState in states 0 and 1, and
	 * read by refreshCombineCard, refreshCost and confirmCombine.
	 */
	ArrayList<CardStatus> selectedCards;
	CombineOverlay loadingView;

	/** 転生前後のカード */
	private List<CardStatus> sourceCards = new ArrayList<CardStatus>(2);

	private ResultListener connectListener = new TenseiConnectListener(this);
	private ButtonDelegate clickListener = new TenseiClickListener(this);
	private ModalViewDelegate abilityListener = new TenseiAbilityListener(this);
	CombineSelectDelegate selectDelegate = new TenseiSelectDelegate(this);
	private OnCompleteListener sceneListener = new TenseiSceneListener(this);

	CardStatus baseCard;
	int combinePlaceNum;
	int viewState;

	public static TenseiView create(Context context, CardStatus card) {
		return new TenseiView(context, card);
	}

	public TenseiView(Context context, CardStatus card) {
		super(context);
		baseCard = card;
		// A negative place such as -1 becomes 0; TenseiConnectListener replaces it with
		// baseCard.place after a successful request.
		combinePlaceNum = Math.max(0, baseCard.place);
		// -1 matches no state, so the first setViewState(0) is not skipped by its equality check.
		viewState = -1;
	}
	/** 実際に転生に成功して場所が変わったカードの位置番号を取得 */
	public int getCombineCardPlaceNum() {
		return combinePlaceNum;
	}

	// LayoutBuilderを使用して画面を作成する
	@Override
	public void logOnCreate() {
		super.logOnCreate();
		// While RootViewController has no screen rect nothing is built and the state stays -1.
		if (RootViewController.getScreenRect() != null) {
			this.handler = new Handler();
			// Must be set before buildViews, since refreshCombineCard reads its size.
			this.selectedCards = CardStateManager.getInstance().getSecondaryCards();
			buildViews();

			setViewState(0);
		}
	}

	// インスタンスを解放して最期に super.release() を呼ぶ
	@Override
	public void release() {
		GlUtils.logWtf(TAG);
		// Both CSV files are released from CsvLoader, one first and one last. Each child view is
		// released and nulled in between, and super.release() runs at the very end.
		CsvLoader.releaseFile("i_card_combine.csv");
		if (this.combineView != null) {
			this.combineView.release();
			this.combineView = null;
		}
		if (this.loadingView != null) {
			this.loadingView.release();
			this.loadingView = null;
		}
		if (this.singleButton != null) {
			this.singleButton.release();
			this.singleButton = null;
		}
		if (cardButton != null) {
			cardButton.release();
			cardButton = null;
		}
		if (this.baseFrame != null) {
			this.baseFrame.release();
			this.baseFrame = null;
		}
		if (this.baseExpFrame != null) {
			this.baseExpFrame.release();
			this.baseExpFrame = null;
		}
		if (this.background != null) {
			this.background.release();
			this.background = null;
		}
		if (this.leftArrow != null) {
			this.leftArrow.release();
			this.leftArrow = null;
		}
		if (this.costWindow != null) {
			this.costWindow.release();
			this.costWindow = null;
		}
		if (this.selectedCards != null) {
			this.selectedCards.clear();
			this.selectedCards = null;
		}
		if (this.infoText != null) {
			this.infoText.release();
			this.infoText = null;
		}
		if (this.backButton != null) {
			this.backButton.release();
			this.backButton = null;
		}
		if (this.baseCardView != null) {
			this.baseCardView.release();
			this.baseCardView = null;
		}
		if (this.combineFrame != null) {
			this.combineFrame.release();
			this.combineFrame = null;
		}
		if (this.tenseiSingle != null) {
			this.tenseiSingle.release();
			this.tenseiSingle = null;
		}
		if (this.okButton != null) {
			this.okButton.release();
			this.okButton = null;
		}
		if (this.baseCard != null) {
			this.baseCard = null;
		}
		this.tenseiLayout = null;
		this.levelLabel = null;
		this.moneyLabel = null;
		this.costLabel = null;
		this.handler = null;
		CsvLoader.releaseFile("i_card_combine_effect.csv");
		super.release();
	}

	/**
	 * Each piece is created only when its field is null, so a repeated call adds only what is
	 * missing. Children are added as selection screen, background, overlay, info panel, back
	 * button, then the main layout; setViewState later reorders them with bringToFront.
	 */
	private void buildViews() {
		Context context = this.getContext();
		LayoutBuilder lb = new LayoutBuilder("i_card_tensei.csv");

		// 合成カード選択画面を作成
		if (this.combineView == null) {
			this.combineView = new TenseiConfirmView(context, baseCard);
			this.combineView.setCardCombineSelectViewDelegate(selectDelegate);
			this.combineView.logOnCreate();
			addView(this.combineView);
		}

		// 背景をセット
		if (this.background == null) {
			this.background = (ImageSubView) lb.createView("bg");
			addView(this.background);
		}

		// コンバイン中の画面を作成
		if (this.loadingView == null) {
			this.loadingView = new CombineOverlay(context);
			addView(this.loadingView);
		}

		// 説明文を表示
		if (this.infoText == null) {
			this.infoText = new InfoPanel(context);
			this.infoText.setText(StringTable.translate("info_tensei"));
			addView(this.infoText);
		}

		// バックボタンを作成
		if (this.backButton == null) {
			this.backButton = (ImageButtonView) lb.createView("back");
			this.backButton.setDelegate(clickListener);
			addView(this.backButton);
		}

		// 合成画面を作成
		if (this.tenseiLayout == null) {
			this.tenseiLayout = new FrameLayout(context);
			this.tenseiLayout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// Clipping is off so children may draw outside this layout's bounds.
			this.tenseiLayout.setClipChildren(false);
			addView(this.tenseiLayout);
			{
				// ベースカードフレームを作成
				if (this.baseFrame == null) {
					this.baseFrame = (ImageSubView) lb.createView("base_frame");
					this.tenseiLayout.addView(this.baseFrame);
					{
						// ベースカード経験値フレーム
						if (this.baseExpFrame == null) {
							this.baseExpFrame = (ImageSubView) lb.createView("base_expframe");
							this.baseFrame.addView(this.baseExpFrame);
						}
						// レベルラベル
						if (this.levelLabel == null) {
							this.levelLabel = (TextView) lb.createView("base_level");
							this.levelLabel.setGravity(Gravity.RIGHT);
							this.baseFrame.addView(this.levelLabel);
						}
						// レベル表示の初期化
						refreshLevel();
					}
				}
				// ベースカードを設定
				if (this.baseCardView == null) {
					// baseCardView is created after the refreshLevel call above, so that call
					// skips on its null check; the level is first written by setViewState(0).
					this.baseCardView = (ImageSubView) lb.createView("base_card");
					this.baseCardView.setBitmap(this.baseCard.smallImage(),  false);
					this.tenseiLayout.addView(this.baseCardView);
				}
				// 合成カードを貼り付けるフレーム
				if (this.combineFrame == null) {
					this.combineFrame = (ImageSubView) lb.createView("combine_frame");
					this.combineFrame.setEnabled(true);
					this.combineFrame.setClipChildren(false);
					this.tenseiLayout.addView(this.combineFrame);
					{
						// カード1枚選択フレーム
						if (this.tenseiSingle == null) {
							this.tenseiSingle = (ImageSubView) lb.createView("tensei_single");
							this.tenseiSingle.setEnabled(true);
							this.tenseiSingle.setVisibility(View.INVISIBLE);
							this.combineFrame.addView(this.tenseiSingle);
							{
								// ボタンを作成
								if (this.singleButton == null) {
									this.singleButton = (ImageButtonView) lb.createView("tensei_single_button");
									this.singleButton.setDelegate(clickListener);
									this.tenseiSingle.addView(this.singleButton);
								}
							}
						}
						if (cardButton == null) {
							cardButton = (ImageButtonView) lb.createView("tensei_card");
							cardButton.delegate = clickListener;
							cardButton.setVisibility(View.INVISIBLE);
							this.combineFrame.addView(this.cardButton);
						}
						// 合成予定カードがある場合はそれを表示
						refreshCombineCard();
					}
				}
				// 左側の矢印
				if (this.leftArrow == null) {
					this.leftArrow = (ImageSubView) lb.createView("main_leftarrow");
					this.tenseiLayout.addView(this.leftArrow);
				}
				// コストウインドウを作成
				if (this.costWindow == null) {
					this.costWindow = (ImageSubView) lb.createView("tensei_cost_window");
					this.costWindow.setEnabled(true);
					this.tenseiLayout.addView(this.costWindow);
					{
						// 所持金ラベル
						if (this.moneyLabel == null) {
							this.moneyLabel = (TextView) lb.createView("main_money_label");
							this.moneyLabel.setGravity(Gravity.RIGHT);
							this.costWindow.addView(this.moneyLabel);
						}
						// コストラベル
						if (this.costLabel == null) {
							this.costLabel = (TextView) lb.createView("main_cost_label");
							this.costLabel.setGravity(Gravity.RIGHT);
							this.costWindow.addView(this.costLabel);
						}
						// OKボタン
						if (this.okButton == null) {
							this.okButton = (ImageButtonView) lb.createView("tensei_ok_button");
							this.okButton.setDelegate(clickListener);
							this.costWindow.addView(this.okButton);
						}
					}
				}
			}
		}
	}
	/**
	 * Calls with the current state do nothing. States 0 and 2 show the main layout and refresh
	 * cost and level. State 1 hides it, shows and resets the selection screen, and raises the info
	 * panel and back button above it. Any other value, such as the 3 set by TenseiAbilityListener,
	 * is only recorded.
	 */
	void setViewState(int newState) {
		if (viewState != newState) {
			viewState = newState;
			switch (viewState) {
			case 0: {
				// The main layout is GONE only after state 1, so the selection screen is hidden
				// only when coming from there.
				if (this.combineView != null && this.tenseiLayout.getVisibility() == View.GONE) {
					this.combineView.setVisibility(View.INVISIBLE);
				}
				this.tenseiLayout.setVisibility(View.VISIBLE);
				this.tenseiLayout.bringToFront();
				updateForState(viewState);
				refreshCost();
				refreshLevel();
				break;
			}
			case 1: { // カード一覧画面に遷移
				this.tenseiLayout.setVisibility(View.GONE);
				// combineView must exist here; startTensei nulls it and TenseiPostRunnable
				// rebuilds it after the effect.
				this.combineView.setVisibility(View.VISIBLE);
				this.combineView.bringToFront();
				this.combineView.resetSelection();
				this.infoText.bringToFront();
				this.backButton.bringToFront();
				updateForState(viewState);
				break;
			}
			case 2: { // 合成カード選択画面から戻ってきた場合
				this.combineView.setVisibility(View.GONE);
				this.tenseiLayout.setVisibility(View.VISIBLE);
				this.tenseiLayout.bringToFront();
				updateForState(viewState);
				refreshCost();
				refreshLevel();
			}
			}
		}
	}

	/**
	 * States 0 and 1 empty selectedCards before redrawing the slot, which then shows the empty
	 * single-pick frame. State 2 keeps the pick and shows its first card.
	 */
	private void updateForState(int newState) {
		switch (newState) {
		case 0: { // 初期状態に復帰
			if (selectedCards != null) {
				selectedCards.clear();
			}
			refreshCombineCard();
			break;
		}
		case 1: { // 合成カード選択画面に遷移
			if (selectedCards != null) {
				selectedCards.clear();
			}
			refreshCombineCard();
			break;
		}
		case 2: { // 合成状態で選択画面から戻ってきた場合
			refreshCombineCard();
		}
		}
	}

	/**
	 * コンバインをサーバーに依頼します.
	 */
	final void startCombine() {

		// With more than three abilities, index 3 is shown in an AbilityModal whose listener
		// removes one ability and calls back here. Each removal shrinks the array by one, so the
		// request goes out once three or fewer remain.
		if (baseCard.abilityArray.size() > 3) { // 合成スキルが設定されている場合 モーダル表示
			Ability ability = baseCard.abilityArray.get(3);
			AbilityModal abilityModal = AbilityModal.newInstance(getContext(), baseCard, ability);
			abilityModal.listener = abilityListener;
			this.addView(abilityModal);
		} else {
			// sourceCards must already hold two cards from confirmCombine, or get throws
			// IndexOutOfBoundsException.
			final CardStatus base_card = sourceCards.get(BASE_INDEX);
			final CardStatus sacrifice_card = sourceCards.get(SACRIFICE_INDEX);
			final int reborned_place = baseCard.place;

			GlUtils.logInfo("TenseiConnectCheck", GlUtils.formatLocalized("base_place : %s, sacrifice_place : %s, reborned_place : %s",
					base_card.place, sacrifice_card.place, reborned_place));
			// サーバーへ問い合わせ
			GameConnection connection = new GameConnection()
			.requestRebirth(baseCard.oid, sacrifice_card.oid, baseCard.abilities);
			// The request carries baseCard.oid, the sacrificed card's oid and the remaining
			// ability ids; the callback is set before reconnect() so the result reaches
			// TenseiConnectListener.
			connection.callback = connectListener;
			connection.reconnect();
		}
	}

	/**
	 * Skips until baseCardView and levelLabel exist, then shows the card and writes the level with
	 * a trailing space, e.g. level 12 as "12 ".
	 */
	private void refreshLevel() {
		if (baseCardView != null && baseCard != null && levelLabel != null) {
			baseCardView.setVisibility(View.VISIBLE);
			levelLabel.setText(new StringBuilder().append(baseCard.lvl).append(" ").toString());
		}
	}

	/**
	 * selectedCards must not be null here. Empty shows the single-pick frame and hides the card
	 * button; otherwise the first pick's small image becomes the button face.
	 */
	private void refreshCombineCard() {
		if (selectedCards.size() == 0) {
			tenseiSingle.setVisibility(View.VISIBLE);
			cardButton.setVisibility(View.INVISIBLE);
		} else {
			CardStatus card = selectedCards.get(0);
			cardButton.setOffImage(card.smallImage(false));
			cardButton.setVisibility(View.VISIBLE);
			cardButton.clearAnimation();
			tenseiSingle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * OK is enabled only with a pick, GameMoney at least the base card's tenseiCost and
	 * isTenseiCombine() true. For example, 3000 money against cost 3000 enables it, 2999 does not.
	 */
	private void refreshCost() {
		GameDataManager gameData = GameDataManager.getInstance();
		// 所持金
		int gameMoney = gameData.getIntVariable("GameMoney");
		int reqMoney = baseCard.tenseiCost();
		moneyLabel.setText(new StringBuilder().append(gameMoney).append(" ").toString());
		costLabel.setText(new StringBuilder().append(reqMoney).append(" ").toString());
		if (selectedCards != null && selectedCards.size() > 0 && gameMoney >= reqMoney
				&& baseCard.isTenseiCombine()) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
	}

	/**
	 * コンバインを開始します.
	 */
	final void confirmCombine() {
		// A null or empty pick does nothing. Otherwise the base and first picked card go into
		// sourceCards for startCombine, and tenseiCombineCard is applied before the effect starts.
		if (selectedCards != null && selectedCards.size() > 0) {
			// カードが選択されている場合、合成を実行
			CardStatus targetCard = selectedCards.get(0);

			// 材料となるカード情報を保存しておく
			sourceCards.clear();
			sourceCards.add(baseCard);
			sourceCards.add(targetCard);
			baseCard.tenseiCombineCard(targetCard);
			startTensei(baseCard, targetCard);
		}
	}

	private void startTensei(CardStatus baseCard, CardStatus sacrificeCard) {

		// カード選択画面を破棄
		if (this.combineView != null) {
			// The selection screen is detached and released before the effect; TenseiPostRunnable
			// builds a new one when it completes.
			AndroidUtil.removeFromParent(this.combineView);
			this.combineView.release();
			this.combineView = null;
		}

		// sceneListener receives the completion key; only the RebornEffect key leads on to
		// startCombine.
		loadingView.showCombine(baseCard, sacrificeCard, sceneListener);
	}

}

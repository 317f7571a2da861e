/*
 * Runs the friend screen: a group of three switches for the friend list, pending requests and
 * search sits above one shared ScrollFrame, and server replies arriving on a single GameConnection
 * fill that frame with rows. onSuccess dispatches on requestCode: friend-list replies update
 * cached counters in GameDataManager and append rows, search replies empty the frame and rebuild
 * it, and a battle-start reply simulates the fight locally, reports the outcome, and on the
 * outcome reply opens BattleView2. itemIndex is state shared by every list builder: it places each
 * row and tags its buttons. logOnCreate must run before any builder, because the fixed views and
 * the connection are created there.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.BattleStartResponse;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.FriendlistResponseModel;
import com.valvirio.guardiancross.lib.Android.model.SearchFriendResponseModel;
import com.valvirio.guardiancross.lib.battle.BattleView2;
import com.valvirio.guardiancross.lib.battle.StateListener;
import com.valvirio.guardiancross.lib.cardcombine.DeckImagePreloadTask;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.ScrollListener;
import com.valvirio.guardiancross.lib.ui.SelectableItemView;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.ui.TextField;
import com.valvirio.guardiancross.lib.ui.TextFieldDelegate;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

/*****************************************************************
  ビュークラス　フレンド画面
 *****************************************************************/
public class CommuFriendView extends BaseLayout implements ScrollListener, ResultListener {

	/**
	 * listMode is compared against these values in onAttachedToWindow and onSuccess; any value
	 * other than MODE_FRIEND or MODE_REQUEST takes the search branch.
	 */
	private final int MODE_FRIEND   = 0;
	private final int MODE_REQUEST  = 1;
	private final int MODE_SEARCH   = 2;
	private final int MAX_ITEMS     = 10;

	ImageButtonView backButton; //戻る
	ImageButtonView friendListMoreButton; //もっと見るボタン

	GameConnection request; //通信ユニット

	/**
	 * Holds the page from the latest friend-list reply (case 18) and is replaced on each reply. It
	 * is friends in friend mode and applicants in request mode.
	 */
	List<FriendlistResponseModel.FriendListInf> friends;
	/**
	 * Read by setFriendBattle for the pid it reports and by case 26 for name, figure and
	 * todayFight. It must be set before a battle-start reply arrives.
	 */
	FriendlistResponseModel.FriendListInf selectedFriend; //選択中のフレンド

	private HashMap<String, Object> params;
	/**
	 * Owned by this view: the cards are deallocated when replaced in setFriendBattle and again in
	 * release.
	 */
	private List<CardStatus> enemyCards; //対戦相手カードステータス

	ImageButtonView searchMenuCorpsDecision;	 //検索メニューボタン
	ImageButtonView searchMenuRandomDecision; //ランダム検索ボタン
	TextField searchCodeForm; //検索コード入力フォーム

	/**
	 * Collects every battle button built by populateFriendList. Emptying listScroll also clears
	 * this list, so its members match the rows currently shown.
	 */
	ArrayList<ImageButtonView> battleButtons; //フレンド対戦する

	/** 初期化 */
	public CommuFriendView(Context context) {
		super(context);
	}

	/**
	 * Returns this so it can be chained after the constructor. The mode is read only in
	 * onAttachedToWindow and onSuccess, so it should be set before the view is attached.
	 */
	public CommuFriendView setListMode(int mode) {
		listMode = mode;
		return this;
	}

	/**
	 * Creates the connection and all fixed views from one layout file. It reads viewEventHandler
	 * and textFieldHandler, which are field initializers that are set only after the constructor's
	 * super call, so it must not run before construction finishes.
	 */
	@Override public void logOnCreate() {
		super.logOnCreate();

		request = null;
		request = new GameConnection();
		// Routes every reply from this connection to onSuccess or onFailure below.
		request.callback = this;

		// View生成
		LayoutBuilder lb = new LayoutBuilder("i_commu_friend.csv");
		{

			background = (ImageSubView) lb.createView("bg");
			addView(background);

			headerLabel = new InfoPanel(getContext());
			headerLabel.setText(StringTable.translate("info_friend"));
			addView(headerLabel);

			backButton = (ImageButtonView) lb.createView("back");
			backButton.setDelegate(viewEventHandler);
			addView(backButton);

			charaImage = (ImageSubView) lb.createView("chara");
			addView(charaImage);

			fpDisplay  = (ImageSubView) lb.createView("fp_display");
			addView(fpDisplay);

			fpNumberLabel = (TextView) lb.createView("fp_number");
			fpNumberLabel.setText(GlUtils.formatLocalized("%d", GameDataManager.getInstance().getIntVariable("FriendPoint")));
			addView(fpNumberLabel);

			friendListSwitch = (SelectableItemView) lb.createView("friend_list_switch");
			friendListSwitch.setDelegate(viewEventHandler);
			addView(friendListSwitch);
			friendListSwitch.touchScale = 1.0f;

			requestSwitch = (SelectableItemView) lb.createView("request_switch");
			requestSwitch.setDelegate(viewEventHandler);
			addView(requestSwitch);
			requestSwitch.touchScale = 1.0f;

			searchSwitch = (SelectableItemView) lb.createView("search_switch");
			searchSwitch.setDelegate(viewEventHandler);
			addView(searchSwitch);
			searchSwitch.touchScale = 1.0f;

			ArrayList<SelectableItemView> views = new ArrayList<SelectableItemView>();
			views.add(friendListSwitch);
			views.add(requestSwitch);
			views.add(searchSwitch);

			// Each switch gets the same three-member list, so all three share one group.
			friendListSwitch.setGroupViews(views);
			searchSwitch.setGroupViews(views);
			requestSwitch.setGroupViews(views);

			listBox = (ImageSubView) lb.createView("list_box_bg");
			listBox.setEnabled(true);
			addView(listBox);

			friendNumberLabel = (TextView) lb.createView("friend_number");
			addView(friendNumberLabel);
			friendNumberLabel.setGravity(Gravity.RIGHT);

			remainingNumberLabel = (TextView) lb.createView("remaining_number");
			addView(remainingNumberLabel);
			remainingNumberLabel.setGravity(Gravity.RIGHT);

			upArrow = (ImageSubView) lb.createView("up");
			addView(upArrow);

			downArrow = (ImageSubView) lb.createView("down");
			addView(downArrow);

			comuBattleNumberBox = (ImageSubView) lb.createView("comu_battle_number");
			addView(comuBattleNumberBox);

			comuBattleNumberLabel = (TextView) lb.createView("comu_battle_number_label");
			// The ticket label is a child of its box rather than of this layout, so it moves with
			// the box.
			comuBattleNumberBox.addView(comuBattleNumberLabel);
			comuBattleNumberLabel.setText(GlUtils.formatLocalized("%d", GameDataManager.getInstance().getIntVariable("FBattleTicket")));

			this.pageIndex = 0;

			this.battleButtons = new ArrayList<ImageButtonView>();

			// Created but not added anywhere here. Both list builders detach it from any parent
			// before they add rows.
			this.friendListMoreButton = (ImageButtonView) lb.createView("friend_list_more_button");

			this.itemIndex = 0;

			this.listScroll = (ScrollFrame) lb.createView("list_scroll");
			// listScroll lives inside listBox. The search handlers detach and re-attach it there,
			// and setting this view as its listener makes onScrolled update the arrows.
			this.listBox.addView(this.listScroll);
			this.listScroll.listener = this;

			// A single TextField is created once and reused: showSearchCorps re-parents it into
			// each new form window.
			this.searchCodeForm = (TextField) lb.createView("friend_search_code_form_label");
			this.searchCodeForm.setTextFieldDelegate(textFieldHandler);

			this.searchMode = 0;
			// Both frames are read before lb.release(). Case 31 restores listScrollFrame for the
			// normal list, and cases 29 and 30 switch to searchListFrame.
			this.listScrollFrame = lb.getRect("list_scroll");
			this.searchListFrame = lb.getRect("search_list_scroll");
		}
		lb.release();

		// デッキ画像を先読みする
		DeckImagePreloadTask deckImagePreload = new DeckImagePreloadTask();
		deckImagePreload.execute(0);
	}

	ScrollFrame listScroll;     //スクロールフレーム
	InfoPanel headerLabel;      //情報パネル
	private ImageSubView background;    //背景
	private ImageSubView charaImage;    //キャラクター
	private ImageSubView fpDisplay;     //フレンドポイント
	private TextView fpNumberLabel;
	SelectableItemView friendListSwitch; //フレンドリストモード・切り替えスイッチ
	SelectableItemView searchSwitch;     //検索モード・切り替えスイッチ
	SelectableItemView requestSwitch;    //申請中モード・切り替えスイッチ
	private ImageSubView listBox;
	private TextView friendNumberLabel;
	private TextView remainingNumberLabel;
	ImageSubView upArrow;       //スクロールの上のカーソル
	ImageSubView downArrow;     //スクロールの下のカーソル
	private ImageSubView comuBattleNumberBox; //フレンド対戦チケット
	private TextView comuBattleNumberLabel;
	private ImageSubView searchMenuCorps;       //検索メニューサークル＆パーティー名ボタンウィンドウ
	private TextView searchMenuCorpsLabel;      //検索メニューサークル＆パーティー名ボタンラベル
	private ImageSubView searchMenuRandom;      //検索メニューランダム検索ボタンウィンドウ
	private TextView searchMenuRandomLabel;     //検索メニューランダム検索ボタンラベル
	private TextView friendSearchCorpsLabel;    //パーティー（サークル）名ラベル
	private ImageSubView friendSearchCorpsForm; //パーティー（サークル）名フォームウィンドウ

	/** 内容を構築 */
	@Override public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// ルートが取れていない間は中断する.
		if (getRootView() == null) return;

		if (this.listMode == MODE_FRIEND) {
			// フレンドリストモードを選択中にする
			friendListSwitch.select();

		} else if (this.listMode == MODE_REQUEST) {
			// 申請中リストを選択中にする
			requestSwitch.select();

		} else {
			// 残り枠数
			this.friendMax = GameDataManager.getInstance().getIntVariable("FriendMax");
			int currentFriendNum = GameDataManager.getInstance().getIntVariable("FriendsNum") + GameDataManager.getInstance().getIntVariable("ApplyFriendNum");
			int remaining = this.friendMax - currentFriendNum;
			remainingNumberLabel.setText(GlUtils.formatLocalized("%d", remaining));
		}
	}
	@Override public void onScrollStarted(ScrollFrame sender) {}
	@Override public void onFlingStarted(ScrollFrame sender, boolean forward) {}
	/**
	 * Dims each arrow to alpha 76 (255 * 0.3 = 76.5, truncated) when no more content lies in that
	 * direction. For example, content 500 tall in a 300-tall frame scrolled to offset 200 gives
	 * 200 + 300 >= 500, so the down arrow dims.
	 */
	@Override public void onScrolled(ScrollFrame sender) {
		// スクロールしきった場合は上下のカーソルを薄くする
		if (sender.getContentOffsetY() <= 0) {
			upArrow.setAlpha((int)(255 * 0.3f));
		} else {
			upArrow.setAlpha(255);
		}
		if (sender.getContentOffsetY() + sender.getRect().height() >= sender.getContentSize().height()) {
			downArrow.setAlpha((int)(255 * 0.3f));
		} else {
			downArrow.setAlpha(255);
		}
	}
	@Override public void onScrollEnded(ScrollFrame sender) {}

	/**
	 * Tears down in dependency order: children are detached first, then the owned enemy cards are
	 * deallocated, the battle buttons released, and the connection released last. Each step is
	 * null-guarded, so a second call does nothing more.
	 */
	@Override public void release() {
		super.release();

		AndroidUtil.removeAllChildren(this);

		if (params != null) {
			params = null;
		}

		if (this.friends != null) {
			this.friends.clear();
			this.friends = null;
		}
		if (this.enemyCards != null) {
			// Must run before clear(), because it iterates enemyCards to call dealloc on each
			// card.
			deallocEnemyCards();
			this.enemyCards.clear();
			this.enemyCards = null;
		}
		if (this.battleButtons != null) {
			for (ImageButtonView button: this.battleButtons) {
				button.release();
			}
			this.battleButtons.clear();
			this.battleButtons = null;
		}

		if (request != null) {
			request.release();
			request = null;
		}
	}

	/** フレンドリストを構築する */
	final void populateFriendList() {

		// フレンド対戦チケットの表示を更新
		comuBattleNumberLabel.setText(GlUtils.formatLocalized("%d", GameDataManager.getInstance().getIntVariable("FBattleTicket")));

		// もっと見るボタンの削除
		AndroidUtil.removeFromParent(friendListMoreButton);

		// フレンドポイントの更新
		fpNumberLabel.setText(GlUtils.formatLocalized("%d", GameDataManager.getInstance().getIntVariable("FriendPoint")));

		// フレンド人数の更新
		friendMax = GameDataManager.getInstance().getIntVariable("FriendMax");
		// friendCount is the total count from the reply, not the page size. For example, FriendMax
		// 30 and count 22 show 8 remaining slots.
		int remaining = friendMax - friendCount;
		// Shows the size of the page just received.
		friendNumberLabel.setText(GlUtils.formatLocalized("%d", friends.size()));
		remainingNumberLabel.setText(GlUtils.formatLocalized("%d", remaining));

		// The labels above are refreshed even when the page is empty. Only row building is
		// skipped.
		if (friends.size() <= 0) {
			// 何もなければリストを組み立てずに終了.
			return;
		}

		// レイアウトデータ読み込み
		LayoutBuilder lb = new LayoutBuilder("i_commu_friend.csv");

		// リスト項目分のリスト部分の生成
		{
			Rect sheetRect = lb.getRect("friend_list_sheet");
			// Content height covers earlier pages plus this one. For example, itemIndex 10 and 5
			// new friends give 15 rows; with 80-pixel sheets the content is 1200 tall, and the new
			// rows span top+800 to top+1200.
			int rowCount = friends.size() + itemIndex;
			listScroll.setContentSize(listScroll.getRect().width(), rowCount * sheetRect.height());

			// スクロールしきった場合は上下のカーソルを薄くする
			if (listScroll.getContentOffsetY() <= 0) {
				upArrow.setAlpha((int)(255 * 0.3f));
			} else {
				upArrow.setAlpha(255);
			}
			if (listScroll.getContentOffsetY() + listScroll.getRect().height() >= listScroll.getContentSize().height()) {
				downArrow.setAlpha((int)(255 * 0.3f));
			} else {
				downArrow.setAlpha(255);
			}

			int sheetListHeight = sheetRect.height();
			for (int i=0; i<friends.size(); i++) {
				// フレンドリストシート
				ImageSubView sheet = new ImageSubView(getContext());
				// Each row is offset vertically by itemIndex sheet heights, so rows from
				// successive pages stack without overlap.
				Rect rowRect = new Rect(sheetRect.left, sheetRect.top + itemIndex * sheetListHeight, sheetRect.left + sheetRect.width(), sheetRect.top + itemIndex * sheetListHeight + sheetListHeight);
				sheet.setRect(rowRect);
				sheet.setImageBitmap(lb.getContentsImage("friend_list_sheet"));
				listScroll.addView(sheet);
				sheet.setEnabled(true);

				// サムネイルウィンドウ
				ImageSubView thumbnailWindow = (ImageSubView) lb.createView("friend_thumbnail_window");
				sheet.addView(thumbnailWindow);

				// フレンド情報
				FriendlistResponseModel.FriendListInf player = friends.get(i);

				// サムネイル
				ImageSubView thumbnail = (ImageSubView) lb.createView("friend_thumbnail");
				// The thumbnail name comes from the player's figure number padded to two digits,
				// so figure 3 loads thumb_chr03.png.
				thumbnail.setImageBitmap(ResourceDownloader.loadBitmap(String.format("thumb_chr%02d.png", player.figure)));
				thumbnailWindow.addView(thumbnail);

				// プレイヤー名ラベル
				TextView nameLabel = (TextView) lb.createView("friend_name_label");
				nameLabel.setText(GlUtils.formatLocalized("%s", player.name));
				sheet.addView(nameLabel);

				// ビジットボタン
				ImageButtonView visitButton = (ImageButtonView) lb.createView("friend_visit_button");
				// The tag is the row's position across all appended pages, not the index i within
				// this reply.
				visitButton.setTag(itemIndex);
				visitButton.setDelegate(viewEventHandler);
				sheet.addView(visitButton);

				// フレンド対戦ボタン
				ImageButtonView battleButton = (ImageButtonView) lb.createView("battle_button1");
				battleButton.setTag(itemIndex);
				battleButton.setDelegate(viewEventHandler);
				sheet.addView(battleButton);

				battleButtons.add(battleButton);
				// Every battle button is created, tracked and added, but it is shown only when
				// todayFight is 0. A value of 1 adds a win badge, 2 adds a lose badge, and any
				// other value adds neither.
				battleButton.setVisibility(View.GONE);
				if (player.todayFight == 0) {
					battleButton.setVisibility(View.VISIBLE);
				} else if ( player.todayFight == 1 ){
					ImageButtonView btn = (ImageButtonView) lb.createView("battle_button2_win");
					sheet.addView(btn);

				} else if ( player.todayFight == 2 ) {
					ImageButtonView btn = (ImageButtonView) lb.createView("battle_button2_lose");
					sheet.addView(btn);
				}

				// Advancing the shared counter here is what places the next row and the next page
				// lower down.
				itemIndex++;
			}
		}

		lb.release();
	}

	/** 申請用リストを構築する */
	private void populateRequestList() {
		// もっと見るボタンの削除
		AndroidUtil.removeFromParent(friendListMoreButton);

		int sheetCount = friends.size();
		if (sheetCount <= 0) {
			// 何もなければリストを組み立てずに終了.
			return;
		}

		// レイアウトデータ読み込み
		LayoutBuilder lb = new LayoutBuilder("i_commu_friend.csv");

		// リスト項目分のリスト部分の生成
		{
			Rect sheetRect = lb.getRect("request_sheet");	// レイアウトファイルから読みだす.
			int rowCount = itemIndex + sheetCount;
			listScroll.setContentSize(listScroll.getRect().width(), rowCount * sheetRect.height());

			// スクロールしきった場合は上下のカーソルを薄くする
			if (listScroll.getContentOffsetY() <= 0) {
				upArrow.setAlpha((int)(255 * 0.3f));
			} else {
				upArrow.setAlpha(255);
			}
			if (listScroll.getContentOffsetY() + listScroll.getRect().height() >= listScroll.getContentSize().height()) {
				downArrow.setAlpha((int)(255 * 0.3f));
			} else {
				downArrow.setAlpha(255);
			}

			int sheetListHeight = sheetRect.height();
			for (int i=0; i<sheetCount; i++) {
				// 申請リストシート
				ImageSubView sheet = new ImageSubView(getContext());
				Rect rowRect = new Rect(sheetRect.left, sheetRect.top + itemIndex * sheetListHeight, sheetRect.left + sheetRect.width(), sheetRect.top + itemIndex * sheetListHeight + sheetListHeight);
				sheet.setRect(rowRect);
				sheet.setImageBitmap(lb.getContentsImage("request_sheet"));
				listScroll.addView(sheet);
				sheet.setEnabled(true);

				// サムネイルウィンドウ
				ImageSubView thumbnailWindow = (ImageSubView) lb.createView("request_thumbnail_window");
				sheet.addView(thumbnailWindow);

				// フレンド情報
				FriendlistResponseModel.FriendListInf player = friends.get(i);

				// サムネイル
				ImageSubView thumbnail = (ImageSubView) lb.createView("friend_thumbnail");
				thumbnail.setImageBitmap(ResourceDownloader.loadBitmap(String.format("thumb_chr%02d.png", player.figure)));
				thumbnailWindow.addView(thumbnail);

				// プレイヤー名ラベル
				TextView nameLabel = (TextView) lb.createView("request_name_label");
				nameLabel.setText(GlUtils.formatLocalized("%s", player.name));
				sheet.addView(nameLabel);

				// ビジットボタン
				ImageButtonView visitButton = (ImageButtonView) lb.createView("request_visit_button");
				visitButton.setTag(itemIndex);
				visitButton.setDelegate(viewEventHandler);
				sheet.addView(visitButton);

				itemIndex++;
			}
		}

		lb.release();
	}

	/** フレンド検索メニューを構築する */
	final void buildSearchMenu() {
		// レイアウトデータ読み込み
		LayoutBuilder lb = new LayoutBuilder("i_commu_friend.csv");
		{
			// サークル＆パーティー名ボタンウィンドウ
			searchMenuCorps = (ImageSubView) lb.createView("search_menu_corps");
			listBox.addView(searchMenuCorps);
			searchMenuCorps.setEnabled(true);

			// サークル＆パーティー名ボタンラベル
			searchMenuCorpsLabel = (TextView) lb.createView("search_menu_corps_label");
			searchMenuCorpsLabel.setText(StringTable.translate("commuFriend_label2"));
			searchMenuCorps.addView(searchMenuCorpsLabel);
			searchMenuCorpsLabel.setMaxLines(3);

			// サークル＆パーティー名ボタン
			searchMenuCorpsDecision = (ImageButtonView) lb.createView("search_menu_corps_decision");
			searchMenuCorpsDecision.setDelegate(viewEventHandler);
			searchMenuCorps.addView(searchMenuCorpsDecision);

			// ランダムボタンウィンドウ
			searchMenuRandom = (ImageSubView) lb.createView("search_menu_ramdom");
			listBox.addView(searchMenuRandom);
			searchMenuRandom.setEnabled(true);

			// ランダムボタンラベル
			searchMenuRandomLabel = (TextView) lb.createView("search_menu_ramdom_label");
			searchMenuRandomLabel.setText(StringTable.translate("commuFriend_label3"));
			searchMenuRandom.addView(searchMenuRandomLabel);
			searchMenuRandomLabel.setMaxLines(3);

			// ランダムボタン
			searchMenuRandomDecision = (ImageButtonView) lb.createView("search_menu_ramdom_decision");
			searchMenuRandomDecision.setDelegate(viewEventHandler);
			searchMenuRandom.addView(searchMenuRandomDecision);
		}
		lb.release();
	}

	/** パーティー名検索フォームを構築する */
	final void showSearchCorps() {

		// 以前の内容をクリアする
		if (friendSearchCorpsLabel != null) {
			AndroidUtil.removeFromParent(friendSearchCorpsLabel);
			friendSearchCorpsLabel = null;
		}
		if (friendSearchCorpsForm != null) {
			friendSearchCorpsForm.removeAllViews();
			AndroidUtil.removeFromParent(friendSearchCorpsForm);
			friendSearchCorpsForm.release();
			friendSearchCorpsForm = null;
		}

		// レイアウトデータ読み込み
		LayoutBuilder lb = new LayoutBuilder("i_commu_friend.csv");
		{
			friendSearchCorpsLabel = (TextView) lb.createView("friend_search_corps_label");
			friendSearchCorpsLabel.setText(StringTable.translate("commuFriend_corpsname"));
			listBox.addView(friendSearchCorpsLabel);

			// サークル＆パーティー名フォームウィンドウ
			friendSearchCorpsForm = (ImageSubView) lb.createView("friend_search_corps_form_window");
			listBox.addView(friendSearchCorpsForm);
			friendSearchCorpsForm.setEnabled(true);

			// 名前フォーム
			friendSearchCorpsForm.addView(searchCodeForm);
		}
		lb.release();
	}

	/** 検索画面の表示を片付ける. */
	final void resetSearchViews() {
		AndroidUtil.removeFromParent(listScroll);
		AndroidUtil.removeFromParent(searchMenuCorps);
		AndroidUtil.removeFromParent(searchMenuRandom);
		AndroidUtil.removeFromParent(friendSearchCorpsLabel);
		AndroidUtil.removeFromParent(friendSearchCorpsForm);
		listScroll.removeAllViews();
		battleButtons.clear();
		listBox.addView(listScroll);

		searchMenuCorpsDecision = null;
		searchMenuRandomDecision = null;

	}

	/**
	 * Calls dealloc on each non-null card. Callers check enemyCards for null first.
	 */
	private void deallocEnemyCards() {
		for (CardStatus card: this.enemyCards) {
			if (card != null) card.dealloc();
		}
	}

	/** バトルスタート */
	private void setFriendBattle(BattleStartResponse battleStartResponse) {

		if ((CardStatus.getDeck(0).size() > 0) && (battleStartResponse.enemy_cards != null) && (battleStartResponse.enemy_cards.size() > 0)) {
			// バトル設定
			if (this.enemyCards != null) {
				deallocEnemyCards();
			}
			this.enemyCards = null;
			this.enemyCards = battleStartResponse.enemy_cards;
			for (CardStatus card: this.enemyCards) {
				// Each incoming card is prepared from its own cardID passed as a string.
				card.makeCardOtherFeatures(String.valueOf(card.cardID));
			}

			// シミュレートする
			int result = 0;
			int friendPoint = 0;
			// The outcome is decided locally from the server seeds. A win scores result 1 and 5
			// friend points, a loss scores result 2 and 3 points, and the points are added to
			// FriendPoint before the outcome is reported.
			GameDataManager.getInstance().setRandomSequence(battleStartResponse.seeds);
			if ( BattleView2.simulateWin(CardStatus.getDeck(0), battleStartResponse.enemy_cards, 0 ) ==  true) {
				result = 1;
				friendPoint = 5;
				GameDataManager.getInstance().addToVariable("FriendPoint", 5 );
			} else {
				result = 2;
				friendPoint = 3;
				GameDataManager.getInstance().addToVariable("FriendPoint", 3);
			}

			// Resets the random sequence to the same seeds, so whatever reads it next starts from
			// the same point the simulation did.
			GameDataManager.getInstance().setRandomSequence(battleStartResponse.seeds);
			this.request.requestFriendBattleResult(this.selectedFriend.pid, result );
			this.request.reconnect();

			// Case 26 reads this: 5 marks the friend as beaten today (todayFight 1), and any other
			// value marks a loss (todayFight 2).
			this.friendPointGain = friendPoint;
		} else if (CardStatus.getDeck(0).size() <= 0) {
			// エラーメッセージを出して終了
			addView(ModalView.showMessage(StringTable.translate("commuFriend_modal2")));
		} else {
			// エラーメッセージを出して終了
			addView(ModalView.showMessage(StringTable.translate("commuFriend_modal3")));
		}
	}

	/** 検索結果一覧を構築する */
	private void populateSearchResults() {

		// The local friendCount hides the field of the same name; only the local value is used
		// here. A null list is treated as zero results.
		SearchFriendResponseModel model = (SearchFriendResponseModel) request.response;

		// 受け取ったArrayListのサイズを取得
		int friendCount = 0;
		if (model.list != null) {
			friendCount = model.list.size();
		}

		// レイアウトデータ読み込み
		LayoutBuilder lb = new LayoutBuilder("i_commu_friend.csv");
		{
			Rect sheetRect = lb.getRect("search_code_sheet");	// レイアウトファイルから読みだす.
			listScroll.setContentSize(listScroll.getRect().width(), sheetRect.height() * friendCount);

			// スクロールしきった場合は上下のカーソルを薄くする
			if (listScroll.getContentOffsetY() <= 0) {
				upArrow.setAlpha((int)(255 * 0.3f));
			} else {
				upArrow.setAlpha(255);
			}
			if (listScroll.getContentOffsetY() + listScroll.getRect().height() >= listScroll.getContentSize().height()) {
				downArrow.setAlpha((int)(255 * 0.3f));
			} else {
				downArrow.setAlpha(255);
			}

			// 検索結果が０件だった場合は、その旨を報告する
			if (friendCount <= 0) {
				// searchMode picks the empty-result message: 0 and 1 use the code-search label
				// with different texts, 2 uses the random-search label, and any other value shows
				// nothing.
				if (searchMode == 0) {
					searchNoneLabel = (TextView) lb.createView("friend_search_code_none_label");
					searchNoneLabel.setText(StringTable.translate("commuFriend_noRest3"));
					listScroll.addView(searchNoneLabel);
					searchNoneLabel.setMaxLines(2);
				} else if (searchMode == 1) {
					searchNoneLabel = (TextView) lb.createView("friend_search_code_none_label");
					searchNoneLabel.setText(StringTable.translate("commuFriend_noRest4"));
					listScroll.addView(searchNoneLabel);
					searchNoneLabel.setMaxLines(2);
				} else if (searchMode == 2) {
					searchNoneLabel = (TextView) lb.createView("friend_search_random_none_label");
					searchNoneLabel.setText(StringTable.translate("commuFriend_noRest5"));
					listScroll.addView(searchNoneLabel);
					searchNoneLabel.setMaxLines(2);
				}
			} else {

				int sheetListHeight = sheetRect.height();
				for (SearchFriendResponseModel.FriendInf player: model.list) {

					// 検索コードシート
					ImageSubView sheet = new ImageSubView(getContext());
					Rect rowRect = new Rect(sheetRect.left, sheetRect.top + itemIndex * sheetListHeight, sheetRect.left + sheetRect.width(), sheetRect.top + itemIndex * sheetListHeight + sheetListHeight);
					sheet.setRect(rowRect);
					sheet.setImageBitmap(lb.getContentsImage("search_code_sheet"));
					listScroll.addView(sheet);
					sheet.setEnabled(true);

					// サムネイルウィンドウ
					ImageSubView thumbnailWindow = (ImageSubView) lb.createView("search_code_thumbnail_window");
					sheet.addView(thumbnailWindow);

					// サムネイル
					ImageSubView thumbnail = (ImageSubView) lb.createView("search_code_thumbnail");
					thumbnail.setImageBitmap(ResourceDownloader.loadBitmap(String.format("thumb_chr%02d.png", player.figure)));
					thumbnailWindow.addView(thumbnail);

					// プレイヤー名ラベル
					TextView nameLabel = (TextView) lb.createView("search_code_name_label");
					nameLabel.setText(GlUtils.formatLocalized("%s", player.name));
					sheet.addView(nameLabel);

					// レベルラベル
					TextView levelLabel = (TextView) lb.createView("search_code_level_label");
					levelLabel.setText(String.valueOf(player.level));
					sheet.addView(levelLabel);

					// フレンド数ラベル
					TextView friendLabel = (TextView) lb.createView("search_code_friend_label");
					friendLabel.setText(String.valueOf(player.friend_count));
					sheet.addView(friendLabel);

					// ビジットボタン
					ImageButtonView visitButton = (ImageButtonView) lb.createView("search_code_visit_button");
					visitButton.setTag(itemIndex);
					visitButton.setDelegate(viewEventHandler);
					sheet.addView(visitButton);

					itemIndex++;
				}
			}
		}
		lb.release();
	}

	/**
	 * Only a failed friend-list request (code 18) gets a response, a FriendSelectPopup added to
	 * this view. Failures of every other code are ignored.
	 */
	@Override public void onFailure(GameConnection request) {
		switch (request.requestCode) {
		case 18: // フレンドリスト取得
		{
			FriendSelectPopup popup = new FriendSelectPopup(getContext());
			addView(popup);
			break;
		}
		}
	}

	@Override public void onSuccess(GameConnection request) {
		switch (request.requestCode) {
		case 18: // フレンドリスト取得
			if (request.isSuccess()) {
				// The reply's count is treated as friends plus pending requests. In request mode
				// the list holds applicants, so count 12 with 4 entries stores FriendsNum 8 and
				// ApplyFriendNum 4; in friend mode the two values are computed the other way
				// round.
				this.friends = ((FriendlistResponseModel) request.response).friends;
				this.friendCount = ((FriendlistResponseModel) request.response).count;
				if (this.listMode == MODE_REQUEST) {
					// マスタ
					GameDataManager.getInstance().setIntVariable("FriendsNum", (friendCount - friends.size()) );
					GameDataManager.getInstance().setIntVariable("ApplyFriendNum", friends.size());

					populateRequestList();
				} else {
					// マスタ
					GameDataManager.getInstance().setIntVariable("FriendsNum", friends.size());
					GameDataManager.getInstance().setIntVariable("ApplyFriendNum", (friendCount - friends.size()));

					populateFriendList();
				}
			} else {
				GlUtils.logInfo("DEBUG", GlUtils.formatLocalized("fdr110通信失敗 %s", request.extraData));
			}
			break;
		case 21:	// フレンド戦開始
			if (request.isSuccess()) {
				setFriendBattle((BattleStartResponse) request.response);
			} else {
				GlUtils.logInfo("DEBUG", "fdr140通信失敗");
			}
			break;
		case 26:	// フレンド勝敗
			if (request.isSuccess()) {
				// Relies on selectedFriend and enemyCards still holding what setFriendBattle
				// stored for this fight.
				int figure = this.selectedFriend.figure;
				
				// 敵カードを先読みする
				BattleView2.preloadCards(this.enemyCards);

				BattleView2 battle = new BattleView2(getContext()).setupBattle(CardStatus.getDeck(0), this.enemyCards, this.selectedFriend.name, figure, this.friendPointGain);

				// Updates the cached entry, so a later rebuild of the list shows the win or lose
				// badge instead of the battle button.
				if (this.friendPointGain == 5 ) {
					this.selectedFriend.todayFight = 1;
				} else {
					this.selectedFriend.todayFight = 2;
				}

				// The battle view reports its state through battleResultHandler, which holds a
				// reference to this view.
				battle.stateListener = battleResultHandler;
				RootViewController.getSceneCallback().addItemAnimated(battle, false);

				// マスター更新
				GameDataManager.getInstance().addToVariable("FBattleTicket", -1 );
			}
			break;

		case 29:
		{
			if (request.isSuccess()) {
				// Detaches listScroll, empties it and re-attaches it, then clears battleButtons,
				// which matches the now-empty frame. The frame switches to the search-result size.
				AndroidUtil.removeFromParent(listScroll);
				AndroidUtil.removeAllChildren(listScroll);
				battleButtons.clear();
				listBox.addView(listScroll);

				listScroll.setFrame(this.searchListFrame);

				itemIndex = 0;
				populateSearchResults();

			} else {
				GlUtils.logInfo("DEBUG", "Sch110通信失敗");
			}
			break;
		}
		case 30:
		case 31:
		{
			if (request.isSuccess()) {

				// Code 31 also dismantles the search menu and form and returns to the normal list
				// frame. Code 30 only empties the list and keeps the search-result frame.
				if (request.requestCode == 31) {
					// 検索メニューを片付けて検索結果を表示する
					resetSearchViews();

					listScroll.setFrame(this.listScrollFrame);

				} else {

					AndroidUtil.removeFromParent(listScroll);
					listScroll.removeAllViews();
					battleButtons.clear();
					listBox.addView(listScroll);

					listScroll.setFrame(this.searchListFrame);
				}

				// Fresh results must start at row 0, because populateSearchResults sizes the
				// content by the result count alone.
				itemIndex = 0;
				populateSearchResults();

			} else {
				GlUtils.logInfo("DEBUG", "Sch120通信失敗");
			}
			break;
		}
		}

	}

	/**
	 * These handlers take this view in their constructors. Java runs these initializers after
	 * BaseLayout's constructor returns and before the body of this class's constructor.
	 */
	private StateListener battleResultHandler = new FriendViewResetListener(this);
	private ButtonDelegate viewEventHandler = new FriendViewClickListener(this);
	Releasable actionHandler = new FriendViewCallback(this);
	TextFieldDelegate textFieldHandler = new TextLengthWatcher(this);


	/**
	 * Mode values 0 (friends), 1 (requests), or anything else (search), as tested in
	 * onAttachedToWindow and onSuccess.
	 */
	int listMode;               // リストの動作モード　フレンドリストが0
	int pageIndex; 				// 何ページ目か？
	/**
	 * The next row slot, shared by all three list builders. It also serves as the tag on each
	 * row's buttons, and the search handlers reset it to 0.
	 */
	int itemIndex; 				// 何項目目か？
	Rect listScrollFrame; 		// リストの初期枠
	Rect searchListFrame;		//検索リストの初期枠
	/**
	 * Total from the latest friend-list reply. populateFriendList subtracts it from friendMax to
	 * get the remaining slots.
	 */
	private int friendCount;    //今現在の人数
	private int friendMax;      //ユーザーが持てる最大人数
	private TextView searchNoneLabel;
	private int friendPointGain; // 本戦闘で得られるフレンドポイントの量
	/**
	 * Read only by populateSearchResults to choose the no-result message for 0, 1 or 2.
	 */
	int searchMode; // 検索モード

}

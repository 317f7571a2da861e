/*
 * Builds the social main screen from the i_commu.csv layout: background, info panel, friend point
 * count, character, a back button, and a vertical scroll of friend, invite, exchange and, on some
 * store channels, fanzone buttons. All of this is then covered by a dimming overlay, an intro
 * message window and a full-screen close button. Every button, and the message window through
 * onMessage, feeds one CommuButtonListener, which reads the package-private fields below and sets
 * busy. CommuWebListener clears busy when the fanzone web view closes. logOnCreate must run before
 * setActive, because setActive animates the views that logOnCreate creates.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.campaign.TitleWebViewDelegate;
import com.valvirio.guardiancross.lib.hunt.HuntScrollView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.MessageListener;
import com.valvirio.guardiancross.lib.ui.MessageWindow;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.fentevan.payment.StoreChannel;
import jp.co.bellatix.log.GlUtils;

/**
 * ソーシャルメイン画面のUIレイアウトを表示するViewクラス
 */
public class CommuScreen extends BaseLayout implements MessageListener {

	// Properties
	private InfoPanel infoLabel;
	private ImageSubView background;
	private ImageSubView chara; // キャラ
	private ImageSubView friendPointDisplay; // フレンドポイント表示
	private TextView friendPointNumber; // フレンドポイントの数値
	private HuntScrollView buttonScroll; // ボタン群のスクロールビュー
	/**
	 * Package-private, like the other buttons, the dialog, the overlay and busy, so that
	 * CommuButtonListener can compare the tapped view against them and change them.
	 */
	ImageButtonView backButton; // 戻るボタン
	ImageButtonView friendButton; // フレンドボタン
	ImageButtonView inviteButton; // 仲間招待ボタン
	ImageButtonView exchangeButton; // フレンドポイント交換ボタン
	/**
	 * Stays null when logOnCreate skips it for the store channel, and both setActive and the
	 * listener allow for that.
	 */
	ImageButtonView fanzoneButton; // ファンゾーンボタン
	
	/**
	 * Spans the full screen rect and is added last, so it receives every tap until it is removed
	 * after the message ends.
	 */
	ImageButtonView closeButton; // 閉じるボタン
	MessageWindow messageDialog; // MessageWindow定義
	/**
	 * True while the fanzone web view is open; CommuButtonListener ignores all taps during that
	 * time.
	 */
	boolean busy; // busyフラグ
	
    ImageSubView overlay; // オーバーレイ用Mask


    // デリゲート
	private ButtonDelegate clickListener = new CommuButtonListener(this);
	/**
	 * Handed to each fanzone web view so that closing the web view clears busy.
	 */
	TitleWebViewDelegate webViewListener = new CommuWebListener(this);
	
	/**
	 * Viewを初期化する
	 */
	public CommuScreen (final Context context) {
		super(context);
	}
	
	/**
	 * Viewを初期化する
	 */
	@Override
	public void logOnCreate() {
		super.logOnCreate();
		Context context = this.getContext();
		
		// CSVからレイアウトを構築する
		LayoutBuilder builder = new LayoutBuilder("i_commu.csv");
		
		// 背景を設置する
		this.background = (ImageSubView)builder.createView("bg");
		this.addView(this.background);
		
		// InfoPanelを設置する
		this.infoLabel = new InfoPanel(context);
		this.infoLabel.setText(StringTable.translate("info_commu"));
		this.addView(this.infoLabel);
		
		// FriendPointの表示を設置する
		this.friendPointDisplay = (ImageSubView)builder.createView("fp_display");
		this.addView(this.friendPointDisplay);
		
		// FriendPointの数値を設置する
		this.friendPointNumber = (TextView)builder.createView("fp_number");
		// Read once when the view is built, so a changed FriendPoint only appears on a newly
		// created CommuScreen, such as the one FriendPointScreen's back button makes.
		int friendPoint = GameDataManager.getInstance().getIntVariable("FriendPoint");
		this.friendPointNumber.setText(GlUtils.formatLocalized("%d", Integer.valueOf(friendPoint)));
		this.addView(this.friendPointNumber);
		
		// キャラを設置する
		this.chara = (ImageSubView)builder.createView("chara");
		this.addView(this.chara);
		
		// ボタン群のスクロールビューを設置する
		this.buttonScroll = builder.createVerticalScrollView("button_scroll");
		this.addView(this.buttonScroll);
		
		// チュートリアル中ならスクロールを禁止
		EventScriptView eventScript = EventScriptView.getInstance();
		if(eventScript.tutorialMode)
		{
			this.buttonScroll.setEnabled(false);
		}

		// フラグを初期化
		this.busy = false;
		
		
		//------------------------------
		// ボタン群のスクロールビューにボタンを設置する
		// フレンドボタン
		this.friendButton = (ImageButtonView)builder.createLinearView("friend_button");
		this.friendButton.setDelegate(this.clickListener);
		this.buttonScroll.addItem(this.friendButton);
		
		// 戻るボタン
		this.backButton = (ImageButtonView)builder.createView("back");
		this.backButton.setDelegate(this.clickListener);
		this.addView(this.backButton);
		
	    // 仲間招待ボタン
		this.inviteButton = (ImageButtonView)builder.createLinearView("invite_button");
		FrameLayout.LayoutParams invitp = (FrameLayout.LayoutParams)this.inviteButton.getLayoutParams();
        // Replaces the layout's off image with the downloaded comu_invite.png bitmap.
        this.inviteButton.setOffImage(ResourceDownloader.loadBitmap("comu_invite.png"));
		// Pushes the invite button down by its own height, so a top margin of 20 with a height of
		// 100 becomes 120; the params are set back so the change applies.
		invitp.topMargin += invitp.height;
		this.inviteButton.setLayoutParams(invitp);
		this.inviteButton.setDelegate(this.clickListener);
		this.buttonScroll.addItem(this.inviteButton);

		// フレンドポイント交換ボタン
		this.exchangeButton = (ImageButtonView)builder.createLinearView("exchange_button");
		this.exchangeButton.setDelegate(this.clickListener);
		this.buttonScroll.addItem(this.exchangeButton);
		
		// ファンゾーンボタン
		if(StoreChannel.isSndaCn() || StoreChannel.isGpEn()) {
			// ボタンを作らない
		} else {
			// Created only when neither StoreChannel.isSndaCn nor StoreChannel.isGpEn is true;
			// otherwise the field stays null.
			this.fanzoneButton = (ImageButtonView)builder.createLinearView("fanzone_button");
			this.fanzoneButton.setDelegate(this.clickListener);
			this.buttonScroll.addItem(this.fanzoneButton);
		}
		
		
		// 半透明の黒い絵
		Rect rect = RootViewController.getScreenRect();
		overlay = new ImageSubView(context).withRect(rect);
		// Alpha 0x99 is 153 of 255, so the black overlay dims, rather than hides, everything added
		// before it.
		overlay.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
		addView(this.overlay);
		
		// MessageWindow
		if (this.messageDialog != null) {
			// Destroys a dialog left by an earlier logOnCreate call, so only one message window
			// exists.
			this.messageDialog.destroy();
			this.messageDialog = null;
		}
		this.messageDialog = new MessageWindow(context);
		// This screen is the delegate, so the window's events arrive in onMessage below.
		this.messageDialog.setDelegate(this);
		this.messageDialog.setName(StringTable.translate("commu_name"));
		this.messageDialog.setMessage(StringTable.translate("commu_message"));
		addView(this.messageDialog);

		// Close Button
		this.closeButton = new ImageButtonView(context).withFrame(rect);
		this.closeButton.setDelegate(this.clickListener);
		addView(this.closeButton);
		
		// ビルダーを解放する
		builder.release();
	}

	/**
	 * Viewを解放する
	 */
	@Override
	public void release() {
		super.release();
		
		// 全ての子Viewを削除する
		AndroidUtil.removeAllChildren(this);
	}

	/**
	 * ビューを活性化する
	 */
	@Override
	public void setActive(boolean isActive) {
        // Runs the same entrance whatever isActive is: each view fades from alpha 0 to 1 over 500
        // ms while sliding into place, the character from the left by its own width and the
        // buttons from the right by theirs, so a 200-pixel-wide button starts 200 pixels right of
        // its spot.
        final int DURATION = 500;
        // The true argument makes the translate and alpha animations inside each set share the
        // set's interpolator.
        AnimationSet ani1 = new AnimationSet(true);
        AnimationSet ani2 = new AnimationSet(true);
        AnimationSet ani3 = new AnimationSet(true);
        AnimationSet ani4 = new AnimationSet(true);
        TranslateAnimation mTranslate1 = new TranslateAnimation(-this.chara.getRect().width(), 0, 0, 0);
        mTranslate1.setDuration(DURATION);
        TranslateAnimation mTranslate2 = new TranslateAnimation(this.friendButton.getRect().width(), 0, 0, 0);
        mTranslate2.setDuration(DURATION);
        TranslateAnimation mTranslate3 = new TranslateAnimation(this.inviteButton.getRect().width(), 0, 0, 0);
        mTranslate3.setDuration(DURATION);
        TranslateAnimation mTranslate4 = new TranslateAnimation(this.exchangeButton.getRect().width(), 0, 0, 0);
        mTranslate4.setDuration(DURATION);
        // A single alpha animation instance is added to every set, including the fanzone one.
        AlphaAnimation alAnimation = new AlphaAnimation(0, 1);
        alAnimation.setDuration(DURATION);
        ani1.addAnimation(alAnimation);
        ani1.addAnimation(mTranslate1);
        ani2.addAnimation(alAnimation);
        ani2.addAnimation(mTranslate2);
        ani3.addAnimation(alAnimation);
        ani3.addAnimation(mTranslate3);
        ani4.addAnimation(alAnimation);
        ani4.addAnimation(mTranslate4);
        
        this.chara.startAnimation(ani1);
        this.friendButton.startAnimation(ani2);
        this.inviteButton.startAnimation(ani3);
        this.exchangeButton.startAnimation(ani4);
        // Visibility is set after the animations start, so each view is shown while it slides in.
        this.chara.setVisibility(VISIBLE);
        this.friendButton.setVisibility(VISIBLE);
        this.inviteButton.setVisibility(VISIBLE);
        this.exchangeButton.setVisibility(VISIBLE);
        
        // ファンゾーンボタン
        if(this.fanzoneButton != null) {
            // The fanzone button gets the same animation only when it exists.
            AnimationSet ani5 = new AnimationSet(true);
            TranslateAnimation mTranslate5 = new TranslateAnimation(this.fanzoneButton.getRect().width(), 0, 0, 0);
            mTranslate5.setDuration(DURATION);
            ani5.addAnimation(alAnimation);
            ani5.addAnimation(mTranslate5);
            
            this.fanzoneButton.startAnimation(ani5);
            this.fanzoneButton.setVisibility(VISIBLE);
        }
	}

	// ************************************
	// Message Listener
	// ************************************
	@Override
	public void onMessage(MessageWindow msgWin) {
		// Any message-window event is treated as a tap on the close button, so the dialog, overlay
		// and close button are removed once the message can no longer advance.
		this.clickListener.onButtonClicked(this.closeButton);
	}
	
}

/*
 * Builds a hunt selection modal: a dimmed backdrop, a character image and a base panel whose
 * buttons and labels depend on the tutorial flag and on huntMode. Mode 3 shows energy, mode 4 the
 * world boss, and any other value shows hunt tickets. All buttons share one HuntButtonListener,
 * which animates the panel out and then reaches the delegate through the call methods. A
 * HandlerTimer started in build refreshes a mm:ss countdown and is stopped on detach or release.
 * Instances must come from create, because build sets the fields the other methods read.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.HuntWorldBossHpResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class HuntModalView extends BaseLayout implements ResultListener  {
	private static final String TAG = HuntModalView.class.getSimpleName();
	
	/**
	 * Package-visible, like the button fields, because the listener classes read it; build leaves
	 * it GONE until onAttachedToWindow reveals it.
	 */
	ImageSubView baseImage;
	private ImageSubView backdrop;
	private TextView label;
	
	/**
	 * Which buttons are non-null depends on the build branch; the listener classes compare the
	 * clicked view against them by identity.
	 */
	ImageButtonView normalHuntButton;
	ImageButtonView specialHuntButton;
	ImageButtonView closeButton;

	private TextView ticketRecoverLabel;
	private TextView energyNumber;
	/**
	 * Created only in the energy and ticket layouts; stays null in the tutorial and boss layouts.
	 */
	private HandlerTimer refreshTimer;
	private int minutes = 0;
	private int seconds = 0;
	private int remainingSeconds = 0;
	/**
	 * Set once the normal button shows the free-hunt variant, so refreshTicketTime swaps it only
	 * once.
	 */
	private boolean hasFreeHunt = false;
	
	/**
	 * Index 6 names the base image resource; entries from index 9 on are card ids read by
	 * showRareView.
	 */
	private String[] huntData;
	
	private ImageSubView charaImage;
	private LayoutBuilder layout;
	private HuntModalDelegate delegate;
	/**
	 * Guards showRareView and hideRareView so repeated taps neither stack a second overlay nor
	 * tear one down twice.
	 */
	private boolean rareShown;
	ImageButtonView rareButton;
	ImageButtonView rareOverlay;
	private ScrollContainer rareScroll;
	ImageButtonView rareBackButton;
	/**
	 * Taken from the event script's tutorialMode in build; when true, the tutorial layout is used
	 * and huntMode is ignored.
	 */
	private boolean isPremium;

	ImageButtonView bossAccessButton;
	ImageButtonView bossChangeTeamButton;
	ImageButtonView bossRareButton;
	
	private TextView bossHpLabel;
	private TextView bossCombatLabel;
	
	public HuntModalView(Context context) {
		super(context);
	}
	
	
	public void setHuntModalViewDelegate(HuntModalDelegate d){
		delegate = d;
	}
	
	/**
	 * Field initializers run before build, so this shared listener is ready for every button,
	 * including the overlay views created later.
	 */
	private ButtonDelegate clickListener = new HuntButtonListener(this);
	
	/**
	 * Creates every child from the i_hunt_modal.csv layout for one mode and returns this. The boss
	 * branch sets only the three boss buttons; the other branches set the normal, special and rare
	 * buttons. Each branch adds its views to baseImage and hides it, leaving the reveal to
	 * onAttachedToWindow.
	 */
	private HuntModalView build(String[] data, int huntMode, int normalCost, int specialCost){
		// Used only by the boss branch, as the sum of totalPoint over the cards of deck 0.
		int currentBossHp = 0;
		GlUtils.logWtf(TAG);
		isPremium = EventScriptView.getInstance().tutorialMode;
		huntData = data;
		
		layout = new LayoutBuilder("i_hunt_modal.csv");
		Rect r = RootViewController.getScreenRect();
		backdrop = new ImageSubView(RootViewController.getAppContext()).withRect(r);
		// Alpha 153 of 255 dims the screen behind the modal to about 60 percent black.
		backdrop.setBackgroundColor(Color.argb(153, 0, 0, 0));
		addView(backdrop);

		charaImage = (ImageSubView)layout.createView("chara");
		addView(charaImage);
		
		baseImage = (ImageSubView)layout.createView("base");
		// huntData must hold at least 7 entries, or this index throws.
		baseImage.setImageBitmap(ResourceDownloader.loadBitmap(huntData[6]));
		addView(baseImage);
		
		closeButton = (ImageButtonView)layout.createView("close_button");
		
		closeButton.setDelegate(clickListener);
		addView(closeButton);
		
		if(isPremium){
			// label is scratch: each text view is created, set up and added before the next one
			// replaces the reference.
			label = (TextView)layout.createView("nomal_label");
			label.setGravity(Gravity.CENTER);
			label.setText(StringTable.translate("hunt_select2"));
			baseImage.addView(label);
			
			normalHuntButton = (ImageButtonView)layout.createView("nomal_hunt_button");
			normalHuntButton.setDelegate(clickListener);
			
			label = (TextView)layout.createView("special_label");
			label.setGravity(Gravity.CENTER);
			
			baseImage.addView(label);
			
			label.setText(StringTable.translate("hunt_select4"));
			specialHuntButton = (ImageButtonView)layout.createView("special_hunt_button1");
			specialHuntButton.setDelegate(clickListener);
			
			label = (TextView)layout.createView("hunt_label");
			label.setText(StringTable.translate("hunt_message4"));
			baseImage.addView(label);
			
			// The tutorial layout shows a fixed normal count of 1 beside the real premium ticket
			// count.
			label = (TextView)layout.createView("ticket_number_n");
			label.setGravity(Gravity.CENTER_HORIZONTAL);
			label.setText("1");
			baseImage.addView(label);
			
			label = (TextView)layout.createView("ticket_number_sp");
			label.setGravity(Gravity.CENTER_HORIZONTAL);
			label.setText(String.valueOf(GameDataManager.getInstance().getIntVariable("PremiumTicket")));
			baseImage.addView(label);
			
			rareButton = (ImageButtonView)layout.createView("rare_button");
			rareButton.setDelegate(clickListener);
			
			baseImage.addView(normalHuntButton);
			baseImage.addView(specialHuntButton);
			baseImage.addView(rareButton);
			baseImage.setVisibility(View.GONE);
		}else{
			if(huntMode == 3){
				label = (TextView)layout.createView("nomal_label");
				label.setGravity(Gravity.CENTER);
				label.setText(GlUtils.formatLocalized(StringTable.translate("hunt_select6"), normalCost));
				baseImage.addView(label);
				
				normalHuntButton = (ImageButtonView)layout.createView("nomal_hunt_button2");
				normalHuntButton.setDelegate(clickListener);
				
				label = (TextView)layout.createView("special_label");
				label.setGravity(Gravity.CENTER);
				label.setText(GlUtils.formatLocalized(StringTable.translate("hunt_select7"), specialCost));
				baseImage.addView(label);
				
				specialHuntButton = (ImageButtonView)layout.createView("special_hunt_button3");
				specialHuntButton.setDelegate(clickListener);
				
				label = (TextView)layout.createView("hunt_label");
				label.setText(StringTable.translate("hunt_message8"));
				baseImage.addView(label);
				
				energyNumber = (TextView)layout.createView("energy_number");
				energyNumber.setGravity(Gravity.CENTER_HORIZONTAL);
				// Shown out of a fixed 50; refreshEnergyTime rewrites it and the countdown on
				// every run.
				energyNumber.setText(GameDataManager.getInstance().getCurrentEnergy() + "/50");
				baseImage.addView(energyNumber);
				
				ticketRecoverLabel = (TextView)layout.createView("energy_recover_time");
				ticketRecoverLabel.setGravity(Gravity.CENTER_HORIZONTAL);
				ticketRecoverLabel.setText("");
				baseImage.addView(ticketRecoverLabel);
				// create calls build only once per instance, so the timer is null here and one
				// EnergyRefreshTask is started at 1000 ms; the countdown label stays empty until
				// it runs.
				if(refreshTimer == null){
					refreshTimer = new HandlerTimer();
					refreshTimer.start(new EnergyRefreshTask(this), 1000L);
				}
				
				rareButton = (ImageButtonView)layout.createView("rare_button");
				rareButton.setDelegate(clickListener);
				
				baseImage.addView(normalHuntButton);
				baseImage.addView(specialHuntButton);
				baseImage.addView(rareButton);
				baseImage.setVisibility(View.GONE);
			}else if(huntMode == 4){
				
				bossHpLabel = (TextView)layout.createView("boss_hp_label");
				bossHpLabel.setGravity(Gravity.CENTER);
				// Hunt state 0 shows ??% instead of the stored percent; onSuccess updates the
				// label when the state is 2.
				if(GameDataManager.getInstance().updateHuntState() == 0){
					bossHpLabel.setText("??" + "%");
				}else{
					bossHpLabel.setText(GameDataManager.getInstance().getHpPercent() + "%");
				}
				
				baseImage.addView(bossHpLabel);
				
				bossCombatLabel = (TextView)layout.createView("hunt_boss_combatLabel");
				bossCombatLabel.setGravity(Gravity.CENTER);
				// An empty deck shows 0; onAttachedToWindow repeats this sum on every attach.
				for (CardStatus card : CardStatus.getDeck(0)) {
					currentBossHp += card.totalPoint;
				}
				bossCombatLabel.setText(String.valueOf(currentBossHp));
				baseImage.addView(bossCombatLabel);
				
				bossAccessButton = (ImageButtonView)layout.createView("hunt_boss_access");
				bossAccessButton.setDelegate(clickListener);
				
				bossChangeTeamButton = (ImageButtonView)layout.createView("hunt_boss_changeTeam");
				
				bossChangeTeamButton.setDelegate(clickListener);
				
				// Uses the same layout key as rareButton but a separate field, so the listener
				// sends it to the note page, not the rare card list.
				bossRareButton = (ImageButtonView)layout.createView("rare_button");
				bossRareButton.setDelegate(clickListener);
				
				baseImage.addView(bossAccessButton);
				baseImage.addView(bossChangeTeamButton);
				baseImage.addView(bossRareButton);
				baseImage.setVisibility(View.GONE);
			}else{
			label = (TextView)layout.createView("nomal_label");
			label.setGravity(Gravity.CENTER);
			label.setText(StringTable.translate("hunt_select1"));
			baseImage.addView(label);
			
			// A ready ticket gives the free-hunt button at once; refreshTicketTime makes the same
			// swap later if the ticket becomes ready while the modal is open.
			if(GameDataManager.getInstance().isTicketReady()){
				normalHuntButton = (ImageButtonView)layout.createView("free_hunt_button");
				hasFreeHunt = true;
			}
			else
				normalHuntButton = (ImageButtonView)layout.createView("nomal_hunt_button");
			
			normalHuntButton.setDelegate(clickListener);
			
			label = (TextView)layout.createView("special_label");
			label.setGravity(Gravity.CENTER);
			
			baseImage.addView(label);
			// Premium tickets take priority over PremiumFlag: with 0 tickets and a flag of 1, the
			// layout uses special_hunt_button1 with hunt_select4; with both at 0, it uses
			// special_hunt_button2.
			if(1 <= GameDataManager.getInstance().getIntVariable("PremiumTicket")){
				label.setText(StringTable.translate("hunt_select3"));
				specialHuntButton = (ImageButtonView)layout.createView("plemium_hunt_button");
			}else if(1 <= GameDataManager.getInstance().getIntVariable("PremiumFlag")){
				label.setText(StringTable.translate("hunt_select4"));
				specialHuntButton = (ImageButtonView)layout.createView("special_hunt_button1");
			}else{
				label.setText(StringTable.translate("hunt_select5"));
				specialHuntButton = (ImageButtonView)layout.createView("special_hunt_button2");
			}
				
			specialHuntButton.setDelegate(clickListener);
			
			label = (TextView)layout.createView("hunt_label");
			label.setText(StringTable.translate("hunt_message4"));
			baseImage.addView(label);
			
			label = (TextView)layout.createView("ticket_number_n_1");
			label.setGravity(Gravity.CENTER_HORIZONTAL);
			label.setText(String.valueOf(GameDataManager.getInstance().getIntVariable("NormalTicket")));
			baseImage.addView(label);
			
			label = (TextView)layout.createView("ticket_number_sp_1");
			label.setGravity(Gravity.CENTER_HORIZONTAL);
			label.setText(String.valueOf(GameDataManager.getInstance().getIntVariable("PremiumTicket")));
			baseImage.addView(label);
			
			ticketRecoverLabel = (TextView)layout.createView("ticket_recover_time");
			ticketRecoverLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			ticketRecoverLabel.setText("");
			baseImage.addView(ticketRecoverLabel);
			// Same one-time timer setup as the energy branch, driving refreshTicketTime instead.
			if(refreshTimer == null){
				refreshTimer = new HandlerTimer();
				refreshTimer.start(new TicketRefreshTask(this), 1000L);
			}
			
			rareButton = (ImageButtonView)layout.createView("rare_button");
			rareButton.setDelegate(clickListener);
			
			baseImage.addView(normalHuntButton);
			baseImage.addView(specialHuntButton);
			baseImage.addView(rareButton);
			baseImage.setVisibility(View.GONE);
			}
		}
		return this;
		
	}
	
	
	/**
	 * For layouts that show no costs; normalCost and specialCost are read only in mode 3.
	 */
	public static HuntModalView create(String[] data, int huntMode){
		return HuntModalView.create(data, huntMode, 0, 0);
	}


	public static HuntModalView create(String[] data, int huntMode, int normalCost, int specialCost) {
		HuntModalView view = new HuntModalView(RootViewController.getAppContext());
		
		return view.build(data, huntMode, normalCost, specialCost);
	}
	
	/**
	 * Builds the rare card overlay: a dimmed layer, a back button, a horizontal strip of card
	 * images and decorations, and then slides the strip in. Returns at once while an overlay is
	 * already shown.
	 */
	final void showRareView(){
		if(rareShown){
			return;
		}
		GlUtils.logWtf(TAG);
		// Drops the references to views already added under baseImage so the fields can serve as
		// scratch for overlay views; those views stay on screen.
		label = null;
		charaImage = null;
		rareShown = true;
		View rareBase = (View)layout.createView("rare_base");
		// Given the shared listener, whose branch for it does nothing, so taps on the dimmed layer
		// reach the listener and are ignored.
		rareOverlay = new ImageButtonView(this.getContext());
		rareOverlay.setDelegate(clickListener);
		rareOverlay.touchScale = 1.0f;
		// Takes rare_base's layout params so the overlay covers the same area as the rare panel.
		rareOverlay.setLayoutParams(rareBase.getLayoutParams());
		
		rareOverlay.addView(rareBase);
		rareOverlay.setBackgroundColor(Color.argb(127, 0, 0, 0));
		rareOverlay.setEnabled(true);
		addView(rareOverlay);
		
		rareBackButton = (ImageButtonView)layout.createView("rare_back");
		rareBackButton.setDelegate(clickListener);
		rareBackButton.setBackgroundColor(Color.TRANSPARENT);
		
		rareOverlay.addView(rareBackButton);
		
		charaImage = (ImageSubView)layout.createView("rare_info_image");
		rareOverlay.addView(charaImage);
		rareScroll = layout.createHorizontalScrollView("rare_scroll");
		rareOverlay.addView(rareScroll);
		
		LinearLayout innerBox;
		
		innerBox = new LinearLayout(getContext());
		FrameLayout.LayoutParams inner_frame = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 
				FrameLayout.LayoutParams.MATCH_PARENT);
		
		innerBox.setLayoutParams(inner_frame );
		float totalScroll = 0;
		innerBox.setOrientation(LinearLayout.HORIZONTAL);
		rareScroll.addView(innerBox);
		
		FrameLayout baseLayout;
		// Entries from index 9 on are card ids; only ids of 40000 and above are shown.
		for (int i=9;i<huntData.length;i++){
			// A non-numeric entry makes parseInt throw, ending the overlay build partway.
			int gada = Integer.parseInt(huntData[i]);
			if(gada < 40000){
				continue;
			}
			
			CardStatus card = CardStatus.cardID(gada, null, 1);
			baseLayout = (FrameLayout)layout.createView("rare_card_base");
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)baseLayout.getLayoutParams();
			param.gravity = Gravity.LEFT;
			// Cards are placed side by side. With a card width of 100, they start at 0,
			// 100, 200, and totalScroll ends at the inner box's content width.
			param.setMargins(0, param.topMargin, 0, param.bottomMargin);
			totalScroll += param.width;
			baseLayout.setLayoutParams(param);
			
			innerBox.addView(baseLayout);
			charaImage = (ImageSubView)layout.createView("rare_card_image");
			charaImage.setBitmap(card.smallImage(), false);
			charaImage.setBackgroundColor(Color.TRANSPARENT);
			baseLayout.addView(charaImage);
		}
		// Views added after the scroll strip are drawn above it, in this order.
		charaImage = (ImageSubView)layout.createView("rare_info_bg");
		rareOverlay.addView(charaImage);
		label = (TextView)layout.createView("rare_info_label");
		label.setText(StringTable.translate("hunt_message5"));
		rareOverlay.addView(label);
		charaImage = (ImageSubView)layout.createView("rare_left");
		rareOverlay.addView(charaImage);
		charaImage = (ImageSubView)layout.createView("rare_right");
		rareOverlay.addView(charaImage);
		// The strip starts offset right by its own layout width and slides to 0 over 500 ms,
		// slowing down; a width of 600 starts it 600 units right.
		TranslateAnimation anim = new TranslateAnimation(rareScroll.getLayoutParams().width, 0, 0, 0);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(500L);
		rareScroll.startAnimation(anim);
	}
	
	/**
	 * Removes the back button, the scroll strip and the overlay, each only if still present, then
	 * clears rareShown so a fresh overlay can be built. The cards leave through removeAllViews;
	 * the other overlay children go with the overlay.
	 */
	final void hideRareView(){
		if(!rareShown){
			return;
		}
		if(rareBackButton != null){
			AndroidUtil.removeFromParent(rareBackButton);
			rareBackButton.release();
			rareBackButton = null;
		}
		
		if(rareScroll != null){
			AndroidUtil.removeFromParent(rareScroll);
			rareScroll.removeAllViews();
			rareScroll = null;
		}
		
		if(rareOverlay != null){
			AndroidUtil.removeFromParent(rareOverlay);
			rareOverlay.release();
			rareOverlay = null;
		}
		rareShown = false;
	}
	
	
	private Animation.AnimationListener animationListener = new EnableAnimationListener(this);
	/**
	 * On every attach, the panel fades in and grows from half size around its centre over 200 ms,
	 * and the whole modal fades with the same alpha animation. The close button stays disabled
	 * until the set ends, when EnableAnimationListener re-enables it.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getRootView() != null) {
			closeButton.setEnabled(false);
			AnimationSet a = new AnimationSet(true);
			
			AlphaAnimation alpha = new AlphaAnimation(0, 1);
			ScaleAnimation scal = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, 
					baseImage.getRect().width()/2,  baseImage.getRect().height()/2);
			alpha.setDuration(200);
			scal.setDuration(200);
			a.addAnimation(alpha);
			a.addAnimation(scal);
			baseImage.startAnimation(a);
			startAnimation(alpha);
			baseImage.setVisibility(View.VISIBLE);

			// Setting the listener after startAnimation still works, because the set begins on a
			// later drawn frame, so its end reaches the listener.
			a.setAnimationListener(animationListener);

		}
		// bossCombatLabel exists only in the boss layout, so the deck 0 total is recomputed only
		// there.
		int currentBossHp=0;
		if(bossCombatLabel != null){
			for (CardStatus card : CardStatus.getDeck(0)) {
				currentBossHp += card.totalPoint;
			}
			bossCombatLabel.setText(String.valueOf(currentBossHp));
		}
	}
	
	/**
	 * Countdown in whole seconds from the latest refresh; 0 before the first one.
	 */
	public int getLabelTime(){
		
		return remainingSeconds;
	}
	
	
	
	/**
	 * Timer step for the ticket layout: swaps in the free-hunt button once a ticket is ready, then
	 * writes the time to the next ticket as mm:ss.
	 */
	protected void refreshTicketTime() {
		if(!hasFreeHunt && GameDataManager.getInstance().isTicketReady()){
			if(normalHuntButton != null){
				baseImage.removeView(normalHuntButton);
				normalHuntButton.release();
				normalHuntButton = null;
			}
			normalHuntButton = (ImageButtonView)layout.createView("free_hunt_button");
			normalHuntButton.setDelegate(clickListener);
			
			baseImage.addView(normalHuntButton);
			hasFreeHunt = true;
		}
		
		// Milliseconds are truncated to whole seconds: 125900 ms gives 125 s, shown as 02:05.
		remainingSeconds = (int)(GameDataManager.getInstance().getTicketTimeRemainingMs() / 1000L);
		minutes = remainingSeconds / 60;
		seconds = remainingSeconds % 60;	
		ticketRecoverLabel.setText(GlUtils.formatLocalized("%02d:%02d", minutes, seconds));
	}
	
	protected void refreshEnergyTime() {
		// BattleTime must parse as a number or parseDouble throws.
		double battleTime = Double.parseDouble(GameDataManager.getInstance().getVariable("BattleTime"));
		double serverTime = GameDataManager.getInstance().getServerTime();
		int energyRemain = GameDataManager.getInstance().getCurrentEnergy();
		if (battleTime <= serverTime){
			
			// Once BattleTime is reached, the countdown shows 00:00.
			remainingSeconds = 0;
		} else {
			// Example: with a cap of 50, 47 energy and BattleTime 900 s ahead, remain is 2, so the
			// countdown is 900 − 360 = 540 s, shown as 09:00.
			int remain = (GameDataManager.getInstance().getEnergyCap() - energyRemain - 1);
			// 180 seconds per energy point still missing after the next one
			remainingSeconds = (int)(battleTime - serverTime - (remain) * 180.0);
		}
		minutes = remainingSeconds / 60;
		seconds = remainingSeconds % 60;	
		ticketRecoverLabel.setText(GlUtils.formatLocalized("%02d:%02d", minutes, seconds));
		energyNumber.setText(energyRemain + "/50");
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(refreshTimer != null){
			refreshTimer.stop();
			refreshTimer = null;
		}
	}


	@Override
	public void release() {
		super.release();
		if(refreshTimer != null){
			refreshTimer.stop();
			refreshTimer = null;
		}
		AndroidUtil.removeAllChildren(this);
		AndroidUtil.removeFromParent(this);
		CardStatus.staticRelese();
		delegate = null;
		huntData = null;
		if(layout != null){
			layout.release();
			layout = null;
		}
	}


	/**
	 * Each call method does nothing when no delegate is set, such as after release.
	 */
	public void callNormalHunt() {
		if(delegate != null)
		delegate.onNormalHunt(this);
		
	}


	public void callSpecialHunt() {
		if(delegate != null){
			delegate.onSpecialHunt(this);
		}
	}

	public void callRareHunt() {
		if(delegate != null){
			delegate.onRareHunt(this);
		}
	}
	public void callBossHunt() {
		if(delegate != null){
			delegate.onBossHunt(this);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return getVisibility() == View.VISIBLE;
	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		GlUtils.logError("HuntModalView");
	}


	@Override
	public void onSuccess(GameConnection connection) {
		switch (connection.requestCode) {
		case 122:
			if(connection.isSuccess()){
				HuntWorldBossHpResponseModel model = (HuntWorldBossHpResponseModel)connection.response;
				if(model != null){
					if(GameDataManager.getInstance().updateHuntState() == 2){
						GameDataManager.getInstance().setHpNow(model.hp_now);
						bossHpLabel.setText(GameDataManager.getInstance().getHpPercent() + "%");
					}
				}
			}
			
			break;
		default:
			break;
		}
	}


	@Override
	public void onFailure(GameConnection connection) {
	}
}

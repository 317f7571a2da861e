/*
 * Builds and runs the main hub screen. It shows a map, an info bar with network, clock, battery
 * and scrolling news, a top strip with money, coin and energy counters and store and shop buttons,
 * a bottom row of six navigation buttons, and gift and mail buttons with count badges. logOnCreate
 * builds the views from the "i_main.csv" layout and gives each interactive view an integer tag;
 * onButtonClicked, onResult, updateClock and refreshStatus later find views by those tags in
 * buttonViews. refreshStatus does nothing until both onAttachedToWindow and onClose (map ready)
 * have run; it then subscribes to GameDataManager changes and starts a HandlerTimer, and detaching
 * or release stops the timer and unsubscribes. Network responses arrive in onSuccess and are
 * dispatched by request code.
 */
package com.valvirio.guardiancross.lib.invite;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.MvmResponseModel;
import com.valvirio.guardiancross.lib.Android.model.UserPotionResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultCallback;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.battle.StateListener;
import com.valvirio.guardiancross.lib.campaign.TitleWebView;
import com.valvirio.guardiancross.lib.cardcombine.CardInfoView;
import com.valvirio.guardiancross.lib.cardcombine.DeckImagePreloadTask;
import com.valvirio.guardiancross.lib.charchange.ColosseumScreen;
import com.valvirio.guardiancross.lib.commu.CommuScreen;
import com.valvirio.guardiancross.lib.effect.overlay.NumberPopupView;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.hunt.HuntView;
import com.valvirio.guardiancross.lib.mypage.MyPageView;
import com.valvirio.guardiancross.lib.quest.QuestSelectView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ConfigView;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.NumberView;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.RootViewController;
import jp.co.fentevan.payment.StoreChannel;
import jp.co.bellatix.Accel.GuardedInt;
import jp.co.bellatix.billing.BillingManager;
import jp.co.bellatix.log.GlUtils;

/**
 * The view is the callback target for its own buttons, GameDataManager value changes (onResult),
 * its GameConnection (onSuccess/onFailure) and the number popup (onComplete);
 * MainMapView.navigator also points here while it is alive.
 */
public class MainView extends BaseLayout implements OnCompleteListener, ButtonDelegate, Callback, ResultListener, ResultCallback
{
	private static final String TAG = MainView.class.getSimpleName();

	/**
	 * At most one timer runs at a time: every start site checks for null first, and every stop
	 * site sets it back to null so a later refreshStatus or showMoments can start a new one.
	 */
	private HandlerTimer timer;
	/**
	 * battleScene, battleResult and battleEnded are set from outside; onClose consumes them once,
	 * reporting whether battleResult is 1 and then clearing the scene and result.
	 */
	public StateListener battleScene = null;
	public GuardedInt battleResult = new GuardedInt();
	public boolean battleEnded = false;

	private MainMapView mapView;
	private InfoPanel infoBar;
	/**
	 * Stays null until a request-code-12 response brings at least one moment; refreshStatus uses
	 * its emptiness to choose between re-requesting data and starting the refresh timer.
	 */
	private StringBuilder momentsText;
	public TextView timeLabel;
	TextView netLabel;
	private ImageSubView batteryIcon;
	private ImageSubView topBg;
	private ImageSubView bottomBg;
	private ImageSubView huntNumberBg;
	private ImageSubView colosseumNumberBg;
	private ImageSubView giftNumberBg;
	private ImageSubView mailNumberBg;
	private NumberView huntNumber;
	private NumberView colosseumNumber;
	private NumberView giftNumber;
	private NumberView mailNumber;
	private NumberPopupView numberEffect;
	/**
	 * Tags in use: 1 to 6 bottom buttons, 7 money, 8 coin, 9 store, 10 energy, 12 shop, 13 gift,
	 * 14 mail; release sets the list to null, which is why onResult checks for null.
	 */
	private ArrayList<View> buttonViews = new ArrayList<View>();
	public TextView modalLabel;
	public TextView battleTimeLabel;

	/**
	 * Constructor flag that is passed to the first initMap in logOnCreate; later map
	 * re-initialisation in refreshStatus uses battleEnded instead.
	 */
	private boolean battleEnd;
	/**
	 * When false, onButtonClicked returns before reading the sender's tag.
	 */
	private boolean touchEnabled = true;
	private OnTouchListener touchListener = new TouchBlocker(this);
	private NetworkStatusReceiver networkReceiver = null;
	/**
	 * One delegate is shared by the potion shop (tag 1) and the energy confirm dialog (tag 2), so
	 * the modal's tag tells them apart.
	 */
	private ModalViewDelegate modalDelegate = new ShopButtonHandler(this);

    public MainView(Context context)
    {
        super(context);
        battleEnd = false;
    }

    public MainView(Context context, boolean battle_end) {
		super(context);
		GlUtils.logInfo("MainView", "battle_end = "+ battle_end);
		battleEnd = battle_end;
	}

	/**
	 * Remaining time is BattleTime minus server time, clamped at zero and split into h:mm:ss; for
	 * example 3725.9 seconds truncates to 3725 and shows 1:02:05. "main_modal1" is used while
	 * BattlePotion is above 0 and "main_modal2" otherwise, each formatted with the time and the
	 * potion count. A null label means no dialog is open, so nothing happens.
	 */
	public void setModalLabel(TextView label)
	{
		if (label == null) { return; }
		int ap = GameDataManager.getInstance().getIntVariable("BattlePotion");
		double time_left = Double.parseDouble(GameDataManager.getInstance().getVariable("BattleTime")) - GameDataManager.getInstance().getServerTime();
		if (time_left < 0.0) { time_left = 0.0; }
		int totalSec = (int)time_left;
		int hour = totalSec/3600;
		int minute = totalSec/60%60;
		int sec = totalSec%60;
		String label_time = GlUtils.formatLocalized("%d:%02d:%02d", hour, minute, sec);
		if (ap > 0) {
			label.setText(GlUtils.formatLocalized(StringTable.translate("main_modal1"), label_time, ap));
		} else {
			label.setText(GlUtils.formatLocalized(StringTable.translate("main_modal2"), label_time, ap));
		}
	}

	/**
	 * Finds the gift (13) and mail (14) buttons by tag, activates the map, restarts the news
	 * scroll if moments exist, then slides the screen parts in over 500 ms each: the top strip
	 * from above by its own height, the bottom strip from below, and the gift and mail buttons
	 * from the right by their own widths.
	 */
	@Override
	public void setActive(boolean bActive) {

		View gift_button = null;
		View mail_button = null;

		for(View view : buttonViews){
			int tag = (Integer)view.getTag();
			if(13 == tag){
				gift_button = view;
			}else if(14 == tag){
				mail_button = view;
			}
		}
		
		if(mapView!=null){
			GlUtils.logInfo(TAG, "initMap.startAnimation");
			mapView.setActive(true);
		}
		if(infoBar!=null){
			if(momentsText!=null){
				infoBar.startScroll();
			}
		}

		GlUtils.logWtf("時間はかりたい");
		if(topBg != null && bottomBg != null)
		{
			FrameLayout.LayoutParams params;
			TranslateAnimation translate;
			{
				params = (FrameLayout.LayoutParams)topBg.getLayoutParams();
				// The arguments are fromX, toX, fromY, toY, so the strip starts one full height
				// above its place and ends at its layout position.
				translate = new TranslateAnimation(0, 0, -params.height, 0);
				translate.setDuration(500);
				topBg.startAnimation(translate);
			}
			{
				params = (FrameLayout.LayoutParams)bottomBg.getLayoutParams();
				translate = new TranslateAnimation(0, 0, params.height, 0);
				translate.setDuration(500);
				bottomBg.startAnimation(translate);
			}
			{
				params = (FrameLayout.LayoutParams)gift_button.getLayoutParams();
				translate = new TranslateAnimation(params.width, 0, 0, 0);
				translate.setDuration(500);
				gift_button.startAnimation(translate);
			}
			{
				params = (FrameLayout.LayoutParams)mail_button.getLayoutParams();
				translate = new TranslateAnimation(params.width, 0, 0, 0);
				translate.setDuration(500);
				mail_button.startAnimation(translate);
			}
		}
	}

	/**
	 * Order matters here: the sound is resumed and the connectivity receiver registered first,
	 * then the GameConnection gets this view as its callback, and only then are the views built
	 * from the layout.
	 */
	@Override
	public void logOnCreate()
	{
		GlUtils.logInfo(TAG, "## MainView.onCreate");

		super.logOnCreate();
		SoundScreen.getInstance().resume();
		Context context = this.getContext();
		registerNetworkReceiver();
		
		request = new GameConnection();
		request.callback = this;

		// ロード
		LayoutBuilder builder = new LayoutBuilder("i_main.csv");
		if(builder != null)
		{
			GlUtils.logInfo(TAG, "initMap.onCreate");
			// The static navigator is set before the map is built; release clears it only while it
			// still points at this view.
			MainMapView.navigator = this;
			mapView = new MainMapView(context);
			mapView.initMap(battleEnd);
			addView(mapView);

			EventScriptView.getInstance().mapListener = mapView;

			infoBar = new InfoPanel(context);
			infoBar.setMainInfo(true);
			netLabel = (TextView)builder.createView("info_net");
			infoBar.addView(netLabel);
			timeLabel = (TextView)builder.createView("info_time");
			infoBar.addView(timeLabel);
			batteryIcon = (ImageSubView)builder.createView("info_battery");
			infoBar.addView(batteryIcon);
			// Must come after batteryIcon is created, because updateBatteryIcon writes straight
			// into it.
			updateBatteryIcon();
	
			{
				topBg = (ImageSubView)builder.createView("main_top_bg");
				topBg.setEnabled(true);
				Rect rect = topBg.getRect();
				topBg.setOnTouchListener(touchListener);
				// Keeps the layout's left, width and height, but moves the strip's top down to the
				// info bar's bottom edge so the two do not overlap.
				topBg.setLayoutParams(AndroidUtil.createLayoutParams(rect.left, infoBar.getRect().bottom, rect.width(), rect.height()));
				addView(topBg);

				{
					View view = (View)builder.createView("main_icon1");
					topBg.addView(view);
				}
				{
					NumberView num_view = (NumberView)builder.createView("main_gp_number");
					// onResult finds this counter by tag 7 when "GameMoney" changes.
					num_view.setTag(7);
					int num = GameDataManager.getInstance().getIntVariable("GameMoney");
					num_view.setNumber(num);
					num_view.setBackgroundColor(Color.TRANSPARENT);
					topBg.addView(num_view);
					buttonViews.add(num_view);
				}

				{
					View view = (View)builder.createView("main_icon2");
					topBg.addView(view);
				}
				{
					int num2 = GameDataManager.getInstance().getIntVariable("GameCoin");
					NumberView num_view = (NumberView)builder.createView("main_coin_number");
					// Tag 8 is refreshed from "GameCoin" on ordinary store channels and from
					// "SQMKPoint" when StoreChannel.isSqmk() is true.
					num_view.setTag(8);
					num_view.setNumber(num2);
					num_view.setBackgroundColor(Color.TRANSPARENT);
					topBg.addView(num_view);
					buttonViews.add(num_view);
				}
				{
					ImageButtonView button = (ImageButtonView)builder.createView("main_store");
					button.setDelegate(this);
					button.setTag(9);
					topBg.addView(button);
					buttonViews.add(button);
				}
				{
					View view = (View)builder.createView("main_icon4");
					topBg.addView(view);
				}
				{
					NumberView num_view = (NumberView)builder.createView("main_battle_number");
					// Tag 10 is rewritten by updateClock on each call, and tryRequest uses its
					// layout position as the origin of the cost popup.
					num_view.setTag(10);
					num_view.setNumber(GameDataManager.getInstance().getCurrentEnergy());
					num_view.setBackgroundColor(Color.TRANSPARENT);
					topBg.addView(num_view);
					buttonViews.add(num_view);
				}
				{
					TextView label = (TextView)builder.createView("main_battle_max");
					label.setText(String.format("/%d", 50));
					topBg.addView(label);
				}

				// updateClock writes the countdown to the next energy point into this label.
				battleTimeLabel = (TextView)builder.createView("main_battle_time_label");
				battleTimeLabel.setGravity(Gravity.LEFT);
				topBg.addView(battleTimeLabel);

				{
					ImageButtonView button = (ImageButtonView)builder.createView("main_shop");
					button.setDelegate(this);
					button.setTag(12);
					topBg.addView(button);
					buttonViews.add(button);
				}
			}

			{
				bottomBg = (ImageSubView)builder.createView("main_bottom_bg");
				bottomBg.setEnabled(true);
				bottomBg.setClipChildren(false);
				bottomBg.setOnTouchListener(touchListener);
				addView(bottomBg);

				// Buttons get tags 1 to 6 in array order; onButtonClicked maps 1 hunt, 2
				// colosseum, 3 quest select, 4 card info, 5 my page, 6 commu.
				String names[] = { "main_button1", "main_button2", "main_button3", "main_button4", "main_button5", "main_button6" };
				for (int i = 0; i < names.length; ++i)
				{
					ImageButtonView button = (ImageButtonView)builder.createView(names[i]);
					button.setDelegate(this);
					button.setTag(1 + i);
					button.setClipChildren(false);
					bottomBg.addView(button);
					buttonViews.add(button);

					int tag = (Integer)button.getTag();
					// Only the hunt and colosseum buttons get badges: the background is a child of
					// the button and the number a child of the background, which is the parent
					// that updateBadge hides or shows.
					switch(tag)
					{
						case 1:
						{
							huntNumberBg = (ImageSubView)builder.createView("main_hunt_number_bg");
							huntNumberBg.setClipChildren(false);
							button.addView(huntNumberBg);
							huntNumber = (NumberView)builder.createView("main_number");
							huntNumber.setBackgroundColor(Color.TRANSPARENT);
							huntNumber.setClipToPadding(false);
							huntNumber.centered = true;
							huntNumberBg.addView(huntNumber);
							break;
						}
						case 2:
						{
							colosseumNumberBg = (ImageSubView)builder.createView("main_colosseum_number_bg");
							colosseumNumberBg.setClipChildren(false);
							button.addView(colosseumNumberBg);
							colosseumNumber = (NumberView)builder.createView("main_number");
							colosseumNumber.setBackgroundColor(Color.TRANSPARENT);
							colosseumNumber.centered = true;
							colosseumNumberBg.addView(colosseumNumber);
							break;
						}
					}
				}
			}
			// Added after both strips so it draws above them in the child order.
			addView(infoBar);

			// Turning off clipping lets the badge backgrounds reach past their buttons' bounds
			// without being cut off.
			setClipChildren(false);
			{
				ImageButtonView button = (ImageButtonView)builder.createView("main_gift");
				button.setDelegate(this);
				button.setTag(13);
				button.setClipChildren(false);
				addView(button);
				giftNumberBg = (ImageSubView)builder.createView("main_gift_number_bg");
				giftNumberBg.setClipChildren(false);
				button.addView(giftNumberBg);
				// Each badge reads the same "main_number" entry but gets its own view instance.
				giftNumber = (NumberView)builder.createView("main_number");
				giftNumber.centered = true;
				giftNumber.setBackgroundColor(Color.TRANSPARENT);
				giftNumberBg.addView(giftNumber);
				buttonViews.add(button);
			}
			{
				ImageButtonView button = (ImageButtonView)builder.createView("main_mail");
				button.setDelegate(this);
				button.setTag(14);
				button.setClipChildren(false);
				addView(button);
				mailNumberBg = (ImageSubView)builder.createView("main_mail_number_bg");
				button.addView(mailNumberBg);
				mailNumber = (NumberView)builder.createView("main_number");
				mailNumber.centered = true;
				mailNumber.setBackgroundColor(Color.TRANSPARENT);
				mailNumberBg.addView(mailNumber);
				buttonViews.add(button);
			}
			// Released only after every view has been created from the builder.
			builder.release();
		}

		new DeckImagePreloadTask().execute(0);
		
		GlUtils.logWtf("時間はかりたい");
	}

	/**
	 * CONNECTIVITY_ACTION broadcasts go to NetworkStatusReceiver until release unregisters it.
	 */
	private void registerNetworkReceiver()
	{
		networkReceiver = new NetworkStatusReceiver(this);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		getContext().registerReceiver(networkReceiver, filter);
	}

	/**
	 * Passing a null receiver to registerReceiver returns the sticky ACTION_BATTERY_CHANGED intent
	 * without registering anything. The level is scaled to a percentage: level 30 with scale 50
	 * gives 60, which falls in the >40 band and picks battery2. Missing extras give 0/100 and so
	 * battery4.
	 */
	private void updateBatteryIcon()
	{
		Context context = getContext();
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		level = level*100/scale;
		if(level>75) {
			batteryIcon.setImageBitmap(ResourceDownloader.loadBitmap("battery1.png"));
		} else if(level>40) {
			batteryIcon.setImageBitmap(ResourceDownloader.loadBitmap("battery2.png"));
		} else if(level>20) {
			batteryIcon.setImageBitmap(ResourceDownloader.loadBitmap("battery3.png"));
		} else {
			batteryIcon.setImageBitmap(ResourceDownloader.loadBitmap("battery4.png"));
		}
	}

	/**
	 * A count of zero or less hides the badge's background parent. Larger counts are capped at 99,
	 * so 150 shows as 99. The number view must already be attached to its background.
	 */
	private void updateBadge(NumberView view, int number){
		if(number <= 0){
			View parent = (View)view.getParent();
			parent.setVisibility(View.GONE);
		}else{
			View parent = (View)view.getParent();
			if(number > 99){
				number = 99;
			}
			parent.setVisibility(View.VISIBLE);
			view.setNumber(number);
		}
	}

	/**
	 * Unregisters the receiver and the data listener, resets the battle result, stops the timer,
	 * clears the shared static references only while they still belong to this view, removes
	 * children, drops the tag list and the connection, and frees both cached layout files.
	 */
	@Override
	public void release() {
		super.release();
		if(networkReceiver!=null){
			getContext().unregisterReceiver(networkReceiver);
		}
		GameDataManager.getInstance().removeListener(this);
		if(battleResult!=null){
			battleResult.reset();
			battleResult = null;
		}
		if(timer!=null){
			timer.stop();
			timer = null;
		}
		
		// A new MainView may already have set both (the old one is released after the new one is
		// created), so only this view's own references are cleared.
		if (MainMapView.navigator == this) {
			MainMapView.navigator = null;
		}
		if (EventScriptView.getInstance().mapListener == mapView) {
			EventScriptView.getInstance().mapListener = null;
		}
		AndroidUtil.removeAllChildren(this);
		if(buttonViews!=null){
			buttonViews.clear();
			buttonViews = null;
		}

		if(request!=null){
			request.release();
			request = null;
		}

		// "i_modal.csv" is loaded by showConfirmDialog.
		CsvLoader.releaseFile("i_main.csv");
		CsvLoader.releaseFile("i_modal.csv");
	}

	/**
	 * Counter keys pass the raw string to setText. Badge keys go through Integer.parseInt, so
	 * their values must be decimal integers.
	 */
	@Override
	public void onResult(String key, String value)
	{
		if(key.equals("GameMoney")) {
			if(buttonViews == null)
				return;
			for(View view : buttonViews){
				int tag = (Integer)view.getTag();
				if(tag == 7){
					NumberView num_view = (NumberView)view;
					num_view.setText(value);
				}
			}
		} else if(key.equals("GameCoin")) {
			if(StoreChannel.isSqmk())
				return;
			if(buttonViews == null)
				return;
			for(View view : buttonViews){
				int tag = (Integer)view.getTag();
				if(tag == 8){
					NumberView num_view = (NumberView)view;
					num_view.setText(value);
				}
			}
		} else if(key.equals("SQMKPoint")) {
			if(!StoreChannel.isSqmk())	// 非SQMKパックでは何もしない
				return;
			if(buttonViews == null)
				return;
			for(View view : buttonViews){
				int tag = (Integer)view.getTag();
				if(tag == 8){
					NumberView num_view = (NumberView)view;
					num_view.setText(value);
				}
			}
		} else if(key.equals("GiftNumber")) {
			if(buttonViews == null)
				return;
			for(View view : buttonViews){
				int tag = (Integer)view.getTag();
				if(tag == 13){
					updateBadge(giftNumber, Integer.parseInt(value));
				}
			}
		} else if(key.equals("FriendNumber") || key.equals("TradeNumber") || key.equals("MessageNumber")) {
			if(buttonViews == null)
				return;
			for(View view : buttonViews){
				int tag = (Integer)view.getTag();
				if(tag == 14){
					int sum = 0;
					sum += GameDataManager.getInstance().getIntVariable("FriendNumber");
					sum += GameDataManager.getInstance().getIntVariable("TradeNumber");
					sum += GameDataManager.getInstance().getIntVariable("MessageNumber");
					updateBadge(mailNumber, sum);
				}
			}
		} else if(key.equals("NormalTicket")) {
			if(buttonViews == null)
				return;
			for(View view : buttonViews){
				int tag = (Integer)view.getTag();
				if(tag == 1){
					updateBadge(huntNumber, Integer.parseInt(value));
				}
			}
		} else if(key.equals("ColosseumTicket")) {
			if(buttonViews == null)
				return;
			for(View view : buttonViews){
				int tag = (Integer)view.getTag();
				if(tag == 2){
					updateBadge(colosseumNumber, Integer.parseInt(value));
				}
			}
		}
	}

	/**
	 * The clock shows the device's HH:mm. The battle timer treats BattleTime as the server time at
	 * which energy reaches the cap, and subtracts 180 seconds for each missing point beyond the
	 * next one. For example, with cap 50, energy 47 and 500 seconds to BattleTime, it gives 500 −
	 * 2×180 = 140, shown as 2:20. At or past BattleTime it shows 0:00.
	 */
	public void updateClock()
	{
		Calendar cal = Calendar.getInstance();
		timeLabel.setText(GlUtils.formatLocalized("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
		double bt_charge = Double.parseDouble(GameDataManager.getInstance().getVariable("BattleTime"));
		double current_time = GameDataManager.getInstance().getServerTime();
		int current_energy = GameDataManager.getInstance().getCurrentEnergy();
		double time_left = 0;
		if(bt_charge <= current_time){
			time_left = 0;
		} else {
			// each missing energy point beyond the next one takes 180 seconds
			time_left = bt_charge - current_time - (GameDataManager.getInstance().getEnergyCap() - current_energy - 1) * 180.0;
		}
		// Caps the display at one full point's wait of 3:00.
		if (time_left > 180) { time_left = 180; }
		int totalTime = (int)time_left;
		int minute = totalTime/60;
		int second = totalTime%60;
		battleTimeLabel.setText(GlUtils.formatLocalized("%d:%02d", minute, second));

		if(buttonViews != null) {
			for(View view : buttonViews){
				int tag = (Integer)view.getTag();
				if(tag == 10){
					NumberView num_view = (NumberView)view;
					num_view.setText(String.valueOf(current_energy));
				}
			}
		}
		// Keeps an open confirm dialog's countdown ticking along with the clock.
		setModalLabel(modalLabel);
	}

	/**
	 * Most buttons open a new screen through hideItem, while My Page uses addItemAnimated. The
	 * shop button (12) adds a PotionShopView as a child only while no modal is open, and sets
	 * modalOpen itself.
	 */
	@Override
	public void onButtonClicked(View sender)
	{
		if(touchEnabled == false)
			return;

		Context context = getContext();
		int tag = (Integer)sender.getTag();

		if(tag == 1){
			HuntView view = new HuntView(context);
			RootViewController.getSceneCallback().hideItem(view);
		}else if(tag == 2){
			ColosseumScreen view = new ColosseumScreen(context);
			RootViewController.getSceneCallback().hideItem(view);
		}else if(tag == 4){
			CardInfoView view = new CardInfoView(context);
			RootViewController.getSceneCallback().hideItem(view);
		}else if(tag == 5){
			MyPageView view = new MyPageView(context);
			GlUtils.logWtf("MainView");
			RootViewController.getSceneCallback().addItemAnimated(view, true);
		}else if(tag == 6){
			CommuScreen view = new CommuScreen(context);
			RootViewController.getSceneCallback().hideItem(view);
		}else if(tag == 3){
			QuestSelectView view = new QuestSelectView(context);
			RootViewController.getSceneCallback().hideItem(view);
		}else if(tag == 9){
			touchEnabled = false;
			StoreView view = new StoreView(context);
			RootViewController.getSceneCallback().hideItem(view);
			touchEnabled = true;
		}else if(tag == 12){
			if (!modalOpen) {
				modalOpen = true;
				PotionShopView d = PotionShopView.create();
				d.setTag(1);
				d.setModalViewDelegate(modalDelegate);
				d.setUserDataDelegate(this);
				addView(d);
			}
		}else if(tag == 13){
			PresentBoxView view = new PresentBoxView(context);
			RootViewController.getSceneCallback().hideItem(view);
		}else if(tag == 14){
			InboxView view = new InboxView(context);
			RootViewController.getSceneCallback().hideItem(view);
		} else if (tag == 11) {
			// Tag 11 opens GameDataManager.noteText in a TitleWebView when it is non-null and
			// non-empty, with ShopViewRemover as its delegate.
			String url = GameDataManager.getInstance().noteText;

			if(url != null && !url.isEmpty())
			{
				TitleWebView t = new TitleWebView(getContext()).open(GameDataManager.getInstance().noteText);
				t.setTitlewebViewDelegate(new ShopViewRemover(this));
				addView(t);
			}
		}
	}

	/**
	 * refreshStatus proceeds only when both attached and mapReady are true; they are set by
	 * onAttachedToWindow and onClose and may arrive in either order.
	 */
	private boolean attached = false;
	private boolean mapReady = false;

	/**
	 * Called by RootViewController on a worker thread; the status refresh is posted to the UI
	 * thread, where refreshStatus still waits for attach and map ready.
	 */
	public void prepareResume()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				refreshStatus();
			}
		});
	}

	/**
	 * While the view has a root, it reloads every badge from stored values, subscribes to data
	 * changes and tries the default event script. It then starts a timer in event mode; otherwise
	 * it either re-requests data and stops the timer (no moments yet) or starts a timer (moments
	 * shown), and re-initialises the map with battleEnded. Without a root it stops the timer and
	 * unsubscribes. Both branches end with postToHandler, but the early return skips it.
	 */
	private void refreshStatus()
	{
		GlUtils.logWtf(TAG + "_1");
		if(!attached || !mapReady)
			return;

		if(this.getRootView() != null){
			GlUtils.logInfo(TAG, "this.getRootView() != null");
			for(View view : buttonViews){
				int tag = (Integer)view.getTag();
				if(tag == 14){
					int sum = 0;
					sum += GameDataManager.getInstance().getIntVariable("FriendNumber");
					sum += GameDataManager.getInstance().getIntVariable("TradeNumber");
					sum += GameDataManager.getInstance().getIntVariable("MessageNumber");
					updateBadge(mailNumber, sum);
				} else if (tag == 13) {
					updateBadge(giftNumber, GameDataManager.getInstance().getIntVariable("GiftNumber"));
				} else if(tag == 1){
					// A player with no unique cards always sees a hunt badge of 1, whatever
					// NormalTicket holds.
					if(GameDataManager.getInstance().getUniqueCards().size()!=0){
						updateBadge(huntNumber, GameDataManager.getInstance().getIntVariable("NormalTicket"));
					}else{
						updateBadge(huntNumber, 1);
					}
				}else if(tag == 2){
					updateBadge(colosseumNumber, GameDataManager.getInstance().getIntVariable("ColosseumTicket"));
				}
			}
			GameDataManager.getInstance().addListener(this);

			EventScriptView.getInstance().tryStartDefaultEvent();
			if (EventScriptView.getInstance().isEventMode()) {
				if (timer == null) {
					timer = new HandlerTimer();
					timer.start(new RefreshTaskOne(this), 1000);
				}
			} else {
				if (momentsText == null || momentsText.toString().isEmpty()) {
					// When the response comes back with request code 12, onSuccess calls
					// showMoments, which starts the timer that is stopped here.
					request.requestMonsterList();
					request.reconnect();
					if (timer != null) {
						timer.stop();
						timer = null;
					}
				} else {
					if (timer == null) {
						timer = new HandlerTimer();
						timer.start(new RefreshTaskTwo(this), 1000);
					}
				}
			}

			if(mapView!=null){
				GlUtils.logInfo(TAG, "initMap.beginEventScript");
				mapView.initMap(battleEnded);
			}
		}else{
			if(timer!=null){
				timer.stop();
				timer = null;
			}
			GameDataManager.getInstance().removeListener(this);
		}
		GlUtils.logWtf(TAG + "_2");
		RootViewController.getInstance().postToHandler();
	}

	/**
	 * Marks the view attached and retries refreshStatus, which still waits for map readiness.
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		attached = true;
		refreshStatus();
	}

	/**
	 * Stops the timer and the data listener so that no updates reach a view that is off the
	 * window.
	 */
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		attached = false;
		if(timer!=null){
			timer.stop();
			timer = null;
		}
		GameDataManager.getInstance().removeListener(this);
	}

	/**
	 * Returns false without acting while an event script runs, a modal is open or the indicator is
	 * visible; in every other case it returns true. A cost above current energy opens the confirm
	 * dialog instead of starting anything.
	 */
	@Override
	public boolean tryRequest(int symbol, String scriptFile, int currentEnergy)
	{
		if (EventScriptView.getInstance().isEventMode() || modalOpen || RootViewController.isIndicatorVisible())
			return false;
		if (currentEnergy > GameDataManager.getInstance().getCurrentEnergy()) {
			showConfirmDialog();
		} else {
			GameDataManager.getInstance().setIntVariable("SelectSymbol", symbol);
			if(scriptFile != null && !scriptFile.equals(""))
				EventScriptView.getInstance().startScript(scriptFile);
			// A zero cost skips the popup, the listener removal and the map symbol update.
			if (currentEnergy != 0 ) {
				for(View view : buttonViews){
					int tag = (Integer)view.getTag();
					if(tag == 10){
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
						// The popup origin is offset from the counter's margins by half its size:
						// margins 100 and 20 with size 80×30 give the point (60, 5).
						Point point = new Point(params.leftMargin - params.width / 2, params.topMargin - params.height / 2);
						// Any popup still showing is released first, so only one cost popup exists
						// at a time.
						if (numberEffect != null){
							numberEffect.release();
							numberEffect = null;
						}
						numberEffect = new NumberPopupView(getContext());
						numberEffect.listener = this;
						numberEffect.callbackKey = "number";
						numberEffect.show(-currentEnergy, point, Color.RED);
						addView(numberEffect);

						// Data-change updates stop here; the next refreshStatus adds the listener
						// again.
						GameDataManager.getInstance().removeListener(this);
						MainMapView.mapSymbol = symbol;
						MainMapView.setMapSymbol(symbol);
						break;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Joins the moments with five spaces between them and replaces the info bar text only when the
	 * list is non-empty; the timer is started either way if none is running.
	 */
	private final void showMoments(GameConnection processor)
	{
		List<String> moments = ((MvmResponseModel)processor.response).moments;
		if (moments != null && moments.size() > 0) {
			momentsText = new StringBuilder();
			for (String moment : moments) {
				momentsText.append(moment).append("     ");
			}
			infoBar.setText(momentsText.toString());
		}
		if (timer == null) {
			timer = new HandlerTimer();
			timer.start(new RefreshTaskThree(this), 1000);
		}
	}

	/**
	 * On success it opens the "point_ok" purchase dialog; the coin variable is then read and
	 * written back as a decimal string.
	 */
	private final synchronized void onPointResult(GameConnection processor) {

		if(processor.isSuccess()) {
			BillingManager.getInstance().showPurchaseDialog("point_ok", null);
		}
		// 現在のポイント数を更新
		int num_point = Integer.parseInt(GameDataManager.getInstance().getVariable("GameCoin"));
		GameDataManager.getInstance().setVariable("GameCoin", String.valueOf(num_point));
		GlUtils.logInfo(TAG, "connectionResultPnt230"+ num_point);
	}

	/**
	 * Ignores null or failed responses. Code 12 shows moments, code 106 stores the response's
	 * energy_time as BattleTime (read by updateClock and setModalLabel), and code 2000 handles a
	 * point result; any other code is ignored.
	 */
	@Override
	public synchronized void onSuccess(GameConnection sender)
	{
		if (sender == null || !sender.isSuccess()) { return; }
		switch (sender.requestCode) {
			case 12:
				showMoments(sender);
				break;
			case 106:
				UserPotionResponseModel res = (UserPotionResponseModel)sender.response;
				if(res != null)
					GameDataManager.getInstance().setVariable("BattleTime", String.valueOf(res.energy_time));
				break;
			case 2000:
				onPointResult(sender);
				break;
		}
	}

	@Override
	public void onFailure(GameConnection sender)
	{
	}

	/**
	 * Only the popup created by tryRequest uses the key "number", so only it is released here.
	 */
	@Override
	public void onComplete(String message) {
		if(message.equals("number") && numberEffect!=null){
			numberEffect.release();
			numberEffect = null;
		}
	}

	/**
	 * Marks the map ready. If a battle scene is waiting, it unblocks event input and finishes the
	 * "battle_result_end" tutorial step when battleEnded is set, reports whether battleResult is
	 * 1, and clears both; release checks battleResult for null afterwards. It then retries
	 * refreshStatus.
	 */
	@Override
	public void onClose()
	{
		GlUtils.logInfo(TAG, "MainMapView.onMapReady begin");
		mapReady = true;
		if (battleScene != null) {
			if (battleEnded) {
				EventScriptView.getInstance().inputBlocked = false;
				EventScriptView.getInstance().finishTutorialEvent("battle_result_end");
			}
			battleScene.onStateChanged(battleResult.getValue() == 1);
			battleResult.reset();
			battleScene = null;
			battleResult = null;
		}

		refreshStatus();
	}

	/** バトル回数が足りていないときに表示するモーダルウインドウ */
	boolean modalOpen;
	/**
	 * Sets modalOpen and shows a yes/no dialog tagged 2 with the shared delegate. The message
	 * label comes from "i_modal.csv" and is filled by setModalLabel; it is kept in modalLabel so
	 * updateClock can refresh the countdown.
	 */
	private void showConfirmDialog()
	{
		modalOpen = true;
		ModalView d = ModalView.showButtons(null, "yes", "no");
		d.setTag(2);
		d.setModalViewDelegate(modalDelegate);
		ImageSubView bg = d.getBaseView();

		LayoutBuilder builder = new LayoutBuilder("i_modal.csv");
		modalLabel = (TextView)builder.createView("message");
		modalLabel.setGravity(Gravity.CENTER);
		setModalLabel(modalLabel);
		bg.addView(modalLabel);

		this.addView(d);

		builder.release();
	}

	/**
	 * Shows a yes/no dialog titled with the "map_world" string and hands its button events to the
	 * sender's delegate.
	 */
	@Override
	public void onButtonClick(ModalViewDelegate sender)
	{
		ModalView d = ModalView.showButtons(StringTable.translate("map_world"), "yes", "no");
		d.setModalViewDelegate(sender);
		this.addView(d);
	}
	/**
	 * Created in logOnCreate with this view as its callback, and released and set to null in
	 * release.
	 */
	GameConnection request;
	ConfigView overlay;
}

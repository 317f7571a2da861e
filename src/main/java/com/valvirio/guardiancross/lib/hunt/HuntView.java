/*
 * Runs the hunt map screen. It builds one button per row of the active map CSV and shows a guide
 * message over a dimmed screen. Taps go through a hunt-choice dialog and confirmation modals, and
 * end in GameConnection requests whose answers come back in onSuccess. logOnCreate must run before
 * onAttachedToWindow, which relies on bookButton and requestSender. Map taps set areaId and
 * huntType, the HuntModalView callbacks set huntMode and pendingAmount, and the confirmed modal's
 * tag decides which GameDataManager variable is debited before the hunt target request. A
 * successful response passes those fields to WorldBossHuntView, and release stops the timer,
 * buttons, connection and cached CSV files.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse;
import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse.HuntTarget;
import com.valvirio.guardiancross.lib.Android.model.HuntViewResponseModel;
import com.valvirio.guardiancross.lib.Android.model.HuntWorldBossHpResponseModel;
import com.valvirio.guardiancross.lib.Android.model.HuntWorldBossResponse;
import com.valvirio.guardiancross.lib.Android.model.UserPotionResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultCallback;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.invite.MainView;
import com.valvirio.guardiancross.lib.invite.PotionShopView;
import com.valvirio.guardiancross.lib.invite.StoreView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.MessageWindow;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.NumberView;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.List;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.PaymentConfig;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.book.BookView2;
import jp.co.bellatix.hunt.WorldBossHuntView;
import jp.co.bellatix.effect.hunt.GLEffectHuntCardView;
import jp.co.bellatix.log.GlUtils;

public class HuntView extends BaseLayout implements ModalViewDelegate, ButtonDelegate, HuntModalDelegate, ResultListener, ResultCallback {
	/**
	 * Static, so it is shared by every HuntView and survives between screens. It picks the map CSV
	 * and the background image, is flipped by the map change button and is forced to false in
	 * tutorial mode.
	 */
	private static boolean altMapActive;

	public HuntView(Context context) {
		super(context);
	}

	private ImageSubView mapTopBg;
	private TextView ticketTimeText;
	ImageSubView backgroundLayer;

	private HuntModalView battleDialog;
	/**
	 * Rows of the map CSV used by the last buildMapButtons run. Row 0 is skipped as a header, and
	 * each button's tag is its index in this list.
	 */
	private ArrayList<String[]> huntMapRows;
	/**
	 * The row whose first column is 102, captured in buildMapButtons. It supplies the fallback
	 * image in onSuccess case 112 and the dialog contents in case 122.
	 */
	private String[] selectedRow;
	/**
	 * Index of selectedRow, compared against button tags to find the special button again once the
	 * hunt list arrives.
	 */
	private int selectedIndex;
	private ImageButtonView closeButton;
	private GameConnection requestSender;
	ImageButtonView bookButton;
	private boolean tutorialMode;
	private TextView modalLabel;

	/**
	 * The result depends on altMapActive at call time. onButtonClicked re-reads this file to turn
	 * a button tag into a row, so tags stay valid only while the flag matches the file the buttons
	 * were built from; mapNeedsRefresh guards the gap during a map switch.
	 */
	private ArrayList<String[]> getHuntmapCSV() {
		if (altMapActive) {
			return CsvLoader.loadCsv("hunt_map2.csv");
		} else {
			return CsvLoader.loadCsv("hunt_map.csv");
		}
	}

	@Override
	public void onAttachedToWindow() {
		// No root view means nothing to refresh yet, so no request is sent.
		if (getRootView() == null) {
			return;
		}
		// The book button is disabled when BookView2 is opened from onButtonClicked; coming back
		// re-enables it.
		if (!bookButton.isEnabled()) {
			bookButton.setEnabled(true);
		}
		// Tutorial mode never asks for the hunt list, so the server-provided coin and energy costs
		// keep their default of 0.
		if (!tutorialMode) {
			requestSender.requestHuntList();
			requestSender.reconnect();
		}
	}

	@Override
	public void logOnCreate() {
		super.logOnCreate();

		requestSender = new GameConnection();
		// Points the connection's callback back here, so onSuccess and onFailure for every request
		// land in this view.
		requestSender.callback = this;

		Rect mainFrame = RootViewController.getVisibleRect();
		this.setLayoutParams(new FrameLayout.LayoutParams(mainFrame.width(), mainFrame.height()));

		// Read once at creation; buildMapButtons, onNormalHunt and the delegate setup below all
		// rely on this snapshot.
		tutorialMode = EventScriptView.getInstance().tutorialMode;
		// Stays true except in the message-1 branch outside tutorial mode, so the guide is always
		// shown for messages 2 and 3, and for message 1 only in the tutorial.
		boolean showDialog = true;
		if (tutorialMode) {
			// The tutorial always uses the first map, whatever an earlier screen left in the
			// static flag.
			altMapActive = false;
		}

		layoutLoader = new LayoutBuilder("i_hunt.csv");
		this.backgroundLayer = (ImageSubView) layoutLoader.createView("bg");
		addView(this.backgroundLayer);

		titleLabel = new InfoPanel(getContext());
		titleLabel.setText(StringTable.translate("info_hunt"));
		addView(titleLabel);

		if (!tutorialMode) {
			mapTopBg = (ImageSubView) layoutLoader.createView("map_top_bg");
			mapTopBg.setEnabled(true);
			Rect frame = mapTopBg.getRect();
			mapTopBg.setOnTouchListener(this.touchListener);
			// Keeps the layout's x position and size, but moves the panel so its top sits at the
			// bottom edge of the title panel.
			mapTopBg.setLayoutParams(AndroidUtil.createLayoutParams(frame.left, titleLabel.getRect().bottom, frame.width(), frame.height()));
			addView(mapTopBg);

			ticketTimeText = (TextView) layoutLoader.createView("ticket_recover_time");
			ticketTimeText.setGravity(Gravity.CENTER_HORIZONTAL);
			// Shows 0:00 until the first timer tick calls updateTicketTime.
			int min = 0;
			int sec = 0;
			ticketTimeText.setText(GlUtils.formatLocalized(StringTable.translate("info_tik"), min, sec));
			mapTopBg.addView(ticketTimeText);

			// link up timer
			if (recoverTimer == null) {
				recoverTimer = new HandlerTimer();
				// Runs SetupPresentTask every 1000 ms. It is created only when no timer exists and
				// is stopped in release.
				recoverTimer.start(new SetupPresentTask(this), 1000L);
			}
		}

		// create buttons
		backButton = (ImageButtonView) layoutLoader.createView("back");
		backButton.delegate = this;

		bookButton = (ImageButtonView) layoutLoader.createView("book");
		bookButton.delegate = this;
		addView(bookButton);

		this.mapChangeButton = (ImageButtonView) layoutLoader.createView("map_change");
		this.mapChangeButton.delegate = this;
		addView(mapChangeButton);

		eventNotice = (ImageSubView) layoutLoader.createView("event_notice");
		// In tutorial mode the back, map change and book buttons get no delegate, so taps on them
		// are not delivered, and the event notice is not added.
		if (tutorialMode) {
			backButton.delegate = null;
			mapChangeButton.delegate = null;
			bookButton.delegate = null;
		} else {
			if (eventNotice != null) {
				addView(eventNotice);
			}
		}

		// A PremiumFlag of 1 or more lowers the premium coin price from its default of 250 to 50;
		// onConfirmed tag 4 consumes one flag when it is used.
		if (GameDataManager.getInstance().getIntVariable("PremiumFlag") >= 1) {
			coinPricePremium = 50;
		}

		// Passing false builds the map buttons at once and sets the background without animation.
		// The back button is added after them, so it is drawn above the map buttons.
		setHuntMapAnimation(false);
		addView(backButton);

		Rect screenRect = RootViewController.getScreenRect();
		dimOverlay = new ImageSubView(getContext()).withRect(screenRect);
		// Black at alpha 0x99 dims the map behind the guide message.
		dimOverlay.setBackgroundColor(Color.argb(0x99, 0, 0, 0));

		charaImage = (ImageSubView) layoutLoader.createView("chara");

		int registeredCardCount = GameDataManager.getInstance().getUniqueCards().size();
		int maxStamina = GameDataManager.getInstance().maxStamina;

		// Drops a window left over from an earlier logOnCreate before a new one is built.
		if (huntDialog != null) {
			huntDialog.destroy();
			huntDialog = null;
		}
		huntDialog = new MessageWindow(getContext());
		huntDialog.setName(StringTable.translate("hunt_name"));
		// Example with maxStamina 100: 100 or more registered cards gives message 3, 92 gives
		// message 2 with 8 filled in, and 85 gives message 1.
		if (registeredCardCount >= maxStamina) {
			// Message 3
			huntDialog.setMessage(StringTable.translate("hunt_message3"));
		} else if (registeredCardCount + 10 >= maxStamina) {
			// Message 2
			huntDialog.setMessage(GlUtils.formatLocalized(StringTable.translate("hunt_message2"), maxStamina - registeredCardCount));
		} else {
			// Message 1
			huntDialog.setMessage(StringTable.translate("hunt_message1"));
			showDialog = !tutorialMode;
		}
		// An invisible full-screen button above the dialog catches each tap so onButtonClicked can
		// advance or close it.
		closeButton = new ImageButtonView(getContext()).withFrame(RootViewController.getScreenRect());
		closeButton.delegate = this;

		// Show the guide's message over the dimmed screen
		if (showDialog) {
			addView(dimOverlay);
			addView(charaImage);
			addView(huntDialog);
			addView(closeButton);
		}

	}

	protected void updateTicketTime() {
		// Converts milliseconds to minutes and seconds with integer math. For example, 125000 ms
		// gives 125 s, shown as 2 min 5 s.
		long ticketTime = GameDataManager.getInstance().getTicketTimeRemainingMs();
		remainingTotalSeconds = (int) (ticketTime / 1000L);
		remainingMinutes = remainingTotalSeconds / 60;
		remainingSeconds = remainingTotalSeconds % 60;
		ticketTimeText.setText(GlUtils.formatLocalized(StringTable.translate("info_tik"), remainingMinutes, remainingSeconds));
		// Also refreshes the energy modal countdown if one is open; modalLabel is null otherwise,
		// and setModalLabel then does nothing.
		setModalLabel(modalLabel);
	}

	@Override
	public void release() {
		super.release();
		AndroidUtil.removeAllChildren(this);
		if (mapButtons != null) {
			for (ImageButtonView mapButton : mapButtons) {
				if (mapButton != null) {
					mapButton.release();
				}
			}
			mapButtons.clear();
			mapButtons = null;
		}
		if (this.huntMapRows != null) {
			this.huntMapRows.clear();
			this.huntMapRows = null;
		}
		if (recoverTimer != null) {
			recoverTimer.stop();
			recoverTimer = null;
		}
		if (requestSender != null) {
			requestSender.release();
			requestSender = null;
		}

		// All three files are released whichever map was loaded, so the next build reloads from
		// disk.
		CsvLoader.releaseFile("hunt_map.csv");
		CsvLoader.releaseFile("hunt_map2.csv");
		CsvLoader.releaseFile("i_hunt_modal.csv");
	}

	@SuppressLint("NewApi")
	private void setHuntMapAnimation(boolean tappedButton) {
		// Old layers are removed first so repeated switches do not pile up views.
		backgroundLayer.removeAllViews();

		if (tappedButton) {
			Handler h = new Handler();

			ImageSubView mapViewA;
			ImageSubView mapViewB;

			if (altMapActive) {
				mapViewA = (ImageSubView) layoutLoader.createView("bg2");
				mapViewB = (ImageSubView) layoutLoader.createView("bg");
				// The base image shows the newly chosen map, because altMapActive was flipped
				// before this call.
				backgroundLayer.imageView.setImageBitmap(layoutLoader.getContentsImage("bg2"));
			} else {
				mapViewA = (ImageSubView) layoutLoader.createView("bg");
				mapViewB = (ImageSubView) layoutLoader.createView("bg2");
				backgroundLayer.imageView.setImageBitmap(layoutLoader.getContentsImage("bg"));
			}
			this.backgroundLayer.addView(mapViewA);
			this.backgroundLayer.addView(mapViewB);
			mapViewA.setAlpha(0.0f);
			mapViewB.setAlpha(0.0f);

			FrameLayout.LayoutParams leftListMargin = (FrameLayout.LayoutParams) mapViewA.getLayoutParams();
			if (leftListMargin != null) {
				int p_width = leftListMargin.width;
				int p_height = leftListMargin.height;
				FrameLayout.LayoutParams leftList = new FrameLayout.LayoutParams(p_width, p_height);
				leftList.gravity = Gravity.LEFT;
				// Both layers get the same left gravity and margins taken from their own size, so
				// they line up on top of each other.
				leftList.setMargins(0, 0, p_width, p_height);
				mapViewA.setLayoutParams(leftList);
			}
			FrameLayout.LayoutParams rightListMargin = (FrameLayout.LayoutParams) mapViewB.getLayoutParams();
			if (rightListMargin != null) {
				int p_width = rightListMargin.width;
				int p_height = rightListMargin.height;
				FrameLayout.LayoutParams rightList = new FrameLayout.LayoutParams(p_width, p_height);
				rightList.gravity = Gravity.LEFT;
				rightList.setMargins(0, 0, p_width, p_height);
				mapViewB.setLayoutParams(rightList);
			}

			ImageSubView mask = new ImageSubView(getContext());
			// The mask spans from minus the map width to plus the map width, twice as wide as the
			// map, starting off the left edge.
			mask.setRect(new Rect(-mapViewB.getRect().width(), 0, mapViewB.getRect().width(), mapViewB.getRect().height()));
			mask.setImageBitmap(ResourceDownloader.loadBitmap("hunt_map_change_mask.png"));
			this.backgroundLayer.addView(mask);

			AnimationSet animationSet = new AnimationSet(true);
			// The end of the whole set is reported to AnimationEndListener together with the
			// handler created here.
			animationSet.setAnimationListener(new AnimationEndListener(this, h));

			// After a 400 ms delay the mask moves right by its full width over 500 ms, ending at
			// 900 ms, the same length as a2.
			TranslateAnimation a1 = new TranslateAnimation(0, mask.getRect().width(), 0, 0);
			a1.setDuration(500);
			a1.setStartOffset(400);
			animationSet.addAnimation(a1);

			// Alpha stays at 1 from start to end; it only stretches the set, and both map layers,
			// to 900 ms.
			AlphaAnimation a2 = new AlphaAnimation(1, 1);
			a2.setDuration(900);
			animationSet.addAnimation(a2);

			mask.startAnimation(animationSet);
			mapViewB.startAnimation(a2);
			mapViewA.startAnimation(a2);

		} else {
			// Only this branch rebuilds the buttons. After a switch, mapNeedsRefresh stays true
			// until buildMapButtons runs again, and map taps are ignored until then.
			this.buildMapButtons();
			if (altMapActive) {
				backgroundLayer.imageView.setImageBitmap(layoutLoader.getContentsImage("bg2"));
			} else {
				backgroundLayer.imageView.setImageBitmap(layoutLoader.getContentsImage("bg"));
			}
		}
	}

	private void clearMapButtons() {
		// Each button is detached from its parent before release, so later rebuilds start from an
		// empty list.
		if (mapButtons != null) {
			for (ImageButtonView mapButton : mapButtons) {
				if (mapButton != null) {
					AndroidUtil.removeFromParent(mapButton);
					mapButton.release();
				}
			}
			mapButtons.clear();
			mapButtons = null;
		}
	}

	@Override
	public boolean isInteractive() {
		// A view reached from a hunt result reports itself as not interactive, whatever the base
		// class says.
		if (this.fromHuntResult) {
			return false;
		}
		return super.isInteractive();
	}

	final void buildMapButtons() {
		float x;
		float y;

		clearMapButtons();
		// This local builder hides the field of the same name for the rest of the method.
		LayoutBuilder layoutLoader = new LayoutBuilder("i_hunt.csv");

		mapButtons = new ArrayList<ImageButtonView>();
		huntMapRows = getHuntmapCSV();

		// Starts at 1 to skip the header row; the loop index becomes each button's tag.
		for (int i = 1; i < huntMapRows.size(); i++) {
			String[] row = huntMapRows.get(i);
			// Column 3 names a GameDataManager variable and column 4 its required value. Columns 2
			// and 5 are image names, 7 and 8 the relative position, and 9 onward card IDs.
			String field = row[3];// FIELD
			int treasureCost = Integer.parseInt(row[4]); // KAI_NUM
			boolean status = false;
			int kai = GameDataManager.getInstance().getIntVariable(field);
			float btnX = Float.parseFloat(row[7]); // MAP_POS_X
			float btnY = Float.parseFloat(row[8]); // MAP_POS_Y

			// In the tutorial only the HuntTutorial row survives, with its value forced to 1;
			// outside the tutorial that row is always skipped.
			if (tutorialMode) {
				if (!field.equals("HuntTutorial")) {
					continue;
				}
				kai = 1;
			} else {
				if (field.equals("HuntTutorial")) {
					continue;
				}
			}

			// A row is unlocked when its variable reaches the required value. For example, a value
			// of 3 against a requirement of 3 unlocks it.
			if (kai >= treasureCost) {
				status = true;
			}

			ImageButtonView newButton;

			Rect contentsRect;
			Rect screenRect = RootViewController.getVisibleRect();
			int width = screenRect.width();
			int height = screenRect.height();

			// A new LayoutParams has zero margins, so contentsRect always covers 0,0 to the
			// visible width and height.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			int mainBlockLeft = params.leftMargin;
			int mainBlockTop = params.topMargin;
			int mainBlockWidth = params.leftMargin + params.width;
			int mainBlockHeight = params.topMargin + params.height;
			contentsRect = new Rect(mainBlockLeft, mainBlockTop, mainBlockWidth, mainBlockHeight);

			// The row with ID 102 shows the current monster's image and gets a delegate only when
			// the monster's level does not exceed the user's. Otherwise it shows the row's column
			// 5 image with no delegate, and with no monster it has no image.
			if (102 == Integer.parseInt(row[0])) {
				selectedRow = row;
				// The relative position is scaled to the screen, then the button is centred on
				// that point. For example, 0.25 × 1280 = 320, and a 100-wide button gets a left
				// margin of 270.
				x = btnX * contentsRect.width();
				y = btnY * contentsRect.height();
				newButton = (ImageButtonView) layoutLoader.createView("map_select");
				FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) newButton.getLayoutParams();

				if (mLayoutParams != null) {
					mLayoutParams.leftMargin = (int) x - mLayoutParams.width / 2;
					mLayoutParams.topMargin = (int) y - mLayoutParams.height / 2;
					newButton.setLayoutParams(mLayoutParams);
				}
				Bitmap mBitmap = null;
				if (GameDataManager.getInstance().getCurrentMonster() != null) {
					if (GameDataManager.getInstance().getCurrentMonster().level <= GameDataManager.getInstance().userModel.userInfo.level) {
						// This path reads mLayoutParams without the null check used a few lines
						// above.
						mBitmap = ResourceDownloader.loadScaledBitmap(GameDataManager.getInstance().getCurrentMonster().image, mLayoutParams.width, mLayoutParams.height); 
						newButton.delegate = this;
					} else {
						mBitmap = ResourceDownloader.loadScaledBitmap(selectedRow[5], mLayoutParams.width, mLayoutParams.height);
					}
				} else {
					mBitmap = null; 
				}
				this.selectedImage = mBitmap;
				this.selectedIndex = i;

				newButton.setOffImage(mBitmap);
				mapNumber = (NumberView) layoutLoader.createView("map_number");
				mapNumber.setBackgroundColor(Color.TRANSPARENT);
				newButton.addView(mapNumber);
				newButton.setTag(i);

				addView(newButton);
				mapButtons.add(newButton);
			} else if (status) {
				ImageSubView mapImage;
				ImageSubView mapImageBar;
				x = btnX * contentsRect.width();
				y = btnY * contentsRect.height();
				float max = 0;
				float specialItems = 0;
				// Counts the card IDs from column 9 up to the first value of 0 or less, and how
				// many of them have a hunt total above 0. For example, 3 of 4 gives mPz 0.75.
				for (int j = 9; j < row.length; j++) {
					int cardId = Integer.parseInt(row[j]);
					if (cardId <= 0) {
						break;
					}
					max++;
					CardStatus c = CardStatus.cardID(cardId, null, 1);
					int count = c.getHuntTotal();
					if (count > 0) {
						specialItems++;
					}
				}
				float mPz = specialItems / max;
				newButton = (ImageButtonView) layoutLoader.createView("map_select");
				FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) newButton.getLayoutParams();

				if (mLayoutParams != null) {
					mLayoutParams.leftMargin = (int) x - mLayoutParams.width / 2;
					mLayoutParams.topMargin = (int) y - mLayoutParams.height / 2;
					newButton.setLayoutParams(mLayoutParams);
					newButton.setOffImage(ResourceDownloader.loadScaledBitmap(row[5], mLayoutParams.width, mLayoutParams.height));
					newButton.setTag(i);
					newButton.delegate = this;
				}
				// Below 1 the partial bar is scaled by the ratio, so 0.75 gives 75% width and
				// shows 75. A row with no card IDs divides 0 by 0 and gets NaN, which fails this
				// test; it takes the full branch and shows 0.
				if (mPz < 1) {
					mapImage = (ImageSubView) layoutLoader.createView("map_image1");
					newButton.addView(mapImage);
					mapImageBar = (ImageSubView) layoutLoader.createView("map_bar1");
					mLayoutParams = (FrameLayout.LayoutParams) mapImageBar.getLayoutParams();

					mLayoutParams.width = (int) (mLayoutParams.width * mPz);
					mapImageBar.setLayoutParams(mLayoutParams);
					newButton.addView(mapImageBar);
				} else {
					mapImage = (ImageSubView) layoutLoader.createView("map_image2");
					newButton.addView(mapImage);
					mapImageBar = (ImageSubView) layoutLoader.createView("map_bar2");
					newButton.addView(mapImageBar);
				}

				mapNumber = (NumberView) layoutLoader.createView("map_number");
				mapNumber.setNumber((int) (mPz * 100));
				mapNumber.setBackgroundColor(Color.TRANSPARENT);
				newButton.addView(mapNumber);

				addView(newButton);
				mapButtons.add(newButton);
			} else {
				x = btnX * contentsRect.width();
				y = btnY * contentsRect.height();
				newButton = (ImageButtonView) layoutLoader.createView("map_select");
				FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) newButton.getLayoutParams();

				if (mLayoutParams != null) {
					mLayoutParams.leftMargin = (int) x - mLayoutParams.width / 2;
					mLayoutParams.topMargin = (int) y - mLayoutParams.height / 2;
					newButton.setLayoutParams(mLayoutParams);
				}

				Bitmap mBitmap = null;
				// Locked areas show the column 2 image unless the cell holds the literal text
				// null. They get no delegate, so taps are not delivered.
				if (!row[2].equals("null")) {
					mBitmap = ResourceDownloader.loadScaledBitmap(row[2], mLayoutParams.width, mLayoutParams.height);
				} else {
					mBitmap = null; 
				}
				newButton.setOffImage(mBitmap);
				newButton.setTag(i);
				addView(newButton);
				mapButtons.add(newButton);
			}

		}
		// Map taps are accepted again once the buttons match the current CSV.
		mapNeedsRefresh = false;
	}

	@Override
	public void onConfirmed(View view) {

		if (PaymentConfig.flavor == 2){
			// Flavor 2 stops with an Error before any variable is changed.
			throw new Error("Host.APP_MODE:2 Hunt unsupported");
		}

		// The vibration setting is refreshed just before a hunt can start its card effect.
		updateVibrationFlag();
		if (((Integer) view.getTag()).intValue() == 1) {
			requestSender.requestHuntTarget(areaId, huntMode);
			requestSender.reconnect();
		} else if (((Integer) view.getTag()).intValue() == 2) {
			// premium ticket usage
			GameDataManager.getInstance().addToVariable("PremiumTicket", -1);
			requestSender.requestHuntTarget(areaId, huntMode);
			requestSender.reconnect();
		} else if (((Integer) view.getTag()).intValue() == 3) {
			// normal ticket usage
			GameDataManager.getInstance().addToVariable("NormalTicket", -1);
			requestSender.requestHuntTarget(areaId, huntMode);
			requestSender.reconnect();
		} else if (((Integer) view.getTag()).intValue() == 4) {
			// premium fallback coin
			GameDataManager.getInstance().addToVariable("GameCoin", -lastCost);
			// The reduced premium price comes from PremiumFlag, so using it consumes one flag.
			if (GameDataManager.getInstance().getIntVariable("PremiumFlag") >= 1) {
				GameDataManager.getInstance().addToVariable("PremiumFlag", -1);
			}
			requestSender.requestHuntTarget(areaId, huntMode);
			requestSender.reconnect();
		} else if (((Integer) view.getTag()).intValue() == 5) {
			// basic fallback coin
			GameDataManager.getInstance().addToVariable("GameCoin", -lastCost);
			requestSender.requestHuntTarget(areaId, huntMode);
			requestSender.reconnect();
		} else if (((Integer) view.getTag()).intValue() == 6) {
			// open store front
			StoreView storeFront = new StoreView(getContext());
			storeFront.setFromHuntFlag(true);
			RootViewController.getSceneCallback().showItem(storeFront);
		} else if (((Integer) view.getTag()).intValue() == 7) {
			if (huntMode == 0) {
				if (this.coinCostNormal <= GameDataManager.getInstance().getIntVariable("GameCoin")) {
					if (normalEnergyUnits <= GameDataManager.getInstance().getCurrentEnergy()) {
						double battleTimeCost;
						// BattleTime is extended from whichever is later, the server time or the
						// current value.
						double energyTime = Double.parseDouble(GameDataManager.getInstance().getVariable("BattleTime"));
						double serverTime = GameDataManager.getInstance().getServerTime();

						// For example, with server time 1000 and BattleTime 900, 5 units give 1000
						// + 900 = 1900; with BattleTime 1500 they give 1500 + 900 = 2400.
						energyTime = (serverTime > energyTime) ? serverTime + (normalEnergyUnits * 180) : energyTime + (normalEnergyUnits * 180);
						battleTimeCost = energyTime;

						GameDataManager.getInstance().setVariable("BattleTime", String.valueOf(battleTimeCost));

						// The amount is handed on to WorldBossHuntView by showTargetResult when
						// the target response arrives.
						this.pendingAmount = this.coinCostNormal;
						requestSender.requestHuntTarget(areaId, huntMode);
						requestSender.reconnect();
					} else {
						showEnergyModal();
					}
				} else {
					ModalView modal = ModalView.showButtons(StringTable.translate("hunt_modal6"), "yes", "no");
					modal.setTag(6);
					modal.setModalViewDelegate(this);
					addView(modal);
					// Returns before the trailing release, so the view passed in is not released
					// on this path.
					return;
				}
			} else if (huntMode == 1) {
				if (this.coinCostSpecial <= GameDataManager.getInstance().getIntVariable("GameCoin")) {
					if (premiumEnergyUnits <= GameDataManager.getInstance().getCurrentEnergy()) {
						double battleTimeCost;
						double energyTime = Double.parseDouble(GameDataManager.getInstance().getVariable("BattleTime"));
						double serverTime = GameDataManager.getInstance().getServerTime();

						energyTime = (serverTime > energyTime) ? serverTime + (premiumEnergyUnits * 180) : energyTime + (premiumEnergyUnits * 180);
						battleTimeCost = energyTime;

						GameDataManager.getInstance().setVariable("BattleTime", String.valueOf(battleTimeCost));

						this.pendingAmount = this.coinCostSpecial;
						requestSender.requestHuntTarget(areaId, huntMode);
						requestSender.reconnect();
					} else {
						showEnergyModal();
					}
				} else {
					ModalView modal = ModalView.showButtons(StringTable.translate("hunt_modal6"), "yes", "no");
					modal.setTag(6);
					modal.setModalViewDelegate(this);
					addView(modal);
					return;
				}
			}

		} else if (((Integer) view.getTag()).intValue() == 9) {
			// A potion is spent only when energy is not already full; with no potions left, the
			// potion shop opens with this view as its data delegate.
			if (GameDataManager.getInstance().getIntVariable("BattlePotion") > 0) {
				if (!GameDataManager.getInstance().isEnergyFull()) {
					GameDataManager.getInstance().addToVariable("BattlePotion", -1);
					requestSender.requestBattlePotion();
					requestSender.reconnect();
					addView(ModalView.showWithTimeout(StringTable.translate("shop_modal6"), 2000));
				} else {
					addView(ModalView.showWithTimeout(StringTable.translate("shop_modal7"), 2000));
				}
			} else {
				PotionShopView potionShop = PotionShopView.create();
				potionShop.setUserDataDelegate(this);
				addView(potionShop);
			}

			// Clearing the label stops updateTicketTime from rewriting the closed modal's text.
			this.modalLabel = null;
		}

		// Confirmed modals are released here after their action runs.
		if (view instanceof ModalView) {
			((ModalView) view).release();
		}
	}

	private void showEnergyModal() {
		// Tag 9 routes "yes" to the potion branch of onConfirmed. The message label is kept in
		// modalLabel so the per-second timer keeps its countdown current.
		ModalView modal = ModalView.showButtons(null, "yes", "no");
		modal.setTag(9);
		modal.setModalViewDelegate(this);
		ImageSubView baseView = modal.getBaseView();
		LayoutBuilder layoutLoader = new LayoutBuilder("i_modal.csv");
		TextView viewText = (TextView) layoutLoader.createView("message");
		this.modalLabel = viewText;
		viewText.setGravity(Gravity.CENTER);
		setModalLabel(viewText);
		baseView.addView(viewText);
		addView(modal);
	}

	/**
	 * Shows the time until BattleTime as h:mm:ss, clamped at zero. The cast applies before
	 * division, so 3725.9 s becomes 3725 and shows 1:02:05.
	 */
	private void setModalLabel(TextView t) {
		if (t != null) {
			int currentPotions = GameDataManager.getInstance().getIntVariable("BattlePotion");
			double maxTime = Double.parseDouble(GameDataManager.getInstance().getVariable("BattleTime"));
			double currentTime = GameDataManager.getInstance().getServerTime();
			maxTime -= currentTime;
			if (maxTime < 0) {
				maxTime = 0;
			}
			int h = (int) maxTime / 3600;
			int m = (int) maxTime / 60 % 60;
			int s = (int) maxTime % 60;
			String clockTime;
			clockTime = GlUtils.formatLocalized("%d:%02d:%02d", h, m, s);
			// The text shown depends on whether any potions are left; both forms get the time and
			// the potion count.
			if (currentPotions > 0) {
				t.setText(GlUtils.formatLocalized(StringTable.translate("hunt_modal8"), clockTime, currentPotions));
			} else {
				t.setText(GlUtils.formatLocalized(StringTable.translate("hunt_modal9"), clockTime, currentPotions));
			}
		}
	}

	@Override
	public void onDismissed(View view) {
	}

	@Override
	public void onModalClosed(View view) {
		// Closing the energy modal (tag 9) also drops modalLabel so the timer stops updating it.
		if (view instanceof ModalView) {
			if (((Integer) view.getTag()).intValue() == 9) {
				this.modalLabel = null;
			}
			((ModalView) view).release();
		}
		GlUtils.collectGarbageAsync(this);
	}

	public static void updateVibrationFlag() {
		// On Jelly Bean and later the flag follows the vibrate_when_ringing system setting; a
		// missing setting is logged and leaves the flag as it was. Older versions ask
		// AudioManager.shouldVibrate. A null AudioManager changes nothing.
		Context ctx = RootViewController.getAppContext();
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				ContentResolver contentResolver = RootViewController.getAppContext().getApplicationContext().getContentResolver();
				try {
					GLEffectHuntCardView.vibrationEnabled = Settings.System.getInt(contentResolver, "vibrate_when_ringing") == 1;
				} catch (Settings.SettingNotFoundException e) {
					GlUtils.logException(HuntView.class.getSimpleName(), e);
				}
			} else {
				GLEffectHuntCardView.vibrationEnabled = am.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
				GlUtils.logInfo(HuntView.class.getSimpleName(), "shouldVibrate done.");
			}
		}
	}

	@Override
	public void onNormalHunt(View view) {
		huntMode = 0;
		battleDialog.release();
		battleDialog = null;
		if (tutorialMode) {
			GameDataManager.getInstance().setIntVariable("NormalTicket", 0);
			this.pendingAmount = 0;
			requestSender.requestHuntTarget(areaId, huntMode);
			requestSender.retry(true);
		} else {
			// Type 3 checks the coin cost, then energy, then extends BattleTime exactly like
			// onConfirmed tag 7; a shortage opens the energy or store modal.
			if (huntType == 3) {
				if (this.coinCostNormal <= GameDataManager.getInstance().getIntVariable("GameCoin")) {
					if (normalEnergyUnits <= GameDataManager.getInstance().getCurrentEnergy()) {
						double battleTimeCost;
						double energyTime = Double.parseDouble(GameDataManager.getInstance().getVariable("BattleTime"));
						double serverTime = GameDataManager.getInstance().getServerTime();

						energyTime = (serverTime > energyTime) ? serverTime + (normalEnergyUnits * 180) : energyTime + (normalEnergyUnits * 180);
						battleTimeCost = energyTime;

						GameDataManager.getInstance().setVariable("BattleTime", String.valueOf(battleTimeCost));

						this.pendingAmount = this.coinCostNormal;
						requestSender.requestHuntTarget(areaId, huntMode);
						requestSender.reconnect();
					} else {
						showEnergyModal();
					}
				} else {
					ModalView modal = ModalView.showButtons(StringTable.translate("hunt_modal6"), "yes", "no");
					modal.setTag(6);
					modal.setModalViewDelegate(this);
					addView(modal);
				}
			} else {
				// Other types choose the first available payment: a ready ticket (tag 1), a normal
				// ticket (tag 3), the basic coin price (tag 5), or else the store prompt (tag 6).
				if (huntType == 2) {
					this.pendingAmount = this.energyCostNormal;
				} else {
					this.pendingAmount = 5;
				}
				if (GameDataManager.getInstance().isTicketReady()) {
					ModalView modal = ModalView.showButtons(StringTable.translate("hunt_modal1"), "yes", "no");
					modal.setTag(1);
					modal.setModalViewDelegate(this);
					addView(modal);
				} else if (1 <= GameDataManager.getInstance().getIntVariable("NormalTicket")) {
					ModalView modal = ModalView.showButtons(StringTable.translate("hunt_modal3"), "yes", "no");
					modal.setTag(3);
					modal.setModalViewDelegate(this);
					addView(modal);
				} else {
					if (this.coinPriceBasic <= GameDataManager.getInstance().getIntVariable("GameCoin")) {
						// The price is stored so that onConfirmed tag 5 debits the same amount
						// shown in the message.
						this.lastCost = coinPriceBasic;
						ModalView modal = ModalView.showButtons(GlUtils.formatLocalized(StringTable.translate("hunt_modal5"), this.lastCost), "yes", "no");
						modal.setTag(5);
						modal.setModalViewDelegate(this);
						addView(modal);
					} else {
						ModalView modal = ModalView.showButtons(StringTable.translate("hunt_modal6"), "yes", "no");
						modal.setTag(6);
						modal.setModalViewDelegate(this);
						addView(modal);
					}
				}
			}
		}
	}

	@Override
	public void onSpecialHunt(View view) {
		battleDialog.release();
		battleDialog = null;
		huntMode = 1;
		if (huntType == 3) {
			if (this.coinCostSpecial <= GameDataManager.getInstance().getIntVariable("GameCoin")) {
				if (premiumEnergyUnits <= GameDataManager.getInstance().getCurrentEnergy()) {
					double battleTimeCost;
					double energyTime = Double.parseDouble(GameDataManager.getInstance().getVariable("BattleTime"));
					double serverTime = GameDataManager.getInstance().getServerTime();

					energyTime = (serverTime > energyTime) ? serverTime + (premiumEnergyUnits * 180) : energyTime + (premiumEnergyUnits * 180);
					battleTimeCost = energyTime;

					GameDataManager.getInstance().setVariable("BattleTime", String.valueOf(battleTimeCost));

					this.pendingAmount = this.coinCostSpecial;
					requestSender.requestHuntTarget(areaId, huntMode);
					requestSender.reconnect();
				} else {
					showEnergyModal();
				}
			} else {
				ModalView modal = ModalView.showButtons(StringTable.translate("hunt_modal6"), "yes", "no");
				modal.setTag(6);
				modal.setModalViewDelegate(this);
				addView(modal);
			}
		} else {
			if (huntType == 2) {
				this.pendingAmount = this.energyCostSpecial;
			} else {
				this.pendingAmount = 5;
			}
			if (1 <= GameDataManager.getInstance().getIntVariable("PremiumTicket")) {
				ModalView modal = ModalView.showButtons(StringTable.translate("hunt_modal2"), "yes", "no");
				modal.setTag(2);
				modal.setModalViewDelegate(this);
				addView(modal);
			} else {
				if (this.coinPricePremium <= GameDataManager.getInstance().getIntVariable("GameCoin")) {
					this.lastCost = coinPricePremium;
					ModalView modal = ModalView.showButtons(GlUtils.formatLocalized(StringTable.translate("hunt_modal4"), this.lastCost), "yes", "no");
					modal.setTag(4);
					modal.setModalViewDelegate(this);
					addView(modal);
				} else {
					ModalView modal = ModalView.showButtons(StringTable.translate("hunt_modal6"), "yes", "no");
					modal.setTag(6);
					modal.setModalViewDelegate(this);
					addView(modal);
				}
			}
		}
	}

	@Override
	public void onRareHunt(View view) {
		if (battleDialog != null) {
			battleDialog.release();
			battleDialog = null;
		}
	}

	@Override
	public void onBossHunt(View view) {
		huntMode = 2;
		battleDialog.release();
		battleDialog = null;

		if (GameDataManager.getInstance().updateHuntState() != 2) {
			if (GameDataManager.getInstance().updateHuntState() == 1) {
				addView(ModalView.showMessage(StringTable.translate("hunt_alert_modal4")));
			} else {
				addView(ModalView.showMessage(StringTable.translate("hunt_alert_modal5")));
			}
		} else {
			requestSender.requestWorldBossEnter(GameDataManager.getInstance().getCurrentMonster().id);
			requestSender.reconnect();
		}
	}

	@Override
	public void onSuccess(GameConnection connection) {
		switch (connection.requestCode) {
		case 112: // hunt list
			if (connection.isSuccess()) {
				HuntViewResponseModel responseModel = (HuntViewResponseModel) connection.response;
				if (responseModel != null) {
					GameDataManager.getInstance().setVariable("TicketTime", String.valueOf(responseModel.ticket_time));
					// Reads the four costs by key from game_shot; all four keys must be present.
					this.energyCostNormal = responseModel.game_shot.get("cs_100_n").value;
					this.energyCostSpecial = responseModel.game_shot.get("cs_100_s").value;
					this.coinCostNormal = responseModel.game_shot.get("cs_101_n").value;
					this.coinCostSpecial = responseModel.game_shot.get("cs_101_s").value;
					GameDataManager.getInstance().setBossBuffs(responseModel.boss_coin);
					GameDataManager.getInstance().setBossMonsters(responseModel.boss_monster);

					if (GameDataManager.getInstance().updateHuntState() >= 0) {
						// Notice level 4 sets the title text to the monster's start message, and
						// level 3 to its end message.
						if (GameDataManager.getInstance().huntNoticeLevel == 4) {
							titleLabel.setText(GameDataManager.getInstance().getCurrentMonster().pushStart);
							titleLabel.restartScroll();
						} else if (GameDataManager.getInstance().huntNoticeLevel == 3) {
							titleLabel.setText(GameDataManager.getInstance().getCurrentMonster().pushEnd);
							titleLabel.restartScroll();
						}
	
						// Updates the special map button's image and delegate with the same level
						// rule buildMapButtons uses, now that the monster data is current.
						if (GameDataManager.getInstance().getCurrentMonster().level <= GameDataManager.getInstance().userModel.userInfo.level) {
							for (ImageButtonView mapButton : mapButtons) {
								if ((Integer) mapButton.getTag() == selectedIndex) {
									mapButton.setOffImageFromFile(GameDataManager.getInstance().getCurrentMonster().image, mapButton.getLayoutParams().width,
											mapButton.getLayoutParams().height);
									mapButton.delegate = this;
									break;
								}
							}
						} else {
							for (ImageButtonView mapButton : mapButtons) {
								if ((Integer) mapButton.getTag() == selectedIndex) {
									mapButton.setOffImage(ResourceDownloader.loadScaledBitmap(selectedRow[5], mapButton.getLayoutParams().width,
											mapButton.getLayoutParams().height));
									break;
								}
							}
						}
					}
				}
			}
			break;
		case 106: // battle potion
			UserPotionResponseModel pRes = (UserPotionResponseModel) connection.response;
			if (pRes != null) {
				GameDataManager.getInstance().setVariable("ServerTime", String.valueOf(pRes.serverTime));
				GameDataManager.getInstance().setVariable("BattleTime", String.valueOf(pRes.energy_time));
			}
			break;
		case 11: // hunt target
			if (connection.isSuccess()) {
				// The start time is kept in a static field of GameConnection when the target
				// response succeeds.
				GameConnection.huntStartTime = System.currentTimeMillis();

				HuntTargetResponse responseModel = (HuntTargetResponse) connection.response;
				showTargetResult(responseModel.target, responseModel.present);
			} else {
				// On failure the result code in extraData picks the reply: 7 offers the store, 11
				// shows the maintenance text, and any other code is shown in the error message.
				int code = Integer.parseInt(connection.extraData.get("result").toString());
				switch (code) {
				case 7:
					ModalView modal = ModalView.showButtons(StringTable.translate("hunt_modal6"), "yes", "no");
					modal.setTag(6);
					modal.setModalViewDelegate(this);
					addView(modal);
					break;
				case 11:
					addView(ModalView.showMessage(StringTable.translate("android_sphunt_sqmk_api_maintenance")));
					break;
				default:
					addView(ModalView.showMessage(GlUtils.formatLocalized(StringTable.translate("android_sphunt_start_error"), code)));
				}
			}
			break;
		case 122: // world boss HP
			if (connection.isSuccess()) {
				HuntWorldBossHpResponseModel responseModel = (HuntWorldBossHpResponseModel) connection.response;
				if (responseModel != null) {
					GameDataManager.getInstance().setHpNow(responseModel.hp_now);
					// The world boss HP response is what opens the hunt dialog, built from
					// selectedRow and the current huntType.
					battleDialog = HuntModalView.create(selectedRow, huntType);
					battleDialog.setHuntModalViewDelegate(this);
					battleDialog.setBackgroundColor(Color.TRANSPARENT);
					addView(battleDialog);
				}
			}
			break;
		case 232: // world boss hunt
			if (connection.isSuccess()) {
				HuntWorldBossResponse responseModel = (HuntWorldBossResponse) connection.response;
				if (responseModel != null) {
					// Seeds are shown only while the boss has HP above 0; zero HP or a null
					// response shows alert 3 instead.
					if (responseModel.hp_now > 0L) {
						GameDataManager.getInstance().setHpNow(responseModel.hp_now);
						showSeedResult(responseModel.seeds);
					} else {
						ModalView mod = ModalView.showMessage(StringTable.translate("hunt_alert_modal3"));
						mod.setModalViewDelegate(this);
						addView(mod);
					}
				} else {
					ModalView mod = ModalView.showMessage(StringTable.translate("hunt_alert_modal3"));
					mod.setModalViewDelegate(this);
					addView(mod);
				}
			}
			break;
		}
	}

	@Override
	public void onResult(String requestId, String statusCode) {
	}

	@Override
	public void onFailure(GameConnection connection) {
		GlUtils.logInfo("HuntTicketError", "errorGameConnection");
	}

	private void showTargetResult(List<HuntTarget> targets, HuntTarget present) {
		// Passes areaId, huntMode and pendingAmount, all set earlier by the tap and the dialog
		// choice, to the next view.
		WorldBossHuntView di = new WorldBossHuntView(this.getContext()).configure(areaId, huntMode, targets, present, pendingAmount);

		RootViewController.getSceneCallback().showItem(di);
	}

	private void showSeedResult(ArrayList<Long> seeds) {
		// The seed path passes no pendingAmount.
		WorldBossHuntView di = new WorldBossHuntView(this.getContext()).configureWithSeeds(areaId, huntMode, seeds);

		RootViewController.getSceneCallback().showItem(di);
	}

	@Override
	public void onButtonClicked(View view) {
		Context ctx = this.getContext();
		if (view == backButton) {
			MainView mainView = new MainView(ctx);
			RootViewController.getInstance().addItemAnimated(mainView, true);
		} else if (view == bookButton) {
			bookButton.setEnabled(false);
			BookView2 bk = new BookView2(ctx, new RefreshCallback(this));
			RootViewController.getInstance().changeViewAsync(bk, false);
		} else if (view == mapChangeButton) {
			// Flips the static map flag, blocks map taps until a rebuild, and clears the book
			// button's delegate while the switch animation runs.
			altMapActive = !altMapActive;
			mapNeedsRefresh = true;
			bookButton.delegate = null;
			setHuntMapAnimation(true);
		} else if (view == closeButton) {
			// Acts only once the dialog cannot advance. With a full collection the user is sent
			// back to MainView; otherwise the guide is removed and the dim overlay hidden.
			if (!huntDialog.canAdvance()) {
				int count = GameDataManager.getInstance().getUniqueCards().size();
				if (count >= GameDataManager.getInstance().maxStamina) {
					// Leave
					MainView mainView = new MainView(ctx);
					RootViewController.getInstance().addItemAnimated(mainView, true);
				} else {
					AndroidUtil.removeFromParent(huntDialog);
					AndroidUtil.removeFromParent(charaImage);
					AndroidUtil.removeFromParent(closeButton);
					this.setAnimation(null);
					dimOverlay.setVisibility(View.GONE); // Hide the dim overlay
				}
			}
		} else {
			for (ImageButtonView mapButton : mapButtons) {
				// Taps are ignored while a map switch is pending, because tags may not match the
				// file getHuntmapCSV now returns.
				if (view == mapButton && !mapNeedsRefresh) {
					String[] row = getHuntmapCSV().get((Integer) mapButton.getTag());
					areaId = Integer.parseInt(row[0]);
					// Column 18 of the hunt_area.csv row keyed by the area ID as a decimal string
					// gives the hunt type.
					huntType = Integer.parseInt(CsvLoader.loadMap("hunt_area.csv").get(GlUtils.formatLocalized("%d", areaId))[18]);

					if (battleDialog != null) {
						battleDialog.release();
						battleDialog = null;
					}
					// Type 4 skips the dialog and asks to hunt the world boss directly; the
					// response arrives in onSuccess case 232.
					if (huntType == 4) {
						GameDataManager.getInstance().updateHuntState(); 
						requestSender.requestWorldBossHunt(GameDataManager.getInstance().getCurrentMonster().id);
						requestSender.reconnect();
						return;
					} else {
						// Only type 3 dialogs receive the server coin costs; types 2 and others
						// use the same two-argument factory.
						if (huntType == 3) { // Pass the coin costs of both hunt modes to the dialog
							battleDialog = HuntModalView.create(row, huntType, this.coinCostNormal, this.coinCostSpecial);
						} else if (huntType == 2) {
							battleDialog = HuntModalView.create(row, huntType);
						} else {
							battleDialog = HuntModalView.create(row, huntType);
						}
					}

					battleDialog.setHuntModalViewDelegate(this);
					battleDialog.setBackgroundColor(Color.TRANSPARENT);
					addView(battleDialog);
					return;
				}
			}
		}
	}

	public void setFromHuntResult(boolean fromHuntResult) {
		this.fromHuntResult = fromHuntResult;
	}


	/**
	 * Created once in logOnCreate and ticks every second until release stops it.
	 */
	private HandlerTimer recoverTimer;
	private LayoutBuilder layoutLoader;
	private ArrayList<ImageButtonView> mapButtons;
	private ImageButtonView backButton;
	private ImageButtonView mapChangeButton;
	InfoPanel titleLabel;
	/**
	 * Defaults; logOnCreate may lower the premium price to 50.
	 */
	private int coinPricePremium = 250;
	private int coinPriceBasic = 50;

	/**
	 * Filled from the hunt list response, case 112; they stay 0 until it arrives.
	 */
	private int coinCostNormal;
	private int coinCostSpecial;
	private int energyCostNormal;
	private int energyCostSpecial;

	/**
	 * Compared against the current energy and multiplied by 180 when BattleTime is extended.
	 */
	private int normalEnergyUnits = 5;
	private int premiumEnergyUnits = 10;
	/**
	 * True from a map switch until buildMapButtons finishes; while true, map button taps are
	 * ignored.
	 */
	private boolean mapNeedsRefresh;

	private int remainingMinutes = 0;
	private int remainingSeconds = 0;
	private int remainingTotalSeconds = 0;

	/**
	 * Read from hunt_area.csv on each map tap; it picks the payment path and the dialog variant.
	 */
	private int huntType;
	/**
	 * The coin price last offered, debited by onConfirmed tags 4 and 5.
	 */
	private int lastCost;
	/**
	 * Set by the hunt choice callbacks or by tag 7, and passed to WorldBossHuntView.
	 */
	private int pendingAmount;

	private MessageWindow huntDialog;
	private NumberView mapNumber;
	private ImageSubView charaImage;
	private ImageSubView eventNotice;

	private Bitmap selectedImage;
	private boolean fromHuntResult;
	private ImageSubView dimOverlay;
	private int areaId;
	private int huntMode;

	/**
	 * Set as the touch listener of the map top panel in logOnCreate.
	 */
	private View.OnTouchListener touchListener = new TouchBlocker(this);
}

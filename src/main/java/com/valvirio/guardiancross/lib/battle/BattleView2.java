/*
 * Runs one card battle on screen, from the intro effect through turn-by-turn combat to the result
 * screens. A setup method stores the two card lists and the battle kind, logOnCreate then builds
 * the renderer, the loader threads and a white overlay, and one HandlerTimer at a time drives the
 * rest. onTimerTick dispatches on the timer's title: "startEffect" waits for the intro,
 * "startFade" builds the card views once loading finishes and steps the start effect, "start"
 * advances the turnStep state machine in updateTurn, and the end titles pass each tick to the
 * renderer. Keys arriving through onComplete switch phases and finally hand the result to
 * stateListener or RootViewController. simulateWin replays the same turn rules without drawing to
 * predict the winner.
 */
package com.valvirio.guardiancross.lib.battle;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.battle.result.BattleCardEffect;
import com.valvirio.guardiancross.lib.battle.result.BattleEffectView;
import com.valvirio.guardiancross.lib.battle.result.EffectIdRegistry;
import com.valvirio.guardiancross.lib.battle.result.StatusGauge;
import com.valvirio.guardiancross.lib.campaign.DataScreen;
import com.valvirio.guardiancross.lib.invite.MainView;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageLayer;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.ui.TextLayer;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.LifeCycleDispatcher;
import jp.co.fentevan.payment.LifeCycleListener;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.Accel.GuardedInt;
import jp.co.bellatix.log.GlUtils;

/**
 * Holds the whole battle state in instance fields, most declared at the end of the class, shared
 * by the timer phases, the turn steps and the completion callbacks. Only logOnCreate, release and
 * the loading-key methods are synchronized; the timer fields are guarded by timerLock.
 */
public class BattleView2 extends BaseLayout implements Playable, OnCompleteListener, LifeCycleListener {
	boolean hasBonus;
	/**
	 * Set only by setupMapBattle; passed to startUnitEffect when a map battle ends and to
	 * startHealEffect for the level-up effect, then cleared and dropped in release.
	 */
	private HashMap<String, Integer> rewardMap;
	/**
	 * bonusValue, bonusFlagA and bonusFlagB are set only by setupMapBattle and forwarded unchanged
	 * to startUnitEffect at the end of a map battle.
	 */
	private int bonusValue;
	private boolean bonusFlagA;
	private boolean bonusFlagB;
	/**
	 * Held from setBattleParams until logOnCreate passes them to initBattle, then set to null so
	 * only the lists built there stay referenced.
	 */
	private List<CardStatus> pendingPlayerCards;
	private List<CardStatus> pendingEnemyCards;
	/**
	 * The "startEffect" timer phase waits until this is non-null and canvasReady is true;
	 * onComplete and release clear it.
	 */
	BattleView startEffect = null;
	/**
	 * Looked up from effectManager by name on each "startFade" tick that gets past the wait; play
	 * is called on it when its last step reports done.
	 */
	private BattleStartEffectView startEffectView;
	/**
	 * Makes initCardViews run once per battle: initBattle clears it and initCardViews sets it
	 * before doing any work, so later "startFade" ticks skip the build.
	 */
	private boolean spriteReady;
	/**
	 * Both start phases test this flag; initBattle and every drawBattleFrame call clear it.
	 */
	boolean canvasReady;
	private FrameLayout effectContainer;
	private boolean autoShow;
	/**
	 * Receives onStateChanged(playerWon) when "battle_end" completes; in map battles it is set to
	 * null afterwards, or handed to the new MainView when returning to the menu.
	 */
	public StateListener stateListener;

	@Override
	public synchronized void logOnCreate() {
		GlUtils.collectGarbageAsync(this);
		// Start time for the duration written to the log below.
		lastCreateTime = System.currentTimeMillis();
		initBattle(pendingPlayerCards, pendingEnemyCards, this.battleKey,
				this.mapId, this.battleMode, this.battleType);
		// initBattle has built its own card lists, so these references are no longer needed.
		pendingPlayerCards = null;
		pendingEnemyCards = null;
		// In tutorial mode the view registers itself as the tutorial target; onMessage then
		// receives the "battle_start" key that releases turnStep 1.
		if (paymentEnabled) {
			EventScriptView.getInstance().setTutorialTarget(this);
		}
		GlUtils.logInfo(TAG,"BattleView onCreate="+ (System.currentTimeMillis()-lastCreateTime));
		GlUtils.logInfo(TAG,"## BattleView.onCreate");
	}

	public BattleView2(Context c) {
		// The three guarded counters start at zero and are reset and dropped in release.
		super(c);
		guardedCounterA.setValue(0);
		guardedCounterB.setValue(0);
		guardedCounterC.setValue(0);

		// Registering here lets onPause and onResume stop and restart the turn timer; release
		// removes the listener as its last step.
		LifeCycleDispatcher.getInstance().addListener(this);
	}

	@Override
	public void onDestroy() {
		GlUtils.logDebug("battleView onLowMemoryCalled");
	}

	public BattleView2 setBattleParams(List<CardStatus> playerCardList, List<CardStatus> enemyCardList,
			String battleKey, int mapId, int mapStep, int type) {
		// Nothing is stored when the screen rect is null, and this is still returned, so a later
		// logOnCreate would build a battle with no cards.
		Rect frame = RootViewController.getScreenRect();
		if (frame != null) {
			// Fills the screen from its origin with a transparent background until initCardViews
			// switches to white.
			setLayoutParams(AndroidUtil.createLayoutParams(0, 0, frame.width(),
					frame.height()));
			setBackgroundColor(0x00000000);

			// paymentEnabled copies the script view's tutorialMode and gates every tutorial hook
			// in this class.
			paymentEnabled = EventScriptView.getInstance().tutorialMode;
			this.battleKey = battleKey;
			this.battleType = type;
			this.pendingPlayerCards = playerCardList;
			this.pendingEnemyCards = enemyCardList;
			this.mapId = mapId;
			// mapStep is stored in battleMode, not in mapId.
			this.battleMode = mapStep;
			// fastMode is static and shared by all instances; updateTurn overwrites it with
			// defaultFastMode on every turn tick.
			fastMode = false;
		}
		return this;
	}
	public void setFrame(Rect frame) {
		// Width and height come from the frame and the margins from its edges; example: frame (10,
		// 20, 110, 220) gives a 100 by 200 layout with left margin 10 and top margin 20, and
		// getFrame rebuilds (10, 20, 110, 220) from exactly those four values.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				frame.width(), frame.height());
		params.setMargins(frame.left, frame.top, frame.right, frame.bottom);
		params.gravity = Gravity.LEFT;
		setLayoutParams(params);
	}
	@Override
	public Rect getFrame() {
		// With no layout params the result is an empty Rect at the origin; initCardViews sizes the
		// effect view from this.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		int left = 0, top = 0, width = 0, height = 0;
		if (null != params) {
			left = params.leftMargin;
			top = params.topMargin;
			width = params.width;
			height = params.height;
		}
		return new Rect(left, top, left + width, top + height);
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The music captured as stageId by the setup methods is played only when the view has no
		// parent at this point.
		if (getParent() == null && stageId != null) {
			SoundScreen.getInstance().playBgm(stageId);
		}
		GlUtils.logInfo(TAG,"onAttachedToWindow");
	}
	public void markReturnToMenu() {
		// Makes the "battle_end" completion open a MainView instead of updating this view in
		// RootViewController.
		returnToMenu = true;
	}
	private void stopTurnTimer(boolean forceStop) {
		// The null test is outside timerLock, and stop, null-out and title clearing happen inside
		// it so a concurrent start does not see a half-stopped timer.
		if (turnTimer != null) {
			synchronized (timerLock) {
				GlUtils.logInfo(TAG,"stopTurnTimer " + forceStop);
				turnTimer.stop();
				turnTimer = null;
				// A pause passes false and keeps timerTitle, so the next startTurnTimer resumes
				// the same phase; a full stop clears it, and the next tick on any new timer then
				// sees a null title and stops again.
				if (forceStop) {
					timerTitle = null;
				}
			}
		}
	}

	private void resetTurnTimer() {
		// Stops the timer and forgets the phase; the phase methods call this before scheduling a
		// new title so startTurnTimer finds turnTimer null and creates a fresh timer.
		stopTurnTimer(true);
	}

	private void initBattle(List<CardStatus> playerCardList, List<CardStatus> enemyCardList,
			String battleKey, final int mapId, int mapStep, int type) {
		GlUtils.logInfo(TAG,"BATTLE SET INIT!");

		Context context = getContext();
		// Releases the layout from any earlier battle before loading a new one from the same CSV.
		if (battleData != null) {
			battleData.release();
			battleData = null;
		}
		battleData = new LayoutBuilder("i_battle.csv");
		effectContainer = new FrameLayout(context);
		effectContainer.setLayoutParams(this.getLayoutParams());

		playerCards = new ArrayList<CardStatus>();
		if (playerCardList != null) {
			// Null results of CardStatus.copy are skipped, so an index in playerCards can differ
			// from the same card's index in the caller's list.
			for (CardStatus card : playerCardList) {
				CardStatus playerCard = CardStatus.copy(card);
				if (playerCard != null) {
					playerCards.add(playerCard);
				}
			}
		}

		enemyCards = new ArrayList<CardStatus>();
		if (enemyCardList != null) {
			for (CardStatus card : enemyCardList) {
				CardStatus enemyCard = CardStatus.copy(card);
				if (enemyCard != null) {
					enemyCards.add(enemyCard);
				}
			}
		}

		// Resets the flags that gate the start phases and the result flow for a new battle.
		spriteReady = false;
		canvasReady = false;
		playerWon = false;
		skipped = false;
		resultState = 0;

		// canvasReady was just cleared, so the immediate onTimerTick made by startTurnTimer only
		// suspends the timer for 50 ms; effectManager and battleRenderer do not exist yet and are
		// not touched on that path.
		scheduleTimer("startEffect");

		effectManager = new BattleView3(getContext(),
				RootViewController.getScreenRect());
		// The renderer receives its callbacks through RendererCallback with this view and the
		// battle key.
		effectManager.setListener(new RendererCallback(this, battleKey));
		battleRenderer = new BattleGLSurfaceView(getContext(), effectManager);
		// Children added later draw above earlier ones, so the effect container sits over the GL
		// renderer and the white overlay over both.
		addView(battleRenderer);
		addView(effectContainer);
		// Four keys are registered; "startFade" builds the card views only after the count reaches
		// zero, which takes four removeLoadingThread calls.
		addLoadingThread("Thread0");
		addLoadingThread("Thread1");
		addLoadingThread("Thread2");
		addLoadingThread("Thread3");
		Thread t = new Thread(new ThumbnailBuilder(this,context));
		t.start();
		new Thread(new BackgroundLoader(this)).start();
		new Thread(new FaceWindowLoader(this)).start();
		new Thread(new EnemyFaceLoader(this)).start();
		// A full-size white view, hidden at first, with id 10000 so it can be found by id.
		View overlay = new View(getContext());
		overlay.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		overlay.setBackgroundColor(0xffffffff);
		overlay.setVisibility(View.INVISIBLE);
		overlay.setId(10000);
		addView(overlay);
		fastMode = false;
	}

	private void drawBattleFrame() {
		// Composes the whole battle screen into battleBitmap in a fixed order, back layer first,
		// so later layers, names and thumbnails cover earlier ones; battleBitmap and every layer
		// must be non-null, as only battleData is checked.
		canvasReady = false;
		if (battleData != null) {
			Canvas c = new Canvas(battleBitmap);
			backLayer.draw(c, null);
			playerFaceWindow.draw(c, null);
			enemyFaceWindow.draw(c, null);
			playerFace.draw(c, null);
			playerCardWindow.draw(c, null);
			enemyCardWindow.draw(c, null);
			enemyFace.draw(c, null);
			playerNameLabel.draw(c);
			enemyNameLabel.draw(c);
			if (playerCardViews != null) {
			for (BattleThumbnail f : playerCardViews) {
				if (f != null)
				   f.draw(c);
				}
			}
			if (enemyCardViews != null) {
				for (BattleThumbnail f : enemyCardViews) {
					if (f != null)
					  f.draw(c);
				}
			}
			Rect target = new Rect(0, 0, battleBitmap.getWidth(),
					battleBitmap.getHeight());
			// The full bitmap is handed to the renderer with setBitmap; later updates of the same
			// bitmap go through pushBitmap and setTexture.
			battleRenderer.setBitmap(battleBitmap, target);
		}
	}

	// /////////////////
	// delete
	// /////////////////
	@Override
	public synchronized void release() {
		// Tears down everything initBattle and initCardViews built; the timer is stopped first so
		// no updateTurn tick runs while fields are being set to null.
		GlUtils.logWtf(TAG);
		resetTurnTimer();
		if (guardedCounterA != null) {
			guardedCounterA.reset();
			guardedCounterA = null;
		}
		if (guardedCounterB != null) {
			guardedCounterB.reset();
			guardedCounterB = null;
		}
		if (guardedCounterC != null) {
			guardedCounterC.reset();
			guardedCounterC = null;
		}
		// Layers are released or cleared and then set to null, so a second release finds null
		// references and skips them.
		if (backLayer != null)
			backLayer.release();
		if (playerFaceWindow != null)
			playerFaceWindow.release();
		if (enemyFaceWindow != null)
			enemyFaceWindow.release();
		if (playerFace != null)
			playerFace.release();
		if (playerCardWindow != null)
			playerCardWindow.release();
		if (enemyCardWindow != null)
			enemyCardWindow.release();
		if (enemyFace != null)
			enemyFace.release();
		if (playerNameLabel != null)
			playerNameLabel.clear();
		if (enemyNameLabel != null)
			enemyNameLabel.clear();

		backLayer = null;
		playerFaceWindow = null;
		enemyFaceWindow = null;
		playerFace = null;
		playerCardWindow = null;
		enemyCardWindow = null;
		enemyFace = null;
		playerNameLabel = null;
		enemyNameLabel = null;

		startEffect = null;

		if (playerCardView != null)
			playerCardView.release();
		if (enemyCardView != null)
			enemyCardView.release();
		// Each card built in initBattle is deallocated before its list is emptied and dropped.
		if (playerCards != null) {
			for (CardStatus card : playerCards) {
				if (card != null)
					card.dealloc();
			}
			playerCards.clear();
		}
		if (enemyCards != null) {
			for (CardStatus card : enemyCards) {
				if (card != null)
					card.dealloc();
			}
			enemyCards.clear();
		}
		// Thumbnail bitmaps are recycled before their lists are cleared.
		if (playerCardViews != null) {
			for (BattleThumbnail bf : playerCardViews) {
				if (bf != null)
					bf.recycle();
			}
			playerCardViews.clear();
		}
		if (enemyCardViews != null) {
			for (BattleThumbnail bf : enemyCardViews) {
				if (bf != null)
					bf.recycle();
			}
			enemyCardViews.clear();
		}
		if (extraParams != null)
			extraParams.clear();
		if (rewardMap != null)
			rewardMap.clear();
		if (abilityResultMap != null) {
			abilityResultMap.clear();
			abilityResultMap = null;
		}
		currentAbility = null;
		currentPlayerCard = null;
		currentEnemyCard = null;
		attackerView = null;
		defenderView = null;
		playerCardView = null;
		enemyCardView = null;
		playerCards = null;
		enemyCards = null;
		playerCardViews = null;
		enemyCardViews = null;
		battleKey = null;
		extraParams = null;
		stageId = null;
		rewardMap = null;
		if (resultData != null) {
			resultData.release();
			resultData = null;
		}
		// battleData is released without a null test, so release expects initBattle to have run
		// since the last release.
		battleData.release();
		battleData = null;
		if (battleRenderer != null) {
			battleRenderer.release();
			battleRenderer = null;
		}
		effectManager = null;
		if (battleBitmap != null) {
			// Recycling is skipped for a bitmap already recycled.
			if (!battleBitmap.isRecycled()) {
				battleBitmap.recycle();
			}
			battleBitmap = null;
		}
		playerGauge = null;
		enemyGauge = null;
		// The base class is released after this class's own fields; then the battle CSV files and
		// the static card data are released and the lifecycle listener is removed.
		super.release();
		CsvLoader.releaseFile("i_battle.csv");
		CsvLoader.releaseFile("i_battle_result.csv");
		CardStatus.staticRelese();
		GlUtils.collectGarbageAsync(this);
		LifeCycleDispatcher.getInstance().removeListener(this);
	}

	public BattleView2 setupBattle(List<CardStatus> playerCardList, List<CardStatus> enemyCardList,
			String battleKey, int mapStep, int type) {
		// Returns null when either side has no cards, so callers must test the result before
		// adding the view.
		if (playerCardList == null || playerCardList.size() <= 0
				|| enemyCardList == null || enemyCardList.size() <= 0) {
			return null;
		}

		// Card parameters are refreshed on the caller's objects before they are stored for
		// initBattle.
		for (int i = 0; i < playerCardList.size(); i++) {
			playerCardList.get(i).cardParameterRefresh();
		}

		for (int i = 0; i < enemyCardList.size(); i++) {
			enemyCardList.get(i).cardParameterRefresh();
		}

		// 1 is the mapId
		setBattleParams(playerCardList, enemyCardList, battleKey, 1, mapStep, 0);

		// type is kept in friendBattleParam and passed to startDamageEffect; battleType is fixed
		// at 0, which setEndEffect treats as a friend battle.
		this.friendBattleParam = type;
		// Records the music playing before the battle.
		this.stageId = SoundScreen.getInstance().getCurrentBgm();
		return this;
	}

	public BattleView2 setupBattleWithParams(List<CardStatus> playerCardList, List<CardStatus> enemyCardList,
			String battleKey, int mapStep, Map<String, Object> params) {
		if (playerCardList == null || playerCardList.size() <= 0
				|| enemyCardList == null || enemyCardList.size() <= 0) {
			return null;
		}

		for (int i = 0; i < playerCardList.size(); i++) {
			playerCardList.get(i).cardParameterRefresh();
		}

		for (int i = 0; i < enemyCardList.size(); i++) {
			enemyCardList.get(i).cardParameterRefresh();
		}

		// Colosseum battle: mapId comes from the "CorpsImage" game variable and battleType is 1,
		// which ends through startSkillEffect with extraParams.
		setBattleParams(playerCardList, enemyCardList, battleKey,
				GameDataManager.getInstance().getIntVariable("CorpsImage"), mapStep, 1);
		this.extraParams = params;
		this.stageId = SoundScreen.getInstance().getCurrentBgm();
		return this;
	}

	public BattleView2 setupMapBattle(List<CardStatus> playerCardList, List<CardStatus> enemyCardList,
			String battleKey, int stageId, String bgmId, int bonusValue,
			boolean bonusFlagA, boolean bonusFlagB, int deadCount,
			boolean hasBonus, boolean autoShow,
			HashMap<String, Integer> rewardMap) {
		// The lists are not tested for null here; empty lists are logged and give a null result.
		if (playerCardList.size() <= 0 || enemyCardList.size() <= 0) {
			GlUtils.logInfo(TAG,"Player : " + playerCardList.size());
			GlUtils.logInfo(TAG,"Enemy  : " + enemyCardList.size());
			return null;
		}
		for (int i = 0; i < playerCardList.size(); i++) {
			playerCardList.get(i).cardParameterRefresh();
		}
		for (int i = 0; i < enemyCardList.size(); i++) {
			CardStatus card = enemyCardList.get(i);
			card.cardParameterRefresh();
			// The first deadCount enemies start with zero HP, so turnStep 0 skips them; example:
			// deadCount 2 with three enemies zeroes indexes 0 and 1, and the battle opens against
			// index 2 after both thumbnails are drawn as defeated.
			if (i < deadCount) {
				card._hp = 0;
			}
		}
		// Map battle: the stageId argument is stored as battleMode and battleType is 2, which ends
		// through startUnitEffect.
		setBattleParams(playerCardList, enemyCardList, battleKey, 1, stageId, 2);
		this.bonusValue = bonusValue;
		this.bonusFlagA = bonusFlagA;
		this.bonusFlagB = bonusFlagB;
		// Captured before playBgm(bgmId) switches the music, so stageId holds the music that was
		// playing before the battle.
		this.stageId = SoundScreen.getInstance().getCurrentBgm();
		this.rewardMap = rewardMap;
		this.hasBonus = hasBonus;
		this.autoShow = autoShow;
		SoundScreen.getInstance().playBgm(bgmId);
		return this;
	}

	public void scheduleTimer(String title) {
		// Every named phase asks the new timer for a 1000 ms first delay.
		startTimer(title, 1000L);
	}
	
	private void startTimer(String title, long firstTime) {
		// A non-null title switches the phase and restarts turnTimerCount, which paces the
		// start-effect steps; a null title keeps both.
		if (title != null) {
			GlUtils.logInfo(TAG,"CREATE TIMER : " + title);
			timerTitle = title;
			turnTimerCount = 0;
		}
		startTurnTimer(firstTime);
	}

	private void startTurnTimer(long firstTime) {
		// Does nothing while a timer exists, so scheduling a title on a running timer only changes
		// the phase seen by its next tick.
		if (turnTimer == null) {
			GlUtils.logInfo(TAG,"turnTimer == null");
			synchronized (timerLock) {
				turnTimer = new HandlerTimer();
			}
			// After starting the timer with the given delay, one tick is also run right away on
			// the calling thread, under timerLock.
			turnTimer.start(new ResourceLoader(this), firstTime);
			synchronized (timerLock) {
				onTimerTick(turnTimer);
			}
		}
	}

	public void onTimerTick(HandlerTimer timer) {
		if (timer == null) {
			return;
		}
		// A tick with no phase stops the timer.
		if (timerTitle == null) {
			resetTurnTimer();
			GlUtils.logDebugMessage(TAG,"threadtitleIsNull.");
			return;
		}
		if (timerTitle.equals("start")) {
			updateTurn(timer);
		} else if (timerTitle.equals("startEffect")) {
			// Waits in 50 ms steps until the start effect exists and the battle canvas is ready.
			if (startEffect != null && canvasReady) {
				startEffect.startAnimation(timer);
			} else {
				timer.suspendFor(50);
			}
		} else if (timerTitle.equals("startFade")) {
			// The overlay is shown, the card views are built once all four loading keys are gone,
			// and the overlay is hidden again.
			post(new ShowOverlayTask(this));

			if (!this.spriteReady && getloadingWaitThreadNum() == 0) {
				initCardViews();
			}
			post(new HideOverlayTask(this));

			// Waits 100 ms while neither the canvas is ready nor the effect manager has finished.
			if (!canvasReady && !effectManager.getFinished()) {
				timer.suspendFor(100);
			} else {
				int waitTime;
				boolean endFlag;
				startEffectView = (BattleStartEffectView) effectManager
						.findEffect("BattleStartEffectAfterGLView");
				if (startEffectView != null) {
					// Each step of the start effect gets 1000 ms, or 1 ms once the intro was
					// skipped; with no effect view found, the phase polls every 50 ms and never
					// ends.
					waitTime = skipped ? 1 : 1000;
					endFlag = startEffectView.runEffectStep(timer,
							turnTimerCount);
					GlUtils.logDebug("endFlag = " + endFlag);
					turnTimerCount++;
				} else {
					endFlag = false;
					waitTime = 50;
				}
				timer.suspendFor(waitTime);
				if (endFlag) {
					if (this.startEffectView != null)
						this.startEffectView.play();
					// The timer is reset before onSetupDone so its scheduleTimer("start") finds no
					// timer and creates a new one; resultState 1 is what lets updateTurn act.
					resetTurnTimer();
					resultState = 1;
					onSetupDone();
				}
			}
		} else if (timerTitle.equals("endMapEffect")) {
			// The end phases only forward each tick to the renderer, which runs the result
			// screens.
			battleRenderer.startTurn(timer);
		} else if (timerTitle.equals("endColosseumEffect")) {
			battleRenderer.startTurn(timer);
		} else if (timerTitle.equals("endFriendBattleEffect")) {
			battleRenderer.startTurn(timer);
		} else if (timerTitle.equals("lvUpEffect")) {
			battleRenderer.startTurn(timer);
		}
	}

	public void initCardViews() {
		// Set first so that the same call cannot run twice from later ticks.
		spriteReady = true;
		Context context = getContext();
		setBackgroundColor(0xFFFFFFFF);
		drawBattleFrame();
		// The card, log window and gauge positions are named rects in the i_battle.csv layout.
		Rect playerCardRect = battleData.getRect("player_card_rect");
		Rect enemyCardRect = battleData.getRect("enemy_card_rect");
		playerCardView = new BattleCardEffect(context,
				playerCardRect, true, battleRenderer);
		enemyCardView = new BattleCardEffect(context,
				enemyCardRect, false, battleRenderer);
		playerCardView.showBlockEffects();
		enemyCardView.showBlockEffects();
		Rect logWindowRect = battleData.getRect("log_window_rect");
		battleRenderer.addBattleLogView(logWindowRect);
		battleRenderer.setScene(battleData, autoShow);
		// The effect view covers the whole frame from its origin, using the size getFrame reads
		// from the layout params.
		Rect effectRect = new Rect(0, 0, getFrame().width(),getFrame().height());
		battleRenderer.addBattleEffectView(getContext(), effectRect,
				Looper.myLooper());
		playerGauge = new StatusGauge(context, battleRenderer);
		enemyGauge = new StatusGauge(context, battleRenderer);
		playerGauge.init("guage_view_my", battleData, "player_gauge",
				"player_hp_bar", "player_mp_bar");
		enemyGauge.init("guage_view_enemy", battleData, "enemy_gauge",
				"enemy_hp_bar", "enemy_mp_bar");
		// Both sides start with their first card; updateTurn step 0 then skips enemies with zero
		// HP.
		playerIndex = 0;
		enemyIndex = 0;
		// EffectCacheTask runs on the renderer's event queue, not on this thread.
		battleRenderer.queueEvent(new EffectCacheTask(this));
	}
	public void onSetupDone() {
		GlUtils.logInfo(TAG, "BATTLE SET UP OK");
		// Step 0 shows the first pair of cards on the first "start" tick.
		turnStep = 0;
		scheduleTimer("start");
		// Tells the tutorial script that the battle has started.
		if (paymentEnabled) {
			EventScriptView.getInstance()
					.finishTutorialEvent("battle_start");
		}
	}
	public void setAppearHPMPBarNum(int flag) {
		// 0 fills the player's gauge; any other value fills the enemy's.
		if (flag == 0)
			playerGauge.animateToFull();
		else
			enemyGauge.animateToFull();
	}
	public void setHPMPBarAnimationForCard(CardStatus card) {
		// Chooses the gauge by object identity: only the card held in currentPlayerCard updates
		// the player gauge, and any other card updates the enemy gauge.
		if (card == currentPlayerCard) {
			playerGauge.update(card);
		} else {
			enemyGauge.update(card);
		}
	}
	
	public static boolean simulateWin(List<CardStatus> playerCardList,
			List<CardStatus> enemyCardList, int deadCount) {
		CardStatus attackerView = null;
		CardStatus defenderView = null;
		Ability currentAbility = null;
		HashMap<String, String> abilityResultMap = null;
		int playerIndex = 0;
		boolean playerWon = false;
		for (CardStatus card : playerCardList) {
			if (card != null)
				card.cardParameterRefresh();
		}
		for (int i = 0; i < enemyCardList.size(); i++) {
			CardStatus card = enemyCardList.get(i);
			if (null != card)
				card.cardParameterRefresh();
			if (i < deadCount)
				card._hp = 0;
		}
		// the opponent of the current defender
		CardStatus tempView = null;
		int turnStep = 0;
		int enemyIndex = 0;
		CardStatus currentPlayerCard = null;
		boolean attackerConfused = false;
		CardStatus currentEnemyCard = null;
		// Runs until step 8 finds one side out of living cards.
		while (turnStep != 9) {
			if (turnStep == 0) {
				currentPlayerCard = playerCardList.get(playerIndex);
				currentEnemyCard = enemyCardList.get(enemyIndex);
				if (currentEnemyCard._hp == 0) {
					enemyIndex++;
				} else {
					turnStep = 2;
				}
			} else if (turnStep == 2) {
				// Ability category decides who acts first, then speed; example: categories 3 and 2
				// let the player act first, and equal categories with actSpeed 50 and 50 also let
				// the player act first because the test is greater-or-equal.
				Ability pCardAb = currentPlayerCard.selectedFirstUseAbilityForTargetCard(currentEnemyCard);
				Ability eCardAb = currentEnemyCard.selectedFirstUseAbilityForTargetCard(currentPlayerCard);
				boolean playerFirst = false;
				boolean enemyFirst = false;
				if (pCardAb != null && eCardAb != null) {
					if (pCardAb.getCategory() > eCardAb.getCategory()) {
						playerFirst = true;
					} else if (pCardAb.getCategory() < eCardAb.getCategory()) {
						enemyFirst = true;
					} else if (currentPlayerCard.actSpeed >= currentEnemyCard.actSpeed) {
						playerFirst = true;
					} else {
						enemyFirst = true;
					}
				} else if (pCardAb != null) {
					playerFirst = true;
				} else if (eCardAb != null) {
					enemyFirst = true;
				}
				if (playerFirst || enemyFirst) {// アビリティ使用絵効果
					if(playerFirst){
						attackerView = tempView = currentPlayerCard;
						defenderView = currentEnemyCard;
						currentAbility = pCardAb;
					}else{
						attackerView = tempView = currentEnemyCard;
						defenderView = currentPlayerCard;
						currentAbility = eCardAb;
					}
					currentAbility.use(attackerView);
					EffectIdRegistry.getInstance().add(currentAbility.rangeType);
					turnStep = 3;
				} else {
					turnStep = 4;
				}
			} else if (turnStep == 3) {
				GlUtils.logWtf("BattleView_BattleTurnFirst2");
				Ability cnt = defenderView.selectAttackedUseAbilityForAbility(currentAbility);
				HashMap<String, String> result = currentAbility.execute(
						attackerView, defenderView, abilityResultMap);

				// A counter swaps attacker and defender, keeps the last result for the counter's
				// execute, and leaves turnStep at 3 so the counter resolves on the next pass.
				if (cnt != null && cnt.isCounterAttack() && defenderView._hp > 0) {// カウンター
					cnt.use(defenderView);
					abilityResultMap = result;
					currentAbility = cnt;
					tempView = defenderView;
					defenderView = attackerView;
					attackerView = tempView;
				} else {
					if (abilityResultMap != null) {
						abilityResultMap.clear();
						abilityResultMap = null;
					}
					if (defenderView._hp == 0) {
						// A defender at zero HP holding a last-stand, suicide-attack or
						// MP-sacrifice ability gets 1 HP so it can act once in step 7; a revive
						// ability leaves HP at zero.
						currentAbility = defenderView.selectedLastUseAbility();
						if (currentAbility != null
								&& (currentAbility.isLastStand()
										|| currentAbility.isSuicideAttack()
										|| currentAbility.isMpSacrifice())) {
							defenderView._hp = 1;
						}
						turnStep = 6;
					} else {
						currentAbility = null;
						turnStep = 2;
					}
				}
			} else if (turnStep == 4) {
				currentPlayerCard = playerCardList.get(playerIndex);
				currentEnemyCard = enemyCardList.get(enemyIndex);
				// actPriorityA picks the attacker; tempView first holds the other card.
				if (CardStatus.actPriorityA(currentPlayerCard, currentEnemyCard)) {
					tempView = currentEnemyCard;
					attackerView = currentPlayerCard;
				} else {
					tempView = currentPlayerCard;
					attackerView = currentEnemyCard;
				}
				currentAbility = attackerView.selectedAbilityForTargetCard(tempView); // アビリティ取得
				currentAbility.use(attackerView);
				// 混乱にかかるかの判定
				if (attackerView.perConfuse > GameDataManager
						.getInstance().nextRandom() % 100) {
					// 混乱判定
					defenderView = attackerView;
					attackerConfused = true;
				} else {
					defenderView = tempView;
					attackerConfused = false;
					tempView = attackerView;
				}
				EffectIdRegistry.getInstance().add(currentAbility.rangeType);
				turnStep = 5;
				abilityResultMap = null;
			} else if (turnStep == 5) {
				Ability cnt;
				HashMap<String, String> result;
				cnt = defenderView.selectedAttackedUseAbilityForAbility(currentAbility);
				// A message-only answer replaces the attacker's ability with the defender's, which
				// is then executed in its place.
				if (cnt != null && cnt.isMessageOnly()) {// キャンセル
					cnt.use(defenderView);
					currentAbility = cnt;
				}
				result = currentAbility.execute(attackerView,
						defenderView, abilityResultMap);
				// No counter when the attacker was confused or the defender has died; otherwise
				// roles swap and step 5 runs again.
				if (cnt != null && cnt.isCounterAttack()
						&& !attackerConfused // 混乱でなくて
						&& defenderView._hp > 0 /* 生存時 */) {// カウンター
					cnt.use(defenderView);
					abilityResultMap = result;
					currentAbility = cnt;
					tempView = defenderView;
					defenderView = attackerView;
					attackerView = tempView;
				} else {
					if (abilityResultMap != null) {
						abilityResultMap.clear();
						abilityResultMap = null;
					}
					// The last-use ability is fetched even for a living defender; it is only acted
					// on when HP is zero.
					currentAbility = defenderView.selectedLastUseAbility();
					if (defenderView._hp == 0) {
						if (currentAbility != null
								&& (currentAbility.isLastStand()
										|| currentAbility.isSuicideAttack()
										|| currentAbility.isMpSacrifice())) {
							defenderView._hp = 1;
						}
						turnStep = 6;
					} else {
						turnStep = 4;
					}
				}
			} else if (turnStep == 6) {
				// With no last-use ability the defender stays dead and step 8 moves on.
				if (currentAbility != null) {
					currentAbility.use(defenderView);
					turnStep = 7;
				} else {
					turnStep = 8;
				}
			} else if (turnStep == 7) {
				GlUtils.logDebug("useAbility element = "
						+ currentAbility.effectType);
				// Revive and last-stand act on the defender itself and return to step 2 when it
				// survives; suicide-attack and MP-sacrifice also act on tempView, the other card,
				// and then go to step 8.
				if (currentAbility.isRevive()) {
					currentAbility.execute(defenderView, defenderView);
					if (defenderView._hp > 0) {
						turnStep = 2;
					} else {
						turnStep = 8;
					}
				} else if (currentAbility.isLastStand()) {
					currentAbility.execute(defenderView, defenderView);
					EffectIdRegistry.getInstance().add(currentAbility.rangeType);
					if (defenderView._hp > 0) {
						turnStep = 2;
					} else {
						turnStep = 8;
					}
				} else if (currentAbility.isSuicideAttack()) {
					currentAbility.execute(defenderView, tempView);
					EffectIdRegistry.getInstance().add(currentAbility.rangeType);
					turnStep = 8;
				} else if (currentAbility.isMpSacrifice()) {
					currentAbility.execute(defenderView, tempView);
					EffectIdRegistry.getInstance().add(currentAbility.rangeType);
					turnStep = 8;
				}
			} else if (turnStep == 8) {
				// Both indexes move forward past cards with zero HP; the enemy side is tested
				// first, so when both sides run out in the same step the player wins.
				for (; playerIndex < playerCardList.size(); playerIndex++) {
					currentPlayerCard = playerCardList.get(playerIndex);
					if (currentPlayerCard._hp > 0) {
						break;
					}
				}
				for (; enemyIndex < enemyCardList.size(); enemyIndex++) {
					currentEnemyCard = enemyCardList.get(enemyIndex);
					if (currentEnemyCard._hp > 0) {
						break;
					}
				}
				if (enemyIndex >= enemyCardList.size()) {
					playerWon = true;
					turnStep = 9;
				} else if (playerIndex >= playerCardList.size()) {
					playerWon = false;
					turnStep = 9;
				} else {
					turnStep = 2;
				}
				GlUtils.logInfo(TAG, "enemyIndex=" + enemyIndex + ",playerIndex="
						+ playerIndex + ",isWin=" + playerWon);
			}
		} // while
		return playerWon;
	}
	
	public static boolean isFastMode() {
		// Static, so the value is shared by every battle view.
		return fastMode;
	}

	/**
	 * Copied into fastMode at the start of every turn tick, so this is what decides fast mode once
	 * the turns begin.
	 */
	static boolean defaultFastMode = false;
	public void updateTurn(HandlerTimer timer) {
		// Moves the on-screen battle one step per timer tick; turnTime is in seconds and becomes
		// the timer's next delay at the end, scaled by 1000. Nothing happens until resultState is
		// 1.
		fastMode = defaultFastMode;

		if (resetFlag) {
			resetFlag = false;
		}

		float turnTime = 1f;
		// Fast mode shortens the base step to an eighth: 1 s becomes 0.125 s, a 125 ms delay.
		if (isFastMode()) {
			turnTime *= 0.125f;
		}
		if (resultState == 1) {
			if (turnStep == 0) {
				setClipChildren(false);
				GlUtils.logWtf("BattleView_BattleTurnStart");
				currentPlayerCard = playerCards.get(playerIndex);
				CardStatus enemyCard = null;
				// Dead enemies at the front are skipped and their thumbnails drawn as defeated;
				// enemyCardViews must line up index for index with enemyCards.
				while (enemyIndex < enemyCards.size()) {
					enemyCard = enemyCards.get(enemyIndex);

					if (enemyCard == null || enemyCard._hp != 0) {
						break;
					}
					BattleThumbnail deadCardView = enemyCardViews
							.get(enemyIndex);
					redrawCardEffect(deadCardView);
					enemyIndex++;
				}
				if (enemyCard != null) {
					currentEnemyCard = enemyCard;
				}
				playerCardView.setStatus(currentPlayerCard);
				enemyCardView.setStatus(currentEnemyCard);
				playerCardView.updateStatus(currentPlayerCard,
						String.valueOf(currentPlayerCard.cardID));
				enemyCardView.updateStatus(currentEnemyCard,
						String.valueOf(currentEnemyCard.cardID));
				setAppearHPMPBarNum(0);
				setAppearHPMPBarNum(1);
				// In the tutorial the battle waits in step 1 until onMessage receives
				// "battle_start"; otherwise the first-use check follows.
				if (paymentEnabled) {
					turnStep = 1;
				} else {
					turnStep = 2;
				}
				turnTime *= 0.5f;
				// Returning here skips the suspendFor at the end of the method.
				return;
			} else if (turnStep == 1) {
				GlUtils.logWtf("BattleView_BattleTurnTutorial");
				// Step 1 repeats every 100 ms, or 12.5 ms in fast mode, until onMessage moves it
				// on.
				turnTime *= 0.1f;
			} else if (turnStep == 2) {
				Ability playerAbility = currentPlayerCard
						.selectedFirstUseAbilityForTargetCard(currentEnemyCard);
				Ability enemyAbility = currentEnemyCard
						.selectedFirstUseAbilityForTargetCard(currentPlayerCard);
				boolean playerFirst = false;
				boolean enemyFirst = false;
				GlUtils.logWtf("BattleView_BattleTurnFirst1");
				if (playerAbility != null && enemyAbility != null) {
					if (playerAbility.getCategory() > enemyAbility.getCategory())
						playerFirst = true;
					else if (playerAbility.getCategory() < enemyAbility.getCategory())
						enemyFirst = true;
					else if (currentPlayerCard.actSpeed >= currentEnemyCard.actSpeed) {
						playerFirst = true;
					} else {
						enemyFirst = true;
					}
				} else if (playerAbility != null) {
					playerFirst = true;
				} else if (enemyAbility != null) {
					enemyFirst = true;
				}
				if (playerFirst || enemyFirst) {// アビリティ使用絵効果
					if(playerFirst){
						attackerView = playerCardView;
						defenderView = enemyCardView;
						currentAbility = playerAbility;
					}else{
						attackerView = enemyCardView;
						defenderView = playerCardView;
						currentAbility = enemyAbility;
					}
					tempView = attackerView;
					battleRenderer.appendBattleLog(currentAbility
							.use(attackerView.getStatus()));
					setHPMPBarAnimationForCard(attackerView.getStatus());
					turnStep = 3;
					battleRenderer.playBattleEffect(currentAbility, attackerView, defenderView);
					// The wait matches the effect length for the ability's range; fast mode
					// quarters it with a 0.3 s floor, so 2.0 s becomes 0.5 s and 0.8 s becomes 0.3
					// s.
					turnTime = BattleEffectView.getEffectWaitTime(currentAbility.rangeType);
					if (isFastMode()) {
						turnTime *= 0.25f;
						if (turnTime < 0.3f) {
							turnTime = 0.3f;
						}
					}
				} else {
					// With no first-use ability, normal actions start after a tenth of the base
					// step.
					turnTime *= 0.1f;
					turnStep = 4;
				}
			} else if (turnStep == 3) {
				GlUtils.logWtf("BattleView_BattleTurnFirst2");
				Ability cnt;
				cnt = defenderView.getStatus().selectAttackedUseAbilityForAbility(currentAbility);
				HashMap<String, String> result = currentAbility.execute(
						attackerView.getStatus(), defenderView.getStatus(),
						abilityResultMap);
				// Damage is shown only when the result has a resultType; resultValue and
				// resultType must then parse as integers.
				String resultValue = result.get("resultValue");
				String resultType = result.get("resultType");
				String resultText = result.get("resultText");
				if (resultType != null) {
					defenderView.showDamageEffect(
							Integer.parseInt(resultValue),
							Integer.parseInt(resultType));
				}
				defenderView.playConfuseEffect();
				battleRenderer.appendBattleLog(resultText);
				if (cnt != null && cnt.isCounterAttack() && defenderView.getStatus()._hp > 0) {// カウンター
					// The counter keeps a copy of this result as input for its own execute and
					// leaves turnStep at 3, so it resolves on the next tick.
					abilityResultMap = new HashMap<String, String>(result);
					currentAbility = cnt;
					tempView = defenderView;
					defenderView = attackerView;
					attackerView = tempView;
					battleRenderer.appendBattleLog(currentAbility
							.use(attackerView.getStatus()));
					battleRenderer.playBattleEffect(currentAbility, attackerView, defenderView);
					turnTime = BattleEffectView.getEffectWaitTime(currentAbility.rangeType);
					if (isFastMode()) {
						turnTime *= 0.25f;
						if (turnTime < 0.3f) {
							turnTime = 0.3f;
						}
					}
				} else {
					if (abilityResultMap != null) {
						abilityResultMap.clear();
						abilityResultMap = null;
					}
					// A dead defender moves on to its last-use ability in step 6; a living one
					// goes back to step 2, so first-use abilities are checked again before each
					// normal action.
					if (defenderView.getStatus()._hp == 0) {
						currentAbility = defenderView.getStatus().selectedLastUseAbility();
						if (currentAbility != null
								&& (currentAbility.isLastStand()
										|| currentAbility.isSuicideAttack()
										|| currentAbility.isMpSacrifice())) {
							defenderView.getStatus()._hp = 1;
						}
						turnStep = 6;
					} else {
						currentAbility = null;
						turnStep = 2;
					}
				}
				setHPMPBarAnimationForCard(attackerView.getStatus());
				setHPMPBarAnimationForCard(defenderView.getStatus());
			} else if (turnStep == 4) {
				GlUtils.logWtf("BattleView_BattleTurnAct1");
				currentPlayerCard = null;
				currentEnemyCard = null;
				// Missing cards leave null here, and actPriorityA receives them as they are.
				if (playerCards != null && playerCards.size() > playerIndex) {
					currentPlayerCard = playerCards.get(playerIndex);
				}
				if (enemyCards != null && enemyCards.size() > enemyIndex) {
					currentEnemyCard = enemyCards.get(enemyIndex);
				}
				if (CardStatus.actPriorityA(currentPlayerCard,
						currentEnemyCard)) {
					attackerView = playerCardView;
					defenderView = enemyCardView;
				} else {
					attackerView = enemyCardView;
					defenderView = playerCardView;
				}
				currentAbility = attackerView.getStatus().selectedAbilityForTargetCard(defenderView.getStatus());
				battleRenderer.appendBattleLog(currentAbility.use(attackerView
						.getStatus()));
				setHPMPBarAnimationForCard(attackerView.getStatus());
				// A confused attacker hits itself: tempView keeps the intended target and the
				// attacker becomes the defender.
				if (attackerView.getStatus().perConfuse > GameDataManager
						.getInstance().nextRandom() % 100) {
					// 混乱判定: the attacker hits itself
					attackerConfused = true;
					tempView = defenderView;
					defenderView = attackerView;
				} else {
					attackerConfused = false;
					tempView = attackerView;
				}
				battleRenderer.playBattleEffect(currentAbility, attackerView, defenderView);
				turnTime = BattleEffectView.getEffectWaitTime(currentAbility.rangeType);
				// A normal action starts with no carried result.
				if (abilityResultMap != null) {
					abilityResultMap.clear();
					abilityResultMap = null;
				}
				if (isFastMode()) {
					turnTime *= 0.25f;
					if (turnTime < 0.3f) {
						turnTime = 0.3f;
					}
				}
				turnStep = 5;
			} else if (turnStep == 5) {
				GlUtils.logWtf("BattleView_BattleTurnAct2");
				Ability cnt;
				HashMap<String, String> result;
				cnt = defenderView.getStatus().selectAttackedUseAbilityForAbility(currentAbility);
				if (cnt != null && cnt.isMessageOnly()) {// キャンセル
					currentAbility = cnt;
					currentAbility.use(defenderView.getStatus());
					battleRenderer.playBattleEffect(currentAbility, attackerView, defenderView);
				}
				result = currentAbility.execute(attackerView.getStatus(),
						defenderView.getStatus(), abilityResultMap);
				String resultValue = result.get("resultValue");
				String resultType = result.get("resultType");
				String resultText = result.get("resultText");
				if (resultType != null) {
					// Unlike step 3, damage is shown only when both resultType and resultValue are
					// present.
					if (resultValue != null)
						defenderView.showDamageEffect(
								Integer.parseInt(resultValue),
								Integer.parseInt(resultType));
				}
				battleRenderer.appendBattleLog(resultText);// //ログ出力
				// アビリティ終了シーケンス

				if (cnt != null && cnt.isCounterAttack()
						&& attackerConfused == false/*混乱でなくて*/
						&& defenderView.getStatus()._hp > 0/*生存時*/) {// カウンター
					GlUtils.logDebug("BattleTurnAct2 counter");
					// The counter resolves on the next tick with roles swapped, since turnStep
					// stays 5.
					abilityResultMap = new HashMap<String, String>(result);
					currentAbility = cnt;
					tempView = defenderView;
					defenderView = attackerView;
					attackerView = tempView;
					battleRenderer.appendBattleLog(currentAbility.use(attackerView.getStatus()));
					battleRenderer.playBattleEffect(currentAbility, attackerView, defenderView);
					turnTime = BattleEffectView.getEffectWaitTime(currentAbility.rangeType);
					if (isFastMode()) {
						turnTime *= 0.25f;
						if (turnTime < 0.3f) {
							turnTime = 0.3f;
						}
					}
				} else {
					if (abilityResultMap != null) {
						abilityResultMap.clear();
						abilityResultMap = null;
					}
					currentAbility = defenderView.getStatus().selectedLastUseAbility();
					if (defenderView.getStatus()._hp == 0) {
						if (currentAbility != null
								&& (currentAbility.isLastStand()
										|| currentAbility.isSuicideAttack()
										|| currentAbility.isMpSacrifice())) {
							defenderView.getStatus()._hp = 1;
						}
						turnStep = 6;
					} else {
						turnStep = 4;
						// The delay here is the base step, not an effect time; in fast mode 0.125
						// s becomes 0.03125 s and is raised to the 0.3 s floor.
						if (isFastMode()) {
							turnTime *= 0.25f;
							if (turnTime < 0.3f) {
								turnTime = 0.3f;
							}
						}
					}
				}
				setHPMPBarAnimationForCard(attackerView.getStatus());
				setHPMPBarAnimationForCard(defenderView.getStatus());
			} else if (turnStep == 6) {
				GlUtils.logWtf("BattleView_BattleTurnDead1");
				if (defenderView.getStatus()._hp == 0) {
					battleRenderer.appendBattleLog(GlUtils.formatLocalized(StringTable.translate("battleView_dead"),
							new Object[]{defenderView.getStatus().name}));
					defenderView.playDeadEffect();
				}
				// The last-use effect plays from tempView, the other card, toward the defender.
				if (currentAbility != null) {
					battleRenderer.appendBattleLog(currentAbility.use(defenderView.getStatus()));
					setHPMPBarAnimationForCard(defenderView.getStatus());
					turnStep = 7;
					battleRenderer.playBattleEffect(currentAbility,tempView, defenderView);
					turnTime = BattleEffectView.getEffectWaitTime(currentAbility.rangeType);
					if (isFastMode()) {
						turnTime *= 0.25f;
						if (turnTime < 0.3f) {
							turnTime = 0.3f;
						}
					}
				} else {
					// With no last-use ability the renderer release task is posted after 180 ms
					// and step 8 follows after 0.3 of the base step.
					turnTime *= 0.3f;
					turnStep = 8;
					postDelayed(new RendererReleaseTask(this, this), 180);
				}
			} else if (turnStep == 7) {
				GlUtils.logWtf("BattleView_BattleTurnDead2");
				GlUtils.logDebug("useAbility element = "
						+ currentAbility.effectType);
				// Revive and last-stand apply to the defender itself; only a surviving defender
				// returns to step 2.
				if (currentAbility.isRevive()) {
					battleRenderer.appendBattleLog(currentAbility.applyTo(defenderView,defenderView));
					if (defenderView.getStatus()._hp > 0) {
						defenderView.playRevivalEffect();
						setHPMPBarAnimationForCard(defenderView.getStatus());
						turnStep = 2;
					} else {
						turnStep = 8;
					}
				} else if (currentAbility.isLastStand()) {
					battleRenderer.appendBattleLog(currentAbility.applyTo(defenderView,defenderView));
					setHPMPBarAnimationForCard(defenderView.getStatus());
					
					if (defenderView.getStatus()._hp > 0) {
						turnStep = 2;
						if (isFastMode()) {
							turnTime *= 0.25f;
							// The floor on this path is 0.27 s instead of 0.3 s.
							if (turnTime < 0.27f) {
								turnTime = 0.27f;
							}
						}
					} else {
						turnStep = 8;
					}
				} else if (currentAbility.isSuicideAttack()) {
					battleRenderer.appendBattleLog(currentAbility
							.applyTo(defenderView, tempView));
					setHPMPBarAnimationForCard(defenderView.getStatus());
					setHPMPBarAnimationForCard(tempView.getStatus());
					defenderView.playDeadEffect();
					GlUtils.logDebug("tgtView hp = " + tempView.getStatus()._hp);
					if (tempView.getStatus()._hp <= 0) {
						tempView.playDeadEffect();
					}			
					turnStep = 8;
					if (isFastMode()) {
						turnTime *= 0.25f;
						if (turnTime < 0.3f) {
							turnTime =  0.3f;
						}
					}
				} else if (currentAbility.isMpSacrifice()) {
					battleRenderer.appendBattleLog(currentAbility
							.applyTo(defenderView, tempView));
					setHPMPBarAnimationForCard(defenderView.getStatus());
					setHPMPBarAnimationForCard(tempView.getStatus());
					defenderView.playDeadEffect();
					GlUtils.logDebug("tgtView hp = " + tempView.getStatus()._hp);
					turnStep = 8;
					if (isFastMode()) {
						turnTime *= 0.25f;
						if (turnTime < 0.3f) {
							turnTime = 0.3f;
						}
					}
				}
			} else if (turnStep == 8) {
				GlUtils.logWtf("BattleView_BattleTurnNext");
				int i = playerIndex;
				// Skips dead cards from the current index, marking each thumbnail defeated; the
				// shown card and its gauge are refreshed only when the index moved.
				while (i < playerCards.size()) {
					currentPlayerCard = playerCards.get(i);
					if (currentPlayerCard._hp <= 0) {
						BattleThumbnail deadCardView = playerCardViews.get(i);
						redrawCardEffect(deadCardView);
						i++;
						continue;
					}
					if (i > playerIndex) {
						playerCardView.setStatus(currentPlayerCard);
						playerCardView.updateStatus(currentPlayerCard, String.valueOf(currentPlayerCard.cardID));
						setAppearHPMPBarNum(0);
					}
					break;
				}
				playerIndex = i;
				i = enemyIndex;
				while (i < enemyCards.size()) {
					currentEnemyCard = enemyCards.get(i);
					if (currentEnemyCard._hp <= 0) {
						redrawCardEffect(enemyCardViews.get(i));
						i++;
						continue;
					} else if (i > enemyIndex) {
						enemyCardView.setStatus(currentEnemyCard);
						enemyCardView.updateStatus(currentEnemyCard, String.valueOf(currentEnemyCard.cardID));
						setAppearHPMPBarNum(1);
					}
					break;
				}
				enemyIndex = i;

				// The enemy side is tested first, so if both sides run out together the player
				// wins.
				if (enemyIndex >= enemyCards.size()) {
					playerWon = true;
					battleRenderer.appendBattleLog(StringTable.translate("battleView_win"));
					turnStep = 9;
					turnTime = 1f;
				} else if (playerIndex >= playerCards.size()) {
					playerWon = false;
					battleRenderer.appendBattleLog(StringTable.translate("battleView_lose"));
					turnStep = 9;
					turnTime = 1f;
				} else {
					turnStep = 2;
				}
				GlUtils.logInfo(TAG,"enemyIndex=" + enemyIndex +",playerIndex="+ playerIndex);
			} else if (turnStep == 9) {
				GlUtils.logWtf("BattleView_BattleTurnEnd");
				// The turn timer is stopped and its phase cleared, so the scheduleTimer inside
				// setEndEffect creates a new timer for the result phase.
				resetTurnTimer();
				if (playerWon) {
					SoundScreen.getInstance().playBgmWithStore("BGM8", false);
				} else {
					SoundScreen.getInstance().playBgmWithStore("BGM9", false);
				}
				if (paymentEnabled) {
					// Unblocks tutorial input and marks the battle's end in the tutorial script.
					EventScriptView.getInstance().inputBlocked = false;
					EventScriptView.getInstance().finishTutorialEvent("battle_end");
				}
				setEndEffect(timer);
			}
			if (resultState == 1) {
				if (timer != null)
					timer.suspendFor((long) (turnTime * 1000f));
			}
		}
	}

	@Override
	public void onMessage(String key) {
		// Only in tutorial mode: "battle_start" moves the turn machine to step 2, which ends the
		// wait in step 1.
		if(paymentEnabled && key.equals("battle_start")){
			turnStep = 2;
		}
	}
	
	private void setEndEffect(HandlerTimer timer) {
		GlUtils.logInfo(TAG, "Set EndEffect");

		// A fresh result layout is loaded for each ending and released in release.
		if (resultData != null) {
			resultData.release();
			resultData = null;
		}
		resultData = new LayoutBuilder("i_battle_result.csv");
		// battleType picks the renderer's result effect and the matching timer phase; any other
		// value schedules no phase.
		if (battleType == 1) {// colosseum
			battleRenderer.startSkillEffect(timer, this, resultData, playerWon, battleKey, extraParams, this);
			scheduleTimer("endColosseumEffect");
			
		} else if (battleType == 2) {// map
			battleRenderer.startUnitEffect(timer, this, resultData, playerWon, rewardMap, bonusValue, bonusFlagA, bonusFlagB, this);
			scheduleTimer("endMapEffect");
			
		} else if (battleType == 0) {// friend battle
			battleRenderer.startDamageEffect(timer, this, resultData, playerWon, friendBattleParam, this);
			scheduleTimer("endFriendBattleEffect");
		}
	}

	private void setLvUpEffect(HandlerTimer timer) {
		// Reuses the result layout that setEndEffect loaded, so it must run after it.
		battleRenderer.startHealEffect(timer, this, resultData, rewardMap, this);
		scheduleTimer("lvUpEffect");
	}

	@Override
	public void onComplete(String key) {
		if (key != null) {
			// Both start keys move to "startFade"; the skipped variant also makes each
			// start-effect step wait 1 ms instead of 1000 ms.
			if (key.equals("battle_start") || key.equals("battle_start_skiped")) {
				if (key.equals("battle_start_skiped")) {
					skipped = true;
				}
				// The start-effect timer is still running here, so this only swaps its phase.
				scheduleTimer("startFade");
				if (battleRenderer != null) {
					battleRenderer.startBattle();
					startEffect = null;
				}
			} else if (key.equals("battle_end")) {
				resetTurnTimer();
				if (battleType == 2) {//map
					resetTurnTimer();
					
					// Inside this branch battleType is 2, so the flag equals paymentEnabled.
					boolean tutorial_BATTLE_END = ((battleType == 1||battleType == 2) && paymentEnabled) ? true: false;
					this.resultState = 2;
					if (stateListener != null) {
						// When returning to the menu the listener is handed to the new MainView
						// with the result as 1 or 0 and then set to null, so the notification
						// below is skipped.
						if (returnToMenu) {
							MainView n = new MainView(
									RootViewController.getInstance(), true);
							n.battleScene = stateListener;
							n.battleResult.setValue(playerWon ? 1 : 0);
							n.battleEnded = tutorial_BATTLE_END;
							RootViewController.getInstance()
									.addItemAnimated(n, true);
							stateListener = null;
						} else {
							RootViewController.getInstance().updateItem(this, false);
						}
						if (stateListener != null) {
							if (tutorial_BATTLE_END) {
								EventScriptView.getInstance().inputBlocked = false;
								EventScriptView.getInstance().finishTutorialEvent("battle_result_end");
							}
							stateListener.onStateChanged(playerWon);
							stateListener = null;
						}
					} else {
						// With no listener the tutorial step is finished and a DataScreen is
						// passed to removeItem.
						if (tutorial_BATTLE_END) {
							EventScriptView.getInstance().inputBlocked = false;
							EventScriptView.getInstance().finishTutorialEvent("battle_result_end");
						}
						DataScreen myPartyView = new DataScreen(
								getContext());
						RootViewController.getInstance().removeItem(myPartyView, false);
					}
				} else {
					// Colosseum and friend battles notify the listener first and then either open
					// the menu or update this view and resume the music.
					if ((battleType == 1 || battleType == 2) && paymentEnabled) {
						EventScriptView.getInstance().inputBlocked = false;
						EventScriptView.getInstance().finishTutorialEvent("battle_result_end");
					}
					this.resultState = 2;
					if (stateListener != null) {
						stateListener.onStateChanged(playerWon);
						if (returnToMenu) {
							MainView n = new MainView(
									RootViewController.getInstance());
							RootViewController.getInstance()
									.addItemAnimated(n, true);
						} else {
							RootViewController.getInstance().updateItem(this, false);
							SoundScreen.getInstance().resumeBgm();
						}
					} else {
						DataScreen myPartyView = new DataScreen(
								getContext());
						RootViewController.getInstance().removeItem(myPartyView, false);
					}
				}
			} else if (key.equals("battle_lvup")) {
				// resetTurnTimer sets turnTimer to null before it is passed; scheduleTimer in
				// setLvUpEffect then creates a new timer for the "lvUpEffect" phase.
				resetTurnTimer();
				setLvUpEffect(turnTimer);
			}
		}
	}

	private void redrawCardEffect(BattleThumbnail view) {
		// Draws the defeated thumbnail over the shared battle bitmap and uploads the whole bitmap
		// again.
		view.showDefeat();
		Canvas c = new Canvas(battleBitmap);
		view.draw(c);
		pushBitmap();
	}
	
	private void pushBitmap() {
		// Does nothing before the bitmap exists; onResume and onWindowFocusChanged call this to
		// restore the texture.
		if (battleBitmap != null) {
			Rect target = new Rect(0, 0, battleBitmap.getWidth(),
					battleBitmap.getHeight());
			battleRenderer.setTexture(battleBitmap, target);
		}
	}

	// //////////////////////////////
	// Thread
	// //////////////////////////////
	private final synchronized void addLoadingThread(String key) {
		// Only the number of keys matters: removeLoadingThread always drops the oldest key,
		// whichever loader calls it. Synchronized on this view so counts read and written on
		// different threads stay consistent.
		loadingThreads.add(key);
	}

	final synchronized void removeLoadingThread() {
		// remove(0) on an empty list throws IndexOutOfBoundsException, so there must be no more
		// calls than added keys.
		loadingThreads.remove(0);
	}

	private final synchronized int getloadingWaitThreadNum() {
		return loadingThreads.size();
	}

	@Override
	public void onPause() {
		// Pauses only while touchEnabled is true, which lasts until play; the phase is kept so
		// that resuming continues it.
		if (touchEnabled) {
			stopTurnTimer(false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// On regaining focus while the app is not paused, the texture is uploaded again and a
		// stopped timer restarts after 200 ms.
		if (!RootViewController.getInstance().isPaused()) {
			if (hasWindowFocus) {
				pushBitmap();
				if (turnTimer == null) {
					startTurnTimer(200);
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Nothing restarts while the keyguard restricts input; otherwise the texture is uploaded
		// and a stopped timer restarts after 100 ms, continuing the phase kept by the pause.
		KeyguardManager keyguardManager = (KeyguardManager) RootViewController
				.getInstance().getSystemService(
						Context.KEYGUARD_SERVICE);
		boolean isKeyLocked = keyguardManager.inKeyguardRestrictedInputMode();
		GlUtils.logDebug("isScreenLock = " + isKeyLocked);
		if (!isKeyLocked) {
			pushBitmap();
			startTurnTimer(100);
		}
	}

	@Override
	public boolean isInteractive() {
		// Only turnStep 9, the end of the battle, reports false.
		return turnStep != 9;
	}

	public static void preloadCards(List<CardStatus> cards) {
		// Starts a background thread to load images for the given cards and returns at once.
		new Thread(new CardImagePreloader(cards)).start();
	}

	@Override
	public void play() {
		// After this, onPause no longer stops the turn timer.
		touchEnabled = false;
		GlUtils.logInfo(TAG, "onTouchNextButton");
	}

	/**
	 * Set when logOnCreate starts and shared by all instances.
	 */
	public static long lastCreateTime;
	
	static final String TAG = BattleView2.class.getSimpleName();
	/**
	 * Static, so one battle's setting is seen by every instance through isFastMode.
	 */
	private static boolean fastMode = false;
	int mapId;
	String battleKey;
	boolean playerWon;
	int battleMode;
	/**
	 * 0 during setup, 1 once the start effect ends and turns may run, 2 after the "battle_end"
	 * completion is handled.
	 */
	private int resultState;
	ArrayList<BattleThumbnail> playerCardViews;
	ArrayList<BattleThumbnail> enemyCardViews;
	private String stageId;
	private int friendBattleParam;
	/**
	 * 0 friend battle, 1 colosseum, 2 map, as chosen by the setup method; setEndEffect and
	 * onComplete branch on it.
	 */
	private int battleType;
	private Map<String, Object> extraParams;
	boolean skipped;
	Bitmap battleBitmap;
	ImageLayer backLayer;
	ImageLayer playerFaceWindow;
	ImageLayer enemyFaceWindow;
	ImageLayer playerFace;
	ImageLayer playerCardWindow;
	ImageLayer enemyCardWindow;
	ImageLayer enemyFace;
	TextLayer playerNameLabel;
	TextLayer enemyNameLabel;
	LayoutBuilder battleData;
	BattleView3 effectManager;
	BattleGLSurfaceView battleRenderer;
	/**
	 * Current step of the turn machine, from 0 to 9; updateTurn reads and advances it on each
	 * tick.
	 */
	int turnStep;
	private CardStatus currentPlayerCard;
	private CardStatus currentEnemyCard;
	private Ability currentAbility;
	private BattleCardEffect attackerView;
	private BattleCardEffect defenderView;
	/**
	 * Holds the other card of the current exchange, used as source or target by the last-use
	 * effects in steps 6 and 7.
	 */
	private BattleCardEffect tempView;
	private StatusGauge playerGauge;
	private StatusGauge enemyGauge;
	private BattleCardEffect playerCardView;
	private BattleCardEffect enemyCardView;
	/**
	 * Counts start-effect steps; passed to runEffectStep and reset whenever a named phase is
	 * scheduled.
	 */
	private int turnTimerCount;

	/**
	 * Null means stopped; created and stopped under timerLock.
	 */
	HandlerTimer turnTimer;
	/**
	 * Name of the current phase that onTimerTick dispatches on; null stops the timer on its next
	 * tick.
	 */
	private String timerTitle = null;
	ArrayList<CardStatus> playerCards;
	ArrayList<CardStatus> enemyCards;
	/**
	 * Index of the card each side is fighting with; reaching the list size means that side has
	 * lost.
	 */
	private int playerIndex;
	private int enemyIndex;
	private boolean resetFlag = false;
	private boolean paymentEnabled = false;
	boolean returnToMenu = false;

	/**
	 * Zeroed in the constructor, then reset and set to null in release.
	 */
	public GuardedInt guardedCounterA = new GuardedInt();
	public GuardedInt guardedCounterB = new GuardedInt();
	public GuardedInt guardedCounterC = new GuardedInt();

	/**
	 * Keys for the loading work that must finish before the card views are built.
	 */
	private ArrayList<String> loadingThreads = new ArrayList<String>();

	/**
	 * Result of the previous execute, passed into a counter's execute; cleared when the exchange
	 * ends.
	 */
	private HashMap<String, String> abilityResultMap = null;
	/**
	 * Set in step 4; when true, step 5 allows no counter.
	 */
	private boolean attackerConfused;
	private boolean touchEnabled = true;
	Object timerLock = new Object();
	/**
	 * Layout loaded from i_battle_result.csv by setEndEffect for the result and level-up effects.
	 */
	private LayoutBuilder resultData;
}

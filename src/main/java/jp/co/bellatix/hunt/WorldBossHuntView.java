/*
 * Hosts one hunt or world boss battle screen and coordinates helper listeners that reach into its
 * package-private fields. A caller sets parameters with configure or configureWithSeeds, then
 * logOnCreate builds the HuntView surface from them and adds it and its content view. The
 * surface's action listener triggers startBattle, whose request callback shows either the reward
 * panel or the world boss effect. The effect path starts a HandlerTimer whose task calls
 * onTimerExpired under timerLock, and release frees the connection, button, dialog, timer, surface
 * and CSV tables.
 */
package jp.co.bellatix.hunt;

import android.content.Context;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.HuntResultWorldBossResponse;
import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.battle.Playable;
import com.valvirio.guardiancross.lib.hunt.HuntResultView;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.StringTable;
import jp.co.fentevan.payment.EventScriptView;
import jp.co.bellatix.log.GlUtils;

import java.util.ArrayList;
import java.util.List;

public final class WorldBossHuntView extends BaseLayout {
	private int areaId;
	private int mode;
	/**
	 * Chosen by startBattle from areaId and mode and sent with the hunt result request.
	 */
	private String cutsceneName;
	private int huntType;
	private List<HuntTargetResponse.HuntTarget> targets;
	private HuntTargetResponse.HuntTarget bossTarget;
	/**
	 * Package-private so the listeners can reach it; null before logOnCreate and after release.
	 */
	HuntView surfaceView;
	/**
	 * Connection for the current result request; HuntBattleCallback sets it and either keeps,
	 * retries or releases it.
	 */
	GameConnection battleController;
	ImageButtonView resultButton;
	private ModalView messageDialog;
	/**
	 * Holds EventScriptView's tutorialMode flag from logOnCreate; while false, onMessage drops
	 * every message.
	 */
	private boolean paymentEnabled = false;
	HandlerTimer turnTimer;
	/**
	 * Serialises timer teardown with the timer task's call to onTimerExpired.
	 */
	Object timerLock = new Object();
	/**
	 * Names what the running timer is for; onTimerExpired acts only on "endWorldBossEffect".
	 */
	private String timerTag;
	private int timerCount;
	/**
	 * Each listener is created once per view and keeps a reference back to this instance.
	 */
	private ButtonDelegate backListener = new HuntBackButtonListener(this);
	private ResultListener battleCallback = new HuntBattleCallback(this);
	private BattleActionListener actionListener = new HuntActionListener(this);
	private ModalViewDelegate modalListener = new HuntSurfaceTouchListener(this);
	private OnCompleteListener worldBossEndListener = new WorldBossEndListener(this);
	private Playable popupListener = new HuntPopupListener(this);
	

	public WorldBossHuntView(Context context) {
		super(context);
	}

	/*
	 * リソース解放
	 */
	@Override
	public void release() {
		if (battleController != null) {
			battleController.release();
		}
		battleController = null;

		if (resultButton != null) {
			resultButton.release();
		}
		resultButton = null;

		if (messageDialog != null) {
			messageDialog.release();
		}
		messageDialog = null;

		// The timer is stopped before the surface is released, because onTimerExpired dereferences
		// surfaceView.
		resetTurnTimer();

		AndroidUtil.removeFromParent(this.surfaceView);
		if (this.surfaceView != null) {
			this.surfaceView.release();
		}
		this.surfaceView = null;

		// Unloads the CSV tables; i_hunt_area.csv and i_hunt_result.csv are the ones opened by
		// showResult and showWorldBossEffect.
		CsvLoader.releaseFile("i_hunt_area.csv");
		CsvLoader.releaseFile("i_hunt_result.csv");
		CsvLoader.releaseFile("i_hunt_card.csv");

		super.release();
	}

	/*
	 * ロード開始.
	 */
	@Override
	public void logOnCreate() {
		super.logOnCreate();

		// In tutorial mode this view becomes the tutorial target, and onMessage forwards script
		// messages to the surface.
		this.paymentEnabled = EventScriptView.getInstance().tutorialMode;
		if (this.paymentEnabled) {
			EventScriptView.getInstance().setTutorialTarget((Object) this);
		}

		// Reads the values stored by configure or configureWithSeeds, so one of them must run
		// first; otherwise areaId and mode are 0 and targets is null.
		this.surfaceView = HuntView.create(
				this.getContext(), this.areaId, this.mode, this.paymentEnabled, this.targets, this.bossTarget, this.huntType);
		// Battle events from the surface go to HuntActionListener, which calls startBattle and
		// showMessage.
		this.surfaceView.setResultListener(this.actionListener);
		
		
		this.addView(this.surfaceView);
		
		// The content view is added as a sibling; showResult and showWorldBossEffect remove it to
		// make room for their own views.
		this.addView(surfaceView.getContentView());
	}

	public final void pauseRendering() {
		if (this.surfaceView != null) {
			GlUtils.logDebug("surfaceView != null");
			// The cast requires the surface's renderer to be a HuntRenderer; any other type throws
			// ClassCastException.
			HuntRenderer renderer =  (HuntRenderer) this.surfaceView.getGLRenderer();
			if (renderer != null) {
				GlUtils.logDebug("renderer != null");
				renderer.pause();
			}
		}
	}

	public final void resumeRendering() {
		if (this.surfaceView != null) {
			HuntRenderer renderer =  (HuntRenderer) this.surfaceView.getGLRenderer();
			if (renderer != null) {
				renderer.resume();
			}
		}
	}

	@Override
	public void onMessage(String message) {
		if (this.paymentEnabled) {
			if (this.surfaceView != null) {
				this.surfaceView.postMessage(message);
			}
		}
	}

	/**
	 * Stores parameters for logOnCreate and returns this for chaining; the lists are held by
	 * reference, not copied.
	 */
	public WorldBossHuntView configure(int areaId, int mode,
			List<HuntTargetResponse.HuntTarget> targets, HuntTargetResponse.HuntTarget bossTarget, int huntType) {
		this.areaId = areaId;
		this.mode = mode;
		this.targets = targets;
		this.bossTarget = bossTarget;
		this.huntType = huntType;
		
		return this;
	}
	
	/**
	 * World boss variant: builds a single boss target from the current monster instead of taking
	 * targets, and leaves huntType at its prior value.
	 */
	public WorldBossHuntView configureWithSeeds(int areaId , int mode, ArrayList<Long> seeds){
		this.areaId = areaId;
		this.mode = mode;
		bulidBossTarget(seeds);
		return this;
	}
	
	/**
	 * Builds a one-entry target list holding a giant boss at area sequence 1, with the current
	 * monster's position, size, card id and HP plus the given seeds; bossTarget and the list's
	 * only element are the same object.
	 */
	private void bulidBossTarget(ArrayList<Long> seed_list){
		HuntTargetResponse.HuntTargetWorldBoss bossTarget;
		HuntTargetResponse response = new HuntTargetResponse();
		bossTarget = response.new HuntTargetWorldBoss();
		HuntTargetResponse.CardIDForHunt idHunt = response.new CardIDForHunt();
		response.target = new ArrayList<HuntTargetResponse.HuntTarget>();
		bossTarget.seeds = new ArrayList<Long>();
		bossTarget.id_list = new ArrayList<HuntTargetResponse.CardIDForHunt>();
		bossTarget.area_seq = 1;
		bossTarget.is_giant = 1;
		bossTarget.h = GameDataManager.getInstance().getCurrentMonster().h;
		bossTarget.w = GameDataManager.getInstance().getCurrentMonster().w;
		bossTarget.x = GameDataManager.getInstance().getCurrentMonster().x;
		bossTarget.y = GameDataManager.getInstance().getCurrentMonster().y;
		bossTarget.seeds = seed_list;
		idHunt.oid = "0";
		idHunt.id = GameDataManager.getInstance().getCurrentMonster().cardId;
		idHunt.db = 0;
		idHunt.tb = 0;
		// The casts truncate the monster's HP values to int.
		idHunt.hp = (int) GameDataManager.getInstance().getCurrentMonster().hp;
		idHunt.last_hp = (int) GameDataManager.getInstance().getCurrentMonster().hp_now;
		
		bossTarget.id_list.add(idHunt);
		response.target.add(bossTarget);
		this.bossTarget = bossTarget;
		this.targets = response.target;
	}


	/*
	 * バトル開始.
	 */
	final void startBattle() {
		// Names a cutscene only for area 101, where mode 0 and mode 1 pick different names; other
		// modes there keep the previous cutsceneName, and every other area clears it.
		if (this.areaId == 101) {			
			switch(this.mode) {
			case 0:
				this.cutsceneName = "cs_101_n";
				break;
			case 1:
				this.cutsceneName = "cs_101_s";
				break;
			default:
				break;	
			}
		} else {
			this.cutsceneName = "";
		}
		
		// Mode 2 reports HuntRenderer's static hitCount and damageLog instead of the surface's
		// selections.
		if (this.mode == 2) {
			GameConnection connection = new GameConnection();
			connection.callback = battleCallback;
			connection.requestWorldBossResult(HuntRenderer.hitCount, HuntRenderer.damageLog);
			// reconnect runs after the callback is set, so the outcome reaches HuntBattleCallback.
			connection.reconnect();
		} else {
			GameConnection connection = new GameConnection();
			connection.callback = battleCallback;
			// Other modes send the values read from the surface's callback together with the
			// cutscene name.
			connection.requestHuntResult(
					this.surfaceView.getCallback().slot, this.surfaceView.getCallback().minValue,
					this.surfaceView.getCallback().cards, this.surfaceView.getCallback().maxValue, this.surfaceView.getCallback().label,
					this.surfaceView.getCallback().fixedValue, this.cutsceneName);
			connection.reconnect();
		}
	}

	/*
	 * 報酬発表.
	 */
	final void showResult() {
		// Requires surfaceView to be set, that is, after logOnCreate and before release.
		this.removeView(this.surfaceView.getContentView());

		InfoPanel info = new InfoPanel(this.getContext());
		info.setText(StringTable.translate("info_result"));

		LayoutBuilder builder = new LayoutBuilder("i_hunt_area.csv");
		// The layout table's back button gets a cleared background, and its clicks go to
		// HuntBackButtonListener, which matches the click origin against this field.
		this.resultButton = (ImageButtonView)builder.createView("back");
		this.resultButton.setBackgroundColor(0);
		this.resultButton.setDelegate(backListener);
		
		HuntResultView result = new HuntResultView(this.getContext()).show(
				this.surfaceView.getCallback().cards, this.surfaceView.getCallback().selectedCards,
				this.surfaceView.getCallback().hasNewCard, this.surfaceView.getCallback().cardIds);
		result.addView(info);
		result.addView(this.resultButton);


		this.addView(result);
		this.setEnabled(true);
	}

	/*
	 * メッセージ表示.
	 */
	void showMessage(int mode) {
		// Modes 0–2 come from HuntActionListener for battle start, end and cancel; any other value
		// shows a fallback message.
		if (mode == 0) {
			this.messageDialog = ModalView.showMessage(StringTable.translate("hunt_message6"));
		} else if (mode == 1) {
			this.messageDialog = ModalView.showMessage(StringTable.translate("hunt_message7"));
		} else if (mode == 2) {
			this.messageDialog = ModalView.showMessage(StringTable.translate("hunt_message9"));
		} else {
			this.messageDialog = ModalView.showMessage(StringTable.translate("hunt_message11"));
		}

		// Confirming refreshes the surface through HuntSurfaceTouchListener; each call overwrites
		// messageDialog, so release frees only the latest dialog.
		this.messageDialog.setModalViewDelegate(modalListener);
		this.addView(this.messageDialog);
	}
	/*
	 * ワールドボスエフェクト表示.
	 */
	void showWorldBossEffect (HuntResultWorldBossResponse response) {
		this.removeView(this.surfaceView.getContentView());
		
		LayoutBuilder builder = new LayoutBuilder("i_hunt_result.csv");
		// Hands the surface the current turnTimer, null unless one is running, plus the end and
		// popup listeners; WorldBossEndListener later resets the timer and opens a HuntView.
		this.surfaceView.onHuntResult(turnTimer, worldBossEndListener, builder, response, popupListener);
		
		// Its expiry calls onTimerExpired, which acts on this tag.
		startEffectTimer("endWorldBossEffect");
	}

	/*
	 * ターンタイマー開始.
	 */
	public void startEffectTimer(String tag) {
		// Fixed timeout of 1000, passed through to HandlerTimer.start.
		this.startTurnTimer(tag, 1000);
	}
	private void startTurnTimer(String tag, long timeout) {
		// A null tag keeps the previous tag and count.
		if (tag != null) {
			GlUtils.logDebug("CREATE TIMER : " + tag);
			this.timerTag = tag;
			this.timerCount = 0;
		}
		this.ensureTurnTimer(timeout);
	}
	private void ensureTurnTimer(long timeout) {
		// A timer starts only when none exists, so a second call while one runs keeps the old
		// timer and timeout but still updates the tag.
		if (this.turnTimer == null) {
			this.turnTimer = new HandlerTimer();
			this.turnTimer.start(new HuntTurnTimerTask(this), timeout);
		}
	}

	/*
	 * ターンタイマー停止.
	 */
	private void stopTurnTimer(boolean resetTag) {
		if (this.turnTimer != null) {
			// The lock keeps stop from overlapping a HuntTurnTimerTask run of onTimerExpired.
			synchronized (this.timerLock) {
				GlUtils.logDebug("stopTurnTimer " + resetTag);
				this.turnTimer.stop();
				this.turnTimer = null;
				if (resetTag == true) {
					this.timerTag = null;
				}
			}
		}
	}

	/*
	 * ターンタイマーリセット.
	 */
	final void resetTurnTimer() {
		this.stopTurnTimer(true);
	}

	/*
	 * タイマー終了時コールバック.
	 */
	protected void onTimerExpired(HandlerTimer timer) {
		// timerTag must be non-null when this runs; startEffectTimer sets it before the timer
		// starts.
		if(timer != null && timerTag.equals("endWorldBossEffect")) {
			this.surfaceView.onLoadComplete(timer);
		}
	}
}

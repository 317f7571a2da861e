/*
 * Runs one hunt session on OpenGL. The constructor sets up the scroll viewport and the map layer.
 * initScene builds the shooter, timer, counter, target manager, buttons and named effect views,
 * plus extra content for map timer values 5, 6 and 9. update advances their clocks each frame, and
 * drawBackground draws map content, then the HUD and buttons. The integer state field decides
 * which clocks advance and how touches are routed. Static fields keep the world boss damage
 * bookkeeping for huntType 4 across calls, and release resets them.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse;
import com.valvirio.guardiancross.lib.Android.model.HuntViewResponseModel;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.StopWatch;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.effect.hunt.EffectHuntFrozenCrash;
import jp.co.bellatix.effect.hunt.EffectHuntWarning;
import jp.co.bellatix.effect.hunt.Hunt10SecEffect;
import jp.co.bellatix.effect.hunt.Hunt5SecEffect;
import jp.co.bellatix.effect.hunt.HuntBubbleEffect;
import jp.co.bellatix.effect.hunt.HuntCardEffect;
import jp.co.bellatix.effect.hunt.HuntHitEffect;
import jp.co.bellatix.effect.hunt.HuntMissEffect;
import jp.co.bellatix.effect.hunt.HuntRifleReloadEffect;
import jp.co.bellatix.effect.hunt.MuzzleFlashEffect;
import jp.co.bellatix.effect.hunt.RifleReloadListener;
import jp.co.bellatix.effect.hunt.TargetLockEffect;
import jp.co.bellatix.effect.hunt.sequence.HuntBombEffect;
import jp.co.bellatix.effect.hunt.sequence.HuntExplosionEffect;
import jp.co.bellatix.hunt.effect.BombEffect;
import jp.co.bellatix.hunt.effect.HitArea;
import jp.co.bellatix.hunt.effect.HitAreaState;
import jp.co.bellatix.hunt.effect2.BubbleState;
import jp.co.bellatix.hunt.effect2.HuntBubble;
import jp.co.bellatix.hunt.enemy.SnowmanEnemy;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.scroll.TouchScrollController;

public final class HuntRenderer extends GLRenderer {

	/**
	 * Receives onStart, onStep and onName; initScene and processShot's tutorial step check it for
	 * null, but processShot's onStep calls do not.
	 */
	HuntEventListener listener;
	/**
	 * Scroll controller whose content rect top-left becomes the scope position in each update.
	 * Button areas are registered with it through addHitRect.
	 */
	TouchScrollController viewport;

	boolean tutorial;
	boolean hidden;

	/**
	 * Supplies the per-frame tick, the remaining time and resetTick; most clocks in update derive
	 * from its tickElapsed.
	 */
	HuntTimer shooter;
	/**
	 * Holds the scope position, scope bounds, ammo count and shot effects; created in initScene.
	 */
	HuntShooter mapView;
	HuntTargetManager targets;
	/**
	 * Shows the card count that processShot sets.
	 */
	HuntGuardianCounter huntTimer;

	CustomGLView shotButton;
	ImageSubView shotPowerUp;
	CustomGLView autoShotButton;
	NumberImageView strengthenCoin;
	private Point strengthenPos;
	NumberImageView autoKillCoin;
	private Point autoKillPos;
	CustomGLView mapButton;

	/**
	 * Set by processShot when the head pending target is a power-up.
	 */
	boolean rifleReloading;

	TextSprite strengthenEffect;
	TextSprite strengthenLabel;
	TextSprite bossEffect;
	private TextSprite autoKillEffect;
	/**
	 * State saved by beginReload and restored by endReload.
	 */
	private int previousState;
	/**
	 * 0 and 2 browse the map, 1 is scope mode, 3 is card get and 5 is rifle reload. States 3, 4
	 * and 5 freeze the shooter clock.
	 */
	int state = 0;

	/**
	 * Collects the cards, new card IDs and drop-bonus cards gained in beginCardGet.
	 */
	CardSelection huntResult;
	/**
	 * Scratch rect filled by getHitRect and reused for every button registered with the viewport.
	 */
	private Rect hitRect;

	HuntMapLayer mapController;

	/**
	 * Reset to identity in every setMapOffset and translated by the scroll offset only in map view
	 * mode; drawShotEffect receives it.
	 */
	float[] mapMatrix;
	/**
	 * Scope bounds top-left in map view mode, otherwise (0,0); recomputed at the start of each
	 * drawBackground.
	 */
	private Point mapOffset;

	/**
	 * processShot and beginCardGet both work on element 0 only.
	 */
	ArrayList<HuntTarget> pendingTargets;
	boolean finished;
	/**
	 * Handed to the target manager in initScene, then set to null.
	 */
	private List<HuntTargetResponse.HuntTarget> targetList;
	HuntTargetResponse.HuntTarget huntTarget;
	int coinCost;
	int huntType;
	/**
	 * Built only on maps whose timer value is 5: 25 spaced-out areas drawn with the bomb sheets.
	 */
	ArrayList<HitArea> hitMarks;
	private BombEffect effectSheetA;
	BombEffect effectSheetB;

	/**
	 * Holds one bomb flash effect on timer 5 maps.
	 */
	ArrayList<HuntBombEffect> flashEffects;

	int spawnIndex;

	/**
	 * Bubbles scheduled over 60 seconds on timer 6 maps.
	 */
	ArrayList<HuntBubble> bubbles;
	/**
	 * started and startTime are set on the first unpaused update and feed hasElapsed.
	 */
	boolean started;
	long startTime;

	/**
	 * Snowman placed at random on timer 9 maps, with a chance set by the gimmick CSV row.
	 */
	SnowmanEnemy bonusGimmick;
	/**
	 * Row of hunt_gimmick.csv keyed by map ID, cached by getGimmickParams.
	 */
	private String[] gimmickParams;
	/**
	 * Column 1 of the gimmick row, stored when the snowman is spawned.
	 */
	int gimmickParam;
	int counter;
	/**
	 * Set when the snowman's HP runs out; HuntShooter counts snowmanTimer down and then ends the
	 * snowman event.
	 */
	boolean snowmanDefeated;
	long snowmanTimer;
	/**
	 * A shot on a hit area sets these; HuntShooter applies the bomb 400 ms later.
	 */
	boolean bombTriggered;
	long bombTriggeredAt;
	boolean poweredUp;
	boolean eventHitPending;
	/**
	 * Milliseconds left of a time stop started by a bubble; while above 0 the hunt clock and the
	 * spawns stand still.
	 */
	long timeStopRemaining;
	/**
	 * 0 plays SE18/SE20 on a shot, any other value SE19/SE21.
	 */
	int soundType;
	private boolean paused;
	/**
	 * World boss base damage: the deck's totalPoint sum divided by 10. Static, so it outlives the
	 * renderer until release.
	 */
	private static int baseDamage = 0;
	/**
	 * Last damage rolled by rollDamage, truncated to int.
	 */
	static int damage = 0;
	/**
	 * Number of strengthen rolls so far; also picks the seed in rollStrengthen.
	 */
	static int strengthenCount = 0;
	/**
	 * Percent damage bonus from the last strengthen roll.
	 */
	static float strengthenBonus = 0;
	public static int hitCount = 0;
	/**
	 * One [damage, strengthenCount] entry per rollDamage call. Its size selects the next damage
	 * seed.
	 */
	public static List<List<Integer>> damageLog = new ArrayList();
	/**
	 * Seeds from the world boss target, read cyclically by rollStrengthen and rollDamage; set only
	 * for huntType 4.
	 */
	ArrayList<Long> seeds;

	boolean initialized;
	LayoutBuilder assets;
	/**
	 * Each listener below is built in the constructor with this renderer and handed to a subsystem
	 * or effect.
	 */
	private HuntTargetListener buttonDelegate;
	private HuntTimeoutListener shooterListener;

	private RifleReloadListener effectListener;
	private TextFieldHandler breakListener;
	@SuppressWarnings("rawtypes")
	public HuntRenderer(Context context, LayoutBuilder assets, int mapId, int remaining, int huntType, int coinCost, int mapType, float scale, String mapName, int screenWidth, int screenHeight, int tilesWide, int tilesHigh, int tileSizeX, int tileSizeY, boolean tutorial, List<HuntTargetResponse.HuntTarget> targetList, HuntTargetResponse.HuntTarget worldBossTarget) {
		// Starts from the visible rect; the renderer does not clear before drawing.
		super(context, RootViewController.getVisibleRect());
		this.shooterListener = new ResultCallback(this);
		this.buttonDelegate = new ButtonClickListener(this);
		this.initialized = false;
		this.hitRect = new Rect(0, 0, 0, 0);
		this.mapMatrix = new float[16];
		this.mapOffset = new Point(0, 0);
		this.pendingTargets = new ArrayList();
		this.finished = false;
		this.huntResult = new CardSelection();
		this.effectListener = new ReloadListener(this);
		this.breakListener = new FrozenBreakListener(this);
		this.clearBeforeDraw = false;
		this.tutorial = tutorial;
		this.targetList = targetList;
		this.huntTarget = worldBossTarget;
		this.coinCost = coinCost;
		this.huntType = huntType;
		// World boss hunts need worldBossTarget to be a HuntTargetWorldBoss; other types skip the
		// seed and damage setup.
		if(huntType == 4) {
			this.seeds = (ArrayList) ((HuntTargetResponse.HuntTargetWorldBoss) worldBossTarget).seeds;
			GlUtils.logDebug("seeds list--->" + this.seeds.toString());
			// Local sum that shadows the static. Example: deck totals 1200, 950 and 875 give 3025,
			// which integer division turns into a base damage of 302.
			int baseDamage = 0;
			List list = CardStatus.getDeck(0);
			Iterator iterator = list.iterator();
			while(iterator.hasNext()) {
				CardStatus card = (CardStatus) iterator.next();
				baseDamage += card.totalPoint;
			}
			HuntRenderer.baseDamage = baseDamage / 10;
		}
		// previousState starts equal to state, so an endReload with no beginReload before it
		// leaves state alone.
		this.state = 0;
		this.previousState = this.state;
		this.assets = assets;
		this.viewport = new TouchScrollController(context);
		// scopeFlag decides whether scrolling follows or opposes the finger.
		this.viewport.setInverted(GameDataManager.getInstance().scopeFlag);
		this.viewport.setViewportRect(new RectF(0.0f, 0.0f, (float) screenWidth, (float) screenHeight));
		// The scrollable content is the layout's hunt_map rect.
		Rect mapRect = assets.getRect("hunt_map");
		RectF rect = new RectF((float) mapRect.left, (float) mapRect.top, (float) mapRect.right, (float) mapRect.bottom);
		this.viewport.setContentRect(rect);
		this.viewport.setMinFlingVelocity(0);
		// The map layer gets the tile grid; mapId, mapType, scale and the timer value are set on
		// it straight after.
		this.mapController = new HuntMapLayer(this, mapName, screenWidth, screenHeight, tilesWide, tilesHigh, tileSizeX, tileSizeY, this);
		this.mapController.mapId = mapId;
		this.mapController.mapType = mapType;
		this.mapController.scale = scale;
		this.mapController.timer = remaining;
		this.mapController.setMapViewMode(false);
		// Runs after mapId is set, because the CSV row is keyed by mapController.mapId.
		this.getGimmickParams();
		Matrix.setIdentityM(this.mapMatrix, 0);
	}

	/**
	 * Walks the buff tiers in order and takes the cost of the first tier whose count reaches
	 * strengthenCount + 1. Past every tier, the last tier's cost stays; a null or empty list gives
	 * 0. Example: tiers (count 3, cost 100) and (count 6, cost 200) with strengthenCount 3 give
	 * count 4, skip the first tier and return 200.
	 */
	static int buffCost(int strengthenCount) {
		int cost = 0;
		int count = strengthenCount + 1;
		ArrayList buffs = GameDataManager.getInstance().getBossBuffs();
		if(buffs != null) {
			Iterator iter = buffs.iterator();

			while(iter.hasNext()) {
				HuntViewResponseModel.WorldBossBuff buff = (HuntViewResponseModel.WorldBossBuff) iter.next();
				int maxCount = buff.count;
				cost = buff.cost;
				if(count <= maxCount) {
					break;
				}
			}
		}
		return cost;
	}

	/**
	 * Picks min and max from the same tier rule as buffCost. The bonus is min + (max − min) × seed
	 * / 10,000,000, with the seed chosen as strengthenCount modulo the seed count. Example: min
	 * 10, max 30, seed 5,000,000 gives 20. With no seeds it is min, with a null buff list it is 0,
	 * and an empty list leaves min and max at 0.
	 */
	static void rollStrengthen(int strengthenCount, ArrayList<Long> seeds) {
		float strengthenBonus;
		int min = 0;
		int count = strengthenCount + 1;
		ArrayList<HuntViewResponseModel.WorldBossBuff> buffs = GameDataManager.getInstance().getBossBuffs();
		if(buffs != null) {
			int max = 0;

			for (HuntViewResponseModel.WorldBossBuff wb : buffs) {
				int maxCount = wb.count;
				max = wb.max;
				min = wb.min;
				if (count <= maxCount) {
					break;
				}
			}

			if (seeds.size() > 0) {
				int index = strengthenCount % seeds.size();
				long seed = seeds.get(index).longValue();
				strengthenBonus = (float) min + (float) ((float) (max - min) * seed / 1E07);
				GlUtils.logDebug("强化幅度--->" + strengthenBonus + ", 强化次数--->" + (HuntRenderer.strengthenCount + 1) + ", 使用seed--->" + seed);
			} else {
				strengthenBonus = min;
			}
		} else {
			strengthenBonus = 0.0f;
		}
		// Stores the incremented count in the static, whatever the argument was.
		HuntRenderer.strengthenCount = strengthenCount + 1;
		HuntRenderer.strengthenBonus = strengthenBonus;
	}

	/**
	 * Damage is baseDamage × (1 + strengthenBonus/100), scaled by 0.99 + 0.02 × seed/10,000,000.
	 * Example: base 302, bonus 20 gives 362.4; seed 5,000,000 keeps 362.4, stored as 362. With no
	 * seeds the unscaled value is used.
	 */
	static List rollDamage(ArrayList<Long> seeds) {
		float bonus = 1.0f + strengthenBonus / 100.0f;
		float damage = (float)baseDamage * bonus;
		int index = damageLog.size();
		if(seeds.size() > 0) {
			index %= seeds.size();
			long seed = seeds.get(index).longValue();
			damage = 0.99f * damage + (float) (0.02 * damage * (float) seed / 1E07);
			GlUtils.logDebug("伤害--->" + (int) damage + ", 强化次数--->" + strengthenCount + ", 使用seed--->" + seed);
		}

		HuntRenderer.damage = (int)damage;
		// Appends to the shared static log and returns that same list, not a copy.
		damageLog.add(damageEntry(damage, strengthenCount));
		return damageLog;
	}

	/**
	 * Entry layout is [damage truncated to int, strengthenCount].
	 */
	static List<Integer> damageEntry(float damage, int strengthenCount) {
		ArrayList entry = new ArrayList();
		entry.add((int)damage);
		entry.add(strengthenCount);
		return entry;
	}

	@Override
	public void initScene() {
		StopWatch watch = new StopWatch(this.getClass().getSimpleName(), true);
		this.mapController.load();
		watch.lap("_glHuntMap");
		this.mapView = new HuntShooter(this, this.assets, new Rect(0, 0, this.viewRect.width(), this.viewRect.height()), this);
		watch.lap("_glShooter");
		this.shooter = new HuntTimer(this, this.assets, this.shooterListener);
		watch.lap("_glHuntTimer");
		this.huntTimer = new HuntGuardianCounter(this.assets);
		watch.lap("_glHuntCardNum");
		this.targets = new HuntTargetManager(this, this.mapController.timer, this.mapController.mapType, this.targetList);
		watch.lap("_glHuntTargets");
		this.targets.initTargets(this, this.targetList, this.mapController.scale);
		watch.lap("_glHuntTargets.createGLResources");
		this.targetList = null;
		this.mapView.reload();
		this.mapController.initRecords(this.targets);
		Context context = RootViewController.getAppContext();
		// The navigator gets one hunt type per target, in target array order, for its marks.
		int length = this.targets.targets.length;
		int[] types = new int[length];
		for(int i = 0; i < length; ++i) {
			HuntTarget target = this.targets.targets[i];
			types[i] = target.getHuntType();
		}
		HuntTargetNavigator navigator = new HuntTargetNavigator(context, this.assets, length, types);
		// Layer 8 is also used for the lock-on effect.
		navigator.setLayerId(8);
		this.addView(navigator, "GLHuntTargetNavigator");
		// Each effect is registered under a string name; the play and show methods below fetch it
		// back by the same string, so the two must match.
		HuntMissEffect miss = new HuntMissEffect(context);
		this.addView(miss, "GLEffectHuntMiss");
		HuntHitEffect hit = new HuntHitEffect(context);
		this.addView(hit, "GLEffectHuntHit");
		TargetLockEffect lockon = new TargetLockEffect(context, this.assets);
		lockon.setLayerId(8);
		this.addView(lockon, "GLEffectLockon");
		MuzzleFlashEffect flash = new MuzzleFlashEffect(context);
		this.addView(flash, "GLEffectMuzzleFlash");
		EffectHuntFrozenCrash crash = new EffectHuntFrozenCrash(context);
		this.addView(crash, "GLEffectFrozenCrash");
		HuntCardEffect card = new HuntCardEffect(context);
		this.addView(card, "GLEffectCardGet");
		Hunt10SecEffect plus10sec = new Hunt10SecEffect(context);
		this.addView(plus10sec, "GLEffectPlus10Sec");
		Hunt5SecEffect plus5sec = new Hunt5SecEffect(context);
		this.addView(plus5sec, "GLEffectPlus5Sec");
		HuntBubbleEffect bubble = new HuntBubbleEffect(context);
		this.addView(bubble, "GLEffectBubbleBurst");
		EffectHuntWarning giant = new EffectHuntWarning(context);
		this.addView(giant, "GLEffectHuntGiant");
		HuntRifleReloadEffect reload = new HuntRifleReloadEffect(context);
		// The reload effect reports back through ReloadListener.
		reload.listener = this.effectListener;
		this.addView(reload, "GLEffectHuntRifleReload");

		try {
			// Hunt type picks the buttons. Types 0 and 3 get no auto shot button, type 3 uses the
			// auto-kill shot layout and type 4 uses a strengthen button in the auto shot slot.
			switch(this.huntType) {
				case 0:
					this.autoShotButton = null;
					this.shotButton = (CustomGLView)this.assets.createLayoutButton("hunt_shot");
					break;
				case 1:
					this.autoShotButton = (CustomGLView)this.assets.createLayoutButton("hunt_autoshot");
					this.shotButton = (CustomGLView)this.assets.createLayoutButton("hunt_shot");
					break;
				case 2:
					this.autoShotButton = (CustomGLView)this.assets.createLayoutButtonWithImage("hunt_autoshot", "hunt_autokill.png");
					this.shotButton = (CustomGLView)this.assets.createLayoutButton("hunt_shot");
					break;
				case 3:
					this.autoShotButton = null;
					this.shotButton = (CustomGLView)this.assets.createLayoutButton("hunt_shot_autokill");
					break;
				case 4:
					this.autoShotButton = (CustomGLView)this.assets.createLayoutButton("hunt_shot_strengthen");
					this.shotButton = (CustomGLView)this.assets.createLayoutButton("hunt_shot");
					break;
				default:
					this.autoShotButton = (CustomGLView)this.assets.createLayoutButton("hunt_autoshot");
					this.shotButton = (CustomGLView)this.assets.createLayoutButton("hunt_shot");
			}

			// On maps with timer value 9 a hidden power-up overlay is attached to the shot button;
			// processShot makes it blink.
			if(this.mapController.timer == 9) {
				this.shotPowerUp = (ImageSubView)this.assets.createView("hunt_shot_power_up");
				this.shotPowerUp.setVisibility(4);
				this.shotButton.addView(this.shotPowerUp);
			}

			if(this.shotButton != null) {
				this.shotButton.extraLabel = "trigger";
				this.shotButton.setDelegate(this.buttonDelegate);
				this.shotButton.multiTouchAllowed = true;
				this.shotButton.pressMode = 0;
				this.shotButton.setVisibility(8);
				this.shotButton.setEnabled(true);
				// Type 3 shows the coin balance beside the shot button and a damage label.
				if(this.huntType == 3) {
					this.autoKillCoin = this.assets.createNumberView("hunt_shot_autokill_coin");
					this.autoKillCoin.setNumber(GameDataManager.getInstance().getIntVariable("GameCoin"));
					this.autoKillCoin.setVisibility(4);
					Rect labelRect = this.assets.getRect("hunt_shot_autokill_effect");
					this.autoKillEffect = this.assets.createGLText("hunt_shot_autokill_effect");
					// Extends the label box downward by 1.5 heights, so a 40 px label becomes 100
					// px tall.
					labelRect.bottom += (int)(labelRect.height() * 1.5f);
					this.autoKillEffect.setBoundsFromRect(labelRect);
					// Text size scales with the screen: a scale of 2 gives 57.
					float textSize = 30.0f * RootViewController.getScale() - 3.0f;
					this.autoKillEffect.setTextSize(0, textSize);
					Rect pos = this.assets.getRect("hunt_shot_autokill");
					this.autoKillPos = new Point(pos.left, pos.top);
				}
			}

			if(this.autoShotButton != null) {
				// The world boss branch sets up the coin count, a strengthen damage label, a boss
				// damage label and the bonus label. Layer 4 keeps the labels out of the draw pass
				// until showStrengthenDamage or showBossDamage sets layer 0.
				if(this.huntType == 4) {
					this.strengthenCoin = this.assets.createNumberView("hunt_shot_strengthen_coin");
					this.strengthenCoin.setNumber(GameDataManager.getInstance().getIntVariable("GameCoin"));
					this.strengthenCoin.setVisibility(4);
					this.autoShotButton.delegate = this.buttonDelegate;
					this.autoShotButton.multiTouchAllowed = true;
					this.autoShotButton.pressMode = 0;
					this.autoShotButton.setVisibility(4);

					float textSize = 20.0f * RootViewController.getScale() - 3.0f;
					Rect labelRect = this.assets.getRect("hunt_shot_strengthen_effect");
					this.strengthenEffect = this.assets.createGLText("hunt_shot_strengthen_effect");
					labelRect.bottom += (int)(labelRect.height() * 1.5f);
					this.strengthenEffect.setBoundsFromRect(labelRect);
					this.strengthenEffect.setTextSize(0, textSize);
					this.strengthenEffect.setLayerId(4);
					labelRect = this.assets.getRect("hunt_shot_boss_effect");
					this.bossEffect = this.assets.createGLText("hunt_shot_boss_effect");
					this.bossEffect.setBoundsFromRect(labelRect);
					this.bossEffect.setTextSize(0, textSize);
					this.bossEffect.setLayerId(4);
					Rect pos = this.assets.getRect("hunt_shot_strengthen");
					this.strengthenPos = new Point(pos.left, pos.top);
					labelRect = this.assets.getRect("hunt_shot_strengthen_label");
					// The label's layout rect is relative to the strengthen button, so it is
					// shifted by the button's top-left corner.
					labelRect.left += this.strengthenPos.x;
					labelRect.top += this.strengthenPos.y;
					labelRect.right += this.strengthenPos.x;
					labelRect.bottom += this.strengthenPos.y;
					this.strengthenLabel = this.assets.createGLText("hunt_shot_strengthen_label");
					this.strengthenLabel.setBoundsFromRect(labelRect);
					// Shows the current static bonus as an integer, so a bonus of 20.7 reads 20.
					this.strengthenLabel.setText(GlUtils.formatLocalized(StringTable.translate("hunt_select10"), new Object[]{Integer.valueOf((int)strengthenBonus)}), this.assets.createTextPaint("hunt_shot_strengthen_label"));
					this.strengthenLabel.setLayerId(4);
				} else {
					// Other types with an auto shot button show the coin count and a damage label
					// placed at the auto shot button.
					this.strengthenCoin = this.assets.createNumberView("hunt_autoshot_coin");
					this.strengthenCoin.setNumber(GameDataManager.getInstance().getIntVariable("GameCoin"));
					this.strengthenCoin.setVisibility(8);
					this.autoShotButton.delegate = this.buttonDelegate;
					this.autoShotButton.multiTouchAllowed = true;
					this.autoShotButton.pressMode = 0;
					this.autoShotButton.setVisibility(4);
					Rect labelRect = this.assets.getRect("hunt_autoshot_effect");
					this.strengthenEffect = this.assets.createGLText("hunt_autoshot_effect");
					labelRect.bottom += (int)(labelRect.height() * 1.5f);
					this.strengthenEffect.setBoundsFromRect(labelRect);
					float textSize = 30.0f * RootViewController.getScale() - 3.0f;
					this.strengthenEffect.setTextSize(0, textSize);
					this.strengthenEffect.setLayerId(4);
					Rect pos = this.assets.getRect("hunt_autoshot");
					this.strengthenPos = new Point(pos.left, pos.top);
				}
			}

			// The map button is created before the auto shot lines, so it exists even for types
			// that leave the try block there.
			this.mapButton = (CustomGLView)this.assets.createLayoutButton("hunt_mapbutton");
			this.mapButton.setDelegate(this.buttonDelegate);
			this.mapButton.multiTouchAllowed = true;
			this.mapButton.pressMode = 0;
			this.mapButton.setVisibility(8);
			this.mapButton.setEnabled(true);
			// The button is hidden, its area is read and registered so the viewport does not
			// scroll from touches on it, and it is hidden again.
			this.autoShotButton.setVisibility(8);
			this.autoShotButton.getHitRect(this.hitRect);
			this.viewport.addHitRect(this.hitRect.left, this.hitRect.top, this.hitRect.width(), this.hitRect.height());
			this.autoShotButton.setVisibility(8);
		} catch (Exception ignored) {
			// hunt types without an auto shot button end up here
		}

		// Same registration for the shot button and the map button, each made visible only while
		// its hit rect is read.
		this.shotButton.setVisibility(0);
		this.shotButton.getHitRect(this.hitRect);
		this.viewport.addHitRect(this.hitRect.left, this.hitRect.top, this.hitRect.width(), this.hitRect.height());
		this.shotButton.setVisibility(8);
		this.mapButton.setVisibility(0);
		this.mapButton.getHitRect(this.hitRect);
		this.viewport.addHitRect(this.hitRect.left, this.hitRect.top, this.hitRect.width(), this.hitRect.height());
		this.mapButton.setVisibility(8);
		watch.lap("GLHuntFrozenBreakView start.");
		// The frozen break view gets the map timer value and 60000 ms; its breaks report to
		// FrozenBreakListener.
		HuntFrozenEffect frozenBreak = new HuntFrozenEffect(this.assets, this.mapController.timer, 60000L);
		frozenBreak.setListener(this.breakListener);
		this.addView(frozenBreak, "GLHuntFrozenBreakView");
		watch.lap("GLHuntFrozenBreakView done.");
		// Listeners hear onStart only after the buttons and effects exist.
		if(this.listener != null) {
			this.listener.onStart();
		}

		watch.end();
		// Timer value 5 adds the explosion and mirage views, two bomb sheets and 25 hit areas.
		if(this.getTimer() == 5) {
			LayoutBuilder effects = new LayoutBuilder("i_effect.csv");
			this.addView(new HuntExplosionEffect(effects), HuntExplosionEffect.class.getName());
			this.addView(new MirageView(effects), MirageView.class.getName());

			try {
				this.effectSheetA = new BombEffect(this.assets, BombEffect.MODE_SMALL);
				this.effectSheetB = new BombEffect(this.assets, BombEffect.MODE_LARGE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Rect screenRect = RootViewController.getScreenRect();
			Rect mapBounds = this.mapController.getBounds();
			this.hitMarks = new ArrayList(25);
			// The Rect constructor takes left, top, right and bottom, so the sampling width is map
			// width − 1.5 × screen width. Example: screen 1280 and map 3840 give left 640 and
			// width 1920.
			Rect exclusiveRect = new Rect(screenRect.width() / 2, screenRect.height() / 2, mapBounds.width() - screenRect.width(), mapBounds.height() - screenRect.height());

			// Keeps drawing points until 25 are placed. A point near an existing area is dropped
			// and redrawn.
			while(this.hitMarks.size() < 25) {
				float x = (float)(exclusiveRect.left + AndroidUtil.randomInt() % exclusiveRect.width());
				float y = (float)(exclusiveRect.top + AndroidUtil.randomInt() % exclusiveRect.height());
				boolean reject = false;
				Iterator iterator = this.hitMarks.iterator();

				while(iterator.hasNext()) {
					HitArea area = (HitArea)iterator.next();
					if(area.isNear(x, y)) {
						reject = true;
						break;
					}
				}

				if(!reject) {
					// Area size comes from the small sheet, so effectSheetA must have been built.
					this.hitMarks.add(new HitArea(x, y, this.effectSheetA.getActiveSize()));
				}
			}

			this.flashEffects = new ArrayList();

			for(int maxFlash = 0; maxFlash < 1; ++maxFlash) {
				this.flashEffects.add(new HuntBombEffect(effects));
			}

			this.spawnIndex = 0;
		} else if(this.getTimer() == 6) {
			LayoutBuilder effects = new LayoutBuilder("i_effect.csv");
			this.bubbles = new ArrayList();
			int remaining = 60;
			Rect screenRect = RootViewController.getScreenRect();
			Rect mapBounds = this.mapController.getBounds();
			Rect excludeRect = new Rect(screenRect.width() / 2, screenRect.height() / 2, mapBounds.width() - screenRect.width(), mapBounds.height() - screenRect.height());
			int maxBubbles = 10;
			int maxFailCount = 10;
			int faileCount = 0;

			while(faileCount < maxFailCount && this.bubbles.size() < maxBubbles) {
				float x = (float)(excludeRect.left + AndroidUtil.randomInt() % excludeRect.width());
				float y = (float)(excludeRect.top + AndroidUtil.randomInt() % excludeRect.height());
				boolean reject = false;
				Iterator iter = this.bubbles.iterator();

				while(iter.hasNext()) {
					GLView other = (GLView)iter.next();
					// A point is rejected when it lies within 4 widths horizontally and 4 heights
					// vertically of an existing bubble's centre.
					if(other.getRect().width() * 4 > Math.abs((float)other.getRect().centerX() - x) && other.getRect().height() * 4 > Math.abs((float)other.getRect().centerY() - y)) {
						reject = true;
						break;
					}
				}

				if(reject) {
					++faileCount;
					continue;
				}

				// Example: remaining 60 and offset 3 give a 47-second delay; the next bubble then
				// starts from 47.
				int dt = 10;
				int timeOffset = AndroidUtil.randomInt() % dt;
				int thisTime = remaining - dt - timeOffset;
				// When the schedule runs below zero, initScene returns at once.
				if(thisTime < 0) {
					return;
				}

				// For non-negative random values, 0–1 make kind 1 (20%), 2 makes kind 2 (10%) and
				// 3–9 make kind 3 (70%).
				int type = AndroidUtil.randomInt() % 10;

				try {
					HuntBubble e;
					if(type < 2) {
						e = new HuntBubble(this.assets, effects, 1);
					} else if(type < 3) {
						e = new HuntBubble(this.assets, effects, 2);
					} else {
						e = new HuntBubble(this.assets, effects, 3);
					}

					e.centerAt((int)(x + 0.5f), (int)(y + 0.5f));
					e.setDelay(thisTime * 1000);
					this.bubbles.add(e);
					// Set to −1 so the increment below leaves 0, which means the count tracks only
					// rejections in a row.
					faileCount = -1;
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				remaining = thisTime;
				++faileCount;
			}
		} else if(this.getTimer() == 9) {
			String[] params = this.getGimmickParams();
			if(RootViewController.randomId() % 100 < Integer.valueOf(params[4]).intValue()) {
				try {
					this.gimmickParam = Integer.valueOf(params[1]).intValue();
					this.bonusGimmick = new SnowmanEnemy(this.assets);
					Rect halfScreen = RootViewController.getScreenRect();
					Rect mapRect = this.mapController.getBounds();
					float x = (float)(halfScreen.width() / 2 + (RootViewController.randomId() % (mapRect.width() - halfScreen.width())));
					float y = (float)(halfScreen.height() / 2 + (RootViewController.randomId() % (mapRect.height() - halfScreen.height())));
					this.bonusGimmick.centerAt((int)x, (int)y);
					this.bonusGimmick.play();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	/**
	 * Loads lazily and caches; the key is the map ID as a decimal string. Returns null while
	 * mapController is unset or when the row is absent, and a null result is looked up again on
	 * the next call.
	 */
	public String[] getGimmickParams() {
		if(this.gimmickParams == null && this.mapController != null) {
			this.gimmickParams = CsvLoader.loadMap("hunt_gimmick.csv").get(GlUtils.formatLocalized("%d", new Object[]{Integer.valueOf(this.mapController.mapId)}));
		}

		return this.gimmickParams;
	}

	public Rect getMapBounds() {
		return this.mapController.getBounds();
	}

	@Override
	public void release() {
		strengthenBonus = 0.0f;
		baseDamage = 0;
		damage = 0;
		strengthenCount = 0;
		hitCount = 0;
		damageLog.clear();
		GlUtils.collectGarbageAsync(this.huntTimer);
		GlUtils.collectGarbageAsync(this.shooter);
		GlUtils.collectGarbageAsync(this.mapView);
		GlUtils.collectGarbageAsync(this.targets);
		GlUtils.collectGarbageAsync(this.mapController);
		super.release();
		GlUtils.logVerbose("GLHuntRenderer");
	}

	/**
	 * Entering state 5 freezes the shooter clock in update. Repeated calls keep the first saved
	 * state.
	 */
	public final void beginReload() {
		if(this.state != 5) {
			this.previousState = this.state;
			this.state = 5;
			HuntRifleReloadEffect reload = (HuntRifleReloadEffect)this.getView("GLEffectHuntRifleReload");
			if(reload != null) {
				reload.setPaused(true);
			}

		}
	}

	/**
	 * Restores the saved state, then restarts the shooter tick measurement so the time spent
	 * reloading is not counted as one large tick.
	 */
	public final void endReload() {
		if(5 == this.state) {
			this.state = this.previousState;
		}

		if(this.shooter != null) {
			this.shooter.resetTick();
		}

		HuntRifleReloadEffect reload = (HuntRifleReloadEffect)this.getView("GLEffectHuntRifleReload");
		if(reload != null) {
			reload.setPaused(false);
		}

	}

	/**
	 * Stops the game update until resume; GL animations keep running.
	 */
	public void pause() {
		this.paused = true;
	}

	/**
	 * Resets the shooter tick, so the paused time is not counted as elapsed.
	 */
	public void resume() {
		this.paused = false;
		if(this.shooter != null) {
			this.shooter.resetTick();
		}
	}

	public boolean isTimeStopped() {
		return this.timeStopRemaining > 0;
	}

	/**
	 * True once ms milliseconds have passed since the first update.
	 */
	public boolean hasElapsed(long ms) {
		return this.started && System.currentTimeMillis() - this.startTime >= ms;
	}

	@Override
	public void update() {
		if(this.paused) {
			super.update();
			return;
		}
		if(!this.started) {
			this.started = true;
			this.startTime = System.currentTimeMillis();
		}
		// Before initScene the shooter is null and elapsed is 0.
		long elapsed = this.shooter != null?this.shooter.tickElapsed():0L;
		if(this.timeStopRemaining > 0) {
			// May go below zero; isTimeStopped only tests for a value above 0.
			this.timeStopRemaining -= elapsed;
		}
		long timer;
		// Only states 1 and 2 advance the shooter and the frozen effect. Targets stop only in
		// states 3 and 4; the map, mapView and counter always advance. Example: in state 5 with a
		// 16 ms tick the shooter gets 0 and the targets get 16.
		if(this.state != 0 && this.state != 3 && this.state != 4 && this.state != 5) {
			timer = elapsed;
		} else {
			timer = 0L;
		}

		long targetElapsed = this.state != 3 && this.state != 4 ? elapsed : 0L;

		// Scrolling runs first so the scope position set from the content rect reflects this
		// frame.
		this.viewport.updateScroll(elapsed);
		this.setMapOffset(this.viewport.getContentRect().left, this.viewport.getContentRect().top);
		((HuntFrozenEffect)this.getView("GLHuntFrozenBreakView")).tick(timer, timer);
		if(this.shooter != null) {
			this.shooter.update(timer, timer);
		}

		if(this.mapController != null) {
			this.mapController.update(elapsed, elapsed);
		}

		if(this.targets != null) {
			this.targets.update(this, targetElapsed, elapsed);
		}

		if(this.mapView != null) {
			this.mapView.update(elapsed, elapsed);
		}

		if(this.huntTimer != null) {
			this.huntTimer.onUpdate(elapsed, elapsed);
		}

		// updateNavigator reads targets and mapView without null checks, so update must follow
		// initScene.
		this.updateNavigator();
		super.update();
	}

	@Override
	public void initGL() {
		// Clears to fully transparent black.
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
		GlUtils.checkGlError(this.getClass().getName());
	}

	@Override
	public void drawBackground(AbstractGLShader shader, float[] matrix, float alpha) {
		if(this.mapController.mapViewMode) {
			this.mapOffset.x = this.mapView.getScopeBounds().left;
			this.mapOffset.y = this.mapView.getScopeBounds().top;
		} else {
			this.mapOffset.x = 0;
			this.mapOffset.y = 0;
		}

		TextureShader gls = (TextureShader)shader;
		gls.useProgram();
		this.mapController.draw(gls, matrix, alpha, this.mapOffset.x, this.mapOffset.y);
		if(this.mapController.mapViewMode) {
			Rect effect = new Rect(0, 0, this.mapController.tileWidth, this.mapController.tileHeight);
			effect.offset(this.mapView.getScopePosition().x, this.mapView.getScopePosition().y);
			Iterator iterator;
			if(this.hitMarks != null && this.hitMarks.size() > 0) {
				iterator = this.hitMarks.iterator();

				while(iterator.hasNext()) {
					HitArea mark = (HitArea)iterator.next();
					// Visible areas draw with the small sheet; areas that are playing their effect
					// draw with both sheets.
					if(mark.isInState(HitAreaState.VISIBLE)) {
						mark.triggerEffect(this.effectSheetA, gls, this.mapOffset, effect);
					} else if(mark.isInState(HitAreaState.EFFECTING)) {
						mark.triggerEffect(this.effectSheetA, gls, this.mapOffset, effect);
						mark.triggerEffect(this.effectSheetB, gls, this.mapOffset, effect);
					}
				}
			}

			if(this.bubbles != null && this.bubbles.size() > 0) {
				iterator = this.bubbles.iterator();

				while(iterator.hasNext()) {
					HuntBubble bubble = (HuntBubble)iterator.next();
					// Bubbles follow the shooter's remaining time, and only active ones are
					// hit-tested.
					bubble.update(this.shooter.getRemaining());
					if(BubbleState.isActive(bubble.play())) {
						bubble.checkHit(gls, matrix, this.mapOffset, effect);
					}
				}
			}

			if(this.bonusGimmick != null && this.bonusGimmick.getLayerId() == 0) {
				this.bonusGimmick.checkHit(gls, this.mapOffset, effect);
			}

			this.targets.draw(gls, matrix, alpha, this.mapOffset.x, this.mapOffset.y, this.mapView.getScopePosition(), this.mapController.tileWidth, this.mapController.tileHeight);
			if(this.flashEffects != null && this.flashEffects.size() > 0) {
				iterator = this.flashEffects.iterator();

				while(iterator.hasNext()) {
					HuntBombEffect flash = (HuntBombEffect)iterator.next();
					flash.render(gls, this.mapOffset, effect);
				}
			}

			// Binds the texture program again before the shot effect, after the other map effects
			// have drawn.
			gls.useProgram();
			this.mapView.drawShotEffect(gls, this.mapMatrix, alpha, this.mapOffset.x, this.mapOffset.y);
		}

		// The HUD is drawn in screen coordinates, so the camera is reset and the caller's matrix
		// is overwritten with identity.
		setCameraXY(0.0F, 0.0F);
		this.mapView.setOverlay(this.mapController.tilemap);
		this.mapView.draw(gls, matrix, alpha, this.mapOffset.x, this.mapOffset.y, this.mapController.mapViewMode);
		Matrix.setIdentityM(matrix, 0);
		this.shooter.draw(gls, matrix, alpha, this.mapOffset.x, this.mapOffset.y);
		this.huntTimer.draw(gls, matrix, alpha, this.mapOffset.x, this.mapOffset.y);
		// While the shot button is enabled the HUD uses the normal shader; otherwise the map
		// controller's scope effect shader draws the same widgets.
		if(this.shotButton != null && this.shotButton.isEnabled()) {
			if(this.autoShotButton != null) {
				this.autoShotButton.draw(gls, matrix);
			}

			if(this.strengthenCoin != null) {
				this.strengthenCoin.draw(gls, this.strengthenPos.x, this.strengthenPos.y, matrix);
			}

			// Layer 0 marks a label that is currently showing.
			if(this.strengthenLabel != null && this.strengthenLabel.getLayerId() == 0) {
				this.strengthenLabel.draw(gls, matrix, 1.0F);
			}

			if(this.strengthenEffect != null && this.strengthenEffect.getLayerId() == 0) {
				this.strengthenEffect.draw(gls, matrix, 1.0F);
			}

			if(this.bossEffect != null && this.bossEffect.getLayerId() == 0) {
				this.bossEffect.draw(gls, matrix, 1.0F);
			}

			this.shotButton.draw(gls, matrix);
			if(this.autoKillCoin != null) {
				this.autoKillCoin.draw(gls, this.autoKillPos.x, this.autoKillPos.y, matrix);
			}

			((HuntFrozenEffect)this.getView("GLHuntFrozenBreakView")).drawFrozen(gls, matrix);
		} else {
			if(this.autoShotButton != null) {
				this.autoShotButton.draw(this.mapController.scopeEffect, matrix);
			}

			if(this.strengthenCoin != null) {
				this.strengthenCoin.draw(this.mapController.scopeEffect, this.strengthenPos.x, this.strengthenPos.y, matrix);
			}

			if(this.strengthenLabel != null && this.strengthenLabel.getLayerId() == 0) {
				this.strengthenLabel.draw(this.mapController.scopeEffect, matrix, 1.0F);
			}

			if(this.strengthenEffect != null && this.strengthenEffect.getLayerId() == 0) {
				this.strengthenEffect.draw(this.mapController.scopeEffect, matrix, 1.0F);
			}

			if(this.bossEffect != null && this.bossEffect.getLayerId() == 0) {
				this.bossEffect.draw(this.mapController.scopeEffect, matrix, 1.0F);
			}

			if(this.shotButton != null) {
				this.shotButton.draw(this.mapController.scopeEffect, matrix);
			}

			if(this.autoKillCoin != null) {
				this.autoKillCoin.draw(this.mapController.scopeEffect, this.autoKillPos.x, this.autoKillPos.y, matrix);
			}
		}

		// The mirage and explosion views exist only on timer 5 maps; getView returns null
		// elsewhere.
		MirageView mirage = (MirageView)this.getView(MirageView.class.getName());
		if(mirage != null) {
			mirage.draw((AbstractGLShader)gls, matrix, 1.0F);
		}

		HuntExplosionEffect explosion = (HuntExplosionEffect)this.getView(HuntExplosionEffect.class.getName());
		if(explosion != null) {
			explosion.draw((AbstractGLShader)gls, matrix, 1.0F);
		}

		this.mapButton.draw(gls, matrix);
		// Puts the camera back at the scope, which setMapOffset set during update.
		if(this.mapController.mapViewMode) {
			setCameraXY(this.mapView.scopeX, this.mapView.scopeY);
		}

	}

	/**
	 * Builds per-target arrays of visible HP, distance from the scope centre and position relative
	 * to the scope. The navigator also gets the scope width and centre.
	 */
	private void updateNavigator() {
		int count = this.targets.targets.length;
		int[] hps = new int[count];
		float[] distances = new float[count];
		Point[] points = new Point[count];

		for(int navigator = 0; navigator < count; ++navigator) {
			HuntTarget length = this.targets.targets[navigator];
			hps[navigator] = length.getVisibleHp();
			distances[navigator] = (float)this.distanceToTarget(length);
			Point ints = this.targets.relativePosition(length, this.mapView.getScopePosition(), this.mapView.getScopeOffset());
			points[navigator] = new Point(ints.x, ints.y);
			hps[navigator] = length.getVisibleHp();
		}

		HuntTargetNavigator targetNavigator = (HuntTargetNavigator)this.getView("GLHuntTargetNavigator");
		if(targetNavigator != null) {
			targetNavigator.updateMarks(this.mapView.scopeBounds.width(), this.mapView.scopeBounds.left + this.mapView.scopeBounds.width() / 2, this.mapView.scopeBounds.top + this.mapView.scopeBounds.height() / 2, hps, distances, points);
		}

	}

	/**
	 * The float content offset is truncated to the integer scope position, and the tile map
	 * scrolls to the same point. The guard skips frames before initScene.
	 */
	private void setMapOffset(float xld, float yld) {
		if(this.mapView != null && this.mapController != null) {
			this.mapView.scopeX = (int)xld;
			this.mapView.scopeY = (int)yld;
			Matrix.setIdentityM(this.mapMatrix, 0);
			if(this.mapController.mapViewMode) {
				Matrix.translateM(this.mapMatrix, 0, xld, yld, 0.0F);
			}

			this.mapController.scrollTo(this.mapView.scopeX, this.mapView.scopeY);
		}
	}

	public void resetMapView() {
		if(this.mapController.mapViewMode) {
			this.mapController.setMapViewMode(false);
		}

	}

	public void resetTimer() {
		if(this.shooter != null) {
			this.shooter.setRemaining(0L);
		}

	}

	/**
	 * In state 1, touches on the shot, auto shot or map button are accepted. When the map button
	 * is not visible, any touch moves the state to 2 and is accepted. Otherwise states 0, 2 and 3
	 * accept every touch.
	 */
	private boolean acceptsTouch(int x, int y) {
		if(this.state == 1) {
			if(this.shotButton != null && this.shotButton.hitTest(x, y) || this.autoShotButton != null && this.autoShotButton.hitTest(x, y)) {
				return true;
			}

			if(this.mapButton != null) {
				if(this.mapButton.hitTest(x, y)) {
					return true;
				}

				if(this.mapButton.getVisibility() != 0) {
					this.state = 2;
					return true;
				}
			}
		}

		return this.state == 0 || this.state == 2 || this.state == 3;
	}

	public void onTouchInput(MotionEvent event) {
		// The low 8 bits are the action and bits 8–15 the pointer index. Example: 0x0106 gives
		// action 6 and index 1.
		int action = event.getAction();
		int masked = action & 255;
		int pointerIndex = (action & 0xff00) >> 8;
		int id = event.getPointerId(pointerIndex);
		int count = event.getPointerCount();

		int x1;
		int y1;
		try {
			// If the indexed pointer cannot be read, the primary pointer's coordinates are used.
			x1 = (int)event.getX(pointerIndex);
			y1 = (int)event.getY(pointerIndex);
		} catch (Exception ex) {
			x1 = (int)event.getX();
			y1 = (int)event.getY();
		}

		// While browsing the map, the touch point is scaled by the viewport-to-content ratio and
		// shifted by half the content size. It is clamped to 0 first and to viewport minus content
		// second, so the later clamp wins when the two bounds cross.
		if(this.state == 0 || this.state == 2) {
			float viewportWidth = this.viewport.getViewportRect().width();
			float contentWidth = this.viewport.getContentRect().width();
			float viewportHeight = this.viewport.getViewportRect().height();
			float contentHeight = this.viewport.getContentRect().height();
			float xld = (float)x1 * (viewportWidth / contentWidth) - contentWidth / 2.0F;
			float yld = (float)y1 * (viewportHeight / contentHeight) - contentHeight / 2.0F;
			if(xld < 0.0F) {
				xld = 0.0F;
			}

			if(yld < 0.0F) {
				yld = 0.0F;
			}

			if(xld > viewportWidth - contentWidth) {
				xld = viewportWidth - contentWidth;
			}

			if(yld > viewportHeight - contentHeight) {
				yld = viewportHeight - contentHeight;
			}

			this.viewport.setContentOffset((int)xld, (int)yld);
		}

		if(this.acceptsTouch(x1, y1)) {
			if(this.state == 1) {
				boolean handled = false;
				// In state 1 the frozen break view takes the touch first; when it does, the shot
				// buttons skip it, but the map button still gets it.
				HuntFrozenEffect hfe = (HuntFrozenEffect)this.getView("GLHuntFrozenBreakView");
				if(hfe != null && hfe.hitTest(x1, y1)) {
					hfe.onTouch(action, id, count, x1, y1);
					handled = true;
				}

				if(this.shotButton != null && !handled && this.shotButton.hitTest(x1, y1)) {
					this.shotButton.onTouchAction(action, id, count, x1, y1);
				}

				if(this.autoShotButton != null && !handled && this.autoShotButton.hitTest(x1, y1)) {
					this.autoShotButton.onTouchAction(action, id, count, x1, y1);
				}

				if(this.mapButton != null && this.mapButton.hitTest(x1, y1)) {
					this.mapButton.onTouchAction(action, id, count, x1, y1);
				}
			} else if(masked == 1) {
				if(this.state == 0) {
					this.mapController.setMapViewMode(true);
					this.state = 1;
				} else if(this.state == 2) {
					this.mapController.setMapViewMode(!this.mapController.mapViewMode);
					if(this.mapController.mapViewMode) {
						this.state = 1;
					} else {
						this.state = 2;
					}
				} else if(this.state == 3) {
					this.isCardEffectFinished();
				}
			}
		}

		// The viewport sees every event after the state changes above.
		this.viewport.onTouchEvent(event);
	}

	/**
	 * Resolves the end of a card get. Ending conditions are checked in order: reaching maxStamina,
	 * all targets defeated outside the tutorial, then too few coins for an auto-kill hunt.
	 * Otherwise the head pending target is handled, which requires pendingTargets to be non-empty.
	 */
	public void processShot() {
		SoundScreen.getInstance().playSe("SE23");
		// Counts unique cards owned plus cards gained this hunt.
		int count = GameDataManager.getInstance().getUniqueCards().size() + huntResult.cards.size();
		huntTimer.setCount(count);
		if(GameDataManager.getInstance().maxStamina <= count) {
			this.listener.onStep(0);
		} else if(!this.tutorial && this.targets.allDefeated()) {
			this.listener.onStep(1);
		} else if(!this.tutorial && this.huntType == 3 && this.coinCost > GameDataManager.getInstance().getIntVariable("GameCoin")) {
			this.listener.onStep(2);
		} else {
			HuntTarget _target = this.pendingTargets.get(0);
			if(_target.hasTreasure()) {
				// A treasure target adds 10,000 ms to the clock and plays the +10 effect.
				shooter.addTime(10000L);
				playPlus10Sec();
			} else if(_target.isReloading()) {
				startShotSequence();
			} else if(_target.isPowerUp()) {
				rifleReloading = true;
				if(this.shotPowerUp != null) {
					this.shotPowerUp.setVisibility(0);
					// Blinks the power-up overlay between transparent and opaque every 500 ms,
					// reversing, for as long as it runs.
					AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
					anim.setDuration(500L);
					anim.setRepeatCount(Integer.MAX_VALUE);
					anim.setRepeatMode(Animation.REVERSE);
					this.shotPowerUp.startAnimation(anim);
				}
			}
			// An empty magazine starts the reload effect unless the target itself triggered the
			// shot sequence.
			if(this.mapView.isEmpty() && !_target.isReloading()) {
				this.playRifleReload();
			}
			// A blocked target stays at the head of the list; otherwise it is removed. Both paths
			// return to state 1 and turn an ammo count of 0 into −1.
			if(_target.isBlocked()) {
				this.state = 1;
				if(this.mapView.ammo == 0) {
					this.mapView.ammo = -1;
				}
			} else {
				this.pendingTargets.remove(0);
				if(this.pendingTargets.size() > 0) {
					this.state = 1;
					if(this.mapView.ammo == 0) {
						this.mapView.ammo = -1;
					}
				}
				this.state = 1;
				// Scrolling was switched off in beginCardGet and comes back here.
				this.viewport.setScrollable(true);
				if(this.tutorial && this.listener != null) {
					GlUtils.logInfo("", "playeTutorialEvent");
					this.listener.onName("hunt_target");
				}
			}
		}
	}

	/**
	 * Does nothing when no target is pending. It enters state 3, stops scrolling and records a
	 * copy of the head target's card; the target stays in the list until processShot removes it.
	 */
	public void beginCardGet() {
		if(!this.pendingTargets.isEmpty()) {
			this.state = 3;
			this.viewport.setScrollable(false);
			HuntTarget _target = this.pendingTargets.get(0);
			CardStatus status = CardStatus.copy(_target.card);
			this.huntResult.cards.add(status);
			// Only cards with no hunt total yet go into cardIds.
			if(status.getHuntTotal() < 1) {
				this.huntResult.cardIds.add(Integer.valueOf(status.cardID));
			}

			if(_target.hasDropBonus) {
				this.huntResult.selectedCards.add(status);
			}

			this.showCardGet(status, _target.hasDropBonus, this.mapController.mapType, _target.hasTreasure, GameDataManager.getInstance().getUniqueCards().size(), GameDataManager.getInstance().maxStamina);
			if(this.mapView.ammo == 0) {
				this.mapView.ammo = -1;
			}

		}
	}

	/**
	 * Synchronized so events from another thread do not overlap. The five target names map to
	 * array indices 0–4, so the array needs that many targets for each name used. hunt_result
	 * zeroes the remaining time, and other names are ignored.
	 */
	public synchronized void onHuntEvent(String name) {
		HuntTarget _target;
		if(name.equals("hunt_target1")) {
			_target = this.targets.targets[0];
			_target.markDefeated();
			_target.tryHunt(RootViewController.getAppContext());
		} else if(name.equals("hunt_target2")) {
			_target = this.targets.targets[1];
			_target.markEscaped();
			_target.tryHunt(RootViewController.getAppContext());
		} else if(name.equals("hunt_target3")) {
			_target = this.targets.targets[2];
			_target.markFinished();
			_target.tryHunt(RootViewController.getAppContext());
		} else if(name.equals("hunt_target4")) {
			_target = this.targets.targets[3];
			_target.markFinished();
			_target.tryHunt(RootViewController.getAppContext());
		} else if(name.equals("hunt_target5")) {
			_target = this.targets.targets[4];
			_target.markFinished();
			_target.tryHunt(RootViewController.getAppContext());
		} else if(name.equals("hunt_result")) {
			this.shooter.setRemaining(0L);
		}

	}

	/**
	 * The card is shown across the whole view size.
	 */
	public void showCardGet(CardStatus card, boolean isDropCard, int mapType, boolean isTreasure, int totalCardNum, int maxCardNum) {
		Context context = RootViewController.getAppContext();
		HuntCardEffect effect = (HuntCardEffect)this.getView("GLEffectCardGet");
		effect.showCard(context, new Rect(0, 0, (int)this.viewSize.x, (int)this.viewSize.y), card);
	}

	/**
	 * Calls play() on the card effect first; returns false when that returns false, otherwise
	 * whether the card display has finished.
	 */
	public boolean isCardEffectFinished() {
		return !((HuntCardEffect)this.getView("GLEffectCardGet")).play()?false:((HuntCardEffect)this.getView("GLEffectCardGet")).isCardFinished();
	}

	public void playMuzzleFlash() {
		((MuzzleFlashEffect)this.getView("GLEffectMuzzleFlash")).play();
	}

	public void playFrozenCrash() {
		((EffectHuntFrozenCrash)this.getView("GLEffectFrozenCrash")).play();
	}

	public void setLockonVisible(boolean showTarget) {
		((TargetLockEffect)this.getView("GLEffectLockon")).setLocked(showTarget);
	}

	public void playHuntMiss() {
		((HuntMissEffect)this.getView("GLEffectHuntMiss")).play();
	}

	public void playHuntHit() {
		((HuntHitEffect)this.getView("GLEffectHuntHit")).play();
	}

	public void playRifleReload() {
		((HuntRifleReloadEffect)this.getView("GLEffectHuntRifleReload")).play();
	}

	/**
	 * Schedules one delayed action for each missing round from the current ammo up to 5, at 200 ms
	 * + 100 ms × round. Example: ammo 2 gives actions at about 400, 500 and 600 ms. Negative ammo
	 * counts as 0, which gives five actions.
	 */
	public void startShotSequence() {
		float shotDelay = 0.1f;
		float baseTime = 0.2f;

		for(float count = (float) (this.mapView.ammo >= 0 ? this.mapView.ammo : 0); count < 5.0f; count += 1.0f) {
			this.addEffect(new DelayedAction(this, (int)((baseTime + shotDelay * count) * 1000.0f)));
		}

		if(this.shotButton != null) {
			this.shotButton.setEnabled(true);
		}

		if(this.autoShotButton != null) {
			this.autoShotButton.setEnabled(true);
		}

	}

	public void playPlus10Sec() {
		((Hunt10SecEffect)this.getView("GLEffectPlus10Sec")).play();
	}

	public void playPlus5Sec() {
		((Hunt5SecEffect)this.getView("GLEffectPlus5Sec")).play();
	}

	public void playHuntGiant() {
		((EffectHuntWarning)this.getView("GLEffectHuntGiant")).play();
	}

	void showStrengthenDamage(int damage) {
		// Skipped while getParent() is non-null, so a second hit does not restart the running
		// text. Type 3 has no strengthen text.
		if(this.strengthenEffect != null && this.strengthenEffect.getParent() == null) {
			String text = "-" + damage;
			this.strengthenEffect.setText(text, null);
			// Layer 0 lets drawBackground draw the label.
			this.strengthenEffect.setLayerId(0);
			Rect width = this.strengthenEffect.getRect();
			// Over 1500 ms the text rises by two of its heights (80 px for a 40 px label) and
			// fades from 1.0 to 0.2.
			TranslateAnimation2 move = new TranslateAnimation2(0.0F, 0.0F, 0.0F, -(width.height() * 2.0f));
			AlphaFade fade = new AlphaFade(1.0F, 0.2f);
			AnimSet set = new AnimSet();
			set.addAnimation(move);
			set.addAnimation(fade);
			set.setListener(new AnimEndListenerOne(this));
			set.setDuration(1500L);
			this.strengthenEffect.startAnimation(set);
		}

	}

	/**
	 * bossEffect is created only in initScene's huntType 4 branch, and it is used here without a
	 * null check. A running animation blocks a restart, as in showStrengthenDamage.
	 */
	void showBossDamage(int damage) {
		if(this.bossEffect.getParent() == null) {
			String text = "-" + damage;
			this.bossEffect.setText(text, null);
			this.bossEffect.setLayerId(0);
			Rect width = this.bossEffect.getRect();
			TranslateAnimation2 move = new TranslateAnimation2(0.0F, 0.0F, 0.0F, -(width.height() * 2.0f));
			AlphaFade fade = new AlphaFade(1.0F, 0.2f);
			AnimSet set = new AnimSet();
			set.addAnimation(move);
			set.addAnimation(fade);
			set.setListener(new AnimEndListenerTwo(this));
			set.setDuration(1500L);
			this.bossEffect.startAnimation(set);
		}

	}

	public void setEventListener(HuntEventListener _listener) {
		this.listener = _listener;
	}

	public boolean isTutorial() {
		return this.tutorial;
	}

	public boolean isState(int checkState) {
		return this.state == checkState;
	}

	/**
	 * Distance from the target's centre to the scope position plus scope offset.
	 */
	public double distanceToTarget(HuntTarget target) {
		return this.distanceToPoint(target.getCenter());
	}

	public double distanceToPoint(Point p) {
		Point scopePosition = this.mapView.getScopePosition();
		Point scopeOffset = this.mapView.getScopeOffset();
		// Example: a point at (300, 400) with scope and offset at the origin is 500 away.
		double dx = p.x - (scopePosition.x + scopeOffset.x);
		double dy = p.y - (scopePosition.y + scopeOffset.y);
		return Math.sqrt(dy * dy + dx * dx);
	}

	public boolean isHuntEnded() {
		// World boss hunts always report true; other types ask the shooter's isLowTime.
		if(this.huntType == 4) {
			return true;
		} else {
			return this.shooter.isLowTime();
		}
	}

	public boolean hasTimeAtMost(long time) {
		return this.shooter.hasRemainingAtMost(time);
	}

	/**
	 * initScene branches on this value (5, 6 and 9) for map-specific content.
	 */
	public int getTimer() {
		return this.mapController.getTimer();
	}

	public int getHuntType() {
		return this.huntType;
	}

	public HuntShooter getMapView() {
		return this.mapView;
	}

}

package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.battle.BattleEffectListener;
import com.valvirio.guardiancross.lib.battle.BattleView3;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffect;
import com.valvirio.guardiancross.lib.battle.effect.ScrollFlashEffect;
import com.valvirio.guardiancross.lib.battle.effect.RockFallEffect;
import com.valvirio.guardiancross.lib.battle.effect.FlashEffect;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffect2;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffect3;
import com.valvirio.guardiancross.lib.battle.effect.FlashEffect2;
import com.valvirio.guardiancross.lib.battle.effect.RotatingSpriteEffect;
import com.valvirio.guardiancross.lib.battle.effect.RisingEffect;
import com.valvirio.guardiancross.lib.battle.effect.SlideTextEffect;
import com.valvirio.guardiancross.lib.battle.effect.ScaleFadeEffect;
import com.valvirio.guardiancross.lib.battle.effect.MultiFrameEffect;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffect5;
import com.valvirio.guardiancross.lib.battle.effect.SlideEffect;
import com.valvirio.guardiancross.lib.battle.effect.ParticleBurstEffect;
import com.valvirio.guardiancross.lib.battle.effect.SpriteSequenceEffect;
import com.valvirio.guardiancross.lib.battle.effect.SparkleEffect;
import com.valvirio.guardiancross.lib.battle.effect.FlashEffect3;
import com.valvirio.guardiancross.lib.battle.effect.TimedFlashEffect;
import com.valvirio.guardiancross.lib.battle.effect.TimedWipeEffect;
import com.valvirio.guardiancross.lib.battle.effect.TextBannerEffect;
import com.valvirio.guardiancross.lib.battle.effect.ZoomMoveEffect;
import com.valvirio.guardiancross.lib.battle.effect.FireEffectView;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffectView;
import com.valvirio.guardiancross.lib.battle.effect.ImpactEffectView;
import com.valvirio.guardiancross.lib.battle.effect.SpinEffect;
import com.valvirio.guardiancross.lib.battle.effect.EffectBase;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import java.util.ArrayList;
import java.util.Timer;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLShaderHolder;
import jp.co.bellatix.log.GlUtils;

/**
 * Draws one ability's battle effect around a card. start() tears down the previous effect, then
 * builds a new set by the ability's rangeType, and a timer steps through the built effects.
 */
public class BattleEffectView extends GLSprite {
	
	private BattleCardEffect attacker		= null;
	private BattleCardEffect auxLayer		= null;
	private ArrayList<View> views;
	private ArrayList<EffectBase> effects;
	ArrayList<SpinEffect> particles;
	private Bitmap bitmap = null;
	private SparseArray<GLView> spriteMap;
	private Rect area;
	/**
	 * Scratch rectangle reused by playFire for the square the effects spread around.
	 */
	private Rect bounds2				= new Rect( 0, 0, 0, 0);
	private Timer timer				= new Timer( false);
	private BattleTextureCaches effectSource = null;
	/**
	 * Position of the next entry in effects to play. The advance methods increment it on every
	 * call, even past the end of the list.
	 */
	private int effectIndex;
	static int counterA = 0;
	static int counterB = 0;
	/**
	 * Multiplies tick intervals and tint durations. setBounds resets it to 1.
	 */
	private float timeScale;
	private Context context;
	private float effectScale;
	private ArrayList<RotatingSpriteEffect> decals;
	private ArrayList<BurstEffect2> sparkEffects;
	private ArrayList<FlashEffect2> glowEffects;
	private ArrayList<BurstEffect3> burstEffects;
	private ArrayList<ScaleFadeEffect> rippleEffects;
	private ArrayList<MultiFrameEffect> dotEffects;
	private ArrayList<BurstEffect> particles1; 
	private ArrayList<ScrollFlashEffect> flashEffects;
	private ArrayList<BurstEffect5> blastEffectsA;
	private ArrayList<SlideEffect> blastEffectsB;
	private ArrayList<ParticleBurstEffect> effectSteps;
	private GLSprite effectBase;
	private FrameAnimation effectCamera;
	private FlashEffect effectFader;
	private SpriteSequenceEffect effectCard;
	private ArrayList<FlashEffect> effectList;
	private ArrayList<SparkleEffect> effectTileList;
	private ArrayList<FlashEffect3> effectTileLayers;
	private SparkleEffect sparkleEffect;
	private TimedFlashEffect burstEffect;
	private RisingEffect beamEffect;
	private SlideTextEffect effectStore;
	private TimedWipeEffect downIconEffect;
	private TextBannerEffect battleLayer;
	private ArrayList<ZoomMoveEffect> cardEffects;
	private ArrayList<RockFallEffect> effectSlots;
	private ArrayList<GLView> imageList;
	private ArrayList<GLView> burstEffects2;
	private GLScaleAnimation scaleAnimation;
	
	/**
	 * effectSource is set only when the renderer is a BattleView3. Otherwise it stays null, and
	 * playFire would throw on its first use.
	 */
	public BattleEffectView(Context context, Looper looper, Rect bounds, BattleEffectListener listener) {
		super(bounds);
		this.context = context;
		setBounds(bounds);
		if(getRenderer() instanceof BattleView3) {
			effectSource = ((BattleView3)getRenderer()).getEffectCache();
		}
	}
	
	/**
	 * Returns a random offset of whole pixels, centred on zero. With an attacker 288 wide,
	 * scaleToPanel(128) is 256, so the result is one of -128 to 127.
	 */
	public float randomOffset(float pixels) {
		return (Math.abs((int)(Math.random() * scaleToPanel(pixels))) - scaleToPanel(pixels) / 2.0f);
	}

	/**
	 * Sizes are authored for a card 144 wide. With an attacker 288 wide, 48 becomes 96. With no
	 * attacker it returns 0, so every offset and size collapses to zero.
	 */
	public float scaleToPanel(float pixels) {
		if(attacker != null) {
			return attacker.getRect().width() / 144.0f * pixels;
		} else {
			return 0.0f;
		}
	}
	
	/**
	 * Same 144-based scaling as scaleToPanel, but against a width passed in rather than the
	 * attacker's.
	 */
	public static float scaleUnits(int pixels, float size) {
		return pixels / 144.0f * size;
	}
	
	/**
	 * A null bounds leaves area and all other state as they were.
	 */
	public BattleEffectView setBounds(Rect bounds) {
		if(bounds != null) {
			// Copied so later changes to the caller's Rect do not move this view.
			this.area = new Rect(bounds);
			effectIndex = 0;
			timer = null;
			timeScale = 1.0f;
		}
		return this;
	}
	
	/**
	 * Tears down rather than plays. It stops the timer, takes the cards off, and releases and
	 * drops every effect list. start() calls it first, so each ability begins from empty lists.
	 * attacker, auxLayer and spriteMap are left set.
	 */
	public void play() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(attacker != null) {
			 attacker.removeCard();
		}
		if(auxLayer != null) {
			 auxLayer.removeCard();
		}
		
		 releaseResources();
		
		 if(views != null) {
			views.clear();
			views = null;
		 }
		
		 // Each effect is released before the list is cleared; clearing first would lose the
		 // references.
		 if(effects != null ) {
			 for(EffectBase effect : effects) {
				 effect.release();
			 }
			 effects.clear();
			 effects = null;
		 }
		 
		 if(decals != null ){ decals.clear(); decals = null;}
		 if(sparkEffects != null ){ sparkEffects.clear(); sparkEffects = null;}
		 if(glowEffects != null ){ glowEffects.clear(); glowEffects = null;}
		 if(burstEffects != null ){ burstEffects.clear(); burstEffects = null;}
		 if(rippleEffects != null ){ rippleEffects.clear(); rippleEffects = null;}
		 if(dotEffects != null ){ dotEffects.clear(); dotEffects = null;}
		 if(particles1 != null ){ particles1.clear(); particles1 = null;}
		 if(flashEffects != null ){ flashEffects.clear(); flashEffects = null;}
		 if(blastEffectsA != null ){ blastEffectsA.clear(); blastEffectsA = null;}
		 if(blastEffectsB != null ){ blastEffectsB.clear(); blastEffectsB = null;}
		 if(effectSteps != null ){ effectSteps.clear(); effectSteps = null;}
		 if(bitmap != null ){ bitmap = null; }
		 if(effectBase != null ){ effectBase = null; }
		 if(effectCamera != null ){ effectCamera = null; }
		 if(effectFader != null ){ effectFader = null; }
		 if(effectCard != null ){ effectCard = null; }
		 if(effectList != null ){ effectList.clear(); effectList = null; }
		 if(effectTileList != null ){ effectTileList.clear(); effectTileList = null; }
		 if(effectTileLayers != null ){ effectTileLayers.clear(); effectTileLayers = null; }
		 if(sparkleEffect != null ){ sparkleEffect = null; }
		 if(burstEffect != null ){ burstEffect = null; }
		 if(beamEffect != null ){ beamEffect = null; }
		 if(effectStore != null ){ effectStore = null; }
		 if(downIconEffect != null ){ downIconEffect = null; }
		 if(battleLayer != null ){ battleLayer = null; }
		 if(cardEffects != null ){ cardEffects.clear(); cardEffects = null; }
		 if(effectSlots != null ){ effectSlots.clear(); effectSlots = null; }
		 if(imageList != null ){ imageList.clear(); imageList = null; }
		 if(burstEffects2 != null ){ burstEffects2.clear(); burstEffects2 = null; }
	}
	
	/**
	 * effectSource and the timer are dropped before the superclass release. attacker and auxLayer
	 * are nulled only after play(), because play() needs them to call removeCard.
	 */
	@Override
	public void release() {
		effectSource = null;
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.release();
		play();
		this.attacker = null;
		this.auxLayer = null;
	}
	
	/**
	 * Returns a copy, so callers cannot change area through it.
	 */
	@Override
	public Rect getRect() {
		return new Rect(area);
	}
	
	/**
	 * effect1 must not be null when the ability is burst damage or harmful, and effect2 must not
	 * be null for burst damage. Whichever card becomes attacker must be non-null for any effect
	 * that reads its centre.
	 */
	public void start(Ability ability, BattleCardEffect effect1,BattleCardEffect effect2) {
		play();
		views = new ArrayList<View>();
		effects = new ArrayList<EffectBase>();
		spriteMap = new SparseArray<GLView>();
		effectIndex	= 0;
		
		if(ability.isBurstDamage() == true) {
			effect1.playFastAttackEffect();
			effect2.playFastDefenceEffect();
		} else if(ability.isHarmful()) {
			effect1.playAttackEffect();
		}
		
		// アビリティの攻撃対象に応じてeffect1とeffect2を指定
		if (ability.getTargetKind() == 0) {
			// Target kind 0 centres the effect on effect2; any other kind centres it on effect1.
			attacker = effect2;
			auxLayer = effect1;
		} else {
			attacker = effect1;
			auxLayer = effect2;
		}
		
		// 効果音の再生
		SoundScreen.getInstance().playSe(ability.animationName);
		
		// For example, rangeType 1203 gives type 12 (Hit) with langId 3. Type 39, types above 42
		// and type 0 draw nothing, though the sound has already played. Type 42 is the only branch
		// that logs nothing.
		int langId	= ability.rangeType % 100;
		int type	= ability.rangeType / 100;
		
		// rangeType/100が種類の数字、%100が力の数字
		
		if(type == 1) {
			GlUtils.logInfo("BattleEffect", "Effect : Fire(" + langId + ")");
			playFire(langId);							// 炎系   //$rangeTypeが100番台
		} else if(type == 2) {
			GlUtils.logInfo("BattleEffect", "Effect : Water(" + langId + ")");
			createLevelEffects(langId);						// 水系   //$rangeTypeが200番台
		} else if(type == 3) {
			GlUtils.logInfo("BattleEffect", "Effect : Rock(" + langId + ")");
			createSpriteEffects(langId);						// 岩系   //$rangeTypeが300番台
		} else if(type == 4) {
			GlUtils.logInfo("BattleEffect", "Effect : Spark(" + langId + ")");
			buildEffect4(langId);						// 雷系   //$rangeTypeが400番台
		} else if(type == 5) {
			GlUtils.logInfo("BattleEffect", "Effect : Wind(" + langId + ")");
			buildEffect5(langId);						// 風系   //$rangeTypeが500番台
		} else if(type == 6) {						// 毒     //$rangeTypeが600番台
			GlUtils.logInfo("BattleEffect", "Effect : Poison(" + langId + ")");
			setupTickEffect6(langId);
		} else if(type == 7) {						// 死亡   //$rangeTypeが700番台
			GlUtils.logInfo("BattleEffect", "Effect : Death(" + langId + ")");
			setupDeathView(langId);
		} else if(type == 8) {						// 機攻   //$rangeTypeが800番台
			GlUtils.logInfo("BattleEffect", "Effect : Gear(" + langId + ")");
			setupFlash(langId);
		} else if(type == 9) {						// 光     //$rangeTypeが900番台
			GlUtils.logInfo("BattleEffect", "Effect : Light(" + langId + ")");
			setupTickEffect9(langId);
		} else if(type == 10) {						// 暗     //$rangeTypeが1000番台
			GlUtils.logInfo("BattleEffect", "Effect : Dark(" + langId + ")");
			setupTickEffect10(langId);
		} else if(type == 11) {						// 斬     //$rangeTypeが1100番台
			GlUtils.logInfo("BattleEffect", "Effect : Slash(" + langId + ")");
			startEffect11(langId);
		} else if(type == 12) {						// 打     //$rangeTypeが1200番台
			GlUtils.logInfo("BattleEffect", "Effect : Hit(" + langId + ")");
			startEffect12(langId);
		} else if(type == 13) {						// ATK UP //$rangeTypeが1300番台
			GlUtils.logInfo("BattleEffect", "Effect : Attack Up(" + langId + ")");
			showAtkUp();
		} else if(type == 14) {						// DEF UP //$rangeTypeが1400番台
			GlUtils.logInfo("BattleEffect", "Effect : Deffence Up(" + langId + ")");
			showDefUp();
		} else if(type == 15) {						// SPD UP //$rangeTypeが1500番台
			GlUtils.logInfo("BattleEffect", "Effect : Speed Up(" + langId + ")");
			showSpdUp();
		} else if(type == 16) {						// INT UP //$rangeTypeが1600番台
			GlUtils.logInfo("BattleEffect", "Effect : Intelligence Up(" + langId + ")");
			showIntUp();
		} else if(type == 17) {						// ATK DOWN  //$rangeTypeが1700番台
			GlUtils.logInfo("BattleEffect", "Effect : Attack Down(" + langId + ")");
			showAtkDown();
		} else if(type == 18) {						// DEF DOWN  //$rangeTypeが1800番台
			GlUtils.logInfo("BattleEffect", "Effect : Deffence Down(" + langId + ")");
			showDefDown();
		} else if(type == 19) {						// SPD DOWN  //$rangeTypeが1900番台
			GlUtils.logInfo("BattleEffect", "Effect : Speed Down(" + langId + ")");
			showSpdDown();
		} else if(type == 20) {						// INT DOWN  //$rangeTypeが2000番台
			GlUtils.logInfo("BattleEffect", "Effect : Intelligence Down(" + langId + ")");
			showIntDown();
		} else if(type == 21) {						// HP回復  //$rangeTypeが2100番台
			GlUtils.logInfo("BattleEffect", "Effect : HP Recovery(" + langId + ")");
			startEffect21(langId);
		} else if(type == 22) {						// 復活  //$rangeTypeが2200番台
			GlUtils.logInfo("BattleEffect", "Effect : Revival(" + langId + ")");
			showRevival();
		} else if(type == 23) {						// HP吸収  //$rangeTypeが2300番台
			GlUtils.logInfo("BattleEffect", "Effect : HP Dorain(" + langId + ")");
			startTickEffect23();
		}  else if(type == 24) {						// MP吸収  //$rangeTypeが2400番台
			GlUtils.logInfo("BattleEffect", "Effect : MP Dorain(" + langId + ")");
			startTickEffect24();
		} else if(type == 25) {						// クイックストライク  //$rangeTypeが2500番台
			GlUtils.logInfo("BattleEffect", "Effect : Quick Strike(" + langId + ")");
			startBattleEffect25();
		} else if(type == 26) {						// 自爆  //$rangeTypeが2600番台
			GlUtils.logInfo("BattleEffect", "Effect : Self Destruct(" + langId + ")");
			startTickEffect26();
		} else if(type == 27) {						// 死から  //$rangeTypeが2700番台
			GlUtils.logInfo("BattleEffect", "Effect : Last Stand(" + langId + ")");
			startEffect27();
		} else if(type == 28) {						// 攻・防UP //$rangeTypeが2800番台
			GlUtils.logInfo("BattleEffect", "Effect : Attack Defence UP(" + langId + ")");
			showAtkDefUp();
		} else if(type == 29) {						// 攻・速UP //$rangeTypeが2900番台
			GlUtils.logInfo("BattleEffect", "Effect : Attack Speed UP(" + langId + ")");
			showAtkSpdUp();
		} else if(type == 30) {						// 攻・知UP //$rangeTypeが3000番台
			GlUtils.logInfo("BattleEffect", "Effect : Attack Wise UP(" + langId + ")");
			showAtkIntUp();
		} else if(type == 31) {						// 防・速UP //$rangeTypeが3100番台
			GlUtils.logInfo("BattleEffect", "Effect : Defence Speed UP(" + langId + ")");
			showDefSpdUp();
		} else if(type == 32) {						// 防・知UP //$rangeTypeが3200番台
			GlUtils.logInfo("BattleEffect", "Effect : Defence Wise UP(" + langId + ")");
			showDefIntUp();
		} else if(type == 33) {						// 速・知UP //$rangeTypeが3300番台
			GlUtils.logInfo("BattleEffect", "Effect : Speed Wise UP(" + langId + ")");
			showSpdIntUp();
		} else if(type == 34) {						// $rangeTypeが3400番台
			GlUtils.logInfo("BattleEffect", "Effect : Gigant Smash(" + langId + ")");
			startFlashEffect();
		} else if(type == 35) {						// エーテルパルス   //$rangeTypeが3500番台
			GlUtils.logInfo("BattleEffect", "Effect : Ethereal pulse(" + langId + ")");
			startWaveEffect();
		} else if(type == 36) {						// 踏み込み   //$rangeTypeが3600番台
			GlUtils.logInfo("BattleEffect", "Effect : Deft Step(" + langId + ")");
			resetSourceView();
		} else if(type == 37) {						// $rangeTypeが3700番台
			GlUtils.logInfo("BattleEffect", "Effect : Sap (" + langId + ")");
			startEffect37();
		} else if(type == 38) {						// $rangeTypeが3800番台
			GlUtils.logInfo("BattleEffect", "Effect : Sap (" + langId + ")");
			startBurstEffect();
		} else if(type == 40) {						// デッドリーリフレックス   //$rangeTypeが4000番台
			GlUtils.logInfo("BattleEffect", "Effect : Deadly reflex (" + langId + ")");
			playEffect25();
		} else if(type == 41) {						// MIND_RIFT   //$rangeTypeが4100番台
			GlUtils.logInfo("BattleEffect", "Effect : MIND_RIFT (" + langId + ")");
			playEffect41();
		} else if(type == 42) {						// $rangeTypeが4200番台
			playEffect42();
		}
		
	}
	
	/**
	 * Any running timer is cancelled first, so only one tick task runs at a time. A cancelled
	 * java.util.Timer cannot be scheduled again, so a new one is made.
	 */
	private void startTimer(String selectBuff, long duration) {
		if(timer != null) {
			GlUtils.logDebugMessage("BattleEffectGLView", "Timer is not null.");
			timer.cancel();
		}
		// false means a non-daemon thread, so the task runs off the caller's thread.
		timer = new Timer(false);
		// duration is both the first delay and the period, so the first tick comes one interval
		// after the start. It must be positive or Timer.schedule throws.
		timer.schedule(new TickEffectTask(this, selectBuff), duration, duration);
	}

	/**
	 * Needs attacker and effectSource set. It fills effects, which start() must have allocated.
	 */
	public void playFire(int langId) { 
		Context context 				= getContext();
		String selectBuff			= null;
		// The square is 96 units, centred on the attacker. With an attacker 288 wide it is 192
		// pixels across, starting 96 pixels left of and above the centre.
		float x						= attacker.getCenter().x -scaleToPanel(48.0f);
		float y						= attacker.getCenter().y -scaleToPanel(48.0f);
		float interval				= 0.1f;
		
		bounds2.left				= (int)x;  
		bounds2.top					= (int)y;  
		bounds2.right				= (int)( x + scaleToPanel( 96.0f));  
		bounds2.bottom				= (int)( y + scaleToPanel( 96.0f));  
		
		// This Rect is overwritten for each effect created below.
		Rect bounds					= new Rect( 0, 0, bounds2.width(), bounds2.height());
		CachedTexture tex				= effectSource.getCachedTexture("sparkView");
		
		GLShaderHolder shader		= effectSource.getGLShaders();
			
		// langId 0 and negative values also take the Lv1 path.
		if(langId <= 1) {//Fire Lv1
			effectScale = 0.8f;
			// Static, so it is set here before the effects are built and applies to every
			// FireEffectView.
			FireEffectView.timeScale = timeScale;
			for(int i = 0; i < 6; ++i) {
				// The horizontal spread uses 128 units and the vertical spread 160 (512 / 3.2).
				bounds.left			= (int)( bounds2.left + randomOffset(512 / 4.0f));
				bounds.top			= (int)( bounds2.top + randomOffset(512 / 3.2f));
				bounds.right		= bounds.left + bounds2.width();
				bounds.bottom		= bounds.top + bounds2.height();
				FireEffectView fireEffect	= new FireEffectView(context, bounds, tex, shader);
				addView(fireEffect);
				effects.add(fireEffect);
			}
			selectBuff = "tickEffect1Level1";
			
		} else if(langId == 2) {//Fire Lv2	炎系エフェクトのLv2
			effectScale = 1.0f;
			FireEffectView.timeScale = timeScale;
			for(int i = 0; i < 8; ++i) {
				bounds.left			= (int)( bounds2.left + randomOffset(512 / 4.0f));
				bounds.top			= (int)( bounds2.top + randomOffset(512 / 3.2f));
				bounds.right		= bounds.left + bounds2.width();
				bounds.bottom		= bounds.top + bounds2.height();
				FireEffectView fireEffect	= new FireEffectView(context, bounds, tex, shader);
				addView(fireEffect);
				effects.add(fireEffect);
			}
			selectBuff = "tickEffect1Level2";
		} else if(langId == 3) {//Fire Lv3	炎系エフェクトのLv3
			effectScale = 1.28f;
			FireEffectView.timeScale = timeScale;
			// Six passes of two adds 12 effects, alternating FireEffectView and BurstEffectView.
			for(int i = 0; i < 6; ++i) {
				bounds.left			= (int)( bounds2.left + randomOffset(512 / 4.0f));
				bounds.top			= (int)( bounds2.top + randomOffset(512 / 3.2f));
				bounds.right		= bounds.left + bounds2.width();
				bounds.bottom		= bounds.top + bounds2.height();
				FireEffectView fireEffect	= new FireEffectView(context, bounds, tex, shader);
				addView(fireEffect);
				effects.add(fireEffect);
				
				bounds.left			= (int)( bounds2.left + randomOffset(512 / 4.0f));
				bounds.top			= (int)( bounds2.top + randomOffset(512 / 3.2f));
				bounds.right		= bounds.left + bounds2.width();
				bounds.bottom		= bounds.top + bounds2.height();
				BurstEffectView fireEffect2	= new BurstEffectView(context, bounds, tex, shader);
				addView(fireEffect2);
				effects.add(fireEffect2);
			}
			interval = 0.09f;
			selectBuff = "tickEffect1Level3";
		} else { // Fire Lv4 (langIdが4以上)
			effectScale = 1.73f;
			ImpactEffectView.timeScale = timeScale;
			// Lv4 adds 16 ImpactEffectView entries and sets ImpactEffectView's static timeScale
			// instead.
			for(int i = 0; i < 16; ++i) {
				bounds.left			= (int)( bounds2.left + randomOffset(512 / 4.0f));
				bounds.top			= (int)( bounds2.top + randomOffset(512 / 3.2f));
				bounds.right		= bounds.left + bounds2.width();
				bounds.bottom		= bounds.top + bounds2.height();
				ImpactEffectView fireEffect	= new ImpactEffectView(context, bounds, tex, shader);
				addView(fireEffect);
				effects.add(fireEffect);
			}
			interval = 0.08f;
			selectBuff = "tickEffect1Level4";
		}
		
		// Nulled here so startTimer does not take its "Timer is not null" path.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if(selectBuff != null) {
			// valueOf throws IllegalArgumentException unless selectBuff names a TickEffectType
			// constant exactly. The result is only logged.
			TickEffectType effectType = TickEffectType.valueOf(selectBuff);
			GlUtils.logInfo("EFFECT_SELECTOR", selectBuff + " : " + effectType.name());
			// With timeScale 1, Lv1 ticks every 100 ms (0.1 × 1 × 1000) and Lv4 every 80 ms.
			startTimer(selectBuff, (long)(interval * timeScale * 1000.0f));
		}
		
		// The tint starts fully transparent and ends at alpha 0x4c. It lasts effectScale ×
		// timeScale, for example 1.73 at Lv4 with timeScale 1.
		int startColor = Color.argb(0, 0xff, 0x4c, 0);
		int endColor = Color.argb(0x4c, 0xff, 0x99, 0x33);
		attacker.startEffect(startColor, endColor, effectScale * timeScale);
	}
	
	/**
	 * Each call plays the next entry in effects. The cast requires that entry to be a
	 * FireEffectView. Once the list is used up or dropped, the call cancels the timer instead.
	 */
	public void advanceFire() {
		if(effects != null && effectIndex < effects.size()) {
			int idx = effectIndex;
			((FireEffectView)effects.get(idx)).play();
			// Only the first step tints the attacker, for 0.5 × timeScale.
			if(effectIndex == 0) {
				int startColor = Color.argb(0, 0xff, 0x4c, 0);
				int endColor = Color.argb(0x4c, 0xff, 0x99, 0x33);
				attacker.startEffect(startColor, endColor, 0.5f * timeScale);
			}
		} else if(timer != null) {
			timer.cancel();
			timer = null;
		}
		++effectIndex;
	}
	
	/**
	 * Same stepping as advanceFire, without the cast, using AndroidUtil colours for the tint on
	 * the first step.
	 */
	public void advanceWater() {
		if(effects != null && effectIndex < effects.size()) {
			int idx = effectIndex;
			effects.get(idx).play();
			if(effectIndex == 0) {
				int startColor = AndroidUtil.argbColor(1.00f, 0.30f, 0.00f, 0.00f);
				int endColor = AndroidUtil.argbColor(1.00f, 0.60f, 0.20f, 0.30f);
				attacker.startEffect(startColor, endColor, 0.5f * timeScale);
			}
		} else if(timer != null) {
			timer.cancel();
			timer = null;
		}
		++effectIndex;
	}
	
	public void advanceWind() {
		if(effects != null && effectIndex < effects.size()) {
			int idx = effectIndex;
			effects.get(idx).play();
			if(effectIndex == 0) {
				int startColor = AndroidUtil.argbColor(1.00f, 0.30f, 0.00f, 0.00f);
				int endColor = AndroidUtil.argbColor(1.00f, 0.60f, 0.20f, 0.30f);
				attacker.startEffect(startColor, endColor, 0.5f * timeScale);
			}
		} else if(timer != null) {
			timer.cancel();
			timer = null;
		}
		++effectIndex;
	}
	
	/**
	 * Same stepping as advanceWater. The first step also passes 1.93 to the attacker's
	 * setEffectValue.
	 */
	public void advanceRock() {
		if(effects != null && effectIndex < effects.size()) {
			int idx = effectIndex;
			effects.get(idx).play();
			if(effectIndex == 0) {
				int startColor = AndroidUtil.argbColor(1.00f, 0.30f, 0.00f, 0.00f);
				int endColor = AndroidUtil.argbColor(1.00f, 0.60f, 0.20f, 0.30f);
				attacker.startEffect(startColor, endColor, 0.5f * timeScale);
				attacker.setEffectValue(1.93f);
			}
		} else if(timer != null) {
			timer.cancel();
			timer = null;
		}
		++effectIndex;
	}
}

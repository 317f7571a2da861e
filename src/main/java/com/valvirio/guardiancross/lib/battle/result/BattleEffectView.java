/*
 * Builds and sequences the battle animations drawn over a pair of cards when an ability resolves.
 * start clears the previous run through play and picks a focus card (attacker) and a second card
 * (auxLayer). It splits the ability's rangeType into a type (the hundreds) and a level (the
 * remainder) and calls one build method for that type. Most build methods fill list fields with
 * effect objects, tint the focus card and start a repeating java.util.Timer through startTimer
 * with a TickEffectTask and a string key. Step methods such as advanceFire or playLevel3 then use
 * the shared effectIndex counter to play one item per call and cancel the timer when the sequence
 * ends. Sizes come from scaleToPanel, which treats the focus card's width as 144 units, and most
 * durations are multiplied by timeScale.
 */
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
import com.valvirio.guardiancross.lib.battle.effect.GlowEffect;
import com.valvirio.guardiancross.lib.battle.effect.RockEffect;
import com.valvirio.guardiancross.lib.battle.effect.ScatterEffect;
import com.valvirio.guardiancross.lib.battle.effect.WaterEffect;
import com.valvirio.guardiancross.lib.battle.effect.ZoomEffect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.TranslateAnimation2;
import javax.microedition.khronos.opengles.GL10;
import com.valvirio.guardiancross.lib.battle.effect.LayeredFlashEffect;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffect4;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import jp.co.fentevan.payment.RootViewController;
import android.graphics.Point;
import com.valvirio.guardiancross.lib.battle.effect.BitmapSequenceEffect;
import com.valvirio.guardiancross.lib.battle.effect.MoveEffect;
import com.valvirio.guardiancross.lib.battle.effect.ScreenEffectView;
import com.valvirio.guardiancross.lib.battle.effect.ThreeSpriteEffect;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import jp.co.bellatix.gl.ColorShader;
import jp.co.bellatix.gl.GLColor;
import jp.co.bellatix.gl.TransitionView;

public class BattleEffectView extends GLSprite {
	
	/**
	 * Card the effects are centered on and measured against. start sets it to effect2 when the
	 * ability's target kind is 0 and to effect1 otherwise. scaleToPanel and randomOffset return 0
	 * while it is null, so anything sized before start would collapse to zero.
	 */
	private BattleCardEffect attacker		= null;
	/**
	 * The second card of the pair. The beam, mover and particle effects of types 23, 24, 25, 26,
	 * 40 and 42 read its center or bounds, and types 27 and 36 draw on it instead of the focus
	 * card.
	 */
	private BattleCardEffect auxLayer		= null;
	private ArrayList<View> views;
	/**
	 * Ordered effects that a level builds for its step method to take one at a time by
	 * effectIndex. start creates it empty, startTickEffect24 replaces it with its own list, and
	 * play releases every entry and drops it.
	 */
	private ArrayList<EffectBase> effects;
	/**
	 * Spin particles for HP recovery. startEffect21 replaces the list on each build, and
	 * tickEffect21 or advanceSpinStep play one entry per call. play does not touch this list.
	 */
	ArrayList<SpinEffect> particles;
	/**
	 * Last frame image of Dark level 4, loaded in setupTickEffect10; play drops the reference.
	 */
	private Bitmap bitmap = null;
	/**
	 * Rock levels 1 and 2 store their three shards under keys 1, 2 and 3, which playLevel1 and
	 * playLevel2 read back. start makes a fresh map for every run.
	 */
	private SparseArray<GLView> spriteMap;
	/**
	 * Copy of the rect from setBounds, and getRect returns a copy of it. setupTickEffect9 and
	 * setupTickEffect10 overwrite it with their own effect squares, so after those run getRect
	 * reports the effect square instead.
	 */
	private Rect area;
	/**
	 * Scratch rect reused by playFire and createLevelEffects for the base square that the random
	 * offsets are added to.
	 */
	private Rect bounds2				= new Rect( 0, 0, 0, 0);
	/**
	 * Repeating tick source. A cancelled java.util.Timer cannot be scheduled again, so every
	 * restart goes through startTimer, which makes a new one. When the constructor calls setBounds
	 * with a non-null rect, this first instance is cancelled right away.
	 */
	private Timer timer				= new Timer( false);
	/**
	 * Texture and shader cache from the renderer, set only when getRenderer() is a BattleView3.
	 * Fire and rock level 4 read it, so those effects need that renderer.
	 */
	private BattleTextureCaches effectSource = null;
	/**
	 * Step counter shared by every step method: each call reads it to choose what to play and then
	 * increments it. start, setBounds, startWaveEffect and startEffect37 reset it to 0.
	 */
	private int effectIndex;
	static int counterA = 0;
	static int counterB = 0;
	/**
	 * Multiplier on tick periods and most effect durations. setBounds sets it to 1, so a period
	 * written as 0.1 s becomes (long)(0.1 × 1 × 1000) = 100 ms.
	 */
	private float timeScale;
	private Context context;
	/**
	 * Per-level value that each build method sets. playFire and buildEffect4 also use it as a
	 * duration, and startEffect37 and playEffect41 use it as the time base for their animations.
	 * For levels 1 to 4 of several element types it equals what getEffectWaitTime returns.
	 */
	private float effectScale;
	/**
	 * Lightning (type 4) keeps decals, sparkEffects and glowEffects as parallel lists: index j in
	 * all three together forms one spark. burstEffects holds the larger bursts of levels 3 and 4.
	 */
	private ArrayList<RotatingSpriteEffect> decals;
	private ArrayList<BurstEffect2> sparkEffects;
	private ArrayList<FlashEffect2> glowEffects;
	private ArrayList<BurstEffect3> burstEffects;
	/**
	 * Wind (type 5): ripples for levels 0 to 3 and spiral dots for level 4 and above.
	 */
	private ArrayList<ScaleFadeEffect> rippleEffects;
	private ArrayList<MultiFrameEffect> dotEffects;
	/**
	 * Poison (type 6): bursts for levels up to 3, scrolling flashes for level 4 and above.
	 */
	private ArrayList<BurstEffect> particles1; 
	private ArrayList<ScrollFlashEffect> flashEffects;
	/**
	 * Light (type 9): bursts for every level, plus slide effects for level 4 only.
	 */
	private ArrayList<BurstEffect5> blastEffectsA;
	private ArrayList<SlideEffect> blastEffectsB;
	/**
	 * Dark (type 10) particle bursts. These are attached as views at build time, so the step
	 * methods only play them.
	 */
	private ArrayList<ParticleBurstEffect> effectSteps;
	/**
	 * Dark level 4 container sprite and its looping eight-frame animation. tickEffect10 restarts
	 * the animation and fades it out on step 2.
	 */
	private GLSprite effectBase;
	private FrameAnimation effectCamera;
	/**
	 * Closing flash of Slash levels 2 to 4, played after every flash in effectList.
	 */
	private FlashEffect effectFader;
	/**
	 * The single sprite sequence that Slash level 0 plays.
	 */
	private SpriteSequenceEffect effectCard;
	private ArrayList<FlashEffect> effectList;
	/**
	 * Hit sparkles for levels 0, 1, 3 and 4. Level 2 puts its tiles in effectTileLayers on the
	 * next line instead.
	 */
	private ArrayList<SparkleEffect> effectTileList;
	private ArrayList<FlashEffect3> effectTileLayers;
	/**
	 * Hit level 0 sparkle, also stored as the only entry of effectTileList.
	 */
	private SparkleEffect sparkleEffect;
	/**
	 * Closing flash of Hit level 4, played after all fifteen sparkles.
	 */
	private TimedFlashEffect burstEffect;
	/**
	 * Rising effect and text slide of a single-stat boost; showBuffEffect releases and replaces
	 * both on every call.
	 */
	private RisingEffect beamEffect;
	private SlideTextEffect effectStore;
	/**
	 * Wipe and text banner of a single-stat drop; showDebuffEffect releases and replaces both on
	 * every call.
	 */
	private TimedWipeEffect downIconEffect;
	private TextBannerEffect battleLayer;
	/**
	 * HP drain movers built by startTickEffect23.
	 */
	private ArrayList<ZoomMoveEffect> cardEffects;
	/**
	 * Six falling rocks for rock levels 1 and 2. playLevel1 and playLevel2 play indices 1, 3 and
	 * 5.
	 */
	private ArrayList<RockFallEffect> effectSlots;
	/**
	 * Rock level 3 lower shards, or rock level 4 lights; the playLevel methods index into this
	 * list directly.
	 */
	private ArrayList<GLView> imageList;
	private ArrayList<GLView> burstEffects2;
	/**
	 * Keeps only the last scale animation built for Light level 3; each burst starts its own
	 * instance.
	 */
	private GLScaleAnimation scaleAnimation;
	
	/**
	 * Stores the context and the starting bounds, and picks up the effect cache only when the
	 * renderer is a BattleView3.
	 */
	public BattleEffectView(Context context, Looper looper, Rect bounds, BattleEffectListener listener) {
		super(bounds);
		this.context = context;
		setBounds(bounds);
		// When this check fails, effectSource stays null, and any effect type that reads shaders
		// from it needs it to be set.
		if(getRenderer() instanceof BattleView3) {
			effectSource = ((BattleView3)getRenderer()).getEffectCache();
		}
	}
	
	/**
	 * Returns a random offset spread around zero over a span of scaleToPanel(pixels). With a
	 * 288-pixel card, randomOffset(32) scales to 64 and returns an int from 0 to 63 minus 32, so
	 * -32 to 31. With no focus card the span is 0 and the result is 0.
	 */
	public float randomOffset(float pixels) {
		return (Math.abs((int)(Math.random() * scaleToPanel(pixels))) - scaleToPanel(pixels) / 2.0f);
	}

	/**
	 * Treats the focus card's width as 144 panel units. A 288-pixel-wide card gives
	 * scaleToPanel(48) = 288 / 144 × 48 = 96 pixels. Returns 0 while no focus card is set.
	 */
	public float scaleToPanel(float pixels) {
		if(attacker != null) {
			return attacker.copyBounds().width() / 144.0f * pixels;
		} else {
			return 0.0f;
		}
	}
	
	/**
	 * Static form of the same 144-unit conversion, using a width the caller supplies:
	 * scaleUnits(288, 48) = 96.
	 */
	public static float scaleUnits(int pixels, float size) {
		return pixels / 144.0f * size;
	}
	
	/**
	 * Resets the run state along with the bounds: effectIndex goes to 0, the timer is cancelled
	 * and dropped, and timeScale goes back to 1. A null rect changes nothing, and the method still
	 * returns this for chaining.
	 */
	public BattleEffectView setBounds(Rect bounds) {
		if(bounds != null) {
			this.area = new Rect(bounds);
			effectIndex = 0;
			if(timer != null) timer.cancel();
			timer = null;
			timeScale = 1.0f;
		}
		return this;
	}
	
	/**
	 * Tears down the current run. It stops the timer, calls removeCard on both cards and detaches
	 * every child view. It then releases or drops each effect list and field so the next build
	 * starts empty. start calls it first, and release calls it too.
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
		
		 // Children are detached before the lists are released below, so none of the released
		 // effects is still attached as a view.
		 removeAllViews();
		
		 if(views != null) {
			views.clear();
			views = null;
		 }
		
		 if(effects != null ) {
			 releaseEffects(effects);
			 effects = null;
		 }
		 
		 // Lists of EffectBase subclasses go through releaseEffects. The fields further down are
		 // only cleared or set to null.
		 if(decals != null ){ releaseEffects(decals); decals = null;}
		 if(sparkEffects != null ){ releaseEffects(sparkEffects); sparkEffects = null;}
		 if(glowEffects != null ){ releaseEffects(glowEffects); glowEffects = null;}
		 if(burstEffects != null ){ releaseEffects(burstEffects); burstEffects = null;}
		 if(rippleEffects != null ){ releaseEffects(rippleEffects); rippleEffects = null;}
		 if(dotEffects != null ){ releaseEffects(dotEffects); dotEffects = null;}
		 if(particles1 != null ){ releaseEffects(particles1); particles1 = null;}
		 if(flashEffects != null ){ releaseEffects(flashEffects); flashEffects = null;}
		 if(blastEffectsA != null ){ releaseEffects(blastEffectsA); blastEffectsA = null;}
		 if(blastEffectsB != null ){ releaseEffects(blastEffectsB); blastEffectsB = null;}
		 if(effectSteps != null ){ releaseEffects(effectSteps); effectSteps = null;}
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
	 * Calls release on each non-null entry and then empties the list; the caller still sets its
	 * own field to null.
	 */
	private static void releaseEffects(ArrayList<? extends EffectBase> list) {
		for(EffectBase effect : list) {
			if(effect != null) effect.release();
		}
		list.clear();
	}
	
	/**
	 * Drops the cache and stops the timer before super.release. play then clears every effect
	 * while the card references still exist, because play calls removeCard on them; only after
	 * that are both cards dropped.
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
	 * Returns a copy, so callers cannot change area in place.
	 */
	@Override
	public Rect getRect() {
		return new Rect(area);
	}
	
	/**
	 * Entry point for one ability. It resets the previous run through play and makes fresh
	 * effects, views and spriteMap containers. It then starts the card animations, picks the focus
	 * card, plays the sound and dispatches on rangeType. effect1 and effect2 are used without null
	 * checks.
	 */
	public void start(Ability ability, BattleCardEffect effect1,BattleCardEffect effect2) {
		play();
		views = new ArrayList<View>();
		effects = new ArrayList<EffectBase>();
		spriteMap = new SparseArray<GLView>();
		effectIndex	= 0;
		
		// Burst damage drives both cards' fast animations. Other harmful abilities animate only
		// effect1, and abilities that are neither start no card animation here.
		if(ability.isBurstDamage() == true) {
			effect1.playFastAttackEffect();
			effect2.playFastDefenceEffect();
		} else if(ability.isHarmful()) {
			effect1.playAttackEffect();
		}
		
		// アビリティの攻撃対象に応じてeffect1とeffect2を指定
		if (ability.getTargetKind() == 0) {
			// Every later size, center and tint goes through attacker, so this choice decides
			// which card the whole effect lands on.
			attacker = effect2;
			auxLayer = effect1;
		} else {
			attacker = effect1;
			auxLayer = effect2;
		}
		
		// 効果音の再生
		SoundScreen.getInstance().playSe(ability.animationName);
		
		// Example: rangeType 304 gives langId 4 and type 3, so createSpriteEffects(4) runs;
		// rangeType 1102 gives type 11 and startEffect11(2).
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
			startTickEffect22();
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
			// Types with no branch here, such as 0, 39 or anything above 42, get only the sound
			// and the card animations started above.
			playEffect42();
		}
		
	}
	
	/**
	 * Replaces any running timer with a new one that runs a TickEffectTask for the key after
	 * duration ms, then again with duration ms between runs. java.util.Timer throws
	 * IllegalArgumentException for a period of 0 or less, so callers must pass at least 1 ms. A
	 * step that calls this restarts the rhythm from that moment.
	 */
	private void startTimer(String selectBuff, long duration) {
		if(timer != null) {
			GlUtils.logDebugMessage("BattleEffectGLView", "Timer is not null.");
			timer.cancel();
		}
		timer = new Timer(false);
		timer.schedule(new TickEffectTask(this, selectBuff), duration, duration);
	}

	/**
	 * Fire (type 1). Places a 96-unit square on the focus card and creates 6, 8, 12 or 16 sprites
	 * jittered around it. The sprites are attached as views here but only played by the step calls
	 * that follow. It also starts the tick timer and the first card tint.
	 */
	public void playFire(int langId) { 
		Context context 				= getContext();
		String selectBuff			= null;
		// x and y are the square's top-left corner: the card center minus half of 96 units.
		float x						= attacker.getCenter().x -scaleToPanel(48.0f);
		float y						= attacker.getCenter().y -scaleToPanel(48.0f);
		float interval				= 0.1f;
		
		bounds2.left				= (int)x;  
		bounds2.top					= (int)y;  
		bounds2.right				= (int)( x + scaleToPanel( 96.0f));  
		bounds2.bottom				= (int)( y + scaleToPanel( 96.0f));  
		
		Rect bounds					= new Rect( 0, 0, bounds2.width(), bounds2.height());
		CachedTexture tex				= effectSource.getCachedTexture("sparkView");
		
		GLShaderHolder shader		= effectSource.getGLShaders();
			
		// Levels 0 and below share level 1's six sprites.
		if(langId <= 1) {//Fire Lv1
			effectScale = 0.8f;
			FireEffectView.timeScale = timeScale;
			for(int i = 0; i < 6; ++i) {
				// Jitter spans 128 units across and 160 down (512 / 4 and 512 / 3.2), so each
				// sprite moves by up to ±64 and ±80 units.
				bounds.left			= (int)( bounds2.left + randomOffset(512 / 4.0f));
				bounds.top			= (int)( bounds2.top + randomOffset(512 / 3.2f));
				bounds.right		= bounds.left + bounds2.width();
				bounds.bottom		= bounds.top + bounds2.height();
				// The same bounds Rect is refilled for every sprite before its constructor runs.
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
			// Level 3 adds a fire sprite and a burst sprite on each pass, so effects holds 12
			// entries that alternate between the two kinds.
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
			// Any level above 3 takes this branch with 16 impact sprites and a shorter 80 ms tick.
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
		
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if(selectBuff != null) {
			// valueOf throws IllegalArgumentException when the key is not a TickEffectType
			// constant, so each key string built here has to exist there.
			TickEffectType effectType = TickEffectType.valueOf(selectBuff);
			GlUtils.logInfo("EFFECT_SELECTOR", selectBuff + " : " + effectType.name());
			// Example: level 3 at timeScale 1 ticks every (long)(0.09 × 1 × 1000) = 90 ms.
			startTimer(selectBuff, (long)(interval * timeScale * 1000.0f));
		}
		
		int startColor = Color.argb(0, 0xff, 0x4c, 0);
		int endColor = Color.argb(0x4c, 0xff, 0x99, 0x33);
		// This first tint lasts effectScale × timeScale, for example 1.73 at level 4. advanceFire
		// starts a second, shorter tint of 0.5 × timeScale on its first step.
		attacker.startEffect(startColor, endColor, effectScale * timeScale);
	}
	
	/**
	 * Plays effects[effectIndex] as a FireEffectView and tints the card on step 0. On the first
	 * call past the end it cancels the timer. The index increments on every call, including that
	 * last one.
	 */
	public void advanceFire() {
		if(effects != null && effectIndex < effects.size()) {
			((FireEffectView)effects.get(effectIndex)).play();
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
	 * Same pattern as advanceFire, but plays through EffectBase and does not attach the effect as
	 * a view here.
	 */
	public void advanceWater() {
		if(effects != null && effectIndex < effects.size()) {
			effects.get(effectIndex).play();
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
	 * Same body as advanceWater: same tint and the same first-step color pair.
	 */
	public void advanceWind() {
		if(effects != null && effectIndex < effects.size()) {
			effects.get(effectIndex).play();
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
	 * Same as advanceWater, and on step 0 it also sets the card's effect value to 1.93.
	 */
	public void advanceRock() {
		if(effects != null && effectIndex < effects.size()) {
			effects.get(effectIndex).play();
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


    //--------------------------------------------------------------------------
    private void createSpriteEffects(int power) {
        // Rock (type 3). Wraps a GLView over the focus card with a child layer, then fills the
        // layer by level. Levels 1 and 2 add three hidden shards in spriteMap and six rocks in
        // effectSlots. Level 3 adds three columns of shards and scatter effects. Level 4 and above
        // add six lights and six rock effects. Nothing plays here; playLevel1 to playLevel4 run
        // each level and restart the same tickEffect3LevelN key.
        float interval = 0.0f;
        String timerId = null;
        this.effectScale = 0.8f;
        Context context = getContext();
        Rect rect = attacker.copyBounds();
        {
            final GLView spriteEffect1 = new GLView(rect);
            spriteEffect1.setPositionXY(rect.left, rect.top);
            spriteEffect1.setPositionAndSize(rect.left, rect.top, rect.width(), rect.height());
            addView(spriteEffect1);
            final GLView spriteEffect2 = new GLView(spriteEffect1.getBounds());
            spriteEffect1.addView(spriteEffect2);

            // abs is this view's whole bounds. Shard sizes and offsets are fractions of its width
            // and height, while rect is only the focus card.
            Rect abs = getBounds();
            this.effectSlots = new ArrayList<RockFallEffect>();
            if (power <= 1) {
                interval = 0.1f;
                timerId = "tickEffect3Level1";
                attacker.setEffectValue(0.28f);
                try {
                    GLView effectFire = new GLView("btl_eff3_1_1.png");
                    // Worked example for a 960 × 640 view: shards are 192 × 256. The first sits at
                    // x 48, the second at -(92) - 1.15 × 192 = -312.8 and the third at 188 + 220.8
                    // = 408.8, all at y equal to the card height.
                    int width = (int)(abs.width() / 5.0F);
                    int height = (int)(abs.height() / 2.5F);
                    float x = (int)(abs.width() / 20.0F);
                    float y = rect.height();
                    effectFire.setPositionAndSize(x, y, width, height);
                    // Shards start fully transparent; playLevel1 makes them visible on its first
                    // step.
                    effectFire.setAlpha(0.0f);
                     // Keys 1 to 3 are the ones playLevel1 and playLevel2 read back by number.
                     spriteMap.put(1, effectFire);
                    spriteEffect2.addView(effectFire);

                    GLView effectFire2 = new GLView("btl_eff3_1_1.png");
                    float x2 = -(int)(abs.width() / 10.4F) - 1.15F * width;
                    float y2 = (int)(rect.height() + abs.height() / 32.0F);
                    effectFire2.setPositionAndSize(x2, y2, width, height);
                    effectFire2.setAlpha(0.0f);
                     spriteMap.put(2, effectFire2);
                    spriteEffect2.addView(effectFire2);

                    GLView effectFire3 = new GLView("btl_eff3_1_1.png");
                    float x3 = (int) (abs.width() / 5.1F) + 1.15F * width;
                    float y3 = (int) (abs.height() / 32.0F + rect.height());
                    effectFire3.setPositionAndSize(x3, y3, width, height);
                    effectFire3.setAlpha(0.0f);
                     spriteMap.put(3, effectFire3);
                    spriteEffect2.addView(effectFire3);
                } catch (Exception e) {
                    GlUtils.logException("BattleEffectGLView", e);
                }

                // Rocks are added in pairs: indices 0 and 1 sit on the card, 2 and 3 are moved
                // left by width / 9.6 (100 px for a 960-wide view), and 4 and 5 right by the same
                // amount. playLevel1 plays indices 1, 3 and 5.
                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    this.effectSlots.add(effect);
                }

                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    effect.centerAt((int)(effect.getBounds().centerX() - getBounds().width() / 9.6F), effect.getBounds().centerY());
                    this.effectSlots.add(effect);
                }

                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    effect.centerAt((int)(effect.getBounds().centerX() + getBounds().width() / 9.6F), effect.getBounds().centerY());
                    this.effectSlots.add(effect);
                }
                // small random tilt of the effect layer
                int num = (AndroidUtil.randomInt() % 10) - 5;
                // For a non-negative randomInt the tilt is -5 to 4. Java's % keeps the sign of the
                // left operand, so a negative value would give -14 to 4.
                spriteEffect2.setRotation(num, spriteEffect2.getBounds().centerX(), spriteEffect2.getBounds().centerY());
                this.effectScale = 0.8f;
            } else if (power == 2) {
                interval = 0.1f;
                timerId = "tickEffect3Level2";
                // Level 2 differs from level 1 in larger shards (width / 4.6 by height / 1.9) and
                // slightly different side offsets. The rocks, timer key pattern and effect value
                // are the same.
                attacker.setEffectValue(0.28f);
                try {
                    GLView effectFire = new GLView("btl_eff3_1_1.png");
                    int width = (int)(abs.width() / 4.6F);
                    int height = (int)(abs.height() / 1.9F);
                    float x = (int)(abs.width() / 20.0F) - 0.05F * width;
                    float y = rect.height();
                    effectFire.setPositionAndSize(x, y, width, height);
                    effectFire.setAlpha(0.0f);
                     spriteMap.put(1, effectFire);
                    spriteEffect2.addView(effectFire);

                    GLView effectFire2 = new GLView("btl_eff3_1_1.png");
                    float x2 = (int)(-abs.width() / 10.4F - 0.95F*width);
                    float y2 = (int)(rect.height() + abs.height() / 32.0F);
                    effectFire2.setPositionAndSize(x2, y2, width, height);
                    effectFire2.setAlpha(0.0f);
                     spriteMap.put(2, effectFire2);
                    spriteEffect2.addView(effectFire2);

                    GLView effectFire3 = new GLView("btl_eff3_1_1.png");
                    float x3 = (int) (abs.width() / 5.1F +0.85f*width);
                    float y3 = (int) (abs.height() / 32.0F + rect.height());
                    effectFire3.setPositionAndSize(x3, y3, width, height);
                    effectFire3.setAlpha(0.0f);
                     spriteMap.put(3, effectFire3);
                    spriteEffect2.addView(effectFire3);
                } catch (Exception e) {
                    GlUtils.logException("BattleEffectGLView", e);
                }
                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    this.effectSlots.add(effect);
                }

                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    effect.centerAt((int)(effect.getBounds().centerX() - getBounds().width() / 9.6F), effect.getBounds().centerY());
                    this.effectSlots.add(effect);
                }

                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    effect.centerAt((int)(effect.getBounds().centerX() + getBounds().width() / 9.6F), effect.getBounds().centerY());
                    this.effectSlots.add(effect);
                }
                // small random tilt of the effect layer
                int num = (AndroidUtil.randomInt() % 10) - 5;
                spriteEffect2.setRotation(num, spriteEffect2.getBounds().width()/2.0F, spriteEffect2.getBounds().height()/2.0F);
                this.effectScale = 0.8f;
            } else if (power == 3) {
                interval = 0.1f;
                timerId = "tickEffect3Level3";

                // Level 3 keeps the lower shards in imageList and the upper shards, which
                // playLevel3 turns 180 degrees, in burstEffects2. Both lists and effects receive
                // their entries in the order center, left, right.
                this.imageList = new ArrayList<GLView>();
                this.burstEffects2 = new ArrayList<GLView>();
                try {
                    Rect src = new Rect(0, 0, 0, 0);
                    // src is reused for every piece. For a 960-wide view the lower center shard
                    // spans x 48 to 240 and y 290 to 482, and the upper one y -48 to 144.
                    src.left = abs.width() / 20 ;
                    src.top = (int)(abs.width() / 3.3F);
                    src.right = src.left + abs.width() / 5;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater = new GLView("btl_eff3_3_1.png");
                    efQuadWater.setBoundsFromRect(src);
                    efQuadWater.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater);
                    this.imageList.add(efQuadWater);

                    src.top = -abs.width() / 20 ;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater01 = new GLView("btl_eff3_3_1.png");
                    efQuadWater01.setBoundsFromRect(src);
                    efQuadWater01.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater01);
                    this.burstEffects2.add(efQuadWater01);

                    src.left = rect.left;
                    src.top = rect.top;
                    src.right = rect.left + rect.width();
                    src.bottom = rect.top + rect.height();
                    // Each column also gets a ScatterEffect over the card rect, moved by the same
                    // width / 15 as its shards. It is queued in effects and attached only when
                    // playLevel3 plays it.
                    ScatterEffect effect = new ScatterEffect(context, src, timeScale);
                    this.effects.add(effect);

                    // Left column: shifted width / 15 left of center, which is 64 px for a
                    // 960-wide view.
                    src.left = abs.width() / 20 -abs.width()/15 ;
                    src.top = (int)(abs.width() / 3.3);
                    src.right = src.left + abs.width() / 5;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater2 = new GLView("btl_eff3_3_1.png");
                    efQuadWater2.setBoundsFromRect(src);
                    efQuadWater2.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater2);
                    this.imageList.add(efQuadWater2);

                    src.left = abs.width() / 20 -abs.width()/15 ;
                    src.top = -abs.width() / 20 ;
                    src.right = src.left + abs.width() / 5;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater3 = new GLView("btl_eff3_3_1.png");
                    efQuadWater3.setBoundsFromRect(src);
                    efQuadWater3.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater3);
                    this.burstEffects2.add(efQuadWater3);

                    src.left = rect.left - abs.width()/15;
                    src.top = rect.top;
                    src.right = src.left + rect.width();
                    src.bottom = src.top + rect.height();
                    ScatterEffect effect2 = new ScatterEffect(context, src, timeScale);
                    this.effects.add(effect2);

                    // Right column: the same shift to the right.
                    src.left = abs.width() / 20 +abs.width()/15;
                    src.top = (int)(abs.width() / 3.3);
                    src.right = src.left + abs.width() / 5;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater4 = new GLView("btl_eff3_3_1.png");
                    efQuadWater4.setBoundsFromRect(src);
                    efQuadWater4.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater4);
                    this.imageList.add(efQuadWater4);

                    src.left = abs.width() / 20 +abs.width()/15;
                    src.top = -abs.width() / 20 ;
                    src.right = src.left + abs.width() / 5;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater5 = new GLView("btl_eff3_3_1.png");
                    efQuadWater5.setBoundsFromRect(src);
                    efQuadWater5.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater5);
                    this.burstEffects2.add(efQuadWater5);

                    src.left = rect.left + abs.width()/15;
                    src.top = rect.top;
                    src.right = src.left + rect.width();
                    src.bottom = src.top + rect.height();
                    ScatterEffect effect3 = new ScatterEffect(context, src, timeScale);
                    this.effects.add(effect3);
                    
                } catch (Exception e) {
                    GlUtils.logException(getClass().getSimpleName(), e);
                }
                this.effectScale = 1.2f;
            } else if (power >= 4) {
                interval = 0.1f;
                timerId = "tickEffect3Level4";
                this.effectScale = 2.0f;
                this.imageList = new ArrayList<GLView>();
                Rect src = new Rect(0, 0, 0, 0);
                try {
                    // Six lights, each width / 7.5 wide and height / 4.7 tall, placed above the
                    // layer's top at negative y. playLevel4 lights them in list order.
                    src.left = (int) (abs.width() / 48.0F) ;
                    src.top = (int) (-abs.width() / 6.4F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F) ;
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater = new GLView("btl_eff3_2_1.png");
                    efQuadWater.setBoundsFromRect(src);
                    efQuadWater.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater);
                    this.imageList.add(efQuadWater);

                    src.left = (int) (abs.width() / 6.8F) ;
                    src.top = (int) (-abs.width() / 34.2F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F);
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater01 = new GLView("btl_eff3_2_1.png");
                    efQuadWater01.setBoundsFromRect(src);
                    efQuadWater01.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater01);
                    this.imageList.add(efQuadWater01);

                    src.left = (int) (abs.width() / 48.0F) ;
                    src.top = (int) (-abs.width() / 34.2F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F) ;
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater2 = new GLView("btl_eff3_2_1.png");
                    efQuadWater2.setBoundsFromRect(src);
                    efQuadWater2.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater2);
                    this.imageList.add(efQuadWater2);

                    src.left = (int) (abs.width() / 6.8F) ;
                    src.top = (int) (-abs.width() / 6.4F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F) ;
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater3 = new GLView("btl_eff3_2_1.png");
                    efQuadWater3.setBoundsFromRect(src);
                    efQuadWater3.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater3);
                    this.imageList.add(efQuadWater3);

                    src.left = (int) (-abs.width() / 96.0F) ;
                    src.top = (int) (-abs.width() / 5.3F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F) ;
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater4 = new GLView("btl_eff3_2_1.png");
                    efQuadWater4.setBoundsFromRect(src);
                    efQuadWater4.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater4);
                    this.imageList.add(efQuadWater4);

                    src.left = (int) (abs.width() / 12.0F) ;
                    src.top = (int) (-abs.width() / 10.9F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F) ;
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater5 = new GLView("btl_eff3_2_1.png");
                    efQuadWater5.setBoundsFromRect(src);
                    efQuadWater5.setAlpha(0.0f);
                    spriteEffect2.addView(efQuadWater5);
                    this.imageList.add(efQuadWater5);

                } catch (Exception e) {
                    GlUtils.logException("BattleEffectGLView", e);
                }

                // The rock effects need the renderer's shaders, so level 4 needs effectSource to
                // be set. This part runs outside the try above.
                GLShaderHolder shaderProg = effectSource.getGLShaders();
                // Four rocks sit on the card shifted diagonally by width / 16 (60 px for a
                // 960-wide view), a fifth further up-left by width / 10.6, and the sixth exactly
                // on the card. playLevel4 plays them in this order.
                src.left = (int) (rect.left - abs.width() / 16.0F);
                src.top = (int) (rect.top - abs.width() / 16.0F) ;
                src.right = src.left + rect.width();
                src.bottom = src.top + rect.height();
                RockEffect effect = new RockEffect(context, src, timeScale, shaderProg);
                this.effects.add(effect);

                src.left = (int) (rect.left + abs.width() / 16.0F) ;
                src.top = (int) (rect.top + abs.width() / 16.0F) ;
                src.right = src.left + rect.width();
                src.bottom = src.top + rect.height();
                RockEffect effect2 = new RockEffect(context, src, timeScale,
                        shaderProg);
                this.effects.add(effect2);

                src.left = (int) (rect.left - abs.width() / 16.0F) ;
                src.top = (int) (rect.top + abs.width() / 16.0F) ;
                src.right = src.left + rect.width();
                src.bottom = src.top + rect.height();
                RockEffect effect3 = new RockEffect(context, src, timeScale,
                        shaderProg);
                this.effects.add(effect3);

                src.left = (int) (rect.left + abs.width() / 16.0F) ;
                src.top = (int) (rect.top - abs.width() / 16.0F) ;
                src.right = src.left + rect.width();
                src.bottom = src.top + rect.height();
                RockEffect effect4 = new RockEffect(context, src, timeScale,
                        shaderProg);
                this.effects.add(effect4);

                src.left = (int) (rect.left - abs.width() / 10.6F) ;
                src.top = (int) (rect.top - abs.width() / 10.6F) ;
                src.right = src.left + rect.width();
                src.bottom = src.top + rect.height();
                RockEffect effect5 = new RockEffect(context, src, timeScale,
                        shaderProg);
                this.effects.add(effect5);

                RockEffect effect6 = new RockEffect(context, rect, timeScale, shaderProg);
                this.effects.add(effect6);
            }
        }

        // 再生タイマ開始
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Example: at timeScale 1 every rock level ticks first after (long)(1 × 0.1 × 1000) = 100
        // ms; the playLevel methods then set their own periods.
        if (timerId != null) {
            this.startTimer(timerId, (long)(timeScale * interval * 1000.0f));
        }
    }

    //--------------------------------------------------------------------------
    private void createLevelEffects(int level) {
        // Water (type 2). Builds a 128-unit square on the focus card. Levels up to 2 queue 6 or 8
        // jittered water sprites, level 3 alternates zoom and water sprites, and level 4 and above
        // ring twelve glows around the card. Only the glows are attached here; advanceEffect
        // attaches the others as it plays them.
        float interval = 0.1f;
        String timerId = null;
        Context context = getContext();

        // srcRect starts as the card bounds and is then reused as the per-sprite rect, so every
        // value taken from the card is read before the loops change it.
        Rect srcRect = attacker.copyBounds();
        bounds2.left = (int) (srcRect.centerX() - scaleToPanel(128.0f * 0.5f));
        bounds2.top = (int) (srcRect.centerY() - scaleToPanel(128.0f * 0.5f));
        bounds2.right = (int) (bounds2.left + scaleToPanel(128.0f));
        bounds2.bottom = (int) (bounds2.top + scaleToPanel(128.0f));

        if (level <= 1) {
            timerId = "tickEffect2Level1";
            effectScale = 0.7f;
            // scale is a static field, shared by every WaterEffect, so this one assignment sets it
            // for all of them at once. The same holds for ZoomEffect and GlowEffect below.
            WaterEffect.scale = timeScale;
            for (int i = 0; i < 6; ++i) {
                // ts is |randomInt() % 360|, a value from 0 to 359, passed to each sprite's
                // constructor.
                float ts = Math.abs(AndroidUtil.randomInt() % 360);
                float f = randomOffset(64.0f + 64.0f);
                srcRect.left = (int) (bounds2.left + f);
                srcRect.top = (int) (bounds2.top + randomOffset(64.0f + 96.0f));
                srcRect.right = srcRect.left + bounds2.width();
                srcRect.bottom = srcRect.top + bounds2.height();
                WaterEffect effect = new WaterEffect(context, srcRect, ts);
                this.effects.add(effect);
            }

        } else if (level == 2) {
            interval = 0.1f;
            timerId = "tickEffect2Level2";
            effectScale = 0.9f;
            WaterEffect.scale = timeScale;
            for (int i = 0; i < 8; ++i) {
                float ts = Math.abs(AndroidUtil.randomInt() % 360);
                float f = randomOffset(64.0f + 64.0f);
                srcRect.left = (int) (bounds2.left + f);
                srcRect.top = (int) (bounds2.top + randomOffset(64.0f + 96.0f));
                srcRect.right = srcRect.left + bounds2.width();
                srcRect.bottom = srcRect.top + bounds2.height();
                WaterEffect effect = new WaterEffect(context, srcRect, ts);
                this.effects.add(effect);
            }

        } else if (level == 3) {
            interval = 0.08f;
            timerId = "tickEffect2Level3";
            effectScale = 1.0f;
            // zoomRect is a 96-unit square on the card center. It is computed before the loop
            // starts reusing srcRect.
            Rect zoomRect = new Rect((int) (srcRect.centerX() - scaleToPanel((96.0f * 0.5f))),
                    (int) (srcRect.centerY() - scaleToPanel((96.0f * 0.5f))),
                    (int) (srcRect.centerX() - scaleToPanel((96.0f * 0.5f)) + scaleToPanel(96.0f)),
                    (int) (srcRect.centerY() - scaleToPanel((96.0f * 0.5f)) + scaleToPanel(96.0f)));
            WaterEffect.scale = timeScale;
            ZoomEffect.scale = timeScale;
            for (int i = 0; i < 10; ++i) {
                // Odd i gives a water sprite on the 128-unit square and even i a zoom sprite on
                // the 96-unit one. effects therefore alternates zoom, water, zoom, and so on, five
                // of each.
                if ((i % 2) != 0) {
                    float ts = Math.abs(AndroidUtil.randomInt() % 360);
                    float f = randomOffset(64.0f + 64.0f);
                    srcRect.left = (int) (bounds2.left + f);
                    srcRect.top = (int) (bounds2.top + randomOffset(64.0f + 96.0f));
                    srcRect.right = srcRect.left + bounds2.width();
                    srcRect.bottom = srcRect.top + bounds2.height();
                    WaterEffect effect = new WaterEffect(context, srcRect, ts);
                    this.effects.add(effect);
                } else {
                    float ts = Math.abs(AndroidUtil.randomInt() % 360);
                    float f = randomOffset(64.0f + 64.0f);
                    srcRect.left = (int) (zoomRect.left + f);
                    srcRect.top = (int) (zoomRect.top + randomOffset(64.0f + 96.0f));
                    srcRect.right = srcRect.left + zoomRect.width();
                    srcRect.bottom = srcRect.top + zoomRect.height();
                    ZoomEffect effect = new ZoomEffect(context, srcRect, ts);
                    this.effects.add(effect);
                }
            }
        } else {
            timerId = "tickEffect2Level4";
            effectScale = 1.825f;

            // Level 4 centers on the card bounds themselves. srcRect still holds them because this
            // branch has not modified it yet.
            bounds2.left = srcRect.left;
            bounds2.top = srcRect.top;
            bounds2.right = srcRect.right;
            bounds2.bottom = srcRect.bottom;
            GlowEffect.scale = timeScale;
            // twelve glows placed around the card, growing with each step
            for (int i = 0; i < 12; ++i) {
                // Angles step by 60 degrees and wrap, so glows 0 and 6 both get 0, glows 1 and 7
                // both get 60, and so on.
                int angle = Math.abs(60 * i) % 360;
                float r = 30.0f;
                // Worked example for glow 0: a 64-unit square whose top-left is the center minus
                // 32 units, moved by (cos 315°, sin 315°) × 30 units ≈ (+21.2, -21.2). Glow 11 is
                // 64 + 66 = 130 units wide and starts 65 units up and left of the center before
                // its ring offset.
                float offAngle = (float) Math.toRadians(315.0f + angle);
                srcRect.left = (int) (bounds2.centerX() + scaleToPanel((float) (-32 - (3 * i)))
                        + Math.cos(offAngle) * scaleToPanel(r));
                srcRect.top = (int) (bounds2.centerY() + scaleToPanel((float) (-32 - (3 * i)))
                        + Math.sin(offAngle) * scaleToPanel(r));
                srcRect.right = (int) (srcRect.left + scaleToPanel((float) (64 + 6 * i)));
                srcRect.bottom = (int) (srcRect.top + scaleToPanel((float) (64 + 6 * i)));
                GlowEffect effect = new GlowEffect(context, srcRect, angle);
                
                addView(effect);
                this.effects.add(effect);
            }
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerId != null) {
            this.startTimer(timerId, (long)(timeScale * interval * 1000.0f));
        }
    }

    //--------------------------------------------------------------------------
    public void advanceEffect() {
        // Attaches and plays the next queued effect and tints the card on step 0; on the first
        // call past the end it stops the timer. The tint lasts 0.5 × timeScale.
        if (effects != null && effectIndex < effects.size()) {
            EffectBase effect = effects.get(effectIndex);
            addView(effect);
            effect.play();
            if (effectIndex == 0) {
                int colorA = AndroidUtil.argbColor(0.0f, 0.3f, 1.0f, 0.0f);
                int colorB = AndroidUtil.argbColor(0.2f, 0.6f, 1.0f, 0.3f);
                attacker.startEffect(colorA, colorB, 0.5f * timeScale);
            }
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        ++effectIndex;
    }

    //--------------------------------------------------------------------------
    public void advanceEffectThird() {
        // Same body as advanceEffect, step for step.
        if (effects != null && effectIndex < effects.size()) {
            EffectBase effect = effects.get(effectIndex);
            addView(effect);
            effect.play();
            if (effectIndex == 0) {
                int colorA = AndroidUtil.argbColor(0.0f , 0.3f , 1.0f , 0.0f);
                int colorB = AndroidUtil.argbColor(0.2f, 0.6f, 1.0f, 0.3f);
                attacker.startEffect(colorA, colorB, 0.5f * timeScale);
            }
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        ++effectIndex;
    }
    
  //--------------------------------------------------------------------------
    public void advanceEffectSecond() {
        // Same body as advanceEffect, step for step.
        if (effects != null && effectIndex < effects.size()) {
            EffectBase effect = effects.get(effectIndex);
            addView(effect);
            effect.play();
            if (effectIndex == 0) {
                int colorA = AndroidUtil.argbColor(0.0f, 0.3f, 1.0f, 0.0f);
                int colorB = AndroidUtil.argbColor(0.2f, 0.6f, 1.0f, 0.3f);
                attacker.startEffect(colorA, colorB, 0.5f * timeScale);
            }
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        ++effectIndex;
    }    

    //--------------------------------------------------------------------------
    public void advanceEffectWithDelay() {
        // Like advanceEffect, but plays without attaching the effect, and on step 0 also sets the
        // card's effect value to 1.68.
        if (effects != null && effectIndex < effects.size()) {
            EffectBase effect = effects.get(effectIndex);
            effect.play();
            if (effectIndex == 0) {
                int colorA = AndroidUtil.argbColor(0.0f, 0.3f, 1.0f, 0.0f);
                int colorB = AndroidUtil.argbColor(0.2f, 0.6f, 1.0f, 0.3f);
                attacker.startEffect(colorA, colorB, 0.5f * timeScale);
                attacker.setEffectValue(1.68f);
            }
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        ++effectIndex;
    }

	/**
	 * Rock level 1 in two steps. Step 0 shows the three shards, launches them upward with
	 * accelerating motion, plays rocks 1, 3 and 5, and restarts the timer at 500 ms. Step 1 stops
	 * and hides the shards and cancels the timer. It needs spriteMap keys 1 to 3.
	 */
	public void playLevel1()
	{
		GLView image0 = spriteMap.get(1);
		GLView image1 = spriteMap.get(2);
		GLView image2 = spriteMap.get(3);

		if(effectIndex == 0)
		{
			image0.setAlpha(1.0f);
			image1.setAlpha(1.0f);
			image2.setAlpha(1.0f);
			GlUtils.logInfo("", "alphaValue = " + image0.getAlpha());
			
			Rect boundingRect = this.getBounds();
			
			// 3枚とも一枚目の高さから開始位置を決める
			float fromNumber;
			{
				Rect fromRect = image0.getBounds();
				// Example: a 200-pixel-high shard starts 60 px up (-0.3 × 200) and the middle one
				// ends at -60 - 140 = -200.
				fromNumber = -fromRect.height()*0.3f;
				float toNumber = fromNumber-fromRect.height()*0.7f;
				TranslateAnimation2 tran0 = new TranslateAnimation2(0, 0, fromNumber, toNumber);
				GlUtils.logInfo("", "toStringAnimeTra = " + tran0.toString());
				tran0.setDuration((long)(100f));
				tran0.setHoldAtEnd(true);
				tran0.setInterpolator(new AccelerateInterpolator());
				image0.startAnimation(tran0);
			}
			
			{
				AnimSet animSet0 = new AnimSet();
				Rect fromRect = image1.getBounds();
				
				// The left shard (key 2) turns from 20 to 36 degrees while drifting right by width
				// / 16 and rising 1.25 heights further, for example to -60 - 250 = -310. Key 3
				// mirrors this to the other side.
				GLRotateAnimation rotate1 = new GLRotateAnimation(20, 36, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate1.setDuration((long)(100f));
				animSet0.addAnimation(rotate1);
				
				float toNumberY = fromNumber-fromRect.height()*1.25f;
				TranslateAnimation2 tran1 = new TranslateAnimation2(0, boundingRect.width()/16.0f, fromNumber, toNumberY);
				tran1.setDuration((long)(100f));
				animSet0.addAnimation(tran1);

				animSet0.setHoldAtEnd(true);
				animSet0.setInterpolator(new AccelerateInterpolator());
				image1.startAnimation(animSet0);
			}

			{
				AnimSet animSet1 = new AnimSet();
				Rect fromRect = image2.getBounds();
				
				float toNumberY = fromNumber-fromRect.height()*1.25f;
				GLRotateAnimation rotate2 = new GLRotateAnimation(-20, -36, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate2.setDuration((long)(100f));
				animSet1.addAnimation(rotate2);
				
				TranslateAnimation2 tran2 = new TranslateAnimation2(0, -boundingRect.width()/16, fromNumber, toNumberY);
				tran2.setDuration((long)(100f));
				animSet1.addAnimation(tran2);

				animSet1.setHoldAtEnd(true);
				animSet1.setInterpolator(new AccelerateInterpolator());
				image2.startAnimation(animSet1);
			}
			
			// ロックエフェクト
			if(effectSlots != null)
			{
				RockFallEffect rockEffect1 = effectSlots.get(1);
				addView(rockEffect1);
				rockEffect1.play();
				
				RockFallEffect rockEffect2 = effectSlots.get(3);
				addView(rockEffect2);
				rockEffect2.play();
				
				RockFallEffect rockEffect3 = effectSlots.get(5);
				addView(rockEffect3);
				rockEffect3.play();

			}

			// (long)(0.5 × 1000 × 1) = 500 ms until step 1 cleans up.
			startTimer("tickEffect3Level1", (long) (0.5f * 1000 * timeScale));
		}else if(effectIndex == 1)
		{
			// 後始末
			image0.stopAnimation();
			image0.setAlpha(0.0f);
			image1.stopAnimation();
			image1.setAlpha(0.0f);
			image2.stopAnimation();
			image2.setAlpha(0.0f);

			// タイマー停止
			if(timer != null)
			{
				timer.cancel();
				timer = null;
			}
		}
		
		// Steps past 1 match neither branch and do nothing except count.
		effectIndex++;
	}
	
	/**
	 * Rock level 2: the same two steps as playLevel1, with a smaller swing (20 to 26 degrees) and
	 * a rise of one shard height, for example -60 - 200 = -260 for a 200-pixel shard. It plays the
	 * same rocks 1, 3 and 5.
	 */
	public void playLevel2()
	{
		GLView image0 = spriteMap.get(1);
		GLView image1 = spriteMap.get(2);
		GLView image2 = spriteMap.get(3);

		if(effectIndex == 0)
		{
			image0.setAlpha(1.0f);
			image1.setAlpha(1.0f);
			image2.setAlpha(1.0f);
			
			Rect boundingRect = this.getBounds();
			
			// 3枚とも一枚目の高さから開始位置を決める
			float fromNumber;
			{
				Rect fromRect = image0.getBounds();
				fromNumber = -fromRect.height()*0.3f;
				float toNumber = fromNumber-fromRect.height()*0.7f;
				TranslateAnimation2 tran0 = new TranslateAnimation2(0, 0, fromNumber, toNumber);

				tran0.setDuration((long)(100f));
				tran0.setHoldAtEnd(true);
				tran0.setInterpolator(new AccelerateInterpolator());
				image0.startAnimation(tran0);
			}
			
			{
				AnimSet animSet0 = new AnimSet();
				Rect fromRect = image1.getBounds();
				
				GLRotateAnimation rotate1 = new GLRotateAnimation(20.0f, 26.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate1.setDuration((long)(100f));
				animSet0.addAnimation(rotate1);
				
				float toNumberY = fromNumber-fromRect.height()*1.00f;
				TranslateAnimation2 tran1 = new TranslateAnimation2(0, boundingRect.width()/16.0f, fromNumber, toNumberY);
				tran1.setDuration((long)(100f));
				animSet0.addAnimation(tran1);

				animSet0.setHoldAtEnd(true);
				animSet0.setInterpolator(new AccelerateInterpolator());
				image1.startAnimation(animSet0);

			}

			{
				AnimSet animSet1 = new AnimSet();
				Rect fromRect = image2.getBounds();
				
				float toNumberY = fromNumber-fromRect.height()*1.00f;
				GLRotateAnimation rotate2 = new GLRotateAnimation(-20, -26, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate2.setDuration((long)(100f));
				animSet1.addAnimation(rotate2);
				
				TranslateAnimation2 tran2 = new TranslateAnimation2(0, -boundingRect.width()/16, fromNumber, toNumberY);
				tran2.setDuration((long)(100f));
				animSet1.addAnimation(tran2);

				animSet1.setHoldAtEnd(true);
				animSet1.setInterpolator(new AccelerateInterpolator());
				image2.startAnimation(animSet1);

			}
			
			// ロックエフェクト
			RockFallEffect rockEffect1 = effectSlots.get(1);
			addView(rockEffect1);
			rockEffect1.play();
			
			RockFallEffect rockEffect2 = effectSlots.get(3);
			addView(rockEffect2);
			rockEffect2.play();
			
			RockFallEffect rockEffect3 = effectSlots.get(5);
			addView(rockEffect3);
			rockEffect3.play();

			startTimer("tickEffect3Level2", (long) (0.5f * 1000 * timeScale));
		}else if(effectIndex == 1)
		{
			// 後始末
			image0.stopAnimation();
			image0.setAlpha(0.0f);
			image1.stopAnimation();
			image1.setAlpha(0.0f);
			image2.stopAnimation();
			image2.setAlpha(0.0f);

			// タイマー停止
			if(timer != null)
			{
				timer.cancel();
				timer = null;
			}
		}
		
		effectIndex++;
	}
	
	/**
	 * Rock level 3 in seven steps. Step 0 starts all six shards: the left column at once, the
	 * right after 200 ms and the center after 400 ms. Each shard rises 0.8 of its height and fades
	 * in over 150 ms. Steps 1 to 3 play the left, right and center scatter effects 200 ms apart;
	 * steps 4 to 6 hide the left, right and center shards, and step 6 stops the timer.
	 */
	public void playLevel3()
	{
		if(effectIndex == 0)
		{
			// This AlphaFade instance is added to both sets of the left column. The later columns
			// get their own fades with 150 ms and 300 ms start offsets.
			AlphaFade fromAlpha = new AlphaFade(0.0f, 1.0f);
			fromAlpha.setDuration((long)(150f));
			
			// 最初の一枚目
			GLView image0 = imageList.get(1);
			Rect fragmentRect = image0.getBounds();
			
			AnimSet animSet0 = new AnimSet();
			{
				TranslateAnimation2 tran1 = new TranslateAnimation2(0.0f, 0.0f, 0.0f, -fragmentRect.height()*0.8f);
				tran1.setDuration((long)(200f));
				animSet0.addAnimation(tran1);

				animSet0.addAnimation(fromAlpha);
				
				animSet0.setHoldAtEnd(true);

				image0.startAnimation(animSet0);
				image0.setAlpha(1.0f);

			}

			GLView bImage1 = burstEffects2.get(1);
			fragmentRect = bImage1.getBounds();
			
			AnimSet animSet1 = new AnimSet();
			{
				TranslateAnimation2 tran1 = new TranslateAnimation2(0.0f, 0.0f, 0.0f, -fragmentRect.height()*0.8f);
				tran1.setDuration((long)(200f));
				
				// A zero-length rotation from 180 to 180 turns each upper shard upside down for
				// the rest of its set.
				GLRotateAnimation rotate1 = new GLRotateAnimation(180.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate1.setDuration((long)(0f));
				animSet1.addAnimation(rotate1);

				animSet1.addAnimation(tran1);

				animSet1.addAnimation(fromAlpha);
				
				animSet1.setHoldAtEnd(true);

				bImage1.startAnimation(animSet1);
				bImage1.setAlpha(1.0f);
			}
			
			AlphaFade fromAlpha2 = new AlphaFade(0.0f, 1.0f);
			{
				fromAlpha2.setStartOffset((long)(1f*150f));
				fromAlpha2.setDuration((long)(150f));
			}

			// 真ん中の一枚目
			GLView image1 = imageList.get(2);

			AnimSet animSet00 = new AnimSet();
			{
				Rect outRect2 = image1.getBounds();

				TranslateAnimation2 tranan0 = new TranslateAnimation2(0.0f, 0.0f, 0.0f, -outRect2.height()*0.8f);
				tranan0.setDuration((long)(200f));
				// The 200 ms offset on the move and the 150 ms offset on the fade start this
				// column after the first one.
				tranan0.setStartOffset((long)(1f*200f));

				animSet00.addAnimation(tranan0);

				animSet00.addAnimation(fromAlpha2);
				animSet00.setHoldAtEnd(true);

				image1.startAnimation(animSet00);
				image1.setAlpha(1.0f);
			}
			
			animSet1 = new AnimSet();
			{
				Rect outRect2 = burstEffects2.get(2).getRect();

				TranslateAnimation2 tranan = new TranslateAnimation2(0.0f, 0.0f, 0.0f, -outRect2.height()*0.8f);
				tranan.setDuration((long)(200f));
				tranan.setStartOffset((long)(1f*200f));

				GLRotateAnimation rotate1 = new GLRotateAnimation(180.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate1.setDuration((long)(0f));
				animSet1.addAnimation(rotate1);
				animSet1.addAnimation(tranan);
				animSet1.addAnimation(fromAlpha2);
				
				animSet1.setHoldAtEnd(true);

				burstEffects2.get(2).startAnimation(animSet1);
				burstEffects2.get(2).setAlpha(1.0f);
			}

			AlphaFade fromAlpha3 = new AlphaFade(0.0f, 1.0f);
			{
				fromAlpha3.setStartOffset((long)(2f*150f));
				fromAlpha3.setDuration((long)(150f));
			}

			// 最後の一枚
			GLView image2 = imageList.get(0);

			animSet0 = new AnimSet();
			{
				Rect outRect2 = image2.getBounds();

				TranslateAnimation2 tranan1 = new TranslateAnimation2(0.0f, 0.0f, 0.0f, -outRect2.height()*0.8f);
				tranan1.setDuration((long)(200f));
				tranan1.setStartOffset((long)(2f*200f));

				animSet0.addAnimation(tranan1);
				animSet0.addAnimation(fromAlpha3);

				animSet0.setHoldAtEnd(true);

				image2.startAnimation(animSet0);
				image2.setAlpha(1.0f);
			}

			animSet1 = new AnimSet();
			{
				Rect outRect2 = burstEffects2.get(0).getBounds();

				TranslateAnimation2 tranan2 = new TranslateAnimation2(0.0f, 0.0f, 0.0f, -outRect2.height()*0.8f);
				tranan2.setDuration((long)(200f));
				tranan2.setStartOffset((long)(2f*200f));

				GLRotateAnimation rotate1 = new GLRotateAnimation(180.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate1.setDuration((long)(0f));
				animSet1.addAnimation(rotate1);
				animSet1.addAnimation(tranan2);
				animSet1.addAnimation(fromAlpha3);
				
				animSet1.setHoldAtEnd(true);

				burstEffects2.get(0).startAnimation(animSet1);
				burstEffects2.get(0).setAlpha(1.0f);
			}
			
			// (long)(0.2 × 1 × 1000) = 200 ms before step 1 plays the first scatter.
			startTimer("tickEffect3Level3", (long) (0.2f * timeScale * 1000.0f));
		}else if(effectIndex == 1)
		{
			// Indices 1, 2 and 0 of effects are the left, right and center scatters that
			// createSpriteEffects level 3 queued, matching the order the columns light up.
			ScatterEffect scatterEffect1 = (ScatterEffect) effects.get(1);
			if(scatterEffect1 != null)
			{
				addView(scatterEffect1);
				scatterEffect1.play();
			}
			startTimer("tickEffect3Level3", (long) (0.2f * timeScale * 1000.0f));
		}else if(effectIndex == 2)
		{
			ScatterEffect scatterEffect2 = (ScatterEffect) effects.get(2);
			if(scatterEffect2 != null)
			{
				addView(scatterEffect2);
				scatterEffect2.play();
			}
			startTimer("tickEffect3Level3", (long) (0.2f * timeScale * 1000.0f));
		}else if(effectIndex == 3)
		{
			ScatterEffect scatterEffect3 = (ScatterEffect) effects.get(0);
			if(scatterEffect3 != null)
			{
				addView(scatterEffect3);
				scatterEffect3.play();
			}
			startTimer("tickEffect3Level3", (long) (0.2f * timeScale * 1000.0f));
		}else if(effectIndex == 4)	// 後始末
		{
			GLView image2 = imageList.get(1);
			GLView bImage2 = burstEffects2.get(1);
			
			if(image2 != null)
			{
				image2.setAlpha(0.0f);
			}
			
			if(bImage2 != null)
			{
				bImage2.setAlpha(0.0f);
			}

			// Cleanup steps run 150 ms apart.
			startTimer("tickEffect3Level3", (long) (0.15f * timeScale * 1000.0f));
		}else if(effectIndex == 5)
		{
			GLView image2 = imageList.get(2);
			GLView bImage2 = burstEffects2.get(2);

			if(image2 != null)
			{
				image2.setAlpha(0.0f);
			}
			
			if(bImage2 != null)
			{
				bImage2.setAlpha(0.0f);
			}
			

			startTimer("tickEffect3Level3", (long) (0.15f * timeScale * 1000.0f));
		}else if(effectIndex == 6)
		{
			GLView image2 = imageList.get(0);
			GLView bImage2 = burstEffects2.get(0);

			if(image2 != null)
			{
				image2.setAlpha(0.0f);
			}
			if(bImage2 != null)
			{
				bImage2.setAlpha(0.0f);
			}
			

			// タイマー停止
			if(timer != null)
			{
				timer.cancel();
				timer = null;
			}
		}
		
		effectIndex++;

	}
	
	/**
	 * Level 4 lights imageList 0 to 5 one after another. Each step k from 1 to 6 hides light k-1
	 * and plays effects k-1, and steps 1 to 5 also start light k. Step 7 only stops the timer.
	 * Both lists need six entries; effects 0 to 5 are the RockEffects that level 4 builds.
	 */
	public void playLevel4()
	{
		if(effectIndex == 0)
		{
			// The card's effect value is set once, before the first light moves.
			attacker.setEffectValue(2.0f);
			// 初期化
			GLView numLight = imageList.get(0);

			numLight.setAlpha(1.0f);

			Rect outRect2 = numLight.getBounds();
			
			// Each light turns half a turn and drops twice its own height over 300 ms and holds
			// there. The next step hides it just before the next light starts.
			GLRotateAnimation rotate1 = new GLRotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate1.setDuration((long)(300));
			
			TranslateAnimation2 tranan1 = new TranslateAnimation2(0.0f, 0, 0.0f, 2*outRect2.height());
			tranan1.setDuration((long)(300f));
			AnimSet animSet1 = new AnimSet();
			animSet1.addAnimation(tranan1);
			animSet1.addAnimation(rotate1);
			animSet1.setHoldAtEnd(true);

			numLight.startAnimation(animSet1);

			// 0.3 s per step, so the six rocks play about 300 ms apart.
			startTimer("tickEffect3Level4", (long) (timeScale * 0.3f * 1000.0f));
		}else if(effectIndex == 1)
		{
			GLView numLight = imageList.get(0);
			
			numLight.setAlpha(0.0f);

			EffectBase risingEffect1 = effects.get(0);
			addView(risingEffect1);
			risingEffect1.play();

			// 初期化
			numLight = imageList.get(1);

			numLight.setAlpha(1.0f);

			Rect outRect2 = numLight.getBounds();
			
			GLRotateAnimation rotate1 = new GLRotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate1.setDuration((long)(300));
			
			TranslateAnimation2 tranan1 = new TranslateAnimation2(0.0f, 0, 0.0f, 2*outRect2.height());
			tranan1.setDuration((long)(300f));
			AnimSet animSet1 = new AnimSet();
			animSet1.addAnimation(tranan1);
			animSet1.addAnimation(rotate1);
			animSet1.setHoldAtEnd(true);

			numLight.startAnimation(animSet1);

			startTimer("tickEffect3Level4", (long) (timeScale * 0.3f * 1000.0f));
		}else if(effectIndex == 2)
		{
			GLView numLight = imageList.get(1);
			
			numLight.setAlpha(0.0f);

			EffectBase risingEffect1 = effects.get(1);
			addView(risingEffect1);
			risingEffect1.play();

			// 初期化
			numLight = imageList.get(2);

			numLight.setAlpha(1.0f);

			Rect outRect2 = numLight.getBounds();
			
			GLRotateAnimation rotate1 = new GLRotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate1.setDuration((long)(300));
			
			TranslateAnimation2 tranan1 = new TranslateAnimation2(0.0f, 0, 0.0f, 2*outRect2.height());
			tranan1.setDuration((long)(300f));
			AnimSet animSet1 = new AnimSet();
			animSet1.addAnimation(tranan1);
			animSet1.addAnimation(rotate1);
			animSet1.setHoldAtEnd(true);

			numLight.startAnimation(animSet1);

			startTimer("tickEffect3Level4", (long) (timeScale * 0.3f * 1000.0f));
		}else if(effectIndex == 3)
		{
			GLView numLight = imageList.get(2);
			numLight.setAlpha(0.0f);

			EffectBase risingEffect1 = effects.get(2);
			addView(risingEffect1);
			risingEffect1.play();
			
			// 初期化
			numLight = imageList.get(3);

			numLight.setAlpha(1.0f);

			Rect outRect2 = numLight.getBounds();
			
			GLRotateAnimation rotate1 = new GLRotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate1.setDuration((long)(300));
			
			TranslateAnimation2 tranan1 = new TranslateAnimation2(0.0f, 0, 0.0f, 2*outRect2.height());
			tranan1.setDuration((long)(300f));
			AnimSet animSet1 = new AnimSet();
			animSet1.addAnimation(tranan1);
			animSet1.addAnimation(rotate1);
			animSet1.setHoldAtEnd(true);

			numLight.startAnimation(animSet1);

			startTimer("tickEffect3Level4", (long) (timeScale * 0.3f * 1000.0f));
		}else if(effectIndex == 4)
		{
			GLView numLight = imageList.get(3);
			numLight.setAlpha(0.0f);

			EffectBase risingEffect1 = effects.get(3);
			addView(risingEffect1);
			risingEffect1.play();
			
			// 初期化
			numLight = imageList.get(4);

			numLight.setAlpha(1.0f);

			Rect outRect2 = numLight.getBounds();
			
			GLRotateAnimation rotate1 = new GLRotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate1.setDuration((long)(300));
			
			TranslateAnimation2 tranan1 = new TranslateAnimation2(0.0f, 0, 0.0f, 2*outRect2.height());
			tranan1.setDuration((long)(300f));
			AnimSet animSet1 = new AnimSet();
			animSet1.addAnimation(tranan1);
			animSet1.addAnimation(rotate1);
			animSet1.setHoldAtEnd(true);

			numLight.startAnimation(animSet1);

			startTimer("tickEffect3Level4", (long) (timeScale * 0.3f * 1000.0f));
		}else if(effectIndex == 5)
		{
			GLView numLight = imageList.get(4);
			numLight.setAlpha(0.0f);

			EffectBase risingEffect1 = effects.get(4);
			addView(risingEffect1);
			risingEffect1.play();
			
			// 初期化
			numLight = imageList.get(5);

			numLight.setAlpha(1.0f);

			Rect outRect2 = numLight.getBounds();
			
			GLRotateAnimation rotate1 = new GLRotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate1.setDuration((long)(300));
			
			TranslateAnimation2 tranan1 = new TranslateAnimation2(0.0f, 0, 0.0f, 2*outRect2.height());
			tranan1.setDuration((long)(300f));
			AnimSet animSet1 = new AnimSet();
			animSet1.addAnimation(tranan1);
			animSet1.addAnimation(rotate1);
			animSet1.setHoldAtEnd(true);

			numLight.startAnimation(animSet1);

			startTimer("tickEffect3Level4", (long) (timeScale * 0.3f * 1000.0f));
		}else if(effectIndex == 6){
			GLView numLight = imageList.get(5);
			numLight.setAlpha(0.0f);

			EffectBase risingEffect1 = effects.get(5);
			addView(risingEffect1);
			risingEffect1.play();

			startTimer("tickEffect3Level4", (long) (timeScale * 0.3f * 1000.0f));
		}else if(effectIndex == 7)
		{
			// タイマー停止
			if(timer != null)
			{
				timer.cancel();
				timer = null;
			}
		}
		
		effectIndex++;
	}
	

	/**
	 * Lightning (type 4). Clears the four spark lists, then fills parallel lists in which index j
	 * of sparkEffects, glowEffects and decals together form one spark. Levels 1 and 2 have 6 or 8
	 * sparks, and level 3 puts one BurstEffect3 before 8 sparks. Level 4 builds five bursts, each
	 * followed by four sparks on its own jittered rect. Every piece is attached here; the step
	 * methods only play them.
	 */
	private void buildEffect4(int level) {
		
		Context context = getContext();
		Rect bounds = attacker.copyBounds();
		float x = bounds.centerX() - scaleToPanel( 64.0f );
		float y = bounds.centerY() - scaleToPanel( 64.0f );
		
		// A 128-unit square on the card. This local hides the area field, which this method leaves
		// unchanged.
		Rect area = new Rect( (int)x, (int)y, (int)(x + scaleToPanel( 128.0f )), (int)(y + scaleToPanel( 128.0f )) );
		String timerId = null;
		effectScale = 1.0f;
		
        // Unlike play, each old piece is also detached here before it is released.
        if (decals != null) {
        	for (RotatingSpriteEffect effect : decals) {
        		removeView(effect);
        		effect.release();
        	}
        	decals.clear();
        	decals = null;
        }
        if (sparkEffects != null) {
        	for (BurstEffect2 effect : sparkEffects) {
        		removeView(effect);
        		effect.release();
        	}
        	sparkEffects.clear();
        	sparkEffects = null;
        }
        if (glowEffects != null) {
        	for (FlashEffect2 effect : glowEffects) {
        		removeView(effect);
        		effect.release();
        	}
        	glowEffects.clear();
        	glowEffects = null;
        }
        if (burstEffects != null) {
        	for (BurstEffect3 effect : burstEffects) {
        		removeView(effect);
        		effect.release();
        	}
        	burstEffects.clear();
        	burstEffects = null;
        }
       
        decals = new ArrayList<RotatingSpriteEffect>();
        sparkEffects = new ArrayList<BurstEffect2>();
        glowEffects = new ArrayList<FlashEffect2>();
        burstEffects = new ArrayList<BurstEffect3>();
        
        // Levels 0 and below build level 1's six sparks.
        if (level <= 1) {
			effectScale = 0.8f;
			timerId = "tickEffect4Level1";
			int count = 6;
			for (int i = 0; i < count; i++) {
				FlashEffect2 e2 = new FlashEffect2(context,area);
				e2.scale = timeScale;
				glowEffects.add(e2);
				addView(e2);
				BurstEffect2 e1 = new BurstEffect2(context,area);
				e1.scale = timeScale;
				sparkEffects.add(e1);
				addView(e1);
				RotatingSpriteEffect e = new RotatingSpriteEffect(context,area);
				e.scale = timeScale;
				decals.add(e);
				addView(e);
			}
		}
        
        else if (level == 2) {
        	effectScale = 1.0f;
			timerId = "tickEffect4Level2";
			int count = 8;
			for (int i = 0; i < count; i++) {
				FlashEffect2 e2 = new FlashEffect2(context,area);
				e2.scale = timeScale;
				glowEffects.add(e2);
				addView(e2);
				BurstEffect2 e1 = new BurstEffect2(context,area);
				e1.scale = timeScale;
				sparkEffects.add(e1);
				addView(e1);
				RotatingSpriteEffect e = new RotatingSpriteEffect(context,area);
				e.scale = timeScale;
				decals.add(e);
				addView(e);
			}
		}
        
        else if (level == 3) {
        	effectScale = 1.4f;
        	timerId = "tickEffect4Level3";
        	
        	BurstEffect3 e = new BurstEffect3(context,area);
			e.scale = timeScale;
			burstEffects.add(e);
			addView(e);
        	
        	int count = 8;
			for (int i = 0; i < count; i++) {
				FlashEffect2 e2 = new FlashEffect2(context,area);
				e2.scale = timeScale;
				glowEffects.add(e2);
				addView(e2);
				BurstEffect2 e1 = new BurstEffect2(context,area);
				e1.scale = timeScale;
				sparkEffects.add(e1);
				addView(e1);
				RotatingSpriteEffect e3 = new RotatingSpriteEffect(context,area);
				e3.scale = timeScale;
				decals.add(e3);
				addView(e3);
			}
			
		}
        
        else { 
        	effectScale = 2.0f;
        	timerId = "tickEffect4Level4";
        	
        	float rx, ry;
        	int centerX = bounds.centerX();
        	int centerY = bounds.centerY();
        	
        	int count = 5;
			for (int i = 0; i < count; i++) {

				// Level 4 group offsets in panel units are (-16, -32), (-32, 0), (+32, 0), (+16,
				// +32) and (0, 0), each plus a jitter. rx and ry first hold the jitter and are
				// then reused as the group's width and height, grown by the same shift.
				rx = randomOffset( 32.0f );
				ry = randomOffset( 32.0f );
				switch ( i ) {
				
				case 0:
					x = centerX + scaleToPanel(-64.0f + rx - 16.0f);
					y = centerY + scaleToPanel(-64.0f + ry - 32.0f);
					rx = scaleToPanel(128.0f + rx - 16.0f);
					ry = scaleToPanel(128.0f + ry - 32.0f);
					break;

				case 1:
					x = centerX + scaleToPanel(-64.0f + rx - 32.0f);
					y = centerY + scaleToPanel(-64.0f + ry);
					rx = scaleToPanel(128.0f + rx - 32.0f);
					ry = scaleToPanel(128.0f + ry);
					break;

				case 2:
					x = centerX + scaleToPanel(-64.0f + rx + 32.0f);
					y = centerY + scaleToPanel(-64.0f + ry);
					rx = scaleToPanel(128.0f + rx + 32.0f);
					ry = scaleToPanel(128.0f + ry);
					break;

				case 3:
					x = centerX + scaleToPanel(-64.0f + rx + 16.0f);
					y = centerY + scaleToPanel(-64.0f + ry + 32.0f);
					rx = scaleToPanel(128.0f + rx + 16.0f);
					ry = scaleToPanel(128.0f + ry + 32.0f);
					break;
					
				case 4:
					x = centerX + scaleToPanel(-64.0f + rx);
					y = centerY + scaleToPanel(-64.0f + ry);
					rx = scaleToPanel(128.0f + rx);
					ry = scaleToPanel(128.0f + ry);
					break;
					
				default:
					break;
				}

				// Each group's rect takes x, y, rx and ry from its own case above.
				area = new Rect( (int)x, (int)y, (int)(x + rx), (int)(y + ry) );

				BurstEffect3 e = new BurstEffect3(context,area);
				e.scale = timeScale;
				burstEffects.add(e);
				addView(e);
				
				// count - 1 = 4 sparks per group, 20 in all, so group i owns indices 4i to 4i + 3,
				// which is how stepBursts finds them.
				for (int j = 0; j < count-1; j++) {
					FlashEffect2 e2 = new FlashEffect2(context,area);
					e2.scale = timeScale;
					glowEffects.add(e2);
					addView(e2);
					BurstEffect2 e1 = new BurstEffect2(context,area);
					e1.scale = timeScale;
					sparkEffects.add(e1);
					addView(e1);
					RotatingSpriteEffect e3 = new RotatingSpriteEffect(context,area);
					e3.scale = timeScale;
					decals.add(e3);
					addView(e3);
				}
				
			}
		}
        
        int centerX = bounds.centerX();
    	int centerY = bounds.centerY();
    	
        GLSprite sprite = null;
        try {
	        // A 160-unit glow sprite on the card uses additive blending (source alpha, one) and
	        // fades to 0.8 over (long)(effectScale × timeScale × 1000) ms, for example 2000 ms at
	        // level 4.
	        sprite = new GLView("material_effect1.png");
	        sprite.setBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	        sprite.setBoundsFromRect( new Rect(0,0,(int)scaleToPanel(160.0f),(int)scaleToPanel(160.0f)) );
	        sprite.centerAt( centerX, centerY );
	        AlphaFade alpha2 = new AlphaFade(0.0f,0.8f);
	        alpha2.setDuration((long)(effectScale*timeScale*1000));
	        alpha2.setInterpolator(new AccelerateInterpolator());
	        alpha2.setRepeatMode(2);
	        alpha2.setHoldAtEnd(true);
	        sprite.startAnimation(alpha2);
	        addView(sprite);
        } catch (Exception e) {
        	GlUtils.logDebugTagged("GLView", "GLView throw exception.");
        }
        
        if (timer != null) {
			timer.cancel();
			timer = null;
		}
        if (timerId != null) {
			// Sparks tick every (long)(0.1 × 1 × 1000) = 100 ms at timeScale 1.
			startTimer(timerId,(long)(0.1f*timeScale*1000));
		}
		
	}
	
	
	/**
	 * Plays spark effectIndex from all three lists together. It tints the card briefly on every
	 * call, including the final one that stops the timer.
	 */
	public void stepSparks() {
		
		if (sparkEffects != null && effectIndex < sparkEffects.size()) {
			sparkEffects.get(effectIndex).play();
			glowEffects.get(effectIndex).play();
			decals.get(effectIndex).play();
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		
		int c1, c2;
		
		c1 = AndroidUtil.argbColor(0.2f, 0.3f, 1.0f, 0.0f);
		c2 = AndroidUtil.argbColor(0.6f, 0.8f, 1.0f, 0.4f);
			
		attacker.startEffect(c1, c2, 0.1f*timeScale);
		
		effectIndex++;
	}
	
	
	/**
	 * Same as stepSparks except for the tint's last component.
	 */
	public void stepSparksFaded() {
		
		if (sparkEffects != null && effectIndex < sparkEffects.size()) {
			sparkEffects.get(effectIndex).play();
			glowEffects.get(effectIndex).play();
			decals.get(effectIndex).play();
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		
		int c1, c2;
		
		c1 = AndroidUtil.argbColor(0.2f, 0.3f, 1.0f, 0.0f);
		c2 = AndroidUtil.argbColor(0.6f, 0.8f, 1.0f, 0.6f);
			
		attacker.startEffect(c1, c2, 0.1f*timeScale);
		
		effectIndex++;
	}
	
	
	
	/**
	 * Level 3 pacing: step 0 plays the single burst, step 1 is a pause, and steps 2 onward play
	 * spark effectIndex - 2. For example step 9 plays spark 7, the last of eight, and step 10
	 * stops the timer.
	 */
	public void stepSparksStaged() {
		
		if (effectIndex == 0) {
			burstEffects.get(0).play();
		} else if (effectIndex >= 2) { 
			if (effectIndex-2 < sparkEffects.size()) {
				if (effectIndex == 2) {
					attacker.setEffectValue(1.2f);
				}
				int j = effectIndex-2;
				sparkEffects.get(j).play();
				glowEffects.get(j).play();
				decals.get(j).play();
			} else {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
			
		}
		
		int c1, c2;
		
		c1 = AndroidUtil.argbColor(0.2f, 0.3f, 1.0f, 0.0f);
		c2 = AndroidUtil.argbColor(0.6f, 0.8f, 1.0f, 0.6f);
			
		attacker.startEffect(c1, c2, 0.1f*timeScale);
		
		effectIndex++;
	}
	
	/**
	 * Level 4 pacing over the five groups that buildEffect4 builds.
	 */
	public void stepBursts() {
		
		int j, k;
		
		// Each burst group starts two ticks after the previous one; its four sparks follow two ticks later.
		for (int i = 0; i < 5; i++) {
			j = i*2;
			if (effectIndex == j) {
				burstEffects.get(i+0).play();
			}
			
			// Tick 0 sets the card value to 1.8 and starts a tint of 0.5 × timeScale.
			if (effectIndex == 0) {
				attacker.setEffectValue(1.8f);
				int c1, c2;
				c1 = AndroidUtil.argbColor(0.2f, 0.3f, 1.0f, 0.0f);
				c2 = AndroidUtil.argbColor(0.6f, 0.8f, 1.0f, 0.6f);
				attacker.startEffect(c1, c2, 0.5f*timeScale);
			}
			
			// Worked example: group 4's burst plays at tick 8 and its sparks 16 to 19 at ticks 10
			// to 13. At tick 14, k reaches 4 for group 4 and the timer stops.
			if (effectIndex >= j+2) {
				k = effectIndex-j-2;
				if (k < 4) {
					sparkEffects.get(i*4+k).play();
					glowEffects.get(i*4+k).play();
					decals.get(i*4+k).play();
				} else {
					
					if (i >= 4) {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				}
			}
		}
		
		effectIndex++;
	}
	
	
	/**
	 * Wind (type 5). Builds a 140-unit square on the card. It queues ripples for levels up to 3 or
	 * spiral dots for level 4 and above; none are attached until a step method plays them.
	 */
	private void buildEffect5(int level) {
		
		Context context = getContext();
		
		String timerId = null;
		float delay = 0.1f;
    	
		
    	float x,y;
    	
    	x = attacker.copyBounds().centerX() - scaleToPanel( 70.0f );
		y = attacker.copyBounds().centerY() - scaleToPanel( 70.0f );
		
    	Rect area2 = new Rect(
    			(int)x, 
    			(int)y, 
    			(int)(x + scaleToPanel( 140.0f )), 
    			(int)(y + scaleToPanel(140.0f)) 
    			);

    	if (rippleEffects != null) {
        	for (ScaleFadeEffect effect : rippleEffects) {
        		removeView(effect);
        		effect.release();
        	}
        	rippleEffects.clear();
        	rippleEffects = null;
        }
        if (dotEffects != null) {
        	for (MultiFrameEffect effect : dotEffects) {
        		removeView(effect);
        		effect.release();
        	}
        	dotEffects.clear();
        	dotEffects = null;
        }

        rippleEffects = new ArrayList<ScaleFadeEffect>();
        dotEffects = new ArrayList<MultiFrameEffect>();
        
        
        if (level <= 1) {
			
			effectScale = 0.8f;
			delay = 0.1f;
			timerId = "tickEffect5Level1";
			int count = 6;
			for (int i = 0; i < count; i++) {
				// Jitter is up to ±48 units across and ±72 units down.
				int px = (int)(area2.left + randomOffset(96.0f));
				int py = (int)(area2.top + randomOffset(144.0f));
				ScaleFadeEffect r = new ScaleFadeEffect(context,new Rect(px,py,px+area2.width(),py+area2.height()));
				r.scale = timeScale;
				rippleEffects.add(r);
			}
    	}
    	
    	else if (level == 2) {
    		
        	effectScale = 1.0f;
			delay = 0.1f;
			timerId = "tickEffect5Level2";
			int count = 9;
			for (int i = 0; i < count; i++) {
				int px = (int)(area2.left + randomOffset(96.0f));
				int py = (int)(area2.top + randomOffset(144.0f));
				ScaleFadeEffect r = new ScaleFadeEffect(context,new Rect(px,py,px+area2.width(),py+area2.height()));
				r.scale = timeScale;
				rippleEffects.add(r);
			}
		}
    	
    	else if (level == 3) {
    		
        	effectScale = 1.3f;
			delay = 0.08f;
			timerId = "tickEffect5Level3";
			
			// Level 3 builds three columns of five ripples. Each column's base x is picked at i =
			// 0, 5 and 10 (-48, 0 and +48 units, plus ±12 jitter), and the rows climb away from
			// that base.
			int count = 15;
			for (int i = 0; i < count; i++) {
				if (i == 0) {
					x = randomOffset(24.0f)-48.0f;
				} else if (i == 5) {
					x = randomOffset(24.0f);
				} else if (i == 10) {
					x = randomOffset(24.0f)+48.0f;
				}
				
				// Clamp: a left base below -56 snaps to -40, and any x above 40 snaps to 56, so 48
				// + 5 = 53 becomes 56. It runs on every row, so drift carried from the previous
				// row can also trigger it.
				if (x < -56.0f) {
					x = -40.0f;
				} else if (x > 40.0f) {
					x = 56.0f;
				}
				
				
				// Each row in a column moves x further by a growing jitter (±16 to ±40 units) and
				// sets y to 80, 64, 32, -16 and -80 units once the +80 below is added.
				switch (i%5) {
					case 0:
						y = 0.0f;
						break;
						
					case 1:
						x += randomOffset(32.0f);
						y = -16.0f;
						break;
						
					case 2:
						x += randomOffset(48.0f);
						y = -48.0f;
						break;
						
					case 3:
						x += randomOffset(64.0f);
						y = -96.0f;
						break;
						
					case 4:
						x += randomOffset(80.0f);
						y = -160.0f;
						break;
				}
				
				y += 80.0f;
				
				int px = (int)(area2.left + scaleToPanel(x));
				int py = (int)(area2.top + scaleToPanel(y));
				ScaleFadeEffect r = new ScaleFadeEffect(context,new Rect(px,py,px+area2.width(),py+area2.height()));
				r.scale = timeScale;
				
				// Each ripple scales from 1.0 to 0.5 + 0.2 × row (0.5, 0.7, 0.9, 1.1, 1.3) about
				// its center and holds there.
				GLScaleAnimation anim = new GLScaleAnimation(
						1.0f, 0.5f+(((i%5))*0.2f),
						1.0f, 0.5f+(((i%5))*0.2f),
						area2.width() / 2, area2.height() / 2);
				anim.setHoldAtEnd(true);
				
				r.startAnimation(anim);
				rippleEffects.add(r);
			}
			
		}
    	
    	else { 
    		
        	effectScale = 1.78f;
			delay = 0.07f;	
			timerId = "tickEffect5Level4";
			
			int count = 16;
			for (int i = 0; i < count; i++) {
				
				// Level 4 spiral: dot i sits at angle 30i degrees and radius 2i units. For example
				// dot 3 is at 90 degrees, 6 units along y, and dot 12 wraps to 0 degrees at 24
				// units.
				float angle = (float)((i*30)%360*Math.PI/180.0);
				x = (float)(Math.cos(angle) * i * 2);
				y = (float)(Math.sin(angle) * i * 2);
				
				int px = (int)(area2.left + scaleToPanel(x));
				int py = (int)(area2.top + scaleToPanel(y));
				
				MultiFrameEffect e = new MultiFrameEffect(context,new Rect(px,py,px+area2.width(),py+area2.height()));
				e.scale = timeScale;
				e.setOpacity(0.25f);
				dotEffects.add(e);
			}
		}
    	

        if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerId != null) {
			// Level 3 ticks every 80 ms and level 4 every 70 ms at timeScale 1.
			startTimer(timerId,(long)(delay*timeScale*1000));
		}
	
	}
	
	
	/**
	 * Attaches and plays ripple effectIndex and tints the card on step 0; past the end it stops
	 * the timer.
	 */
	public void stepRipples() {
		
		if (rippleEffects != null && effectIndex < rippleEffects.size()) {
			ScaleFadeEffect r = rippleEffects.get(effectIndex);
			addView(r);
        	r.play();
        	if (effectIndex == 0) {
        		int c1, c2;
    			c1 = AndroidUtil.argbColor(0.0f, 1.0f, 0.3f, 0.0f);
    			c2 = AndroidUtil.argbColor(0.2f, 1.0f, 0.6f, 0.2f);
    			attacker.startEffect(c1, c2, 0.5f*timeScale);
    
        	}
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		
		effectIndex++;
	}
	
	
	/**
	 * Same body as stepRipples, step for step.
	 */
	public void stepRipplesAlt() {
		
		if (rippleEffects != null && effectIndex < rippleEffects.size()) {
			ScaleFadeEffect r = rippleEffects.get(effectIndex);
			addView(r);
			r.play();
			if (effectIndex == 0) {
				int c1, c2;
				c1 = AndroidUtil.argbColor(0.0f, 1.0f, 0.3f, 0.0f);
				c2 = AndroidUtil.argbColor(0.2f, 1.0f, 0.6f, 0.2f);
				attacker.startEffect(c1, c2, 0.5f*timeScale);
			}
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		
		effectIndex++;
	}
	
	
	/**
	 * Level 3 pacing: column 1 (ripples 0 to 4) plays on ticks 0 to 4, column 2 (5 to 9) on ticks
	 * 3 to 7, and column 3 (10 to 14) on ticks 5 to 9. For example tick 5 plays ripples 7 and 10.
	 * Ticks 10 to 14 play nothing, and tick 15 stops the timer.
	 */
	public void stepRippleGroups() {
		
		if (rippleEffects != null && effectIndex < rippleEffects.size()) {
			
			int i = effectIndex;
			
			if (i >= 0 && i < 5) {
				
				ScaleFadeEffect r = rippleEffects.get(i);
				addView(r);
				r.play();
			}
			
			if (i >= 3 && i < 8) {
				ScaleFadeEffect r2 = rippleEffects.get(i + 2);
				addView(r2);
				r2.play();
			}
			
			if (i >= 5 && i < 10) {
				ScaleFadeEffect r2;
				r2 = rippleEffects.get(i + 5);
				addView(r2);
				
				r2.play();
				
				
			}
			if (effectIndex == 0) {
				int c1, c2;
				c1 = AndroidUtil.argbColor(0.0f, 1.0f, 0.3f, 0.0f);
				c2 = AndroidUtil.argbColor(0.2f, 1.0f, 0.6f, 0.2f);
				attacker.startEffect(c1, c2, 0.5f*timeScale);

			}
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		
		effectIndex++;
	}
	
	
	/**
	 * Attaches and plays dot effectIndex and stretches it from 0.35 × 0.25 to 3.5 × 2.5 of its
	 * size about its center over one second. The first dot also tints the card and sets its value
	 * to 1.78.
	 */
	public void stepDots() {
		
		if (dotEffects != null && effectIndex < dotEffects.size()) {
			MultiFrameEffect e = dotEffects.get(effectIndex);
			addView(e);
        	e.play();
        	
			GLScaleAnimation anim = new GLScaleAnimation(
					0.35f, 3.5f,
					0.25f, 2.5f,
					e.getBounds().width() / 2, e.getBounds().height() / 2);
			anim.setDuration(1000);
			anim.setHoldAtEnd(true);
			
			e.startAnimation(anim);
        	
			if (effectIndex == 0) {
				int c1, c2;
				c1 = AndroidUtil.argbColor(0.0f, 1.0f, 0.3f, 0.0f);
				c2 = AndroidUtil.argbColor(0.2f, 1.0f, 0.6f, 0.2f);
				attacker.startEffect(c1, c2, 0.5f*timeScale);
				attacker.setEffectValue(1.78f);
			}
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		
		effectIndex++;
	}

    /**
     * Poison (type 6). Clears both lists, then queues 6, 8 or 10 BurstEffects for levels up to 3,
     * or 16 ScrollFlashEffects for level 4 and above. Each one is held at its own random rotation
     * and jittered around a small square on the card. The timer key gets the level digit appended.
     */
    private void setupTickEffect6(int level) {
        Context context = this.getContext();
        Rect frame = this.attacker.copyBounds();
        float centerX = frame.centerX() - scaleToPanel(20.0f);
        float centerY = frame.centerY() - scaleToPanel(20.0f);
        // A 40-unit square on the card; levels 3 and above widen it to 60 units.
        Rect area = new Rect(
                (int) centerX,
                (int) centerY,
                (int) (centerX + scaleToPanel(40.0f)),
                (int) (centerY + scaleToPanel(40.0f)));

        if (this.particles1 != null) {
            for (BurstEffect ea : this.particles1) {
                removeView(ea);
                ea.release();
            }
            this.particles1.clear();
            this.particles1 = null;
        }

        if (this.flashEffects != null) {
            for (ScrollFlashEffect ea : this.flashEffects) {
                removeView(ea);
                ea.release();
            }
            this.flashEffects.clear();
            this.flashEffects = null;
        }

        this.particles1 = new ArrayList<BurstEffect>();
        this.flashEffects = new ArrayList<ScrollFlashEffect>();

        String s = "tickEffect6Level";
        if (level <= 1) {
            this.effectScale = 1.0f;

            for (int i = 0; i < 6; ++i) {
                float degree = Math.abs(AndroidUtil.randomInt() % 360);
                int scaleX = (int) (randomOffset(128.0f) + area.left);
                int scaleY = (int) (randomOffset(160.0f) + area.top);
                BurstEffect burst = new BurstEffect(context, new Rect(scaleX, scaleY, scaleX + area.width(), scaleY + area.height()));
                burst.scale = this.timeScale;
                // A rotation whose start and end angles are equal, held at the end, fixes the
                // sprite at that angle instead of spinning it.
                GLRotateAnimation animation = new GLRotateAnimation(degree, degree, area.width() / 2, area.height() / 2);
                animation.setHoldAtEnd(true);
                burst.startAnimation(animation);
                this.particles1.add(burst);
            }

            s = s + '1';
        } else if (level == 2) {

            this.effectScale = 1.2f;

            for (int i = 0; i < 8; ++i) {
                float degree = Math.abs(AndroidUtil.randomInt() % 360);
                int scaleX2 = (int) (randomOffset(128.0f) + area.left);
                int scaleY2 = (int) (randomOffset(160.0f) + area.top);
                BurstEffect burst = new BurstEffect(context, new Rect(scaleX2, scaleY2, scaleX2 + area.width(), scaleY2 + area.height()));
                burst.scale = this.timeScale;
                GLRotateAnimation animation = new GLRotateAnimation(degree, degree, area.width() / 2, area.height() / 2);
                animation.setHoldAtEnd(true);
                burst.startAnimation(animation);
                this.particles1.add(burst);
            }

            s = (s + '2');
        } else if (level == 3) {
            this.effectScale = 1.4F;
            float centerX1 = frame.centerX() - scaleToPanel(30.0f);
            float centerY1 = frame.centerY() - scaleToPanel(30.0f);
            area = new Rect(
                    (int) centerX1,
                    (int) centerY1,
                    (int) (centerX1 + scaleToPanel(60.0f)),
                    (int) (centerY1 + scaleToPanel(60.0f)));

            for (int i = 0; i < 10; i++) {
                float degree = Math.abs(AndroidUtil.randomInt() % 360);
                int scaleX2 = (int) (randomOffset(128.0f) + area.left);
                int scaleY2 = (int) (randomOffset(160.0f) + area.top);
                BurstEffect burst = new BurstEffect(context, new Rect(scaleX2, scaleY2, scaleX2 + area.width(), scaleY2 + area.height()));
                burst.scale = this.timeScale;
                GLRotateAnimation animation = new GLRotateAnimation(degree, degree, area.width() / 2,area.height() / 2);
                animation.setHoldAtEnd(true);
                burst.startAnimation(animation);
                this.particles1.add(burst);
            }

            s = s + '3';
        } else {
            this.effectScale = 2.0F;
            float centerX1 = frame.centerX() - scaleToPanel(30.0f);
            float centerY1 = frame.centerY() - scaleToPanel(30.0f);
            area = new Rect(
                    (int) centerX1,
                    (int) centerY1,
                    (int) (centerX1 + scaleToPanel(60.0f)),
                    (int) (centerY1 + scaleToPanel(60.0f)));

            // Only this branch fills flashEffects; lower levels fill particles1.
            // updateDarkExplosion reads flashEffects and the other tick handlers read particles1,
            // so the handler has to match the level.
            for (int i = 0; i < 16; i++) {
                float degree = Math.abs(AndroidUtil.randomInt() % 360);
                int scaleX = (int) (randomOffset(128.0f) + area.left);
                int scaleY = (int) (randomOffset(160.0f) + area.top);
                ScrollFlashEffect scrollFlash = new ScrollFlashEffect(context, new Rect(scaleX, scaleY, scaleX + area.width(), scaleY + area.height()));
                scrollFlash.scale = this.timeScale;
                GLRotateAnimation animation = new GLRotateAnimation(degree, degree, area.width() / 2, area.height() / 2);
                animation.setHoldAtEnd(true);
                scrollFlash.startAnimation(animation);
                this.flashEffects.add(scrollFlash);
            }

            s = s + '4';
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (s != null) {
            // 100 ms at timeScale 1 for every level.
            long millisDelay = (long) (0.1F * this.timeScale * 1000.0F);
            startTimer(s, millisDelay);
        }
    }

    /**
     * Attaches and plays burst effectIndex from particles1 and tints the card on step 0; past the
     * end it stops the timer.
     */
    public void updateAccelTimeLine() {
        if (this.particles1 != null && this.effectIndex < this.particles1.size()) {
            BurstEffect effect = this.particles1.get(this.effectIndex);
            addView(effect);
            effect.play();

            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.3F, 0.0F, 1.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.6F, 0.2F, 1.0F, 0.3F);
                float duration = 0.5F * this.timeScale;
                this.attacker.startEffect(fromColor, toColor, duration);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    /**
     * Same as updateAccelTimeLine except for the tint's last component. updateRising below is
     * identical to this method.
     */
    public void updateSerpentTimeLine() {
        if (this.particles1 != null && this.effectIndex < this.particles1.size()) {
            BurstEffect effect = this.particles1.get(this.effectIndex);
            addView(effect);
            effect.play();
            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.3F, 0.0F, 1.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.6F, 0.2F, 1.0F, 0.4F);
                float duration = 0.5F * this.timeScale;
                this.attacker.startEffect(fromColor, toColor, duration);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    public void updateRising() {
        if (this.particles1 != null && this.effectIndex < this.particles1.size()) {
            BurstEffect effect = this.particles1.get(this.effectIndex);
            addView(effect);
            effect.play();
            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.3F, 0.0F, 1.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.6F, 0.2F, 1.0F, 0.4F);
                float duration = 0.5F * this.timeScale;
                this.attacker.startEffect(fromColor, toColor, duration);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    /**
     * Consumes flashEffects, which only the level-4 branch of setupTickEffect6 fills. The first
     * tick also sets the attacker's effect value to 2.
     */
    public void updateDarkExplosion() {
        if (this.flashEffects != null && this.effectIndex < this.flashEffects.size()) {
            ScrollFlashEffect scrollFlash = this.flashEffects.get(this.effectIndex);
            addView(scrollFlash);
            scrollFlash.play();
            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.3F, 0.0F, 1.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.6F, 0.2F, 1.0F, 0.4F);
                float duration = 0.5F * this.timeScale;
                this.attacker.startEffect(fromColor, toColor, duration);
                this.attacker.setEffectValue(2.0F);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        ++this.effectIndex;
    }

    /**
     * Death (type 7). Adds one LayeredFlashEffect under the name deathView on a 160-unit square on
     * the card. It ticks every 50 ms and starts the card's death animation immediately rather than
     * on a tick.
     */
    private void setupDeathView(int level) {
        Rect rect = new Rect(
                (int) (this.attacker.getCenter().x - scaleToPanel(80.0f)),
                (int) (this.attacker.getCenter().y - scaleToPanel(80.0f)),
                0, 0);
        rect.right = (int) (rect.left + scaleToPanel(160.0f));
        rect.bottom = (int) (rect.top + scaleToPanel(160.0f));
        this.effectScale = 1.2f;
        addView(new LayeredFlashEffect(getContext(), rect), "deathView");

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        String s = "tickEffect7Level1";

        if (s != null) {
            long millisDelay = (long) (0.05F * this.timeScale * 1000.0F);
            startTimer(s, millisDelay);
        }

        this.attacker.playDeathEffect();
    }

    /**
     * Looks the flash up by the name deathView on every call. Step 0 plays it and the next step
     * stops the timer.
     */
    final void updateDeathView() {
        LayeredFlashEffect deathView = (LayeredFlashEffect) getView("deathView");

        if (this.effectIndex == 0) {
            deathView.play();
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        ++this.effectIndex;
    }

    /**
     * Gear (type 8) starts no timer: the card fade, the burst and the delayed effect value all run
     * without any step calls.
     */
    private void setupFlash(int id) {
        this.attacker.playFadeEffect();
        addView(new BurstEffect4(this.getContext(), this.attacker.copyBounds()));
        attacker.setEffectValueDelayed(0.35999998F, 359L);
    }

    /**
     * Light (type 9). Points the area field at a 120-unit square on the card, so getRect returns
     * that square afterwards. It queues 6 plain bursts, 8 that grow in scale, 9 in three jittered
     * groups, or for level 4 16 growing rects plus 32 slides. The card tint starts here, not on
     * the first tick.
     */
    private void setupTickEffect9(int level) {
        Context context = this.getContext();
        Rect area = this.attacker.copyBounds();
        float centerX = area.centerX() - scaleToPanel(60.0f);
        float centerY = area.centerY() - scaleToPanel(60.0f);
        this.area = null;
        this.area = new Rect((int) centerX, (int) centerY, (int) (centerX + scaleToPanel(120.0f)), (int) (centerY + scaleToPanel(120.0f)));

        if (this.blastEffectsA != null) {
            for (BurstEffect5 ea : this.blastEffectsA) {
                removeView(ea);
                ea.release();
            }
            this.blastEffectsA.clear();
            this.blastEffectsA = null;
        }

        if (this.blastEffectsB != null) {
            for (SlideEffect ea : this.blastEffectsB) {
                removeView(ea);
                ea.release();
            }
            this.blastEffectsB.clear();
            this.blastEffectsB = null;
        }

        this.blastEffectsA = new ArrayList<BurstEffect5>();
        this.blastEffectsB = new ArrayList<SlideEffect>();

        float duration = 0.5F;
        String s = "tickEffect9Level";
        float millisDelay;
        if (level <= 1) {
            this.effectScale = 1.0f;

            for (int i = 0; i < 6; i++) {
                BurstEffect5 effect = new BurstEffect5(context, this.area);
                effect.timeScale = this.timeScale;
                this.blastEffectsA.add(effect);
            }
            s = s + '1';
            millisDelay = 0.1F;
        } else if (level == 2) {

            this.effectScale = 1.2F;

            for (int i = 0; i < 8; i++) {
                // scaleX runs 1, 1.17, 1.33 and so on, up to 1 + 7 / 6 ≈ 2.17 for the eighth
                // burst.
                float scaleX = i / 6.0F + 1.0F;
                BurstEffect5 effect = new BurstEffect5(context, this.area);
                effect.timeScale = this.timeScale;
                effect.setSpriteBounds(scaleX, scaleX, this.area.width() / 2, this.area.height() / 2);
                this.blastEffectsA.add(effect);
            }
            s = s + '2';
            millisDelay = 0.1F;
        } else if (level == 3) {

            this.effectScale = 1.35F;
            for (int i2 = 0; i2 < 3; i2++) {
                // Group jitter shrinks with each group: up to ±20 units × 3 across for the first
                // group, then × 2 and × 1. Bursts inside a group scale by 1 + (group + index) / 6,
                // from 1.0 up to 1.67.
                int left = (int) (randomOffset(40.0f) * (3 - i2) + this.area.left);
                int top = (int) (randomOffset(50.0f) * (3 - i2) + this.area.top);
                Rect rect = new Rect(
                        left,
                        top,
                        this.area.width() + left,
                        this.area.height() + top);

                for (int i3 = 0; i3 < 3; i3++) {
                    float scaleX = ((float) i2 + i3) / 6.0F + 1.0F;
                    BurstEffect5 effect = new BurstEffect5(context, rect);
                    effect.timeScale = this.timeScale;
                    // The field keeps only the last of these; every burst starts its own instance.
                    this.scaleAnimation = new GLScaleAnimation(scaleX, scaleX, rect.width() / 2, rect.height() / 2);
                    this.scaleAnimation.setHoldAtEnd(true);
                    effect.startAnimation(this.scaleAnimation);
                    this.blastEffectsA.add(effect);
                }
            }

            s = s + '3';
            millisDelay = 0.1F;
        } else {

            this.effectScale = 2.0F;
            // One rect is shared by all bursts; each grows around the area's center.
            Rect rect = new Rect();

            for (int i = 0; i < 16; i++) {
                // Worked example: spread = i / 6 gives a zero-size rect at the center for i = 0,
                // half the area for i = 3, the full area for i = 6 and 2.5 times it for i = 15.
                float spread = i / 6.0F;
                rect.left = (int) (this.area.left + this.area.width() * (1.0F - spread) / 2.0F);
                rect.top = (int) (this.area.top + this.area.height() * (1.0F - spread) / 2.0F);
                rect.right = (int) (this.area.left + this.area.width() * (1.0F + spread) / 2.0F);
                rect.bottom = (int) (this.area.top + this.area.height() * (spread + 1.0F) / 2.0F);
                BurstEffect5 effect = new BurstEffect5(context, rect);
                effect.timeScale = this.timeScale;
                this.blastEffectsA.add(effect);
            }

            // area here is the local card rect, so the field becomes a 16-unit square on the card
            // center, which is where the 32 slides below are built.
            this.area.left = (int) (area.centerX() - scaleToPanel(8.0f));
            this.area.top = (int) (area.centerY() - scaleToPanel(8.0f));
            this.area.right = (int) (this.area.left + scaleToPanel(16.0f));
            this.area.bottom = (int) (this.area.top + scaleToPanel(16.0f));

            for (int i = 0; i < 32; i++) {
                SlideEffect effect = new SlideEffect(context, this.area);
                effect.timeScale = this.timeScale;
                this.blastEffectsB.add(effect);
            }

            s = s + '4';
            // Level 4 ticks every 50 ms; the other levels every 100 ms.
            millisDelay = 0.05F;
        }

        int fromColor = AndroidUtil.argbColor(0.8F, 0.9F, 1.0F, 0.0F);
        int toColor = AndroidUtil.argbColor(0.8F, 0.9F, 1.0F, 0.3F);
        this.attacker.startEffect(fromColor, toColor, duration * this.timeScale);

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (s != null) {
            long millisDelay2 = (long) (millisDelay * this.timeScale * 1000.0F);
            startTimer(s, millisDelay2);
        }
    }

    /**
     * Plays one burst from blastEffectsA per tick; advanceTick9A and advanceTick9B follow the same
     * pattern.
     */
    public void updateFireSlash() {
        if (this.blastEffectsA != null && this.effectIndex < this.blastEffectsA.size()) {
            BurstEffect5 effect = this.blastEffectsA.get(this.effectIndex);
            addView(effect);
            effect.play();
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        ++this.effectIndex;
    }

    public void advanceTick9A() {
        if (this.blastEffectsA != null && this.effectIndex < this.blastEffectsA.size()) {
            BurstEffect5 effect = this.blastEffectsA.get(this.effectIndex);
            addView(effect);
            effect.play();
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    public void advanceTick9B() {
        if (this.blastEffectsA != null && this.effectIndex < this.blastEffectsA.size()) {
            BurstEffect5 effect = this.blastEffectsA.get(this.effectIndex);
            addView(effect);
            effect.play();
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        ++this.effectIndex;
    }

    // Plays a burst on every other tick while a slide effect plays on each of the first 30 ticks.
    public void advanceTick9Blend() {
        // With the level-4 setup of setupTickEffect9 (16 bursts, 32 slides), num = 48 * 2 / 3 = 32
        // ticks. Even ticks 0..30 reach burst indices 0..15. The slide index equals the tick, so
        // blastEffectsB needs at least 30 entries, and neither list may be null here.
        int num = (this.blastEffectsA.size() + this.blastEffectsB.size()) * 2 / 3;
        if (this.effectIndex < num) {
            if (this.effectIndex % 2 == 0) {
                BurstEffect5 effect = this.blastEffectsA.get(this.effectIndex / 2);
                addView(effect);
                effect.play();
            }
            if (this.effectIndex <= 29) {
                SlideEffect effect = this.blastEffectsB.get(this.effectIndex);
                addView(effect);
                effect.play();
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        ++this.effectIndex;
    }

    /**
     * Dark (type 10). Points the area field at a 192-unit square, releases the old steps and
     * builds 3, 5, 7 or 8 ParticleBurstEffects, all attached immediately. Level 4 also adds a
     * looping eight-frame animation inside a 192 × 160-unit sprite on the card.
     */
    private void setupTickEffect10(int level) {
        Context context = this.getContext();
        Rect area = this.attacker.copyBounds();
        float centerX = area.centerX() - scaleToPanel(96.0f);
        float centerY = area.centerY() - scaleToPanel(96.0f);
        this.area = null;
        this.area = new Rect((int) centerX, (int) centerY, (int) (centerX + scaleToPanel(192.0f)), (int) (centerY + scaleToPanel(192.0f)));

        if (this.effectSteps != null) {
            for (ParticleBurstEffect ea : this.effectSteps) {
                if (ea != null) {
                    ea.release();
                }
            }
            this.effectSteps.clear();
            this.effectSteps = null;
        }
        this.effectSteps = new ArrayList<ParticleBurstEffect>();

        String s = "tickEffect10Level";
        float millisDelay;
        if (level <= 1) {
            for (int i = 0; i < 3; ++i) {
                ParticleBurstEffect effect = new ParticleBurstEffect(context, this.area, this.timeScale);
                // Level 1 bursts are held at 0.7 scale about their centers.
                GLScaleAnimation scaleAnimation = new GLScaleAnimation(0.7F, 0.7F, 0.7F, 0.7F, this.area.width() / 2, this.area.height() / 2);
                scaleAnimation.setHoldAtEnd(true);
                effect.startAnimation(scaleAnimation);
                this.effectSteps.add(effect);
                addView(effect);
            }
            this.effectScale = 1.0F;
            s = s + '1';
            millisDelay = 0.1F;
        } else if (level == 2) {
            for (int i = 0; i < 5; i++) {
                ParticleBurstEffect effect = new ParticleBurstEffect(context, this.area, this.timeScale);
                this.effectSteps.add(effect);
                addView(effect);
            }
            this.effectScale = 1.2F;
            s = s + '2';
            millisDelay = 0.1F;
        } else if (level == 3) {

            for (int i = 0; i < 7; i++) {
                int left = (int) (randomOffset(128.0f) + this.area.left);
                int top = (int) (randomOffset(160.0f) + this.area.top);
                ParticleBurstEffect effect = new ParticleBurstEffect(context, new Rect(
                        left,
                        top,
                        this.area.width() + left,
                        this.area.height() + top), this.timeScale);
                this.effectSteps.add(effect);
                addView(effect);
            }
            this.effectScale = 1.2F;
            s = s + '3';
            millisDelay = 0.1F;
        } else if (level >= 4) {
            for (int i = 0; i < 7; i++) {
                int left = (int) (randomOffset(128.0f) + this.area.left);
                int top = (int) (randomOffset(160.0f) + this.area.top);
                ParticleBurstEffect effect = new ParticleBurstEffect(context, new Rect(
                        left,
                        top,
                        this.area.width() + left,
                        this.area.height() + top), this.timeScale);
                this.effectSteps.add(effect);
                addView(effect);
            }
            // The eighth burst sits unjittered on the full square and is the last one tickEffect10
            // plays.
            ParticleBurstEffect effect = new ParticleBurstEffect(context, this.area, this.timeScale);
            this.effectSteps.add(effect);
            addView(effect);

            this.effectScale = 1.8F;
            float scaleX = scaleToPanel(192.0f);
            float scaleY = scaleToPanel(160.0f);

            int left = (int) (area.centerX() - scaleX / 2.0F);
            int top = (int) (area.centerY() - scaleY / 2.0F);

            this.effectBase = null;
            this.effectBase = new GLSprite(new Rect(left, top,
                    (int) (left + scaleX),
                    (int) (top + scaleY)));
            this.effectBase.setPositionAndSize((float) left, (float) top, (float) (int) scaleX, (float) (int) scaleY);

            GlUtils.logInfo("EyeAniamtmion", "effectBase : " + this.effectBase.getBounds().toString());

            this.effectCamera = null;
            this.effectCamera = new FrameAnimation();
            // Each frame shows for (int)(0.0625 × 1 × 1000) = 62 ms at timeScale 1, about half a
            // second per loop of eight.
            int millisBetweenFrames = (int) (0.0625F * this.timeScale * 1000.0F);
            this.effectCamera.addFrame(millisBetweenFrames, "btl_eff10_1_1.png");
            this.effectCamera.addFrame(millisBetweenFrames, "btl_eff10_1_2.png");
            this.effectCamera.addFrame(millisBetweenFrames, "btl_eff10_1_3.png");
            this.effectCamera.addFrame(millisBetweenFrames, "btl_eff10_1_4.png");
            this.effectCamera.addFrame(millisBetweenFrames, "btl_eff10_1_5.png");
            this.effectCamera.addFrame(millisBetweenFrames, "btl_eff10_1_6.png");
            this.effectCamera.addFrame(millisBetweenFrames, "btl_eff10_1_7.png");
            this.effectCamera.addFrame(millisBetweenFrames, "btl_eff10_1_8.png");
            this.effectCamera.setLoop(true);
            this.effectBase.addView(effectCamera);
            this.effectCamera.setBoundsFromRect(new Rect(0, 0, (int) scaleX, (int) scaleY));
            addView(this.effectBase);

            this.bitmap = null;
            // The last frame is also loaded as a Bitmap into the bitmap field.
            this.bitmap = ResourceDownloader.loadBitmap("btl_eff10_1_8.png");

            s = s + '4';
            millisDelay = 0.1F;
        } else {
            millisDelay = 0;
            s = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (s != null) {
            long millisDelay2 = (long) (millisDelay * this.timeScale * 1000.0F);
            startTimer(s, millisDelay2);
        }
    }

    /**
     * Plays step effectIndex, which is already attached, and restarts the timer at 200 ms under
     * the level 1 key. After the first step the period is 200 ms whatever the timer started with.
     */
    public void advanceTick10A() {
        if (this.effectSteps != null && this.effectIndex < this.effectSteps.size()) {
            ParticleBurstEffect particle = this.effectSteps.get(this.effectIndex);
            particle.play();
            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.5F);
                float duration = this.timeScale * 0.5F;
                this.attacker.startEffect(fromColor, toColor, duration);
            }
            String s = "tickEffect10Level1";
            long millisDelay2 = (long) (0.2F * this.timeScale * 1000.0F);
            this.startTimer(s, millisDelay2);
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    /**
     * Same as advanceTick10A without the timer restart, so the build's own period holds.
     */
    public void advanceTick10B() {
        if (this.effectSteps != null && this.effectIndex < this.effectSteps.size()) {
            ParticleBurstEffect particle = this.effectSteps.get(this.effectIndex);
            particle.play();
            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.5F);
                float duration = this.timeScale * 0.5F;
                this.attacker.startEffect(fromColor, toColor, duration);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    /**
     * Same as advanceTick10B with a darker tint end; on step 0 it also sets the card value to 1.0.
     */
    public void advanceTick10C() {
        if (this.effectSteps != null && this.effectIndex < this.effectSteps.size()) {
            ParticleBurstEffect particle = this.effectSteps.get(this.effectIndex);
            particle.play();

            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.75F);
                float duration = 0.5F * this.timeScale;
                this.attacker.startEffect(fromColor, toColor, duration);
                this.attacker.setEffectValue(1.0F);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }
	
	/**
	 * Level 4 pacing over the eight bursts. Step 0 sets value 1.8 and a darkening tint. Step 2
	 * restarts the frame animation and fades it from 0.75 to 0 between 600 ms and 1200 ms later.
	 * The last burst restarts the timer at 400 ms, so the stop comes 400 ms after it.
	 */
	public void tickEffect10() {
		if (effectSteps == null || effectIndex >= effectSteps.size()) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {
			effectSteps.get(effectIndex).play();
			
			if (effectIndex == effectSteps.size() - 1) {
				startTimer("tickEffect10Level4", (long) (0.4f * timeScale * 1000f));
			}
			
			if (effectIndex == 0) {
				
				attacker.setEffectValue(1.8f);
				
				int	fromColor = AndroidUtil.argbColor(0, 0, 0, 0);
				int	toColor = AndroidUtil.argbColor(0, 0, 0, 0.75f);
				attacker.startEffect(fromColor, toColor, (0.5f * timeScale));
			} else
			if (effectIndex == 2) {
				if (effectCamera != null) {
					if (effectCamera.isFinished()) {
						effectCamera.stop();
					}
					effectCamera.setLoop(true);
					effectCamera.start();
				}
				
				AlphaFade	fade = new AlphaFade(0.75f, 0);
				fade.setHoldAtEnd(true);
				fade.setStartOffset((long) (timeScale * 0.60f * 1000.0f));
				fade.setDuration((long) (timeScale * 0.60f * 1000.0f));
				effectCamera.startAnimation(fade);
			}
		}
		effectIndex++;
	}	
	
	// Builds the flash effects for the given level and schedules their ticks.
	private void startEffect11(int level) {
		// Slash (type 11). Levels 1 to 3 queue 3, 2 or 4 flashes on a 168-unit square, and levels
		// 2 and 3 add a larger closing flash in effectFader. Level 4 attaches 16 flashes and the
		// fader on layer 8 right away. Level 0 or below queues one sprite sequence on a 128-unit
		// square.
		Context		context = getContext();
		Rect		bounds = attacker.copyBounds();
		Rect		effectBounds = new Rect(
				(int) (bounds.centerX() - scaleToPanel(84.0f)),
				(int) (bounds.centerY() - scaleToPanel(84.0f)),
				(int) ((bounds.centerX() - scaleToPanel(84.0f)) + scaleToPanel(168.0f)),
				(int) ((bounds.centerY() - scaleToPanel(84.0f)) + scaleToPanel(168.0f)));

		if (effectList != null) {
			for (FlashEffect effect : effectList) {
				removeView(effect);
				effect.release();
			}
			effectList.clear();
			effectList = null;
		}	

		if (effectFader != null) {
			removeView(effectFader);
			effectFader.release();
			effectFader = null;
		}		
		
		effectList = new ArrayList<FlashEffect>();

		float		timeSpan = 0.0f;
		String		provokerKey = null;

		if (level > 0) {
			if (level == 1) {
				effectScale = 0.6f;

				float	scatterX = randomOffset(32.0f);
				float	scatterY = randomOffset(32.0f);
				// Angle is 35 ± 10 degrees. One rotation instance is shared by all three flashes.
				float	angle = 35.0f + randomOffset(20.0f);
				
				GLRotateAnimation	rotate = new GLRotateAnimation(
						angle, angle,
						effectBounds.width() / 2, effectBounds.height() / 2);
				
				rotate.setHoldAtEnd(true);

				for (int i = 0; i < 3; i++) {
					FlashEffect		flash = new FlashEffect(context, effectBounds);
					
					flash.scale = timeScale;
					flash.startAnimation(rotate);
					// The three flashes step along y by 30 units, at -30, 0 and +30 from the
					// shared scatter.
					flash.centerAt(						
							(int) (flash.center().x + scatterX),
							(int) (flash.center().y + scatterY + i * scaleToPanel(30.0f) - scaleToPanel(30.0f)));
					
					effectList.add(flash);
				}
				
				timeSpan = 0.10f;
				provokerKey = "tickEffect11Level1";
			} else
			if (level == 2) {
				effectScale = 0.8f;

				float	scatterX = randomOffset(32.0f);
				float	scatterY = randomOffset(32.0f);
				float	angle = 35.0f + randomOffset(20.0f);
				
				GLRotateAnimation	rotate = new GLRotateAnimation(
						angle, angle,
						effectBounds.width() / 2, effectBounds.height() / 2);
				
				rotate.setHoldAtEnd(true);

				for (int i = 0; i < 2; i++) {
					// Two flashes, at -15 and +15 units from the scatter.
					int				y = (int) (scatterY + (i * scaleToPanel(30.0f)) - scaleToPanel(15.0f));
					
					FlashEffect		flash = new FlashEffect(context, effectBounds);
					
					flash.scale = timeScale;
					flash.startAnimation(rotate);
					flash.centerAt(						
							flash.center().x + (int) scatterX,
							flash.center().y + y);
					
					effectList.add(flash);
				}

				float	x = bounds.centerX() - scaleToPanel(84.0f);
				float	y = bounds.centerY() - scaleToPanel(84.0f);

				Rect	faderBounds = new Rect(
						(int) x, (int) y,
						(int) (x + scaleToPanel(168.0f)),
						(int) (y + scaleToPanel(168.0f)));
				
				effectFader = new FlashEffect(context, faderBounds);
								
				effectFader.scale = timeScale;
				
				// The fader is turned 90 degrees against the flashes and drawn at 1.5 times size.
				GLRotateAnimation	rotate3 = new GLRotateAnimation(
						-90.0f + angle, -90.0f + angle,
						faderBounds.width() / 2, faderBounds.height() / 2);
				
				rotate3.setHoldAtEnd(true);
				
				effectFader.startAnimation(rotate3);
				effectFader.setScaleAndPivot(1.5f, 1.5f, faderBounds.width() / 2, faderBounds.height() / 2);				
				
				timeSpan = 0.10f;
				provokerKey = "tickEffect11Level2";
			} else
			if (level == 3) {
				effectScale = 1.0f;
				
				float	angle = 0;
				
				for (int i = 0; i < 4; i++) {
					// i = 0 and 1 get 45 ± 10 degrees and i = 2 gets -45 ± 10. i = 3 reaches
					// default and keeps i = 2's angle.
					switch (i) {
					case 0:
					case 1:
						 angle = 45.0f + randomOffset(20.0f);
						 break;
					case 2:
					case 4:
						angle = -45.0f + randomOffset(20.0f);
						break;
					default:
						break;
					}

					FlashEffect		flash = new FlashEffect(context, effectBounds);
					
					flash.centerAt(
							(int) randomOffset(32.0f) + flash.center().x,
							(int) randomOffset(32.0f) + flash.center().y);

					flash.scale = timeScale;
					flash.rotateAroundPivot(angle, effectBounds.width() / 2, effectBounds.height() / 2);
					
					effectList.add(flash);
				}

				effectFader = new FlashEffect(context, effectBounds);
				effectFader.scale = timeScale;
				effectFader.setScaleAndPivot(1.5f, 1.5f, effectBounds.width() / 2, effectBounds.height() / 2);				
				
				timeSpan = 0.10f;
				provokerKey = "tickEffect11Level3";
			} else {
				effectScale = 1.3f;
				
				for (int i = 0; i < 16; i++) {
					int		scatterX = (int) randomOffset(80.0f);
					int		scatterY = (int) randomOffset(80.0f);
					
					// Random angle from -90 to 90 degrees, and a scatter of ±40 units on each
					// axis.
					float	angle = (float) Math.random() * 180.0f - 90.0f;
					
					FlashEffect		flash = new FlashEffect(context, effectBounds);
					
					addView(flash);
					// Layer 8 until tickEffect11Level4 sets each flash to layer 0 as it plays.
					flash.setLayerId(8);

					flash.scale = timeScale;
					flash.centerAt(
							flash.center().x + scatterX,
							flash.center().y + scatterY);
					
					flash.rotateAroundPivot(angle, effectBounds.width() / 2, effectBounds.height() / 2);
					
					effectList.add(flash);
				}

				effectFader = new FlashEffect(context, effectBounds);
				effectFader.scale = timeScale;
				addView(effectFader);
				effectFader.setLayerId(8);
				effectFader.rotateAroundPivot(35.0f, effectBounds.width() / 2, effectBounds.height() / 2);
				effectFader.setScaleAndPivot(2.0f, 2.0f, effectBounds.width() / 2, effectBounds.height() / 2);				
			
				// Level 4 ticks every 50 ms; the other levels every 100 ms.
				timeSpan = 0.05f;
				provokerKey = "tickEffect11Level4";
			}
		} else {
			effectScale = 0.5f;
			
			float	x;
			float	y;
			
			x = bounds.centerX() - scaleToPanel(64.0f);
			y = bounds.centerY() - scaleToPanel(64.0f);

			Rect	cardBounds = new Rect(
					(int) x, (int) y,
					(int) (x + scaleToPanel(128.0f)),
					(int) (y + scaleToPanel(128.0f)));
			
			int		left = (int) (randomOffset(32.0f) + cardBounds.left);
			int		top = (int) (randomOffset(32.0f) + cardBounds.top);

			effectCard = new SpriteSequenceEffect(context, new Rect(
					left, top,
					cardBounds.width() + left, cardBounds.height() + top));
			
			effectCard.opacity = timeScale;
			
			timeSpan = 0.10f;
			provokerKey = "tickEffect11Level0";
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (provokerKey != null) {
			startTimer(provokerKey, (long) (timeSpan * timeScale * 1000f));
		}
	}
	
	/**
	 * Attaches and plays the single sequence on step 0; step 1 stops the timer.
	 */
	public void tickEffect11Level0() {
		if (effectCard == null || effectIndex >= 1) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {
			addView(effectCard);
			
			effectCard.play();
		}
		effectIndex++;
	}

	/**
	 * One flash attached and played per step; the step after the last stops the timer.
	 */
	public void tickEffect11Level1() {
		if (effectList == null || effectIndex >= effectList.size()) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {
			FlashEffect	flash = effectList.get(effectIndex);
			
			addView(flash);
			flash.play();
		}
		effectIndex++;
	}
	
	/**
	 * After the last flash the timer restarts at 300 ms, so the fader plays 300 ms later, on the
	 * same step that stops the timer.
	 */
	public void tickEffect11Level2() {
		if (effectList == null || effectIndex >= effectList.size()) {
			if (effectFader != null) {
				addView(effectFader);
				effectFader.play();
			}
			
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {
			FlashEffect	flash = effectList.get(effectIndex);
			
			addView(flash);
			flash.play();
			
			if (effectIndex == effectList.size() - 1) {
				startTimer("tickEffect11Level2", (long) (0.30f * timeScale * 1000f));
			}
		}
		effectIndex++;
	}	

	/**
	 * Same pattern as tickEffect11Level2, applied to level 3's four flashes.
	 */
	public void tickEffect11Level3() {
		if (effectList == null || effectIndex >= effectList.size()) {
			addView(effectFader);
			effectFader.play();
			
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {
			FlashEffect	flash = effectList.get(effectIndex);
			
			addView(flash);
			flash.play();
			
			if (effectIndex == effectList.size() - 1) {
				startTimer("tickEffect11Level3", (long) (0.30f * timeScale * 1000f));
			}
		}
		effectIndex++;
	}	

	/**
	 * Flashes are already attached, so each step moves one to layer 0 and plays it, with a 0.01 ×
	 * timeScale tint every time; step 1 sets value 1.3. The step equal to the list size plays the
	 * fader and stops the timer, and later steps do nothing.
	 */
	public void tickEffect11Level4() {
		if (effectIndex < effectList.size()) {
			FlashEffect flash = effectList.get(effectIndex);
			
			flash.setLayerId(0);
			flash.play();
			
			if (effectIndex == effectList.size() - 1) {
				startTimer("tickEffect11Level4", (long) (0.30f * timeScale * 1000f));
			}
			
			if (effectIndex == 1) {
				attacker.setEffectValue(1.3f);
			}
			
			int	fromColor = AndroidUtil.argbColor(0.8f, 0.8f, 0.8f, 0.5f);
			int	toColor = AndroidUtil.argbColor(0.5f, 0.5f, 0.5f, 0);
			attacker.startEffect(fromColor, toColor, (0.01f * timeScale));
		}  else
		if (effectList.size() == effectIndex) {
			FlashEffect flash = effectFader;
			
			flash.setLayerId(0);
			flash.play();
			
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		effectIndex++;
	}
	
	// Builds the sparkle effects for the given level and schedules their ticks.
	private void startEffect12(int level) {
		// Hit (type 12). Builds on a 168-unit square: 3 sparkles for level 1, 3 FlashEffect3 tiles
		// for level 2, 3 pairs of sparkles for level 3, and 15 sparkles plus a closing
		// TimedFlashEffect for level 4 and above. Level 0 or below gets one sparkle. Nothing is
		// attached until a step plays it.
		Context		context = getContext();
		
		int			x;
		int			y;
		
		x = (int) (attacker.getCenter().x - scaleToPanel(84.0f));
		y = (int) (attacker.getCenter().y - scaleToPanel(84.0f));
		
		Rect bounds = new Rect(x, y,
				(int) (x + scaleToPanel(168.0f)),
				(int) (y + scaleToPanel(168.0f)));

		effectTileList = new ArrayList<SparkleEffect>();
		effectTileLayers = new ArrayList<FlashEffect3>();
		
		float		timeSpan = 0.0f;
		String		provokerKey = null;
		
		if (level > 0) {
			if (level == 1) {
				effectScale = 1.0f;

				for (int i = 0; i < 3; i++) {
					// The jitter shrinks for each sparkle, × 3, × 2, then × 1. With a 144-pixel
					// card the first can land up to ±60 px across and ±75 px down.
					int		offsetX = (int) (randomOffset(40.0f) * (3 - i) + bounds.centerX());
					int		offsetY = (int) (randomOffset(50.0f) * (3 - i) + bounds.centerY());
					SparkleEffect		sparkle = new SparkleEffect(context, bounds);
					
					sparkle.progress = timeScale;
					sparkle.centerAt(offsetX, offsetY);
					
					effectTileList.add(sparkle);
				}
				
				timeSpan = 0.3f;
				provokerKey = "tickEffect12Level1";
			} else
			if (level == 2) {
				effectScale = 1.0f;
				
				// tileBounds is one rect refilled for each tile before its constructor runs.
				Rect	tileBounds = new Rect();
				
				for (int i = 0; i < 3; i++) {
					tileBounds.left = (int) (randomOffset(40.0f) * (3 - i) + bounds.left);
					tileBounds.top = (int) (randomOffset(50.0f) * (3 - i) + bounds.top);
					tileBounds.right = tileBounds.left + bounds.width();
					tileBounds.bottom = tileBounds.top + bounds.height();
					
					FlashEffect3		flash = new FlashEffect3(context, tileBounds);
					flash.progress = timeScale;
					
					effectTileLayers.add(flash);
				}
				
				timeSpan = 0.3f;
				provokerKey = "tickEffect12Level2";
			} else
			if (level == 3) {
				effectScale = 1.0f;
				
				for (int i = 0; i < 3; i++) {
					SparkleEffect		sparkle;
					GLScaleAnimation	scaleAnimation;
					
					int					offsetX;
					int					offsetY;
					
					sparkle = new SparkleEffect(context, bounds);
					sparkle.progress = timeScale;
					scaleAnimation = new GLScaleAnimation(0.7f, 0.7f, 0.7f, 0.7f,
							bounds.width() / 2, bounds.height() / 2);
					scaleAnimation.setHoldAtEnd(true);
					
					sparkle.startAnimation(scaleAnimation);
					offsetX = (int) (randomOffset(40.0f) * (3 - i) + bounds.centerX());
					offsetY = (int) (randomOffset(50.0f) * (3 - i) + bounds.centerY());
					// Each pair shares one jittered center, split 30 units to the left and 30 to
					// the right.
					sparkle.centerAt((int) (offsetX - scaleToPanel(30.0f)), offsetY);
					effectTileList.add(sparkle);

					sparkle = new SparkleEffect(context, bounds);
					sparkle.progress = timeScale;
					scaleAnimation = new GLScaleAnimation(0.7f, 0.7f, 0.7f, 0.7f,
							bounds.width() / 2, bounds.height() / 2);
					scaleAnimation.setHoldAtEnd(true);

					sparkle.startAnimation(scaleAnimation);
					sparkle.centerAt((int) (offsetX + scaleToPanel(30.0f)), offsetY);
					effectTileList.add(sparkle);

				}
				
				timeSpan = 0.3f;
				provokerKey = "tickEffect12Level3";
			} else {
				effectScale = 2.0f;

				for (int i = 0; i < 15; i ++) {
					SparkleEffect		sparkle;
					int					offsetX;
					int					offsetY;
					
					offsetX = (int) (randomOffset(128.0f) + bounds.centerX());
					offsetY = (int) (randomOffset(160.0f) + bounds.centerY());
					
					sparkle = new SparkleEffect(context, bounds);
					GLScaleAnimation	scaleAnimation;
					sparkle.progress = timeScale;
					scaleAnimation = new GLScaleAnimation(0.70f, 0.70f, 0.7f, 0.7f,
							bounds.width() / 2, bounds.height() / 2);
					scaleAnimation.setHoldAtEnd(true);
					
					sparkle.startAnimation(scaleAnimation);
					sparkle.centerAt(offsetX, offsetY);
					
					effectTileList.add(sparkle);
				}
				
				burstEffect = new TimedFlashEffect(context, bounds);
				burstEffect.progress = timeScale;
				
				GLScaleAnimation	scaleAnimation;
				// The closing flash is drawn at 1.5 times size.
				scaleAnimation = new GLScaleAnimation(1.5f, 1.5f, 1.5f, 1.5f,
						bounds.width() / 2, bounds.height() / 2);
				scaleAnimation.setHoldAtEnd(true);
				burstEffect.startAnimation(scaleAnimation);

				// Level 4 ticks every 100 ms; the other levels every 300 ms.
				timeSpan = 0.1f;
				provokerKey = "tickEffect12Level4";
			}
		} else {
			effectScale = 0.5f;

			int				offsetX;
			int				offsetY;
			
			offsetX = (int) (randomOffset(40.0f) + bounds.centerX());
			offsetY = (int) (randomOffset(50.0f) + bounds.centerY());

			sparkleEffect = new SparkleEffect(context, bounds);
			sparkleEffect.progress = timeScale;
			sparkleEffect.centerAt(offsetX, offsetY);
			effectTileList.add(sparkleEffect);
			
			timeSpan = 0.3f;
			provokerKey = "tickEffect12Level0";
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (provokerKey != null) {
			startTimer(provokerKey, (long) (timeSpan * timeScale * 1000f));
		}		
	}

	/**
	 * Attaches and plays tile effectIndex; the step after the last cancels the timer.
	 */
	public void tickEffect12Level1() {
		if (effectTileList == null || effectIndex >= effectTileList.size()) {
			timer.cancel();
			timer = null;
		} else {
			addView(effectTileList.get(effectIndex));
			effectTileList.get(effectIndex).play();
		}
		effectIndex++;
	}
	
	/**
	 * Same body as tickEffect12Level1, used for level 0's single sparkle.
	 */
	public void tickEffect12Level0() {
		if (effectTileList == null || effectIndex >= effectTileList.size()) {
			timer.cancel();
			timer = null;
		} else {
			addView(effectTileList.get(effectIndex));
			effectTileList.get(effectIndex).play();
		}
		effectIndex++;
	}	
	
	/**
	 * Same pattern over the FlashEffect3 tiles. The first tile also sets value 0.6 and a darkening
	 * tint.
	 */
	public void tickEffect12Level2() {
		if (effectTileLayers == null || effectIndex >= effectTileLayers.size()) {
			timer.cancel();
			timer = null;
		} else {
			addView(effectTileLayers.get(effectIndex));
			effectTileLayers.get(effectIndex).play();
			
			if (effectIndex == 0) {
				attacker.setEffectValue(0.6f);
				
				int	fromColor = Color.argb(0, 0, 0, 0);
				int	toColor = Color.argb(0x7f, 0, 0, 0);
				attacker.startEffect(fromColor, toColor, (0.5f * timeScale));
			}
		}
		effectIndex++;
	}	

	// Plays the sparkles in pairs.
	public void tickEffect12Level3() {
		// Three pairs make steps 0 to 2 play indices 0 and 1, 2 and 3, then 4 and 5. At step 3, 6
		// ≥ 6 and the timer stops.
		if (effectIndex * 2 >= effectTileList.size()) {
			timer.cancel();
			timer = null;
		} else {
			addView(effectTileList.get(effectIndex * 2));
			effectTileList.get(effectIndex * 2).play();
			addView(effectTileList.get(effectIndex * 2 + 1));
			effectTileList.get(effectIndex * 2 + 1).play();
			
			if (effectIndex == 0) {
				attacker.setEffectValue(0.6f);
			}
		}
		effectIndex++;
	}

	/**
	 * Sparkles play one per 100 ms. After the 15th the timer restarts at 300 ms, and the next step
	 * plays the closing flash and stops. Step 0 sets value 2.0.
	 */
	public void tickEffect12Level4() {
		if (effectTileList == null || effectIndex >= effectTileList.size()) {
			addView(burstEffect);
			burstEffect.play();
			
			timer.cancel();
			timer = null;
		} else {
			addView(effectTileList.get(effectIndex));
			effectTileList.get(effectIndex).play();
			
			if (effectIndex == effectTileList.size() - 1) {
				startTimer("tickEffect12Level4", (long) (0.30f * timeScale * 1000f));
			}
			
			if (effectIndex == 0) {
				attacker.setEffectValue(2.0f);
			}
		}
		effectIndex++;
	}

	private void showAtkUp() {
		showBuffEffect("battle_atk_up.png");
	}
	
	private void showDefUp() {
		showBuffEffect("battle_def_up.png");
	}
	
	private void showSpdUp() {
		showBuffEffect("battle_spd_up.png");
	}
	
	private void showIntUp() {
		showBuffEffect("battle_int_up.png");
	}
	
	/**
	 * Shared by the four single-stat boosts. It replaces any previous rising and text effects,
	 * then attaches and plays new ones over the card with the given image name, and ticks once.
	 */
	private void showBuffEffect(String name) {
		Context		context = getContext();
		
		effectScale = 0.5f;
		
		if (beamEffect != null) {
			removeView(beamEffect);
			beamEffect.release();
			beamEffect = null;
		}
		
		if (effectStore != null) {
			removeView(effectStore);
			effectStore.release();
			effectStore = null;
		}
		
		Rect	bounds = attacker.copyBounds();
		
		beamEffect = new RisingEffect(context, bounds);
		beamEffect.scale = timeScale;
		addView(beamEffect);
		beamEffect.play();
		
		effectStore = new SlideTextEffect(context, bounds);
		effectStore.scale = timeScale;
		effectStore.setText(name);
		
		addView(effectStore);
		effectStore.play();
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// (long)(0.015 × 1 × 1000) = 15 ms; tickEffectUp cancels the timer on its first call.
		startTimer("tickEffectUp", (long) (0.015f * timeScale * 1000f));		
	}
	
	/**
	 * One-shot step: stops the timer and counts the step.
	 */
	public void tickEffectUp() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		effectIndex++;
	}
	
	private void showAtkDown() {
		showDebuffEffect("battle_atk_down.png");
	}

	/**
	 * Single-stat drops: the same structure as showBuffEffect, with a wipe and a text banner.
	 */
	private void showDebuffEffect(String name) {
		Context		context = getContext();
		
		effectScale = 1.0f;
		
		if (downIconEffect != null) {
			removeView(downIconEffect);
			downIconEffect.release();
			downIconEffect = null;
		}
		
		if (battleLayer != null) {
			removeView(battleLayer);
			battleLayer.release();
			battleLayer = null;
		}
		
		Rect	bounds = attacker.copyBounds();
		
		downIconEffect = new TimedWipeEffect(context, bounds);
		downIconEffect.durationScale = timeScale;
		
		addView(downIconEffect);
		downIconEffect.play();
		
		battleLayer = new TextBannerEffect(context, bounds);
		battleLayer.durationScale = timeScale;
		battleLayer.setText(name);
		// The banner is played before it is attached as a view.
		battleLayer.play();
		
		addView(battleLayer);

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// (long)(15 × timeScale) = 15 ms at timeScale 1, the same delay as the buff path.
		startTimer("tickEffectDown", (long) (15 * timeScale));
	}
		
	public void tickEffectDown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		effectIndex++;
	}

	private void showDefDown() {
		showDebuffEffect("battle_def_down.png");
	}

	private void showSpdDown() {
		showDebuffEffect("battle_spd_down.png");
	}
	
	private void showIntDown() {
		showDebuffEffect("battle_int_down.png");
	}
	
	private void startEffect21(int level) {
		// HP recovery (type 21). Queues 16 small spin particles (level 1 and below) or 32 (level 2
		// and above) on the card center. They are scattered ±64 units across and 30 to 90 units
		// along y, and tick every 50 ms or 40 ms.
		particles = new ArrayList<SpinEffect>();

		float		timeSpan = 0.0f;
		String		provokerKey = null;
		Rect 		bounds;
		
		if (level <= 1) {
			bounds = new Rect((int) (attacker.getCenter().x - scaleToPanel(8.0f)),
					(int) (attacker.getCenter().y - scaleToPanel(8.0f)),
					(int) ((attacker.getCenter().x - scaleToPanel(8.0f)) + scaleToPanel(16.0f)),
					(int) ((attacker.getCenter().y - scaleToPanel(8.0f)) + scaleToPanel(16.0f)));

			effectScale = 1.1f;
			
			for (int i = 0; i < 16; i ++) {
				float 		x = randomOffset(128.0f);
				float		y = randomOffset(60.0f) + scaleToPanel(60.0f);
				// These particles use RootViewController's app context rather than the stored
				// context.
				SpinEffect	particle = new SpinEffect(RootViewController.getAppContext(), bounds);
				
				particle.progress = timeScale;
				particle.centerAt(
						(int) (x + particle.getCenter().x),
						(int) (y + particle.getCenter().y));
				particles.add(particle);
			}

			timeSpan = 0.05f;
			provokerKey = "tickEffect21Level1";
		} else {
			bounds = new Rect((int) (attacker.getCenter().x - scaleToPanel(9.0f)),
					(int) (attacker.getCenter().y - scaleToPanel(9.0f)),
					(int) ((attacker.getCenter().x - scaleToPanel(9.0f)) + scaleToPanel(18.0f)),
					(int) ((attacker.getCenter().y - scaleToPanel(9.0f)) + scaleToPanel(18.0f)));

			effectScale = 1.6f;
			
			for (int i = 0; i < 32; i ++) {
				float 		x = randomOffset(128.0f);
				float		y = randomOffset(60.0f) + scaleToPanel(60.0f);
				SpinEffect	particle = new SpinEffect(RootViewController.getAppContext(), bounds);
				
				particle.progress = timeScale;
				particle.centerAt(
						(int) (x + particle.getCenter().x),
						(int) (y + particle.getCenter().y));
				particles.add(particle);
			}

			timeSpan = 0.04f;
			provokerKey = "tickEffect21Level2";
		}		
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (provokerKey != null) {
			startTimer(provokerKey, (long) (timeSpan * timeScale * 1000f));
		}
	}

	/**
	 * Attaches and plays particle effectIndex and tints the card on step 0; past the end it stops
	 * the timer.
	 */
	public void tickEffect21() {
		if (particles == null || effectIndex >= particles.size()) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {
			addView(particles.get(effectIndex));
			particles.get(effectIndex).play();
			
			if (effectIndex == 0) {
				int	fromColor = Color.argb(0, 0xff, 0xe5, 0xcc);
				int	toColor = Color.argb(0x33, 0xff, 0xe5, 0xcc);
				attacker.startEffect(fromColor, toColor, (0.5f * timeScale));
			}
		}
		effectIndex++;
	}

    // タイマーから呼ばれ、1ステップごとにパーティクルを1つ追加する
    public void advanceSpinStep() {
        // Same as tickEffect21, with a stronger tint alpha at the end (76 against 51).
        if (particles != null && effectIndex < particles.size()) {
            SpinEffect effect = particles.get(effectIndex);
            addView(effect);
            effect.play();

            if (effectIndex == 0) {
                int bg = Color.argb(0, 255, 229, 204);
                int fg = Color.argb(76, 255, 229, 204);
                attacker.startEffect(bg, fg, 0.5f * timeScale);
            }
        } else if (timer != null) {
            timer.cancel();
            timer = null;
        }
        effectIndex++;
    }

    private void startTickEffect22() {
    }

    /**
     * 攻撃エフェクトレベル1開始（カード周辺に10枚のエフェクトを生成し、タイマーで順に表示する）
     */
    private void startTickEffect23() {
        // A 128-unit square on the card. Each of the ten movers starts jittered from it and aims
        // at the other card's center plus a third of its own jitter, so a +60 px start offset aims
        // 20 px to the right of that center.
        Rect cardRect = new Rect((int) (attacker.getCenter().x - scaleToPanel(64.0f)),
                (int) (attacker.getCenter().y - scaleToPanel(64.0f)),
                (int) (attacker.getCenter().x - scaleToPanel(64.0f) + scaleToPanel(128.0f)),
                (int) (attacker.getCenter().y - scaleToPanel(64.0f) + scaleToPanel(128.0f)));

        effectScale = 1.1f;

        if (cardEffects != null) {
            for (ZoomMoveEffect effect : cardEffects) {
                removeView(effect);
                effect.release();
            }
            cardEffects.clear();
            cardEffects = null;
        }
        cardEffects = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            float xOffset = randomOffset(128.0f);
            float yOffset = randomOffset(160.0f);

            ZoomMoveEffect cardEffect = new ZoomMoveEffect(RootViewController.getAppContext(), cardRect);
            cardEffect.durationScale = timeScale;
            cardEffect.centerAt((int) (cardEffect.getCenter().x + xOffset),
                    (int) (cardEffect.getCenter().y + yOffset));
            cardEffect.target.x = (int) (xOffset / 3.0f + auxLayer.copyBounds().centerX());
            cardEffect.target.y = (int) (yOffset / 3.0f + auxLayer.copyBounds().centerY());
            cardEffects.add(cardEffect);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if ("tickEffect23Level1" != null) {
            startTimer("tickEffect23Level1", (long) (0.1f * timeScale * 1000.0f));
        }
    }

    /**
     * Attaches and plays the next mover. The first one also sets value 1.0 and a dark tint up to
     * alpha (int)(0.2 × 255) = 51.
     */
    public void advanceParticleStep() {
        if (cardEffects == null || effectIndex >= cardEffects.size()) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } else {
            ZoomMoveEffect effect = cardEffects.get(effectIndex);
            addView(effect);
            effect.play();

            if (effectIndex == 0) {
                int bg = Color.argb((int) (0.0f * 255), 0, 0, 0);
                int fg = Color.argb((int) (0.2f * 255), 0, 0, 0);
                attacker.startEffect(bg, fg, 0.5f * timeScale);
                attacker.setEffectValue(1.0f);
            }
        }
        effectIndex++;
    }

    // カード周辺から相手の中心へ向かう10個のエフェクトを生成する
    private void startTickEffect24() {
        Context context = getContext();

        float primaryLeft = attacker.getCenter().x - scaleToPanel(64.0f);
        float primaryTop = attacker.getCenter().y - scaleToPanel(64.0f);

        Rect cardRect = new Rect((int) primaryLeft,
                (int) primaryTop,
                (int) (primaryLeft + scaleToPanel(128.0f)),
                (int) (primaryTop + scaleToPanel(128.0f)));

        effectScale = 1.1f;
        // Replaces the effects list that start created; advanceShapeStep casts every entry to
        // MoveEffect.
        effects = new ArrayList<>();

        Point centerTarget = auxLayer.getCenter();

        Rect rect = new Rect(0, 0, cardRect.width(), cardRect.height());

        // speedScale is static, so this sets it for every MoveEffect.
        MoveEffect.speedScale = timeScale;

        for (int i = 0; i < 10; i++) {
            float xOffset = randomOffset(128.0f);
            float yOffset = randomOffset(160.0f);

            rect.left = (int) (cardRect.left + xOffset);
            rect.top = (int) (cardRect.top + yOffset);
            rect.right = rect.left + cardRect.width();
            rect.bottom = rect.top + cardRect.height();

            MoveEffect effect0 = new MoveEffect(context, rect);
            // Target is the other card's center plus a third of the start jitter.
            effect0.target = new Point((int) (xOffset / 3.0f + centerTarget.x),
                    (int) (yOffset / 3.0f + centerTarget.y));

            effects.add(effect0);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if ("tickEffect24Level1" != null) {
            startTimer("tickEffect24Level1", (long) (0.1f * timeScale * 1000.0f));
        }
    }

    /**
     * Same as advanceParticleStep, over the MoveEffects in effects.
     */
    public void advanceShapeStep() {
        if (effects == null || effectIndex >= effects.size()) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } else {
            MoveEffect effect0 = (MoveEffect) effects.get(effectIndex);

            addView(effect0);
            effect0.play();

            if (effectIndex == 0) {
                int bg = Color.argb((int) (0.0f * 255), 0, 0, 0);
                int fg = Color.argb((int) (0.2f * 255), 0, 0, 0);

                attacker.startEffect(bg, fg, 0.5f * timeScale);
                attacker.setEffectValue(1.0f);
            }
        }
        effectIndex++;
    }

    /**
     * 攻撃スキルエフェクト25
     */
    private void startBattleEffect25() {
        // Same beam as type 40 (playEffect25).
        playEffect25();
        // playEffect25 starts no timer, so this only stops one left running from earlier.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void tickEffect25Step() {
    }

    // 攻撃エフェクトレベル1開始
    private void startTickEffect26() {
        GlUtils.logDebug(getClass().getSimpleName());

        // Five 192-unit sequences, all sharing the same three bitmaps.
        Rect rc = new Rect(0, 0, (int) scaleToPanel(192.0f), (int) scaleToPanel(192.0f));

        effectScale = 1.2f;

        ArrayList<Bitmap> list = new ArrayList<>();
        list.add(ResourceDownloader.loadBitmap("btl_eff1_3_1.png"));
        list.add(ResourceDownloader.loadBitmap("btl_eff1_2_4.png"));
        list.add(ResourceDownloader.loadBitmap("btl_eff1_2_6.png"));

        // 横方向・縦方向のずれ（パネルサイズ基準）
        float[] sizeScale = {0.0f, 0.6f, 0.1f, 0.8f, 0.4f};
        float[] posY = {-0.2f, -0.1f, 0.2f, 0.3f, 0.0f};

        Point cardCenter = attacker.getCenter();
        Point coupleCenter = auxLayer.getCenter();
        for (int i = 0; i < 5; i++) {
            BitmapSequenceEffect effect = new BitmapSequenceEffect(getContext(), rc, timeScale);
            float x = cardCenter.x;
            float y = cardCenter.y + posY[i] * scaleToPanel(160.0f);
            // x moves toward the other card: plus sizeScale × 192 units when the other card's
            // center is to the right, minus otherwise. For example i = 3 lands 0.8 × 192 = 153.6
            // units toward it and 0.3 × 160 = 48 units along y.
            effect.centerAt((int) (cardCenter.x < coupleCenter.x
                    ? x + sizeScale[i] * scaleToPanel(192.0f)
                    : x - sizeScale[i] * scaleToPanel(192.0f)), (int) y);
            // Each sequence gets an offset of i × 100, so the five start in turn.
            effect.playSequence(list, i * 100);

            addView(effect);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if ("tickEffect26Level1" != null) {
            startTimer("tickEffect26Level1", (long) (0.2f * timeScale * 1000.0f));
        }

        // The card's destruct animation starts immediately, alongside the sequences.
        attacker.playDestructEffect();
    }

    /**
     * Step 0 restarts the timer at 100 ms; step 1 stops it.
     */
    public void tickEffect26Step() {
        if (effectIndex == 0) {
            startTimer("tickEffect26Level1", (long) 100);
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        effectIndex++;
    }

    // 幕開始
    private void startEffect27() {
        // Drawn on the other card, with fixed millisecond timings that timeScale does not change.
        // No timer is started.
        Rect parentRect = auxLayer.copyBounds();

        effectScale = 1.2f;

        try {
            GLView bg = new GLView("btl_eff27_1.png");
            GLView top = new GLView("btl_eff27_2.png");
            GLView bottom = new GLView("btl_eff27_3.png");
            GLView flash = new GLView(-1);

            bg.setPositionAndSize(parentRect.left, parentRect.top,
                    parentRect.width(), (int) (parentRect.height() * 0.3f));

            bottom.setBoundsFromRect(parentRect);
            top.setBoundsFromRect(parentRect);
            flash.setBoundsFromRect(parentRect);

            addView(bottom);
            addView(top);
            addView(bg);
            addView(flash);

            // The strip slides from the card's bottom edge minus its own height to one card height
            // above the card's top, over 400 ms.
            TranslateAnimation2 trAnimation = new TranslateAnimation2(
                    0.0f, 0.0f,
                    parentRect.bottom - bg.getBounds().height(), parentRect.top - parentRect.height());
            trAnimation.setHoldAtEnd(true);
            trAnimation.setDuration(400L);
            bg.startAnimation(trAnimation);

            AlphaFade alphaFade = new AlphaFade(1.0f, 0.0f);
            alphaFade.setDuration(300L);
            alphaFade.setHoldAtEnd(true);
            flash.startAnimation(alphaFade);

            // The top image disappears in 1 ms at 302 ms, just after the flash ends at 300 ms.
            alphaFade = new AlphaFade(1.0f, 0.0f);
            alphaFade.setDuration(1L);
            alphaFade.setStartOffset(302L);
            alphaFade.setHoldAtEnd(true);
            top.startAnimation(alphaFade);

            AnimSet animSet1 = new AnimSet();

            // Bottom image: hidden for 300 ms, then shaken sideways and along y by 7% of its width
            // (14 px on a 200-px card). It stays visible until 800 ms and is faded out by 1200 ms.
            trAnimation = new TranslateAnimation2(
                    (int) (bottom.getBounds().width() * 0.07f), 0.0f, 0.0f, 0.0f);
            trAnimation.setStartOffset(300L);
            trAnimation.setDuration(40L);
            trAnimation.setRepeatCount(1.5f);
            trAnimation.setRepeatMode(2);
            animSet1.addAnimation(trAnimation);

            trAnimation = new TranslateAnimation2(0.0f, 0.0f, (int) (bottom.getBounds().width() * 0.07f), 0.0f);
            trAnimation.setStartOffset(300L);
            trAnimation.setDuration(60L);
            trAnimation.setRepeatCount(1.0f);
            trAnimation.setRepeatMode(2);
            animSet1.addAnimation(trAnimation);

            alphaFade = new AlphaFade(0.0f, 0.0f);
            alphaFade.setDuration(300L);
            animSet1.addAnimation(alphaFade);

            alphaFade = new AlphaFade(1.0f, 1.0f);
            alphaFade.setStartOffset(300L);
            alphaFade.setDuration(500L);
            animSet1.addAnimation(alphaFade);

            alphaFade = new AlphaFade(1.0f, 0.0f);
            alphaFade.setDuration(400L);
            alphaFade.setStartOffset(800L);
            alphaFade.setHoldAtEnd(true);
            animSet1.addAnimation(alphaFade);
            bottom.startAnimation(animSet1);

        } catch (Exception e) {
            GlUtils.logException("effLevel27", e);
        }
    }

    public void tickEffect27Step() {
    }

    /**
     * Two-stat boosts: one rising effect and two text slides with the given image names, moved to
     * -5% and +15% of the card height so they stack. No timer is started.
     */
    private void showStatusPair(String id1, String id2) {
        effectScale = 0.5f;

        RisingEffect effect = new RisingEffect(getContext(), attacker.copyBounds());
        effect.scale = timeScale;
        addView(effect);
        effect.play();

        SlideTextEffect effect2 = new SlideTextEffect(getContext(), attacker.copyBounds(), id1);
        effect2.scale = timeScale;
        effect2.moveTo(0.0f, -attacker.copyBounds().height() * 0.05f);
        addView(effect2);
        effect2.play();

        SlideTextEffect effect3 = new SlideTextEffect(getContext(), attacker.copyBounds(), id2);
        effect3.scale = timeScale;
        effect3.moveTo(0.0f, attacker.copyBounds().height() * 0.15f);
        addView(effect3);
        effect3.play();
    }

    private void showAtkDefUp() {
        showStatusPair("battle_atk_up.png", "battle_def_up.png");
    }

    private void showAtkSpdUp() {
        showStatusPair("battle_atk_up.png", "battle_spd_up.png");
    }

    private void showAtkIntUp() {
        showStatusPair("battle_atk_up.png", "battle_int_up.png");
    }

    private void showDefSpdUp() {
        showStatusPair("battle_def_up.png", "battle_spd_up.png");
    }

    private void showDefIntUp() {
        showStatusPair("battle_def_up.png", "battle_int_up.png");
    }

    private void showSpdIntUp() {
        showStatusPair("battle_spd_up.png", "battle_int_up.png");
    }

    /**
     * フラッシュエフェクトを表示.
     */
    private void startFlashEffect() {
        GlUtils.logDebug(getClass().getSimpleName());
        effectScale = 0.7f;

        Rect coupleRect = (attacker.copyBounds());

        // The scroll flash is attached here but not played.
        ScrollFlashEffect effect = new ScrollFlashEffect(getContext(), coupleRect);
        addView(effect);

        // The tint and the effect value both get the same delay argument, 210, so they start
        // together.
        attacker.startEffectDelayed(Color.argb((int) (0.7f * 255), 255, 178, 255), Color.argb((int) (0.1f * 255), 255, 255, 255), 0.49f, 210L);
        attacker.setEffectValueDelayed(0.2f, 210L);
    }

    /**
     * ウェーブエフェクトを配置し、タイマーでステップを進める
     */
    private void startWaveEffect() {
        GlUtils.logDebug(getClass().getSimpleName());
        effectScale = 1.0f;

        GlUtils.logDebug("card center = " + attacker.getCenter().x + ", " + attacker.getCenter().y);
        // The rect's top-left corner is the card center, so the 128-unit wave extends right and
        // along y from there.
        Rect cardRect = new Rect(attacker.getCenter().x, attacker.getCenter().y,
                attacker.getCenter().x + (int) scaleToPanel(128.0f), attacker.getCenter().y + (int) scaleToPanel(128.0f));

        addView(new ThreeSpriteEffect(getContext(), cardRect), "waveView");

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // effectIndex is reset here because advanceWaveEffect counts from 0.
        effectIndex = 0;
        startTimer("tickEffect35Level1", (long) (0.1f * timeScale * 1000.0f));
    }

    /**
     * Step 0 tints up over 0.1 and plays the named wave, step 1 tints back over 0.8, and step 2
     * stops the timer. These tint durations are not multiplied by timeScale.
     */
    final void advanceWaveEffect() {
        GlUtils.logDebug(getClass().getSimpleName());
        if (effectIndex == 0) {
            int bg = Color.argb(0, 255, 255, 255);
            int fg = Color.argb(204, 204, 255, 255);
            attacker.startEffect(bg, fg, 0.1f);

            ((ThreeSpriteEffect) getView("waveView")).play();
        } else if (effectIndex == 1) {
            int bg = Color.argb(0, 255, 255, 255);
            int fg = Color.argb(204, 204, 255, 255);
            attacker.startEffect(fg, bg, 0.8f);
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        effectIndex++;
    }

    /**
     * Deft Step (type 36) only runs the other card's own animation; no timer is started.
     */
    private void resetSourceView() {
        auxLayer.playDeftStepEffect();
    }

    /**
     * 攻撃演出37
     */
    private void startEffect37() {
        GlUtils.logDebug(getClass().getSimpleName());

        // effectScale 1.0 is the time base for every animation below, so each timing is a fixed
        // fraction of one second.
        effectScale = 1.0f;

        Rect rect = attacker.copyBounds();

        try {
            GLView bg1 = new GLView("btl_eff37_1.png");
            bg1.setPositionAndSize(rect.left, rect.centerY() - rect.width() / 2.0f, rect.width(), rect.width());
            addView(bg1);

            GLView bg2 = new GLView("btl_eff37_2.png");
            bg2.setPositionAndSize(rect.left, rect.centerY() - rect.width() / 2.0f, rect.width(), rect.width());
            addView(bg2);

            GLView laserTrans = new GLView("btl_eff37_3.png");
            laserTrans.setPositionAndSize(rect.left, rect.centerY() - rect.width() / 2.0f, rect.width(), rect.width());
            addView(laserTrans);

            AnimSet asBg1 = new AnimSet();
            AnimSet asBg2 = new AnimSet();

            // This fade and the scaleAnimation below are added to both sets. bg2 gets asBg1 and
            // turns to -90 degrees, laserTrans gets asBg2 and turns to +90, and both shrink to 0
            // between 600 and 850 ms.
            AlphaFade alphaFade = new AlphaFade(0.0f, 0.8f);
            alphaFade.setDuration((long) (effectScale * 0.1f * 1000.0f));
            alphaFade.setHoldAtEnd(true);
            asBg1.addAnimation(alphaFade);
            asBg2.addAnimation(alphaFade);

            GLRotateAnimation rotateAnimation = new GLRotateAnimation(0.0f, -90.0f,
                    GLRotateAnimation.relativeAnchor, 0.5f, GLRotateAnimation.relativeAnchor,
                    0.5f);
            rotateAnimation.setDuration((long) (effectScale * 0.9f * 1000.0f));
            rotateAnimation.setStartOffset((long) (effectScale * 0.1f * 1000.0f));
            asBg1.addAnimation(rotateAnimation);

            GLScaleAnimation scaleAnimation = new GLScaleAnimation(0.0f, 2.2f, 0.0f, 2.2f,
                    GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor,
                    0.5f);
            scaleAnimation.setDuration((long) (effectScale * 0.1f * 1000.0f));
            scaleAnimation.setHoldAtEnd(true);
            asBg1.addAnimation(scaleAnimation);
            asBg2.addAnimation(scaleAnimation);

            GLScaleAnimation shrinkAnimation = new GLScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                    GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor,
                    0.5f);
            shrinkAnimation.setDuration((long) (effectScale * 0.25f * 1000.0f));
            shrinkAnimation.setStartOffset((long) (effectScale * 0.6f * 1000.0f));
            shrinkAnimation.setHoldAtEnd(true);
            asBg1.addAnimation(shrinkAnimation);
            bg2.startAnimation(asBg1);

            rotateAnimation = new GLRotateAnimation(0.0f, 90.0f,
                    GLRotateAnimation.relativeAnchor, 0.5f, GLRotateAnimation.relativeAnchor,
                    0.5f);
            rotateAnimation.setDuration((long) (effectScale * 0.9f * 1000.0f));
            rotateAnimation.setStartOffset((long) (effectScale * 0.1f * 1000.0f));
            asBg2.addAnimation(rotateAnimation);

            asBg2.addAnimation(shrinkAnimation);
            laserTrans.startAnimation(asBg2);

            AnimSet set = new AnimSet();

            // bg1 fades in from 100 to 400 ms and drops to 0.1 from 800 to 900 ms. Over the full
            // second it turns 150 degrees with acceleration and shrinks from 3 to 0.8.
            alphaFade = new AlphaFade(0.0f, 0.8f);
            alphaFade.setDuration((long) (effectScale * 0.3 * 1000.0));
            alphaFade.setStartOffset((long) (effectScale * 0.1f * 1000.0f));
            alphaFade.setHoldAtEnd(true);
            set.addAnimation(alphaFade);

            alphaFade = new AlphaFade(1.0f, 0.1f);
            alphaFade.setHoldAtEnd(true);
            alphaFade.setStartOffset((long) (effectScale * 0.8f * 1000.0f));
            alphaFade.setDuration((long) (effectScale * 0.1f * 1000.0f));
            set.addAnimation(alphaFade);

            rotateAnimation = new GLRotateAnimation(0.0f, 150.0f, GLRotateAnimation.relativeAnchor, 0.5f,
                    GLRotateAnimation.relativeAnchor, 0.5f);
            rotateAnimation.setDuration((long) (effectScale * 1000.0f));
            rotateAnimation.setInterpolator(new AccelerateInterpolator());
            set.addAnimation(rotateAnimation);

            GLScaleAnimation scale = new GLScaleAnimation(3.0f, 0.8f, 3.0f, 0.8f, GLScaleAnimation.relativeAnchor, 0.5f,
                    GLScaleAnimation.relativeAnchor, 0.5f);
            scale.setDuration((long) (effectScale * 1000.0f));
            set.addAnimation(scale);

            bg1.startAnimation(set);

            // Three rings start at 1.2, 2.4 and 3.6 times size and shrink to 0 while turning. Each
            // fades in from 100 ms and out from 900 to 1000 ms.
            for (int i = 0; i < 3; ++i) {
                AnimSet animSet1 = new AnimSet();
                GLView b = new GLView("btl_eff37_4.png");
                b.setPositionAndSize(rect.left, rect.centerY() - rect.width() / 2.0f, rect.width(), rect.width());
                addView(b);

                alphaFade = new AlphaFade(0.0f, 0.9f);
                alphaFade.setDuration((long) (effectScale * 0.3f * 1000.0f));
                alphaFade.setStartOffset((long) (effectScale * 0.1f * 1000.0f));
                animSet1.addAnimation(alphaFade);

                alphaFade = new AlphaFade(1.0f, 0.0f);
                alphaFade.setDuration((long) (effectScale * 0.1f * 1000.0f));
                alphaFade.setStartOffset((long) (effectScale * 0.9f * 1000.0f));
                alphaFade.setHoldAtEnd(true);
                animSet1.addAnimation(alphaFade);

                GLRotateAnimation rotate = new GLRotateAnimation((280.0f - i * 50) / 180.0f, 360.0f,
                        GLRotateAnimation.relativeAnchor, 0.5f, GLRotateAnimation.relativeAnchor, 0.5f);
                rotate.setInterpolator(new AccelerateInterpolator());
                rotate.setDuration((long) (effectScale * 1000.0f));
                animSet1.addAnimation(rotate);

                scale = new GLScaleAnimation(1.2f * (i + 1), 0.0f, 1.2f * (i + 1),
                        0.0f, GLScaleAnimation.relativeAnchor, 0.5f,
                        GLScaleAnimation.relativeAnchor, 0.5f);
                scale.setDuration((long) (effectScale * 1000.0f));
                animSet1.addAnimation(scale);
                b.startAnimation(animSet1);
            }

        } catch (Exception e) {
            GlUtils.logException(getClass().getSimpleName(), e);
        }

        int bg = Color.argb((int) (0.0f * 255), 0, 0, 0);
        int fg = Color.argb((int) (0.5f * 255), 0, 0, 0);
        // Darkens to alpha (int)(0.5 × 255) = 127 over 1.0; advanceEffect37 reverses it.
        attacker.startEffect(bg, fg, 1.0f);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        effectIndex = 0;

        // Ticks every 100 ms. With the first tick at 100 ms, step 8 comes at about 900 ms, when
        // bg1's fade-out ends.
        startTimer("tickEffect37Level1", (long) (0.1f * timeScale * 1000.0f));
    }

    // 8ステップ目で暗転を戻し、タイマーを止める
    final void advanceEffect37() {
        // Reverses the darkening over 0.1, then stops the timer.
        if (effectIndex == 8) {
            int bg = Color.argb((int) (0.5f * 255), 0, 0, 0);
            int fg = Color.argb((int) (0.0f * 255), 0, 0, 0);

            attacker.startEffect(bg, fg, 0.1f);

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        effectIndex++;
    }

    /**
     * Type 38: attaches one screen effect over the card and starts the card's move effect. No
     * timer is started.
     */
    private void startBurstEffect() {
        {
            ScreenEffectView view = new ScreenEffectView(getContext(),
                    attacker.copyBounds());
            addView(view);
        }

        int bgCol = Color.argb((int) ((0.7f) * 255), 171, 255, 204);
        int fgCol = Color.argb((int) ((0.0f) * 255), 171, 255, 204);
        attacker.startMoveEffect(bgCol, fgCol, 0.5f, 0.25f);
    }
	/**
	 * Returns the context passed to the constructor. Most build methods read it through here; the
	 * spin and mover particles use RootViewController's app context instead.
	 */
	private Context getContext(){
		
		return context;
	}
	
	/**
	 * 光線A
	 */
	private void playEffect25(){
		
		// The beam pieces sit 80 and 120 units from the focus card, toward the other card. When
		// the other card is to the right, their UV rects are also changed.
		effectScale = 1.0f;
		Rect att = attacker.copyBounds();
		Rect aux = auxLayer.copyBounds();
		
		try {
			
			GLView view1 = new GLView("btl_eff25_1.png");
			view1.setPositionAndSize(0, 0, scaleToPanel(90), scaleToPanel(180));
			
			GLView view2 = new GLView("btl_eff25_2.png");
			view2.setPositionAndSize(0, 0, scaleToPanel(160), scaleToPanel(160));
			 
			if(aux.centerX() < att.centerX()) {
				view1.centerAt((int)(att.centerX() - scaleToPanel(80)), att.centerY());
				view2.centerAt((int)(att.centerX() - scaleToPanel(120)), att.centerY());
			}else{
				view1.centerAt((int)(att.centerX() + scaleToPanel(80)), att.centerY());
				view2.centerAt((int)(att.centerX() + scaleToPanel(120)), att.centerY());
				
				view1.setUvRect(0, 1, 1, 0);
				view2.setUvRect(0, 1, 1, 0);
			}
			
			addView(view1);
			addView(view2);
			
			{
				AnimSet as = new AnimSet();
				// view1 stays hidden for 100 ms, then fades from alpha 2 to 0 with acceleration by
				// 500 ms. view2 is hidden for 100 ms, fully shown from 100 to 500 ms and faded out
				// by 800 ms. None of these timings uses timeScale.
				AlphaFade af1 = new AlphaFade(0.0f, 0.0f);
				af1.setDuration(100);
				as.addAnimation(af1);
				AlphaFade af2 = new AlphaFade(2.0f, 0.0f);
				af2.setDuration(400);
				af2.setStartOffset(100);
				af2.setInterpolator(new AccelerateInterpolator());
				af2.setHoldAtEnd(true);
				as.addAnimation(af2);
				view1.startAnimation(as);
			}
			{
				AnimSet as = new AnimSet();
				AlphaFade af1 = new AlphaFade(0.0f, 0.0f);
				af1.setDuration(100);
				as.addAnimation(af1);
				AlphaFade af2 = new AlphaFade(1.0f, 1.0f);
				af2.setDuration(400);				
				af2.setStartOffset(100);		
				as.addAnimation(af2);
				AlphaFade af3 = new AlphaFade(1.0f, 0.0f);
				af3.setDuration(300);
				af3.setStartOffset(500);
				af3.setHoldAtEnd(true);
				as.addAnimation(af3);
				view2.startAnimation(as);
			}
		} catch (Exception e) {
			GlUtils.logException(getClass().getSimpleName(), e);
		}
	}
	
	/**
	 * 円環:緑
	 */
	private void playEffect41(){
		
		// effectScale 1.5 is the time base: 0.533 × 1.5 ≈ 0.8 s passes before the circle and the
		// card flash appear.
		effectScale = 1.5f;
		final Rect att = attacker.copyBounds();
		
		try {
			/*
			 * 立ち絵を銀塩写真風トランジション
			 */
			GLColor[] pattern = new GLColor[4];
			// Keyframes of the looping color transition on the card image. Their durations are
			// (long)(0.533 × 1.5 × 1000) = 799, 195, 505 and 0 ms.
			pattern[0] = new GLColor(0.000f, 0.000f, 0.000f, 1.0f, (long)(0.533f * effectScale * 1000));
			pattern[1] = new GLColor(0.000f, 0.000f, 0.000f, 1.0f, (long)(0.130f * effectScale * 1000));
			pattern[2] = new GLColor(0.749f, 1.000f, 0.5647f, 0.7f, (long)(0.337f * effectScale * 1000));
			pattern[3] = new GLColor(0.000f, 0.000f, 0.000f, 1.0f, 0);
			
			ColorShader shader = new ColorShader();
			
			TransitionView tv = new TransitionView(pattern, attacker.getStatus().getImagePath(), shader);
			tv.setBoundsFromRect(att);
			tv.setAlpha(1.0f);
			addView(tv);
			
			tv.setLoop(true);
			tv.startTransition(true);
			
			// アニメーション設定
			{
				AnimSet as = new AnimSet();
				{// フェードイン
					AlphaFade anim = new AlphaFade(0.0f, 1.0f);
					// The card fades in at about 0.8 s over 15 ms and fades out from 1.35 to 1.5
					// s.
					anim.setStartOffsetSeconds(0.533f * effectScale);
					anim.setDurationSeconds(0.01f * effectScale);
					anim.setInheritState(true);
					as.addAnimation(anim);
				}
				{// フェードアウト
					AlphaFade anim = new AlphaFade(1.0f, 0.0f);
					anim.setStartOffsetSeconds(0.900f * effectScale);
					anim.setDurationSeconds(0.100f * effectScale);
					anim.setHoldAtEnd(true);
					as.addAnimation(anim);
				}
				{// 縮小(0.03)
					// The card image dips to 97% between 0.8 and 0.95 s and recovers from about
					// 1.02 s to 1.5 s.
					GLScaleAnimation anim = new GLScaleAnimation(1.00f, 0.97f);
					anim.setStartOffsetSeconds(0.533f * effectScale);
					anim.setDurationSeconds(0.100f * effectScale);
					as.addAnimation(anim);
				}
				{// 復帰
					GLScaleAnimation anim = new GLScaleAnimation(0.97f, 1.00f);
					anim.setStartOffsetSeconds(0.683f * effectScale);
					anim.setDurationSeconds(0.317f * effectScale);
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					as.addAnimation(anim);
				}
				tv.startAnimation(as);
			}
			
			{
				/*
				 * 光る円
				 */
				GLView view = new GLView("btl_eff41_2.png");
				// Circle: hidden until about 0.8 s, then grows from 0 to 1.8 and fades in to 0.6
				// within 50 ms while turning. It fades out between about 1.14 and 1.39 s.
				view.setPositionAndSize(att.left, att.centerY()-att.width()/2.0f, att.width(), att.width());
				addView(view);
				
				AnimSet as = new AnimSet();
				{
					AlphaFade anim = new AlphaFade(0.0f, 0.0f);
					anim.setDurationSeconds(0.533f * effectScale);
					as.addAnimation(anim);
				}{
					AlphaFade anim = new AlphaFade(0.000f, 0.600f);
					anim.setStartOffsetSeconds(0.533f * effectScale);
					anim.setDurationSeconds(0.033f * effectScale);
					anim.setInheritState(true);
					as.addAnimation(anim);
				}{
					GLScaleAnimation anim = new GLScaleAnimation(0.000f, 1.800f);
					anim.setStartOffsetSeconds(0.533f * effectScale);
					anim.setDurationSeconds(0.033f * effectScale);
					as.addAnimation(anim);
				}{
					GLRotateAnimation anim = new GLRotateAnimation(0.000f, -56.548668f, GLRotateAnimation.relativeAnchor, 0.500f, GLRotateAnimation.relativeAnchor, 0.500f);
					anim.setStartOffsetSeconds(0.533f * effectScale);
					anim.setDurationSeconds(0.466f * effectScale);
					as.addAnimation(anim);
				}{
					AlphaFade anim = new AlphaFade(0.600f, 0.000f);
					anim.setStartOffsetSeconds(0.763f * effectScale);
					anim.setDurationSeconds(0.166f * effectScale);
					anim.setInheritState(true);
					anim.setHoldAtEnd(true);
					as.addAnimation(anim);
				}
				view.startAnimation(as);
			}{
				/*
				 * 光る梁
				 */
				GLView view = new GLView("btl_eff41_1.png");
				view.setPositionAndSize(
							attacker.copyBounds().left + (-attacker.copyBounds().height() * 0.15f), 
							attacker.copyBounds().top, 
							attacker.copyBounds().height(), 
							attacker.copyBounds().height());
				view.setPositionAndSize(att.left, att.top, att.width(), att.height());
				addView(view);
				
				AnimSet as = new AnimSet();
				{
					// Beam: fades in over 0.15 s, shrinks from 3 to 1.2 and turns over 1.2 s, and
					// fades out between 0.8 and 1.2 s.
					AlphaFade anim = new AlphaFade(0.000f, 0.900f);
					anim.setDurationSeconds(0.1f * effectScale);
					as.addAnimation(anim);
				}{
					GLScaleAnimation anim = new GLScaleAnimation(3.000f, 1.200f);
					anim.setDurationSeconds(0.8f * effectScale);
					as.addAnimation(anim);
				}{
					GLRotateAnimation anim = new GLRotateAnimation(0.000f, -197.92033f, GLRotateAnimation.relativeAnchor, 0.500f, GLRotateAnimation.relativeAnchor, 0.500f);
					anim.setDurationSeconds(0.8f * effectScale);
					as.addAnimation(anim);
				}{
					AlphaFade anim = new AlphaFade(0.900f, 0.000f);
					anim.setStartOffsetSeconds(0.533f * effectScale);
					anim.setDurationSeconds(0.267f * effectScale);
					anim.setInheritState(true);
					anim.setHoldAtEnd(true);
					as.addAnimation(anim);
				}
				view.startAnimation(as);
			}
			
		} catch (Exception e) {
			GlUtils.logException(getClass().getSimpleName(), e);
		}
	}
	
	/**
	 * 火
	 */
	private void playEffect42() {
		
		try {
			// Twelve particle pairs per card: a colored sprite and a flame sprite on the same
			// rect, inside a work view that covers the card.
			final float PaW = 115.0f;
			final int PaN = 12;
			final float PaDist = 8.0f;
			final float PaDistRatio = 1.5f;
			effectScale = 1.2f;
			
			// アタッカーETC
			GLView[] particlesColored = new GLView[PaN];
			GLView[] particlesFlame = new GLView[PaN];
			GLView work = new GLView(attacker.copyBounds());
			work.setBoundsFromRect(attacker.copyBounds());
			
			// 補助ETC
			GLView[] auxParticlesColored = new GLView[PaN];
			GLView[] auxParticlesFlame = new GLView[PaN];
			GLView auxWork = new GLView(auxLayer.copyBounds());
			auxWork.setBoundsFromRect(auxLayer.copyBounds());
			
			addView(work);
			addView(auxWork);
			
			// パーティクルの配置角度(ランダムに加算)
			float angle = 0.0f;
			float auxAngle = 0.0f;
			
			for (int i = 0; i < PaN; i++) {
				// Each particle turns the angle further by (randomId() % 180 + 90) degrees, which
				// is 90 to 269 degrees for a non-negative id, converted to radians. It then sits i
				// × 8 units across and i × 12 units along y from the center, so the particles
				// spread on an ellipse that widens with i.
				angle += (float)((RootViewController.randomId() % 180 + 90) * Math.PI) / 180.0F;
				
				// Width is 115 units ± 15, so about 100 to 130 units; each sprite is square.
				int width = (int)(scaleToPanel(PaW) + randomOffset(30.0f));
				particlesColored[i] = new GLView("btl_eff42_1.png");
				// Coordinates are local to the work view: half its size minus half the particle
				// centers it, and the polar offset is added on top.
				particlesColored[i].setPositionAndSize(
						(int)( attacker.copyBounds().width()/2.0f - width/2 + (i * scaleToPanel(PaDist))*Math.cos(angle) ),
						(int)( attacker.copyBounds().height()/2.0f - width/2 + (i * scaleToPanel(PaDist*PaDistRatio))*Math.sin(angle) ), 
						width, width);
				work.addView(particlesColored[i]);
				
				auxAngle += (float)((RootViewController.randomId() % 180 + 90) * Math.PI) / 180.0F;
				
				int auxWidth = (int)(scaleToPanel(PaW) + randomOffset(30.0f));
				auxParticlesColored[i] = new GLView("btl_eff42_1.png");
				auxParticlesColored[i].setPositionAndSize(
						(int)( auxLayer.copyBounds().width()/2.0f - auxWidth/2 + (i * scaleToPanel(PaDist))*Math.cos(auxAngle) ),
						(int)( auxLayer.copyBounds().height()/2.0f - auxWidth/2 + (i * scaleToPanel(PaDist*PaDistRatio))*Math.sin(auxAngle) ), 
						auxWidth, auxWidth);
				auxWork.addView(auxParticlesColored[i]);
				
				particlesFlame[i] = new GLView("btl_eff42_2.png");
				particlesFlame[i].setBoundsFromRect(particlesColored[i].getRect());
				work.addView(particlesFlame[i]);
				
				auxParticlesFlame[i] = new GLView("btl_eff42_2.png");
				auxParticlesFlame[i].setBoundsFromRect(auxParticlesColored[i].getRect());
				auxWork.addView(auxParticlesFlame[i]);
			}
			
			{// カラードパーティクル
				for (int i = 0; i < PaN; i++) {
					AnimSet anim = new AnimSet();
					AnimSet anim2 = new AnimSet();
					{// フェードイン
						AlphaFade afi = new AlphaFade(0.000f, 1.000f);
						// Attacker particles fade and grow in over 300 ms starting at 50 + 20i ms,
						// and fade out over 200 ms starting at 600 + 20i ms; for particle 11 that
						// is 270 ms and 820 ms.
						afi.setStartOffset((long)(1000 * (0.05f + 0.02f * i)));
						afi.setDuration(300);
						afi.setHoldAtEnd(true);
						afi.setInterpolator(new LinearInterpolator());
						anim.addAnimation(afi);
						// The aux set gets its own fade and scale, so its delay leaves the
						// attacker's alone.
						anim2.addAnimation(new AlphaFade(0.000f, 1.000f));
					}{// 膨張
						GLScaleAnimation gsi = new GLScaleAnimation(0.000f, 1.000f, 0.000f, 1.000f, particlesColored[i].getRect().width()/2, particlesColored[i].getRect().height()/2);
						gsi.setStartOffset((long)(1000 * (0.05f + 0.02f * i)));
						gsi.setDuration(300);
						gsi.setHoldAtEnd(true);
						gsi.setInterpolator(new DecelerateInterpolator());
						anim.addAnimation(gsi);
						gsi = new GLScaleAnimation(0.000f, 1.000f, 0.000f, 1.000f, auxParticlesColored[i].getRect().width()/2, auxParticlesColored[i].getRect().height()/2);
						gsi.setInterpolator(new DecelerateInterpolator());
						anim2.addAnimation(gsi);
					}{// フェードアウトソースライク
						AlphaFade afi = new AlphaFade(1.000f, 0.000f);
						afi.setStartOffset((long)(1000.0f * (0.60f + 0.02f * i)));
						afi.setDuration(200);
						afi.setHoldAtEnd(true);
						afi.setInterpolator(new LinearInterpolator());
						
						GLView locTarget = particlesColored[i];
						// The set's listener is given the particle to hide; the other card's sets
						// get ViewHideListenerAlt instead.
						anim.setListener(new ViewHideListener(BattleEffectView.this, locTarget));
						
						anim.addAnimation(afi);
					}{// フェードアウトディストラクションライク
						AlphaFade afi = new AlphaFade(1.000f, 0.000f);
						afi.setStartOffset((long)(1000.0f * (0.60f + 0.02f * i)));
						afi.setDuration(200);
						afi.setHoldAtEnd(true);
						afi.setInterpolator(new LinearInterpolator());
						
						GLView locTarget = auxParticlesColored[i];
						anim2.setListener(new ViewHideListenerAlt(BattleEffectView.this, locTarget));
						
						anim2.addAnimation(afi);
					}
					
					// Set length is 1000 × (0.8 + 12 × 0.02) = 1040 ms; the flame sets below run
					// for 1240 ms.
					anim.setDuration((long)(1000.0f * (0.80f + PaN * 0.02f)));
					particlesColored[i].startAnimation(anim);
					
					anim2.setStartOffset(200);
					anim2.setDuration((long)(1000.0f * (0.80f + PaN * 0.02f)));
					anim2.setHoldAtEnd(true);
					auxParticlesColored[i].startAnimation(anim2);
				}
			}
			
			{//炎パーティクル
				for (int i = 0; i < PaN; i++) {
					AnimSet anim = new AnimSet();
					AnimSet anim2 = new AnimSet();
					{// フェードイン
						AlphaFade afi = new AlphaFade(0.000f, 1.000f);
						// Flames fade in over 100 ms starting at 300 + 20i ms and fade out over
						// 400 ms starting at 600 + 20i ms.
						afi.setStartOffset((long)(1000 * (0.30f + 0.02f * i)));
						afi.setDuration(100);
						afi.setHoldAtEnd(true);
						afi.setInterpolator(new LinearInterpolator());
						anim.addAnimation(afi);
						anim2.addAnimation(new AlphaFade(0.000f, 1.000f));
					}{// フェードアウトソースライク
						AlphaFade afi = new AlphaFade(1.000f, 0.000f);
						afi.setStartOffset((long)(1000.0f * (0.60f + 0.02f * i)));
						afi.setDuration(400);
						afi.setHoldAtEnd(true);
						afi.setInterpolator(new LinearInterpolator());
						anim.addAnimation(afi);
						anim2.addAnimation(new AlphaFade(1.000f, 0.000f));
					}
					
					anim.setDuration((long)(1000.0f * (1.00f + PaN * 0.02f)));
					particlesFlame[i].startAnimation(anim);
					
					// The aux flame gets its own set and fades, so this delay applies to it alone.
					anim2.setStartOffset(200);
					anim2.setDuration((long)(1000.0f * (1.00f + PaN * 0.02f)));
					anim2.setHoldAtEnd(true);
					auxParticlesFlame[i].startAnimation(anim2);
				}
			}
			
			// ここのアルファ値は、カード画像のアルファ値を最大にして参照させる
			int colorS = AndroidUtil.argbColor(0, 0, 0, 0);
			int colorE = AndroidUtil.argbColor(0, 0, 0, 0.57f);
			
			// Both cards get the same tint pair, each with different timing arguments.
			attacker.startEffectDelayed(colorS, colorE, 200, 2000);
			auxLayer.startEffectDelayed(colorS, colorE, 400, 1000);
			
		} catch(Exception e){
			// Any exception is only printed, and whatever was attached before it stays on screen.
			e.printStackTrace();
		}
	}
	//------------------------------------------------------------------------------
	/**
	 * エフェクトの待ち時間を返す
	 * @return
	 */
	public static float getEffectWaitTime(int effectId){
		// Returns 1.0 for anything not listed. For levels 1 to 4 of types 1 to 6 and 9 to 12, the
		// value equals the effectScale the matching build method sets: 304 gives 2.0, as in
		// createSpriteEffects level 4, and 203 gives 1.0, as in createLevelEffects level 3.
		float t = 1.0f;
		// Example: 1103 gives type 11 and number 3, which no branch lists, so the result is 1.0.
		int effectType = effectId / 100;
		int number = effectId % 100;
		
		if (effectType == 1) {
			/*** 近接特殊(濃赤、薄赤) ***/
			if (number == 1) {
				t = 0.05f * 16; 
			} else if (number == 3) {
				t = 0.08f * 16;
			} else if (number == 4) {
				t = 1.73f;
			}
		} else if (effectType == 2) {
			/*** 遠隔特殊(黄、薄翠) ***/
			if (number == 1) {
				t = 0.7f; 
			} else if (number == 2) {
				t = 0.9f; 
			} else if (number == 4) {
				t = 1.825f;
			}
		} else if (effectType == 3) {
			/*** 雷(苔緑、黄) ***/
			if (number == 1) {
				t = 0.05f * 16; 
			} else if (number == 2) {
				t = 0.05f * 16; 
			} else if (number == 3) {
				t = 1.20f; 
			} else if (number == 4) {
				t = 2.00f; 
			}
		} else if (effectType == 4) {
			/*** 水(青系統) ***/
			if (number == 1) {
				t = 0.05f * 16; 
			} else if (number == 3) {
				t = 1.40f; 
			} else if (number == 4) {
				t = 2.0f; 
			}
		} else if (effectType == 5) {
			/*** 風 ***/
			if (number == 1) {
				t = 0.05f * 16; 
			} else if (number == 3) {
				t = 1.30f; 
			} else if (number == 4) {
				t = 1.78f; 
			}
		} else if (effectType == 6) {
			/*** 闇、光、攻撃力UP、防御力UP、開幕、ダメグル、カードちかちか ***/
			if (number == 2) {
				t = 1.2f; 
			} else if (number == 3) {
				t = 1.4f; 
			} else if (number == 4) {
				t = 2.0f; 
			}
		} else if (effectType == 9) {
			/*** デバフ、環境BGM ***/
			if (number == 2) {
				t = 1.2f; 
			} else if (number == 3) {
				t = 1.35f; 
			} else if (number == 4) {
				t = 2.0f; 
			}
		} else if(effectType == 10) {
			/*** カーテン効果(半径可変、最大時で全画面を覆う) ***/
			if(number == 2) {
				t = 1.2f; 
			} else if(number == 3) {
				t = 1.2f; 
			} else if(number == 4) {
				t = 1.8f; 
			}
		} else if (effectType == 11) {
			/*** 星0 光球(中飛浮き玉) ***/
			if (number == 0) {
				t = 0.5f;
			} else if (number == 1) {
				t = 0.6f; 
			} else if (number == 2) {
				t = 0.05f * 16; 
			} else if (number == 4) {
				t = 1.3f;
			}
		} else if (effectType == 12) {
			/*** 姿勢変化 ***/
			if (number == 0) {
				t = 0.5f; 
			} else if (number == 4) {
				t = 2.0f; 
			}
		} else if ( effectType == 13 || effectType == 14 
				 || effectType == 15 || effectType == 16 
			     || effectType == 28 || effectType == 29 
			     || effectType == 30 || effectType == 31
			     || effectType == 32 || effectType == 33) {
			/*** 発消滅/出現 ***/
			t = 0.5f;
		} else if (effectType == 21) {
			/*** ダメージ ***/
			if (number == 1) {
				t = 1.1f; 
			} else if (number == 2) {
				t = 1.6f; 
			}
		} else if (effectType == 23) {
			/*** 回復 ***/
			t = 1.1f;
		} else if (effectType == 24) {
			/*** わりこみ ***/
			t = 1.1f;
		} else if (effectType == 25) {
			/*** 光線 ***/
			t = 0.5f;
		} else if (effectType == 26) {
			/*** 波動 ***/
			t = 1.2f;
		} else if (effectType == 27) {
			/*** 表示OFF ***/
			t = 1.2f;
		} else if (effectType == 34) {
			/*** ホーミング ***/
			t = 0.7f;
		} else if (effectType == 36) {
			/*** ほかげ ***/
			t = 0.4f;
		} else if (effectType == 38) {
			/*** グラデ ***/
			t = 0.8f;
		} else if (effectType == 41) {
			/*** 円環 ***/
			t = 1.50f;
		} else if (effectType == 42) {
			/*** 火 ***/
			t = 1.20f;
		}
		GlUtils.logInfo("BattleEffectWaitTime", "EFFECT(" + effectId + ") : " + t);
		return t;
	}
}

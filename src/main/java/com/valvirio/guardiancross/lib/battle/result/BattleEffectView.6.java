package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.battle.effect.FlashEffect;
import com.valvirio.guardiancross.lib.battle.effect.FlashEffect3;
import com.valvirio.guardiancross.lib.battle.effect.ParticleBurstEffect;
import com.valvirio.guardiancross.lib.battle.effect.RisingEffect;
import com.valvirio.guardiancross.lib.battle.effect.SlideTextEffect;
import com.valvirio.guardiancross.lib.battle.effect.SparkleEffect;
import com.valvirio.guardiancross.lib.battle.effect.SpinEffect;
import com.valvirio.guardiancross.lib.battle.effect.SpriteSequenceEffect;
import com.valvirio.guardiancross.lib.battle.effect.TextBannerEffect;
import com.valvirio.guardiancross.lib.battle.effect.TimedFlashEffect;
import com.valvirio.guardiancross.lib.battle.effect.TimedWipeEffect;

import java.util.ArrayList;
import java.util.Timer;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;

/**
 * Sprite that plays battle effects around an attacker card. Each start method builds its effect
 * objects, then a timer calls the tick method named by the key at a fixed interval. Every tick
 * plays one step, and once the steps run out the timer is cancelled.
 */
public class BattleEffectView extends GLSprite {

	private GLSprite	effectBase;
	private Bitmap		bitmap = null;
	private ArrayList<View>	views;
	
	static int counterA = 0;
	static int counterB = 0;
	
	private EffectSource effectSource = null;
	
	private BattleCardEffect	attacker = null;
	
	private ArrayList<SparkleEffect>	effectTileList;
	private ArrayList<FlashEffect3>		effectTileLayers;
	private SparkleEffect				centerSparkle;
	private TimedFlashEffect			burstEffect;
	private ArrayList<FlashEffect>		effectList;
	private FlashEffect					effectFader;
	private SpriteSequenceEffect		effectCard;
	private ArrayList<ParticleBurstEffect>	effectSteps;
	private FrameAnimation				effectCamera;
	
	private RisingEffect		beamEffect;
	private SlideTextEffect		effectStore;
	private TimedWipeEffect		downIconEffect;
	private TextBannerEffect	battleLayer;
	

	private int		effectIndex;
	private float	effectScale;
	private float	timeScale;

	private Timer	timer = new Timer(false);
	
	/**
	 * One step per tick; the last step reschedules with a 400 ms gap at timeScale 1.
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
				// A finished camera animation is stopped before being restarted as a loop.
				if (effectCamera != null) {
					if (effectCamera.isFinished()) {
						effectCamera.stop();
					}
					effectCamera.setLoop(true);
					effectCamera.start();
				}
				
				AlphaFade	fade = new AlphaFade(0.75f, 0);
				fade.setHoldAtEnd(true);
				// With timeScale 1 the fade waits 600 ms, then runs 600 ms from 0.75 to 0, and
				// holds its end value.
				fade.setStartOffset((long) (timeScale * 0.60f * 1000.0f));
				fade.setDuration((long) (timeScale * 0.60f * 1000.0f));
				effectCamera.startAnimation(fade);
			}
		}
		// The index advances on every tick, including the ones that only stop the timer, so it
		// counts ticks rather than played steps.
		effectIndex++;
	}	
	
	// Builds the flash effects for the given level and schedules their ticks.
	private void startEffect11(int level) {
		Context		context = getContext();
		Rect		bounds = attacker.copyBounds();
		// A square 168 panel units wide centred on the attacker; with a centre of (200, 200) and
		// scaleToPanel(84) = 84 it spans 116 to 284 on both axes.
		Rect		effectBounds = new Rect(
				(int) (bounds.centerX() - scaleToPanel(84.0f)),
				(int) (bounds.centerY() - scaleToPanel(84.0f)),
				(int) ((bounds.centerX() - scaleToPanel(84.0f)) + scaleToPanel(168.0f)),
				(int) ((bounds.centerY() - scaleToPanel(84.0f)) + scaleToPanel(168.0f)));

		// Old flashes are removed and released first so that starting again does not leave views
		// from the previous run in place.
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

		// Levels of 4 and above all take the last branch; levels of 0 and below get the single
		// sprite sequence.
		if (level > 0) {
			if (level == 1) {
				effectScale = 0.6f;

				float	scatterX = randomOffset(32.0f);
				float	scatterY = randomOffset(32.0f);
				float	angle = 35.0f + randomOffset(20.0f);
				
				GLRotateAnimation	rotate = new GLRotateAnimation(
						angle, angle,
						effectBounds.width() / 2, effectBounds.height() / 2);
				
				rotate.setHoldAtEnd(true);

				// All three flashes share one rotation whose start and end angles match, a fixed
				// tilt held after it ends. Their y offsets of i * 30 - 30 are -30, 0 and +30 panel
				// units.
				for (int i = 0; i < 3; i++) {
					FlashEffect		flash = new FlashEffect(context, effectBounds);
					
					flash.scale = timeScale;
					flash.startAnimation(rotate);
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
					// With i * 30 - 15 the two flashes sit 15 panel units above and below the
					// shared scatter point.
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

				Rect	bounds2 = new Rect(
						(int) x, (int) y,
						(int) (x + scaleToPanel(168.0f)),
						(int) (y + scaleToPanel(168.0f)));
				
				effectFader = new FlashEffect(context, bounds2);
								
				effectFader.scale = timeScale;
				
				// The fader is tilted 90 degrees less than the flashes and drawn at 1.5 times
				// their size about the same centre.
				GLRotateAnimation	rotate3 = new GLRotateAnimation(
						-90.0f + angle, -90.0f + angle,
						bounds2.width() / 2, bounds2.height() / 2);
				
				rotate3.setHoldAtEnd(true);
				
				effectFader.startAnimation(rotate3);
				effectFader.setScaleAndPivot(1.5f, 1.5f, bounds2.width() / 2, bounds2.height() / 2);				
				
				timeSpan = 0.10f;
				provokerKey = "tickEffect11Level2";
			} else
			if (level == 3) {
				effectScale = 1.0f;
				
				float	angle = 0;
				
				// Indices 0 and 1 get an angle near +45 degrees and index 2 one near -45; index 3
				// falls to default and keeps the angle picked for index 2.
				for (int i = 0; i < 4; i++) {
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
				// Sixteen flashes at 50 ms apart take about 0.8 s at timeScale 1 before the pause
				// and the fader.
				effectScale = 1.3f;
				
				for (int i = 0; i < 16; i++) {
					int		scatterX = (int) randomOffset(80.0f);
					int		scatterY = (int) randomOffset(80.0f);
					
					float	angle = (float) Math.random() * 180.0f - 90.0f;
					
					FlashEffect		flash = new FlashEffect(context, effectBounds);
					
					addView(flash);
					flash.setPhase(8);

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
				effectFader.setPhase(8);
				effectFader.rotateAroundPivot(35.0f, effectBounds.width() / 2, effectBounds.height() / 2);
				effectFader.setScaleAndPivot(2.0f, 2.0f, effectBounds.width() / 2, effectBounds.height() / 2);				
			
				timeSpan = 0.05f;
				provokerKey = "tickEffect11Level4";
			}
		} else {
			effectScale = 0.5f;
			
			float	x;
			float	y;
			
			x = bounds.centerX() - scaleToPanel(64.0f);
			y = bounds.centerY() - scaleToPanel(64.0f);

			Rect	bounds2 = new Rect(
					(int) x, (int) y,
					(int) (x + scaleToPanel(128.0f)),
					(int) (y + scaleToPanel(128.0f)));
			
			int		left = (int) (randomOffset(32.0f) + bounds2.left);
			int		top = (int) (randomOffset(32.0f) + bounds2.top);

			effectCard = new SpriteSequenceEffect(context, new Rect(
					left, top,
					bounds2.width() + left, bounds2.height() + top));
			
			effectCard.opacity = timeScale;
			
			timeSpan = 0.10f;
			provokerKey = "tickEffect11Level0";
		}
		
		// Any running timer is cancelled before a new one starts, so only one tick sequence drives
		// this view.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (provokerKey != null) {
			// Seconds scaled by timeScale become milliseconds; 0.10 s at timeScale 1.0 gives a 100
			// ms step.
			startTimer(provokerKey, (long) (timeSpan * timeScale * 1000f));
		}
	}
	
	public void tickEffect11Level0() {
		// Level 0 has a single step: the first tick adds and plays the sprite, and the next one
		// stops the timer.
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
			
			// The last flash reschedules this tick with a 0.30 * timeScale second gap, so the
			// fader in the end branch plays after a pause.
			if (effectIndex == effectList.size() - 1) {
				startTimer("tickEffect11Level2", (long) (0.30f * timeScale * 1000f));
			}
		}
		effectIndex++;
	}	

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

	public void tickEffect11Level4() {
		// The flashes were already added at phase 8 when built; each tick switches one to phase 0
		// and plays it. When the index equals the list size, the fader plays and the timer stops.
		if (effectIndex < effectList.size()) {
			FlashEffect flash = effectList.get(effectIndex);
			
			flash.setPhase(0);
			flash.play();
			
			// The last flash reschedules this tick 300 ms later at timeScale 1, so the fader comes
			// after a pause rather than on the 50 ms beat.
			if (effectIndex == effectList.size() - 1) {
				startTimer("tickEffect11Level4", (long) (0.30f * timeScale * 1000f));
			}
			
			if (effectIndex == 1) {
				attacker.setEffectValue(1.3f);
			}
			
			// Every flash tick restarts the attacker's colour effect, so the attacker pulses once
			// per flash with a 0.01 * timeScale duration.
			int	fromColor = AndroidUtil.argbColor(0.8f, 0.8f, 0.8f, 0.5f);
			int	toColor = AndroidUtil.argbColor(0.5f, 0.5f, 0.5f, 0);
			attacker.startEffect(fromColor, toColor, (0.01f * timeScale));
		}  else
		if (effectList.size() == effectIndex) {
			FlashEffect flash = effectFader;
			
			flash.setPhase(0);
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
					// The offset multiplier (3 - i) is 3, 2 and 1, so the first sparkle lands
					// farthest from the centre and later ones close in.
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
					// Each pair shares one scattered point and sits 30 panel units to its left and
					// right, both drawn at 0.7 scale.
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
				// Fifteen sparkles 100 ms apart; after the last one the tick waits 300 ms before
				// the burst plays from the end branch.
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
				scaleAnimation = new GLScaleAnimation(1.5f, 1.5f, 1.5f, 1.5f,
						bounds.width() / 2, bounds.height() / 2);
				scaleAnimation.setHoldAtEnd(true);
				burstEffect.startAnimation(scaleAnimation);

				timeSpan = 0.1f;
				provokerKey = "tickEffect12Level4";
			}
		} else {
			effectScale = 0.5f;

			int				offsetX;
			int				offsetY;
			
			offsetX = (int) (randomOffset(40.0f) + bounds.centerX());
			offsetY = (int) (randomOffset(50.0f) + bounds.centerY());

			centerSparkle = new SparkleEffect(context, bounds);
			centerSparkle.progress = timeScale;
			centerSparkle.centerAt(offsetX, offsetY);
			effectTileList.add(centerSparkle);
			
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
	
	public void tickEffect12Level2() {
		if (effectTileLayers == null || effectIndex >= effectTileLayers.size()) {
			timer.cancel();
			timer = null;
		} else {
			addView(effectTileLayers.get(effectIndex));
			effectTileLayers.get(effectIndex).play();
			
			if (effectIndex == 0) {
				attacker.setEffectValue(0.6f);
				
				// 0x7f alpha fades the attacker toward roughly half-opaque black.
				int	fromColor = Color.argb(0, 0, 0, 0);
				int	toColor = Color.argb(0x7f, 0, 0, 0);
				attacker.startEffect(fromColor, toColor, (int) (0.5f * timeScale * 1000f));
			}
		}
		effectIndex++;
	}	

	// Plays the sparkles in pairs.
	public void tickEffect12Level3() {
		// Sparkles were built in pairs, so tick n plays entries 2n and 2n+1; six sparkles finish
		// in three ticks and the fourth tick stops the timer.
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
	
	private void showBuffEffect(String name) {
		Context		context = getContext();
		
		effectScale = 0.5f;
		
		// Any earlier buff beam and text are released first so repeated buffs do not stack views.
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
		// 0.015 s * timeScale * 1000 is 15 ms at timeScale 1; the tick only stops the timer and
		// advances the index.
		startTimer("tickEffectUp", (long) (0.015f * timeScale * 1000f));		
	}
	
	/**
	 * One-shot tick: it stops the timer and counts itself.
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
		battleLayer.play();
		
		addView(battleLayer);

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// 15 * timeScale gives 15 ms at timeScale 1.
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

	ArrayList<SpinEffect>	particles;
	
	private void startEffect21(int level) {
		particles = new ArrayList<SpinEffect>();

		float		timeSpan = 0.0f;
		String		provokerKey = null;
		Rect 		bounds;
		
		// Levels of 1 and below give 16 particles at 50 ms; any higher level gives 32 larger
		// particles at 40 ms.
		if (level <= 1) {
			bounds = new Rect((int) (attacker.getCenter().x - scaleToPanel(8.0f)),
					(int) (attacker.getCenter().y - scaleToPanel(8.0f)),
					(int) ((attacker.getCenter().x - scaleToPanel(8.0f)) + scaleToPanel(16.0f)),
					(int) ((attacker.getCenter().y - scaleToPanel(8.0f)) + scaleToPanel(16.0f)));

			effectScale = 1.1f;
			
			for (int i = 0; i < 16; i ++) {
				float 		x = randomOffset(128.0f);
				// The added 60 panel units push the particles below the attacker's centre, since
				// Android y grows downward.
				float		y = randomOffset(60.0f) + scaleToPanel(60.0f);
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
				// 0x33 alpha is 51 of 255, about 20 percent, of a warm tint that starts on the
				// first particle only.
				int	fromColor = Color.argb(0, 0xff, 0xe5, 0xcc);
				int	toColor = Color.argb(0x33, 0xff, 0xe5, 0xcc);
				attacker.startEffect(fromColor, toColor, (0.5f * timeScale));
			}
		}
		effectIndex++;
	}
	
}

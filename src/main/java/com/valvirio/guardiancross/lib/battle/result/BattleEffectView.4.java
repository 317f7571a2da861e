package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffect2;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffect3;
import com.valvirio.guardiancross.lib.battle.effect.FlashEffect2;
import com.valvirio.guardiancross.lib.battle.effect.RotatingSpriteEffect;
import com.valvirio.guardiancross.lib.battle.effect.ScaleFadeEffect;
import com.valvirio.guardiancross.lib.battle.effect.MultiFrameEffect;

import java.util.ArrayList;
import java.util.Timer;
import javax.microedition.khronos.opengles.GL10;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

// Battle effect view: builds the tick effect groups for each level and steps their
// playback tick by tick.
public class BattleEffectView extends GLView 
{
	static int sharedCounter = 0;
	static int counterB = 0;
	private Context context;
	private BattleCardEffect attacker = null;
	private BattleCardEffect auxLayer = null;

	private float effectScale;
	private int effectIndex;
	private float timeScale;
	private Timer timer = new Timer(false);

	private Rect area;
	private Rect bounds2 = new Rect(0,0,0,0);
	
	private ArrayList<RotatingSpriteEffect> decals;
	private ArrayList<BurstEffect2> sparkEffects;
	private ArrayList<BurstEffect3> burstEffects;
	private ArrayList<FlashEffect2> glowEffects;
	private ArrayList<ScaleFadeEffect> rippleEffects;
	private ArrayList<MultiFrameEffect> dotEffects;
	private ArrayList<View> views;
	

	private void buildEffect4(int level) {
		
		Context context = getContext();
		Rect bounds = attacker.copyBounds();
		float x = bounds.centerX() - scaleToPanel( 64.0f );
		float y = bounds.centerY() - scaleToPanel( 64.0f );
		
		Rect area = new Rect( (int)x, (int)y, (int)(x + scaleToPanel( 128.0f )), (int)(y + scaleToPanel( 128.0f )) );
		String timerId = null;
		effectScale = 1.0f;
		
        // Old children are detached and released before their lists are replaced, so a rebuild
        // leaves no orphaned effects. The ripple and dot lists are left alone here.
        if (decals != null) {
        	for (RotatingSpriteEffect effect : decals) {
        		removeChild(effect);
        		effect.release();
        	}
        	decals.clear();
        	decals = null;
        }
        if (sparkEffects != null) {
        	for (BurstEffect2 effect : sparkEffects) {
        		removeChild(effect);
        		effect.release();
        	}
        	sparkEffects.clear();
        	sparkEffects = null;
        }
        if (glowEffects != null) {
        	for (FlashEffect2 effect : glowEffects) {
        		removeChild(effect);
        		effect.release();
        	}
        	glowEffects.clear();
        	glowEffects = null;
        }
        if (burstEffects != null) {
        	for (BurstEffect3 effect : burstEffects) {
        		removeChild(effect);
        		effect.release();
        	}
        	burstEffects.clear();
        	burstEffects = null;
        }
       
        decals = new ArrayList<RotatingSpriteEffect>();
        sparkEffects = new ArrayList<BurstEffect2>();
        glowEffects = new ArrayList<FlashEffect2>();
        burstEffects = new ArrayList<BurstEffect3>();
        
        // Levels of 1 or lower take this branch, and any level above 3 takes the final branch.
        if (level <= 1) {
			effectScale = 0.8f;
			timerId = "tickEffect4Level1";
			int count = 6;
			for (int i = 0; i < count; i++) {
				FlashEffect2 e2 = new FlashEffect2(context,area);
				e2.scale = timeScale;
				glowEffects.add(e2);
				addChild(e2);
				BurstEffect2 e1 = new BurstEffect2(context,area);
				e1.scale = timeScale;
				sparkEffects.add(e1);
				addChild(e1);
				RotatingSpriteEffect e = new RotatingSpriteEffect(context,area);
				e.scale = timeScale;
				decals.add(e);
				addChild(e);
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
				addChild(e2);
				BurstEffect2 e1 = new BurstEffect2(context,area);
				e1.scale = timeScale;
				sparkEffects.add(e1);
				addChild(e1);
				RotatingSpriteEffect e = new RotatingSpriteEffect(context,area);
				e.scale = timeScale;
				decals.add(e);
				addChild(e);
			}
		}
        
        else if (level == 3) {
        	effectScale = 1.4f;
        	timerId = "tickEffect4Level3";
        	
        	BurstEffect3 e = new BurstEffect3(context,area);
			e.scale = timeScale;
			burstEffects.add(e);
			addChild(e);
        	
        	int count = 8;
			for (int i = 0; i < count; i++) {
				FlashEffect2 e2 = new FlashEffect2(context,area);
				e2.scale = timeScale;
				glowEffects.add(e2);
				addChild(e2);
				BurstEffect2 e1 = new BurstEffect2(context,area);
				e1.scale = timeScale;
				sparkEffects.add(e1);
				addChild(e1);
				RotatingSpriteEffect e3 = new RotatingSpriteEffect(context,area);
				e3.scale = timeScale;
				decals.add(e3);
				addChild(e3);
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

				// rx and ry first hold random offsets, then each case reuses them as the width and
				// height of the group's rect. For example, case 4 with zero offsets gives a
				// 128-unit square whose corner is 64 units up and left of the centre.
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

				area = new Rect( (int)x, (int)y, (int)(x + rx), (int)(y + ry) );

				BurstEffect3 e = new BurstEffect3(context,area);
				e.scale = timeScale;
				burstEffects.add(e);
				addChild(e);
				
				// Each of the five groups gets count-1 = 4 spark triples, 20 per list in total,
				// which is the layout stepBursts indexes.
				for (int j = 0; j < count-1; j++) {
					FlashEffect2 e2 = new FlashEffect2(context,area);
					e2.scale = timeScale;
					glowEffects.add(e2);
					addChild(e2);
					BurstEffect2 e1 = new BurstEffect2(context,area);
					e1.scale = timeScale;
					sparkEffects.add(e1);
					addChild(e1);
					RotatingSpriteEffect e3 = new RotatingSpriteEffect(context,area);
					e3.scale = timeScale;
					decals.add(e3);
					addChild(e3);
				}
				
			}
		}
        
        int centerX = bounds.centerX();
    	int centerY = bounds.centerY();
    	
        GLSprite sprite = null;
        try {
	        sprite = new GLSprite("material_effect1.png");
	        sprite.setBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	        sprite.setBounds( new Rect(0,0,(int)scaleToPanel(160.0f),(int)scaleToPanel(160.0f)) );
	        sprite.setCenter( centerX, centerY );
	        AlphaFade alpha2 = new AlphaFade(0.0f,0.8f);
	        // The fade length scales with the level; for example level 3 at timeScale 1 gives 1400
	        // ms.
	        alpha2.setDuration((long)(effectScale*timeScale*1000));
	        alpha2.setInterpolator(new AccelerateInterpolator());
	        alpha2.setRepeatMode(2);
	        alpha2.setSpeed(1.0f);
	        alpha2.setHoldAtEnd(true);
	        sprite.setAnimation(alpha2);
	        addChild(sprite);
        } catch (Exception e) {
        	GlUtils.error("GLView", "GLView throw exception.");
        }
        
        // A cancelled java.util.Timer cannot be scheduled again, so the field is dropped after
        // cancelling.
        if (timer != null) {
			timer.cancel();
			timer = null;
		}
        if (timerId != null) {
			// Ticks are 0.1 s scaled by timeScale, 100 ms at timeScale 1.
			startTimer(timerId,(long)(0.1f*timeScale*1000));
		}
		
	}
	
	
	public void stepSparks() {
		
		// glowEffects and decals are filled in step with sparkEffects, so they share this index.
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
			
		// The colour pulse fires on every call, including calls after the list is used up.
		attacker.startEffect(c1, c2, 0.1f*timeScale);
		
		effectIndex++;
	}
	
	
	/**
	 * This differs from stepSparks only in the last argument of c2 (0.6 instead of 0.4).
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
	
	
	
	public void stepSparksStaged() {
		
		// This matches the level 3 layout: the single burst plays on tick 0, tick 1 plays nothing,
		// and spark j plays on tick j+2 until the eight entries run out on tick 10.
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
	
	public void stepBursts() {
		
		int j, k;
		
		// Each burst group starts two ticks after the previous one; its four sparks follow two ticks later.
		for (int i = 0; i < 5; i++) {
			j = i*2;
			if (effectIndex == j) {
				burstEffects.get(i+0).play();
			}
			
			// This check sits inside the group loop, so on tick 0 it runs once per group, five
			// times in all.
			if (effectIndex == 0) {
				attacker.setEffectValue(1.8f);
				int c1, c2;
				c1 = AndroidUtil.argbColor(0.2f, 0.3f, 1.0f, 0.0f);
				c2 = AndroidUtil.argbColor(0.6f, 0.8f, 1.0f, 0.6f);
				attacker.startEffect(c1, c2, 0.5f*timeScale);
			}
			
			// Group i's sparks play on ticks 2i+2 through 2i+5; the timer stops once the last
			// group (i = 4) passes k = 4, which is tick 14.
			if (effectIndex >= j+2) {
				k = effectIndex-j-2;
				if (k < 4) {
					// Level 4 stores four sparks per burst group, so group i's k-th spark sits at
					// i*4+k; for example group 2, spark 3 is index 11 of the 20 entries.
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
        		removeChild(effect);
        		effect.release();
        	}
        	rippleEffects.clear();
        	rippleEffects = null;
        }
        if (dotEffects != null) {
        	for (MultiFrameEffect effect : dotEffects) {
        		removeChild(effect);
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
				int px = (int)(area2.left + randomOffset(96.0f));
				int py = (int)(area2.top + randomOffset(144.0f));
				// Ripples are not attached here; each step method adds one as a child on its own
				// tick.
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
			
			int count = 15;
			for (int i = 0; i < count; i++) {
				// x is set only at the start of each group of five and then accumulates the random
				// offsets of cases 1-4, so each column drifts further as it rises.
				if (i == 0) {
					x = randomOffset(24.0f)-48.0f;
				} else if (i == 5) {
					x = randomOffset(24.0f);
				} else if (i == 10) {
					x = randomOffset(24.0f)+48.0f;
				}
				
				// Any x below -56 snaps to -40, and any x above 40 snaps to 56.
				if (x < -56.0f) {
					x = -40.0f;
				} else if (x > 40.0f) {
					x = 56.0f;
				}
				
				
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
				
				// After this shift the five rows sit at y = 80, 64, 32, -16 and -80 before panel
				// scaling.
				y += 80.0f;
				
				int px = (int)(area2.left + scaleToPanel(x));
				int py = (int)(area2.top + scaleToPanel(y));
				ScaleFadeEffect r = new ScaleFadeEffect(context,new Rect(px,py,px+area2.width(),py+area2.height()));
				r.scale = timeScale;
				
				// The target scale grows with the row: 0.5, 0.7, 0.9, 1.1, 1.3.
				GLScaleAnimation anim = new GLScaleAnimation(
						1.0f, 0.5f+(((i%5))*0.2f),
						1.0f, 0.5f+(((i%5))*0.2f),
						area2.width() / 2, area2.height() / 2);
				anim.setHoldAtEnd(true);
				
				r.setAnimation(anim);
				rippleEffects.add(r);
			}
			
		}
    	
    	else { 
    		
        	effectScale = 1.78f;
			delay = 0.07f;	
			timerId = "tickEffect5Level4";
			
			int count = 16;
			for (int i = 0; i < count; i++) {
				
				// The angle steps 30 degrees and the radius grows by 2 each entry; for example i =
				// 3 gives 90 degrees at radius 6, and i = 12 wraps to 0 degrees at radius 24.
				float angle = (float)((i*30)%360*Math.PI/180.0);
				x = (float)(Math.cos(angle) * i * 2);
				y = (float)(Math.sin(angle) * i * 2);
				
				int px = (int)(area2.left + scaleToPanel(x));
				int py = (int)(area2.top + scaleToPanel(y));
				
				MultiFrameEffect e = new MultiFrameEffect(context,new Rect(px,py,px+area2.width(),py+area2.height()));
				e.scale = timeScale;
				// Dots start at a quarter opacity.
				e.setOpacity(0.25f);
				dotEffects.add(e);
			}
		}
    	

        if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerId != null) {
			// Levels 3 and 4 use shorter delays; for example level 4 at timeScale 1 ticks every 70
			// ms.
			startTimer(timerId,(long)(delay*timeScale*1000));
		}
	
	}
	
	
	public void stepRipples() {
		
		if (rippleEffects != null && effectIndex < rippleEffects.size()) {
			ScaleFadeEffect r = rippleEffects.get(effectIndex);
			addChild(r);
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
	
	
	public void stepRipplesAlt() {
		
		if (rippleEffects != null && effectIndex < rippleEffects.size()) {
			ScaleFadeEffect r = rippleEffects.get(effectIndex);
			addChild(r);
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
	
	
	public void stepRippleGroups() {
		
		if (rippleEffects != null && effectIndex < rippleEffects.size()) {
			
			int i = effectIndex;
			
			// Expects at least 15 ripples, as level 3 builds. Ticks 0-4 play entries 0-4, ticks
			// 3-7 play entries 5-9 and ticks 5-9 play entries 10-14, so the three columns overlap.
			if (i >= 0 && i < 5) {
				
				ScaleFadeEffect r = rippleEffects.get(i);
				addChild(r);
				r.play();
			}
			
			if (i >= 3 && i < 8) {
				ScaleFadeEffect r2 = rippleEffects.get(i + 2);
				addChild(r2);
				r2.play();
			}
			
			if (i >= 5 && i < 10) {
				ScaleFadeEffect r2;
				r2 = rippleEffects.get(i + 5);
				addChild(r2);
				
				r2.play();
				
				
			}
			// The attacker pulse starts only on the first tick of the sequence.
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
	
	
	public void stepDots() {
		
		if (dotEffects != null && effectIndex < dotEffects.size()) {
			MultiFrameEffect e = dotEffects.get(effectIndex);
			addChild(e);
        	e.play();
        	
			// The scale runs from 0.35 to 3.5 across and from 0.25 to 2.5 down, about the rect
			// centre. Its 1000 ms duration is not scaled by timeScale.
			GLScaleAnimation anim = new GLScaleAnimation(
					0.35f, 3.5f,
					0.25f, 2.5f,
					e.getBounds().width() / 2, e.getBounds().height() / 2);
			anim.setDuration(1000);
			anim.setHoldAtEnd(true);
			
			e.setAnimation(anim);
        	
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

}

package com.valvirio.guardiancross.lib.battle.result;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.valvirio.guardiancross.lib.battle.effect.EffectBase;
import com.valvirio.guardiancross.lib.battle.effect.RisingEffect;
import com.valvirio.guardiancross.lib.battle.effect.RockFallEffect;
import com.valvirio.guardiancross.lib.battle.effect.ScatterEffect;

import java.util.ArrayList;
import java.util.Timer;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

//--------------------------------------------------------------------------------
/**
 * タイマーで段階ごとに進むエフェクト演出
 */
//--------------------------------------------------------------------------------
public class BattleEffectView extends GLSprite {
	static int counterA = 0;

	private Timer timer = new Timer(false);

	private ArrayList<View> views;
	private ArrayList<GLView> imageList;
	private SparseArray<GLView> spriteMap;
	private ArrayList<GLView> burstEffects2;

	private ArrayList<RockFallEffect> effectSlots;
	private ArrayList<EffectBase> effects;

	/**
	 * Multiplies every timer delay given in seconds. Animation durations stay fixed in ms, so a
	 * larger value only lengthens the pauses between steps.
	 */
	private float timeScale;

	private BattleCardEffect attacker = null;

	/**
	 * Step counter shared by all playLevel methods. Each call runs the branch for the current
	 * value and then increments it, so it must be 0 when a sequence starts. Calling one level
	 * after another without resetting it skips steps.
	 */
	private int effectIndex;

	/**
	 * Level 1 runs in two calls. The first shows sprites 1 to 3, slides them out and starts the
	 * rock effects. The second stops and hides them and cancels the timer. Calls past the second
	 * only increment effectIndex.
	 */
	public void playLevel1()
	{
		// SparseArray.get returns null for a missing key, so keys 1 to 3 must be registered or
		// setAlpha throws in either step.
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
				// Start 30% of the first sprite's height from rest and move a further 70%; for
				// height 100 that is -30 to -100.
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
				
				GLRotateAnimation rotate1 = new GLRotateAnimation(20, 36, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate1.setDuration((long)(100f));
				animSet0.addAnimation(rotate1);
				
				// Side sprites travel 1.25 heights past the shared start: for height 100, -30 to
				// -155. They also drift sideways by width/16, which is 20 px for a 320 px view.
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
				// Only slots 1, 3 and 5 are played, so effectSlots needs at least six entries.
				RockFallEffect rockEffect1 = effectSlots.get(1);
				addChild(rockEffect1);
				rockEffect1.play();
				
				RockFallEffect rockEffect2 = effectSlots.get(3);
				addChild(rockEffect2);
				rockEffect2.play();
				
				RockFallEffect rockEffect3 = effectSlots.get(5);
				addChild(rockEffect3);
				rockEffect3.play();

			}

			// 0.5 s scaled by timeScale. At 1.0 the cleanup step fires 500 ms in, after the 100 ms
			// slides have held at their end for 400 ms.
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
				// A cancelled Timer cannot schedule again, so the field is cleared. The null check
				// lets a repeated final step pass without throwing.
				timer.cancel();
				timer = null;
			}
		}
		
		effectIndex++;
	}
	
	/**
	 * Same two-step sequence as Level 1 with a smaller swing. Side sprites rotate 20 to 26 degrees
	 * and rise one height instead of 1.25.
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
				
				// For height 100 the side sprites go from -30 to -130.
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
			addChild(rockEffect1);
			rockEffect1.play();
			
			RockFallEffect rockEffect2 = effectSlots.get(3);
			addChild(rockEffect2);
			rockEffect2.play();
			
			RockFallEffect rockEffect3 = effectSlots.get(5);
			addChild(rockEffect3);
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
	 * Level 3 runs seven steps, one per call. Step 0 raises three fragment/burst pairs in the
	 * order 1, 2, 0. Steps 1 to 3 play the scatter effects in the same order, 200 ms apart. Steps
	 * 4 to 6 hide the pairs in that order, 150 ms apart, and step 6 stops the timer. Indexes 0 to
	 * 2 must exist in imageList, burstEffects2 and effects.
	 */
	public void playLevel3()
	{
		if(effectIndex == 0)
		{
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
				
				// A zero-length 180 to 180 rotation about the centre flips the burst image from
				// the first frame, and hold-at-end keeps it flipped.
				GLRotateAnimation rotate1 = new GLRotateAnimation(180.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate1.setDuration((long)(0f));
				animSet1.addAnimation(rotate1);

				animSet1.addAnimation(tran1);

				// The same fromAlpha instance is added to both the fragment's set and this burst's
				// set, so the pair fades in on one shared 150 ms timeline.
				animSet1.addAnimation(fromAlpha);
				
				animSet1.setHoldAtEnd(true);

				bImage1.startAnimation(animSet1);
				bImage1.setAlpha(1.0f);
			}
			
			// Fades start 150 ms apart (0, 150, 300) while slides start 200 ms apart (0, 200,
			// 400), so each later pair begins fading in before its slide starts.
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
			
			// At timeScale 1.0 this is 200 ms, the slide duration of one pair.
			startTimer("tickEffect3Level3", (long) (0.2f * timeScale * 1000.0f));
		}else if(effectIndex == 1)
		{
			// The cast requires a ScatterEffect at this index. A null entry is skipped, but the
			// timer is still restarted so the sequence goes on.
			ScatterEffect scatterEffect1 = (ScatterEffect) effects.get(1);
			if(scatterEffect1 != null)
			{
				addChild(scatterEffect1);
				scatterEffect1.play();
			}
			startTimer("tickEffect3Level3", (long) (0.2f * timeScale * 1000.0f));
		}else if(effectIndex == 2)
		{
			ScatterEffect scatterEffect2 = (ScatterEffect) effects.get(2);
			if(scatterEffect2 != null)
			{
				addChild(scatterEffect2);
				scatterEffect2.play();
			}
			startTimer("tickEffect3Level3", (long) (0.2f * timeScale * 1000.0f));
		}else if(effectIndex == 3)
		{
			ScatterEffect scatterEffect3 = (ScatterEffect) effects.get(0);
			if(scatterEffect3 != null)
			{
				addChild(scatterEffect3);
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

			// 0.15 s gaps between hide steps; at timeScale 2.0 this is 300 ms.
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
	 * Both lists need six entries, and effects 0 to 5 must be RisingEffect or the cast throws.
	 */
	public void playLevel4()
	{
		if(effectIndex == 0)
		{
			// Set only on the first step; attacker must be non-null here.
			attacker.setEffectValue(2.0f);
			// 初期化
			GLView numLight = imageList.get(0);

			numLight.setAlpha(1.0f);

			Rect outRect2 = numLight.getBounds();
			
			GLRotateAnimation rotate1 = new GLRotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate1.setDuration((long)(300));
			
			// The light moves by twice its own height while turning half a turn; a 40 px tall
			// light moves 80 px over 300 ms.
			TranslateAnimation2 tranan1 = new TranslateAnimation2(0.0f, 0, 0.0f, 2*outRect2.height());
			tranan1.setDuration((long)(300f));
			AnimSet animSet1 = new AnimSet();
			animSet1.addAnimation(tranan1);
			animSet1.addAnimation(rotate1);
			animSet1.setHoldAtEnd(true);

			numLight.startAnimation(animSet1);

			// 0.3 s scaled by timeScale; at 1.0 the next step fires just as the 300 ms spin ends.
			startTimer("tickEffect3Level4", (long) (timeScale * 0.3f * 1000.0f));
		}else if(effectIndex == 1)
		{
			GLView numLight = imageList.get(0);
			
			numLight.setAlpha(0.0f);

			RisingEffect risingEffect1 = (RisingEffect)effects.get(0);
			addChild(risingEffect1);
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

			RisingEffect risingEffect1 = (RisingEffect)effects.get(1);
			addChild(risingEffect1);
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

			RisingEffect risingEffect1 = (RisingEffect)effects.get(2);
			addChild(risingEffect1);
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

			RisingEffect risingEffect1 = (RisingEffect)effects.get(3);
			addChild(risingEffect1);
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

			RisingEffect risingEffect1 = (RisingEffect)effects.get(4);
			addChild(risingEffect1);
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

			RisingEffect risingEffect1 = (RisingEffect)effects.get(5);
			addChild(risingEffect1);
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
}

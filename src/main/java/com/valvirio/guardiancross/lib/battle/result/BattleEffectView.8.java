package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.ColorShader;
import jp.co.bellatix.gl.GLColor;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TransitionView;
import jp.co.bellatix.log.GlUtils;

public class BattleEffectView extends GLSprite {
	
	private BattleCardEffect attacker = null;
	private BattleCardEffect auxLayer = null;
	private ArrayList<View> views;
	private Context context;
	private float effectScale;
	private Context getContext(){
		
		return context;
	}
	static int counterA = 0;
	static int counterB = 0;
	
	/**
	 * 光線A
	 */
	private void playEffect25(){
		
		effectScale = 1.0f;
		// These calls sit outside the try, so a null attacker or auxLayer throws out of the method
		// instead of being logged.
		Rect att = attacker.copyBounds();
		Rect aux = auxLayer.copyBounds();
		
		try {
			
			GLView view1 = new GLView("btl_eff25_1.png");
			view1.setPositionAndSize(0, 0, scaleToPanel(90), scaleToPanel(180));
			
			GLView view2 = new GLView("btl_eff25_2.png");
			view2.setPositionAndSize(0, 0, scaleToPanel(160), scaleToPanel(160));
			 
			// Effects go on the side of the attacker that faces the aux card; the beam is placed
			// 80 and the glow 120 panel units off the attacker's centre.
			if(aux.centerX() < att.centerX()) {
				view1.centerAt((int)(att.centerX() - scaleToPanel(80)), att.centerY());
				view2.centerAt((int)(att.centerX() - scaleToPanel(120)), att.centerY());
			}else{
				view1.centerAt((int)(att.centerX() + scaleToPanel(80)), att.centerY());
				view2.centerAt((int)(att.centerX() + scaleToPanel(120)), att.centerY());
				
				// Only the right-hand placement sets a UV rect; the left-hand placement keeps the
				// texture's default mapping.
				view1.setUvRect(0, 1, 1, 0);
				view2.setUvRect(0, 1, 1, 0);
			}
			
			addView(view1);
			addView(view2);
			
			{
				AnimSet as = new AnimSet();
				// Holds alpha at zero for 100 ms so the view stays hidden until the fade at offset
				// 100 begins.
				AlphaFade af1 = new AlphaFade(0.0f, 0.0f);
				af1.setDuration(100);
				as.addAnimation(af1);
				// Starting at 2.0, with an accelerating curve and linear mapping, keeps alpha at
				// or above 1.0 for about the first 283 of the 400 ms.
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
				view2.startAnimation(af3);
			}
		} catch (Exception e) {
			// Views already added stay on the sprite when a later step fails.
			GlUtils.logException(getClass().getSimpleName(), e);
		}
	}
	
	/**
	 * 円環:緑
	 */
	private void playEffect41(){
		
		// Every offset and duration in this effect is multiplied by 1.5, so the last fade ends at
		// (0.900 + 0.100) * 1.5 = 1.5 s.
		effectScale = 1.5f;
		// Outside the try, so a null attacker throws out of the method.
		final Rect att = attacker.copyBounds();
		
		try {
			/*
			 * 立ち絵を銀塩写真風トランジション
			 */
			GLColor[] pattern = new GLColor[4];
			// Durations are in milliseconds scaled by effectScale and truncated by the cast: 0.533
			// * 1.5 * 1000 = 799, then 195, then 505, about 1.5 s in all, the same as the wait
			// time returned for type 41.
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
					// Starts at 0.533 * 1.5 = 0.7995 s, where the first colour step of the pattern
					// ends, so the portrait appears as the transition moves on.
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
				// A square as wide as the attacker, centred on its vertical midpoint.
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
					// Appears at about 0.8 s, together with the portrait, and grows to 1.8 times
					// its size within 50 ms.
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
					// Fades out from 0.763 * 1.5 = 1.14 s to about 1.39 s.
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
					AlphaFade anim = new AlphaFade(0.000f, 0.900f);
					anim.setDurationSeconds(0.1f * effectScale);
					as.addAnimation(anim);
				}{
					// Shrinks from 3.0 to 1.2 times its size over 0.8 * 1.5 = 1.2 s while it
					// rotates.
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
			// Base particle width in panel units before scaleToPanel, widened per particle by
			// randomOffset(30).
			final float PaW = 115.0f;
			final int PaN = 12;
			final float PaDist = 8.0f;
			final float PaDistRatio = 1.5f;
			effectScale = 1.2f;
			
			// アタッカーETC
			GLView[] particlesColored = new GLView[PaN];
			GLView[] particlesFlame = new GLView[PaN];
			// Particle positions below use only the card's width and height, so they are relative
			// to this container, which covers the attacker's bounds.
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
				// When randomId() is non-negative, each step adds 90 to 269 degrees in radians, so
				// neighbouring particles never land on the same side of the centre.
				angle += (float)((RootViewController.randomId() % 180 + 90) * Math.PI) / 180.0F;
				
				int width = (int)(scaleToPanel(PaW) + randomOffset(30.0f));
				particlesColored[i] = new GLView("btl_eff42_1.png");
				// Particle i sits i * PaDist from the card centre across and 1.5 times that down,
				// so particle 0 is centred and later ones spread out on an ellipse.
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
				// Copies the coloured particle's rect, so it must come after that particle is
				// placed; each flame sits exactly over its coloured particle.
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
						// Staggers particles by 20 ms: particle 0 starts at 50 ms, particle 11 at
						// 270 ms.
						afi.setStartOffset((long)(1000 * (0.05f + 0.02f * i)));
						afi.setDuration(300);
						afi.setHoldAtEnd(true);
						afi.setInterpolator(new LinearInterpolator());
						anim.addAnimation(afi);
						// The same fade and scale objects are added to both sets, so attacker and
						// aux particles share one instance of each.
						anim2.addAnimation(afi);
					}{// 膨張
						GLScaleAnimation gsi = new GLScaleAnimation(0.000f, 1.000f, 0.000f, 1.000f, particlesColored[i].getRect().width()/2, particlesColored[i].getRect().height()/2);
						gsi.setStartOffset((long)(1000 * (0.05f + 0.02f * i)));
						gsi.setDuration(300);
						gsi.setHoldAtEnd(true);
						gsi.setInterpolator(new DecelerateInterpolator());
						anim.addAnimation(gsi);
						anim2.addAnimation(gsi);
					}{// フェードアウトソースライク
						AlphaFade afi = new AlphaFade(1.000f, 0.000f);
						afi.setStartOffset((long)(1000.0f * (0.60f + 0.02f * i)));
						afi.setDuration(200);
						afi.setHoldAtEnd(true);
						afi.setInterpolator(new LinearInterpolator());
						
						GLView locTarget = particlesColored[i];
						anim.addAnimation(new BattleResultHandler(BattleEffectView.this, locTarget));
						
						anim.addAnimation(afi);
					}{// フェードアウトディストラクションライク
						AlphaFade afi = new AlphaFade(1.000f, 0.000f);
						afi.setStartOffset((long)(1000.0f * (0.60f + 0.02f * i)));
						afi.setDuration(200);
						afi.setHoldAtEnd(true);
						afi.setInterpolator(new LinearInterpolator());
						
						GLView locTarget = auxParticlesColored[i];
						anim.addAnimation(new ViewEventHandler(BattleEffectView.this, locTarget));
						
						anim2.addAnimation(afi);
					}
					
					// 0.80 + 12 * 0.02 = 1.04 s, i.e. 1040 ms, so the set outlasts the last
					// fade-out, which ends at 0.82 + 0.2 = 1.02 s.
					anim.setDuration((long)(1000.0f * (0.80f + PaN * 0.02f)));
					particlesColored[i].startAnimation(anim);
					
					// Aux particles run 200 ms behind the attacker's.
					anim2.setStartOffset(200);
					anim2.setDuration((long)(1000.0f * (0.80f + PaN * 0.02f)));
					auxParticlesColored[i].startAnimation(anim2);
				}
			}
			
			{//炎パーティクル
				for (int i = 0; i < PaN; i++) {
					AnimSet anim = new AnimSet();
					{// フェードイン
						AlphaFade afi = new AlphaFade(0.000f, 1.000f);
						afi.setStartOffset((long)(1000 * (0.30f + 0.02f * i)));
						afi.setDuration(100);
						afi.setHoldAtEnd(true);
						afi.setInterpolator(new LinearInterpolator());
						anim.addAnimation(afi);
					}{// フェードアウトソースライク
						AlphaFade afi = new AlphaFade(1.000f, 0.000f);
						afi.setStartOffset((long)(1000.0f * (0.60f + 0.02f * i)));
						afi.setDuration(400);
						afi.setHoldAtEnd(true);
						afi.setInterpolator(new LinearInterpolator());
						anim.addAnimation(afi);
					}
					
					// 1.00 + 12 * 0.02 = 1.24 s, i.e. 1240 ms; the last flame fades out between
					// 0.82 and 1.22 s.
					anim.setDuration((long)(1000.0f * (1.00f + PaN * 0.02f)));
					particlesFlame[i].startAnimation(anim);
					
					// The aux flame receives this same AnimSet instance, so these setters act on
					// the object already started on particlesFlame[i].
					anim.setStartOffset(200);
					anim.setDuration((long)(1000.0f * (1.00f + PaN * 0.02f)));
					auxParticlesFlame[i].startAnimation(anim);
				}
			}
			
			// ここのアルファ値は、カード画像のアルファ値を最大にして参照させる
			int colorS = AndroidUtil.argbColor(0, 0, 0, 0);
			int colorE = AndroidUtil.argbColor(0, 0, 0, 0.57f);
			
			attacker.startEffectDelayed(colorS, colorE, 200, 2000);
			auxLayer.startEffectDelayed(colorS, colorE, 400, 1000);
			
		} catch(Exception e){
			// Unlike the other effects, failures here go to the stack trace, not GlUtils.
			e.printStackTrace();
		}
	}
	//------------------------------------------------------------------------------
	/**
	 * エフェクトの待ち時間を返す
	 * @return
	 */
	public static float getEffectWaitTime(int effectId){
		// Any type or number not listed below falls back to one second.
		float t = 1.0f;
		// Splits the id into type and number, e.g. 4203 gives effectType 42 and number 3; 25 gives
		// type 0 and number 25, which matches no branch and returns the 1.0 default.
		int effectType = effectId / 100;
		int number = effectId % 100;
		
		if (effectType == 1) {
			/*** 近接特殊(濃赤、薄赤) ***/
			if (number == 1) {
				t = (float)(0.05f * 16); 
			} else if (number == 3) {
				t = (float)(0.08f * 16);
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
				t = (float)(0.05f * 16); 
			} else if (number == 2) {
				t = (float)(0.05f * 16); 
			} else if (number == 3) {
				t = (float) 1.20f; 
			} else if (number == 4) {
				t = (float) 2.00f; 
			}
		} else if (effectType == 4) {
			/*** 水(青系統) ***/
			if (number == 1) {
				t = (float)(0.05f * 16); 
			} else if (number == 3) {
				t = (float)1.40f; 
			} else if (number == 4) {
				t = (float)2.0f; 
			}
		} else if (effectType == 5) {
			/*** 風 ***/
			if (number == 1) {
				t = (float)(0.05f * 16); 
			} else if (number == 3) {
				t = (float) 1.30f; 
			} else if (number == 4) {
				t = (float) 1.78f; 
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
				t = (float)(0.05f * 16); 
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
			t = (float)(1.50f);
		} else if (effectType == 42) {
			/*** 火 ***/
			t = (float)(1.20f);
		}
		// Logs every lookup with its id and result.
		GlUtils.logInfo("BattleEffectWaitTime", "EFFECT(" + effectId + ") : " + t);
		return t;
	}
	
}

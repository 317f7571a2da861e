/*
 * Full-screen level-up sequence driven by the step counter. setUp builds every view hidden or
 * transparent. Each onHold call plays the animations of the current step, advances step and passes
 * the next delay to timer.suspendFor. Steps 0 to 3 dim the background, then show the player level
 * banner, the up images, the gradation sweep with twinkles and the three slide-in lines; step 4
 * switches the button layer and repeats while waiting. startAnimation during steps 0 to 3 jumps to
 * step 5, which snaps views to their end states and falls back to step 4. play jumps to step 6,
 * which animates everything out, and step 7 posts LevelUpEndTask. release stops animations and
 * drops every view reference.
 */
package com.valvirio.guardiancross.lib.battle.result;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.battle.Playable;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLEffects;
import jp.co.bellatix.gl.GLNumberView;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;

/**
 * レベルアップ表示クラス
 * 
 */
public class LevelUpScene extends PressableButton
{
	/** レイアウトビルダー */
	private LayoutBuilder layout;

	/** 演出ステップ */
	private int step;

	/** 背景 */
	private GLView background;
	/** Up1 */
	private GLView up1;
	/** Up2 */
	private GLView up2;
	/** 枠 */
	private GLView frame;
	/** グラデーション */
	private GLView gradation;
	/** プレイヤーレベル */
	private GLView playerLevel;

	/** 瞬き */
	private GLView twinkleView;
	/**
	 * Twinkle sprites created in step 2; stays null when the twinkle area is not larger than one
	 * twinkle image in both width and height.
	 */
	private ArrayList<GLView> twinkles;

	/** print領域1 */
	private GLView line1;
	/** レベル領域 */
	private GLView level;
	/** レベル元数字 */
	private GLNumberView levelOriginalNumber;
	/** レベル矢印 */
	private GLView levelArrow;
	/** レベル変化後数字 */
	private GLNumberView levelGrowNumber;

	/** print領域2 */
	private GLView line2;
	/** フレンド領域 */
	private GLView friend;
	/** フレンド元数字 */
	private GLNumberView friendOriginalNumber;
	/** フレンド矢印 */
	private GLView friendArrow;
	/** フレンド変化後数字 */
	private GLNumberView friendGrowNumber;
	/** ガーディアン領域 */
	private GLView guardian;
	/** ガーディアン元数字 */
	private GLNumberView guardianOriginalNumber;
	/** ガーディアン矢印 */
	private GLView guardianArrow;
	/** ガーディアン変化後数字 */
	private GLNumberView guardianGrowNumber;

	/** print領域3 */
	private GLView line3;
	/** 戦力領域 */
	private GLView battlePoint;


	/** Up2 エフェクト */
	private GLView up2Effect;

	/** グラデーション エフェクト */
	private GLView gradationEffect;

	/**
	 * コンストラクタ
	 */
	public LevelUpScene(HandlerTimer timer, Playable parent)
	{
		// Bounds start empty; setUp later sizes the scene to the screen rect.
		super(new Rect(), timer, parent);
		scale = 1.0f;
	}

	/**
	 * Must run before any onHold call, since onHold dereferences the views created here. Resets
	 * step to 0, builds all views at zero alpha or under the held zero-alpha fade, fills the
	 * number rows from params and plays the opening sound effect.
	 */
	@SuppressWarnings("boxing")
	public void setUp(LayoutBuilder layout, HashMap<String, Integer> params)
	{
		Rect rect = RootViewController.getScreenRect();
		setBoundsFromRect(rect);

		this.layout = layout;

		// Zero-duration fade held at alpha 0, shared by the background and the three lines so they
		// stay invisible until steps 0 and 3 give them their own animations.
		AlphaFade anim = new AlphaFade(0.0f, 0.0f);
		anim.setDuration(0);
		anim.setHoldAtEnd(true);

		step = 0;

		// 背景
		try
		{
			// Opaque black bitmap; how dark the screen looks comes only from the alpha animations
			// of steps 0, 5 and 6. A failure here is only logged and leaves background null.
			background = new GLView(GlUtils.createSolidBitmap(0xFF000000));
			background.setBoundsFromRect(rect);
			background.startAnimation(anim);
			addView(background);
		}
		catch(Exception ioe)
		{
			GlUtils.logException(getClass().getSimpleName(), ioe);
		}


		up1 = layout.createGLImageView("player_levelup_up1");
		up1.setAlpha(0.0f);
		addView(up1);
		
		up2 = layout.createGLImageView("player_levelup_up2");
		up2.setAlpha(0.0f);
		addView(up2);
		
		frame = layout.createGLImageView("player_levelup_up_frame");
		frame.setAlpha(0.0f);
		addView(frame);

		gradation = layout.createGLImageView("player_levelup_up_gradation");
		gradation.setAlpha(0.0f);
		addView(gradation);

		playerLevel = layout.createGLImageView("player_levelup_player_level");
		playerLevel.setAlpha(0.0f);
		addView(playerLevel);

		twinkleView = layout.createGLImageView("player_levelup_twinkle_view");
		addView(twinkleView);

		line1 = layout.createGLImageView("player_levelup_line1");
		line1.startAnimation(anim);
		addView(line1);

		// line2 is hidden and filled here but added to the scene only below, when friendLimit or
		// cardLimit is present; steps 3, 5 and 6 still animate it either way.
		line2 = layout.createGLImageView("player_levelup_line2");
		line2.startAnimation(anim);
		line3 = layout.createGLImageView("player_levelup_line3");
		line3.startAnimation(anim);
		addView(line3);

		level = layout.createGLImageView("player_levelup_level");
		line1.addView(level);

		Integer levelLevel = params.get("lvUp");
		// A missing lvUp counts as 0.
		if(levelLevel == null) levelLevel = Integer.valueOf(0);

		levelOriginalNumber = layout.createGLNumber("player_levelup_level_original_number");
		// The before level is lvUp minus one, zero padded to three digits: lvUp 12 shows 011 here
		// and 012 in the grow number.
		levelOriginalNumber.setText(GlUtils.formatLocalized("%03d", Integer.valueOf(levelLevel.intValue() - 1)));
		line1.addView(levelOriginalNumber);

		levelArrow = layout.createGLImageView("player_levelup_level_arrow");
		line1.addView(levelArrow);

		levelGrowNumber = layout.createGLNumber("player_levelup_level_grow_number");
		levelGrowNumber.setText(GlUtils.formatLocalized("%03d", levelLevel));
		line1.addView(levelGrowNumber);

		// friendLimit takes precedence over cardLimit, so only one second row is built; a missing
		// before value shows as 000.
		if(params.get("friendLimit") != null)
		{
			friend = layout.createGLImageView("player_levelup_friend");
			line2.addView(friend);
			int before = 0;
			if(params.get("beforeFriendMax") != null)	before = params.get("beforeFriendMax").intValue();
			Integer beforeLv = Integer.valueOf(before);
			friendOriginalNumber = layout.createGLNumber("player_levelup_friend_original_number");
			friendOriginalNumber.setText(GlUtils.formatLocalized("%03d", beforeLv));
			line2.addView(friendOriginalNumber);

			friendArrow = layout.createGLImageView("player_levelup_friend_arrow");
			line2.addView(friendArrow);

			int after = params.get("friendLimit").intValue();
			Integer afterLv = Integer.valueOf(after);
			GLNumberView growNumber = layout.createGLNumber("player_levelup_friend_grow_number");
			growNumber.setText(GlUtils.formatLocalized("%03d", afterLv));
			line2.addView(growNumber);

			addView(line2);
		}
		else if(params.get("cardLimit") != null)
		{
			GLView guardianView = layout.createGLImageView("player_levelup_guardian");
			line2.addView(guardianView);
			int before = 0;
			if(params.get("beforeCardMax") != null)	before = params.get("beforeCardMax").intValue();
			Integer beforeLv = Integer.valueOf(before);
			GLNumberView originalNumber = layout.createGLNumber("player_levelup_guardian_original_number");
			originalNumber.setText(GlUtils.formatLocalized("%03d", beforeLv));
			line2.addView(originalNumber);

			GLView arrow = layout.createGLImageView("player_levelup_guardian_arrow");
			line2.addView(arrow);

			int after = params.get("cardLimit").intValue();
			Integer afterLv = Integer.valueOf(after);
			GLNumberView growNumber = layout.createGLNumber("player_levelup_guardian_grow_number");
			growNumber.setText(GlUtils.formatLocalized("%03d", afterLv));
			line2.addView(growNumber);

			addView(line2);
		}

		battlePoint = layout.createGLImageView("player_levelup_battle_point");
		line3.addView(battlePoint);

		// view comes from the superclass; it sits on layer 4 while the sequence plays, and steps 4
		// and 5 switch it to layer 0.
		view = layout.createGLImageView("next_button");
		addView(view);
		view.setLayerId(4);

		SoundScreen.getInstance().playSe("SE13");
	}

	@Override
	public void release()
	{
		// Clearing content first makes an already posted LevelUpEndTask do nothing when it runs.
		content = null;

		if(twinkles != null)
		{
			twinkles.clear();
			twinkles = null;
		}

		// The background, twinkle container and lines only have their animations stopped; the
		// other views are released.
		if(background != null)
		{
			background.stopAnimation();
		}

		if(up1 != null)
		{
			up1.release();
		}

		if(up2 != null)
		{
			up2.release();
		}

		if(frame != null)
		{
			frame.release();
		}

		if(gradation != null)
		{
			gradation.release();
		}

		if(playerLevel != null)
		{
			playerLevel.release();
		}

		if(twinkleView != null)
		{
			twinkleView.stopAnimation();
		}

		if(line1 != null)
		{
			line1.stopAnimation();
		}
		if(line2 != null)
		{
			line2.stopAnimation();
		}
		if(line3 != null)
		{
			line3.stopAnimation();
		}

		if(level != null)
		{
			level.release();
		}
		if(levelOriginalNumber != null)
		{
			levelOriginalNumber.release();
		}
		if(levelArrow != null)
		{
			levelArrow.release();
		}
		if(levelGrowNumber != null)
		{
			levelGrowNumber.release();
		}

		if(friend != null)
		{
			friend.release();
		}
		if(friendArrow != null)
		{
			friendArrow.release();
		}
		if(friendOriginalNumber != null)
		{
			friendOriginalNumber.release();
		}

		if(guardianOriginalNumber != null)
		{
			guardianOriginalNumber.release();
		}
		if(guardian != null)
		{
			guardian.release();
		}
		if(guardianArrow != null)
		{
			guardianArrow.release();
		}
		if(guardianGrowNumber != null)
		{
			guardianGrowNumber.release();
		}

		if(friendGrowNumber != null)
		{
			friendGrowNumber.release();
		}

		if(battlePoint != null)
		{
			battlePoint.release();
		}

		if(view != null)
		{
			view.release();
		}

		if(up2Effect != null)
		{
			up2Effect.release();
		}
		if(gradationEffect != null)
		{
			gradationEffect.release();
		}

		background = null;

		up1 = null;
		up2 = null;

		frame = null;

		gradation = null;

		playerLevel = null;

		twinkleView = null;

		line1 = null;
		line2 = null;
		line3 = null;

		level = null;
		levelOriginalNumber = null;
		levelArrow = null;
		levelGrowNumber = null;

		friend = null;
		friendArrow = null;
		friendOriginalNumber = null;

		guardianOriginalNumber = null;
		guardian = null;
		guardianArrow = null;
		guardianGrowNumber = null;

		friendGrowNumber = null;

		battlePoint = null;

		view = null;

		up2Effect = null;

		gradationEffect = null;

		super.release();
	}

	/**
	 * Runs one step per call and passes the wait before the next call to timer.suspendFor, each
	 * wait sized to cover that step's animations. Step 4 does not advance, so it repeats every
	 * 1000 ms until play or startAnimation changes step. Step 7 returns before suspendFor.
	 */
	@Override
	public void onHold(HandlerTimer timer)
	{
		long nextUpdateAfter = 1000;
		if(step == 0)
		{
			// Dims the black background to 40 percent over 500 ms.
			AlphaFade alphaAnim = new AlphaFade(0.0f, 0.4f);
			alphaAnim.setDuration(500);
			alphaAnim.setHoldAtEnd(true);
			background.startAnimation(alphaAnim);
			
			AnimSet set = new AnimSet();
			alphaAnim = new AlphaFade(0.0f, 1.0f);
			alphaAnim.setDuration(500);
			set.addAnimation(alphaAnim);
			// Slides the banner up from one own height below its place. It starts 500 ms later,
			// after the dimming, so the 1300 ms wait equals that 500 plus the 800 ms move.
			TranslateAnimation2 moveAnim = new TranslateAnimation2(0.0f, 0.0f, playerLevel.getBounds().height(), 0.0f);
			moveAnim.setDuration(800);
			set.addAnimation(moveAnim);
			set.setHoldAtEnd(true);
			
			// Undoes the zero alpha from setUp so the banner can show.
			playerLevel.setAlpha(1.0f);
			playerLevel.startAnimationAt(set, System.currentTimeMillis() + 500);
			
			nextUpdateAfter = 1300;
			step++;
		}
		else if(step == 1)
		{
			Rect rect = up1.getBounds();
			// Grows up1 from 10 to 100 percent around its centre in 300 ms.
			GLScaleAnimation size = new GLScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, rect.width() / 2, rect.height() / 2);
			size.setDuration(300);
			size.setHoldAtEnd(true);
			
			up1.setAlpha(1.0f);
			up1.startAnimation(size);
			
			try
			{
				// The overlay is sized like up1 and attached to up2; a load failure is only
				// logged.
				up2Effect = new GLView("battle_lvup_up2.png");
				up2Effect.setPositionAndSize(0f, 0f, rect.width(), rect.height());
				up2.setAlpha(1.0f);
				up2.addView(up2Effect);
				up2.stopAnimation();
			}
			catch(Exception e)
			{
				GlUtils.logException(getClass().getSimpleName(), e);
			}
			
			AlphaFade alphaAnim = new AlphaFade(0.0f, 1.0f);
			alphaAnim.setDuration(150);
			alphaAnim.setHoldAtEnd(true);
			// One reverse repeat gives a 150 ms flash in and 150 ms out, starting at 300 ms when
			// up1 has finished growing.
			alphaAnim.setRepeatCount(1);
			alphaAnim.setRepeatMode(Animation.REVERSE);
			up2Effect.startAnimationAt(alphaAnim, System.currentTimeMillis() + 300);
			
			Rect rectShrun = frame.getBounds();
			
			AnimSet set = new AnimSet();
			// The frame bursts from 10 to 140 percent between 200 and 400 ms and fades out between
			// 300 and 400 ms, so it is gone when the 400 ms wait ends.
			GLScaleAnimation scale = new GLScaleAnimation(0.1f, 1.4f, 0.1f, 1.4f, rectShrun.width() / 2, rectShrun.height() / 2);
			scale.setDuration(200);
			scale.setStartOffset(200);
			set.addAnimation(scale);
			
			alphaAnim = new AlphaFade(1.0f, 0.0f);
			alphaAnim.setDuration(100);
			alphaAnim.setStartOffset(300);
			set.addAnimation(alphaAnim);
			set.setHoldAtEnd(true);
			
			frame.setAlpha(1.0f);
			frame.startAnimation(set);
			
			nextUpdateAfter = 400;
			step++;
		}
		else if(step == 2)
		{
			gradation.setAlpha(1.0f);
			
			Rect drawRect = gradation.getBounds();
			int width = drawRect.width();
			int height = drawRect.height();
			// Rebuilds the rect in gradation's local coordinates with its top at twice the height:
			// height 60 gives top 120 and bottom 180, and the move below lifts it by 60.
			drawRect.left = 0;
			drawRect.top = height * 2;
			drawRect.right = drawRect.left + width;
			drawRect.bottom = drawRect.top + height;

			try
			{
				gradationEffect = new GLView("battle_lvup_up_gradation.png");
				gradationEffect.setBoundsFromRect(drawRect);
				gradation.addView(gradationEffect);
			}
			catch(Exception e)
			{
				GlUtils.logException(getClass().getSimpleName(), e);
			}
			
			AnimSet set = new AnimSet();
			TranslateAnimation2 moveLit = new TranslateAnimation2(0.0f, 0.0f, 0.0f, -drawRect.height());
			// 1500 / 3 * 2 is integer math giving 1000 ms; the 0.6 to 0 fade starts as the lift
			// ends and lasts 500 ms.
			moveLit.setDuration(1500 / 3 * 2);
			set.addAnimation(moveLit);
			AlphaFade fadeAnim = new AlphaFade(0.6f, 0.0f);
			fadeAnim.setDuration(500);
			fadeAnim.setStartOffset(1500 / 3 * 2);
			set.addAnimation(fadeAnim);
			set.setHoldAtEnd(true);
			gradationEffect.startAnimation(set);
			
			// きらきら生成
			Rect rect = twinkleView.getBounds();
			GLView twinkleRoot = new GLView(rect);
			twinkleView.addView(twinkleRoot);
			
			// A separate twinkle view is built only to read one twinkle's size.
			Rect rectOrg = layout.createGLImageView("player_levelup_twinkle").getRect();
			
			int maxX = rect.width() - rectOrg.width();
			int maxY = rect.height() - rectOrg.height();
			// maxX and maxY are the room left for a twinkle's top-left corner: a 400 by 200 area
			// with 40 by 40 twinkles gives 360 and 160. If either is not positive no twinkles are
			// made, so the remainders below never divide by zero.
			if(maxX > 0 && maxY > 0)
			{
				twinkles = new ArrayList<GLView>();
				for(int i = 0; i < 30; i++)
				{
					int nX = AndroidUtil.randomInt(); 
					// Positions are random remainders by maxX and maxY, and each twinkle gets its
					// own start pause as a remainder by 2000 ms, so the thirty sprites flicker out
					// of step.
					int x = nX % maxX;
					nX = AndroidUtil.randomInt(); 
					int y = nX % maxY;
					nX = AndroidUtil.randomInt() % 2000;
					long pause = nX;
		
					GLView glTwinkle = layout.createGLImageView("player_levelup_twinkle");
					Rect twinkleRect = glTwinkle.getRect();
					int twinkleWidth = twinkleRect.width();
					int twinkleHeight = twinkleRect.height();
					twinkleRect.left = x;
					twinkleRect.top = y;
					twinkleRect.right = x + twinkleWidth;
					twinkleRect.bottom = y + twinkleHeight;
					glTwinkle.setBoundsFromRect(twinkleRect);
		
					twinkleRoot.addView(glTwinkle);
		
					AnimSet anim = new AnimSet();
					AlphaFade alAnim = new AlphaFade(0.0f, 1.0f);
					alAnim.setDuration(500 * 2);
					// Each twinkle loops forever: alpha and scale pulse from low to full and back
					// every 1000 ms each way while it turns half a circle every 2000 ms around its
					// centre.
					alAnim.setRepeatCount(Animation.INFINITE);
					alAnim.setRepeatMode(Animation.REVERSE);
					alAnim.setInterpolator(new AccelerateInterpolator());
					GLRotateAnimation rotAnim = new GLRotateAnimation(0.0f, 180.0f,
							GLRotateAnimation.relativeAnchor, 0.5f,
							GLRotateAnimation.relativeAnchor, 0.5f);
					rotAnim.setDuration(1000 * 2);
					rotAnim.setRepeatCount(Animation.INFINITE);
					rotAnim.setInterpolator(new AccelerateDecelerateInterpolator());
					GLScaleAnimation scaleAnim = new GLScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, twinkleWidth / 2, twinkleHeight / 2);
					scaleAnim.setRepeatCount(Animation.INFINITE);
					scaleAnim.setRepeatMode(Animation.REVERSE);
					scaleAnim.setInterpolator(new AccelerateInterpolator());
					scaleAnim.setDuration(500 * 2);
					anim.addAnimation(alAnim);
					anim.addAnimation(rotAnim);
					anim.addAnimation(scaleAnim);
					anim.setHoldAtEnd(true);
					anim.setStartOffset(pause);
		
					glTwinkle.startAnimation(anim);
		
					twinkles.add(glTwinkle);
				}
			}
			
			AnimSet set2 = new AnimSet();
			AlphaFade afade = new AlphaFade(0.0f, 1.0f);
			afade.setDuration(200);
			set2.addAnimation(afade);
			// The whole twinkle group fades in over 200 ms, rises by 1.5 times the area height
			// over 2000 ms while slowing, and fades out over 1000 ms from 1200 ms, finishing at
			// 2200 ms.
			TranslateAnimation2 moveUp = new TranslateAnimation2(0.0f, 0.0f, 0.0f, -rect.height() * 1.5f);
			moveUp.setDuration(3000 / 3 * 2);
			moveUp.setInterpolator(new DecelerateInterpolator());
			AlphaFade afade2 = new AlphaFade(1.0f, 0.0f);
			afade2.setDuration(1500 / 3 * 2);
			afade2.setStartOffset(1200);
			set2.addAnimation(afade2);
			set2.addAnimation(moveUp);
			set2.setHoldAtEnd(true);
			
			twinkleRoot.startAnimation(set2);
			
			nextUpdateAfter = 2000;
			step++;
		}
		else if(step == 3)
		{
			// This one fade instance is added to all three sets below.
			AlphaFade aFade = new AlphaFade(0.0f, 1.0f);
			aFade.setDuration(500);
			
			Rect rect = line1.getRect();
			AnimSet set = new AnimSet();
			// Each line slides in from one own width to the right over 500 ms; set2 and set3 start
			// 300 and 600 ms later, so the last line arrives at 1100 ms, within the 2000 ms wait.
			TranslateAnimation2 move = new TranslateAnimation2(rect.width(), 0.0f, 0.0f, 0.0f);
			move.setDuration(500);
			set.addAnimation(aFade);
			set.addAnimation(move);
			set.setHoldAtEnd(true);

			line1.startAnimation(set);
			
			Rect rect2 = line2.getRect();
			AnimSet set2 = new AnimSet();
			TranslateAnimation2 move2 = new TranslateAnimation2(rect2.width(), 0.0f, 0.0f, 0.0f);
			move2.setDuration(500);
			set2.addAnimation(aFade);
			set2.addAnimation(move2);
			set2.setHoldAtEnd(true);
			set2.setStartOffset(300);

			line2.startAnimation(set2);
			
			Rect rect3 = line3.getRect();
			AnimSet set3 = new AnimSet();
			TranslateAnimation2 move3 = new TranslateAnimation2(rect3.width(), 0.0f, 0.0f, 0.0f);
			move3.setDuration(500);
			set3.addAnimation(move3);
			set3.addAnimation(aFade);
			set3.setHoldAtEnd(true);
			set3.setStartOffset(600);

			line3.startAnimation(set3);

			nextUpdateAfter = 2000;
			step++;
		}
		else if(step == 4)
		{
			// Switches the button layer to 0 and, without advancing step, keeps this branch
			// repeating every 1000 ms until play is called.
			view.setLayerId(0);
		}
		else if(step == 5)
		{
			// skipイベント
			AlphaFade anim = new AlphaFade(0.7f, 0.7f);
			// Zero duration with hold at end applies each final alpha at once; the background is
			// held at 0.7 here rather than step 0's 0.4.
			anim.setDuration(0);
			anim.setHoldAtEnd(true);
			background.startAnimation(anim);

			AlphaFade anim2 = new AlphaFade(1.0f, 1.0f);
			anim2.setDuration(0);
			anim2.setHoldAtEnd(true);
			up1.startAnimation(anim2);

			// The lines are shown fully without their slide, while up2, the frame, the gradation
			// and the twinkle container below are hidden.
			line1.startAnimation(anim2);
			line2.startAnimation(anim2);
			line3.startAnimation(anim2);

			AlphaFade anim3 = new AlphaFade(0.0f, 0.0f);
			anim3.setDuration(0);
			anim3.setHoldAtEnd(true);
			up2.startAnimation(anim3);
			
			frame.startAnimation(anim3);
			gradation.startAnimation(anim3);
			twinkleView.startAnimation(anim3);
			
			nextUpdateAfter = 100;
			// Falling back to step 4 switches the button layer on the next call, 100 ms later.
			step = 4;
		}
		else if(step == 6)
		{
			// 消えるアニメ
			float offset = -(float)(up1.getBounds().height() / 3);

			// offset is a third of up1's height, divided as an int before the cast: height 100
			// gives -33. up1 and playerLevel both rise by it while fading out over 1000 ms.
			AnimSet set = new AnimSet();
			TranslateAnimation2 move = new TranslateAnimation2(0.0f, 0.0f, 0.0f, offset);
			move.setDuration(1000);
			set.addAnimation(move);
			AlphaFade fade = new AlphaFade(1.0f, 0.0f);
			fade.setDuration(1000);
			set.addAnimation(fade);
			set.setHoldAtEnd(true);
			up1.startAnimation(set);
			
			AnimSet set3 = new AnimSet();
			TranslateAnimation2 move3 = new TranslateAnimation2(0.0f, 0.0f, 0.0f, offset);
			move3.setDuration(1000);
			set3.addAnimation(move3);
			AlphaFade fade3 = new AlphaFade(1.0f, 0.0f);
			fade3.setDuration(1000);
			set3.addAnimation(fade3);
			set3.setHoldAtEnd(true);
			playerLevel.startAnimation(set3);

			Rect rect = line1.getRect();
			AnimSet set4 = new AnimSet();
			// Lines slide out to the left by their own width over 500 ms, staggered at 0, 300 and
			// 600 ms like their entry.
			TranslateAnimation2 move4 = new TranslateAnimation2(0.0f, -rect.width(), 0.0f, 0.0f);
			move4.setDuration(500);
			set4.addAnimation(move4);
			AlphaFade fade4 = new AlphaFade(1.0f, 0.0f);
			fade4.setDuration(500);
			set4.addAnimation(fade4);
			set4.setHoldAtEnd(true);

			line1.startAnimation(set4);
			
			Rect rect2 = line2.getRect();
			AnimSet set5 = new AnimSet();
			TranslateAnimation2 move5 = new TranslateAnimation2(0.0f, -rect2.width(), 0.0f, 0.0f);
			move5.setDuration(500);
			set5.addAnimation(move5);
			AlphaFade fade5 = new AlphaFade(1.0f, 0.0f);
			fade5.setDuration(500);
			set5.addAnimation(fade5);
			set5.setHoldAtEnd(true);

			line2.startAnimationAt(set5, System.currentTimeMillis() + 300);

			Rect rect3 = line3.getRect();
			AnimSet set6 = new AnimSet();
			TranslateAnimation2 move6 = new TranslateAnimation2(0.0f, -rect3.width(), 0.0f, 0.0f);
			move6.setDuration(500);
			set6.addAnimation(move6);
			AlphaFade fade6 = new AlphaFade(1.0f, 0.0f);
			fade6.setDuration(500);
			set6.addAnimation(fade6);
			set6.setHoldAtEnd(true);

			line3.startAnimationAt(set6, System.currentTimeMillis() + 600);
			
			// The background fade comes from GLEffects.createDelayedFade; step 7 follows 1400 ms
			// later.
			background.startAnimation(
					GLEffects.createDelayedFade(background,
										 		1.4f,
											  0.0f)
					);

			nextUpdateAfter = 1400;
			step++;
		}
		else if(step == 7)
		{
			// 次へ
			goNext();
			// step -1 matches no branch here and fails the range check in startAnimation, and
			// returning now skips suspendFor.
			step = -1;
			return;
		}

		if(timer != null)
			timer.suspendFor(nextUpdateAfter);
	}

	/**
	 * 次へ
	 */
	private void goNext()
	{
		// Posting to the main looper runs LevelUpEndTask on the main thread, whatever thread
		// onHold runs on.
		new Handler(Looper.getMainLooper()).post
						(new LevelUpEndTask(this));
	}

	/**
	 * Jumps straight to the exit animation of step 6 from any step, puts the button back on layer
	 * 4 and forwards to context when it is set.
	 */
	@Override
	public void play()
	{
		// 処理を飛ばす
		step = 6;
		view.setLayerId(4);

		if(context != null)
			context.play();
	}

	/**
	 * During steps 0 to 3 this jumps to step 5 and runs it at once with the given timer; from step
	 * 4 on, and after step 7, it does nothing.
	 */
	@Override
	public void startAnimation(HandlerTimer timer)
	{
		if(step >= 0 && step <= 3)
		{
			// 終了を飛ばしてラストへ
			step = 5;
			view.setLayerId(0);

			onHold(timer);
		}
	}
}

/*
 * Plays a timed card-combination animation on a GL surface and then shows a before/after status
 * panel for the combined card. initScene snapshots the base card, applies the material cards to it
 * and builds the sprites from the layout table. update() counts real elapsed time, and each time
 * timerDuration runs out it calls advanceAnimation. That method treats timerCount as a state
 * number: it starts that step's animations, then sets the next state and its wait. The steps are
 * the intro slide, the material cards, a mascot circling a ring of points, the experience-bar fill
 * (looped once per gained level) and the result panel; skipCombineEffect jumps straight to the
 * final layout, releaseCombineEffect frees the per-material sprites, and release frees everything
 * else.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageLayer;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceCache;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ability.Ability;

import java.util.ArrayList;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLEffects;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

/**
 * Nothing animates until initScene runs, because the constructor leaves timerDuration at -1, which
 * update treats as stopped.
 */
public class CardCombineEffectRenderer extends GLRenderer{
	// カード合成演出時に使用するレイアウトテーブル
	private static final String LAYOUT_TABLE_NAME = "i_card_combine_effect.csv";
	/**
	 * Tag passed to every GlUtils log call in this class.
	 */
	private static final String tag = "CardCombineEffectGLRenderer";
	
	/**
	 * State numbers held in timerCount. Values 4 to 23 are one step per ring point (20 points), so
	 * LIGHT_EFFECT_ANIM_TIMER is 4 + 20. The code also uses LIGHT_EFFECT_ANIM_TIMER + 2 (26),
	 * CANCEL_EXP_UP_EFF + 1 (28), CANCEL_EXP_UP_EFF + 2 (29) and RESET_RESULT_STATUS_EFFECT + 1
	 * (32) as unnamed states.
	 */
	private static final  int IN_FRAME_TIMER = 0;
	private static final  int ORA_AD_TIMER = 1;
	private static final  int SMALLCARD_ANIM_TIMER = 2;
	private static final  int LIGHT_EFFECT_INIT_TIMER = 3;
	private static final  int LIGHT_EFFECT_ANIM_INITIAL_TIMER = 4;
	private static final  int LIGHT_EFFECT_ANIM_TIMER = 24;
	private static final  int FIRST_SOUND_SE_WAIT_TIMER = 25;
	/**
	 * State reached after the bar pass when no level was gained; it shows the exp-up label and
	 * then moves to CANCEL_LEVEL_UP_EFF.
	 */
	private static final  int CANCEL_EXP_UP_EFF = 27;
	/**
	 * Highest state for which canSkip returns true and skipCombineEffect acts.
	 */
	private static final  int RESET_RESULT_STATUS_EFFECT = 31;
	/**
	 * Final state: advanceAnimation has no branch for it, so a pending timer that fires here only
	 * stops the timer.
	 */
	private static final  int CHANGE_RESULT_STATUS_EFFECT = 33;
	private static final  int CANCEL_LEVEL_UP_EFF = 41;

	/**
	 * Length in ms of the exp-up label's 2x-to-1x shrink in the skip path.
	 */
	private static final  int EXP_UPEFF_TIME1 = 300;
	
	/**
	 * Width of one ring step on the burst clock. Step i covers the window [i * 0.1, i * 0.1 +
	 * 0.1); the same value is also passed to GLEffects.createMove.
	 */
	private static final  float LIGHT_EFFECT1_ANIM_BEFORE_DELAY = 0.1f;
	/**
	 * Repeat count of each burst sprite's scale pulse.
	 */
	private static final  int LIGHT_EFFECT1_ANIM_FREQ = 10;
	/**
	 * Length in ms of one burst pulse. Half of it, 100 ms, is the wait between ring steps.
	 */
	private static final  long LIGHT_EFFECT1_ANIM_DURATION = 200;
	
	// 演出で使う画像
	private GLView backgroundSprite;
	private GLView magicCircleSprite;
	/**
	 * Base card image, placed at cardRect. The overlay, light, particle and label sprites are
	 * added to it as children.
	 */
	GLView cardSprite;
	private GLView lightEffectSprite;
	private GLView lightFilterSprite;
	
	// 演出初期用のリザルトのステータス
	private GLView resultFrame1;
	private GLView resultFrame2;
	private GLView resultExpFrame;
	private GLView resultExpBar;
	private GLView resultArrow1;
	private GLView resultArrow2;
	private GLView resultArrow3;
	private GLView resultArrow4;
	private GLView resultArrow5;
	private GLView resultArrow6;
	private GLView resultArrow7;
	/**
	 * Center of the result_card layout rect, filled in setupResultEffect and used as the card's
	 * final position.
	 */
	PointF resultCenter;
	private ArrayList<TextSprite> resultLabels;
	/**
	 * Keeps setupResultEffect from building the panel twice; both the skip path and state 29 call
	 * it.
	 */
	private boolean resultSetUp = false;
	
	// レベルアップ演出用の画像
	private GLView expUp1Sprite;
	private GLView levelUp1Sprite;
	private GLView expUp2Sprite;
	private GLView levelUp2Sprite;
	
	// 経験値ゲージ関連画像
	private GLView expBarFrameSprite;
	private GLView expBarSprite;
	private GLView expBarFillSprite;
	
	// 合成する小カードの画像・座標
	private ArrayList<GLView> smallCardSprites;
	/**
	 * One burst sprite per material, centered on that material's card.
	 */
	private ArrayList<GLView> lightEffect1Sprites;
	/**
	 * 32 sparkles placed in the middle band of the card area and animated at each level-up.
	 */
	private ArrayList<GLView> lightEffect3Sprites;
	/**
	 * One sparkle per ring point, lit in step with the mascot.
	 */
	private ArrayList<GLView> lightEffect3RingSprites;
	/**
	 * 20 points on an ellipse around the screen center. The last point equals the first, so the
	 * mascot closes its loop.
	 */
	private ArrayList<PointF> ringPoints;
	
	// 演出カードのエフェクト用のスプライト
	private GLView cardParticles;

	/**
	 * Center of the combine_card layout rect; it stays at (0,0) if the layout has no such entry.
	 */
	private PointF cardCenter;
	/**
	 * Solid tinted layer over the card, held at alpha 0 until later states animate it.
	 */
	private GLView overlaySprite;
	private GLView blackScreenSprite;

	// 演出の進行を管理するタイマ
	private long timerDuration;
	private int timerCount;
	/**
	 * Number of level-up passes already animated. State 26 compares it with the level difference
	 * to decide whether the bar loops again.
	 */
	private int effectLevelCount;
	/**
	 * Time of the previous running tick. It is -1 until the first tick, so the first tick adds
	 * nothing.
	 */
	private long lastTickTime = -1;
	private long elapsedTime = 0;

	private CardStatus afterCard;
	/**
	 * Copy of afterCard taken before the materials are applied; it supplies the "before" column
	 * and the starting exp.
	 */
	private CardStatus beforeCard;
	private ArrayList<CardStatus> materialCards;
	private List<CardStatus> combinedCards;
	private Rect cardRect;
	private Rect screenRect;
	/**
	 * True from the end of initScene until a skip runs, so skipCombineEffect acts at most once.
	 */
	private boolean combining = false;

	/**
	 * Stores the inputs only; all sprites are built in initScene. The timer is set to -1 so update
	 * does nothing until initScene restarts it at 0.
	 */
	public CardCombineEffectRenderer(Context context, Rect viewport, CardStatus card, ArrayList<CardStatus> materials, Rect cardRect) {
		super(context, viewport);
		afterCard = card;
		materialCards = materials;
		this.cardRect = cardRect;
		screenRect = viewport;
		setTimerDuration(-1);
	}

	@Override
	public void initScene() {
		GlUtils.logInfo(tag, "createGLResources");

		LayoutBuilder layout = new LayoutBuilder(LAYOUT_TABLE_NAME);
		cardCenter = new PointF();
		resultCenter = new PointF();
		resultSetUp = false;

		// The snapshot must be taken before combineCardArray, because the later level and exp
		// comparisons read beforeCard against the updated afterCard.
		beforeCard = CardStatus.copy(afterCard);
		
		// 合成後のカードをに変更する
		this.combinedCards = afterCard.combineCardArray(materialCards);
		
		GlUtils.logInfo(tag, "afterCard.lv = " + afterCard.lvl);

		// 背景系
		backgroundSprite = layout.createGLImageView("bg");
		magicCircleSprite = layout.createGLImageView("magic_circle");
		expBarFrameSprite = layout.createGLImageView("combine_expbar_frame");
		
		// 演出のマスコット
		mascotSprite = layout.createGLImageView("mascot");
		
		// 経験値・レベル表示
		expUp1Sprite = layout.createGLImageView("card_expup1");
		expUp2Sprite = layout.createGLImageView("card_expup2");
		levelUp1Sprite = layout.createGLImageView("card_levelup1");
		levelUp2Sprite = layout.createGLImageView("card_levelup2");

		// ベースのカード
		lightEffectSprite = layout.createGLImageView("card_light_effect");
		lightFilterSprite = layout.createGLImageView("card_light_filter");
		// Shows the base card's small image at the caller's cardRect, which is where the slide to
		// the center starts in state 0.
		cardSprite = new GLView(cardRect);
		cardSprite.setBitmap(beforeCard.smallImage(), false);
		cardSprite.setBoundsFromRect(cardRect);

		smallCardSprites = new ArrayList<GLView>();
		lightEffect1Sprites = new ArrayList<GLView>();
		lightEffect3RingSprites = new ArrayList<GLView>();
		lightEffect3Sprites = new ArrayList<GLView>();
		ringPoints = new ArrayList<PointF>();

		resultLabels = new ArrayList<TextSprite>();
		
		timerCount = 0;
		effectLevelCount = 0;
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

		// 透明度0のスプライトをかぶせる
		AlphaFade alpha = new AlphaFade(0.0f, 0.0f);
		alpha.setHoldAtEnd(true);
		alpha.setDuration(0);
		overlaySprite = new GLView(screenRect);
		Bitmap ob = GlUtils.createSolidBitmap(Color.argb(0xff, 0xff, 0xe5, 0xe5));
		overlaySprite.setBitmap(ob, true);
		// Sized to the card's active size and added as its child, so the tint covers exactly the
		// card.
		overlaySprite.setSize(cardSprite.getActiveSize());
		cardSprite.addView(overlaySprite);
		overlaySprite.startAnimation(alpha);

		// カードの中央座標を算出
		Rect rect = layout.getRect("combine_card");
		// Without a combine_card rect, cardCenter stays at (0,0).
		if (rect != null) {
			cardCenter.x = rect.left + rect.width() / 2;
			cardCenter.y = rect.top + rect.height() / 2;
		} else {
			GlUtils.logDebugTagged(tag, "createGLResources rect is null.");
		}

		// 各マテリアルカードをセットアップ
		for (int i = 0; i < materialCards.size(); i++) {
			float cx = 0;
			float cy = 0;

			// 材料となる小カード画像
			GLView sprite = layout.createGLImageView("small_card" + (i + 1));
			
			if (sprite != null) {
				CardStatus card = materialCards.get(i);
				if (card != null) {
					Rect r = sprite.getBounds();
					sprite.setBitmap(card.smallImage(), false);
					// Bounds read before setBitmap are set again afterwards, so the layout slot's
					// size and position are kept.
					sprite.setBoundsFromRect(r);
				}
				smallCardSprites.add(sprite);
				Rect r = sprite.getBounds();
				if (lp != null) {
					cx = r.left + r.width() / 2;
					cy = r.top + r.height() / 2;
				}
			}
			// 光のエフェクト1（材料カード部分から吹き出すやつ)
			GLView af = layout.createGLImageView("light_effect1");
			if (af != null) {
				Rect frame = af.getBounds();
				int hw = frame.width() / 2;
				int hh = frame.height() / 2;

				af.setAlpha(0);
				// Centers the burst on the material card. Example: card bounds (40,500,120,600)
				// have center (80,550), so a 64x64 burst gets (48,518,112,582).
				af.setBoundsFromRect(new Rect((int) cx - hw, (int) cy - hh, (int) cx + hw, (int) cy + hh));

				lightEffect1Sprites.add(af);
			}
		}
		
		// 光のエフェクト2アニメーションの中心座標と円の半径の算出
		Rect rt = rect;
		float radius  = rt.width() * 0.875f;
		rt = screenRect;
		double ras = Math.PI;
		float offsetddegree = 90; // 角度のズレ
		// 20 points spaced 360/19 degrees apart: i = 19 gives 360 + 90 degrees, the same spot as i
		// = 0.
		int   ringCount = 19 + 1;
		PointF po;


		// 中央座標の算出とスプライトの作成
		for (int i = 0; i < ringCount; i++) {
			// Ellipse centered on the screen, with an x radius of 0.375 of the width and a y
			// radius of 0.25 of the height, starting at 90 degrees. On a 480x800 screen, i = 0
			// gives (240, 400 + 200) = (240, 600), below the center because screen y grows
			// downward.
			float cx2 = (float)(rt.width() / 2 + Math.cos((i * 360 / (float)(19) + offsetddegree) * ras / 180) * rt.width() * 0.375);
			float cy2 = (float)(rt.height() / 2 + Math.sin((i * 360 / (float)(19) + offsetddegree) * ras / 180) * rt.height() * 0.25);

			// スプライトの座標指定
			po = new PointF(cx2, cy2);
			ringPoints.add(po);
			
			// リング状発光エフェクト
			GLView bg = layout.createGLImageView("light_effect3");
			// Starts invisible; ring step i lights sprite i.
			bg.setAlpha(0);
			float y = cy2;
			float x = cx2;
			
			// リング上の位置に配置
			bg.setPositionXY((int) x, (int) y);
			lightEffect3RingSprites.add(bg);
		}
		
		// 光のエフェクト3のスプライトをカード領域内に作成
		Rect cardArea = layout.getRect("combine_card");
		int lightEffect3Count = 32;
		for (int i = 0; i < lightEffect3Count; i++) 
		{
			// x adds randomInt() % width to the left edge; y adds randomInt() % (20% of the
			// height) to a point 40% down. For a 200x300 area with top 100, y is 220 plus a random
			// term of magnitude below 60.
			float cx2 = cardArea.left + AndroidUtil.randomInt() % cardArea.width();
			float cy2 = cardArea.top + AndroidUtil.randomInt() % (int)(cardArea.height() * 0.2f) +
			cardArea.height() * 0.4f;

			// スプライトの座標指定
			GLView bg = layout.createGLImageView("light_effect3");
			bg.setPositionXY((int) cx2, (int) cy2);
			bg.setAlpha(0);
			lightEffect3Sprites.add(bg);
		}
		
		// 演出用の経験値ゲージ
		Rect bar = layout.getRect("combine_expbar");
		// The moving bar is a child of the frame, sized from the combine_expbar rect.
		expBarSprite = new GLView(bar);
		expBarSprite.setBitmap(layout.getContentsImage("combine_expbar"), true);
		expBarSprite.setBoundsFromRect(bar);
		expBarFrameSprite.addView(expBarSprite);
		float barX = 0;
		// The starting fill is exp / nextExp; exp 30 of 120 gives 0.25. With nextExp 0 or less the
		// bar starts empty, which avoids a division by zero.
		if ( beforeCard.nextExp() > 0 ) {
			barX = beforeCard.exp / (float)beforeCard.nextExp();
		}
		// A zero-length scale held at its end sets the bar's width fraction at once. Both pivot
		// arguments are 0, so the bar's origin stays fixed.
		GLScaleAnimation baranim = new GLScaleAnimation(barX,barX, 1.0f,1.0f,  0.0f, 0.0f);
		baranim.setDuration(0);
		baranim.setHoldAtEnd(true);
		expBarSprite.startAnimation(baranim);
		
		// 経験値ゲージのシルエットスプライトを作成
		Bitmap bitmap1 = layout.getContentsImage("combine_expbar");
		Bitmap bitmap2 = layout.getContentsImage("combine_expbar_frame");
		Size active = expBarFrameSprite.getActiveSize();
		ResourceCache cache = new ResourceCache();
		Bitmap bitmap = cache.createBlankBitmap(active.getWidth(), active.getHeight(), Bitmap.Config.ARGB_4444);
		ImageLayer layer = new ImageLayer();
		Canvas c = new Canvas(bitmap);
		Paint p = new Paint();
		
		layer.setImage(bitmap2);
		layer.setBounds(new Rect(0,0,active.getWidth(), active.getHeight()));
		layer.draw(c, p);
		
		layer.setImage(bitmap1);
		layer.setBounds(expBarSprite.getBounds());
		layer.draw(c, p);
		if (!bitmap1.isRecycled()) {
			bitmap1.recycle();
		}
		if (!bitmap2.isRecycled()) {
			bitmap2.recycle();
		}
		// SRC_IN keeps each drawn pixel's alpha but paints it white, turning the frame and bar
		// into a white silhouette for the level-up flash.
		c.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
		
		Rect rcb = expBarFrameSprite.getBounds();
		expBarFillSprite = new GLView(rcb);
		// Starts at alpha 0 through the shared zero-alpha fade; state 28 fades it from 1 to 0.
		expBarFillSprite.startAnimation(alpha);
		expBarFillSprite.setBitmap(bitmap, true);
		expBarFillSprite.setBoundsFromRect(new Rect(0, 0, rcb.width(), rcb.height()));
		expBarFrameSprite.addView(expBarFillSprite);
		
		// 演出を黒画面で終了できるようにするためのスプライト
		blackScreenSprite = new GLView(screenRect);
		this.addView(blackScreenSprite);

		// A duration of 0 while lastTickTime is -1 makes the first update call run state 0 at
		// once.
		setTimerDuration(0);

		combining = true;
	}
	
	/**
	 * Adds the real time since the last tick to elapsedTime while the timer runs. When the sum
	 * reaches timerDuration, the timer is stopped and zeroed before advanceAnimation runs, so the
	 * new wait starts from 0 and any overshoot is dropped. Example: with a 600 ms wait and 16 ms
	 * ticks, the call comes on the tick that brings the sum to 608, and the extra 8 ms are lost.
	 */
	@Override
	public void update() {
		if( timerDuration >= 0 ) {
			long cur = System.currentTimeMillis();
			elapsedTime += (lastTickTime>=0)? cur-lastTickTime : 0;
			if (elapsedTime >= timerDuration){
				setTimerDuration(-1);
				elapsedTime = 0;
				advanceAnimation();
			}
			// The stamp updates only while running. Once advanceAnimation leaves the timer at -1,
			// later ticks skip this whole block.
			lastTickTime = cur;
		}
	}
	
	private void setTimerDuration(long duration) {
		timerDuration = duration;
	}
	
	/**
	 * Builds the result panel once. Frame 1 gets the exp frame and bar, seven arrows, and
	 * before/after text pairs for level, type, HP, MP, ATK, SPD and INT; frame 2 gets up to two
	 * abilities gained by the combine. Callers attach the frames and animate them.
	 */
	private void setupResultEffect()
	{
		GlUtils.logInfo(tag, "setStatusEffect timerCount = " + timerCount + ", effe" + effectLevelCount);
		if ( !resultSetUp ) 
		{
			resultSetUp = true;
			LayoutBuilder l = new LayoutBuilder(LAYOUT_TABLE_NAME);

			resultFrame1 = l.createGLImageView("result_frame1");
			resultFrame2 = l.createGLImageView("result_frame2");
			resultExpFrame = l.createGLImageView("result_expframe");
			resultExpBar = l.createGLImageView("result_expbar");

			resultArrow1 = l.createGLImageView("result_rightarrow1");
			resultArrow2 = l.createGLImageView("result_rightarrow2");
			resultArrow3 = l.createGLImageView("result_rightarrow3");
			resultArrow4 = l.createGLImageView("result_rightarrow4");
			resultArrow5 = l.createGLImageView("result_rightarrow5");
			resultArrow6 = l.createGLImageView("result_rightarrow6");
			resultArrow7 = l.createGLImageView("result_rightarrow7");

			Rect resultCardRect = l.getRect("result_card");
			// Without result_card, resultCenter stays at (0,0) and the card ends there.
			if (resultCardRect != null) {
				resultCenter.x = resultCardRect.left + resultCardRect.width() / 2;
				resultCenter.y = resultCardRect.top + resultCardRect.height() / 2;
			}

			// Each getParent check keeps a view from being added twice.
			if ( resultExpFrame.getParent() == null ) {
				resultFrame1.addView(resultExpFrame);
			}
			
			if ( resultExpBar != null ) 
			{
				Rect bar = resultExpBar.getBounds();
				int maxExp = afterCard.nextExp();
				// Cuts the bar's width to the after-combine exp fraction: a 200 px bar with exp 30
				// of 120 ends 50 px right of its left edge. If nextExp is 0 or less, the bar keeps
				// its full width.
				if ( bar != null && maxExp > 0) 
				{
						bar.right = (int) ((float) (bar.width() * afterCard.exp / maxExp) + bar.left);
						resultExpBar.setBoundsFromRect(bar);
							
				}
				if ( resultExpBar.getParent() == null ) {
					resultFrame1.addView(resultExpBar);
				}
			}
			
			if ( resultArrow1.getParent() == null ) {
				resultFrame1.addView(resultArrow1);
			}

			// レベル
			TextSprite f = l.createGLText("result_level1");
			f.setGravity(Gravity.RIGHT);
			f.setText(beforeCard.lvl + " ", l.createTextPaint("result_level1"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			f = l.createGLText("result_level2");
			f.setGravity(Gravity.RIGHT);
			f.setText(afterCard.lvl + " ", l.createTextPaint("result_level2"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			// タイプ
			f = l.createGLText("result_type1");
			f.setGravity(Gravity.RIGHT);
			f.setText(beforeCard.typeName(), l.createTextPaint("result_type1"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			f = l.createGLText("result_type2");
			f.setGravity(Gravity.RIGHT);
			f.setText(afterCard.typeName(), l.createTextPaint("result_type2"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			if ( resultArrow2.getParent() == null ) {
				resultFrame1.addView(resultArrow2);
			}
			// HP
			f = l.createGLText("result_hp1");
			f.setGravity(Gravity.RIGHT);
			f.setText(beforeCard.maxHp + " ", l.createTextPaint("result_hp1"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			f = l.createGLText("result_hp2");
			f.setGravity(Gravity.RIGHT);
			f.setText(afterCard.maxHp + " ", l.createTextPaint("result_hp2"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			if ( resultArrow3.getParent() == null ) {
				resultFrame1.addView(resultArrow3);
			}
			// MP
			f = l.createGLText("result_mp1");
			f.setGravity(Gravity.RIGHT);
			f.setText(beforeCard.maxMp + " ", l.createTextPaint("result_mp1"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			f = l.createGLText("result_mp2");
			f.setGravity(Gravity.RIGHT);
			f.setText(afterCard.maxMp + " ", l.createTextPaint("result_mp2"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			if ( resultArrow4.getParent() == null ) {
				resultFrame1.addView(resultArrow4);
			}
			// ATK
			f = l.createGLText("result_atk1");
			f.setGravity(Gravity.RIGHT);
			f.setText(beforeCard._atk + " ", l.createTextPaint("result_atk1"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			f = l.createGLText("result_atk2");
			f.setGravity(Gravity.RIGHT);
			f.setText(afterCard._atk + " ", l.createTextPaint("result_atk2"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			if ( resultArrow5.getParent() == null ) {
				resultFrame1.addView(resultArrow5);
			}
			// DEF
			f = l.createGLText("result_def1");
			f.setGravity(Gravity.RIGHT);
			f.setText(beforeCard._def + " ", l.createTextPaint("result_def1"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			f = l.createGLText("result_def2");
			f.setGravity(Gravity.RIGHT);
			f.setText(afterCard._def + " ", l.createTextPaint("result_def2"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			if ( resultArrow6.getParent() == null ) {
				resultFrame1.addView(resultArrow6);
			}
			// SPD
			f = l.createGLText("result_spd1");
			f.setGravity(Gravity.RIGHT);
			f.setText(beforeCard._agi + " ", l.createTextPaint("result_spd1"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			f = l.createGLText("result_spd2");
			f.setGravity(Gravity.RIGHT);
			f.setText(afterCard._agi + " ", l.createTextPaint("result_spd2"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			if ( resultArrow7.getParent() == null ) {
				resultFrame1.addView(resultArrow7);
			}
			// INT
			f = l.createGLText("result_int1");
			f.setGravity(Gravity.RIGHT);
			f.setText(beforeCard.intelligence + " ", l.createTextPaint("result_int1"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			f = l.createGLText("result_int2");
			f.setGravity(Gravity.RIGHT);
			f.setText(afterCard.intelligence + " ", l.createTextPaint("result_int2"));
			resultFrame1.addView(f);
			resultLabels.add(f);

			// Abilities past beforeCard's count are the new ones, and only indices before and
			// before + 1 are shown. Example: 2 abilities before and 5 after shows entries 2 and 3.
			// If none were added, frame 2 stays empty, which later code checks with getChildCount.
			int before = beforeCard.abilityArray.size();
			if( before < afterCard.abilityArray.size() ){
				Ability now = afterCard.abilityArray.get(before);
				// RESULT特性表示
				f = l.createGLText("result_ability1");
				f.setText(now.name + now.description, l.createTextPaint("result_ability1"));
				resultFrame2.addView(f);

				if( (before + 1) < afterCard.abilityArray.size() ){
					now = afterCard.abilityArray.get(before + 1);
					// RESULT特性表示
					f = l.createGLText("result_ability2");
					f.setText(now.name + now.description, l.createTextPaint("result_ability2"));
					resultFrame2.addView(f);
				}
			}
		}
	}

	/**
	 * Frees the sprites group by group and null-checks each one, since some may never exist. The
	 * result sprites are built only by setupResultEffect, and the level-up skip path nulls
	 * expBarFrameSprite. The layout table file is released after every sprite built from it, and
	 * super.release runs last.
	 */
	@Override
	public void release() {
		GlUtils.logInfo(tag, "dealloc");
		
		// Each particle child is released and the container reference is then dropped.
		if (cardParticles != null) 
		{
			for (int i = 0; i < cardParticles.getChildCount(); i++) {
				GLView view = (GLView) cardParticles.getViewAt(i);
				if (view != null) {
					view.release();
				}
			}
			cardParticles = null;
		}
		
		if ( expBarFrameSprite != null ) {
			expBarFrameSprite.release();
		}
		if ( resultFrame1 != null ) {
			resultFrame1.release();
		}
		if ( resultFrame2 != null ) {
			resultFrame2.release();
		}
		if ( resultExpBar != null ) {
			resultExpBar.release();
		}
		
		expBarFrameSprite = null;
		resultFrame1 = null;
		resultFrame2 = null;
		resultExpBar = null;
				
		if ( resultArrow1 != null ) {
			resultArrow1.release();
		}
		if ( resultArrow2 != null ) {
			resultArrow2.release();
		}
		if ( resultArrow3 != null ) {
			resultArrow3.release();
		}
		if ( resultArrow4 != null ) {
			resultArrow4.release();
		}
		if ( resultArrow5 != null ) {
			resultArrow5.release();
		}
		if ( resultArrow6 != null ) {
			resultArrow6.release();
		}
		if ( resultArrow7 != null ) {
			resultArrow7.release();
		}
		
		resultArrow1 = null;
		resultArrow2 = null;
		resultArrow3 = null;
		resultArrow4 = null;
		resultArrow5 = null;
		resultArrow6 = null;
		resultArrow7 = null;
		
		if ( backgroundSprite != null ) {
			backgroundSprite.release();
		}
		if ( magicCircleSprite != null ) {
			magicCircleSprite.release();
		}
		if ( lightEffectSprite != null ) {
			lightEffectSprite.release();
		}
		if ( lightFilterSprite != null ) {
			lightFilterSprite.release();
		}
		
		if ( resultExpFrame != null ) {
			resultExpFrame.release();
		}
		if ( expUp1Sprite != null ) {
			expUp1Sprite.release();
		}
		if ( expUp2Sprite != null ) {
			expUp2Sprite.release();
		}
		if ( levelUp1Sprite != null ) {
			levelUp1Sprite.release();
		}
		if ( levelUp2Sprite != null ) {
			levelUp2Sprite.release();
		}
		
		backgroundSprite = null;
		magicCircleSprite = null;
		lightEffectSprite = null;
		lightFilterSprite = null;
		resultExpFrame = null;
		expUp1Sprite = null;
		expUp2Sprite = null;
		levelUp1Sprite = null;
		levelUp2Sprite = null;

		// Only beforeCard, the copy this class made, gets dealloc; afterCard and the material list
		// are only dropped.
		if( beforeCard != null ) 
		{
			beforeCard.dealloc();
			beforeCard = null;
		}
		afterCard = null;
		materialCards = null;
		
		if ( cardSprite != null ) {
			cardSprite.release();
		}
		cardSprite = null;

		// It is safe to call this a second time, because releaseCombineEffect nulls each list it
		// frees.
		releaseCombineEffect();

		if ( resultLabels != null ) {
			resultLabels.clear();
		}
		if ( ringPoints != null ) {
			ringPoints.clear();
		}
		
		resultLabels = null;
		ringPoints = null;

		if ( expBarSprite != null ) {
			expBarSprite.release();
		}
		if ( expBarFillSprite != null ) {
			expBarFillSprite.release();
		}
		
		// overlaySprite is a child of cardSprite and gets no release call of its own here.
		overlaySprite = null;
		expBarSprite = null;
		expBarFillSprite = null;
		
		if ( blackScreenSprite != null ) {
			blackScreenSprite.release();
		}
		blackScreenSprite = null;

		screenRect = null;

		CsvLoader.releaseFile(LAYOUT_TABLE_NAME);
		super.release();
	}

	/**
	 * Starts the card's resting glow: the overlay pulses from 0 to 0.4 forever and, on the first
	 * call only, 12 sparkles appear at random spots inside the card. Both state 25 and the skip
	 * path call this method; the null check on cardParticles keeps a second call from adding
	 * another set.
	 */
	private void setupCardEffect() 
	{
		GlUtils.logInfo(tag,"setCardEffect");
		LayoutBuilder l = new LayoutBuilder(LAYOUT_TABLE_NAME);
		int num = 12;

		// オーバーレイの透明度をアニメーションするエフェクト
		AlphaFade alpha = new AlphaFade(0.0f, 0.4f);
		{
			alpha.setDuration(2000);
			alpha.setRepeatCount(Animation.INFINITE);
			alpha.setRepeatMode(Animation.REVERSE);
			alpha.setInterpolator(new AccelerateInterpolator());
			alpha.setHoldAtEnd(true);
		}
		overlaySprite.startAnimation(alpha);

		// 演出用のスプライトを作成　これにエフェクト（くるくる光）
		if (cardParticles == null) 
		{
			Rect rect = cardSprite.getBounds();
			cardParticles = new GLView(rect);
			cardParticles.setSize(cardSprite.getActiveSize());
			cardSprite.addView(cardParticles);

			for (int i = 0; i < num; i++) 
			{
				// Random offsets are randomInt() modulo the card's width and height, plus a start
				// delay modulo 2000 ms so the sparkles are out of phase.
				long r = AndroidUtil.randomInt() % rect.width();
				long r2 = AndroidUtil.randomInt() % rect.height();
				long delay = AndroidUtil.randomInt() % 2000;
				GLView sprite = l.createGLImageView("light_effect3");
				Rect rectsprite = sprite.getRect();
				sprite.setPositionXY((int) r, (int) r2);
				sprite.setSize(new Size(rectsprite.width(), rectsprite.height()));
				cardParticles.addView(sprite);
				// Each sparkle loops a fade from 0 to 1 and back over 2 s, a half-turn every 2 s
				// that restarts, and a scale from 0.2 to 1 and back around its center.
				AnimSet anim = new AnimSet();

				// アルファアニメーション
				AlphaFade alhpa2 = new AlphaFade(0.0f, 1.0f);
				alhpa2.setDuration(1000);
				alhpa2.setRepeatCount(Animation.INFINITE);
				alhpa2.setRepeatMode(Animation.REVERSE);
				alhpa2.setInterpolator(new DecelerateInterpolator());
				anim.addAnimation(alhpa2);

				// 回転アニメーション
				GLRotateAnimation rotate = new GLRotateAnimation(0, 180,
						GLRotateAnimation.relativeAnchor, 0.5f, 
						GLRotateAnimation.relativeAnchor, 0.5f);
				rotate.setDuration(2000);
				rotate.setRepeatCount(Animation.INFINITE);
				rotate.setRepeatMode(Animation.RESTART);
				rotate.setInterpolator(new AccelerateDecelerateInterpolator());
				anim.addAnimation(rotate);

				// スケールアニメーション
				GLScaleAnimation scale = new GLScaleAnimation(0.2f, 1, 0.2f, 1,
						sprite.getRect().width()/2,
						sprite.getRect().height()/2);

				scale.setDuration(1000);
				scale.setRepeatCount(Animation.INFINITE);
				scale.setRepeatMode(Animation.REVERSE);
				scale.setInterpolator(new DecelerateInterpolator());
				anim.addAnimation(scale);

				anim.setStartOffset(delay);
				sprite.startAnimationAt(anim,
						System.currentTimeMillis());
				sprite.setAlpha(1.0f);
			}
		}
	}
	
	// 演出を飛ばせるかどうか
	protected boolean canSkip() {
		return timerCount <= RESET_RESULT_STATUS_EFFECT;
	}

	// 演出を飛ばすときの処理
	protected void skipCombineEffect() {
		GlUtils.logInfo(tag,"skipCombineEffect");
		if( (timerCount <= RESET_RESULT_STATUS_EFFECT) && combining)
		{
			combining = false;
			float scale = RootViewController.getScale();
			SoundScreen.getInstance().playSe("SE28");
			SoundScreen.getInstance().playSe("SE29");
			releaseCombineEffect();
			
			int upLevel = afterCard.lvl - beforeCard.lvl;

			if (backgroundSprite.getParent() == null) {
				addView(backgroundSprite);
			}
			if (magicCircleSprite.getParent() == null) {
				addView(magicCircleSprite);
			}
			if (cardSprite.getParent() == null) {
				addView(cardSprite);
			}
			backgroundSprite.stopAnimation();
			magicCircleSprite.stopAnimation();
			cardSprite.stopAnimation();

			Size size = cardSprite.getActiveSize();
			cardSprite.centerAt((int) cardCenter.x, (int) cardCenter.y);
			TranslateAnimation2 trans = new TranslateAnimation2(0, 0, 0, 0);
			{
				trans.setDuration(0);
			}
			cardSprite.startAnimation(trans);
			trans.setListener(new SlideInStartListener(this));

			setupCardEffect(); // エフェクトを開始する

			// The same 1-to-0.8 flicker as state 1, restarted because the animations were stopped
			// above.
			AlphaFade f = new AlphaFade(1, 0.8f);
			{
				f.setDuration(600);
				f.setRepeatCount(Animation.INFINITE);
				f.setRepeatMode(Animation.REVERSE);
			}
			magicCircleSprite.startAnimation(f);

			// With no level gained, the exp labels and bar are shown; otherwise the bar is dropped
			// and the result panel is shown with the card at resultCenter.
			if (upLevel == 0) {
				cardSprite.centerAt((int) cardCenter.x, (int) cardCenter.y); // カードのセンター

				if ( expUp1Sprite.getParent() == null ) {
					cardSprite.addView(expUp1Sprite); // カードの子として追加します
				}
				if ( expUp2Sprite.getParent() == null ) {
					expUp1Sprite.addView(expUp2Sprite);
				}

				if (expBarFrameSprite.getParent() == null) {
					addView(expBarFrameSprite);
				}

				expUp1Sprite.setAlpha(1.0f);
				expUp2Sprite.setAlpha(1.0f);

				// Fills the bar from the before fraction to the after fraction in 200 ms; for
				// example 30/120 and 90/120 animate from 0.25 to 0.75.
				float beforeX = 0;
				if (beforeCard.nextExp() > 0) {
					beforeX = beforeCard.exp / (float) beforeCard.nextExp();
				}

				float afterX = 0;
				if (afterCard.nextExp() > 0) {
					afterX = afterCard.exp / (float) afterCard.nextExp();
				}

				GLScaleAnimation exp = new GLScaleAnimation (beforeX, afterX,1.0f, 1.0f,  0.0f, 0.0f);
				exp.setDuration(200);
				exp.setHoldAtEnd(true);
				expBarSprite.startAnimation(exp);

				Rect r = expUp1Sprite.getBounds();
				exp = new GLScaleAnimation( 2.0f, 1.0f, 2.0f, 1.0f,  r.width() / 2, r.height() / 2);
				exp.setDuration(EXP_UPEFF_TIME1);
				exp.setHoldAtEnd(true);
				expUp1Sprite.startAnimation(exp);

				AlphaFade alpha = new AlphaFade(1.0f, 0.0f);
				alpha.setDuration(500);
				alpha.setHoldAtEnd(true);
				expUp2Sprite.startAnimation(alpha);
			}
			else {
				// expBarFrameSprite becomes null here. Its other user, state 31, is not reached
				// after a skip, because timerCount moves to 33.
				if( expBarFrameSprite != null ){
					GlUtils.detachFromContainer(expBarFrameSprite);
					expBarFrameSprite.release();
					expBarFrameSprite = null;
				}
				setupResultEffect();

				if ( levelUp1Sprite.getParent() == null )
					cardSprite.addView(levelUp1Sprite);
				if ( levelUp2Sprite.getParent() == null )
					levelUp1Sprite.addView(levelUp2Sprite);

				if ( resultFrame1.getParent() == null )
					this.addView(resultFrame1);
				levelUp1Sprite.setAlpha(1.0f);
				levelUp2Sprite.setAlpha(0.0f);
				cardSprite.centerAt((int) resultCenter.x, (int) resultCenter.y); // カードのセンター

				AnimSet anim = new AnimSet();
				// Slides in from 20 px times the UI scale to the left while fading in over 400 ms.
				TranslateAnimation2 tm = new TranslateAnimation2(
						-20 * scale, 0,0, 0);
				tm.setDuration(400);
				anim.addAnimation(tm);

				AlphaFade a = new AlphaFade(0.0f, 1.0f);
				a.setDuration(400);
				anim.addAnimation(a);

				anim.setHoldAtEnd(true);
				resultFrame1.startAnimation(anim);

				// Frame 2 has children only when abilities were gained; it follows 400 ms after
				// frame 1.
				if (resultFrame2.getChildCount() > 0) {
					if ( resultFrame2.getParent() == null ) {
						this.addView(resultFrame2);
					}

					anim = new AnimSet();
					tm = new TranslateAnimation2(-20 * scale, 0,0, 0);
					tm.setStartOffset(400);
					tm.setDuration(400);
					anim.addAnimation(tm);

					a = new AlphaFade(0.0f, 1.0f);
					a.setStartOffset(400);
					anim.addAnimation(a);

					anim.setHoldAtEnd(true);
					resultFrame2.startAnimationAt(anim, System.currentTimeMillis() + 400);
				}
			}
			
			timerCount = CHANGE_RESULT_STATUS_EFFECT;
		}
	}

	public CardStatus getAfterCard(){
		return afterCard;
	}
	
	public List<CardStatus> getCombinedCards() {
		return combinedCards;
	}
	
	// 各タイミング毎に必要なアニメーションを開始するメソッド
		public void advanceAnimation() {
			GlUtils.logInfo(tag,"timerCount = " + timerCount);
			if (timerCount == IN_FRAME_TIMER) {
				blackScreenSprite.removeAllViews();
				
				addView(backgroundSprite);
				addView(magicCircleSprite);
				addView(cardSprite);
				if (lightEffectSprite.getParent() == null) {
					cardSprite.addView(lightEffectSprite);
				}
				if (lightFilterSprite.getParent() == null) {
					cardSprite.addView(lightFilterSprite);
				}
				
				Bitmap black = GlUtils.createSolidBitmap(Color.BLACK);
				blackScreenSprite.setBitmap(black, true);
				blackScreenSprite.setBoundsFromRect(screenRect);

				// One fade instance is shared by the circle and the filter, so both fade in
				// together over 600 ms.
				AlphaFade alpha = new AlphaFade(0f, 1f);
				alpha.setDuration(600);
				magicCircleSprite.startAnimation(alpha);
				lightFilterSprite.startAnimation(alpha);

				Size lightSize = lightEffectSprite.getActiveSize();
				// The light halo pulses: it scales from 1 to 1.3 about its center, restarting
				// every 800 ms, while its alpha goes from 0 to 1 and back every 400 ms.
				AnimSet animSet1 = new AnimSet();
				GLScaleAnimation scale1 = new GLScaleAnimation(1.0f, 1 + 0.3f,
						1.0f, 1 + 0.3f, lightSize.getWidth() / 2, lightSize.getHeight() / 2);
				scale1.setDuration(800);
				scale1.setRepeatCount(Animation.INFINITE);
				scale1.setRepeatMode(Animation.RESTART);
				animSet1.addAnimation(scale1);

				AlphaFade alphaFade = new AlphaFade(0, 1);
				alphaFade.setDuration(400);
				alphaFade.setRepeatCount(Animation.INFINITE);
				alphaFade.setRepeatMode(Animation.REVERSE);
				animSet1.addAnimation(alphaFade);

				lightEffectSprite.startAnimation(animSet1);
				
				timerCount = ORA_AD_TIMER;
				setTimerDuration(600);

				Size cardSize = cardSprite.getActiveSize(); // カードのサイズ

				// 元のカード位置から中央へスライドさせる
				cardSprite.centerAt((int) cardCenter.x, (int) cardCenter.y);
				// The card is already centered, so it starts offset back to its original left and
				// top. Example: center x 240, width 100 and cardRect.left 20 give a centered left
				// of 190 and a start offset of -170, so the card appears at x 20.
				TranslateAnimation2 trans = new TranslateAnimation2(
						-(cardCenter.x - cardSize.getWidth() / 2 - cardRect.left), 0,
						-(cardCenter.y - cardSize.getHeight() / 2 - cardRect.top), 0);
				
				{
					trans.setDuration(600);
				}
				cardSprite.startAnimation(trans);
				trans.setListener(new SlideInEndListener(this));
			}
			else if ( timerCount == ORA_AD_TIMER )
			{
				AlphaFade f = new AlphaFade(1, 0.8f);
				{
					f.setDuration(600);
					f.setRepeatCount(Animation.INFINITE);
					f.setRepeatMode(Animation.REVERSE);
				}
				magicCircleSprite.startAnimation(f);
				f = new AlphaFade(1, 0.5f);
				{
					f.setDuration(600);
					f.setRepeatCount(Animation.INFINITE);
					f.setRepeatMode(Animation.REVERSE);
				}
				lightFilterSprite.startAnimation(f);

				// 各スプライトにアニメーションを適用
				TranslateAnimation2 trans = null;
				GLView sprite = null;
				Rect rect = null;
				Rect screen = screenRect;
				int count = smallCardSprites.size();
				
				// アニメーションで画面の左右に飛ばす
				for (int i = 0; i < count; i++) 
				{
					sprite = smallCardSprites.get(i);
					if (sprite != null) {
						rect = sprite.getRect();
						// Cards whose left edge lies left of the screen middle enter from three
						// card widths to the left, and the others from three widths to the right.
						// Each slides to its slot in 400 ms; because addView comes here, the cards
						// first appear in this step.
						int x = rect.left < screen.width() / 2 ? -rect.width() * 3
								: rect.width() * 3;
						trans = new TranslateAnimation2(x, 0, 0, 0);
						trans.setDuration(400);

						sprite.startAnimation(trans);
						addView(sprite);
					}
				}

				timerCount = SMALLCARD_ANIM_TIMER;
				setTimerDuration(400);
			}
			else if (timerCount == SMALLCARD_ANIM_TIMER) 
			{
				// Burst and ring sprites, still at alpha 0 from initScene, are attached now so
				// later steps only need to animate them.
				for (int i = 0; i < lightEffect1Sprites.size(); i++) {
					GLView sprite = lightEffect1Sprites.get(i);
					addView(sprite);
				}
				for (int i = 0; i < lightEffect3RingSprites.size(); i++) {
					GLView sprite = lightEffect3RingSprites.get(i);
					addView(sprite);
				}

				timerCount = LIGHT_EFFECT_INIT_TIMER;
				setTimerDuration(0);
			}
			else if (timerCount == LIGHT_EFFECT_INIT_TIMER) 
			{
				// 効果音
				SoundScreen.getInstance().playSe("SE28");
				
				// The mascot is centered on ring point 0 and slides vertically onto it over 500
				// ms; state 4 starts the circuit 600 ms later.
				addView(mascotSprite);
				PointF p = ringPoints.get(0);
				Rect r = mascotSprite.getBounds();
				mascotSprite.centerAt((int) p.x, (int) p.y);

				TranslateAnimation2 trans = new TranslateAnimation2(0, 0, r.centerY()
						- p.y + r.height() / 2, 0);
				trans.setDuration(500);
				trans.setHoldAtEnd(true);
				mascotSprite.startAnimation(trans);

				timerCount = LIGHT_EFFECT_ANIM_INITIAL_TIMER;
				setTimerDuration(600);
			} 
			else if (
					timerCount >= LIGHT_EFFECT_ANIM_INITIAL_TIMER &&
					timerCount < LIGHT_EFFECT_ANIM_TIMER) 
			{
				// マスコットをリング上の次の位置へ移動
				int i = timerCount - LIGHT_EFFECT_ANIM_INITIAL_TIMER;

				float rimx = 0;
				float rimy = 0;
				Rect r = mascotSprite.getBounds();
				if (ringPoints.size() > i) 
				{
					// The move is the difference between ring point i and the mascot's current
					// center.
					rimx = ringPoints.get(i).x - r.centerX();
					rimy = ringPoints.get(i).y - r.centerY();
				}

				TranslateAnimation2 trans = GLEffects.createMove(mascotSprite,
						LIGHT_EFFECT1_ANIM_BEFORE_DELAY, rimx, rimy);

				// アニメーション終了の時にフェードアウトしてクリアにする
				if( i >= 19 )
				{
					AnimSet set = new AnimSet();
					AlphaFade fade = new AlphaFade(1, 0);
					fade.setDuration(500);
					fade.setStartOffset(100);
					set.addAnimation(fade);
					set.addAnimation(trans);
					set.setHoldAtEnd(true);
					mascotSprite.startAnimation(set);
				}else
				{
					mascotSprite.startAnimation(trans);
				}
				
				// Per-material burst times on the same scale as time below, one entry per
				// material. There are 16 entries, so at most the first 16 materials burst. An
				// entry of 0.5 fires on the step whose window holds it, around i = 5.
				float[] burstTimes = { 1.4f, 0.7f, 1.5f, 0.5f, 1.5f, 0.8f, 1.6f, 0.6f,
						1.3f, 0.9f, 1.6f, 0.4f, 1.4f, 0.8f, 1.7f, 0.5f };
				float time = i * LIGHT_EFFECT1_ANIM_BEFORE_DELAY;

				// スモールカードにアニメーションを適用

				for (int j = 0; j < burstTimes.length; j++) 
				{
					if (lightEffect1Sprites.size() <= j || smallCardSprites.size() <= j) 
						break;

					// 発光のタイミング
					if (!(burstTimes[j] >= time 
							&& burstTimes[j] < LIGHT_EFFECT1_ANIM_BEFORE_DELAY + time)) continue;

					// 吹き出し表示の処理
					GLView sprite = lightEffect1Sprites.get(j);
					if (sprite != null) {
						Rect frame = sprite.getRect();

						AnimSet set = new AnimSet();

						// 自分のタイミングまで表示させないためにアルファアニメーションを足す
						AlphaFade alpha = new AlphaFade(0, 1);
						alpha.setDuration(200);
						// The fade-in waits until the window ends. Because the burst time lies in
						// [time, time + 0.1), the wait is 0 to 100 ms.
						alpha.setStartOffset((long) ((LIGHT_EFFECT1_ANIM_BEFORE_DELAY + time - burstTimes[j]) * 1000f));
						set.addAnimation(alpha);
						// (randomInt() % 100) * 10 ms; half of it delays the start of the scale
						// pulse.
						int delay = AndroidUtil.randomInt() % 100 * 1000 / 100;

						GLScaleAnimation scale = new GLScaleAnimation(1.0f, 1 + 0.5f,
								1.0f, 1 + 0.5f, frame.width() / 2,
								frame.height() / 2);
						scale.setDuration(LIGHT_EFFECT1_ANIM_DURATION);

						scale.setRepeatCount(LIGHT_EFFECT1_ANIM_FREQ);
						scale.setRepeatMode(Animation.REVERSE);
						scale.setStartOffset(delay / 2);
						set.addAnimation(scale);

						set.setHoldAtEnd(true);
						sprite.setAlpha(1.0f);
						sprite.startAnimation(set);
					}

					// フェードアウトさせる
					sprite = smallCardSprites.get(j);
					if (sprite != null) {
						AlphaFade alpha = new AlphaFade(1, 0);
						{
							long duration = 200;
							alpha.setDuration(duration);
							alpha.setHoldAtEnd(true);
							// The material card fades out (time - burst + 0.3) s later, which is
							// 200 to 300 ms into the step, just after its burst appears.
							alpha.setStartOffset((long) ((time - burstTimes[j] + 0.3f) * 1000f));
						}
						sprite.startAnimation(alpha);
					}
				}

				// スプライトを移動
				GLView sprite = null;
				// Ring sparkle i lights once. It fades in and out over 2 s, makes a half-turn,
				// scales from 0.2 to 1 and back, and drifts by randomInt() modulo its width minus
				// half the width on each axis.
				if (lightEffect3RingSprites.size() > i) {
					sprite = lightEffect3RingSprites.get(i);
				}
				if (sprite != null) {
					AnimSet set = new AnimSet();

					AlphaFade a1 = new AlphaFade(0.0f, 1.0f);
					a1.setDuration(1000);
					a1.setRepeatCount(1);
					a1.setRepeatMode(Animation.REVERSE);
					a1.setInterpolator(new AccelerateInterpolator());

					int wdt = sprite.getRect().width();
					int x = AndroidUtil.randomInt() % wdt - wdt / 2;
					int y = AndroidUtil.randomInt() % wdt - wdt / 2;
					TranslateAnimation2 trans2 = new TranslateAnimation2(0, x, 0, y);
					trans2.setDuration(2000);

					GLRotateAnimation rotate = new GLRotateAnimation(0, 180,
							GLRotateAnimation.relativeAnchor, 0.5f,
							GLRotateAnimation.relativeAnchor, 0.5f);
					rotate.setDuration(2000);
					rotate.setInterpolator(new AccelerateDecelerateInterpolator());

					Rect sr = sprite.getRect();
					GLScaleAnimation scale = new GLScaleAnimation(0.2f, 1f,
							0.2f, 1f, sr.width() / 2,
							sr.height() / 2);
					scale.setDuration(1000);
					scale.setRepeatCount(1);
					scale.setRepeatMode(Animation.REVERSE);
					scale.setInterpolator(new AccelerateInterpolator());

					set.addAnimation(a1);
					set.addAnimation(rotate);
					set.addAnimation(scale);
					set.addAnimation(trans2);
					set.setHoldAtEnd(true);
					sprite.setAlpha(1.0f);

					sprite.startAnimation(set);
				}
				
				timerCount += 1;
				// 100 ms between ring steps.
				setTimerDuration(LIGHT_EFFECT1_ANIM_DURATION/2);
			}	
			else if (timerCount == LIGHT_EFFECT_ANIM_TIMER) 
			{
				// All burst sprites gather at the screen center. Each is centered there and then
				// translated from its old offset (old center minus screen center) back to 0 over
				// 600 ms, after a random start of (randomInt() % 100) * 2 ms. After the move it
				// pulses to 3x and back over 800 ms, and it fades out over 1 s starting 1000 ms
				// in.
				Rect rect = screenRect;
				Point center = new Point(rect.width() / 2, rect.height() / 2);

				int count = lightEffect1Sprites.size();

				for (int i = 0; i < count; i++) 
				{
					GLView sprite = lightEffect1Sprites.get(i);
					int pulseScale = 3;
					if (sprite != null) 
					{
						// Bounds are read before centerAt, so x and y measure from the spot set in
						// initScene.
						rect = sprite.getRect();
						int mi = (int) (AndroidUtil.randomInt() % 100 / 500f * 1000);

						AnimSet set = new AnimSet();

						sprite.centerAt(center.x, center.y);

						int x = 0 + (-(center.x - rect.centerX()));
						int y = 0 + (-(center.y - rect.centerY()));
						TranslateAnimation2 trans = new TranslateAnimation2(x, 0, y, 0);
						trans.setDuration(600);
						trans.setStartOffset(mi);
						set.addAnimation(trans);

						GLScaleAnimation scale = new GLScaleAnimation(1, pulseScale,
								1, pulseScale, rect.width() / 2,
								rect.height() / 2);
						scale.setDuration(400);
						scale.setRepeatCount(1);
						scale.setRepeatMode(Animation.REVERSE);
						scale.setStartOffset(600 + mi);
						set.addAnimation(scale);
						scale.setListener(new FadeOutListener(this));

						AlphaFade alpha = new AlphaFade(1, 0);
						alpha.setDuration(1000);
						alpha.setStartOffset(1000 + mi);

						set.addAnimation(alpha);

						set.setHoldAtEnd(true);
						sprite.startAnimation(set);
					}
				}
				timerCount = FIRST_SOUND_SE_WAIT_TIMER;
				setTimerDuration(1000);
			}
			else if (timerCount == FIRST_SOUND_SE_WAIT_TIMER) 
			{
				// 背景を透明にする
				AlphaFade a = new AlphaFade(1, 0);
				a.setDuration(1000);
				a.setHoldAtEnd(true);
				overlaySprite.startAnimation(a);

				setupCardEffect();

				addView(expBarFrameSprite);

				cardSprite.addView(levelUp1Sprite);
				levelUp1Sprite.addView(levelUp2Sprite);
				levelUp1Sprite.setAlpha(0.0f);
				levelUp2Sprite.setAlpha(0.0f);

				cardSprite.addView(expUp1Sprite);
				expUp1Sprite.addView(expUp2Sprite);
				expUp1Sprite.setAlpha(0.0f);
				expUp2Sprite.setAlpha(0.0f);

				for (int i = 0; i < lightEffect3Sprites.size(); i++) 
				{
					GLView sprite = lightEffect3Sprites.get(i);
					addView(sprite);
				}

				timerCount = LIGHT_EFFECT_ANIM_TIMER + 2;//26;
				setTimerDuration(1000);
			}
			else if (timerCount == LIGHT_EFFECT_ANIM_TIMER + 2) 
			{
				SoundScreen.getInstance().playSe("SE29");

				// One exp-bar pass. On the first pass (effectLevelCount 0) the bar starts at
				// beforeCard's fraction, otherwise at 0; on the last pass (effectLevelCount ==
				// upLevel) it ends at afterCard's fraction, otherwise at 1. Example with upLevel
				// 2, before 30/120 and after 60/120: three passes run 0.25 to 1, then 0 to 1, then
				// 0 to 0.5.
				int upLevel = afterCard.lvl - beforeCard.lvl;

				float beforeX = 0;
				float afterX = 1.0f;

				if (effectLevelCount == 0 && beforeCard.nextExp() > 0) {
					beforeX = beforeCard.exp / (float) beforeCard.nextExp();
				}

				if (effectLevelCount == upLevel && afterCard.nextExp() > 0) {
					afterX = afterCard.exp / (float) afterCard.nextExp();
					
					GlUtils.logInfo(tag, "afterCard.exp = " + afterCard.exp + ", afterCard.nextExp = " + afterCard.nextExp());
				}

				// Clamps to a full bar, so exp above nextExp cannot stretch it past 1.
				if (beforeX > 1.0f) {
					beforeX = 1.0f;
				}
				if (afterX > 1.0f) {
					afterX = 1.0f;
				}

				// 2.7 s per full bar. From the example above, 0.25 to 1 takes 2.025 s, 0 to 1
				// takes 2.7 s and 0 to 0.5 takes 1.35 s.
				float expTime = (-beforeX + afterX) * 2.7f;
				GlUtils.logInfo(tag,"upLebel = " + upLevel + ", expTime = " + expTime + ", effLevelCount = " + effectLevelCount);
				GlUtils.logInfo(tag,"startX = " + beforeX + ", endX = " + afterX );
				
				expBarSprite.stopAnimation();
				GLScaleAnimation exp = new GLScaleAnimation(
						beforeX,
						afterX,
						1.0f, 1.0f,
						0.0f, 0.0f);
				exp.setDuration((long) (expTime * 1000));
				exp.setHoldAtEnd(true);
				expBarSprite.startAnimation(exp);
				
				// No level gained: state 27. More levels to show: state 28, which counts one and
				// returns here. Last pass: state 29. The next state waits for the fill to finish.
				if ( upLevel == 0 ) {
					timerCount = CANCEL_EXP_UP_EFF;
				}
				else {
					if (effectLevelCount < upLevel) {
						timerCount = CANCEL_EXP_UP_EFF+1;
					}
					else {
						timerCount = CANCEL_EXP_UP_EFF+2;
					}
				}
				setTimerDuration((long) (expTime * 1000));
			}
			else if (timerCount == CANCEL_EXP_UP_EFF) 
			{
				// The exp-up label fades in while shrinking from 2x to 1x, and its partner label
				// fades out over 500 ms.
				SoundScreen.getInstance().playSe("SE29");
				
				Rect r = expUp1Sprite.getBounds();
				AnimSet anim = new AnimSet();

				AlphaFade a = new AlphaFade(0.0f, 1.0f);
				a.setDuration(200);
				anim.addAnimation(a);
				GLScaleAnimation exp = new GLScaleAnimation(
						2.0f, 1.0f, 2.0f, 1.0f, r.width() / 2, r.height() / 2);
				exp.setDuration(300);
				anim.addAnimation(exp);
				anim.setHoldAtEnd(true);

				expUp1Sprite.setAlpha(1.0f);
				expUp1Sprite.startAnimation(anim);

				AlphaFade f = new AlphaFade(1.0f, 0.0f);
				f.setDuration(500);
				f.setHoldAtEnd(true);

				expUp2Sprite.setAlpha(1.0f);
				expUp2Sprite.startAnimation(f);

				timerCount = CANCEL_LEVEL_UP_EFF;
				setTimerDuration(500);
			}
			else if (timerCount == CANCEL_EXP_UP_EFF+1) 
			{
				SoundScreen.getInstance().playSe("SE29");
				SoundScreen.getInstance().playSe("SE30");
				
				Rect r = levelUp1Sprite.getBounds();
				// Counted before the next pass of state 26 reads it.
				effectLevelCount += 1;

				GLScaleAnimation exp = new GLScaleAnimation(
						0.5f, 1.0f, 0.5f, 1.0f, r.width() / 2, r.height() / 2);
				exp.setDuration(200);
				exp.setHoldAtEnd(true);
				levelUp1Sprite.setAlpha(1.0f);
				levelUp1Sprite.startAnimation(exp);
				
				// The overlay and the white exp-bar silhouette share one 1 s fade from 1 to 0,
				// which gives a flash.
				AlphaFade f = new AlphaFade(1.0f, 0.0f);
				f.setDuration(500);
				f.setHoldAtEnd(true);

				levelUp2Sprite.startAnimation(f);
				f = new AlphaFade(1.0f, 0.0f);
				f.setDuration(1000);
				f.setHoldAtEnd(true);
				overlaySprite.startAnimation(f);
				expBarFillSprite.startAnimation(f);

				// One fade instance is shared by every sparkle: 0 to 1 and back over 2 s.
				f = new AlphaFade(0.0f, 1.0f);
				f.setRepeatCount(1);
				f.setRepeatMode(Animation.REVERSE);
				f.setDuration(1000);
				f.setInterpolator(new AccelerateInterpolator());
				
				for (int i = 0; i < lightEffect3Sprites.size(); i++) 
				{
					GLView sprite = lightEffect3Sprites.get(i);
					if (sprite != null) 
					{
						Rect r2 = sprite.getRect();
						AnimSet set = new AnimSet();

						// 移動
						int wdt = r2.width() * 4;
						int x = AndroidUtil.randomInt() % wdt - wdt / 2;
						int y = AndroidUtil.randomInt() % wdt - wdt / 2;
						TranslateAnimation2 trans2 = new TranslateAnimation2(0,
								x, 0, y);
						trans2.setDuration(2000);

						// 回転
						GLRotateAnimation rotate = new GLRotateAnimation(0,
								180, GLRotateAnimation.relativeAnchor, 0.5f,
								GLRotateAnimation.relativeAnchor, 0.5f);
						rotate.setDuration(2000);
						rotate.setInterpolator(new AccelerateDecelerateInterpolator());

						GLScaleAnimation scale = new GLScaleAnimation(0.2f, 1, 0.2f,
								1, r2.width() / 2,
								r2.height() / 2);
						scale.setRepeatCount(1);
						scale.setRepeatMode(Animation.REVERSE);
						scale.setDuration(1000);
						scale.setInterpolator(new AccelerateInterpolator()); 

						set.addAnimation(f);
						set.addAnimation(trans2);
						set.addAnimation(scale);
						set.addAnimation(rotate);
						set.setHoldAtEnd(true);
						sprite.setAlpha(1.0f);

						sprite.startAnimation(set);
					}
				}
			
				// Back to state 26 after 1 s for the next bar pass.
				timerCount = LIGHT_EFFECT_ANIM_TIMER + 2;
				setTimerDuration(1000);
			}
			
			else if (timerCount == CANCEL_EXP_UP_EFF+2) 
			{
				SoundScreen.getInstance().playSe("SE29");
				
				// Last pass done: the material effects are freed and the result panel is built,
				// and state 31 follows in 500 ms.
				timerCount = RESET_RESULT_STATUS_EFFECT;
				releaseCombineEffect();
				setupResultEffect();
				setTimerDuration(500);
			}
			else if ( timerCount == RESET_RESULT_STATUS_EFFECT ) 
			{
				// The exp bar frame fades out over 200 ms while the card moves from its center to
				// resultCenter; state 32 follows in 200 ms.
				AlphaFade a = new AlphaFade(1.0f, 0.0f);
				a.setDuration(200);
				a.setHoldAtEnd(true);

				expBarFrameSprite.startAnimation(a);
				expBarFrameSprite.setAlpha(0.0f);

				Rect r = cardSprite.getBounds();
				float x = resultCenter.x - r.centerX();
				float y = resultCenter.y - r.centerY();

				TranslateAnimation2 anim = GLEffects.createMove(cardSprite, 0.2f, x, y);
				cardSprite.startAnimation(anim);
				anim.setListener(new MoveToTargetListener(this));

				timerCount = RESET_RESULT_STATUS_EFFECT + 1;
				setTimerDuration(200);
			}
			else if ( timerCount == RESET_RESULT_STATUS_EFFECT + 1 )
			{
				// Shows frame 1 and, if abilities were gained, frame 2 400 ms later. Each slides
				// in from 20 px times the UI scale to the left while fading in.
				addView(resultFrame1);
				float scale = RootViewController.getScale();

				AnimSet a = new AnimSet();

				AlphaFade al = new AlphaFade(0.0f, 1.0f);
				al.setDuration(400);
				a.addAnimation(al);

				TranslateAnimation2 trans = new TranslateAnimation2(
						(int) (-20 * scale), 0, 0, 0);
				trans.setDuration(400);
				a.addAnimation(trans);

				a.setHoldAtEnd(true);
				resultFrame1.startAnimation(a);

				if (resultFrame2.getChildCount() > 0) {
					addView(resultFrame2);

					a = new AnimSet();

					al = new AlphaFade(0.0f, 1.0f);
					al.setDuration(400);
					a.addAnimation(al);

					trans = new TranslateAnimation2(
							(int) (-20 * scale), 0, 0, 0);
					trans.setDuration(400);
					a.addAnimation(trans);

					a.setHoldAtEnd(true);
					resultFrame2.startAnimationAt(a, System.currentTimeMillis()
							+ 400);
				}

				// 演出を飛ばす処理 処理内での判定を済ませる
				skipCombineEffect();
				// No wait is set, so the timer stays stopped and the sequence ends.
				timerCount = CHANGE_RESULT_STATUS_EFFECT;
			}
			else if ( timerCount == CANCEL_LEVEL_UP_EFF )
			{
				skipCombineEffect();
			}
		}
	
	/**
	 * Detaches and releases every material card, burst, ring sparkle and card-area sparkle, then
	 * the mascot, nulling each list. The null checks turn later calls into no-ops, so release, the
	 * skip path and state 29 can all call it. Its callers move timerCount past the states that
	 * index these lists.
	 */
	private void releaseCombineEffect() 
	{
		GlUtils.logInfo(tag,"combinedEffectRelese");
		
		if ( smallCardSprites != null ) 
		{
			for(int i=0;i<smallCardSprites.size();i++)
			{
				GLView obj = smallCardSprites.get(i);
				if ( obj != null ) {
					GlUtils.detachFromContainer(obj);
					obj.release();
				}
			}
			smallCardSprites.clear();
			smallCardSprites = null;
		}
		
		if ( lightEffect1Sprites != null ) 
		{
			for(int i=0;i<lightEffect1Sprites.size();i++)
			{
				GLView obj = lightEffect1Sprites.get(i);
				if ( obj != null ) {
					GlUtils.detachFromContainer(obj);
					obj.release();
				}
			}
			lightEffect1Sprites.clear();
			lightEffect1Sprites = null;
		}
		
		if ( lightEffect3RingSprites != null ) 
		{
			for(int i=0;i<lightEffect3RingSprites.size();i++)
			{
				GLView obj = lightEffect3RingSprites.get(i);
				if ( obj != null ) {
					GlUtils.detachFromContainer(obj);
					obj.release();
				}
			}
			lightEffect3RingSprites.clear();
			lightEffect3RingSprites = null;
		}
		
		if ( lightEffect3Sprites != null ) 
		{
			for(int i=0;i<lightEffect3Sprites.size();i++)
			{
				GLView obj = lightEffect3Sprites.get(i);
				if ( obj != null ) {
					GlUtils.detachFromContainer(obj);
					obj.release();
				}
			}
			lightEffect3Sprites.clear();
			lightEffect3Sprites = null;
		}
		
		if ( mascotSprite != null ) {
			GlUtils.detachFromContainer(mascotSprite);
			mascotSprite.release();
			mascotSprite = null;
		}
	}
	
	/**
	 * Built in initScene, moved around the ring in states 3 to 23 and freed in
	 * releaseCombineEffect.
	 */
	private  GLView mascotSprite;
}

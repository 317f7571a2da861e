/*
 * Draws a card frame in the GL scene and plays its battle-result effects. The constructor builds a
 * level label and two full-size colour sprites from the renderer's texture cache. showCard loads
 * the card's status image and slides the frame in. The other methods start translate, scale,
 * rotate or alpha animations on the frame, or add TransitionView colour overlays sized to its
 * bounds. The dismissing flag is shared with ClearFlagListener: hide sets it, the crossfade
 * methods return early while it is set, and the slide-in's listener clears it on repeat. As a
 * registered SurfaceListener, the frame rebuilds its card image in onSurfaceCreated from the
 * cardInfo and frameRect that showCard stored.
 */
package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.valvirio.guardiancross.lib.battle.BattleView3;
import com.valvirio.guardiancross.lib.battle.CardHolder;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.BaseGLView;
import jp.co.bellatix.gl.GLColor;
import jp.co.bellatix.gl.GLRestoredBitmap;
import jp.co.bellatix.gl.GLRotate3dAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.ListenerRegistry;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.gl.SurfaceListener;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.gl.TransitionView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class CardFrameView extends GLRestoredBitmap implements SurfaceListener {

	private static final String TAG = CardFrameView.class.getSimpleName();
	private CardHolder cardInfo;
	private Rect frameRect;
	private boolean fromRight = false;

	private BattleTextureCaches colorPalette = null;
	
	private GLView topSprite;
	GLView bottomSprite;
	private TextSprite label;
	private TransitionView pulseAnim;
	

	/**
	 * Takes its bounds from frameRect. It needs a renderer that is a BattleView3, because its
	 * effect cache is the only source of colorPalette and the body uses it straight away.
	 */
	public CardFrameView(Context context, Rect frameRect, boolean fromRight)
			throws Exception {
		// 枠を作成
		super(frameRect);

		Size frameSize = new Size(frameRect.width(), frameRect.height());
		// colorPalette is assigned only here, and only when the renderer is a BattleView3; later
		// lines dereference it with no further check.
		if(getRenderer() instanceof BattleView3){
			colorPalette = ((BattleView3)getRenderer()).getEffectCache();
		}
		// Asks the cache for white at alpha 0, 153 and 136. The alpha-0 entry is fetched again for
		// both sprites, and the alpha-136 entry is fetched again by swing.
		colorPalette.getTextureId(Color.argb(0,255,255,255));
		colorPalette.getTextureId(Color.argb(153,255,255,255));
		colorPalette.getTextureId(Color.argb(136,255,255,255));
		setSize(frameSize);

		// 右から走り込んで来るか
		this.fromRight = fromRight;

		// 透明アニメを作成
		AlphaFade clearAlpha = new AlphaFade(0.0f, 0.0f);
		// A 1 ms fade from 0 to 0, held at the end, so both sprites start invisible; the same
		// instance is passed to both sprites.
		clearAlpha.setDuration(1);
		clearAlpha.setHoldAtEnd(true);

		// カードを作成
		setBoundsFromRect(frameRect);

		// ステータスラベルを作成
		int width = (int) (frameRect.width() * 0.25f);
		// The label box is a fraction of the frame. A 200x300 frame gives width 50, height 18, x
		// 140 and y 240.
		int height = (int) (frameRect.height() * 0.06f);
		int x = (int) (frameRect.width() * 0.70f);
		int y = (int) (frameRect.height() * 0.8f);

		label = new TextSprite(context);
		label.setPositionAndSize(x, y, width, height);
		label.setGravity(Gravity.CENTER);
		label.setResourceId(2130706432);
		label.setTextColor(Color.WHITE);
		// The text size in pixels equals the label height, so for a 300 px tall frame the text is
		// 18 px.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
		
		label.setAntiAlias(true);
		
		addView(label);

		// スプライトを作成
		Size unitSize = new Size(1, 1);
		// Both sprites use a 1x1 texture stretched to the frame size. The crossfade methods and
		// swing later swap in other cached colour textures at the same 1x1 size.
		int texture = colorPalette.getTextureId(Color.argb(0,255,255,255));
		bottomSprite = new GLView(texture, unitSize);
		bottomSprite.setSize(frameSize);
		bottomSprite.startAnimation(clearAlpha);
		addView(bottomSprite);

		
		texture = colorPalette.getTextureId(Color.argb(0,255,255,255));
		topSprite = new GLView(texture, unitSize);
		topSprite.setSize(frameSize);
		topSprite.startAnimation(clearAlpha);
		addView(topSprite);

		// Registration makes onSurfaceCreated run on this frame; release removes it again.
		ListenerRegistry.getInstance().addListener(this);

	}

	@Override
	public void release() {
		// The cache reference is dropped before unregistering and before the base release.
		// crossfadeColors, crossfadeColorsDelayed and swing read colorPalette, so they must not be
		// called after this.
		colorPalette = null;
		ListenerRegistry.getInstance().removeListener(this);
		super.release();
	}

	/**
	 * Stores cardInfo for later surface restores, builds the card image from cardInfo.status, and
	 * sets the label to the localized "status_lv" text followed by level. It then starts the
	 * slide-in and removes any "colorDrawable" overlay left by pulse.
	 */
	public void showCard(CardHolder cardInfo, int level) {
		
		GlUtils.logDebug(TAG);

		this.cardInfo = cardInfo;
		
		// スライドアニメを作成
		float offset = getRect().width() * 0.70f;
		// The slide starts 70% of the width away on X and ends at 0. A width of 200 starts at 140,
		// and fromRight makes the start -140.
		if (fromRight) {
			offset *= -1;
		}

		AnimSet slideInAnim = new AnimSet();

		TranslateAnimation2 slide = new TranslateAnimation2(offset, 0.f, 0.f,
				0.f);
		AlphaFade alpha = new AlphaFade(0.0f, 1.0f);
		slide.setDuration(200);
		alpha.setDuration(200);
		slide.setInterpolator(new DecelerateInterpolator());
		slideInAnim.addAnimation(slide);
		slideInAnim.addAnimation(alpha);
		// The set pairs a 200 ms decelerated slide with a 200 ms alpha from 0 to 1, and is held at
		// the end.
		slideInAnim.setHoldAtEnd(true);
		slideInAnim.setLinearInterpolator(new LinearInterpolator());
		// The listener clears dismissing on repeat, which lets the crossfade methods run again
		// after hide.
		slideInAnim.setListener(new ClearFlagListener(this));

		// Bounds are read before the bitmap is built. They are used for the default size and
		// copied into frameRect.
		Rect r = getBounds();
		// setRestorer runs between beginOpacityMode and endOpacityMode, the same way
		// onSurfaceCreated does it.
		getRenderer().getScene().beginOpacityMode();
		setRestorer(cardInfo.status);
		
		GlUtils.logInfo(this.getClass().getSimpleName() , "make bitmap.");
		
		getRenderer().getScene().endOpacityMode();
		
		this.setDefaultSize(r.width(), r.height());
		
		GlUtils.logInfo(this.getClass().getSimpleName(), "appear card frame" + r.width() + " " + r.height());

		
		label.setText(GlUtils.formatLocalized("%s %d", StringTable.translate("status_lv"), level), null);
		this.startAnimation(slideInAnim);
		// onSurfaceCreated reads frameRect, so it takes a copy of the bounds captured at the start
		// of showCard.
		frameRect = new Rect(r);
		// 色アニメが設定されていたら削除
		BaseGLView saveview = getView("colorDrawable");
		// Detaches the overlay pulse adds under "colorDrawable", so a card shown again starts
		// without the purple tint.
		if (saveview != null) {
			GlUtils.detachFromContainer(saveview);
		}
	}

	/**
	 * エフェクトを再生する
	 */
	public void play() {
		GlUtils.logDebug(TAG);
		// Nudges the frame by 7% of the width, so a width of 200 gives 14. It moves in +X when
		// fromRight and -X otherwise, which is the opposite sign to showCard's start offset. Each
		// pass lasts 110 ms, with one repeat in REVERSE mode.
		float offset = getRect().width() * 0.07f;
		int dir = fromRight ? 1 : -1;
		TranslateAnimation2 base = new TranslateAnimation2(
				0.f, dir * offset, 0.f, 0.f);
		base.setDuration(110);
		base.setRepeatMode(Animation.REVERSE);
		base.setRepeatCount(1.f);
		base.setInterpolator(new DecelerateInterpolator());

		this.startAnimation(base);
	}

	/**
	 * エフェクトを再生する
	 */
	public void playFlash(float playTime) {
		
		GlUtils.logDebug(TAG);
		Rect r = getBounds();
		int baseWidth = r.width();
		int v = fromRight ? -1 : 1;
		
		// The offset scales with width relative to 154 px. A width of 308 gives 4 × 2 = 8, which
		// fromRight negates to -8.
		float offset = v * 4.f * (baseWidth / 154.f);
		// 左右のフラッシュ
		AnimSet flashH = new AnimSet();
		TranslateAnimation2 m1 = new TranslateAnimation2(
				offset, 0.f, 0.f, 0.f);
		m1.setDuration(90);
		// Repeat counts grow with playTime and can be fractional. For playTime 0.56, m1 gets 3.5 ×
		// 0.56 / 0.28 / 2 = 3.5, and m2 below gets 4.67.
		m1.setRepeatCount(((3.5f * playTime) / 0.28f) / 2.0f);
		m1.setRepeatMode(Animation.REVERSE);
		flashH.addAnimation(m1);

		// 縦横のフラッシュ
		TranslateAnimation2 m2 = new TranslateAnimation2(
				0.f, 0.f, 
				-2.f * (baseWidth / 154.f), 
				2.f * (baseWidth / 154.f));
		// The vertical move runs from -2 to +2 scaled by width / 154, with 70 ms passes. fromRight
		// does not change its sign.
		m2.setDuration(70);
		m2.setRepeatCount(((4.67f * playTime) / 0.28f) / 2.0f);
		m2.setRepeatMode(Animation.REVERSE);
		flashH.addAnimation(m2);
		
		
		this.startAnimation(flashH);
	}

	/**
	 * エフェクトを再生する
	 */
	public void playFlashDelayed(float playTime, long delay) {
		// Builds the same flash set as playFlash; the only difference is that the whole set is
		// offset by delay before it starts.
		GlUtils.logDebug(TAG);
		Rect r = getBounds();
		int baseWidth = r.width();
		int v = fromRight ? -1 : 1;
		
		float offset = v * 4.f * (baseWidth / 154.f);
		// 左右のフラッシュ
		AnimSet flashH = new AnimSet();
		TranslateAnimation2 m1 = new TranslateAnimation2(
				offset, 0.f, 0.f, 0.f);
		m1.setDuration(90);
		m1.setRepeatCount(((3.5f * playTime) / 0.28f) / 2.0f);
		m1.setRepeatMode(Animation.REVERSE);
		flashH.addAnimation(m1);

		// 縦横のフラッシュ
		TranslateAnimation2 m2 = new TranslateAnimation2(
				0.f, 0.f, 
				-2.f * (baseWidth / 154.f), 
				2.f * (baseWidth / 154.f));
		m2.setDuration(70);
		m2.setRepeatCount(((4.67f * playTime) / 0.28f) / 2.0f);
		m2.setRepeatMode(Animation.REVERSE);
		flashH.addAnimation(m2);
		
		// アニメーション開始を遅延させる
		flashH.setStartOffset(delay);
		this.startAnimation(flashH);
	}

	
	/**
	 * 二枚のカードでクロスフェード
	 */
	public void crossfadeColors(int topColor, int bottomColor,
			float clearTime)
			throws Exception {
		// Does nothing while dismissing is set, that is, after hide and until ClearFlagListener
		// clears it.
		if(dismissing)return;
		// Undoes the zero alpha that hide sets on both sprites.
		topSprite.setAlpha(1.f);
		bottomSprite.setAlpha(1.f);

		GlUtils.logDebug(TAG);
		// One timestamp is passed to both startAnimationAt calls, so the two fades start together.
		long time = System.currentTimeMillis();

		topSprite.setAlpha(1.f);
		bottomSprite.setAlpha(1.f);

		Rect myRect = getRect();

		// 遠くのからもアニメを作成する
		AlphaFade alpha = new AlphaFade(1.f, 0.0f);
		// clearTime is in seconds and is truncated to ms; 0.5 gives 500.
		alpha.setDuration((long) (clearTime * 1000));
		alpha.setHoldAtEnd(true);
		// まず変化する方のカードを作成する
		int texture = colorPalette.getTextureId(topColor);
		// topSprite takes topColor and fades from 1 to 0, while bottomSprite takes bottomColor and
		// fades from 0 to 1 over the same span.
		topSprite.setTextureObject(texture, 1, 1);
		topSprite.setSize(new Size(myRect.width(), myRect.height()));
		topSprite.startAnimationAt(alpha, time);

		// 近くのからもアニメを作成する
		AlphaFade alphaNext = new AlphaFade(0.f, 1.0f);
		alphaNext.setDuration((long) (clearTime * 1000));
		alphaNext.setHoldAtEnd(true);
		// On repeat, RetractListener queues a later fade-out of bottomSprite.
		alphaNext.setListener(new RetractListener(this));
		// まず変化する方のカードを作成する
		texture = colorPalette.getTextureId(bottomColor);
		bottomSprite.setTextureObject(texture, 1, 1);
		bottomSprite.setSize(new Size(myRect.width(), myRect.height()));
		bottomSprite.startAnimationAt(alphaNext, time);
	}
	
	
	/**
	 * Package-visible so that ClearFlagListener can reset it.
	 */
	boolean dismissing = false;

	/**
	 * 二枚のカードでクロスフェード
	 */
	public void crossfadeColorsDelayed(int topColor, int bottomColor,
			float clearTime,
			long delay)
			throws Exception {

		if(dismissing)return;
		topSprite.setAlpha(1.f);
		bottomSprite.setAlpha(1.f);

		GlUtils.logDebug(TAG);
		// Shifts the shared start time by delay ms; a delay of 300 starts both fades 300 ms after
		// the call.
		long time = System.currentTimeMillis() + delay;

		topSprite.setAlpha(1.f);
		bottomSprite.setAlpha(1.f);

		Rect myRect = getRect();

		// 遠くのからもアニメを作成する
		AlphaFade alpha = new AlphaFade(1.f, 0.0f);
		alpha.setDuration((long) (clearTime * 1000));
		alpha.setHoldAtEnd(true);
		// まず変化する方のカードを作成する
		int texture = colorPalette.getTextureId(topColor);
		topSprite.setTextureObject(texture, 1, 1);
		topSprite.setSize(new Size(myRect.width(), myRect.height()));
		topSprite.startAnimationAt(alpha, time);

		// 近くのからもアニメを作成する
		AlphaFade alphaNext = new AlphaFade(0.f, 1.0f);
		alphaNext.setDuration((long) (clearTime * 1000));
		alphaNext.setHoldAtEnd(true);
		// RetractDelayedListener queues the same later fade-out of bottomSprite as
		// RetractListener.
		alphaNext.setListener(new RetractDelayedListener(this));
		// まず変化する方のカードを作成する
		texture = colorPalette.getTextureId(bottomColor);
		bottomSprite.setTextureObject(texture, 1, 1);
		bottomSprite.setSize(new Size(myRect.width(), myRect.height()));
		bottomSprite.startAnimationAt(alphaNext, time);
	}

	
	/**
	 * 色の遷移を再生する
	 */
	public void animateFrames(int firstColor, int secondColor,
			float fadeInTime, float clearTime) {

		// Four steps: colour 0 with fadeInTime × 1000, colour 0 with 1, firstColor with clearTime
		// × 1000, and secondColor with 0. For example, fadeInTime 0.3 gives 300.
		GLColor[] colors = new GLColor[4];
		colors[0] = new GLColor(0, (long) (1000 * fadeInTime));
		colors[1] = new GLColor(0, 1);
		colors[2] = new GLColor(firstColor, (long) (1000 * clearTime));
		colors[3] = new GLColor(secondColor, 0);

		runSteps(colors);

	}

	/**
	 * 入場エフェクト
	 */
	public void playEntrance() {
		
		// Five RGBA steps with times 180, 180, 450, 90 and 0, starting and ending at alpha 0 and
		// peaking at a light blue with alpha 0.8.
		GLColor[] colors = new GLColor[5];
		colors[0] = new GLColor(0, 0, 0, 0, (long) (180));
		colors[1] = new GLColor(0, 0, 0, 0.5f, (long) (180));
		colors[2] = new GLColor(0.5f, 0.84f, 1, 0.8f, (long) (450));
		colors[3] = new GLColor(0, 0, 0, 0.5f, 90);
		colors[4] = new GLColor(0, 0, 0, 0, 0);

		runSteps(colors);
	}

	/**
	 * Each call adds a new unnamed, looping overlay at (0,0), sized to the bounds. Because it has
	 * no name, the "colorDrawable" removal does not touch it. Exceptions are logged and no overlay
	 * is added.
	 */
	private void runSteps(GLColor[] steps) {
		try {
			TransitionView t = new TransitionView(steps);
			Rect r = getBounds();

			t.setPositionAndSize(0, 0, r.width(), r.height());
			t.setLoop(true);

			t.startTransition(true);
			this.addView(t);

		} catch (Exception e) {
			GlUtils.logException(TAG, e);
		}
	}

	/**
	 * エフェクトを再生する
	 */
	public void hide() {
		GlUtils.logDebug(TAG);
		// Sets dismissing so that the crossfade calls are ignored, fades the frame from 1 to 0
		// over 200 ms and holds it, and zeroes the sprite alpha at once.
		dismissing = true;

		// 透過を加算する
		AlphaFade alpha = new AlphaFade(1.0f, 0.f);
		alpha.setHoldAtEnd(true);
		alpha.setDuration(200);
		this.startAnimation(alpha);
		
		// スプライトも消す
		topSprite.setAlpha(0.f);
		bottomSprite.setAlpha(0.f);

		
	}

	/**
	 * エフェクトを再生する
	 */
	public void show() {
		GlUtils.logDebug(TAG);
		// 透過を加算する
		AlphaFade alpha = new AlphaFade(0.0f, 1.f);
		alpha.setDuration(200);
		alpha.setHoldAtEnd(true);
		this.startAnimation(alpha);
		
	}

	/**
	 * 色アニメを追加する
	 */
	public void pulse() {

		// 色アニメが設定されていたら削除
		BaseGLView saveview = getView("colorDrawable");
		// Detaches the previous named overlay, so repeated pulse calls keep a single
		// "colorDrawable" view.
		if (saveview != null) {
			GlUtils.detachFromContainer(saveview);
		}

		GLColor[] colors = new GLColor[3];
		// Purple steps from alpha 0 to 0.5 over 200 ms. This is the only overlay in the class
		// started with startTransition(false) and added by name.
		colors[0] = new GLColor(0.6f, 0, 0.6f, 0.0f, 200);
		colors[1] = new GLColor(0.6f, 0, 0.6f, 0.5f, 0);
		colors[2] = new GLColor(0.6f, 0, 0.6f, 0.5f, 0);

		try {
			TransitionView t = new TransitionView(colors);
			Rect r = getBounds();

			t.setPositionAndSize(0, 0, r.width(), r.height());
			t.setLoop(true);

			t.startTransition(false);
			this.addView(t, "colorDrawable");

		} catch (Exception e) {
			GlUtils.logException(TAG, e);
		}
	}

	/**
	 * 揺れるエフェクト
	 */
	public void shake() {
		// The shake distance is 40% of the width: 80 for a width of 200 when fromRight, and -80
		// otherwise.
		float stf = 0.f;
		if(fromRight){
			stf = getBounds().width() * 0.4f;

		} else {
			stf = -getBounds().width() * 0.4f;
		}

		AnimSet shakePlus = new AnimSet();
		TranslateAnimation2 offset = new TranslateAnimation2(0, stf, 0.f, 0.f);
		offset.setDuration(100);
		offset.setInterpolator(new DecelerateInterpolator());
		shakePlus.addAnimation(offset);

		// The return move starts at 100 ms, when the outward move ends, and runs for 500 ms.
		TranslateAnimation2 back = new TranslateAnimation2(0, -stf, 0.f, 0.f);
		back.setDuration(500);
		back.setStartOffset(100);
		shakePlus.addAnimation(back);

		this.startAnimation(shakePlus);
		
		GLColor[] colors = new GLColor[2];
		// A white overlay goes from alpha 1 to 0 with a step time of 500, matching the 100 + 500
		// ms of the move.
		colors[0] = new GLColor(1, 1, 1, 1.f, 500);
		colors[1] = new GLColor(1, 1, 1, 0, 0);

		try {
			TransitionView t = new TransitionView(colors);
			Rect r = getBounds();

			t.setPositionAndSize(0, 0, r.width(), r.height());
			t.setLoop(true);

			t.startTransition(true);
			this.addView(t);

		} catch (Exception e) {
			GlUtils.logException(TAG, e);
		}
	}

	/**
	 * 補助エフェクト
	 */
	public void slideVertically(){
		float stf = 0.f;
		// 縦方向にある程度に動かす
		if(fromRight){
			// 20% of the height: a height of 300 gives -60 when fromRight and +60 otherwise.
			stf = -getBounds().height() * 0.2f;
		} else {
			stf = getBounds().height() * 0.2f;
		}

		AnimSet trans = new AnimSet();
		TranslateAnimation2 offset = new TranslateAnimation2(
				0.f, 0.f,
				0.f , stf);
		offset.setDuration(50);
		offset.setInterpolator(new DecelerateInterpolator());
		// The move starts after 50 ms and takes 50 ms. The return begins at 100 ms and lasts 400
		// ms.
		offset.setStartOffset(50);
		trans.addAnimation(offset);

		TranslateAnimation2 back = new TranslateAnimation2(
				0.f, 0.f, 
				0.f , -stf);
		back.setDuration(400);
		back.setStartOffset(100);
		trans.addAnimation(back);

		this.startAnimation(trans);

	}
	/*
	 * 補助エフェクト
	 */
	public void glow() {
		
		try {
			GlUtils.logDebug(TAG);

			// Steps from a dark tint at alpha 0 to alpha 0.7, then white at 0.9, then grey at 0.
			// Any exception is caught with no log.
			GLColor[] baseAnim = new GLColor[4];

			baseAnim[0] = new GLColor(
					0.2f, 0.1f, 0.2f, 0.0f, 500);
			baseAnim[1] = new GLColor(
					0.2f, 0.1f, 0.2f, 0.7f, 0);
			baseAnim[2] = new GLColor(
					1f, 1f, 1f, 0.9f, 700);
			baseAnim[3] = new GLColor(
					0.5f, 0.5f, 0.5f, 0, 0);

			// テクスチャを作成する
			TransitionView trans = new TransitionView(baseAnim);

			Rect r = getBounds();

			trans.setPositionAndSize(0, 0, r.width(), r.height());

			trans.setLoop(true);
			// ビューをポジションに追加する
			this.addView(trans);

			// The overlay is added to the frame before its transition starts, the reverse of the
			// order in runSteps.
			trans.startTransition(true);

		} catch (Exception e) {
		}

	}

	/**
	 * 補助エフェクト
	 */
	public void sparkle() {
		try {
			GlUtils.logDebug(TAG);

			GLColor[] baseAnim = new GLColor[4];

			baseAnim[0] = new GLColor(
					1, 0.4f, 0.4f, 0.0f, 400);
			baseAnim[1] = new GLColor(
					1, 0.8f, 0.8f, 0.9f, 200);
			baseAnim[2] = new GLColor(
					1f, 1.f, 1.f, 1f, 400);
			baseAnim[3] = new GLColor(
					1f, 0.4f, 0.4f, 0, 0);

			// テクスチャを作成する
			pulseAnim = new TransitionView(baseAnim);

			Rect r = getBounds();

			pulseAnim.setPositionAndSize(0, 0, r.width(), r.height());

			pulseAnim.setLoop(true);
			// ビューをポジションに追加する
			this.addView(pulseAnim);

			pulseAnim.startTransition(true);
			// 脈動アニメ
            GLScaleAnimation s = new GLScaleAnimation(
                    1.0f, 0.90f,
                    1.0f, 0.90f,
                    GLScaleAnimation.relativeAnchor, 0.5f,
                    GLScaleAnimation.relativeAnchor, 0.5f);
            // Scales the frame itself from 1 to 0.9 about its centre over 300 ms.
            s.setDuration(300);

            this.startAnimation(s);

		} catch (Exception e) {
		}
	}

	/**
	 * 揺れとフラッシュのアニメ
	 * 
	 * @param delayTime
	 * @throws Exception
	 */
	public void swing(long delayTime, float amp, float amp2)
			throws Exception {

		GlUtils.logDebug(TAG);

		// X shake of amp with 35 ms passes and 4 reversed repeats, plus Y shake of amp2 with 55 ms
		// passes and 3 repeats.
		AnimSet move = new AnimSet();
		TranslateAnimation2 offset = new TranslateAnimation2(
				0.f, amp,
				0.f, 0.f);
		offset.setDuration(35);
		offset.setRepeatMode(Animation.REVERSE);
		offset.setRepeatCount(4.f);
		move.addAnimation(offset);

		// Y移動を追加する
		offset = new TranslateAnimation2(
				0.f, 0.f,
				0.f, amp2);
		offset.setDuration(55);
		offset.setRepeatMode(Animation.REVERSE);
		offset.setRepeatCount(3.f);
		move.addAnimation(offset);

		// 発動時間を設定する
		this.startAnimationAt(move, delayTime);

		// フェードを再生する
		AlphaFade alpha = new AlphaFade(1.0f, 0.0f);
		alpha.setDuration(35);
		// bottomSprite blinks from 1 to 0 in 35 ms passes with 3.5 reversed repeats and is held.
		// It first takes the alpha-136 white texture and keeps its current size.
		alpha.setRepeatCount(3.5f);
		alpha.setRepeatMode(Animation.REVERSE);
		alpha.setHoldAtEnd(true);

		Rect r;
		// 下スプライトを調整する
		r = bottomSprite.getRect();
		bottomSprite.setAlpha(1.0f);
		int texture = colorPalette.getTextureId(Color.argb(136,255,255,255));
		bottomSprite.setTextureObject(texture, 1, 1);
		bottomSprite.setDefaultSize(r.width(), r.height());
		bottomSprite.startAnimationAt(alpha, delayTime);

	}

    /**
     * 回転して光るアニメ
     */
    public void flipReveal()
    		throws Exception {

    	// Rotates 0 to 180 degrees about the centre over 260 ms. At the same time it scales to 0.5
    	// and back in two 130 ms passes, so both end at 260 ms.
    	Rect r = getBounds();
        // アニメーションの集合を作成する
        AnimSet flip = new AnimSet();

        // シェーダーを作成する
        TextureShader mask = new TextureShader();
        // The frame is parented to a new TextureShader session; dismiss releases this shader.
        mask.createSession();

        // シェーダーを割り当てる
        this.setParent(mask, true);

        // 中心を軸に180度回転する
        GLRotate3dAnimation rotate =
                new GLRotate3dAnimation(0.f, 180.f,
                        r.width() / 2.f, r.height() / 2.f, 0.f, false);
        rotate.setDuration(260);
        flip.addAnimation(rotate);

        // スケールアニメーション
        GLScaleAnimation scale = new GLScaleAnimation(
                1.f, 0.5f,
                1.f, 0.5f,
                GLScaleAnimation.relativeAnchor, 0.5f,
                GLScaleAnimation.relativeAnchor, 0.5f);
        scale.setInterpolator(new DecelerateInterpolator());

        scale.setDuration(130);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(1.f);
        flip.addAnimation(scale);

        // アニメーションを再生する
        this.startAnimation(flip);

        // タイミングを見て光エフェクトを発動する
        GLColor[] baseAnim = new GLColor[4];

        // マーカースタート
        baseAnim[0] = new GLColor(
                1, 1, 1, 0, 20);
        // フェードイン
        baseAnim[1] = new GLColor(
                1, 1, 1, 1, 240);
        // 維持
        baseAnim[2] = new GLColor(
                1, 1, 1, 1, 140);
        // フェードアウト
        baseAnim[3] = new GLColor(
                1, 1, 1, 0, 0);

        // テクスチャを作成する
        TransitionView trans = new TransitionView(baseAnim);
        
        // シェーダーパラメータを設定する
        trans.getShader().createSession();
        
        // A white flash overlay sized to the bounds, fading in over 240 and holding for 140 before
        // fading out.
        Rect b = getBounds();
        trans.setPositionAndSize(0, 0, b.width(), b.height());

        trans.setLoop(true);
        // ビューをポジションに追加する
        this.addView(trans);

        trans.startTransition(true);

        // 拡大
        GLScaleAnimation scale2 = new GLScaleAnimation(
                1.f, 1.25f,
                1.f, 1.25f,
                GLScaleAnimation.relativeAnchor, 0.5f,
                GLScaleAnimation.relativeAnchor, 0.5f);
        // The overlay grows from 1 to 1.25 starting at 260 ms, when the flip ends, over 140 ms,
        // and stays enlarged.
        scale2.setStartOffset(260);
        scale2.setDuration(140);
        scale2.setHoldAtEnd(true);
        trans.startAnimation(scale2);

    }

    public void fadeOutDelayed(long delay) {

        GlUtils.logDebug(TAG);
		try {
			GlUtils.logDebug(TAG);

			// A white overlay steps from alpha 0.6 to 0 with step times of 600.
			GLColor[] animParams = new GLColor[3];

			animParams[0] = new GLColor(
					1.0f, 1.0f, 1.f, 0.6f, 600);
			animParams[1] = new GLColor(
					1.0f, 1.0f, 1.f, 0.0f, 600);
			animParams[2] = new GLColor(
					1.0f, 1.0f, 1.f, 0.0f, 0);
			
			// テクスチャを作成する
			TransitionView anim = new TransitionView(animParams);

			Rect r = getBounds();

			anim.setPositionAndSize(0, 0, r.width(), r.height());

			anim.setLoop(true);
			// ビューをポジションに追加する
			this.addView(anim);

			anim.startTransition(true);

	        // The overlay scales in over 100 ms from delay, a currentTimeMillis time (BattleCardEffect
	        // passes now + 100); until then it is scaled to 0.
	        GLScaleAnimation scale = new GLScaleAnimation(
	        		0.f, 1.f);
	        scale.setDuration(100);
	        anim.startAnimationAt(scale, delay);
	        
		} catch (Exception e) {
		}

    }
	/**
	 * After a surface is recreated, rebuilds the card bitmap from the cardInfo and frameRect
	 * stored by showCard. Before showCard has run, cardInfo is null and nothing happens.
	 */
	@Override
	public void onSurfaceCreated() {
		// 選択カードが存在する場合
		if (cardInfo != null) {
			// カードをテクスチャとして生成する
			getRenderer().getScene().beginOpacityMode();
			setRestorer(cardInfo.status);
			this.setDefaultSize(frameRect.width(), frameRect.height());
			getRenderer().getScene().endOpacityMode();
		}		
	}
    
	@Override
	public void onSurfaceDestroyed() {
	}

	/**
	 * Releases the parent shader, such as the TextureShader set by flipReveal, and then detaches
	 * the frame from any shader.
	 */
	public void dismiss() {

		// シェーダーを解放する
		AbstractGLShader shader = getParentShader();
		if(shader != null){
			shader.release();
		}
		this.setParent(null, false);
		
	}

}

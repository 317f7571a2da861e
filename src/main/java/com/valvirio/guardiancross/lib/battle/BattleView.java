/*
 * Plays a battle-start intro as a step machine over one GLSprite. initBattleView builds the belts,
 * cards, VS images, name windows, labels and flash, hides them with a zero-alpha held fade or
 * layer 4, and then sets effectCount to 0. Each startAnimation call runs the step for effectCount,
 * advances it and asks the HandlerTimer to wait for that step's delay. Steps 0 to 5 build the
 * sequence, and any count without its own branch marks the effect finished and notifies the
 * listener. A touch release calls skipEffect, which jumps to 99 so the next call after the flash
 * finishes with a "skiped" tag.
 */
package com.valvirio.guardiancross.lib.battle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLEffects;
import jp.co.bellatix.gl.GLRestoredBitmap;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.StopWatch;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class BattleView extends GLSprite {
	private Context context;
	private TextSprite playerNameLabel;
	private TextSprite enemyNameLabel;
	private GLView playerNameWindow;
	private GLView enemyNameWindow;
	private OnCompleteListener eventListener;
	/**
	 * -1 before initBattleView, 0 to 5 for the intro steps, 99 for a skip flash, and any other
	 * value finishes the effect.
	 */
	private int effectCount;
	private ArrayList<GLRestoredBitmap> playerCards;
	private ArrayList<GLRestoredBitmap> enemyCards;
	private GLView blueBelt;
	private GLView redBelt;
	private GLView battleVs2;
	private GLView battleVs1;
	private Rect playerCardRect;
	private Rect enemyCardRect;
	private Rect blueBeltRect;
	private Rect redBeltRect;
	/**
	 * Set only by the finishing branch of startAnimation and read through play().
	 */
	private boolean effectFinished = false;
	private HandlerTimer timer = null;
	/**
	 * Chooses between the two onComplete tags when the effect finishes.
	 */
	private boolean skipRequested = false;
	/**
	 * Prevents a skip from starting the step machine before initBattleView has created the views.
	 */
	private boolean ready = false;
	private GLView flashView;

	/**
	 * コンストラクション
	 */
	public BattleView(final Context context) {
		super();
		this.context = context;
		// With -1, startAnimation only waits 50 ms and does not advance, because the increment is
		// guarded by effectCount >= 0.
		this.effectCount = -1;
		this.ready = false;
	}

	public void setEventListener(final OnCompleteListener listener) {
		this.eventListener = listener;
	}

	public void initBattleView(
			final HandlerTimer timer,
			final LayoutBuilder builder,
			final ArrayList<CardStatus> playerCardList,
			final ArrayList<CardStatus> enemyCardList,
			final String enemyFactionName) {
		// 計測
		final StopWatch mapWatch = new StopWatch(this.getClass().getSimpleName(), true);

		// The sprite covers the whole visible rect. Later card spacing and belt slide distances
		// use this width.
		final Rect visibleRect = RootViewController.getVisibleRect();
		this.setPositionAndSize(0, 0, visibleRect.width(), visibleRect.height());

		//タイマー
		GlUtils.logInfo("BattleView", "BATTLE START EFFECT!");
		this.timer = timer;

		//フェードモード
		final AlphaFade fade = new AlphaFade(0.0f, 0.0f);
		// A 0-to-0 fade with zero duration, held at its end, hides a view instantly. This one
		// instance is shared by the belts, windows, labels and the VS animation set.
		fade.setDuration(0);
		fade.setHoldAtEnd(true);

		{ // 青い帯
			this.blueBelt = builder.createGLImageView("blue_belt");
			final Rect boundsRect = this.blueBelt.getBounds();
			final int beltHeight = boundsRect.height();
			// The blue belt is pushed down by height/8.8 and loses a fifth of its height. For
			// height 88, top moves down 10 and the new height is 88 - 17 = 71.
			boundsRect.top += (int) (beltHeight / 8.8f);
			boundsRect.bottom = boundsRect.top + beltHeight - beltHeight / 5;
			this.blueBelt.setBoundsFromRect(boundsRect);
			addView(this.blueBelt);
			this.blueBelt.startAnimation(fade);
		}
		{ // 赤い帯
			this.redBelt = builder.createGLImageView("red_belt");
			final Rect boundsRect = this.redBelt.getBounds();
			final int beltHeight = boundsRect.height();
			// The red belt uses 5.7 as its divisor. For height 57, top moves down 10 and the
			// height becomes 57 - 11 = 46.
			boundsRect.top += (int) (boundsRect.height() / 5.7f);
			boundsRect.bottom = boundsRect.top + beltHeight - beltHeight / 5;
			this.redBelt.setBoundsFromRect(boundsRect);
			addView(this.redBelt);
			this.redBelt.startAnimation(fade);
		}

		mapWatch.lap("create cards start.");
		// Card creation is bracketed by the scene's beginOpacityMode and endOpacityMode calls.
		this.getRenderer().getScene().beginOpacityMode();

		// カードを作成 プレイヤー側
		this.playerCards = new ArrayList<GLRestoredBitmap>();
		// 追加
		if (playerCardList != null) {
			final int max = playerCardList.size();
			// Every player card starts on the same "player_card" rect on layer 4, stacked. Step 2
			// spreads them out and moves them to layer 0.
			for (int i = 0; i < max; ++i) {
				final CardStatus cardStatus = playerCardList.get(i);
				final GLRestoredBitmap card =
						new GLRestoredBitmap(cardStatus, builder.getRect("player_card"));
				card.setBoundsFromRect(builder.getRect("player_card"));
				card.setLayerId(4);
				this.playerCards.add(card);
				addView(card);
			}
		}
		mapWatch.lap("create Player cards done.");

		// カードを作成 敵側
		this.enemyCards = new ArrayList<GLRestoredBitmap>();
		// 追加
		if (enemyCardList != null) {
			final int max = enemyCardList.size();
			for (int i = 0; i < max; ++i) {
				final CardStatus cardStatus = enemyCardList.get(i);
				final GLRestoredBitmap card =
						new GLRestoredBitmap(cardStatus, builder.getRect("enemy_card"));
				card.setBoundsFromRect(builder.getRect("enemy_card"));
				card.setLayerId(4);
				this.enemyCards.add(card);
				addView(card);
			}
		}
		mapWatch.lap("create Enemy cards done.");

		this.getRenderer().getScene().endOpacityMode();

		//矩形
		final Rect rect = this.getBounds();
		//アニメーションセット
		final AnimSet animSet = new AnimSet();
		// VSにアニメーション
		final GLScaleAnimation gLScaleAnimation1 =
				new GLScaleAnimation(2f, 2f, 2f, 2f, rect.width() / 2, rect.height() / 2);
		// A zero-duration scale of 2x about the view centre, held together with the zero fade,
		// leaves both VS images doubled in size and invisible until step 3.
		gLScaleAnimation1.setDuration(0L);
		gLScaleAnimation1.setHoldAtEnd(true);
		animSet.addAnimation(gLScaleAnimation1);
		animSet.addAnimation(fade);
		animSet.setHoldAtEnd(true);

		// VS作成1
		this.battleVs1 = builder.createGLImageView("battle_vs1");
		this.battleVs1.centerAt(rect.width() / 2, rect.height() / 2);
		addView(this.battleVs1);
		this.battleVs1.startAnimation(animSet);

		// VS作成2
		this.battleVs2 = builder.createGLImageView("battle_vs2");
		this.battleVs2.centerAt(rect.width() / 2, rect.height() / 2);
		addView(this.battleVs2);
		this.battleVs2.startAnimation(animSet);

		// ウィンドウ作成
		this.playerNameWindow = builder.createGLImageView("player_name_window");
		addView(this.playerNameWindow);
		this.playerNameWindow.startAnimation(fade);
		this.playerNameWindow.setLayerId(4);
		this.enemyNameWindow = builder.createGLImageView("enemy_name_window");
		this.enemyNameWindow.setLayerId(4);
		addView(this.enemyNameWindow);
		this.enemyNameWindow.startAnimation(fade);

		// 自軍ラベル
		final TextView runtimePlayerLabel = (TextView) builder.createView("player_name_label");
		final Paint playerPaint = runtimePlayerLabel.getPaint();
		playerPaint.setColor(runtimePlayerLabel.getTextColors().getDefaultColor());
		this.playerNameLabel = new TextSprite(this.context);
		this.playerNameLabel.setBoundsFromRect(builder.getRect("player_name_label"));
		this.playerNameLabel.setGravity(Gravity.CENTER);
		this.playerNameLabel.setResourceId(0);
		// The player name comes from the game variable "CorpsName", and the enemy name from the
		// enemyFactionName parameter.
		final String playerCorpsName = GameDataManager.getInstance().getVariable("CorpsName");
		this.playerNameLabel.setText(playerCorpsName, playerPaint);
		this.playerNameLabel.startAnimation(fade);
		this.playerNameWindow.addView(this.playerNameLabel);

		// 敵軍ラベル
		final TextView runtimeEnemyLabel = (TextView) builder.createView("enemy_name_label");
		final Paint enemyPaint = runtimeEnemyLabel.getPaint();
		enemyPaint.setColor(runtimeEnemyLabel.getTextColors().getDefaultColor());
		this.enemyNameLabel = new TextSprite(this.context);
		this.enemyNameLabel.setBoundsFromRect(builder.getRect("enemy_name_label"));
		this.enemyNameLabel.setGravity(Gravity.CENTER);
		this.enemyNameLabel.setResourceId(0);
		this.enemyNameLabel.setText(enemyFactionName, enemyPaint);
		this.enemyNameLabel.startAnimation(fade);
		this.enemyNameWindow.addView(this.enemyNameLabel);

		// 戦闘開始フラッシュ
		try {
			// Any exception here is swallowed, leaving flashView unset.
			this.flashView = new GLView(GlUtils.createSolidBitmap(Color.WHITE));
			this.flashView.setPositionAndSize(0, 0, RootViewController.getVisibleRect().width(), RootViewController.getVisibleRect().height());
			addView(this.flashView);
		} catch (final Exception e) {
		}

		//左のスライドの位置(Rect)
		this.playerCardRect = builder.getRect("player_card");
		//右のスライドの位置(Rect)
		this.enemyCardRect = builder.getRect("enemy_card");
		//青いバーの位置(Rect)
		this.blueBeltRect = builder.getRect("blue_belt");
		//赤いバーの位置(Rect)
		this.redBeltRect = builder.getRect("red_belt");

		// Resetting all four flags lets a repeated initBattleView restart the sequence from step
		// 0.
		this.effectCount = 0;
		this.effectFinished = false;
		this.skipRequested = false;
		this.ready = true;

		mapWatch.end("setInit");
	}

	@Override
	public void release() {
		this.eventListener = null;
		// Children are detached before each one is released. The labels are only nulled here
		// because they were added to the name windows, not to this view.
		this.removeAllViews();
		if (this.playerCards != null) {
			for (final GLRestoredBitmap card : this.playerCards) {
				card.release();
			}
			this.playerCards.clear();
			this.playerCards = null;
		}

		if (this.enemyCards != null) {
			for (final GLRestoredBitmap card : this.enemyCards) {
				card.release();
			}
			this.enemyCards.clear();
			this.enemyCards = null;
		}

		if (this.blueBelt != null) {
			this.blueBelt.release();
			this.blueBelt = null;
		}
		if (this.redBelt != null) {
			this.redBelt.release();
			this.redBelt = null;
		}
		if (this.battleVs1 != null) {
			this.battleVs1.release();
			this.battleVs1 = null;
		}
		if (this.battleVs2 != null) {
			this.battleVs2.release();
			this.battleVs2 = null;
		}
		if (this.playerNameLabel != null) {
			this.playerNameLabel = null;
		}
		if (this.enemyNameLabel != null) {
			this.enemyNameLabel = null;
		}
		if (this.playerNameWindow != null) {
			this.playerNameWindow.release();
			this.playerNameWindow = null;
		}
		if (this.enemyNameWindow != null) {
			this.enemyNameWindow.release();
			this.enemyNameWindow = null;
		}
		if (this.flashView != null) {
			this.flashView.release();
			this.flashView = null;
		}

	}

	//イベント管理開始
	/**
	 * @brief 演出を1段階進め、次の段階までタイマーを待機させる
	 * @param handlerTimer タイマー
	 */
	public void startAnimation(final HandlerTimer handlerTimer) {
		GlUtils.logWtf("BattleView_effCnt=" + this.effectCount);
		// The 0.5 s default is used by step 0. Other branches override it, and the value is
		// converted to milliseconds when the timer is suspended.
		float suspendTime = 0.5f;
		boolean play = false;

		if (this.effectCount == -1) {
			// The view is not initialised yet, so it polls again after 50 ms without advancing.
			suspendTime = 0.05f;
		} else if (this.effectCount == 0) {
			GlUtils.logInfo(this.getClass().getSimpleName(), "effCnt " + this.effectCount);
		} else if (this.effectCount == 1) { // フラッシュ

			// Step 1 plays the "SE7" sound, fades the full-screen flash from opaque to clear over
			// 1 s and waits only 0.1 s.
			SoundScreen.getInstance().playSe("SE7");
			final AlphaFade alphaFade = new AlphaFade(1.0f, 0.0f);
			alphaFade.setDuration(1000);
			alphaFade.setHoldAtEnd(true);
			this.flashView.startAnimation(alphaFade);
			suspendTime = 0.1f;
			GlUtils.logInfo(this.getClass().getSimpleName(), "effCnt " + this.effectCount);
		} else if (this.effectCount == 2) { // カード表示&帯
			final int screenWidth = this.getBounds().width();

			// 青帯
			TranslateAnimation2 translateBelt = new TranslateAnimation2(-screenWidth, 0, 0, 0);
			translateBelt.setDuration(200);
			translateBelt.setRepeatCount(-1.0f);
			translateBelt.setInterpolator(new LinearInterpolator());
			this.blueBelt.startAnimation(translateBelt);

			// 赤帯
			translateBelt = new TranslateAnimation2(screenWidth, 0, 0, 0);
			translateBelt.setDuration(200);
			translateBelt.setRepeatCount(-1.0f);
			translateBelt.setInterpolator(new LinearInterpolator());
			this.redBelt.startAnimation(translateBelt);

			// 右カード表示
			int count = this.enemyCards.size();
			float width = this.enemyCardRect.width();
			float view_width = this.getBounds().width();
			float space;
			// If the cards do not fit side by side at full width, they overlap so the last one
			// ends at the far edge; otherwise they sit one card width apart. For a view of 960,
			// cards of 200 and 6 cards, 160 < 200 gives space (960 - 200) / 5 = 152. With 0 cards,
			// the float division gives Infinity, so space = width and the loop does nothing.
			if (view_width / count < width) {
				space = (view_width - width) / (count - 1);
			} else {
				space = width;
			}
			float x = view_width - width;
			float y = this.enemyCardRect.top;
			for (int i = 0; i < count; ++i) {
				final GLRestoredBitmap card = this.enemyCards.get(i);
				if (card != null) {
					// Each card is placed at its target and its translation starts at -d, which is
					// its old left, so it slides in from where it was. Each card index starts 200
					// ms later than the one before.
					final int d = (int) x - card.getBounds().left;
					card.setPositionAndSize(
							(int) x,
							(int) y,
							this.enemyCardRect.width(),
							this.enemyCardRect.height());

					final TranslateAnimation2 translate = new TranslateAnimation2(-d, 0, 0, 0);
					translate.setDuration(500);
					translate.setStartOffset((long) (i * 0.2f * 1000));
					translate.setHoldAtEnd(true);
					card.startAnimation(translate);
					// Moving the card to layer 0 makes it appear.
					card.setLayerId(0);
				}
				x -= space;
			}

			// 左カード表示
			count = this.playerCards.size();
			width = this.playerCardRect.width();
			view_width = this.getBounds().width();
			if (view_width / count < width) {
				space = (view_width - width) / (count - 1);
			} else {
				space = width;
			}
			// Player cards fan out from the left edge rightwards, mirroring enemy cards, which
			// start at view_width - width and move left.
			x = 0;
			y = this.playerCardRect.top;
			for (int i = 0; i < count; ++i) {
				final GLRestoredBitmap card = this.playerCards.get(i);
				if (card != null) {
					final int d = (int) x - card.getBounds().left;
					card.setPositionAndSize((int) x, (int) y, this.playerCardRect.width(), this.playerCardRect.height());
					final TranslateAnimation2 translate = new TranslateAnimation2(-d, 0, 0, 0);
					translate.setDuration(500);
					translate.setStartOffset((long) (i * 0.2f * 1000));
					translate.setHoldAtEnd(true);
					card.startAnimation(translate);
					card.setLayerId(0);
				}
				x += space;
			}

			// Step 2 waits 1.5 s.
			suspendTime = 1.5f;
			GlUtils.logInfo(this.getClass().getSimpleName(), "effCnt " + this.effectCount);
		} else if (this.effectCount == 3) {// vs画像表示
			// Both VS images get a scale from GLEffects.createScale and move to layer 0. The next
			// step follows after 0.3 s.
			final GLScaleAnimation scaleVs2 = GLEffects.createScale(this.battleVs2, 0.4f, 0.5f, 0.5f);
			this.battleVs2.startAnimation(scaleVs2);
			this.battleVs2.setLayerId(0);

			final GLScaleAnimation scaleVs1 = GLEffects.createScale(this.battleVs1, 0.4f, 0.5f, 0.5f);
			this.battleVs1.startAnimation(scaleVs1);
			this.battleVs1.setLayerId(0);
			suspendTime = 0.3f;
			GlUtils.logInfo(this.getClass().getSimpleName(), "effCnt " + this.effectCount);
		} else if (this.effectCount == 4) {
			// フラッシュ
			final int screenWidth = this.getBounds().width();
			{
				final AlphaFade alphaFade = new AlphaFade(1.0f, 0.0f);
				alphaFade.setDuration(1000);
				alphaFade.setHoldAtEnd(true);
				this.flashView.startAnimation(alphaFade);
			}
			// 青帯復帰
			this.blueBelt.setBoundsFromRect(this.blueBeltRect);
			TranslateAnimation2 translateBelt = new TranslateAnimation2(-screenWidth, 0, 0, 0);
			translateBelt.setDuration(200);
			translateBelt.setRepeatCount(-1.0f);
			translateBelt.setInterpolator(new LinearInterpolator());
			this.blueBelt.startAnimation(translateBelt);
			// 赤帯復帰
			this.redBelt.setBoundsFromRect(this.redBeltRect);
			translateBelt = new TranslateAnimation2(screenWidth, 0, 0, 0);
			translateBelt.setDuration(200);
			translateBelt.setRepeatCount(-1.0f);
			translateBelt.setInterpolator(new LinearInterpolator());
			this.redBelt.startAnimation(translateBelt);
			// Vsリセット
			final AnimSet animReset = GLEffects.createReset(this.battleVs2);
			final AlphaFade alphaFade = new AlphaFade(1.0f, 0.0f);
			alphaFade.setDuration(1000);
			animReset.addAnimation(alphaFade);
			animReset.setHoldAtEnd(true);
			this.battleVs2.startAnimation(animReset);
			this.battleVs2.setLayerId(0);
			// ウィンドウ表示
			final AlphaFade alphaFade2 = new AlphaFade(1.0f, 1.0f);
			alphaFade2.setDuration(0);
			alphaFade2.setHoldAtEnd(true);
			this.playerNameWindow.startAnimation(alphaFade2);
			this.enemyNameWindow.startAnimation(alphaFade2);
			this.playerNameLabel.startAnimation(alphaFade2);
			this.enemyNameLabel.startAnimation(alphaFade2);
			this.playerNameWindow.setLayerId(0);
			this.enemyNameWindow.setLayerId(0);
			GlUtils.logInfo(this.getClass().getSimpleName(), "effCnt " + this.effectCount);
			suspendTime = 1.0f;
		} else if (this.effectCount == 5) { // 5.カードスライド開始
			// 左カード表示
			int cardCount = this.playerCards.size();
			for (int i = 0; i < cardCount; ++i) {
				final GLRestoredBitmap card = this.playerCards.get(i);
				if (card != null) {
					// Every player card moves to the enemy card column and every enemy card to the
					// player column, each sliding from its current left with the same 200 ms
					// stagger.
					final int x = this.enemyCardRect.left;
					final int y = this.playerCardRect.top;
					final int d = x - card.getBounds().left;
					card.setPositionAndSize(x, y, this.playerCardRect.width(), this.playerCardRect.height());
					final TranslateAnimation2 translate = new TranslateAnimation2(-d, 0, 0, 0);
					translate.setDuration(500);
					translate.setStartOffset((long) (i * 0.2f * 1000));
					translate.setHoldAtEnd(true);
					card.startAnimation(translate);
				}
			}
			// 右カード表示
			cardCount = this.enemyCards.size();
			for (int i = 0; i < cardCount; ++i) {
				final GLRestoredBitmap card = this.enemyCards.get(i);
				if (card != null) {
					final int x = this.playerCardRect.left;
					final int y = this.enemyCardRect.top;
					final int d = x - card.getBounds().left;
					card.setPositionAndSize(x, y, this.enemyCardRect.width(), this.enemyCardRect.height());
					final TranslateAnimation2 translate = new TranslateAnimation2(-d, 0, 0, 0);
					translate.setDuration(500);
					translate.setStartOffset((long) (i * 0.2f * 1000));
					translate.setHoldAtEnd(true);
					card.startAnimation(translate);
				}
			}
			// battleVs1 grows from 0.5x to 5x about its own centre over 800 ms while the flash
			// fades from clear to opaque white.
			final GLScaleAnimation scale = new GLScaleAnimation(0.5f, 5.0f, 0.5f, 5.0f, this.battleVs1.getBounds().width() / 2, this.battleVs1.getBounds().height() / 2);
			scale.setDuration(800);
			scale.setHoldAtEnd(true);
			this.battleVs1.startAnimation(scale);
			this.battleVs1.setLayerId(0);

			final AlphaFade alphaFade = new AlphaFade(0f, 1f);
			alphaFade.setDuration(500);
			alphaFade.setHoldAtEnd(true);
			this.flashView.startAnimation(alphaFade);

			// After this 1 s wait, the next call finds effectCount 6, which has no branch, and
			// finishes.
			suspendTime = 1.0f;
		} else if (this.effectCount == 99) { // END
			// フラッシュにする
			final AlphaFade fade = GLEffects.createDelayedFade(this.flashView, 0.05f, 1.0f);
			this.flashView.startAnimation(fade);
			suspendTime = 0.05f;
		} else {
			// This branch handles any count without its own step, including 6 and 100.
			suspendTime = 0.05f;
			play = true;
		}
		// The guard keeps -1 from advancing, so an uninitialised view keeps polling.
		if (this.effectCount >= 0) {
			++this.effectCount;
		}

		// With a null timer, no wait is scheduled.
		if (handlerTimer != null) {
			handlerTimer.suspendFor((long) (suspendTime * 1000));
		}
		// 終了
		if (play) {
			// effectFinished is set even when no listener is registered.
			this.effectFinished = true;
			// コールバック
			if (this.eventListener != null) {
				// Before notifying the listener, the effect named "BattleStartEffectAfterGLView"
				// is looked up through the BattleView3 renderer and moved to layer 0 if it exists.
				final BattleStartEffectView battleStartEffectView = (BattleStartEffectView) ((BattleView3) getRenderer()).findEffect("BattleStartEffectAfterGLView");
				if (battleStartEffectView != null){
					battleStartEffectView.setLayerId(0);
				}
				if (this.skipRequested) {
					this.eventListener.onComplete("battle_start_skiped");
				} else {
					this.eventListener.onComplete("battle_start");
				}
			}
		}
	}

	public void handleTouch(final MotionEvent event) {
		// Masking with ACTION_MASK ignores pointer-index bits, so only a release triggers a skip.
		// The skip uses the timer stored by initBattleView.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			this.skipEffect(this.timer);
			break;
		}
	}

	public void skipEffect(final HandlerTimer handlerTimer) {
		if (!this.ready) {
			return;
		}
		// The skip jumps straight to step 99 from whatever step is current.
		this.effectCount = 99;
		this.skipRequested = true;
		this.startAnimation(handlerTimer);
	}

	/**
	 * @return the effectFinished
	 */
	public boolean play() {
		// Returns true only after the finishing branch of startAnimation has run.
		return this.effectFinished;
	}
}

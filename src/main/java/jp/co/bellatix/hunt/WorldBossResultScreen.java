/*
 * Plays the world boss result overlay. showResult builds every view up front and hides each one
 * behind a zero-alpha held fade. The parent timer then calls onHold repeatedly; each call starts
 * the animations of the current state, moves state on and suspends the timer for that state's
 * wait. state and centerPoint are the values carried between calls. startAnimation and play change
 * state from outside the timer: the first skips to state 10 during states 0 to 2, the second jumps
 * to state 5.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.model.HuntResultWorldBossResponse;
import com.valvirio.guardiancross.lib.battle.Playable;
import com.valvirio.guardiancross.lib.battle.result.PressableButton;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.StringTable;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLBitmapTexture;
import jp.co.bellatix.gl.GLEffects;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;

/**
 * Full-screen world boss result. onHold advances a state machine: 0-2 play the intro, 3 starts the
 * stars and shows the next button, 4 waits for play(), and 5-6 play the outro; 6 then sends
 * "worldboss_end" to content. State 10 skips the rest of the intro.
 */
public class WorldBossResultScreen extends PressableButton {

	/**
	 * Layout centre of the result view, recorded in state 0 before the view is moved to the screen
	 * centre. State 1 and the skip state 10 move it back there. It is null until state 0 has run.
	 */
	private Point centerPoint;

	private GLView bossResultView;
	/**
	 * Full-screen dark blue backdrop, held at alpha 0 until state 0 fades it to 0.8.
	 */
	private GLBitmapTexture bgOverlay;
	/**
	 * Black full-screen cover, created only in state 5 to fade the screen out before the end is
	 * posted.
	 */
	private GLBitmapTexture fadeOverlay;
	private GLView starLayer;
	/**
	 * Eighteen star sprites: normal-sized at indexes 0 to 11 and big at 12 to 17. They join
	 * starLayer only in state 3.
	 */
	private ArrayList<GLView> starSprites;
	private GLView damageLine;
	private GLView allDamageLine;
	private GLView rankLine;
	private GLView killerLine;
	private TextSprite damageLabel;
	private TextSprite allDamageLabel;
	private TextSprite rankLabel;
	private TextSprite killerLabel;

	/**
	 * -1 before showResult and after the end is posted; onHold then only waits 1 s per tick.
	 */
	private int state = -1;

	public WorldBossResultScreen(HandlerTimer parentTimer, Playable ctx) {
		// Bounds start empty; showResult sizes the screen to the visible rect.
		super(new Rect(), parentTimer, ctx);
		this.scale = 1f;
	}

	public void showResult(LayoutBuilder layout, HuntResultWorldBossResponse response) {

		GlUtils.logInfo("WorldBoss","Set EndEffect");
		Context context = RootViewController.getAppContext();
		Rect bounds = RootViewController.getVisibleRect();
		setPositionAndSize(0, 0, bounds.width(), bounds.height());
		state = 0;

		// One shared zero-length fade to alpha 0, held at its end, keeps each view invisible until
		// a later state gives it its own animation.
		AlphaFade emptyFade = new AlphaFade(0, 0);
		emptyFade.setDuration(0);
		emptyFade.setHoldAtEnd(true);

		// If creating the bitmap throws, the stack trace is printed and bgOverlay stays null.
		try {

			this.bgOverlay = new GLBitmapTexture(GlUtils.createSolidBitmap(Color.argb(255, 0, 0, 51)), true);
			this.bgOverlay.setPositionAndSize(0, 0, getBounds().width(), getBounds().height());
			this.bgOverlay.startAnimation(emptyFade);
			addView(this.bgOverlay);

		} catch (Exception e) {

			e.printStackTrace();

		}

		this.bossResultView = layout.createGLImageView("boss_result_view");
		this.bossResultView.startAnimation(emptyFade);
		addView(this.bossResultView);

		this.starSprites = new ArrayList<GLView>();
		Rect starLayerRandomRect = layout.getRect("starLayerRandomRect");
		Rect starLayerNormalSize = layout.getRect("starLayerNormalSize");
		Rect starLayerBigSize = layout.getRect("starLayerBigSize");

		// These track the farthest right and bottom star edges, so starLayer can be sized to hold
		// every star.
		float maxWidth = 0;
		float maxHeight = 0;

		for (int i = 0; i < 18; i++) {

			float sizeWidth = 0;
			float sizeHeight = 0;

			// The first 12 stars use the normal size and the last 6 the big size.
			if (i < 12) {

				sizeWidth = starLayerNormalSize.width();
				sizeHeight = starLayerNormalSize.height();

			} else {

				sizeWidth = starLayerBigSize.width();
				sizeHeight = starLayerBigSize.height();
			}

			// Math.random() returns a value in [0, 1), so each star starts inside the random rect:
			// left 100, width 200 and a draw of 0.25 give x 150.
			float posX = (float) (starLayerRandomRect.left + Math.abs(Math.random()) * starLayerRandomRect.width());
			float posY = (float) (starLayerRandomRect.top + Math.abs(Math.random())	* starLayerRandomRect.height());

			try {

				GLView star = new GLView("hunt_effect4.png");
				star.setPositionAndSize((int) posX, (int) posY, (int) sizeWidth, (int) sizeHeight);

				this.starSprites.add(star);

			} catch (Exception e) {

				e.printStackTrace();
			}

			if (posX + sizeWidth > maxWidth) {

				maxWidth = posX + sizeWidth;
			}

			if (posY + sizeHeight > maxHeight) {

				maxHeight = posY + sizeHeight;
			}
		}

		// The layer starts at the origin and reaches the farthest star edge: a star at x 300 with
		// width 64 makes it 364 wide, unless another star reaches further.
		this.starLayer = new GLView(new Rect(0, 0, (int) maxWidth,	(int) maxHeight));
		addView(this.starLayer);

		// The next button is the view inherited from PressableButton. Its layer id goes to 0 in
		// state 3 or on a skip, and back to 8 in play().
		this.view = layout.createGLImageView("next_button");
		this.view.setLayerId(8);
		addView(view);

		this.damageLine = layout.createGLImageView("boss_result_line1");
		this.damageLine.startAnimation(emptyFade);
		this.damageLabel = new TextSprite(context);
		this.damageLabel.setBoundsFromRect(layout.getRect("boss_value_label"));
		this.damageLabel.setGravity(5);
		// Each value is printed with %d followed by a space.
		this.damageLabel.setText(GlUtils.formatLocalized("%d ", response.damage),	layout.createTextPaint("boss_value_label"));
		this.damageLine.addView(this.damageLabel);
	
		this.allDamageLine = layout.createGLImageView("boss_result_line2");
		this.allDamageLine.startAnimation(emptyFade);
		this.allDamageLabel = new TextSprite(context);
		this.allDamageLabel.setBoundsFromRect(layout.getRect("boss_value_label"));
		this.allDamageLabel.setGravity(5);
		this.allDamageLabel.setText(GlUtils.formatLocalized("%d ", response.all_damage),layout.createTextPaint("boss_value_label"));
		this.allDamageLine.addView(this.allDamageLabel);

		this.rankLine = layout.createGLImageView("boss_result_line3");
		this.rankLine.startAnimation(emptyFade);
		this.rankLabel = new TextSprite(context);
		this.rankLabel.setBoundsFromRect(layout.getRect("boss_value_label"));
		this.rankLabel.setGravity(5);
		this.rankLabel.setText(GlUtils.formatLocalized("%d ", response.rank),
				layout.createTextPaint("boss_value_label"));
		this.rankLine.addView(this.rankLabel);

		// The killer line exists only when the response names a killer, and every later use checks
		// killerLine for null.
		if (response.killer != null) {

			this.killerLine = layout.createGLImageView("boss_result_line4");
			this.killerLine.startAnimation(emptyFade);
			this.killerLabel = new TextSprite(context);
			this.killerLabel.setBoundsFromRect(layout.getRect("boss_result_label"));
			this.killerLabel.setGravity(5);
			// The killer's name fills the translated "hunt_select11" format string, using its own
			// label rect and paint.
			this.killerLabel.setText(GlUtils.formatLocalized(StringTable
					.translate("hunt_select11"), response.killer_name), 
					layout.createTextPaint("boss_result_label"));
			this.killerLine.addView(this.killerLabel);

			addView(this.killerLine);
		}

		addView(this.damageLine);
		addView(this.allDamageLine);
		addView(this.rankLine);

	}

	/**
	 * Releases the child views it holds, then drops every reference, and calls the base release
	 * last. The star sprites are only removed from the list here.
	 */
	@Override
	public void release() {

		if (this.starSprites != null) {

			this.starSprites.clear();
			this.starSprites = null;
		}

		if (this.view != null) {

			this.view.release();
		}

		if (this.bossResultView != null) {

			this.bossResultView.release();
		}

		if (this.starLayer != null) {

			this.starLayer.release();
		}

		if (this.damageLine != null) {

			this.damageLine.release();
		}

		if (this.allDamageLine != null) {

			this.allDamageLine.release();
		}

		if (this.rankLine != null) {

			this.rankLine.release();
		}

		if (this.killerLine != null) {

			this.killerLine.release();
		}

		this.view = null;
		this.bgOverlay = null;
		this.fadeOverlay = null;
		this.bossResultView = null;
		this.starLayer = null;
		this.damageLine = null;
		this.allDamageLine = null;
		this.rankLine = null;
		this.killerLine = null;
		this.damageLabel = null;
		this.allDamageLabel = null;
		this.rankLabel = null;
		this.killerLabel = null;
		this.content = null;

		super.release();

	}

	/**
	 * Each call runs the branch for the current state and ends by suspending the parent timer for
	 * suspendTime seconds; state 2, for example, waits 1.5 s, or 1500 ms. A state with no branch,
	 * such as -1, just waits the default 1 s.
	 */
	@Override
	public void onHold(HandlerTimer parentTimer) {

		// Until this has a renderer, it polls every 50 ms without advancing the state.
		GLRenderer roller = getRenderer();

		if (roller == null && parentTimer != null) {

			parentTimer.suspendFor(50);

		} else {

			float suspendTime = 1.f;

			if (this.state == 0) {

				// The backdrop fades from 0 to 0.8 over 1 s and is held at the end.
				AlphaFade bgFade = new AlphaFade(0, 0.8f);
				bgFade.setDuration(1000);
				bgFade.setHoldAtEnd(true);
				this.bgOverlay.startAnimation(bgFade);

				Rect visibleRect = getBounds();

				// 結果ビューを中心に移動
				centerPoint = new Point(this.bossResultView.getRect().centerX(),	this.bossResultView.getRect().centerY());
				// centerPoint must be read above, before this call moves the view, because state 1
				// uses it to return the view to its layout place.
				this.bossResultView.centerAt(visibleRect.width() / 2,visibleRect.height() / 2);

				// 50%までフェードイン
				AlphaFade fadeIn = new AlphaFade(0f, 0.5f);
				fadeIn.setDuration(300);
				fadeIn.setStartOffset(50);
				fadeIn.setHoldAtEnd(true);

				this.bossResultView.startAnimation(fadeIn);

				// 0.35 s covers the 50 ms start offset plus the 300 ms fade.
				suspendTime = 0.35f;
				this.state++;

			} else if (this.state == 1) {

				// pos is the centred rect, read before the view returns to its layout place. The
				// translation therefore starts at the centred offset and ends at 0: a centred left
				// of 400 and a layout left of 100 give a slide from +300 to 0.
				Rect pos = this.bossResultView.getRect();

				this.bossResultView.setScaleAndPivot(1, 1, 0, 0);
				this.bossResultView.centerAt(centerPoint.x, centerPoint.y);

				AnimSet anim = new AnimSet();
				TranslateAnimation2 t = new TranslateAnimation2(pos.left	- this.bossResultView.getRect().left,0,pos.top- this.bossResultView.getRect().top,0);
				AlphaFade fade = new AlphaFade(0.5f,1f);

				t.setDuration(500);
				fade.setDuration(500);
				t.setInterpolator(new DecelerateInterpolator());

				anim.addAnimation(t);
				anim.addAnimation(fade);
				anim.setHoldAtEnd(true);
				this.bossResultView.startAnimation(anim);
				this.state++;

				// Matches the 500 ms slide and fade.
				suspendTime = 0.5f;

			} else if (this.state == 2) {

				// ダメージ値のアニメーション
				AnimSet damageAnimSet = new AnimSet();
				// Each line starts shifted right by its own left edge and slides into place; a
				// line with left 40 starts 40 px to the right.
				TranslateAnimation2 damageTranslate = new TranslateAnimation2(	this.damageLine.getRect().left, 0, 0, 0);
				AlphaFade damageAlphaFade = new AlphaFade(0, 1);

				damageTranslate.setDuration(300);
				damageAlphaFade.setDuration(300);
				damageTranslate.setHoldAtEnd(true);
				damageAlphaFade.setHoldAtEnd(true);
				damageTranslate.setInterpolator(new DecelerateInterpolator());
				damageAnimSet.addAnimation(damageTranslate);
				damageAnimSet.addAnimation(damageAlphaFade);

				this.damageLine.startAnimation(damageAnimSet);

				// 累計ダメージ値のアニメーション
				AnimSet allDamageAnimSet = new AnimSet();
				TranslateAnimation2 allDamageTranslate = new TranslateAnimation2(this.allDamageLine.getRect().left, 0, 0, 0);
				AlphaFade allDamageAlphaFade = new AlphaFade(0, 1);
				allDamageTranslate.setDuration(300);
				allDamageAlphaFade.setDuration(300);
				allDamageTranslate.setHoldAtEnd(true);
				allDamageAlphaFade.setHoldAtEnd(true);
				allDamageTranslate	.setInterpolator(new DecelerateInterpolator());
				allDamageAnimSet.addAnimation(allDamageTranslate);
				allDamageAnimSet.addAnimation(allDamageAlphaFade);
				allDamageAnimSet.setStartOffset(100);

				this.allDamageLine.startAnimation(allDamageAnimSet);

				// ランクのアニメーション
				AnimSet rankAnimSet = new AnimSet();
				TranslateAnimation2 rankTranslate = new TranslateAnimation2(this.rankLine.getRect().left, 0, 0, 0);
				AlphaFade rankAlphaFade = new AlphaFade(0, 1);
				rankTranslate.setDuration(300);
				rankAlphaFade.setDuration(300);
				rankTranslate.setHoldAtEnd(true);
				rankAlphaFade.setHoldAtEnd(true);
				rankTranslate.setInterpolator(new DecelerateInterpolator());
				rankAnimSet.addAnimation(rankTranslate);
				rankAnimSet.addAnimation(rankAlphaFade);
				rankAnimSet.setStartOffset(100);

				this.rankLine.startAnimation(rankAnimSet);

				if (this.killerLine != null) {

					// キラーのアニメーション
					AnimSet killerAnimSet = new AnimSet();
					TranslateAnimation2 killerTranslate = new TranslateAnimation2(	this.killerLine.getRect().left, 0, 0, 0);
					AlphaFade killerAlphaFade = new AlphaFade(0, 1);
					killerTranslate.setDuration(300);
					killerAlphaFade.setDuration(300);
					killerTranslate.setHoldAtEnd(true);
					killerAlphaFade.setHoldAtEnd(true);
					killerTranslate.setInterpolator(new DecelerateInterpolator());
					killerAnimSet.addAnimation(killerTranslate);
					killerAnimSet.addAnimation(killerAlphaFade);
					// The killer line starts last, at 400 ms, and ends at 700 ms, well inside the
					// 1.5 s wait.
					killerAnimSet.setStartOffset(400);

					this.killerLine.startAnimation(killerAnimSet);
				}

				suspendTime = 1.5f;
				this.state++;

			} else if (this.state == 3) {

				// Expects all 18 sprites in starSprites. Each is attached to starLayer only now,
				// so the stars appear with this state.
				for (int i = 0; i < 18; i++) {

					// rotationNum sets the scale cycle in seconds: 1.5 s for the 12 normal stars
					// and 1.0 s for the 6 big ones.
					float rotationNum = 1.5f;

					if (i >= 12) {

						rotationNum = 1.0f;
					}

					GLView sprite = this.starSprites.get(i);
					this.starLayer.addView(sprite);
					Rect starRect = sprite.getBounds();

					AnimSet starAnimSet = new AnimSet();
					// Each star fades from 0 to 1 over 1.5 s and repeats without end, as do the
					// scale and rotation below.
					AlphaFade starAlphaFade = new AlphaFade(0, 1f);
					starAlphaFade.setDuration(1500);
					starAlphaFade.setRepeatCount(-1.0f);
					starAlphaFade.setRepeatMode(2);
					starAlphaFade.setInterpolator(new LinearInterpolator());
					starAnimSet.addAnimation(starAlphaFade);

					// Scales from 10% to full size about the sprite's centre, at half its width
					// and height.
					GLScaleAnimation starScale = new GLScaleAnimation(0.1f, 1.0f,0.1f, 1.0f, starRect.width() / 2,	starRect.height() / 2);
					starScale.setDuration((long) (rotationNum * 1000.f));
					starScale.setRepeatCount(-1.0f);
					starScale.setRepeatMode(2);
					starScale.setInterpolator(new LinearInterpolator());
					starAnimSet.addAnimation(starScale);

					// Turns from -720 to 0 degrees every 3 s, two full turns per cycle.
					GLRotateAnimation starRotate = new GLRotateAnimation(-720, 0, 1, 0.5f, 1, 0.5f);
					starRotate.setDuration(3000);
					starRotate.setRepeatCount(-1.0f);
					starRotate.setInterpolator(new LinearInterpolator());
					starAnimSet.addAnimation(starRotate);

					// Start times are staggered by 1 s per index, so star 17 begins 17 s after
					// star 0.
					sprite.startAnimationAt(starAnimSet, System.currentTimeMillis() + i * 1000);

				}

				// The next button moves to layer 0 here; state 4 then waits for play().
				this.view.setLayerId(0);
				suspendTime = 1.f;
				this.state++;

			} else if (this.state == 4) {

				// Polls every 100 ms until play() sets state 5.
				suspendTime = 0.1f;

			} else if (this.state == 5) {

				// ダメージ値のアニメーション
				TranslateAnimation2 damageTranslate = new TranslateAnimation2(	0, -this.damageLine.getRect().width() * 3 / 2,0,0);
				// Each line slides left by one and a half times its width, in integer maths: a
				// width of 201 gives -301.
				damageTranslate.setDuration(300);
				damageTranslate.setHoldAtEnd(true);
				damageTranslate.setInterpolator(new AccelerateInterpolator());
				AlphaFade damageAlphaFade = GLEffects.createDelayedFade(this.damageLine, 0.5f, 0);
				AnimSet damageAnimSet = new AnimSet();
				damageAnimSet.addAnimation(damageTranslate);
				damageAnimSet.addAnimation(damageAlphaFade);
				damageAnimSet.setHoldAtEnd(true);
				this.damageLine.startAnimation(damageAnimSet);

				// 累計ダメージ値のアニメーション
				TranslateAnimation2 allDamageTranslate = new TranslateAnimation2(0, -this.allDamageLine.getRect().width() * 3 / 2,	0,0);
				allDamageTranslate.setDuration(300);
				allDamageTranslate.setStartOffset(100);
				allDamageTranslate.setHoldAtEnd(true);
				allDamageTranslate.setInterpolator(new AccelerateInterpolator());
				AlphaFade allDamageAlphaFade = GLEffects.createDelayedFade(this.allDamageLine, 0.5f, 0);
				AnimSet allDamageAnimSet = new AnimSet();
				allDamageAnimSet.addAnimation(allDamageTranslate);
				allDamageAnimSet.addAnimation(allDamageAlphaFade);
				allDamageAnimSet.setHoldAtEnd(true);
				this.allDamageLine.startAnimation(allDamageAnimSet);

				// ランクのアニメーション
				TranslateAnimation2 rankTranslate = new TranslateAnimation2(	0, -this.rankLine.getRect().width() * 3 / 2,	0, 0);
				rankTranslate.setDuration(300);
				rankTranslate.setStartOffset(400);
				rankTranslate.setHoldAtEnd(true);
				rankTranslate.setInterpolator(new AccelerateInterpolator());
				AlphaFade rankAlphaFade = GLEffects.createDelayedFade(this.rankLine, 0.5f, 0);
				AnimSet rankAnimSet = new AnimSet();
				rankAnimSet.addAnimation(rankTranslate);
				rankAnimSet.addAnimation(rankAlphaFade);
				rankAnimSet.setHoldAtEnd(true);
				this.rankLine.startAnimation(rankAnimSet);

				// One fade to 0 over 300 ms is shared by the star layer and the result view.
				AlphaFade fade = new AlphaFade(1, 0);
				fade.setDuration(300);
				fade.setHoldAtEnd(true);

				this.starLayer.startAnimation(fade);
				this.bossResultView.startAnimation(fade);

				try {

					this.fadeOverlay = new GLBitmapTexture(GlUtils.createSolidBitmap(Color.BLACK), true);
					this.fadeOverlay.setPositionAndSize(0, 0, getBounds().width(), getBounds().height());
					addView(this.fadeOverlay);

				} catch (Exception e) {

					e.printStackTrace();
				}

				// The black cover fades in over 250 ms, and the 0.9 s wait before state 6 lets it
				// finish.
				AlphaFade fadeInFade = new AlphaFade(0, 1);
				fadeInFade.setDuration(250);
				fadeInFade.setHoldAtEnd(true);

				this.fadeOverlay.startAnimation(fadeInFade);
				this.state++;
				suspendTime = 0.90f;

			} else if (this.state == 6) {

				// Posts the end to the main thread and sets state to -1, so later ticks only wait.
				this.postWorldBossEnd();
				this.state = -1;
				suspendTime = 1.f;

			} else if (this.state == 10) {

				// On a skip the backdrop jumps straight to 0.8, the intro animations stop, and the
				// result view is put back at its layout centre. centerPoint is still null when the
				// skip comes before state 0 has run, so it is checked first.
				AlphaFade bgFade = new AlphaFade(0.8f, 0.8f);
				bgFade.setDuration(0);
				bgFade.setHoldAtEnd(true);
				this.bgOverlay.startAnimation(bgFade);

				this.bossResultView.stopAnimation();
				if (centerPoint != null) this.bossResultView.centerAt(centerPoint.x, centerPoint.y);
				this.bossResultView.setScaleAndPivot(1, 1, 0, 0);
				this.damageLine.stopAnimation();
				this.allDamageLine.stopAnimation();
				this.rankLine.stopAnimation();

				if (this.killerLine != null) {

					this.killerLine.stopAnimation();
				}

				// Resuming at state 3 after 0.1 s starts the stars and the next button as in the
				// normal flow.
				this.state = 3;
				suspendTime = 0.1f;
			}

			if (parentTimer != null) {

				parentTimer.suspendFor((long) (suspendTime * 1000));
			}

		}

	}

	/**
	 * Jumps to the outro from any state. While in state 4, the next onHold tick comes within 0.1 s
	 * and runs state 5.
	 */
	@Override
	public void play() {

		this.state = 5;
		this.view.setLayerId(8);

	}

	/**
	 * Sends "worldboss_end" to content on the main thread once the outro has played.
	 */
	private void postWorldBossEnd() {
		new Handler(Looper.getMainLooper()).post(new WorldBossEndTask(this));
	}

	/**
	 * Acts only in intro states 0 to 2. It sets state 10, moves the next button to layer 0 and
	 * runs onHold at once, which then suspends the parent timer for 0.1 s.
	 */
	@Override
	public void startAnimation(HandlerTimer parentTimer) {

		if (this.state < 0 || this.state >= 3) {

			return;
		}

		if (this.state >= 0) {

			this.state = 10;
			this.view.setLayerId(0);
			this.onHold(parentTimer);
		}
	}

}

/*
 * Draws and drives the freeze event of a hunt. It is set up only in huntMode 4; in any other mode
 * shotView stays null, so tick, onTouch, hitTest, drawFrozen and setFrozenVisible do nothing. tick
 * counts down to a possible freeze, asks the callback to accept it, and then rolls success and
 * starts the freeze animation. FrozenEndListener then arms the unfreeze countdown, and tick later
 * ends the freeze. On a failed freeze, each finger lift on the overlay calls play, which moves the
 * crack image through its stages and scatters the pieces at zero. setListener must be called
 * before the freeze countdown runs out, because tick calls callback without a null check.
 */
package jp.co.bellatix.hunt;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.HashMap;

import jp.co.bellatix.effect.hunt.EffectHuntFrozen;
import jp.co.bellatix.effect.hunt.HuntFrozenListener;
import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

/**
 * 「フローズン」発動時のエフェクト
 */
final class HuntFrozenEffect extends GLSprite {
	/**
	 * Rolled in tick when the freeze starts; FrozenEndListener and every callback read it.
	 */
	boolean succeeded;
	/**
	 * Taps left before the overlay shatters. FrozenEndListener sets it to 30, and only for a
	 * failed freeze.
	 */
	int damageCount;
	private HuntFrozenListener endListener = new FrozenEndListener(this);
	/**
	 * Set as the delegate of the freeze hit area, so clicks on it go to the ViewEventHandler.
	 */
	private HuntTargetListener clickListener = new ViewEventHandler(this);
	TextFieldHandler callback = null;
	/**
	 * Milliseconds until the freeze starts, or Long.MAX_VALUE when none is scheduled or it has
	 * already fired.
	 */
	private long freezeCountdown = 0;
	/**
	 * Milliseconds until the freeze ends; it counts down only while frozenActive is true.
	 */
	long unfreezeCountdown = 0;
	boolean frozenActive = false;
	// 部品が散らばった後にフローズンを終了するまでの残り時間 (ミリ秒)。Long.MAX_VALUE は予定なし
	private volatile long shatterEndCountdown = Long.MAX_VALUE;
	
	// フローズン専用のヒットエリア
	private CustomGLView shotView;
	// フローズンの表示ビュー
	private GLSprite frozenGroup;

	/**
	 * @param system レイアウト
	 * @param huntMode ハントのモード
	 * @param huntTime ハントの残り時間 (ミリ秒)
	 */
	public HuntFrozenEffect(LayoutBuilder system, int huntMode, long huntTime) {
		// The sprite covers the whole screen.
		setPositionAndSize(0, 0, GLRenderer.getScreenWidth(), GLRenderer.getScreenHeight());

		final int ID = huntMode;
		final long HUNT_TIME = huntTime;

		switch (ID)
		{
		default:
			break;
		case 4:
			// フローズンエフェクト
			EffectHuntFrozen effect = new EffectHuntFrozen();
			effect.setListener(endListener);
			addView(effect, "GLEffectHuntFrozen");
			{
				freezeCountdown = Long.MAX_VALUE;
				unfreezeCountdown = Long.MAX_VALUE;
				// With a non-negative random value, this gives a 25% chance that a freeze is
				// scheduled for this hunt at all.
				if (AndroidUtil.randomInt() % 100 < 25)
				{
					// Math.abs(15L) is 15, so for a non-negative random value the start lies 20 to
					// 34 seconds before the end. Example: random % 15 = 7 gives 27.
					long frozenStartTime = 20 + (AndroidUtil.randomInt() % Math.abs(15L));
					// Example: with huntTime 60000 and frozenStartTime 27, the countdown is 33000
					// ms, so the freeze begins when 27 s remain. With huntTime below 27000 the
					// countdown is already negative, and the first tick triggers it.
					freezeCountdown = HUNT_TIME - frozenStartTime * 1000;
					GlUtils.logInfo("FROZEN", "開始までの残り時間=" + freezeCountdown + ", hunt_time = " + HUNT_TIME + ", frozenStartTime = " + frozenStartTime);
				}
				// The hit area must allow several touches at once, because each finger lift counts
				// as a tap.
				shotView = (CustomGLView) system.createLayoutButton("hunt_shot");
				shotView.delegate = clickListener;
				shotView.multiTouchAllowed = true;
				shotView.pressMode = 0;
				
				frozenGroup = new GLSprite();
				HashMap<String, String> prop = system.getProperties("hunt_shot_frozen");
				// The layout properties must hold integer x, y, width and height; a missing or
				// non-numeric value makes Integer.valueOf throw.
				frozenGroup.setPositionAndSize(
					Integer.valueOf(prop.get("x")),
					Integer.valueOf(prop.get("y")),
					Integer.valueOf(prop.get("width")),
					Integer.valueOf(prop.get("height")));
				{
					// 残ヒビ1
					GLView view = system.createGLImageView("hunt_shot_frozen1");
					// The first crack image stays at layer 0 whenever setFrozenVisible runs, while
					// the second and third start hidden at layer 8. Layer 0 shows a view and layer
					// 8 hides it.
					frozenGroup.addView(view, "hunt_shot_frozen1");
					((GLSprite)frozenGroup.getView("hunt_shot_frozen1")).setAlpha(0.7f);
					// 残ヒビ2
					view = system.createGLImageView("hunt_shot_frozen2");
					view.setLayerId(8);
					view.setAlpha(0.7f);
					frozenGroup.addView(view, "hunt_shot_frozen2");
					// 残ヒビ3
					view = system.createGLImageView("hunt_shot_frozen3");
					view.setLayerId(8);
					view.setAlpha(0.7f);
					frozenGroup.addView(view, "hunt_shot_frozen3");
					// タップエフェクト
					view = system.createGLImageView("hunt_shot_frozen_tapeff");
					frozenGroup.addView(view, "hunt_shot_frozen_tapeff");
					frozenGroup.getView("hunt_shot_frozen_tapeff").setLayerId(8);
					// フローズンが壊れた時に散らばる部品
					for (int i = 1; i <= 8; i++)
					{
						// Adds eight pieces, parts1 to parts8, all hidden and at 0.7 alpha until
						// the overlay shatters.
						String name = GlUtils.formatLocalized("hunt_shot_frozen_parts%d", i);
						view = system.createGLImageView(name);
						frozenGroup.addView(view, name);
						frozenGroup.getView(name).setLayerId(8);
						((GLSprite)frozenGroup.getView(name)).setAlpha(0.7f);
					}
				}
				// The overlay stays hidden until a failed freeze reveals it.
				setFrozenVisible(false);
			}
			break;
		}
	}

	@Override
	public void release() {
		// Once shotView is null, every other method here skips its work, so calls after release do
		// nothing.
		callback = null;
		GlUtils.collectGarbageAsync(shotView);
		shotView = null;
		GlUtils.disposeSafely((Recyclable) frozenGroup);
		frozenGroup = null;
		super.release();
	}

	@Override
	protected void advanceAnimation(long ms) {
		super.advanceAnimation(ms);
	}

	@Override
	public void drawWithShader(TextureShader s, float[] parentMatrix, float a) {
		super.drawWithShader(s, parentMatrix, a);
	}

	public void drawFrozen(TextureShader s, float[] parentMatrix) {
		// 表示中の場合だけフローズンを描画する
		if (getLayerId() == 0) {
			// Draws only while this sprite is at layer 0 and the freeze views still exist.
			if (shotView != null) {
				shotView.draw(s, parentMatrix);
				frozenGroup.draw((AbstractGLShader) s, parentMatrix, 1.0f);
			}
		}
	}

	public void tick(long elapsedTime, long totalTime) {
		
		if (shotView != null) {
			// フローズンを開始する条件をチェックする
			if (freezeCountdown != Long.MAX_VALUE) {
				freezeCountdown -= elapsedTime;
				// If tryBreak refuses, the countdown stays at or below zero, so the same check
				// runs again on the next tick.
				if (freezeCountdown <= 0 && callback.tryBreak())// ゼロ以下になったら演出開始
				{
					freezeCountdown = Long.MAX_VALUE;
					// With a non-negative random value, the freeze succeeds 75% of the time.
					succeeded = AndroidUtil.randomInt() % 100 < 75;
					((EffectHuntFrozen)getView("GLEffectHuntFrozen")).start(succeeded);
					callback.onBeginFrozenBreak(succeeded);
				}
			}
			
			// frozenActive is set by FrozenEndListener once the animation ends, so the unfreeze
			// countdown does not start while the animation is still playing.
			if (frozenActive) {
				unfreezeCountdown -= elapsedTime;
				if (unfreezeCountdown <= 0) {
					unfreezeCountdown = Long.MAX_VALUE;
					frozenActive = false;
					setFrozenVisible(false);
					callback.onEndBreak(succeeded);
				}
			}

			// 部品のアニメーション終了後にフローズンを終了する
			if (shatterEndCountdown != Long.MAX_VALUE) {
				// Counts down the 400 ms that play sets after the last tap, then hides the overlay
				// through FrozenEndTask.
				shatterEndCountdown -= elapsedTime;
				if (shatterEndCountdown <= 0) {
					shatterEndCountdown = Long.MAX_VALUE;
					new FrozenEndTask(this).run();
				}
			}
		}
	}

	public boolean onTouch(final int action, final int x, final int y, final int historySize, final int pointerId) {
		boolean r = false;

		if (shotView != null)
		{
			// フローズン表示中はこのビューでクリックイベントを処理する
			switch (action & MotionEvent.ACTION_MASK) {
			// Each finger lift, including a cancelled touch, counts as one tap. The event is then
			// still passed on to the hit area.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				play();
				break;
			}
			r = shotView.onTouchAction(action, x, y, historySize, pointerId);
		}

		return r;
	}

	public boolean hitTest(final int x, final int y) {
		boolean result = false;
		// Visibility 0 is the shown value that setFrozenVisible sets, so a hidden hit area never
		// reports a hit.
		if (shotView != null && shotView.getVisibility() == 0) {
			Rect r = new Rect();
			shotView.getHitRect(r);
			result = shotView.hitTest(x, y);
		}
		return result;
	}

	public void setListener(TextFieldHandler listener) {
		callback = listener;
	}

	/**
	 * Each call resets the crack stage to the first image, so the next freeze shows the first
	 * stage again. The scattered pieces and the tap effect are not reset here.
	 */
	public void setFrozenVisible(boolean visible) {
		if (shotView != null) {
			shotView.setVisibility(visible ? 0 : 8);
			shotView.setEnabled(visible);
			frozenGroup.setLayerId(visible ? 0 : 8);
			frozenGroup.getView("hunt_shot_frozen1").setLayerId(0);
			frozenGroup.getView("hunt_shot_frozen2").setLayerId(8);
			frozenGroup.getView("hunt_shot_frozen3").setLayerId(8);
		}
	}

	private void play() {
		// Example trace from 30: the first tap gives 29 and switches to the second crack image,
		// the tap reaching 15 switches to the third, and the tap reaching 0 scatters the pieces.
		// After that, damageCount is below zero and taps return early.
		damageCount--;

		// フローズンの演出を再生する。ダメージ数による処理振り分けはこのメソッド内で行う

		if (damageCount >= 0)
		{
			// 30回		: 残ヒビ1。最初のダメージで残ヒビ2に切り替わる。
			// 29回～16回	: 残ヒビ2。15回で残ヒビ3に切り替わる。
			// 15回～0回		: 残ヒビ3。0回で部品が散らばる。

			if (damageCount == 15)
			{
				GlUtils.logInfo(getClass().getSimpleName(), "forzen3に移行しました");
				frozenGroup.getView("hunt_shot_frozen3").setLayerId(0);
				frozenGroup.getView("hunt_shot_frozen2").setLayerId(8);
				frozenGroup.getView("hunt_shot_frozen1").setLayerId(8);
			}
			else if (damageCount == 30 - 1)
			{
				GlUtils.logInfo(getClass().getSimpleName(), "forzen2に移行しました");
				frozenGroup.getView("hunt_shot_frozen3").setLayerId(8);
				frozenGroup.getView("hunt_shot_frozen2").setLayerId(0);
				frozenGroup.getView("hunt_shot_frozen1").setLayerId(8);
			}
			GlUtils.logInfo(getClass().getSimpleName(), "rest_frozen_damage_count = " + damageCount);
		}
		else
		{
			return;
		}

		// タップエフェクトはずっとフェードアウトさせる
		GLSprite frozen_tapeff = (GLSprite) frozenGroup.getView("hunt_shot_frozen_tapeff");
		frozen_tapeff.setLayerId(0);

		// Takes the first crack image that is at layer 0, trying images 1 and 2; if neither is
		// visible it uses image 3 without checking it.
		GLSprite targetParts = (GLSprite) frozenGroup.getView("hunt_shot_frozen1");
		if (targetParts.getLayerId() != 0) {
			GlUtils.logInfo(getClass().getSimpleName(), "hunt_shot_frozen1 != visible");
			targetParts = (GLSprite) frozenGroup.getView("hunt_shot_frozen2");
		}
		if (targetParts.getLayerId() != 0) {
			GlUtils.logInfo(getClass().getSimpleName(), "hunt_shot_frozen2 != visible");
			targetParts = (GLSprite) frozenGroup.getView("hunt_shot_frozen3");
		}
		{
			// タップエフェクトのフェードと拡大のアニメーションを組み合わせて再生する
			AnimSet animSet = new AnimSet();
			
			{
				AlphaFade ad = new AlphaFade(1.0f, 0.0f);
				ad.setDuration(200);
				ad.setHoldAtEnd(true);
				animSet.addAnimation(ad);
			}
			{
				// Scales the tap effect from 1x to 2x around the centre of its own bounds, in step
				// with the 200 ms fade.
				GLScaleAnimation sa = new GLScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, frozen_tapeff.getBounds().width() / 2, frozen_tapeff.getBounds().height() / 2);
				sa.setDuration(200);
				sa.setInterpolator(new DecelerateInterpolator());
				animSet.addAnimation(sa);
			}

			frozen_tapeff.startAnimation(animSet);
		}
		if (damageCount > 0)
		{
			// 表示中の残ヒビを、位置をランダムにズラして表示させる
			int x = AndroidUtil.randomInt() % targetParts.getBounds().width() - targetParts.getBounds().width() / 2;
			int y = AndroidUtil.randomInt() % targetParts.getBounds().height() - targetParts.getBounds().height() / 2;
			x /= 10;
			y /= 10;
			AnimSet animSet = new AnimSet();
			{

				AlphaFade ad = new AlphaFade(1.0f, 0.7f);
				ad.setDuration(200);
				ad.setHoldAtEnd(true);
				animSet.addAnimation(ad);
			}
			{
				TranslateAnimation2 ta = new TranslateAnimation2(x, 0, y, 0);
				ta.setDuration(100);
				ta.setHoldAtEnd(true);
				animSet.addAnimation(ta);
			}
			targetParts.startAnimation(animSet);
		}
		else
		{
			// Example: a hit area 400 px wide gives w2 = 200, so each piece moves -300 px on x
			// while it fades out over 400 ms.
			float w2 = shotView.getRect().width() / 2;
			float h2 = shotView.getRect().height() / 2;
			// Animates parts1 to parts7, and every one moves by the same offset.
			for (int i = 0; i < 7; i++)
			{
				String name = GlUtils.formatLocalized("hunt_shot_frozen_parts%d", i + 1);
				GLSprite s = (GLSprite) frozenGroup.getView(name);
				s.setLayerId(0);
				AnimSet as = new AnimSet();
				{
					AlphaFade ad = new AlphaFade(1.0f, 0.0f);
					ad.setDuration(400);
					ad.setHoldAtEnd(true);
					as.addAnimation(ad);
				}
				{
					TranslateAnimation2 ta = new TranslateAnimation2(0, (int) (-w2 * 1.5), 0, (int) (-h2 * 1.5));
					ta.setDuration(400);
					ta.setHoldAtEnd(true);
					ta.setInterpolator(new DecelerateInterpolator());
					as.addAnimation(ta);
				}
				s.startAnimation(as);
			}

			// Hides the freeze after 400 ms, matching the part animations. The task runs from
			// tick, on the same thread as the other view updates.
			shatterEndCountdown = 400;
		}
	}
}

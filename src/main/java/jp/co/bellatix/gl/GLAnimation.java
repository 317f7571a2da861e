/*
 * Time-driven animation state machine that concrete animations extend to apply their transform.
 * Each update reads the wall clock, waits out the start offset and measures elapsed time from
 * startTime. When a leg completes, it either repeats, restarting or flipping direction, or moves
 * to FINISHED or HOLDED and notifies the listener. getInterpolatedTime turns elapsed time into 0
 * to 1 progress through the interpolator for subclasses.
 */
package jp.co.bellatix.gl;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

/**
 * 基本となるアニメーションの機能を実装したクラスです。
 * <p>
 * このクラスをインスタンス化する事で、開始時間や終了時間、リピート再生や各アニメーションの状態を取得できます。
 * 派生先のクラスは、applyTransformationメソッドをオーバーライドして座標変換を実装します。
 */
public class GLAnimation {

	private static final String TAG = "GLAnimation";

	/** アニメーションのステータス値。 */
	private static final class State {
		/** 開始待ち。 */
		static final int START = 0;
		/** 実行中。 */
		static final int RUNNING = 1;
		/** 終了。 */
		static final int FINISHED = 2;
		/** 終了時の状態を保持して終了。 */
		static final int HOLDED = 3;
	}

	/** このアニメーションの期間（ミリ秒単位）。	 */
	private long duration = 1000L;

	/** アニメーションを開始するまでの遅延時間（ミリ秒単位）。 */
	private long startOffset = 0L;

	/** 繰り返し回数。-1 以下の場合は無限に繰り返します。 */
	private float repeatCount = 0.0f;

	/** このアニメーションのリピート設定。 */
	private int repeatMode = Animation.RESTART;

	/** このアニメーションを巻き戻すかどうか。	 */
	private boolean reverse = false;

	/** アニメーションがいつ開始したかの時間（ミリ秒単位）。 */
	private long startTime = 0L;

	/** アニメーションの実行からの経過時間。 */
	private long elapsed = 0L;

	/** アニメーションのステータス。 */
	private int state = State.START;

	/** アニメーションの速度倍率。 */
	protected float speed = 1.0f;

	/** 終了時のアニメーションの状態を保持するかどうか。 */
	protected boolean fillAfter = false;

	AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = null;
	AccelerateInterpolator accelerateInterpolator = null;
	AnticipateInterpolator anticipateInterpolator = null;
	AnticipateOvershootInterpolator anticipateOvershootInterpolator = null;
	BounceInterpolator bounceInterpolator = null;
	CycleInterpolator cycleInterpolator = null;
	DecelerateInterpolator decelerateInterpolator = null;
	LinearInterpolator linearInterpolator = null;
	OvershootInterpolator overshootInterpolator = null;
	/**
	 * The interpolator that interpolate uses; the constructor installs a linear one, and when it
	 * is null, progress comes back as 0 with a debug log.
	 */
	Interpolator interpolator;

	/** アニメーション中に通知するためのリスナー。 */
	protected GLAnimationListener listener = null;

	/** アニメーション終了時の状態を保持するかどうか. */
	private boolean holdAtEnd = false;

	/** アニメーションの種別。 */
	protected GLAnimationType type;

	/** 親のアニメーションのステータス設定。 */
	private int inheritState;

	private AnimSet animationSet;

	// ============================================================================
	/* ~ Constructors ~ */

	/**
	 * リニア・アニメーション・インスタンスを作成します。
	 */
	public GLAnimation() {

		setInterpolator(new LinearInterpolator());
		type = GLAnimationType.GLAnimation;
		// -1 marks the inherit flag as unset, so shouldInherit can defer to the owning set;
		// setInheritState replaces it with 1 or 0.
		inheritState = -1;
	}

	/**
	 * アニメーションの実行時間を秒単位で指定します。
	 *
	 * @param seconds アニメーションの実行時間（秒単位）。
	 */
	public void setDurationSeconds(final float seconds) {
		// Truncates to whole milliseconds: 1.5 s becomes 1500, and 0.0004 s becomes 0.
		this.setDuration((long) (seconds * 1000));
	}

	/**
	 * アニメーションの実行時間をミリ秒単位で指定します。
	 *
	 * @param durationMillis アニメーションの実行時間（ミリ秒単位）。
	 */
	public void setDuration(long durationMillis) {
		// A negative duration is only logged and still stored; getInterpolatedTime reports
		// progress 0 for any duration at or below zero.
		if (durationMillis < 0) {
			GlUtils.logDebugTagged(TAG, "setDuration error.");
		}

		duration = durationMillis;
	}

	/**
	 * 経過時間を 0.0 ～ 1.0 の範囲に正規化し、
	 * {@link android.view.animation.Interpolator Interpolator} を適用した補間時間を返します。
	 * 正規化した値が 0.0 より小さい場合、または 1.0 より大きい場合、閉区間 [0, 1] にクランプされます。
	 *
	 * @return 補間時間
	 */
	protected float getInterpolatedTime() {
		float elapsed = this.elapsed;

		// 時間の計算
		float normalizedTime;
		// Reverse legs start with startTime at now plus duration, so elapsed climbs from -duration
		// to 0, and the absolute value turns this into falling progress; with duration 1000, 250
		// ms into a reverse leg elapsed is -750, giving 0.75.
		if (reverse) {
			// 経過時間（ミリ秒単位）の計算
			elapsed = Math.abs(elapsed);
		}

		// 0.0 ～ 1.0 の範囲で補間時間を確定します。
		normalizedTime = duration > 0 ? elapsed / (float) duration : 0.0f;

		if (normalizedTime < 0.0f) {
			normalizedTime = 0.0f;
		} else if (normalizedTime > 1.0f) {
			normalizedTime = 1.0f;
		}

		// 補間時間から操作時間を取り出します。
		return interpolate(normalizedTime);
	}

	/**
	 * 繰り返す回数を設定します。
	 *
	 * @param repeatCount Repeat回数
	 */
	public void setRepeatCount(float repeatCount) {
		// Values below -1, or strictly between -1 and 0, are only logged and still stored; update
		// treats -0.5 as no repeat, since it is above INFINITE and not above 0.
		if (repeatCount < Animation.INFINITE || repeatCount < 0.0f
				&& repeatCount > Animation.INFINITE) {
			GlUtils.logDebugTagged(TAG, "setRepeatCount error.");
		}

		this.repeatCount = repeatCount;
	}

	/**
	 * 繰り返すモードを設定します。
	 *
	 * @param repeatMode Repeatモード
	 */
	public void setRepeatMode(int repeatMode) {
		if (repeatMode != Animation.RESTART && repeatMode != Animation.REVERSE) {
			GlUtils.logDebugTagged(TAG, "setRepeatMode error.");
		}

		this.repeatMode = repeatMode;
	}

	/**
	 * アニメーションの終わりの状態のままを維持するかを設定します。
	 *
	 * @param holdAtEnd アニメーション終了時の状態維持が必要ならtrue
	 */
	public void setHoldAtEnd(boolean holdAtEnd) {
		this.holdAtEnd = holdAtEnd;
	}

	public void applyTransformation(final Size scale,
			final ArrayList<FloatBuffer> matrixBuffers, int matrixIndex) {
	}

	public float getScaleFactor() {
		return 1.0f;
	}

	/**
	 * \~japanese 移動変換情報を取得します。 
	 * @param sprite \~japanese Spriteクラスのインスタンス 
	 * @return \~japanese 変換後の座標値がセットされたPointFクラスのインスタンス
	 */
	public PointF getTranslation(GLSprite sprite) {
		return new PointF(0.0f, 0.0f);
	}

	/**
	 * \~japanese 拡大縮小変換情報を取得します。 
	 * @return \~japanese 変換後の座標値がセットされたPointFクラスのインスタンス
	 */
	public PointF getScale() {
		return new PointF(1.0f, 1.0f);
	}

	/**
	 * アニメーションの開始を遅延させる時間を秒単位で設定します。
	 *
	 * @param seconds アニメーションの遅延温時間（秒単位）。
	 */
	public void setStartOffsetSeconds(float seconds) {
		if (seconds < 0.0f) {
			GlUtils.logDebugTagged(TAG, "setStartOffset error.");
		}
		this.startOffset = (long) (seconds * 1000);
	}

	/**
	 * アニメーションの開始を遅延させる時間をミリ秒単位で設定します。
	 *
	 * @param startOffsetMillis アニメーションの遅延温時間（ミリ秒単位）。
	 */
	public void setStartOffset(long startOffsetMillis) {
		if (startOffsetMillis < 0) {
			GlUtils.logDebugTagged(TAG, "setStartOffset error.");
		}
		this.startOffset = startOffsetMillis;
	}

	/**
	 * Returns true only while the animation is still waiting to start, which makes update return
	 * early; it returns false on the call that starts it and on every later call. With startTime
	 * left at 0, the wall-clock reading in milliseconds since the epoch passes the offset at once.
	 */
	private final boolean checkStarted(final long curTime) {

		boolean result = false;

		if (state == State.START && curTime >= (startTime + startOffset)) {

			state = State.RUNNING;

			// 時刻の設定
			if (shouldInherit()) {
				// Inheriting anchors the leg to the preset start time, so lateness of the
				// detecting update shows up in elapsed: startTime 1000, offset 200 and a first
				// update at 1230 give startTime 1200 and elapsed 30, while without inheriting
				// startTime becomes 1230 and elapsed 0.
				startTime += startOffset;
			} else {
				startTime = curTime;
			}

			result = true;

			// リスナーがあれば、開始を通知します。
			if (listener != null) {
				listener.onStart(this);
			}
		} else {
			result = state != State.START;
		}

		return !result;
	}

	/**
	 * アニメーションの状態を更新します。
	 *
	 * @param interval シーンの更新タイミング（ミリ秒）
	 */
	public void update(final long interval) {

		if (state == State.FINISHED || state == State.HOLDED) {
			// A finished or held animation pins elapsed to the end of its last leg: duration, or
			// progress 1, going forward, and 0 going in reverse.
			elapsed = reverse ? 0 : duration;
		} else {
			// 現在の時刻のセット
			final long curTime = System.currentTimeMillis();

			// アニメーション開始処理
			if (checkStarted(curTime)) {
				return;
			}

			// 経過時間のセット
			elapsed = curTime - startTime;

			// A forward leg ends when elapsed reaches duration times the repeat fraction; a
			// reverse leg, counting up from -duration, ends at -(duration times (1 minus
			// fraction)); with duration 1000 and fraction 0.5, both end after 500 ms.
			final long limit0 = (long) (-(duration * (1.0f - getRepeatFraction())));
			final long limit1 = (long) (duration * getRepeatFraction());
			if ((reverse && elapsed >= limit0) || (!reverse && elapsed >= limit1)) {

				// Any count at or below INFINITE (-1) repeats forever and is never counted down.
				if (repeatCount <= Animation.INFINITE) {
					// 無限リピート
					// リピートイベントの発行
					if (listener != null) {
						listener.onRepeat(this);
					}
				} else if (repeatCount > Animation.INFINITE && repeatCount <= 0.0f) {
					// リピートなし
					// 再生処理の終了
					if (holdAtEnd) {
						// holdAtEnd chooses HOLDED over FINISHED; isFinished and isActive include
						// HOLDED, while isEnded does not.
						state = State.HOLDED;
					} else {
						state = State.FINISHED;
					}

					// 終了イベントの発行
					if (listener != null) {
						listener.onEnd(this);
					}
				} else {
					// Counts down one leg per repeat: a count of 2 finishes legs at 2, 1 and then
					// 0, so three legs run before the finish branch is taken.
					advanceRepeat();

					// リピートイベントの発行
					if (listener != null) {
						listener.onRepeat(this);
					}
				}

				// Reached only when repeating. REVERSE mode flips direction each leg, and the next
				// leg starts at the current tick, so time past the previous leg's end is dropped.
				if (state == State.RUNNING) {
					if (repeatMode == Animation.REVERSE) {
						reverse = !reverse;
					}
					// 開始時間の設定
					if (reverse) {
						startTime = curTime + duration;
					} else {
						startTime = curTime;
					}
				}
			}
		}
	}

	private final float getRepeatFraction() {
		// A count strictly between 0 and 1 shortens the current leg to that share of duration: 0.5
		// ends the first leg at 500 of 1000 ms, advanceRepeat then sets 0, and one more full leg
		// follows.
		return repeatCount < 1.0f && repeatCount > 0.0f ? repeatCount : 1.0f;
	}

	private final void advanceRepeat() {
		if (repeatCount >= 1.0f) {
			repeatCount -= 1.0f;
		} else if (repeatCount < 1.0f && repeatCount > 0.0f) {
			repeatCount = 0.0f;
		}
	}

	/**
	 * 実行中のアニメーションのステータスを確認します。
	 *
	 * @return アニメーションが動作中の場合 true
	 */
	public boolean isRunning() {
		return state == State.RUNNING;
	}

	/**
	 * アニメーションが終了しているかを確認します。
	 *
	 * @return アニメーションが終了している場合 true
	 */
	public boolean isFinished() {
		return state == State.FINISHED || state == State.HOLDED;
	}

	/**
	 * アニメーション終了中かを確認します。
	 *
	 * @return アニメーション終了中の場合true
	 */
	public boolean isEnded() {
		return state == State.FINISHED;
	}

	/**
	 * アニメーションが終了した場合の状態を保持するかを確認します。
	 *
	 * @return 状態を保持する場合true
	 */
	public boolean isFillAfter() {
		return fillAfter;
	}

	/**
	 * アニメーションの開始時間をセットします。
	 *
	 * @param animationTime 開始時間（ミリ秒単位）。
	 */
	public void setStartTime(long animationTime) {
		startTime = animationTime;
	}

	/**
	 * アニメーションに開始時間がセットされているかを確認します。
	 *
	 * @return アニメーションに開始時間がセッされている場合true
	 */
	public boolean hasStartTime() {
		// A startTime of 0, the initial value, counts as not set.
		return startTime > 0L;
	}

	/**
	 * 管理しているアニメーションの数を取得します。
	 *
	 * @return 現在管理しているアニメーションの数
	 */
	public int getAnimationCount() {
		return 1;
	}

	/**
	 * 実行中、または終了待ち状態のアニメーションの状態を確認します。
	 *
	 * @return 実行中、または終了待ち状態のアニメーションの場合 true
	 */
	public boolean isActive() {
		return this.isRunning() || state == State.HOLDED;
	}

	/**
	 * アニメーションに設定されているイベントリスナーを登録します。
	 *
	 * @param listener アニメーションのイベントを通知するGLAnimationListenerのインスタンス
	 */
	public void setListener(final GLAnimationListener listener) {
		this.listener = listener;
	}

	/**
	 * アニメーションの加速モードを設定します。
	 *
	 * @param i 加速モードを設定するInterpolatorのインスタンス
	 */
	public void setInterpolator(final Interpolator i) {
		interpolator = i;
	}

	private final float interpolate(final float input) {

		float result = 0.0f;

		if (interpolator != null) {
			result = interpolator.getInterpolation(input);
		} else {
			GlUtils.logDebugTagged(TAG, "unknown interpolator.");
		}

		return result;
	}

	public void setAnimationSet(final AnimSet set) {
		this.animationSet = set;
	}

	/**
	 * アニメーションのステータスを上位と同じく扱うかを設定します。
	 *
	 * @param inherit 上位と同じステータスを利用する場合 true
	 */
	public void setInheritState(boolean inherit) {
		inheritState = inherit ? 1 : 0;
	}

	/**
	 * {@link AnimSet AnimSet}
	 * を属するアニメーションのステータスが上位と同じかを確認します。
	 *
	 * @return AnimSetに属しているアニメーションのステータスが同じ場合true
	 */
	public boolean shouldInherit() {

		boolean result = true;

		// With no flag of its own, the answer comes from the owning set, climbing through nested
		// sets; a top-level set with no flag yields false, so children reset startTime to now
		// unless setInheritState(true) is called on them or on a set above them.
		if (inheritState == -1 && animationSet != null) {
			result = animationSet.shouldInherit();
		} else {
			result = inheritState == 1;
		}

		return result;
	}
}

/*
 * Groups child animations and drives them as one animation. Setters pass the value on to every
 * child. update advances each child and folds their states into one start notice and into end
 * notices for the set's own listener. The queries combine the children: translations are summed,
 * scales multiplied, and the set counts as finished or ended only when every child is. Adding a
 * child records the set on it, so a child with no inherit flag of its own takes the set's.
 */
package jp.co.bellatix.gl;

import android.graphics.PointF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class AnimSet extends GLAnimation {

	/**
	 * Set once and never cleared, so onStart reaches the listener at most once for this set.
	 */
	private boolean startNotified = false;
	/**
	 * Mirrors the all-finished state seen on the last update; update compares against it to detect
	 * a change.
	 */
	private boolean finishNotified = false;

	private ArrayList<GLAnimation> children = new ArrayList<GLAnimation>();

	public AnimSet() {
		this.type = GLAnimationType.GLAnimationSet;
	}

	public void addAnimation(final GLAnimation animation) {

		if (animation != null) {
			animation.setAnimationSet(this);
			children.add(animation);
		}
	}

	/**
	 * Only the children receive the duration; the set's own duration field keeps its value.
	 */
	@Override
	public void setDuration(final long duration) {

		if (children != null) {
			for (GLAnimation c : children) {
				c.setDuration(duration);
			}
		}
	}

	@Override
	public void setHoldAtEnd(final boolean enabled) {
		if (children != null) {
			for (GLAnimation c : children) {
				c.setHoldAtEnd(enabled);
			}
		}
	}

	@Override
	public void applyTransformation(final Size scale,
			final ArrayList<FloatBuffer> matrixBuffers, final int matrixIndex) {

		if (children != null && children.size() != 0) {

			int i = 0;
			for (GLAnimation c : children) {
				// Each child receives its position in the list, not the matrixIndex passed in.
				c.applyTransformation(scale, matrixBuffers, i);
				i++;
			}
		}
	}

	@Override
	public void update(final long interval) {

		if (children != null) {
			// Both flags start true and are ANDed per child, so an empty set reports started and
			// ended on its first update and fires onStart and onEnd together.
			boolean started = true;
			boolean ended = true;

			for (GLAnimation a : children) {
				// アニメーションの更新
				a.update(interval);

				// アニメーションの実行状態取得
				started = started && a.isRunning();

				// アニメーションの終了状態取得
				ended = ended && a.isFinished();
			}

			// onStart needs an update in which every child reports running at the same time; a
			// child still inside its start offset, or already finished or held, holds it back.
			if (started && !startNotified) {
				if (listener != null) {
					listener.onStart(this);
				}

				startNotified = true;
			}

			// onEnd fires each time the all-finished state is reached; the flag resets when it
			// changes back to unfinished.
			if (ended != finishNotified) {
				if (ended && listener != null) {
					listener.onEnd(this);
				}

				finishNotified = ended;
			}
		}
	}

	@Override
	public float getScaleFactor() {

		if (children != null) {
			float scale = 1.0f;

			for (GLAnimation a : children) {
				// Only fill-after children that are not in the FINISHED state contribute, and a
				// held child still counts; for example factors 2.0 and 0.5 give 1.0.
				if (a.isFillAfter() && a.isEnded() == false) {
					scale *= a.getScaleFactor();
				}
			}

			return scale;
		}

		return 1.0f;
	}

	/**
	 * \~japanese 移動アニメーションの座標値を合計します。 
	 * @param sprite Spriteクラスのインスタンス
	 * @return \~japanese 合計した座標値
	 */
	@Override
	public PointF getTranslation(final GLSprite sprite) {

		final PointF factor = new PointF(0.0f, 0.0f);

		if (children != null) {
			for (GLAnimation a : children) {
				// Only children typed as translations are summed, so a nested set, typed
				// GLAnimationSet, adds nothing here.
				if (a.type == GLAnimationType.GLTranslateAnimation) {
					final PointF loc = a.getTranslation(sprite);
					factor.x += loc.x;
					factor.y += loc.y;
				}
			}
		}

		return factor;
	}

	@Override
	public PointF getScale() {
		final PointF factor = new PointF(1.0f, 1.0f);

		if (children != null) {
			for (GLAnimation a : children) {
				// Scale factors multiply from 1, so children with x scales 2.0 and 1.5 give 3.0.
				if (a.type == GLAnimationType.GLScaleAnimation) {
					final PointF loc = a.getScale();
					factor.x *= loc.x;
					factor.y *= loc.y;
				}
			}
		}

		return factor;
	}

	public void setAccelerateInterpolator(final AccelerateInterpolator v) {
		if (children != null) {
			for (GLAnimation a : children) {
				a.setInterpolator(v);
			}
		}
	}

	public void setLinearInterpolator(final LinearInterpolator v) {
		if (children != null) {
			for (GLAnimation a : children) {
				a.setInterpolator(v);
			}
		}
	}

	@Override
	public void setRepeatMode(final int v) {
		if (children != null) {
			for (GLAnimation a : children) {
				a.setRepeatMode(v);
			}
		}
	}

	@Override
	public void setStartOffset(final long v) {
		if (children != null) {
			for (GLAnimation a : children) {
				a.setStartOffset(v);
			}
		}
	}

	@Override
	public void setStartTime(final long v) {
		if (children != null) {
			for (GLAnimation a : children) {
				a.setStartTime(v);
			}
		}
	}

	@Override
	public boolean isEnded() {
		if (children != null) {
			for (GLAnimation a : children) {
				if (!a.isEnded()) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public boolean isFinished() {
		if (children != null) {
			for (GLAnimation a : children) {
				if (!a.isFinished()) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public int getAnimationCount() {
		return children == null ? 0 : children.size();
	}

	@Override
	public boolean isFillAfter() {
		if (children != null) {
			for (GLAnimation a : children) {
				if (a.isFillAfter()) {
					return true;
				}
			}
		}
		return false;
	}
}

/*
 * Moves a sprite from a start point to an end point according to the interpolated time.
 * applyTransformation writes a translation matrix into the caller's buffer list. getTranslation
 * reuses it to read the current offset while the animation is active.
 */
package jp.co.bellatix.gl;

import android.graphics.PointF;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

/**
 * 移動アニメーション.
 *
 */
public class TranslateAnimation2 extends GLAnimation {

	private PointF startPoint = new PointF(0, 0);
	private PointF endPoint = new PointF(0, 0);
	private PointF delta = new PointF(0, 0);
	private float[] matrix = new float[16];
	private PointF position = new PointF(0, 0);
	private FloatBuffer buffer;

	/**
	 * コンストラクタ
	 *
	 * @param x0  開始位置 X 座標
	 * @param x1  終了位置 X 座標
	 * @param y0  開始位置 Y 座標
	 * @param y1  終了位置 Y 座標
	 */
	public TranslateAnimation2(float x0, float x1, float y0, float y1) {
		// Arguments come as both X values, then both Y values; buffer wraps matrix, so later
		// writes show through it.
		startPoint.x = x0;
		startPoint.y = y0;
		endPoint.x = x1;
		endPoint.y = y1;
		buffer = FloatBuffer.wrap(matrix);
		type = GLAnimationType.GLTranslateAnimation;
	}

	@Override
	public void applyTransformation(Size size,ArrayList<FloatBuffer> buffers , int modeViewIndex) {
		float dt = getInterpolatedTime();

		// 移動量を計算
		delta.x = endPoint.x - startPoint.x;
		delta.y = endPoint.y - startPoint.y;
		delta.x *= dt;
		delta.y *= dt;

		// 移動量に基づき、Ｘ座標、Ｙ座標を設定
		position.x = startPoint.x + delta.x;
		position.y = startPoint.y + delta.y;

		// With start (0, 0), end (100, 50) and interpolated time 0.5, the matrix translates by
		// (50, 25). The same wrapped buffer is stored on each call, so earlier holders see later
		// values.
		Matrix.setIdentityM(matrix, 0);
		Matrix.translateM(matrix, 0, position.x, position.y, 0.0f);
		buffers.set(modeViewIndex, buffer );

	}

	@Override
	public PointF getTranslation(GLSprite sprite) {
		PointF position;

		if (isActive()) {

			float dst[] = new float[] {0.0f,0.0f,0.0f,0.0f};
			float src[] = new float[] {0.0f,0.0f,0.0f,1.0f};

			ArrayList<FloatBuffer> buffers = new  ArrayList<FloatBuffer>();
			buffers.add(FloatBuffer.allocate(1));
			applyTransformation(sprite.getActiveSize(), buffers, 0);

			// Multiplying the matrix by the origin (0, 0, 0, 1) yields the translation itself in x
			// and y.
			Matrix.multiplyMV(dst, 0, buffers.get(0).array(), 0, src, 0);
			position = new PointF(dst[0], dst[1]);

		} else {
			position = super.getTranslation(sprite);
		}

		return position;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		GlUtils.logError(getClass().getSimpleName());
	}
}

package jp.co.bellatix.gl;

import android.graphics.Color;

/**
 * アニメーションにおける色情報を保持します。
 *
 */
public class GLColor {

	/** float型の赤成分 */
	public float red = 1.0f;

	/** float型の緑成分 */
	public float green = 1.0f;

	/** float型の青成分 */
	public float blue = 1.0f;

	/** float型のアルファ成分 */
	public float alpha = 1.0f;

	/** ミリ秒単位の時間。 */
	public long time = 0L;

	/**
	 * GLColor構造体を初期化します。
	 */
	public GLColor() {
		// Defaults to opaque white at time 0.
		super();
	}

	/**
	 * GLColor構造体を初期化します。
	 *
	 * @param r 赤成分
	 * @param g 緑成分
	 * @param b 青成分
	 * @param a アルファ成分
	 * @param milliSec ミリ秒単位の時間
	 */
	public GLColor(final float r, final float g, final float b,
			final float a, final long milliSec) {
		super();
		red = r;
		green = g;
		blue = b;
		alpha = a;
		time = milliSec;
	}

	/**
	 * 各種引数からGLColor構造体を初期化します。
	 *
	 * @param color Color定数で定義された色
	 * @param milliSec ミリ秒単位の時間
	 */
	public GLColor(final int color, final long milliSec) {
		super();
		// Each 8-bit channel maps to 0.0 to 1.0, e.g. 128 becomes about 0.502.
		red = Color.red(color) / 255.0f;
		green = Color.green(color) / 255.0f;
		blue = Color.blue(color) / 255.0f;
		alpha = Color.alpha(color) / 255.0f;
		time = milliSec;
	}

	@Override
	public String toString() {
		return "GLColor [r=" + red + ", g=" + green + ", b=" + blue + ", a=" + alpha + ", d=" + time + "]";
	}
}

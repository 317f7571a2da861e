/*
 * Sprite that tints its texture through a shader whose color moves along a list of GLColor stops.
 * startTransition sums every stop's time into duration and starts running. Each advanceAnimation
 * tick adds the elapsed time, stops at duration, and hands interpolateColor's result to the shader
 * through setBounds. The view registers with ListenerRegistry, so surface callbacks replace the
 * shader with a new ColorTransitionShader; release removes that registration, lets the superclass
 * release the owned shader, then deletes the texture.
 */
package jp.co.bellatix.gl;

import android.graphics.Bitmap;

import jp.co.bellatix.log.GlUtils;

/**
 * ColorTransitionShaderを持ったGLSprite。<br>
 * Viewを表示しながら色を変化させたい場合に使用。
 *
 */
public class TransitionView extends GLSprite implements SurfaceListener {

	private static final String TAG = TransitionView.class.getSimpleName();

	private boolean looping = false;						//アルファ値も変化させるか
	private long elapsed = 0;								//現在の色情報の経過時間
	private long duration = 0;								//色を変化させる時間
	private boolean reversed = false;						//色を逆順に変化させる
	private boolean running = false;						//色を変化するか（duration分変化）
	private GLColor[] colors = null;				//色情報
	private GLColor[] reversedColors = null;		//色情報（逆順）
	private int colorIndex = 0;								//現在のフレームインデックス
	private float fraction = 0f;							//色の補間係数
	private boolean notifyOnEnd = false;

	private TextureShader shader;

	public TransitionView(GLColor[] colors, Bitmap bitmap) throws Exception {
		try {
			// Colors are checked first, so fewer than two stops throw before any buffer or texture
			// is made.
			setColors(colors);

			allocateBuffer();
			setBitmap(bitmap);
			setDefaultSize(bitmap.getWidth(), bitmap.getHeight());
			updateMatrices();
			ListenerRegistry.getInstance().addListener(this);
			createShader();
		} catch (Exception e) {
			GlUtils.logException(TAG, e);
			throw new Exception(e);
		}
	}
	
	public TransitionView(GLColor[] color, String filePath, TextureShader shader) throws Exception {
		try {
			setColors(color);

			allocateBuffer();
			createGLTexture(filePath, null);
			updateMatrices();
			ListenerRegistry.getInstance().addListener(this);
			if (shader == null) {
				createShader();
			} else {
				this.shader = shader;
				// Owned shader: it is released together with this view.
				setParent(this.shader, true);
			}
		} catch (Exception e) {
			GlUtils.logException(TAG, e);
			throw new Exception(e);
		}
	}

	public TransitionView(GLColor[] color) throws Exception {
		this(color, GlUtils.createSolidBitmap(0xFFFFFFFF));
	}

	public void startTransition(boolean notify) {
		elapsed = 0;
		duration = 0;
		for (GLColor color : colors) {
			duration += color.time;
		}
		notifyOnEnd = notify;
		reversed = false;
		running = true;
	}
	
	public void setLoop(boolean value) {
		looping = value;
	}

	/*****************************************************************************************
	 * private
	 *****************************************************************************************/
	private void setColors(GLColor[] color_array) {
		// At least two stops are required; reversedColors holds the same GLColor objects in the
		// opposite order.
		if ((color_array != null) && (color_array.length >= 2)) {
			colors = color_array;

			reversedColors = new GLColor[color_array.length];
			for (int i = 0, j = color_array.length - 1; j >= 0; i++, j--) {
				reversedColors[i] = new GLColor();
				reversedColors[i] = colors[j];
			}
		} else {
			throw new RuntimeException("setTransitionColors colors param error.");
		}
	}
	
	/**
	 * 色を分割した時間から求める
	 * @return 補間した色
	 */
	private GLColor interpolateColor() {
		GLColor color;

		if (colors == null) {
			color = new GLColor();
		} else {
			// colorIndex and fraction are recomputed only while running; otherwise their last
			// values are reused.
			if (running) {
				long time = elapsed;
				long last = 0;
				long oldTime;

				// Each stop's time is the span from that stop to the next. With times 100 and 200
				// and elapsed 150, the first pass moves past stop 0 (150 > 100) and the second
				// gives fraction 50 / 200 = 0.25, so colorIndex is 1.
				colorIndex = 0;
				while (time > 0) {
					oldTime = time;
					time = colors[colorIndex].time;
					if (colorIndex < colors.length) {
						last += time;
						if ((elapsed > last) || (time == 0)) {
							colorIndex++;
						}
						if (time != 0) {
							fraction = (float) oldTime / time;
						}
					}
					time = oldTime - time;
				}

				fraction = Math.max(0, Math.min(1, fraction));
			}

			GLColor[] c = reversed ? reversedColors : colors;

			// 開始・終了の色を取得
			GLColor colorA = c[colorIndex];
			// The last stop pairs with itself, so the color holds once it is reached.
			GLColor colorB = c[Math.min(colorIndex + 1, c.length - 1)];

			color = new GLColor();
			// 分割した時間から色を求める
			color.red = colorA.red + fraction * (colorB.red - colorA.red);
			color.green = colorA.green + fraction * (colorB.green - colorA.green);
			color.blue = colorA.blue + fraction * (colorB.blue - colorA.blue);
			// Alpha follows the stops only when looping is set; otherwise it is fixed at 1.
			if (looping) {
				color.alpha = colorA.alpha + fraction * (colorB.alpha - colorA.alpha);
			} else {
				color.alpha = 1;
			}
		}

		return color;
	}
	
	/*****************************************************************************************
	 * protected
	 *****************************************************************************************/
	@Override
	protected void advanceAnimation(long timeDiff) {
		super.advanceAnimation(timeDiff);

		if (running) {
			elapsed += timeDiff;

			// Clamped at duration so the final color is used. notifyOnEnd triggers
			// GlUtils.collectGarbageAsync once, since running turns false here.
			if (elapsed >= duration) {
				elapsed = duration;
				running = false;
				if (notifyOnEnd) {
					GlUtils.collectGarbageAsync(this);
				}
			}
		}

		GLColor c = interpolateColor();
		// The shader must exist here; every constructor creates or assigns one.
		shader.setBounds(c.red, c.green, c.blue, c.alpha);
	}
	
	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// Any current texture is deleted through play before loading; the bitmap's dimensions
			// become textureSize.
			if (textureId >= 0) {
				play();
			}

			this.textureId = getRenderer().getScene().loadBitmapTexture(bitmap, true);
			textureSize.set(bitmap.getWidth(), bitmap.getHeight());
			setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());
		} else {
			throw new RuntimeException("changeBitmap bitmap is null.");
		}

		GlUtils.checkGlError(TAG);
	}

	protected void createGLTexture(String filePath, Size size) {
		if (textureId >= 0) {
			play();
		}
		this.textureId = getRenderer().getScene().loadFileTexture(filePath, textureSize);
		setSize(size != null ? size : new Size(textureSize.getWidth(), textureSize.getHeight()));
		setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());

		GlUtils.checkGlError("GLViewTransitionDrawable.createGLTexture");
	}
	
	@Override
	public void release() {

		// The registration is removed before the superclass releases the owned shader, and play
		// deletes the texture last.
		ListenerRegistry.getInstance().removeListener(this);	
		
		super.release();
		play();
	}
	
	private void createShader() {
		shader = new ColorTransitionShader();
		setParent(shader, true);
	}
	
	protected void play() {
		// Textures marked by needsUpdate are left undeleted; the ID is cleared either way.
		if(textureId >=0 && !needsUpdate){
			getRenderer().getScene().deleteTexture(textureId);
		}
		clearTextureId();
	}

	@Override
	public void onSurfaceCreated() {
		// A new ColorTransitionShader replaces the current one, including a shader passed to the
		// constructor.
		createShader();
	}

	@Override
	public void onSurfaceDestroyed() {
		createShader();
	}

	public TextureShader getShader() {
		return shader;
	}
}

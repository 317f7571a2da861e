/*
 * Owns an off-screen render target: a framebuffer with a texture as its color attachment and a
 * 16-bit depth renderbuffer, both sized by create. create must run before begin, end or
 * getTextureId. Drawing goes between begin, which sets the viewport, attaches, checks completeness
 * and clears, and end, which returns to the default framebuffer and restores the viewport. On each
 * surface creation it rebuilds at the stored size and passes the new texture id to its listener.
 */
package jp.co.bellatix.gl;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import jp.co.bellatix.log.GlUtils;

/**
 * GLFramebuffer class is framebuffer and texture wrapper class.
 */
public class GLFramebuffer implements Recyclable, SurfaceListener {
	private final static String tag = GLFramebuffer.class.getSimpleName();

	private int width;
	private int height;
	private int[] framebufferIds;
	private int[] renderbufferIds;
	private int[] textureIds;
	private TextureIdListener listener;
	private GLRenderer renderer;
	/**
	 * One direct buffer shared by every instance; each getPixelBuffer call rewinds it, resetting a
	 * position an earlier caller may still be using.
	 */
	private static ByteBuffer pixelBuffer;

	public GLFramebuffer(final GLRenderer renderer) {
		this.renderer = renderer;
		ListenerRegistry.getInstance().addListener(this);
	}

	public void setListener(final TextureIdListener listener) {
		this.listener = listener;
	}

	@Override
	public void release() {
		// Unbind
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		// Release
		GLES20.glDeleteRenderbuffers(1, renderbufferIds, 0);
		GLES20.glDeleteTextures(1, textureIds, 0);

		IntBuffer buf = IntBuffer.wrap(framebufferIds);
		GLES20.glDeleteFramebuffers(1, buf);

		textureIds = null;
		framebufferIds = null;
		renderbufferIds = null;

		renderer = null;
		listener = null;
		// Unregistered last, so no later surface event reaches an instance whose renderer and ids
		// are now null.
		ListenerRegistry.getInstance().removeListener(this);
		GlUtils.logWarning(tag);
	}

	public final static ByteBuffer getPixelBuffer() {
		if (pixelBuffer == null) {
			// Allocated once at 1024 * 1024 bytes, which holds 512 x 512 pixels at 4 bytes each.
			pixelBuffer = ByteBuffer.allocateDirect(1024 * 1024);
		}

		pixelBuffer.order(ByteOrder.nativeOrder());
		((Buffer) pixelBuffer).rewind();

		return pixelBuffer;
	}

	public int create(final int width, final int height) {
		framebufferIds = new int[1];
		renderbufferIds = new int[1];
		textureIds = new int[1];

		// Kept so onSurfaceCreated can rebuild at the same size.
		this.width = width;
		this.height = height;

		// Create
		GLES20.glGenFramebuffers(1, framebufferIds, 0);
		GLES20.glGenRenderbuffers(1, renderbufferIds, 0);

		textureIds[0] = renderer.getScene().createEmptyTexture();

		// Allocates storage for whichever texture is bound to GL_TEXTURE_2D at this point. No pixel
		// data is uploaded, so any size fits; begin() clears the contents.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_SHORT_5_5_5_1,
				null);

		// The depth storage uses the texture's width and height, since OpenGL ES 2.0 needs all
		// attachments to share dimensions for the framebuffer to be complete.
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbufferIds[0]);
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);

		return textureIds[0];
	}

	public Size getSize() {
		return new Size(width, height);
	}

	public void begin() {
		// ビューポート変更
		GLViewportManager.getInstance().setViewport(width, height);

		// Bind
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
		// Attachments are made on every begin, tying the current texture and renderbuffer ids to
		// the framebuffer.
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureIds[0], 0);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderbufferIds[0]);

		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			String s = "status != GLES20.GL_FRAMEBUFFER_COMPLETE";
			GlUtils.logDebugTagged("GLES20", s);
			// An incomplete framebuffer aborts with a RuntimeException before any clear or
			// drawing.
			throw new RuntimeException(s);
		}

		// Clear color and depth buffer of GLES20.GL_FRAMEBUFFER
		GLES20.glClearColor(0, 0, 0, 0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GlUtils.checkGlError(tag);
	}

	public void end() {
		// Unbind
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		// エラーチェック
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			String s = "status != GLES20.GL_FRAMEBUFFER_COMPLETE";
			GlUtils.logDebugTagged("GLES20", s);
			throw new RuntimeException(s);
		}

		// ビューポートを戻す。
		GLViewportManager.getInstance().restoreViewport();
		GlUtils.checkGlError(tag);
	}

	public int getTextureId() {
		return textureIds[0];
	}

	@Override
	public void onSurfaceCreated() {
		// Before any create, width and height are still 0, so this requests zero-sized storage.
		create(width, height);
		if (listener != null) {
			listener.onTexture(getTextureId());
		}
	}

	@Override
	public void onSurfaceDestroyed() {
		// Release not here
	}
}

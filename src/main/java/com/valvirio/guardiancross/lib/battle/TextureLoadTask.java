/*
 * Runnable that builds one sprite and adds it to a named layer of the view's renderer. Sentinel
 * strings in texturePath choose an uncached GLView or a cached GLBitmapTexture from the bitmap, an
 * empty path raises an error, and any other value is loaded as a file path. Optional bounds and
 * animation are applied before the sprite is added. Unless renderLocked is set, the work is
 * wrapped in the scene's beginOpacityMode and endOpacityMode. Exceptions are logged with
 * BattleGLSurfaceView.TAG, and the sprite is then not added.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLBitmapTexture;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.log.GlUtils;

class TextureLoadTask implements Runnable {
	private final String texturePath;
	private final Bitmap bitmap;
	private final boolean renderLocked;
	private final Rect bounds;
	private final GLAnimation animation;
	private final String layerName;
	final BattleGLSurfaceView view;
	
	TextureLoadTask(final BattleGLSurfaceView view, final boolean renderLocked, final String texturePath, final Bitmap bitmap, final Rect bounds, final GLAnimation animation, final String layerName) {
		this.view = view;
		this.renderLocked = renderLocked;
		this.texturePath = texturePath;
		this.bitmap = bitmap;
		this.bounds = bounds;
		this.animation = animation;
		this.layerName = layerName;
	}
	
	@Override
	public void run() {
		// The end call below also runs after a logged exception because the catch block swallows
		// the error, so the begin and end calls stay paired.
		if (!this.renderLocked) {
			this.view.getGLRenderer().getScene().beginOpacityMode();
		}
		try {
			GLSprite sprite;
			// A null texturePath throws a NullPointerException here, which is caught and logged
			// like the empty-path error.
			if (this.texturePath.equals("NO_CACHE_TEXTURE")) {
				// キャッシュしないテクスチャから作成
				sprite = new GLView(this.bitmap);
			} else
			if (this.texturePath.equals("CACHE_TEXTURE")) {
				// キャッシュするテクスチャから作成
				sprite = new GLBitmapTexture(this.bitmap, false);
			} else
			if (this.texturePath.equals("")) {
				// ファイルパスが無い
				throw new RuntimeException("addGLView error. bitmapFilePath is empty.");
			} else {
				// ファイルパスから作成
				sprite = new GLView(this.texturePath);
			}
			if (this.bounds != null) {
				// Bounds become a top-left point plus a size. With null bounds, the sprite keeps
				// its default geometry.
				sprite.setPointPosition(new Point(this.bounds.left, this.bounds.top));
				sprite.setSize(new Size(this.bounds.width(), this.bounds.height()));
			}
			if (this.animation != null) {
				// The animation starts at the current wall-clock time.
				sprite.startAnimationAt(this.animation, System.currentTimeMillis());
			}
			this.view.getGLRenderer().addView(sprite, this.layerName);
		} catch (Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
		
		if (!this.renderLocked) {
			this.view.getGLRenderer().getScene().endOpacityMode();
		}
	}
}

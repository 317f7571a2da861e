/*
 * Sprite whose single texture comes from a file path, an Android resource, a layout package, a
 * bitmap, a bitmap made by GlUtils.createSolidBitmap, or a GL texture name created elsewhere.
 * Every createGLTexture* method releases any current texture and loads through the renderer
 * scene's TextureManager, which fills textureSize, then sets the view size and a full texture
 * region. A name adopted through setTextureObject or the (int, Size) constructor sets needsUpdate,
 * which makes releaseTexture clear the ID without deleting the texture. resourceId stays
 * Integer.MIN_VALUE unless the view is built from an int resource or given one through
 * setResourceId, letting onEvent rebuild that solid bitmap after a restore.
 */
package jp.co.bellatix.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import jp.co.bellatix.log.GlUtils;

/**
 * GLViewを表すクラスです。
 */
public class GLView extends GLSprite {

	/**
	 * Lets onEvent tell file-based views from resource-based ones; release sets it to null.
	 */
	String filePath;
	protected int resourceId;

	/**
	 * Logs the class name each time the object is finalized.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		GlUtils.logError(getClass().getSimpleName());
	}

	/**
	 * コンストラクタ
	 *
	 * @param path ファイルパス
	 * @throws Exception
	 */
	public GLView(String path) throws Exception {
		try {
			// A null path loads nothing, so the view then has neither buffer nor texture.
			setFilePath(path, false);
			this.resourceId = Integer.MIN_VALUE;
		} catch (Exception e) {
			GlUtils.logException("GLView", e);
			throw new Exception(e);
		}
	}
	
	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param resId リソースID
	 * @param options ビットマップのオプション
	 * @throws Exception
	 */
	public GLView(Context context, Integer resId, BitmapFactory.Options options) throws Exception {
		try {
			allocateBuffer();
			createGLTextureFromResource(context, resId, options);
			updateMatrices();

			resourceId = Integer.MIN_VALUE;
		} catch (Exception e) {
			GlUtils.logException("GLView", e);
			throw new Exception(e);
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param path ファイルパス
	 * @param size サイズ
	 * @throws Exception
	 */
	public GLView(String path, Size size) throws Exception {
		try {
			this.filePath = path;
			allocateBuffer();
			createGLTextureFromFile(filePath, size);
			updateMatrices();

			resourceId = Integer.MIN_VALUE;
		} catch (Exception e) {
			GlUtils.logException("GLView", e);
			throw new Exception(e);
		}

	}

	/**
	 * コンストラクタ
	 *
	 * @param structure パッケージクラス
	 * @param label レイアウトのパッケージの場所を指定するためのラベル
	 * @param imgName ビットマップのファイル名
	 * @throws Exception
	 */
	public GLView(LayoutBuilder structure, String label, String imgName) throws Exception {
		try {
			if (structure != null) {
				filePath = structure.getContents(label);
			}
			allocateBuffer();
			createGLTextureFromPackage(structure, label, imgName);
			updateMatrices();

			resourceId = Integer.MIN_VALUE;
		} catch (Exception e) {
			GlUtils.logException("GLView", e);
			throw new Exception(e);
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param bitmap ビットマップ
	 * @throws Exception
	 */
	public GLView(Bitmap bitmap) throws Exception {
		// Passes recycle true on to the scene's loadBitmapTexture.
		this(bitmap, true);
	}

	/**
	 * コンストラクタ
	 *
	 * @param resId リソースID
	 * @throws Exception
	 */
	public GLView(int resId) throws Exception {
		this(GlUtils.createSolidBitmap(resId), true);

		// Set after the delegated constructor, which writes Integer.MIN_VALUE, so the resource ID
		// survives for onEvent.
		resourceId = resId;
	}

	/**
	 * コンストラクタ
	 *
	 * @param bitmap ビットマップ
	 * @throws Exception
	 */
	public GLView(Bitmap bitmap, boolean recycle) throws Exception {
		try {
			allocateBuffer();
			createGLTexture(bitmap, recycle);
			updateMatrices();

			resourceId = Integer.MIN_VALUE;
		} catch (Exception e) {
			GlUtils.logException("GLView", e);
			throw new Exception(e);
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param textureName テクスチャ名
	 * @param size サイズ
	 * @throws Exception
	 */
	public GLView(int textureName, Size size) throws Exception {
		try {
			allocateBuffer();

			if (this.textureId >= 0) {
				releaseTexture();
			}

			// A null size or a negative texture name throws, and the catch below logs the
			// exception and rethrows it wrapped.
			if (size != null) {
				if (0 <= textureName) {
					this.textureId = textureName;
					// The name was created outside this view, so releaseTexture must not delete
					// it.
					needsUpdate = true;

					setDefaultSize(size.getWidth(), size.getHeight());
					textureSize.set(size.getWidth(), size.getHeight());
					setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());
				} else {
					throw new RuntimeException("texture_object is" + textureName);
				}
			} else {
				throw new RuntimeException("bitmapSize is null.");
			}

			GlUtils.checkGlError("GLView");
			updateMatrices();
			resourceId = Integer.MIN_VALUE;
		} catch (Exception e) {
			GlUtils.logException("GLView", e);
			throw new Exception(e);
		}
	}
	
	/**
	 * コンストラクタ
	 * @param textureName 内部で作成したテクスチャ画像のID
	 * @param width テクスチャ画像の幅
	 * @param height テクスチャ画像の高さ
	 */
	public GLView(int textureName, int width, int height) {

		try {
			getTextureSize().set(width, height);
			getActiveSize().set(width, height);
			setTextureRegion(0, 0, getTextureSize().getWidth(), getTextureSize().getHeight());

			// Allocates its own one-element buffer and generates a GL buffer instead of calling
			// allocateBuffer. An exception here is only logged, so the view is still constructed.
			this.bufferId 	= IntBuffer.allocate(1);
			this.textureId = textureName;
			GLES20.glGenBuffers(1, bufferId.array(), 0);
			updateMatrices();
			resourceId = Integer.MIN_VALUE;
		} catch (Exception e) {
			GlUtils.logException("GLView", e);
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param rect 矩形
	 */
	public GLView(Rect rect) {
		super(rect);
	}

	/**
	 * 座標初期化
	 */
	public void initVertices()
	{
		// Four vertices of X, Y, S, T, in the order top-left, bottom-left, top-right,
		// bottom-right, spanning -1 to 1.
		vertexData = new float[] {
				// X, Y, S, T
				-1.0f,	 1.0f, 	0.0f, 1.0f,
				-1.0f,	-1.0f, 	0.0f, 0.0f,
				 1.0f,	 1.0f, 	1.0f, 1.0f,
				 1.0f,  -1.0f,  1.0f, 0.0f
			};
	}

	/**
	 * テクスチャ座標をデフォルトに
	 */
	public void setDefaultTexCoords() {
		// Writes S, T pairs at offsets 2, 6, 10 and 14 as (0,0), (0,1), (1,0), (1,1), so each T is
		// the opposite of what initVertices gives.
		vertexData[2]  = 0;
		vertexData[3]  = 0;
		
		vertexData[6]  = 0;
		vertexData[7]  = 1;

		vertexData[10] = 1;
		vertexData[11] = 0;

		vertexData[14] = 1;
		vertexData[15] = 1;
	}
	/**
	 * テクスチャ座標をサイズ依存に
	 */
	public void setTexCoordsForSize()
	{
		PointF pSize = GLRenderer.getViewSize();

		// Writes the X, Y positions, not S and T, in the units of GLRenderer.getViewSize. With a
		// size of 800 × 480 the corners become (0,0), (0,480), (800,0) and (800,480).
		vertexData[0]  = 0;
		vertexData[1]  = 0;

		vertexData[4]  = 0;
		vertexData[5]  = pSize.y;

		vertexData[8]  = pSize.x;
		vertexData[9]  = 0;

		vertexData[12] = pSize.x;
		vertexData[13] = pSize.y;
	}

	/**
	 * テクスチャ解放
	 */
	public void releaseTexture() {
		
		// The texture is deleted only when one is held, needsUpdate is false and a scene exists;
		// the ID is cleared in every case.
		if(textureId >=0 && !needsUpdate && getRenderer() != null && getRenderer().getScene() != null){
			getRenderer().getScene().deleteTexture(textureId);
		}	
		clearTextureId();
	}

	/**
	 * ビットマップを設定
	 *
	 * @param bitmap ビットマップ
	 * @param name 
	 */
	public void setBitmapAndName(Bitmap bitmap, String name) {
		setBitmapWithReload(bitmap, name, false);
	}

	/**
	 * ビットマップを設定
	 *
	 * @param bitmap ビットマップ
	 */
	public void setBitmap(Bitmap bitmap, boolean recycle) {
		allocateBuffer();
		createGLTexture(bitmap, recycle);
		matrixDirty = true;
	}

	/**
	 * ビットマップを設定
	 *
	 * @param bitmap ビットマップ
	 * @param name 
	 * @param reloadFlag リロードフラグ
	 */
	public void setBitmapWithReload(Bitmap bitmap, String name, boolean reloadFlag) {

		// A true flag frees the current texture first; the texture is then loaded from the file
		// named by name at its own size.
		if(reloadFlag == true){
			releaseTexture();
		}
		allocateBuffer();
		createGLTextureFromFile(name,(Size) null);
		matrixDirty = true;
	}
	public void setFileWithRect(String filePath, Rect rect) {
		allocateBuffer();
		createGLTextureFromFile(filePath, new Size(rect.width(), rect.height()));
		matrixDirty = true;
	}

	/**
	 * ビットマップまたはファイルを設定
	 *
	 * @param bitmap ビットマップ
	 * @param filePath ファイルパス
	 * @param size サイズ
	 */
	public void setBitmapOrFile(Bitmap bitmap, String filePath, Size size) {
		allocateBuffer();
		// A non-null, non-empty path wins; otherwise the bitmap is loaded with recycle true, and
		// size, when given, replaces the bitmap's own size.
		if (filePath != null && !filePath.equals("")) {
			createGLTextureFromFile(filePath, size);
		} else {
			createGLTexture(bitmap, true);
			if(size != null){
				setSize(size);
			}
		}
		matrixDirty = true;
	}

	/**
	 * テクスチャを設定
	 *
	 * @param texture_object テクスチャ名
	 * @param width 幅
	 * @param height 高さ
	 */
	public void setTextureObject(int texture_object, int width, int height) {
		if (this.textureId >= 0) {
			releaseTexture();
		}

		// Invalid arguments are only logged, yet textureSize and the region below still take the
		// given width and height.
		if ((0 <= texture_object) && (width > 0) && (height > 0)) {
			this.textureId = texture_object;
			needsUpdate = true;

		} else {
			GlUtils.logDebugTagged("GLView", "error");
		}
		textureSize.set(width, height);
		setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());
	}


	/**
	 * ファイルパスを設定
	 *
	 * @param path ファイルパス
	 * @param useDefaultSize デフォルトのサイズを使う
	 */
	public void setFilePath(String path, boolean useDefaultSize) {
		if (path != null) {
			filePath = path;
			allocateBuffer();
			// Reset before loading; useDefaultSize picks defaultSize over the size of the loaded
			// texture.
			textureSize.set(0, 0);
			createGLTextureFromFile(filePath, useDefaultSize ? defaultSize : null);
			updateMatrices();
		}
	}

	public void setResourceId(int resId) {
		resourceId = resId;
		setBitmap(GlUtils.createSolidBitmap(resId), true);
	}

	/*****************************************************************************************
	 * protected
	 *****************************************************************************************/
	/**
	 * ビットマップからテクスチャを作成
	 *
	 * @param bitmap ビットマップ
	 */
	protected void createGLTexture(Bitmap bitmap, boolean recycle) {
		if (bitmap != null) {
			if (textureId >= 0) {
				releaseTexture();
			}

			// The scene receives the recycle flag; default size and textureSize both come from the
			// bitmap's dimensions.
			this.textureId = getRenderer().getScene().loadBitmapTexture(bitmap, recycle);
			setDefaultSize(bitmap.getWidth(), bitmap.getHeight());
			textureSize.set(bitmap.getWidth(), bitmap.getHeight());
			setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());
		} else {
			throw new RuntimeException("createGLTexture bitmap is null.");
		}

		GlUtils.checkGlError("GLView");
	}

	/**
	 * ファイルからテクスチャを作成
	 *
	 * @param filePath ファイルパス
	 * @param size サイズ
	 */
	protected void createGLTextureFromFile(String filePath, Size size) {
		if (textureId >= 0) {
			releaseTexture();
		}
		
		this.filePath = filePath;
		this.textureId = getRenderer().getScene().loadFileTexture(this.filePath, textureSize);

		// An explicit size wins; otherwise the size the scene wrote into textureSize is used.
		setSize(size != null ? size : new Size(textureSize.getWidth(), textureSize.getHeight()));
		setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());

		GlUtils.checkGlError("GLView");
	}

	/**
	 * リソースからテクスチャを作成
	 *
	 * @param context コンテキスト
	 * @param resId リソースID
	 * @param options ビットマップのオプション
	 */
	protected void createGLTextureFromResource(Context context, Integer resId, BitmapFactory.Options options) {
		if (textureId >= 0) {
			releaseTexture();
		}

		if(options != null){
			// Sets inPurgeable on the caller's options object, so the change persists after this
			// call.
			options.inPurgeable = true;
		}
		this.textureId = getRenderer().getScene().loadResourceTexture(context, resId, options, textureSize);
		
		setSize(textureSize);
		setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());

		GlUtils.checkGlError("GLView");

	}
	
	/**
	 * パッケージからテクスチャを作成
	 *
	 * @param structure パッケージクラス
	 * @param label レイアウトパッケージの場所を指定するためのラベル
	 * @param imgName ビットマップのファイル名
	 */
	protected void createGLTextureFromPackage(LayoutBuilder structure,
			String label, String imgName) {
		if (textureId >= 0) {
			releaseTexture();
		}
		
		StringBuffer filename = new StringBuffer(filePath);
		this.textureId = getRenderer().getScene().loadLayoutTexture(structure, label, imgName, filename, textureSize);
		setSize(textureSize);
		setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());

		GlUtils.checkGlError("GLView");
	}

	@Override
	public void onEvent(TextureManager server) {
		super.onEvent(server);
		// Reapplies the current bounds once the superclass has handled the restore.
		setBoundsFromRect(getBounds());

		if ((resourceId != Integer.MIN_VALUE) && (filePath == null)) {
			// Bounds are saved before setBitmap and reapplied after it, so rebuilding the solid
			// bitmap keeps the view's placement.
			Rect originalRect = getBounds();
			setBitmap(GlUtils.createSolidBitmap(resourceId), true);
			setBoundsFromRect(originalRect);
		} else if(textureId == -1) {
			GlUtils.logDebug("filePath =  " + filePath + ", rect = " + getBounds().toShortString());
		}
	}

	@Override
	public void release() {
		// The superclass release runs first; then the path is cleared and the texture and buffer
		// are freed.
		super.release();
		filePath = null;
		releaseTexture();
		releaseBuffer();
	}
}

/*
 * Creates OpenGL textures from bitmaps, drawable resources, asset files, layout contents and ETC1
 * files, shares them by key with reference counts, and recreates them after the GL context is
 * lost. Each load method looks up a key in keyToEntry and reuses an entry whose textureId is
 * valid, raising its count. Otherwise it decodes, uploads through uploadBitmap or
 * uploadETC1Texture, and records the entry plus an id-to-key mapping. createGLTexture takes a slot
 * from idPool and lets glGenTextures write the name into it. deleteTexture frees GL names only
 * when the count reaches zero, while restoreAllTextures reloads every entry from its stored source
 * and then notifies the registered listeners.
 */
package jp.co.bellatix.gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.SparseArray;

import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.opengles.GL10;

import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceCache;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import jp.co.bellatix.Native.NativeMethod;
import jp.co.bellatix.log.AssetReader;
import jp.co.bellatix.log.GlUtils;

/**
 * テクスチャ生成管理クラス
 */
public class TextureManager
{
	static final String TAG = TextureManager.class.getSimpleName();
	
	private boolean opacityMode = false; ///< Opacityモード。これがONになっている間はGLUtils.texImage2Dでテクスチャを読みこむ。
	/**
	 * Holds one element per unmatched beginOpacityMode call; only its size matters, because
	 * opacityMode is cleared once it empties.
	 */
	private Queue<Boolean> opacityStack = new LinkedList<Boolean>();

	private ByteOrder byteOrder = null;
	
	TextureIdPool idPool = new TextureIdPool(this);
	
	/**
	 * Maps a key to its entry; the key format depends on the source, e.g. resource id plus options
	 * text, the resolved file path, or layout file path plus content name.
	 */
	private HashMap<String, TextureEntry> keyToEntry = new HashMap<String, TextureEntry>();
	/**
	 * Maps a GL texture name to its key and is used by deleteTexture to find the entry; textures
	 * from loadBitmapTexture or createEmptyTexture never appear here.
	 */
	private SparseArray<String> idToKey = new SparseArray<String>();
	
	/**
	 * Snapshot of idToKey taken by restoreAllTextures before reloading, so names from before the
	 * context loss can still be mapped to keys through getKey.
	 */
	private SparseArray<String> savedIdToKey = new SparseArray<String>();
	
	/**
	 * The listener is used as both key and value, so registering the same listener twice keeps one
	 * entry.
	 */
	private HashMap<SpriteEventListener, SpriteEventListener> restoreCallbacks = new HashMap<SpriteEventListener, SpriteEventListener>();
	
	
	/**
	 * コンストラクタ
	 * バイトオーダの取得を行う
	 */
	public TextureManager() {
		byteOrder =  ByteOrder.nativeOrder();
	}


	/**
	 * Opacityを使ったテクスチャの作成設定をリクエスト。
	 */
	public synchronized void beginOpacityMode()
	{
		// Only the outermost call turns the mode on; nested calls push the current flag, e.g.
		// begin, begin, end leaves the mode on and the second end turns it off.
		if(opacityStack.size() == 0)
		{
			opacityMode = true;
		}
		else
		{
			GlUtils.logDebugMessage(TAG, "setGLTexOpacityModeBegin is already called.");
		}

		opacityStack.add(opacityMode);
	}
	
	/**
	 * Opacityを使用する指定を終了する。
	 */
	public synchronized void endOpacityMode()
	{
		// poll returns null when end is called more often than begin; that case is only logged.
		if(opacityStack.poll() == null)
		{
			GlUtils.logDebugMessage(TAG, "setGLTexOpacityModeEnd call error.");
		}
		
		if(opacityStack.size() == 0)
		{
			opacityMode = false;
		}
		
	}
	
	/**
	 * Opacityフラグのリセットを行う。
	 * begin と end の対応ができているかに関わらず全てのフラグを立下げる。
	 */
	public synchronized void reset()
	{
		if(opacityStack != null)
		{
			opacityStack.clear();
		}
		
		opacityMode = false;
	}
	

	/**
	 * リストア時のイベント登録を行う。
	 * @warning リスナクラスを解除を行わない場合、クラスが残っている限り、該当リスナが呼ばれ続けるので注意。
	 * @param l リスナー
	 */
	public void registerRestoreCallback(SpriteEventListener l)
	{
		if(l != null)
		{
			this.restoreCallbacks.put(l, l);
		}
	}
	
	/**
	 * リストア時のイベント登録の解除。
	 * @param l リスナー
	 */
	public void unregisterRestoreCallback(SpriteEventListener l)
	{
		this.restoreCallbacks.remove(l);
	}
	
	
	
	// 読みこみ系
	
	/**
	 * ロードテクスチャ。
	 * @param b 生成に使うビットマップ
	 * @param bRecycle すでに使われないBitmapを破棄する指定。trueの場合内部でBitmap.recycleが呼ばれる。
	 * @return テクスチャ名
	 */
	protected int loadBitmapTexture( Bitmap b, boolean bRecycle )
	{
		int ret = -1;
		
		try
		{
			if(b == null)
			{
				throw new RuntimeException("loadTexture bitmap is null.");
			}
			
		    // The texture is not recorded in keyToEntry or idToKey, so restoreAllTextures will not
		    // recreate it and deleteTexture frees it at once.
		    ret = uploadBitmap(
		    		b
		    		, GL10.GL_LINEAR
		    		, GL10.GL_LINEAR
		    		, GL10.GL_CLAMP_TO_EDGE
		    		, GL10.GL_CLAMP_TO_EDGE
		    		, TextureType.ARGB_Bitmap
		    		, ""
		    		);
			
			
		    if(bRecycle)
		    {
		        b.recycle();
		    }
		}
		catch(Exception e)
		{
			GlUtils.logDebugTagged(TAG,e.getMessage());
		}
		

		
		return ret;
	}
	
	/**
	 * ロードリソーステクスチャ。
	 * @param context コンテキスト
	 * @param id 生成に使うリソースid
	 * @param bitmapInfo 生成情報
	 * @param size 結果の画像サイズ {@code Size} に取りこまれる
	 * @return テクスチャ名
	 */
	protected int loadResourceTexture( Context context, Integer id, BitmapFactory.Options bitmapInfo, Size size )
	{
		int ret = -1;
		
		try
		{
			if(id == null || bitmapInfo == null)
			{
				throw new RuntimeException("loadTexture bitmap factory info is invalidate.");
			}
			
			String key = id.toString() + bitmapInfo.toString();
			TextureEntry texEntry = keyToEntry.get(key);

			// A missing entry and an entry with textureId -1 (left by restoreAllTextures) both
			// lead to a fresh decode and upload; otherwise the existing texture is shared.
			if(texEntry == null || texEntry.textureId == -1)
			{
				Bitmap b = null;
				Resources res = context.getResources();
				
				final int MAX_RETRY = 3;
			    // Makes up to three decode attempts; after an OutOfMemoryError it waits one second
			    // and requests garbage collection, and other exceptions are logged and retried. If
			    // all three fail b stays null and the method logs and returns -1.
			    for ( int retry = 0; retry < MAX_RETRY; retry++ ) {
			        try {
						b = BitmapFactory.decodeResource(res, id, bitmapInfo);
						break;
			        } catch ( OutOfMemoryError e ) {
			            try {Thread.sleep(1000);} catch (Exception e1) {}
			            GlUtils.logDebugMessage("MemoryAllocateCheckTx", "Call to GC.");
			            System.gc();

			        } catch ( Exception e ) {
			        	GlUtils.logDebugMessage("MemoryAllocateCheckTx", "Another Exception : " + e.getClass().getSimpleName() + " : " + e.getMessage());
			        }
	
			    }
			    
				if(b == null)
				{
					String s = GlUtils.formatLocalized("loadTexture resouceId %d is not found in drawable.", id);
					throw new RuntimeException(s);
				}
				
				if(size != null)
				{
					size.set(b.getWidth(), b.getHeight());
				}

				ret = uploadBitmap(
					b
					, GL10.GL_LINEAR
					, GL10.GL_LINEAR
					, GL10.GL_CLAMP_TO_EDGE
					, GL10.GL_CLAMP_TO_EDGE
					, TextureType.ARGB_Bitmap
					, ""
				);
				
				// An entry reset by restoreAllTextures is updated in place, which keeps its
				// reference count and leaves keyToEntry's key set unchanged while restore iterates
				// over it.
				if(texEntry != null && texEntry.textureId == -1)
				{
					texEntry.textureId = ret;
				}
				else
				{
					// New entries start with a reference count of 1.
					TextureEntry entry = new TextureEntry(
						this
						, id
						, bitmapInfo
						, 1
						, ret
						, new Size(b.getWidth(), b.getHeight())
					);
					
					keyToEntry.put(key, entry);
				}

				idToKey.put(ret, key);
				
			    b.recycle();
			}
			else
			{
				// A reused texture returns the stored size, and each call adds one reference that
				// deleteTexture must later release.
				ret = texEntry.textureId;
				if(size != null)
				{
					size.set(texEntry.size.getWidth(), texEntry.size.getHeight());
				}
				
				// 参照カウンタをあげる。
				texEntry.refCount++;
			}

		}
		catch(Exception e)
		{
			GlUtils.logDebugTagged(TAG,e.getMessage());
		}

		return ret;
	}
	
	
	/**
	 * ファイルからの生成
	 * @param filePath ファイルパス。バイトオーダに合う拡張子への切りかえはテクスチャマネージャ内で行われる。
	 * @param size 結果の画像サイズをセットするインスタンス。幅と高さが0の場合のみセットされる。
	 * @return テクスチャ名
	 */
	protected int loadFileTexture( String filePath, Size size )
	{
		int ret = -1;
		
		try
		{
			if(filePath == null || filePath.equals(""))
			{
				GlUtils.logDebugTagged( getClass().getSimpleName(), "loadTexture filePath is invalidate." + filePath);
			}

			TextureType texType = TextureType.ARGB_Bitmap;
			String originalPath = filePath;
			
			// Prefers a pre-converted file in the device byte order. Example on a little-endian
			// device: "a.png" becomes "a.png.abgr"; if that asset exists it is uploaded as ABGR
			// with no conversion and keyed as "a.png.abgr", otherwise the original "a.png" is used
			// as ARGB. A path already ending in abgr is kept as is, which lets restore pass the
			// stored path back in.
			if(byteOrder == ByteOrder.LITTLE_ENDIAN)
			{
				String extension = GlUtils.getFileExtension(filePath);
				if(!extension.equals("abgr"))
				{
					filePath += ".abgr";
				}

				if(AssetReader.getInstance().exists(filePath) == true)
				{
					texType = TextureType.ABGR_LittleEndian;
				}
				else
				{
					// ABGRがなかったらARGBとみなす。
					filePath = originalPath;
				}
			}
			else
			{
				String extension = GlUtils.getFileExtension(filePath);
				if(!extension.equals("rgba"))
				{
					filePath += ".rgba";
				}

				if(AssetReader.getInstance().exists(filePath) == true)
				{
					texType = TextureType.RGBA_BigEndian;
				}
				else
				{
					// RGBAがなかったらARGBとみなす。
					filePath = originalPath;
				}
			}
			
			// The lookup uses the resolved path, so "a.png" and "a.png.abgr" share one entry when
			// the suffixed file exists.
			TextureEntry texEntry = keyToEntry.get(filePath);

			if(texEntry == null || texEntry.textureId == -1)
			{

				Bitmap b = ResourceDownloader.loadBitmap( filePath );
							    
				if(b == null)
				{
					String s = GlUtils.formatLocalized("loadTexture filePath %s is not found.", filePath);
					GlUtils.logDebugTagged( getClass().getSimpleName(), s );
				}
	
				// The caller's size is filled only when both its width and height are 0, so a
				// preset size is kept; restore relies on this when it passes in the stored entry
				// size.
				if(size != null && size.getWidth() == 0 && size.getHeight() == 0)
				{
					size.set(b.getWidth(), b.getHeight());
				}
				
				ret = uploadBitmap(
					b
					, GL10.GL_LINEAR
					, GL10.GL_LINEAR
					, GL10.GL_CLAMP_TO_EDGE
					, GL10.GL_CLAMP_TO_EDGE
					, texType
					, filePath
				);
				
				if(texEntry != null && texEntry.textureId == -1)
				{
					texEntry.textureId = ret;
				}
				else
				{
					// The entry keeps the caller's Size instance itself, or a new one if none was given.
					TextureEntry entry = new TextureEntry(
						this
						, filePath
						, 1
						, ret
						, size != null ? size : new Size(b.getWidth(), b.getHeight())
					);
					
					keyToEntry.put(filePath, entry);
				}

				idToKey.put(ret, filePath);
				
			    b.recycle();
			}
			else
			{
				ret = texEntry.textureId;
				
				// 参照カウンタをあげる。
				texEntry.refCount++;
				if(size != null)
				{
					size.set(texEntry.size.getWidth(), texEntry.size.getHeight());
				}
			}

		}
		catch(Exception e)
		{
			GlUtils.logDebugTagged(TAG,e.getMessage());
		}

		return ret;
	}
	
	
	/**
	 * ロードレイアウトテクスチャ。
	 * @param layout レイアウト
	 * @param name コンテンツへのKey
	 * @param type 読み出し時の手段。使用可能な値は以下。Image ImageSubView
	 * @param content filepathのコンテンツを取得できる。
	 * @param size イメージのサイズを取得するためのインスタンス。
	 * @return テクスチャID
	 */
	protected int loadLayoutTexture( LayoutBuilder layout, String name, String type, StringBuffer content, Size size )
	{
		int ret = -1;
		
		// Unlike the other loaders this method has no catch, so invalid arguments, an unknown type
		// or a missing bitmap throw a RuntimeException to the caller.
		if(layout == null || name == null || name.equals(""))
		{
			throw new RuntimeException("loadTexture InterfaceLayout ver error.");
		}
		
		String filePath = layout.getContents(name);
		if(filePath == null || filePath.equals("null"))
		{
			throw new RuntimeException("loadTexture InterfaceLayout ver filepath is null.");
		}

		// Example: content "btn" mapped to "ui/btn.png" gives the key "ui/btn.pngbtn".
		String key = filePath + name;
		TextureEntry texEntry = keyToEntry.get(key);

		if(texEntry == null || texEntry.textureId == -1)
		{
			TextureSource source;
			Bitmap b;
			
			// type must be exactly "Image" or "ImageSubView"; the choice is stored as the entry's
			// source so restore can rebuild it the same way.
			if(type.equals("Image"))
			{
				b = layout.getContentsImage(name);
				source = TextureSource.CreateFrom_InterfaceLayout_Image;
			}
			else if(type.equals("ImageSubView"))
			{
				ImageSubView imageSubView;
				imageSubView = (ImageSubView)layout.createView(name);
				b = imageSubView.getImageBitmap();
				source = TextureSource.CreateFrom_InterfaceLayout_ImageSubView;
			}
			else
			{
				throw new RuntimeException("loadTexture InterfaceLayout ver type select error.");
			}
		    
			if(b == null)
			{
				String s = GlUtils.formatLocalized("loadTexture InterfaceLayout ver filePath %s is not found.", filePath);
				throw new RuntimeException(s);
			}
		
			if(content != null)
			{
				content.append(layout.getContents(name));
			}
			
			if(size != null)
			{
				size.set(b.getWidth(), b.getHeight());
			}

			ret = uploadBitmap(
				b
				, GL10.GL_LINEAR
				, GL10.GL_LINEAR
				, GL10.GL_CLAMP_TO_EDGE
				, GL10.GL_CLAMP_TO_EDGE
				, TextureType.ARGB_Bitmap
				, ""
			);
			
			if(texEntry != null && texEntry.textureId == -1)
			{
				texEntry.textureId = ret;
			}
			else
			{
				TextureEntry entry = new TextureEntry(
					this
					, filePath
					, 1
					, ret
					, layout
					, name
					, source
					, new Size(b.getWidth(), b.getHeight())
				);
				
				keyToEntry.put(key, entry);
			}

			idToKey.put(ret, key);
			
		    b.recycle();
		}
		else
		{
			ret = texEntry.textureId;
			if(content != null)
			{
				content.append(filePath);
			}
			if(size != null)
			{
				size.set(texEntry.size.getWidth(), texEntry.size.getHeight());
			}
			
			// 参照カウンタをあげる。
			texEntry.refCount++;
		}

		return ret;
	}
	
	/**
	 * ETC1テクスチャの読み出し
	 * 
	 * @param filePath ファイルパス
	 * @param size 結果の画像サイズをセットするインスタンス
	 * @return テクスチャID
	 */
	protected int loadETC1Texture( String filePath, Size size ) {
		int ret = -1;
		
		try
		{
			if(filePath == null || filePath.equals(""))
			{
				GlUtils.logDebugTagged( getClass().getSimpleName(), "loadETC1Texture filePath is invalidate." + filePath);
			}
			
			if(!ETC1Util.isETC1Supported())
			{
				GlUtils.logDebugTagged( getClass().getSimpleName(), "etc1 is not supported.");
			}

			TextureEntry texEntry = keyToEntry.get(filePath);
			
			if(texEntry == null || texEntry.textureId == -1)
			{
				// Compressed data is uploaded with glCompressedTexImage2D; no bitmap is decoded,
				// so there is nothing to recycle.
				ResourceCache resourceCache = new ResourceCache();
				ETC1Util.ETC1Texture tex = resourceCache.loadEtc1Texture(filePath);

				if(tex != null)
				{
					size.set(tex.getWidth(), tex.getHeight());
				}

				if(tex == null)
				{
					String s = GlUtils.formatLocalized("loadTexture filePath %s is not found.", filePath);
					throw new RuntimeException(s);
				}
				
				ret = uploadETC1Texture(
					tex
					, GL10.GL_LINEAR
					, GL10.GL_LINEAR
					, GL10.GL_CLAMP_TO_EDGE
					, GL10.GL_CLAMP_TO_EDGE
					, filePath
				);
				
				if(texEntry != null && texEntry.textureId == -1)
				{
					texEntry.textureId = ret;
				}
				else
				{
					
					// The new entry keeps the caller's Size instance, which restore later passes
					// back in.
					TextureEntry entry = new TextureEntry(
						this
						, filePath
						, 1
						, ret
						, size
					);
					
					keyToEntry.put(filePath, entry);
				}

				idToKey.put(ret, filePath);
			}
			else
			{
				ret = texEntry.textureId;
				
				// 参照カウンタをあげる。
				texEntry.refCount++;
				if(size != null)
				{
					size.set(texEntry.size.getWidth(), texEntry.size.getHeight());
				}
			}

		}
		catch(Exception e)
		{
			GlUtils.logDebugTagged(TAG,e.getMessage());
		}

		return ret;
	}
	
	
	// 生成・破棄系
	
	/**
	 * 空のテクスチャの生成。
	 * @return テクスチャ名
	 */
	protected int createEmptyTexture()
	{
		return this.createGLTexture(GL10.GL_LINEAR, GL10.GL_LINEAR,GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
	}
	
	/**
	 * テクスチャの破棄。
	 * @param textureId 破棄するテクスチャID。
	 */
	protected void deleteTexture(int textureId)
	{
		// 内部カウンタが残っている場合は解放を許可しない。
		boolean canDelete = true;

		
		// Ids without a key, such as those from loadBitmapTexture, skip reference counting and are
		// freed at once.
		String key = idToKey.get(textureId);
		if(key != null)
		{
			TextureEntry entry = keyToEntry.get(key);
			if(entry != null)
			{
				
				// Each load call raised refCount by one, so the texture is freed only when deletes
				// match loads; e.g. after two loads, the first delete leaves a count of 1 and
				// keeps the texture.
				entry.refCount--;

				if(entry.refCount > 0)
				{
					// そのテクスチャはまだ参照されているため解放は行わない。
					canDelete = false;
				}
				else
				{
					idToKey.remove(textureId);
					keyToEntry.remove(key);
	
					if(entry.filePath != null)
					{
						entry.filePath.length();
					}
				}
			}
			else
			{
				// エントリが存在しないものは消去ＯＫ。
			}
		}
		else
		{
			// キーが存在しないものは消去ＯＫ。
		}
		
		
		if(canDelete)
		{
			// GL deletion happens only when the name is still in idPool; remove returns -1 for an
			// unknown name, and then nothing is deleted.
			int idx = this.idPool.remove(textureId);
			if(idx >= 0)
			{
				// プールのスロットは remove で -1 になるため、IDを直接渡す。
				GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
				GlUtils.checkGlError(TAG);
			}
			
		}
	}
	
	/**
	 * ビットマップのアップロード
	 * @param b 作成元のビットマップ
	 * @param texParamMin glTexParameterf に指定する第3引数の値
	 * @param texParamMag glTexParameterf に指定する第3引数の値
	 * @param texParamWrapS glTexParameterf に指定する第3引数の値
	 * @param texParamWrapT glTexParameterf に指定する第3引数の値
	 * @param texType ピクセルの色フォーマット
	 * @param name デバッグ用ログに使う識別用の名前。処理に変化はない。
	 * @return テクスチャID
	 */
	private int uploadBitmap( Bitmap b, int texParamMin, int texParamMag, int texParamWrapS, int texParamWrapT, TextureType texType, String name )
	{
		// The new texture stays bound to GL_TEXTURE_2D from createGLTexture, so the upload calls
		// below target it.
		int textureID = this.createGLTexture(texParamMin, texParamMag, texParamWrapS, texParamWrapT);

	    if (textureID >= 0)
	    {
			// OpacityMode Start.
			try
			{
				// In opacity mode Android's GLUtils uploads the Bitmap directly. If that throws,
				// opacityMode is cleared and the pixel-array path below runs instead; the flag
				// then stays off until the current begin/end nesting is fully closed and a new
				// outermost begin sets it again.
				if(opacityMode)
		    	{
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);
					GlUtils.checkGlError(TAG);
		    	}
			}
			catch(Exception e)
			{
				opacityMode = false;
			}

	    	// OpacityModeがOFF
			if(opacityMode == false)
			{
				// 配列を使って書き込む。
				int loopMax = b.getWidth() * b.getHeight();

				int[] pixelsBuffer = allocatePixelBuffer(loopMax);
				if(pixelsBuffer == null)
				{
					// Returned after three failed allocation attempts; the new texture is released first.
					deleteTexture(textureID);
					return -1;
				}
				b.getPixels(pixelsBuffer, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());

				long startTime = System.currentTimeMillis();

				boolean converted = false;
				
				// ABGRフォーマットに変換する。
				if(	byteOrder == ByteOrder.LITTLE_ENDIAN && texType == TextureType.ARGB_Bitmap)
				{
					NativeMethod.convertColorFormatLittleEndian(pixelsBuffer, loopMax);
					converted = true;
				}
				else if(	byteOrder == ByteOrder.BIG_ENDIAN && texType == TextureType.ARGB_Bitmap)
				{
					NativeMethod.convertColorFormatBigEndian(pixelsBuffer, loopMax);
					converted = true;
				}

				if(converted)
				{
					long endTime = System.currentTimeMillis() - startTime;
					// Logged only when the conversion takes over 5 ms.
					if(endTime > 5)
					{
						GlUtils.logDebugMessage(TAG, "Pixel convert [width "+b.getWidth()+" height "+b.getHeight()+"] "+endTime+" msec. " + name);
					}
				}
				
				IntBuffer imageBuffer = IntBuffer.wrap(pixelsBuffer);

				GLES20.glTexImage2D
				(
					GL10.GL_TEXTURE_2D,
					0,
					GLES20.GL_RGBA,
					b.getWidth(),
					b.getHeight(),
					0,
					GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE,
					imageBuffer
				);
			}
	    }

		return textureID;
	}

	/**
	 * Uses the same retry scheme as resource decoding: three attempts, with a one-second pause and
	 * garbage collection after each OutOfMemoryError, and null after three failures.
	 */
	private int[] allocatePixelBuffer(int loopMax) {
		int[] ret = null;
		final int MAX_RETRY = 3;

		for (int retry = 0; retry < MAX_RETRY; retry++) {
			try {
				ret = new int[loopMax];
				break;
			}
			catch ( OutOfMemoryError e )
			{
				try {Thread.sleep(1000);} catch (Exception e1) {}
				GlUtils.logDebugMessage("MemoryAllocateCheckTx", "Call to GC.");
				System.gc();

			}
			catch ( Exception e )
			{
				GlUtils.logDebugMessage("MemoryAllocateCheckTx", "Another Exception : " + e.getClass().getSimpleName() + " : " + e.getMessage());
			}
	    }
		return ret;
	}
	
	/**
	 * ETC1TextureからのOpenGLテクスチャの生成
	 * @param etc1Tex ETC1テクスチャ
	 * @param texParamMin glTexParameterf に指定する第3引数の値
	 * @param texParamMag glTexParameterf に指定する第3引数の値
	 * @param texParamWrapS glTexParameterf に指定する第3引数の値
	 * @param texParamWrapT glTexParameterf に指定する第3引数の値
	 * @param name デバッグ用ログに使う識別用の名前。処理に変化はない。
	 * @return テクスチャID
	 */
	private int uploadETC1Texture(ETC1Util.ETC1Texture etc1Tex, int texParamMin, int texParamMag, int texParamWrapS, int texParamWrapT, String name)
	{
		if(etc1Tex == null)
		{
			GlUtils.logDebugTagged( getClass().getSimpleName(), "texture is null.");
		}

		int textureID = this.createGLTexture(texParamMin, texParamMag, texParamWrapS, texParamWrapT);
		
	    if (textureID >= 0)
	    {
	    	// compressedFormat に GL_ETC1_RGB8_OES を指定する。
	    	
			GLES20.glCompressedTexImage2D
			(
				GL10.GL_TEXTURE_2D,
				0,
				GLES11Ext.GL_ETC1_RGB8_OES,
				etc1Tex.getWidth(),
				etc1Tex.getHeight(),
				0,
				etc1Tex.getData().capacity(),
				etc1Tex.getData()
			);
			
			GlUtils.checkGlError(TAG);
	    }

		return textureID;
	
	}

	
	
	
	/**
	 * テクスチャの生成
	 * @param texParamMin glTexParameterf に指定する第3引数の値
	 * @param texParamMag glTexParameterf に指定する第3引数の値
	 * @param texParamWrapS glTexParameterf に指定する第3引数の値
	 * @param texParamWrapT glTexParameterf に指定する第3引数の値
	 * @return テクスチャID
	 */
	private int createGLTexture( int texParamMin, int texParamMag, int texParamWrapS, int texParamWrapT )
	{
		int textureId = -1;
		int[] temp = null;
		try
		{
			// テクスチャーの登録
			int tempid = this.idPool.acquire(-1);
			temp = idPool.getGlIds();
			GLES20.glGenTextures(1, temp, tempid);
			
			textureId = temp[tempid];
			if( textureId >= 0 )
			{
			    // 生成したテクスチャをバインドする
				GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			    
			    GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, texParamMin);
			    GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, texParamMag);
			    GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, texParamWrapS);
			    GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, texParamWrapT);
				GlUtils.checkGlError(TAG);
				
				// set copies the name into the pool's index list too, since glGenTextures filled
				// only the int array and remove searches the list.
				this.idPool.set(tempid, textureId);
			}
			else
			{
				throw new RuntimeException("glGenTextures error.");
			}
		}
		catch(Exception e)
		{
			GlUtils.logDebugTagged(TAG,e.getMessage());
		}

		return textureId;
	}	
	
	
	// 復帰・解放系
	
	/**
	 * すべてのテクスチャをリストアする。
	 */
	protected void restoreAllTextures( Context context )
	{
		// 復帰時は状態をクリアする。
		reset();
		
		// Nothing is restored when no slot was ever handed out.
		if(idPool == null || idPool.size() == 0)
		{
			// テクスチャが一つも生成されていない場合は何もしない。
			return;
		}
		
		// 新しくテクスチャを生成し、データを補完する。キーも補完する。

    	savedIdToKey.clear();
    	// The snapshot is saved before the pool and idToKey are cleared, so code holding names
    	// from the lost context can map them to keys with getKey(id, true) and then to new names
    	// with getTextureId.
    	for(int i = 0; i < idToKey.size(); i++)
		{
			int id = idToKey.keyAt(i);
			savedIdToKey.append(id, idToKey.get(id));
		}

    	this.idPool.allocate();
		
		idToKey.clear();
    	
		// Each entry's textureId is set to -1 first so its loader takes the reload path and
		// updates this same entry instead of adding one; the reference count carries over
		// unchanged.
		for(String key : keyToEntry.keySet())
		{
			TextureEntry entry = keyToEntry.get(key);
			entry.textureId = -1;
			
			switch(entry.sourceType)
			{
			case CreateFrom_BitmapFactory:
				
				entry.textureId = loadResourceTexture(context, entry.resourceId, entry.options, null);
				GlUtils.logInfo(TAG, "CreateFrom_BitmapFactory " + entry.resourceId);
				
				break;
			case CreateFrom_FilePath:
				
				// Any path containing ".pkm" is reloaded as ETC1, and the rest go through
				// loadFileTexture with the stored size.
				if(entry.filePath.lastIndexOf(".pkm") != -1)
				{
					entry.textureId = loadETC1Texture(entry.filePath, entry.size);
				}
				else
				{
					entry.textureId = loadFileTexture(entry.filePath, entry.size);
				}
				
				GlUtils.logInfo(TAG, "CreateFrom_FilePath " + entry.filePath);
				
				break;
			case CreateFrom_InterfaceLayout_Image:
				
				entry.textureId = this.loadLayoutTexture(
					entry.layout,
					entry.layoutName,
					"Image",
					null,
					null
				);
				
				GlUtils.logInfo(TAG, "CreateFrom_InterfaceLayout_Image " + entry.layoutName);
				
				break;
			case CreateFrom_InterfaceLayout_ImageSubView:
				
				entry.textureId = this.loadLayoutTexture(
					entry.layout,
					entry.layoutName,
					"ImageSubView",
					null,
					null
				);

				GlUtils.logInfo(TAG, "CreateFrom_InterfaceLayout_ImageSubView " + entry.layoutName);
				
				break;
			default:
				throw new RuntimeException("restoreAllTexture error.");
			}
		}
		
		// Listeners run only after every entry has its new name.
		for(SpriteEventListener l : this.restoreCallbacks.keySet())
		{
			l.onEvent(this);
		}
	}
	
	/**
	 * TextureManagerクラスの解放。
	 */
	protected void release()
	{
		// Drops the pool, the maps, the listeners and the opacity state; no glDeleteTextures call
		// is made here.
		if( idPool != null)
		{
			int[] glIds = this.idPool.getGlIds();
			for( int i = 0 ; i < idPool.size() ; i++)
			{
				int id = glIds[i];
			}
			
			idPool.release();
			idPool = null;

			keyToEntry.clear();
			keyToEntry = null;
			idToKey.clear();
			idToKey = null;
			savedIdToKey.clear();
			savedIdToKey = null;
			
			this.restoreCallbacks.clear();
			this.restoreCallbacks = null;
			
			this.reset();
			this.opacityStack = null;
		}
		
	}

	
	
	protected String getKey(int glTextureId, boolean bSaved)
	{
		// bSaved picks the snapshot taken by the last restoreAllTextures instead of the live map;
		// both return null for an unknown name.
		return( bSaved ? this.savedIdToKey.get(glTextureId) : this.idToKey.get(glTextureId) );
		
	}
	
	protected int getTextureId(String key)
	{
		// Returns -1 for a null or unknown key, and also for an entry whose reload failed.
		int ret = -1;
		
		if(key != null)
		{
			TextureEntry entry = keyToEntry.get(key);
			if(entry != null)
			{
				ret = entry.textureId;
			}
			
		}
		
		return ret;
	}
	
	
	
	// 解放時のデバッグログ
	@Override
	protected void finalize() throws Throwable
	{
		// Logs the class name at error level when the garbage collector finalizes this manager.
		super.finalize();
		GlUtils.logError(getClass().getSimpleName());
	}
	
}

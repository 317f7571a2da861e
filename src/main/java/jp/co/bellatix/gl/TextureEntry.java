package jp.co.bellatix.gl;

import android.graphics.BitmapFactory;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

/**
 * 読み込まれるテクスチャのエントリ情報。
 */
public class TextureEntry
{
	/**
	 * One entry is shared by every caller that loads the same key; refCount counts them.
	 */
	final TextureManager owner; ///< 持ち主のTextureManager
	
	TextureSource sourceType; ///< 生成タイプ
	
	Integer refCount; ///< いくつの参照があるか
	/**
	 * Set to -1 while the entry is being restored; the loaders then reload it instead of sharing
	 * it.
	 */
	Integer textureId; ///< テクスチャのGLid
	String key; ///< 識別用のキー
	Size size; ///< テクスチャの幅、高さを格納

	// リストアのソースとして
	String filePath; ///< リストアのソースとして：テクスチャ読みこみファイル名

	// リストアのソースとして
	BitmapFactory.Options options; ///< リストアのソースとして：BitmapFactoryの設定情報
	Integer resourceId; ///< リストアのソースとして：resource のID
	
	// リストアのソースとして
	LayoutBuilder layout; ///< リストアのソースとして：レイアウトビルダ。
	String layoutName; ///< リストアのソースとして：レイアウトコンテンツ名
	
	
	/**
	 * コンストラクタ。<br>
	 * ResouceIDを使った生成の場合に使う。
	 * @param owner マネージャ
	 * @param id リソースコンテンツのID
	 * @param options BitmapFactoryの設定情報
	 * @param refCount 参照カウンタ
	 * @param textureID テクスチャのOpenGLID
	 * @param size 生成されたビットマップのサイズ
	 */
	public TextureEntry( TextureManager owner, Integer id, BitmapFactory.Options options, Integer refCount, Integer textureID, Size size )
	{
		this.owner = owner;
		
		this.refCount = refCount;
		this.textureId = textureID;
		this.size = size;
		
		// Built the same way as the manager's lookup key for resource textures.
		this.key = id.toString() + options.toString();
		this.sourceType = TextureSource.CreateFrom_BitmapFactory;
		
		this.resourceId = id;
		this.options = options;
		
	}
	
	/**
	 * コンストラクタ。<br>
	 * ファイルパスを使った生成の場合に使う。
	 * @param owner マネージャ
	 * @param filepath パス
	 * @param refCount 参照カウンタ
	 * @param textureID テクスチャのOpenGLID
	 * @param size 生成されたビットマップのサイズ
	 */
	public TextureEntry( TextureManager owner, String filepath, Integer refCount, Integer textureID, Size size )
	{
		this.owner = owner;
		this.filePath = filepath;
		this.refCount = refCount;
		this.textureId = textureID;
		// This is the caller's Size instance, shared rather than copied.
		this.size = size;
		
		// TextureManager does not read this field; its map for file textures is keyed by the path
		// alone.
		this.key = filepath + size.toString();
		this.sourceType = TextureSource.CreateFrom_FilePath;
	}
	
	/**
	 * コンストラクタ。<br>
	 * レイアウトを使った生成の場合に使う。
	 * @param owner マネージャ
	 * @param filepath パス
	 * @param refCount 参照カウンタ
	 * @param textureID テクスチャのOpenGLID
	 * @param layout レイアウト
	 * @param layoutName レイアウトコンテンツ名
	 * @param sourceType 生成タイプ
	 * @param size 生成されたビットマップのサイズ
	 */
	public TextureEntry( TextureManager owner, String filepath, Integer refCount, Integer textureID, LayoutBuilder layout, String layoutName, TextureSource sourceType, Size size )
	{
		this.owner = owner;
		this.filePath = filepath;
		this.refCount = refCount;
		this.textureId = textureID;
		this.size = size;
		
		this.layout = layout;
		this.layoutName = layoutName;
		
		// Built the same way as the manager's lookup key for layout textures.
		this.key = filepath + layoutName;
		this.sourceType = sourceType;
	}

}

/*
 * Base for GL views that keep a name, a layer ID and an optional parent shader, and that follow
 * texture restores. Construction and onRendererAttached register the view as a restore callback
 * with the renderer scene's TextureManager. release unregisters it, releases the parent shader
 * when this view owns it, then defers to the superclass. getRenderer falls back to the most
 * recently created renderer when none is attached.
 */
package jp.co.bellatix.gl;

import jp.co.bellatix.log.GlUtils;

/**
 * GLViewのベース。
 *
 */
public abstract class BaseGLView extends GLViewGroup implements SpriteEventListener {

	//名前
	protected String name;
	//ロード済みかどうか
	protected boolean loaded = false;
	//レイヤーID
	protected int layerId  = 0;
	//インスタンスカウンタ
	private static int instanceCount = 0;

	/**
	 * Shared by all subclasses through the static accessors below; resetSharedCounter sets it back
	 * to 0.
	 */
	protected static int sharedCounter = 0;

	/**
	 * インスタンスカウンタをリセットする。
	 */
	public static void resetInstanceCount(){
		instanceCount = 0;
	}
	
	/**
	 * インスタンスカウンタをインクリメントする。
	 */
	public static void incrementInstanceCount(){
		instanceCount++;
	}

	/**
	 * レイヤーIDを設定
	 * 
	 * @param id 設定するIDを渡す
	 */
	public final void setLayerId(int id) {
		layerId = id;
	}

	/**
	 * レイヤーIDを取得
	 */
	public final int getLayerId() {
		return layerId;
	}

	/**
	 * 名前を設定
	 * @param name 設定する名前を渡す
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 名前を取得
	 */
	public String getName2() {
		return name;
	}

    /**
     * Set by setParent and read by getParentShader; release frees it only while ownsParent is
     * true.
     */
    private AbstractGLShader parentShader = null;

    // trueの場合、release時に親シェーダも解放する
    private boolean ownsParent = true;

	public BaseGLView() {

		// Uses the overridden getRenderer, so a view built before it is attached still registers
		// with the last created renderer's scene.
		if(getRenderer()!= null) {
			TextureManager server = getRenderer().getScene();
			if(server == null){
				GlUtils.logDebugMessage(getClass().getSimpleName(), "GLTextureServer is null!");
			} else {
				server.registerRestoreCallback(this);
			}
		}
	}

	/**
	 * ロード状態を返す。
	 *
	 * @return ロードしたらtrueを返す
	 */
	public final boolean isLoaded() {
		return loaded;
	}
	/**
	 * インスタンスに親のシェイダを設定する
	 * @param parent 親のシェイダ
	 * @param  shouldReleaseParent このオブジェクトがreleaseされるときに ここでセットされたparentをreleaseするかどうか
	 */
	public void setParent(AbstractGLShader parent,boolean shouldReleaseParent) {
		this.parentShader = parent;
		ownsParent = shouldReleaseParent;
	}

	protected AbstractGLShader getParentShader() { return parentShader; }

	@Override
	public void onRendererAttached() {
		if(getRenderer()!= null) {
			TextureManager server = getRenderer().getScene();
			if(server != null){
				server.registerRestoreCallback(this);
			}
		}
	}

	/**
	 * インスタンスを解放する。
	 * TextureManagerのコールバックリスナからの登録を解除し、Spriteのparentをreleaseする。
	 */
	@Override
	public void release() {
		if(getRenderer() != null) {
			if(getRenderer().getScene() != null){
				getRenderer().getScene().unregisterRestoreCallback(this);
			}
		}
		
        // Cleared after release so a second release does not release the same shader again.
        if(parentShader != null && ownsParent) {
            parentShader.release();
            parentShader = null;
        }
        super.release();
	}
	
	@Override
	public GLRenderer getRenderer() {
		GLRenderer renderer = super.getRenderer();
		return renderer == null ? BasicGLSurfaceView.getLastCreatedGLRenderer() : renderer;
	}

	protected static final int getSharedCounter() {
		return sharedCounter;
	}

	protected static final void setSharedCounter(int sharedCounter) {
		BaseGLView.sharedCounter = sharedCounter;
	}

	protected static final void resetSharedCounter() {
		sharedCounter = 0;
	}
	
}

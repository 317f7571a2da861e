/*
 * Draws many textured quads from one texture with a single GL draw call. The constructors size
 * fixed CPU vertex and index arrays for capacity sprites and generate one GL buffer. They obtain a
 * texture, either an existing id or one loaded by name, and register with ListenerRegistry and the
 * holder's shader. addSprite appends a SpriteQuad at the next free vertex slot and writes its six
 * indices. Each drawBatch advances every sprite's animation by the elapsed time, uploads the
 * vertex array, binds attributes and texture, and draws; release frees the sprites, GL objects and
 * arrays.
 */
package jp.co.bellatix.gl;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.animation.AnimationUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

/**
 * スプライトバッチ クラス
 */
public class SpriteBatch extends BaseGLView implements SurfaceListener {

    /** ログ用タグ */
    private final String                TAG                  = "GLSpriteBatch";

    /**
     * The holder given at construction: onSurfaceCreated and onSurfaceDestroyed re-attach to it,
     * and release clears it.
     */
    private GLShaderHolder              target;

    /** 頂点IDのバッファ */
    private IntBuffer                   vertexBufferId;

    /** 多角形の集合 */
    private ArrayList<SpriteQuad>       sprites;

    /** 多角形 頂点の配列 */
    float[]                             vertices;

    /** 頂点座標のバッファ */
    private FloatBuffer                 vertexBuffer;

    /** 描画順インデックス */
    private short[]                     indices;

    /** 描画順インデックスのバッファ */
    private ShortBuffer                 indexBuffer;

    /** 容量 */
    private final int                   capacity;

    /** ストライド (頂点あたりのfloat数) */
    private final int                   floatsPerVertex      = 8;

    /** 多角形あたりのfloat数 */
    private final int                   floatsPerSprite      = 4 * floatsPerVertex;

    /** 矩形あたりの描画順インデックス */
    private final int                   indicesPerSprite     = 2 * 3;

    /** テクスチャーオブジェクトID */
    private int                         textureId            = -1;

    /** テクスチャー名 */
    private String                      textureName;

    /** 最後処理時刻 (1/1000秒、負だと初期状態) */
    private long                        lastTimeMillis       = -1;

    /** 描画シェーダーブレンド係数 */
    private int                         srcBlend             = GLES20.GL_SRC_ALPHA;

    /** 描画シェーダーブレンド係数 */
    private int                         dstBlend             = GLES20.GL_ONE_MINUS_SRC_ALPHA;

    /** Spriteで使用する頂点データオフセット(次の空きスロットのオフセット) */
    private int                         nextVertexOffset     = 0;

    /** Spriteで使用するインデックスデータオフセット(次の空きスロットのオフセット) */
    private int                         indexOffset          = 0;

    /** 射影の変換行列 */
    float[] projection = new float[16];

    /** アフィン変換の行列 */
    private float[] transform = new float[16];

    /**
     * Wraps transform, so the identity matrix set in allocateArrays is what drawBatch passes to
     * shader.bindVertices.
     */
    private FloatBuffer transformBuffer = FloatBuffer.wrap(transform);

    /**
     * True only for a batch built from an existing texture id; releaseTexture deletes the texture
     * only while this is false.
     */
    private boolean ready = false;

    private Size size = new Size();

    /**
     * 既に読み込み済みのテクスチャからスプライトバッチを作る
     *
     * @param textureId テクスチャーオブジェクトID。
     * @param aCapacity 最大の多角形数。
     * @param aTextureSize スプライト要素のテクスチャサイズ。
     * @param holder 親のShaderHolderを指定する。
     */
    public SpriteBatch(int textureId, int aCapacity, Size aTextureSize, GLShaderHolder holder) {
        capacity = aCapacity;
        size.set(aTextureSize.getWidth(), aTextureSize.getHeight());

        // The arrays must exist before any addSprite. createBuffer calls glGenBuffers, so
        // construction needs a current GL context on this thread.
        allocateArrays();
        createBuffer();

        // テクスチャを設定して有効にする
        this.textureId = textureId;
        ready = true;

        attachShaderHolder(holder);
    }

    /**
     * テクスチャーを作りつつスプライトバッチを作る。
     *
     * @param name テクスチャー名
     * @param aCapacity 最大の多角形数
     * @param aTextureSize スプライト要素のテクスチャーサイズ
     * @param holder 親のShaderHolderを指定する。
     */
    public SpriteBatch(String name, int aCapacity, Size aTextureSize, GLShaderHolder holder) {
        this.capacity = aCapacity;
        this.textureName = name;
        size.set(aTextureSize.getWidth(), aTextureSize.getHeight());
        allocateArrays();
        createBuffer();
        // Loads the texture through the renderer's scene. A null or empty name leaves textureId at
        // -1, and drawBatch then returns without drawing.
        createTexture(this.textureName, aTextureSize);

        attachShaderHolder(holder);
    }

    private void attachShaderHolder(GLShaderHolder holder) {
        // リスナーに登録
        ListenerRegistry.getInstance().addListener(this);

        // ShaderHolderをセット
        setParent(holder.getShader(), false);
        target = holder;
    }

    /**
     * データの容量を事前に確保する
     */
    private void allocateArrays() {
        this.sprites = new ArrayList<SpriteQuad>(capacity);
        // For example, capacity 10 gives 10 × 4 vertices × 8 floats = 320 floats and 10 × 6 = 60
        // indices.
        this.vertices = new float[capacity * floatsPerSprite];
        this.vertexBuffer = FloatBuffer.wrap(vertices);
        this.indices = new short[capacity * indicesPerSprite];
        this.indexBuffer = ShortBuffer.wrap(indices);

        // 変換行列を単位行列に設定
        Matrix.setIdentityM(this.transform, 0);
    }

    /**
     * テクスチャーオブジェクトが破棄された際のハンドラ
     * @param sender イベント発生元
     */
    @Override
    public void onEvent(TextureManager sender) {
        // After textures are lost, the old id is mapped back to its key through sender.getKey, and
        // the id now held under that key is taken. With a null sender or no previous texture,
        // textureId stays -1 and drawBatch skips drawing.
        int lostId = textureId;
        textureId = -1;
        if (sender != null && lostId != -1) {
            final String key = sender.getKey(lostId, true);
            textureId = sender.getTextureId(key);
            GlUtils.logInfo(getClass().getSimpleName(), "onLostGLTextures " + textureId);
        }
    }

    /**
     * 矩形をスプライトバッチに追加する
     *
     * @param rect 切り出し領域の矩形
     * @param color スプライトの色
     * @return スプライトのインデックスを返す。負の場合は追加失敗。
     */
    public int addSprite(Rect rect, int color) {
        int ret = -1;
        if (sprites == null) {
            return ret;
        }
        // A full batch only logs and returns -1; the arrays are never grown past capacity.
        if (sprites.size() >= capacity) {
            GlUtils.logDebugMessage(TAG, "addSprite error. size over. " + sprites.size());
        } else {
            // 変数注意(index)
            ret = sprites.size();

            // スプライトを生成する
            SpriteQuad sprite = new SpriteQuad(this, rect, nextVertexOffset, color);
            // Each quad receives this batch and nextVertexOffset, the start of its 32-float slot
            // in vertices, before writeVertices runs.
            sprite.writeVertices();

            // インデックスを設定する
            short index = (short) (ret * 4);
            // Sprite k owns vertices 4k..4k+3 and is drawn as triangles (0,1,2) and (1,3,2).
            // Sprite 2 writes 8, 9, 10, 9, 11, 10. The short cast holds vertex numbers up to
            // 32767, i.e. 8192 sprites.
            indices[indexOffset + 0] = (short) (index + 0);
            indices[indexOffset + 1] = (short) (index + 1);
            indices[indexOffset + 2] = (short) (index + 2);
            indices[indexOffset + 3] = (short) (index + 1);
            indices[indexOffset + 4] = (short) (index + 3);
            indices[indexOffset + 5] = (short) (index + 2);

            // 次の格納場所へ進める
            indexOffset += indicesPerSprite;
            // The index and vertex cursors advance by one sprite's share (6 indices, 32 floats),
            // matching the sprite's position in the list.
            nextVertexOffset += floatsPerSprite;
            sprites.add(sprite);
        }
        return ret;
    }

    /**
     * スプライトにアニメーションを付加する。
     *
     * @param animation 付加するアニメーション
     * @param index sprites[]のインデックス番号
     */
    public void startAnimation(GLAnimation animation, int index) {
        startAnimation(animation, System.currentTimeMillis(), index);
    }

    /**
     * t で始まったアニメーションを付加する
     *
     * @param animation 付加するアニメーション
     * @param t 開始時刻ミリ秒
     * @param index sprites[]のインデックス番号
     */
    public void startAnimation(GLAnimation animation, long t, int index) {
        // Out-of-range indices are only logged; no animation is attached.
        if (0 <= index && index < sprites.size()) {
            SpriteQuad q = sprites.get(index);
            q.setAnimation(animation, t);
        } else {
            GlUtils.logDebugTagged(TAG, "startAnimation error.");
        }
    }

    /**
     * バッファを作成する
     */
    protected void createBuffer() {
        if (vertexBufferId != null) {
            deleteBuffer();
        }

        // 頂点バッファを生成
        vertexBufferId = IntBuffer.allocate(1);
        // Generates one buffer name into the single-element IntBuffer; drawBatch binds it as
        // GL_ARRAY_BUFFER each frame.
        GLES20.glGenBuffers(1, vertexBufferId.array(), 0);
        GlUtils.checkGlError("ConcreteGLView");
    }

    /**
     * バッファを削除する
     */
    protected void deleteBuffer() {
        if (vertexBufferId != null) {
            // Deletes the one generated name (array length 1) and nulls the field, so a second
            // call does nothing.
            GLES20.glDeleteBuffers(vertexBufferId.array().length, vertexBufferId);
            vertexBufferId.clear();
            vertexBufferId = null;
        }
    }

    /**
     * テクスチャーの解放
     */
    protected void releaseTexture() {
        // A texture obtained by id (ready true) is left alone, while one this batch loaded by name
        // is deleted through the scene. Either way, the id is reset to -1.
        if (textureId >= 0 && !ready) {
            getRenderer().getScene().deleteTexture(textureId);
        }
        textureId = -1;
    }

    /**
     * テクスチャーを生成
     *
     * @param name テクスチャー名
     * @param textureSize テクスチャーサイズ
     */
    protected void createTexture(String name, Size textureSize) {
        // An existing texture is only logged; loading still proceeds and overwrites the id.
        if (textureId >= 0) {
            GlUtils.logDebugTagged(TAG, "texture object already exists.");
        }
        if (name != null && name.length() > 0) {
            textureId = getRenderer().getScene().loadFileTexture(name, textureSize);
        }

        GlUtils.checkGlError("GLSpriteBatchView.createGLTexture");
    }

    /**
     * 全てのスプライトを更新する
     */
    protected void updateSprites(final float[] projection, float aAlpha) {
        long currentAnimTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        // The elapsed time is measured on the animation clock, e.g. 1000 then 1016 gives dt 16.
        // The first frame, with lastTimeMillis still -1, gets dt 0 so animations do not jump.
        long dt = (lastTimeMillis >= 0) ? (currentAnimTimeMillis - lastTimeMillis)
                : 0;

        lastTimeMillis = currentAnimTimeMillis;

        if (sprites != null) {
            for (SpriteQuad q : sprites) {

                q.advanceAnimation(dt);
                q.update(projection, aAlpha);
            }
        }
    }

    /**
     * 全てのスプライトを描画
     */
    public void drawBatch(AbstractGLShader shader, float[] projection, float aAlpha) {
        // No texture, either never loaded or lost and not restored, means nothing is drawn for
        // this frame.
        if (textureId == -1) {
            return;
        }
        try {
            // 半透明処理
            GLES20.glBlendFunc(srcBlend, dstBlend);

            // セッションの開始
            shader.beginSession();

            // アフィン射影行列を適用させた頂点を計算する
            updateSprites(projection, aAlpha);

            // 頂点バッファを割り当てる
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId.array()[0]);
            // Uploads the whole vertex array each frame: limit() floats × 4 bytes, e.g. 320 floats
            // = 1280 bytes for capacity 10, whatever the number of added sprites.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.limit() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);

            // shaderから各パラメータを取得
            int program = shader.getProgram();

            // a_Position の格納場所を取得する
            int aPosition = GLES20.glGetAttribLocation(program, "a_Position");
            // Each vertex is 8 floats = 32 bytes: position in floats 0–1 (byte 0), texture
            // coordinates in floats 2–3 (byte 8) and RGBA colour in floats 4–7 (byte 16). The
            // strides and byte offsets below into the bound buffer follow this layout.
            if (aPosition == -1) {
                GlUtils.logDebugTagged(TAG, "a_Position glGetAttribLocation error.");
            }

            // a_Position スロットを有効化する
            GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 8 * 4, 0);
            GLES20.glEnableVertexAttribArray(aPosition);

            // テクスチャ座標の格納場所を取得する
            int aTexCoord = GLES20.glGetAttribLocation(program, "a_TexCoord");
            if (aTexCoord == -1) {
                GlUtils.logDebugTagged(TAG, "a_TexCoord glGetAttribLocation error.");
            }

            // a_TexCoords スロットを有効化する
            GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 8 * 4, 8);
            GLES20.glEnableVertexAttribArray(aTexCoord);

            // 色属性を設定する
            int aColor = GLES20.glGetAttribLocation(program, "a_Color");
            if (aColor == -1) {
                GlUtils.logDebugTagged(TAG, "a_Color glGetAttribLocation error.");
            }
            GLES20.glVertexAttribPointer(aColor, 4, GLES20.GL_FLOAT, false, 8 * 4, 16);
            GLES20.glEnableVertexAttribArray(aColor);

            // シェーダー変数を渡す
            shader.bindVertices(transformBuffer);

            // テクスチャーをバインド
            if (textureId != getSharedCounter()) {
                // getSharedCounter holds the last bound texture id, so consecutive batches that
                // share a texture skip the rebind.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                setSharedCounter(textureId);
            }

            // バッファを描画させる
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            incrementInstanceCount();

            // 頂点をアンバインドします
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            // 有効化したスロットをオフにする
            GLES20.glDisableVertexAttribArray(aPosition);
            // Disabling the three attribute slots leaves them off for the next view drawn with
            // another shader.
            GLES20.glDisableVertexAttribArray(aTexCoord);
            GLES20.glDisableVertexAttribArray(aColor);

            // セッションの終了
            shader.endSession();

            // The glGetError check runs only in debug mode, since it can stall the pipeline.
            if (GlUtils.isDebugMode()) {
                GlUtils.checkGlError(TAG);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the frame goes on; steps after the point
            // of failure, such as endSession, do not run.
            GlUtils.logException(TAG, e);
        }
    }

    /**
     * 描画ブレンドモードを設定する。
     *
     * @param srcFactor 描画シェーダーブレンド係数
     * @param dstFactor 描画シェーダーブレンド係数
     */
    public void setBlendMode(int srcFactor, int dstFactor) {
        // The new factors take effect at the next drawBatch, which calls glBlendFunc with them.
        srcBlend = srcFactor;
        dstBlend = dstFactor;
    }

    /**
     * スプライトを含むリソースのすべてを解放する。
     */
    @Override
    public void release() {
        // Sprites are released before the GL buffer and texture, and the CPU arrays are dropped
        // last. After this, addSprite returns -1 because sprites is null.
        if (sprites != null) {
            for (SpriteQuad q : sprites) {
                q.release();
            }
            sprites.clear();
            sprites = null;
        }
        deleteBuffer();
        releaseTexture();
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }
        vertices = null;
        if (indexBuffer != null) {
            indexBuffer.clear();
            indexBuffer = null;
        }
        indices = null;
        target = null;

        // Unregistering stops onEvent from reassigning a texture id to a released batch.
        ListenerRegistry.getInstance().removeListener(this);
    }

    /**
     * スプライトの描画
     */
    @Override
    public void draw(AbstractGLShader shader, float[] projection, float alpha) {
        // Only layer 0 is drawn; the batch goes first and its child views after it.
        if (layerId == 0) {
            try {
                drawBatch(shader, projection, alpha);

                // 子ビューの描画
                ArrayList<BaseGLView> views = getViews();
                if (views == null) {
                    GlUtils.logDebugMessage(TAG, "Child views list is null.");
                } else {
                    // The switcher picks a shader per child from the batch's shader and the child,
                    // so children of other kinds draw with their own program.
                    ShaderSwitcher switcher = getRenderer().getShaderSwitcher();
                    for (int i = 0; i < views.size(); i++) {
                        BaseGLView m = views.get(i);
                        AbstractGLShader s = switcher.selectShader(shader, m);
                        m.draw(s, projection, alpha);
                    }
                }
            } catch (Exception e) {
                GlUtils.logException(TAG, e);
            }
        }
    }

    /**
     * 指定したインデックス値のスプライトを取得できる
     *
     * @param index スプライトのインデックス
     * @return スプライト(SpriteQuad型)。存在しない場合はnull
     */
    public SpriteQuad getSprite(int index) {
        // Both bounds are checked. An out-of-range index returns null.
        if (sprites != null && 0 <= index && index < sprites.size()) {
            return sprites.get(index);
        }
        return null;
    }

    /** スプライトの登録数を返す */
    public int getSpriteCount() {
        // Counts the sprites added so far, which is also the index the next addSprite will return.
        return sprites.size();
    }

    @Override
    public void onSurfaceCreated() {
        // Re-runs the registration and parenting with the stored holder after the GL surface is
        // recreated or destroyed.
        attachShaderHolder(target);
    }

    @Override
    public void onSurfaceDestroyed() {
        attachShaderHolder(target);
    }
}

/*
 * Renderer and root view group in one. It keeps static projection, view and camera state shared by
 * all instances, creates the default TextureShader and the TextureManager when the GL surface
 * appears, and draws each frame under drawLock. When the surface is created again and a
 * TextureManager already exists, it restores textures, notifies registered listeners and rebinds a
 * program instead of calling initScene. A frame advances queued effects, runs update, sets fixed
 * GL state and clears, then draws background, children and foreground, each from an identity
 * matrix, with ShaderSwitcher choosing the program per child.
 */
package jp.co.bellatix.gl;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;
import com.valvirio.guardiancross.lib.input.TouchEventDispatcher;

public class GLRenderer extends GLViewGroup implements GLSurfaceView.Renderer {

    /**
     * These are static, so all renderer instances share them; each constructor overwrites them
     * from the default display.
     */
    protected static int screenWidth = 0;
    protected static int screenHeight = 0;
    // view size
    protected static PointF viewSize = new PointF(0.0f, 0.0f);
    protected static Rect viewRect = new Rect(0, 0, 0, 0);
    /**
     * Built by updateProjection; getProjectionMatrix hands out this same array, so in-place
     * updates reach every holder.
     */
    protected static float[] projectionMatrix = new float[16];
    protected static PointF cameraPosition = new PointF(0f, 0f);
    protected static float[] viewMatrix = new float[16];

    protected boolean clearBeforeDraw = true;
    protected Context context;

    private AbstractGLShader defaultShader = null;
    /**
     * Null until the first onSurfaceCreated; a non-null value on a later call is what selects the
     * texture-restore path.
     */
    TextureManager scene = null;

    protected FpsCounter frameLimiter = new FpsCounter();

    protected float[] modelMatrix = new float[16];

    protected boolean surfaceReady = false;

    protected ShaderSwitcher shaderSwitcher = new ShaderSwitcher(this);

    // アニメーションキュー
    GLAnimationManager effectQueue = new GLAnimationManager();

    // 描画中はロック (TextSprite がビットマップ差し替え時に使う)
    private final ReentrantLock drawLock = new ReentrantLock();

    public GLRenderer(Context context, Rect viewSize) {
        this.context = context;

        Display disp = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = disp.getWidth();
        screenHeight = disp.getHeight();

        // These write static fields, so constructing another renderer replaces the size used by
        // every instance.
        this.viewSize.x = viewSize.width();
        this.viewSize.y = viewSize.height();

        // GL座標系の認識
        this.viewRect.set(0, 0, (int) (this.viewSize.x), (int) (this.viewSize.y));

        // カメラのセッティング
        updateProjection();
        setCameraXY(0, 0);
    }

    // アニメーションキューに追加する
    public void addEffect(Throttle anime) {
        // Queued effects advance at the start of each onDrawFrame, before the draw lock is taken.
        effectQueue.add(anime);
    }

    public void clearEffects() {
        effectQueue.clear();
    }

    @Override
    final public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            BaseGLView.resetSharedCounter();
            // This first viewport uses the constructor's view size; onSurfaceChanged then sets it
            // to the real surface size.
            GLViewportManager.getInstance().setViewport((int) (this.viewSize.x), (int) (this.viewSize.y));

            // A new TextureShader is built on every surface creation, and the switcher's
            // remembered shader is cleared so the next selectShader calls useProgram rather than
            // skipping it.
            defaultShader = new TextureShader();
            if (defaultShader != null) {
                shaderSwitcher.clearShader();
            }
            initGL();

            // テクスチャ管理リソース
            if (this.scene == null) {
                scene = new TextureManager();
                // シーンの初期化メソッド
                initScene();

            } else {
                // テクスチャの復元
                this.context = RootViewController.getAppContext();
                // On recreation, textures are reloaded with the application context taken from
                // RootViewController, then ListenerRegistry listeners, including registered
                // shaders, are notified.
                scene.restoreAllTextures(context);
                ListenerRegistry.getInstance().notifyCreated();

                AbstractGLShader shader = shaderSwitcher.getCurrentShader();
                if (shader == null) {
                    defaultShader.useProgram();
                } else {
                    shader.useProgram();
                }
            }

            surfaceReady = true;

        } catch (Exception e) {
            GlUtils.logException("GLRenderer", e);
        }
    }

    /**
     * Subclass hook, run only from onSurfaceCreated while scene is null, right after the
     * TextureManager is created.
     */
    public void initScene() {
    }

    public void initGL() {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GlUtils.checkGlError(getClass().getName());
    }

    @Override
    final public void onSurfaceChanged(GL10 gl, int width, int height) {
        try {
            // Only the viewport follows the new size; the projection, viewSize and viewRect keep
            // the constructor's values.
            GLViewportManager.getInstance().setViewport(width, height);
            GlUtils.checkGlError("glViewport");
        } catch (Exception e) {
            GlUtils.logException("GLRenderer", e);
        }
    }


    @Override
    final public void onDrawFrame(GL10 gl) {

        // アニメーションの更新
        effectQueue.update();

        BaseGLView.resetInstanceCount();

        // update, the three draw passes and removeDisposedViews all run under drawLock; the
        // finally block releases it even when a step throws.
        drawLock.lock();
        try {
            frameLimiter.countFrame(60);

            update();
            enableGLState();

            if (clearBeforeDraw) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
                GlUtils.checkGlError(getClass().getName());
            }

            // modelMatrix is reset before each pass because draw reuses the array it is given and
            // children may change it.
            Matrix.setIdentityM(modelMatrix, 0);
            this.drawBackground(defaultShader, modelMatrix, 1.0f);

            Matrix.setIdentityM(modelMatrix, 0);
            this.draw(defaultShader, modelMatrix, 1.0f);

            Matrix.setIdentityM(modelMatrix, 0);
            drawForeground(defaultShader, modelMatrix, 1.0f);

            afterDraw();

            // This runs after the draw loop, so disposed views leave the list only once the
            // index-based walk in draw is done.
            super.removeDisposedViews();
        } catch (Exception e) {
            GlUtils.logException("GLRenderer", e);
        } finally {
            drawLock.unlock();
        }
    }

    public ReentrantLock getDrawLock() {
        return drawLock;
    }

    final public void enableGLState() {
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GL10.GL_BLEND);
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    final public void afterDraw() {
    }

    // 子ビューの描画前に呼ばれる
    protected void drawBackground(AbstractGLShader shaderProg,
                                  float[] parentTransform,
                                  float parentAlpha) {
    }

    // 子ビューの描画後に呼ばれる
    protected void drawForeground(AbstractGLShader shaderProg,
                                  float[] parentTransform,
                                  float parentAlpha) {
    }

    /**
     子ビューごとにシェーダーを切り替えて描画する
     **/
    @Override
    final public void draw(AbstractGLShader shaderProg,
                           float[] parentMatrix,
                           float parentAlpha) {

        // Each child gets the caller's parentMatrix reset to identity, so the incoming transform
        // is discarded; shaderProg serves only as the fallback for children without a shader of
        // their own.
        ArrayList<BaseGLView> viewList = getViews();
        for (int index = 0; index < viewList.size(); index++) {
            BaseGLView childView = viewList.get(index);

            Matrix.setIdentityM(parentMatrix, 0);
            childView.draw(shaderSwitcher.selectShader(shaderProg, childView), parentMatrix, parentAlpha);
        }
    }

    /**
     GL座標計算
     **/
    public void update() {
        // OVERRIDE用メソッドです
    }

    protected void handleTouch(MotionEvent motion) {
        TouchEventDispatcher.getInstance().dispatch(motion);
    }

    @Override
    public void release() {
        super.release();

        this.context = null;
        if (defaultShader != null) {
            defaultShader.release();
            defaultShader = null;
        }

        if (scene != null) {
            scene.release();
            scene = null;
        }

        shaderSwitcher.clearShader();
        shaderSwitcher = null;

        TouchEventDispatcher.getInstance().release();
        if (effectQueue != null) {
            effectQueue.clear();
        }

        GlUtils.logInfo("GLRenderer", "dealloc is called.");
    }


    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static PointF getViewSize() {
        return viewSize;
    }

    public static Rect getViewRect() {
        return viewRect;
    }

    public TextureManager getScene() {
        return scene;
    }

    /**
     * Maps x 0..width left to right, y 0..height top to bottom, and z from -1000 to 1000; for
     * example, a 720x1280 view puts (0,0) at the top-left and (720,1280) at the bottom-right.
     */
    public static void updateProjection() {
        PointF wsize = getViewSize();
        Matrix.orthoM(GLRenderer.projectionMatrix, 0, 0f, wsize.x, wsize.y, 0f, -1000f, 1000f);
    }

    /**
     * Copies into the existing array so holders of getProjectionMatrix see the change; null is
     * ignored, and an array longer than 16 throws.
     */
    public static void setProjectionMatrix(float[] values) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                projectionMatrix[i] = values[i];
            }
        }
    }

    public static void setCameraXY(float camX, float camY) {
        setCameraPosition(camX, camY, 0.1f);
    }

    // z は視点のZ座標
    public static void setCameraPosition(float camX, float camY, float z) {
        // Eye and target share x and y, so the view looks straight down -z with y up and reduces
        // to a translation by (-camX, -camY, -z); for example, camera (100,50) shifts the scene by
        // (-100,-50). z must be positive, since 0 gives a zero-length look direction.
        cameraPosition.x = camX;
        cameraPosition.y = camY;

        Matrix.setLookAtM(viewMatrix, 0,
                cameraPosition.x, cameraPosition.y, z,
                camX, camY, 0f, 0f, 1.0f, 0.0f);
    }

    public static float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    public static float[] getViewMatrix() {
        return viewMatrix;
    }

    public static PointF getCameraPosition() {
        return cameraPosition;
    }

    /**
     * 描画対象の矩形が現在のViewに表示されているか
     *
     * @param rect 描画の矩形
     * @return 描画判定
     */
    public boolean isVisible(RectF rect) {
        // Edges that only touch count as visible: a rect whose right is 0 passes against a
        // viewRect whose left is 0. The test uses the constructor's viewRect, not the surface
        // size.
        return !(rect.right < viewRect.left) &&
                !(viewRect.right < rect.left) &&
                !(rect.bottom < viewRect.top) &&
                !(viewRect.bottom < rect.top);
    }

    public ShaderSwitcher getShaderSwitcher() {
        return this.shaderSwitcher;
    }
}

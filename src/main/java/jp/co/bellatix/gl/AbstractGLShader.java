/*
 * Base for GL shader programs. The constructor compiles and links the subclass's vertex and
 * fragment sources through GlUtils and registers the instance with ListenerRegistry. useProgram
 * binds the result, and release deletes it and unregisters. An optional GLPerspective session,
 * made by createSession, brackets drawing through beginSession and endSession.
 */
package jp.co.bellatix.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.bellatix.log.GlUtils;

/**
 * GL関連の一般的な処理を実装する
 */
public abstract class AbstractGLShader implements SurfaceListener, Recyclable {

    /**
     * Holds the handle returned by createProgram; getProgram, useProgram and release all treat it
     * as the program id.
     */
    protected Integer vertexShader = 0;
    protected Integer fragmentShader = 0;
    protected Integer program = 0;

    protected GLPerspective session = null;

    public AbstractGLShader() {
        // This runs inside the superclass constructor, so getVertexSource and getFragmentSource
        // are called before any subclass field initializer and must not depend on one.
        vertexShader = GlUtils.createProgram(getVertexSource(), getFragmentSource(), fragmentShader, program);
        ListenerRegistry.getInstance().addListener(this);
    }

    public int getProgram() {
        return vertexShader;
    }

    @Override
    public void release() {
        try {
            if (fragmentShader != null) {
                GLES20.glDeleteShader(fragmentShader);
            }
            if (vertexShader != null) {
                GLES20.glDeleteProgram(vertexShader);
            }
            GlUtils.checkGlError("GLShader");

            // Nulling the handles makes a repeated release skip both delete calls.
            vertexShader = null;
            program = null;
            fragmentShader = null;

            // GPUに属する部分のリリース
            ListenerRegistry.getInstance().removeListener(this);

            session = null;

        } catch (Exception e) {
            // Failures are only logged, so release never throws to its caller.
            GlUtils.logDebugTagged("AbstractGLShader", e.getMessage());
        }
    }

    protected void beginSession() {
        if (session != null) {
            session.applyProjection();
        }
    }

    protected void endSession() {
        if (session != null) {
            session.restore();
        }
    }

    public void useProgram() {
        GLES20.glUseProgram(vertexShader);
    }

    public void createSession() {
        session = new GLPerspective();
    }

    /**
     * vertexShaderプログラムを取得する
     * @return vertexShaderプログラム
     */
    abstract protected String getVertexSource();

    /**
     * 頂点バッファをシェーダーに転送する
     * @param vertexBuffer 頂点バッファ
     */
    abstract protected void bindVertices(FloatBuffer vertexBuffer);

    /**
     * fragmentShaderプログラムを取得する
     * @return fragmentShaderプログラム
     */
    abstract protected String getFragmentSource();

}

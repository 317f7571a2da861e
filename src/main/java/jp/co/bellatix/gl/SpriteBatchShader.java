/*
 * GL shader used by SpriteBatch. The vertex stage multiplies each a_Position by u_vpMatrix and
 * passes on the texture coordinates and per-vertex colour; the fragment stage multiplies that
 * colour by the sampled texel. The constructor builds the program from both sources. bindVertices
 * then makes it current and uploads projection × view and sampler unit 0, ignoring the buffer it
 * is given. The session and surface hooks do nothing.
 */
package jp.co.bellatix.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import jp.co.bellatix.log.GlUtils;

/**
 * スプライトバッチシェーダー
 */
public class SpriteBatchShader extends AbstractGLShader {

    /** 4 x 4変換行列 (射影・ビュー) */
    protected float[]     mvpMatrix = new float[16];

    /** glUniformMatrix4vに対応する演算子バッファ */
    protected FloatBuffer mvpBuffer = FloatBuffer.wrap(mvpMatrix);

    /** コンストラクター */
    public SpriteBatchShader() {
        super();
        // The handle returned by createProgram is stored in vertexShader, which bindVertices uses
        // for glUseProgram and the uniform lookups.
        vertexShader = GlUtils.createProgram(getVertexSource(), getFragmentSource(), fragmentShader, program);
    }

    @Override
    protected String getVertexSource() {
        // a_Position is a vec4 but receives two floats per vertex; GL fills z with 0 and w with 1,
        // so gl_Position is the transformed 2-D point.
        final String vertexShader = "attribute vec4 a_Position;\n"
                + "attribute vec2 a_TexCoord;\n"
                + "varying vec2 v_TexCoord;\n"
                + "attribute vec4 a_Color;\n"
                + "varying vec4 v_Color;\n"
                + "uniform mat4 u_vpMatrix;\n"
                + "void main() {\n"
                + "  gl_Position = u_vpMatrix * a_Position;\n"
                + "  v_TexCoord = a_TexCoord;\n"
                + " v_Color  = a_Color;\n"
                + "}\n";
        return vertexShader;
    }

    @Override
    protected String getFragmentSource() {
        final String fragmentShader = "#ifdef GL_ES\n"
                + "precision mediump float;\n"
                + "#endif\n"
                + "uniform sampler2D u_Sampler;\n"
                + "varying vec2 v_TexCoord;\n"
                + "varying vec4 v_Color;\n"
                + "void main() {\n"
                + "  gl_FragColor = v_Color * texture2D(u_Sampler, v_TexCoord);\n"
                + "}\n";
        return fragmentShader;
    }

    @Override
    protected void beginSession() {}

    @Override
    protected void endSession() {}

    @Override
    protected void bindVertices(FloatBuffer positionCoords) {
        try {
            GLES20.glUseProgram(vertexShader);
            int uSampler = GLES20.glGetUniformLocation(vertexShader, "u_Sampler");
            int mvpUniform = GLES20.glGetUniformLocation(vertexShader, "u_vpMatrix");

            if (uSampler == -1 || mvpUniform == -1) {
                GlUtils.logDebugTagged("GLSpriteBatchShader", "enableShader error.");
            }

            // 4 x 4変換行列を設定
            Matrix.multiplyMM(mvpMatrix, 0, GLRenderer.getProjectionMatrix(), 0, GLRenderer.getViewMatrix(), 0);
            // mvpBuffer wraps mvpMatrix, so the product written just above is the data uploaded.
            GLES20.glUniformMatrix4fv(mvpUniform, 1, false, mvpBuffer);
            // u_Sampler reads texture unit 0.
            GLES20.glUniform1i(uSampler, 0);

            GlUtils.checkGlError("GLSpriteBatchShader");
        } catch (Exception e) {
            GlUtils.logDebugTagged("GLSpriteBatchShader", e.getMessage());
        }
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceDestroyed() {
    }
}

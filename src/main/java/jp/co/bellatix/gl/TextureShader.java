/*
 * Shader for a single textured quad with adjustable opacity. The vertex stage transforms
 * a_Position by u_mvpMatrix; the fragment stage multiplies the sampled texel's alpha by
 * u_alphaValue. bindVertices reads the buffer it receives as a 4×4 model matrix and composes
 * projection × view × model. It uploads that product along with sampler unit 0 and the alpha
 * stored by setAlpha.
 */
package jp.co.bellatix.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import jp.co.bellatix.log.GlUtils;

/**
 * テクスチャー用GLShader
 */
public class TextureShader extends AbstractGLShader {

    /** 頂点座標属性名 */
    protected String  positionAttribName = "a_Position";

    /** テクスチャ座標属性名 */
    protected String  texCoordAttribName = "a_TexCoord";

    /** アルファ値 */
    protected float alpha = 1.0f;

    /** ログ用タグ */
    protected String tag = "GLShader";

    /** 射影 * モデルビュー変換行列 (4 x 4行列) */
    protected float[] mvpMatrix = new float[16];

    /** モデルビュー変換行列 (4 x 4行列) */
    protected float[] modelMatrix = new float[16];

    /** glUniformMatrix4fvに対応する演算子バッファ */
    protected FloatBuffer mvpBuffer = FloatBuffer.wrap(mvpMatrix);

    @Override
    protected String getVertexSource() {
        final String vertexShader = "attribute vec4 a_Position;\n"
                + "attribute vec2 a_TexCoord;\n"
                + "varying vec2 v_TexCoord;\n"
                + "uniform mat4 u_mvpMatrix;\n"
                + "void main() {\n"
                + "  gl_Position = u_mvpMatrix * a_Position;\n"
                + "  v_TexCoord = a_TexCoord;\n"
                + "}\n";
        return vertexShader;
    }

    @Override
    protected String getFragmentSource() {
        final String fragmentShader = "#ifdef GL_ES\n"
                + "precision mediump float;\n"
                + "#endif\n"
                + "uniform sampler2D u_Sampler;\n"
                + "uniform float u_alphaValue;\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(u_Sampler, v_TexCoord);\n"
                + "  gl_FragColor.a *= u_alphaValue;\n"
                + "}\n";
        return fragmentShader;
    }

    /**
     * シェーダー変数(変換行列・サンプラー・アルファ値)を設定する
     */
    @Override
    protected void bindVertices(FloatBuffer vertices) {
        try {
            // Uniform locations are looked up on vertexShader for every call; a missing one is
            // only logged.
            int uSampler = GLES20.glGetUniformLocation(vertexShader, "u_Sampler");
            int mvpUniform = GLES20.glGetUniformLocation(vertexShader, "u_mvpMatrix");
            int alphaUniform = GLES20.glGetUniformLocation(vertexShader, "u_alphaValue");

            if (uSampler == -1 || mvpUniform == -1 || alphaUniform == -1) {
                GlUtils.logDebugTagged("GLShader", "enableShader error.");
            }

            // 4 x 4変換行列を設定
            Matrix.multiplyMM(modelMatrix, 0, GLRenderer.getViewMatrix(), 0, vertices.array(), 0);
            // vertices.array() must hold at least 16 floats in column-major order. The previous
            // product is view × model, and this one prepends projection, giving projection × view
            // × model.
            Matrix.multiplyMM(mvpMatrix, 0, GLRenderer.getProjectionMatrix(), 0, modelMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpUniform, 1, false, mvpBuffer);
            GLES20.glUniform1i(uSampler, 0);
            // Uploads the alpha last set through setAlpha, or 1.0 by default; the fragment stage
            // multiplies the texel's alpha by it.
            GLES20.glUniform1f(alphaUniform, alpha);

            // The glGetError check runs only in debug mode.
            if (GlUtils.isDebugMode()) {
                GlUtils.checkGlError("GLShader");
            }
        } catch (Exception e) {
            GlUtils.logDebugTagged(tag, e.getMessage());
        }
    }

    protected String getPositionAttribName() {
        return positionAttribName;
    }

    protected String getTexCoordAttribName() {
        return texCoordAttribName;
    }

    public void setBounds(float l, float t, float r, float b) {}

    public void setAlpha(float alpha) {
        // Clamps to 0..1: 1.4 becomes 1.0 and −0.2 becomes 0.0.
        this.alpha = Math.min(alpha, 1.0f);
        this.alpha = Math.max(this.alpha, 0.0f);
    }

    @Override
    public void onSurfaceCreated() {}

    @Override
    public void onSurfaceDestroyed() {}

    @Override
    protected void beginSession() {
        super.beginSession();
    }

    @Override
    protected void endSession() {
        super.endSession();
    }
}

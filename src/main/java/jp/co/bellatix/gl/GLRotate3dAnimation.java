/*
 * Y-axis rotation effect about a pivot, with a push along z by depth applied to the child first.
 * Each applyTransformation call interpolates the angle between fromAngle and toAngle using
 * getInterpolatedTime, rebuilds the composite matrix in resultMatrix, and stores the buffer backed
 * by that array at matrixIndex.
 */
package jp.co.bellatix.gl;

import android.graphics.PointF;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

/**
 * Y軸回転のアニメーション。計算した行列を渡されたFloatBuffer配列にセットする。
 */
public class GLRotate3dAnimation extends GLAnimation {
    private float fromAngle = 0f;
    private float toAngle = 0f;
    private PointF pivot = new PointF(0, 0);
    // 中心のpivotから、オフセットするポイントの高さ
    private float depth = 0f;

    private boolean reverse2 = false;
    private float delta = 0f;
    private float currentAngle = 0f;
    /**
     * The work arrays are fields, so applyTransformation creates no new matrices per frame.
     */
    private float[] resultMatrix = new float[16];
    private float[] translateMatrix = new float[16];
    private float[] inverseTranslateMatrix = new float[16];
    private float[] rotateMatrix = new float[16];
    private float[] tempMatrix = new float[16];
    private float[] tempMatrix2 = new float[16];
    // 子の位置ズレを起こすマトリクス
    private float[] offsetMatrix = new float[16];
    private PointF pivotCopy = new PointF(0f, 0f);
    private FloatBuffer resultBuffer;

    public GLRotate3dAnimation(
            float fromAngle,
            float toAngle,
            float pivotX,
            float pivotY,
            float depth,
            boolean reverse) {
        this.fromAngle = fromAngle;
        this.toAngle = toAngle;
        this.pivot.set(pivotX, pivotY);
        this.depth = depth;
        this.reverse2 = reverse;

        // The buffer wraps resultMatrix rather than copying it. Whatever holds it in matrixBuffers
        // sees each later update to resultMatrix.
        resultBuffer = FloatBuffer.wrap(resultMatrix);

        Matrix.setIdentityM(this.translateMatrix, 0);
        Matrix.setIdentityM(this.inverseTranslateMatrix, 0);
        Matrix.setIdentityM(this.resultMatrix, 0);
        Matrix.setIdentityM(this.rotateMatrix, 0);
        Matrix.setIdentityM(this.offsetMatrix, 0);
        Matrix.setIdentityM(this.tempMatrix2, 0);

        this.type = GLAnimationType.GLRotate3dAnimation;
    }

    /**
     * matrixIndex is not range-checked here; an out-of-range value makes set throw, which the
     * catch only logs.
     */
    @Override
    public void applyTransformation(Size opengl,
                                    ArrayList<FloatBuffer> matrixBuffers,
                                    int matrixIndex) {

        try {
            float interpolatedTime = getInterpolatedTime();
            // The angle is linear in the interpolated time: from 0 to 180 at time 0.25 gives 45
            // degrees.
            this.delta = this.toAngle - this.fromAngle;
            this.delta = interpolatedTime * this.delta;
            this.currentAngle = this.fromAngle + this.delta;

            this.pivotCopy.x = this.pivot.x;
            this.pivotCopy.y = this.pivot.y;

            // Every work matrix is reset on each call, so nothing from a previous frame leaks into
            // this one.
            Matrix.setIdentityM(this.translateMatrix, 0);
            Matrix.setIdentityM(this.inverseTranslateMatrix, 0);

            Matrix.translateM(this.translateMatrix, 0, pivotCopy.x, pivotCopy.y, 0);
            Matrix.invertM(this.inverseTranslateMatrix, 0, this.translateMatrix, 0);

            Matrix.setIdentityM(this.resultMatrix, 0);
            Matrix.setIdentityM(this.tempMatrix2, 0);
            Matrix.setIdentityM(this.tempMatrix, 0);

            Matrix.setIdentityM(this.rotateMatrix, 0);
            Matrix.setIdentityM(this.offsetMatrix, 0);

            // The rotation is about the y axis, so x and z change while y is kept.
            Matrix.setRotateM(this.rotateMatrix, 0, currentAngle, 0, 1, 0);

            /* 中心点から引いた子供の位置を変化させる。 */
            float translateZ = this.depth;
            Matrix.translateM(this.offsetMatrix, 0, 0, 0, translateZ);

            // The chain yields translate * rotate * inverseTranslate * offset: a point is pushed
            // by depth along z, moved so the pivot is the origin, rotated, then moved back. For
            // example, pivot (100,0), depth 0 and 90 degrees take (200,0,0) to (100,0,-100).
            Matrix.multiplyMM(tempMatrix, 0, this.offsetMatrix, 0, tempMatrix2, 0);
            Matrix.multiplyMM(tempMatrix2, 0, this.inverseTranslateMatrix, 0, tempMatrix, 0);
            Matrix.multiplyMM(tempMatrix, 0, this.rotateMatrix, 0, tempMatrix2, 0);
            Matrix.multiplyMM(resultMatrix, 0, this.translateMatrix, 0, tempMatrix, 0);

            // 回転変換した後のFloatBuffer
            matrixBuffers.set(matrixIndex, this.resultBuffer);

        } catch (Exception e) {
            GlUtils.logException("GLScaleAnimation", e);
        }
    }

}

/*
 * Scale effect about a pivot, with the x and y factors interpolated separately. The constructors
 * set the pivot from absolute coordinates, from fractions of the size passed to
 * applyTransformation, at the local origin, or at the centre for a uniform scale. Each
 * applyTransformation call builds translate * scale * inverseTranslate in resultMatrix, stores the
 * buffer backed by it at matrixIndex, and records the current factors that getScale reports.
 */
package jp.co.bellatix.gl;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.animation.Animation;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

public class GLScaleAnimation extends GLAnimation
{
    /**
     * This is the only pivot type the relative constructor accepts.
     */
    public static int relativeAnchor = Animation.RELATIVE_TO_SELF;

    private PointF fromPoint = new PointF(0f, 0f);
    private PointF toPoint = new PointF(0f, 0f);
    private PointF delta = new PointF(0f, 0f);
    /**
     * Starts at (0,0) and changes only in applyTransformation.
     */
    private PointF currentScale = new PointF(0f, 0f);
    /**
     * Null after the relative constructor until the first applyTransformation that receives a
     * size; after that it is never recomputed.
     */
    private PointF pivot = null;
    private PointF pivotCopy = new PointF(0f, 0f);
    private float[] resultMatrix = new float[16];
    private float[] translateMatrix = new float[16];
    private float[] inverseTranslateMatrix = new float[16];
    private float[] scaleMatrix = new float[16];
    private float[] tempMatrix = new float[16];

    private PointF relativePivot = null;
    private FloatBuffer resultBuffer;




    public GLScaleAnimation(float fromWidth,
                            float toWidth,
                            float fromHeight,
                            float toHeight,
                            float pivotWidth,
                            float pivotHeight)
      {
      this.pivot = new PointF(pivotWidth, pivotHeight);

      this.fromPoint.set(fromWidth, fromHeight);
      this.toPoint.set(toWidth, toHeight);

      this.resultBuffer = FloatBuffer.wrap(this.resultMatrix);

      Matrix.setIdentityM(this.translateMatrix, 0);
      Matrix.setIdentityM(this.inverseTranslateMatrix, 0);
      Matrix.setIdentityM(this.resultMatrix, 0);
      Matrix.setIdentityM(this.scaleMatrix, 0);

      this.type = GLAnimationType.GLScaleAnimation;
      }

    // pivotTypeは Animation.RELATIVE_TO_SELF のみ
    public GLScaleAnimation(float fromWidth,
                            float toWidth,
                            float fromHeight,
                            float toHeight,
                            int pivotXType,
                            float pivotXValue,
                            int pivotYType,
                            float pivotYValue
    )
    {
        this.fromPoint.set(fromWidth, fromHeight);
        this.toPoint.set(toWidth, toHeight);

        if (pivotXType != GLScaleAnimation.relativeAnchor || pivotYType != GLScaleAnimation.relativeAnchor) {
            throw new RuntimeException("RELATIVE_TO_SELF のみサポートされる");
        }

        this.relativePivot = new PointF(pivotXValue, pivotYValue);

        this.resultBuffer = FloatBuffer.wrap(this.resultMatrix);

        Matrix.setIdentityM(this.translateMatrix, 0);
        Matrix.setIdentityM(this.inverseTranslateMatrix, 0);
        Matrix.setIdentityM(this.resultMatrix, 0);
        Matrix.setIdentityM(this.scaleMatrix, 0);

        this.type = GLAnimationType.GLScaleAnimation;
    }


    /**
     * The pivot defaults to (0,0), so the scale grows from the local origin.
     */
    public GLScaleAnimation(float fromWidth, float toWidth, float fromHeight, float toHeight)
    {
        this(fromWidth,
                toWidth,
                fromHeight,
                toHeight,
                0f,
                0f
        );
        // デフォルトのアニメーションタイプ
        this.type = GLAnimationType.GLScaleAnimation;
    }

    /**
     * Uniform scale about the centre: the relative pivot (0.5,0.5) becomes half the size on first
     * use, for example (150,100) for 300x200.
     */
    public GLScaleAnimation(float fromScale, float toScale) {
        this(fromScale,
                toScale,
                fromScale,
                toScale,
                relativeAnchor,
                0.5f,
                relativeAnchor,
                0.5f
        );
    }

    @Override
    public void applyTransformation(Size transformedOpengl, ArrayList<FloatBuffer> matrixBuffers, int matrixIndex) {

        try
        {
            // A negative index passes this check but makes set throw; both cases are only logged
            // by the catch below.
            if (matrixBuffers == null || matrixIndex >= matrixBuffers.size()) {
                throw new RuntimeException("getCurrentTransformParams error.");
            }

            float interpolatedTime = getInterpolatedTime();

            // With a null size and no pivot yet, the copy below throws a NullPointerException,
            // which is caught and logged, and matrixBuffers stays unchanged.
            if (transformedOpengl != null && pivot == null && relativePivot != null) {
                this.pivot = new PointF(relativePivot.x * transformedOpengl.getWidth(), relativePivot.y * transformedOpengl.getHeight());
            }

            this.pivotCopy.x = this.pivot.x;
            this.pivotCopy.y = this.pivot.y;

            this.delta.x = this.toPoint.x - this.fromPoint.x;
            this.delta.y = this.toPoint.y - this.fromPoint.y;

            this.delta.x = interpolatedTime * this.delta.x;
            this.delta.y = interpolatedTime * this.delta.y;

            // For example, from (1,1) to (2,3) at time 0.5 gives (1.5,2).
            this.currentScale.x = this.fromPoint.x + this.delta.x;
            this.currentScale.y = this.fromPoint.y + this.delta.y;

            Matrix.setIdentityM(this.translateMatrix, 0);
            Matrix.translateM(this.translateMatrix, 0, this.pivotCopy.x, this.pivotCopy.y, 0);
            Matrix.invertM(this.inverseTranslateMatrix, 0, this.translateMatrix, 0);

            Matrix.setIdentityM(tempMatrix, 0);
            Matrix.setIdentityM(this.scaleMatrix, 0);
            Matrix.scaleM(this.scaleMatrix, 0, this.currentScale.x, this.currentScale.y, 1.0f);

            // Pivot (100,100) and factor 1.5 take (200,100) to (250,100): the pivot stays put
            // while other points move away from it.
            Matrix.multiplyMM(this.resultMatrix, 0, inverseTranslateMatrix, 0, tempMatrix, 0);
            Matrix.multiplyMM(this.tempMatrix, 0, this.scaleMatrix, 0, resultMatrix, 0);
            Matrix.multiplyMM(this.resultMatrix, 0, this.translateMatrix, 0, tempMatrix, 0);

            // スケール変換した後のFloatBuffer
            matrixBuffers.set(matrixIndex, this.resultBuffer);

        } catch (Exception e) {
            GlUtils.logException("GLScaleAnimation", e);
        }
    }

    @Override
    public PointF getScale()
      {
      // A new PointF is returned so callers can't change the animation's state; when the animation
      // is not active, the superclass value is used instead.
      if (this.currentScale != null && this.isActive())
        {
        return new PointF(this.currentScale.x, this.currentScale.y);
        }
      else
        {
        return super.getScale();
        }
    }

  @Override
  protected void finalize() throws Throwable
    {
    // Logs the runtime class's simple name when the garbage collector finalizes an instance.
    super.finalize();
		GlUtils.logError(this.getClass().getSimpleName());
    }
}

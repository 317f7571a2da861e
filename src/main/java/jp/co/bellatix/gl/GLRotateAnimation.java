/*
 * 2D rotation effect about the z axis around a pivot. The pivot comes from one of three
 * constructors: the origin, absolute coordinates, or fractions of the size later passed to
 * applyTransformation. Each call interpolates the angle, builds the matrix in resultMatrix, and
 * stores the buffer backed by that array at matrixIndex in matrixBuffers.
 */
package jp.co.bellatix.gl;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.animation.Animation;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

public class GLRotateAnimation extends GLAnimation
  {
  /**
   * This is the only pivot type the relative constructor accepts; any other value for either axis
   * makes it throw.
   */
  public static int relativeAnchor = Animation.RELATIVE_TO_SELF;

  private float fromAngle = 0f;
  private float toAngle = 0f;
  private float delta = 0f;
  private float currentAngle = 0f;
  /**
   * Null after the relative constructor until the first applyTransformation that receives a size;
   * from then on it is kept.
   */
  private PointF pivot = null;
  private PointF relativePivot = null;
  private PointF pivotCopy = new PointF(0f, 0f);
  private float[] resultMatrix = new float[16];
  private float[] translateMatrix = new float[16];
  private float[] inverseTranslateMatrix = new float[16];
  private float[] rotateMatrix = new float[16];
  private float[] tempMatrix = new float[16];
  private FloatBuffer resultBuffer;

  public GLRotateAnimation(
          float fromAngle,
          float toAngle
  )
    {
    this.pivot = new PointF(0f, 0f);
    this.fromAngle = fromAngle;
    this.toAngle = toAngle;

    this.resultBuffer = FloatBuffer.wrap(this.resultMatrix);

    Matrix.setIdentityM(this.translateMatrix, 0);
    Matrix.setIdentityM(this.inverseTranslateMatrix, 0);
    Matrix.setIdentityM(this.resultMatrix, 0);
    Matrix.setIdentityM(this.rotateMatrix, 0);

    this.type = GLAnimationType.GLRotateAnimation;
    }


  public GLRotateAnimation(
          float fromAngle,
          float toAngle,
          float pivotX,
          float pivotY
  )
    {
    this.pivot = new PointF(pivotX, pivotY);
    this.fromAngle = fromAngle;
    this.toAngle = toAngle;

    this.resultBuffer = FloatBuffer.wrap(this.resultMatrix);

    Matrix.setIdentityM(this.translateMatrix, 0);
    Matrix.setIdentityM(this.inverseTranslateMatrix, 0);
    Matrix.setIdentityM(this.resultMatrix, 0);
    Matrix.setIdentityM(this.rotateMatrix, 0);

    this.type = GLAnimationType.GLRotateAnimation;
    }

  public GLRotateAnimation(
          float fromAngle,
          float toAngle,
          int pivotXType,
          float pivotXValue,
          int pivotYType,
          float pivotYValue
  )
    {
    this.fromAngle = fromAngle;
    this.toAngle = toAngle;

    if (pivotXType != GLRotateAnimation.relativeAnchor || pivotYType != GLRotateAnimation.relativeAnchor)
      {
      throw new RuntimeException("RELATIVE_TO_SELF のみサポートされる");
      }

    this.relativePivot = new PointF(pivotXValue, pivotYValue);

    this.resultBuffer = FloatBuffer.wrap(this.resultMatrix);

    Matrix.setIdentityM(this.translateMatrix, 0);
    Matrix.setIdentityM(this.inverseTranslateMatrix, 0);
    Matrix.setIdentityM(this.resultMatrix, 0);
    Matrix.setIdentityM(this.rotateMatrix, 0);

    this.type = GLAnimationType.GLRotateAnimation;
    }


  @Override
  public void applyTransformation(Size opengl,
                                  ArrayList<FloatBuffer> matrixBuffers,
                                  int matrixIndex
                                  )
    {

    try
      {
      // Negative indexes are left to set, which throws as well; both failures end in the catch
      // below and leave matrixBuffers untouched.
      if (matrixBuffers == null || matrixIndex >= matrixBuffers.size()) {
        throw new RuntimeException("getCurrentTransformParams error.");
      }

      float interpolatedTime = getInterpolatedTime();

      // The pivot is resolved only once: relative (0.5,0.5) with a 200x100 size gives (100,50),
      // and later size changes don't move it. A null size while pivot is still null makes the next
      // line throw, which is only logged.
      if (opengl != null && pivot == null && relativePivot != null)
        {
        this.pivot = new PointF(
                relativePivot.x * opengl.getWidth(),
                relativePivot.y * opengl.getHeight()
        );
        }

      this.pivotCopy.x = this.pivot.x;
      this.pivotCopy.y = this.pivot.y;

      // For example, from 0 to 90 at time 0.5 gives 45 degrees.
      this.delta = this.toAngle - this.fromAngle;
      this.delta = interpolatedTime * this.delta;

      this.currentAngle = this.fromAngle + this.delta;

      Matrix.setIdentityM(this.translateMatrix, 0);
      Matrix.setIdentityM(this.inverseTranslateMatrix, 0);

      Matrix.translateM(this.translateMatrix, 0, this.pivotCopy.x, this.pivotCopy.y, 0);
      Matrix.invertM(this.inverseTranslateMatrix, 0, this.translateMatrix, 0);

      Matrix.setIdentityM(tempMatrix, 0);
      Matrix.setIdentityM(rotateMatrix, 0);
      Matrix.setRotateM(this.rotateMatrix, 0, this.currentAngle, 0, 0, 1);

      // With tempMatrix at identity, the first product just copies the inverse translation, and
      // the result is translate * rotate * inverseTranslate. For example, pivot (50,50) at 90
      // degrees takes (100,50) to (50,100).
      Matrix.multiplyMM(this.resultMatrix, 0, inverseTranslateMatrix, 0, tempMatrix, 0);
      Matrix.multiplyMM(this.tempMatrix, 0, this.rotateMatrix, 0, resultMatrix, 0);
      Matrix.multiplyMM(this.resultMatrix, 0, this.translateMatrix, 0, tempMatrix, 0);

      // 回転変換した後のFloatBuffer
      matrixBuffers.set(matrixIndex, this.resultBuffer);

      }
    catch (Exception e)
      {
      GlUtils.logException("GLScaleAnimation", e);
      }
    }

  /**
   * Logs through GlUtils.logError each time the garbage collector finalizes an instance.
   */
  @Override
  protected void finalize() throws Throwable
    {
    super.finalize();

    GlUtils.logError("GLRotateAnimation");
    }
  }

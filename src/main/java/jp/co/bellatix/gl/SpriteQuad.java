/*
 * Places one textured rectangle as four interleaved vertices inside a shared SpriteBatch vertex
 * array and re-transforms them every frame. writeVertices writes the local corner positions,
 * texture coordinates and color. update then combines the model matrix with the product of the
 * animation's frame matrices, optionally premultiplied by a caller matrix, and overwrites only x,
 * y and alpha. setAnimation attaches an animation, advanceAnimation moves its clock forward, and
 * update applies it and drops it once it reports that it has ended.
 */
package jp.co.bellatix.gl;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

public class SpriteQuad {

    /**
     * Owns the vertex array written at offset; this class also overwrites the batch's projection
     * array as scratch space.
     */
    final SpriteBatch batch;

    GLAnimation animation;
    ArrayList<FloatBuffer> frameMatrices;

    float[] modelMatrix;
    float[] mvpMatrix;
    float[] frameMatrix;

	Rect bounds;
	Size size;
	private PointF origin;
	/**
	 * Local corners stored as (x, y, 0, 1) vectors, filled by writeVertices and transformed in
	 * update.
	 */
	float[][] corners;
	float[] tmpVector;
	RectF uvRect;

    /**
     * Start of this quad in batch.vertices: 32 floats, 8 per vertex, laid out as x, y, u, v, r, g,
     * b, a.
     */
    final int offset;
	final float red, green, blue;


    public SpriteQuad(SpriteBatch batch, Rect rect, int offset, int color) {
        this.batch = batch;
        modelMatrix = new float[16];
        mvpMatrix = new float[16];
        frameMatrix = new float[16];
        bounds = new Rect();
        size = new Size();
        corners = new float[][] { { 0, 0, 0, 1 }, { 0, 0, 0, 1 },
                                  { 0, 0, 0, 1 }, { 0, 0, 0, 1 } };
        tmpVector = new float[] {0,0,0,0};
        uvRect = new RectF(0, 0, 1, 1);
        origin = new PointF(0, 0);

        setRect(rect);

        this.offset = offset;

        // The alpha bits of color are ignored; for example 0xFF8040 gives red 1.0, green 128/255 ≈
        // 0.50 and blue 64/255 ≈ 0.25.
        red = (float)((color >> 16) & 0xFF) / 255.0f;
        green = (float)((color >> 8) & 0xFF) / 255.0f;
        blue = (float)((color) & 0xFF) / 255.0f;
    }


    /**
     * Only an animation that has not started yet is taken. It is stamped with currentMillis and
     * given one identity matrix per step, which applyTransformation fills later. A null or
     * already-started animation leaves the current state unchanged.
     */
    void setAnimation(GLAnimation animation, long currentMillis) {
        if (animation != null && !animation.hasStartTime()) {
            this.animation = animation;
            this.animation.setStartTime(currentMillis);

            frameMatrices = new ArrayList<FloatBuffer>(this.animation.getAnimationCount());
            for (int i = 0; i < this.animation.getAnimationCount(); i++) {
                float[] mtx = new float[16];
                FloatBuffer fb = FloatBuffer.wrap(mtx);
                Matrix.setIdentityM(mtx, 0);

                frameMatrices.add(fb);
            }
        }
    }

    void advanceAnimation(long currentMillis) {
        if (animation != null) {
            animation.update(currentMillis);
        }
    }

    protected void checkAnimationEnd() {
        if (animation != null) {
            if (animation.isEnded()) {
                clearAnimation();
            }
        }
    }

    protected void clearAnimation() {
        animation = null;
        if (frameMatrices != null) {
            frameMatrices.clear();
        }
    }



    /**
     * The top-left corner becomes a translation in the model matrix, while bounds keep only the
     * width and height at a zero origin, so the corners stay local. Example: rect (10, 20, 110,
     * 70) gives a translation of (10, 20) and bounds of 0, 0, 100, 50.
     */
    public void setRect(Rect rect) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, (float)rect.left, (float)rect.top, 0.0f);
        origin.x = rect.left;
        origin.y = rect.top;

        bounds.set(0, 0, rect.width(), rect.height());
        size.set(bounds.width(), bounds.height());
    }

    public void writeVertices() {
        float[] vertices = batch.vertices;
        if (vertices == null || offset + 31 >= vertices.length) {
            GlUtils.logDebugTagged("GLSpriteBatch", "init4VertexPoints error.");
        }

        vertices[offset + 0] = 0;
        vertices[offset + 1] = 0;
        vertices[offset + 2] = uvRect.left;
        vertices[offset + 3] = uvRect.top;
        vertices[offset + 4] = red;
        vertices[offset + 5] = green;
        vertices[offset + 6] = blue;
        vertices[offset + 7] = 1.0f;
        corners[0][0] = 0;
        corners[0][1] = 0;

        vertices[offset + 8] = 0;
        vertices[offset + 9] = bounds.height();
        vertices[offset + 10] = uvRect.left;
        vertices[offset + 11] = uvRect.bottom;
        vertices[offset + 12] = red;
        vertices[offset + 13] = green;
        vertices[offset + 14] = blue;
        vertices[offset + 15] = 1.0f;
        corners[1][0] = 0;
        corners[1][1] = bounds.height();

        vertices[offset + 16] = bounds.width();
        vertices[offset + 17] = 0;
        vertices[offset + 18] = uvRect.right;
        vertices[offset + 19] = uvRect.top;
        vertices[offset + 20] = red;
        vertices[offset + 21] = green;
        vertices[offset + 22] = blue;
        vertices[offset + 23] = 1.0f;
        corners[2][0] = bounds.width();
        corners[2][1] = 0;

        vertices[offset + 24] = bounds.width();
        vertices[offset + 25] = bounds.height();
        vertices[offset + 26] = uvRect.right;
        vertices[offset + 27] = uvRect.bottom;
        vertices[offset + 28] = red;
        vertices[offset + 29] = green;
        vertices[offset + 30] = blue;
        vertices[offset + 31] = 1.0f;
        corners[3][0] = bounds.width();
        corners[3][1] = bounds.height();
    }

    @SuppressWarnings("null")
	public void update(float[] combinedSpriteMVP, float alpha) {

    	float[] vertices = batch.vertices;
        if (vertices == null || offset + 31 >= vertices.length) {
        	GlUtils.logDebugTagged("GLSpriteBatch", "update4VertexPoints error.");
        }

        // Starting from identity gives a quad without an animation an identity frame matrix.
        Matrix.setIdentityM(frameMatrix, 0);
        Matrix.setIdentityM(batch.projection, 0);

        if (frameMatrices != null && animation != null) {
            animation.applyTransformation(size, frameMatrices, 0);

            // If the animation has ended, clearAnimation empties frameMatrices before the loop
            // below runs, so this frame uses an identity frame matrix and no alpha scaling.
            checkAnimationEnd();

            // Multiply the frame matrices together, alternating between the two
            // scratch matrices as target; the result ends up in frameMatrix.
            boolean init = false;
            for (FloatBuffer mtx : frameMatrices) {

                if (!init) {
                    Matrix.multiplyMM(frameMatrix, 0, batch.projection, 0, mtx.array(), 0);
                } else {
                    Matrix.multiplyMM(batch.projection, 0, frameMatrix, 0, mtx.array(), 0);
                }
                init = !init;
            }
            // After an even number of matrices, the last product sits in batch.projection and is
            // copied back. With two matrices, frameMatrix = I·m0 and then projection =
            // frameMatrix·m1. With no matrices, the copy simply keeps identity.
            if (!init) {
                for (int i=0; i < batch.projection.length; ++i) {
                    frameMatrix[i] = batch.projection[i];
                }
            }
        }

        if (animation != null) {
            alpha *= animation.getScaleFactor();
        }

        // Without a caller matrix the result is model·frame. With one it is
        // combinedSpriteMVP·model·frame, and projection holds the intermediate product.
        if (combinedSpriteMVP == null) {
            Matrix.multiplyMM(mvpMatrix, 0, modelMatrix, 0, frameMatrix, 0);
        } else {
            Matrix.multiplyMM(batch.projection, 0, modelMatrix, 0, frameMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, combinedSpriteMVP, 0, batch.projection, 0);
        }

        // Only x, y and alpha are rewritten, so writeVertices must already have placed uv and
        // color at this offset.
        for (int i = 0; i < 4; i++) {
            Matrix.multiplyMV(tmpVector, 0, mvpMatrix, 0, corners[i], 0);

            vertices[offset + (i * 8) + 0] = tmpVector[0];
            vertices[offset + (i * 8) + 1] = tmpVector[1];

            vertices[offset + (i * 8) + 7] = alpha;
        }
    }

    /**
     * Built from origin and size, so it returns the rect last passed to setRect.
     */
    public Rect getRect() {
        Rect rect = new Rect();
        rect.left = (int) origin.x;
        rect.top = (int) origin.y;
        rect.right = rect.left + size.getWidth();
        rect.bottom = rect.top + size.getHeight();
        return rect;
    }

    public Rect getBounds() {
        return getRect();
    }

    /**
     * modelMatrix and bounds become null, so the quad must not be set or updated after this call.
     */
    public void release() {
        animation = null;
        bounds = null;
        modelMatrix = null;
        if (frameMatrices != null) {
            frameMatrices.clear();
            frameMatrices = null;
        }
    }

}

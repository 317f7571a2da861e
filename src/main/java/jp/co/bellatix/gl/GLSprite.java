/*
 * Draws one textured quad and then a tree of child views. Each frame it composes its own transform
 * into a matrix that becomes the projection for its children. The geometry is a four-vertex
 * triangle strip in pixel units, built from defaultSize and a uv rectangle; customSize rescales it
 * through sizeMatrix without rebuilding the vertices. The final matrix is projection × worldMatrix
 * × localMatrix × sizeMatrix: worldMatrix holds the position, rotation and scale set by the
 * transform methods, and localMatrix is the product of the animation's matrix stack.
 * drawWithShader steps the animation, uploads the vertices to the GL buffer, binds attributes and
 * texture, and draws. That needs a current GL context and a buffer from allocateBuffer.
 */
package jp.co.bellatix.gl;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

public class GLSprite extends BaseGLView {

	/**
	 * Final matrix for the current frame, filled by multiplyMatrices through baseMatrixBuffer,
	 * which wraps this same array. It goes to the shader and, copied, to each child as its
	 * projection.
	 */
	protected float[] baseMatrix = new float[16];
	/**
	 * Refilled from baseMatrix before each child draws, so whatever a child does to the array it
	 * receives never reaches baseMatrix or the next child.
	 */
	protected float[] baseMatrixCopy = new float[16];
	protected FloatBuffer baseMatrixBuffer = null;

	protected Size textureSize = new Size();
	protected int textureId = -1;
	protected boolean needsUpdate = false;
	/**
	 * Normalized texture coordinates of the drawn region. setTextureRegion and setUvRect fill it,
	 * and updateVertices copies it into the vertex array.
	 */
	protected RectF uvRect = new RectF();

	/**
	 * Scratch matrices shared by the transform methods, multiplyMatrices and updateMatrices;
	 * nothing in them survives from one call to the next.
	 */
	private float[] tempMatrix = new float[16];
	private float[] tempMatrix2 = new float[16];
	/**
	 * Product of the animation matrix stack, rebuilt by updateMatrices.
	 */
	private float localMatrix[] = new float[16];
	/**
	 * Position, rotation and scale set by the transform methods.
	 */
	private float worldMatrix[] = new float[16];
	/**
	 * Scale from defaultSize to customSize; identity when no custom size is set.
	 */
	private float sizeMatrix[] = new float[16];
	protected Size defaultSize = new Size();
	/**
	 * Null means defaultSize is the active size. Otherwise the vertices keep defaultSize and
	 * sizeMatrix stretches them to this size.
	 */
	protected Size customSize = null;
	private float[] scaleMatrix = new float[16];
	private float[] rotationMatrix = new float[16];
	private float[] translationMatrix = new float[16];
	private float[] combinedMatrix = new float[16];
	private float[] pivotMatrix = new float[16];
	private float[] pivotInverse = new float[16];

	protected IntBuffer bufferId;

	/**
	 * Four vertices of x, y, u, v each, drawn as a triangle strip in the order top-left,
	 * bottom-left, top-right, bottom-right.
	 */
	protected float[] vertexData;
	private FloatBuffer vertexBuffer;

	RectF bounds = new RectF(0, 0, 0, 0);

	/**
	 * Kept alongside worldMatrix for getBounds, accumulatePosition and touch tests, which read
	 * this field instead of the matrix.
	 */
	private PointF position = new PointF(0, 0);

	protected boolean matrixDirty = false;

	protected float alpha = 1;

	protected long lastTimeMillis = -1;

	private GLAnimation animation = null;

	/**
	 * One matrix per animation part, filled by the animation each frame and multiplied in list
	 * order into localMatrix.
	 */
	private ArrayList<FloatBuffer> matrixStack;

	private int blendSrc = GLES20.GL_SRC_ALPHA;
	private int blendDst = GLES20.GL_ONE_MINUS_SRC_ALPHA;

	/**
	 * Clip rectangle in GL window coordinates, with the origin at the bottom left; null turns
	 * scissoring off for this sprite.
	 */
	private Rect scissorRect;

	public float[] getBaseMatrix() {
		return baseMatrix;
	}

	public GLSprite() {
		vertexData = new float[] {
				-1.0f, 1.0f, 0, 0, // Position 0
				-1.0f, -1.0f, 0, 1, // Position 1
				1.0f, 1.0f, 1, 0, // Position 2
				1.0f, -1.0f, 1, 1, // Position 3
		};

		// The buffer wraps vertexData, so later writes by updateVertices reach the data uploaded
		// in drawWithShader.
		vertexBuffer = FloatBuffer.wrap(vertexData);
		Matrix.setIdentityM(baseMatrix, 0);
		baseMatrixBuffer = FloatBuffer.wrap(baseMatrix);
		Matrix.setIdentityM(worldMatrix, 0);
		Matrix.setIdentityM(sizeMatrix, 0);
	}

	public GLSprite(Rect region) {
		this();

		// Creates the GL vertex buffer, so this constructor must run on a thread with a current GL
		// context.
		allocateBuffer();

		// The texture is taken to be exactly the region's size, and the whole texture becomes the
		// drawn region, giving uv 0 to 1 on both axes.
		getTextureSize().set(region.width(), region.height());
		getActiveSize().set(getTextureSize().getWidth(),
				getTextureSize().getHeight());
		setTextureRegion(0, 0, getTextureSize().getWidth(), getTextureSize()
				.getHeight());

		GlUtils.checkGlError("GLView");
		updateMatrices();
	}

	@Override
	public BaseGLView addView(BaseGLView view, String name) {
		return super.addView(view, name);
	}

	@Override
	public BaseGLView addView(BaseGLView view) {
		return super.addView(view);
	}

	/**
	 * Converts a rectangle with a top-left origin to GL's bottom-left origin. With a view height
	 * of 800, top 100 and height 200, the stored rect spans y 500 to 700.
	 */
	public void setScissorRect(int left, int top, int width, int height) {
		Rect viewRect = GLRenderer.getViewRect();

		int bottom = viewRect.height() - top;
		top = viewRect.height() - (top + height);
		int right = left + width;

		scissorRect = new Rect(left, top, right, bottom);
	}

	/**
	 * Replaces worldMatrix with a rotation of angle degrees about the z axis around the pivot,
	 * built as T(pivot) × R × T(−pivot). Any translation or scale held in worldMatrix before is
	 * dropped, while position keeps its value.
	 */
	public void setRotation(float angle, float pivotX, float pivotY) {
		Matrix.setIdentityM(pivotMatrix, 0);
		Matrix.setIdentityM(pivotInverse, 0);
		Matrix.translateM(pivotMatrix, 0, pivotX, pivotY, 0);
		Matrix.invertM(pivotInverse, 0, pivotMatrix, 0);

		Matrix.setRotateM(rotationMatrix, 0, angle, 0, 0, 1);

		Matrix.setIdentityM(tempMatrix, 0);
		Matrix.setIdentityM(tempMatrix2, 0);
		Matrix.setIdentityM(combinedMatrix, 0);

		// Combine matrices
		Matrix.multiplyMM(tempMatrix2, 0, tempMatrix, 0, pivotMatrix, 0);
		Matrix.multiplyMM(tempMatrix, 0, tempMatrix2, 0, rotationMatrix, 0);

		Matrix.setIdentityM(worldMatrix, 0);
		Matrix.multiplyMM(worldMatrix, 0, tempMatrix, 0, pivotInverse, 0);
		matrixDirty = true;
	}

	/**
	 * Appends a scale around the pivot to the current worldMatrix, as worldMatrix × T(pivot) × S ×
	 * T(−pivot), so earlier scales and rotations are kept.
	 */
	public void setScaleAndPivot(float scaleX, float scaleY, float pivotX, float pivotY) {
		Matrix.setIdentityM(pivotMatrix, 0);
		Matrix.setIdentityM(pivotInverse, 0);
		Matrix.setIdentityM(scaleMatrix, 0);
		Matrix.translateM(pivotMatrix, 0, pivotX, pivotY, 0);
		Matrix.invertM(pivotInverse, 0, pivotMatrix, 0);

		Matrix.scaleM(scaleMatrix, 0, scaleX, scaleY, 1);

		Matrix.setIdentityM(tempMatrix, 0);
		Matrix.setIdentityM(tempMatrix2, 0);
		Matrix.setIdentityM(combinedMatrix, 0);

		Matrix.multiplyMM(tempMatrix2, 0, tempMatrix, 0, pivotMatrix, 0);
		Matrix.multiplyMM(tempMatrix, 0, tempMatrix2, 0, scaleMatrix, 0);
		Matrix.multiplyMM(tempMatrix2, 0, tempMatrix, 0, pivotInverse, 0);
		// The product goes to combinedMatrix first because Matrix.multiplyMM gives undefined
		// results when its output overlaps an input. The multiply by identity below copies it
		// back.
		Matrix.multiplyMM(combinedMatrix, 0, worldMatrix, 0, tempMatrix2, 0);

		Matrix.setIdentityM(tempMatrix, 0);
		Matrix.multiplyMM(worldMatrix, 0, tempMatrix, 0, combinedMatrix, 0);

		matrixDirty = true;
	}

	/**
	 * Moves by the given offset, not to a position. position accumulates the offset, and the
	 * translation is multiplied in front of worldMatrix, so it applies after any rotation or scale
	 * already there.
	 */
	public void translate(float pivotX, float pivotY) {
		position.x += pivotX;
		position.y += pivotY;

		Matrix.setIdentityM(translationMatrix, 0);
		Matrix.translateM(translationMatrix, 0, pivotX, pivotY, 0);

		Matrix.setIdentityM(tempMatrix2, 0);

		Matrix.multiplyMM(tempMatrix2, 0, translationMatrix, 0, worldMatrix, 0);

		Matrix.setIdentityM(tempMatrix, 0);
		Matrix.multiplyMM(worldMatrix, 0, tempMatrix, 0, tempMatrix2, 0);

		matrixDirty = true;
	}

	/**
	 * Unlike setRotation, this keeps the existing worldMatrix and appends the pivot rotation to
	 * it, so repeated calls with the same pivot add their angles.
	 */
	public void rotateAroundPivot(float angle, float pivotX, float pivotY) {
		Matrix.setIdentityM(pivotMatrix, 0);
		Matrix.setIdentityM(pivotInverse, 0);
		Matrix.translateM(pivotMatrix, 0, pivotX, pivotY, 0);
		Matrix.invertM(pivotInverse, 0, pivotMatrix, 0);

		Matrix.setRotateM(rotationMatrix, 0, angle, 0, 0, 1);

		Matrix.setIdentityM(tempMatrix, 0);
		Matrix.setIdentityM(tempMatrix2, 0);
		Matrix.setIdentityM(combinedMatrix, 0);

		// Move pivot to origin
		Matrix.multiplyMM(tempMatrix2, 0, tempMatrix, 0, pivotMatrix, 0);

		// Rotate at origin
		Matrix.multiplyMM(tempMatrix, 0, tempMatrix2, 0, rotationMatrix, 0);

		// Move back to original pivot
		Matrix.multiplyMM(tempMatrix2, 0, tempMatrix, 0, pivotInverse, 0);

		// Written to combinedMatrix and copied back, for the same overlap reason as in
		// setScaleAndPivot.
		Matrix.multiplyMM(combinedMatrix, 0, worldMatrix, 0, tempMatrix2, 0);

		Matrix.setIdentityM(tempMatrix, 0);
		Matrix.multiplyMM(worldMatrix, 0, tempMatrix, 0, combinedMatrix, 0);

		matrixDirty = true;
	}

	public PointF getPosition() {
		return position;
	}

	/**
	 * Receives the milliseconds elapsed since the last draw. The animation fills matrixStack, and
	 * localMatrix is then rebuilt from it.
	 */
	protected void advanceAnimation(long timeMillis) {
		if (animation != null) {
			animation.update(timeMillis);
			animation.applyTransformation(getActiveSize(), matrixStack, 0);
			updateMatrices();
		}
	}

	/**
	 * Called after the frame's scale factor has been read, so the last frame still uses it before
	 * the animation and its matrices are cleared.
	 */
	protected void stopFinishedAnimation() {
		if (animation != null) {
			if (animation.isEnded()) {
				clearAnimation();
			}
		}
	}

	protected final FloatBuffer getBaseMatrixBuffer() {
		return baseMatrixBuffer;
	}

	public void setSize(Size size) {
		setDefaultSize(size.getWidth(), size.getHeight());
	}

	/**
	 * Discards any custom size, so the active size becomes wid by hei and the vertices are rebuilt
	 * as a rectangle from (0, 0) to (wid, hei) in pixels.
	 */
	public void setDefaultSize(int wid, int hei) {
		Matrix.setIdentityM(sizeMatrix, 0);

		if (customSize != null) {
			customSize = null;
		}

		defaultSize.set(wid, hei);
		updateVertices();
	}

	/**
	 * Scales the default-sized vertices through sizeMatrix: a default of 100×50 and a custom size
	 * of 200×25 give factors 2 and 0.5. A zero default dimension makes the factor infinite or NaN,
	 * because float division does not throw.
	 */
	public void setCustomSize(int wid, int hei) {
		if (customSize == null) {
			customSize = new Size(wid, hei);
		} else {
			customSize.set(wid, hei);
		}

		Matrix.setIdentityM(sizeMatrix, 0);

		float widScale = (float) wid / (float) defaultSize.getWidth();
		float heiScale = (float) hei / (float) defaultSize.getHeight();

		Matrix.scaleM(sizeMatrix, 0, widScale, heiScale, 1.0f);
	}

	/**
	 * Turns a pixel region into uv values: in a 256×128 texture, region (64, 32, 128, 64) gives
	 * left 0.25, right 0.75, top 0.25 and bottom 0.75.
	 */
	public void setTextureRegion(int x, int y, int wid, int hei) {
		uvRect.top = (float) y / (float) textureSize.getHeight();
		uvRect.bottom = (float) (y + hei) / (float) textureSize.getHeight();
		uvRect.left = (float) x / (float) textureSize.getWidth();
		uvRect.right = (float) (x + wid) / (float) textureSize.getWidth();
		validateUvRect(uvRect);

		updateVertices();
	}

	public void setUvRect(float top, float bottom, float left, float right) {
		uvRect.top = top;
		uvRect.bottom = bottom;
		uvRect.left = left;
		uvRect.right = right;
		validateUvRect(uvRect);

		updateVertices();
	}

	/**
	 * Only logs values outside 0 to 1; the rectangle is still used as given.
	 */
	public void validateUvRect(RectF uvRect) {
		if (!isInUvRange(uvRect.left) || !isInUvRange(uvRect.top)
				|| !isInUvRange(uvRect.right) || !isInUvRange(uvRect.bottom)) {
			GlUtils.logDebugMessage(this.getClass().getSimpleName(), "checkUVRangeError." + uvRect);
		}
	}

	/**
	 * Both ends are inclusive, so 0 and 1 pass.
	 */
	public final boolean isInUvRange(float uvV) {
		if (uvV < 0 || 1 < uvV) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Writes the pixel corners from play and the uv corners into vertexData in the strip order the
	 * attribute offsets expect. Position sits at floats 0–1 and the texture coordinate at floats
	 * 2–3 of each vertex.
	 */
	protected void updateVertices() {
		try {
			RectF rect = play();

			vertexData[0] = rect.left;
			vertexData[1] = rect.top;
			vertexData[2] = uvRect.left;
			vertexData[3] = uvRect.top;
			vertexData[4] = rect.left;
			vertexData[5] = rect.bottom;
			vertexData[6] = uvRect.left;
			vertexData[7] = uvRect.bottom;
			vertexData[8] = rect.right;
			vertexData[9] = rect.top;
			vertexData[10] = uvRect.right;
			vertexData[11] = uvRect.top;
			vertexData[12] = rect.right;
			vertexData[13] = rect.bottom;
			vertexData[14] = uvRect.right;
			vertexData[15] = uvRect.bottom;
		} catch (Exception e) {
			GlUtils.logException("ConcreteGLView", e);
		}
	}

	/**
	 * Returns the shared bounds field, which is rewritten on each call.
	 */
	private final RectF play() {
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = defaultSize.getWidth();
		bounds.bottom = defaultSize.getHeight();

		return bounds;
	}

	public final Size getActiveSize() {
		return customSize != null ? customSize : defaultSize;
	}

	/**
	 * Does nothing when layerId is non-zero. Otherwise it draws this sprite, then each child with
	 * this sprite's final matrix as its projection, all inside the scissor rectangle if one is
	 * set.
	 */
	@Override
	public final void draw(AbstractGLShader shader, float[] mvpMatrix,
			float alpha) {
		if (layerId != 0) {
			return;
		}
		try {

			if (scissorRect != null) {
				Rect scissor = scissorRect;
				GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
				GLES20.glScissor(scissor.left, scissor.top, scissor.width(), scissor.height());
			}

			ShaderSwitcher shaderSwitcher = getRenderer().getShaderSwitcher();
			TextureShader myShader = (TextureShader) shaderSwitcher
					.selectShader(shader, this);
			drawWithShader(myShader, mvpMatrix, alpha);

			ArrayList<BaseGLView> eyes = getViews();

			if (eyes != null) {
				for (int i = 0; i < eyes.size(); i++) {
					BaseGLView eye = eyes.get(i);
					// Children get the incoming alpha, multiplied by the animation factor only
					// when the animation keeps its effect after ending; this sprite's own alpha
					// field is not applied to them.
					float alphaTemp = alpha;

					if (animation != null) {
						if (animation.isFillAfter()) {
							alphaTemp *= animation.getScaleFactor();
						}
					}

					for (int j=0;j<baseMatrix.length;j++) {
						baseMatrixCopy[j] = baseMatrix[j];
					}
					eye.draw(shaderSwitcher.selectShader(shader, eye),
							baseMatrixCopy, alphaTemp);
				}

				if (scissorRect != null) {
					GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
				}

			}
		} catch (Exception e) {
			GlUtils.logException("ConcreteGLView", e);
		} finally {
			// Runs even after an exception, so a failed draw does not leave scissoring on for
			// later draws.
			if (scissorRect != null) {
				GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
			}
		}
	}

	/**
	 * The animation is stepped here, so it advances only while this sprite is being drawn.
	 */
	public void drawWithShader(TextureShader shader, float[] mvpMatrix,
			float alpha) {
		try {
			GLES20.glBlendFunc(getBlendSrc(), getBlendDst());
			shader.beginSession();

			long timeMillis = AnimationUtils.currentAnimationTimeMillis();

			long elapsedMillis = 0;

			// lastTimeMillis starts at −1, so the first frame passes 0 elapsed time.
			if (lastTimeMillis >= 0) {
				elapsedMillis = timeMillis - lastTimeMillis;
			}

			advanceAnimation(elapsedMillis);
			lastTimeMillis = timeMillis;

			// The matrix is built before the texture check, so children still get their transform
			// when this sprite has no texture.
			multiplyMatrices(getBaseMatrixBuffer(), mvpMatrix);

			if (textureId != -1) {
				// Combines own, incoming and animation alpha: 0.5 × 0.8 × 0.5 gives 0.2. A result
				// of 0 or less draws nothing.
				alpha = this.alpha * alpha;

				if (animation != null) {
					alpha *= animation.getScaleFactor();
					stopFinishedAnimation();
				}

				if (alpha <= 0) {
					return;
				}

				shader.setAlpha(alpha);

				String attrNameV4Position = shader.getPositionAttribName();
				String attrNameV2TexCoord = shader.getTexCoordAttribName();
				int handleAttrPosition; // prepare handles.
				int handleAttrTextureCoord;
				FloatBuffer vboBuffer = vertexBuffer;
				// The vertex array is uploaded on each draw so that changes from updateVertices
				// take effect: 16 floats, or 64 bytes.
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId.array()[0]);
				// 4 bytes per float
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
						vboBuffer.limit() * 4, vboBuffer, GLES20.GL_STATIC_DRAW);

				int program = shader.getProgram();
				handleAttrPosition = GLES20.glGetAttribLocation(program,
						attrNameV4Position);

				if (handleAttrPosition == -1) {
					throw new RuntimeException(attrNameV4Position
							+ " glGetAttribLocation error.");
				}

				// Each vertex is four 4-byte floats; position starts at byte 0 and the texture
				// coordinate at byte 8.
				int stride = 16;

				GLES20.glVertexAttribPointer(handleAttrPosition, 2,
						GLES20.GL_FLOAT, false, stride, 0);
				GLES20.glEnableVertexAttribArray(handleAttrPosition);

				handleAttrTextureCoord = GLES20.glGetAttribLocation(program,
						attrNameV2TexCoord);
				if (handleAttrTextureCoord == -1) {
					throw new RuntimeException(attrNameV2TexCoord
							+ " glGetAttribLocation error.");
				}

				GLES20.glVertexAttribPointer(handleAttrTextureCoord, 2,
						GLES20.GL_FLOAT, false, stride, 8);

				GLES20.glEnableVertexAttribArray(handleAttrTextureCoord);

				shader.bindVertices(getBaseMatrixBuffer());

				// The shared counter holds the last texture bound by any view, so the bind is
				// skipped when it matches. Any code that binds textures elsewhere must update the
				// counter as well, or this check goes stale.
				if (textureId != BaseGLView.getSharedCounter()) {
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
					BaseGLView.setSharedCounter(textureId);
				}

				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				BaseGLView.incrementInstanceCount();

				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				GLES20.glDisableVertexAttribArray(handleAttrPosition);
				GLES20.glDisableVertexAttribArray(handleAttrTextureCoord);
				shader.endSession();

				if (GlUtils.isDebugMode()) {
					GlUtils.checkGlError("ConcreteGLView");
				}
			}
		} catch (Exception e) {
			GlUtils.logException("ConcreteGLView", e);
		}
	}

	/**
	 * Writes into the array behind fb: worldMatrix × localMatrix × sizeMatrix, with the projection
	 * in front when one is given.
	 */
	private void multiplyMatrices(FloatBuffer fb, float[] projectionMatrix) {
		float[] dest = fb.array();
		
		if (projectionMatrix == null) {
			Matrix.multiplyMM(tempMatrix, 0, localMatrix, 0, sizeMatrix, 0);
			Matrix.multiplyMM(dest, 0, worldMatrix, 0, tempMatrix, 0);
		} else {
			Matrix.multiplyMM(tempMatrix, 0, localMatrix, 0, sizeMatrix, 0);
			Matrix.multiplyMM(tempMatrix2, 0, worldMatrix, 0, tempMatrix, 0);
			Matrix.multiplyMM(dest, 0, projectionMatrix, 0, tempMatrix2, 0);
		}
	}

	/**
	 * Like setPositionXY, taking an integer point.
	 */
	public void setPointPosition(Point p) {
		position.x = p.x;
		position.y = p.y;
		Matrix.setIdentityM(worldMatrix, 0);
		Matrix.translateM(worldMatrix, 0, position.x, position.y, 0);
		updateMatrices();
	}

	/**
	 * Also drops rotation and scale from worldMatrix; localMatrix is left as it is.
	 */
	public void resetPosition() {
		position.x = 0;
		position.y = 0;
		Matrix.setIdentityM(worldMatrix, 0);
	}

	/**
	 * Replaces worldMatrix with a pure translation, dropping any rotation or scale set earlier.
	 */
	public void setPositionXY(float x, float y) {
		position.x = x;
		position.y = y;
		Matrix.setIdentityM(worldMatrix, 0);
		Matrix.translateM(worldMatrix, 0, position.x, position.y, 0);
		updateMatrices();
	}

	/**
	 * Multiplies the stack left to right, switching the target between localMatrix and tempMatrix
	 * because multiplyMM cannot write to its own input. With two entries: local = M0, then temp =
	 * M0 × M1, and the copy below moves the result to localMatrix.
	 */
	protected void updateMatrices() {
		Matrix.setIdentityM(localMatrix, 0);
		Matrix.setIdentityM(tempMatrix, 0);

		if (matrixStack != null) {
			boolean swap = false;
			for (FloatBuffer matFB : matrixStack) {
				if (swap) {
					Matrix.multiplyMM(tempMatrix, 0, localMatrix, 0,
							matFB.array(), 0);
				} else {
					Matrix.multiplyMM(localMatrix, 0, tempMatrix, 0,
							matFB.array(), 0);
				}

				swap = !swap;
			}

			// An even count, zero included, leaves the newest product in tempMatrix; with an empty
			// stack that product is identity.
			if (!swap) {
				for (int i = 0; i < tempMatrix.length; i++) {
					localMatrix[i] = tempMatrix[i];
				}
			}
		}

		matrixDirty = true;
	}

	public Size getTextureSize() {
		return textureSize;
	}

	public int getBlendSrc() {
		return blendSrc;
	}

	public int getBlendDst() {
		return blendDst;
	}

	public void setBlendFunc(int src, int dst) {
		this.blendSrc = src;
		this.blendDst = dst;
	}

	/**
	 * Deletes the GL buffer; like every GLES20 call, it needs a current GL context.
	 */
	protected void releaseBuffer() {
		if (bufferId != null) {
			GLES20.glDeleteBuffers(bufferId.array().length, bufferId);
			bufferId.clear();
			bufferId = null;
		}
	}

	/**
	 * Any earlier buffer is deleted first, so repeated calls keep only one buffer.
	 */
	protected void allocateBuffer() {
		if (bufferId != null) {
			releaseBuffer();
		}

		bufferId = IntBuffer.allocate(1);
		GLES20.glGenBuffers(1, bufferId.array(), 0);
		GlUtils.checkGlError("ConcreteGLView");
	}

	public void stopAnimation() {
		clearAnimation();
	}

	/**
	 * Empties the stack and rebuilds localMatrix, which returns it to identity.
	 */
	protected void clearAnimation() {
		animation = null;
		if (matrixStack != null) {
			matrixStack.clear();
		}
		updateMatrices();
	}

	/**
	 * A null animation is ignored and any running one keeps going. Exceptions are logged, not
	 * thrown.
	 */
	public void startAnimationAt(GLAnimation a, long startTime) {
		try {
			if (a != null) {
				a.setStartTime(startTime);
				animation = a;

				float[] matrixData = new float[16];
				Matrix.setIdentityM(matrixData, 0);
				FloatBuffer matrixBuffer = FloatBuffer.wrap(matrixData);
				// Every slot holds the same identity FloatBuffer instance, so a write into one
				// slot's array shows in all of them.
				matrixStack = new ArrayList<FloatBuffer>(a.getAnimationCount());

				for (int i = 0; i < a.getAnimationCount(); i++) {
					matrixStack.add(matrixBuffer);
				}
			}
		} catch (Exception e) {
			GlUtils.logException("ConcreteGLView", e);
		}
	}

	public void startAnimation(GLAnimation a) {
		this.startAnimationAt(a, System.currentTimeMillis());
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	/**
	 * Width and height are truncated to int and applied as a custom size, which scales the
	 * default-sized vertices.
	 */
	public void setTransform(float x, float y, float width, float height) {
		setPositionXY(x, y);
		setCustomSize((int) width, (int) height);
	}

	public void setBoundsFromRect(Rect r) {
		Rect rect = new Rect(r);
		setPositionXY(rect.left, rect.top);
		setDefaultSize(rect.width(), rect.height());
	}

	public void setPositionAndSize(float left, float top, float wid, float hei) {
		setPositionXY(left, top);
		setDefaultSize((int) wid, (int) hei);
	}

	/**
	 * Built from position and the active size only, truncated to int; rotation and scale in
	 * worldMatrix are not reflected.
	 */
	public Rect getBounds() {
		Rect rect = new Rect();
		rect.left = (int) position.x;
		rect.top = (int) position.y;

		Size size;

		if (customSize != null) {
			size = customSize;
		} else {
			size = defaultSize;
		}

		rect.right = rect.left + size.getWidth();
		rect.bottom = rect.top + size.getHeight();

		return rect;
	}

	public Rect getRect() {
		return getBounds();
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public int getChildCount() {
		return getViews().size();
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void onEvent(TextureManager tm) {
		// textureId is cleared before the manager is asked, then takes the id now held under the
		// old id's key.
		int oldTexId = textureId;
		clearTextureId();

		// With no manager or no earlier texture the id stays -1, and drawWithShader then draws no
		// quad, while children still draw.
		if (tm != null && oldTexId != -1) {
			textureId = tm.getTextureId(tm.getKey(oldTexId, true));
		}
	}

	public int getTextureId() {
		return textureId;
	}

	public void clearTextureId() {
		textureId = -1;
	}

	/**
	 * Uses integer halves: a sprite 101 wide centered at x 200 gets left 150.
	 */
	public void centerAt(int x, int y) {
		int left = x - (getBounds().width() / 2);
		int top = y - (getBounds().height() / 2);
		setPositionXY(left, top);
	}

	public GLAnimation getAnimation() {
		return animation;
	}

	/**
	 * Sums position up the parent chain while parents are GLSprites, so the result is in the
	 * coordinates of the first non-sprite ancestor. Transforms other than position are ignored.
	 */
	public void accumulatePosition(PointF result) {
		result.set(0,  0);
		GLSprite view = this;
		
		while (view != null) {
			result.x += view.getPosition().x;
			result.y += view.getPosition().y;
			GLParent parent = view.getParent();
			
			if (parent instanceof GLSprite) {
				view = (GLSprite)parent;
			} else {
				view = null;
			}
		}
	}

	@Override
	public boolean onInterceptTouch(MotionEvent event) {
		int action = event.getAction();
		// Takes the pointer index from the action bits, so pointer down and up events test the
		// pointer that changed.
		final int index = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int x = (int)event.getX(index);
		int y = (int)event.getY(index);
		Rect rect = new Rect();
		PointF point = new PointF();
		accumulatePosition(point);
		rect.left = (int)point.x;
		rect.top = (int)point.y;
		
		Size size;

		if (customSize != null) {
			size = customSize;
		} else {
			size = defaultSize;
		}

		rect.right = rect.left + size.getWidth();
		rect.bottom = rect.top + size.getHeight();
		
		// Only touches inside the sprite's accumulated bounds reach the handlers. The method
		// returns false in every case.
		if (rect.contains(x, y)) {
			int actionCode = action & MotionEvent.ACTION_MASK;
			
			int pointerId;
			if (Build.VERSION.SDK_INT >= 5) {
				pointerId = event.getPointerId(index);
			}
			
			switch (actionCode) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					onTouchDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					onTouchMove(event);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					onTouchEnd(event);
					break;
				case MotionEvent.ACTION_CANCEL:
					onTouchCancel(event);
					break;
			}
		}
		
		return false;
	}
}

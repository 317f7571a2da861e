/*
 * A touchable button drawn through OpenGL instead of by the Android view system. onDraw hides the
 * platform view, the invalidation calls do nothing, and draw(shader, matrix) renders the GLView
 * sprite at origin plus baseFrame. setFrame stores the frame's top-left corner as origin. While
 * touched, baseFrame is grown around offFrame by touchScale. onTouchAction follows one active
 * pointer id: a touch starts on a down and ends on an up, a cancel or a move out of getRect().
 * Visibility and enabled state live in fields here, not in the View.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.log.GlUtils;

public class CustomGLView extends ImageButtonView implements Recyclable {

	/**
	 * Read and written only through the overridden isEnabled/setEnabled, so the View's own enabled
	 * state is not used.
	 */
	protected boolean enabled;
	protected int visibility;
	/**
	 * Id of the pointer that owns the current touch. Integer.MIN_VALUE means no pointer is active.
	 */
	protected int activePointer = Integer.MIN_VALUE;
	
	protected GLView sprite;
	/**
	 * Top-left corner of the last frame passed to setFrame. It is added to the baseFrame offsets
	 * for hit tests and drawing.
	 */
	protected Point origin = new Point();
	/**
	 * Reused by getVisibleRect and hitTest, so those calls allocate no Rect.
	 */
	protected Rect hitRect = new Rect();
	
	protected PointF translation = new PointF(0,0);
	
	protected boolean dirty = false;
	
	protected PointF touchPoint = new PointF(0,0);
	/**
	 * A snapshot of touchPoint taken when a touch begins. Its difference from the current
	 * touchPoint shifts the coordinates passed to endTouch.
	 */
	protected PointF touchOffset = new PointF(0,0);
	
	public CustomGLView(Context context, String filePath, int texWidth, int texHeight) throws Exception
	{
		super(context);
		setup();
		
		sprite = new GLView(filePath, new Size(texWidth, texHeight));
		
		// offFrame starts at 0,0 with the texture's size, so until setLayoutParams resizes it the
		// button matches its image.
		offFrame.top = 0;
		offFrame.left = 0;
		offFrame.right = offFrame.left+sprite.getTextureSize().getWidth();
		offFrame.bottom = offFrame.top+sprite.getTextureSize().getHeight();
		
		setEnabled(true);
	}
	
	@Override
	public void release()
	{
		// These fields are null after release, so no method that uses them may run afterwards.
		this.origin = null;
		this.hitRect = null;
		if (sprite != null)
		{
			sprite.release();
			sprite=null;
		}
		
		super.release();
		
		GlUtils.logVerbose("GLCustomView");
	}
	
	@Override
	protected void applyTitleAlpha(boolean a) { }
	@Override
	protected void applyDisabledImage(boolean a) { }
	@Override
	protected void onDraw(Canvas canvas) {
		// Calls the View's own setVisibility, bypassing the override. The platform view becomes
		// GONE while the visibility field still controls GL drawing and hit tests.
		super.setVisibility(View.GONE);
	}
	
	@Override
	public void setFrame(Rect frame) {
		origin.x=frame.left;
		origin.y=frame.top;
		super.setFrame(frame);
	}
	
	@Override
	protected void setTouchCount(int touches) {
		// Only a change in count does anything. With touchScale at 1.0, baseFrame is left
		// untouched.
		if (touchCount != touches) {
			touchCount = touches;
			
			GlUtils.logInfo("setTouchCount", "setTouchCount="+touches);
			
			if (touchScale != 1.0f) {
				
				if (touchCount <= 0) {
					baseFrame.left = offFrame.left;
					baseFrame.top = offFrame.top;
					baseFrame.right = offFrame.right;
					baseFrame.bottom = offFrame.bottom;
				} else {

					baseFrame.left = offFrame.left;
					baseFrame.top = offFrame.top;
					baseFrame.right = offFrame.right;
					baseFrame.bottom = offFrame.bottom;

					// offFrame is scaled about its center. For example, offFrame 0,0,100,50 with
					// touchScale 1.2 gives left -10, top -5, right 110 and bottom 55.
					baseFrame.left -= (int)((offFrame.width() * touchScale - offFrame.width()) / 2.0f);
					baseFrame.top -= (int)((offFrame.height() * touchScale - offFrame.height()) / 2.0f);
					baseFrame.right = baseFrame.left + (int)(offFrame.width() * touchScale);
					baseFrame.bottom = baseFrame.top + (int)(offFrame.height() * touchScale);
				}
			}
		}
	}
	
	@Override
	public void setVisibility(int visible) { visibility = visible; }
	@Override
	public int getVisibility() { return visibility; }
	
	@Override
	public boolean isEnabled() { return this.enabled; }
	@Override
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	
	@Override
	public void getHitRect(Rect outRect) {
		this.computeHitRect(outRect,true);
	}
	public void computeHitRect(Rect outRect, boolean visible) {

		// Passing visible as false computes the rect even when the view is hidden. A hidden view
		// or a null baseFrame gives an empty rect.
		if (((visible == false) || (visibility == View.VISIBLE)) && (baseFrame != null))
		{
			outRect.set(origin.x+baseFrame.left, origin.y+baseFrame.top,
					origin.x+baseFrame.left+baseFrame.width(), origin.y+baseFrame.top+baseFrame.height());
		}
		else
		{
			outRect.set(0,0,0,0);
		}
		// while touched, the whole screen counts as hit area
		if (touchCount == 1)
			outRect.set(0,0,Integer.MAX_VALUE,Integer.MAX_VALUE);
	}
	
	@Override
	public void invalidate() { }
	@Override
	public void invalidate(Rect dirty) { }
	@Override
	public void invalidate(int l, int t, int r, int b) { }
	
	@Override
	public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
		return super.invalidateChildInParent(location, dirty);
	}
	
	@Override
	public void invalidateDrawable(Drawable drawable) { }
	
	@Override
	public void onTouchEnded(MotionEvent event) {
		// Sets pressed before delegating, so the superclass handles the touch end with the button
		// pressed.
		this.pressed = true;
		super.onTouchEnded(event);
	}

	@Override
	public Rect getVisibleRect() {
		getHitRect(hitRect);
		return hitRect;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		if (offFrame != null)
		{
			// Resizes offFrame and onFrame to the layout size and keeps their top-left corners.
			// baseFrame is not changed here.
			offFrame.right = offFrame.left+params.width;
			offFrame.bottom = offFrame.top+params.height;
		}
		if (onFrame != null)
		{
			onFrame.right = onFrame.left+params.width;
			onFrame.bottom = onFrame.top+params.height;
		}
	}
	
	public boolean onTouchAction(int action, int id, int index, int x, int y)
	{
		// Masks out the pointer-index bits so that POINTER_DOWN and POINTER_UP match their case
		// labels.
		int tid = action & MotionEvent.ACTION_MASK;
		
		switch (tid)
		{
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:
				// Only the first down starts a touch. Other pointers are ignored until that touch
				// ends.
				if (activePointer == Integer.MIN_VALUE)
				{
					currentPointerId = id;
					activePointer = id;
					
					touchOffset.set(touchPoint.x, touchPoint.y);
					
					beginTouch(action, id, index, x, y);
					setTouchCount(1);
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only the pointer that began the touch can end it.
				if (activePointer == id)
				{
					// For example, a touchOffset of (10,0) with a touchPoint of (30,0) reports x
					// shifted back by 20.
					endTouch(action, id, index, x + (int)(touchOffset.x - touchPoint.x), y + (int)(touchOffset.y - touchPoint.y));

					touchOffset.set(0f, 0f);
					touchPoint.set(0f, 0f);

					// Clears the owner so that the next down can start a new touch.
					activePointer = Integer.MIN_VALUE;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				// moving the active pointer out of the rect ends the touch
				if (activePointer == id && !getRect().contains(x, y))
				{
					endTouch(action, id, index, x + (int)(touchOffset.x - touchPoint.x), y + (int)(touchOffset.y - touchPoint.y));
					
					touchOffset.set(0f, 0f);
					touchPoint.set(0f, 0f);
					
					activePointer = Integer.MIN_VALUE;
				}
				break;
			default:
				break;
		}
		
		// Reports the event as consumed even when it was ignored.
		return true;
	}

	public boolean hitTest(int x, int y) {
		getHitRect(hitRect);
		// A hit needs the view to be visible and enabled, and the point to lie inside the computed
		// rect.
		return (visibility==View.VISIBLE)&&(enabled)?hitRect.contains(x, y):false;
	}

	public void draw(TextureShader shader, float[] matrix) {

		if (visibility==View.VISIBLE)
		{
			shader.useProgram();

			if (sprite != null)
			{
				// The sprite is placed from origin plus baseFrame on every draw, so touch scaling
				// shows on screen.
				sprite.setPositionAndSize(origin.x+baseFrame.left, origin.y+baseFrame.top, baseFrame.width(), baseFrame.height());
				
				sprite.draw((AbstractGLShader)shader, matrix, 1.0f);
			}
		}
	}
	
	public void setTouchPoint(float x, float y) {
		touchPoint.set(x, y);
	}

	@Override
	public void reset() {
		super.reset();
		// Cleared after the superclass reset, so the next down starts a fresh touch.
		activePointer = Integer.MIN_VALUE;
	}
}

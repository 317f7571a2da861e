/*
 * Draws direction marks for hunt targets as two views per target index, a main mark and a sub
 * mark. updateMarks stores the ring center and scale, decides from rarity and distance which marks
 * are shown, and records each heading angle. advanceAnimation then calls play, which rotates each
 * pair and places it on a ring of radius 0.4 * scale around the center, and moves the sprite to
 * the camera position. The constructor's max sets how many indices have views, so updateMarks must
 * not pass more entries than that.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.Matrix;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.ArrayList;

import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.log.GlUtils;

public class HuntTargetNavigator extends GLSprite {

	private int centerX;
	private int centerY;
	private int scale;

	private int count = 0;
	private ArrayList<Integer> angles = new ArrayList<Integer>();
	
	/**
	 * Rotation matrix that play reuses for every mark.
	 */
	float[] matrix = new float[16];

	HuntTargetNavigator(Context context, LayoutBuilder layout, int max, int[] rarelevels) {
		String resid0;
		String resid1;
		Rect imgRect;
		for(int i = 0; i < max; i++){
			int level = 0;
			// Rare targets use the inmark3 and inmark4 images and the others use inmark1 and
			// inmark2; both views of a pair take the main image's rect.
			if(rarelevels[i] > 0) {
				resid0 = "hunt_inmark3";
				resid1 = "hunt_inmark4";
				imgRect = layout.getRect("hunt_inmark3");
			} else {
				resid0 = "hunt_inmark1";
				resid1 = "hunt_inmark2";
				imgRect = layout.getRect("hunt_inmark1");
			}
			GLView view0 = null;
			GLView view1 = null;
			try {
				view0 = new GLView(layout, resid0, "Image");
				view1 = new GLView(layout, resid1, "Image");
			} catch (Exception ex) {
				throw new RuntimeException(ex.getMessage());
			}

			view0.setBoundsFromRect(imgRect);
			view1.setBoundsFromRect(imgRect);
			// Layer 8 is the starting layer; updateMarks moves a mark to layer 0 only when its
			// target qualifies.
			view0.setLayerId(8);
			view1.setLayerId(8);
			addView(view0, "markView" + i);
			addView(view1, "subView" + i);
			// Each index starts at angle 0 until updateMarks sets one.
			angles.add(level);
		}
	}
	
	@Override
	public void release() {
		if (angles != null) angles.clear();
		this.angles = null;
		super.release();
		GlUtils.logVerbose("GLHuntTargetNavigator");
	}
	
	@Override
	protected void advanceAnimation(long deltaTimeMillis) {
		super.advanceAnimation(deltaTimeMillis);
		// play places the marks relative to the sprite, then the sprite itself follows the camera.
		this.play();

		// Follow the camera position.
		PointF cameraPos = GLRenderer.getCameraPosition();
		setPositionXY(cameraPos.x, cameraPos.y);
	}

	public void updateMarks(int scale, int centerX, int centerY, int[] rarelevels, float[] distances, Point[] deltas) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.scale = scale;
		float minDist = 0.4f * scale;
		float maxDist = 2.5f * scale;

		int max = distances.length;
		// count limits play to the entries of the latest update; views at higher indices are left
		// as they were.
		count = max;
		for(int i = 0; i < max; i++) {
			GLView markView = (GLView) this.getView("markView"+i);
			GLView subView = (GLView) this.getView("subView"+i);
			// Every mark goes back to layer 8 first, so a target that leaves the range loses its
			// mark on the next update.
			markView.setLayerId(8);
			subView.setLayerId(8);
			// Example with scale 100: minDist is 40 and maxDist is 250, so a rare target at 180
			// shows only the main mark, and one at 100 (below 125) shows both.
			if (rarelevels[i] > 0 && minDist < distances[i] && distances[i] < maxDist) {
				float dist = distances[i];
				Point delta = deltas[i];
				markView.setLayerId(0);
				if ((maxDist * 0.5) > dist) {
					subView.setLayerId(0);
				}
				// atan2(dx, -dy) measures degrees clockwise from screen up: delta (0, -10) gives
				// 0, (10, 0) gives 90 and (0, 10) gives 180. Targets out of range keep their
				// previous angle.
				int angle = (int) ((Math.atan2(delta.x, -delta.y) * 180.0) / Math.PI);
				angles.set(i, angle);
			}
		}
		
	}

	private void play() {
		int r = (int) (0.4f * this.scale);
		int x = this.centerX;
		int y = this.centerY;

		for (int i = 0, max = this.count; i < max; i++) {
			
			GLView markView = (GLView) this.getView("markView" + i);
			GLView subView = (GLView) this.getView("subView" + i);
			int angle = angles.get(i);
			float[] result = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
			// The base vector points r units up (negative y), and rotating it about z by the
			// stored angle gives the ring offset; angle 90 turns (0, -r) into (r, 0).
			float[] resultBaseVector = new float[] { 0.0f, -r, 0.0f, 1.0f };
			Matrix.setRotateM(matrix, 0, angle, 0.0f, 0.0f, 1.0f);
			Matrix.multiplyMV(result, 0, matrix, 0, resultBaseVector, 0);

			if (markView != null) {
				markView.resetPosition();
				Size contentSize = markView.getActiveSize();
				// Each view is rotated about its own center and then shifted so that center sits
				// at the center point plus the ring offset.
				markView.rotateAroundPivot(angle, contentSize.getWidth() / 2, contentSize.getHeight() / 2);
				markView.translate((x - (contentSize.getWidth() / 2)) + result[0], (y - (contentSize.getHeight() / 2)) + result[1]);
			}

			if (subView != null) {
				subView.resetPosition();
				Size contentSize = subView.getActiveSize();
				subView.rotateAroundPivot(angle, contentSize.getWidth() / 2, contentSize.getHeight() / 2);
				subView.translate((x - (contentSize.getWidth() / 2)) + result[0], (y - (contentSize.getHeight() / 2)) + result[1]);
			}

		}

	}
	
}

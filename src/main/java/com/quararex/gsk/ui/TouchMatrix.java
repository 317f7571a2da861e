/*
 * A 3x3 pattern-entry view. Dragging across cells selects each newly hit cell and appends it in
 * order. On release the cells' ids are joined into a string and passed to the listener with
 * ACTION_TOUCH_FINISH. Cell bounds are recomputed on every global layout by splitting the view
 * into equal cells. Drawing joins the chosen centers with lines and centers a bitmap in each cell.
 * The finished path is kept in oldPointList, so showPasswordErrorMark can redraw it with the error
 * bitmap until the next touch down clears the mark.
 */
package com.quararex.gsk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.quararex.gsk.utils.ResourceHelper;

import java.util.ArrayList;

public class TouchMatrix extends View {

	public static interface TouchMatrixEventListener {
		public static int ACTION_USER_CANCEL = 1;
		public static int ACTION_TOUCH_FINISH = 0;

		void onTouchMatrixWillShown();
		void onTouchFinished(int action, String pattern);
		void onLinkClick(String url);
	}
	TouchMatrixEventListener touchMatrixEventListener;

	/**
	 * touchPoints holds MATRIX_COLUMN * MATRIX_ROW cells in row-major order, and each cell's id is
	 * its index as a string.
	 */
	final int MATRIX_ROW = 3;
	final int MATRIX_COLUMN = 3;
	Bitmap imageTouchPoint;
	Bitmap imageTouchPointSelected;
	Bitmap imageTouchPointErrorMark;

	TouchPoint[] touchPoints;
	Paint paintLine;
	boolean showPasswordErrorMark = false;

	/**
	 * oldPointList holds the last finished path and is only drawn in error mode. pointList holds
	 * the path currently being drawn.
	 */
	ArrayList<TouchPoint> oldPointList = new ArrayList<TouchPoint>();
	ArrayList<TouchPoint> pointList = new ArrayList<TouchPoint>();

	public TouchMatrix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initial();
	}

	public TouchMatrix(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial();
	}

	public TouchMatrix(Context context) {
		super(context);
		initial();
	}

	public TouchMatrixEventListener getTouchMatrixEventListener() {
		return touchMatrixEventListener;
	}

	public void setTouchMatrixEventListener(TouchMatrixEventListener touchMatrixEventListener) {
		this.touchMatrixEventListener = touchMatrixEventListener;
	}

	public void showPasswordErrorMark() {
		showPasswordErrorMark = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isInEditMode()) {
			return;
		}

		// The paint is created on the first draw and reused afterwards.
		if (paintLine == null) {
			paintLine = new Paint();
			paintLine.setColor(0xffc9e2f1);
			paintLine.setStrokeWidth(20);
		}

		Point startPos;
		Point endPos = null;

		// In error mode the finished path is drawn instead of the live one. The error bitmap is
		// picked by membership in oldPointList, because onTouchUp has already cleared every
		// isSelected flag.
		if (showPasswordErrorMark) {

			// The size() - 1 bound draws one segment between each pair of consecutive centers, so
			// a list with zero or one point draws no lines.
			for (int i = 0; i < oldPointList.size() - 1; i++) {
				startPos = oldPointList.get(i).getCenterPos();
				endPos = oldPointList.get(i + 1).getCenterPos();
				canvas.drawLine(startPos.x, startPos.y, endPos.x, endPos.y, paintLine);
			}

			for (TouchPoint point : touchPoints) {
				Bitmap image;
				if (oldPointList.contains(point)) {
					image = imageTouchPointErrorMark;
				} else {
					image = imageTouchPoint;
				}
				// getDrawRect returns a rect of the bitmap's own size, so the whole bitmap is
				// drawn unscaled and centered on the cell.
				canvas.drawBitmap(image, null,
						point.getDrawRect(image.getWidth(), image.getHeight()), null);
			}
			return;
		}

		for (int i = 0; i < pointList.size() - 1; i++) {
			startPos = pointList.get(i).getCenterPos();
			endPos = pointList.get(i + 1).getCenterPos();
			canvas.drawLine(startPos.x, startPos.y, endPos.x, endPos.y, paintLine);
		}

		for (TouchPoint point : touchPoints) {
			Bitmap image;
			if (point.isSelected()) {
				image = imageTouchPointSelected;
			} else {
				image = imageTouchPoint;
			}
			canvas.drawBitmap(image, null,
					point.getDrawRect(image.getWidth(), image.getHeight()), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		// onTouchDown always returns true, and consuming DOWN is what makes this view receive the
		// later MOVE and UP events of the gesture.
		case MotionEvent.ACTION_DOWN:
			if (onTouchDown(event)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A move over no cell, or over a cell already chosen, returns false and adds nothing,
			// so each cell joins the path at most once.
			if (onTouchMove(event)) {
				return true;
			}
			break;
		// CANCEL falls through to UP, so an interrupted gesture is also reported as
		// ACTION_TOUCH_FINISH with whatever cells were chosen.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (onTouchUp(event)) {
				return true;
			}
			break;
		}

		return false;
	}

	void initial() {

		imageTouchPoint = BitmapFactory.decodeResource(getResources(),
				ResourceHelper.getId(getContext(), "R.drawable.youyun_point"));

		imageTouchPointSelected = BitmapFactory.decodeResource(getResources(),
				ResourceHelper.getId(getContext(), "R.drawable.youyun_point_selected"));

		imageTouchPointErrorMark = BitmapFactory.decodeResource(getResources(),
				ResourceHelper.getId(getContext(), "R.drawable.youyun_point_error_mark"));

		touchPoints = new TouchPoint[MATRIX_COLUMN * MATRIX_ROW];

		for (int i = 0; i < touchPoints.length; i++) {
			// With 9 cells every id is one character, so the pattern string has one character per
			// chosen cell.
			touchPoints[i] = new TouchPoint(this, "" + i);
		}

		ViewTreeObserver vto = getViewTreeObserver();
		// The listener runs on every global layout and is never removed, so the cell bounds follow
		// size changes.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				layoutPoints();
			}
		});
	}

	void layoutPoints() {

		int width = getWidth();
		int height = getHeight();

		// Before measurement the size is 0, so the cells keep zero bounds and can't be hit until a
		// real layout arrives.
		if (width == 0 || height == 0) {
			return;
		}

		// Example: a 320x300 view gives 106x100 cells. The top row sits at x 0, 106 and 212, and
		// the 2 leftover pixels on the right belong to no cell.
		int xi = width / MATRIX_COLUMN;
		int yi = height / MATRIX_ROW;

		int x = 0;
		int y = 0;

		for (TouchPoint point : touchPoints) {
			point.setX(x);
			point.setY(y);
			point.setWidth(xi);
			point.setHeight(yi);

			x += xi;
			// wrap after a full row of columns, even when width is not divisible by the column count
			if (x >= xi * MATRIX_COLUMN) {
				x = 0;
				y += yi;
			}
		}
	}

	/**
	 * Returns the first cell whose inset touch rect holds the point. The gaps between rects return
	 * null.
	 */
	TouchPoint hitTest(int x, int y) {

		for (TouchPoint point : touchPoints) {
			if (point.contains(x, y)) {
				return point;
			}
		}

		return null;
	}

	/**
	 * Touch down only clears the error mark. The path starts at the first cell the finger moves
	 * over, not at the down position.
	 */
	boolean onTouchDown(MotionEvent event) {

		if (showPasswordErrorMark) {
			showPasswordErrorMark = false;
			invalidate();
		}

		return true;
	}

	boolean onTouchMove(MotionEvent event) {

		TouchPoint point = hitTest((int) event.getX(), (int) event.getY());

		if (point == null || point.isSelected()) {
			return false;
		}

		point.setSelected(true);
		pointList.add(point);
		invalidate();
		return true;
	}

	boolean onTouchUp(MotionEvent event) {

		// The listener is called before oldPointList is refilled. A listener that calls
		// showPasswordErrorMark still sees this path marked, because the lists are swapped and
		// invalidated right after.
		for (TouchPoint point : touchPoints) {
			point.setSelected(false);
		}

		if (touchMatrixEventListener != null) {
			StringBuilder sb = new StringBuilder();
			for (TouchPoint point : pointList) {
				sb.append(point.getId());
			}
			touchMatrixEventListener.onTouchFinished(TouchMatrixEventListener.ACTION_TOUCH_FINISH, sb.toString());
		}

		oldPointList.clear();
		oldPointList.addAll(pointList);
		pointList.clear();

		invalidate();
		return true;
	}

	/**
	 * One grid cell. layoutPoints sets its bounds, and margin plus touchMargin shrink its hit area
	 * inside them.
	 */
	static class TouchPoint {
		final TouchMatrix matrix;
		int margin = 10;
		int touchMargin = 10;
		String id;
		int x;
		int y;
		int width;
		int height;
		boolean isSelected;

		public TouchPoint(TouchMatrix matrix, String id) {
			this.matrix = matrix;
			this.id = id;
		}

		public TouchPoint(TouchMatrix matrix, String id, int margin, int touchMargin) {
			this.matrix = matrix;
			this.id = id;
			this.margin = margin;
			this.touchMargin = touchMargin;
		}

		public String getId() {
			return id;
		}

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		public int getTouchMargin() {
			return touchMargin;
		}

		public void setTouchMargin(int touchMargin) {
			this.touchMargin = touchMargin;
		}

		/**
		 * Insets every side by touchMargin + margin. With the defaults, a 106x100 cell at (106, 0)
		 * gives Rect(126, 20, 192, 80). A cell under 40 pixels in either dimension gets an empty
		 * rect that never contains a point.
		 */
		public Rect getTouchRect() {
			return new Rect(x + touchMargin + margin, y + touchMargin + margin, x + width
					- touchMargin - margin, y + height - touchMargin - margin);
		}


		/**
		 * Centers an image of the given size on the cell. A 60x60 image in the cell above, with
		 * center (159, 50), gets Rect(129, 20, 189, 80).
		 */
		public Rect getDrawRect(int imageWidth, int imageHeight) {

			Point point = getCenterPos();

			int drawX = point.x - imageWidth / 2;
			int drawY = point.y - imageHeight / 2;

			return new Rect(drawX, drawY, drawX + imageWidth, drawY + imageHeight);
		}

		public boolean contains(int x, int y) {
			Rect rect = getTouchRect();
			return rect.contains(x, y);
		}

		public Point getCenterPos() {

			// Integer halves: the cell at (106, 0) sized 106x100 has center (159, 50).
			return new Point(x + width / 2, y + height / 2);
		}
	}

}

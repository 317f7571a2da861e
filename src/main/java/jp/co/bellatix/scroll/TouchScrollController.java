/*
 * Turns up to three tracked pointers into scrolling of a content rectangle kept inside a viewport
 * rectangle, and reports each phase to a ScrollControllerListener. onTouchEvent stores per-slot
 * positions and down times and moves contentRect by the drag delta once movement passes a
 * screen-relative threshold. On release it either flings, using VelocityTracker speeds, or reports
 * the end and a possible tap. A fling or startScrollTo starts two AxisScrollers, whose per-step
 * offsets are applied when the caller invokes updateScroll with elapsed milliseconds each frame.
 * Pointers recorded as starting in a hit rect only have their positions tracked and are excluded
 * from flinging.
 */
package jp.co.bellatix.scroll;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

public class TouchScrollController implements Recyclable, ScrollListener {
    protected ScrollControllerListener listener;
    protected VelocityTracker velocityTracker;
    /**
     * viewportRect bounds where contentRect may sit; clampContent re-applies that bound after
     * every offset change.
     */
    protected RectF viewportRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    protected RectF contentRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    protected int minFlingVelocity;
    protected int maxFlingVelocity;
    protected boolean scrollable = true;
    /**
     * One slot per pointer id 0 to 2. (-1, -1) marks a free slot, and findNearestPointer tests
     * only the x value.
     */
    protected PointF[] pointerPositions = new PointF[3];
    /**
     * Down time of each slot, compared against 700 ms on release to decide whether a tap occurred.
     */
    protected long[] pointerDownTimes = new long[3];
    /**
     * Position of the most recent down of any pointer, used as the origin for the drag threshold.
     */
    protected PointF downPosition = new PointF();
    /**
     * Shared scratch point: getPointerPosition and findNearestPointer both overwrite it, so its
     * value holds only until the next such call.
     */
    protected PointF touchPosition = new PointF();
    protected ArrayList<RectF> hitRects = new ArrayList<RectF>();
    /**
     * Ids of pointers that went down inside a hit rect, stored as Integer objects and removed by
     * list index.
     */
    protected ArrayList<Integer> activePointers = new ArrayList<Integer>();
    protected AxisScroller scrollerX = new AxisScroller();
    protected AxisScroller scrollerY = new AxisScroller();
    /**
     * Absolute target of the last startScrollTo, applied exactly when the X scroller finishes.
     */
    protected PointF lastTarget = new PointF(0.0f, 0.0f);
    protected boolean inverted = false;
    protected boolean tapEnabled = true;
    /**
     * Set once a non-hit pointer moves past the drag threshold; a release can fling only while it
     * is set.
     */
    protected boolean dragging = false;

    public TouchScrollController(Context context) {
        for(int i = 0; i < pointerPositions.length; ++i) {
            pointerPositions[i] = new PointF(-1.0f, -1.0f);
        }
        // Fling limits come from the system in pixels per second, which matches
        // computeCurrentVelocity(1000, ...) below.
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        GlUtils.logInfo("", "_minimum_fling_velocity = " + minFlingVelocity + ", _maximum_fling_velocity = " + maxFlingVelocity);
        // Only scrollerX gets this controller as listener, so each animation reports finish or
        // stop once rather than twice.
        if(null != scrollerX) {
            scrollerX.setListener(this);
        }
        tapEnabled = true;
    }

    @Override
    public void release() {
        listener = null;
        if(null != velocityTracker) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
        viewportRect = null;
        contentRect = null;
        pointerPositions = null;
        touchPosition = null;
        downPosition = null;
        if(null != hitRects) {
            hitRects.clear();
        }
        hitRects = null;
        if(null != activePointers) {
            activePointers.clear();
        }
        activePointers = null;
        GlUtils.logVerbose("TouchScrollController");


    }

    @Override
    public void onScrollFinished() {
        setContentOffset(lastTarget.x, lastTarget.y);
        if(null != listener) {
            listener.onScrollFinished();
        }
    }

    @Override
    public void onScrollStopped() {
        if(null != listener) {
            listener.onScrollStopped();
        }
    }

    /**
     * Call once per frame with elapsed milliseconds. The scroller offsets are increments added to
     * the current left and top, so a drag during an animation shifts the path instead of being
     * overwritten.
     */
    public void updateScroll(long delta) {
        scrollerX.advance(delta);
        scrollerY.advance(delta);
        float x = scrollerX.getOffset();
        float y = scrollerY.getOffset();
        x += contentRect.left;
        y += contentRect.top;
        if (x < viewportRect.left) {
            scrollerX.onTick(200);
        }
        if (y < viewportRect.top) {
            scrollerY.onTick(200);
        }
        setContentOffset(x, y);
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Bits 8 to 15 of the action carry the pointer index for POINTER_DOWN and POINTER_UP. For
        // other actions that index is 0, so touchId is the first pointer's id.
        int touchId = event.getPointerId((action & 0xff00) >> 8);
        int pointerCount = event.getPointerCount();
        // Pointer ids of 3 and above are ignored entirely, including velocity tracking, because
        // the slot arrays hold three entries.
        if(3 > touchId) {
            // The tracker is obtained lazily and recycled on ACTION_UP, so each gesture starts
            // with fresh history.
            if(null == velocityTracker) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            switch(action & MotionEvent.ACTION_MASK) {
                //Touched
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (listener!=null) {
                        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                            this.listener.onTouchDown(event);
                        }
                        else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                            this.listener.onPointerDown(event);
                        }
                    }
                    // getPointerPosition returns touchPosition itself, so this assignment keeps
                    // the same object, and downPosition takes a copy of it.
                    touchPosition = getPointerPosition(event, touchId);
                    downPosition.set(touchPosition);
                    // Only the first finger resets dragging; an extra finger joins a drag already
                    // in progress.
                    if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                        dragging = false;
                    }
                    pointerPositions[touchId].set(touchPosition.x, touchPosition.y);
                    pointerDownTimes[touchId] = System.currentTimeMillis();
                    // A down inside a hit rect marks the pointer as active. Any other down halts
                    // running animations, which reports onScrollStopped through scrollerX.
                    if(isInHitRect(touchPosition.x, touchPosition.y)) {
                        activePointers.add(touchId);
                    } else {
                        stopAnimations();
                    }
                    break;
                //Touch is released
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    boolean canMoveFliking = false;

                    int action_index;
                    //When it is released from a multiple touch
                    if ((action & 0xff) == MotionEvent.ACTION_POINTER_UP) {
                        // Units of 1000 give pixels per second, capped at the system maximum, so
                        // the result is comparable with minFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        action_index = event.getActionIndex();
                        //action_index is the index of the finger that has finished the operation.

                        int upPointerId = event.getPointerId(action_index);
                        //upPointerId is the ID of the finger that finished the operation.

                        //Velocity calculation
                        float velocityX = velocityTracker.getXVelocity(upPointerId);
                        float velocityY = velocityTracker.getYVelocity(upPointerId);

                        // Example with minFlingVelocity 100: a release at (0, 150) px/s after
                        // dragging flings, while (80, 90) only logs.
                        if(dragging) {
                            //Check that the absolute value of the velocity is greater than the minimum fling velocity.
                            if (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity) {
                                //Pointers that started in a hit rect do not fling
                                if (activePointers.indexOf(touchId) == -1) {
                                    if (isScrollable()) {
                                        GlUtils.logInfo("TouchScrollController", "canMoveFliking_1");
                                        dispatchFling(velocityX, velocityY);
                                        canMoveFliking = true;
                                        dragging = false;
                                    }
                                }
                            } else {
                                GlUtils.logInfo("TouchScrollController", "velocityX = " + velocityX + ", velocityY = " + velocityY);
                            }
                        }

                        // Opposing motion is detected by a negative dot product of the two
                        // velocities; for example, (100, 0) and (-50, 10) give -5000. One opposing
                        // finger is enough, hence the break.
                        for (int i = 0; i < pointerCount; i++) {
                            //When a remaining finger moves against the released finger, the tracker is reset.
                            if (i != action_index) {
                                int left_touchId = event.getPointerId(i);
                                float theta = velocityX * velocityTracker.getXVelocity(left_touchId) +
                                        velocityY * velocityTracker.getYVelocity(left_touchId);

                                if (theta < 0) {
                                    //Resetting velocityTracker
                                    velocityTracker.clear();
                                    break;
                                }
                            }
                        }
                    } else {
                        // Releasing is done here
                        VelocityTracker tracker = this.velocityTracker;
                        // ACTION_UP and ACTION_CANCEL use the velocity of pointer index 0.
                        int pointerId = event.getPointerId(0);
                        tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        //Retrieves the velocity of the first pointer.
                        float velocityY = tracker.getYVelocity(pointerId);
                        float velocityX = tracker.getXVelocity(pointerId);
                        if(dragging) {
                            //Check that the absolute value of the velocity is greater than the minimum fling velocity.
                            if (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity) {
                                //Pointers that started in a hit rect do not fling
                                if (activePointers.indexOf(touchId) == -1) {
                                    if (isScrollable()) {
                                        GlUtils.logInfo("TouchScrollController", "canMoveFliking_2");
                                        dispatchFling(velocityX, velocityY);
                                        canMoveFliking = true;
                                        dragging = false;
                                    }
                                }
                            } else {
                                GlUtils.logInfo("TouchScrollController", "velocityX = " + velocityY + ",, velocityY = " + velocityX);
                                GlUtils.logInfo("TouchScrollController", "_minimum_velocity = " + minFlingVelocity);
                            }
                        }
                        // Only a full release frees the tracker; a cancel keeps it, and the next
                        // event reuses it.
                        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            if (null != this.velocityTracker) {
                                this.velocityTracker.recycle();
                                this.velocityTracker = null;
                            }
                        }
                    }

                    // Freeing the slot keeps findNearestPointer from matching the lifted finger.
                    pointerPositions[touchId].set(-1.0f, -1.0f);
                    // A cancel ends the whole gesture, so every slot and every hit-rect pointer is
                    // cleared.
                    if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                        for (int i = 0; i < pointerPositions.length; ++i) {
                            pointerPositions[i].set(-1.0f, -1.0f);
                        }
                        activePointers.clear();
                    }
                    // indexOf returns an int, so remove takes a list index here, not the Integer
                    // value.
                    if(activePointers.indexOf(touchId) != -1) {
                        activePointers.remove(activePointers.indexOf(touchId));
                    }

                    // A fling replaces the end callbacks and the tap. Without a fling, the tap
                    // test uses only hold time, not travel, so a short drag that did not fling can
                    // also report onTap, and so can a cancel.
                    if(!canMoveFliking && null != listener) {
                        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            listener.onTouchEnd(event);
                        } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                            listener.onPointerUp(event);
                        } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
                            listener.onTouchCancel(event);
                        }

                        long touchTime = System.currentTimeMillis();
                        if(0 <= touchId && touchId < 3) {
                            // Example: a down at 1000 ms and an up at 1500 ms give 500, which is
                            // below 700, so a tap is reported.
                            if(700 > touchTime - pointerDownTimes[touchId]) {
                                if (tapEnabled) {
                                    GlUtils.logInfo("TouchScrollController", "onTap");
                                    listener.onTap(event);
                                }
                            } else {
                                GlUtils.logInfo("TouchScrollController", "TapTime = " + (touchTime - pointerDownTimes[touchId]));
                            }
                        } else {
                            GlUtils.logInfo("TouchScrollController", "touchId = " + touchId);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int touchIndex = 0; pointerCount > touchIndex; ++touchIndex) {
                        // Fingers are matched to slots by the nearest stored position rather than
                        // by pointer id, and touchId is overwritten with that slot.
                        int pointerIndex = event.findPointerIndex(event.getPointerId(touchIndex));
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        //touchId is the tracked finger nearest to this position.
                        touchId = this.findNearestPointer(x, y);
                        if(-1 != touchId) {
                            // Hit-rect pointers only update their slot position and do not move
                            // the content.
                            if (activePointers.indexOf(touchId) != -1) {
                                pointerPositions[touchId].set(x, y);
                            } else {
                                // The delta is taken from the slot's last stored position, so each
                                // move applies only the movement since the previous event.
                                float dx = x - pointerPositions[touchId].x;
                                float dy = y - pointerPositions[touchId].y;
                                if (inverted) {
                                    dx = -dx;
                                    dy = -dy;
                                }
                                float offsetX = dx + contentRect.left;
                                float offsetY = dy + contentRect.top;

                                Rect screenSize = RootViewController.getScreenRect();
                                //Drag threshold relative to the screen size.
                                int width = screenSize.width();
                                int height = screenSize.height();
                                // Example: a 1080 by 1920 screen gives (1080 + 1920) * 0.005 = 15
                                // px.
                                float threshold = (width + height) * 0.005f;
                                // Measured from the latest down of any pointer, not from this
                                // slot's own start.
                                float distance = distance(downPosition.x, downPosition.y, x, y);
                                // Until the threshold is first passed, dragging stays clear so a
                                // release will not fling. The slot position is still stored, so that
                                // small movement is dropped rather than applied later.
                                if(isScrollable() && (dragging || distance > threshold)) {
                                    dragging = true;
                                    setContentOffset(offsetX, offsetY);
                                } else {
                                    // This branch also covers the unscrollable case, so no fling
                                    // can follow a move while scrolling is off.
                                    dragging = false;
                                }
                                pointerPositions[touchId].set(x, y);
                            }
                        }
                    }
                    if (null != this.listener) {
                        this.listener.onTouchMove(event);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Each scroller jumps to its end without a finish report, and scrollerX then reports
     * onScrollStopped.
     */
    public void stopAnimations() {
        scrollerX.stop();
        scrollerY.stop();
    }

    /**
     * Moves the top-left corner to (x, y) while keeping the size, then clamps.
     */
    public void setContentOffset(float x, float y) {
        contentRect.offsetTo(x, y);
        clampContent();
    }

    /**
     * Any animation in progress is stopped first, which fires onScrollStopped. Distances are
     * relative to the current top-left: from left 20 to target 120, the X scroller runs 100.
     */
    public void startScrollTo(float x, float y, long duration) {
        stopAnimations();
        scrollerX.start(x - getContentRect().left, duration);
        scrollerY.start(y - getContentRect().top, duration);
        lastTarget.set(x, y);
    }

    /**
     * Returns the live rectangle, so a caller's changes move the content without clamping.
     */
    public RectF getContentRect() {
        return contentRect;
    }

    /**
     * Copies the values; later changes to rect do not affect the controller.
     */
    public void setContentRect(RectF rect) {
        contentRect.set(rect.left, rect.top, rect.right, rect.bottom);
    }

    public RectF getViewportRect() {
        return viewportRect;
    }

    public void setViewportRect(RectF rect) {
        viewportRect.set(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void addHitRect(int x, int y, int w, int h) {
        hitRects.add(new RectF(x, y, x + w, y + h));
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean isScrollable) {
        this.scrollable = isScrollable;
    }

    public void setMinFlingVelocity(int velocity) {
        this.minFlingVelocity = velocity;
    }

    public void setInverted(boolean isInverted) {
        this.inverted = isInverted;
    }

    /**
     * findPointerIndex gives -1 for an id absent from the event. If reading that index throws, the
     * first pointer's coordinates are used instead. The result is written into touchPosition, and
     * that same object is returned.
     */
    protected PointF getPointerPosition(MotionEvent event, int pointerId) {
        try {
            int pointerIndex = event.findPointerIndex(pointerId);
            touchPosition.set(event.getX(pointerIndex), event.getY(pointerIndex));
        }
        catch(Exception e) {
            touchPosition.set(event.getX(), event.getY());
        }
        return touchPosition;
    }

    protected float distance(float x0, float y0, float x1, float y1) {
        return (float)Math.sqrt((float)Math.pow(x0 - x1, 2) + (float)Math.pow(y0 - y1, 2));
    }

    /**
     * Scans the three slots and skips free ones. A later slot replaces the best when it is no
     * farther, so ties go to the higher slot. Example: slots at (0, 0) and (10, 0) with query (6,
     * 0) give distances 6 then 4, so slot 1 wins. Returns -1 when all slots are free and leaves
     * the best position in touchPosition.
     */
    protected int findNearestPointer(float x, float y) {
        int result = -1;
        for(int i = 0; i < 3; ++i) {
            if(-1 != pointerPositions[i].x) {
                if(-1 == result || !(distance(x, y, touchPosition.x, touchPosition.y) < distance(x, y, pointerPositions[i].x, pointerPositions[i].y))) {
                    touchPosition.set(pointerPositions[i].x, pointerPositions[i].y);
                    result = i;
                }
            }
        }
        return result;
    }

    /**
     * Left and top are enforced first and right and bottom last, so on an axis where content is
     * larger than the viewport the far edges align. Example: viewport 0 to 100 with content width
     * 300 at left -50: left becomes 0, then right 300 exceeds 100, so left ends at -200.
     */
    protected void clampContent() {
        if (contentRect.left < viewportRect.left) {
            contentRect.offsetTo(viewportRect.left, contentRect.top);
        }
        if (contentRect.top < viewportRect.top) {
            contentRect.offsetTo(contentRect.left, viewportRect.top);
        }
        if (viewportRect.right < contentRect.right) {
            contentRect.offsetTo(viewportRect.right - contentRect.width(), contentRect.top);
        }
        if (viewportRect.bottom < contentRect.bottom) {
            contentRect.offsetTo(contentRect.left, viewportRect.bottom - contentRect.height());
        }
    }

    /**
     * The first match wins; with no hit rects, every point counts as outside.
     */
    protected boolean isInHitRect(float x, float y) {
        boolean result = false;
        for(int i = 0; i < hitRects.size(); ++i) {
            if(hitRects.get(i).contains(x, y)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Inverting here matches the inverted drag in ACTION_MOVE, so the listener and the scroll see
     * the same direction.
     */
    private void dispatchFling(float velocityX, float velocityY){
        if (inverted) {
            velocityX = -velocityX;
            velocityY = -velocityY;
        }
        if (null != listener) {
            listener.onFling(velocityX, velocityY);
        }
        fling(velocityX, velocityY);
    }

    /**
     * Each velocity is limited to ±3000 px/s, and the distance is velocity times max|v|/5000, so
     * it grows with the square of speed. Example: (2000, 500) gives a factor of 0.4 and a scroll
     * of (800, 200) over 2000 ms; the largest possible is 3000 * 0.6 = 1800 px per axis.
     */
    protected void fling(float velocityX, float velocityY) {
        float maxVelocity = 3000f;
        velocityX = Math.min(Math.max(velocityX, -maxVelocity), maxVelocity);
        velocityY = Math.min(Math.max(velocityY, -maxVelocity), maxVelocity);
        //Scale factor for the fling distance, growing with the larger velocity component.
        float magnification = Math.max(Math.abs(velocityX), Math.abs(velocityY)) / 5000f;
        //Scroll animation duration in milliseconds.
        startScrollTo(velocityX * magnification + getContentRect().left, velocityY * magnification + getContentRect().top, 2000);
    }

    public void setListener(ScrollControllerListener l) {
        listener = l;
    }

    /**
     * Both axes share the same Easing instance.
     */
    public void setInterpolator(Easing interpolator) {
        scrollerX.setInterpolator(interpolator);
        scrollerY.setInterpolator(interpolator);
    }


    public void setTapEnabled(boolean tapEnabled) {
        this.tapEnabled = tapEnabled;
    }
}

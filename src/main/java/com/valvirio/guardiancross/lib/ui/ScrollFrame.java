/*
 * A FrameLayout that scrolls one inner content layout on both axes by drag, fling and animated
 * moves, and clamps the offset so the content stays in view. Add and remove calls are routed into
 * that inner layout, so the frame itself holds just that layout as child 0. Measuring, clamping,
 * fading edges and hit tests all read child 0. A touch passes through onInterceptTouchEvent to
 * onTouchEvent, which tracks one pointer, scrolls by 1.3 times the finger movement and, on
 * release, hands the measured velocity to flingContent; the Scroller then moves the position frame
 * by frame in computeScroll. A ScrollListener, when set, hears when scrolling starts, each change,
 * each release and when scrolling ends.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * スクロールアニメーション・ドラッグが可能なFrameLayout.
 * 
 * @category UI
 *
 */
public class ScrollFrame extends FrameLayout
{
	/**
	 * スクロールイベントリスナ.
	 */
    public ScrollListener listener = null;
    /**
     * ページング指定.
     */
    public boolean pagingEnabled       = false;
    /**
     * クリッピング指定.
     */
    public boolean clipsToBoundsEnabled = true;				
    /**
     * 跳ね返し指定.
     */
    public boolean bounceEnabled = true;
    /**
     * 最小ズーム値.
     */
    public float minZoom = 0.1f;				
    /**
     * 最大ズーム値.
     */
    public float maxZoom = 2.0f;
    /**
     * タッチによるスクロール移動を許可.
     */
    public boolean touchScrollEnabled = true;
    
    /**
     * ビュークリッピングの有効/無効.
     */
    private boolean clipsToBounds = true;	
    /**
     * ドラッグ中フラグ.
     */
    private boolean dragging      = false;
    /**
     * コンテンツレイアウト.
     */
    private FrameLayout contentLayout;
    /**
     * スクロール補間クラス.
     */
    private Scroller scroller;
    /**
     * ベロシティトラッカー.
     */
    private VelocityTracker velocityTracker;
    /**
     * スムーズスクロール指定
     */
    private boolean smoothScrollingEnabled = true;
    
    /**
     * アニメーションフラグ.
     */
    private boolean animating = false;				// アニメーション中フラグ
    /**
     * スクロール開始フラグ.
     */
    private boolean scrollStarted        = false;	// スクロール開始フラグ
    /**
     * スクロール終了フラグ.
     */
    private boolean scrollEndNotified      = false;	// スクロール終了フラグ
    /**
     * 最終の時刻ミリ秒.
     */
    private long    lastScrollTime          = 0;		// 最終の時刻ミリ秒
    /**
     * 最終のタッチX位置.
     */
    private float   lastTouchX;	// 最終のタッチx座標
    /**
     * 最終のタッチY位置.
     */
    private float   lastTouchY;	// 最終のタッチy座標
    /**
     * タッチスロップ.
     */
    private int     touchSlop; 			            // タッチ補正
    /**
     * 最小フリック速度.
     */
    private int     minFlingVelocity;		            // 最小フリック速度
    /**
     * 最大フリック速度.
     */
    private int     maxFlingVelocity; 		            // 最大フリック速度
    /**
     * ドラッグ中のポインタID.
     */
    private int     pointerId                          = -1;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    public ScrollFrame(Context context) { super(context); initView(context); }

    
    /**
     * マージン幅を取得.
     * @return マージン幅
     */
	public int   getMarginWidth(){  
		// Returns the width held in this frame's own layout params, or 0 when none are set yet;
		// the cast throws if the parent supplied another params type.
		FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams) getLayoutParams();
		return (lparam != null) ? lparam.width : 0;
	}
	
	/**
	 * マージン高さを取得.
	 * @return マージン高さ
	 */
	public int   getMarginHeight(){ 
		// Same as getMarginWidth, but reads the height from the frame's own params.
		FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams) getLayoutParams();
		return (lparam != null) ? lparam.height : 0;
	}
	
	/**
	 * コンテンツレイアウトをクリア.
	 */
	public void  clearContent(){ 
		// removeAllViews is overridden, so this empties contentLayout's children, not the frame.
		// Afterwards getLayout returns a new, empty content layout.
		this.removeAllViews();
		if( contentLayout != null ){ contentLayout.removeAllViews(); }
		// The frame's own removeAllViews is overridden, so only super detaches the old
		// contentLayout. That leaves zero children, which lets addView below take the super path
		// for the new layout.
		super.removeAllViews();
        contentLayout = new FrameLayout( getContext() );
        addView( contentLayout );
	}

	/**
	 * コンテンツレイアウトを取得.
	 * @return コンテンツレイアウト
	 */
	public FrameLayout getLayout()	{ return contentLayout; }

	/**
	 * 指定した幅・高さでコンテンツを拡張.
	 * @param width  幅
	 * @param height 高さ
	 */
	public void  setContentSize( float width, float height ){
    	// A width or height of zero or less falls back to the frame size. Example: a 320x480 frame
    	// with setContentSize(0, 1000) gets 320x1000 content.
    	Rect szLayout = getFrame();
    	if( width <= 0  ) width  = szLayout.width();
    	if( height <= 0 ) height = szLayout.height();
        
        FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams((int)width, (int)height);
		// Right and bottom margins equal to the size, with left and top at 0, matter because
		// measureChildWithMargins sizes the child as the margin sums. That makes the content
		// measure exactly width by height.
		lparam.setMargins(0,0,(int)(width),(int)(height));
		lparam.gravity  = Gravity.LEFT;
        contentLayout.setLayoutParams(lparam);
        
        Integer x = null;
        Integer y = null;
        // When the current offset is past the new maximum (content minus frame), the limit is
        // noted. Example: content 500 wide in a 320 frame gives a maximum of 180, so scrollX 250
        // records x=180. The scrollTo below runs only when both x and y were noted.
        if( getScrollX() > (width-szLayout.width()) ){  x = (int)(width-szLayout.width()); }
        if( getScrollY() > (height-szLayout.height()) ){ y = (int)(height-szLayout.height()); }
        if( x != null && y != null ){
        	scrollTo(( x != null ) ? x : getScrollX(), ( y != null ) ? y : getScrollY());
        }
	}

	/**
	 * コンテンツサイズを取得.
	 * @return 矩形情報
	 */
	public Rect getContentSize() 
	{
		// Origin is always 0,0 and the size comes from contentLayout's params; an empty Rect
		// results when the params are absent.
		int left = 0, top = 0, right = 0, bottom = 0;
		if( contentLayout != null ){
		    FrameLayout.LayoutParams lparam = 
		    	    (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
		    if( lparam != null ){
		    	right  = lparam.width;
		    	bottom = lparam.height;
		    }
		}
		return new Rect(left,top,right,bottom);	
	}

	/**
	 * 矩形情報をセット.
	 * @param rcScrollView 矩形情報
	 */
	public void  setFrame( Rect rcScrollView ){
		// A null rect is ignored and leaves the current params in place.
		if( rcScrollView != null ){
	    	FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(
	    			rcScrollView.width(), rcScrollView.height());
			// The margins take the rect's edge coordinates, not insets, and getFrame and getRect
			// read them back. Example: Rect(10,20,330,500) gives 320x480 params, and getFrame
			// returns (10,20,330,500).
			lparam.setMargins(rcScrollView.left,rcScrollView.top,
					rcScrollView.right,rcScrollView.bottom);
			lparam.gravity  = Gravity.LEFT;
			setLayoutParams(lparam);
		}
	}
	
	/**
	 * 矩形情報を取得.
	 * @return 矩形情報
	 */
	public Rect  getFrame(){
		// center_x and center_y receive the layout width and height, so the result is left/top
		// plus size; all zeros when no params are set.
		int left     = 0;
		int top      = 0;
		int center_x = 0;
		int center_y = 0;
		
	    FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams) getLayoutParams();
		if( lparam != null ){
			left     = lparam.leftMargin;
			top      = lparam.topMargin;
	    	center_x = lparam.width;
	    	center_y = lparam.height;
		}
		return new Rect(left,top,left+center_x,top+center_y);
	}
	
	/**
	 * オーバーフロー表示(clip)切り替え.
	 * @param state clipの状態
	 */
	public void setClipsToBounds(boolean state) {
		// Acts only on a change, setting the flag on both the parent and this frame so neither
		// clips the children. clipsToBounds starts true, so a first call with true does nothing.
		if( clipsToBounds != state ){
			ViewGroup parent = (ViewGroup)getParent();
			if( parent != null )parent.setClipChildren( state );
		    setClipChildren(state);
		    clipsToBounds = state;
		}
	}
 	/**
 	 * 現在のスクロール位置X座標を取得.
 	 * @return スクロール位置X座標
 	 */
	public int getContentOffsetX(){ return getScrollX(); }
	
 	/**
 	 * 現在のスクロール位置Y座標を取得.
 	 * @return スクロール位置Y座標
 	 */
	public int getContentOffsetY(){ return getScrollY(); }
	
	/**
	 * 指定位置へスクロール.
	 * @param point 位置
	 * @param animated アニメーションするかどうか
	 */
	public void scrollToPoint(Point point, boolean animated) {
		// A null point is ignored. The animated path goes through scrollDelta, which animates or
		// jumps depending on how long ago the last call was.
		if( point != null ){
			if (animated) {
				scrollToAnimated(point.x, point.y);
			} else {
				scrollTo(point.x, point.y);
			}
		}	
	}
	
	/**
	 * ビューの初期化.
	 * @param context コンテキスト
	 */
	private void initView(Context context) {
		
		// This interpolator shapes the startScroll animations used by scrollDelta, so they ease
		// out toward the target.
		DecelerateInterpolator interpolator = new DecelerateInterpolator(1.25f);
        scroller = new Scroller(getContext(), interpolator);
		
		setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // ViewGroups skip their own drawing by default; turning it on lets the frame draw its
        // fading edges and scroll bars.
        setWillNotDraw(false);

        // Slop and fling velocity limits come scaled to the display density, so the thresholds
        // below are in pixels.
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop             = configuration.getScaledTouchSlop();
        minFlingVelocity      = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity      = configuration.getScaledMaximumFlingVelocity();
        
        // contentLayout is assigned before addView, so the addView override sees the child equal
        // contentLayout and attaches it directly as child 0.
        contentLayout = new FrameLayout( context );
        addView( contentLayout );
	}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the public flag once attached, since the parent that setClipsToBounds also
        // updates is only known from this point.
        setClipsToBounds(clipsToBoundsEnabled);
    }
        
    @Override 
    protected float getTopFadingEdgeStrength() {
		if (getChildCount() == 0) { return 0.0f;
		} else {
            final int length = getVerticalFadingEdgeLength(); 
            // Strength grows linearly with the offset up to the fade length. Example: length 20
            // and scrollY 5 give 0.25; 20 or more gives 1.0.
            return (getScrollY() < length) ? (float) getScrollY() / length : 1.0f;
		}
    }

	@Override
    protected float getBottomFadingEdgeStrength() {
		if (getChildCount() == 0 ){ return 0.0f;
		} else {
	        final int length = getVerticalFadingEdgeLength();
	        final int bottomEdge = getHeight() - getPaddingBottom();
	        // span is how much content lies below the visible bottom. Example: child bottom 1000,
	        // scrollY 500 and bottomEdge 480 give span 20; with length 40 the strength is 0.5.
	        final int span = getChildAt(0).getBottom() - getScrollY() - bottomEdge;
	        return (span < length) ? (float) span / length : 1.0f;
		}
    }

	@Override
    protected float getLeftFadingEdgeStrength() {
		if (getChildCount() == 0) { return 0.0f;			
        } else { 
			final int length = getHorizontalFadingEdgeLength();
			// Horizontal version of the top edge: scrollX over the fade length, capped at 1.0.
			return ( getScrollX() < length ) ? (float) getScrollX() / length : 1.0f; 
        }
    }

	@Override
    protected float getRightFadingEdgeStrength() {
    	if(getChildCount() == 0) { return 0.0f;
    	} else { 
            final int length = getHorizontalFadingEdgeLength();
            final int rightEdge = getWidth() - getPaddingRight();
            // Content remaining to the right of the visible edge, divided by the fade length and
            // capped at 1.0, as for the bottom edge.
            final int span = getChildAt(0).getRight() - getScrollX() - rightEdge;
            return (span < length) ? (float) span / length : 1.0f; 
        }
    }

	@Override
    public void addView(View child) {
		// Every child other than contentLayout goes inside contentLayout. contentLayout itself is
		// attached only while the frame has no child, so any other attempt is dropped without
		// effect.
		if( contentLayout != null && child != contentLayout){ contentLayout.addView(child);	
		} else if( getChildCount() == 0 ){
	        super.addView(child);
		}
	}
	
    @Override
    public void addView(View child, int index) {
    	// Same routing as addView(View), keeping the index.
    	if( contentLayout != null && child != contentLayout){ contentLayout.addView(child, index);
        } else if( getChildCount() == 0 ){ super.addView(child, index); }
    }
    
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
    	// Same routing as addView(View), keeping the params.
    	if( contentLayout != null && child != contentLayout){ contentLayout.addView(child, params);
        } else if( getChildCount() == 0 ){ super.addView(child, params); }
    }
    
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
    	// Same routing as addView(View), keeping the index and params.
    	if( contentLayout != null && child != contentLayout){ contentLayout.addView(child, index, params);
        } else if( getChildCount() == 0 ){ super.addView(child, index, params); }
    }
    
    @Override
    public void removeView(View child) {
    	// All removal calls act on contentLayout's children. The frame's own child is detached
    	// only by the super call in clearContent.
    	if( contentLayout != null ){ contentLayout.removeView(child); }
    }

    @Override
    public void removeViewInLayout(View view) {
    	if( contentLayout != null ){ contentLayout.removeViewInLayout(view); }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
    	if( contentLayout != null ){ contentLayout.removeViewsInLayout(start, count); }
    }

    @Override
    public void removeViewAt(int index) {
    	if( contentLayout != null ){ contentLayout.removeViewAt(index); }
    }

    @Override
    public void removeViews(int start, int count) {
    	if( contentLayout != null ){ contentLayout.removeViews(start, count); }
    }

    @Override
    public void removeAllViews() 
    {
    	if( contentLayout != null ){ contentLayout.removeAllViews(); }
    }

    /**
     * スムーススクロールをON/OFF.
     * @param enabled ON/OFF
     */
    public void setSmoothScrollingEnabled(boolean enabled) {
        smoothScrollingEnabled = enabled;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super first gives this frame its measured size, then child 0 is measured again from that
        // result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0) { return; }

        final int widthMode  = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final View child = getChildAt(0);
        
        // With an exact width, the child keeps its own measured width as an exact spec. With
        // AT_MOST, a narrower child is stretched to the inner width. Example: frame 320 with
        // padding 10 each side and a 200-wide child give an exact spec of 300. UNSPECIFIED leaves
        // the incoming spec as is.
        if (widthMode == MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            final int width = getMeasuredWidth();
            if (child.getMeasuredWidth() < width) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width-getPaddingLeft()-getPaddingRight(), MeasureSpec.EXACTLY);
            }
        }
        // Same rule as the width, applied to height and vertical padding.
        if (heightMode == MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            final int height  = getMeasuredHeight();
            if (child.getMeasuredHeight() < height) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height-getPaddingTop()-getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }

        child.measure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * コンテンツの交差を判定.
     * @param x X座標
     * @param y Y座標
     * @return 交差をするかどうか
     */
    private boolean isPointInContent(int x, int y) {
        // Tests a point in this view's coordinates against child 0's bounds shifted by the scroll.
        // Example: child spans 0..1000 and scrollX is 300, so x from -300 up to 699 counts as
        // inside.
        boolean isIt = false;
        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            if ((x >= child.getLeft()-getScrollX()) &&
                (x < child.getRight()-getScrollX()) &&
                (y >= (child.getTop()-getScrollY())) &&
                (y < (child.getBottom()-getScrollY())) ) {
                isIt = true;
            }
        }
        return isIt;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
        // Once dragging, every plain MOVE is taken at once, without the slop check, so children
        // never see the rest of the drag.
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE) && (dragging == true)) {
            return true;
        }
        // 判定しないアクションでは現在のドラッグ状態を維持する
        boolean intercept = dragging;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                final int pointerId = this.pointerId;
                // pointerId stays -1 until a DOWN lands inside the content, so moves outside it
                // are never intercepted.
                if (pointerId != -1) {
                    // Scroll to follow the motion event
                    final int pointerIndex = ev.findPointerIndex(pointerId);
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);
                    final int xDiff = (int) Math.abs(x - lastTouchX);
                    final int yDiff = (int) Math.abs(y - lastTouchY);
                    // Intercepts once either axis passes the slop. Example: slop 8 and an x move
                    // of 10 intercept. Updating lastTouch here makes onTouchEvent's first delta
                    // start from this point.
                    if((xDiff > touchSlop ) || (yDiff > touchSlop)){
                        intercept = true;
                        lastTouchX = x;
                        lastTouchY = y;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
            	onPointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                // A DOWN inside the content is taken only while the Scroller is still running, so
                // touching a moving list stops it; otherwise the tap goes to the children.
                if (isPointInContent((int) x, (int) y)) {
                    lastTouchX = x;
                    lastTouchY = y;
                    pointerId = ev.getPointerId(0);
                        intercept = (!scroller.isFinished()) ? true : false;
                } else {
                    // If we failed to hit the content, then don't
                    // bother handling the gesture
                    intercept = false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // The gesture is over, so nothing is intercepted and the active pointer is dropped.
            case MotionEvent.ACTION_UP: {
                intercept = false;
                this.pointerId = -1;
                break;
            }
        }
        // The result is kept in dragging, which makes onTouchEvent scroll the moves that follow.
        dragging = intercept;
        return intercept;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) 
    {
        // A DOWN flagged as touching a screen edge is refused, so the rest of that gesture is not
        // delivered here.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (ev.getEdgeFlags() != 0)) {
            return false;
        }
        // The tracker is obtained on first use and recycled on UP or CANCEL of a drag, so each
        // drag starts with a fresh one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: { 
            	// Refusing the DOWN when touch scrolling is off means the rest of that gesture
            	// does not come to this view.
            	if( ! touchScrollEnabled ) return false;
            	
                final float x = ev.getX();
                final float y = ev.getY();
                // Remember where the motion event started
                if( dragging = isPointInContent((int) x, (int) y)){
	                // Any running animation is stopped so the drag takes hold of the content where
	                // it currently is.
	                if (!scroller.isFinished()) { scroller.abortAnimation(); }
	                lastTouchX = x;
	                lastTouchY = y;
	                pointerId = ev.getPointerId(0);
	                onDragStart( ev );
                } else { return false; }
                break;
            }
            
            case MotionEvent.ACTION_MOVE: {
            	
                // ドラッグ中処理
                if (dragging == true) {
                    final int pointerIndex = ev.findPointerIndex(pointerId);
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);
                    // The delta is the last point minus the new one, times 1.3. Example: the
                    // finger moves 10 px right, dx is -13, and the content follows the finger 30
                    // percent faster. The int cast truncates, so a 0.7 px move gives 0.
                    final int dx  = (int) ((lastTouchX-x) * 1.3f);
                    final int dy  = (int) ((lastTouchY-y) * 1.3f);
                    lastTouchX = x;
                    lastTouchY = y;
		            onDragMove( ev );
                    // scrollBy goes through the scrollTo override, so the offset stays clamped to
                    // the content.
                    scrollBy(dx, dy);
                }
                
                break;
            }
            
            case MotionEvent.ACTION_CANCEL: {
                // Cleanup and the onDragCancel hook run only for a drag that had started.
                if ((dragging == true) && (getChildCount() > 0)) {
                    pointerId = -1;
                    dragging = false;
                    if (velocityTracker != null) {
                       velocityTracker.recycle();
                       velocityTracker = null;
                    }
		            onDragCancel( ev );
                }
                break;
            }
            
            case MotionEvent.ACTION_UP: {
                // ドラッグを終了
                if (dragging == true) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is measured per 500 ms and capped at the maximum fling velocity.
                    // Example: 1200 px/s reads as 600.
                    velocityTracker.computeCurrentVelocity(500, maxFlingVelocity);
                    int   velocityX    = (int) velocityTracker.getXVelocity(pointerId);
                    int   velocityY    = (int) velocityTracker.getYVelocity(pointerId);
                    // Overall speed is compared with the minimum fling velocity. Example: vx 300
                    // and vy 400 give 500.
                    float hypot        = FloatMath.sqrt( velocityX*velocityX + velocityY*velocityY );
                    boolean isFling    = ( hypot > minFlingVelocity );
                    // Velocities are negated because the scroll offset moves opposite to the
                    // finger. flingContent is called on every drag release, and it flings only
                    // when isFling is true.
                    flingContent( -velocityX, -velocityY, isFling );
                	pointerId  = -1;
                	dragging   = false;
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
		            onDragEnd( ev );
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                	// A lifted second finger may hand the drag over to another pointer; see
                	// onPointerUp.
                	onPointerUp( ev );
                break;
            }
        }
        
        return true;
    }
    
    /**
     * ACTION_DOWN
     * @param ev タッチイベント
     */
    public void onDragStart( MotionEvent ev ){}
    
    /**
     * ACTION_MOVE
     * @param ev タッチイベント
     */
    public void onDragMove( MotionEvent ev ){}

    /**
     * ACTION_UP
     * @param ev タッチイベント
     */
    public void onDragEnd( MotionEvent ev ){}
    
    /**
     * ACTION_CANCEL
     * @param ev タッチイベント
     */
    public void onDragCancel( MotionEvent ev ){}
    
    /**
     * タッチアップ.
     * @param ev タッチイベント
     */
    private void onPointerUp(MotionEvent ev) {
        // Extracts the index of the lifted pointer from the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == this.pointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
            lastTouchX = ev.getX(newPointerIndex);
            lastTouchY = ev.getY(newPointerIndex);
            this.pointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * 移動.
     * @param dx X軸移動量
     * @param dy Y軸移動量
     */
    public final void scrollDelta(int dx, int dy){
        // Calls more than 250 ms apart animate over 250 ms to a clamped target; closer calls stop
        // any animation and jump at once. Example: inner width 320 and child 1000 give right=680,
        // so scrollX 600 with dx 200 targets 680 and _dx is 80.
        if (getChildCount() == 0) { return; }
        
        if (AnimationUtils.currentAnimationTimeMillis()-lastScrollTime > 250L) {
            final int width   = getWidth()-getPaddingRight()-getPaddingLeft();
            final int right   = Math.max(0, getChildAt(0).getWidth()-width);
            final int startX  = getScrollX();
            final int targetX = Math.max(0, Math.min(startX+dx, right));
            final int _dx     = targetX-startX;

            final int height    = getHeight()-getPaddingBottom()-getPaddingTop();
            final int bottom    = Math.max(0, getChildAt(0).getHeight()-height);
            final int startY    = getScrollY();
            final int targetY   = Math.max(0, Math.min(startY+dy, bottom));
            final int _dy       = targetY-startY;
            
            // invalidate triggers a redraw, and computeScroll then moves the offset along the
            // animation.
            scroller.startScroll(startX, startY, _dx, _dy, 250);
            invalidate();
        } else {
            if (!scroller.isFinished()) { scroller.abortAnimation(); }
            scrollBy(dx, dy);
        }
        // The time is updated on every call, so a rapid burst keeps jumping without animation.
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * アニメーション移動.
     * @param x X座標
     * @param y Y座標
     */
    public final void scrollToAnimated(int x, int y){ scrollDelta(x-getScrollX(), y-getScrollY()); }

    /**
     * コンテンツレイアウトの横サイズを取得.
     * @return 横サイズ
     */
    @Override protected int computeHorizontalScrollRange() {
        // Scroll bars take child 0's right edge as the range, or the inner width when there is no
        // child.
        final int count = getChildCount();
        final int contentWidth = getWidth()-getPaddingLeft()-getPaddingRight();
        if (count == 0) { return contentWidth; }
        return getChildAt(0).getRight();
    }
    
    /**
     * コンテンツレイアウトの縦サイズを取得.
      * @return 縦サイズ
     */
    @Override protected int computeVerticalScrollRange() {
        // Vertical counterpart: child 0's bottom edge, or the inner height when empty.
        final int count = getChildCount();
        final int contentHeight = getHeight()-getPaddingBottom()-getPaddingTop();
        if (count == 0) { return contentHeight; }
        return getChildAt(0).getBottom();
    }
    
    /**
     * スクロールオフセットの横座標を取得.
     * @return スクロールオフセットの横座標
     */
    @Override protected int computeHorizontalScrollOffset() { return Math.max(0, super.computeHorizontalScrollOffset()); }
    
    /**
     * スクロールオフセットの縦座標を取得.
     *  @return スクロールオフセットの縦座標
     */
    @Override protected int computeVerticalScrollOffset() { return Math.max(0, super.computeVerticalScrollOffset()); }

    /**
     * 子ビューの計測.
     * @param child 子ビュー
     * @param parentWidthMeasureSpec 横幅
     * @param parentHeightMeasureSpec 縦幅
     */
    @Override protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec)
    {
        // Any child measured this way gets an exact 0x0 size, whatever the parent specs are.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
    }

    /**
     * マージン付きの子ビューを計測.
     * @param child 子ビュー
     * @param parentWidthMeasureSpec 横幅
     * @param widthUsed 横幅指定
     * @param parentHeightMeasureSpec 縦幅
     * @param heightUsed 縦幅指定
     */
    @Override protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed)
    {
        // FrameLayout's measuring uses this, so a child's size comes from its margin sums.
        // Example: setContentSize(800,1200) sets margins (0,0,800,1200), and the child measures
        // 800x1200.
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin, MeasureSpec.EXACTLY);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.EXACTLY);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

	@Override public void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert){
		// The first change after a reset reports onScrollStarted; every change reports onScrolled.
		super.onScrollChanged( horiz, vert, oldHoriz, oldVert );
		
		// スクロール開始
		// -----------------------------------------------------------------------
		if(! scrollStarted ){
			if(listener != null)             listener.onScrollStarted(this);
			
			scrollStarted = true;
		}
		
		// スクロール更新
		// -----------------------------------------------------------------------
		if(listener != null)              listener.onScrolled(this);
	}
    
    @Override
    public void computeScroll(){
        // While the Scroller is running, each step is clamped like scrollTo and applied with
        // super.scrollTo. postInvalidate asks for the next frame, which repeats this until the
        // animation finishes.
        if(scroller.computeScrollOffset()){
            final int newX = scroller.getCurrX();
            final int newY = scroller.getCurrY();
            if( getChildCount() > 0 ){
                final View child = getChildAt(0);
                final int x = clampScroll(newX, getWidth()-getPaddingRight()-getPaddingLeft(), child.getWidth());
                final int y = clampScroll(newY, getHeight()-getPaddingBottom()-getPaddingTop(), child.getHeight());
                super.scrollTo(x, y);
            }
            awakenScrollBars();
            postInvalidate();
            animating = true;
        } else {
            // スクロール終了
            if((listener != null) && (scrollEndNotified == false) && 
            		(scrollStarted == true) && (dragging == false)) {
				listener.onScrollEnded(this);
				scrollEndNotified = true;
            }
            // After an end has been reported and the scroller is idle, scrollEndNotified is
            // cleared. This lets the next scroll report its own end.
            if((scrollEndNotified == true) && scroller.isFinished()) {
	            scroller.abortAnimation();
	            scrollEndNotified = false;
            }
            // アニメーション完了
            if( ! dragging ){ scrollStarted = false; }
            animating     = false;
        }
    }
    
    /// レイアウト変化
    /// -----------------------------------------
    /// レイアウトの変化が必要な場合はオーバーライドしてsuper呼び出しを漏らさない
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b){
    	// Feeding the current offset back through scrollTo clamps it to the new sizes. Example:
    	// content shrinking below the offset pulls it back to the new end.
    	super.onLayout(changed, l, t, r, b);
    	// レイアウト変更時にデフォルトの処理としてロールバックします
    	scrollTo(getScrollX(), getScrollY());
    }
    
    
    /**
     * フリック開始.
     * @param initVelocityX X軸初速
     * @param initVelocityY Y軸初速
     * @param isFling フリックかどうか
     */
    public void flingContent(int initVelocityX, int initVelocityY, boolean isFling) 
    {
        // With no child nothing happens and no listener call is made.
        if (getChildCount() > 0) {
            if(isFling) {
	            final int screenWidth = getWidth()-getPaddingRight()-getPaddingLeft();
	            final int childWidth = getChildAt(0).getWidth();
	            final int screenHeight = getHeight()-getPaddingBottom()-getPaddingTop();
	            final int childHeight = getChildAt(0).getHeight();
	            // Fling speed is cut to a third and bounded between 0 and child size minus inner
	            // size on each axis. Example: -900 becomes -300.
	            scroller.fling(getScrollX(), getScrollY(), initVelocityX/3, initVelocityY/3, 0,Math.max(0, childWidth-screenWidth), 0, Math.max(0, childHeight-screenHeight));
            }
            // notify
            if(listener != null) listener.onFlingStarted( this, isFling );
            invalidate();
        }
        return;
    }
    
    
    /**
     * ビューのスクロール.
     * @param x X座標
     * @param y Y座標
     */
    @Override public void scrollTo(int x, int y) {
        // Both axes are clamped, and super is called only when the position actually changes, so
        // onScrollChanged and the listener are not fired for a no-op. With no child the call does
        // nothing.
        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            x = clampScroll(x, getWidth()-getPaddingRight()-getPaddingLeft(), child.getWidth());
            y = clampScroll(y, getHeight()-getPaddingBottom()-getPaddingTop(), child.getHeight());
            if (x != getScrollX() || y != getScrollY()) { super.scrollTo(x, y); }
        }
    }
    
    /**
     * スクロールをクランプ処理.
     * @param n 座標
     * @param size ビューサイズ
     * @param max クランプ値
     * @return クランプ結果
     */
    private int clampScroll(int n, int size, int max) {
        
        // Gives 0 when the content fits in the view or n is negative, and the last offset when n
        // runs past the end. Example: size 320 and max 1000 turn n=800 into 680 and n=-5 into 0;
        // max 300 gives 0.
        if (size >= max || n < 0) { 
            n = 0;
        } else if (size+n > max) { 
            n = max-size; 
        }
        return n;
    }
    
    /*
	 * 中心座標を取得.
	 * @return 中心座標
	 */
    public Point getCenter(){
	    FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams) getLayoutParams();
	    
	    int center_x = 0;
	    int center_y = 0;
	    if( lparam != null ){
	    	// The centre is the left/top margin plus half the size. Example: leftMargin 10 and
	    	// width 320 give x=170; (0,0) without params.
	    	center_x = lparam.leftMargin+(lparam.width/2);
	    	center_y = lparam.topMargin+(lparam.height/2);
	    }
	    return new Point(center_x, center_y);
    }

   /*
    * 矩形情報を取得.
    * @return Rect
    */
    public Rect getRect(){
		FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams) getLayoutParams();
		// Without params, a 100x100 default with margins (0,0,100,100) is built here for the
		// result only and is not set on the view.
		if( lparam == null ){
		    lparam = new FrameLayout.LayoutParams( 100, 100 );
			lparam.setMargins(0,0,lparam.width,lparam.height);
		}
		// When params exist, this changes the frame's own params object, since no copy is made.
		lparam.gravity  = Gravity.LEFT; 
		// The rect is built from the four margins. After setFrame they hold the rect's edges, so
		// setFrame(Rect(10,20,330,500)) reads back as (10,20,330,500).
		return new Rect(lparam.leftMargin,lparam.topMargin,lparam.rightMargin,lparam.bottomMargin);
    }
 
};

/*
 * FrameLayout base that sizes itself to the visible rectangle reported by RootViewController,
 * positioned by margins at that rectangle's origin. The layout is recomputed each time the view is
 * attached to a window. Geometry queries read back the FrameLayout margins and size. Every touch
 * is split by action onto empty hook methods that subclasses override.
 */
package com.valvirio.guardiancross.lib.Android;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

//	FrameLayout base that dispatches touch events to overridable handlers
public class BaseLayout extends android.widget.FrameLayout implements Recyclable
{
	public BaseLayout( Context context )
	{
		super( context );
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Recomputing on each attach makes the margins follow the visible rectangle as it is at
		// attach time.
		layoutWithOffset();
	}
	
	public void	layoutToScreen()
	{
		// Same size as layoutWithOffset, but with zero margins; nothing in this class calls it.
		Rect visibleRect = RootViewController.getVisibleRect();
		
		// ウィンドウ全画面
		if ( visibleRect != null )
		{
			// When the visible rectangle is null, the existing layout params are left unchanged.
			LayoutParams params = new LayoutParams( visibleRect.width(), visibleRect.height() );
			params.setMargins( 0, 0, 0, 0 );
			params.gravity = Gravity.LEFT;
			setLayoutParams( params );
		}	
	}
	
	/**
	 * 画面座標をオフセット付きで設定し直す<br>
	 * オフセットは RootViewController から取得する
	 */
	protected void layoutWithOffset()
	{
		Rect visibleRect = RootViewController.getVisibleRect();
		
		// ウィンドウ全画面
		if ( visibleRect != null )
		{
			LayoutParams params = new LayoutParams( visibleRect.width(), visibleRect.height() );
			// For a visible rectangle (40,0)-(1320,720), this sets a 1280x720 layout with left
			// margin 40 and top margin 0.
			params.setMargins( RootViewController.getVisibleRect().left, RootViewController.getVisibleRect().top, 0, 0 );
			params.gravity = Gravity.LEFT;
			setLayoutParams( params );
		}
	}
	
	public void	logOnCreate()		{	GlUtils.logInfo( getClass().getSimpleName(),"BaseLayout onCreate" );	}
	
	//	class no longer being used, recycle child views
	@Override
	public void release()
	{
		// Called through Recyclable when the layout is discarded, so that its child views are
		// recycled.
		AndroidUtil.recycleChildViews( this );
		GlUtils.logVerbose( "" + getClass().getSimpleName() );
	}

	//	methods to handle layout object's generic spatial information
	public Rect	getFrame()
	{
		int x=0,y=0,width=0,height=0;
		
		// Assumes FrameLayout.LayoutParams. Without any params, the result is the empty rectangle
		// (0,0,0,0).
		LayoutParams params = (LayoutParams) getLayoutParams();
		if( null != params )
		{
			x = params.leftMargin;
			y = params.topMargin;
			width = params.width;
			height = params.height;
		}
		return new Rect( x,y,x+width,y+height );
	}


	@Override
	public boolean onTouchEvent( MotionEvent touch )
	{
		// Masking out the pointer index sends secondary finger downs and ups to the same hooks as
		// the first finger.
		switch( touch.getAction() & MotionEvent.ACTION_MASK )
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				onTouchDown( touch );
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				onTouchUp( touch );
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove( touch );
				break;
			case MotionEvent.ACTION_CANCEL:
				onTouchCancel( touch );
				break;
		}
		// Returns true for every action, including unhandled ones, so this view consumes all
		// touches and they do not propagate to its parent.
		return true;
	}
	
	//	derive to respond to touch features
	public void	onTouchDown( MotionEvent event )	{}
	public void	onTouchMove( MotionEvent event )	{}
	public void	onTouchUp( MotionEvent event )	{}
	public void	onTouchCancel( MotionEvent event )	{}	//	touch event interrupted
	public void	setActive(boolean val){}								//	changes the active state of a view
	public void	onMessage(String message)	{}		//	handle a message from another class
	
	public Point	getCenter()
	{
		int centerX=0,centerY=0;
		
		LayoutParams params = (LayoutParams) getLayoutParams();
		if( null != params )
		{
			// Integer division applies: left margin 40 with width 1281 gives centerX 40 + 640 =
			// 680.
			centerX = params.leftMargin + params.width/2;
			centerY = params.topMargin + params.height/2;
		}
		return new Point( centerX,centerY );
	}

	public void onWindowFocusChanged( boolean hasFocus )
	{
		GlUtils.logInfo(
			getClass().getSimpleName(),
			"onWindowFocusChanged"
		);
	}
	
	public boolean isInteractive() {
		return true;
	}
}

/*
 * Wraps one ImageView that fills this FrameLayout, and places the frame by its LayoutParams: left
 * gravity, left and top margins for position, width and height for size. Bitmaps are shown through
 * setBitmap, which recycles the previously shown bitmap only when the earlier call set
 * ownsBitmaps, and getBitmap2 can hand that bitmap back to the caller. The position helpers read
 * and write the same margins and size, so moveTo, setCenter, getCenter and getRect agree with one
 * another. release() nulls imageView, after which the null-guarded wrappers do nothing.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

public class ImageSubView extends FrameLayout {

	public ImageView			imageView = null;
	// true when the shown bitmap is recycled by this view on replace/release
	private boolean			ownsBitmaps = false;
	private ArrayList<Bitmap>	bitmaps = null;

	/**
	 * With a null rectFrame the view keeps no layout params of its own. Otherwise, for
	 * Rect(10,20,110,70) it is 100x50 at left 10, top 20, and the right and bottom margins take
	 * the rect's right and bottom coordinates, 110 and 70.
	 */
	public static ImageSubView create( Context context, Rect rectFrame ){
		ImageSubView view = new ImageSubView( context );
		if( rectFrame != null && view != null )
		{
			LayoutParams lp = new LayoutParams( rectFrame.width(), rectFrame.height() );
			lp.gravity = Gravity.LEFT;
			lp.setMargins( rectFrame.left, rectFrame.top, rectFrame.right, rectFrame.bottom );
			view.setLayoutParams( lp );
		}
		return view;
	}

	public ImageSubView( Context context ){
		super( context );
		initImageView( context );
	}
	private void initImageView( Context context ){
		imageView = new ImageView( context );
		// FIT_XY stretches the bitmap to the frame's size; scale() later switches this to MATRIX.
		imageView.setScaleType( ImageView.ScaleType.FIT_XY );
		LayoutParams lp = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		addView( imageView, lp );
	}
	public ImageSubView withRect( Rect rectFrame ){
		LayoutParams lp = new LayoutParams( rectFrame.width(), rectFrame.height() );
		lp.gravity = Gravity.LEFT;
		lp.setMargins( rectFrame.left, rectFrame.top, rectFrame.right, rectFrame.bottom );
		this.setLayoutParams( lp );
		return this;
	}

	/**
	 * Recycles the shown bitmap only while this view owns it, clears the image, and recycles every
	 * entry of bitmaps before dropping the list.
	 */
	public void release(){
		if( imageView != null )
		{
			if( ownsBitmaps )
			{
				Drawable d = imageView.getDrawable();
				if( d != null && d instanceof BitmapDrawable )
				{
					Bitmap b = ((BitmapDrawable)d).getBitmap();
					if( b != null && !b.isRecycled() )
					{
						b.recycle();
					}
				}
			}
			// Clearing after recycle keeps the ImageView from holding a recycled bitmap.
			imageView.setImageBitmap(null);
			imageView.setImageDrawable(null);
			imageView = null;
		}
		if( bitmaps != null )
		{
			for( int i = 0; i < bitmaps.size(); ++i ){
				Bitmap bitmap = bitmaps.get( i );
				if( bitmap != null && !bitmap.isRecycled() )
				{
					bitmap.recycle();
				}
				bitmaps.set( i, null );
			}
			bitmaps.clear();
			bitmaps = null;
		}
		this.clearAnimation();
	}
	/**
	 * Removes every child except imageView. It walks backward so that removing a child does not
	 * shift the indices still to be visited.
	 */
	@Override
	public void removeAllViews(){
		int count = getChildCount();
		if( count > 0 )
		{
			for( int i = count-1; i >= 0; --i ){
				View v = getChildAt( i );
				if( v != null && v != imageView )
				{
					this.removeView( v );
				}
			}
		}
	}

	public void setImageBitmap( Bitmap bmp ){
		setBitmap( bmp, true );
	}
	/**
	 * Recycles the old bitmap only under the previous ownsBitmaps value, then records
	 * releaseAtLast as the ownership of the new one. When imageView is null, nothing changes,
	 * including ownership.
	 */
	public void setBitmap( Bitmap bmp, boolean releaseAtLast ){
		if( imageView != null )
		{
			if( ownsBitmaps )
			{
				Drawable d = imageView.getDrawable();
				if( d != null && d instanceof BitmapDrawable )
				{
					Bitmap b = ((BitmapDrawable)d).getBitmap();
					if( b != null && !b.isRecycled() )
					{
						b.recycle();
					}
				}
			}
			imageView.setImageBitmap( bmp );
			ownsBitmaps = releaseAtLast;
		}
	}
	/**
	 * Returns a mutable ARGB_8888 copy, so ownership of the shown bitmap stays with this view.
	 */
	public Bitmap getImageBitmap(){
		return getBitmap2( true );
	}
	// Returns a copy, or hands the shown bitmap over to the caller
	public Bitmap getBitmap2( boolean makeCopy ){
		BitmapDrawable d = (BitmapDrawable)imageView.getDrawable();
		if( d != null )
		{
			Bitmap b = d.getBitmap();
			if( b != null )
			{
				// Without a copy, ownership passes to the caller, so a later setBitmap or release
				// will not recycle the returned bitmap.
				if( !makeCopy )
				{
					ownsBitmaps = false;
				}
				return makeCopy ? b.copy( Bitmap.Config.ARGB_8888, true ) : b;
			}
		}
		return null;
	}
	public void setImageMatrix( Matrix mat ){
		if( imageView != null )
		{
			imageView.setImageMatrix( mat );
		}
	}
	public Matrix getImageMatrix(){
		if( imageView != null )
		{
			return imageView.getImageMatrix();
		}
		return null;
	}
	public void setImageURI( Uri uri ){
		if( imageView != null )
		{
			imageView.setImageURI( uri );
		}
	}

	public void setMaxWidth( int maxw ){
		if( imageView != null )
		{
			imageView.setMaxWidth( maxw );
		}
	}
	public void setMaxHeight( int maxh ){
		if( imageView != null )
		{
			imageView.setMaxHeight( maxh );
		}
	}
	@Override
	public void setMinimumWidth( int minw ){
		if( imageView != null )
		{
			imageView.setMinimumWidth( minw );
		}
	}
	@Override
	public void setMinimumHeight( int minh ){
		if( imageView != null )
		{
			imageView.setMinimumHeight( minh );
		}
	}
	public void setAlpha( int alpha ){
		if( imageView != null )
		{
			imageView.setAlpha( alpha );
		}
	}
	/**
	 * Keeps the current size and moves the top-left corner. For x=30, y=40 and a 100x50 frame, the
	 * margins become 30, 40, 130, 90. Existing FrameLayout params are required.
	 */
	public void moveTo( int x, int y ){
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
		lp.gravity = Gravity.LEFT;
		lp.setMargins( x, y, x + lp.width, y + lp.height );
		this.setLayoutParams( lp );
	}
	/**
	 * Centers the current size on (cx, cy). For cx=200, cy=100 and a 100x50 frame, the top-left
	 * becomes (150, 75); integer division rounds an odd width or height down.
	 */
	public void setCenter( int cx, int cy ){
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
		lp.gravity = Gravity.LEFT;
		int x = lp.width;
		int y = lp.height;
		x = cx - (lp.width / 2);
		y = cy - (lp.height / 2);
		lp.setMargins( x, y, x + lp.width, y + lp.height );
		this.setLayoutParams( lp );
	}
	/**
	 * Inverts setCenter from the margins and size. It reads LinearLayout params when the params
	 * are not FrameLayout ones, and returns (0,0) when there are none.
	 */
	public Point getCenter(){
		int x = 0;
		int y = 0;
		if( getLayoutParams() instanceof FrameLayout.LayoutParams )
		{
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
			if( lp != null )
			{
				x = lp.leftMargin + ( lp.width / 2 );
				y = lp.topMargin + ( lp.height / 2 );
			}
		}
		else
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)getLayoutParams();
			if( lp != null )
			{
				x = lp.leftMargin + ( lp.width / 2 );
				y = lp.topMargin + ( lp.height / 2 );
			}
		}
		return new Point( x, y );
	}
	public Point getPoint(){
		int x = 0;
		int y = 0;
		if( getLayoutParams() instanceof FrameLayout.LayoutParams )
		{
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
			if( lp != null )
			{
				x = lp.leftMargin;
				y = lp.topMargin;
			}
		}
		else
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)getLayoutParams();
			if( lp != null )
			{
				x = lp.leftMargin;
				y = lp.topMargin;
			}
		}
		return new Point( x, y );
	}
	/**
	 * Rebuilds the frame from leftMargin, topMargin, width and height, so a frame placed by
	 * setRect(Rect(10,20,110,70)) reads back as the same rect.
	 */
	public Rect getRect(){
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;
		if( getLayoutParams() instanceof FrameLayout.LayoutParams )
		{
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
			if( lp != null )
			{
				x = lp.leftMargin;
				y = lp.topMargin;
				w = lp.width;
				h = lp.height;
			}
		}
		else
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)getLayoutParams();
			if( lp != null )
			{
				x = lp.leftMargin;
				y = lp.topMargin;
				w = lp.width;
				h = lp.height;
			}
		}

		return new Rect( x, y, x + w, y + h );
	}
	public void setRect( Rect rect ){
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( rect.width(), rect.height() );
		if( lp != null )
		{
			lp.gravity = Gravity.LEFT;
			lp.setMargins( rect.left, rect.top, rect.right, rect.bottom );
			setLayoutParams( lp );
		}
	}
	/**
	 * Post-multiplies the current image matrix. The switch to MATRIX makes the view draw with that
	 * matrix instead of stretching to fit.
	 */
	public void scale( float sx, float sy ){
		Matrix m = imageView.getImageMatrix();
		m.postScale( sx, sy );
		imageView.setScaleType( ImageView.ScaleType.MATRIX );
		imageView.setImageMatrix( m );
		imageView.invalidate();
	}
	
    /**
     * Logs through GlUtils.logError under the class name each time an instance is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
		GlUtils.logError( "ImageSubView" );
    }
}

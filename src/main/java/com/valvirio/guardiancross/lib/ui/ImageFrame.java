/*
 * Wraps one full-size ImageView in a FrameLayout and tracks whether the bitmap it shows belongs to
 * this frame. The child view is created on the first setBitmap call; after that, each call only
 * swaps the image. An owned bitmap is recycled before it is replaced, or when recycle runs.
 * Position and size are kept as FrameLayout layout params: setFrame writes them, and getFrame and
 * getCenter read them back.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageFrame extends FrameLayout {

	public ImageView imageView      = null;
	/**
	 * When true, this frame recycles the bitmap in imageView when it is replaced or when recycle
	 * runs. When false, the caller keeps responsibility for it.
	 */
	private boolean ownsBitmap = false; 
	
	public ImageFrame( Context aContext ) {
		super( aContext );
		init( aContext );
	}
	
    private void init( Context aContext ) {
    	/* 現時点では、なにもやるつもりありません。（後、必要あれば、ここに記述。） */ 
	}
	
	/**
	 * Recycles the bitmap only if this frame owns it and it is still live. It then clears the
	 * image and the imageView reference, so the next setBitmap creates a new ImageView. Does
	 * nothing if no image was ever set.
	 */
	public void recycle() { 
		if ( this.imageView != null ) {
			if ( this.ownsBitmap == true ) {
				Drawable drawable = this.imageView.getDrawable();
				if( drawable != null ) {
					if(drawable instanceof BitmapDrawable) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
						Bitmap bitmap = bitmapDrawable.getBitmap();
						if ( bitmap != null && !bitmap.isRecycled() ) {
							bitmap.recycle();
						}
					}
				}
			}
			/* 参照を手放すための処理を行います。 */
			this.imageView.setImageBitmap( null );
			this.imageView.setImageDrawable( null );
			this.imageView = null;
			this.ownsBitmap = false;
		}
		return;
	}
	
	
	/**
	 * Gives ownership of the bitmap to this frame, so it will be recycled on the next swap or on
	 * recycle.
	 */
	public void setImageBitmap( Bitmap inUseBitmap ) {
		setBitmap( inUseBitmap, true );
		return;
	}
	
	public void setBitmap( Bitmap inUseBitmap, boolean inUseOwnsBitmap ) {
		// The previous bitmap is recycled before the new one is shown, but only when this frame
		// owned it.
		if ( this.ownsBitmap == true ) {
			Drawable drawable = this.imageView.getDrawable();
			if( drawable != null ) {
				if(drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if ( bitmap != null && !bitmap.isRecycled() ) {
						bitmap.recycle();
					}
				}
			}
			
		}
		
		/* ビットマップを追加、設定します。 */  
		if ( this.imageView == null ) {
			/* 最初はイメージビューに、追加、設定する必要あり。 */ 
			this.imageView = new ImageView( this.getContext() );
			this.imageView.setImageBitmap( inUseBitmap );
			// FIT_XY together with MATCH_PARENT stretches the image over the whole frame, whatever
			// its aspect ratio.
			this.imageView.setScaleType( ImageView.ScaleType.FIT_XY );
			this.addView( this.imageView, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );
		} else {
			/* あとは、イメージ差し替え処理を行うだけです。 */ 
			this.imageView.setImageBitmap( inUseBitmap );
		}
		// The ownership flag is updated last, so the recycle check above used the flag for the old
		// bitmap.
		this.ownsBitmap = inUseOwnsBitmap;
		return;
	}
	
	
	/**
	 * Imageの透明度を変化させます。
	 * 
	 * @param alpha 0 ～ 255 を指定します。
	 */
	public void setAlpha( int alpha ) {
		if ( this.imageView != null ) {	
			this.imageView.setAlpha( alpha );
		}
		return;
	}
	
	/**
	 * Image に Color Filterを設定します。
	 * 
	 * @param argb フィルタの色
	 */
	public void setColorFilter( int argb ) {
		if ( this.imageView != null ) {
			this.imageView.setColorFilter( argb );
		}
		return;
	}
	
	/**
	 * Image　の表示座標、サイズを設定します。
	 * 
	 * @param frame 表示座標、サイズ
	 */
	public void setFrame( Rect frame ) {
		// Width and height come from the rect; left and top become margins with LEFT gravity. For
		// example, (10, 20, 110, 70) gives a 100x50 box at (10, 20).
		FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(  frame.width(), frame.height() );
		
		if( params != null ) {
			params.gravity = Gravity.LEFT;
			params.setMargins( frame.left, frame.top, frame.right, frame.bottom );
			this.setLayoutParams( params );
		}
		
		return;
	}
	
	/**
	 * Image　の表示座標、サイズを返します。
	 * 
	 * @return　表示座標、サイズ
	 */
	public Rect getFrame() {
		FrameLayout.LayoutParams  params = (FrameLayout.LayoutParams)this.getLayoutParams();
		int left = 0;
		int top  = 0;
		int width = 0;
		int height = 0;
		
		if( params != null ) {
			left   = params.leftMargin;
			top    = params.topMargin;
			width  = params.width;
			height = params.height;
		}
		
		// With no layout params, the result is an empty rect at (0, 0).
		return new Rect( left, top, left + width, top + height );
	}
	
	/**
	 * Image　の中心座標を返します。
	 * 
	 * @return　中心座標
	 */
	public Point getCenter() {
		FrameLayout.LayoutParams  params = (FrameLayout.LayoutParams)this.getLayoutParams();
		
		// Integer halving rounds down: left 10 and width 101 give x = 10 + 50 = 60.
		int x = params.leftMargin + params.width / 2;
		int y = params.topMargin  + params.height / 2;
		
		return new Point( x, y );
	}
	
	
	/**
	 * Passes true, so the bitmap goes through ResourceCache.copyBitmap instead of being returned
	 * directly.
	 */
	public Bitmap getImageBitmap() {
		
		return copyBitmap( true );
	}
	
	
	/**
	 * Image　に表示中のビットマップを返します。
	 * 
	 * @param isCopy ビットマップをコピーして、返す場合は true, そうじゃない場合は false
	 * @return　表示中のビットマップ（なければ null）
	 */
	public Bitmap copyBitmap( boolean isCopy ) {
		// Casts the drawable to BitmapDrawable. A null drawable or a null bitmap yields null.
		BitmapDrawable drawable = (BitmapDrawable) this.imageView.getDrawable();
		Bitmap result = null;
		
		if( drawable != null ) {
			result = drawable.getBitmap();
			if ( result != null ) { 
				if ( isCopy == true ) {
					ResourceCache cache = new ResourceCache();
					result = cache.copyBitmap( result );
				}
			}
		}
		return result;
	}
	
	/**
	 * Image　のマトリクス行列を設定します。
	 * 
	 * @param matrix 　行列
	 */
	public void setImageMatrix( Matrix matrix ) {
		if( this.imageView != null ) {
			this.imageView.setImageMatrix( matrix );
		}
		return;
	} 
}

/*
 * Draws one material row: a window button from the "material_window" layout entry that holds the
 * effect image, name, count and description texts, a half-transparent dim overlay and a trade
 * icon. bindMaterial fills those parts from a MaterialItem and chooses the enabled state.
 * setEnabled shows or hides the overlay and attaches or detaches the touch delegate, so only
 * enabled rows forward taps through ItemClickListener to clickListener. release, which also runs
 * on detach, drops the children and nulls the part references.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.log.GlUtils;

public class MaterialItemView extends ImageButtonView
{
	private ImageButtonView windowView;
	private MaterialEffectView imageView;
	/**
	 * Receives taps, with this view as the argument, while the row is enabled.
	 */
	ButtonDelegate clickListener;
	ButtonDelegate touchDelegate = new ItemClickListener (this);
	private TextView nameView;
	private TextView numberView;
	private TextView sumView;
	private View dimView;
	private MaterialItem material;
	private ImageSubView tradeIcon;
	private boolean leftAligned = false;

	public MaterialItemView(Context context, boolean leftAligned, MaterialItem data, LayoutBuilder materialData, Bitmap bitmap, Bitmap maskBitmap, Bitmap effectBitmap1, Bitmap effectBitmap2, ButtonDelegate listener )
	{
		super(context);
		clickListener = listener;
		this.leftAligned = leftAligned;

		ImageButtonView w = (ImageButtonView)materialData.createView("material_window");
		windowView = w;

		Rect r = w.getRect();
		w.setLayoutParams( AndroidUtil.createLayoutParams( 0, 0, r.width(), r.height() ) );
		this.addView( w );
		// The row takes the window's size; it uses AbsListView params because adapters place it in
		// a list.
		this.setLayoutParams( new AbsListView.LayoutParams( r.width(), r.height() ) );
		this.setPadding(0, 0, 0, 0);
		
		Rect rr = materialData.getRectRounded("material_image");		
		imageView = new MaterialEffectView(context, rr, bitmap, maskBitmap, effectBitmap1, effectBitmap2, false );
		w.addView(imageView);
		
		nameView = (TextView)materialData.createView("material_name");
		FrameLayout.LayoutParams para = (android.widget.FrameLayout.LayoutParams) nameView.getLayoutParams();
		
		if( para != null ) {
	    	int width = para.width;
			int height = para.height;
			double fontRate = 1.2;
	    	// The compound assignment truncates back to int: a height of 20 becomes 24, and 21
	    	// becomes 25 (from 25.2).
	    	height *= fontRate;
	    	// The right and bottom margins are set to the view's far edges, measured from the left
	    	// and top margins.
	    	para.rightMargin = para.leftMargin + width;
	    	para.bottomMargin = para.topMargin + height;
			para.width = width;
			para.height = height;
			nameView.setLayoutParams( para );
		}

		w.addView(nameView);

		numberView = (TextView)materialData.createView("material_number");
		// The count text sits at the left edge in left-aligned lists and at the right edge
		// otherwise.
		numberView.setGravity( Gravity.TOP | (leftAligned ? Gravity.LEFT : Gravity.RIGHT) );
		w.addView(numberView);
		
		sumView = (TextView)materialData.createView("material_sum");
		w.addView(sumView);
		
		dimView = new View(getContext());
		dimView.setBackgroundColor(Color.argb (127, 0, 0, 0));
		dimView.setVisibility( View.INVISIBLE );
		// -1 is MATCH_PARENT, so the 127-alpha black overlay covers the whole window; the trade
		// icon is added after it, so it draws above the overlay.
		w.addView(dimView, new FrameLayout.LayoutParams (-1, -1));
		tradeIcon = (ImageSubView)materialData.createView("material_trade_icon");
		tradeIcon.setVisibility( View.INVISIBLE );
		w.addView(tradeIcon);
	}
	
	@Override
	public void release() {
		AndroidUtil.removeAllChildren(this);
		if( windowView != null ) {
			windowView.release();
			windowView = null;
		}
		if( imageView != null ) {
			imageView.release();
			imageView = null;
		}
		if( tradeIcon != null ) {
			tradeIcon.release();
			tradeIcon = null;
		}
		nameView = null;
		numberView = null;
		sumView = null;
		dimView = null;
		material = null;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}
	
	@Override
	public void setEnabled (boolean setting) {
		super.setEnabled (setting);
		if ( setting ) {
			dimView.setVisibility (View.INVISIBLE);
			// Only an enabled row routes window taps through touchDelegate.
			windowView.setDelegate( touchDelegate );
			windowView.setEnabled( true );
		} else {
			dimView.setVisibility (View.VISIBLE);
			windowView.setDelegate( null );
			windowView.setEnabled( false );
		}
	}

	public void setMaterial( MaterialItem material, boolean flag ) {
		this.material = material;
		// With flag false only the reference is stored, and the visible parts keep their old
		// content.
		if( flag ) bindMaterial( material );
	}
	
	public MaterialItem getMaterial() {
		return material;
	}

	public void setIsTouchSpread(boolean toggle) {
		if (windowView != null) {
			// Sets the scale the window uses on touch: 1.2 when spread is on, 1.0 otherwise.
			windowView.touchScale = toggle ? 1.2f : 1.0f;
		}
	}

	public void bindMaterial( MaterialItem i ) {
		nameView.setText(i.name);
		numberView.setText( GlUtils.formatLocalized( "%d", i.count) );
		sumView.setText( i.description );

		// Left-aligned rows whose item is not enabled show the trade icon and call the base
		// setEnabled, which skips the overlay and delegate changes, so those keep their earlier
		// state. Other rows are enabled only when the count is above zero, so a count of 0 dims
		// the row.
		if ( leftAligned && !i.enabled ) {
			tradeIcon.setVisibility (View.VISIBLE);
			super.setEnabled(false);
		} else {
			tradeIcon.setVisibility (View.INVISIBLE);
			setEnabled(i.count > 0);
		}
		imageView.updateColor( i.colorR, i.colorG, i.colorB );
	}
}

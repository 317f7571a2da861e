/*
 * Holds one row of a layout CSV: a name, a position and a size scaled by
 * RootViewController.getScale() and rounded to whole pixels, plus a text column. The owning
 * LayoutBuilder turns these into a Rect or FrameLayout params.
 */
package com.valvirio.guardiancross.lib.ui;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.Recyclable;

class LayoutEntry implements Recyclable {
	final LayoutBuilder owner;
	public String name;
	
	public int x;
	public int y;
	public int width;
	public int height;
	public String text;
	
	public float scale;
	
	public LayoutEntry(LayoutBuilder parent, String[] row) {
		owner = parent;
		scale = RootViewController.getScale();
		/*
		[2] 名前
		[3] X
		[4] Y
		[5] 幅
		[6] 高さ
		[7] 文字列
		 */
		name   = row[2];
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// scale 2.0 and "10.4" give 20.8 + 0.5 = 21.3, which becomes 21.
		x      = (int)(scale * Float.parseFloat(row[3]) + 0.5f);
		y      = (int)(scale * Float.parseFloat(row[4]) + 0.5f);
		width  = (int)(scale * Float.parseFloat(row[5]) + 0.5f);
		height = (int)(scale * Float.parseFloat(row[6]) + 0.5f);
		
		text          = row[7];
	}
	
	public Rect getRect() {
		return new Rect(x, y, x + width, y + height);
	}
	
	/**
	 * TextUtils.equals also treats two nulls as equal.
	 */
	public boolean matches( String name ) {
		return TextUtils.equals( this.name, name );
	}
	
	public FrameLayout.LayoutParams getLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( width, height );
		params.setMargins( x, y, x + width, y + height );
		params.gravity = Gravity.LEFT;
		return params;
	}

	@Override
	public void release() {
		name = null;
		text = null;
	}
}

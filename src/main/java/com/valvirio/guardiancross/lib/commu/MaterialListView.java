/*
 * Shows the MaterialItems with a positive count in a scrolling list. setup stores the shadow
 * views, listener and bounds, then builds or refills the adapter through updateMaterials. It also
 * styles the list and attaches a MaterialScrollListener that reads topShadow and bottomShadow. The
 * ready flag stays false until setup ends, so the first updateMaterials call skips notifying and
 * redrawing.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.ListView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageSubView;

import java.util.ArrayList;

public class MaterialListView extends ListView
{
	private boolean ready = false;
	/**
	 * MaterialScrollListener reads these directly to set their alpha; either may be null.
	 */
	ImageSubView topShadow;
	ImageSubView bottomShadow;
	private Rect rect;
	private ButtonDelegate listener;
	private MaterialListAdapter adapter;
	private boolean leftAligned = false;
	
	/**
	 * Leaves setup to the caller; until setup runs, rect, listener and the shadows are null.
	 */
	public MaterialListView(Context context) { 
		super(context);
	}

	public MaterialListView(Context context, boolean leftAligned, CardStatus cardStatus, Rect rect, ArrayList<MaterialItem> monsterList, ButtonDelegate listener, ImageSubView ts, ImageSubView bs) {
		super(context);
		setup(leftAligned, rect, cardStatus, monsterList, listener, ts, bs);
	}

	public MaterialListView(Context context, boolean leftAligned, Rect rect, ArrayList<MaterialItem> monsterList, ButtonDelegate listener, ImageSubView ts, ImageSubView bs) {
		this(context, leftAligned, null, rect, monsterList, listener, ts, bs);
	}

	public void setup(boolean leftAligned, Rect rect, CardStatus cardStatus, ArrayList<MaterialItem> monsterList, ButtonDelegate listener, ImageSubView ts, ImageSubView bs ) {
		this.bottomShadow = bs;
		this.topShadow = ts;
		this.listener = listener;
		this.rect = rect;
		this.leftAligned = leftAligned;

		updateMaterials( monsterList, cardStatus );

		this.setLayoutParams( AndroidUtil.toLayoutParams(rect) );
		this.setDividerHeight(0);
		this.setDivider(null);
		this.setScrollingCacheEnabled(false);
		this.setCacheColorHint(Color.argb(0, 0, 0, 0));
		this.setFadingEdgeLength(0);
		this.setScrollbarFadingEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		// Lets rows draw outside their own bounds.
		this.setClipChildren( false );

		this.setOnScrollListener(new MaterialScrollListener(this));
		ready = true;
	}

	/**
	 * Releases the adapter, which recycles its bitmaps, and returns the list to its not-ready
	 * state.
	 */
	public void release() {
		topShadow = null;
		bottomShadow = null;
		if( adapter != null ) {
			adapter.release();
			adapter = null;
		}
		listener = null;
		rect = null;
		ready = false;
		leftAligned = false;
	}

	public void setAdapter (ArrayList<MaterialItem> monsterList) {
		updateMaterials( monsterList, null );
	}

	public void updateMaterials( ArrayList<MaterialItem> monsterList, CardStatus cardStatus ) {
		// 一度でもnewしてんならclear -> addでアダプターの変更を通達
		if ((adapter != null) && (adapter.getCount() > 0)) {
			// monsterList must not be null; both branches leave out items with a count of 0 or
			// less.
			adapter.clear ();
			for (int i = 0; i < monsterList.size (); i++) {
				if (monsterList.get (i).count > 0) {
					adapter.add (monsterList.get (i));
				}
			}
		} else {
			// Reached when there is no adapter or it is empty. A fresh filtered list goes to a new
			// adapter after the old one is released. Counts [2, 0, 5] keep the first and third
			// items.
			ArrayList<MaterialItem> array = new ArrayList<MaterialItem>();
			for (int i = 0; i < monsterList.size (); i++) {
				if (monsterList.get(i).count > 0) {
					array.add( monsterList.get(i) );
				}
			}
			if( adapter != null ) {
				adapter.release();
			}
			adapter = new MaterialListAdapter(getContext(), leftAligned, array, listener);
			super.setAdapter (adapter);
		}
		// A null status, as setAdapter passes, clears any earlier enabled override.
		adapter.setCardStatus(cardStatus);
		if( ready ) {
			adapter.notifyDataSetChanged();
			super.invalidateViews();
		}
	}

	public Rect getRect () {
		return rect;
	}

	public Point getCenter () {
		Point pt = new Point (0,0);
		// Without bounds the center is (0, 0).
		if (rect != null) pt.set (rect.centerX (), rect.centerY ());
		return pt;
	}

	public void setIsTouchSpread (boolean toggle) {
		if (adapter != null) {
			adapter.setTouchSpread (toggle);
			// Notifying reruns getView, which applies the new scale to each visible row.
			if( ready ) adapter.notifyDataSetChanged();
		}
	}
}

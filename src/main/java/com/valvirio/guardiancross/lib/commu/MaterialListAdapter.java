/*
 * Supplies MaterialItemView rows for a list of MaterialItem. The constructor loads four bitmaps
 * and the "i_input_material.csv" layout once, and every row it creates shares them. release
 * recycles those bitmaps, so rows built from this adapter must not be drawn after it runs.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

import java.util.List;

public class MaterialListAdapter extends ArrayAdapter<MaterialItem>
{
	private Bitmap bitmap;
	private Bitmap maskBitmap;
	private Bitmap effectBitmap1;
	private Bitmap effectBitmap2;
	private LayoutBuilder materialData;
	private boolean touchSpread = true;
	private boolean leftAligned = false;
	private ButtonDelegate listener;
	/**
	 * When set, it decides each row's enabled state by whether the card can use that material.
	 */
	private CardStatus cardStatus;

	public MaterialListAdapter(Context context, boolean leftAligned, List<MaterialItem> materials, ButtonDelegate listener) {
		// Resource id 0 is never inflated, because getView builds its own rows.
		super(context, 0, materials);
		bitmap	   = ResourceDownloader.loadBitmap("material.png");
		maskBitmap = ResourceDownloader.loadBitmap("material_mask.png");
		effectBitmap1 = ResourceDownloader.loadBitmap("material_effect1.png");
		effectBitmap2 = ResourceDownloader.loadBitmap("material_effect2.png");
		materialData = new LayoutBuilder("i_input_material.csv");
		this.listener = listener;
		this.leftAligned = leftAligned;
		cardStatus = null;
	}

	public void release() {
		if( bitmap != null ) {
			bitmap.recycle();
			bitmap = null;
		}
		if( maskBitmap != null ) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		if( effectBitmap1 != null ) {
			effectBitmap1.recycle();
			effectBitmap1 = null;
		}
		if( effectBitmap2 != null ) {
			effectBitmap2.recycle();
			effectBitmap2 = null;
		}
		if( materialData != null ) {
			materialData.release();
			materialData = null;
		}
		listener = null;
		cardStatus = null;
	}
	
	public void setTouchSpread( boolean toggle ) {
		touchSpread = toggle;
	}
	
	public void setCardStatus( CardStatus status ) {
		cardStatus = status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MaterialItem item = getItem(position);
		
		View view;
		if (convertView == null) {
			view = new MaterialItemView(getContext(), leftAligned, item, materialData, bitmap, maskBitmap, effectBitmap1, effectBitmap2, listener);
		} else {
			// A recycled row is assumed to be a MaterialItemView from this adapter and is rebound
			// below.
			view = convertView;
		}
		((MaterialItemView)view).setMaterial( item, true );
		((MaterialItemView)view).setIsTouchSpread(touchSpread);
		// This runs after setMaterial, which already enabled the row by count, so the card status
		// wins: an item with count 3 that the card can't use stays disabled.
		if( cardStatus != null ) {
			((MaterialItemView)view).setEnabled( cardStatus.isUseMaterial (item) );
		}
		return view;
	}
}

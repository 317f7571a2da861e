/*
 * Touch catcher for a MainMapView that forwards touches to the map view only while the owner is
 * not busy and always reports them consumed.
 */
package com.valvirio.guardiancross.lib.invite;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

final class TouchOverlay extends View {
	private final MainMapView owner;

	public TouchOverlay(MainMapView parent,Context context){
		super(context);
		this.owner = parent;
	}
	
		@Override
		public boolean onTouchEvent(MotionEvent ev){
			if(!this.owner.busy){
				if (this.owner.mapView != null) {
					this.owner.mapView.onTouchEvent(ev);
				}
				super.onTouchEvent(ev);
			}
			
			return true;
		}
	}

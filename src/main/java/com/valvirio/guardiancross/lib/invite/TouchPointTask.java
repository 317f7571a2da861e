/*
 * Deferred request for a map touch, carrying a kind, key and amount for the shared navigator
 * callback. It does nothing while no navigator is set, a view change is running or the indicator
 * shows. After an accepted request with a positive amount, it saves the top-left of the touched
 * rect as the map scroll position.
 */
package com.valvirio.guardiancross.lib.invite;

import android.graphics.Point;
import android.graphics.RectF;

import jp.co.fentevan.payment.RootViewController;

import jp.co.bellatix.log.GlUtils;

class TouchPointTask implements Runnable{
	private final MainMapView owner;
	private final int kind;
	private final String key;
	private final int amount;
	
	TouchPointTask(MainMapView owner, int kind, String key, int amount){
		this.owner = owner;
		this.kind = kind;
		this.key = key;
		this.amount = amount;
	}

	@Override
	public void run(){
		if(MainMapView.navigator!=null&&!(RootViewController.getInstance().isViewChanging()||RootViewController.isIndicatorVisible())){
			if(MainMapView.navigator.tryRequest(kind, key, amount)){
				if(amount>0){
					GlUtils.logDebug("時間計測");
					RectF rect = this.owner.mapView.getTouchLocalRect();
					if(rect!=null){	
						MainMapView.mapScrollPosition = new Point((int)rect.left,(int)rect.top);
					}
				}
			}
		}
    }
}

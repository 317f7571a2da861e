/*
 * Decides what the back key does for a list of ImageButtonView targets. With no targets it asks
 * RootViewController for the close dialog. With targets but no recorded touch, it offers the
 * "back" command to each target. Once a touch has been recorded, it instead fakes a tap on the
 * most recently added target through the root controller. The recorded touch is a pooled copy
 * owned here and freed by release.
 */
package jp.co.fentevan.payment;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import jp.co.bellatix.gl.Recyclable;

import java.util.ArrayList;

public class BackKeyHandler implements Recyclable {

	/**
	 * Kept in add order without duplicates; the last element is the one whose bounds receive
	 * simulated taps.
	 */
	private ArrayList<ImageButtonView> touchTargets = new ArrayList<ImageButtonView>();
	/**
	 * 戻るキー時に合成するタッチイベントの元になるイベント
	 */
	private MotionEvent lastEvent = null;

	BackKeyHandler() {
	}

	@Override
	public void release() {
		// Recycling returns the copy to the MotionEvent pool. Clearing the field sends later back
		// presses down the command path.
		if(lastEvent != null){
			lastEvent.recycle();
			lastEvent = null;
		}
	}

	public void addTarget(ImageButtonView view) {
		if(touchTargets.indexOf(view)==-1){touchTargets.add(view);}
	}
	
	public void removeTarget(Object obj) {
		// Targets are unique, so removing the first match removes the view entirely; an object not
		// in the list is ignored.
		if(touchTargets.indexOf(obj)!=-1){ touchTargets.remove(touchTargets.indexOf(obj)); }
	}
	
	void dispatchBack() {
		if (noTargets()) {
			RootViewController.getInstance().showCloseDialog();
		} else if (lastEvent == null) {
			if (false == dispatchBackToTargets()){
				RootViewController.getInstance().showCloseDialog();
			}
		} else simulateBackKey();
	}
	
	private boolean noTargets() {
		return touchTargets.size() == 0;
	}

	private Rect topBounds() {
		return noTargets() ? null : 
			touchTargets.get(touchTargets.size()-1).getBoundsOfOnDraw();
	}
	
	void recordEvent(MotionEvent event) {
		// Only the first event is kept; later events are ignored until release clears it.
		if (lastEvent == null)
			lastEvent = MotionEvent.obtain(event);
	}
	
	private boolean dispatchBackToTargets(){
		boolean handled = false;
		// Targets are asked in add order, and the first one that returns true stops the loop;
		// false means none handled it.
		for(ImageButtonView view : touchTargets){
			handled = view.handleCommand("back");
			if(handled){
				break;
			}
		}
		return handled;
	}
	
    private boolean simulateBackKey() {
    	int[] winPos = new int[2];
    	RootViewController.getInstance().getRootLayout().getLocationOnScreen(winPos);

    	// topBounds is not null here, because dispatchBack only gets here with at least one
    	// target. For bounds with left 100 and top 200, the tap lands at (101, 201).
    	Rect boundsOnScreen = new Rect(topBounds());

    	MotionEvent event1 = MotionEvent.obtain(
            /* downTime  */    0,
            /* eventTime */    0,
            /* action    */    MotionEvent.ACTION_DOWN,
            /* x         */    boundsOnScreen.left + 1,
            /* y         */    boundsOnScreen.top + 1,
            /* pressure  */    lastEvent.getPressure(),
            /* size      */    lastEvent.getSize(),
            /* metaState */    MotionEvent.INVALID_POINTER_ID,
            /* xPrecision*/    lastEvent.getXPrecision(),
            /* yPrecision*/    lastEvent.getYPrecision(),
            /* deviceId  */    lastEvent.getDeviceId(),
            /* edgeFlags */    lastEvent.getEdgeFlags());
		
		MotionEvent event2 = MotionEvent.obtain(
	            /* downTime  */    0,
	            /* eventTime */    0,
	            /* action    */    MotionEvent.ACTION_UP,
	            /* x         */    boundsOnScreen.left + 1,
	            /* y         */    boundsOnScreen.top + 1,
	            /* pressure  */    lastEvent.getPressure(),
	            /* size      */    lastEvent.getSize(),
	            /* metaState */    MotionEvent.INVALID_POINTER_ID,
	            /* xPrecision*/    lastEvent.getXPrecision(),
	            /* yPrecision*/    lastEvent.getYPrecision(),
	            /* deviceId  */    lastEvent.getDeviceId(),
	            /* edgeFlags */    lastEvent.getEdgeFlags());

		jp.co.bellatix.log.GlUtils.logInfo("BACKKEY", "--");
		jp.co.bellatix.log.GlUtils.logInfo("BACKKEY", "event1.getRawX()=" + event1.getRawX() + " event1.getRawX()=" + event1.getRawX());
		jp.co.bellatix.log.GlUtils.logInfo("BACKKEY", "event2.getRawX()=" + event2.getRawX() + " event2.getRawX()=" + event2.getRawX());

		RootViewController.getInstance().dispatchTouchEvent(event1);
		RootViewController.getInstance().dispatchTouchEvent(event2);
        event1.recycle();
        event2.recycle();
		return true;
    }
}

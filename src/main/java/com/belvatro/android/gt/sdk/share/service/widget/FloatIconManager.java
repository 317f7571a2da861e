/*
 * Keeps one draggable icon on top of an Activity's content and stores all of its state in static
 * fields, which the handler, the public entry points and the touch listener all share. addIcon
 * runs on the caller's thread: it records the activity and screen size, detaches any earlier icon,
 * then creates and attaches a new one. removeIcon, showIcon and hideIcon instead post messages to
 * a main-looper Handler, so the view changes run on the UI thread. The touch listener drags the
 * icon, docks it to the left or right edge on release, and treats a small movement as a click that
 * hides the icon and opens PopupWindowManager's panel.
 */
package com.belvatro.android.gt.sdk.share.service.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvatro.android.gt.sdk.push.util.ResourceUtil;

public class FloatIconManager {
	
	private static final String Tag="FloatIcon";
	
	/**
	 * Message codes for mHandler; the entry points post these rather than touching the view
	 * themselves.
	 */
	private static final int ADD_ICON = 10000;
	private static final int REMOVE_ICON = 10001;
	private static final int SHOW_ICON = 10002;
	private static final int HIDE_ICON= 10003;
	private static final int CLICK_EVENT= 10004;
	
	// Side of the screen the floating icon is docked to.
	private static final int FLOATING_LEFT = 1;
	private static final int FLOATING_RIGHT = 2;
		
	/**
	 * addIconToScreen resets this to FLOATING_LEFT on each attach, and the touch listener sets it
	 * on release; SHOW_ICON reads it to pick both the image and the x position.
	 */
	static int position=FLOATING_LEFT;

	// Position vars for floating window
    static int left = 0;
    static int top = 0;    
    // Width and height of the screen.
    static int screenWidth;
    static int screenHeight;
    
    static Activity mContext;
    
    static ImageView mIcon = null;  
    private static FrameLayout.LayoutParams lp = null;

    static Drawable leftDrawable;
    static Drawable rightDrawable;
    static Drawable moveDrawable;  	
    
    /**
     * Bound to the main looper, so messages posted from any thread apply their view changes on the
     * UI thread.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_ICON:
				FloatIconManager.addIconToScreen();
				break;
			case REMOVE_ICON:
				FloatIconManager.remove(FloatIconManager.mIcon);
				// Clearing mIcon makes any later SHOW_ICON or HIDE_ICON message a no-op, and
				// clearing mContext releases the activity.
				FloatIconManager.mIcon = null;
				FloatIconManager.mContext = null;

				break;
			case SHOW_ICON:
				if (FloatIconManager.mIcon != null) {
					if(FloatIconManager.position == FLOATING_LEFT)
						FloatIconManager.mIcon.setImageDrawable(FloatIconManager.leftDrawable);
					else if(FloatIconManager.position == FLOATING_RIGHT)
						FloatIconManager.mIcon.setImageDrawable(FloatIconManager.rightDrawable);
					
					int iconWidth = FloatIconManager.mIcon.getWidth();
					int iconHeight = FloatIconManager.mIcon.getHeight();
					// For example, a 96-px icon on a 1080-px screen gets left 984 when docked
					// right and left 0 when docked left.
					int iconLeft = FloatIconManager.position == FLOATING_RIGHT
							? FloatIconManager.screenWidth - iconWidth : 0;
					// top is still -1 if the icon was never touched, so it is clamped to 0.
					int iconTop = Math.max(0, FloatIconManager.top);
					FloatIconManager.mIcon.layout(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
					FloatIconManager.mIcon.invalidate();
				}

				break;
			case HIDE_ICON:
				if (FloatIconManager.mIcon != null) {

					// Move the icon just past the right edge of the screen.
					FloatIconManager.mIcon.layout(
							FloatIconManager.screenWidth, FloatIconManager.top,
							FloatIconManager.screenWidth + FloatIconManager.mIcon.getWidth(),
							FloatIconManager.top
									+ FloatIconManager.mIcon.getHeight());
					FloatIconManager.mIcon.invalidate();
				}

				break;
			case CLICK_EVENT:
				
				// hideIcon only posts HIDE_ICON, so the popup below is added first and the icon
				// moves away once this message returns.
				hideIcon();
				PopupWindowManager.addWindow(FloatIconManager.mContext);
				
				break;

			default:
				break;
			}
		}
	};
    
    public FloatIconManager() {
	}
    
    /**
     * Unlike the other entry points, this touches views directly, so it must be called on the
     * Activity's UI thread with a non-null context; the zero margins make the icon first appear at
     * the top-left.
     */
    public static void addIcon(Activity context) {
    	mContext = context;
    	DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The screen size is read once here, and the drag clamping and edge docking use it until
		// the next addIcon.
		screenWidth  = dm.widthPixels;
		screenHeight = dm.heightPixels;    	

		
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 0;
		lp.topMargin = 0;
            
		// for safety, remove the old floating window first.
		remove(mIcon);
		// Nulling mIcon makes createIcon build a fresh ImageView for the new activity instead of
		// reusing the detached one.
		mIcon = null;

		createIcon();
		addIconToScreen();
    }
    
    public static void removeIcon() {
		mHandler.sendMessage(mHandler.obtainMessage(REMOVE_ICON));
	}
    
    public static void showIcon() {
    	mHandler.sendMessage(mHandler.obtainMessage(SHOW_ICON));		
	}
    
    public static void hideIcon() {
		mHandler.sendMessage(mHandler.obtainMessage(HIDE_ICON));
	}

    
    /**
     * Loads the three images by resource name through ResourceUtil and starts with the left one to
     * match the left dock; creating the TouchListener also resets left and top to -1.
     */
    private static void createIcon() {
    	if (mIcon == null)
			mIcon = new ImageView(mContext);

		TouchListener listener = new TouchListener();

		leftDrawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "sharesdk_float_left"));
		rightDrawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "sharesdk_float_right"));
        moveDrawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "sharesdk_float"));
        
        mIcon.setImageDrawable(leftDrawable);
		
		mIcon.setOnTouchListener(listener);
    }
    
    static void addIconToScreen() {
    	// position is reset even when nothing is attached because the context or icon is null.
    	position = FLOATING_LEFT;    	
        if (mContext != null && mIcon != null) {
        	mContext.addContentView(mIcon, lp);        	
        }
    }
    
    static void remove(View view) {
    	if (view != null) {
    		// A view with no parent is left as it is.
    		ViewManager manager = (ViewManager) view.getParent();
    		if (manager != null)
    			manager.removeView(view);
    	}
    }

	// Touch listener for the floating icon.
	static class TouchListener implements View.OnTouchListener {
		/**
		 * The raw press point, compared on release to tell a click from a drag.
		 */
		int downX;
		int downY;

		public TouchListener() {
			FloatIconManager.left = -1;
			FloatIconManager.top = -1;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {

				downX = (int) event.getRawX();
				downY = (int) event.getRawY();

				FloatIconManager.left = (int) event.getRawX();
				FloatIconManager.top = (int) event.getRawY();

				break;
			}
			case MotionEvent.ACTION_MOVE: {
				FloatIconManager.mIcon.setImageDrawable(FloatIconManager.moveDrawable);
				
				
				// Raw coordinates place the icon's top-left corner under the finger; e.g. a finger
				// at x 1050 with a 96-px icon on a 1080-px screen is clamped to left 984.
				FloatIconManager.left = (int) event.getRawX();
				FloatIconManager.top = (int) event.getRawY();
				// Keep the icon inside the screen.
				if (FloatIconManager.left < 0)
					FloatIconManager.left = 0;
				if (FloatIconManager.left + v.getWidth() > FloatIconManager.screenWidth)
					FloatIconManager.left = FloatIconManager.screenWidth - v.getWidth();
				if (FloatIconManager.top < 0)
					FloatIconManager.top = 0;
				if (FloatIconManager.top + v.getHeight() > FloatIconManager.screenHeight)
					FloatIconManager.top = FloatIconManager.screenHeight - v.getHeight();


				// Positions the view directly with layout(), leaving the lp margins unchanged.
				FloatIconManager.mIcon.layout(FloatIconManager.left, FloatIconManager.top, FloatIconManager.left + v.getWidth(),
						FloatIconManager.top + v.getHeight());
				
				
				break;
			}
			case MotionEvent.ACTION_UP: {
				// Position vars after completion of move

				  int upX = (int)event.getRawX();  
			      int upY = (int)event.getRawY();  
			        //区分一般的点击和滑动的阈值  
			      if (Math.abs(upX-downX)<5&&Math.abs(upY-downY)<5){  
			          Log.d(Tag,"click to open share window");
			          FloatIconManager.mHandler.sendMessage(FloatIconManager.mHandler.obtainMessage(CLICK_EVENT));     
			      } 
			      
				// Docks by the release x, not the icon's edge: on a 1080-px screen, a release at
				// 540 docks left and 541 docks right.
				if (upX <= screenWidth/2) {
					FloatIconManager.mIcon.setImageDrawable(FloatIconManager.leftDrawable);
					FloatIconManager.position = FLOATING_LEFT;
					FloatIconManager.left = 0;
				} else {
					FloatIconManager.mIcon.setImageDrawable(FloatIconManager.rightDrawable);
					FloatIconManager.position = FLOATING_RIGHT;
					FloatIconManager.left = FloatIconManager.screenWidth - v.getWidth();
				}

				FloatIconManager.mIcon.layout(FloatIconManager.left, FloatIconManager.top, FloatIconManager.left + v.getWidth(),
						FloatIconManager.top + v.getHeight());

				break;
			}
			default:
				break;
			}

			// The listener has consumed the event.
			return true;
		}
	}
}

/*
 * Shows a panel inflated from the "sharesdk_popup" layout on top of an Activity and removes it
 * again, keeping its views and activity in static fields. addWindow attaches the panel directly:
 * it detaches any earlier panel, inflates a new one, gives one shared click listener to whichever
 * of six named children exist, and adds it with fixed margins. Closing goes through REMOVE_WINDOW
 * on a main-looper handler, which asks FloatIconManager to show its icon again, detaches the panel
 * and drops the stored references.
 */
package com.belvatro.android.gt.sdk.share.service.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvatro.android.gt.sdk.push.util.ResourceUtil;

public class PopupWindowManager {
	
	private static final int ADD_WINDOW = 20000;
	private static final int REMOVE_WINDOW = 20001;
	
	private static FrameLayout.LayoutParams lp = null;
	static Activity mContext;
	static View mView = null;
	
	private static ImageView gt_img_close;
	private static ImageView gt_img_share;
	private static ImageView gt_img_screenshot;
	private static LinearLayout gt_plate_share_text;
	private static LinearLayout gt_plate_share_img;
	private static LinearLayout gt_plate_share_video;
	
	
	/**
	 * On each click, the view id is compared against ids looked up by name through ResourceUtil
	 * with mContext; close posts REMOVE_WINDOW instead of detaching the panel directly.
	 */
	private static View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Only the close button has an action; the share entries do nothing yet.
			if (id == ResourceUtil.getId(mContext, "gt_img_close")) { 
				mHandler.sendMessage(mHandler.obtainMessage(REMOVE_WINDOW));
			} else if (id == ResourceUtil.getId(mContext, "gt_img_share")) {
				;
			} else if (id == ResourceUtil.getId(mContext, "gt_img_screenshot")) {
				;
			} else if (id == ResourceUtil.getId(mContext, "gt_plate_share_text")) {
				;
			} else if (id == ResourceUtil.getId(mContext, "gt_plate_share_img")) {
				;
			} else if (id == ResourceUtil.getId(mContext, "gt_plate_share_video")) {
				;
			} 
			
		}
	};
	
	/**
	 * Runs on the main looper, so a close requested from any thread detaches views on the UI
	 * thread.
	 */
	static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_WINDOW:
				PopupWindowManager.addWindowToScreen();
				break;
			case REMOVE_WINDOW:
				// showIcon only posts SHOW_ICON, so the icon returns after this removal has
				// finished.
				FloatIconManager.showIcon();
				PopupWindowManager.remove(PopupWindowManager.mView);
				PopupWindowManager.mView = null;
				PopupWindowManager.clearReferences();
				break;
			default:
				break;
			}
		}
	};
	
	public static void addWindow(Activity context) {
		
		mContext = context;
		
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // for safety, remove the old popup window first.
		remove(mView);
		
		create();
		
		addWindowToScreen();
    }
	/**
	 * The null check runs on the caller's thread, so when no panel is shown nothing is posted.
	 */
	public static void removeWindow() {
		if(mView != null)
		   mHandler.sendMessage(mHandler.obtainMessage(REMOVE_WINDOW));
	}
	
	static void addWindowToScreen() {
		// Margins are set again on every attach, placing the panel 10 px from the left and 40 px
		// from the top of the content area.
		lp.leftMargin = 10;
		lp.topMargin = 40;
		if (mContext != null && mView != null) {
			mContext.addContentView(mView, lp);
		}
	}
	
	private static void create(){

		// Inflated with a null root, so the layout's root layout attributes are not applied and
		// the wrap_content lp decides the size.
		mView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "sharesdk_popup"), null);
		
		gt_img_close = (ImageView) mView.findViewById(ResourceUtil.getId(mContext, "gt_img_close"));
		gt_img_share = (ImageView) mView.findViewById(ResourceUtil.getId(mContext, "gt_img_share"));
		gt_img_screenshot = (ImageView) mView.findViewById(ResourceUtil.getId(mContext, "gt_img_screenshot"));
		
		gt_plate_share_text = (LinearLayout) mView.findViewById(ResourceUtil.getId(mContext, "gt_plate_share_text"));
		gt_plate_share_img = (LinearLayout) mView.findViewById(ResourceUtil.getId(mContext, "gt_plate_share_img"));
		gt_plate_share_video = (LinearLayout) mView.findViewById(ResourceUtil.getId(mContext, "gt_plate_share_video"));
		
		// Each child is optional: one that is missing from the layout comes back null from
		// findViewById and gets no listener.
		if(gt_img_close != null)
		   gt_img_close.setOnClickListener(mOnClickListener);

		if(gt_img_share != null)
		   gt_img_share.setOnClickListener(mOnClickListener);

		if(gt_img_screenshot != null)
		   gt_img_screenshot.setOnClickListener(mOnClickListener);
		
		if(gt_plate_share_text != null)
		   gt_plate_share_text.setOnClickListener(mOnClickListener);
		
		if(gt_plate_share_img != null)
		   gt_plate_share_img.setOnClickListener(mOnClickListener);
		
		if(gt_plate_share_video != null)
		   gt_plate_share_video.setOnClickListener(mOnClickListener);

	}
	
	
	/**
	 * Releases the activity and child views; the REMOVE_WINDOW handler clears mView itself.
	 */
	private static void clearReferences() {
		mContext = null;
		gt_img_close = null;
		gt_img_share = null;
		gt_img_screenshot = null;
		gt_plate_share_text = null;
		gt_plate_share_img = null;
		gt_plate_share_video = null;
	}
	
	/**
	 * Detaches the view through its parent cast to ViewManager; a view that is null or has no
	 * parent is left alone.
	 */
	static void remove(View view) {
    	if (view != null) {
    		ViewManager manager = (ViewManager) view.getParent();
    		if (manager != null)
    			manager.removeView(view);
    	}
    }
}
